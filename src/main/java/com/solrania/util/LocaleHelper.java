/*
 * Saves a chosen language code to the "CommonPrefs" preferences and to SharedPref under "locale".
 * It then applies the code as the default Locale and as the resources' configuration. loadLocale
 * reapplies the saved code.
 */
package com.solrania.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

public final class LocaleHelper {

    public static final String TAG = "LocaleHelper";

    public static void changeLang(String lang, Context context) {
        // An empty code is neither saved nor applied, so loadLocale does nothing until a language
        // has been saved.
        if ("".equals(lang)) {
            return;
        }
        Locale myLocale = new Locale(lang);
        saveLocale(lang, context);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    public static void loadLocale(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        String language = prefs.getString("Language", "");
        changeLang(language, context);
    }

    public static void saveLocale(String lang, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
        prefs.edit().putString("Language", lang).apply();
        SharedPref.setStringValue("locale", lang);
    }

}
