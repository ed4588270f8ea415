/*
 * Loads a conversation for an object whose id and type are read from the sync URL's obd and obt
 * entries, and stores it through OrderConversationService. run parses the sync URL into a map and
 * sends the request to a fixed conversations endpoint with object_id and object_type query
 * parameters. On a successful reply onResponse parses the body and saves it under the same id and
 * type, parsed again from the URL. HTTP errors go to the shared handler, and the task service is
 * stopped after either reply branch.
 */
package com.solrania.networkjob;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solrania.model.dao.Sync;
import com.solrania.model.response.ConversationResponse;
import com.solrania.service.OrderConversationService;
import com.solrania.util.AuthUtils;
import com.solrania.util.MapUtil;
import com.solrania.web.RestClient;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetConversationTask extends AbstractTask<JsonObject> implements Callback<JsonObject> {

  public Sync sync;
  public Context context;

  @Override
  public void run(Sync sync, Context context) {
    this.sync = sync;
    this.context = context;
    String url = sync.getUrl();
    Map<String, String> params = MapUtil.stringToMap(url);
    // Both values default to empty strings when their key does not appear in the URL.
    String objectId = "";
    String objectType = "";
    String authToken = AuthUtils.getAuthToken();

    if (url.contains("obd")) {
      objectId = params.get("obd");
    }

    if (url.contains("obt")) {
      objectType = params.get("obt");
    }

    // The request goes to a fixed endpoint, not to sync.getUrl(), which only supplies the two
    // query values.
    Call<JsonObject> call =
        RestClient.getRestAPIService()
            .getConversation(
                "https://mapi-web.inventory.example/conversations?"
                    + "object_id="
                    + objectId
                    + "&object_type="
                    + objectType,
                authToken);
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
      handleConversationResponse(gson, jsonObject);
    } else {
      handleErrorResponse(response, sync, context);
    }
    ClearTaskServiceManager.getInstance().stopService(context);
  }

  private void handleConversationResponse(Gson gson,
      JsonObject jsonObject) {
    ConversationResponse conversationResponse =
        gson.fromJson(jsonObject.toString(),
            ConversationResponse.class);
    // A null parse saves nothing and, unlike the asset tasks, posts no event.
    if (conversationResponse != null) {
      OrderConversationService conversationService = new OrderConversationService();
      // The id and type are parsed from the sync URL in the same way as in run, so the
      // conversation is saved under the values that were requested.
      String url = sync.getUrl();
      Map<String, String> params = MapUtil.stringToMap(url);
      String objectId = "";
      String objectType = "";
      if (url.contains("obd")) {
        objectId = params.get("obd");
      }

      if (url.contains("obt")) {
        objectType = params.get("obt");
      }
      conversationService.saveConversation(objectId, objectType, conversationResponse);
    }
  }
}
