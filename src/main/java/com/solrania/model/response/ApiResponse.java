package com.solrania.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the newer API's answers. An error carries its code (e.g. "USR001") and message.
 */
public class ApiResponse {

    @Expose @SerializedName("code") public String code;

    @Expose @SerializedName("message") public String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
