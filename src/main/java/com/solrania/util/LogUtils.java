package com.solrania.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logging to logcat and, when a context is given, to the app's log file.
 */
public class LogUtils {

    private LogUtils() {
    }

    /**
     * Logs the message at the level ('e', 'w', 'i', 'd', anything else verbose). With a context
     * the line also goes to the log file, with the signed-in user and store.
     */
    public static void logR(char level, String where, String msg, String extra, Context context) {
        String text = extra == null ? String.valueOf(msg) : msg + " " + extra;
        switch (level) {
            case 'e':
                Log.e(where, text);
                break;
            case 'w':
                Log.w(where, text);
                break;
            case 'i':
                Log.i(where, text);
                break;
            case 'd':
                Log.d(where, text);
                break;
            default:
                Log.v(where, text);
                break;
        }
        if (context != null) {
            try {
                LogFile logFile = LogFile.getInstance(context);
                boolean prefs = SharedPref.getSharedPref() != null;
                logFile.log(String.valueOf(level), where, text, null,
                        prefs ? SharedPref.getStringValue("uid") : null,
                        prefs ? SharedPref.getStringValue("kid") : null);
                logFile.flush();
            } catch (Exception e) {
                Log.w("LogUtils", "log file not written: " + e.getMessage());
            }
        }
    }

    /**
     * The name of the file today's lines go to.
     */
    public static String getCurrentLogFileName() {
        return "log_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".txt";
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void deleteDirectoryOrFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectoryOrFile(child);
            }
        }
        file.delete();
    }
}
