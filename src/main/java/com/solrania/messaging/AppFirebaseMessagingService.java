/*
 * Firebase Cloud Messaging service that turns each incoming push into a MessageDataModel and hands
 * it to a NotificationHandler. It also stores and uploads refreshed registration tokens. The
 * handler is created in onCreate, so it exists before any message is delivered.
 */
package com.solrania.messaging;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solrania.messaging.notification.NotificationHandler;
import com.solrania.util.SharedPref;

public class AppFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = "MyFirebaseMsgService";
    public NotificationHandler notificationHandler;

    @Override
    public void onCreate() {
        notificationHandler = new NotificationHandler();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        remoteMessage.getFrom();

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            new StringBuilder("Message data payload: ").append(remoteMessage.getData()).toString();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            remoteMessage.getNotification().getBody();
        }

        // Only the data map is parsed; the push's notification payload plays no part in what is
        // shown.
        MessageDataModel messageDataModel = MessagingUtil
                .constructMessageDataModel(remoteMessage.getData());

        notificationHandler.onPushNotificationReceived(this, messageDataModel);
    }


    @Override
    public void onNewToken(String s) {
        // Stores the refreshed registration token under the "firebase" key and sends it.
        SharedPref.setStringValue("firebase", s);
        // Nothing is sent unless a uid and an auth token are already present, and the token stays
        // stored either way.
        MessagingUtil.sendMessagingToken();
    }
}
