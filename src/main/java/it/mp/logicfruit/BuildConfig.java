package it.mp.logicfruit;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
