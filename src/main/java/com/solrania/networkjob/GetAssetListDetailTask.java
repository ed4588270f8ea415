/*
 * Requests asset details from the sync URL and stores the parsed reply for the sync's kiosk. run
 * saves the sync and context and enqueues the call with the auth token. onResponse parses a
 * successful body into an AssetDetailResponse, saves it and posts a Message with the sync method,
 * or hands HTTP errors to the shared handler. After either reply branch it stops the task service,
 * while transport failures go to onApiFailure.
 */
package com.solrania.networkjob;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solrania.Assets.AssetDetailResponse;
import com.solrania.Assets.AssetService;
import com.solrania.model.dao.Sync;
import com.solrania.model.event.Message;
import com.solrania.plus.R;
import com.solrania.util.AuthUtils;
import com.solrania.web.RestClient;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetAssetListDetailTask extends AbstractTask<JsonObject>
    implements Callback<JsonObject> {
  public Sync sync;
  public Context context;

  @Override
  public void run(Sync sync, Context context) {
    this.sync = sync;
    this.context = context;
    Call<JsonObject> call =
        RestClient.getRestAPIService().getAssetDetail(sync.getUrl(), AuthUtils.getAuthToken());
    call.enqueue(this);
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
      handleAssetDetailResponse(gson, jsonObject);
    } else {
      handleErrorResponse(response, sync, context);
    }
    ClearTaskServiceManager.getInstance().stopService(context);
  }

  private void handleAssetDetailResponse(Gson gson, JsonObject jsonObject) {
    AssetDetailResponse assetDetailResponse =
        gson.fromJson(jsonObject.toString(), AssetDetailResponse.class);
    if (assetDetailResponse != null) {
      // Details are keyed by the sync's kiosk id, not by any value in the URL or the payload.
      AssetService.saveAssetDetails(sync.getKiosk_id(), assetDetailResponse);
      // SUCCESS is posted only after the save returns, so listeners see the stored details.
      EventBus.getDefault().post(new Message("SUCCESS", sync.getMethod()));
    } else {
      EventBus.getDefault()
          .post(new Message(context.getString(R.string.no_assets_found), sync.getMethod()));
    }
  }
}
