/*
 * Callback with no arguments that signals that recording is starting.
 */
package talking.crazy.mous;

public interface OnRecordingStartingListener {

	public void onEvent();
}
