/*
 * Runs a single-threaded download queue against the app's REST API. Pending Sync requests are
 * loaded from SyncService into a priority queue, and startProcess sends the head: getURL turns the
 * request's method code and query-string URL into a Retrofit call, and this object receives the
 * callback. handleSuccessResponse then stores the body through the service classes and posts
 * EventBus events. After that it either removes the request and calls processNextRequest, or
 * appends an "&o=" page offset to the request's URL and sends it again. Incremental downloads read
 * a last-download time from SharedPref and park a pending time in lastDownloadTimes, which success
 * handlers write back. Login and location-config calls bypass the queue, and an empty queue hands
 * over to PostResponseHandler when SyncService holds type-2 rows.
 */
package com.solrania.web;

import android.content.Context;
import android.util.Base64;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solrania.Assets.AssetConfiguration;
import com.solrania.Assets.AssetConfigurationService;
import com.solrania.Assets.AssetDetailResponse;
import com.solrania.Assets.AssetResponse;
import com.solrania.Assets.AssetService;
import com.solrania.Assets.AssetTempLogResponse;
import com.solrania.firebase.FirebaseUtil;
import com.solrania.messaging.MessagingUtil;
import com.solrania.model.dao.Sync;
import com.solrania.model.event.DownloadProgressEvent;
import com.solrania.model.event.EntitiesOnScrollEvent;
import com.solrania.model.event.ErrorMsg;
import com.solrania.model.event.ExportMsg;
import com.solrania.model.event.Message;
import com.solrania.model.event.TransactionList;
import com.solrania.model.response.ConversationResponse;
import com.solrania.model.response.GetInventoryResponse;
import com.solrania.model.response.LikeViewModel;
import com.solrania.model.response.LoginResponse;
import com.solrania.model.response.Material;
import com.solrania.model.response.MediaList;
import com.solrania.model.response.OrderApprovalResponse;
import com.solrania.model.response.OrderResponse;
import com.solrania.model.response.SaltResponse;
import com.solrania.model.response.TransactionResponse;
import com.solrania.plus.R;
import com.solrania.service.ApprovalService;
import com.solrania.service.InventoryService;
import com.solrania.service.LoginService;
import com.solrania.service.OfflineTransactionService;
import com.solrania.service.OrderConversationService;
import com.solrania.service.OrderService;
import com.solrania.service.ProfileService;
import com.solrania.service.SyncService;
import com.solrania.service.TransactionService;
import com.solrania.util.AppUtils;
import com.solrania.util.AuthUtils;
import com.solrania.util.ConfigurationMgr;
import com.solrania.util.FragmentHandler;
import com.solrania.util.IncrementalLoadingUtil;
import com.solrania.util.LikeUtil;
import com.solrania.util.LogUtils;
import com.solrania.util.MapUtil;
import com.solrania.util.NetworkUtil;
import com.solrania.util.NotificationUtils;
import com.solrania.util.SharedPref;
import com.solrania.util.TimeUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.PriorityQueue;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The request fields (syncRequest, call, data, offset, inventoryOffset) describe one request at a
 * time, and startSync is the gate that stops a second queued request from being sent while one is
 * outstanding. Every call enqueued with this as its callback, queued or login, comes back through
 * onResponse or onFailure and is routed by syncRequest's method code. Code that starts a call must
 * therefore set syncRequest before it enqueues.
 */
public final class GetResponseHandler extends ResponseHandler implements Callback<JsonObject> {
    public static final String TAG = "GetHandlerRetrofit";
    /**
     * PriorityComparator sets the queue order, so peek in startProcess always returns the head
     * under that ordering, not the first request added.
     */
    public static Comparator<Sync> comparator = new PriorityComparator();
    /**
     * Holds the single instance that getUploadManager creates on first use.
     */
    public static GetResponseHandler getResponseHandler;
    /**
     * The head of this queue is the request in progress. It is not polled when sent, only removed
     * through removeSyncRequest after its response is handled. Until then, any later peek returns
     * the same request, which is how paging and retries re-send it after its URL is rewritten.
     */
    public final PriorityQueue<Sync> requestSyncList;
    /**
     * Points at the queued head while a queued request runs. loginRequest and fetchLocationConfig
     * replace it with a new Sync that is not in the queue, so that their responses route to the
     * login and location-config cases. It is set to null on reset, on an expired token and by
     * resetCurrentSyncRequest.
     */
    public Sync syncRequest;
    /**
     * Query parameters of the current request. startProcess rebuilds it from the request URL, and
     * the paging steps write kid, uid and o into it.
     */
    public Map<String, String> data;
    /**
     * Maps a last-download key to a pair of the since-time sent with the request (null on a full
     * download) and the wall-clock millis taken just before sending. Success handlers remove the
     * entry and store the second value in SharedPref, so the stored time only advances after a
     * response has been handled.
     */
    public Map<String, Pair<String, Long>> lastDownloadTimes;
    public Context context;
    public Call<JsonObject> call;
    /**
     * The running count of kiosks received while login pages through its kiosk list, and also the
     * page offset for the two store-list downloads (codes 1 and 2).
     */
    public int offset = 0;
    /**
     * The page offset for inventory downloads, kept separate from offset. getURL sets it back to 0
     * when the request URL carries no "&o=".
     */
    public int inventoryOffset = 0;
    /**
     * A page holding exactly this many items is taken as a sign that more may follow, so another
     * page is requested. Any smaller page ends the paging.
     */
    public final int PAGE_SIZE = 50;
    /**
     * uid and pwd are kept so that processLoginResponse can ask for the next kiosk page with the
     * same credentials.
     */
    public String pwd;
    public String uid;
    public String authToken;
    /**
     * True lets startProcess send the queue head. It is set to false once a call is enqueued, and
     * set back to true by processNextRequest and by the paging paths before they restart the
     * request.
     */
    public boolean startSync = true;

    /**
     * Every later step reads uid, keys and timestamps from SharedPref, so it is set up here with
     * the application context when nothing has initialized it yet.
     */
    public GetResponseHandler(Context context) {
        data = new HashMap<>();
        requestSyncList = new PriorityQueue<>(10, comparator);
        this.context = context;
        lastDownloadTimes = new HashMap<>();
        if(SharedPref.getSharedPref() == null) {
            SharedPref.initialize(context.getApplicationContext());
        }
    }

    /**
     * The last step of a successful login chain, sent outside the queue. When the auth token is no
     * longer valid, it posts the session-expired message with code 401 and sends nothing.
     */
    private void fetchLocationConfig() {
        if(!AuthUtils.isAuthTokenValid()) {
            EventBus.getDefault().post(new Message(context.getString(R.string.login_session_has_expired), 401));
            return;
        }
        // A local map, separate from the data field. The stored company name "cn" goes out as the
        // key parameter.
        Map<String, String> data = new HashMap<>();
        data.put("uid", SharedPref.getStringValue("uid"));
        data.put("key", SharedPref.getStringValue("cn"));
        call = RestClient.getRestAPIService().getLocationConfig(data, AuthUtils.getAuthToken(), null);
        String url = "fetchLocationConfig: " + call.request().url();
        // This Sync never enters requestSyncList. That is why the case 20 success path only calls
        // processNextRequest and never removeSyncRequest.
        syncRequest = new Sync();
        syncRequest.setHeader(1);
        syncRequest.setMethod(20);
        call.enqueue(this);
    }

