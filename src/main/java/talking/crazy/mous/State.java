/*
 * Recorder phases: start sets MONITORING, then RECORDING, then STOPPED.
 */
package talking.crazy.mous;

public enum State {
	INITIALIZING, MONITORING, RECORDING, STOPPED
}
