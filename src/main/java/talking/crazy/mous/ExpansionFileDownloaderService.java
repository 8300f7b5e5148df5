/*
 * Gives the downloader service base class the licensing public key from AppConf, a fixed salt, and
 * the alarm receiver class it uses to resume expansion-file downloads.
 */
package talking.crazy.mous;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class ExpansionFileDownloaderService extends DownloaderService {
	
    // You must use the public key belonging to your publisher account
	// Base64EncodedPublicKey
    private final static String PUBLIC_KEY = AppConf.GooglePublicKey;
    private static final byte[] SALT = new byte[] { 1, 2, 3, 4, 5, 6,
            7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17,
            18, 19, 20 };

    @Override
    public String getPublicKey() {
        return PUBLIC_KEY;
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName() {
        return ExpansionFileAlarmReceiver.class.getName();
    }
}
