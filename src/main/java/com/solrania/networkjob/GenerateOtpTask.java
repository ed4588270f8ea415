/*
 * Asks the server to send or resend an OTP. run turns the sync url into a parameter map and
 * enqueues getForgotPassword with this object as callback. onResponse parses the body into the
 * generic Response model: status "0" posts a confirmation Message, and any other status posts an
 * ErrorMsg carrying the server's ms text and the method id. Non-2xx responses go to
 * handleErrorResponse, and every response ends with an attempt to stop the background service.
 */
package com.solrania.networkjob;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solrania.model.dao.Sync;
import com.solrania.model.event.ErrorMsg;
import com.solrania.model.event.Message;
import com.solrania.plus.R;
import com.solrania.util.AppUtils;
import com.solrania.util.AuthUtils;
import com.solrania.util.LogUtils;
import com.solrania.web.RestClient;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GenerateOtpTask extends AbstractTask<JsonObject> implements Callback<JsonObject> {
  public static final String TAG = GenerateOtpTask.class.getSimpleName();

  public Sync sync;
  public Context context;

  @Override
  public void onFailure(Call<JsonObject> call, Throwable throwable) {
    onApiFailure(call, throwable, sync, context, true);
  }

  @Override
  public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
    Message message;
    Gson gson = new Gson();
    JsonObject responseObject = response.body();
    if (response.isSuccessful()) {
      com.solrania.model.response.Response otpData = gson.fromJson(responseObject.toString(),
          com.solrania.model.response.Response.class);

      // st is compared as a string, so any value other than "0", including null, takes the error
      // branch.
      if ("0".equals(otpData.st)) {
        // Method 58 gets the send text with code 58; every other method gets the resend text with
        // code 61.
        if (58 == sync.getMethod()) {
          message = new Message(context.getString(R.string.request_send_otp),
              58);
        } else {
          message = new Message(context.getString(R.string.request_resend_otp),
              61);
        }
        EventBus.getDefault().post(message);
      } else {
        EventBus.getDefault().
            post(new ErrorMsg(otpData.ms, sync.getMethod()));
        LogUtils.logR('e', "handleSuccessResponse()", "ResponseType=SEND_OTP, error"
            + ":status=" + otpData.st, null, context);
      }
    } else {
      handleErrorResponse(response, sync, context);
    }
    ClearTaskServiceManager.getInstance().stopService(context);
  }

  @Override
  public void run(Sync sync, Context context) {
    String msg = "run() called with: sync = [" + sync + "], context = [" + context + "]";
    // The callbacks read these fields, so they must be set before the call is enqueued.
    this.sync = sync;
    this.context = context;
    Call<JsonObject> call =
        RestClient.getRestAPIService().getForgotPassword(AppUtils.getMapFromString(sync.getUrl()),
            AuthUtils.getAuthToken(),
            null);
    call.enqueue(this);
  }
}
