/*
 * Fetches the asset list for a kiosk, saves its items and marks the kiosk's assets as refreshed.
 * run stores the sync and context and enqueues the request. onResponse parses a successful reply
 * and either saves it and posts SUCCESS, or posts the no-assets message when there are no items.
 * Error replies go to the shared handler, and the task service is stopped after either reply
 * branch.
 */
package com.solrania.networkjob;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solrania.Assets.AssetResponse;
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

public class GetAssetListTask extends AbstractTask<JsonObject> implements Callback<JsonObject> {
  public Sync sync;
  public Context context;

  @Override
  public void run(Sync sync, Context context) {
    this.sync = sync;
    this.context = context;
    Call<JsonObject> call =
        RestClient.getRestAPIService().getAssetsList(sync.getUrl(), AuthUtils.getAuthToken());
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
      handleAssetListingResponse(gson, jsonObject);
    } else {
      handleErrorResponse(response, sync, context);
    }
    ClearTaskServiceManager.getInstance().stopService(context);
  }

  private void handleAssetListingResponse(Gson gson, JsonObject jsonObject) {
    AssetResponse assetResponse = gson.fromJson(jsonObject.toString(), AssetResponse.class);
    // A null response, a null items list or an empty one posts the no-assets message and leaves
    // the stored assets and refresh status as they were.
    if (assetResponse != null && assetResponse.items != null && !assetResponse.items.isEmpty()) {
      AssetService.saveAssets(sync.getKiosk_id(), assetResponse.items);
      // The refresh status is updated only after the items are saved, both under the sync's kiosk
      // id.
      AssetService.updateAssetRefreshStatus(sync.getKiosk_id());
      EventBus.getDefault().post(new Message("SUCCESS", sync.getMethod()));
    } else {
      EventBus.getDefault()
          .post(new Message(context.getString(R.string.no_assets_found), sync.getMethod()));
    }
  }
}
