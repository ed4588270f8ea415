/*
 * Downloads the receiving (customer) stores for a kiosk page by page and links them locally as
 * type "c". run builds an If-Modified-Since value from the last saved download time and records
 * the first page's start time in lastDownloadTimes. A full page of 50 advances the offset and
 * calls run again on the same Sync. When paging ends, the start time is saved, or the download
 * restarts from offset 0 if the local store count disagrees with the server. A chained sync is
 * then turned into a vendor or inventory request.
 */
package com.solrania.networkjob;

import android.content.Context;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solrania.model.dao.Sync;
import com.solrania.model.event.DownloadProgressEvent;
import com.solrania.model.response.Configuration;
import com.solrania.model.response.LoginResponse;
import com.solrania.service.InventoryService;
import com.solrania.service.SyncService;
import com.solrania.syncadapter.SyncUtils;
import com.solrania.util.AppUtils;
import com.solrania.util.AuthUtils;
import com.solrania.util.IncrementalLoadingUtil;
import com.solrania.util.MapUtil;
import com.solrania.util.SharedPref;
import com.solrania.web.RestClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetCustomerStoresTask extends RelatedStoresTask implements Callback<JsonObject> {

  public static final String TAG = "GetCustomerStoresTask";
  /**
   * The configuration decides what follows a chained call: a non-null vndm leads to a vendor
   * request, and anything else to an inventory request.
   */
  public final Configuration configuration;
  public Sync sync;
  public Context context;
  /**
   * Each entry pairs the If-Modified-Since text (null for a full load) with the start time of the
   * first page in ms.
   */
  public Map<String, Pair<String, Long>> lastDownloadTimes = new HashMap<>();
  public Map<String, String> data = new HashMap<>();
  /**
   * The page offset grows by 50 for each full page and goes back to 0 on a full reload.
   */
  public int offset = 0;
  public String kid = "";

  public GetCustomerStoresTask(Configuration configuration) {
    this.configuration = configuration;
  }

  /**
   * This reuses the same Sync for method 2, so uid u1 and kid 42 give the id "u1#42#2" and the URL
   * "kid=42&uid=u1". The Sync is saved before the refresh for method 2 is triggered.
   */
  private void createVendorRequest(Sync sync, Context context) {
    sync.setId(SharedPref.getStringValue("uid")
        + "#" + sync.getKiosk_id()
        + "#2");
    sync.setUrl("kid=" + sync.getKiosk_id() + "&"
        + "uid=" + SharedPref.getStringValue("uid"));
    sync.setMethod(2);
    new SyncService().saveSyncData(sync);
    SyncUtils.TriggerRefresh(4, 2, "");
  }

  private void handleCallChaining(boolean isCallChain, Sync sync, Context context) {
    // Only chained syncs continue, and other syncs stop after this task.
    if(isCallChain) {
      if (configuration != null && configuration.vndm != null) {
        createVendorRequest(sync, context);
      } else {
        createInventoryRequest(sync, context);
      }
    }
  }

  @Override
  public void run(Sync sync, Context context) {
    this.sync = sync;
    this.context = context;
    Map<String, String> map = AppUtils.getMapFromString(sync.getUrl());
    String ifModifiedSince = null;
    String mapKey = IncrementalLoadingUtil
        .getKeyForLastDownloadTime(SharedPref.getStringValue("uid"), map.get("kid"),
            sync.getMethod());
    Long lastDownloadTime = SharedPref.getLongValue(mapKey);
    // A stored time of 0 or less leaves ifModifiedSince null, so the full list is requested.
    if (lastDownloadTime > 0) {
      ifModifiedSince = IncrementalLoadingUtil.getTimeFromMillis(lastDownloadTime);
    }
    // The first page's start time is kept; it is saved only once all pages succeed.
    if (!lastDownloadTimes.containsKey(mapKey)) {
      lastDownloadTimes.put(mapKey, Pair
          .create(ifModifiedSince, System.currentTimeMillis()));
    }

    Call<JsonObject> call = RestClient.getRestAPIService().getReceivingStores(map,
        AuthUtils.getAuthToken(), ifModifiedSince);
    call.enqueue(this);
  }

  @Override
  public boolean isChainCall(Sync sync) {
    // A status of 47 or 0 marks a chained sync, and a null status is neither.
    return Objects.equals(sync.getStatus(), Integer.valueOf(47)) ||
        Objects.equals(sync.getStatus(), Integer.valueOf(0));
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
      handleSuccessCall(gson, jsonObject, sync, context);
    } else {
      // An HTTP error stops the service without any chaining.
      handleErrorResponse(response, sync, context);
      ClearTaskServiceManager.getInstance().stopService(context);
    }
  }

  private void handleSuccessCall(Gson gson, JsonObject jsonObject, Sync sync, Context context) {
    LoginResponse loginResponse = gson.fromJson(jsonObject.toString(), LoginResponse.class);
    String requestId = sync.getId();
    // The chain flag is read before any paging, since later pages reuse and rewrite the same Sync.
    boolean isChainCall = isChainCall(sync);
    // Only the status "0" counts as success; any other status is reported through handleAppError,
    // and the task then still stops and may chain.
    if ("0".equals(loginResponse.getSt())) {
      Map<String, String> params = MapUtil.stringToMap(sync.getUrl());
      // Without kid in the URL nothing is saved, and the task goes straight to stopping and
      // chaining.
      if (sync.getUrl().contains("kid")) {
        kid = params.get("kid");
        InventoryService inventoryService = new InventoryService();
        inventoryService.saveRelatedKiosk(loginResponse.getKi(),
            "c",
            kid,
            isChainCall);
        // For 120 stores the pages hold 50, 50 and 20 items at offsets 0, 50 and 100. The return
        // skips stopping and chaining until the last page has been processed.
        if(shouldPaginate(loginResponse)) {
          offset = offset + 50;
          setUrlAndStartSync(kid, offset);
          return;
        }
        // The key is built with method 1, so it finds the entry that run stored only when the
        // sync's method is 1.
        String key = IncrementalLoadingUtil
            .getKeyForLastDownloadTime(SharedPref.getStringValue("uid"), kid,
                1);
        Pair<String, Long> lastDownloadTime = lastDownloadTimes.remove(key);
        // Local store count differs from the server's: drop incremental state and reload from the first page
        if (lastDownloadTime != null && !AppUtils.isEmpty(lastDownloadTime.first)
            && loginResponse.getNumcsts() != null
            && loginResponse.getNumcsts() != inventoryService
            .getStoresCount(kid, "c")) {
          // Zeroing the stored time, with the entry already removed, makes the restarted run
          // request the full list with no If-Modified-Since.
          SharedPref.setLongValue(key, 0L);
          inventoryService.deleteKisokLink("c", kid);
          offset = 0;
          setUrlAndStartSync(kid, offset);
          return;
        }
        // Saving the first page's start time makes the next sync ask only for changes since then.
        storeIfModifiedSinceTime(key, lastDownloadTime);
        EventBus.getDefault().post(new DownloadProgressEvent(kid, DownloadProgressEvent.RECEIVING_STORES, sync.getMethod()));
      }
    } else {
      handleAppError(
          "GET_RECEIVING_STORES",
          loginResponse.getSt(),
          loginResponse.ms,
          context);
    }
    ClearTaskServiceManager.getInstance().stopService(context);
    handleCallChaining(isChainCall, sync, context);
  }

  private boolean shouldPaginate(LoginResponse loginResponse) {
    // Exactly 50 items counts as a full page, and a null list or a shorter one ends paging.
    return loginResponse.getKi() != null && loginResponse.getKi().size() == 50;
  }

  private void setUrlAndStartSync(String kid, int offset) {
    // Only the "o" entry changes, other parameters are kept, and the Sync is persisted before the
    // next page is requested.
    Map<String, String> map = AppUtils.getMapFromString(sync.getUrl());
    map.put("o", String.valueOf(offset));

    sync.setUrl(MapUtil.mapToString(map));
    new SyncService().updateSyncData(sync);
    run(sync, context);
  }

  private void storeIfModifiedSinceTime(String key, Pair<String, Long> lastDownloadTime) {
    if (lastDownloadTime != null && lastDownloadTime.second != null) {
      SharedPref.setLongValue(key, lastDownloadTime.second);
    }
  }
}
