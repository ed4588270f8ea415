package com.solrania.returns.data;

import com.solrania.database.GreenDAOHelper;
import com.solrania.model.dao.Sync;
import com.solrania.model.view.Order;
import com.solrania.returns.model.Return;
import com.solrania.returns.model.ReturnDao;
import com.solrania.returns.model.ReturnItem;
import com.solrania.returns.model.ReturnItemBatch;
import com.solrania.returns.model.ReturnItemBatchDao;
import com.solrania.returns.model.ReturnItemDao;
import com.solrania.returns.model.response.CreateReturnResponse;
import com.solrania.returns.model.response.GetReturnItemResponse;
import com.solrania.returns.model.response.GetReturnResponse;
import com.solrania.returns.model.response.ReceiveReturnResponse;
import com.solrania.service.SyncService;
import com.solrania.syncadapter.SyncUtils;
import com.solrania.util.SharedPref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the returns of orders in RETURN, RETURN_ITEM and RETURN_ITEM_BATCH. A return made here
 * has the temporary id "oid-n" (the "-" marks it as local) until the server's return replaces it.
 * An item's id is "rid#mid" and a batch's id "rid#mid#bid", so a return read again from the
 * server replaces its rows.
 */
public final class ReturnsRepository {

    /**
     * Status of a cancelled return; its quantities do not count as returned.
     */
    private static final String CANCELLED = "cn";

    private ReturnsRepository() {
    }

    /**
     * Stores the returns of an order as the server lists them, keeping their stored items.
     */
    public static void createReturns(List<GetReturnResponse.Return> returns) {
        List<Return> rows = new ArrayList<>();
        for (GetReturnResponse.Return ret : returns) {
            rows.add(ret.getReturn());
        }
        GreenDAOHelper.getReturnDao().insertOrReplaceInTx(rows);
    }

    /**
     * Stores the items (and their batches) of returns as the server lists them.
     */
    public static void createReturnItems(List<GetReturnItemResponse.ReturnItem> items) {
        for (GetReturnItemResponse.ReturnItem item : items) {
            saveReturnItem(item.getReturnItem(), item.return_id);
        }
    }

    /**
     * Stores a return made here, with its items and their batches. When isBatch is set, the
     * given batches replace the stored ones of their materials.
     */
    public static void createReturn(Return ret, Order order, boolean isBatch, List<ReturnItemBatch> batches) {
        if (order != null) {
            ret.setOrder_id(order.oid);
            ret.setCustomer_entity_id(toLong(order.kid));
            ret.setCustomer_entity_name(order.customerName);
            ret.setCustomer_entity_city(order.ccty);
            ret.setVendor_entity_id(toLong(order.vendorId));
            ret.setVendor_entity_name(order.vendorName);
            ret.setVendor_entity_city(order.vcty);
        }
        GreenDAOHelper.getReturnDao().insertOrReplace(ret);
        if (ret.getReturnItems() != null) {
            for (ReturnItem item : ret.getReturnItems()) {
                saveReturnItem(item, ret.getReturn_id());
            }
        }
        if (isBatch && batches != null) {
            for (ReturnItemBatch batch : batches) {
                deleteReturnItemBatches(ret.getReturn_id(), batch.getMaterial_id());
            }
            for (ReturnItemBatch batch : batches) {
                batch.setReturn_id(ret.getReturn_id());
                batch.setId(getNewReturnItemId(ret.getReturn_id(), batch.getMaterial_id()) + "#" + batch.getBatch_id());
            }
            GreenDAOHelper.getReturnItemBatchDao().insertOrReplaceInTx(batches);
        }
    }

