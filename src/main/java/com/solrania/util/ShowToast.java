package com.solrania.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts without a caller's context, using the application context MyApplication hands in.
 */
public class ShowToast {
    private static Context appContext;

    private ShowToast() {
    }

    /**
     * Keeps the application context the toasts are shown with.
     */
    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    private static void show(String message, int duration) {
        if (appContext != null) {
            Toast.makeText(appContext, message, duration).show();
        }
    }

    /**
     * Shows the message briefly.
     */
    public static void setText(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    /**
     * Shows the message for the long duration.
     */
    public static void setTextLong(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    /**
     * Shows the message briefly.
     */
    public static void setTextShort(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    /**
     * Shows the message from any thread, posting it to the main thread.
     */
    public static void setTextThread(final String message) {
        new Handler(Looper.getMainLooper()).post(() -> show(message, Toast.LENGTH_SHORT));
    }
}
