package com.solrania.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference file, read and written through static calls. MyApplication
 * initialises it at start-up; the background handlers initialise it themselves when they run
 * first. A key never written reads as "", 0 or false.
 */
public class SharedPref {
    public static final String PREF_NAME = "solrania_pref";
    private static SharedPreferences sharedPreferences;

    private SharedPref() {
    }

    /**
     * Opens the preference file with the given (application) context.
     */
    public static void initialize(Context appCtx) {
        sharedPreferences = appCtx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The preference file, or null before initialize.
     */
    public static SharedPreferences getSharedPref() {
        return sharedPreferences;
    }

    /**
     * The stored text, or "" when the key was never written or was written as null.
     */
    public static String getStringValue(String key) {
        String value = sharedPreferences.getString(key, "");
        return value == null ? "" : value;
    }

    /**
     * Stores the text; null removes the key, so it reads as "" again.
     */
    public static void setStringValue(String key, String value) {
        if (value == null) {
            removeKey(key);
        } else {
            sharedPreferences.edit().putString(key, value).apply();
        }
    }

    /**
     * The stored flag, or false.
     */
    public static boolean getBooleanValue(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * Stores the flag.
     */
    public static void setBooleanValue(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Stores the flag, opening the preference file from the context first when needed.
     */
    public static void setBooleanValue(Context context, String key, boolean value) {
        if (sharedPreferences == null) {
            initialize(context.getApplicationContext());
        }
        setBooleanValue(key, value);
    }

    /**
     * The stored number, or 0.
     */
    public static long getLongValue(String key) {
        return sharedPreferences.getLong(key, 0L);
    }

    /**
     * Stores the number.
     */
    public static void setLongValue(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    /**
     * The stored number, or 0.
     */
    public static int getIntValue(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    /**
     * Stores the number.
     */
    public static void setIntValue(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    /**
     * Forgets the key.
     */
    public static void removeKey(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

    /**
     * Forgets every key.
     */
    public static void clear() {
        sharedPreferences.edit().clear().apply();
    }
}
