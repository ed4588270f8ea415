/*
 * Uploads queued offline sync records to the server one at a time and applies each server reply to
 * local storage, to EventBus events and to system notifications. startUpload merges stored records
 * into the priority queue requestSyncList. startProcess then peeks at the head, builds a Retrofit
 * call for its method code in getURL (or the feedback call for code 22) and enqueues it with this
 * object as the callback. onResponse routes a 2xx reply to handleSuccessResponse, which updates
 * local services per code, removes the record through removeSyncRequest, posts a status event and
 * calls processNextRequest to send the next head. The fields syncRequest, startSync and call
 * describe the request in flight. startProcess sends only while startSync is true and clears it
 * after dispatch, so another send waits until processNextRequest, startUpload (with no current
 * record) or a 401 reply sets it true again.
 */
package com.solrania.web;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solrania.Assets.AssetService;
import com.solrania.Assets.AssetStatusChangeRequest;
import com.solrania.Assets.AssetStatusChangeResponse;
import com.solrania.firebase.FirebaseUtil;
import com.solrania.model.dao.Sync;
import com.solrania.model.event.ErrorMsg;
import com.solrania.model.event.HttpSyncEvent;
import com.solrania.model.event.Message;
import com.solrania.model.event.OrderMsg;
import com.solrania.model.event.ReturnMsg;
import com.solrania.model.request.RConversation;
import com.solrania.model.request.ROrderApproval;
import com.solrania.model.request.Transactions;
import com.solrania.model.request.UpdateKioskOrUser;
import com.solrania.model.response.ApprovalStatusChangeResponse;
import com.solrania.model.response.BulkTransactionResponse;
import com.solrania.model.response.Configuration;
import com.solrania.model.response.ConversationAddResponse;
import com.solrania.model.response.GetInventoryResponse;
import com.solrania.model.response.MediaList;
import com.solrania.model.response.OrderApprovalResponse;
import com.solrania.model.response.OrderResponse;
import com.solrania.model.view.Conversation;
import com.solrania.model.view.Entity;
import com.solrania.model.view.Media;
import com.solrania.networkjob.ClearTaskServiceManager;
import com.solrania.plus.R;
import com.solrania.returns.data.ReturnsRepository;
import com.solrania.returns.model.request.ReturnRequest;
import com.solrania.returns.model.request.UpdateRequest;
import com.solrania.returns.model.response.CreateReturnResponse;
import com.solrania.returns.model.response.ReceiveReturnResponse;
import com.solrania.service.ApprovalService;
import com.solrania.service.InventoryService;
import com.solrania.service.OfflineTransactionService;
import com.solrania.service.OrderConversationService;
import com.solrania.service.OrderService;
import com.solrania.service.ProfileService;
import com.solrania.service.SyncService;
import com.solrania.util.AppUtils;
import com.solrania.util.AuthUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.ImageUtils;
import com.solrania.util.LogUtils;
import com.solrania.util.MapUtil;
import com.solrania.util.NotificationUtils;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;
import com.solrania.util.TimeUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.PriorityQueue;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the Retrofit callback for the JsonObject calls it enqueues in startProcess, so
 * onResponse and onFailure always act on the record held in syncRequest. Feedback calls return a
 * ResponseBody instead and use their own anonymous callback in handleFeedbackCall.
 */
public final class PostResponseHandler extends ResponseHandler implements Callback<JsonObject> {

  public static final String TAG = "PostResponseHandler";
  /**
   * Shared instance created lazily by getUploadManager. The constructor is public, so code that
   * calls it directly gets a separate handler with its own queue.
   */
  public static PostResponseHandler postResponseHandler;
  public Comparator<Sync> comparator = new ResponseHandler.PriorityComparator();
  /**
   * Pending records ordered by ResponseHandler.PriorityComparator; the capacity of 10 is only the
   * initial size and the queue grows past it. startProcess only peeks at the head. Records leave
   * the queue through removeSyncRequest once their reply is handled, through the image-failure
   * path in getURL, or all at once in onReset.
   */
  public final PriorityQueue<Sync> requestSyncList = new PriorityQueue<>(10, comparator);
  /**
   * Record currently being sent, taken from the queue head by startProcess and read by every
   * response handler. It has to stay set until its reply has been handled, because the handlers
   * read its method, kiosk id, payload and blob; resetCurrentSyncRequest and onReset set it to
   * null.
   */
  public Sync syncRequest;
  /**
   * Gate checked by startProcess: true lets the head be sent, and startProcess sets it false right
   * after dispatching so that a second call sends nothing while a reply is pending.
   */
  public boolean startSync = true;
  public Context context;
  /**
   * Most recent JsonObject call built by getURL, kept so that onReset can cancel it.
   */
  public Call<JsonObject> call;

  /**
   * The constructor only stores the context and makes sure SharedPref is initialized with the
   * application context, because the URL builders, the auth handling and the bulk-notification
   * counters all read from SharedPref.
   */
  public PostResponseHandler(Context context) {
    this.context = context;
    if (SharedPref.getSharedPref() == null) {
      SharedPref.initialize(context.getApplicationContext());
    }

  }

  /**
   * Posts a sticky SUBMITTING HttpSyncEvent just before a call is enqueued, naming the entity that
   * ProfileService returns for the record's kiosk id. A null record or a null or empty kiosk id
   * produces no event. Because the event is sticky, a screen that subscribes later still receives
   * the latest one.
   */
  private void broadcastHttpSync(Sync syncRequest) {
    if (syncRequest != null) {
      if (syncRequest.getKiosk_id() != null && !AppUtils.isEmpty(syncRequest.getKiosk_id())) {
        ProfileService service = new ProfileService();
        Entity entity = service.getEntity(syncRequest.getKiosk_id());
        HttpSyncEvent event = new HttpSyncEvent(syncRequest.getKiosk_id(), entity.getName(),
            HttpSyncEvent.getTimestampOfSync(syncRequest.getTimestamp()),
            HttpSyncEvent.SUBMITTING, HttpSyncEvent.getObjectTypeBySyncMethod(syncRequest),
            syncRequest.getId());
        EventBus.getDefault().postSticky(event);

      }
    }
  }

  /**
   * Returns the acct section of the configuration held by FragmentHandler, or null when no
   * configuration is loaded; the order save and update calls below receive it as their last
   * argument.
   */
  @Nullable
  private Configuration.Account getConfigurationAccountInfo() {
    final Configuration configuration = FragmentHandler.initialize().getConfiguration();
    return configuration != null ? configuration.acct : null;
  }

  /**
   * Builds the feedback POST from the stored uid, the record's raw payload and the current auth
   * token. The call body is a ResponseBody rather than a JsonObject, which is why
   * handleFeedbackCall supplies its own callback instead of this class.
   */
  private Call<ResponseBody> getFeedbackURl(Sync syncRequest) {
    String userId = SharedPref.getStringValue("uid");

    return RestClient.getRestAPIService()
        .postFeedback(userId, syncRequest.getPayload(), AuthUtils.getAuthToken());
  }

