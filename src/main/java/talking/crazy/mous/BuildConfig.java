package talking.crazy.mous;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
