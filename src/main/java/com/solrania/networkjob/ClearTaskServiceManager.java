/*
 * Process-wide singleton that starts OnTaskRemovedService once and stops it when no sync work
 * remains. startService and stopService are synchronized and share the isStarted flag. forceStop
 * skips both the lock and the pending-work check. The instance is created eagerly when the nested
 * holder class is first used.
 */
package com.solrania.networkjob;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.solrania.service.SyncService;
import com.solrania.util.AppUtils;
import com.solrania.web.OnTaskRemovedService;

import java.util.List;

public class ClearTaskServiceManager implements IClearTaskService {
  public static final String TAG = ClearTaskServiceManager.class.getSimpleName();
  /**
   * Only this manager's own start and stop calls change this flag; nothing here clears it if the
   * service ends some other way.
   */
  public boolean isStarted;


  private ClearTaskServiceManager() {

  }

  public static class SingletonHelper {
    public static ClearTaskServiceManager clearTaskServiceManager = new ClearTaskServiceManager();
  }

  private void callStopServiceIntent(Context context) {
    if (null != context) {
      context.stopService(new Intent(context, OnTaskRemovedService.class));
      isStarted = Boolean.FALSE;
    }
  }

  public static ClearTaskServiceManager getInstance() {
    return SingletonHelper.clearTaskServiceManager;
  }

  /**
   * Stops the service even when requests are still pending; the 401 path in AbstractTask relies on
   * this.
   */
  public void forceStop(Context context) {
    if (null != context) {
      callStopServiceIntent(context);
    }
  }

  @Override
  public synchronized void startService(Context context) {
    if (null != context && !isStarted) {
      // Started from the sync adapter, in the background: from Android O only a foreground
      // service may start there, and OnTaskRemovedService goes to the foreground at once.
      ContextCompat.startForegroundService(context, new Intent(context, OnTaskRemovedService.class));
      isStarted = Boolean.TRUE;
    }
  }

  @Override
  public synchronized void stopService(Context context) {
    // Stops only when nothing is pending, or when every pending request is of type 3 and AppUtils
    // reports none of them in progress. For example, two idle type-3 requests allow a stop, while
    // one type-3 request plus one of another type keeps the service running.
    if (isStarted) {
      SyncService syncService = new SyncService();
      int count = syncService.getPendingRequestCount();
      if (0 == count) {
        callStopServiceIntent(context);
      } else {
        List<String> inventoryRequestList = syncService.getPendingRequestByType(3);
        if (inventoryRequestList.size() == count && !AppUtils.isAnyInventoryRequestBeingProcessed(inventoryRequestList)) {
          callStopServiceIntent(context);
        }
      }
    }
  }
}
