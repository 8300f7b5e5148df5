/*
 * Test helper that builds the expansion file, feeds the microphone, drives the main looper and
 * plays main's launch on a device. launch runs main, then any checkAssets that main opens and any
 * download service that checkAssets starts. It then returns whichever activity is left in front.
 */
package talking.crazy.mous;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Plays the device's part under Robolectric: keeps the expansion file and runs what main opens. */
class Host {
	/**
	 * One folder per animation, which the tests look up by these names.
	 */
	static final String[] ANIMS = { "cake", "ponchik", "soup", "trap", "pan", "hit", "eye", "tongue", "fc1", "fc2",
			"fc3", "yawn", "idle", "listenStart", "listenStop", "talkStop" };
	/**
	 * Must match the path that checkAssets builds from the package name and version code.
	 */
	static final String OBB_DIR = "/Android/obb/talking.crazy.mous/";

	static File obb() {
		return new File(Environment.getExternalStorageDirectory() + OBB_DIR + "main.1.talking.crazy.mous.obb");
	}

	static File asset(String name) {
		return new File(Environment.getExternalStorageDirectory() + OBB_DIR + "assets/" + name);
	}

	/** An expansion file with two frames and a sound in each animation's folder. */
	static void writeObb() throws IOException {
		// The app's own PNG serves as the bytes of every frame and sound.
		byte[] frame = Files.readAllBytes(Paths.get("src/main/res/drawable/taps.png"));
		obb().getParentFile().mkdirs();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb()));
		for (String anim : ANIMS) {
			// Directory entries come first so the unpack creates each folder.
			zip.putNextEntry(new ZipEntry(anim + "/"));
			for (String name : new String[] { "0.adf", "1.adf", "0.ogg" }) {
				zip.putNextEntry(new ZipEntry(anim + "/" + name));
				zip.write(frame);
			}
		}
		zip.close();
	}

	/** The microphone: the given number of loud samples, then quiet. */
	static void microphone(final int loudSamples) {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			int fed;

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
				// Loud samples alternate between 32000 and -32000 (fed even gives 32000, odd gives
				// 32000 - 64000), so each loud step's peak is 32000, far above the speech
				// threshold. After that every sample is 0.
				for (int i = 0; i < size; i++, fed++) data[offset + i] = (short) (fed < loudSamples ? 32000 - fed % 2 * 64000 : 0);
				// A 1 ms pause per read keeps the recorder thread from spinning.
				LockSupport.parkNanos(1000000);
				return size;
			}
		});
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long milliseconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
	}

	static Intent nextActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static ActivityController<?> launch() {
		return launch(null);
	}

	/**
	 * Launches main as a user does and plays the device's part: runs the checkAssets that main opens
	 * and the download service that it starts. Returns what is in front then: main, once it is back.
	 */
	static ActivityController<?> launch(Intent intent) {
		ActivityController<main> main = Robolectric.buildActivity(main.class, intent).setup();
		// main opens checkAssets only when the animations are missing. Without that, main is
		// already in front.
		Intent check = nextActivity();
		if (check == null) return main;
		// main is paused and stopped, as a device does when another screen covers it.
		main.pause().stop();
		// Makes AsyncTasks run on the calling thread, so the unpack finishes inside setup.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityController<checkAssets> assets = Robolectric.buildActivity(checkAssets.class, check).setup();
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (download != null) {
			// Starts the download service once, as the system would for the intent checkAssets
			// sent.
			Robolectric.buildService(ExpansionFileDownloaderService.class, download).create().startCommand(0, 1);
		}
		idle();
		// A checkAssets that has not finished is showing a failure, so it is returned instead of
		// main.
		if (!assets.get().isFinishing()) return assets;
		assets.pause().stop().destroy();
		// Resuming main is what lets it read the stored flag and set itself up.
		main.restart().resume();
		idle();
		return main;
	}
}
