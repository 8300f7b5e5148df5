package talking.crazy.mous;

public interface ZippingFinishListener {

	public void ZippingFinisCallback(boolean finished);
}
