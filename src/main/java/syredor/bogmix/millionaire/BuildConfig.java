package syredor.bogmix.millionaire;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
