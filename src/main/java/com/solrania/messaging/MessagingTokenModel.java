/*
 * Request body for the token upload: Gson writes the fields under the JSON keys app_name,
 * firebase_token and user_id, and MessagingUtil.sendMessagingToken fills all three before sending.
 */
package com.solrania.messaging;

import com.google.gson.annotations.SerializedName;

public class MessagingTokenModel {

    @SerializedName("app_name")
    public String appName;

    @SerializedName("firebase_token")
    public String firebaseToken;

    @SerializedName("user_id")
    public String userId;

    /**
     * The no-argument constructor lets Gson create instances when deserializing.
     */
    public MessagingTokenModel() {
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getFirebaseToken() { return firebaseToken; }

    public void setFirebaseToken(String firebaseToken) { this.firebaseToken = firebaseToken; }

    public String getUserId() { return userId; }

    public void setUserId(String userId) { this.userId = userId; }
}