  /**
   * Maps the record's method code to a Retrofit call. It returns null when nothing should be sent:
   * an unknown code, an order record whose header is not 2, or an image that cannot be prepared or
   * is too large. startProcess enqueues nothing for a null result. Codes that need a body object
   * parse the JSON payload with Gson first; the others pass the payload string through unchanged.
   */
  private Call<JsonObject> getURL(Sync syncRequest) {
    String requestedTime = "getURL() called with: sync = [" + syncRequest.getMethod() + " " +
        syncRequest.getPayload() + System.currentTimeMillis() + "]";
    Call<JsonObject> url;
    // Epoch milliseconds at the time the call is built, passed as an extra argument to every call
    // that takes an explicit target URL (codes 51, 69, 48, 49, 405 and 406).
    String epochTime = String.valueOf(Calendar.getInstance().getTimeInMillis());
    switch (syncRequest.getMethod()) {
      /*
       * Inventory Methods
       */
      case 10:
        // Codes 10 to 13 and 21 all call updateInventory with the same first argument, payload and
        // token; they differ only in the single-letter second argument.
        url = RestClient.getRestAPIService()
            .updateInventory("ui", "i",
                syncRequest.getPayload(), AuthUtils.getAuthToken());
        break;

      case 11:
        url = RestClient.getRestAPIService()
            .updateInventory("ui", "r",
                syncRequest.getPayload(), AuthUtils.getAuthToken());
        break;

      case 12:
        url = RestClient.getRestAPIService()
            .updateInventory("ui", "p",
                syncRequest.getPayload(), AuthUtils.getAuthToken());
        break;

      case 13:
        url = RestClient.getRestAPIService()
            .updateInventory("ui", "t",
                syncRequest.getPayload(), AuthUtils.getAuthToken());
        break;

      case 21:
        url = RestClient.getRestAPIService()
            .updateInventory("ui", "w",
                syncRequest.getPayload(), AuthUtils.getAuthToken());
        break;

      case 14:
      case 55:
      case 56:
        // only orders whose header is 2 are posted
        if (2 == syncRequest.getHeader()) {
          url = RestClient.getRestAPIService()
              .postNewOrder("updo", "o",
                  syncRequest.getPayload(), AuthUtils.getAuthToken());
        } else {
          // A null call here means the record is not sent, and it is not removed from the queue
          // either.
          url = null;
        }
        break;

      case 32:
      case 36:
      case 39:
      case 40:
      case 41:
      case 42:
      case 63:
      case 64:
        // These eight codes share one postNewOrder endpoint. They differ from codes 14, 55 and 56
        // in the second argument and in having no header check.
        url = RestClient.getRestAPIService()
            .postNewOrder("updo", "oo",
                syncRequest.getPayload(), AuthUtils.getAuthToken());
        break;
      case 28:
        url = RestClient.getRestAPIService()
            .newUpdateOrderStatus("updos", syncRequest.getPayload(),
                AuthUtils.getAuthToken());
        break;

      case 24:
        // Codes 24 and 25 both create a user under the stored uid; code 25 goes through
        // createUserAndNotify, which takes an extra argument set to the string true.
        url = RestClient.getRestAPIService()
            .createUser("cuk", "u",
                SharedPref.getStringValue("uid"),
                syncRequest.getPayload(), AuthUtils.getAuthToken());
        break;

      case 25:
        url = RestClient.getRestAPIService().createUserAndNotify(
            "cuk", "u",
            SharedPref.getStringValue("uid"), "true",
            syncRequest.getPayload(), AuthUtils.getAuthToken());
        break;

      case 18:
        // Codes 18 and 19 share updateKioskOrUser and differ only in the second argument, k for 18
        // and u for 19.
        url = RestClient.getRestAPIService()
            .updateKioskOrUser("uuk", "k",
                SharedPref.getStringValue("uid"),
                syncRequest.getPayload(), AuthUtils.getAuthToken());
        break;
      case 19:
        url = RestClient.getRestAPIService()
            .updateKioskOrUser("uuk", "u",
                SharedPref.getStringValue("uid"),
                syncRequest.getPayload(), AuthUtils.getAuthToken());
        break;

      case 23:
      case 59:
      case 60:
        // Codes 23, 59 and 60 send the same createKioskWithUser request; they are told apart only
        // when the reply is handled, where 59 and 60 link the new kiosk to the record's kiosk.
        url = RestClient.getRestAPIService()
            .createKioskWithUser("cuk", "k",
                SharedPref.getStringValue("uid"),
                syncRequest.getPayload(), AuthUtils.getAuthToken());
        break;
      case 26:
        try {
          // The payload is a Media record in JSON, giving a local file path and a domain key. The
          // file is compressed, and the compressed copy is uploaded as an image/png body together
          // with the checksum from ImageUtils.getSum.
          Media media = new Gson().fromJson(syncRequest.getPayload(), Media.class);
          if (media != null) {
            File sourceFile = new File(media.filePath);
            File compressedImage = ImageUtils.compressImage(sourceFile);
            if (compressedImage != null) {

              long compressedFileSize = compressedImage.length() / 1024;
              long originalFileSize = sourceFile.length() / 1024;
              long checkSum = ImageUtils.getSum(compressedImage);

              // The size is whole kilobytes from integer division, so a compressed file of 307200
              // bytes (300 × 1024) or more is not uploaded, while 307199 bytes gives 299 and is
              // sent.
              if (compressedImage.length() / 1024 >= 300) {
                url = null;
              } else {
                RequestBody requestBody = RequestBody
                    .create(MediaType.parse("image/png"), compressedImage);

                url = RestClient.getRestAPIService()
                    .uploadImage(requestBody, media.domainKey, checkSum,
                        AuthUtils.getAuthToken());
              }
            } else {
              url = null;
            }
          } else {
            url = null;
          }
        } catch (Exception exception) {
          // Any exception while parsing the payload or reading and compressing the image drops the
          // record instead of leaving it queued. removeSyncRequest must run before
          // resetCurrentSyncRequest, because it works on the syncRequest field that the reset sets
          // to null.
          LogUtils
              .logR('e', "getURL: UPLOAD_IMAGE", exception.getMessage(), null,
                  context);
          removeSyncRequest();
          resetCurrentSyncRequest();
          url = null;
        }
        break;
      // Bulk transactions are posted as the raw payload; when the app is in the background, a
      // loading notification with today's date is shown while they are sent.
      case 43:
        url = RestClient.getRestAPIService()
            .postBulkTransactions("uit", syncRequest.getPayload(), AuthUtils.getAuthToken());
        if (!FragmentHandler.initialize().isAppForeground) {
          NotificationUtils.createLoadingNotification(context,
              context.getString(R.string.data_being_sent_now_notification,
                  TimeUtil.getTodayDate()));
        }
        break;
      case 51:
        // The payload is parsed into RConversation and sent as a body object together with the
        // epoch-time argument.
        RConversation rConversation = new Gson()
            .fromJson(syncRequest.getPayload(), RConversation.class);
        url = RestClient.getRestAPIService()
            .updateConversation("https://api.example/conversations",
                rConversation, AuthUtils.getAuthToken(), epochTime);
        break;
      case 69: {
        // Codes 69, 405 and 406 send to the URL stored on the record itself rather than to a fixed
        // endpoint.
        String urlString = syncRequest.getUrl();
        AssetStatusChangeRequest assetStatusChangeRequest = new Gson()
            .fromJson(syncRequest.getPayload(), AssetStatusChangeRequest.class);
        url = RestClient.getRestAPIService()
            .changeAssetStatus("" + urlString, assetStatusChangeRequest, AuthUtils.getAuthToken(),
                epochTime);
        break;
      }
      case 48:

        StringBuilder stringBuilder = new StringBuilder();
        // The approval-request URL is fixed, and the parsed ROrderApproval payload goes as the
        // body.
        stringBuilder.append("https://api.example/").append("order-approvals");
        ROrderApproval orderApproval = new Gson()
            .fromJson(syncRequest.getPayload(), ROrderApproval.class);
        url = RestClient.getRestAPIService()
            .createApprovalRequest(stringBuilder.toString(), orderApproval,
                AuthUtils.getAuthToken(), epochTime);
        break;
      case 49:

        ROrderApproval rCancelOrderApproval = new Gson()
            .fromJson(syncRequest.getPayload(), ROrderApproval.class);
        // The approval id read from the payload becomes a path segment of the status URL, so a
        // payload without approval_id puts the text null into the path.
        String approvalId = rCancelOrderApproval.approval_id;
        String cancelApprovalRequestUrl =
            "https://api.example/order-approvals/" + approvalId + "/status";
        url = RestClient.getRestAPIService()
            .changeApprovalRequestStatus(cancelApprovalRequestUrl, rCancelOrderApproval,
                AuthUtils.getAuthToken(), epochTime);
        break;
      case 405: {

        // The payload is parsed into ReturnRequest and sent to the URL stored on the record.
        ReturnRequest returnRequest = new Gson()
            .fromJson(syncRequest.getPayload(), ReturnRequest.class);
        String urlString = syncRequest.getUrl();
        url = RestClient.getRestAPIService()
            .returnRequest("" + urlString, returnRequest, AuthUtils.getAuthToken(), epochTime);
        break;
      }
      case 406: {

        // The payload is parsed into UpdateRequest and sent to the URL stored on the record.
        UpdateRequest updateRequest = new Gson()
            .fromJson(syncRequest.getPayload(), UpdateRequest.class);
        String urlString = syncRequest.getUrl();
        url = RestClient.getRestAPIService()
            .receiveReturnRequest("" + urlString, updateRequest, AuthUtils.getAuthToken(),
                epochTime);
        break;
      }
      default:
        url = null;
    }

    // Logs the method code for every record, including those that produced no call; the NULL text
    // covers a missing code in the message only.
    LogUtils.logR('i', TAG + ".getURL",
        "RequestType=" + (syncRequest.getMethod() != null ? syncRequest.getMethod() : "NULL"), null,
        context);
    return url;
  }

  /**
   * Creates the shared handler under a class lock so that concurrent first calls build only one
   * instance. Later calls return that instance and ignore the context passed in, so it keeps the
   * context from its first caller.
   */
  public static PostResponseHandler getUploadManager(Context con) {
    synchronized (PostResponseHandler.class) {
      if (postResponseHandler == null) {
        postResponseHandler = new PostResponseHandler(con);
      }
    }
    return postResponseHandler;
  }

