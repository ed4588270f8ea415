package com.solrania.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the request that sets a new password with the one-time password the user received.
 */
public class RResetPassword {

    @SerializedName("username")
    public String username;

    @SerializedName("password")
    public String password;

    @SerializedName("otp")
    public String otp;

    public RResetPassword(String username, String password, String otp) {
        this.username = username;
        this.password = password;
        this.otp = otp;
    }
}