    /**
     * Builds the Retrofit call for one request from its method code, parsing the query-string URL
     * into parameters where the API takes a map. An unknown code returns null, so startProcess
     * enqueues nothing and leaves startSync true. Several branches read syncRequest instead of the
     * sync argument; startProcess always passes syncRequest, so both are the same object.
     */
    private Call<JsonObject> getURL(Sync sync) {
        String log = "getURL() called with: sync = [" + sync.getMethod() + "]" + " time:" + TimeUtil.getTodayInSecs();
        Map<String, String> dataMap;
        Call<JsonObject> call;
        String key;
        Long lastTime;
        String startDate;
        String url;
        switch (sync.getMethod()) {
            // Login-type codes send a since-time from a per-user key with an empty kiosk id. No
            // pending time is recorded here; loginRequest records one for code 0.
            case 0:
            case 47:
            case 57: {
                dataMap = AppUtils.getMapFromString(sync.getUrl());
                String stringValue = SharedPref.getStringValue("uid");
                String keyForLastDownloadTime =
                        IncrementalLoadingUtil.getKeyForLastDownloadTime(stringValue, "", sync.getMethod());
                lastTime = SharedPref.getLongValue(keyForLastDownloadTime);
                String fromMillis = null;
                // A stored time of 0 or less means no earlier download, so fromMillis stays null
                // and the server is asked for everything.
                if (lastTime > 0) {
                    fromMillis = IncrementalLoadingUtil.getTimeFromMillis(lastTime);
                }
                call = RestClient.getRestAPIService().getMasterData(dataMap, AuthUtils.getAuthToken(), fromMillis);
                String message = "RequestType=LOGIN, NetworkType=" + NetworkUtil.getNetworkType(context);
                LogUtils.logR('i', "getURL()", message, null, context);
            }
            break;
            // Forgot-password and OTP requests carry no since-time. startProcess lets these three
            // codes through even without a valid auth token.
            case 6:
            case 58:
            case 61:
                dataMap = AppUtils.getMapFromString(sync.getUrl());
                call = RestClient.getRestAPIService().getForgotPassword(dataMap, AuthUtils.getAuthToken(), null);
                break;
            // Transactions download incrementally only for an unfiltered first page. For example,
            // "kid=7&o=25" has a positive offset, so startDate stays null and no pending time is
            // recorded. Case 5 of handleSuccessResponse then finds no pair and leaves the stored
            // time unchanged.
            case 5:
                dataMap = AppUtils.getMapFromString(sync.getUrl());
                startDate = null;
                if (!isFilterData(syncRequest.getUrl()) && !isOffsetPresent(syncRequest.getUrl())) {
                    String keyForLastDownloadTime =
                            IncrementalLoadingUtil.getKeyForLastDownloadTime(SharedPref.getStringValue("uid"),
                                    sync.getKiosk_id(), sync.getMethod());
                    lastTime = SharedPref.getLongValue(keyForLastDownloadTime);
                    if (lastTime > 0) {
                        startDate = IncrementalLoadingUtil.getTimeFromMillis(lastTime);
                    }
                    // The millis are taken before the request goes out and only become the stored
                    // time when case 5 of handleSuccessResponse handles the response.
                    lastDownloadTimes.put(keyForLastDownloadTime, Pair.create(startDate, System.currentTimeMillis()));
                }
                call = RestClient.getRestAPIService().getTransactions(dataMap, AuthUtils.getAuthToken(), startDate);
                break;
            case 29:
                call = RestClient.getRestAPIService().getImages(sync.getUrl(), AuthUtils.getAuthToken());
                break;
            case 15:
            case 16:
            case 34:
            case 35:
                // A URL that already carries "&o=" marks a follow-up page, and only then is a
                // DownloadProgressEvent posted for the kiosk.
                if (syncRequest.getUrl().indexOf("&o=") > 0) {
                    EventBus.getDefault()
                            .post(new DownloadProgressEvent(syncRequest.getKiosk_id(), 2, syncRequest.getMethod()));
                }
                startDate = null;
                // Order downloads follow the same incremental rule as transactions: a since-time
                // and pending entry only when the URL has no filter parameters and no positive
                // offset.
                if (!isFilterData(syncRequest.getUrl()) && !isOffsetPresent(syncRequest.getUrl())) {
                    key = IncrementalLoadingUtil.getKeyForLastDownloadTime(SharedPref.getStringValue("uid"),
                            sync.getKiosk_id(), sync.getMethod());
                    lastTime = SharedPref.getLongValue(key);
                    if (lastTime > 0) {
                        startDate = IncrementalLoadingUtil.getTimeFromMillis(lastTime);
                    }
                    lastDownloadTimes.put(key, Pair.create(startDate, System.currentTimeMillis()));
                }
                call = RestClient.getRestAPIService().getOrders(AppUtils.getMapFromString(sync.getUrl()),
                        AuthUtils.getAuthToken(), startDate);
                break;
            // The key always uses code 3 and the kid from the URL, so code 37 shares the stored
            // time of code 3. Unlike orders, the since-time is sent on every page.
            case 3:
            case 37:
                String startTime = null;
                if (sync.getUrl() != null && !syncRequest.getUrl().contains("&o=")) {
                    inventoryOffset = 0;
                }
                Map<String, String> paramsMap = AppUtils.getMapFromString(sync.getUrl());
                key = IncrementalLoadingUtil.getKeyForLastDownloadTime(SharedPref.getStringValue("uid"),
                        paramsMap.get("kid"), 3);
                lastTime = SharedPref.getLongValue(key);
                if (lastTime > 0) {
                    startTime = IncrementalLoadingUtil.getTimeFromMillis(lastTime);
                }
                // The pending time is recorded only when none is waiting, so the time taken before
                // the first page survives the later pages. For example, page 1 records (since,
                // T1), and page 2 leaves T1 in place because the key is already present. The last
                // page then stores T1.
                if (!lastDownloadTimes.containsKey(key)) {
                    lastDownloadTimes.put(key, Pair.create(startTime, System.currentTimeMillis()));
                }
                call = RestClient.getRestAPIService().getInventories(paramsMap, AuthUtils.getAuthToken(), startTime);
                break;
            case 53:
            case 54:
                dataMap = AppUtils.getMapFromString(sync.getUrl());
                call = RestClient.getRestAPIService().getOrder(dataMap, AuthUtils.getAuthToken(), null);
                break;
            // Issuing stores (code 2) and receiving stores (code 1) key the last-download time on
            // the kid parameter and keep the first page's pending time across pages, as the
            // inventory branch does.
            case 2:
                startDate = null;
                dataMap = AppUtils.getMapFromString(sync.getUrl());
                key = IncrementalLoadingUtil.getKeyForLastDownloadTime(SharedPref.getStringValue("uid"),
                        dataMap.get("kid"), sync.getMethod());
                lastTime = SharedPref.getLongValue(key);
                if (lastTime > 0) {
                    startDate = IncrementalLoadingUtil.getTimeFromMillis(lastTime);
                }
                if (!lastDownloadTimes.containsKey(key)) {
                    lastDownloadTimes.put(key, Pair.create(startDate, System.currentTimeMillis()));
                }
                call = RestClient.getRestAPIService().getIssuingStores(AppUtils.getMapFromString(sync.getUrl()), AuthUtils
                        .getAuthToken(), startDate);
                break;
            case 1:
                startDate = null;
                dataMap = AppUtils.getMapFromString(sync.getUrl());
                key = IncrementalLoadingUtil.getKeyForLastDownloadTime(SharedPref.getStringValue("uid"),
                        dataMap.get("kid"), sync.getMethod());
                lastTime = SharedPref.getLongValue(key);
                if (lastTime > 0) {
                    startDate = IncrementalLoadingUtil.getTimeFromMillis(lastTime);
                }
                if (!lastDownloadTimes.containsKey(key)) {
                    lastDownloadTimes.put(key, Pair.create(startDate, System.currentTimeMillis()));
                }
                call = RestClient.getRestAPIService().getReceivingStores(dataMap, AuthUtils
                        .getAuthToken(), startDate);
                break;
            case 50:
                String objectId = "";
                String objectType = "";
                url = syncRequest.getUrl();
                // Both values are read by position. The object id is the text after "obd=" up to
                // the first '&' in the whole string, so obd must come before any other parameter.
                // The type is everything after "obt=". For example, "obd=123&obt=prc" gives "123"
                // and "prc".
                Integer index = url.indexOf("obd");
                // indexOf returns -1 when the parameter is absent, and the id then stays empty.
                if (index >= 0) {
                    index = index + 4;
                    objectId = url.substring(index, url.indexOf('&'));
                }
                index = url.indexOf("obt");
                if (index >= 0) {
                    index = index + 4;
                    objectType = url.substring(index, url.length());
                }
                call =
                        RestClient.getRestAPIService()
                                .getConversation("https://api.example/conversations?object_id=" + objectId + "&object_type=" + objectType,
                                        AuthUtils.getAuthToken());
                break;
            // Codes 65 and 66 make the same call and use the request's URL as the path; they
            // differ only in how the response is handled.
            case 65:
                call = RestClient.getRestAPIService().getLikesList(syncRequest.getUrl(), AuthUtils.getAuthToken());
                break;
            case 66:
                call = RestClient.getRestAPIService().getLikesList(syncRequest.getUrl(), AuthUtils.getAuthToken());
                break;
            case 72:
                // The asset requests (72, 73, 71, 70) pass the stored URL straight to the API with
                // no since-time.
                call = RestClient.getRestAPIService().getAssetsList(syncRequest.getUrl(), AuthUtils.getAuthToken());
                break;
            case 73:
                call = RestClient.getRestAPIService().getAssetActivity(syncRequest.getUrl(), AuthUtils.getAuthToken());
                break;
            case 71:
                call = RestClient.getRestAPIService().getAssetConfiguration(syncRequest.getUrl(), AuthUtils.getAuthToken());
                break;
            case 70:
                call = RestClient.getRestAPIService().getAssetDetail(syncRequest.getUrl(), AuthUtils.getAuthToken());
                break;
            // The export and order-status calls take their parameters from the query string.
            case 17:
                call = RestClient.getRestAPIService().getExport(AppUtils.getMapFromString(sync.getUrl()), AuthUtils
                        .getAuthToken(), null);
                break;
            case 28:
                call = RestClient.getRestAPIService().updateOrderStatus(AppUtils.getMapFromString(sync.getUrl()),
                        AuthUtils.getAuthToken());
                break;
            // The stored URL is appended to the order-approvals path as a path segment.
            case 52:
                url = sync.getUrl();
                call =
                        RestClient.getRestAPIService().getApprovalRequest("https://api.example/order-approvals/" + url,
                                AuthUtils.getAuthToken());
                break;
            // Leaving call null makes startProcess skip enqueuing for this request.
            default:
                call = null;
                break;
        }
        LogUtils.logR('i', "GetResponseHandler.getURL",
                "RequestType=" + ((sync.getMethod() != null) ? sync.getMethod() : "NULL"), null, context);
        return call;
    }

