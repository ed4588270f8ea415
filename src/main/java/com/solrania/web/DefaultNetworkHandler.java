/*
 * Maps server error responses and client-side network exceptions to Android string resource ids
 * that the UI can show. handleApiError chooses a message from the HTTP status code. For 401 it
 * reads the "ms" field of the JSON error body and passes it to getLocalizedAuthFailureMessage.
 * handleNetworkException separates connection-level exceptions from all others and logs which
 * message it chose. The class keeps no state.
 */
package com.solrania.web;

import androidx.annotation.StringRes;

import com.solrania.plus.R;
import com.solrania.util.AppUtils;
import com.solrania.util.LogUtils;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class DefaultNetworkHandler implements INetworkHandler {

  /**
   * @param message Message constant comes from server, the error element "ms".
   * @return message id to show on UI.
   */
  @StringRes
  public int getLocalizedAuthFailureMessage(String message) {
    // A null message becomes empty, which falls through to the session-expired message;
    // lowercasing makes the keyword match case-insensitive.
    message = (message != null ? message.toLowerCase() : "");
    // All three words must appear, in any order, so "Invalid user name or password" yields the
    // incorrect-credentials message.
    if (message.contains("name") && message.contains("invalid") && message.contains("password")) {
      return R.string.username_password_incorrect;
    } else {
      return R.string.login_session_has_expired;
    }
  }

  @StringRes
  public int handleApiError(int statusCode, ResponseBody errorResponse) {
    // This default is returned for 401 when the body is empty, unparsable, null or lacks "ms".
    int resourceId = R.string.login_session_has_expired;
    if (500 == statusCode) {
      resourceId = R.string.did_not_receive_correct_response;
    } else if (503 == statusCode) {
      resourceId = R.string.service_is_down;
    } else if (504 == statusCode
        || 502 == statusCode
        || 408 == statusCode) {
      resourceId = R.string.net_error_msg;
    } else if (400 == statusCode
        || 404 == statusCode) {
      resourceId = R.string.bad_request;
    } else if (401 == statusCode) {
      try {
        // A missing "ms" key, invalid JSON or a null body throws, and the empty catch below keeps
        // the default.
        String message = new JSONObject(errorResponse.string()).get("ms").toString();
        if (AppUtils.isEmpty(message)) {
          return resourceId;
        }
        resourceId = getLocalizedAuthFailureMessage(message);
      } catch (Exception e) {

      }
    } else if (498 == statusCode) {
      resourceId = R.string.duplicate_request;
    } else {
      // Any unlisted status, including a 2xx passed in by mistake, gets the generic resubmit
      // message.
      resourceId = R.string.system_error_server_resubmit;
    }

    return resourceId;
  }

  @StringRes
  public int handleNetworkException(Throwable throwable) {
    int resourceId = R.string.net_error_msg;
    try {
      if (throwable instanceof SocketTimeoutException
          || throwable instanceof SocketException
          || throwable instanceof ConnectException
          || throwable instanceof UnknownHostException
          || throwable instanceof javax.net.ssl.SSLException) {
        resourceId = R.string.net_error_msg;
      } else {
        resourceId = R.string.system_error_server_resubmit;
      }
      // If throwable is null, the else branch has already chosen the resubmit message, and the
      // NullPointerException thrown here is swallowed, so that message is returned.
      LogUtils.logR('e', "handleThrowableOnFailure",
          "ResponseType=RESET_PASSWORD,throwable=" + throwable.getClass().getName()
              + ",msg=" + resourceId, String.valueOf(throwable.getCause()), null);
    } catch (Exception e) {

    }

    return resourceId;
  }
}
