/*
 * Fetches one order approval by id and stores it locally when the server returns an approval id.
 * run builds an absolute URL from a fixed host, the "order-approvals/" segment and sync.getUrl(),
 * then enqueues the call with this object as callback. A successful body goes to the handler
 * below, an error status goes to handleErrorResponse, and both end with an attempt to stop the
 * background service.
 */
package com.solrania.networkjob;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solrania.model.dao.Sync;
import com.solrania.model.event.Message;
import com.solrania.model.response.OrderApprovalResponse;
import com.solrania.service.ApprovalService;
import com.solrania.util.AuthUtils;
import com.solrania.web.RestClient;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetApprovalRequestTask extends AbstractTask<JsonObject>
    implements Callback<JsonObject> {

  public Sync sync;
  public Context context;

  public GetApprovalRequestTask() {

  }

  private void handleOrderApprovalRequestResponse(Gson gson, JsonObject response) {
    OrderApprovalResponse approvalResponse =
        gson.fromJson(response.toString(), OrderApprovalResponse.class);

    // The record is saved only when approval_id is present, but the Message is posted in both
    // cases, so its order id may be null.
    if (approvalResponse.approval_id != null) {
      ApprovalService approvalService = new ApprovalService();
      approvalService.saveOrderApprovalRequest(approvalResponse);
    }

    // The event's code is the sync method id taken from the field set in run.
    EventBus.getDefault().post(new Message(approvalResponse.order_id, sync.getMethod()));
  }

  @Override
  public void onFailure(Call<JsonObject> call, Throwable throwable) {
    onApiFailure(call, throwable, sync, context, true);
  }

  @Override
  public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
    Gson gson = new Gson();

    JsonObject responseObject = response.body();
    if (response.isSuccessful()) {
      handleOrderApprovalRequestResponse(gson, responseObject);
    } else {
      handleErrorResponse(response, sync, context);
    }
    ClearTaskServiceManager.getInstance().stopService(context);
  }

  @Override
  public void run(Sync sync, Context context) {
    this.sync = sync;
    this.context = context;
    /** Form URL for the approval request */
    String host = "https://mapi-web.example/";
    String apiName = "order-approvals/";
    // The id is appended unchanged, so an id of "17" gives a URL ending in "order-approvals/17".
    String approvalId = sync.getUrl();
    Call<JsonObject> call = RestClient.getRestAPIService()
        .getApprovalRequest(host+apiName+approvalId, AuthUtils.getAuthToken());
    call.enqueue(this);
  }
}
