/*
 * Single-method callback that delivers a maximum amplitude reading as an int.
 */
package talking.crazy.mous;

public interface OnGetMaxAmplitudeListener {

	public void onEvent(int maxAmplitude);
}
