/*
 * Turns failed sync HTTP calls into user-facing messages, event-bus posts and queue actions on a
 * priority queue of Sync requests. Subclasses supply the queue operations removeSyncRequest,
 * resetCurrentSyncRequest and processNextRequest. handleErrorResponse covers replies with an error
 * status, and handleThrowableOnFailure covers calls that threw. Each decides whether to drop the
 * head request and move on, keep it and retry after RETRY_INTERVAL, retry through SyncUtils, or
 * force a logout. Static helpers reconcile incoming request lists with the queue and remove or
 * edit its head while holding the queue's lock.
 */
package com.solrania.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.stream.MalformedJsonException;
import com.solrania.model.dao.Sync;
import com.solrania.model.event.HTTPEventResponse;
import com.solrania.model.event.HttpSyncEvent;
import com.solrania.model.event.Message;
import com.solrania.model.event.OrderMsg;
import com.solrania.model.event.ReturnMsg;
import com.solrania.model.request.ROrderApproval;
import com.solrania.networkjob.ClearTaskServiceManager;
import com.solrania.plus.R;
import com.solrania.returns.data.ReturnsRepository;
import com.solrania.returns.model.Return;
import com.solrania.service.SyncService;
import com.solrania.syncadapter.SyncUtils;
import com.solrania.util.AppUtils;
import com.solrania.util.AuthUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.LogUtils;
import com.solrania.util.NotificationUtils;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;
import com.solrania.util.TimeUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.PriorityQueue;

