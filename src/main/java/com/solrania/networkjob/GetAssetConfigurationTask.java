/*
 * Downloads an asset configuration from the sync URL and saves it through
 * AssetConfigurationService. run records the sync and context and enqueues the request, and
 * onResponse and onFailure then rely on those fields. A successful reply is parsed from the JSON
 * body, stored, and reported by posting a Message with the sync method on the default EventBus. An
 * HTTP error goes to the shared error handler, and the task service is stopped after either reply
 * branch.
 */
package com.solrania.networkjob;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solrania.Assets.AssetConfiguration;
import com.solrania.Assets.AssetConfigurationService;
import com.solrania.model.dao.Sync;
import com.solrania.model.event.Message;
import com.solrania.plus.R;
import com.solrania.util.AuthUtils;
import com.solrania.web.RestClient;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetAssetConfigurationTask extends AbstractTask<JsonObject>
    implements Callback<JsonObject> {
  public Sync sync;
  public Context context;

  @Override
  public void run(Sync sync, Context context) {
    this.sync = sync;
    this.context = context;
    Call<JsonObject> call = RestClient.getRestAPIService()
        .getAssetConfiguration(sync.getUrl(), AuthUtils.getAuthToken());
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
      handleAssetConfigurationResponse(gson, jsonObject);
    } else {
      handleErrorResponse(response, sync, context);
    }
    ClearTaskServiceManager.getInstance().stopService(context);
  }

  private void handleAssetConfigurationResponse(Gson gson, JsonObject jsonObject) {
    AssetConfiguration assetConfiguration =
        gson.fromJson(jsonObject.toString(), AssetConfiguration.class);
    // An empty configuration is handled like a missing one: nothing is saved and the no-assets
    // message is posted instead of SUCCESS.
    if (assetConfiguration != null && !assetConfiguration.isEmpty()) {
      // A new service is built for each reply and bound to the context that run stored.
      AssetConfigurationService assetConfigurationService = new AssetConfigurationService(context);
      assetConfigurationService.saveAssetConfiguration(assetConfiguration);
      EventBus.getDefault().post(new Message("SUCCESS", sync.getMethod()));
    } else {
      EventBus.getDefault()
          .post(new Message(context.getString(R.string.no_assets_found), sync.getMethod()));
    }
  }
}
