/*
 * Runs one screen on which an animated view on a drawing surface listens to the microphone and
 * talks back. Nothing is built until unpacked assets exist on external storage. After that,
 * initializeAll starts several timed loops. A 500 ms tick turns on voice monitoring whenever the
 * view is free. A finished recording is played back while its volume samples pick talk frames. An
 * idle timer plays yawn or idle animations. Button handlers start named animations only when the
 * view is free. The fields stopExecute, quitting and hold, with surfaceView.currentAnimName,
 * decide which of these may act, and leaving the screen ends the whole process.
 */
package talking.crazy.mous;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MASTAdView.MASTAdView;
import com.arellomobile.android.push.PushManager;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.flurry.android.FlurryAgent;
import com.mobileapptracker.MobileAppTracker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class main extends Activity {
	private Chartboost chartboost;
	/**
	 * curDate is today's date as yyyy-MM-dd and lastDate is the date stored under "ld1" when a
	 * forecast was last played; forecast and anim_fc refresh both before comparing them.
	 */
	String curDate;
	String lastDate;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("State", "onCreate");
		// requestWindowFeature has to come before setContentView, or the platform throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//SCREEN_ON
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);


		// onResume joins these values into the expected assets folder; if the package lookup
		// throws, packageName and versionCode keep their empty defaults.
		try {
			path = Environment.getExternalStorageDirectory().getPath();
			packageName = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
			versionCode = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("onCreate", "Exception");
			e.printStackTrace();
		}
		chartboostMoreApps();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i("State", "onNewIntent");
		// The new intent is stored, checked for push extras, then replaced by an empty intent, so
		// a later getIntent() call finds no extras and does not show the same message again.
		setIntent(intent);
		checkMessage(intent);
		setIntent(new Intent());
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (chartboost != null) chartboost.onStart(this);
		Log.i("State", "onStart");
		FlurryAgent.onStartSession(this, AppConf.flurryId);
	
	}

	@Override
	protected void onResume() {
		Log.i("State", "onResume");
		super.onResume();

		// Assets are expected under external storage at Android/obb/<package>/assets, and both
		// that folder and the "isAssetsExist" preference must be present before the screen is
		// built.
		final String fileStr = path + "/Android/obb/" + packageName + "/assets";
		File file = new File(fileStr);
		boolean isAssetsExist = file.exists();
		boolean isAlreadyUnzipp = preferences.getBoolean("isAssetsExist", false);

		if (isAssetsExist && isAlreadyUnzipp) { //initialize base components only if assets is checked and exist
			// isInitialize makes initializeAll run once per activity instance, even though
			// onResume runs on every return to the screen.
			if (!isInitialize) {
				isInitialize = true;
				stopExecute = false;
				initializeAll(); 
			}
			fsBannerIsShowing = false;

		} else {
			// Setting stopExecute here keeps onStop and onDestroy from killing the process while
			// checkAssets is in front, and makes the guarded handlers do nothing until the assets
			// are ready.
			stopExecute = true;
			final Intent intent = new Intent(this, checkAssets.class);
			startActivity(intent);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("State", "onPause");
	}

	@Override
	protected void onStop() {
		Log.i("State", "onStop");
		super.onStop();

		if (chartboost != null) chartboost.onStop(this);
		FlurryAgent.onEndSession(this);
		// Any other way of leaving the screen ends the app: quitting stops the tick and talk
		// loops, and the process is killed after finish, so the next launch starts again from
		// onCreate.
		if (!fsBannerIsShowing && !stopExecute) {
			quitting = true;
			if (surfaceView != null) {
				surfaceView = null;
			}
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	protected void onDestroy() {
		Log.i("State", "onDestroy");
		super.onDestroy();
		if (chartboost != null) chartboost.onDestroy(this);
		// Takes the same exit path as onStop, but without checking fsBannerIsShowing.
		if (!stopExecute) {
			quitting = true;
			if (surfaceView != null) {
				surfaceView = null;
			}
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	public void onBackPressed() {
		// Back is offered to the ad SDK first; if the SDK does not consume it, a cached more-apps
		// page is shown instead of quitting, and closing that page quits through didCloseMoreApps.
		if (chartboost == null || !chartboost.onBackPressed()) {
			if ((chartboost != null) && (chartboost.hasCachedMoreApps())) {
				chartboost.showMoreApps();
			} else {
				quitting = true;
				if (surfaceView != null) {
					surfaceView = null;
				}
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	}
	/**
	 * Creates the shared ad session and starts caching the more-apps page that onBackPressed shows
	 * once it is cached.
	 */
	private void chartboostMoreApps() {
		chartboost = Chartboost.sharedChartboost();
		chartboost.onCreate(this, AppConf.ChartboostAppId, AppConf.ChartboostAppSignature, chartBoostDelegate);
		chartboost.startSession();
		chartboost.cacheMoreApps();
	}

	/**
	 * fsBannerIsShowing is reset to false on every onResume that finds the assets; while it is
	 * true, onStop leaves the process alive.
	 */
	private boolean fsBannerIsShowing = false;
	/**
	 * The delegate allows every interstitial and more-apps request and display; its one action is
	 * in didCloseMoreApps, which ends the app the same way the back button does.
	 */
	private ChartboostDelegate chartBoostDelegate = new ChartboostDelegate() {

		@Override
		public boolean shouldDisplayInterstitial(String location) { return true; }

		@Override
		public boolean shouldRequestInterstitial(String location) { return true; }

		@Override
		public void didCacheInterstitial(String location) {}

		@Override
		public void didFailToLoadInterstitial(String location) {}

		@Override
		public void didDismissInterstitial(String location) {}

		@Override
		public void didCloseInterstitial(String location) {}

		@Override
		public void didClickInterstitial(String location) {}

		@Override
		public void didShowInterstitial(String location) {}

		@Override
		public boolean shouldDisplayLoadingViewForMoreApps() { return true; }

		@Override
		public boolean shouldRequestMoreApps() { return true; }

		@Override
		public boolean shouldDisplayMoreApps() { return true; }

		@Override
		public void didFailToLoadMoreApps() {}

		@Override
		public void didCacheMoreApps() {}

		@Override
		public void didDismissMoreApps() {}

		@Override
		public void didCloseMoreApps() {
			quitting = true;
			if (surfaceView != null) {
				surfaceView = null;
			}
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		@Override
		public void didClickMoreApps() {}

		@Override
		public void didShowMoreApps() {}

		@Override
		public boolean shouldRequestInterstitialsInFirstSession() { return true; }
	};

	MySurfaceView surfaceView;
	VoiceRecorder mVoiceRecorder;
	MediaPlayer mediaPlayer;
	SharedPreferences preferences;
	private String path = "";
	private String packageName = "";
	private String versionCode = "";
	private boolean isInitialize = false;
	/**
	 * stopExecute is true while assets are missing, and guarded methods then return before
	 * touching views and fields that initializeAll has not yet set up.
	 */
	private boolean stopExecute = false;
	CountDownTimer fpsTimer, tickTimer, cdtIdle, ampTimer, durationTimer;
	ImageView ivTaps;
	RelativeLayout llFc;
	ForecastHelper forecastHelper;

	private void initializeAll() {

		// forecast runs first because it sets llFc, which every animation handler hides.
		forecast();

		final LinearLayout llfill=findViewById(R.id.linLayFill);

		ivTaps = findViewById(R.id.ivTaps);
		surfaceView=new MySurfaceView(this);
		surfaceView.assetPath = Environment.getExternalStorageDirectory().getPath()+ "/Android/obb/"+this.getApplicationContext().getPackageName()+"/assets/";
		// post defers this block until after layout, when llfill has a measured size. The surface
		// view takes that size as h and w, and the idle, hint-fade and tick loops start only once
		// the view is attached, because all of them use surfaceView.
		llfill.post(new Runnable() {
			@Override
			public void run() {
				if (llfill.getWidth()!=0)
				{
					llfill.addView(surfaceView);
					surfaceView.h=llfill.getHeight();
					surfaceView.w=llfill.getWidth();
					anim_idle();
					hideIvTaps();
					tickStart();
				}
			}
		});

		final TextView tv1=findViewById(R.id.tv1);
		// The label timer restarts itself in onFinish, so the FPS text updates every 500 ms for as
		// long as the process lives.
		fpsTimer = new CountDownTimer(500, 500) {

			@Override
			public void onTick(long arg0) {
			}

			@Override
			public void onFinish() {
				fpsTimer.start();
				tv1.setText("FPS: "+String.valueOf(surfaceView.masterFps));
			}
		}.start();

		trackMobileAppInstall();
		rateOnGooglePlay();
		mocean();
		showInterstitialAfterStarts();
		pushwoosh();
	}
	private void mocean() {
		if (!stopExecute) {

			LinearLayout ll_bannerHolder = findViewById(R.id.ll_banner);

			// Mocean site and zone ids
			int siteId = 0;
			int zoneId = 0;

			// The banner is sized 320 by 50 twice, once as its layout size and once as the
			// requested ad size, so changing only one makes the view and the ad differ.
			MASTAdView adserverView = new MASTAdView(this, siteId, zoneId);
			adserverView.setBackgroundColor(0);
			// Set the layout size params
			adserverView.setLayoutParams(new ViewGroup.LayoutParams(320, 50));
			// "size_x" and "size_y" set the requested banner size
			adserverView.getAdRequest().setProperty("size_x", 320);
			adserverView.getAdRequest().setProperty("size_y", 50);
			// Update the ad data
			adserverView.update();
			// add to a layout
			ll_bannerHolder.addView(adserverView);
		}
	}

	private void showInterstitialAfterStarts() {
		if (!stopExecute) {
			// "startCount" counts launches. The first launch only records itself, and every later
			// launch also shows an interstitial. Example: a stored 0 becomes 1 with no ad; on the
			// next launch 1 becomes 2 and an ad is shown.
			int startCount = preferences.getInt("startCount", 0);
			if (startCount==0) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("startCount", startCount + 1);
				editor.commit();
			} else {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("startCount", startCount + 1);
				editor.commit();
				chartboost.showInterstitial();
			}
		}
	}

	private void trackMobileAppInstall() {
		MobileAppTracker mobileAppTracker = new MobileAppTracker(getBaseContext(), AppConf.MatAdvertiserId, "YOUR_MAT_CONVERSION_KEY", false, false); 
		mobileAppTracker.trackInstall();
	}

	private void pushwoosh() {
		PushManager pushManager = new PushManager(this, AppConf.PushWooshAppId, "YOUR_GCM_SENDER_ID");	 
		pushManager.onStartup(this);
		// After registering, the launch intent is checked for push events with the same
		// checkMessage that onNewIntent uses.
		checkMessage(getIntent()); 
	}
	/**
	 * Only the first extra that matches, in the order listed, is reported, as a long toast.
	 */
	private void checkMessage(Intent intent) {
		if (null != intent) {
			if (intent.hasExtra("PUSH_RECEIVE_EVENT")) {
				showMessage("push message is " + intent.getExtras().getString("PUSH_RECEIVE_EVENT"));
			} else if (intent.hasExtra("REGISTER_EVENT")) {
				showMessage("register");
			} else if (intent.hasExtra("UNREGISTER_EVENT")) {
				showMessage("unregister");						
			} else if (intent.hasExtra("REGISTER_ERROR_EVENT")) {
				showMessage("register error");
			} else if (intent.hasExtra("UNREGISTER_ERROR_EVENT")) {
				showMessage("unregister error");					
			}
		}
	}
	private void showMessage(String message) {
		toast(message);
	}
	private void forecast() {
		if (!stopExecute) {
			forecastHelper = new ForecastHelper();
			forecastHelper.fillArrays(this);
			ImageView ivFc = findViewById(R.id.iv_btn_fc);
			Date cDate = new Date();
			curDate = new SimpleDateFormat("yyyy-MM-dd").format(cDate);
			// The default "000" never equals a yyyy-MM-dd string, so a fresh install treats the
			// forecast as available. If today's forecast was already played, the button starts out
			// as btn_cookie2.
			lastDate = preferences.getString("ld1", "000");
			if (curDate.equals(lastDate)) {
				ivFc.setImageResource(R.drawable.btn_cookie2);
			}
			llFc = findViewById(R.id.llb);
			// The forecast panel starts hidden; anim_fc shows it three seconds after a forecast
			// animation begins.
			llFc.setVisibility(View.GONE);
		}
	}
	private void rateOnGooglePlay() {
		if (!stopExecute) {
			// runTime starts at 1 and grows by one on each initialization, and the dialog appears
			// only when it equals callTime. Example: with callTime 3, runs read 1, 2 and 3, the
			// third shows the dialog, and 4 is stored.
			int runTime = preferences.getInt("runTime", 1);
			int callTime = preferences.getInt("callTime", AppConf.firstRateAfter);
			Log.e("runTime :"+String.valueOf(runTime), "callTime :"+String.valueOf(callTime));
			if (runTime == callTime) {
				showRatingDialog();
			}
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("runTime", runTime + 1);
			editor.commit();
		}
	}
	/**
	 * The tap hint's alpha, where 255 is fully opaque; fadeIvTaps counts it down to 0.
	 */
	int ivTapsAlpha = 255;
	public void hideIvTaps() {
		// Waits two seconds after the surface view is attached before the hint starts fading.
		new CountDownTimer(2000, 2000) {
			@Override
			public void onTick(long millisUntilFinished) {}
			@Override
			public void onFinish() {
				fadeIvTaps();
			}
		}.start();
	}
	public void fadeIvTaps() {
		Log.e("shide2", "shide2");
		// Each 5 ms step lowers alpha by 5 and schedules the next step, so 255 reaches 0 after 51
		// steps. The step that then finds 0 hides the view.
		new CountDownTimer(5, 5) {
			@Override
			public void onTick(long millisUntilFinished) {}
			@Override
			public void onFinish() {
				ivTaps.setAlpha(ivTapsAlpha);
				if (ivTapsAlpha>0) {
					ivTapsAlpha-=5;
					ivTaps.setAlpha(ivTapsAlpha);
					fadeIvTaps();
				} else {
					ivTaps.setVisibility(View.GONE);
				}
			}
		}.start();
	}
	public void showRatingDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.app_name);
		alert.setMessage(R.string.support_app);
		alert.setPositiveButton(R.string.rate_app, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConf.AppMarketUrl));
				// NO_HISTORY keeps the store page out of this task's back stack.
				marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				startActivity(marketIntent);
			}
		});
		alert.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				int callTime = preferences.getInt("callTime", AppConf.firstRateAfter);
				SharedPreferences.Editor editor = preferences.edit();
				// Later asks again 15 runs on. After Rate, callTime is left as it was and runTime
				// only grows, so the dialog never returns.
				editor.putInt("callTime", callTime + AppConf.nextRateIncrement);
				editor.commit();
			}
		});
		alert.show();
	}

	/**
	 * Every animation button first hides the hint and the forecast panel and stops the microphone.
	 * It then starts its animation only if the view is free or showing yawn or idle, so those two
	 * filler animations can be cut short while the others cannot.
	 */
	public void anim_cake(View view) {
		if (!stopExecute) {
			ivTaps.setVisibility(View.GONE);
			llFc.setVisibility(View.GONE);
			stopRec();
			if (surfaceView.currentAnimName.equals("") || surfaceView.currentAnimName.equals("yawn") || surfaceView.currentAnimName.equals("idle")) {
				surfaceView.playAnim("cake");
			}
		}
	}
	public void anim_ponchik(View view) {
		if (!stopExecute) {
			ivTaps.setVisibility(View.GONE);
			llFc.setVisibility(View.GONE);
			stopRec();
			if (surfaceView.currentAnimName.equals("") || surfaceView.currentAnimName.equals("yawn") || surfaceView.currentAnimName.equals("idle")) {
				surfaceView.playAnim("ponchik");
			}
		}
	}

	public void anim_soup(View view) {
		if (!stopExecute) {
			ivTaps.setVisibility(View.GONE);
			llFc.setVisibility(View.GONE);
			stopRec();
			if (surfaceView.currentAnimName.equals("") || surfaceView.currentAnimName.equals("yawn") || surfaceView.currentAnimName.equals("idle")) {
				surfaceView.playAnim("soup");
			}
		}
	}
	public void anim_trap(View view) {
		if (!stopExecute) {
			ivTaps.setVisibility(View.GONE);
			llFc.setVisibility(View.GONE);
			stopRec();
			if (surfaceView.currentAnimName.equals("") || surfaceView.currentAnimName.equals("yawn") || surfaceView.currentAnimName.equals("idle")) {
				surfaceView.playAnim("trap");
			}
		}
	}
	public void anim_hitmouse(View view) {
		if (!stopExecute) {
			ivTaps.setVisibility(View.GONE);
			llFc.setVisibility(View.GONE);
			stopRec();
			if (surfaceView.currentAnimName.equals("") || surfaceView.currentAnimName.equals("yawn") || surfaceView.currentAnimName.equals("idle")) {
				// Both 0 and 2 map to "hit", so hit plays half the time and eye and tongue a
				// quarter each.
				int rint = new Random().nextInt(4);
				if (rint==0)	surfaceView.playAnim("hit");
				else if (rint==1)surfaceView.playAnim("eye");
				else if (rint==2)surfaceView.playAnim("hit");
				else if (rint==3)surfaceView.playAnim("tongue");
			}
		}

	}

	public void hide_fc(View view) {
		if (!stopExecute) {
			llFc.setVisibility(View.GONE);
		}
	}
	/**
	 * The forecast can be played once per calendar day. The date is stored only when the animation
	 * actually starts, so a tap while the view is busy does not use up the day's forecast.
	 */
	public void anim_fc(View view) {
		if (!stopExecute) {
			Date cDate = new Date();

			stopRec();
			curDate = new SimpleDateFormat("yyyy-MM-dd").format(cDate);
			lastDate = preferences.getString("ld1", "000");
			ImageView ivFc = findViewById(R.id.iv_btn_fc);

			ivTaps.setVisibility(View.GONE);
			llFc.setVisibility(View.GONE);

			final TextView tvFc = findViewById(R.id.tvFc);
			if (!curDate.equals(lastDate)) {
				if (surfaceView.currentAnimName.equals("") || surfaceView.currentAnimName.equals("yawn") || surfaceView.currentAnimName.equals("idle")) {

					// One random index from 0 to 2 picks both the forecast text and the fc1 to fc3
					// animation.
					int rint = new Random().nextInt(3);
					tvFc.setText(ForecastHelper.getForecast(rint));
					if (rint==0)	surfaceView.playAnim("fc1");
					else if (rint==1)surfaceView.playAnim("fc2");
					else if (rint==2)surfaceView.playAnim("fc3");


					new CountDownTimer(3000, 3000) {
						@Override
						public void onTick(long millisUntilFinished) {}
						@Override
						public void onFinish() {
							llFc.setVisibility(View.VISIBLE);
						}
					}.start();
					SharedPreferences.Editor ed = preferences.edit();

					ivFc.setImageResource(R.drawable.btn_cookie2);

					ed.putString("ld1", curDate);
					ed.commit();
				}
			} else {
				ivFc.setImageResource(R.drawable.btn_cookie2);
				toast("New forecast available tomorrow!");
			}
		}
	}

	public void anim_pan(View view) {
		if (!stopExecute) {
			ivTaps.setVisibility(View.GONE);
			llFc.setVisibility(View.GONE);
			stopRec();
			if (surfaceView.currentAnimName.equals("") || surfaceView.currentAnimName.equals("yawn") || surfaceView.currentAnimName.equals("idle")) {
				surfaceView.playAnim("pan");
			}
		}
	}
	public void anim_idle() {
		if (!stopExecute) {
			final Random r=new Random();
			int x = r.nextInt(12500);
			// The one-shot delay is 8500 ms plus 0 to 12499 ms. The timer reschedules itself every
			// time it fires, so the check repeats for the life of the process. Yawn or idle plays
			// only when no animation is running and the recorder is only monitoring, not
			// recording.
			cdtIdle = new CountDownTimer(8500+x, 8500+x) {
				@Override
				public void onTick(long millisUntilFinished) {}
				@Override
				public void onFinish() {
					if (surfaceView.currentAnimName.equals("")&&mVoiceRecorder.getState()==State.MONITORING)
					{
						stopRec();
						ivTaps.setVisibility(View.GONE);
						if (r.nextBoolean())
							surfaceView.playAnim("yawn");
						else 
							surfaceView.playAnim("idle");
					}
					else
						Log.e("can't idle", "bussy = "+surfaceView.currentAnimName);

					anim_idle();
				}
			}.start();
		}
	}
	public void toast(String s) {
		Toast.makeText(this, s, Toast.LENGTH_LONG).show();
	}


	public void stopRec() {
		// Only a recorder in MONITORING or RECORDING is stopped; a missing recorder or one in any
		// other state is left alone.
		if (mVoiceRecorder != null && (mVoiceRecorder.getState() == State.MONITORING || mVoiceRecorder.getState() == State.RECORDING)) {
			mVoiceRecorder.stop();
		}
	}
	public void startMonitoring() {
		if (surfaceView.currentAnimName.equals("")) {
			// The recorder is a shared instance created on first use, and its output file and both
			// listeners are set only then; later calls just start it again. Monitoring starts only
			// while no animation is running.
			if (mVoiceRecorder == null){
				mFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/audio.wav";
				mVoiceRecorder = VoiceRecorder.getInstance();
				mVoiceRecorder.setOutputFile(mFileName);
				mVoiceRecorder.setOnRecordingStartingListener(new OnRecordingStartingListener() {
					@Override
					public void onEvent() {
						recordingIsStarted();
					}
				});
				mVoiceRecorder.setOnRecordingFinishListener(new OnRecordingFinishListener() {
					@Override
					public void onEvent(RecordData mRecordData ) {
						recordingIsFinished(mRecordData);
					}
				});
			} 
			mVoiceRecorder.start();
		}
	}
	/**
	 * mFileName stays null until startMonitoring sets it, and play reads the recording back from
	 * that file.
	 */
	String mFileName = null; 
	/**
	 * talkIndex is the current position in the volume array during playback, and play's onFinish
	 * resets it to 0.
	 */
	int talkIndex = 0;
	/**
	 * hold stops the tick loop from restarting the microphone from the end of a recording until
	 * its playback finishes.
	 */
	boolean hold = false;
	/**
	 * quitting stops the tick loop and the talk-frame updates once the app is exiting.
	 */
	boolean quitting = false;
	public void tickStart() {
		// Every 500 ms the timer restarts itself until quitting is set. It starts monitoring when
		// the view is free, hold is clear, and the recorder is either missing or in a state other
		// than INITIALIZING, MONITORING or RECORDING.
		tickTimer = new CountDownTimer(500, 500) {

			@Override
			public void onTick(long arg0) {
			}

			@Override
			public void onFinish() {
				if (!quitting) {
					tickTimer.start();

					if (surfaceView.currentAnimName.equals("") && !hold) {

						if (mVoiceRecorder == null) {
							startMonitoring();

						} else if (mVoiceRecorder.getState() != State.INITIALIZING && mVoiceRecorder.getState() != State.MONITORING && mVoiceRecorder.getState() != State.RECORDING) {
							startMonitoring();
						}
					}
				}
			}
		}.start();
	}
	public void recordingIsStarted() {
		// runOnUiThread runs the view changes on the UI thread, whichever thread calls the
		// listener.
		runOnUiThread(new Runnable() {  
			@Override  
			public void run() { 
				ivTaps.setVisibility(View.GONE);
				surfaceView.playAnim("listenStart");
			}
		});
	}
	public void recordingIsFinished( final RecordData mRecordData) {
		runOnUiThread(new Runnable() {  
			@Override  
			public void run() { 
				stopRec();
				surfaceView.playAnim("listenStop");
				// hold is set before the 500 ms pause that comes ahead of playback, and only the
				// talk timer's onFinish in play clears it.
				hold = true;
				new CountDownTimer(500, 500) {
					@Override
					public void onTick(long millisUntilFinished) {}

					@Override
					public void onFinish() {
						play(mRecordData.getVolume(), mRecordData.getStepInMilliseconds()
								, (int) mRecordData.getRecordLengthInMilliseconds());
						Log.e("1 speed", String.valueOf(mRecordData.getStepInMilliseconds()));
						Log.e("1 array lenght", String.valueOf(mRecordData.getVolume().length));
						Log.e("1 recording length", String.valueOf(mRecordData.getRecordLengthInMilliseconds()));
					}
				}.start();
			}
		});
	}
	public void play(final int []arr, final int steps, final int duration) {

		// The talk timer runs 500 ms shorter than the recording and ticks once per volume step.
		// Example: a 3000 ms recording gives a 2500 ms timer that reads one sample every steps ms.
		final int dur = duration-500;
		mediaPlayer = MediaPlayer.create(this, Uri.parse(mFileName));
		if( mediaPlayer != null ){
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer arg0) {
					Log.e("2 rec len",String.valueOf(mediaPlayer.getDuration()));
					mediaPlayer.start();
					ampTimer = new CountDownTimer(dur, steps) {
						@Override
						public void onTick(long millisUntilFinished) {
							// The last two samples are never read, since talkIndex stays below
							// length minus 2.
							if (!quitting && talkIndex<arr.length-2) {
								// Setting "talking" makes the tick loop, the idle timer and the
								// buttons treat the view as busy during playback.
								surfaceView.currentAnimName = "talking";
								int amax = arr[talkIndex];
								// Samples are integer-divided by 1000 before a talk frame is
								// chosen. Examples: 3000 gives 3 and frame 0, 12000 gives 12 and
								// frame 1, and 35000 gives 35 and frame 4.
								amax/=1000;
								if (amax<5) surfaceView.playTalk(0);
								else  if (amax>10&&amax<15) surfaceView.playTalk(1);
								else  if (amax>15&&amax<20) surfaceView.playTalk(2);
								else  if (amax>25&&amax<30) surfaceView.playTalk(3);
								else  if (amax>30) surfaceView.playTalk(4);
								
								talkIndex++;
							}
						}
						@Override
						public void onFinish() {
							try {
								// Resets the index for the next recording, plays talkStop,
								// releases the player and clears hold so the tick loop can listen
								// again; any exception thrown here is caught and ignored.
								talkIndex = 0;
								surfaceView.playAnim("talkStop");
								mediaPlayer.release();
								hold = false;
							} catch (Exception e) {
							} 
						}
					}.start(); 
				}
			});  
		}
	}
}