    private static Long toLong(String id) {
        try {
            return id == null ? null : Long.valueOf(id);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Writes an item under its return; batches it carries replace the stored ones.
     */
    private static void saveReturnItem(ReturnItem item, String rid) {
        item.setReturn_id(rid);
        item.setId(getNewReturnItemId(rid, item.getMaterial_id()));
        GreenDAOHelper.getReturnItemDao().insertOrReplace(item);
        List<ReturnItemBatch> batches = item.getBatches();
        if (batches == null || batches.isEmpty()) {
            return;
        }
        deleteReturnItemBatches(rid, item.getMaterial_id());
        for (ReturnItemBatch batch : batches) {
            batch.setReturn_id(rid);
            if (batch.getMaterial_id() == null) {
                batch.setMaterial_id(item.getMaterial_id());
            }
            batch.setId(item.getId() + "#" + batch.getBatch_id());
        }
        GreenDAOHelper.getReturnItemBatchDao().insertOrReplaceInTx(batches);
    }

    private static void deleteReturnItemBatches(String rid, String mid) {
        ReturnItemBatchDao dao = GreenDAOHelper.getReturnItemBatchDao();
        dao.deleteInTx(dao.queryBuilder().where(ReturnItemBatchDao.Properties.Return_id.eq(rid),
                ReturnItemBatchDao.Properties.Material_id.eq(mid)).list());
    }

    /**
     * The return with its items and their batches, or null when it is not stored.
     */
    public static Return getReturn(String rid) {
        if (rid == null) {
            return null;
        }
        Return ret = GreenDAOHelper.getReturnDao().load(rid);
        if (ret != null) {
            ret.setReturnItems(getReturnItems(rid, false));
        }
        return ret;
    }

    /**
     * The returns of the order, with their items.
     */
    public static List<Return> getReturns(String oid) {
        List<Return> returns = GreenDAOHelper.getReturnDao().queryBuilder()
                .where(ReturnDao.Properties.Order_id.eq(oid)).list();
        for (Return ret : returns) {
            ret.setReturnItems(getReturnItems(ret.getReturn_id(), false));
        }
        return returns;
    }

    /**
     * The stored items of the return, with their batches. With fetch set, the server's items
     * are also asked for (sync 404); they replace these when they come.
     */
    public static List<ReturnItem> getReturnItems(String rid, boolean fetch) {
        if (fetch) {
            queueReturnItemsRequest(rid);
        }
        List<ReturnItem> items = GreenDAOHelper.getReturnItemDao().queryBuilder()
                .where(ReturnItemDao.Properties.Return_id.eq(rid)).list();
        for (ReturnItem item : items) {
            item.setBatches(getReturnItemBatches(item));
        }
        return items;
    }

    private static void queueReturnItemsRequest(String rid) {
        Sync sync = new Sync();
        sync.setId(rid + "#" + 404);
        sync.setHeader(4);
        sync.setMethod(404);
        sync.setUrl("https://api.example/returns/" + rid + "/items");
        sync.setReturn_id(rid);
        sync.setKiosk_id(SharedPref.getStringValue("kid"));
        sync.setTimestamp(System.currentTimeMillis());
        new SyncService().saveSyncData(sync);
        SyncUtils.TriggerRefresh(4, 404, "");
    }

    /**
     * The stored batches of a return item.
     */
    public static List<ReturnItemBatch> getReturnItemBatches(ReturnItem item) {
        return GreenDAOHelper.getReturnItemBatchDao().queryBuilder()
                .where(ReturnItemBatchDao.Properties.Return_id.eq(item.getReturn_id()),
                        ReturnItemBatchDao.Properties.Material_id.eq(item.getMaterial_id())).list();
    }

    /**
     * The id of the order's return being made here, or a new one when there is none.
     */
    public static String getReturnId(Order order) {
        List<Return> drafts = getLocalUnsubmittedReturns(order.oid);
        return drafts.isEmpty() ? getNewReturnId(order.oid) : drafts.get(0).getReturn_id();
    }

    /**
     * The next free temporary id of a return of the order: "oid-n".
     */
    public static String getNewReturnId(String oid) {
        String prefix = oid + "-";
        int next = 1;
        for (Return ret : GreenDAOHelper.getReturnDao().queryBuilder()
                .where(ReturnDao.Properties.Return_id.like(prefix + "%")).list()) {
            try {
                next = Math.max(next, Integer.parseInt(ret.getReturn_id().substring(prefix.length())) + 1);
            } catch (NumberFormatException e) {
                // not a temporary id
            }
        }
        return prefix + next;
    }

    /**
     * The id of the return's item of a material.
     */
    public static String getNewReturnItemId(String rid, String mid) {
        return rid + "#" + mid;
    }

    /**
     * Quantity of the material already returned against the order: the items of its returns
     * that left this device, cancelled ones aside.
     */
    public static int getReturnedQuantity(String oid, String mid) {
        int total = 0;
        for (Return ret : getSentReturns(oid)) {
            for (ReturnItem item : GreenDAOHelper.getReturnItemDao().queryBuilder()
                    .where(ReturnItemDao.Properties.Return_id.eq(ret.getReturn_id()),
                            ReturnItemDao.Properties.Material_id.eq(mid)).list()) {
                total += toInt(item.getQty());
            }
        }
        return total;
    }

    /**
     * Quantity of the material already returned against the order, per batch id, counted as in
     * getReturnedQuantity.
     */
    public static Map<String, Integer> getReturnedQuantityByBatch(String oid, String mid) {
        Map<String, Integer> map = new HashMap<>();
        for (Return ret : getSentReturns(oid)) {
            for (ReturnItemBatch batch : GreenDAOHelper.getReturnItemBatchDao().queryBuilder()
                    .where(ReturnItemBatchDao.Properties.Return_id.eq(ret.getReturn_id()),
                            ReturnItemBatchDao.Properties.Material_id.eq(mid)).list()) {
                Integer previous = map.get(batch.getBatch_id());
                int qty = batch.getQty() == null ? 0 : batch.getQty();
                map.put(batch.getBatch_id(), (previous == null ? 0 : previous) + qty);
            }
        }
        return map;
    }

    private static List<Return> getSentReturns(String oid) {
        List<Return> sent = new ArrayList<>();
        for (Return ret : GreenDAOHelper.getReturnDao().queryBuilder()
                .where(ReturnDao.Properties.Order_id.eq(oid)).list()) {
            if (!Boolean.TRUE.equals(ret.getIs_new()) && !CANCELLED.equals(ret.getStatus())) {
                sent.add(ret);
            }
        }
        return sent;
    }

    private static int toInt(String qty) {
        try {
            return qty == null ? 0 : (int) Double.parseDouble(qty);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<Return> getLocalUnsubmittedReturns(String oid) {
        return GreenDAOHelper.getReturnDao().queryRaw(
                "WHERE ORDER_ID= ? AND IS_NEW= ? AND (IS_SUBMITTED IS NULL OR IS_SUBMITTED= ?)", oid, "1", "0");
    }

    /**
     * Number of the order's returns made here and not sent yet.
     */
    public static int getLocalUnsubmittedReturnsCount(String oid) {
        return getLocalUnsubmittedReturns(oid).size();
    }

    /**
     * Replaces a stored return's row (status, tracking, error, flags); its items stay.
     */
    public static void updateReturn(Return ret) {
        if (ret != null) {
            GreenDAOHelper.getReturnDao().insertOrReplace(ret);
        }
    }

    /**
     * The server created the local return oldId: the local one is replaced by the server's.
     */
    public static void updateReturn(CreateReturnResponse response, String oldId) {
        Return old = getReturn(oldId);
        if (old != null) {
            deleteLocalReturn(old);
        }
        Return ret = response.getReturn();
        GreenDAOHelper.getReturnDao().insertOrReplace(ret);
        if (response.items != null) {
            for (CreateReturnResponse.ReturnItem item : response.items) {
                saveReturnItem(item.getReturnItem(), ret.getReturn_id());
            }
        }
    }

    /**
     * The server received the return: the stored one takes its status and items.
     */
    public static void updateReturn(ReceiveReturnResponse response) {
        Return ret = response.getReturn();
        GreenDAOHelper.getReturnDao().insertOrReplace(ret);
        if (response.items != null) {
            for (ReceiveReturnResponse.ReturnItem item : response.items) {
                saveReturnItem(item.getReturnItem(), ret.getReturn_id());
            }
        }
    }

    /**
     * Removes a return with its items and batches.
     */
    public static void deleteLocalReturn(Return ret) {
        String rid = ret.getReturn_id();
        ReturnItemBatchDao batchDao = GreenDAOHelper.getReturnItemBatchDao();
        batchDao.deleteInTx(batchDao.queryBuilder().where(ReturnItemBatchDao.Properties.Return_id.eq(rid)).list());
        ReturnItemDao itemDao = GreenDAOHelper.getReturnItemDao();
        itemDao.deleteInTx(itemDao.queryBuilder().where(ReturnItemDao.Properties.Return_id.eq(rid)).list());
        GreenDAOHelper.getReturnDao().deleteByKey(rid);
    }

    /**
     * Removes the order's returns made here and not sent, with their items.
     */
    public static void deleteNewLocalReturnItemsForOrder(String oid) {
        for (Return ret : getLocalUnsubmittedReturns(oid)) {
            deleteLocalReturn(ret);
        }
    }
}
