/*
 * A single shared recorder that start opens on the microphone, and a worker thread reads it in 100
 * ms steps. Quiet steps while MONITORING are thrown away. The first loud step switches to
 * RECORDING and fires the starting listener, and from then on every step's samples and peak are
 * kept. When recording ends on its own, the worker releases the microphone, writes the file to the
 * path set by setOutputFile and fires the finish listener on the worker thread. stop ends the
 * worker from outside and waits for it.
 */
package talking.crazy.mous;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Listens to the microphone on its own thread. While monitoring, a step louder than the speech
 * threshold starts a recording; about a second of quiet, or the length cap, ends it: the recorder
 * stops, writes the recorded samples as a PCM WAV file and hands on their volume steps.
 */
public class VoiceRecorder implements IRecorder {
	static final int SAMPLE_RATE = 44100;
	static final int STEP_MS = 100;
	/**
	 * 44100 * 100 / 1000 = 4410 samples in each step.
	 */
	static final int STEP_SAMPLES = SAMPLE_RATE * STEP_MS / 1000;
	/**
	 * Compared with a step's peak absolute sample, out of a 16-bit range of 32767.
	 */
	static final int SPEECH_THRESHOLD = 2500;
	/**
	 * 10 quiet steps of 100 ms make the one second of quiet that ends a recording.
	 */
	static final int QUIET_STEPS = 10;
	/**
	 * Caps a recording at 100 steps, which is 10 s. It also sizes the volume array, so steps can
	 * never run past it.
	 */
	static final int MAX_STEPS = 100;

	/**
	 * Created lazily by getInstance and kept for the life of the process, so listeners and state
	 * carry over between users.
	 */
	private static VoiceRecorder instance;
	/**
	 * Volatile because the worker thread writes it while other threads poll getState.
	 */
	private volatile State state = State.STOPPED;
	private volatile boolean running;
	private Thread thread;
	private String outputFile;
	private OnRecordingStartingListener startingListener;
	private OnRecordingFinishListener finishListener;

	public static synchronized VoiceRecorder getInstance() {
		if (instance == null) instance = new VoiceRecorder();
		return instance;
	}

	public State getState() {
		return state;
	}

	@Override
	public void setOutputFile(String path) {
		outputFile = path;
	}

	public void setOnRecordingStartingListener(OnRecordingStartingListener listener) {
		startingListener = listener;
	}

	public void setOnRecordingFinishListener(OnRecordingFinishListener listener) {
		finishListener = listener;
	}

	@Override
	public void start() {
		state = State.INITIALIZING;
		// At least one step of 16-bit samples, 4410 * 2 = 8820 bytes, or the platform minimum if
		// that is larger.
		int bufferSize = Math.max(STEP_SAMPLES * 2, AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
		final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		// With no usable microphone, start leaves the state STOPPED and creates no thread, so stop
		// only resets the state.
		if (record.getState() != AudioRecord.STATE_INITIALIZED) {
			Log.e("VoiceRecorder", "no microphone");
			record.release();
			state = State.STOPPED;
			return;
		}
		record.startRecording();
		// Set before the thread starts so that listen's loop runs at least once.
		running = true;
		state = State.MONITORING;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				listen(record);
			}
		});
		thread.start();
	}

	@Override
	public void stop() {
		// listen checks this flag once per step, so stop can wait up to one read before join
		// returns. If stop runs mid-recording, pcm stays null and no file is written.
		running = false;
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				// Restores the interrupt flag. The state is still set to STOPPED even though the
				// worker may still be running.
				Thread.currentThread().interrupt();
			}
		}
		state = State.STOPPED;
	}

	/**
	 * Runs on the worker thread and owns the AudioRecord until it releases it at the end.
	 */
	private void listen(AudioRecord record) {
		short[] step = new short[STEP_SAMPLES];
		ByteArrayOutputStream samples = new ByteArrayOutputStream();
		int[] volume = new int[MAX_STEPS];
		int steps = 0;
		int quietSteps = 0;
		byte[] pcm = null;
		while (running) {
			int read = record.read(step, 0, step.length);
			// A negative read is an error code. The loop ends, and anything recorded so far is
			// dropped.
			if (read < 0) break;
			int peak = 0;
			for (int i = 0; i < read; i++) peak = Math.max(peak, Math.abs(step[i]));
			if (state == State.MONITORING) {
				// A quiet step while monitoring is skipped entirely, so the recording starts with
				// the first loud step.
				if (peak < SPEECH_THRESHOLD) continue;
				state = State.RECORDING;
				if (startingListener != null) startingListener.onEvent();
			}
			for (int i = 0; i < read; i++) {
				// Little-endian 16-bit PCM: write keeps only the low 8 bits, so the sample's low
				// byte goes first and the high byte second.
				samples.write(step[i]);
				samples.write(step[i] >> 8);
			}
			volume[steps++] = peak;
			// One loud step resets the run. For example, 5 loud steps then 10 quiet ones end the
			// recording at 15 steps.
			quietSteps = peak < SPEECH_THRESHOLD ? quietSteps + 1 : 0;
			// Reaching the limit ends the loop from inside: only these two exits fill pcm, so only
			// they produce a file.
			if (quietSteps == QUIET_STEPS || steps == MAX_STEPS) {
				running = false;
				pcm = samples.toByteArray();
			}
		}
		record.stop();
		record.release();
		// The volume array is trimmed to the steps actually recorded.
		if (pcm != null) finish(pcm, Arrays.copyOf(volume, steps));
		state = State.STOPPED;
	}

	private void finish(byte[] pcm, int[] volume) {
		// Standard 44-byte RIFF/WAVE header: RIFF size of 36 plus the data length, fmt chunk size
		// 16, PCM format 1, one channel, 44100 Hz, 88200 bytes per second, block align 2 and 16
		// bits per sample, then the data size.
		ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		header.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes()).putInt(16)
				.putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
				.putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(pcm.length);
		try {
			FileOutputStream out = new FileOutputStream(outputFile);
			out.write(header.array());
			out.write(pcm);
			out.close();
		} catch (IOException e) {
			Log.e("VoiceRecorder", "can't write " + outputFile, e);
			// The finish listener is skipped when the file cannot be written.
			return;
		}
		if (finishListener != null) {
			// Two bytes per sample. For example, 132300 bytes give 66150 samples, and 66150 * 1000
			// / 44100 = 1500 ms. The long multiplier keeps the product from overflowing int.
			finishListener.onEvent(new RecordData(volume, STEP_MS, pcm.length / 2 * 1000L / SAMPLE_RATE));
		}
	}
}
