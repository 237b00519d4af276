package com.alvatra.commute;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
