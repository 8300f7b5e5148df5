/*
 * Recorder contract: start, stop, and the output file path to write to.
 */
package talking.crazy.mous;

public interface IRecorder {

	public void start();

	public void stop();

	public void setOutputFile(String path);
}
