package com.zyq.msrsj;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
