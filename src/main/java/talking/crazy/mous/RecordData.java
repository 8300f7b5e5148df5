/*
 * VoiceRecorder builds this value object once a WAV file is written and passes it to its finish
 * listener. The volume array is stored as given, not copied.
 */
package talking.crazy.mous;

/** A finished recording: the peak amplitude of each step and the steps' and the whole length. */
public class RecordData {

	private final int[] volume;
	private final int stepInMilliseconds;
	/**
	 * Worked out from the byte count: 66150 samples at 44100 Hz give 1500 ms.
	 */
	private final long recordLengthInMilliseconds;

	public RecordData(int[] volume, int stepInMilliseconds, long recordLengthInMilliseconds) {
		this.volume = volume;
		this.stepInMilliseconds = stepInMilliseconds;
		this.recordLengthInMilliseconds = recordLengthInMilliseconds;
	}

	public int[] getVolume() {
		return volume;
	}

	public int getStepInMilliseconds() {
		return stepInMilliseconds;
	}

	public long getRecordLengthInMilliseconds() {
		return recordLengthInMilliseconds;
	}
}
