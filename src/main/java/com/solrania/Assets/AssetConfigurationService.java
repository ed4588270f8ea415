package com.solrania.Assets;

import android.content.Context;

import com.google.gson.Gson;
import com.solrania.util.SharedPref;

/**
 * Keeps the downloaded asset configuration in the app's preferences, as JSON.
 */
public class AssetConfigurationService {

    private static final String KEY = "asset_configuration";

    private final Context context;

    public AssetConfigurationService(Context context) {
        this.context = context;
    }

    /**
     * Replaces the stored configuration.
     */
    public void saveAssetConfiguration(AssetConfiguration configuration) {
        context.getSharedPreferences(SharedPref.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY, new Gson().toJson(configuration)).apply();
    }

    /**
     * The stored configuration, or null before one was downloaded.
     */
    public AssetConfiguration readAssetConfiguration() {
        String json = context.getSharedPreferences(SharedPref.PREF_NAME, Context.MODE_PRIVATE)
                .getString(KEY, null);
        return json == null ? null : new Gson().fromJson(json, AssetConfiguration.class);
    }
}
