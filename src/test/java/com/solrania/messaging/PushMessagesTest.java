/*
 * Feeds data messages straight to a created AppFirebaseMessagingService and reads the results from
 * the shadow notification manager and from preferences. push builds an alert whose subtype starts
 * with critical, and critical is the group the tests expect. One test forces the SDK level below
 * Nougat to reach the single-notification path and its stored unread list. The token test logs in
 * against the stub server and waits for each token to arrive there.
 */
package com.solrania.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solrania.plus.LoginActivity;
import com.solrania.plus.StubApp;
import com.solrania.util.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubserver.StubServer;

/**
 * Push messages handed to the messaging service become grouped notifications, the unread list
 * kept before Nougat goes when the notification is dismissed, and the messaging token reaches the
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    private Context context;
    private ShadowNotificationManager notifications;
    private AppFirebaseMessagingService service;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // The service is created through Robolectric so it has a context, and onMessageReceived is
        // then called on it directly.
        service = Robolectric.buildService(AppFirebaseMessagingService.class).create().get();
    }

    private static RemoteMessage push(String subtype, String title, String text) {
        // The data keys carry the alert's type, subtype, group title, title and text; the message
        // has no notification payload.
        return new RemoteMessage.Builder("12345@fcm.googleapis.com")
                .addData("type", "alert")
                .addData("subtype", subtype)
                .addData("group_title", "Critical indicators")
                .addData("title", title)
                .addData("text", text)
                .build();
    }

    @Test
    public void eachPushIsShownUnderItsGroupSummary() {
        service.onMessageReceived(push("critical#entity#stock_outs", "Stock out", "3 stores"));
        service.onMessageReceived(push("critical#entity#stock_expiry", "Expiring", "2 batches"));

        // On Nougat and later the test expects a group summary at id 91, and each push at its own
        // id from 100 upward in arrival order, three notifications in all.
        Notification summary = notifications.getNotification(91);
        assertTrue((summary.flags & Notification.FLAG_GROUP_SUMMARY) != 0);
        assertEquals("critical", summary.getGroup());
        Notification first = notifications.getNotification(100);
        Notification second = notifications.getNotification(101);
        assertEquals("Stock out", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Expiring", second.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("critical", second.getGroup());
        assertEquals(3, notifications.size());
        // Tapping a push opens the login screen, since the saved intent names LoginActivity.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(first.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void beforeNougatUnreadPushesAreListedUntilTheNotificationIsDismissed() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // The SDK level is set to M for the two pushes and restored in finally, so later tests see
        // the real level even if a push throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            service.onMessageReceived(push("critical#entity#stock_outs", "Stock out", "3 stores"));
            service.onMessageReceived(push("critical#entity#stock_expiry", "Expiring", "2 batches"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Before Nougat, one notification at id 91 is updated in place and lists both pushes as
        // inbox lines. The same two pushes are kept as a JSON list under a per-group preference
        // key.
        Notification notification = notifications.getNotification(91);
        assertEquals(1, notifications.size());
        assertEquals(2, notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        assertEquals(2, new Gson().fromJson(preferences.getString("push_notification_data_critical", null),
                List.class).size());

        // Sending the delete intent acts as the user dismissing the notification. The looper is
        // idled so its broadcast is handled before the preference is read.
        notification.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(preferences.getString("push_notification_data_critical", null));
    }

    @Test
    public void theTokenIsSentForTheUserOnceSignedInAndAgainWhenRenewed() throws Exception {
        StubServer server = StubApp.start();
        try {
            // A token that arrives before login is kept in SharedPref under firebase.
            service.onNewToken("token-1");
            assertEquals("token-1", SharedPref.getStringValue("firebase"));

            // After login the kept token reaches the server, and a renewed token is sent again, so
            // the server records two tokens in order.
            StubApp.logIn(StubApp.PASSWORD);
            StubApp.waitFor(() -> server.messagingTokens().size() == 1);
            service.onNewToken("token-2");
            StubApp.waitFor(() -> server.messagingTokens().size() == 2);

            List<JsonObject> tokens = server.messagingTokens();
            // Each record holds the token and the id of the logged-in user.
            assertEquals("token-1", tokens.get(0).get("firebase_token").getAsString());
            assertEquals(StubApp.USER, tokens.get(0).get("user_id").getAsString());
            assertEquals("token-2", tokens.get(1).get("firebase_token").getAsString());
        } finally {
            server.stop();
        }
    }
}