import javax.net.ssl.SSLException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public abstract class ResponseHandler {
  /**
   * Delay in milliseconds (60000) that waitAndRetry waits before acting on the kept request.
   */
  public static final int RETRY_INTERVAL = 60 * 1000; // 1 min
  public static final String TAG = "ResponseHandler";
  /**
   * Created lazily on the main looper by the first waitAndRetry call and reused for every later
   * delayed retry this instance schedules, so the retry runnables run on the main thread.
   */
  public Handler handler = null;

  /**
   * Posts a system notification only while the app is in the background; in the foreground,
   * handleErrorResponse instead posts a sticky 401 Message at its end.
   */
  public static void checkAndGenerateLoginExpiredNotification(Context context) {
    if (!FragmentHandler.initialize().isAppForeground) {
      NotificationUtils.createNotification(context);
    }
  }

  /**
   * Maps a status code to a localized message and returns it, or returns null when context is
   * null. Codes 401, 503, 500 and 408, plus any unlisted code, also post a Message carrying the
   * code. For example, 404 with reason "Not Found" returns the generic network text, a blank line,
   * then "Not Found". Codes 498 and 409 return an empty string and post nothing.
   */
  public static String handleResponseCodes(Response<JsonObject> response, Context context) {
    if (context == null) {
      return null;
    }
    int responseCode = response.code();
    String msg = "";
    switch (responseCode) {
      case 401:
        msg = context.getString(R.string.login_session_has_expired);
        EventBus.getDefault().post(new Message(msg, responseCode));
        return msg;
      case 498:
        msg = context.getString(R.string.duplicate_request);
        return "";
      case 503:
        msg = context.getString(R.string.service_is_down);
        EventBus.getDefault().post(new Message(msg, responseCode));
        return msg;
      case 500:
        msg = context.getString(R.string.did_not_receive_correct_response);
        EventBus.getDefault().post(new Message(msg, responseCode));
        return msg;
      case 408:
        msg = context.getString(R.string.net_error_msg);
        EventBus.getDefault().post(new Message(msg, responseCode));
        return msg;
      case 409: {
        return "";
      }
      default:
        msg = context.getString(R.string.net_error_msg);
        if (response.message() != null && !response.message().isEmpty()) {
          msg = msg + "\n\n" + response.message();
        }
    }
    EventBus.getDefault().post(new Message(msg, responseCode));
    return msg;
  }

  /**
   * True only for sync method codes 55 and 56; used so that a 409 gets its own message only for
   * these methods.
   */
  private boolean isCreateOrder(Sync syncRequest) {
    return (56 == syncRequest.getMethod() || 55 == syncRequest.getMethod());
  }

  /**
   * Sync ids 20, 50, 27, 102 and 103 are excluded from the notification or broadcast in
   * notifyFailureError; every other id gets one.
   */
  private boolean isNotificationRequired(HTTPEventResponse event) {
    int syncId = event.syncId;
    return !(syncId == 20
        || syncId == 50
        || syncId == 27
        || syncId == 102
        || syncId == 103);
  }

  /**
   * Only PostResponseHandler instances post the sticky FAILURE HttpSyncEvent, tagged with the
   * kiosk id, the object type derived from the sync method, the message and the sync id. Other
   * handlers do nothing here.
   */
  private void notifyErrorResponseMessage(Sync syncRequest, HTTPEventResponse evt) {
    if (this instanceof PostResponseHandler) {
      EventBus.getDefault()
          .postSticky(new HttpSyncEvent(syncRequest.getKiosk_id(), HttpSyncEvent.FAILURE,
              HttpSyncEvent.getObjectTypeBySyncMethod(syncRequest), evt.msg, syncRequest.getId()));
    }
  }

  private void notifyFailureError(Context context, HTTPEventResponse evt) {
    String errmsg = null;
    if (evt != null) {
      errmsg = evt.msg;
    }
    // A null event or an empty message produces neither a notification nor a broadcast.
    if (evt == null || AppUtils.isEmpty(evt.msg)) {
      return;
    }

    if (isNotificationRequired(evt)) {

      // In the background only non-GET requests raise a system notification, so a failed GET stays
      // silent. In the foreground the event itself is posted sticky for whatever screen is
      // listening.
      if (!FragmentHandler.initialize().isAppForeground) {
        if (!evt.isGet) {
          NotificationUtils.createNotification(context, evt.msg, 0);
        }
      } else {
        // Broadcast the message
        EventBus.getDefault().postSticky(evt);
      }
    }
  }

  /*
   * Returns the sync requests in reqQ that are not already present in recQueue.
   */
  public static LinkedList<Sync> reconcileRequestLinkedList(List<Sync> reqQ,
      PriorityQueue<Sync> recQueue) {
    // Keeps reqQ's order and any duplicates inside reqQ. Each contains call scans recQueue
    // linearly. Example: reqQ [a, b, c] with recQueue holding b gives [a, c], matched by
    // Sync.equals.
    int size;
    int i;
    LinkedList<Sync> reconcileList;
    Sync syncReq;

    reconcileList = new LinkedList<>();
    if (recQueue.size() == 0) {
      size = reqQ.size();
      reconcileList.addAll(reqQ);
    } else {
      size = reqQ.size();
      for (i = 0; i < size; i++) {
        syncReq = reqQ.get(i);
        if (!recQueue.contains(syncReq)) {
          reconcileList.add(syncReq);
        }
      }
    }
    size = reconcileList.size();
    return reconcileList;
  }
  /*
   * Adds to recQueue the sync requests in reqQ that it does not already contain.
   */
  public static void reconcileRequestList(List<Sync> reqQ, PriorityQueue<Sync> recQueue) {
    int size;

    String logMessage = "reconcileList" + recQueue;
    // When the queue starts empty, reqQ is added wholesale without a contains check. Otherwise
    // each item is checked against the queue as it grows, so a later copy of an item already added
    // is skipped. Position in the queue follows its comparator, not reqQ's order.
    if (recQueue.size() == 0) {
      size = reqQ.size();
      recQueue.addAll(reqQ);
    } else {
      //Reconcile request
      for (Sync sync : reqQ) {
        if (!recQueue.contains(sync)) {

          recQueue.add(sync);
        }
      }
    }
  }

  /**
   * Remove all Sync request from the queue passed in
   */
  public static void removeAllRequests(Context context, PriorityQueue<Sync> recQueue) {
    if (recQueue == null || recQueue.isEmpty()) {
      return;
    }
    // The iterator is never advanced. Each pass removes the current head through removeRequest, so
    // the loop relies on the queue shrinking by one every time until it is empty.
    Iterator<Sync> iterator = recQueue.iterator();
    while (iterator.hasNext()) {
      Sync syncReq = recQueue.peek();
      removeRequest(syncReq, context, recQueue);
    }
  }

  /**
   * Remove the stored data of the sync request passed in and the head of the queue
   */
  public static void removeRequest(Sync syncRequest, Context context, PriorityQueue<Sync> recQueue) {
    // A null request leaves both the stored data and the queue untouched.
    if (syncRequest != null) {
      SyncService.removeSyncData(syncRequest.getId());
      removeSyncListDataById(syncRequest.getId(), recQueue);
    }
  }

  public static void removeSyncListDataById(String syncid, PriorityQueue<Sync> targetList) {
    // Whatever sits at the head when the lock is taken is removed, so callers must pass the
    // request that is currently at the head. An empty queue is left as is.
    synchronized (targetList) {
      Sync rem = targetList.peek();
      if (rem != null) {
        String logMessage = "removeSyncListDataById: " + rem.getId() + " time:" + TimeUtil.getTodayInSecs();

        targetList.remove(rem);
      }
    }
  }

  /*
   * Force the user to logout from the application and display appropriate message
   * msg: The message to be displayed
   * context: Activity context
   */
  public static void resetAndForceLogout(Message msg, Context context) {
    // The force_logout flag is set even when the app is in the background; the logout itself and
    // the sticky message happen only in the foreground. The log entry is written in both cases.
    SharedPref.setBooleanValue("force_logout", true);
    if (FragmentHandler.initialize().isAppForeground) {
      AppUtils.forceLogout(context);
      EventBus.getDefault().postSticky(msg);
    }
    String logMessage = "msgType:" + msg.getType() + "," + "msg:" + msg.getMessage();
    LogUtils.logR(
        'i',
        "resetAndForceLogout",
        logMessage, null,
        context);
  }

  public static boolean shouldRequestBeRemoved(Sync syncRequest) {
    boolean shouldRemove = false;
    // A null request is kept, but any exception while reading its header or method marks it for
    // removal.
    if (syncRequest == null) {
      return false;
    }

    try {
      // A header of 1 is the same value handleErrorResponse and handleThrowableOnFailure treat as
      // a GET, and such requests are always removed.
      if (1 == syncRequest.getHeader()) {
        return true;
      }
      // These method codes are dropped instead of retried; handleThrowableOnFailure may still
      // force removal for other methods based on the exception type.
      switch (syncRequest.getMethod()) {
        case 18:
        case 19:
        case 23:
        case 24:
        case 45:
        case 46:
        case 48:
        case 49:
        case 51:
        case 62:
        case 63:
        case 64:
        case 69:
          shouldRemove = true;
          break;
        default:
          shouldRemove = false;
          break;
      }
    } catch (Exception e) {
      LogUtils
          .logR('e', "shouldRequestBeRemoved()", e.getMessage(), null, null);
      return true;
    }
    return shouldRemove;
  }

  public static void updateSyncListDataById(String syncid, int syncCode, String updateData,
      PriorityQueue<Sync> targetList) {
    // Edits the head in place under the queue's lock. The head's priority is not touched, so the
    // heap order stays valid without re-inserting it.
    synchronized (targetList) {
      Sync rem = targetList.peek();
      if (rem != null) {
        rem.setMethod(syncCode);
        rem.setUrl(updateData);
      }
    }
  }

  /**
   * Snooze for 60 seconds and then retry the request.
   */
  private void waitAndRetry(final Context context, final Sync syncRequest) {
    // The sticky SHOW_OK_ON_RETRY event is posted before the delay, so listeners learn of the
    // pending retry right away.
    EventBus.getDefault()
        .postSticky(new HttpSyncEvent(HttpSyncEvent.SHOW_OK_ON_RETRY,
            HttpSyncEvent.getObjectTypeBySyncMethod(syncRequest),
            HttpSyncEvent.getTimestampOfSync(syncRequest.getTimestamp()), syncRequest.getId()));
    if (handler == null) {
      handler = new Handler(Looper.getMainLooper());
    }
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        // The request is never removed on this path. With network, processNextRequest picks it up
        // again. Without network, the retry is handed to SyncUtils and the current request is
        // reset.
        if (AppUtils.isNetworkAvailable(context)) {
          processNextRequest();
        } else {
          if (syncRequest != null) {
            SyncUtils.TriggerRefresh(2, syncRequest.getMethod(),
                "");
            resetCurrentSyncRequest();
            if (!AppUtils.isNetworkAvailable(context)) {
              ClearTaskServiceManager.getInstance().forceStop(context);
            }
          }
        }
      }
    }, RETRY_INTERVAL);
  }

  public void handleErrorResponse(Response<JsonObject> response, Sync syncRequest, Context context,
      PriorityQueue<Sync> targetList) {

    // Stays empty only if no branch below assigns it; every branch sets a localized string or a
    // server or exception message.
    String errorMessage = "";
    String errorCode;
    int responseCode = response.code();

    if (500 == responseCode) {
      errorMessage = context.getString(R.string.did_not_receive_correct_response);
      if (405 == syncRequest.getMethod()) {
        try {
          // An OkHttp error body can be read only once. Each branch that parses it handles a
          // different set of methods, so it is read at most once per call.
          JSONObject jObject = new JSONObject(response.errorBody().string());
          errorMessage = String.valueOf(jObject.get("message"));
          ReturnMsg returnMsg = new ReturnMsg();
          returnMsg.setSuccess(false);
          returnMsg.setMessage(errorMessage);
          returnMsg.setDummyReturnId(syncRequest.getReturn_id());
          // A local Return is marked as unsubmitted, new and carrying the error only when the
          // request has a return id. Any failure in parsing or lookup replaces the message with
          // the exception's message and skips the ReturnMsg post.
          if (syncRequest.getReturn_id() != null) {
            Return localReturn = ReturnsRepository.getReturn(syncRequest.getReturn_id());
            localReturn.setError(errorMessage);
            localReturn.setIs_submitted(false);
            localReturn.setIs_new(true);
            ReturnsRepository.updateReturn(localReturn);
          }
          EventBus.getDefault().post(returnMsg);
        } catch (Exception e) {
          errorMessage = e.getMessage();
        }
      } else {
        EventBus.getDefault().post(new Message(errorMessage, responseCode));
      }
    } else if (503 == responseCode) {
      errorMessage = context.getString(R.string.service_is_down);
    } else if (504 == responseCode
        || 502 == responseCode
        || 408 == responseCode) {
      // The auto-retry wording goes only to PostResponseHandler, because for these three codes the
      // request is kept and retried by waitAndRetry below.
      if (this instanceof PostResponseHandler) {
        errorMessage = context.getString(R.string.net_error_msg_auto_retry);
      } else {
        errorMessage = context.getString(R.string.net_error_msg);
      }
    } else if (400 == responseCode) {
      errorMessage = context.getString(R.string.bad_request);
      // For method codes 48, 49 and 51, the server's code and message replace the generic
      // bad-request text, and the order id comes from the request's JSON payload.
      if (48 == syncRequest.getMethod() || 49 == syncRequest.getMethod() || 51 == syncRequest.getMethod()) {
        try {
          JSONObject jObject = new JSONObject(response.errorBody().string());
          errorCode = String.valueOf(jObject.get("code"));
          errorMessage = String.valueOf(jObject.get("message"));
          ROrderApproval approval = new Gson().fromJson(syncRequest.getPayload(), ROrderApproval.class);
          String orderId = approval.order_id;

          int syncMethod = syncRequest.getMethod();
          switch (syncMethod) {
            case 48:
            case 49:
              // Codes AS007 and OA018 skip the toast. AS007 also swaps in a localized message.
              // Every 48 or 49 case posts a Message keyed by the order id and method.
              if (errorCode.equalsIgnoreCase("AS007") || errorCode.equalsIgnoreCase("OA018")) {
                if (errorCode.equalsIgnoreCase("AS007")) {
                  errorMessage = context.getString(R.string.cannot_cancel_approval_request);
                }
                EventBus.getDefault().post(new Message(orderId, syncRequest.getMethod()));
              } else {
                ShowToast.setTextThread(errorMessage);
                EventBus.getDefault().post(new Message(orderId, syncRequest.getMethod()));
              }
              break;
            case 51:
              ShowToast.setTextThread(errorMessage);
              break;
          }

        } catch (Exception e) {
          errorMessage = e.getMessage();
          syncRequest.getMethod();
        }
      }
      // These method codes receive a Message whose text is the literal status "400", in addition
      // to the normal handling below.
      if (72 == syncRequest.getMethod() ||
          73 == syncRequest.getMethod() ||
          70 == syncRequest.getMethod() ||
          69 == syncRequest.getMethod()) {
        EventBus.getDefault().post(new Message("400", syncRequest.getMethod()));
      }

      if (405 == syncRequest.getMethod()) {
        try {
          JSONObject jObject = new JSONObject(response.errorBody().string());
          errorCode = jObject.getString("code");
          errorMessage = jObject.getString("message");
          // RT011 replaces the server message with a localized already-submitted text. The error
          // code is also stored on the ReturnMsg and on the local Return.
          if (errorCode.equals("RT011")) {
            errorMessage = context.getString(R.string.return_already_submitted);
          }
          ReturnMsg returnMsg = new ReturnMsg();
          returnMsg.setSuccess(false);
          returnMsg.setMessage(errorMessage);
          returnMsg.setDummyReturnId(syncRequest.getReturn_id());
          returnMsg.setCode(errorCode);
          // The request id split on '#' must have a non-empty third part before the local Return
          // is updated. An id with fewer parts throws, and the catch turns the exception message
          // into the error message.
          if (!AppUtils.isEmpty(syncRequest.getId().split("#")[2])) {
            Return localReturn = ReturnsRepository.getReturn(syncRequest.getReturn_id());
            localReturn.setError(errorMessage);
            localReturn.setIs_submitted(false);
            localReturn.setIs_new(true);
            localReturn.setErrorCode(errorCode);
            ReturnsRepository.updateReturn(localReturn);
          }
          EventBus.getDefault().postSticky(returnMsg);
        } catch (Exception e) {
          errorMessage = e.getMessage();
        }
      }
    } else if (401 == responseCode) {
      try {
        JSONObject jObject = new JSONObject(response.errorBody().string());
        // The server message is read from key "ms". A missing key or an unparsable body falls back
        // to the session-expired text.
        errorMessage = String.valueOf(jObject.get("ms"));
        if (AppUtils.isEmpty(errorMessage)) {
          errorMessage = context.getString(R.string.login_session_has_expired);
        }
      } catch (Exception e) {
        errorMessage = context.getString(R.string.login_session_has_expired);
      }
      // A 401 stops the task service and clears the auth token, but does not remove the request or
      // process the next one. The final block posts the sticky 401 Message instead of calling
      // notifyFailureError.
      ClearTaskServiceManager.getInstance().forceStop(context);
      AuthUtils.resetAuthToken();
      SharedPref.setBooleanValue("reset_app", false);
      SharedPref.setBooleanValue("update_auth", true);
      checkAndGenerateLoginExpiredNotification(context);
    } else if (498 == responseCode) {
      errorMessage = context.getString(R.string.duplicate_request);
      int syncMethod = syncRequest.getMethod();
      // Only approval methods 48 and 49 post a sticky OrderMsg for the order in the payload. Other
      // methods just get the duplicate-request message.
      switch (syncMethod) {
        case 48:
        case 49:
          ROrderApproval approval = new Gson().fromJson(syncRequest.getPayload(), ROrderApproval.class);
          String orderId = approval.order_id;
          EventBus.getDefault().postSticky
              (new OrderMsg(syncRequest.getKiosk_id(), orderId, syncRequest.getMethod(), false, false, context, true));
          break;
      }
    } else if (404 == responseCode) {
      errorMessage = context.getString(R.string.bad_request);
    } else if (409 == responseCode && isCreateOrder(syncRequest)) {
      errorMessage = context.getString(R.string.order_might_be_created_please_refresh);
    } else {
      errorMessage = context.getString(R.string.system_error_server_resubmit);
      if (response.message() != null && !response.message().isEmpty()) {
        errorMessage = errorMessage + "\n" + response.message();
      }
    }

    HTTPEventResponse evt = new HTTPEventResponse();
    evt.isSuccess = false;
    evt.kid = syncRequest.getKiosk_id();
    evt.syncId = syncRequest.getMethod();
    evt.msg = errorMessage;
    // isGet is true only when the header equals 1, which lets notifyFailureError skip background
    // notifications for GETs.
    evt.isGet = Objects.equals(1, syncRequest.getHeader());

    // Gateway and timeout codes keep the request at the head and schedule waitAndRetry. In the
    // foreground a sticky Message with code 10000 is posted, using different text for post
    // handlers than for others.
    if ((504 == responseCode || 408 == responseCode || 502 == responseCode)) {
      notifyErrorResponseMessage(syncRequest, evt);
      if (FragmentHandler.initialize().isAppForeground) {
        String errmsg;
        if (this instanceof PostResponseHandler) {
          errmsg = context.getString(R.string.net_error_msg);
        } else {
          errmsg = context.getString(R.string.server_timed_out);
        }
        EventBus.getDefault().postSticky(new Message(errmsg, 10000));
      }
      waitAndRetry(context, syncRequest);
    } else if (401 != responseCode) {
      // Method code 43 forces a logout instead of dropping the request. Every other non-401,
      // non-timeout code removes the request and moves on.
      if (43 == syncRequest.getMethod()) {
        resetAndForceLogout(new Message(errorMessage, 401), context);
      } else {
        //NOTE: Don't change the order
        removeRequest(syncRequest, context, targetList);
        notifyErrorResponseMessage(syncRequest, evt);
        // processNextRequest runs after removeRequest has taken the failed request off the head,
        // so the next request processed is a different one.
        processNextRequest();
      }
    }
    String logMessage = "ResponseCode=" + responseCode + "," + "msg=" + errorMessage;
    LogUtils.logR('e', "handleErrorResponse", logMessage, null,
        context);
    if (401 == responseCode) {
      // Send the 401 error to inform the user that the authentication has expired
      EventBus.getDefault().postSticky
          (new Message(errorMessage, 401));
    } else {
      notifyFailureError(context, evt);
    }
  }

  public void handleThrowableOnFailure(Throwable t, Sync syncRequest, Context context, PriorityQueue<Sync> targetList, Call<JsonObject> call) {
    String logMessage = "onFailure: " + t.getMessage() + ", cause: " + t.getCause();
    // Starts from the method-based removal rule. Branches below may raise it to true but never
    // lower it.
    boolean forceRemove = shouldRequestBeRemoved(syncRequest);
    HTTPEventResponse evt = new HTTPEventResponse();
    try {
      String errMsg = "";
      evt.isSuccess = false;
      evt.kid = syncRequest.getKiosk_id();
      evt.syncId = syncRequest.getMethod();
      evt.isGet = Objects.equals(1, syncRequest.getHeader());

      // SocketTimeoutException, UnknownHostException and SSLException all extend IOException, so
      // these network checks must come before the IOException branch. Otherwise those exceptions
      // would lose their retry wording and be force-removed.
      if (t instanceof SocketTimeoutException || t instanceof SocketException) {
        if ((this instanceof PostResponseHandler && !forceRemove)) {
          evt.msg = context.getString(R.string.net_error_msg_auto_retry);
        } else {
          evt.msg = context.getString(R.string.net_error_msg);
        }
      } else if (t instanceof ConnectException || t instanceof UnknownHostException || t instanceof SSLException) {
        if ((this instanceof PostResponseHandler && !forceRemove)) {
          evt.msg = context.getString(R.string.net_error_msg_auto_retry);
        } else {
          evt.msg = context.getString(R.string.net_error_msg);
        }
      } else if (t instanceof IllegalStateException) {
        // Non-network failures, including parse errors and any other throwable, always force
        // removal of the request.
        evt.msg = context.getString(R.string.system_error_server_resubmit);
        forceRemove = true;
      } else if (t instanceof MalformedJsonException) {
        evt.msg = context.getString(R.string.system_error_server_resubmit);
        forceRemove = true;
      } else if (t instanceof IOException) {
        evt.msg = context.getString(R.string.system_error_server_resubmit);
        forceRemove = true;
      } else {
        String logMsg = "onFailure: other condition, sync. method = " + syncRequest.getMethod();
        evt.msg = context.getString(R.string.system_error_server_resubmit);
        forceRemove = true;
      }
      logMessage =
          "ResponseType=" + syncRequest.getMethod() + "," + "throwable="
              + t.getClass().getName() + "," + "msg=" + evt.msg;
      LogUtils.logR('e', "handleThrowableOnFailure", logMessage,
          String.valueOf(t.getCause()), context);
      String msg = t.getClass().getName();
      errMsg = t.getMessage();
      t.fillInStackTrace();

      notifyFailureError(context, evt);

      // For GetResponseHandler and MasterDataSyncHandler, a failed request is always dropped and
      // the next one processed; these never retry.
      if (this instanceof GetResponseHandler || this instanceof MasterDataSyncHandler) {
        removeSyncRequest();
        if (call != null) {
          call.cancel();
        }
        processNextRequest();
      } else if (this instanceof PostResponseHandler) {
        if (call != null) {
          call.cancel();
        }
        if (forceRemove) {
          if (43
              == syncRequest.getMethod()) {
            resetAndForceLogout(new Message(evt.msg, 401), context);
          } else {
            // A forced removal still goes through continueRetryingRequest, but without the
            // OK-on-retry event, so the failure is announced while no retry prompt is shown.
            continueRetryingRequest(syncRequest, evt, forceRemove, false);
          }
        } else {
          continueRetryingRequest(syncRequest, evt, forceRemove, true);
        }
      }
    } catch (Exception e) {
      // Reached if anything above throws, for example a null syncRequest. evt may then be only
      // partly filled, and the request is retried with OK-on-retry. If even that throws, the error
      // is only logged.
      String errMsg = e.getMessage();
      if (call != null) {
        call.cancel();
      }
      logMessage =
          "ResponseType=" + (syncRequest != null ? syncRequest.getMethod() : "sync is null")
              + ","
              + "throwable="
              + t.getClass().getName()
              + ","
              + "msg=Exception: "
              + e.getMessage();
      LogUtils.logR('e', "handleThrowableOnFailure", logMessage,
          String.valueOf(t.getCause()), context);
      try {
        if (43 == syncRequest
            .getMethod()) {
          resetAndForceLogout(new Message(evt.msg, 401), context);
        } else {
          continueRetryingRequest(syncRequest, evt, forceRemove, true);
        }
      } catch (Exception ex) {
        LogUtils
            .logR('e', "handleThrowableOnFailure()", ex.getMessage(), null,
                null);
      }
    }
    // Runs on every path through this method, so a failure while offline always ends with the task
    // service being stopped.
    if (!AppUtils.isNetworkAvailable(context)) {
      ClearTaskServiceManager.getInstance().forceStop(context);
    }

  }

  /**
   * Announces the failure, optionally posts the OK-on-retry event, and drops the request only when
   * force_remove is set. It then resets the current request and hands the method to
   * SyncUtils.TriggerRefresh rather than calling processNextRequest.
   */
  private void continueRetryingRequest(Sync syncRequest, HTTPEventResponse evt,
      boolean force_remove, boolean isOKOnRetry) {
    notifyErrorResponseMessage(syncRequest, evt);
    if (isOKOnRetry) {
      EventBus.getDefault()
          .postSticky(new HttpSyncEvent(HttpSyncEvent.SHOW_OK_ON_RETRY,
              HttpSyncEvent.getObjectTypeBySyncMethod(syncRequest),
              HttpSyncEvent.getTimestampOfSync(syncRequest.getTimestamp()), syncRequest.getId()));
    }
    if (force_remove) {
      removeSyncRequest();
    }
    resetCurrentSyncRequest();
    SyncUtils.TriggerRefresh(2, syncRequest.getMethod(), "");
  }

  /**
   * Called before processNextRequest on the GET failure path and from continueRetryingRequest when
   * a request must not be retried.
   */
  public abstract void removeSyncRequest();

  /**
   * Called before a retry is handed to SyncUtils, both after a delayed retry that found no network
   * and from continueRetryingRequest.
   */
  public abstract void resetCurrentSyncRequest();

  public abstract void onReset();

  /**
   * Called after a request has been dropped, and by waitAndRetry when the network is back so that
   * the kept request is sent again.
   */
  public abstract void processNextRequest();

  public static class PriorityComparator implements Comparator<Sync> {
    @Override
    public int compare(Sync lhs, Sync rhs) {
      // A null priority sorts before any set priority, so a PriorityQueue using this comparator
      // yields those requests first. Example: null versus 3 gives -1, and two nulls give 0.
      // Non-null priorities compare by their natural order.
      if (lhs.getPriority() == null || rhs.getPriority() == null) {
        return lhs.getPriority() == null ? (rhs.getPriority() == null ? 0 : -1) : 1;
      }
      return (lhs.getPriority().compareTo(rhs.getPriority()));
    }
  }
}
