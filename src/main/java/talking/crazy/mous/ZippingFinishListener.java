/*
 * Callback for an unpack's result, true on success, false on failure.
 */
package talking.crazy.mous;

public interface ZippingFinishListener {

	public void zippingFinishCallback(boolean finished);
}
