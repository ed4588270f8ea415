package com.solrania.util;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.solrania.model.dao.Sync;
import com.solrania.model.request.ROrder;
import com.solrania.model.request.Transactions;
import com.solrania.model.request.UpdateKioskOrUser;
import com.solrania.model.view.Entity;
import com.solrania.model.view.TransactionIndexKeyMap;
import com.solrania.returns.model.request.ReturnRequest;
import com.solrania.returns.model.request.UpdateRequest;
import com.solrania.service.ProfileService;
import com.solrania.service.SyncService;
import com.solrania.syncadapter.SyncUtils;
import com.solrania.view.export.ExportData;

/**
 * Queues the server calls of the screens. Each builds the Sync row that its handler reads and
 * triggers that handler's queue: header 1 the downloads (GetResponseHandler), 2 the uploads
 * (PostResponseHandler), 4 the immediate tasks (TaskExecutor). Ids are uid#kid#method, so a
 * request asked for again replaces the one still queued.
 */
public final class RestUtils {

    private RestUtils() {
    }

    /**
     * Fetches one material's stock of a kiosk (GetInventoryTask).
     */
    public static void fetchInventoryRequest(String kid, String mid) {
        Sync sync = newSync(kid, 4, 76);
        sync.setUrl("inventory/" + kid + "/" + mid);
        queue(sync);
    }

    /**
     * Searches a kiosk's materials on the server (GetInventorySearchTask).
     */
    public static void fetchInventorySearchRequest(String kid, String query) {
        Sync sync = newSync(kid, 4, 75);
        sync.setUrl("entity_id=" + kid + "&q=" + Uri.encode(query));
        queue(sync);
    }

    /**
     * Downloads a kiosk not downloaded yet: its customers, then vendors, then inventory, as one
     * chained download row.
     */
    public static void fetchKiosk(Context context, Entity entity) {
        Sync sync = newSync(entity.getKid(), 1, 1);
        sync.setKiosk_name(entity.name);
        sync.setUrl(getKioskQuery(entity.getKid()));
        sync.setStatus(47);
        queue(sync);
    }

    /**
     * Downloads a kiosk's whole inventory again (GetInventoriesTask, method 3).
     */
    public static void refreshInventory(Context context, String kid) {
        getInventory(context, kid);
    }

    /**
     * Downloads the changes to a kiosk's inventory since its last download (GetInventoriesTask,
     * method 37).
     */
    public static void inventoryRefresh(Context context, String kid) {
        queueInventory(kid, 37);
    }

    /**
     * Downloads a kiosk's whole inventory (GetInventoriesTask, method 3).
     */
    public static void getInventory(Context context, String kid) {
        queueInventory(kid, 3);
    }

    /**
     * Downloads one order (method 53, or 54 for a transfer).
     */
    public static void getOrder(Context context, String kid, String oid, boolean isTransfer) {
        Sync sync = newSync(kid, 1, isTransfer ? 54 : 53);
        sync.setOrder_id(oid);
        sync.setUrl(getKioskQuery(kid) + "&oid=" + oid);
        queue(sync);
    }

    /**
     * Downloads the returns of an order (GetReturnsTask).
     */
    public static void getReturns(String oid) {
        Sync sync = newSync(SharedPref.getStringValue("kid"), 4, 403);
        sync.setOrder_id(oid);
        sync.setUrl("https://api.example/returns?order_id=" + oid);
        queue(sync);
    }

    /**
     * Sends a return made here (method 405). The local return's id is the id's third part, which
     * the server's return replaces when it is created.
     */
    public static void createReturn(Context context, String kid, ReturnRequest request) {
        Sync sync = newSync(kid, 2, 405);
        sync.setId(SharedPref.getStringValue("uid") + "#" + kid + "#" + request.returnId + "#" + 405);
        sync.setReturn_id(request.returnId);
        sync.setOrder_id(request.order_id);
        sync.setUrl("https://api.example/" + AppConstants.GET_RETURNS);
        sync.setPayload(new Gson().toJson(request));
        queue(sync);
    }

    /**
     * Receives a return in full (method 406).
     */
    public static void receiveReturn(Context context, String kid, UpdateRequest request) {
        Sync sync = newSync(kid, 2, 406);
        sync.setId(SharedPref.getStringValue("uid") + "#" + kid + "#" + request.returnId + "#" + 406);
        sync.setReturn_id(request.returnId);
        sync.setOrder_id(request.order_id);
        sync.setUrl("https://api.example/" + AppConstants.GET_RETURNS + "/" + request.returnId + "/receive");
        sync.setPayload(new Gson().toJson(request));
        queue(sync);
    }

    /**
     * Downloads an order approval (GetApprovalRequestTask).
     */
    public static void getApprovalRequest(Context context, String approvalId) {
        Sync sync = newSync(SharedPref.getStringValue("kid"), 4, 52);
        sync.setUrl(approvalId);
        queue(sync);
    }

    /**
     * Sends an order's new status (PostResponseHandler, method 28).
     */
    public static void updateOrderStatus(Context context, ROrder order) {
        Sync sync = newSync(order.kid, 2, 28);
        sync.setId(sync.getId() + "#" + order.tid);
        sync.setOrder_id(order.tid);
        sync.setLkid(order.lkid);
        sync.setPayload(new Gson().toJson(order));
        queue(sync);
    }

    /**
     * Downloads who liked a kiosk (method 65).
     */
    public static void getLikes(Context context, String kid) {
        Sync sync = newSync(kid, 1, 65);
        sync.setUrl(getLikesUrl(kid));
        queue(sync);
    }

