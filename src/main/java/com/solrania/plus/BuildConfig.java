package com.solrania.plus;

/**
 * Build settings of the app (what Android's build would generate).
 */
public final class BuildConfig {

    /** Whether crash reports are collected (CrashUtil). */
    public static final boolean enableCrashlytics = false;

    /** The app's version, the one it reports to the server (AppUtils' upgrade check). */
    public static final String VERSION_NAME = "2.4.2";

    private BuildConfig() {
    }
}
