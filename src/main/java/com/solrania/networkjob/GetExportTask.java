/*
 * Requests an export from the server with the sync URL's parameters and reports the outcome as an
 * ExportMsg on the default EventBus. run stores the sync and context, turns the URL string into a
 * query map and enqueues the call. A successful reply is parsed into a generic Response whose
 * status decides whether a success or a failure message is posted. The task service is stopped
 * after either reply branch.
 */
package com.solrania.networkjob;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solrania.model.dao.Sync;
import com.solrania.model.event.ExportMsg;
import com.solrania.util.AppUtils;
import com.solrania.util.AuthUtils;
import com.solrania.util.LogUtils;
import com.solrania.util.MapUtil;
import com.solrania.web.RestClient;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetExportTask extends AbstractTask<JsonObject> implements Callback<JsonObject> {

  public Sync sync;
  public Context context;

  @Override
  public void run(Sync sync, Context context) {
    this.sync = sync;
    this.context = context;
    Call<JsonObject> call =
        RestClient.getRestAPIService()
            .getExport(AppUtils.getMapFromString(sync.getUrl()), AuthUtils.getAuthToken(), null);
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
      // Both outcome messages carry the URL's ty value together with the sync's kiosk id.
      Map<String, String> params = MapUtil.stringToMap(sync.getUrl());
      com.solrania.model.response.Response responseData = gson.fromJson(jsonObject.toString(),
          com.solrania.model.response.Response.class);
      // Only the status "0" counts as done; any other status is logged with its code and posted as
      // a failed ExportMsg that carries the server's ms text.
      if ("0".equals(responseData.st)) {
        EventBus.getDefault()
            .post(new ExportMsg(params.get("ty"), sync.getKiosk_id(), true));
      } else {
        LogUtils.logR(
            'e',
            "handleSuccessResponse()",
            "ResponseType=GET_EXPORT"
                + ", error:status="
                + responseData.st,
            null,
            context);
        EventBus.getDefault()
            .post(
                new ExportMsg(
                    params.get("ty"), sync.getKiosk_id(), false, responseData.ms));
      }
    } else {
      // An HTTP error goes only to the shared handler and posts no ExportMsg.
      handleErrorResponse(response, sync, context);
    }
    ClearTaskServiceManager.getInstance().stopService(context);
  }
}
