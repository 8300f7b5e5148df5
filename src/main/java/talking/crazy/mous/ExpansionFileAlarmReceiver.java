/*
 * When the downloader library's alarm fires, this hands the pending intent from the alarm's extras
 * back to the library, which starts ExpansionFileDownloaderService again only if the expansion
 * file is still incomplete.
 */
package talking.crazy.mous;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/** The downloader's alarm: restarts the expansion file download. */
public class ExpansionFileAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The library's result code is ignored. An intent without the extra passes a null pending
		// intent.
		DownloaderClientMarshaller.startDownloadServiceIfRequired(context,
				intent.getParcelableExtra(DownloaderService.EXTRA_PENDING_INTENT),
				ExpansionFileDownloaderService.class);
	}
}
