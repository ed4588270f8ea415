/*
 * Turns each parsed push into a system notification and, before Nougat, keeps a per-group history
 * of unread pushes. onPushNotificationReceived picks a summary id from the group id and stores the
 * context and NotificationManager in fields that the show methods read. It then branches on OS
 * level: before Nougat, one notification per group id is reposted listing every stored message;
 * otherwise a group summary plus a new child is posted. A preference counter starting at 100 gives
 * each child its own id and advances after each push handled without an exception.
 */
package com.solrania.messaging.notification;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrania.messaging.MessageDataModel;
import com.solrania.plus.LoginActivity;
import com.solrania.plus.R;
import com.solrania.util.AppUtils;
import com.solrania.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationHandler {
    public static final String TAG = "NotificationHandler";
    public static final String DEFAULT_NOTIFICATIONS_CHANNEL_ID = "monitoring-app-channel";
    public static final String KEY_NOTIFICATION_COUNTER = "pref_notification_counter";
    public static final String CRITICAL_INDICATORS = "critical";
    public static final String GOOD_PERFORMANCE = "performance";

    public static final String EVENT_TYPE_GOOD_STOCK_MANAGEMENT = "inventory_performance_by_entity";
    public static final String EVENT_TYPE_GOOD_ASSET_MANAGEMENT = "asset_performance_by_entity";
    public static final String EVENT_TYPE_GOOD_SUPPLY_MANAGEMENT = "supply_performance";
    public static final String EVENT_TYPE_ON_TIME_DATA_ENTRY = "data_entry_performance_by_entity";
    public static final String EVENT_TYPE_STOCK_EXPIRY = "stock_expiry";
    public static final String EVENT_TYPE_STOCK_OUT = "stock_outs";
    public static final String EVENT_TYPE_ASSETS_HEATING = "heating";
    public static final String EVENT_TYPE_ASSETS_FREEZING = "freezing";
    public static final String EVENT_TYPE_USER_INACTIVE = "login";

    public static final String KEY_GA_EVENT_ACTION = "ga_event_action";

    /**
     * Maps group ids "performance" and "critical" to summary ids 90 and 91; the static block below
     * makes the map unmodifiable.
     */
    public static Map<String, Integer> GROUPS_IDS_MAP;
    /**
     * Context of the push being handled, replaced on every call.
     */
    public Context mContext;
    public NotificationManager notificationManager;


    static {
        Map<String, Integer> staticMap = new HashMap<>();
        staticMap.put(GOOD_PERFORMANCE, 90);
        staticMap.put(CRITICAL_INDICATORS, 91);
        GROUPS_IDS_MAP = Collections.unmodifiableMap(staticMap);
    }

    /**
     * Reads the JSON list stored for the message's group, appends the message and writes the list
     * back, returning it oldest first. If anything throws, the error is logged and the list built
     * so far is returned: when the stored JSON cannot be parsed that list is empty, and the
     * pre-Nougat path then shows nothing.
     */
    @SuppressLint("ApplySharedPref")
    private List<MessageDataModel> appendNotificationToSharedPrefAndStore(Context context, MessageDataModel messageDataModel) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        List<MessageDataModel> mutableList = new ArrayList<>();
        try {
            // A null group id yields the key "push_notification_data_null".
            String key = NotificationCancelBroadcastReceiver.getSharedPrefKeyForNotificationGroup(messageDataModel.getGroupId());
            if(!AppUtils.isEmpty(preferences.getString(key, null))) {
                List<MessageDataModel> notificationsFromSharedPref = gson
                        .fromJson(preferences.getString(key, null),
                                new TypeToken<List<MessageDataModel>>() {
                                }.getType());
                if(notificationsFromSharedPref != null) {
                    mutableList.addAll(notificationsFromSharedPref);
                }
            }
            mutableList.add(messageDataModel);
            preferences.edit().putString(key, gson.toJson(mutableList)).commit();
        } catch (Exception e) {
            LogUtils.logR('e', "Exception while fetching stored Notifications from SharedPref", e.getMessage(), Arrays.toString(e.getStackTrace()), context);
        }
        return mutableList;
    }

    /**
     * Builds the per-group notification: the group title as its title, the newest message as the
     * one-line body, and the given style for the expanded view. setOnlyAlertOnce keeps a repost
     * under the same id from sounding again while it is still shown.
     */
    @NonNull
    private NotificationCompat.Builder buildNotificationPreNougat(Context context, MessageDataModel messageDataModel,
                                                                  PendingIntent contentIntent, NotificationCompat.Style style) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, DEFAULT_NOTIFICATIONS_CHANNEL_ID)
                .setContentTitle(messageDataModel.getGroupTitle())
                .setContentText(getDisplayNotificationBody(messageDataModel.getTitle(), messageDataModel.getText()))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setOnlyAlertOnce(true)
                .setVisibility(Notification.VISIBILITY_PRIVATE)
                .setPriority(Notification.PRIORITY_HIGH)
                .setGroup(messageDataModel.getGroupId())
                .setStyle(style)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(contentIntent);

        // Lollipop and later use the small icon drawable; older releases fall back to the launcher
        // icon.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.drawable.ic_notification_small);
        } else {
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }
        return notificationBuilder;
    }

    private Spanned getDisplayNotificationBody(String title, String text) {
        // Bolds the title before the text, so "A" and "b" give "<b>A </b>b"; a null part becomes
        // the word null, and any HTML in either part is rendered.
        return Html.fromHtml("<b>" + title + " </b>" + text);
    }

    /**
     * Chooses the expanded layout from the stored list. A null or empty list gives no style, and
     * the caller then posts nothing. Exactly one message gives a BigTextStyle with the group
     * title. Two or more give an InboxStyle with one line per message, oldest first.
     */
    @Nullable
    private NotificationCompat.Style getNotificationStylePreNougat(MessageDataModel messageDataModel, List<MessageDataModel> allUnreadNotifications) {
        NotificationCompat.Style style = null;
        if(allUnreadNotifications == null || allUnreadNotifications.isEmpty()) {
            return style;
        } else if(allUnreadNotifications.size() == 1) {
            style = new NotificationCompat.BigTextStyle();
            MessageDataModel latestNotification = allUnreadNotifications.get(0);
            ((NotificationCompat.BigTextStyle) style)
                    .setBigContentTitle(messageDataModel.getGroupTitle())
                    .bigText(getDisplayNotificationBody(latestNotification.getTitle(), latestNotification.getText()));
        } else {
            style = new NotificationCompat.InboxStyle();
            for (MessageDataModel item : allUnreadNotifications) {
                ((NotificationCompat.InboxStyle) style).addLine(getDisplayNotificationBody(item.getTitle(), item.getText()));
            }
        }
        return style;
    }

    /**
     * Tags an intent with the group id extra and the cancel action, which
     * NotificationCancelBroadcastReceiver reads to clear that group's stored list.
     */
    private void markIntentAsNotificationDeleteIntent(Intent intent, String groupId) {
        intent.putExtra(NotificationCancelBroadcastReceiver.KEY_CANCELLED_NOTIFICATION_ID, groupId);
        intent.setAction(NotificationCancelBroadcastReceiver.INTENT_FILTER_ACTION);
    }

    /**
     * Posts the group summary under the given id; sharing the children's group key with
     * setGroupSummary lets the system bundle them beneath it. On Oreo and later the
     * high-importance channel is created first, since a notification on a missing channel is not
     * shown.
     */
    private void showGroupNotification(int id, MessageDataModel model, PendingIntent contentIntent, String channelId, Uri defaultSound,
                                       Bitmap largeIcon, int keylineColor) {
        NotificationCompat.Builder summaryNotificationBuilder = new
                NotificationCompat.Builder(mContext, channelId)
                .setContentTitle(model.getGroupTitle())
                .setContentText(model.getGroupTitle())
                .setSmallIcon(R.drawable.ic_notification_small)
                .setLargeIcon(largeIcon)
                .setGroup(model.getGroupId())
                .setAutoCancel(true)
                .setColor(keylineColor)
                .setStyle(new NotificationCompat.InboxStyle().setSummaryText(model.getGroupTitle()))
                .setVisibility(Notification.VISIBILITY_PRIVATE)
                .setGroupSummary(true)
                .setSound(defaultSound)
                .setContentIntent(contentIntent);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    mContext.getString(R.string.app_name)
                            + " " + mContext.getString(R.string.notification_channel),
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(id, summaryNotificationBuilder.build());
    }

    /**
     * Nougat-and-later path that posts the summary under groupId and then a child under
     * notificationId, both opening LoginActivity through one PendingIntent. The summary goes first
     * so that the channel exists before the child is sent.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private void showNotification(int groupId, int notificationId, MessageDataModel model) {
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("com.solrania.monitoringapp.NOTIFICATION_CANCEL_EVENT");

        // The current time, cast to int, serves as the request code, so each push gets a
        // PendingIntent distinct from earlier ones rather than matching one.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, (int)
                System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap largeIcon = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
        int keylineColor = mContext.getResources().getColor(R.color.notification_small_icon_color);

        showGroupNotification(groupId, model, pendingIntent, DEFAULT_NOTIFICATIONS_CHANNEL_ID, defaultSound,
                largeIcon, keylineColor);

        // Display child notification.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext, DEFAULT_NOTIFICATIONS_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setLargeIcon(largeIcon)
                .setContentTitle(model.getTitle())
                .setContentText(model.getText())
                .setColor(keylineColor)
                .setGroup(model.getGroupId())
                .setAutoCancel(true)
                .setVisibility(Notification.VISIBILITY_PRIVATE)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .setBigContentTitle(model.getTitle())
                        .bigText(model.getText())
                        .setSummaryText(model.getGroupTitle()))
                .setSound(defaultSound)
                .setContentIntent(pendingIntent);

        // Because the counter starts at 100 and is incremented per push, each child takes its own
        // slot instead of replacing an earlier child or a summary at 90 or 91.
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Pre-Nougat path that stores the message first, so the style includes it, then reposts one
     * notification per group id. The delete intent clears the stored list on dismissal, so the
     * next push starts a fresh list.
     */
    private void showNotificationPreNougat(int notificationId, MessageDataModel messageDataModel) {
        Intent intent = new Intent(mContext, LoginActivity.class);
        markIntentAsNotificationDeleteIntent(intent, messageDataModel.getGroupId());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, notificationId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        List<MessageDataModel> allUnreadNotifications = appendNotificationToSharedPrefAndStore(mContext, messageDataModel);

        NotificationCompat.Style style = getNotificationStylePreNougat(messageDataModel,
                allUnreadNotifications);
        if(style == null) {
            return;
        }
        NotificationCompat.Builder notificationBuilder = buildNotificationPreNougat(mContext,
                messageDataModel, contentIntent, style);

        Intent notificationDismissedIntent = new Intent(mContext, NotificationCancelBroadcastReceiver.class);
        markIntentAsNotificationDeleteIntent(notificationDismissedIntent, messageDataModel.getGroupId());
        // Targets the receiver class explicitly; sharing a request code with the activity
        // PendingIntent causes no clash, because broadcast and activity PendingIntents never
        // match.
        PendingIntent notificationDeleteIntent = PendingIntent.getBroadcast(mContext.getApplicationContext(), notificationId, notificationDismissedIntent, PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setDeleteIntent(notificationDeleteIntent);
        mNotificationManager.notify(notificationId, notificationBuilder.build());


    }

    /**
     * Any exception, from reading stored data to posting, is logged and the push is dropped with
     * the counter unchanged.
     */
    public void onPushNotificationReceived(Context context, MessageDataModel receivedNotificationModels) {
        try {
            Integer groupId = GROUPS_IDS_MAP.get(receivedNotificationModels.getGroupId());
            // Unknown or missing group ids fall back to 90, the id used for "performance", so they
            // share that slot.
            if (groupId == null) {
                groupId = 90;
            }
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The counter defaults to 100, so on Nougat and later the first push uses child id 100
            // and stores 101.
            int notificationCounter = preferences.getInt(KEY_NOTIFICATION_COUNTER, 100);

            notificationManager = (NotificationManager) context.
                    getSystemService(Context.NOTIFICATION_SERVICE);

            mContext = context;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // Before Nougat the summary id doubles as the notification id, giving each group
                // one notification that is reposted.
                showNotificationPreNougat(groupId, receivedNotificationModels);
            } else {
                showNotification(groupId, notificationCounter, receivedNotificationModels);
            }
            // apply() persists asynchronously; the counter also advances on the pre-Nougat path,
            // where it is not used.
            preferences.edit().putInt(KEY_NOTIFICATION_COUNTER, ++notificationCounter).apply();

        } catch (Exception e) {
            LogUtils.logR('e', "Exception in onPushNotificationReceived", e.getMessage(), Arrays.toString(e.getStackTrace()), context);
        }
    }
}
