/*
 * Singleton that runs queued sync requests through the shared task executor and keeps a pause flag
 * for each request in SharedPref. Pause, resume and remove all address the same key, which getKey
 * builds from an app prefix and a request id. startSync loads queued Sync records and executes
 * each one while the auth token stays valid. At the first invalid token it stops the task service,
 * clears the token and the stored requests, tells the user, and stops the loop.
 */
package com.solrania.web;

import android.content.Context;

import com.solrania.model.dao.Sync;
import com.solrania.model.event.Message;
import com.solrania.networkjob.ClearTaskServiceManager;
import com.solrania.networkjob.ITaskExecutor;
import com.solrania.networkjob.TaskExecutor;
import com.solrania.plus.R;
import com.solrania.service.SyncService;
import com.solrania.util.AuthUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.NotificationUtils;
import com.solrania.util.SharedPref;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ImmediateRequestHandler {
  public final ITaskExecutor taskExecutor;
  public static final String TAG = "ImmediateResponseHandle";

  /**
   * Private, so the only instance is the one built by SingletonHelper's static initializer.
   */
  private ImmediateRequestHandler() {
    taskExecutor = TaskExecutor.getInstance();
  }

  public static ImmediateRequestHandler getInstance() {
    return SingletonHelper.immediateRequestHandler;
  }

  public void cancelRequest(String appPrefix, int requestId) {
    TaskExecutor.getInstance().cancelRequest(appPrefix, requestId);
  }

  private String getKey(String appPrefix, int id) {
    // For example, prefix "inv" and id 7 give the key "_syncinv#7".
    return "_sync" + appPrefix + "#" + id;
  }

  public boolean isRequestPaused(String appPrefix, int requestId) {
    return SharedPref.getBooleanValue(getKey(appPrefix, requestId));
  }

  public void pauseRequest(String appPrefix, int requestId, Context context) {
    // The flag is written before the service is stopped, so a check made during shutdown already
    // sees the request as paused.
    SharedPref.setBooleanValue(getKey(appPrefix, requestId), true);
    ClearTaskServiceManager.getInstance().stopService(context);
  }

  public void removeRequestProcessingFlag(String appPrefix, int requestId) {
    // Deletes the key entirely, whereas resumeRequest leaves a stored false.
    SharedPref.removeKey(getKey(appPrefix, requestId));
  }

  public void resumeRequest(String appPrefix, int requestId) {
    // Writes only when the request is currently paused, so resuming an unknown request stores
    // nothing.
    if (isRequestPaused(appPrefix, requestId)) {
      SharedPref.setBooleanValue(getKey(appPrefix, requestId), false);
    }
  }

  public void startSync(Context context) {
    int repeatSyncCount = 4;
    List<Sync> syncRequests = SyncService.getSyncData(repeatSyncCount);
    for (Sync syncRequest : syncRequests) {
      // The token is checked before every request, because it can expire partway through the list.
      if (AuthUtils.isAuthTokenValid()) {
        taskExecutor.executeTask(syncRequest, context);
      } else {
        //stop service
        ClearTaskServiceManager.getInstance().forceStop(context);
        AuthUtils.resetAuthToken();
        SyncService.deleteSyncRequests(4, 3);
        FragmentHandler fragmentHandler = FragmentHandler.initialize();
        if (!fragmentHandler.isAppForeground) {
          NotificationUtils.createNotification(context);
        } else {
          Message message = new Message(context.getString(R.string.login_session_has_expired),
              401);
          EventBus.getDefault().post(message);
        }
        // Stops after the first expired token, so the user is notified once and no further
        // requests run.
        break;
      }
    }
  }

  public static class SingletonHelper {
    public static ImmediateRequestHandler immediateRequestHandler = new ImmediateRequestHandler();
  }
}
