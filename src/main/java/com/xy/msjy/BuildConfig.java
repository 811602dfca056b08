package com.xy.msjy;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
