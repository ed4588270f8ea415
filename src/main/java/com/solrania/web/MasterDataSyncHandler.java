/*
 * Refreshes master data, meaning the configuration and entity records, from the server once the
 * configured refresh interval has passed and no offline transactions are stored. startSync
 * compares the interval with the "lastConfigTime" preference and calls loginRequest. loginRequest
 * checks the auth token and enqueues an asynchronous getMasterData call with this object as the
 * callback. When the response's st is "0" and the offset is 0, onResponse saves the configuration
 * and entities, records the refresh time and announces completion; it also saves the auth token
 * from the response. Error responses and failures go to ResponseHandler's shared handlers.
 * syncRequest is created in loginRequest and read in both callbacks, so loginRequest must run
 * first.
 */
package com.solrania.web;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solrania.model.dao.KioskUser;
import com.solrania.model.dao.Sync;
import com.solrania.model.event.Message;
import com.solrania.model.response.Configuration;
import com.solrania.model.response.LoginResponse;
import com.solrania.networkjob.ClearTaskServiceManager;
import com.solrania.plus.R;
import com.solrania.service.InventoryService;
import com.solrania.service.LoginService;
import com.solrania.service.OfflineTransactionService;
import com.solrania.util.AuthUtils;
import com.solrania.util.ConfigurationMgr;
import com.solrania.util.FragmentHandler;
import com.solrania.util.NotificationUtils;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MasterDataSyncHandler extends ResponseHandler implements Callback<JsonObject> {

  public static final String TAG = "MasterDataSyncHandler";

  public Context context;
  public Comparator<Sync> comparator = new PriorityComparator();
  /**
   * Ordered by PriorityComparator with an initial capacity of 10. This class never adds to the
   * queue; it only passes it to the error handlers and clears it in onReset.
   */
  public final PriorityQueue<Sync> requestSyncList = new PriorityQueue<>(10, comparator);
  public Sync syncRequest;
  public Configuration config;
  public String uid, authToken;
  //used when we fetch the login data in multiple network call
  public int offset = 0;

  public MasterDataSyncHandler(Context context) {
    this.context = context;
    // Initialises SharedPref with the application context if needed, because the constructor and
    // later steps read preferences.
    if (SharedPref.getSharedPref() == null) {
      SharedPref.initialize(context.getApplicationContext());
    }
    // The configuration is read once here, and startSync returns early if it is null.
    config = ConfigurationMgr.getInstance(context).getConfiguration();
  }

  private void showNotificationSyncComplete(int entityCount) {
    String masterDataSyncComplete;
    FragmentHandler fragmentHandler = FragmentHandler.initialize();
    // A count of exactly 1 selects the singular text; any other count selects the plural text.
    if (entityCount == 1) {
      //Singular Entity only
      masterDataSyncComplete = context.getString(R.string.master_data_sync_complete_single);
    } else {
      //Both singular and plural are handled.
      masterDataSyncComplete = context.getString(R.string.master_data_sync_complete_multiple);
    }
    if (!fragmentHandler.isAppForeground) {
      NotificationUtils.createNotification(context, masterDataSyncComplete,
          0); //Uses the login notification id to avoid different notification for same information.
    } else {
      ShowToast.setTextThread(masterDataSyncComplete);
    }
  }

  public void loginRequest(int offset, String uid) {
    // With an expired token no call is made. The token is reset, and the user gets a notification
    // in the background or a 401 EventBus Message in the foreground.
    if (!AuthUtils.isAuthTokenValid()) {
      AuthUtils.resetAuthToken();
      FragmentHandler fragmentHandler = FragmentHandler.initialize();
      if (!fragmentHandler.isAppForeground) {
        NotificationUtils.createNotification(context);
      } else {
        Message message = new Message(context.getString(R.string.login_session_has_expired),
            401);
        EventBus.getDefault().post(message);
      }
      return;
    }
    try {
      Call<JsonObject> call;
      // Stored on the instance so that onResponse can check which offset this response belongs to.
      this.uid = uid;
      this.offset = offset;
      Map<String, String> params = new HashMap<>();
      params.put("uid", this.uid);
      call =
          RestClient.getRestAPIService().getMasterData(params, AuthUtils.getAuthToken(),
              null); //sending login details..
      // Method 0 marks this as the request whose response supplies the auth token, which
      // onResponse checks.
      syncRequest = new Sync();
      syncRequest.setMethod(0);
      syncRequest.setHeader(1); //set this to true..
      call.enqueue(this);
      String message = "loginRequest: " + call.request().url();
    } catch (Exception e) {
      e.toString();
    }
  }

  @Override
  public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
    Gson gson = new Gson();
    String jsonStr = gson.toJson(response.body()); //converting response to json string
    JsonObject jsonRootObject = response.body();
    // Retrofit returns a null body() for non-2xx responses, so those are handled here by status
    // code.
    if (jsonRootObject == null) {
      ResponseHandler.handleResponseCodes(response, context);
      return;
    }
    // When the response code is not 200x ,handle all error code here.
    if (!response.isSuccessful()) {
      handleErrorResponse(response, syncRequest, context, requestSyncList);
      return;
    }
    LoginResponse loginResponse =
        gson.fromJson(jsonRootObject.toString(), LoginResponse.class);
    // Only an st of "0" saves anything; any other value goes straight to stopping the service.
    if ("0".equals(loginResponse.getSt())) {
      // Only the first page (offset 0) saves data. The timestamp is written before saving, so a
      // failed save still counts as a refresh.
      if (offset == 0) {
        SharedPref.setLongValue("lastConfigTime", System.currentTimeMillis());
        //reset the last config time if the master data was successfully refeshed 
        LoginService loginService = LoginService.getInstance(context);
        loginService.saveConfiguration(loginResponse.getCf());

        if (loginResponse.getKi() != null) {
          new InventoryService().saveEntities(loginResponse.getKi());
        }
        // Counts kiosk users for the uid stored in SharedPref, not this.uid; none means no
        // completion message.
        List<KioskUser> userKIDomains = new InventoryService()
            .getKioskUserObjListManaged(SharedPref.getStringValue("uid"));
        if (userKIDomains != null && !userKIDomains.isEmpty()) {
          showNotificationSyncComplete(userKIDomains.size());
        }
      }
      try {
        // If onReset has cleared syncRequest, this throws and the catch skips saving the token.
        if (syncRequest.getMethod() == 0) {
          AuthUtils.saveAuthToken(response);
        }
      } catch (Exception e) {
        String message = e.getMessage();
      }
    }
    // Responses that took one of the early returns above do not reach this stop.
    ClearTaskServiceManager.getInstance().stopService(context);
  }

  @Override
  public void onFailure(Call<JsonObject> call, Throwable throwable) {
    if (call != null) {
      // Cancels the call before passing the throwable, the current syncRequest and the queue to
      // the shared failure handler.
      call.cancel();
    }
    // Handle failure
    handleThrowableOnFailure(throwable, syncRequest, context, requestSyncList, null);
    ClearTaskServiceManager.getInstance().stopService(context);
  }

  @Override
  public void removeSyncRequest() {
    //does nothing currently
  }

  @Override
  public void processNextRequest() {
    //Does nothing currently
  }

  @Override
  public void onReset() {
    // Clears the queue and the current request, so a later callback finds syncRequest null.
    if (requestSyncList != null) {
      requestSyncList.clear();
    }
    syncRequest = null;
  }

  @Override
  public void resetCurrentSyncRequest() {
    syncRequest = null;
  }

  //decides based on last configurations timestamp ...
  public void startSync(int offset, String uid) {
    try {
      if (config == null) {
        return;
      }

      // The interval is in hours and is converted to milliseconds; 24 becomes 86,400,000 ms. The
      // 60L forces long arithmetic so large intervals do not overflow an int.
      int refreshValue = config.getMasterDataRefreshInterval();
      // Zero or a negative interval turns automatic refresh off.
      if (refreshValue <= 0) {
        return;
      }
      long nextRefreshTime =
          SharedPref.getLongValue("lastConfigTime") + refreshValue * 60L * 60
              * 1000;
      // A stored time of 0 forces a refresh whatever the interval.
      if ((SharedPref.getLongValue("lastConfigTime") == 0)
          || (System.currentTimeMillis() >= nextRefreshTime)) {
        // Stored offline transactions for any store block the download, and the user is told
        // instead.
        if (!OfflineTransactionService.hasSavedTransactionsForAnyStore()) {
          loginRequest(offset, uid);
        } else {
          //Show a small notification that the Master data cannot be downloaded since there are stored offline transactions for any of the assigned store.
          FragmentHandler fragmentHandler = FragmentHandler.initialize();
          if (!fragmentHandler.isAppForeground) {
            NotificationUtils.createNotification(context,
                context.getString(R.string.master_data_abort_message),
                0); //Uses the login notification id to avoid different notification for same information.
          } else {
            ShowToast.setTextThread(context.getString(R.string.master_data_abort_message));
          }
        }
      }
      return;
    } catch (Exception e) {
      e.getClass().getName();
      e.getMessage();
    }
  }
}
