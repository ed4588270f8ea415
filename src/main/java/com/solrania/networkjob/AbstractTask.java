/*
 * Shared base for network tasks: a subclass starts a Retrofit call in run, and its callbacks hand
 * failures to the methods here. handleErrorResponse maps HTTP status codes to localized text,
 * clears auth and stops the background service on 401, and then posts the result over EventBus.
 * handleThrowableOnFailure does the same for transport exceptions. Both route through
 * notifyFailureError, which raises a system notification when the app is in the background and
 * posts a sticky event when it is in front. onApiFailure can also drop the sync record and ask
 * ClearTaskServiceManager to stop the service.
 */
package com.solrania.networkjob;

import android.content.Context;

import com.google.gson.stream.MalformedJsonException;
import com.solrania.model.dao.Sync;
import com.solrania.model.event.HTTPEventResponse;
import com.solrania.model.event.Message;
import com.solrania.plus.R;
import com.solrania.service.SyncService;
import com.solrania.util.AppUtils;
import com.solrania.util.AuthUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.LogUtils;
import com.solrania.util.MapUtil;
import com.solrania.util.NotificationUtils;
import com.solrania.util.SharedPref;
import com.solrania.web.ResponseHandler;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.SSLException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public abstract class AbstractTask<T> {
  public static final String TAG = AbstractTask.class.getSimpleName();

  public abstract void run(Sync sync, Context context);
  public void cancel() { }

  /**
   * Swaps in the localized wrong-credentials text only when the lowercased message contains all
   * three words "name", "invalid" and "password", e.g. "Invalid user name or password"; any other
   * message comes back unchanged, and null stays null.
   */
  private String getLocalizedAuthFailureMessage(Context context, String server_response) {
    String errorResponse = server_response != null ? server_response.toLowerCase() : "";
    boolean isUserNamePwdIncorrect =
        errorResponse.contains("name") && errorResponse.contains("invalid") && errorResponse
            .contains("password");
    if (isUserNamePwdIncorrect) {
      return context.getString(R.string.username_password_incorrect);
    }
    return server_response;
  }

  /**
   * Nothing is shown when the response is null, its message is empty, or isNotificationRequired
   * rejects its syncId. In the background only non-GET failures raise a notification; in the
   * foreground the event is sticky, so a subscriber that registers later still receives it.
   */
  private void notifyFailureError(Context context, HTTPEventResponse response) {
    String server_response;
    if (response != null) {
      server_response =
          response.msg;
    }
    if (response != null && !AppUtils.isEmpty(response.msg) && isNotificationRequired(response)) {
      if(!FragmentHandler.initialize().isAppForeground) {
        if(!response.isGet){
          NotificationUtils.createNotification(context, response.msg, 0);
        }
      } else {
        EventBus.getDefault().postSticky(response);
      }
    }
  }

  /**
   * Failures of sync ids 20, 50, 27, 102 and 103 never reach a notification or sticky event; every
   * other id does.
   */
  public boolean isNotificationRequired(HTTPEventResponse response) {
    if(response.syncId == 20 ||response.syncId == 50
        || response.syncId == 27 || response.syncId == 102
        || response.syncId == 103) {
      return false;
    }
    return true;
  }

  /**
   * Only an exact, case-sensitive "Invalid token" clears the auth token and posts the
   * session-expired text with code 401; any other text is posted as-is with code 200.
   */
  public void handleAppError(String responseType, String status, String server_response,
      Context context) {
    LogUtils.logR('e', "handleSuccessResponse", "ResponseType=" + responseType
        + ",error:status=" + status + ",error:msg=" + server_response, null, context);
      if ("Invalid token".equals(server_response)) {
        AuthUtils.resetAuthToken();
        EventBus.getDefault()
            .post(new Message(context.getString(R.string.login_session_has_expired),
                401));
      } else {
        EventBus.getDefault().post(new Message(server_response, 200));
      }
  }

  /**
   * Each status code picks its own message. 404 reuses the bad-request text, and any unlisted code
   * gets the generic resubmit text plus the HTTP reason phrase on a new line when one exists.
   */
  public void handleErrorResponse(Response<T> response, Sync sync, Context context) {
    String server_response;
    int responseCode = response.code();
    if (500 == responseCode) {
      server_response = context.getString(R.string.did_not_receive_correct_response);
    } else if (503 == responseCode) {
      server_response = context.getString(R.string.service_is_down);
    } else if (504 == responseCode
        || 502 == responseCode
        || 408 == responseCode) {
      server_response = context.getString(R.string.net_error_msg);
    } else if (400 == responseCode) {
      server_response = context.getString(R.string.bad_request);
      // For methods 72, 73, 70 and 69, a 400 also posts a Message whose text is "400" and whose
      // code is the method id, on top of the normal failure event.
      if(72 == sync.getMethod() ||
          73 == sync.getMethod() ||
          70 == sync.getMethod() ||
          69 == sync.getMethod()) {
        EventBus.getDefault().post(new Message("400", sync.getMethod()));
      }
    } else if (401 == responseCode) {
      try {
        // The error body is read as JSON and its "ms" key is used; a null body, non-JSON text or a
        // missing key all throw and land in the catch, which falls back to the session-expired
        // text.
        JSONObject jsonObject = new JSONObject(response.errorBody().string());
        String serverResponse = jsonObject.get("ms").toString();
        if (AppUtils.isEmpty(serverResponse)) {
          server_response = context.getString(R.string.login_session_has_expired);
        } else {
          server_response = getLocalizedAuthFailureMessage(context, serverResponse);
        }
      } catch (Exception exception) {
        server_response = context.getString(R.string.login_session_has_expired);
      }
      // After any 401 the background service is stopped without checking pending requests, the
      // token is cleared, two preference flags are set and a login-expired notification is
      // considered.
      ClearTaskServiceManager.getInstance().forceStop(context);
      AuthUtils.resetAuthToken();
      SharedPref.setBooleanValue("reset_app", false);
      SharedPref.setBooleanValue("update_auth", true);
      ResponseHandler.checkAndGenerateLoginExpiredNotification(context);
    } else if (498 == responseCode) {
      server_response = context.getString(R.string.duplicate_request);
    } else if (404 == responseCode){
      server_response = context.getString(R.string.bad_request);
    } else {
      server_response = context.getString(R.string.system_error_server_resubmit);
      if (null != response.message() && !response.message().isEmpty()) {
        server_response = new StringBuilder(server_response).append("\n").append(response.message()).toString();
      }
    }
    /** Send a message to event listener */
      HTTPEventResponse httpEventResponse = new HTTPEventResponse();
      httpEventResponse.isSuccess = false;
      httpEventResponse.kid = sync.getKiosk_id();
      httpEventResponse.syncId = sync.getMethod();
      httpEventResponse.msg = server_response;
      // GET is inferred from header values 1 or 4; Objects.equals gives false rather than throwing
      // if the header is null.
      httpEventResponse.isGet = Objects.equals(1, sync.getHeader()) || Objects
          .equals(4,
              sync.getHeader());
    // Gateway and timeout codes also post a sticky timed-out Message with code 10000 when in the
    // foreground, so a foreground user receives this as well as the event from notifyFailureError.
    if(504 == responseCode ||
        408 == responseCode ||
        502 == responseCode) {
      if(FragmentHandler.initialize().isAppForeground) {
        String errorMsg = context.getString(R.string.server_timed_out);
        EventBus.getDefault().postSticky(new Message(errorMsg, 10000));
      }
    }

    LogUtils.logR('e', "handleErrorResponse", "ResponseCode=" + responseCode
        + ",msg=" + server_response, null, context);
    // A 401 skips notifyFailureError and posts only a sticky Message with code 401.
    if(401 == responseCode) {
        EventBus.getDefault().postSticky(new Message(server_response, 401));
    } else {
      notifyFailureError(context, httpEventResponse);
    }
  }

  public void handleThrowableOnFailure(Throwable throwable, Sync sync, Context context) {
    HTTPEventResponse httpResponse = new HTTPEventResponse();
    try {
      httpResponse.isSuccess = false;
      httpResponse.kid = sync.getKiosk_id();
      httpResponse.syncId = sync.getMethod();
      httpResponse.isGet =
          Objects.equals(1, sync.getHeader()) || Objects
              .equals(4, sync.getHeader());
      // ConnectException is itself a SocketException, so it is caught by this first branch; every
      // exception that is not a socket, connection, DNS or TLS failure gets the generic resubmit
      // text.
      if (throwable instanceof SocketTimeoutException || throwable instanceof SocketException) {
        httpResponse.msg = context.getString(R.string.net_error_msg);
      } else if (throwable instanceof ConnectException ||
          throwable instanceof UnknownHostException || throwable instanceof SSLException) {
        httpResponse.msg = context.getString(R.string.net_error_msg);
      } else if (throwable instanceof IllegalStateException) {
        httpResponse.msg = context.getString(R.string.system_error_server_resubmit);
      } else if (throwable instanceof MalformedJsonException) {
        httpResponse.msg = context.getString(R.string.system_error_server_resubmit);
      } else if (throwable instanceof IOException) {
        httpResponse.msg = context.getString(R.string.system_error_server_resubmit);
      } else {
        httpResponse.msg = context.getString(R.string.system_error_server_resubmit);
      }
      LogUtils.logR('e', "handleThrowableOnFailure", "ResponseType=" + sync.getMethod()
          + ",throwable=" + throwable.getClass().getName() + ",msg=" + httpResponse.msg,
          String.valueOf(throwable.getCause()), context);
        notifyFailureError(context, httpResponse);
    } catch (Exception ex) {
      LogUtils.logR('e', "handleThrowableOnFailure", "ResponseType=" + ((sync != null) ? sync.getMethod() : "sync is null")
          + ",throwable=" + throwable.getClass().getName() + ",msg=" + "Exception: " + ex.getMessage(),
          String.valueOf(throwable.getCause()), context);
    }
  }

  public void onApiFailure(Call<T> call, Throwable throwable, Sync sync, Context context,
      boolean isTaskServiceRequired) {
    // A call that is already canceled reports nothing to the user; otherwise it is canceled and
    // the failure is reported.
    if (!call.isCanceled()) {
      call.cancel();
      handleThrowableOnFailure(throwable, sync, context);
    }
    // Cleanup runs whether or not the failure was reported, so the sync record is removed and a
    // stop of the service is attempted either way.
    if (isTaskServiceRequired) {
      SyncService.removeSyncData(sync.getId());
      ClearTaskServiceManager.getInstance().stopService(context);
    }
  }

  /**
   * Returns true as soon as any of the keys "ed", "sd", "tty", "mid" or "tg" has a non-empty
   * value; a null map gives false.
   */
  public boolean isFilterData(String url) {
    Map<String, String> map = MapUtil.stringToMap(url);
    if (null != map) {
      if (!AppUtils.isEmpty(map.get("ed"))) {
        return true;
      }
      if (!AppUtils.isEmpty(map.get("sd"))) {
        return true;
      }
      if (!AppUtils.isEmpty(map.get("tty"))) {
        return true;
      }
      if (!AppUtils.isEmpty(map.get("mid"))) {
        return true;
      }
      if (!AppUtils.isEmpty(map.get("tg"))) {
        return true;
      }
    }
    return false;
  }

  /**
   * True only when "o" parses to a positive integer: "o=20" gives true, while "0", "-5" or "abc"
   * give false, the last through a NumberFormatException caught below.
   */
  public boolean isOffsetPresent(String url) {
    Map<String, String> map = MapUtil.stringToMap(url);
    if (null != map) {
      try {
        String value = map.get("o");
        if (!AppUtils.isEmpty(value) && Integer.valueOf(value) > 0) {
          return true;
        }
      } catch (Exception e) {
        return false;
      }
    }
    return false;
  }
}
