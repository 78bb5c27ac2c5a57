package com.melmevel.app.mocool.mocool9527;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
