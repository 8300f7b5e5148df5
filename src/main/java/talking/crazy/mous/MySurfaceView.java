/*
 * Draws one character image on a SurfaceView from a dedicated render thread and swaps that image
 * for frame animations or talking frames. The render loop keeps painting whatever bitMap holds at
 * the moment, scaled from a 480x800 layout; the other methods only replace bitMap. playAnim loads
 * numbered .adf frames and .ogg sounds from a folder, then cdtAnim chains one-shot timers that
 * decode each frame and swap it in. playTalk alternates between preloaded speaking frames. The
 * constructor already starts the render thread, so onPauseMySurfaceView must come before each
 * onResumeMySurfaceView.
 */
package talking.crazy.mous;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.CountDownTimer;
import android.os.Process;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

class MySurfaceView extends SurfaceView implements Runnable {

	Context context;
	SurfaceHolder surfaceHolder;
	/**
	 * While w stays 480 the bitmap is drawn unscaled; any other value stretches it from 480x800 to
	 * w by h.
	 */
	int w = 480;
	int h = 800;

	Thread thread = null;
	boolean running = false;

	ArrayList<byte[]> frameBytes = new ArrayList<byte[]>();
	ArrayList<byte[]> speakFrameBytes = new ArrayList<byte[]>();
	/**
	 * These are indexes into speakFrameBytes chosen by playTalk, and plusFrame picks which of the
	 * two is drawn next.
	 */
	int speakFrame1 = 0;
	int speakFrame2 = 0;
	boolean plusFrame = true;

	AssetManager assetManager;
	String assetPath;

	/**
	 * Average frames per second of the last finished animation, rounded to two decimals by
	 * cdtAnim.
	 */
	double masterFps = 0;
	String currentAnimName = "";

	/**
	 * Holds the frame decoded one tick ahead; cdtAnim moves it into bitMap on the following tick.
	 */
	Bitmap bitMapTemp;
	SoundPool soundPool;
	long timeLastFrSys = System.currentTimeMillis();
	long timeLastFrTime = 0;
	long timeTotal = 0;
	int frames = 0;
	/**
	 * Maps the number in an .ogg file name to its SoundPool sample id.
	 */
	HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();

	Bitmap bitMap;

	public MySurfaceView(Context context) {

		super(context);

		this.context = context;

		surfaceHolder = getHolder();

		bitMap = BitmapFactory.decodeByteArray(
				getBytesFromResource(R.drawable.mousejpg), 0,
				getBytesFromResource(R.drawable.mousejpg).length);

		speakFrameBytes.add(getBytesFromResource(R.drawable.prep_speak_3));
		speakFrameBytes.add(getBytesFromResource(R.drawable.speak_1));
		speakFrameBytes.add(getBytesFromResource(R.drawable.speak_2));
		speakFrameBytes.add(getBytesFromResource(R.drawable.speak_3));
		speakFrameBytes.add(getBytesFromResource(R.drawable.speak_4));

		running = true;
		thread = new Thread(this);
		thread.start();

	}

	@Override
	public void run() {

		while (running) {

			// Check the validity of the Surface
			if (!surfaceHolder.getSurface().isValid()) {
				// The loop retries at once until the surface exists, and it still checks running
				// so that a pause can end it.
				continue;
			}

			// Get the Canvas and lock it
			Canvas canvas = surfaceHolder.lockCanvas();

			if (canvas == null) {
				Log.e("null", "n");

				continue;
			}
			canvas.drawColor(Color.GRAY);

			// Example: a 720x1280 target scales by 1.5 both ways. A width of exactly 480 skips
			// scaling even if h is not 800.
			if (w == 480) {
				canvas.drawBitmap(bitMap, 0, 0, null);
			} else {
				float scaleWidth = w / 480f;
				float scaleHeight = h / 800f;
				Paint px = new Paint();
				px.setFilterBitmap(true);

				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				canvas.drawBitmap(bitMap, matrix, px);
			}

			// unlock the Surface and send it to screen
			surfaceHolder.unlockCanvasAndPost(canvas);

		}
	}

