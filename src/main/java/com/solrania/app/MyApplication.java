package com.solrania.app;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.solrania.database.GreenDAOHelper;
import com.solrania.firebase.FirebaseUtil;
import com.solrania.plus.R;
import com.solrania.util.NotificationUtils;
import com.solrania.util.SecurityUtil;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;
import com.solrania.web.RestClient;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

/**
 * The manifest's application class. It runs the start-up that every screen, handler and service
 * relies on: preferences, the database, Firebase and analytics, the context of the toast and
 * notification helpers, and the cipher that keeps users' personal fields encrypted at rest.
 */
public class MyApplication extends Application {
    private static SecurityUtil securityUtil;

    /**
     * The cipher CustomUserDao encrypts and decrypts users' personal fields with.
     */
    public static SecurityUtil getSecurityUtil() {
        return securityUtil;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The key is read (or made) before the database opens, so no user row is touched without it.
        securityUtil = new SecurityUtil(this);
        SharedPref.initialize(this);
        GreenDAOHelper.initialiseDatabase(this);
        // Push messages (AppFirebaseMessagingService) need the Firebase app of the project's
        // registration, made once per process.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApplicationId(getString(R.string.google_app_id))
                    .setApiKey(getString(R.string.google_api_key))
                    .setGcmSenderId(getString(R.string.gcm_defaultSenderId))
                    .setProjectId(getString(R.string.project_id))
                    .build());
        }
        FirebaseUtil.init(this);
        // Pictures come through the app's own client, so they follow its server setting too. Picasso
        // keeps one per process, as Firebase does above (a host may start the application again).
        try {
            RestClient.getRestAPIService();
            Picasso.setSingletonInstance(
                    new Picasso.Builder(this).downloader(new OkHttp3Downloader(RestClient.client)).build());
        } catch (IllegalStateException alreadySet) {
            // Set by an earlier start of this process.
        }
        ShowToast.initialize(this);
        NotificationUtils.initialize(this);
    }
}
