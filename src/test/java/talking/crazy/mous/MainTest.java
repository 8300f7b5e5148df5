/*
 * Robolectric tests of main's screen once the animations are unpacked: the frame rate label and
 * tap hint, feeding and tapping animations with their sounds, the daily forecast, the rating
 * dialog, push messages, the advertising, analytics and push SDKs, and ending the process. Before
 * each test, the obb is written and a silent microphone is set up, so the recorder only ever
 * monitors.
 */
package talking.crazy.mous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MASTAdView.MASTAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * The app's default preferences, the same store main reads, so edits made here before launch
	 * are seen by main.
	 */
	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Before
	public void installAssets() throws Exception {
		Host.writeObb();
		Host.microphone(0);
	}

	@After
	public void stopRecorder() {
		// The recorder is a process-wide singleton, so its thread must be stopped before the next
		// test starts.
		VoiceRecorder.getInstance().stop();
	}

	/**
	 * Clicks the first view in the window whose text contains the given string.
	 */
	private static void click(main activity, String text) {
		ArrayList<View> views = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		views.get(0).performClick();
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		// Collects only the message texts, in logging order.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
		return messages;
	}

	private static boolean killed() {
		return ShadowProcess.wasKilled(Process.myPid());
	}

	@Test
	public void theMouseIsShownTheFpsLabelRefreshesAndTheTapHintFades() {
		main activity = (main) Host.launch().get();
		assertEquals(480, activity.surfaceView.bitMap.getWidth());
		ImageView taps = activity.findViewById(R.id.ivTaps);
		TextView fps = activity.findViewById(R.id.tv1);

		// After 2.1 s of nothing playing, the label shows 0.0 and the tap hint has started to fade
		// but is still visible.
		Host.idleFor(2100);
		assertEquals("FPS: 0.0", fps.getText().toString());
		assertTrue(taps.getImageAlpha() < 255);
		assertEquals(View.VISIBLE, taps.getVisibility());
		// A further second fades the hint out completely and removes it from the layout.
		Host.idleFor(1000);
		assertEquals(0, taps.getImageAlpha());
		assertEquals(View.GONE, taps.getVisibility());

		click(activity, "Cake");
		Host.idleFor(500);
		// Once an animation plays, the label shows the measured rate instead of 0.0.
		assertTrue(activity.surfaceView.masterFps > 0);
		assertEquals("FPS: " + activity.surfaceView.masterFps, fps.getText().toString());
	}

	@Test
	public void feedingAndTappingPlayTheirFramesAndSoundsOnlyWhileTheMouseIsFree() throws Exception {
		main activity = (main) Host.launch().get();
		String[][] controls = { { "Cake", "cake" }, { "Donut", "ponchik" }, { "Soup", "soup" }, { "Trap", "trap" },
				{ "Pan", "pan" } };
		for (String[] control : controls) {
			click(activity, control[0]);
			// Clicking Soup while another animation plays must not replace it: the mouse stays
			// busy.
			click(activity, "Soup");
			assertEquals(control[1], activity.surfaceView.currentAnimName);
			// Each animation has only two frames, so 10 ms is enough for it to end and the name to
			// clear.
			Host.idleFor(10);
			assertEquals("", activity.surfaceView.currentAnimName);
			assertEquals(96, activity.surfaceView.bitMap.getWidth());
			// The animation's 0.ogg sound must have been played.
			assertTrue(shadowOf(activity.surfaceView.soundPool).wasPathPlayed(Host.asset(control[1] + "/0.ogg").getPath()));
		}
		activity.findViewById(R.id.vMouse).performClick();
		// Tapping the mouse plays one of three reactions, chosen at random.
		assertTrue(Arrays.asList("hit", "eye", "tongue").contains(activity.surfaceView.currentAnimName));

		Host.idleFor(10);
		// Frames play by their numbers, in whatever order the folder lists them.
		byte[] frame = Files.readAllBytes(Host.asset("cake/0.adf").toPath());
		// For i from 0 to 11, i * 5 % 12 gives 0, 5, 10, 3, 8, 1, 6, 11, 4, 9, 2, 7. Since 5 and
		// 12 share no factor, each number from 0 to 11 appears once, so the files are written out
		// of order. Each file ends with an extra byte holding its own number.
		for (int i = 0; i < 12; i++) {
			byte[] numbered = Arrays.copyOf(frame, frame.length + 1);
			numbered[frame.length] = (byte) (i * 5 % 12);
			Files.write(Host.asset("cake/" + i * 5 % 12 + ".adf").toPath(), numbered);
		}
		click(activity, "Cake");
		// frameBytes must be ordered by the number in the file name, not by the order the files
		// were written.
		for (int n = 0; n < 12; n++) assertEquals(n, activity.surfaceView.frameBytes.get(n)[frame.length]);

		Host.idleFor(100);
		// Without its folder, the trap animation brings up an error dialog, and its positive
		// button ends the process.
		for (File file : Host.asset("trap").listFiles()) file.delete();
		Host.asset("trap").delete();
		click(activity, "Trap");
		Host.idleFor(10);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(killed());
	}

	@Test
	public void oneForecastADay() {
		main activity = (main) Host.launch().get();
		ImageView cookie = activity.findViewById(R.id.iv_btn_fc);
		View panel = activity.findViewById(R.id.llb);
		TextView forecast = activity.findViewById(R.id.tvFc);

		// The first tap on the cookie plays a random fc animation whose text comes from the array
		// of the same name, swaps the cookie image and stores today's date under ld1.
		cookie.performClick();
		String anim = activity.surfaceView.currentAnimName;
		int texts = activity.getResources().getIdentifier(anim, "array", activity.getPackageName());
		assertTrue(Arrays.asList(activity.getResources().getStringArray(texts)).contains(forecast.getText().toString()));
		assertEquals(R.drawable.btn_cookie2, shadowOf(cookie.getDrawable()).getCreatedFromResId());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), preferences.getString("ld1", ""));
		// The text panel hides while the animation runs and shows at 3 s.
		Host.idleFor(2900);
		assertEquals(View.GONE, panel.getVisibility());
		Host.idleFor(100);
		assertEquals(View.VISIBLE, panel.getVisibility());
		click(activity, activity.getString(R.string.close));
		assertEquals(View.GONE, panel.getVisibility());

		cookie.performClick();
		// A second tap on the same day only shows a toast and plays nothing.
		assertEquals("New forecast available tomorrow!", ShadowToast.getTextOfLatestToast());
		assertEquals("", activity.surfaceView.currentAnimName);

		// Any earlier stored date unlocks a new forecast.
		preferences.edit().putString("ld1", "2000-01-01").commit();
		cookie.performClick();
		assertTrue(activity.surfaceView.currentAnimName.startsWith("fc"));
	}

	@Test
	public void theRatingDialogComesOnThe15thRunAndLaterAsksAgain15RunsOn() {
		// A stored runTime of 15 means this launch is the 15th, which shows the dialog.
		preferences.edit().putInt("runTime", 15).commit();
		main activity = (main) Host.launch().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		// The positive button opens the app's Play Store page.
		assertEquals("market://details?id=talking.crazy.mous", Host.nextActivity().getDataString());

		activity.showRatingDialog();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.idle();
		// The negative button moves the next prompt to run 30, that is, 15 runs later.
		assertEquals(30, preferences.getInt("callTime", 0));
	}

	@Test
	public void pushMessagesAreShown() {
		ActivityController<?> main = Host.launch(new Intent().putExtra("PUSH_RECEIVE_EVENT", "hello"));
		assertEquals("push message is hello", ShadowToast.getTextOfLatestToast());
		// A push message is shown both in the launching intent and in a later onNewIntent.
		main.newIntent(new Intent().putExtra("PUSH_RECEIVE_EVENT", "again"));
		assertEquals("push message is again", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adsAnalyticsAndPushStartWithMainAndTheInterstitialComesFromTheSecondLaunchOn() {
		ActivityController<?> first = Host.launch();
		LinearLayout banner = first.get().findViewById(R.id.ll_banner);
		assertTrue(banner.getChildAt(0) instanceof MASTAdView);
		// Each SDK logs under its own tag, so a list equal to a single item means it started
		// exactly once.
		assertEquals(Arrays.asList("install tracked"), logs("MobileAppTracker"));
		assertEquals(Arrays.asList("started"), logs("PushManager"));
		assertEquals(Arrays.asList("session started"), logs("Chartboost"));
		assertEquals("session started", logs("FlurryAgent").get(logs("FlurryAgent").size() - 1));
		// Stopping main ends the Flurry session.
		first.pause().stop();
		assertEquals("session ended", logs("FlurryAgent").get(logs("FlurryAgent").size() - 1));

		Host.launch();
		// The second launch starts a second session, and only this launch asks for an
		// interstitial.
		assertEquals(Arrays.asList("session started", "session started", "interstitial requested"), logs("Chartboost"));
	}

	@Test
	public void backOpensTheCachedMoreAppsAndClosingItEndsTheProcessAsEveryStopDoes() {
		ActivityController<?> main = Host.launch();
		// The first back press opens the cached More Apps screen. The second closes it, and
		// closing ends the process.
		main.get().onBackPressed();
		assertFalse(killed());
		main.get().onBackPressed();
		assertTrue(killed());

		ShadowProcess.clearKilledProcesses();
		// Stopping main ends the process even without a back press.
		main.pause().stop();
		assertTrue(killed());
	}
}
