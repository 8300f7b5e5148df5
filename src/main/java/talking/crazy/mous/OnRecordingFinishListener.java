/*
 * Single-method callback that hands a RecordData object to its listener.
 */
package talking.crazy.mous;

public interface OnRecordingFinishListener {

	public void onEvent(RecordData recordData);
}