    /**
     * Returns true when any of ed, sd, tty, mid or tg is non-empty in the query string. Filtered
     * requests skip the incremental since-time, and filtered transaction results go to the screen
     * instead of the database. A URL that stringToMap turns into null gives false.
     */
    public static boolean isFilterData(String url) {
        Map<String, String> map = MapUtil.stringToMap(url);
        if (map != null) {
            if (!AppUtils.isEmpty(map.get("ed"))) {
                return true;
            } else if (!AppUtils.isEmpty(map.get("sd"))) {
                return true;
            } else if (!AppUtils.isEmpty(map.get("tty"))) {
                return true;
            } else if (!AppUtils.isEmpty(map.get("mid"))) {
                return true;
            } else if (!AppUtils.isEmpty(map.get("tg"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when "o" is a number greater than zero. A missing, empty, zero or
     * non-numeric offset gives false; for example, "o=abc" throws inside the try and falls through
     * to false.
     */
    public static boolean isOffsetPresent(String url) {
        Map<String, String> map = MapUtil.stringToMap(url);
        if (map != null) {
            try {
                String offset = map.get("o");
                if (!AppUtils.isEmpty(offset)) {
                    Integer offsetInteger = Integer.valueOf(offset);
                    if (offsetInteger > 0) {
                        return true;
                    }
                }
            } catch (Exception e) {
                //Do Nothing;
            }
        }
        return false;
    }

    /**
     * Creates the instance under the class lock on the first call. That instance keeps the first
     * caller's Context, and the context passed on later calls is ignored.
     */
    public static GetResponseHandler getUploadManager(Context context) {
        synchronized (GetResponseHandler.class) {
            if (getResponseHandler == null) {
                getResponseHandler = new GetResponseHandler(context);
            }
        }
        return getResponseHandler;
    }

    /**
     * An "Invalid token" message clears the stored token and posts the session-expired message
     * with code 401. Any other error text is posted as a Message with code 200. It neither removes
     * nor advances the request; its callers do that.
     */
    private void handleAppError(String method, String status, String error) {
        LogUtils.logR('e', "handleSuccessResponse",
                "ResponseType=" + method
                        + ",error:status=" + status
                        + ",error:msg=" + error, null, context);
        if ("Invalid token".equals(error)) {
            AuthUtils.resetAuthToken();
            EventBus.getDefault()
                    .post(new Message(context.getString(R.string.login_session_has_expired), 401));
        } else {
            EventBus.getDefault().post(new Message(error, 200));
        }
    }

    /**
     * Only a non-empty configuration is saved. Otherwise the "no assets found" text is posted with
     * the request's method code, and the caller removes the request either way.
     */
    private void handleAssetConfigurationResponse(Gson gson, JsonObject jsonObject) {
        AssetConfiguration assetConfiguration = gson.fromJson(jsonObject.toString(), AssetConfiguration.class);
        if (assetConfiguration != null && !assetConfiguration.isEmpty()) {
            new AssetConfigurationService(context).saveAssetConfiguration(assetConfiguration);
            EventBus.getDefault().post(new Message("SUCCESS", syncRequest.getMethod()));
        } else {
            EventBus.getDefault()
                    .post(new Message(context.getString(R.string.no_assets_found), syncRequest.getMethod()));
        }
    }

    /**
     * Saves the asset details under the request's kiosk id whenever the body parses to an object.
     */
    private void handleAssetDetailResponse(Gson gson, JsonObject jsonObject) {
        AssetDetailResponse assetResponse = gson.fromJson(jsonObject.toString(), AssetDetailResponse.class);
        if (assetResponse != null) {
            AssetService.saveAssetDetails(syncRequest.getKiosk_id(), assetResponse);
            EventBus.getDefault().post(new Message("SUCCESS", syncRequest.getMethod()));
        } else {
            EventBus.getDefault()
                    .post(new Message(context.getString(R.string.no_assets_found), syncRequest.getMethod()));
        }
    }

    /**
     * Saves the list and marks the asset refresh status only when items came back. An empty or
     * missing list posts "no assets found" and leaves the refresh status untouched.
     */
    private void handleAssetListingResponse(Gson gson, JsonObject jsonObject) {
        AssetResponse assetResponse = gson.fromJson(jsonObject.toString(), AssetResponse.class);
        if (assetResponse != null && assetResponse.items != null && !assetResponse.items.isEmpty()) {
            AssetService.saveAssets(syncRequest.getKiosk_id(), assetResponse.items);
            AssetService.updateAssetRefreshStatus(syncRequest.getKiosk_id());
            EventBus.getDefault().post(new Message("SUCCESS", syncRequest.getMethod()));
        } else {
            EventBus.getDefault()
                    .post(new Message(context.getString(R.string.no_assets_found), syncRequest.getMethod()));
        }
    }

    /**
     * The asset id comes from the request's payload, passed in by case 73, and not from its URL.
     * The false flag is passed through to saveAssetTemperatureLog.
     */
    private void handleAssetTempLogResponse(Gson gson, JsonObject jsonObject, String assetId) {
        AssetTempLogResponse assetTempLogResponse = gson.fromJson(jsonObject.toString(), AssetTempLogResponse.class);
        if (assetTempLogResponse != null) {
            AssetService.saveAssetTemperatureLog(assetId, assetTempLogResponse, false);
            EventBus.getDefault().post(new Message("SUCCESS", syncRequest.getMethod()));
        } else {
            EventBus.getDefault()
                    .post(new Message(context.getString(R.string.no_assets_found), syncRequest.getMethod()));
        }
    }

    /**
     * Reads obd and obt from the URL in the same positional way as getURL, so it needs the same
     * parameter order. It saves the conversation but posts no event.
     */
    private void handleConversationResponse(Gson gson, JsonObject jsonObject) {
        ConversationResponse conversationResponse = gson.fromJson(jsonObject.toString(), ConversationResponse.class);
        if (conversationResponse != null) {
            OrderConversationService oConvServ = new OrderConversationService();
            String url = syncRequest.getUrl();
            Integer index = url.indexOf("obd");
            String objectId = "";
            if (index >= 0) {
                objectId = url.substring(index + 4, url.indexOf('&'));
            }
            index = url.indexOf("obt");
            String objectType = "";
            if (index >= 0) {
                objectType = url.substring(index + 4, url.length());
            }
            oConvServ.saveConversation(objectId, objectType, conversationResponse);
        }
    }

    /**
     * Serves both the queued code 33 and the endless-scroll callback. Status "0" stores the extra
     * kiosks through setLoginData, with no auth update, no single-kiosk flag and a zero time, and
     * posts the kiosk list. Any other status logs and posts a sticky Message with code 0.
     */
    private void handleEntitiesOnScrollResponse(Gson gson, JsonObject jsonObject) {
        LoginResponse loginResponse1 = gson.fromJson(jsonObject.toString(), LoginResponse.class);
        if ("0".equals(loginResponse1.getSt())) {
            LoginService.getInstance(context).setLoginData(loginResponse1, false, false, 0L);
            EventBus.getDefault().post(new EntitiesOnScrollEvent(loginResponse1.getKi()));
        } else {
            LogUtils.logR('e', "handleSuccessResponse()",
                    "ResponseType=ONSCROLL_ENTITIES, error:status=" + loginResponse1.getSt(), null, context);
            EventBus.getDefault().postSticky(new Message(loginResponse1.getMs(), 0));
        }
    }

    /**
     * Image deletes (45 and 46) use their own ResponseBody callback instead of this class's
     * JsonObject callback. On success, the request URL must hold the numeric media id, for example
     * "812", which is removed from local media before the success event is posted. The syncRequest
     * field is read when the callback runs.
     */
    private void handleDeleteImageCall() {
        Call<ResponseBody> call1 = RestClient.getRestAPIService().deleteImage(syncRequest.getUrl(), AuthUtils.getAuthToken());
        call1.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call1, Throwable t) {
                call1.cancel();
                handleThrowableOnFailure(t, syncRequest, context, requestSyncList, null);
            }

            @Override
            public void onResponse(Call<ResponseBody> call1, Response<ResponseBody> response) {
                // Each success branch returns early after removing the request and advancing. A
                // URL that is not a number is logged and falls through to the generic handling
                // below.
                if (response.isSuccessful()) {
                    if (45 == syncRequest.getMethod()) {
                        try {
                            SyncService.deleteMedia(Integer.valueOf(syncRequest.getUrl()));
                            com.solrania.model.event.Response
                                    response1 =
                                    new com.solrania.model.event.Response(syncRequest.getKiosk_id(),
                                            45,
                                            true);
                            response1.isSuccess = true;
                            response1.setKid(syncRequest.getKiosk_id());
                            response1.setSyncId(45);
                            EventBus.getDefault().post(response1);
                            removeSyncRequest();
                            processNextRequest();
                            return;
                        } catch (NumberFormatException nfe) {
                            String nfm = nfe.getMessage();
                            nfe.fillInStackTrace();
                            LogUtils.logR('e', "handleDeleteImageCall", nfe.getMessage(), null, context);
                        }
                    } else if (46 == syncRequest.getMethod()) {
                        try {
                            SyncService.deleteMedia(Integer.valueOf(syncRequest.getUrl()));
                            com.solrania.model.event.Response
                                    response1 =
                                    new com.solrania.model.event.Response(syncRequest.getKiosk_id(),
                                            46,
                                            true);
                            response1.isSuccess = true;
                            response1.setKid(syncRequest.getKiosk_id());
                            response1.setSyncId(46);
                            EventBus.getDefault().post(response1);
                            removeSyncRequest();
                            processNextRequest();
                            return;
                        } catch (NumberFormatException nfe) {
                            String nfm = nfe.getMessage();
                            nfe.fillInStackTrace();
                            LogUtils.logR('e', "handleDeleteImageCall", nfe.getMessage(), null, context);
                        }
                    }
                }
                // A 401 clears syncRequest but leaves the request queued, so it is sent again
                // after a new login. The user is told in the app when it is in the foreground,
                // otherwise through a notification. Every other outcome, including an error code
                // or an unparseable id, removes the request and moves on.
                if (401 == response.code()) {
                    resetCurrentSyncRequest();
                    if (FragmentHandler.initialize().isAppForeground) {
                        EventBus.getDefault()
                                .post(new Message(context.getString(R.string.login_session_has_expired),
                                        401));
                    } else {
                        NotificationUtils.createNotification(context);
                    }
                } else {
                    removeSyncRequest();
                    processNextRequest();
                }
            }
        });
    }

    /**
     * A total that is missing or not a number stores a like count of 0. The Response event is
     * posted even when the body did not parse, and the caller removes the request either way.
     */
    private void handleLikesResponse(Gson gson, JsonObject jsonObject) {
        LikeViewModel likeViewModel = gson.fromJson(jsonObject.toString(), LikeViewModel.class);
        if (likeViewModel != null) {
            try {
                Integer count = Integer.valueOf(likeViewModel.getTotal());
                SharedPref.setIntValue(LikeUtil.getLikeKey(syncRequest.getKiosk_id()), count);
            } catch (Exception e) {
                SharedPref.setIntValue(LikeUtil.getLikeKey(syncRequest.getKiosk_id()), 0);
            }
            ProfileService.saveLikes(syncRequest.getKiosk_id(), likeViewModel);
        }
        EventBus.getDefault()
                .post(new com.solrania.model.event.Response(syncRequest.getKiosk_id(), syncRequest.getMethod(),
                        true));
    }

    /**
     * The approval is saved only when the body carries an approval_id. The order id is posted as
     * the message text in both cases.
     */
    private void handleOrderApprovalRequestResponse(Gson gson, JsonObject jsonObject) {
        OrderApprovalResponse orderApprovalResponse = gson.fromJson(jsonObject.toString(), OrderApprovalResponse.class);
        if (orderApprovalResponse.approval_id != null) {
            new ApprovalService().saveOrderApprovalRequest(orderApprovalResponse);
        }
        EventBus.getDefault().post(new Message(orderApprovalResponse.order_id, syncRequest.getMethod()));
    }

    /**
     * Handles order pages of 25. Status "0" first deletes the kiosk's orders in the returned set,
     * then saves them, using the method code to tell transfer orders (34, 35) and sales orders
     * (15, 34). A full first page gets "&o=25" appended and runs again as the same request. A page
     * fetched with an offset always ends the request.
     */
    private void handleOrderResponse(Gson gson, JsonObject jsonObject, int syncId) {
        if (jsonObject != null) {
            String orderResponse = jsonObject.toString();
        }
        OrderResponse orderResponse = gson.fromJson(jsonObject.toString(), OrderResponse.class);
        if ("0".equals(orderResponse.st)) {
            OrderService os = new OrderService();
            os.deleteOrders(orderResponse.os, syncRequest.getKiosk_id());
            os.saveOrders(orderResponse.os, isTransferOrder(syncId));
            OrderService.updateOrderRefreshStatus(syncRequest.getKiosk_id(), isSalesTypeOrder(syncId), isTransferOrder(syncId));
            EventBus.getDefault().post(new Message("SUCCESS", syncRequest.getMethod()));
            // For example, a first page of 25 rewrites "kid=4&otype=x" to "kid=4&otype=x&o=25".
            // When that page returns, its URL contains "&o=", so the request is removed whatever
            // the count.
            if (orderResponse.os != null && orderResponse.os.size() == 25) {
                String url = syncRequest.getUrl();
                if (url.indexOf("&o=") == -1) {
                    url = url + "&o=" + 25;
                    ResponseHandler.updateSyncListDataById(syncRequest.getId(), syncId, url, requestSyncList);
                    startSync = true;
                    startProcess();
                } else {
                    removeSyncRequest();
                    processNextRequest();
                }
            } else {
                removeSyncRequest();
                processNextRequest();
            }
        } else if ("1".equals(orderResponse.st)) {
            Message message = new Message(orderResponse.ms, syncRequest.getMethod());
            if ("Unable to find any orders".equals(orderResponse.ms)) {
                message.setErrorId("No more order data");
            }
            EventBus.getDefault().post(message);
            removeSyncRequest();
            processNextRequest();
        } else {
            EventBus.getDefault().post(new Message(orderResponse.ms, syncRequest.getMethod()));
            removeSyncRequest();
            processNextRequest();
        }
    }

    /**
     * Routes a 2xx response by the current request's method code. Each branch returns after doing
     * one of three things: it removes the request and advances; it rewrites the request's URL or
     * code and restarts it; or, for the login and location-config codes whose Sync is not queued,
     * it only advances. The kiosk_id parameter arrives null and is overwritten by the store and
     * inventory cases.
     */
    private void handleSuccessResponse(Response<JsonObject> response, Gson gson, JsonObject jsonObject, String kiosk_id) {
        com.solrania.model.response.Response statusResponse;
        LoginResponse loginResponse;
        String url;
        String key;
        Pair<String, Long> pair;
        InventoryService is;
        int start;
        String urlKids;
        Sync current;
        switch (syncRequest.getMethod()) {
            // The pending time is stored before the body is read, so it advances whatever status
            // the body carries.
            case 5:
                key =
                        IncrementalLoadingUtil.getKeyForLastDownloadTime(SharedPref.getStringValue("uid"),
                                syncRequest.getKiosk_id(), 5);
                pair = lastDownloadTimes.remove(key);
                if (pair != null) {
                    Long timestamp = pair.second;
                    if (timestamp != null) {
                        SharedPref.setLongValue(key, timestamp);
                    }
                }
                processGetTransactionResponse(gson, jsonObject);
                return;
            case 0:
                // processLoginResponse may replace syncRequest by starting the next kiosk page or
                // the location-config call. Their responses advance the queue themselves, so this
                // only calls processNextRequest when the reference is unchanged. Exceptions are
                // logged and swallowed so that the queue still moves.
                current = syncRequest;
                try {
                    processLoginResponse(response, gson, jsonObject, false);
                } catch (Exception e) {
                    LogUtils.logR('e', "handleSuccessResponse() : LOGIN", e.getMessage(), null, context);
                }
                if (syncRequest == current) {
                    processNextRequest();
                }
                return;
            case 47:
                current = syncRequest;
                try {
                    processLoginResponse(response, gson, jsonObject, false);
                } catch (Exception e) {
                    LogUtils.logR('e', "handleSuccessResponse() : KIOSK_REFRESH", e.getMessage(), null, context);
                }
                if (syncRequest == current) {
                    processNextRequest();
                }
                return;
            case 57:
                current = syncRequest;
                try {
                    // Code 57 passes true, which resets the app data and forces the auth token to
                    // be saved on the first page.
                    processLoginResponse(response, gson, jsonObject, true);
                } catch (Exception e) {
                    LogUtils.logR('e', "handleSuccessResponse() : RESET", e.getMessage(), null, context);
                }
                if (syncRequest == current) {
                    processNextRequest();
                }
                return;
            case 20:
                response.body().toString();
                // The raw body goes to saveLocationConfig without being mapped to a model class.
                LoginService.getInstance(context).saveLocationConfig(response.body());
                // The location configuration is the last step of a login: the login screen opens
                // the home screen on this (LoginActivity.LOGIN_SUCCESS).
                EventBus.getDefault().postSticky(new Message("", 1));
                // No removeSyncRequest here: the location-config Sync was never queued.
                processNextRequest();
                return;
            // Success posts the kiosk id with code 30. A token message posts the session-expired
            // message, and anything else posts code 31. The request is removed in all three cases.
            case 29:
                MediaList mediaList = gson.fromJson(jsonObject.toString(), MediaList.class);
                if (mediaList != null && mediaList.items != null) {
                    SyncService.saveMedia(mediaList);
                    EventBus.getDefault().post(new Message(syncRequest.getKiosk_id(), 30));
                } else if (mediaList != null && "Invalid token".equals(mediaList.ms)) {
                    EventBus.getDefault()
                            .post(new Message(context.getString(R.string.login_session_has_expired), 401));
                } else {
                    EventBus.getDefault().post(new Message(syncRequest.getKiosk_id(), 31));
                }
                removeSyncRequest();
                processNextRequest();
                return;
            // Requests with status 47 or 0 are part of a refresh chain that moves on to issuing
            // stores after this list. The kiosk id is cut from "kid=" to the next '&' after it, so
            // kid must be followed by another parameter. For example, "kid=12&uid=a" gives "12".
            case 1: {
                syncRequest.getId();
                loginResponse = gson.fromJson(jsonObject.toString(), LoginResponse.class);
                syncRequest.getId();
                boolean refresh = Objects.equals(syncRequest.getStatus(), 47) || Objects.equals(syncRequest.getStatus(), 0);
                if ("0".equals(loginResponse.getSt())) {
                    url = syncRequest.getUrl();
                    int index2 = url.indexOf("kid");
                    if (index2 >= 0) {
                        kiosk_id = url.substring(index2 + 4, url.indexOf('&', index2 + 4));
                        is = new InventoryService();
                        is.saveRelatedKiosk(loginResponse.getKi(), "c", kiosk_id, refresh);
                        // A full page of 50 starts the next page. The first page, which has no
                        // "&o=", resets offset to 0, so the next URL gets "&o=50".
                        if (loginResponse.getKi() != null && loginResponse.getKi().size() == PAGE_SIZE) {
                            if (url.indexOf("&o=") == -1) {
                                offset = 0;
                            }
                            offset += PAGE_SIZE;
                            setUrlAndStartSync(kiosk_id, 1, offset);
                            return;
                        } else {
                            // On the last page of an incremental run (pending since-time not
                            // empty), a server total numcsts that differs from the local "c" store
                            // count wipes the links and the stored time and restarts from offset 0
                            // as a full download. That full run records a null since-time, so the
                            // same check is skipped the next time.
                            key =
                                    IncrementalLoadingUtil.getKeyForLastDownloadTime(SharedPref.getStringValue("uid"),
                                            kiosk_id, 1);
                            pair = lastDownloadTimes.remove(key);
                            if (pair != null && !AppUtils.isEmpty(pair.first) && loginResponse.getNumcsts() != null &&
                                    (loginResponse.getNumcsts().intValue() != is.getStoresCount(kiosk_id, "c"))) {
                                SharedPref.setLongValue(key, 0L);
                                is.deleteKisokLink("c", kiosk_id);
                                offset = 0;
                                setUrlAndStartSync(kiosk_id, 1, offset);
                                return;
                            } else {
                                if (pair != null) {
                                    Long timestamp = pair.second;
                                    if (timestamp != null) {
                                        SharedPref.setLongValue(key, timestamp);
                                    }
                                }
                            }
                            EventBus.getDefault()
                                    .post(new DownloadProgressEvent(kiosk_id, DownloadProgressEvent.RECEIVING_STORES,
                                            syncRequest.getMethod()));
                        }
                    }
                } else {
                    handleAppError("GET_RECEIVING_STORES", loginResponse.getSt(), loginResponse.ms);
                }
                // A refresh rewrites this same queued entry to code 2 with any "&o=" tail cut off,
                // and processNextRequest then sends it again from the head. Outside a refresh the
                // request is removed. Both also follow an error status.
                if (refresh) {
                    // Chain the refresh on to the next store list
                    offset = 0;
                    data.remove("o");
                    data.put("kid", kiosk_id);
                    data.put("uid", SharedPref.getStringValue("uid"));
                    urlKids = syncRequest.getUrl();
                    start = urlKids.indexOf("&o=");
                    if (start > 0) {
                        urlKids = syncRequest.getUrl().substring(0, start);
                    } else {
                        urlKids = syncRequest.getUrl();
                    }
                    ResponseHandler.updateSyncListDataById(syncRequest.getId(), 2, urlKids, requestSyncList);
                } else {
                    removeSyncRequest();
                }
                processNextRequest();
                return;
            }
            // Mirrors case 1 for the "v" link type and its numvnds total. A refresh chains on to
            // code 3.
            case 2: {
                syncRequest.getId();
                loginResponse = gson.fromJson(jsonObject.toString(), LoginResponse.class);
                syncRequest.getId();
                boolean refresh = Objects.equals(syncRequest.getStatus(), 47) || Objects.equals(syncRequest.getStatus(), 0);
                if ("0".equals(loginResponse.getSt())) {
                    url = syncRequest.getUrl();
                    int index2 = url.indexOf("kid");
                    if (index2 >= 0) {
                        kiosk_id = url.substring(index2 + 4, url.indexOf('&', index2 + 4));
                        is = new InventoryService();
                        is.saveRelatedKiosk(loginResponse.getKi(), "v", kiosk_id, refresh);
                        if (loginResponse.getKi() != null && loginResponse.getKi().size() == PAGE_SIZE) {
                            if (url.indexOf("&o=") == -1) {
                                offset = 0;
                            }
                            offset += PAGE_SIZE;
                            setUrlAndStartSync(kiosk_id, 2, offset);
                            return;
                        } else {
                            key =
                                    IncrementalLoadingUtil.getKeyForLastDownloadTime(SharedPref.getStringValue("uid"),
                                            kiosk_id, 2);
                            pair = lastDownloadTimes.remove(key);
                            if (pair != null && !AppUtils.isEmpty(pair.first) && loginResponse.getNumvnds() != null &&
                                    (is.getStoresCount(kiosk_id, "v") != loginResponse.getNumvnds().intValue())) {
                                SharedPref.setLongValue(key, 0L);
                                is.deleteKisokLink("v", kiosk_id);
                                offset = 0;
                                setUrlAndStartSync(kiosk_id, 2, offset);
                                return;
                            } else {
                                if (pair != null) {
                                    Long timestamp = pair.second;
                                    if (timestamp != null) {
                                        SharedPref.setLongValue(key, timestamp);
                                    }
                                }
                            }
                            EventBus.getDefault()
                                    .post(new DownloadProgressEvent(kiosk_id, DownloadProgressEvent.ISSUING_STORES,
                                            syncRequest.getMethod()));
                        }
                    }
                } else {
                    handleAppError("GET_ISSUING_STORES", loginResponse.getSt(), loginResponse.ms);
                }
                if (refresh) {
                    // Chain the refresh on to the inventory download
                    offset = 0;
                    data.remove("o");
                    data.put("kid", kiosk_id);
                    data.put("uid", SharedPref.getStringValue("uid"));
                    urlKids = syncRequest.getUrl();
                    start = urlKids.indexOf("&o=");
                    if (start > 0) {
                        urlKids = syncRequest.getUrl().substring(0, start);
                    } else {
                        urlKids = syncRequest.getUrl();
                    }
                    ResponseHandler.updateSyncListDataById(syncRequest.getId(), 3, urlKids, requestSyncList);
                } else {
                    removeSyncRequest();
                }
                processNextRequest();
                return;
            }
            case 3:
            case 37:
                // The JSON string is built but not read afterwards.
                GetInventoryResponse response1 = gson.fromJson(jsonObject.toString(), GetInventoryResponse.class);

                String json = jsonObject.toString();
                if (response1 != null && "0".equals(response1.st)) {
                    url = syncRequest.getUrl();
                    int index = url.indexOf("kid");
                    if (index >= 0) {
                        // The kid must be followed by '&' in the URL, as in the store cases.
                        kiosk_id = url.substring(index + 4, url.indexOf('&', index + 4));
                    }
                    InventoryService inventoryService = new InventoryService();
                    inventoryService.saveInventory(response1.mt, kiosk_id);
                    ArrayList<Material> mt = response1.mt;
                    // A full page of 50 advances inventoryOffset and rewrites the entry as code 3,
                    // so a code 37 request continues as 3. For example, page 1 gives "...&o=50",
                    // and page 2, built from that URL, gives "...&o=50&o=100".
                    if (mt != null && mt.size() == PAGE_SIZE) {
                        inventoryOffset += PAGE_SIZE;
                        data.put("kid", kiosk_id);
                        data.put("uid", SharedPref.getStringValue("uid"));
                        data.put("o", String.valueOf(offset));
                        startSync = true;
                        String sourceUrl = syncRequest.getUrl() + "&o=" + inventoryOffset;
                        ResponseHandler.updateSyncListDataById(syncRequest.getId(), 3, sourceUrl, requestSyncList);
                        startProcess();
                        return;
                    }

                    key =
                            IncrementalLoadingUtil.getKeyForLastDownloadTime(SharedPref.getStringValue("uid"),
                                    kiosk_id, 3);
                    pair = lastDownloadTimes.remove(key);
                    // A count check, as in the store cases: for example, an incremental run that
                    // leaves 480 items locally while the server reports numinv 500 deletes the
                    // kiosk's inventory, zeroes the stored time and reloads from offset 0. The
                    // reload records a null since-time, so the check is skipped when it finishes.
                    if (pair != null && !AppUtils.isEmpty(pair.first) && response1.numinv != null
                            && (inventoryService.getInventoryCount(kiosk_id) != response1.numinv.intValue())) {
                        inventoryService.deleteInventories(kiosk_id);
                        SharedPref.setLongValue(key, 0L);
                        inventoryOffset = 0;
                        data.put("kid", kiosk_id);
                        data.put("uid", SharedPref.getStringValue("uid"));
                        data.put("o", String.valueOf(offset));
                        startSync = true;
                        String sourceUrl = syncRequest.getUrl() + "&o=" + inventoryOffset;
                        ResponseHandler.updateSyncListDataById(syncRequest.getId(), 3, sourceUrl, requestSyncList);
                        startProcess();
                        return;
                    } else {
                        if (pair != null) {
                            Long timestamp = pair.second;
                            if (timestamp != null) {
                                SharedPref.setLongValue(key, timestamp);
                            }
                        }
                    }

                    // A chain that began with status 0 ends with the same sticky Message("", 1)
                    // that case 20 posts. Other runs post a sticky inventory progress event
                    // instead.
                    if (Objects.equals(syncRequest.getStatus(), 0)) {
                        EventBus.getDefault().postSticky(new Message("", 1));
                    } else {
                        EventBus.getDefault()
                                .postSticky(new DownloadProgressEvent(kiosk_id, DownloadProgressEvent.INVENTORY,
                                        syncRequest.getMethod()));
                    }
                } else {
                    handleAppError("GET_INVENTORIES", response1.st, response1.ms);
                }
                removeSyncRequest();
                processNextRequest();
                return;

            // The order codes store their pending time here, and handleOrderResponse removes or
            // pages the request.
            case 15:
            case 16:
            case 34:
            case 35: {
                String log = "handleSuccessResponse: " + syncRequest.getMethod();

                key = IncrementalLoadingUtil.getKeyForLastDownloadTime(SharedPref.getStringValue("uid"),
                        syncRequest.getKiosk_id(), syncRequest.getMethod());
                pair = lastDownloadTimes.remove(key);
                if (pair != null) {
                    Long timestamp = pair.second;
                    if (timestamp != null) {
                        SharedPref.setLongValue(key, timestamp);
                    }
                }

                handleOrderResponse(gson, jsonObject, syncRequest.getMethod());
                return;
            }
            case 53:
            case 54: {
                String log = "handleSuccessResponse: " + syncRequest.getMethod();
                // A single order arrives as one Order object. Code 54 passes true to
                // saveGetOrderResponse, and success posts the order's tid.
                OrderResponse.Order order = gson.fromJson(jsonObject.toString(), OrderResponse.Order.class);
                if ("0".equals(order.st)) {
                    new OrderService().saveGetOrderResponse(order, 54 == syncRequest.getMethod());
                    EventBus.getDefault().post(new Message(order.tid, syncRequest.getMethod()));
                } else {
                    EventBus.getDefault().post(new Message(order.ms, syncRequest.getMethod()));
                }
                removeSyncRequest();
                processNextRequest();
                return;
            }
            // Codes 58 and 61 share parsing and differ only in the confirmation text. Failures go
            // out as ErrorMsg instead of Message.
            case 58:
            case 61:
                statusResponse = gson.fromJson(jsonObject.toString(), com.solrania.model.response.Response.class);
                if ("0".equals(statusResponse.st)) {
                    if (58 == syncRequest.getMethod()) {
                        EventBus.getDefault().post(new Message(context.getString(R.string.request_send_otp), 58));
                    } else {
                        EventBus.getDefault().post(new Message(context.getString(R.string.request_resend_otp), 61));
                    }
                } else {
                    EventBus.getDefault().post(new ErrorMsg(statusResponse.ms, syncRequest.getMethod()));
                    LogUtils.logR('e', "handleSuccessResponse()",
                            "ResponseType=SEND_OTP, error:status=" + statusResponse.st, null, context);
                }
                removeSyncRequest();
                processNextRequest();
                return;
            case 6:
                statusResponse = gson.fromJson(jsonObject.toString(), com.solrania.model.response.Response.class);
                if ("0".equals(statusResponse.st)) {
                    EventBus.getDefault()
                            .post(new Message(context.getString(R.string.new_password_sent), 6));
                } else {
                    EventBus.getDefault().post(new ErrorMsg(statusResponse.ms, 6));
                    LogUtils.logR('e', "handleSuccessResponse()",
                            "ResponseType=GET_FORGOT_PASSWORD, error:status=" + statusResponse.st, null, context);
                }
                removeSyncRequest();
                processNextRequest();
                return;
            // The export type "ty" is read from the request URL so that listeners know which
            // export finished. ExportMsg carries true or false plus the server message on failure.
            case 17:
                Map<String, String> exportData = MapUtil.stringToMap(syncRequest.getUrl());
                statusResponse = gson.fromJson(jsonObject.toString(), com.solrania.model.response.Response.class);
                if ("0".equals(statusResponse.st)) {
                    EventBus.getDefault()
                            .post(new ExportMsg(exportData.get("ty"), syncRequest.getKiosk_id(), true));
                } else {
                    LogUtils.logR('e', "handleSuccessResponse()",
                            "ResponseType=GET_EXPORT, error:status=" + statusResponse.st, null, context);
                    EventBus.getDefault()
                            .post(new ExportMsg(exportData.get("ty"), syncRequest.getKiosk_id(), false,
                                    statusResponse.ms));
                }
                removeSyncRequest();
                processNextRequest();
                return;
            case 65:
                handleLikesResponse(gson, jsonObject);
                removeSyncRequest();
                processNextRequest();
                return;
            // Unlike code 65, this case stores only the count, not the likes list. The refreshed
            // flag is set only when the total parses as a number.
            case 66:
                LikeViewModel likeViewModel = gson.fromJson(jsonObject.toString(), LikeViewModel.class);
                if (likeViewModel != null) {
                    try {
                        Integer count = Integer.valueOf(likeViewModel.getTotal());
                        SharedPref.setIntValue(LikeUtil.getLikeKey(syncRequest.getKiosk_id()), count);
                        ProfileService.setLikeRefreshed(syncRequest.getKiosk_id(), true);
                    } catch (Exception e) {
                        SharedPref.setIntValue(LikeUtil.getLikeKey(syncRequest.getKiosk_id()), 0);
                    }
                }
                EventBus.getDefault()
                        .post(new com.solrania.model.event.Response(syncRequest.getKiosk_id(), syncRequest.getMethod(),
                                true));
                removeSyncRequest();
                processNextRequest();
                return;
            // Like the other single-shot requests, these branches delegate, then remove and
            // advance whatever the delegate concluded.
            case 50:
                response.body().toString();
                handleConversationResponse(gson, jsonObject);
                removeSyncRequest();
                processNextRequest();
                return;
            case 70:
                handleAssetDetailResponse(gson, jsonObject);
                removeSyncRequest();
                processNextRequest();
                return;
            case 72:
                handleAssetListingResponse(gson, jsonObject);
                removeSyncRequest();
                processNextRequest();
                return;
            case 73:
                handleAssetTempLogResponse(gson, jsonObject, syncRequest.getPayload());
                removeSyncRequest();
                processNextRequest();
                return;
            case 71:
                handleAssetConfigurationResponse(gson, jsonObject);
                removeSyncRequest();
                processNextRequest();
                return;
            case 52:
                response.body().toString();
                handleOrderApprovalRequestResponse(gson, jsonObject);
                removeSyncRequest();
                processNextRequest();
                return;
            // No removeSyncRequest: the endless-scroll path builds its own Sync that is not
            // queued.
            case 33:
                handleEntitiesOnScrollResponse(gson, jsonObject);
                processNextRequest();
                return;
            // The request stays queued, and processNextRequest sends whatever is at the head.
            default:
                processNextRequest();
        }
    }

    /**
     * Returns true when "o" is absent, empty or 0, and false when the URL does not parse. A
     * non-numeric offset throws NumberFormatException to the caller.
     */
    private boolean isFreshTransaction(String url) {
        Map<String, String> map = MapUtil.stringToMap(url);
        if (map != null) {
            String offset = map.get("o");
            if (!AppUtils.isEmpty(offset)) {
                Integer offsetInteger = Integer.valueOf(offset);
                return offsetInteger == 0;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads type-1 sync rows and merges them into the queue under the queue's lock through
     * reconcileRequestList. An empty list returns false and leaves the queue untouched, so
     * startUpload does nothing.
     */
    private boolean loadSyncList() {
        List<Sync> list = SyncService.getSyncData(1);
        String log = "loadSyncList: " + list;
        if (!list.isEmpty()) {
            synchronized (requestSyncList) {
                reconcileRequestList(list, requestSyncList);
            }
            return true;
        }
        return false;
    }

    /**
     * Transactions page in 25s, like orders. A filtered, non-return request only posts the rows
     * for display and is not saved. Otherwise the rows are saved, non-return loads mark the
     * kiosk's transactions as refreshed, and a full first page gets "&o=25" appended and runs
     * again.
     */
    private void processGetTransactionResponse(Gson gson, JsonObject jsonObject) {
        TransactionResponse responseTrans;
        responseTrans = gson.fromJson(jsonObject.toString(), TransactionResponse.class);
        if ("0".equals(responseTrans.st)) {
            // IS_RETURN comes from the request's blob, not its URL. When it is missing, the value
            // is null and the request is handled as a non-return one.
            String map = MapUtil.stringToMap(syncRequest.getBlob()).get("IS_RETURN");
            if (isFilterData(syncRequest.getUrl()) && !Objects.equals("true", map)) {
                EventBus.getDefault().post(new TransactionList(responseTrans.trn, true));
                removeSyncRequest();
                processNextRequest();
            } else {
                TransactionService ts = new TransactionService();
                ts.saveRemoteTransaction(responseTrans.trn, responseTrans.kid);
                if (!Objects.equals("true", map)){
                    OfflineTransactionService.setTransactionRefreshed(syncRequest.getKiosk_id(), true);
                }
                // For example, 25 rows on "kid=9" post a progress Message for kiosk 9 with code 5
                // and rewrite the entry to "kid=9&o=25". The next page already carries "&o=", so
                // it ends with the request removed.
                if (responseTrans.trn != null && responseTrans.trn.size() == 25) {
                    EventBus.getDefault().post(new Message(syncRequest.getKiosk_id(), 5));
                    String url = syncRequest.getUrl();
                    if (url.indexOf("&o=") == -1) {
                        url = url + "&o=" + 25;
                        ResponseHandler.updateSyncListDataById(syncRequest.getId(), 5, url, requestSyncList);
                        startSync = true;
                        startProcess();
                    } else {
                        removeSyncRequest();
                        processNextRequest();
                    }
                } else {
                    EventBus.getDefault()
                            .post(new Message(syncRequest.getKiosk_id(), 5, "No more transaction data"));
                    removeSyncRequest();
                    processNextRequest();
                }
            }
        } else if ("1".equals(responseTrans.st)) {
            EventBus.getDefault().post(new TransactionList(responseTrans.ms, false));
            removeSyncRequest();
            processNextRequest();
        } else if ("Invalid token".equals(responseTrans.ms)) {
            EventBus.getDefault()
                    .post(new Message(context.getString(R.string.login_session_has_expired), 401));
            removeSyncRequest();
            processNextRequest();
        } else {
            EventBus.getDefault().post(new TransactionList(responseTrans.ms, false));
            removeSyncRequest();
            processNextRequest();
        }
    }

    /**
     * Handles one page of the login kiosk list. A body without a configuration gets the cached
     * one. The first page (offset 0) does the one-time setup; each page stores its kiosks and
     * advances offset. A short page ends the chain with the location-config call, and a full one
     * requests the next page with the same credentials and the current token.
     */
    private void processLoginResponse(Response<JsonObject> response, Gson gson, JsonObject jsonObject, boolean rest) {
        AuthUtils.getAuthToken();
        LoginResponse loginResponse = gson.fromJson(jsonObject.toString(), LoginResponse.class);
        if (loginResponse.isConfigEmpty(jsonObject)) {
            loginResponse.setCf(ConfigurationMgr.getInstance(context).getConfiguration());
        }
        if ("0".equals(loginResponse.getSt())) {
            // The last page is one with fewer than PAGE_SIZE kiosks. A null kiosk list also
            // counts as the last page.
            boolean isLastPage = loginResponse.getKi() == null || loginResponse.getKi().size() < PAGE_SIZE;

            // offset is the value loginRequest set for this page, so 0 means this response is the
            // first page.
            if (offset == 0) {
                if (rest) {
                    // A reset wipes local app data before the new user's preferences are written.
                    AppUtils.resetAppData(context);
                }
                setLoginSharedPrefValues(loginResponse);
                FirebaseUtil.setUserProperties(loginResponse);

                // When the token from the response cannot be saved, a sticky message is posted and
                // the method returns before setLoginData. No further pages or location config
                // follow.
                if (rest || SharedPref.getBooleanValue("update_auth")) {
                    // Store authentication data
                    if (!AuthUtils.saveAuthToken(response)) {
                        EventBus.getDefault()
                                .postSticky(new Message(
                                        "Invalid authentication data was sent by the server. Please contact the administrator.",
                                        0));
                        return;
                    }
                }

                LogUtils.logR('i', "processLoginResponse()", "Successful login", null, context);
                MessagingUtil.sendMessagingToken();
                // True only when the whole list fits on one page and holds exactly one kiosk.
                boolean isSingleKiosk = isLastPage && (loginResponse.getKi() != null && loginResponse.getKi().size() == 1);

                // The same key loginRequest recorded under code 0 and an empty kiosk id. Its
                // timestamp is stored, and a pending entry with an empty since-time, meaning a
                // full download, turns the single-kiosk flag off.
                String key =
                        IncrementalLoadingUtil.getKeyForLastDownloadTime(SharedPref.getStringValue("uid"),
                                "", 0);
                Pair<String, Long> pair = null;
                if (lastDownloadTimes.containsKey(key)) {
                    pair = lastDownloadTimes.remove(key);
                    if (pair != null) {
                        Long timestamp = pair.second;
                        if (timestamp != null) {
                            SharedPref.setLongValue(key, timestamp);
                        }
                    }

                    if(pair == null || AppUtils.isEmpty(pair.first)) {
                        isSingleKiosk = false;
                    }
                }

                // The pending millis, or null when no entry was found, go to setLoginData together
                // with the auth-update and single-kiosk flags.
                LoginService.getInstance(context)
                        .setLoginData(loginResponse, rest || SharedPref.getBooleanValue("update_auth"), isSingleKiosk,
                                pair != null ? pair.second : null);
                // Reset flags
                SharedPref.setBooleanValue("update_auth", false);
            } else {
                // Later pages only add kiosks, with no auth update, no single-kiosk flag and a
                // zero time.
                LoginService.getInstance(context).setLoginData(loginResponse, false, false, 0L);
            }
            // For example, a first page of 50 kiosks makes offset 50 and requests "o=50". A second
            // page of 20 makes it 70, and being short, ends with the location-config call.
            if (loginResponse.getKi() != null) {
                offset += loginResponse.getKi().size();
            }
            if (isLastPage) {
                String cname = SharedPref.getStringValue("cn");
                // Without a stored company name the location config is not fetched, so the case 20
                // success message is never posted.
                if (cname != null) {
                    fetchLocationConfig();
                }
            } else {
                // The token saved on the first page is passed, so loginRequest builds no Basic
                // header for this call.
                loginRequest(offset, uid, pwd, rest, AuthUtils.getAuthToken(), null);
            }
        } else {
            // A non-zero status posts the server message as a sticky Message with code 0 and
            // starts nothing further.
            EventBus.getDefault().postSticky(new Message(loginResponse.getMs(), 0));
        }
    }

    /**
     * Removes the current request, then every remaining one, through the ResponseHandler helpers.
     * It is used after a 401 so that nothing is sent with the rejected token.
     */
    private void removeAllSyncRequests() {
        String log = "REMOVING ALL SYNC. REQUESTS: no. of sync. requests in total = "
                + ((requestSyncList != null) ? requestSyncList.size() : "NULL");
        if (syncRequest != null) {
            ResponseHandler.removeRequest(syncRequest, context, requestSyncList);
            syncRequest = null;
        }
        ResponseHandler.removeAllRequests(context, requestSyncList);
    }

    /**
     * Copies the user's profile fields into SharedPref. A "df" value such as "dd/MM/yyyy HH:mm" is
     * stored as "dd/MM/yyyy" under df and in full under df_time. An empty one stores "d/M/yy" and
     * leaves df_time as it was.
     */
    public static void setLoginSharedPrefValues(LoginResponse response) {
        SharedPref.setStringValue("uid", response.getUid());
        SharedPref.setStringValue("rle", response.getRle());
        SharedPref.setStringValue("fn", response.getFn());
        SharedPref.setStringValue("ln", response.getLn());
        SharedPref.setStringValue("cn", response.getCn());
        SharedPref.setStringValue("lg", response.getLg());
        SharedPref.setStringValue("tz", response.getTz());
        SharedPref.setStringValue("v", response.getV());
        // The upgrade deadline that LoginActivity's upgrade check reads with "v".
        if (response.getCf() != null && response.getCf().aupg != null) {
            SharedPref.setStringValue("t", response.getCf().aupg.t);
        }
        SharedPref.setStringValue("ueml", response.getEml());
        SharedPref.setStringValue("mob", response.getMob());
        SharedPref.setIntValue("theme", 1);
        SharedPref.setLongValue("last_login_time", System.currentTimeMillis());
        if (!AppUtils.isEmpty(response.getDf())) {
            SharedPref.setStringValue("df", response.getDf().split(" ")[0]);
            SharedPref.setStringValue("df_time", response.getDf());
        } else {
            SharedPref.setStringValue("df", "d/M/yy");
        }
        // An empty permission string keeps the earlier stored value.
        if (!AppUtils.isEmpty(response.getPrms())) {
            SharedPref.setStringValue("prms", response.getPrms());
        }
    }

    /**
     * Appends the offset to the current URL and rewrites the queued entry with the given method
     * code. It opens the gate and sends the head again at once. The kid, uid and o values also go
     * into the data map.
     */
    private void setUrlAndStartSync(String kiosk_id, int syncId, int offset) {
        this.data.put("kid", kiosk_id);
        this.data.put("uid", SharedPref.getStringValue("uid"));
        this.data.put("o", String.valueOf(offset));
        startSync = true;
        String url = syncRequest.getUrl() + "&o=" + offset;
        ResponseHandler.updateSyncListDataById(syncRequest.getId(), syncId, url, requestSyncList);
        startProcess();
    }

    /**
     * Sends the queue head when the gate is open. An empty queue hands over to PostResponseHandler
     * when SyncService holds type-2 rows. The head is peeked, not removed, and a closed gate means
     * a call is already outstanding. Any exception is printed and swallowed.
     */
    private void startProcess() {
        try {
            if (requestSyncList == null || requestSyncList.isEmpty()) {
                List<Sync> list = SyncService.getSyncData(2);
                if (!list.isEmpty()) {
                    PostResponseHandler.getUploadManager(context).startUpload();
                }
                return;
            }

            int size = requestSyncList.size();
            if (!startSync) {
                return;
            }
            syncRequest = requestSyncList.peek();
            if (syncRequest == null) {
                return;
            }
            // The parameter map is rebuilt for each request sent.
            data = AppUtils.getMapFromString(syncRequest.getUrl());
            // OTP and forgot-password requests may run without a valid auth token
            if (AuthUtils.isAuthTokenValid() || 58 == syncRequest.getMethod()
                    || 61 == syncRequest.getMethod() || 6 == syncRequest.getMethod()) {
                // The image-delete codes use their own call and callback, so getURL is not used
                // for them.
                if (46 != syncRequest.getMethod() && 45 != syncRequest
                        .getMethod()) {
                    call = getURL(syncRequest);
                    if (call != null) {
                        String log = "startProcess: " + ((call.request() != null) ? call.request().url() : "NULL");
                        call.enqueue(this);
                        // The gate closes only after a call has actually been enqueued. A later
                        // startUpload or startProcess therefore sends nothing until the response
                        // handler advances the queue.
                        startSync = false;
                    }
                } else {
                    handleDeleteImageCall();
                }
            } else {
                // With an expired token the current request stays queued while syncRequest and the
                // token are cleared. The user is told in the app or through a notification,
                // depending on whether the app is in the foreground.
                resetCurrentSyncRequest();
                AuthUtils.resetAuthToken();
                FragmentHandler fragmentHandler = FragmentHandler.initialize();
                if (fragmentHandler.isAppForeground) {
                    EventBus.getDefault()
                            .post(new Message(context.getString(R.string.login_session_has_expired), 401));
                } else {
                    NotificationUtils.createNotification(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the salt for a user outside the queue and posts it as a Message with code 74. The
     * Sync built here serves only the failure and error handlers.
     */
    public void getSalt(String userId) {
        String url = "https://api.example/auth/get-salt/" + userId;
        Sync sync1 = new Sync();
        sync1.setHeader(1);
        sync1.setUrl(url);
        sync1.setMethod(74);
        Call<JsonObject> saltResponseCall = RestClient.getRestAPIService().getSalt(url);
        saltResponseCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                call.cancel();
                handleThrowableOnFailure(t, sync1, context, requestSyncList, call);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Gson gson = new Gson();
                JsonObject jsonObject = response.body();
                if (response.isSuccessful()) {
                    SaltResponse saltResponse = gson.fromJson(jsonObject.toString(), SaltResponse.class);
                    String salt = saltResponse.getSalt();
                    EventBus.getDefault().post(new Message(salt, 74));
                } else {
                    handleErrorResponse(response, sync1, context, requestSyncList);
                }
            }
        });
    }

    /**
     * A password login: a null token makes loginRequest build a Basic header, hashed with the salt
     * when one is given.
     */
    public void loginRequest(int offset, String uid, String pwd, boolean rest, String salt) {
        loginRequest(offset, uid, pwd, rest, null, salt);
    }

    /**
     * A token login with no credentials. A null token sends nothing. Later kiosk pages go on with
     * the same token.
     */
    public void loginWithAuthToken(int offset, String authToken) {
        if (authToken == null) {
            return;
        }
        loginRequest(offset, null, null, false, authToken, null);
    }

    /**
     * Loads more kiosks for an endless list with a master-data call and its own callback. It
     * changes neither syncRequest nor the queue. The uid and pwd are stored, an offset of 0 is
     * left out of the parameters, and exceptions are swallowed.
     */
    public void onEndlessScrollOfEntities(int offset, String uid, String pwd) {
        try {
            this.uid = uid;
            this.pwd = pwd;
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("uid", uid);
            if (pwd != null) {
                dataMap.put("p", pwd);
            }
            if (offset != 0) {
                dataMap.put("o", String.valueOf(offset));
            }
            Call<JsonObject> scrollCall = RestClient.getRestAPIService().getMasterData(dataMap, AuthUtils.getAuthToken(), null);
            String url = "onEndlessScrollOfEntities: " + scrollCall.request().url();
            final Sync scrollSync = new Sync();
            scrollSync.setMethod(33);
            scrollCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    handleThrowableOnFailure(t, scrollSync, context, requestSyncList, call);
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.isSuccessful()) {
                        handleEntitiesOnScrollResponse(new Gson(), response.body());
                    } else {
                        handleErrorResponse(response, scrollSync, context, requestSyncList);
                        // A 401 drops every queued request, as the main onResponse does.
                        if (401 == response.code()) {
                            removeAllSyncRequests();
                        }
                    }
                }
            });
        } catch (Exception e) {
            String message = e.toString();
        }
    }

    /**
     * The failure is handled for whatever syncRequest points at when the callback runs.
     */
    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        handleThrowableOnFailure(t, syncRequest, context, requestSyncList, call);
    }

    /**
     * Clears the queue and the current request, then cancels the outstanding call. Retrofit
     * reports a cancelled call through onFailure, which then sees a null syncRequest.
     */
    @Override
    public void onReset() {
        if (requestSyncList != null) {
            requestSyncList.clear();
        }
        syncRequest = null;
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Any 2xx response goes to handleSuccessResponse, which also handles error statuses carried
     * inside the JSON body. Other HTTP codes go to the shared error handler, and a 401 also clears
     * every queued request.
     */
    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        String log = "onResponse: GetMethod" + syncRequest;

        Gson gson = new Gson();
        JsonObject jsonObject = response.body();
        if (response.isSuccessful()) {
            handleSuccessResponse(response, gson, jsonObject, null);
        } else {
            handleErrorResponse(response, syncRequest, context, requestSyncList);
            if (401 == response.code()) {
                removeAllSyncRequests();
            }
            int mResponseCode = response.code();
        }
    }

    /**
     * Reopens the gate and sends the queue head. Callers remove the finished request first, so the
     * head is the next one, or the same one when its URL was rewritten.
     */
    @Override
    public void processNextRequest() {
        String log = "processNextRequest: " + requestSyncList;
        startSync = true;
        startProcess();
    }

    @Override
    public void removeSyncRequest() {
        removeRequest(syncRequest, context, requestSyncList);
    }

    /**
     * Only the field is cleared. The request stays in the queue and is sent again later.
     */
    @Override
    public void resetCurrentSyncRequest() {
        syncRequest = null;
    }

    /**
     * The entry point for starting downloads: it reloads requests from the database and sends the
     * head. The gate is reopened only when no request is current, so an outstanding call is not
     * joined by a second one.
     */
    public void startUpload() {
        if (loadSyncList()) {
            if (syncRequest == null) {
                startSync = true;
            }
            startProcess();
        }
    }

    /**
     * Code 34 counts as both a sales and a transfer order, 15 as sales only, 35 as transfer only
     * and 16 as neither.
     */
    private boolean isSalesTypeOrder(int syncId) {
        return 34 == syncId || 15 == syncId;
    }

    public static boolean isTransferOrder(int syncId) {
        return 34 == syncId || 35 == syncId;
    }

    /**
     * Sends one page of the login request. It stores uid, pwd and offset for processLoginResponse.
     * Without a token it builds a Basic header from "uid:" followed by the salted SHA-512 of the
     * password, or the plain password when there is no salt. For example, uid "u1" with password
     * "p" and no salt gives "Basic dTE6cA==".
     */
    public void loginRequest(int offset, String uid, String pwd, boolean rest, String token, String salt) {
        try {
            this.uid = uid;
            this.pwd = pwd;
            this.offset = offset;
            Map<String, String> dataMap = new HashMap<>();
            if (offset != 0) {
                dataMap.put("o", String.valueOf(offset));
            }
            dataMap.put("v", "2.4.2");
            String lang = SharedPref.getStringValue("lg");
            if (!AppUtils.isEmpty(lang)) {
                dataMap.put("lcl", lang);
            }
            String auth = null;
            if (token == null && uid != null && pwd != null) {
                String userNamePwdString = uid + ":" + (salt != null ? AuthUtils.sha512(pwd, salt) : pwd);
                byte[] encoded = Base64.encode(userNamePwdString.getBytes(), Base64.NO_WRAP);
                auth = "Basic " + new String(encoded);
            }
            syncRequest = new Sync();
            syncRequest.setHeader(1);
            // A reset or a pending user switch sends the request as code 57, and everything else
            // as code 0. This choice decides which case handles the response.
            if (rest || SharedPref.getBooleanValue("switch_user")) {
                syncRequest.setMethod(57);
            } else {
                syncRequest.setMethod(0);
            }
            String key =
                    IncrementalLoadingUtil.getKeyForLastDownloadTime(uid, "", 0);
            String startTime = null;
            Long lastTime;
            // A reset ignores the stored time and always downloads in full. The pending pair is
            // recorded either way, with a null since-time on full runs, which turns off the
            // single-kiosk flag in processLoginResponse.
            if (!rest && (lastTime = SharedPref.getLongValue(key)) > 0) {
                startTime = IncrementalLoadingUtil.getTimeFromMillis(lastTime);
            }
            // Each page overwrites this entry. Only the first page's response reads it, because
            // processLoginResponse checks the pair only at offset 0.
            lastDownloadTimes.put(key, Pair.create(startTime, System.currentTimeMillis()));
            call =
                    RestClient.getRestAPIService().getLogin(dataMap, auth, token, startTime,
                            SharedPref.getStringValue("deviceId"), "2.4.2");
            String url = "loginRequest: " + call.request().url();
            LogUtils.logR('i', "loginRequest()", "NetworkType=" + NetworkUtil.getNetworkType(context), null, context);
            // The response comes back to onResponse and is handled as code 0 or 57 because
            // syncRequest was set above.
            call.enqueue(this);
        } catch (Exception e) {
            String message = e.toString();
        }
    }
}