  /**
   * Sends a feedback record (code 22) outside the JsonObject path. The reply is acted on only
   * while the current record is still code 22 when it arrives.
   */
  private void handleFeedbackCall() {
    Call<ResponseBody> feedbackURl = getFeedbackURl(syncRequest);
    feedbackURl.enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

        if (22 == syncRequest.getMethod()) {
          int code = response.code();
          // On 401 the current record is cleared but stays in the queue, and processNextRequest is
          // not called, so sending stops here. The user is told the session expired, through a
          // notification in the background or a Message event in the foreground.
          if (401 == code) {
            resetCurrentSyncRequest();
            if (!FragmentHandler.initialize().isAppForeground) {
              NotificationUtils.createNotification(context);
            } else {
              EventBus.getDefault()
                  .post(new Message(context.getString(R.string.login_session_has_expired),
                      401));
            }
          } else {
            // Every reply code other than 401 counts as delivered: a Message for code 22 is
            // posted, the record is removed, a sticky SUCCESS event is posted and the next record
            // is started.
            EventBus.getDefault()
                .post(new Message("", 22));
            removeSyncRequest();
            // This event is built after removeSyncRequest but still reads syncRequest, which
            // removal does not clear.
            HttpSyncEvent httpSyncEvent = new HttpSyncEvent(syncRequest.getKiosk_id(),
                HttpSyncEvent.SUCCESS, HttpSyncEvent
                .getObjectTypeBySyncMethod(syncRequest), "", syncRequest.getId());
            EventBus.getDefault().postSticky(httpSyncEvent);
            processNextRequest();
          }
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        // Cancels the failed call and hands the error to the shared ResponseHandler failure logic,
        // passing null for the call because this one is a ResponseBody call.
        if (call != null) {
          call.cancel();
        }
        handleThrowableOnFailure(t, syncRequest, context, requestSyncList,
            null);
      }
    });
  }

  /**
   * Applies a 2xx reply to local data according to the current record's method code. Each listed
   * code removes the record through removeSyncRequest; the default branch leaves it queued. After
   * the switch every path posts a status event through notifyResponseMessage and starts the next
   * record, unless an exception escapes first.
   */
  private void handleSuccessResponse(Gson gson, JsonObject jsonResponse) {
    switch (syncRequest.getMethod()) {
      /*
       * Inventory Methods
       */
      case 10:
      case 11:
      case 12:
      case 13:
      case 21: {
        // Inventory replies are parsed and reconciled by status in reconcileTransaction; the
        // record is removed whatever the status, so an error status does not cause a resend.
        GetInventoryResponse inventoryResponse =
            gson.fromJson(jsonResponse.toString(), GetInventoryResponse.class);
        reconcileTransaction(syncRequest.getMethod(), syncRequest, inventoryResponse);
      }
      removeSyncRequest();
      break;


      case 24:
      case 25: {
        // Status "0" means the server accepted the user. The temporary local user, stored under
        // the payload's uid and the record URL, is deleted, and the user object from the request
        // payload is saved for the kiosk. The success event carries the uid and a display name,
        // e.g. fn "A" and ln "B" give "A B", and a null ln gives "A".
        final com.solrania.model.response.Response response = gson.fromJson(jsonResponse.toString(),
            com.solrania.model.response.Response.class);
        if ("0".equals(response.st)) {
          UpdateKioskOrUser updateKioskOrUser = gson
              .fromJson(syncRequest.getPayload(), UpdateKioskOrUser.class);
          SyncService
              .removeUpdateUserNotificationInfo(syncRequest.getKiosk_id(),
                  updateKioskOrUser.u.uid, 24);
          if (updateKioskOrUser.u != null) {
            String tempUserId = updateKioskOrUser.u.uid;
            if (tempUserId != null && !tempUserId.isEmpty()) {
              String requestUrl = syncRequest.getUrl();
              ProfileService profileService = new ProfileService();
              profileService.deleteNewUser(syncRequest.getKiosk_id(), tempUserId, requestUrl);
            }
          }

          ProfileService profileService = new ProfileService();
          profileService.saveNewUser(updateKioskOrUser.u, syncRequest.getKiosk_id());
          com.solrania.model.event.Response jsonResponse1 = new com.solrania.model.event.Response(
              syncRequest.getKiosk_id(), 24, response.ms, true);
          jsonResponse1.setUid(updateKioskOrUser.u.uid);
          jsonResponse1.setUserName(updateKioskOrUser.u.fn + ((updateKioskOrUser.u.ln != null) ?
              (" " + updateKioskOrUser.u.ln) : ""));
          EventBus.getDefault().post(jsonResponse1);
        } else {
          // When ms is empty, the first entry of er becomes the message. The local user whose id
          // is stored under uid in the record's blob gets the error saved on it, so it can be
          // shown against that user.
          String errorMessage = response.ms;
          if (AppUtils.isEmpty(errorMessage) && !AppUtils.isEmpty(response.er)) {
            errorMessage = response.er.get(0);
          }
          Map<String, String> hashMap = MapUtil.stringToMap(syncRequest.getBlob());
          if (hashMap != null && !hashMap.isEmpty()) {
            ProfileService profileService = new ProfileService();
            profileService.updateUserWithErrorMsg(hashMap.get("uid"), errorMessage);
          }
          com.solrania.model.event.Response jsonResponse1 = new com.solrania.model.event.Response(
              syncRequest.getKiosk_id(), 19, errorMessage, false);
          EventBus.getDefault().post(jsonResponse1);
          LogUtils.logR('e', "handleSuccessResponse()",
              "ResponseType=CREATE_USER, error:status=" + response.st, null, context);
        }
        removeSyncRequest();
        // The notification treats st "0" as success and passes ms as the failure text;
        // sendAndroidNotifications does nothing while the app is in the foreground.
        sendAndroidNotifications(syncRequest, Objects.equals(response.st, "0"), response.ms);
        break;
      }
      case 19: {
        // Same flow as user creation, except that success calls updateUser on the payload's user
        // instead of deleting and re-saving it, and the notification info is cleared with code 19.
        final com.solrania.model.response.Response response = gson.fromJson(jsonResponse.toString(),
            com.solrania.model.response.Response.class);
        if ("0".equals(response.st)) {
          UpdateKioskOrUser userUpdate = gson
              .fromJson(syncRequest.getPayload(), UpdateKioskOrUser.class);
          SyncService
              .removeUpdateUserNotificationInfo(syncRequest.getKiosk_id(), userUpdate.u.uid,
                  19);
          ProfileService profileService = new ProfileService();
          profileService.updateUser(userUpdate.u);
          com.solrania.model.event.Response jsonResponse1 = new com.solrania.model.event.Response(
              syncRequest.getKiosk_id(), 19, response.ms, true);
          jsonResponse1.setUid(userUpdate.u.uid);
          jsonResponse1.setUserName(
              userUpdate.u.fn + ((userUpdate.u.ln != null) ? (" " + userUpdate.u.ln)
                  : ""));
          EventBus.getDefault().post(jsonResponse1);
        } else {
          String errorMessage = response.ms;
          if (AppUtils.isEmpty(errorMessage) && !AppUtils.isEmpty(response.er)) {
            errorMessage = response.er.get(0);
          }
          Map<String, String> hashMap = MapUtil.stringToMap(syncRequest.getBlob());
          if (hashMap != null && !hashMap.isEmpty()) {
            ProfileService profileService = new ProfileService();
            profileService.updateUserWithErrorMsg(hashMap.get("uid"), errorMessage);
          }
          com.solrania.model.event.Response jsonResponse1 = new com.solrania.model.event.Response(
              syncRequest.getKiosk_id(), 19, errorMessage, false);
          EventBus.getDefault().post(jsonResponse1);
          LogUtils.logR('e', "handleSuccessResponse()",
              "ResponseType=UPDATE_USER, error:status=" + response.st, null, context);
        }
        removeSyncRequest();
        sendAndroidNotifications(syncRequest, Objects.equals(response.st, "0"), response.ms);
        break;

      }
      case 18: {
        // On success, the kiosk from the payload is written through InventoryService and its
        // pending update notification info is cleared. On failure, the error goes onto the local
        // entity whose id is stored under kid in the blob.
        final com.solrania.model.response.Response response = gson.fromJson(jsonResponse.toString(),
            com.solrania.model.response.Response.class);
        String jsonResponseString = jsonResponse.toString();

        if ("0".equals(response.st)) {
          UpdateKioskOrUser updateKiosk = gson
              .fromJson(syncRequest.getPayload(), UpdateKioskOrUser.class);
          SyncService
              .removeUpdateKioskNotificationInfo(syncRequest.getKiosk_id(), 18);
          InventoryService inventoryService = new InventoryService();
          inventoryService.updateKiosk(updateKiosk.k);
          com.solrania.model.event.Response jsonResponse1 = new com.solrania.model.event.Response(
              syncRequest.getKiosk_id(), 18, response.ms, true);
          jsonResponse1.setKioskName(updateKiosk.k.n);
          EventBus.getDefault().post(jsonResponse1);
        } else {
          String errorMessage = response.ms;
          if (AppUtils.isEmpty(errorMessage) && !AppUtils.isEmpty(response.er)) {
            errorMessage = response.er.get(0);
          }
          Map<String, String> hashMap = MapUtil.stringToMap(syncRequest.getBlob());
          if (hashMap != null && !hashMap.isEmpty()) {
            ProfileService profileService = new ProfileService();
            profileService.updateEntityWithErrorMsg(hashMap.get("kid"), errorMessage);
          }
          com.solrania.model.event.Response jsonResponse1 = new com.solrania.model.event.Response(
              syncRequest.getKiosk_id(), 18, errorMessage, false);
          EventBus.getDefault().post(jsonResponse1);
          LogUtils.logR('e', "handleSuccessResponse()",
              "ResponseType=UPDATE_KIOSK, error:status=" + response.st, null, context);
        }
        removeSyncRequest();
        sendAndroidNotifications(syncRequest, Objects.equals(response.st, "0"), response.ms);
        break;
      }
      case 23:
      case 59:
      case 60: {
        final com.solrania.model.response.Response response = gson.fromJson(jsonResponse.toString(),
            com.solrania.model.response.Response.class);
        String jsonResponseString = jsonResponse.toString();

        if ("0".equals(response.st)) {
          UpdateKioskOrUser createKiosk = gson
              .fromJson(syncRequest.getPayload(), UpdateKioskOrUser.class);
          // The id the kiosk was created with locally; it is null when the payload or its kiosk is
          // missing.
          String newKioskId = (createKiosk != null && createKiosk.k != null)
              ? createKiosk.k.kid : null;

          String linkType = null, oldKiosk = null;
          // Codes 59 and 60 link the new kiosk to the record's kiosk with link type c or v
          // respectively; code 23 leaves both values null, so no link is passed on.
          if (59 == syncRequest.getMethod()) {
            oldKiosk = syncRequest.getKiosk_id();
            linkType = "c";
          } else if (60 == syncRequest.getMethod()) {
            oldKiosk = syncRequest.getKiosk_id();
            linkType = "v";
          }
          // The locally created kiosk is deleted, and the payload kiosk is saved again under the
          // server-assigned kid taken from the reply, so the local copy ends up with the server
          // id.
          new ProfileService().deleteNewKiosk(newKioskId, oldKiosk);
          createKiosk.k.kid = response.kid;
          new ProfileService().saveNewKiosk(createKiosk.k, oldKiosk, linkType);
          com.solrania.model.event.Response jsonResponse1 = new com.solrania.model.event.Response(
              syncRequest.getKiosk_id(), syncRequest.getMethod(), response.ms, true);
          EventBus.getDefault().post(jsonResponse1);
        } else {
          String errorMessage = response.ms;
          if (AppUtils.isEmpty(errorMessage) && !AppUtils.isEmpty(response.er)) {
            errorMessage = response.er.get(0);
          }
          Map<String, String> hashMap = MapUtil.stringToMap(syncRequest.getBlob());
          if (hashMap != null && !hashMap.isEmpty()) {
            ProfileService profileService = new ProfileService();
            profileService.updateEntityWithErrorMsg(hashMap.get("kid"), errorMessage);
          }
          com.solrania.model.event.Response jsonResponse1 = new com.solrania.model.event.Response(
              syncRequest.getKiosk_id(), syncRequest.getMethod(), errorMessage, false);
          EventBus.getDefault().post(jsonResponse1);
          LogUtils.logR('e', "handleSuccessResponse()",
              "ResponseType=CREATE_KIOSK, error:status=" + response.st, null, context);
        }
        removeSyncRequest();
        sendAndroidNotifications(syncRequest, Objects.equals(response.st, "0"), response.ms);
        break;
      }
      case 26: {
        // The domain key from the request is copied onto each returned media item before the list
        // is saved, because the reply items are matched to their domain through it.
        Media media = new Gson().fromJson(syncRequest.getPayload(), Media.class);
        MediaList mediaList = gson.fromJson(jsonResponse.toString(), MediaList.class);
        if (mediaList != null) {
          for (MediaList.Media mediaItem : mediaList.items) {
            mediaItem.domainKey = media.domainKey;
          }
          SyncService.saveMedia(mediaList);
        }
        try {
          if (media != null) {
            // After the upload the local source file and the Plus folder on external storage are
            // deleted; any exception there is ignored, and the upload still counts as successful.
            File deleteFile = new File(media.filePath);
            LogUtils.deleteDirectoryOrFile(deleteFile);
            File plusFolder = new File(
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/Plus");
            LogUtils.deleteDirectoryOrFile(plusFolder);
          }
        } catch (Exception ignored) {
        }
        // The success event carries code 26 and the kiosk id; isSuccess, kid and syncId are set
        // again explicitly after construction.
        com.solrania.model.event.Response response =
            new com.solrania.model.event.Response(syncRequest.getKiosk_id(),
                26, true);
        response.isSuccess = true;
        response.setKid(syncRequest.getKiosk_id());
        response.setSyncId(26);
        EventBus.getDefault().post(response);

        LogUtils.logR('i', "handleSuccessResponse()",
            "ResponseType=UPLOAD_IMAGE", null, context);
        removeSyncRequest();
        break;
      }
      // remove off line transaction when success
      case 14: {
        String logMessage = "onResponse: NEW_ORDER time:" + TimeUtil.getTodayInSecs();
        // The record is removed before the reply is examined, so a non-zero status is reported
        // only through a Message event and the order is not resent.
        removeSyncRequest();
        OrderService orderService;
        OrderResponse.Order order = gson.fromJson(jsonResponse.toString(), OrderResponse.Order.class);
        if ("0".equals(order.st)) {
          // Both branches save the returned order. The fourth OrderMsg argument is true only when
          // the reply's kid differs from the record's kiosk, and that branch also writes an error
          // log entry.
          if (syncRequest.getKiosk_id().equals(order.kid)) {
            orderService = new OrderService();
            orderService.saveNewOrder(order, true, false);
            EventBus.getDefault().postSticky(new OrderMsg(syncRequest.getKiosk_id(), order.tid,
                14, false, true));
          } else {
            orderService = new OrderService();
            orderService.saveNewOrder(order, true, false);
            EventBus.getDefault().postSticky(new OrderMsg(syncRequest.getKiosk_id(), order.tid,
                14, true, true));
            LogUtils.logR('e', "handleSuccessResponse()",
                "ResponseType=NEW_ORDER, error:status=" + order.st, null, context);
          }
        } else {
          EventBus.getDefault().post(new Message(order.ms, syncRequest.getMethod()));
        }
        break;
      }
      case 55:
      case 56: {
        removeSyncRequest();
        OrderResponse.Order updateOrderObj =
            gson
                .fromJson(jsonResponse.toString(), OrderResponse.Order.class);
        // The blob holds metadata for the locally created order, with its local id under oid.
        Map<String, String> oldIdMetaData = MapUtil.stringToMap(syncRequest.getBlob());

        if ("0".equals(updateOrderObj.st)) {

          if (oldIdMetaData != null && !oldIdMetaData.isEmpty()) {
            // delete the old beans on success only
            OrderService orderService = new OrderService();
            orderService.deleteNewOrder(oldIdMetaData.get("oid"));
          }

          //save the new one
          OrderService orderService = new OrderService();
          orderService.saveNewOrder(updateOrderObj, true, false);
          OrderMsg orderMsg = new OrderMsg(syncRequest.getKiosk_id(), updateOrderObj.tid,
              syncRequest.getMethod(), 55 == syncRequest.getMethod(), true);
          orderMsg.setDummyOrderId(oldIdMetaData.get("oid"));
          EventBus.getDefault().postSticky(orderMsg);
        } else {
          // On failure the error text is stored on the local order named by the blob's oid, and
          // the event reports that local id, since the reply has no saved order to point at.
          if (oldIdMetaData != null && !oldIdMetaData.isEmpty()) {
            OrderService orderService = new OrderService();
            orderService.updateOrderWithErrorMsg(oldIdMetaData.get("oid"),
                updateOrderObj.ms);
          }
          OrderMsg orderMsg =
              new OrderMsg(syncRequest.getKiosk_id(), oldIdMetaData.get("oid"),
                  syncRequest.getMethod(), true, false, updateOrderObj.ms);
          orderMsg.setDummyOrderId(oldIdMetaData.get("oid"));
          EventBus.getDefault().postSticky(orderMsg);
          LogUtils.logR('e', "handleSuccessResponse()",
              "ResponseType=" +
                  (56 == syncRequest.getMethod() ?
                      "GET_ORDER_PURCHASE" : "GET_ORDER_SALES") + ", error:status=" + updateOrderObj.st,
              null, context);
        }
        sendAndroidNotifications(syncRequest, Objects.equals(updateOrderObj.st, "0"),
            updateOrderObj.ms);
        break;

      }
      // On success the order is updated with the transfer flag true, the event is marked as a
      // transfer, any inventory in the reply is applied, and the order's demand items and pending
      // update notification info are cleared.
      case 41:
      case 64: {
        removeSyncRequest();
        OrderService orderService;
        OrderResponse.Order updateOrder =
            gson.fromJson(jsonResponse.toString(), OrderResponse.Order.class);

        if ("0".equals(updateOrder.st)) {
          orderService = new OrderService();
          orderService
              .updateOrder(updateOrder, true, getConfigurationAccountInfo());
          OrderMsg orderMsg =
              new OrderMsg(syncRequest.getKiosk_id(), updateOrder.tid, syncRequest.getMethod(),
                  true, true);
          orderMsg.setTransfer(true);
          EventBus.getDefault().postSticky(orderMsg);
          if (updateOrder.inv != null) {
            InventoryService service = new InventoryService();
            service.updateInventoryReceivedFromOrders(updateOrder.inv, syncRequest.getKiosk_id());
          }
          orderService.removeDemandItemsForOrder(updateOrder.tid);
          SyncService
              .clearUpdatedOrderNotificationInfo(syncRequest.getKiosk_id(), updateOrder.tid);
        } else {
          // An empty server message is replaced by the order_modified_on_server text before it is
          // stored on the local order and shown.
          if (AppUtils.isEmpty(updateOrder.ms)) {
            updateOrder.ms = context.getString(R.string.order_modified_on_server);
          }
          Map<String, String> oldMdata = MapUtil.stringToMap(syncRequest.getBlob());
          if (oldMdata != null && !oldMdata.isEmpty()) {
            orderService = new OrderService();
            orderService.updateOrderWithErrorMsg(oldMdata.get("oid"), updateOrder.ms);
          }
          OrderMsg orderMsg =
              new OrderMsg(syncRequest.getKiosk_id(), updateOrder.tid, syncRequest.getMethod(),
                  true, false, updateOrder.ms);
          orderMsg.setTransfer(true);
          EventBus.getDefault().postSticky(orderMsg);
          LogUtils.logR('e', "handleSuccessResponse()",
              "ResponseType=UPDATE_TRANSFER_ORDER_SALE, error:status=" + updateOrder.st, null,
              context);
        }
        sendAndroidNotifications(syncRequest, Objects.equals(updateOrder.st, "0"), updateOrder.ms);
        break;
      }
      case 39:
      // Same as the transfer branch above, but the order is updated with the transfer flag false
      // and the event is not marked as a transfer; the failure event reports the blob's oid.
      case 63: {

        removeSyncRequest();
        OrderService orderService;
        OrderResponse.Order updateOrder =
            gson.fromJson(jsonResponse.toString(), OrderResponse.Order.class);

        if ("0".equals(updateOrder.st)) {
          orderService = new OrderService();
          orderService.updateOrder(updateOrder, false, getConfigurationAccountInfo());
          orderService.removeDemandItemsForOrder(updateOrder.tid);
          SyncService
              .clearUpdatedOrderNotificationInfo(syncRequest.getKiosk_id(), updateOrder.tid);
          EventBus.getDefault().postSticky(new OrderMsg(syncRequest.getKiosk_id(), updateOrder.tid,
              syncRequest.getMethod(), true, true));
          if (updateOrder.inv != null) {
            InventoryService service = new InventoryService();
            service.updateInventoryReceivedFromOrders(updateOrder.inv, syncRequest.getKiosk_id());
          }
        } else {
          if (AppUtils.isEmpty(updateOrder.ms)) {
            updateOrder.ms = context.getString(R.string.order_modified_on_server);
          }
          Map<String, String> oldMdata = MapUtil.stringToMap(syncRequest.getBlob());
          if (oldMdata != null && !oldMdata.isEmpty()) {
            orderService = new OrderService();
            orderService.updateOrderWithErrorMsg(oldMdata.get("oid"), updateOrder.ms);
          }
          EventBus.getDefault().postSticky(new OrderMsg(syncRequest.getKiosk_id(),
              oldMdata.get("oid"), syncRequest.getMethod(), true, false, updateOrder.ms));
          LogUtils.logR('e', "handleSuccessResponse()",
              "ResponseType=UPDATE_ORDER_SALES, error:status=" + updateOrder.st, null, context);
        }
        sendAndroidNotifications(syncRequest, Objects.equals(updateOrder.st, "0"), updateOrder.ms);
        break;

      }
      case 40: {
        // The event code is fixed at 40, and the fourth OrderMsg argument is false in both
        // outcomes.
        removeSyncRequest();
        OrderResponse.Order purchaseOrder =
            gson.fromJson(jsonResponse.toString(), OrderResponse.Order.class);
        if ("0".equals(purchaseOrder.st)) {
          OrderService orderService = new OrderService();
          orderService.updateOrder(purchaseOrder, false, getConfigurationAccountInfo());
          orderService.removeDemandItemsForOrder(purchaseOrder.tid);
          SyncService
              .clearUpdatedOrderNotificationInfo(syncRequest.getKiosk_id(), purchaseOrder.tid);
          EventBus.getDefault().postSticky(new OrderMsg(syncRequest.getKiosk_id(),
              purchaseOrder.tid, 40, false, true));
          if (purchaseOrder.inv != null) {
            InventoryService service = new InventoryService();
            service.updateInventoryReceivedFromOrders(purchaseOrder.inv, syncRequest.getKiosk_id());
          }
        } else {
          if (AppUtils.isEmpty(purchaseOrder.ms)) {
            purchaseOrder.ms = context.getString(R.string.order_modified_on_server);
          }
          Map<String, String> oldMdata = MapUtil.stringToMap(syncRequest.getBlob());
          if (oldMdata != null && !oldMdata.isEmpty()) {
            OrderService orderService = new OrderService();
            orderService.updateOrderWithErrorMsg(oldMdata.get("oid"), purchaseOrder.ms);
          }
          EventBus.getDefault().postSticky(new OrderMsg(syncRequest.getKiosk_id(),
              oldMdata.get("oid"), 40, false, false, purchaseOrder.ms));
          LogUtils.logR('e', "handleSuccessResponse()",
              "ResponseType=UPDATE_ORDER_PURCHASE, error:status=" + purchaseOrder.st, null,
              context);
        }
        sendAndroidNotifications(syncRequest, Objects.equals(purchaseOrder.st, "0"),
            purchaseOrder.ms);
        break;
      }
      case 42: {
        // The order is updated with the transfer flag true. Unlike the sales branches, the failure
        // event reports the reply's tid rather than the blob's oid.
        removeSyncRequest();
        OrderResponse.Order transferPurchaseOrder =
            gson.fromJson(jsonResponse.toString(), OrderResponse.Order.class);
        if ("0".equals(transferPurchaseOrder.st)) {
          OrderService orderService = new OrderService();
          orderService.updateOrder(transferPurchaseOrder, true, getConfigurationAccountInfo());
          EventBus.getDefault().postSticky(new OrderMsg(syncRequest.getKiosk_id(),
              transferPurchaseOrder.tid, 42, false, true));
          if (transferPurchaseOrder.inv != null) {
            InventoryService service = new InventoryService();
            service.updateInventoryReceivedFromOrders(transferPurchaseOrder.inv,
                syncRequest.getKiosk_id());
          }
          orderService.removeDemandItemsForOrder(transferPurchaseOrder.tid);
          SyncService.clearUpdatedOrderNotificationInfo(syncRequest.getKiosk_id(),
              transferPurchaseOrder.tid);
        } else {
          if (AppUtils.isEmpty(transferPurchaseOrder.ms)) {
            transferPurchaseOrder.ms = context.getString(R.string.order_modified_on_server);
          }
          Map<String, String> oldMdata = MapUtil.stringToMap(syncRequest.getBlob());
          if (oldMdata != null && !oldMdata.isEmpty()) {
            OrderService orderService = new OrderService();
            orderService.updateOrderWithErrorMsg(oldMdata.get("oid"), transferPurchaseOrder.ms);
          }
          EventBus.getDefault().postSticky(new OrderMsg(syncRequest.getKiosk_id(),
              transferPurchaseOrder.tid, 42, false, false, transferPurchaseOrder.ms));
          LogUtils.logR('e', "handleSuccessResponse()",
              "ResponseType=UPDATE_TRANSFER_ORDER_PURCHASE, error:status="
                  + transferPurchaseOrder.st, null, context);
        }
        sendAndroidNotifications(syncRequest, Objects.equals(transferPurchaseOrder.st, "0"),
            transferPurchaseOrder.ms);
        break;
      }
      case 28: {

        OrderResponse.Order updateOrderObj =
            gson
                .fromJson(jsonResponse.toString(), OrderResponse.Order.class);

        if ("0".equals(updateOrderObj.st)) {
          OrderService orderService = new OrderService();
          // isTransfer becomes true only when the payload is present and the reply's oty equals
          // tr; it decides how the order is saved and is passed on in the event.
          Boolean isTransfer = false;
          if (syncRequest.getPayload() != null) {
            if (updateOrderObj.oty != null && updateOrderObj.oty
                .equals("tr")) {
              isTransfer = true;
            }
          }
          // Both branches save the order and clear its submitted flag. They differ only in the
          // fourth OrderMsg argument, true when the reply's kid differs from the record's kiosk,
          // and in the error log entry.
          if (syncRequest.getKiosk_id().equals(updateOrderObj.kid)) {
            orderService.saveOrder(updateOrderObj, isTransfer, getConfigurationAccountInfo());
            OrderService.saveOrderSubmittedFlag(updateOrderObj.tid, false);
            EventBus.getDefault().postSticky(
                new OrderMsg(syncRequest.getKiosk_id(), updateOrderObj.tid,
                    28, false, isTransfer, context, true));
          } else {
            orderService.saveOrder(updateOrderObj, isTransfer, getConfigurationAccountInfo());
            OrderService.saveOrderSubmittedFlag(updateOrderObj.tid, false);
            EventBus.getDefault().postSticky(
                new OrderMsg(syncRequest.getKiosk_id(), updateOrderObj.tid,
                    28, true, isTransfer, context, true));
            LogUtils.logR('e', "handleSuccessResponse()",
                "ResponseType=UPDATE_ORDER_STATUS, error:status=" + updateOrderObj.st, null,
                context);
          }

          if (updateOrderObj.inv != null) {
            InventoryService service = new InventoryService();
            service.updateInventoryReceivedFromOrders(updateOrderObj.inv, syncRequest.getKiosk_id());
          }
        } else if ("1".equals(updateOrderObj.st)) {
          if (AppUtils.isEmpty(updateOrderObj.ms)) {
            updateOrderObj.ms = context.getString(R.string.order_modified_on_server);
          }
          // An Invalid token message, in any letter case, also raises the login-expired
          // notification and is posted sticky, so a screen that subscribes later still receives
          // it; other errors are posted normally.
          if ("Invalid token".equalsIgnoreCase(updateOrderObj.ms)) {
            if ("Invalid token".equalsIgnoreCase(updateOrderObj.ms)) {
              checkAndGenerateLoginExpiredNotification(context);
              EventBus.getDefault().postSticky(new Message(
                  context.getString(R.string.login_session_has_expired),
                  401));
            }
            EventBus.getDefault()
                .postSticky(new ErrorMsg(updateOrderObj.ms, 28));
          } else {
            EventBus.getDefault()
                .post(new ErrorMsg(updateOrderObj.ms, 28));
          }
        }
        removeSyncRequest();
        sendAndroidNotifications(syncRequest, Objects.equals(updateOrderObj.st, "0"),
            updateOrderObj.ms);
        break;

      }
      case 32:
        String.valueOf(32);
        removeSyncRequest();
        OrderResponse.Order updateOrderResult =
            gson.fromJson(jsonResponse.toString(), OrderResponse.Order.class);
        // Success and failure both post an OrderMsg whose fourth argument is true when the reply's
        // kid differs from the record's kiosk. On success the order is updated with the transfer
        // flag false, and any inventory and the demand items are handled as in the other order
        // branches.
        if ("0".equals(updateOrderResult.st)) {
          OrderService orderService = new OrderService();
          if (syncRequest.getKiosk_id().equals(updateOrderResult.kid)) {
            orderService.updateOrder(updateOrderResult, false, getConfigurationAccountInfo());

            EventBus.getDefault().postSticky(new OrderMsg(syncRequest.getKiosk_id(),
                updateOrderResult.tid, 32, false, true));
          } else {
            orderService.updateOrder(updateOrderResult, false, getConfigurationAccountInfo());

            EventBus.getDefault().postSticky(new OrderMsg(syncRequest.getKiosk_id(),
                updateOrderResult.tid, 32, true, true));
          }
          if (updateOrderResult.inv != null) {
            InventoryService service = new InventoryService();
            service
                .updateInventoryReceivedFromOrders(updateOrderResult.inv, syncRequest.getKiosk_id());
          }
          orderService.removeDemandItemsForOrder(updateOrderResult.tid);
          SyncService
              .clearUpdatedOrderNotificationInfo(syncRequest.getKiosk_id(), updateOrderResult.tid);
        } else {
          if (syncRequest.getKiosk_id().equals(updateOrderResult.kid)) {
            EventBus.getDefault().postSticky(new OrderMsg(syncRequest.getKiosk_id(),
                updateOrderResult.tid, 32, false, false, updateOrderResult.ms));
          } else {
            EventBus.getDefault().postSticky(new OrderMsg(syncRequest.getKiosk_id(),
                updateOrderResult.tid, 32, true, false, updateOrderResult.ms));
          }
          LogUtils.logR('e', "handleSuccessResponse()",
              "ResponseType=UPDATE_ORDER, error:status=" + updateOrderResult.st,
              null, context);
        }
        break;
      case 36: {
        removeSyncRequest();
        OrderResponse.Order transferOrder =
            gson.fromJson(jsonResponse.toString(), OrderResponse.Order.class);
        // Mirrors the branch above but updates the order with the transfer flag true and tags the
        // events with code 36.
        if ("0".equals(transferOrder.st)) {
          OrderService orderService = new OrderService();
          if (syncRequest.getKiosk_id().equals(transferOrder.kid)) {
            orderService
                .updateOrder(transferOrder, true, getConfigurationAccountInfo());

            EventBus.getDefault().postSticky(
                new OrderMsg(syncRequest.getKiosk_id(), transferOrder.tid, 36,
                    false, true));
          } else {
            orderService
                .updateOrder(transferOrder, true, getConfigurationAccountInfo());

            EventBus.getDefault().postSticky(
                new OrderMsg(syncRequest.getKiosk_id(), transferOrder.tid, 36,
                    true, true));
          }
          if (transferOrder.inv != null) {
            InventoryService service = new InventoryService();
            service
                .updateInventoryReceivedFromOrders(transferOrder.inv, syncRequest.getKiosk_id());
          }
          orderService.removeDemandItemsForOrder(transferOrder.tid);
          SyncService
              .clearUpdatedOrderNotificationInfo(syncRequest.getKiosk_id(), transferOrder.tid);
        } else {
          if (syncRequest.getKiosk_id().equals(transferOrder.kid)) {
            EventBus.getDefault().postSticky(new OrderMsg(syncRequest.getKiosk_id(),
                transferOrder.tid, 36, false, false, transferOrder.ms));
          } else {
            EventBus.getDefault().postSticky(new OrderMsg(syncRequest.getKiosk_id(),
                transferOrder.tid, 36, true, false, transferOrder.ms));
          }
          LogUtils.logR('e', "handleSuccessResponse()",
              "ResponseType=UPDATE_TRANSFER_ORDER, error:status=" + transferOrder.st, null,
              context);
        }
        break;
      }

      // partial transaction response
      case 43: {
        // The record's entry is cleared from the blocked list first, the reply is applied to
        // inventory and to the offline transactions, and then the record is removed. The user is
        // notified last, which still works because removal does not clear syncRequest.
        BulkTransactionResponse bulkTransactionResponse =
            gson.fromJson(jsonResponse.toString(), BulkTransactionResponse.class);
        //deletion request for blocked transactions
        BulkTransactionSMSHandler.removeFromBlockedList(syncRequest);
        saveBulkTransactionResponse(syncRequest, bulkTransactionResponse);
        removeSyncRequest();
        //notify the results to the user
        notifyOnBulkTransactionResponse(syncRequest.getKiosk_id(), syncRequest,
            bulkTransactionResponse);
        break;
      }
      case 51: {
        // The conversation is saved locally only when the reply carries a message_id; the record
        // is removed either way.
        handleConversationResponse(jsonResponse);
        removeSyncRequest();
        break;
      }
      case 69: {

        // The asset status is updated locally only when the reply carries a message; the record is
        // removed either way.
        handleChangeAssetStatusResponse(jsonResponse);
        removeSyncRequest();
        break;

      }
      case 48: {
        // The approval is saved only when the reply carries an approval_id. approval_type is
        // copied from the request payload onto the reply object before it is saved.
        OrderApprovalResponse orderApprovalResponse = gson
            .fromJson(jsonResponse.toString(), OrderApprovalResponse.class);
        ROrderApproval orderApproval = new Gson()
            .fromJson(syncRequest.getPayload(), ROrderApproval.class);
        if (orderApprovalResponse.approval_id != null) {
          ApprovalService approvalService = new ApprovalService();
          if (orderApproval != null) {
            orderApprovalResponse.approval_type = orderApproval.approval_type;
          }
          approvalService.saveOrderApprovalRequest(orderApprovalResponse);
          //update the ui
          EventBus.getDefault().postSticky(new OrderMsg(syncRequest.getKiosk_id(),
              orderApprovalResponse.order_id, 48, false, false, context, true));
        }
        removeSyncRequest();
        break;

      }
      case 49: {

        ApprovalStatusChangeResponse approvalStatusChangeResponse = gson
            .fromJson(jsonResponse.toString(), ApprovalStatusChangeResponse.class);
        // A non-null message in the reply counts as success. The cancelled approval from the
        // payload is saved only when it has an approval_id, and the order id in the event also
        // comes from the payload.
        if (approvalStatusChangeResponse.message != null) {
          syncRequest.getUrl();
          ROrderApproval rOrderApprove = new Gson()
              .fromJson(syncRequest.getPayload(), ROrderApproval.class);
          ApprovalService approvalService;
          if (rOrderApprove != null) {

            if (rOrderApprove.approval_id != null) {
              approvalService = new ApprovalService();
              approvalService.saveOrderApprovalCancel(rOrderApprove);
            }
          }
          String orderId = rOrderApprove.order_id;
          OrderMsg orderMsg = new OrderMsg(syncRequest.getKiosk_id(), orderId,
              49, false, false, context, true);
          EventBus.getDefault().postSticky(orderMsg);
        }
        removeSyncRequest();
        break;
      }
      case 405:
        // st and ms are written into the reply before it is handled, so the handler and
        // notifyResponseMessage both report success for these records whatever the body contained.
        jsonResponse.addProperty("st", "0");
        jsonResponse.addProperty("ms", "Return created successfully...");
        handleCreateReturnResponse(jsonResponse);
        removeSyncRequest();
        break;
      case 406:
        jsonResponse.addProperty("st", "0");
        jsonResponse.addProperty("ms", "Return received successfully...");
        handleReceiveReturnResponse(jsonResponse);
        removeSyncRequest();
        break;
      default:
    }
    // Runs for every code, including unknown ones, before the next record is started.
    notifyResponseMessage(jsonResponse);
    this.processNextRequest();
  }

  /**
   * Fetches stored records with SyncService.getSyncData(2) and merges them into the queue, under
   * the queue's lock, through ResponseHandler.reconcileRequestLinkedList. It returns false and
   * leaves the queue untouched when nothing is stored.
   */
  private boolean loadSyncList() {
    List<Sync> syncItems = SyncService.getSyncData(2);
    String logMessage = "loadSyncList: " + syncItems + " time:" + TimeUtil.getTodayInSecs();
    if (syncItems != null && !syncItems.isEmpty()) {
      synchronized (requestSyncList) {
        requestSyncList
            .addAll(ResponseHandler.reconcileRequestLinkedList(syncItems, requestSyncList));
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * notify an HttpSyncEvent with Details
   *
   * @param jsonResponse json object to be parsed
   */
  private void notifyResponseMessage(JsonObject jsonResponse) {
    // Chooses the sticky HttpSyncEvent for a handled reply from its st field. "2" gives
    // PARTIAL_ERROR with the inventory error text. "1" or a null status gives ERROR with the
    // server's ms, or a resubmit text when ms is empty. Any other value gives SUCCESS.
    try {
      String st = null;
      // Code 69 replies, and calls made with no current record, are treated as status "0" without
      // reading the reply.
      if (syncRequest != null && (69 != syncRequest.getMethod())) {
        st = jsonResponse.get("st").getAsString();
      } else {
        st = "0";
      }
      if (Objects.equals(st, "2")) {
        HttpSyncEvent syncEvent = new HttpSyncEvent(syncRequest.getKiosk_id(),
            HttpSyncEvent.PARTIAL_ERROR,
            HttpSyncEvent.getObjectTypeBySyncMethod(syncRequest),
            context.getString(R.string.offline_sync_inventory_error), syncRequest.getId());
        EventBus.getDefault().postSticky(syncEvent);

      } else if (Objects.equals(st, "1") || st == null) {
        String message = jsonResponse.get("ms").getAsString();
        if (AppUtils.isEmpty(message)) {
          message = context.getString(R.string.system_error_server_resubmit);
        }
        HttpSyncEvent syncEvent =
            new HttpSyncEvent(syncRequest.getKiosk_id(), HttpSyncEvent.ERROR,
                HttpSyncEvent.getObjectTypeBySyncMethod(syncRequest), message,
                syncRequest.getId());
        EventBus.getDefault().postSticky(syncEvent);

      } else {
        HttpSyncEvent syncEvent =
            new HttpSyncEvent(syncRequest.getKiosk_id(), HttpSyncEvent.SUCCESS,
                HttpSyncEvent.getObjectTypeBySyncMethod(syncRequest), "", syncRequest.getId());
        EventBus.getDefault().postSticky(syncEvent);
      }
    } catch (Exception ignored) {
      // Any exception while reading the reply fields falls back to a SUCCESS event that has no
      // object type and no message.
      HttpSyncEvent syncEvent =
          new HttpSyncEvent(syncRequest.getKiosk_id(), HttpSyncEvent.SUCCESS, syncRequest.getId());
      EventBus.getDefault().postSticky(syncEvent);
    }

  }

  /**
   * method to remove the cache data associated with the current sync request, defined by the
   * request method
   *
   * @param syncRequest Object used to store the request details
   */
  private void removeMetaDataAssociatedForRequest(Sync syncRequest, Context context) {
    // Only codes 63 and 64 have cached metadata tied to the record; every other code returns
    // without doing anything.
    if (syncRequest == null) {
      return;
    }

    int requestMethod = syncRequest.getMethod();
    switch (requestMethod) {
      case 63:
      case 64:
        removeMetaDataForAllocation(syncRequest, context);
        break;
      default:
    }
  }

  /**
   * Clears the pending update notification info for the local order id stored under oid in the
   * blob. It returns early when the blob is null, cannot be parsed into a non-empty map, or has an
   * empty oid.
   */
  private void removeMetaDataForAllocation(Sync syncRequest, Context context) {
    if (syncRequest == null || syncRequest.getBlob() == null) {
      return;
    }

    Map<String, String> oldIdMetaData = MapUtil.stringToMap(syncRequest.getBlob());
    if (oldIdMetaData == null || oldIdMetaData.isEmpty()) {
      return;
    }

    String oid = oldIdMetaData.get("oid");
    if (AppUtils.isEmpty(oid)) {
      return;
    }

    if (63 == syncRequest.getMethod()
        || 64 == syncRequest.getMethod()) {
      SyncService.clearUpdatedOrderNotificationInfo(syncRequest.getKiosk_id(), oid);
    }
  }

  /**
   * Sends the queue head if the gate is open and the auth token is valid. An empty queue stops the
   * background service and posts a sticky COMPLETED event. Any exception is printed and swallowed,
   * leaving startSync as it was.
   */
  private void startProcess() {
    try {
      if (requestSyncList != null && requestSyncList.size() > 0) {
        if (startSync) {
          // peek leaves the record in the queue; it is removed only once its reply has been
          // handled.
          syncRequest = requestSyncList.peek();
          if (syncRequest != null) {
            if (AuthUtils.isAuthTokenValid()) {
              if (syncRequest.getMethod() == 22) {
                handleFeedbackCall();
              } else {
                call = getURL(syncRequest);

                if (call != null) {
                  String logMessage = "startProcess: " + call.request().url() + " time:" + TimeUtil
                      .getTodayInSecs();
                  broadcastHttpSync(syncRequest);
                  call.enqueue(this);
                }
              }
              // Closed after dispatch so that further calls do nothing until processNextRequest,
              // startUpload or a 401 reply opens the gate again.
              startSync = false;
            } else {
              // With an invalid token the service is forced to stop, the current record and the
              // token are cleared, reset_app is set false and update_auth true, and the user is
              // asked to log in again. The queue itself is kept, so the records can be sent after
              // the next login.
              ClearTaskServiceManager.getInstance().forceStop(context);
              resetCurrentSyncRequest();
              AuthUtils.resetAuthToken();
              SharedPref.setBooleanValue("reset_app", false);
              SharedPref.setBooleanValue("update_auth", true);
              if (!FragmentHandler.initialize().isAppForeground) {
                NotificationUtils.createNotification(context);
              } else {
                EventBus.getDefault()
                    .post(new Message(context.getString(R.string.login_session_has_expired),
                        401));
              }
            }
          }
        }
      } else {
        ClearTaskServiceManager.getInstance().stopService(context);
        HttpSyncEvent httpSyncEvent = new HttpSyncEvent(HttpSyncEvent.COMPLETED);
        EventBus.getDefault().postSticky(httpSyncEvent);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Updates the asset's working status from the request payload when the reply has a message. If
   * the payload does not parse, the asset id stays empty and the status stays -1. Notification and
   * event are produced only on that success path.
   */
  public void handleChangeAssetStatusResponse(JsonObject jsonResponse) {

    AssetStatusChangeResponse assetStatusChangeResponse = new Gson()
        .fromJson(jsonResponse.toString(), AssetStatusChangeResponse.class);
    if (assetStatusChangeResponse.message != null) {
      AssetStatusChangeRequest assetStatusChangeRequest = new Gson()
          .fromJson(syncRequest.getPayload(), AssetStatusChangeRequest.class);
      String assetId = "";
      int statusCode = -1;
      if (assetStatusChangeRequest != null) {
        assetId = assetStatusChangeRequest.assetId;
        statusCode = assetStatusChangeRequest.status_code;
      }
      // An AssetService is built with the kiosk id before the static update call, and the instance
      // itself is not kept.
      new AssetService(syncRequest.getKiosk_id());
      AssetService.updateAssetWorkingStatus(assetId, statusCode);
      EventBus.getDefault().post(new Message("SUCCESS", syncRequest.getMethod()));
      sendAndroidNotifications(syncRequest, true, assetStatusChangeResponse.message);
    }
  }

  public void handleConversationResponse(JsonObject jsonResponse) {
    // When the reply has a message_id, a local Conversation is built from the payload's object and
    // content fields plus the stored uid and first name, stamped with the current time, saved, and
    // announced with an APPROVAL OrderMsg posted without the sticky flag.
    ConversationAddResponse response = new Gson()
        .fromJson(jsonResponse.toString(), ConversationAddResponse.class);
    if (response.message_id != null) {
      RConversation rConversation = new Gson()
          .fromJson(syncRequest.getPayload(), RConversation.class);
      Conversation conversation = new Conversation();
      conversation.setMessage_id(response.message_id);
      conversation.setObject_id(rConversation.object_id);
      conversation.setObject_type(rConversation.object_type);
      conversation.setData(rConversation.content.data);
      conversation.setType(rConversation.content.type);
      conversation.setCreated_on(TimeUtil.getTodayInMilliSec());
      conversation.setUser_id(SharedPref.getStringValue("uid"));
      conversation.setUser_name(SharedPref.getStringValue("fn"));
      OrderConversationService service = new OrderConversationService();
      service.saveNewConversation(conversation);
      //update the ui
      EventBus.getDefault().post(
          new OrderMsg(response.message_id, "APPROVAL", 51,
              false, false, context, true));
    }
  }

  public void handleCreateReturnResponse(JsonObject jsonResponse) {
    // The reply's st and ms are overwritten with success values, so the notification sent below
    // always reports success.
    CreateReturnResponse createReturnResponse = new Gson()
        .fromJson(jsonResponse.toString(), CreateReturnResponse.class);
    if (createReturnResponse != null) {
      createReturnResponse.st = "0";
      createReturnResponse.ms = "Return created successfully...";
      // The local id of the return is the third #-separated part of the record id, e.g. an id
      // a#b#c gives c; an id with fewer than three parts throws here. That id is passed to
      // ReturnsRepository.updateReturn together with the server's reply.
      String oldId = syncRequest.getId().split("#")[2];
      ReturnsRepository.updateReturn(createReturnResponse, oldId);
      ReturnMsg msg = new ReturnMsg();
      msg.setRid(createReturnResponse.return_id);
      msg.setTid(createReturnResponse.order_id);
      msg.setSyncType(syncRequest.getMethod());
      msg.setSuccess(true);
      EventBus.getDefault().postSticky(msg);
      sendAndroidNotifications(syncRequest, Objects.equals(createReturnResponse.st, "0"),
          createReturnResponse.ms);
    }
  }

  public void handleReceiveReturnResponse(JsonObject jsonResponse) {
    // Same as the created-return handler, but ReturnsRepository.updateReturn receives only the
    // reply, with no local id taken from the record id.
    ReceiveReturnResponse receiveReturnResponse = new Gson()
        .fromJson(jsonResponse.toString(), ReceiveReturnResponse.class);
    if (receiveReturnResponse != null) {
      receiveReturnResponse.st = "0";
      receiveReturnResponse.ms = "Return received successfully...";
      ReturnsRepository.updateReturn(receiveReturnResponse);
      ReturnMsg msg = new ReturnMsg();
      msg.setRid(receiveReturnResponse.return_id);
      msg.setTid(receiveReturnResponse.order_id);
      msg.setSyncType(syncRequest.getMethod());
      msg.setSuccess(true);
      EventBus.getDefault().postSticky(msg);
      sendAndroidNotifications(syncRequest, Objects.equals(receiveReturnResponse.st, "0"),
          receiveReturnResponse.ms);
    }
  }

  /**
   * Notify the multiple kiosk partial response
   *
   * @param kId       kiosk id
   * @param syncObj   Sync request
   * @param resObject bulk transaction response wrapper class
   */
  public void notifyOnBulkTransactionResponse(String kId, Sync syncObj,
      BulkTransactionResponse resObject) {
    // In the foreground the result is posted as a Message and the counters are reset. In the
    // background the counters grow: off_kname is set only when cnt_kiosk is 0, cnt_kiosk goes up
    // by one, and cnt_trans by the number of transactions. For example, from zero, one reply with
    // 3 transactions gives cnt_kiosk 1 and cnt_trans 3, then sendAndroidNotifications shows the
    // single-kiosk notification and resets both to 0.
    if (FragmentHandler.initialize().isAppForeground) {

      EventBus.getDefault().post(new Message(kId, 43, resObject.st));
      SharedPref.setIntValue("cnt_kiosk", 0);
      SharedPref.setIntValue("cnt_trans", 0);
    } else {
      Transactions transactions = new Gson().fromJson(syncObj.getPayload(), Transactions.class);
      if (transactions != null) {
        if (SharedPref.getIntValue("cnt_kiosk") == 0) {
          SharedPref.setStringValue("off_kname", syncObj.getKiosk_name());
        }
        SharedPref.setIntValue("cnt_kiosk", SharedPref.getIntValue("cnt_kiosk") + 1);
        int cnt = SharedPref.getIntValue("cnt_trans");
        cnt += transactions.trns.size();
        SharedPref.setIntValue("cnt_trans", cnt);
        sendAndroidNotifications(syncObj, Objects.equals(resObject.st, "0"), "");
      }
    }
  }

  @Override
  public void onFailure(Call<JsonObject> call, Throwable t) {
    // Network failures go to the shared ResponseHandler failure logic, together with the current
    // record, the queue and the call.
    handleThrowableOnFailure(t, syncRequest, context, requestSyncList, call);
  }

  @Override
  public void onReset() {
    // Empties the queue, drops the current record and cancels the last JsonObject call. startSync
    // is left as it is.
    if (this.requestSyncList != null) {
      this.requestSyncList.clear();
    }
    this.syncRequest = null;
    if (call != null) {
      call.cancel();
    }
  }

  @Override
  public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
    // Logs an analytics event through FirebaseUtil when the method code maps to an event name,
    // then routes 2xx replies to handleSuccessResponse and all others to the shared
    // handleErrorResponse.
    Gson gson = new Gson();
    JsonObject jsonResponse = response.body();
    String requestType = "Post Method= " + syncRequest.getMethod() + " " + "time:" + TimeUtil
        .getTodayInSecs();
    String id = FirebaseUtil.getEventNameFromSyncType(syncRequest.getMethod());
    if (id != null) {
      FirebaseUtil.logEvent(id, FirebaseUtil.getEventBundle(id));
    }
    if (response.isSuccessful()) {
      handleSuccessResponse(gson, jsonResponse);
    } else {
      handleErrorResponse(response, syncRequest, context, requestSyncList);
      // On 401 the current record is also cleared and the gate reopened, but no next request is
      // started here, so sending waits for the next startUpload or processNextRequest.
      if (401 == response.code()) {
        resetCurrentSyncRequest();
        startSync = true;
      }
      gson.toJson(response.body());
    }
  }

  @Override
  public void processNextRequest() {
    // Reopens the gate first, because startProcess would otherwise return without sending.
    startSync = true;
    startProcess();
  }

  /**
   * Reconcile the transaction based on transaction type
   *
   * @param transType          - transaction type
   * @param syncRequest        - synced request
   * @param inventoryResponse- POJO class of response
   */
  public void reconcileTransaction(int transType, Sync syncRequest,
      GetInventoryResponse inventoryResponse) {
    String logMessage =
        "reconcileTransaction() called with: transType = [" + transType + "], syncRequest = ["
            + syncRequest + "], getInventoryResponse = [" + inventoryResponse + "]";
    // Status "0" writes the reply's mt into inventory for the kiosk and the linked kiosk, removes
    // the saved offline data for that kiosk, linked kiosk and type, and posts a Message. Status
    // "1" shows the error text and, for Invalid token, the login-expired notification. Status "2"
    // shows the error list and updates inventory but keeps the saved offline data. Any other
    // status does nothing.
    String kId = syncRequest.getKiosk_id();
    if ("0".equals(inventoryResponse.st)) {
      new InventoryService()
          .updateInventory(inventoryResponse.mt, syncRequest.getKiosk_id(), syncRequest.getLkid(),
              inventoryResponse.st);
      OfflineTransactionService.removeSavedInventoryData(syncRequest.getKiosk_id(),
          syncRequest.getLkid(), transType);
      EventBus.getDefault().post(new Message(kId, transType));

    } else if ("1".equals(inventoryResponse.st)) {
      ShowToast.setTextThread(inventoryResponse.ms);
      if ("Invalid token".equalsIgnoreCase(inventoryResponse.ms)) {
        checkAndGenerateLoginExpiredNotification(context);
      }
      LogUtils.logR('e', "reconcileTransaction()", "ERROR", null, context);
    } else if ("2".equals(inventoryResponse.st)) {
      if (inventoryResponse.er != null) {
        ShowToast.setTextThread(inventoryResponse.er.toString());
      }
      new InventoryService().updateInventory(inventoryResponse.mt, syncRequest.getKiosk_id(),
          syncRequest.getLkid(), inventoryResponse.st);
      EventBus.getDefault().post(new Message(kId, transType));
    }
  }

  @Override
  public void removeSyncRequest() {
    // Both steps use the syncRequest field, so this must run while it still points at the handled
    // record; the metadata is cleared before the record leaves the queue.
    removeMetaDataAssociatedForRequest(syncRequest, context);
    ResponseHandler.removeRequest(syncRequest, context, requestSyncList);
  }

  @Override
  public void resetCurrentSyncRequest() {
    // Only forgets the current record; it stays in the queue, and startProcess will peek at it
    // again.
    syncRequest = null;
  }

  /**
   * save bulk transaction response
   *
   * @param syncObj             sync wrapped object
   * @param bulkTransactionResponse Object wrapped inventory response
   */
  public void saveBulkTransactionResponse(Sync syncObj, BulkTransactionResponse bulkTransactionResponse) {
    // When SyncService reports that the reply does not match what the kiosk expects, the kiosk's
    // transactions are marked as not refreshed. Inventory is updated for statuses "0", "1" and
    // "2". "0" marks the successful transactions using the blob, "2" marks partial results
    // together with the error list, and "1" only logs, plus the login-expired notification for
    // Invalid token.
    String kId = syncObj.getKiosk_id();
    if (!SyncService.isTransactionResponseAsExpected(kId, bulkTransactionResponse)) {
      OfflineTransactionService.setTransactionRefreshed(syncObj.getKiosk_id(), false);
    }
    if ("0".equals(bulkTransactionResponse.st)) {
      new InventoryService().updateBulkTransactionInventory(bulkTransactionResponse, kId);
      OfflineTransactionService
          .markTransactionSuccessful(bulkTransactionResponse.success, syncObj.getBlob());
    } else if ("1".equals(bulkTransactionResponse.st)) {
      new InventoryService().updateBulkTransactionInventory(bulkTransactionResponse, kId);
      LogUtils.logR('e', "saveBulkTransactionResponse()", "ERROR", null, null);
      if ("Invalid token".equalsIgnoreCase(bulkTransactionResponse.ms)) {
        checkAndGenerateLoginExpiredNotification(context);
      }
    } else if ("2".equals(bulkTransactionResponse.st)) {
      new InventoryService().updateBulkTransactionInventory(bulkTransactionResponse, kId);
      OfflineTransactionService
          .markTransactionPartiallySuccessful(context, bulkTransactionResponse.errs,
              bulkTransactionResponse.success, syncObj.getBlob());
    }
  }

  /**
   * Shows a system notification only while the app is in the background. The text depends on the
   * method group: success uses a dated string resource or a dated return text, and failure uses
   * the message passed in. Codes outside the listed groups, such as 28 or 41, produce no
   * notification.
   */
  public void sendAndroidNotifications(Sync sync, boolean success, String message) {
    if (FragmentHandler.initialize().isAppForeground) {
      return;
    }
    if (43 == sync.getMethod()) {

      String notificationMessage;
      // Bulk replies use a fixed inventory error text on failure instead of the message argument,
      // which notifyOnBulkTransactionResponse passes as empty.
      if (success) {
        notificationMessage = context
            .getString(R.string.data_sent_to_server_now, TimeUtil.getTodayDate());
      } else {
        notificationMessage = context.getString(R.string.offline_sync_inventory_error);
      }

      // A cnt_kiosk of exactly 1 selects the single-kiosk notification, and any other value the
      // multi-kiosk one; afterwards all three counters are cleared so the next batch starts from
      // zero.
      if (SharedPref.getIntValue("cnt_kiosk") == 1) {
        NotificationUtils
            .createNotificationForOneKiosk(context, notificationMessage, sync.getMethod());
      } else {
        NotificationUtils.createNotificationForMultipleKiosk(context, notificationMessage);
      }
      SharedPref.setIntValue("cnt_kiosk", 0);
      SharedPref.setIntValue("cnt_trans", 0);
      SharedPref.setStringValue("off_kname", "");
    } else if (56 == sync.getMethod()
        || 55 == sync.getMethod()
        || 40 == sync.getMethod()
        || 39 == sync.getMethod()) {
      String notificationMessage;
      if (success) {
        notificationMessage = context
            .getString(R.string.order_submitted_to_server_now, TimeUtil.getTodayDate());
      } else {
        notificationMessage = message;
      }
      NotificationUtils
          .createNotificationForOneKiosk(context, notificationMessage, sync.getMethod());
    } else if (24 == sync.getMethod()
        || 25 == sync.getMethod()
        || 19 == sync.getMethod()) {
      String notificationMessage;
      if (success) {
        notificationMessage = context
            .getString(R.string.user_submitted_now, TimeUtil.getTodayDate());
      } else {
        notificationMessage = message;
      }
      NotificationUtils
          .createNotificationForOneKiosk(context, notificationMessage, sync.getMethod());
    } else if (23 == sync.getMethod()
        || 59 == sync.getMethod()
        || 60 == sync.getMethod()
        || 18 == sync.getMethod()) {
      String notificationMessage;
      if (success) {
        notificationMessage = context
            .getString(R.string.entity_submitted_now, TimeUtil.getTodayDate());
      } else {
        notificationMessage = message;
      }
      NotificationUtils
          .createNotificationForOneKiosk(context, notificationMessage, sync.getMethod());
    } else if (69 == sync.getMethod()) {
      String notificationMessage;
      if (success) {
        notificationMessage = context
            .getString(R.string.asset_submitted_to_server_now, TimeUtil.getTodayDate());
      } else {
        notificationMessage = message;
      }
      NotificationUtils
          .createNotificationForOneKiosk(context, notificationMessage, sync.getMethod());
    } else if (405 == sync.getMethod()) {
      String notificationMessage;
      if (success) {
        notificationMessage =
            "Return submitted to server on " + TimeUtil.getTodayDate();
      } else {
        notificationMessage = message;
      }
      NotificationUtils
          .createNotificationForOneKiosk(context, notificationMessage, sync.getMethod());
    } else if (406 == sync.getMethod()) {
      String notificationMessage;
      if (success) {
        notificationMessage =
            "Receive return submitted to server on " + TimeUtil.getTodayDate();
      } else {
        notificationMessage = message;
      }
      NotificationUtils
          .createNotificationForOneKiosk(context, notificationMessage, sync.getMethod());
    }
  }

  /**
   * Loads stored records and, only when some exist, starts processing. The gate is opened only
   * when no record is current. With a request in flight, startProcess is still called but sends
   * nothing while startSync is false. When nothing is stored, no COMPLETED event is posted.
   */
  public void startUpload() {

    String logMessage = "startUpload: " + syncRequest;
    if (loadSyncList()) {

      if (syncRequest == null) {
        startSync = true;
      }

      startProcess();
    }
  }
}
