/*
 * The screen shows one TextView that carries every status. If the versioned obb file is present,
 * Decompress unpacks it in the background and reports through zippingFinishCallback. Otherwise the
 * downloader library is connected, ExpansionFileDownloaderService is started, and
 * onDownloadStateChanged reports the refusal state. A successful unpack stores the isAssetsExist
 * flag and closes the screen, which returns the user to main.
 */
package talking.crazy.mous;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IStub;

import java.io.File;

/**
 * Opened by main while the animations are missing. It unpacks the expansion file
 * main.<versionCode>.<package>.obb into the obb folder's assets/, or, when the file is not there,
 * has the downloader library fetch it.
 */
public class checkAssets extends Activity implements ZippingFinishListener, IDownloaderClient {
	TextView tvState;
	IStub downloaderStub;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvState = new TextView(this);
		setContentView(tvState);

		// Follows the platform's obb folder convention on external storage, for example
		// /Android/obb/talking.crazy.mous/.
		String obbPath = Environment.getExternalStorageDirectory().getPath() + "/Android/obb/" + getPackageName() + "/";
		// Stays 0 if the lookup fails, so the code then looks for main.0.<package>.obb.
		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("checkAssets", "versionCode", e);
		}
		File obb = new File(obbPath + "main." + versionCode + "." + getPackageName() + ".obb");

		if (obb.exists()) {
			tvState.setText(R.string.unzipping_files);
			Decompress decompress = new Decompress(obb.getPath(), obbPath + "assets/");
			// This activity serves as both the Context and the ZippingFinishListener.
			decompress.setListener(this, this);
			decompress.execute();
		} else {
			tvState.setText(R.string.downloading);
			// The stub routes the service's progress callbacks to this activity, such as
			// onDownloadStateChanged, until onDestroy disconnects it.
			downloaderStub = DownloaderClientMarshaller.CreateStub(this, ExpansionFileDownloaderService.class);
			downloaderStub.connect(this);
			// The pending intent lets the download service bring the user back to this screen.
			// Android 12 and later require an explicit mutability flag.
			PendingIntent back = PendingIntent.getActivity(this, 0, new Intent(this, checkAssets.class),
					PendingIntent.FLAG_IMMUTABLE);
			DownloaderClientMarshaller.startDownloadServiceIfRequired(this, back, ExpansionFileDownloaderService.class);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the download branch creates a stub, so an unpack-only run skips this call.
		if (downloaderStub != null) downloaderStub.disconnect(this);
	}

	@Override
	public void zippingFinishCallback(boolean finished) {
		// main sets itself up on its next onResume once this flag is stored. A failed unpack stays
		// here and says so.
		if (finished) {
			// commit writes synchronously, so the flag is stored before main resumes and reads it.
			PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isAssetsExist", true).commit();
			finish();
		} else {
			tvState.setText(R.string.unzip_failed);
		}
	}

	@Override
	public void onDownloadStateChanged(int newState) {
		// Only a refused licence changes the text. Every other state leaves the downloading
		// message showing.
		if (newState == IDownloaderClient.STATE_FAILED_UNLICENSED) {
			tvState.setText(R.string.download_failed);
		}
	}
}
