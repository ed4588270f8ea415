package com.solrania.plus;

/**
 * Build settings of the app (what Android's build would generate).
 */
public final class BuildConfig {

    /** Whether crash reports are collected (CrashUtil). */
    public static final boolean enableCrashlytics = false;

    private BuildConfig() {
    }
}
