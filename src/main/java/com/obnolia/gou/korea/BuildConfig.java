package com.obnolia.gou.korea;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
