/*
 * Request body that carries a push token with its user and app name, mapped to JSON keys through
 * Gson's SerializedName.
 */
package com.solrania.model.request;

import com.google.gson.annotations.SerializedName;

public class FirebaseToken {

    @SerializedName("firebaseToken")
    public String firebaseToken;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("is_enhanced")
    public boolean isEnhanced = true;

    @SerializedName("app_name")
    public String app_name;

    public FirebaseToken(String userId, String firebaseToken, String app_name) {
        this.userId = userId;
        this.firebaseToken = firebaseToken;
        this.app_name = app_name;
    }
}
