/*
 * Fetches the items of one return for a queued sync job, stores them along with the return's
 * tracking details, and reports the result on the EventBus. run keeps the Sync and Context in
 * fields and enqueues this object as the Retrofit callback, so onResponse and onFailure later read
 * that same state. A successful HTTP reply is parsed in handleReturnResponse, which picks one of
 * three outcomes from the item list and the st flag. An unsuccessful reply goes to
 * handleErrorResponse and the sync record is removed. Each reply path in onResponse stops the
 * clear-task service.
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
import com.solrania.returns.model.Return;
import com.solrania.returns.model.response.GetReturnItemResponse;
import com.solrania.service.SyncService;
import com.solrania.util.AppUtils;
import com.solrania.util.AuthUtils;
import com.solrania.web.RestClient;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetReturnItemsTask extends AbstractTask<JsonObject> implements Callback<JsonObject> {
    public static final String TAG = "GetReturnItemsTask";

    public Sync sync;
    public Context context;

    /**
     * Parses the body into GetReturnItemResponse and picks one branch: a non-empty items list is
     * saved, otherwise st equal to "1" posts a message carrying an error id, and any other reply
     * posts only the server's ms text. Example: items empty and st "0" takes the last branch.
     */
    private void handleReturnResponse(Gson gson, JsonObject jsonObject) {
        GetReturnItemResponse getReturnItemResponse = gson.fromJson(jsonObject.toString(), GetReturnItemResponse.class);
        if (!CollectionUtils.isEmpty(getReturnItemResponse.items)) {
            ClearTaskServiceManager.getInstance().stopService(context);
            // Tracking details are written to the stored Return before any item is inserted.
            saveTrackingDetails(getReturnItemResponse);
            for (GetReturnItemResponse.ReturnItem item : getReturnItemResponse.items) {
                // Each item and each of its batches is stamped with the response's return_id
                // before the bulk insert, so the stored rows carry the parent id.
                item.return_id = getReturnItemResponse.return_id;
                if (!CollectionUtils.isEmpty(item.batches)) {
                    for (GetReturnItemResponse.ReturnItemBatch batch : item.batches) {
                        batch.return_id = getReturnItemResponse.return_id;
                    }
                }
            }
            ReturnsRepository.createReturnItems(getReturnItemResponse.items);
            // A message is posted here only when the sync method equals 404; for any other method
            // the items are saved without an event.
            if (sync.getMethod() == 404) {
                Message message = new Message(getReturnItemResponse.ms, sync.getMethod());
                EventBus.getDefault().post(message);
            }
        } else if ("1".equals(getReturnItemResponse.st)) {
            ClearTaskServiceManager.getInstance().stopService(context);
            Message message = new Message(getReturnItemResponse.ms, sync.getMethod());
            message.setErrorId("No returns for the selected order");
            EventBus.getDefault().post(message);
        } else {
            ClearTaskServiceManager.getInstance().stopService(context);
            EventBus.getDefault().post(new Message(getReturnItemResponse.ms, sync.getMethod()));
        }
    }

    private void saveTrackingDetails(GetReturnItemResponse res) {
        {
            // With no tracking block in the reply, the stored Return is neither read nor updated.
            if (res.tracking_details == null) return;

            Return return_ = ReturnsRepository.getReturn(res.return_id);
            // Only non-empty values overwrite stored fields, so a blank value in the reply keeps
            // what was saved before.
            if (!AppUtils.isEmpty(res.tracking_details.transporter)) {
                return_.setTransporter(res.tracking_details.transporter);
            }
            if (!AppUtils.isEmpty(res.tracking_details.tracking_id)) {
                return_.setTrackingId(res.tracking_details.tracking_id);
            }
            if (!AppUtils.isEmpty(res.tracking_details.estimated_arrival_date)) {
                return_.setExpected_date_of_arrival(res.tracking_details.estimated_arrival_date);
            }
            if (!AppUtils.isEmpty(res.tracking_details.estimated_arrival_date_label)) {
                return_.setExpected_date_of_arrival_label(res.tracking_details.estimated_arrival_date_label);
            }
            ReturnsRepository.updateReturn(return_);
        }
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
        // Both fields must be set before enqueue, because the callbacks read them.
        this.sync = sync;
        this.context = context;
        RestClient.getRestAPIService().getReturnItems(sync.getUrl(), AuthUtils.getAuthToken(), null)
                .enqueue(this);
    }
}
