/*
 * Downloads a kiosk's inventory in pages of 50, saving each page and calling run again with a
 * larger offset until a page of another size arrives. One instance is reused across pages. run
 * reads the offset from the sync URL's "o" parameter, and isCallProcessing keeps a second call
 * from being enqueued while one is pending. For method 37 the stored last download time is passed
 * to the API. On the last page, the time this download started becomes the new stored time, and
 * the sync entry, task instance and processing flags are cleared. HTTP errors save the sync entry
 * and schedule a retry.
 */
package com.solrania.networkjob;

import android.content.Context;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solrania.model.dao.Sync;
import com.solrania.model.event.DownloadProgressEvent;
import com.solrania.model.event.Message;
import com.solrania.model.response.GetInventoryResponse;
import com.solrania.model.response.Material;
import com.solrania.plus.R;
import com.solrania.service.InventoryService;
import com.solrania.service.SyncService;
import com.solrania.syncadapter.SyncUtils;
import com.solrania.util.AppUtils;
import com.solrania.util.AuthUtils;
import com.solrania.util.IncrementalLoadingUtil;
import com.solrania.util.MapUtil;
import com.solrania.util.NotificationUtils;
import com.solrania.util.SharedPref;
import com.solrania.util.TimeUtil;
import com.solrania.web.ImmediateRequestHandler;
import com.solrania.web.RestClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetInventoriesTask extends AbstractTask<JsonObject> implements Callback<JsonObject> {
    public static final String TAG = "GetInventoriesTask";
    public Call<JsonObject> call;
    public Sync sync;
    public Context context;
    /**
     * Offset of the page being fetched. run parses it from "o" and handlePagination advances it by
     * 50. Only offset 0 gets the start notification and failure reporting.
     */
    public int inventoryOffset;
    /**
     * Delay in milliseconds before a retry refresh is triggered, that is 10 seconds.
     */
    public final int RETRY_INTERVAL = 10000;
    /**
     * For each storage key, holds the time sent with the request (may be null) and the wall-clock
     * time the download started; the second value is stored once the final page arrives.
     */
    public Map<String, Pair<String, Long>> lastDownloadTimes = new HashMap<>();
    /**
     * Kiosk id from the last successful page. It is used to rebuild the storage key and to tag
     * progress events.
     */
    public String kid = "";

    /**
     * True from enqueue until the response or failure is handled; while it is set, run returns
     * early.
     */
    public AtomicBoolean isCallProcessing = new AtomicBoolean(false);

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        Gson gson = new Gson();
        JsonObject jsonObject = response.body();
        if (response.isSuccessful()) {
            handleGetInventorySuccessResponse(gson, jsonObject, sync, context);
        } else {
            handleErrorResponse(response, sync, context);
            final SyncService syncService = new SyncService();
            syncService.updateSyncData(sync);
            // Clearing the task instance and the flag before scheduling lets a later run proceed
            // past the early return.
            TaskExecutor.removeTaskInstance(sync.getKiosk_id(), sync.getMethod());
            isCallProcessing.set(false);
            retryRequest(RETRY_INTERVAL);
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // A call aborted through cancel() is neither reported nor retried, but the flag is still
        // cleared below.
        if (!call.isCanceled()) {
            // Only first-page failures go to onApiFailure; failures on later pages stay silent.
            if(inventoryOffset == 0) {
                onApiFailure(call, t, sync, context, false);
            }
            // Method 37 gives up and stops the service, method 3 retries after RETRY_INTERVAL, and
            // other methods only clear the flag.
            if (37 == sync.getMethod()) {
                ClearTaskServiceManager.getInstance().stopService(context);
            } else if (3 == sync.getMethod()) {
                retryRequest(RETRY_INTERVAL);
            }
        }
        isCallProcessing.set(false);
    }

    @Override
    public synchronized void run(Sync sync, Context context) {
        if(isCallProcessing.get()){
            return;
        }

        this.sync = sync;
        this.context = context;
        Map<String, String> sMap = AppUtils.getMapFromString(sync.getUrl());
        // Type 3 is used in the key for both methods, so methods 3 and 37 share one stored time
        // per user and kiosk.
        String key = IncrementalLoadingUtil.getKeyForLastDownloadTime(SharedPref.getStringValue("uid"), sMap.get("kid"), 3);
        Long lastDownloadTime = SharedPref.getLongValue(key);
        String lastElementIfModifiedSinceTime = null;
        // A stored value of 0 means no earlier download, and method 3 always passes null.
        if(lastDownloadTime > 0 && 37 == sync.getMethod()) {
            lastElementIfModifiedSinceTime = IncrementalLoadingUtil.getTimeFromMillis(lastDownloadTime);
        }
        // Only the first run of a download records the entry, so the start time survives across
        // pages. For example, 120 items run at offsets 0, 50 and 100, and the time taken at offset
        // 0 is the one stored.
        if (!lastDownloadTimes.containsKey(key)) {
            lastDownloadTimes.put(key, Pair.create(lastElementIfModifiedSinceTime, System.currentTimeMillis()));
        }
        String offset = sMap.get("o");
        // A missing or non-numeric "o" makes Integer.valueOf throw, which falls back to offset 0.
        try {
            inventoryOffset = Integer.valueOf(offset);
        } catch (Exception ignored) {
            inventoryOffset = 0;
        }

        if((inventoryOffset == 0) && 3 == sync.getMethod()) {
            NotificationUtils.createNotification(context, context.getString(R.string.inventory_download_started_message_with_time_and_kiosk_name, TimeUtil.getTodayDate(), sync.getKiosk_name()), 4);
        }

        // While this kiosk's requests are paused, the sync entry is saved again and no call is
        // made; the flag stays false, so a later run can try again.
        if (ImmediateRequestHandler.getInstance().isRequestPaused(sync.getKiosk_id(), 3)) {
            final SyncService syncService = new SyncService();
            syncService.updateSyncData(sync);
            return;
        }

        if(!isCallProcessing.get()) {
            call = RestClient.getRestAPIService().getInventories(sMap, AuthUtils.getAuthToken(), lastElementIfModifiedSinceTime);
            // Request URL text, built but not used further
            String runMessage = "run: " + call.request().url();
            call.enqueue(this);
            isCallProcessing.set(true);
        }
    }

    @Override
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    private void handleGetInventorySuccessResponse(Gson gson, JsonObject jsonObject, Sync sync, Context context) {
        GetInventoryResponse getInventoryResponse = gson.fromJson(jsonObject.toString(), GetInventoryResponse.class);

        // A null parse result or any status other than "0" goes to handleApiCallError, which ends
        // the download.
        if (getInventoryResponse != null && "0".equals(getInventoryResponse.st)) {
            kid = sync.getKiosk_id();
            final InventoryService inventoryService = new InventoryService();
            inventoryService.saveInventory(getInventoryResponse.mt, kid);

            boolean isFirstSet = inventoryOffset == 0;

            // For example, 50 items at offset 0 lead to a fetch at offset 50, and a page of 37
            // ends the download.
            if (shouldPaginate(getInventoryResponse)) {
                handlePagination(sync, context, getInventoryResponse, isFirstSet);
            } else {
                InventoryService.setInventoryCount(sync.getKiosk_id(), getInventoryResponse.numinv);
                // Reached only on the last page, so a partial download never updates the stored
                // time.
                setIfModifiedSinceTime();
                SyncService.removeSyncData(sync.getId());
                TaskExecutor.removeTaskInstance(sync.getKiosk_id(), sync.getMethod());
                ClearTaskServiceManager.getInstance().stopService(context);
                ImmediateRequestHandler.getInstance().removeRequestProcessingFlag(sync.getKiosk_id(), 3);
                showLastPageNotifications(sync, context, isFirstSet);
                isCallProcessing.set(false);
            }
        } else {
            handleApiCallError(sync, context, getInventoryResponse);
        }
    }

    // A full page of 50 items means more may follow
    private boolean shouldPaginate(GetInventoryResponse getInventoryResponse) {
        ArrayList<Material> inventoryArrayList = getInventoryResponse.mt;
        return inventoryArrayList != null && inventoryArrayList.size() == 50;
    }

    private void handlePagination(Sync sync, Context context, GetInventoryResponse getInventoryResponse, boolean isFirstSet) {
        // Writing the new offset into the sync URL and saving the entry keeps the stored sync
        // record pointing at the next page.
        inventoryOffset += 50;
        Map<String, String> sMap = AppUtils.getMapFromString(sync.getUrl());
        sMap.put("o", String.valueOf(inventoryOffset));
        sync.setUrl(MapUtil.mapToString(sMap));
        final SyncService syncService = new SyncService();
        syncService.updateSyncData(sync);

        InventoryService.setInventoryCount(sync.getKiosk_id(), getInventoryResponse.numinv);

        // Must be cleared before calling run, or run's early return would stop pagination.
        isCallProcessing.set(false);
        // run only enqueues the next page and returns, so the progress event below is posted right
        // after the enqueue.
        run(sync, context);
        DownloadProgressEvent progressEvent = new DownloadProgressEvent(kid, DownloadProgressEvent.INVENTORY, sync.getMethod(), isFirstSet);
        EventBus.getDefault().postSticky(progressEvent);
    }

    private void retryRequest(int delay_ms) {
        // One-shot timer: the task cancels its own Timer, so the timer thread ends after it fires.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                SyncUtils.TriggerRefresh(4, sync.getMethod(), "");
            }
        }, delay_ms);
        // Without a network the service is force-stopped at once, while the scheduled refresh
        // still fires later.
        if(!AppUtils.isNetworkAvailable(context)) {
            ClearTaskServiceManager.getInstance().forceStop(context);
        }
    }

    private void showLastPageNotifications(Sync sync, Context context, boolean isFirstSet) {
        if(3 == sync.getMethod()) {
            NotificationUtils.createNotification(context, context.getString(R.string.inventory_download_completed_message_with_time_and_kiosk_name, TimeUtil.getTodayDate(), sync.getKiosk_name()), 4);
        }
        // A status of exactly 0 posts a sticky Message with code 1 instead of the progress event;
        // a null status takes the else branch.
        if(Objects.equals(sync.getStatus(), Integer.valueOf(0))){
            EventBus.getDefault().postSticky(new Message("", 1));
        } else {
            DownloadProgressEvent progressEvent = new DownloadProgressEvent(kid, DownloadProgressEvent.INVENTORY, sync.getMethod(), isFirstSet);
            EventBus.getDefault().postSticky(progressEvent);
        }
    }

    private void handleApiCallError(Sync sync, Context context, GetInventoryResponse getInventoryResponse) {
        // A null parse result skips the app-error report, but the cleanup below still runs.
        if (getInventoryResponse != null) {
            handleAppError("GET_INVENTORIES", getInventoryResponse.st, getInventoryResponse.ms, context);
        }
        SyncService.removeSyncData(sync.getId());
        TaskExecutor.removeTaskInstance(sync.getKiosk_id(), sync.getMethod());
        ClearTaskServiceManager.getInstance().stopService(context);
        ImmediateRequestHandler.getInstance().removeRequestProcessingFlag(sync.getKiosk_id(), 3);
        isCallProcessing.set(false);
    }

    private void setIfModifiedSinceTime() {
        String key = IncrementalLoadingUtil.getKeyForLastDownloadTime(SharedPref.getStringValue("uid"), kid, 3);
        // remove both reads the entry and drops it, so the next download records a fresh start
        // time.
        Pair<String, Long> timePairsWithKey = lastDownloadTimes.remove(key);
        storeIfModifiedSinceTime(key, timePairsWithKey);
    }

    private void storeIfModifiedSinceTime(String key, Pair<String, Long> timePairsWithKey) {
        // Stores the download's start time (second), not the time that was sent with the request
        // (first).
        if (timePairsWithKey != null && timePairsWithKey.second != null) {
            SharedPref.setLongValue(key, timePairsWithKey.second);
        }
    }

}
