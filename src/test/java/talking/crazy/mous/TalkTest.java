/*
 * Robolectric tests of talking and idling. Five loud steps make the recorder capture speech, write
 * the WAV file and have main play it back with mouth frames, then return to monitoring. Under
 * constant quiet, the mouse instead plays an idle animation every 8.5 to 21 s.
 */
package talking.crazy.mous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class TalkTest {
	static final int STEP = VoiceRecorder.STEP_SAMPLES;

	@After
	public void stopRecorder() {
		VoiceRecorder.getInstance().stop();
	}

	@Test
	public void speechIsRecordedThenPlayedBackWithTheMouthFollowingItsVolume() throws Exception {
		// 5 * 4410 loud samples, that is five loud steps followed by silence.
		Host.microphone(5 * STEP);
		Host.writeObb();
		main activity = (main) Host.launch().get();
		// Every media file reports a 1500 ms duration, the length of the recording: 15 steps of
		// 100 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		Host.idleFor(500);
		VoiceRecorder recorder = VoiceRecorder.getInstance();
		// Waits up to about 5 s of real time for the recorder thread to finish and write the file.
		for (int i = 0; i < 1000 && recorder.getState() != State.STOPPED; i++) Thread.sleep(5);
		Host.idle();
		assertTrue(activity.hold);
		assertEquals("listenStop", activity.surfaceView.currentAnimName);
		assertTrue(ShadowLog.getLogsForTag("trying to load").stream().anyMatch(log -> log.msg.contains("/listenStart/")));

		// five loud steps and the second of quiet that ended the recording
		ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(Paths.get(activity.mFileName))).order(ByteOrder.LITTLE_ENDIAN);
		// 5 loud steps plus 10 quiet ones make 15 steps: 2 bytes * 15 * 4410 samples of data after
		// the 44-byte header, and the same count is stored at offset 40 as the data size.
		assertEquals(44 + 2 * 15 * STEP, wav.capacity());
		assertEquals(2 * 15 * STEP, wav.getInt(40));
		// The first two samples show the alternating loud values, written little-endian.
		assertEquals(32000, wav.getShort(44));
		assertEquals(-32000, wav.getShort(46));
		// The first sample after five steps is the first quiet one.
		assertEquals(0, wav.getShort(44 + 2 * 5 * STEP));

		Host.idleFor(500);
		assertEquals("talking", activity.surfaceView.currentAnimName);
		assertEquals(4, activity.surfaceView.speakFrame2);
		Host.idleFor(2000);
		assertFalse(activity.hold);
		assertTrue(ShadowLog.getLogsForTag("trying to load").stream().anyMatch(log -> log.msg.contains("/talkStop/")));
		// After playback, the recorder is listening again.
		assertEquals(State.MONITORING, recorder.getState());
	}

	@Test
	public void theMouseIdlesEvery8AndAHalfTo21SecondsWhileTheRecorderHearsOnlyQuiet() throws Exception {
		Host.microphone(0);
		Host.writeObb();
		Host.launch();
		// Nothing idles in the first 8 s. By 21 s at least one idle has played, and by 42 s at
		// least two.
		Host.idleFor(8000);
		assertEquals(State.MONITORING, VoiceRecorder.getInstance().getState());
		assertEquals(0, idles());
		Host.idleFor(13000);
		assertTrue(idles() >= 1);
		Host.idleFor(21000);
		assertTrue(idles() >= 2);
	}

	private static long idles() {
		// Counts the loads of the first frame of yawn or idle, one per idle animation started.
		return ShadowLog.getLogsForTag("trying to load").stream().filter(log -> log.msg.matches(".*/(yawn|idle)/0.adf")).count();
	}
}
