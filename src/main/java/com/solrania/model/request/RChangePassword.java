/*
 * Holds the three values of a password change and, through Gson's SerializedName, names them
 * user_id, old_password and new_password in the JSON request body.
 */
package com.solrania.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the request that changes the logged-in user's password.
 */
public class RChangePassword {

    @SerializedName("user_id")
    public String userId;

    @SerializedName("old_password")
    public String oldPassword;

    @SerializedName("new_password")
    public String newPassword;

    public RChangePassword(String userId, String oldPassword, String newPassword) {
        this.userId = userId;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
