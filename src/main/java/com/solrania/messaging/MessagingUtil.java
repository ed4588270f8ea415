/*
 * Converts a push's string data map into a MessageDataModel and uploads the stored messaging token
 * for the signed-in user. constructMessageDataModel reads the keys named by the
 * KEY_NOTIFICATION_DATA_* constants. sendMessagingToken reads the "firebase" and "uid" preference
 * values plus the auth token, sends them asynchronously through RestClient and only logs a failed
 * or non-2xx result.
 */
package com.solrania.messaging;

import com.google.gson.JsonObject;
import com.solrania.util.AppUtils;
import com.solrania.util.AuthUtils;
import com.solrania.util.LogUtils;
import com.solrania.util.SharedPref;
import com.solrania.web.RestClient;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessagingUtil {
    public static final String KEY_NOTIFICATION_DATA_TYPE = "type";
    public static final String KEY_NOTIFICATION_DATA_SUBTYPE = "subtype";
    public static final String KEY_NOTIFICATION_DATA_TITLE = "title";
    public static final String KEY_NOTIFICATION_DATA_TEXT = "text";
    public static final String KEY_NOTIFICATION_DATA_GROUP_TITLE = "group_title";
    public static final String KEY_NOTIFICATION_DATA_ACTION = "action";
    /**
     * Where the server keeps each user's messaging token, to address pushes to the user.
     */
    public static final String MESSAGING_TOKEN_URL = "https://api.example/messaging-token";


    /**
     * Absent keys leave the matching field null; the map itself must not be null.
     */
    public static MessageDataModel constructMessageDataModel(Map<String, String> notificationData) {
        MessageDataModel messageDataModel = new MessageDataModel();
        messageDataModel.setType(notificationData.get(KEY_NOTIFICATION_DATA_TYPE));
        // The subtype holds '#'-separated parts: the first becomes the group id, the third (if
        // present) the title id, and the second is ignored. For example, "critical # a # 7" gives
        // group "critical" and title "7", while "critical#a" sets only the group.
        String titleSubtype = notificationData.get(KEY_NOTIFICATION_DATA_SUBTYPE);
        if(!AppUtils.isEmpty(titleSubtype)) {
            String[] subtypeArray = titleSubtype.split("#");
            messageDataModel.setGroupId(subtypeArray[0].trim());
            if(subtypeArray.length > 2) {
                messageDataModel.setTitleId(subtypeArray[2].trim());
            }
        }
        messageDataModel.setGroupTitle(notificationData.get(KEY_NOTIFICATION_DATA_GROUP_TITLE));
        messageDataModel.setTitle(notificationData.get(KEY_NOTIFICATION_DATA_TITLE));
        messageDataModel.setText(notificationData.get(KEY_NOTIFICATION_DATA_TEXT));
        messageDataModel.setAction(notificationData.get(KEY_NOTIFICATION_DATA_ACTION));
        return messageDataModel;
    }

    /**
     * Sends the messaging token stored under "firebase" to the server for the signed-in user. It
     * waits for both: without a token or a login nothing is sent.
     */
    public static void sendMessagingToken() {
        String token = SharedPref.getStringValue("firebase");
        String uid = SharedPref.getStringValue("uid");
        String authToken = AuthUtils.getAuthToken();
        // The auth token is checked as well, and returning here means no request is made and no
        // retry is scheduled.
        if (AppUtils.isEmpty(token) || AppUtils.isEmpty(uid) || AppUtils.isEmpty(authToken)) {
            return;
        }
        MessagingTokenModel messagingTokenModel = new MessagingTokenModel();
        messagingTokenModel.setAppName("iota");
        messagingTokenModel.setFirebaseToken(token);
        messagingTokenModel.setUserId(uid);
        // enqueue runs the call off the calling thread and returns at once; the callbacks below
        // only log, so a failed upload is not retried here.
        RestClient.getRestAPIService().sendMessagingToken(MESSAGING_TOKEN_URL, authToken, messagingTokenModel)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (!response.isSuccessful()) {
                            LogUtils.logR('e', "sendMessagingToken", "HTTP " + response.code(), null, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        LogUtils.logR('e', "sendMessagingToken", t.getMessage(), null, null);
                    }
                });
    }
}
