/*
 * Downloads a kiosk's vendor stores page by page. run reads kid from the Sync's URL, builds an
 * if-modified-since value from the stored last download time and enqueues the request with this
 * object as callback. Each successful page is saved through InventoryService. A full page of 50
 * raises offset, rewrites and saves the Sync's URL, and calls run again on the same instance. On
 * the last page the start time of the first page becomes the new last download time, unless the
 * server's vendor count differs from the local one, which resets the state and restarts at offset
 * 0. Then the clear-task service is asked to stop and, for chain requests, the inventory request
 * follows.
 */
package com.solrania.networkjob;

import android.content.Context;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solrania.model.dao.Sync;
import com.solrania.model.event.DownloadProgressEvent;
import com.solrania.model.response.LoginResponse;
import com.solrania.service.InventoryService;
import com.solrania.service.SyncService;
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

/**
 * Downloads vendor stores 50 per page with an if-modified-since time (method 2, the request that
 * GetCustomerStoresTask chains), then may chain the inventory request.
 */
public class GetVendorStoresTask extends RelatedStoresTask implements Callback<JsonObject> {

  public Sync sync;
  public Context context;
  /**
   * Keyed by the last-download-time key. Holds the if-modified-since value sent and the time the
   * first page was requested, until the final page removes the entry.
   */
  public Map<String, Pair<String, Long>> lastDownloadTimes = new HashMap<>();
  /**
   * Offset of the next page. It grows by 50 per full page, is reset to 0 on a full reload, and
   * lives as long as this instance.
   */
  public int offset = 0;

  @Override
  public void run(Sync sync, Context context) {
    this.sync = sync;
    this.context = context;
    Map<String, String> map = AppUtils.getMapFromString(sync.getUrl());
    String ifModifiedSince = null;
    String mapKey = IncrementalLoadingUtil
        .getKeyForLastDownloadTime(SharedPref.getStringValue("uid"), map.get("kid"), 2);
    // A value of 0 or less, as after a count-mismatch reset, sends no if-modified-since, so the
    // whole list is fetched.
    Long lastDownloadTime = SharedPref.getLongValue(mapKey);
    if (lastDownloadTime > 0) {
      ifModifiedSince = IncrementalLoadingUtil.getTimeFromMillis(lastDownloadTime);
    }
    // The first page's start time is kept; it is saved only once all pages succeed.
    if (!lastDownloadTimes.containsKey(mapKey)) {
      lastDownloadTimes.put(mapKey, Pair.create(ifModifiedSince, System.currentTimeMillis()));
    }
    Call<JsonObject> call = RestClient.getRestAPIService().getIssuingStores(map,
        AuthUtils.getAuthToken(), ifModifiedSince);
    call.enqueue(this);
  }

  @Override
  public boolean isChainCall(Sync sync) {
    // Status 47 or 0 marks a refresh-chain request, which goes on to the inventory download after
    // this one.
    return Objects.equals(sync.getStatus(), Integer.valueOf(47)) ||
        Objects.equals(sync.getStatus(), Integer.valueOf(0));
  }

  @Override
  public void onFailure(Call<JsonObject> call, Throwable t) {
    onApiFailure(call, t, sync, context, true);
  }

  @Override
  public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
    if (response.isSuccessful()) {
      // The body is re-parsed from its JSON text into LoginResponse, whose st, ki and numvnds
      // fields drive the paging below.
      handleSuccessCall(new Gson().fromJson(response.body().toString(), LoginResponse.class));
    } else {
      // handleSuccessCall is not reached on an HTTP error, so the service stop is requested here
      // instead.
      handleErrorResponse(response, sync, context);
      ClearTaskServiceManager.getInstance().stopService(context);
    }
  }

  private void handleSuccessCall(LoginResponse loginResponse) {
    boolean isChainCall = isChainCall(sync);
    // An st of "0" means the server accepted the request; any other value is reported as an app
    // error with ms as its message.
    if ("0".equals(loginResponse.getSt())) {
      String kid = MapUtil.stringToMap(sync.getUrl()).get("kid");
      InventoryService inventoryService = new InventoryService();
      inventoryService.saveRelatedKiosk(loginResponse.getKi(), "v", kid, isChainCall);
      // Exactly 50 stores means another page may follow. For example, 120 vendors come as 50, 50
      // and 20 at offsets 0, 50 and 100, while exactly 100 ends with an empty third page. The
      // return skips the stop and the chaining until the last page.
      if (loginResponse.getKi() != null && loginResponse.getKi().size() == 50) {
        offset = offset + 50;
        setUrlAndStartSync(offset);
        return;
      }
      String key = IncrementalLoadingUtil
          .getKeyForLastDownloadTime(SharedPref.getStringValue("uid"), kid, 2);
      // Removing the entry means the next run records a fresh start time.
      Pair<String, Long> lastDownloadTime = lastDownloadTimes.remove(key);
      // Local store count differs from the server's: drop incremental state and reload from the first page
      if (lastDownloadTime != null && !AppUtils.isEmpty(lastDownloadTime.first)
          && loginResponse.getNumvnds() != null
          && loginResponse.getNumvnds() != inventoryService.getStoresCount(kid, "v")) {
        // This reset only happens on an incremental run, that is, when an if-modified-since was
        // sent. Zero clears the stored time, so the restarted first page goes out without
        // if-modified-since and records a new start time.
        SharedPref.setLongValue(key, 0L);
        inventoryService.deleteKisokLink("v", kid);
        offset = 0;
        setUrlAndStartSync(offset);
        return;
      }
      if (lastDownloadTime != null && lastDownloadTime.second != null) {
        // The time taken before the first page is the next if-modified-since, so changes made
        // while the pages were downloading are fetched again next time.
        SharedPref.setLongValue(key, lastDownloadTime.second);
      }
      EventBus.getDefault().post(new DownloadProgressEvent(kid, DownloadProgressEvent.ISSUING_STORES, sync.getMethod()));
    } else {
      handleAppError("GET_ISSUING_STORES", loginResponse.getSt(), loginResponse.ms, context);
    }
    // Reached on the final page and on app errors, but not after a page that requests another.
    ClearTaskServiceManager.getInstance().stopService(context);
    if (isChainCall) {
      // This also runs after an app error, so a chain moves on to inventory even when this step
      // fails.
      createInventoryRequest(sync, context);
    }
  }

  private void setUrlAndStartSync(int offset) {
    Map<String, String> map = AppUtils.getMapFromString(sync.getUrl());
    // The offset goes into the URL's o parameter, and the Sync is saved before run re-reads the
    // URL, so the stored request carries the current page.
    map.put("o", String.valueOf(offset));
    sync.setUrl(MapUtil.mapToString(map));
    new SyncService().updateSyncData(sync);
    run(sync, context);
  }
}