    /**
     * Downloads how many liked a kiosk (GetLikeCountTask, method 66).
     */
    public static void getLikesCount(Context context, String kid) {
        Sync sync = newSync(kid, 4, 66);
        sync.setUrl(getLikesUrl(kid));
        queue(sync);
    }

    /**
     * Sends a kiosk, edited (18) or new (23, or 59 and 60 as customer or vendor of the current
     * kiosk).
     */
    public static void postKioskData(Context context, UpdateKioskOrUser kiosk, int syncMethod) {
        String kid = kiosk.k.kid;
        // A new customer or vendor is linked to the kiosk the request is made from.
        Sync sync = newSync(59 == syncMethod || 60 == syncMethod ? SharedPref.getStringValue("kid") : kid, 2,
                syncMethod);
        sync.setId(SharedPref.getStringValue("uid") + "#" + kid + "#" + syncMethod);
        sync.setPayload(new Gson().toJson(kiosk));
        sync.setBlob("kid=" + kid);
        queue(sync);
    }

    /**
     * Sends a user of a kiosk, new (24, or 25 to notify the user) or edited (19).
     */
    public static void postUserData(Context context, UpdateKioskOrUser user, String kid, Integer syncMethod) {
        Sync sync = newSync(kid, 2, syncMethod);
        sync.setId(user.u.uid + "#" + kid + "#" + syncMethod);
        sync.setUrl("type=" + (19 == syncMethod ? "UPDATE_USER" : "CREATE_USER"));
        sync.setPayload(new Gson().toJson(user));
        sync.setBlob("uid=" + user.u.uid);
        queue(sync);
    }

    /**
     * Sends a kiosk's transactions in one request (method 43), which SMSHandler may also send by
     * SMS.
     *
     * @return the id of the queued request
     */
    public static String postBulkTransactions(Context context, Transactions transactions, String kid, String lkid,
                                              TransactionIndexKeyMap transactionIndexKeyMap) {
        Sync sync = newSync(kid, 2, 43);
        sync.setId(sync.getId() + "#" + sync.getTimestamp());
        sync.setLkid(lkid);
        sync.setPart_id(transactions.pid);
        sync.setSms_tries(0);
        sync.setPayload(new Gson().toJson(transactions));
        sync.setBlob(new Gson().toJson(transactionIndexKeyMap));
        queue(sync);
        return sync.getId();
    }

    /**
     * Downloads a store's transactions (method 5): url holds the query (kid, uid and the
     * filters). A returns lookup (isReturn) is stored like an unfiltered download; other filtered
     * pages only come back as a TransactionList event.
     */
    public static void fetchTransactions(String kid, String url, boolean isReturn) {
        Sync sync = newSync(kid, 1, 5);
        sync.setUrl(url);
        sync.setBlob(AppConstants.IS_RETURN + "=" + isReturn);
        queue(sync);
    }

    /**
     * Deletes a photo of a kiosk (45) or user (46) from the server and then here (DeleteImageTask).
     *
     * @param id     kiosk or user id
     * @param viewId local id of the photo
     */
    public static void deleteImage(Context context, String id, String viewId, boolean isKiosk) {
        int method = isKiosk ? 45 : 46;
        Sync sync = newSync(id, 4, method);
        sync.setId(sync.getId() + "#" + viewId);
        sync.setUrl(viewId);
        queue(sync);
    }

    /**
     * Asks the server to e-mail an export of a kiosk's data (method 17).
     */
    public static void getExport(String kid, String email, ExportData exportData) {
        Sync sync = newSync(kid, 1, 17);
        StringBuilder url = new StringBuilder(getKioskQuery(kid));
        url.append("&ty=").append(exportData.getExportType().getType());
        url.append("&eml=").append(Uri.encode(email));
        appendParam(url, "mid", exportData.getMaterialId());
        appendParam(url, "sd", exportData.getStartDate());
        appendParam(url, "ed", exportData.getEndDate());
        appendParam(url, "tty", exportData.getExportSubType());
        appendParam(url, "tg", exportData.getTag());
        sync.setUrl(url.toString());
        queue(sync);
    }

    private static void queueInventory(String kid, int method) {
        Sync sync = newSync(kid, 4, method);
        sync.setUrl(getKioskQuery(kid));
        sync.setStatus(47);
        queue(sync);
    }

    private static Sync newSync(String kid, int header, int method) {
        Sync sync = new Sync();
        sync.setId(SharedPref.getStringValue("uid") + "#" + kid + "#" + method);
        sync.setHeader(header);
        sync.setMethod(method);
        sync.setKiosk_id(kid);
        sync.setKiosk_name(getKioskName(kid));
        sync.setTimestamp(System.currentTimeMillis());
        return sync;
    }

    private static void queue(Sync sync) {
        new SyncService().updateSyncData(sync);
        SyncUtils.TriggerRefresh(sync.getHeader(), sync.getMethod(), sync.getUrl());
    }

    private static String getKioskName(String kid) {
        Entity entity = new ProfileService().getEntity(kid);
        return entity != null ? entity.name : null;
    }

    private static String getKioskQuery(String kid) {
        return "kid=" + kid + "&uid=" + SharedPref.getStringValue("uid");
    }

    private static String getLikesUrl(String kid) {
        return "https://api.example/likes?object_id=" + kid;
    }

    private static void appendParam(StringBuilder url, String key, String value) {
        if (!AppUtils.isEmpty(value)) {
            url.append('&').append(key).append('=').append(Uri.encode(value));
        }
    }
}
