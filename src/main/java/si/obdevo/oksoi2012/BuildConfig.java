package si.obdevo.oksoi2012;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
