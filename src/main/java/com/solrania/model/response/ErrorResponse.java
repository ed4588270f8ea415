/*
 * Carries a failure to the UI as an Android string resource id, with the HTTP response code and
 * the server's own error code and message optionally attached.
 */
package com.solrania.model.response;

import androidx.annotation.StringRes;

public class ErrorResponse {
    @StringRes
    public int errorResourceId;

    public int responseCode;

    public String apiErrorCode;

    public String apiErrorMessage;

    /**
     * Only the resource id is set, so responseCode stays 0 and both API fields stay null until a
     * setter fills them.
     */
    public ErrorResponse(@StringRes int errorResourceId) {
        this.errorResourceId = errorResourceId;
    }

    /**
     * Fills all four values at once, for failures where the server returned a status and an error
     * body.
     */
    public ErrorResponse(int errorResourceId, int responseCode, String apiErrorCode, String apiErrorMessage) {
        this.errorResourceId = errorResourceId;
        this.responseCode = responseCode;
        this.apiErrorCode = apiErrorCode;
        this.apiErrorMessage = apiErrorMessage;
    }

    public String getApiErrorCode() {
        return apiErrorCode;
    }

    public void setApiErrorCode(String apiErrorCode) {
        this.apiErrorCode = apiErrorCode;
    }

    public String getApiErrorMessage() {
        return apiErrorMessage;
    }

    public void setApiErrorMessage(String apiErrorMessage) {
        this.apiErrorMessage = apiErrorMessage;
    }

    public int getErrorResourceId() {
        return errorResourceId;
    }

    public void setErrorResourceId(int errorResourceId) {
        this.errorResourceId = errorResourceId;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
