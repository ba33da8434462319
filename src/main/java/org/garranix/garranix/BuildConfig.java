package org.garranix.garranix;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "android.top.GoodofwarGhost";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "gold";
    public static final int VERSION_CODE = 16;
    public static final String VERSION_NAME = "4.2.3";
}
