/*
 * Downloads the list of returns for a sync job, stores them, and posts the outcome on the
 * EventBus. run keeps the Sync and Context in fields and enqueues itself as the callback. A
 * successful reply goes to handleReturnResponse; an HTTP error is passed to handleErrorResponse,
 * then the clear-task service is stopped and the sync record removed.
 */
package com.solrania.returns.domain.services.jobs;

import android.content.Context;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solrania.model.dao.Sync;
import com.solrania.model.event.Message;
import com.solrania.networkjob.AbstractTask;
import com.solrania.networkjob.ClearTaskServiceManager;
import com.solrania.returns.data.ReturnsRepository;
import com.solrania.returns.model.response.GetReturnResponse;
import com.solrania.service.SyncService;
import com.solrania.util.AuthUtils;
import com.solrania.web.RestClient;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetReturnsTask extends AbstractTask<JsonObject> implements Callback<JsonObject> {
    public static final String TAG = "GetReturnsTask";

    public Sync sync;
    public Context context;

    private void handleReturnResponse(Gson gson, JsonObject jsonObject) {
        GetReturnResponse getReturnResponse = gson.fromJson(jsonObject.toString(), GetReturnResponse.class);

        // A non-empty returns list is saved and answered with a "SUCCESS" message whose return id
        // comes from the Sync, not from the reply; an empty or missing list posts the server's ms
        // text instead.
        if (!CollectionUtils.isEmpty(getReturnResponse.returns)) {
            ReturnsRepository.createReturns(getReturnResponse.returns);
            Message message = new Message("SUCCESS", sync.getMethod());
            message.setReturnId(sync.getReturn_id());
            EventBus.getDefault().post(message);
        } else {
            EventBus.getDefault().post(new Message(getReturnResponse.ms, sync.getMethod()));
        }
        // Runs after whichever message was posted, so both branches stop the service.
        ClearTaskServiceManager.getInstance().stopService(context);
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        onApiFailure(call, t, sync, context, true);
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        Gson gson = new Gson();
        JsonObject jsonObject = response.body();
        if (response.isSuccessful()) {
            handleReturnResponse(gson, jsonObject);
        } else {
            handleErrorResponse(response, sync, context);
            ClearTaskServiceManager.getInstance().stopService(context);
            SyncService.removeSyncData(sync.getId());
        }
    }

    @Override
    public void run(Sync sync, Context context) {
        // Stored before the request is queued because onResponse and onFailure read them.
        this.sync = sync;
        this.context = context;
        RestClient.getRestAPIService().getReturns(sync.getUrl(), AuthUtils.getAuthToken())
                .enqueue(this);
    }
}
