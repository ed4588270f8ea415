/*
 * Requests a password reset with parameters parsed from the sync record's URL and reports the
 * outcome over the EventBus. run stores sync and context in fields, and the asynchronous Retrofit
 * callbacks read those fields later, so run must be called before any callback. A 2xx body is
 * parsed into the app's Response model. Status "0" posts a localized confirmation Message with
 * code 6, and any other status posts the server message as an ErrorMsg and logs it. Other outcomes
 * go to the inherited handlers.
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

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetForgotPasswordTask extends AbstractTask<JsonObject> implements Callback<JsonObject> {
    public Sync sync;
    public Context context;

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        Gson gson = new Gson();
        JsonObject jsonObject = response.body();
        if (response.isSuccessful()) {
            com.solrania.model.response.Response appResponse = gson.fromJson(jsonObject.toString(),
                    com.solrania.model.response.Response.class);
            // String-first comparison, so a missing status (null) falls into the error branch
            // instead of throwing.
            if ("0".equals(appResponse.st)) {
                EventBus.getDefault().post(new Message(
                        context.getString(R.string.new_password_sent), 6));
            } else {
                EventBus.getDefault().post(new ErrorMsg(
                        appResponse.ms, 6));
                LogUtils.logR('e', "handleSuccessResponse()", "ResponseType=GET_FORGOT_PASSWORD, error:status=" + appResponse.st, null, context);
            }
        } else {
            handleErrorResponse(response, sync, context);
        }
        // Runs after both the success and the HTTP-error branch, so the service is stopped once
        // any response is handled.
        ClearTaskServiceManager.getInstance().stopService(context);
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        onApiFailure(call, t, sync, context, true);
    }

    @Override
    public void run(Sync sync, Context context) {
        this.sync = sync;
        this.context = context;
        Map<String, String> paramsMap = AppUtils.getMapFromString(sync.getUrl());
        Call<JsonObject> call = RestClient.getRestAPIService().getForgotPassword(paramsMap, AuthUtils.getAuthToken(), null);
        call.enqueue(this);
    }
}
