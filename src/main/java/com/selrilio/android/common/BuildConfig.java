package com.selrilio.android.common;

public final class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.selrilio.android.common";
    public static final boolean DEBUG = false;
    public static final boolean IS_SHOW_LOG = false;
    public static final String BUILD_TYPE = "release";
}
