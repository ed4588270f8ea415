/*
 * Fetches the configuration from the sync URL and saves it through ConfigurationMgr, retrying on
 * errors. An AtomicBoolean keeps this task object to one request in flight: it is set when a call
 * is enqueued and cleared on every failure and reply path. An error reply updates the sync record,
 * removes the task instance from TaskExecutor and schedules a refresh after RETRY_INTERVAL. A
 * failure does the same only for method 3, while method 37 stops the task service instead. The
 * last Call is kept so cancel can abort it.
 */
package com.solrania.networkjob;

import android.content.Context;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solrania.model.dao.Sync;
import com.solrania.model.response.Configuration;
import com.solrania.service.SyncService;
import com.solrania.syncadapter.SyncUtils;
import com.solrania.util.AppUtils;
import com.solrania.util.AuthUtils;
import com.solrania.util.ConfigurationMgr;
import com.solrania.util.IncrementalLoadingUtil;
import com.solrania.util.SharedPref;
import com.solrania.web.RestClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetConfigurationTask extends AbstractTask<JsonObject> implements Callback<JsonObject> {

  public static final String TAG = "GetConfigurationTask";
  /**
   * This is the delay in milliseconds before a retry refresh fires: 10000 ms is 10 seconds.
   */
  public final int RETRY_INTERVAL = 10000;
  public Sync sync;
  public Context context;
  /**
   * Entries are removed by setIfModifiedSinceTime, and the second value of an entry, when present,
   * is written to SharedPref.
   */
  public Map<String, Pair<String, Long>> lastDownloadTimes = new HashMap<>();
  public Call<JsonObject> call;
  public int inventoryOffset;
  public String kid = "";
  /**
   * While this is true, run returns without issuing another request.
   */
  public AtomicBoolean isCallProcessing = new AtomicBoolean(false);

  @Override
  public synchronized void run(final Sync sync, final Context context) {
    if (isCallProcessing.get()) {
      return;
    }
    this.sync = sync;
    this.context = context;

    Call<JsonObject> responseBodyCall =
        RestClient.getRestAPIService().getIotaConfiguration(sync.getUrl(), AuthUtils.getAuthToken());
    call = responseBodyCall;
    responseBodyCall.enqueue(this);
    isCallProcessing.set(true);
    String logMessage = "responseBodyCall: " + responseBodyCall;
  }

  @Override
  public void cancel() {
    if (call != null) {
      call.cancel();
    }
  }

  @Override
  public void onFailure(Call<JsonObject> call, Throwable t) {
    // A call cancelled through cancel skips reporting, stopping and retrying, but still clears the
    // processing flag.
    if (!call.isCanceled()) {
      // A failure is reported to onApiFailure only while inventoryOffset is zero.
      if (inventoryOffset == 0) {
        onApiFailure(call, t, sync, context, false);
      }
      // Method 37 stops the task service and method 3 schedules a retry; any other method gets
      // neither.
      if (37 == sync.getMethod()) {
        ClearTaskServiceManager.getInstance().stopService(context);
      } else if (3 == sync.getMethod()) {
        retryRequest(RETRY_INTERVAL);
      }
    }
    isCallProcessing.set(false);
  }

  @Override
  public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
    Gson gson = new Gson();
    JsonObject jsonObject = response.body();
    if (response.isSuccessful()) {
      handleSuccessResponse(gson, jsonObject, sync, context);
    } else {
      handleErrorResponse(response, sync, context);
      // The sync record is updated and the task instance removed before the flag is cleared and
      // the retry scheduled.
      new SyncService().updateSyncData(sync);
      TaskExecutor.removeTaskInstance(sync.getKiosk_id(), sync.getMethod());
      isCallProcessing.set(false);
      retryRequest(RETRY_INTERVAL);
    }
  }

  /**
   * This schedules a single refresh of the sync's method after retryInterval ms on a new Timer,
   * and the Timer cancels itself when the task fires so that its thread ends.
   */
  private void retryRequest(int retryInterval) {
    Timer timer = new Timer();
    timer.schedule(
        new TimerTask() {
          public void run() {
            timer.cancel();
            SyncUtils.TriggerRefresh(4, sync.getMethod(), "");
          }
        },
        retryInterval);
    // With no network the task service is force-stopped at once, and the scheduled refresh still
    // fires later.
    if (!AppUtils.isNetworkAvailable(context)) {
      ClearTaskServiceManager.getInstance().forceStop(context);
    }
  }

  private void handleSuccessResponse(Gson gson, JsonObject jsonObject, Sync sync, Context context) {
    Configuration configuration =
        gson.fromJson(jsonObject.toString(), Configuration.class);
    if (configuration != null) {
      // kid is remembered so that setIfModifiedSinceTime can build the same key later.
      kid = sync.getKiosk_id();
      ConfigurationMgr.getInstance(context).saveConfig(configuration);
      isCallProcessing.set(false);
    } else {
      handleApiCallError(sync, context, configuration);
    }
  }

  private void handleApiCallError(Sync sync, Context context,
      Configuration configuration) {
    if (configuration != null) {
      handleAppError(
          "GET_IOTA_CONFIGURATION",
          null,
          null,
          context);
    }
    isCallProcessing.set(false);
  }

  private void setIfModifiedSinceTime() {
    // The key is built from the stored uid, the remembered kid and method 3, and the pending entry
    // for it is removed as it is read.
    String key = IncrementalLoadingUtil
        .getKeyForLastDownloadTime(SharedPref.getStringValue("uid"), kid,
            3);
    storeIfModifiedSinceTime(key, lastDownloadTimes.remove(key));
  }

  private void storeIfModifiedSinceTime(String key, Pair<String, Long> lastDownloadTime) {
    // A missing entry or a null time leaves the stored value unchanged.
    if (lastDownloadTime != null && lastDownloadTime.second != null) {
      SharedPref.setLongValue(key, lastDownloadTime.second);
    }
  }
}
