/*
 * Fetches an asset temperature log from the sync record's URL and stores it under the asset id
 * that the sync payload carries. run keeps the sync and context in fields and enqueues the call
 * with the current auth token, and the Retrofit callbacks later read those fields. A successful
 * reply is parsed, saved and announced by a Message on the default EventBus that carries the sync
 * method. An HTTP error goes to the shared error handler, and a transport failure goes to
 * onApiFailure.
 */
package com.solrania.networkjob;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solrania.Assets.AssetService;
import com.solrania.Assets.AssetTempLogResponse;
import com.solrania.model.dao.Sync;
import com.solrania.model.event.Message;
import com.solrania.plus.R;
import com.solrania.util.AuthUtils;
import com.solrania.web.RestClient;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetAssetActivityTask extends AbstractTask<JsonObject> implements Callback<JsonObject> {
  public Sync sync;
  public Context context;

  @Override
  public void run(Sync sync, Context context) {
    this.sync = sync;
    this.context = context;
    Call<JsonObject> call =
        RestClient.getRestAPIService().getAssetActivity(sync.getUrl(), AuthUtils.getAuthToken());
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
      // The asset id comes from the sync payload, not from the URL, so the payload must hold the
      // id the URL asked about.
      handleAssetTempLogResponse(gson, jsonObject, sync.getPayload());
    } else {
      handleErrorResponse(response, sync, context);
    }
    // This runs after both branches, so the task service is stopped even when the reply was an
    // HTTP error.
    ClearTaskServiceManager.getInstance().stopService(context);
  }

  private void handleAssetTempLogResponse(Gson gson, JsonObject jsonObject, String assetId) {
    AssetTempLogResponse assetTempLogResponse =
        gson.fromJson(jsonObject.toString(), AssetTempLogResponse.class);
    if (assetTempLogResponse != null) {
      AssetService.saveAssetTemperatureLog(assetId, assetTempLogResponse, false);
      EventBus.getDefault().post(new Message("SUCCESS", sync.getMethod()));
    } else {
      EventBus.getDefault()
          .post(new Message(context.getString(R.string.no_assets_found), sync.getMethod()));
    }
  }
}
