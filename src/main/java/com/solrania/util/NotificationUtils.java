package com.solrania.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.solrania.plus.LoginActivity;
import com.solrania.plus.R;

/**
 * The app's own status-bar notifications: session expiry, sync progress and results. Tapping one
 * opens the app at its start screen.
 */
public class NotificationUtils {
    public static final String SYNC_CHANNEL_ID = "app-sync-channel";
    /**
     * The id of the login notifications; a later one replaces the earlier.
     */
    public static final int LOGIN_NOTIFICATION_ID = 0;
    /**
     * The id of the progress and result of sending transactions (the bulk transaction method).
     */
    public static final int TRANSACTION_NOTIFICATION_ID = 43;

    /**
     * Kinds of ongoing work a foreground service shows.
     */
    public enum NotificationType {
        SYNC
    }

    private NotificationUtils() {
    }

    /**
     * Creates the notification channel at start-up.
     */
    public static void initialize(Context context) {
        createChannel(context.getApplicationContext());
    }

    private static NotificationManager createChannel(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(SYNC_CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(SYNC_CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return manager;
    }

    private static NotificationCompat.Builder builder(Context context, String message) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(context, SYNC_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(contentIntent);
    }

    private static void post(Context context, int id, Notification notification) {
        createChannel(context).notify(id, notification);
    }

    /**
     * Tells the user the login session has expired.
     */
    public static void createNotification(Context context) {
        createNotification(context, context.getString(R.string.login_session_has_expired), LOGIN_NOTIFICATION_ID);
    }

    /**
     * Shows the message under the id, replacing an earlier one with the same id.
     */
    public static void createNotification(Context context, String message, int id) {
        post(context, id, builder(context, message).setAutoCancel(true).build());
    }

    /**
     * Shows that transactions are being sent, until the result replaces it.
     */
    public static void createLoadingNotification(Context context, String message) {
        post(context, TRANSACTION_NOTIFICATION_ID, builder(context, message)
                .setOngoing(true).setProgress(0, 0, true).build());
    }

    /**
     * Shows the result of a request of the user's one store, under the request's method.
     */
    public static void createNotificationForOneKiosk(Context context, String message, Integer method) {
        createNotification(context, message, method == null ? TRANSACTION_NOTIFICATION_ID : method);
    }

    /**
     * Shows the result of sending transactions of several stores.
     */
    public static void createNotificationForMultipleKiosk(Context context, String message) {
        createNotification(context, message, TRANSACTION_NOTIFICATION_ID);
    }

    /**
     * Removes the notification with the id.
     */
    public static void cancelNotification(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }

    /**
     * The ongoing notification a foreground service shows while it works.
     */
    public static Notification buildForegroundNotification(Context context, String message, NotificationType type) {
        createChannel(context);
        return builder(context, message).setOngoing(true)
                .setCategory(type == NotificationType.SYNC ? NotificationCompat.CATEGORY_PROGRESS : null)
                .build();
    }
}
