/*
 * Keeps one shared Configuration, read as JSON from the app-private file "config.txt" when the
 * manager is constructed. getInstance returns the shared instance and rebuilds it whenever none
 * exists or its configuration is null. That rebuild happens after resetConfiguration, or while the
 * file is missing or unreadable, and rereads the file. saveConfig copies a few fields into
 * SharedPref, rewrites the JSON file and then replaces the in-memory copy.
 */
package com.solrania.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.Gson;
import com.solrania.model.response.Configuration;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public final class ConfigurationMgr {

    public static final String TAG = "ConfigurationMgr";

    /**
     * Shared instance, set by getInstance; it keeps the Context it was built with.
     */
    @SuppressLint("StaticFieldLeak")
    public static ConfigurationMgr configurationMgr;
    public Configuration configuration;
    public Context context;

    public ConfigurationMgr(Context context) {
        this.context = context;
        configuration = readConfiguration();
    }

    /**
     * @param context - Activity context
     * @return singleton instance
     */
    public static ConfigurationMgr getInstance(Context context) {
        // E.g. after resetConfiguration the configuration is null, so a new instance rereads the
        // file; while the file is absent, every call builds a fresh instance.
        if (configurationMgr == null || configurationMgr.configuration == null) {
            // set the static instance to null to garbage clear instance before assigning new one.
            configurationMgr = null;
            configurationMgr = new ConfigurationMgr(context);// create instance
        }

        return configurationMgr;
    }

    /**
     * Read @{@link Configuration}
     *
     * @return configuration object
     */
    private Configuration readConfiguration() {
        try {
            // A missing file throws FileNotFoundException, caught below, leaving the configuration
            // null.
            InputStream inputStream = context.openFileInput("config.txt");
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString;
                StringBuilder stringBuilder = new StringBuilder();
                while ((receiveString = bufferedReader.readLine()) != null) {
                    // Lines are joined without separators, which JSON parsing doesn't need.
                    stringBuilder.append(receiveString);
                }
                inputStream.close();
                // An empty file makes Gson return null, which also triggers a rebuild on the next
                // getInstance.
                return new Gson().fromJson(stringBuilder.toString(), Configuration.class);
            }
        } catch (FileNotFoundException e) {
            e.toString();
        } catch (IOException e) {
            e.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param config - configuration to store
     */
    private void saveConfiguration(Configuration config) {
        SharedPref.setStringValue("sphn", config.sphn);
        SharedPref.setStringValue("scnm", config.scnm);
        SharedPref.setStringValue("seml", config.seml);
        // "api" is true only when ords is present and its api flag is set.
        SharedPref.setBooleanValue("api", config.ords != null && config.ords.api);

        try {
            // MODE_PRIVATE replaces any earlier file contents rather than appending.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("config.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write(new Gson().toJson(config));
            outputStreamWriter.close();
        } catch (IOException e) {
            e.toString();
        }
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public void resetConfiguration() {
        // Forces the next getInstance call to build a new manager and reread the file.
        configuration = null;
    }

    public void saveConfig(Configuration config) {
        // A null config is ignored, so the stored file and current configuration stay as they are.
        if (config == null) {
            return;
        }

        // Save configuration to localStorage
        saveConfiguration(config);
        // Updated only after the preferences and file are written, so readers see the new
        // configuration only once it is saved.
        configuration = config;
    }
}
