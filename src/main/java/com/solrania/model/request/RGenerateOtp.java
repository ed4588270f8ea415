package com.solrania.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the request that sends a one-time password to the user's registered mobile number.
 */
public class RGenerateOtp {

    @SerializedName("username")
    public String username;

    public RGenerateOtp(String username) {
        this.username = username;
    }
}
