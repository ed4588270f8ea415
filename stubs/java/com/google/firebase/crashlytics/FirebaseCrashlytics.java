package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for Firebase Crashlytics, which no registry here serves: a crash-report service is not rebuilt,
 * so while collection is enabled, reports are written to the log only. Only the members the app calls.
 */
public final class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private boolean enabled = true;

    private FirebaseCrashlytics() {
    }

    /** The one shared instance. */
    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /** Turns collection on or off. */
    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Adds a message to the next report. */
    public void log(String message) {
        if (enabled) {
            Log.d(TAG, message);
        }
    }

    /** Reports a caught exception. */
    public void recordException(Throwable throwable) {
        if (enabled) {
            Log.e(TAG, "non-fatal", throwable);
        }
    }

    /** Sets the user id of the reports. */
    public void setUserId(String userId) {
        log("user " + userId);
    }

    /** Sets a key of the reports. */
    public void setCustomKey(String key, String value) {
        log(key + "=" + value);
    }
}
