/*
 * Clears the stored list of unread pushes for one notification group when a broadcast arrives.
 * NotificationHandler attaches such a broadcast as the delete intent of its pre-Nougat
 * notifications, so dismissing one empties that group's history.
 */
package com.solrania.messaging.notification;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.solrania.util.StringUtils;

public class NotificationCancelBroadcastReceiver extends BroadcastReceiver {

    public static final String INTENT_FILTER_ACTION = "com.solrania.monitoringapp.NOTIFICATION_CANCEL_EVENT";
    public static final String KEY_CANCELLED_NOTIFICATION_ID = "cancelled_notif_id";
    public static final String KEY_SHARED_PREF_NOTIFICATION_SUFFIX = "push_notification_data_";

    @SuppressLint("ApplySharedPref")
    public static void clearNotificationsForNotificationTypeFromStorage(Context context, Intent intent) {
        // An intent without the group id extra changes nothing.
        String notificationTypeId = intent.getStringExtra(KEY_CANCELLED_NOTIFICATION_ID);
        if(!StringUtils.isEmpty(notificationTypeId)) {
            // Writing null removes the key, and commit() finishes the write before returning.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(getSharedPrefKeyForNotificationGroup(notificationTypeId), null)
                    .commit();
        }
    }

    public static String getSharedPrefKeyForNotificationGroup(String groupId) {
        // Builds the storage key; for example, group "critical" gives
        // "push_notification_data_critical".
        return KEY_SHARED_PREF_NOTIFICATION_SUFFIX + groupId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        clearNotificationsForNotificationTypeFromStorage(context, intent);
    }
}