	public void onResumeMySurfaceView() {
		if (bitMap == null) {
			bitMap = BitmapFactory.decodeByteArray(
					getBytesFromResource(R.drawable.mousejpg), 0,
					getBytesFromResource(R.drawable.mousejpg).length);
		}
		// A new thread is started every time; two running threads would both draw if no pause came
		// first.
		running = true;
		thread = new Thread(this);
		thread.start();
	}

	public void onPauseMySurfaceView() {

		boolean retry = true;
		running = false;
		// The join is retried after an interrupt because bitMap is recycled next and the render
		// thread must have stopped drawing it.
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
				Log.e("error 6", e.toString());
			}
		}
		bitMap.recycle();
		bitMap = null;

	}

	public void playAnim(String animName) {
		currentAnimName = animName;
		// Timing is reset so that the fps computed at the end covers only this animation.
		timeLastFrSys = System.currentTimeMillis();
		timeLastFrTime = 0;
		timeTotal = 0;

		File mfile = new File(assetPath + animName);

		File[] list = mfile.listFiles();
		if (list == null)
			list = new File[0];
		// Frames are named N.adf: a shorter name is a smaller N.
		Arrays.sort(list, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Example: 9.adf sorts before 10.adf because its name is shorter, and names of
				// equal length fall back to text order.
				int byLength = a.getName().length() - b.getName().length();
				return byLength != 0 ? byLength : a.getName().compareTo(b.getName());
			}
		});

		if (soundPool != null)
			soundPool.release();
		// A new SoundPool is made for each animation so the ids in soundPoolMap belong only to its
		// sounds; it plays up to 5 streams at once.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 100);

		soundPoolMap.clear();

		frameBytes.clear();

		for (File f : list) {

			Log.e("trying to load", f.getAbsolutePath());

			if (f.getName().contains(".adf")) {
				byte[] buffer = null;
				try {
					FileInputStream input = new FileInputStream(
							f.getAbsoluteFile());
					buffer = new byte[input.available()];
					// A short read stores null for this frame; cdtAnim then throws when decoding
					// it, which leads to the close dialog.
					if (input.read(buffer, 0, buffer.length) != buffer.length) {
						buffer = null;
					}
					input.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				frameBytes.add(buffer);
			} else if (f.getName().contains(".ogg")) {
				try {
					// Example: 3.ogg is stored under key 3. Frame 3 moves into bitMap on the tick
					// for index 4, which checks key 4-1, so the sound plays as frame 3 appears.
					int n = Integer.valueOf(f.getName().replace(".ogg", ""));
					soundPoolMap.put(n, soundPool.load(f.getAbsolutePath(), 1));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// If the first two frame numbers descend, the loaded bytes are reversed so that playback
		// runs in ascending order.
		if (getOrder(list)) {
			Collections.reverse(frameBytes);
			Log.e("rev", "Reverced");
		} else
			Log.e("rev", "NOT Reverced");

		Log.e("ARRAY", "x " + String.valueOf(frameBytes.size()));

		// Starts the chain at index 0 with a 1 ms timer, and each step schedules the next one.
		cdtAnim(0, 1, currentAnimName);
	}

	public void showCloseDialog(String message) {
		Log.e("PSY", "NO ACCESS TO SD!");

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message).setTitle(
				context.getResources().getString(R.string.app_name));
		builder.setPositiveButton(
				context.getResources().getString(R.string.close),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						Process.killProcess(Process.myPid());
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();

	}

	public void cdtAnim(final int frameIndex, final int frameTime,
			final String animName) {

		// The tick interval equals the total time, so the timer fires once and only onFinish does
		// any work.
		new CountDownTimer(frameTime, frameTime) {
			public void onTick(long millisUntilFinished) {

			}

			public void onFinish() {
				try {

					// The frame decoded on the previous tick is shown before the current one is
					// decoded, so the display trails decoding by one step.
					if ((bitMapTemp != null)) {

						bitMap = bitMapTemp;

					}

					// A newer playAnim call changes currentAnimName, which stops this chain from
					// decoding or scheduling more frames.
					if (animName.equals(currentAnimName)) {
						bitMapTemp = BitmapFactory.decodeByteArray(frameBytes
								.get(frameIndex), 0,
								frameBytes.get(frameIndex).length);
					}

					if (soundPoolMap.containsKey(frameIndex - 1)) {
						soundPool.play(soundPoolMap.get(frameIndex - 1), 100F, 100F,
								1, 0, 1.0F);
					}

					timeLastFrTime = System.currentTimeMillis()
							- timeLastFrSys;
					timeLastFrSys = System.currentTimeMillis();
					timeTotal = timeTotal + timeLastFrTime;
					Log.e("current frame ms", String.valueOf(timeLastFrTime));

					if (frameIndex < frameBytes.size() - 1) {
						if (animName.equals(currentAnimName)) {
							cdtAnim(frameIndex + 1, 1, animName);
						}
					} else {

						// No later tick will swap in the last decoded frame, so it is shown here
						// directly.
						if ((bitMapTemp != null)
								&& animName.equals(currentAnimName)) {

							bitMap = bitMapTemp;
						}

						bitMapTemp = null;
						currentAnimName = "";

						Log.i("TM", "animEnd");

						// Example: 20 frames over 1000 ms gives 1000/(1000/20) = 20.0. The
						// division of longs truncates, and the multiply, round and divide steps
						// keep two decimals.
						masterFps = (1000.0 / (timeTotal / frameBytes.size()));
						masterFps = masterFps * 100d;
						masterFps = Math.round(masterFps);
						masterFps = masterFps / 100d;
					}

				} catch (Exception x) {
					showCloseDialog(x.toString());
				}
			}
		}.start();

	}

	public void playTalk(int talkState) {

		// Example: state 2 alternates index 1 and 2 (speak_1, speak_2), state 0 keeps showing
		// prep_speak_3, and any other value keeps the previous pair.
		if (talkState == 0) {
			speakFrame1 = 0;
			speakFrame2 = 0;

		}

		if (talkState == 1) {
			speakFrame1 = 0;
			speakFrame2 = 1;
		}
		if (talkState == 2) {
			speakFrame1 = 1;
			speakFrame2 = 2;
		}
		if (talkState == 3) {
			speakFrame1 = 2;
			speakFrame2 = 3;
		}
		if (talkState == 4) {
			speakFrame1 = 3;
			speakFrame2 = 4;
		}

		if (plusFrame) {
			bitMap = BitmapFactory.decodeByteArray(speakFrameBytes
					.get(speakFrame1), 0,
					speakFrameBytes.get(speakFrame1).length);
		} else {
			bitMap = BitmapFactory.decodeByteArray(speakFrameBytes
					.get(speakFrame2), 0,
					speakFrameBytes.get(speakFrame2).length);
		}

		plusFrame = !plusFrame;

	}

	byte[] getBytesFromResource(int res) {
		InputStream input = null;
		byte[] buffer = null;
		try {
			input = getResources().openRawResource(res);
			// available() is taken as the full length, and a short read returns null rather than
			// partial bytes.
			buffer = new byte[input.available()];
			if (input.read(buffer, 0, buffer.length) != buffer.length) {
				buffer = null;
			}
		} catch (IOException e) {
			buffer = null;

		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}

		return buffer;

	}

	/**
	 * Returns true only when the first two parseable .adf numbers descend; fewer than two frames
	 * or unparseable names give false.
	 */
	boolean getOrder(File[] list) {

		ArrayList<Integer> frameNumbers = new ArrayList<Integer>();

		for (File f : list) {
			if (f.getName().contains(".adf")) {
				try {
					frameNumbers.add(Integer.valueOf(f.getName().replace(".adf", "")));
				} catch (Exception x) {

				}
			}
		}

		try {
			if (frameNumbers.get(0) > frameNumbers.get(1)) {
				return true;
			}
		} catch (Exception x) {

		}

		return false;

	}

}
