package com.obbetia.infobrowser.hisense4k2k;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
