/*
 * Robolectric tests of the expansion file path: a valid obb is unpacked and main sets itself up, a
 * truncated obb leaves checkAssets reporting the failure, and with no obb the refused download is
 * shown and the alarm restarts the service.
 */
package talking.crazy.mous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AssetsTest {

	@Test
	public void mainUnpacksTheExpansionFileThroughCheckAssetsAndSetsItselfUp() throws Exception {
		Host.writeObb();
		// Host.launch returns main only after checkAssets has finished. Otherwise the cast to main
		// fails.
		main activity = (main) Host.launch().get();

		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isAssetsExist", false));
		// The path inside the zip appears under assets/, which shows that the unpack really ran.
		assertTrue(Host.asset("talkStop/1.adf").isFile());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		LinearLayout fill = activity.findViewById(R.id.linLayFill);
		assertEquals(activity.surfaceView, fill.getChildAt(0));
	}

	@Test
	public void aBrokenExpansionFileIsReportedAndNotTakenForUnpackedAnimations() throws Exception {
		Host.writeObb();
		// Keeping only the first 3000 bytes cuts off the zip's end records, so unpacking fails.
		Files.write(Host.obb().toPath(), Arrays.copyOf(Files.readAllBytes(Host.obb().toPath()), 3000));
		checkAssets activity = (checkAssets) Host.launch().get();

		assertEquals(activity.getString(R.string.unzip_failed), activity.tvState.getText().toString());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isAssetsExist", false));
	}

	@Test
	public void withoutExpansionFileTheUserIsToldTheDownloadWasRefusedAndTheAlarmRestartsIt() {
		checkAssets activity = (checkAssets) Host.launch().get();
		assertEquals(activity.getString(R.string.download_failed), activity.tvState.getText().toString());
		// A failed download leaves the process alive so the message stays readable.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		// An empty intent carries no pending intent, yet the receiver still starts the service.
		new ExpansionFileAlarmReceiver().onReceive(activity, new Intent());
		Intent restarted = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ExpansionFileDownloaderService.class.getName(), restarted.getComponent().getClassName());
	}
}
