/*
 * Android service that re-triggers pending sync work when the app's task is removed, then decides
 * whether to stop itself. On Android O and later it runs in the foreground under notification id
 * 2222. It cancels that notification on destroy, on low memory, on trim memory and on
 * configuration changes. onTaskRemoved loads queued Sync records of two types and calls
 * SyncUtils.TriggerRefresh for each type that has records. It stops itself when nothing is
 * pending, or when the pending inventory-request ids match the transfer records and none is being
 * processed.
 */
package com.solrania.web;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;

import com.solrania.model.dao.Sync;
import com.solrania.plus.R;
import com.solrania.service.SyncService;
import com.solrania.syncadapter.SyncUtils;
import com.solrania.util.AppUtils;
import com.solrania.util.NotificationUtils;

import java.util.List;

public class OnTaskRemovedService extends Service {
  public static final String TAG = "OnTaskRemovedService";

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // START_NOT_STICKY tells the system not to recreate the service after it kills it.
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Returning null means clients cannot bind; the service is only started.
    return null;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    NotificationUtils.cancelNotification(getBaseContext(), 2222);
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // From API 26 the service is promoted to the foreground with the sync notification, matching
    // the id cancelled elsewhere.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      startForeground(2222, NotificationUtils
          .buildForegroundNotification(getBaseContext(),
              getString(R.string.syncing_app_data), NotificationUtils.NotificationType.SYNC));
    }

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    NotificationUtils.cancelNotification(getBaseContext(), 2222);
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    NotificationUtils.cancelNotification(getBaseContext(), 2222);
  }

  @Override
  public void onTaskRemoved(Intent rootIntent) {
    boolean inventoryTransferWasRemoved = false, syncDataWasRemoved = false;
    String threadName = Thread.currentThread().getName();

    List<Sync> transferEntities = SyncService.getSyncData(4);
    List<Sync> syncEntities = SyncService.getSyncData(2);
    if (!transferEntities.isEmpty()) {
      inventoryTransferWasRemoved = true;
      int repeatSyncCount = 4;
      // Each non-empty type triggers a refresh with Integer.MAX_VALUE and an empty string as its
      // other arguments.
      SyncUtils.TriggerRefresh(repeatSyncCount, Integer.MAX_VALUE, "");
      //goto here for the events involved offline transactions..
    }
    if (!syncEntities.isEmpty()) {
      syncDataWasRemoved = true;
      SyncUtils.TriggerRefresh(2, Integer.MAX_VALUE,
          "");
      //goto here for the events involved offline transactions..
    }
    // With nothing pending of either type, the service stops at once.
    if (!syncDataWasRemoved && !inventoryTransferWasRemoved) {
      this.stopSelf();
    } else {
      SyncService syncService = new SyncService();
      List<String> inventoryTransferRequestIds =
          syncService.getPendingRequestByType(3);
      // Stops only when the number of pending type-3 ids equals the number of transfer records and
      // none of those ids is being processed; otherwise the service keeps running.
      if (inventoryTransferRequestIds.size() == transferEntities.size()
          && !AppUtils.isAnyInventoryRequestBeingProcessed(inventoryTransferRequestIds)) {
        this.stopSelf();
      }
    }
  }

  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    NotificationUtils.cancelNotification(getBaseContext(), 2222);
  }
}
