/*
 * Wraps Firebase Crashlytics. initCrashlytics starts Firebase and turns collection on or off from
 * a build flag, and it must run before the other methods because each of them fetches the
 * Crashlytics instance.
 */
package com.solrania.util

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solrania.plus.BuildConfig

object CrashUtil {

    fun initCrashlytics(context: Context) {
        FirebaseApp.initializeApp(context)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(BuildConfig.enableCrashlytics)
    }

    /**
     * A null message is skipped, but the throwable is recorded either way.
     */
    fun logException(message: String?, throwable: Throwable) {
        message?.let {
            FirebaseCrashlytics.getInstance().log(it)
        }
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }

    fun setUserIdEmail(userId: String?, userEmail: String?) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        userId?.let {
            crashlytics.setUserId(it)
        }
        userEmail?.let {
            // The email goes under the custom key "user_email". Either value may be null without
            // affecting the other.
            crashlytics.setCustomKey("user_email", userEmail)
        }
    }

    fun setUserIdentifier(userId: String) {
        FirebaseCrashlytics.getInstance().setUserId(userId)
    }
}
