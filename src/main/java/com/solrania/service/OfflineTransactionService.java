/*
 * Keeps offline inventory work in the local GreenDAO database in step with stock levels and with
 * bulk-upload results; all members are static and share only the tables reached through
 * GreenDAOHelper. Saved drafts are SavedInventoryData rows whose JSON blob (SavedInventoryBlob)
 * holds before-and-after stock snapshots written by the update methods. The revert and undo
 * methods read those snapshots back to restore Inventory and Batch rows, so an update must fill a
 * blob before that blob can be reverted. Queued Transaction rows with STATUS 0 are matched to
 * upload results through a JSON TransactionIndexKeyMap that ties each request position to a row's
 * tkey. The mark methods then clear the status, record errors or re-key rows with server ids, and
 * the remaining methods count, group or list drafts per entity, linked entity and material.
 */
package com.solrania.service;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.solrania.database.GreenDAOHelper;
import com.solrania.model.dao.Batch;
import com.solrania.model.dao.BatchDao;
import com.solrania.model.dao.Inventory;
import com.solrania.model.dao.InventoryDao;
import com.solrania.model.dao.InventoryTag;
import com.solrania.model.dao.InventoryTagDao;
import com.solrania.model.dao.Notification;
import com.solrania.model.dao.RefreshStatus;
import com.solrania.model.dao.SavedInventoryData;
import com.solrania.model.dao.SavedInventoryDataDao;
import com.solrania.model.dao.Transaction;
import com.solrania.model.dao.TransactionDao;
import com.solrania.model.request.ROrder;
import com.solrania.model.response.BulkTransactionResponse;
import com.solrania.model.view.CountOfTransactionWithTimestamp;
import com.solrania.model.view.DemandItem;
import com.solrania.model.view.DisplayTransactionInfo;
import com.solrania.model.view.Entity;
import com.solrania.model.view.Order;
import com.solrania.model.view.SavedInventoryBlob;
import com.solrania.model.view.TransactionDraft;
import com.solrania.model.view.TransactionIndexKeyMap;
import com.solrania.plus.R;
import com.solrania.util.AppUtils;
import com.solrania.util.ComparatorUtil;
import com.solrania.util.FragmentUtil;
import com.solrania.util.LogUtils;
import com.solrania.util.SharedPref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Holds no instance state; every member is static, so the methods work together only through the
 * database rows they read and write.
 */
public final class OfflineTransactionService {
    public static final String TAG = "OfflineTransService";

    /**
     * Handles a fully successful bulk upload by giving each matched pending Transaction its server
     * id. For each IndexMap it finds the success entry for that mid and loads the entity's pending
     * rows for the mid. For each (request position, tkey) pair in indexKeyList it copies the row
     * whose tkey matches, sets the copy's id to the server key at that position and queues the
     * original for deletion. With pairs (0, 17) and (1, 18) and keys ["a", "b"], the row with tkey
     * "18" is reinserted with id "b". A null errConf does nothing.
     */
    public static void markTransactionSuccessful(List<BulkTransactionResponse.Success> successList,
                                                 String errConf) {
        if (errConf == null) {
            return;
        }
        // The parsed map's kid and each indexMaps entry's mid choose which pending rows are
        // candidates.
        TransactionIndexKeyMap errIndexKey =
                new Gson().fromJson(errConf, TransactionIndexKeyMap.class);
        // The DAO is used as a raw AbstractDao, so queryRaw returns an unchecked list that is
        // assigned to typed lists; the annotation silences that warning.
        @SuppressWarnings("unchecked")
        AbstractDao transactionDao = GreenDAOHelper.getTransactionDao();
        List<Transaction> toUpdateStatus = new ArrayList<>();
        List<Transaction> toInsertInDB = new ArrayList<>();
        try {
            for (TransactionIndexKeyMap.IndexMap indexKeyMap : errIndexKey.indexMaps) {
                BulkTransactionResponse.Success success =
                        BulkTransactionResponse.getSuccessObject(indexKeyMap.mid, successList);
                // Only rows whose STATUS is 0 are considered; every mark method in this class sets
                // STATUS to null on the rows it handles, so those rows drop out of later queries
                // once the write is saved.
                List<Transaction> savedTransactions = transactionDao
                        .queryRaw("WHERE KID= ? AND MID= ? AND STATUS= ?",
                                String.valueOf(errIndexKey.kid), String.valueOf(indexKeyMap.mid),
                                String.valueOf(0));
                if (indexKeyMap.indexKeyList != null && success != null
                        && success.success_details != null) {
                    for (BulkTransactionResponse.SuccessDetail successDetail : success.success_details) {
                        List<String> successKeys = successDetail.keys;
                        for (Pair<Integer, Long> idx : indexKeyMap.indexKeyList) {
                            for (Transaction transaction : savedTransactions) {
                                if (transaction.getTkey().equals(String.valueOf(idx.second))) {
                                    // Status is cleared before cloning so the reinserted copy is
                                    // stored with a null status as well and is not picked up again
                                    // as pending.
                                    transaction.setStatus(null);
                                    toUpdateStatus.add(transaction);
                                    try {
                                        Transaction clonedTransaction =
                                                (Transaction) transaction.clone();
                                        clonedTransaction
                                                .setId(successKeys.get(idx.first));
                                        toInsertInDB.add(clonedTransaction);
                                    } catch (CloneNotSupportedException e) {
                                        LogUtils.logR('e', "markTransactionSuccessful()", "ERROR",
                                                e
                                                        .getMessage(), null);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The copies are inserted in one transaction and the originals removed in a second;
            // the copies carry new ids, so deleting the originals by their own keys leaves the
            // copies in place.
            transactionDao.insertInTx(toInsertInDB);
            transactionDao.deleteInTx(toUpdateStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used when there are no server keys to adopt: matched pending rows keep their ids and only
     * have their status cleared, all saved in one updateInTx. An IndexMap without indexKeyList is
     * skipped after its query runs, and any exception is printed with nothing saved, since the
     * update is the last step.
     */
    public static void markTransactionSuccessful(String conf) {
        if (conf == null) {
            return;
        }
        TransactionIndexKeyMap errIndexKey = new Gson().fromJson(conf, TransactionIndexKeyMap.class);
        @SuppressWarnings("unchecked")
        AbstractDao transactionDao = GreenDAOHelper.getTransactionDao();
        List<Transaction> toUpdateStatus = new ArrayList<>();
        try {
            for (TransactionIndexKeyMap.IndexMap indexKeyMap : errIndexKey.indexMaps) {
                List<Transaction> savedTransactions = transactionDao
                        .queryRaw("WHERE KID= ? AND MID= ? AND STATUS= ?",
                                String.valueOf(errIndexKey.kid), String.valueOf(indexKeyMap.mid),
                                String.valueOf(0));
                if (indexKeyMap.indexKeyList == null) {
                    continue;
                }
                for (Pair<Integer, Long> idx : indexKeyMap.indexKeyList) {
                    for (Transaction transaction : savedTransactions) {
                        if (transaction.getTkey().equals(String.valueOf(idx.second))) {
                            transaction.setStatus(null);
                            toUpdateStatus.add(transaction);
                        }
                    }
                }
            }
            transactionDao.updateInTx(toUpdateStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the status of all pending rows for the entity in one update, narrowing to the linked
     * entity only when linkedKid is not empty. The queries run outside the try block, so a
     * database error there reaches the caller, while an error in the loop or the update is only
     * printed.
     */
    public static void markTransactionSuccessful(String entityId, String linkedKid) {
        @SuppressWarnings("unchecked")
        AbstractDao transactionDao = GreenDAOHelper.getTransactionDao();
        List<Transaction> transactions;
        if (AppUtils.isEmpty(linkedKid)) {
            transactions = transactionDao
                    .queryRaw("WHERE KID= ? AND  STATUS= ?",
                            entityId, String.valueOf(0));
        } else {
            transactions = transactionDao
                    .queryRaw("WHERE KID= ? AND LINKED_KID= ? AND STATUS= ?",
                            entityId,
                            linkedKid,
                            String.valueOf(0));
        }
        try {
            for (Transaction transaction : transactions) {
                transaction.setStatus(null);
            }
            transactionDao.updateInTx(transactions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Summarises the saved drafts of one material at one entity. It returns null when an argument
     * is null or no rows exist; otherwise it gives the number of rows plus the date, quantity and
     * type name of the first row returned. The query has no ORDER BY, so the database's return
     * order decides which row supplies those details; with three rows the count is 3 and the other
     * two rows only add to it.
     */
    public static DisplayTransactionInfo getMaterialTransactionInfo(Context context, String entityId,
                                                                    String materialId) {
        if (context == null || entityId == null || materialId == null) {
            return null;
        }
        DisplayTransactionInfo displayTransactionInfo = null;
        List<SavedInventoryData> materialSavedTransactionsData =
                GreenDAOHelper.getSavedInventoryDataDao().queryRaw("WHERE KID= ? AND MID= ?",
                        entityId, materialId);
        Gson gson = new Gson();

        for (SavedInventoryData materialData : materialSavedTransactionsData) {
            if (displayTransactionInfo == null) {
                displayTransactionInfo = new DisplayTransactionInfo();
                SavedInventoryBlob savedInventoryBlob
                        = gson.fromJson(materialData.getBlob(), SavedInventoryBlob.class);
                displayTransactionInfo.countOfTransaction = 1;
                displayTransactionInfo.date = materialData.getDate();

                // Falls back to the batch quantity when `qty` is not set
                displayTransactionInfo.quantity = savedInventoryBlob.qty == null ?
                        (savedInventoryBlob.bqty.longValue()) :
                        savedInventoryBlob.qty.longValue();

                displayTransactionInfo.type = AppUtils
                        .getTranTypeName(
                                FragmentUtil.getTransactionType(materialData.getType()), context);
            } else {
                displayTransactionInfo.countOfTransaction++;
            }
        }
        return displayTransactionInfo;
    }

    /**
     * Builds the same summary as getMaterialTransactionInfo for every material of the entity at
     * once, keyed by mid. A null argument yields an empty map, but an entity with no saved rows
     * yields null, so callers meet both results.
     */
    public static Map<String, DisplayTransactionInfo> getTransactionInfoMap(Context context,
                                                                            String entityId) {
        if (context == null || entityId == null) {
            return Collections.emptyMap();
        }
        List<SavedInventoryData> savedTransactionsData =
                GreenDAOHelper.getSavedInventoryDataDao()
                        .queryRaw("WHERE KID= ?", entityId);
        Map<String, DisplayTransactionInfo> transactionInfoMap = new HashMap<>();
        Gson gson = new Gson();
        for (SavedInventoryData data : savedTransactionsData) {
            // The first row per material creates the summary and later rows only raise its count;
            // putting the same object back on each pass leaves the map unchanged for repeated
            // materials.
            DisplayTransactionInfo displayTransactionInfo = transactionInfoMap.get(data.getMid());
            if (displayTransactionInfo == null) {
                displayTransactionInfo = new DisplayTransactionInfo();
                SavedInventoryBlob storedTransactionsDataBlob =
                        gson.fromJson(data.getBlob(), SavedInventoryBlob.class);

                displayTransactionInfo.countOfTransaction = 1;
                displayTransactionInfo.date = data.getDate();

                // Falls back to the batch quantity when `qty` is not set
                displayTransactionInfo.quantity = storedTransactionsDataBlob.qty == null ?
                        (storedTransactionsDataBlob.bqty.longValue()) :
                        storedTransactionsDataBlob.qty.longValue();

                displayTransactionInfo.type = AppUtils
                        .getTranTypeName(
                                FragmentUtil.getTransactionType(data.getType()), context);
            } else {
                displayTransactionInfo.countOfTransaction++;
            }
            transactionInfoMap.put(data.getMid(), displayTransactionInfo);
        }
        return transactionInfoMap.isEmpty() ? null : transactionInfoMap;
    }

    /**
     * Returns the distinct linked-entity ids of drafts saved at kid for the action type that
     * FragmentUtil derives from menu and screenId, narrowed to one material when mid is given. Ids
     * keep first-seen order and a null lkid is kept like any other value; a null kid or menu, or
     * no match, gives an immutable empty list.
     */
    public static List<String> getDirtyLKids(String kid, String mid, FragmentUtil.MENUS menu,
                                             String screenId) {
        if (kid == null || menu == null) {
            return Collections.emptyList();
        }
        AbstractDao savedInventoryDataDao =
                GreenDAOHelper.getSavedInventoryDataDao();
        int type = FragmentUtil.getActionIdByMenuId(menu, screenId);
        List<SavedInventoryData> savedTransactions;
        if (mid == null) {
            savedTransactions = savedInventoryDataDao
                    .queryRaw("WHERE KID= ? AND TYPE= ?",
                            kid, String.valueOf(type));
        } else {
            savedTransactions = savedInventoryDataDao
                    .queryRaw("WHERE KID= ? AND MID= ? AND TYPE= ?",
                            kid, mid, String.valueOf(type));
        }
        List<String> kids = new ArrayList<>();
        for (SavedInventoryData data : savedTransactions) {
            // A list lookup keeps first-seen order at the cost of a linear scan for each row.
            if (!kids.contains(data.getLkid())) {
                kids.add(data.getLkid());
            }
        }
        if (!kids.isEmpty()) {
            return kids;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Lists the mid of each saved draft at the entity, one entry per row, so a material with three
     * drafts appears three times. Any exception is logged and a new empty, mutable list is
     * returned instead.
     */
    public static List<String> getSavedTransactionsMaterialIds(String entityId) {
        try {
            QueryBuilder queryBuilder =
                    GreenDAOHelper.getSavedInventoryDataDao().queryBuilder();
            queryBuilder.where(SavedInventoryDataDao.Properties.Kid.eq(entityId));
            List<SavedInventoryData> savedTransactions = queryBuilder.build().list();
            List<String> materialIds = new ArrayList<>();
            for (SavedInventoryData data : savedTransactions) {
                materialIds.add(data.getMid());
            }
            return materialIds;
        } catch (Exception e) {
            e.getMessage();
            LogUtils.logR('e', "getSavedTransactionsMaterialIds()",
                    e.getMessage(), null, null);
        }
        return new ArrayList<>();
    }

    /**
     * Collects the tags of inventory rows touched by drafts at kid, narrowed to the linked entity
     * when lkid is not empty and to the action type derived from menuType and screenId. A type of
     * -1 gives an empty list, type 44 drops the type filter, and an SQLiteException also ends in
     * an empty list. Tag collection itself is handed to getDirtyTagsForInventoryInNotification.
     */
    public static List<String> getDirtyTagsByTransactionType(String kid, String lkid,
                                                             FragmentUtil.MENUS menuType,
                                                             String screenId) {
        if (kid == null) {
            return Collections.emptyList();
        }
        try {
            @SuppressWarnings("unchecked")
            AbstractDao savedInventoryDataDao =
                    GreenDAOHelper.getSavedInventoryDataDao();
            int transType = FragmentUtil.getActionIdByMenuId(menuType, screenId);
            if (transType == -1) {
                return Collections.emptyList();
            }
            QueryBuilder queryBuilder = savedInventoryDataDao.queryBuilder();
            // in("?") with one value creates a single bind slot whose value is replaced by
            // setParameter after build, so the where clauses and the parameter indexes below must
            // be added in the same order.
            queryBuilder.where(SavedInventoryDataDao.Properties.Kid.in("?"));
            // Tracks the next bind slot: kid takes slot 0, lkid takes slot 1 when present and
            // moves newIdx to 2, and the type takes newIdx. Without lkid that puts kid at 0 and
            // the type at 1; with lkid it is kid 0, lkid 1, type 2.
            int newIdx = 1;
            if (!AppUtils.isEmpty(lkid)) {
                queryBuilder.where(SavedInventoryDataDao.Properties.Lkid.in("?"));
            }
            if (transType != 44) {
                queryBuilder.where(SavedInventoryDataDao.Properties.Type.in("?"));
            }
            Query query = queryBuilder.build();
            query.setParameter(newIdx - 1, kid);
            if (!AppUtils.isEmpty(lkid)) {
                query.setParameter(newIdx++, lkid);
            }
            if (transType != 44) {
                query.setParameter(newIdx, String.valueOf(transType));
            }
            List<SavedInventoryData> savedTransactions = query.list();
            // No matching drafts returns before any inventory or tag lookups run.
            if (savedTransactions == null || savedTransactions.isEmpty()) {
                return Collections.emptyList();
            }
            InventoryDao inventoryDao = GreenDAOHelper.getInventoryDao();
            InventoryTagDao inventoryTagDao = GreenDAOHelper.getInventoryTagDao();
            List<String> tagList = new ArrayList<>();
            getDirtyTagsForInventoryInNotification(savedTransactions, inventoryDao, inventoryTagDao,
                    tagList);
            return tagList;

        } catch (SQLiteException exception) {
            String message = "getDirtyTagsByTransactionType: " + exception.getCause();

        }
        return Collections.emptyList();
    }

    /**
     * Appends into the caller's tagList instead of returning a new list, so tags already present
     * are skipped and results can build up across calls. Each draft loads every Inventory row for
     * its kid and mid, and each of those loads its InventoryTag rows; an inventory row with no
     * tags adds "Others" once.
     */
    public static void getDirtyTagsForInventoryInNotification(
            List<SavedInventoryData> savedTransactions,
            InventoryDao inventoryDao,
            InventoryTagDao inventoryTagDao,
            List<String> tagList) {
        for (SavedInventoryData inventoryData : savedTransactions) {
            List<Inventory> inventories = inventoryDao.queryRaw("WHERE KID= ? AND MID= ?",
                    inventoryData.getKid(), inventoryData.getMid());
            for (Inventory inventory : inventories) {
                List<InventoryTag> inventoryTags =
                        inventoryTagDao.queryRaw("where iid= ?", inventory.getIid());
                if (inventoryTags.isEmpty() && !tagList.contains("Others")) {
                    tagList.add("Others");
                }
                for (InventoryTag inventoryTag : inventoryTags) {
                    if (inventoryTag != null && !tagList.contains(inventoryTag.getTag())) {
                        tagList.add(inventoryTag.getTag());
                    }
                }
            }
        }
    }

    /**
     * Reads the per-entity RefreshStatus written by setTransactionRefreshed; a missing record and
     * a null transaction flag both count as not refreshed.
     */
    public static boolean isTransactionRefreshed(String entityId) {
        @SuppressWarnings("unchecked")
        AbstractDao<RefreshStatus, String> statusDao =
                GreenDAOHelper.getOrderRefreshStatusDao();
        RefreshStatus refreshStatus = statusDao.load(entityId);
        if (refreshStatus == null) {
            return false;
        }
        return refreshStatus.getTransaction() != null && refreshStatus.getTransaction();
    }

    /**
     * Returns true as soon as one demand item's material has a saved draft at the entity, running
     * one query per item until then; null inputs or a null item list give false.
     */
    public static boolean doesOrderMaterialsHaveTransactionsSaved(String entityId, Order order) {
        if (entityId == null || order == null || order.getDemandItems() == null) {
            return false;
        }
        for (DemandItem demandItem : order.getDemandItems()) {
            if (isTransactionSavedForMaterial(entityId, demandItem.mid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same check over a request order's materials in rOrder.mt; unlike the view-order version it
     * applies no null checks to its arguments.
     */
    public static boolean doesNewOrderMaterialsHaveTransactionsSaved(String entityId,
                                                                     ROrder rOrder) {
        for (ROrder.RMaterial rMaterial : rOrder.mt) {
            if (isTransactionSavedForMaterial(entityId, rMaterial.mid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when at least one SavedInventoryData row exists for this entity and material.
     */
    public static boolean isTransactionSavedForMaterial(String entityId, String materialId) {
        List<SavedInventoryData> savedInventoryDataList =
                GreenDAOHelper.getSavedInventoryDataDao()
                        .queryRaw("where KID=? and MID=?",
                                entityId,
                                materialId);
        return savedInventoryDataList != null
                && !savedInventoryDataList.isEmpty();
    }

    /**
     * Uses the same single-slot in("?") pattern as getDirtyTagsByTransactionType, swapping
     * entityId into slot 0 after build. The full row list is loaded only to test whether it is
     * empty.
     */
    public static boolean hasAnySavedTransactions(String entityId) {
        if (entityId == null) {
            return false;
        }
        List<SavedInventoryData> savedTransactionsForTheEntity;
        QueryBuilder queryBuilder =
                GreenDAOHelper.getSavedInventoryDataDao().queryBuilder();
        queryBuilder.where(SavedInventoryDataDao.Properties.Kid.in("?"));
        Query query = queryBuilder.build();
        query.setParameter(0, entityId);
        savedTransactionsForTheEntity = query.list();
        return savedTransactionsForTheEntity != null && !savedTransactionsForTheEntity.isEmpty();
    }

    /**
     * Loads every saved draft in the table and reports whether there is at least one.
     */
    public static boolean hasSavedTransactionsForAnyStore() {
        List<SavedInventoryData> savedTransactionsForTheEntity;
        savedTransactionsForTheEntity = GreenDAOHelper
                .getSavedInventoryDataDao().loadAll();
        return savedTransactionsForTheEntity != null
                && !savedTransactionsForTheEntity.isEmpty();
    }

    /**
     * Checks for drafts at the entity, narrowed to the linked entity only when linkedEntityId is
     * not empty, so an empty value matches drafts with any lkid.
     */
    public static boolean hasLocalTransaction(String entityId, String linkedEntityId) {
        List<SavedInventoryData> savedTransactionsForTheEntity;
        AbstractDao savedInventoryDataDao =
                GreenDAOHelper
                        .getSavedInventoryDataDao();
        if (AppUtils.isEmpty(linkedEntityId)) {
            savedTransactionsForTheEntity = savedInventoryDataDao
                    .queryRaw("WHERE KID= ?",
                            entityId);
        } else {
            savedTransactionsForTheEntity = savedInventoryDataDao
                    .queryRaw("WHERE KID= ? AND LKID= ?",
                            entityId,
                            linkedEntityId);
        }

        return savedTransactionsForTheEntity != null
                && !savedTransactionsForTheEntity.isEmpty();
    }

    /**
     * Same test as isTransactionSavedForMaterial, but returns false without querying when either
     * id is null.
     */
    public static boolean hasAnySavedTransactions(String entityId, String materialId) {
        List<SavedInventoryData> savedInventoryDataList;
        if (entityId != null && materialId != null) {
            savedInventoryDataList = GreenDAOHelper.getSavedInventoryDataDao()
                    .queryRaw("WHERE KID= ? AND  MID= ?", entityId, materialId);
            return savedInventoryDataList != null
                    && !savedInventoryDataList.isEmpty();
        }
        return false;
    }

    /**
     * Two values that AppUtils.isEmpty both accepts count as the same; otherwise Objects.equals
     * decides, which also copes with one side being null.
     */
    public static boolean isSameRelatedKioskId(String kid1, String kid2) {
        if (AppUtils.isEmpty(kid1) && AppUtils.isEmpty(kid2)) {
            return true;
        }
        return Objects.equals(kid1, kid2);
    }

    /**
     * Expects savedTransactions newest first and decides which counts to report for a new
     * transaction of transactionType. If the newest row has that type and the same linked entity,
     * it returns one entry counting that type over the whole list. If transactionType is 10 and
     * the two newest rows are type 67 then type 10, both with the same linked entity, it returns
     * the type 67 count followed by the type 10 count. An empty list gives an empty list; every
     * other case gives null.
     */
    @Nullable
    public static List<CountOfTransactionWithTimestamp> getCorrectingEntryTransactionData(
            String linkedEntityId, int transactionType,
            List<SavedInventoryData> savedTransactions) {
        if (savedTransactions == null || savedTransactions.isEmpty()) {
            return Collections.emptyList();
        }
        // Index 0 is taken as the newest row, which holds for getNoOfTransactionsIfAnySuccessive
        // because it orders by TIMEMILLIS descending; with another order the checks below would
        // compare different rows.
        SavedInventoryData newest = savedTransactions.get(0);
        if (newest.getType() == transactionType) {
            if (isSameRelatedKioskId(newest.getLkid(), linkedEntityId)) {
                // The count covers every row of the type in the list, not only an unbroken run:
                // newest-first types [10, 10, 11, 10] with type 10 give a count of 3.
                return Collections.singletonList(
                        getCountOfTransactionByType(savedTransactions, transactionType));
            }
            return null;
        }

        if (transactionType == 10
                && savedTransactions.size() >= 2
                && isSameRelatedKioskId(newest.getLkid(), linkedEntityId)) {
            SavedInventoryData previous = savedTransactions.get(1);
            if (newest.getType() == 67
                    && previous.getType() == transactionType
                    && isSameRelatedKioskId(previous.getLkid(), linkedEntityId)) {
                List<CountOfTransactionWithTimestamp> countList = new ArrayList<>(2);
                countList.add(
                        getCountOfTransactionByType(savedTransactions,
                                67));
                countList.add(
                        getCountOfTransactionByType(savedTransactions,
                                transactionType));
                return countList;
            }
        }
        return null;
    }

    /**
     * Counts rows of the given type and copies the timestamp and quantity of the first such row in
     * list order, which is the newest when the list is sorted newest first. A batch draft reports
     * its bid and bqty, and any other draft reports qty with a null bid. When no row matches,
     * count is 0 and the other fields stay unset.
     */
    public static CountOfTransactionWithTimestamp getCountOfTransactionByType(
            List<SavedInventoryData> savedTransactions, int type) {
        CountOfTransactionWithTimestamp countOfTransactions =
                new CountOfTransactionWithTimestamp();
        Gson gson = new Gson();
        int counter = 0;
        for (SavedInventoryData savedTransaction : savedTransactions) {
            if (savedTransaction.getType() == type) {
                if (counter == 0) {
                    countOfTransactions.timemillis = savedTransaction.getTimemillis();
                    SavedInventoryBlob savedInventoryBlob = gson
                            .fromJson(savedTransaction.getBlob(), SavedInventoryBlob.class);
                    if (savedInventoryBlob.bid == null) {
                        countOfTransactions.bid = null;
                        countOfTransactions.quantity = savedInventoryBlob.qty;
                    } else {
                        countOfTransactions.bid = savedInventoryBlob.bid;
                        countOfTransactions.quantity = savedInventoryBlob.bqty;
                    }
                }
                counter++;
            }
        }
        countOfTransactions.count = counter;
        return countOfTransactions;
    }

    /**
     * Loads the material's drafts at the entity newest first and passes them to
     * getCorrectingEntryTransactionData, turning its null into an empty list; only a null id gives
     * a null result here.
     */
    public static List<CountOfTransactionWithTimestamp> getNoOfTransactionsIfAnySuccessive(
            String entityId,
            String linkedEntityId,
            String materialId, int transactionType) {
        if (entityId == null || materialId == null) {
            return null;
        }
        List<SavedInventoryData> savedTransactions =
                GreenDAOHelper.getSavedInventoryDataDao()
                        .queryRaw("WHERE KID= ? AND MID= ? ORDER BY TIMEMILLIS DESC",
                                entityId, materialId);
        List<CountOfTransactionWithTimestamp> countOfTransactionInfo =
                getCorrectingEntryTransactionData(linkedEntityId,
                        transactionType, savedTransactions);
        return countOfTransactionInfo != null ? countOfTransactionInfo : Collections.emptyList();

    }

    /**
     * Applies a stock count to one batch: the batch quantity becomes quantityToUpdate and the
     * inventory moves by the difference. The blob records inventory before and after (ostk, cstk)
     * and batch before and after (bostk, bcstk). With inventory 100, an existing batch of 30 and a
     * count of 25, inventory becomes 95 and the batch 25. A new batch instead adds the full 25,
     * giving 125 with bostk 0. The objects are changed in memory only.
     */
    public static void updateBatchStockForStockCount(
            SavedInventoryBlob sib,
            Double quantityToUpdate,
            Batch batch,
            Inventory inventory) {
        // Taken before any change, so ostk holds the inventory quantity that
        // revertBatchStockQuantity later restores.
        sib.ostk = inventory.getQuantity();
        // New or not-yet-synced batches take this branch, which also marks the batch not synced
        // and no longer new, so a second count on the same batch takes the not-synced path and
        // subtracts the quantity the first count set.
        if (batch.getIsNew() || batch.getNotSynced()) {
            if (batch.getIsNew()) {
                sib.isNewBatch = true;
                inventory.setQuantity(inventory.getQuantity() + quantityToUpdate);
            } else {
                sib.isNewBatch = false;
                inventory.setQuantity(
                        (inventory.getQuantity() - batch.getQuantity())
                                + quantityToUpdate);
            }
            sib.cstk = inventory.getQuantity();
            // With the "api" preference on, available quantities move too. A new batch adds the
            // count to inventory available. For an existing batch, inventory available becomes the
            // old available minus the batch's available and allocated plus the count, and the
            // batch's available becomes the count minus its allocation. With inventory available
            // 80, batch available 20, allocated 5 and count 25, inventory stays 80 and the batch
            // becomes 20.
            if (SharedPref.getBooleanValue("api")) {
                sib.pavl = inventory.getAvailable_quantity();
                if (batch.getIsNew()) {
                    sib.bostk = 0D;
                    inventory.setAvailable_quantity(
                            AppUtils.getDoubleValue(inventory.getAvailable_quantity()) +
                                    quantityToUpdate);
                } else {
                    sib.bostk = batch.getQuantity();
                    sib.bpavl = batch.getAvailable_quantity();
                    inventory.setAvailable_quantity(
                            (AppUtils.getDoubleValue(inventory.getAvailable_quantity()) -
                                    AppUtils.getDoubleValue(
                                            batch.getAvailable_quantity())
                                    -
                                    AppUtils.getDoubleValue(
                                            batch.getAllocated_quantity())) +
                                    quantityToUpdate);
                }
                batch.setAvailable_quantity(
                        quantityToUpdate -
                                AppUtils.getDoubleValue(
                                        batch.getAllocated_quantity()));
            } else {
                if (batch.getIsNew()) {
                    sib.bostk = 0D;
                } else {
                    sib.bostk = batch.getQuantity();
                }
            }
            batch.setQuantity(quantityToUpdate);
            batch.setNotSynced(true);
            batch.setIsNew(false);
            sib.qty = quantityToUpdate;
            sib.bqty = quantityToUpdate;
            // Read after setQuantity, so bcstk equals quantityToUpdate, the same value the synced
            // branch below records.
            sib.bcstk = batch.getQuantity();
        } else {
            // Synced batches keep their isNew and notSynced flags and no isNewBatch value is
            // written to the blob; the inventory moves by the same difference formula as above.
            sib.bostk = batch.getQuantity();
            inventory.setQuantity(
                    (inventory.getQuantity() - batch.getQuantity())
                            + quantityToUpdate);
            batch.setQuantity(quantityToUpdate);
            sib.cstk = inventory.getQuantity();
            if (SharedPref.getBooleanValue("api")) {
                sib.pavl = inventory.getAvailable_quantity();
                sib.bpavl = batch.getAvailable_quantity();
                inventory.setAvailable_quantity(
                        (AppUtils.getDoubleValue(inventory.getAvailable_quantity()) -
                                AppUtils.getDoubleValue(
                                        batch.getAvailable_quantity())
                                -
                                AppUtils.getDoubleValue(
                                        batch.getAllocated_quantity())) +
                                quantityToUpdate);
                batch.setAvailable_quantity(
                        quantityToUpdate -
                                AppUtils.getDoubleValue(
                                        batch.getAllocated_quantity()));
            }
            sib.qty = quantityToUpdate;
            sib.bqty = quantityToUpdate;
            sib.bcstk = quantityToUpdate;
        }
    }

    /**
     * Applies one batch-level transaction to the inventory and the batch, fills the blob snapshots
     * that the revert methods rely on, saves the batch and copies the inventory totals to every
     * inventory row for the same kid and mid. Types 10, 13 and 21 subtract quantityToUpdate, type
     * 11 adds it, and any other type goes to updateBatchStockForStockCount as a stock count.
     * Inventory changes reach the database only through updateAllInventoryTags.
     */
    public static void updateBatchStockByTransactionType(SavedInventoryBlob sib,
                                                         Double quantityToUpdate,
                                                         Batch batch,
                                                         BatchDao batchDao,
                                                         Inventory inventory,
                                                         InventoryDao inventoryDao,
                                                         int transType) {
        switch (transType) {
            case 10:
            case 13:
            case 21:
                // For types 10, 13 and 21, inventory 100, batch 30 and quantity 5 record ostk 100,
                // cstk 95, bostk 30 and bcstk 25, and leave inventory at 95 and the batch at 25.
                sib.ostk = inventory.getQuantity();
                sib.qty = quantityToUpdate;
                sib.cstk = inventory.getQuantity() - quantityToUpdate;
                sib.bqty = quantityToUpdate;
                sib.bostk = batch.getQuantity();
                sib.bcstk =
                        batch.getQuantity() - quantityToUpdate;
                batch.setQuantity(
                        batch.getQuantity() - quantityToUpdate);
                inventory.setQuantity(
                        inventory.getQuantity() - quantityToUpdate);
                if (SharedPref.getBooleanValue("api")) {
                    // bpavl holds the batch's available quantity after the decrement: available 20
                    // with quantity 5 gives 15, and revertBatchAvailableQuantity later sets the
                    // batch back to bqty + bpavl = 20.
                    sib.bpavl =
                            AppUtils.getDoubleValue(batch.getAvailable_quantity())
                                    - quantityToUpdate;
                    batch.setAvailable_quantity(
                            AppUtils.getDoubleValue(
                                    batch.getAvailable_quantity())
                                    -
                                    quantityToUpdate);
                    inventory.setAvailable_quantity(
                            AppUtils.getDoubleValue(
                                    inventory.getAvailable_quantity())
                                    -
                                    quantityToUpdate);
                }

                batchDao.update(batch);
                updateAllInventoryTags(inventory);
                break;
            case 11:
                // Type 11 adds stock: inventory 100 with quantity 5 records ostk 100 and cstk 105;
                // the batch snapshots depend on whether the batch is new.
                sib.ostk = inventory.getQuantity();
                sib.qty = quantityToUpdate;
                sib.cstk = quantityToUpdate + sib.ostk;
                sib.bqty = quantityToUpdate;
                inventory.setQuantity(
                        inventory.getQuantity() + quantityToUpdate);
                if (SharedPref.getBooleanValue("api")) {
                    // Inventory available is unboxed directly here, not through
                    // AppUtils.getDoubleValue, so it must be non-null on this path.
                    inventory.setAvailable_quantity(
                            inventory.getAvailable_quantity() + quantityToUpdate);
                    // For an existing batch bpavl holds the available quantity before the
                    // addition, which the type 11 revert restores; a new batch starts with
                    // available equal to quantityToUpdate and records that value.
                    if (batch.getIsNew()) {
                        batch.setAvailable_quantity(quantityToUpdate);
                        sib.bpavl = batch.getAvailable_quantity();
                    } else {
                        sib.bpavl = batch.getAvailable_quantity();
                        batch.setAvailable_quantity(
                                AppUtils.getDoubleValue(batch.getAvailable_quantity())
                                        + quantityToUpdate);
                    }
                }
                Batch newBatch = null;

                // A new batch is marked not synced and no longer new. An id containing "NEW" is
                // paired with a stored batch whose id lacks that text: the stored batch absorbs
                // this batch's quantity, and this batch is removed through
                // InventoryService.deleteNewBatch. Otherwise the batch itself is recorded as new,
                // with isNewBatch true and bostk 0.
                if (batch.getIsNew()) {
                    batch.setNotSynced(true);
                    batch.setIsNew(false);
                    if (batch.getId().contains("NEW")) {
                        sib.isNewBatch = false;
                        newBatch = InventoryService.getBatch(
                                batch.getId().replace("NEW", ""));
                        InventoryService.deleteNewBatch(batch.getId());

                        if (SharedPref.getBooleanValue("api")) {
                            sib.bpavl = newBatch.getAvailable_quantity();
                            sib.bostk = newBatch.getQuantity();

                            // Merge example: a stored batch of 40 and this batch of 10 give bostk
                            // 40, bcstk 50 and a stored quantity of 50; the amount added is this
                            // batch's own quantity, not quantityToUpdate.
                            sib.bcstk = newBatch.getQuantity()
                                    + batch.getQuantity();
                            newBatch.setQuantity(newBatch.getQuantity() +
                                    batch.getQuantity());
                            newBatch.setAvailable_quantity(
                                    AppUtils.getDoubleValue(
                                            newBatch.getAvailable_quantity())
                                            +
                                            batch.getQuantity());
                        } else {
                            sib.bostk = newBatch.getQuantity();
                            sib.bcstk = newBatch.getQuantity()
                                    + batch.getQuantity();
                            newBatch.setQuantity(newBatch.getQuantity() +
                                    batch.getQuantity());
                        }


                    } else {
                        sib.isNewBatch = true;
                        sib.bostk = 0D;
                        sib.bcstk = quantityToUpdate;
                    }
                } else {
                    // Existing batch: batch 30 plus quantity 5 records bostk 30 and bcstk 35 and
                    // sets the batch to 35.
                    sib.bostk = batch.getQuantity();
                    sib.bcstk = quantityToUpdate + batch.getQuantity();
                    batch.setQuantity(
                            batch.getQuantity() + quantityToUpdate);
                }
                // After a merge the stored batch is saved, since the merged-in batch was deleted;
                // otherwise the batch passed in is saved.
                if (newBatch != null) {
                    batchDao.update(newBatch);
                } else {
                    batchDao.update(batch);
                }
                updateAllInventoryTags(inventory);
                break;

            default:
                updateBatchStockForStockCount(sib, quantityToUpdate, batch, inventory);
                batchDao.update(batch);
                updateAllInventoryTags(inventory);
                break;
        }
    }

    /**
     * Copies the given inventory's quantity and available quantity onto every Inventory row with
     * the same kid and mid and saves them in one transaction, so all those rows show the same
     * totals. The given object is only read.
     */
    public static void updateAllInventoryTags(Inventory selectedInventoryInfo) {
        String message = "updateAllInventoryTags() called with:  inventory = [" + selectedInventoryInfo + "]";
        @SuppressWarnings("unchecked")
        AbstractDao inventoryDao = GreenDAOHelper.getInventoryDao();
        List<Inventory> inventories = inventoryDao.queryRaw("WHERE KID=? AND MID=?",
                selectedInventoryInfo.getKid(),
                selectedInventoryInfo.getMid());

        for (Inventory inventory : inventories) {
            inventory.setQuantity(selectedInventoryInfo.getQuantity());
            inventory.setAvailable_quantity(selectedInventoryInfo.getAvailable_quantity());
            inventory.setAllocated_quantity(inventory.getAllocated_quantity());
        }
        inventoryDao.updateInTx(inventories);
    }

    /**
     * Marks the PartialError entries that a server error detail covers, using errorMessage when it
     * is not empty and a string resource otherwise. M010 and M012 mark from startIndex to the end
     * of the list, while M011 marks from 0 through startIndex inclusive. With five entries and
     * startIndex 2, M010 marks 2, 3 and 4 and M011 marks 0, 1 and 2. Other codes change nothing,
     * and a later call overwrites messages on indexes it shares with earlier ones.
     */
    public static void updateErrorIndexList(Context context, String errorCode, Integer startIndex,
                                            List<TransactionIndexKeyMap.PartialError>
                                                    partialErrorList,
                                            String errorMessage) {
        if ("M010".equals(errorCode)) {
            for (int i = startIndex; i < partialErrorList.size(); i++) {
                TransactionIndexKeyMap.PartialError partialError = partialErrorList.get(i);
                if (partialError != null) {
                    // Each marked entry gets isSuccess false and its index reset to its list
                    // position; null entries are skipped.
                    partialError.index = i;
                    partialError.isSuccess = false;
                    partialError.message = AppUtils.isEmpty(errorMessage) ?
                            context.getString(R.string.transaction_rejected_invalid_data) :
                            errorMessage;
                }
            }
        } else if ("M012".equals(errorCode)) {
            for (int i = startIndex; i < partialErrorList.size(); i++) {
                TransactionIndexKeyMap.PartialError partialError = partialErrorList.get(i);
                if (partialError != null) {
                    partialError.index = i;
                    partialError.isSuccess = false;
                    partialError.message = AppUtils.isEmpty(errorMessage) ?
                            context.getString(R.string.transaction_rejected_server_error) :
                            errorMessage;
                }
            }
        } else if ("M011".equals(errorCode)) {
            // M011 reads indexes up to startIndex, so a startIndex at or past the list size throws
            // from get.
            for (int i = 0; i <= startIndex; i++) {
                TransactionIndexKeyMap.PartialError partialError = partialErrorList.get(i);
                if (partialError != null) {
                    partialError.index = i;
                    partialError.isSuccess = false;
                    partialError.message = AppUtils.isEmpty(errorMessage) ?
                            context.getString(R.string.transaction_rejected_more_recent_transaction) :
                            errorMessage;
                }
            }
        }
    }

    /**
     * updates the error index in the given array list
     *
     * @param context context
     */
    public static void updateErrorIndexList(Context context, String errorCode, Integer startIndex,
                                            ArrayList<Pair<Integer, String>> indexErrorList) {
        // Uses the same index ranges as the PartialError variant, but each marked slot is replaced
        // by a new Pair of its position and a resource message. Server messages are not used, and
        // untouched slots keep their existing pair.
        if ("M010".equals(errorCode)) {
            for (int i = startIndex; i < indexErrorList.size(); i++) {
                indexErrorList.set(i, new Pair<>(i, context.getString(R.string
                        .transaction_rejected_invalid_data)));
            }
        } else if ("M012".equals(errorCode)) {
            for (int i = startIndex; i < indexErrorList.size(); i++) {
                indexErrorList.set(i, new Pair<>(i, context.getString(R.string
                        .transaction_rejected_server_error)));
            }
        } else if ("M011".equals(errorCode)) {
            for (int i = 0; i <= startIndex; i++) {
                indexErrorList.set(i, new Pair<>(i, context.getString(R.string
                        .transaction_rejected_more_recent_transaction)));
            }
        }
    }

    /**
     * Copies the message stored for the row's request position idx.first; a position that no error
     * detail reached still holds a null message, which then sets the row's error to null. Nothing
     * changes when the map has no indexErrorList.
     */
    public static void setTransactionResponseError(TransactionIndexKeyMap.IndexMap indexMap,
                                                   Pair<Integer, Long> idx,
                                                   Transaction transaction) {
        if (indexMap.indexErrorList != null) {
            transaction.setError(indexMap.indexErrorList.get(idx.first).second);
        }
    }

    /**
     * Clears the status of each pending row matched through indexKeyList, attaches its error
     * message and saves them all in one update. Rows are matched by comparing tkey with the pair's
     * second value; any exception is printed and nothing is saved.
     */
    public static void markTransactionWithError(TransactionIndexKeyMap errIndexKey,
                                                TransactionDao transactionDao) {
        List<Transaction> toUpdateStatus = new ArrayList<>();
        try {
            for (TransactionIndexKeyMap.IndexMap indexKeyMap : errIndexKey.indexMaps) {
                List<Transaction> savedTransactions = transactionDao
                        .queryRaw("WHERE KID= ? AND MID= ? AND STATUS= ?",
                                String.valueOf(errIndexKey.kid),
                                String.valueOf(indexKeyMap.mid), String.valueOf(0));
                if (indexKeyMap.indexKeyList == null) {
                    continue;
                }
                for (Pair<Integer, Long> idx : indexKeyMap.indexKeyList) {
                    for (Transaction transaction : savedTransactions) {
                        if (transaction.getTkey().equals(String.valueOf(idx.second))) {
                            transaction.setStatus(null);
                            setTransactionResponseError(indexKeyMap, idx, transaction);
                            toUpdateStatus.add(transaction);
                        }
                    }
                }
            }
            transactionDao.updateInTx(toUpdateStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a partly failed bulk upload. For each IndexMap it builds one PartialError per
     * request position and lets the matching error object mark failed positions through
     * updateErrorIndexList. Success details then mark successful positions with their server keys,
     * and handlePartialErrorResponse writes the results. Successes are applied after errors, so a
     * position named by both ends up successful but keeps the error message. A null errConf does
     * nothing.
     */
    public static void markTransactionPartiallySuccessful(Context context, List<BulkTransactionResponse.Error> errorsList,
                                                          List<BulkTransactionResponse.Success> success,
                                                          String errConf) {
        if (errConf == null) {
            return;
        }
        TransactionIndexKeyMap errIndexKey =
                new Gson().fromJson(errConf, TransactionIndexKeyMap.class);
        TransactionDao transactionDao = GreenDAOHelper.getTransactionDao();
        for (TransactionIndexKeyMap.IndexMap indexKeyMap : errIndexKey.indexMaps) {
            BulkTransactionResponse.Error error =
                    getErrorObject(errorsList, indexKeyMap.mid);
            BulkTransactionResponse.Success successObject = BulkTransactionResponse.getSuccessObject(indexKeyMap.mid, success);
            if (indexKeyMap.indexKeyList != null) {
                indexKeyMap.partialErrorList =
                        new ArrayList<>(indexKeyMap.indexKeyList.size());

                for (int i = 0; i < indexKeyMap.indexKeyList.size(); i++) {
                    // Positions touched by neither errors nor successes keep the state
                    // PartialError(i) gives them.
                    indexKeyMap.partialErrorList.add(new TransactionIndexKeyMap.PartialError(i));
                }
                if (error != null) {
                    List<BulkTransactionResponse.ErrorDetail> errorDetails =
                            error.errdtl;
                    if (errorDetails != null) {
                        for (BulkTransactionResponse.ErrorDetail detail : errorDetails) {
                            updateErrorIndexList(context, detail.ec, detail.idx,
                                    indexKeyMap.partialErrorList, detail.msg);
                        }
                    }
                }
                if (successObject != null && successObject.success_details != null) {
                    for (BulkTransactionResponse.SuccessDetail detail : successObject.success_details) {
                        List<String> keys = detail.keys;
                        int keysSize = keys != null ? keys.size() : 0;
                        if (keysSize > 0) {
                            if ("M016".equals(detail.success_code)) {
                                // For M016 the detail's index is the last covered position: index
                                // 4 with three keys covers positions 2, 3 and 4 and assigns
                                // keys[0], keys[1] and keys[2] in that order.
                                int start = detail.index - keysSize + 1, end = detail.index;
                                for (int i = start; i <= end; i++) {
                                    TransactionIndexKeyMap.PartialError partialError = indexKeyMap.partialErrorList.get(i);
                                    if (partialError != null) {
                                        partialError.isSuccess = true;
                                        partialError.transactionId = keys.get(i - start);
                                    }
                                }
                            } else if ("M015".equals(detail.success_code)) {
                                // For M015 the detail's index is the first covered position: index
                                // 2 with three keys covers 2, 3 and 4. A range reaching outside
                                // partialErrorList throws from get, and nothing in this method
                                // catches it.
                                int start = detail.index, end = detail.index + keysSize - 1;
                                for (int i = start; i <= end; i++) {
                                    TransactionIndexKeyMap.PartialError partialError = indexKeyMap.partialErrorList.get(i);
                                    if (partialError != null) {
                                        partialError.isSuccess = true;
                                        partialError.transactionId = keys.get(i - start);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        handlePartialErrorResponse(errIndexKey, transactionDao);
    }

    /**
     * Variant without success data: only maps that have both an error object and an indexKeyList
     * get a fresh indexErrorList of (position, null) pairs, filled by updateErrorIndexList.
     * markTransactionWithError then clears the status of every matched row and copies the message
     * for its position. A null errConf does nothing.
     */
    public static void markTransactionPartiallySuccessful(Context context, List<BulkTransactionResponse.Error> errorsList,
                                                          String errConf) {
        if (errConf == null) {
            return;
        }
        TransactionIndexKeyMap errIndexKey =
                new Gson().fromJson(errConf, TransactionIndexKeyMap.class);
        TransactionDao transactionDao = GreenDAOHelper.getTransactionDao();
        for (TransactionIndexKeyMap.IndexMap indexKeyMap : errIndexKey.indexMaps) {
            BulkTransactionResponse.Error error = getErrorObject(errorsList, indexKeyMap.mid);

            if (error == null || indexKeyMap.indexKeyList == null) {
                continue;
            }
            indexKeyMap.indexErrorList = new ArrayList<>(indexKeyMap.indexKeyList.size());

            for (int i = 0; i < indexKeyMap.indexKeyList.size(); i++) {
                indexKeyMap.indexErrorList.add(new Pair<>(i, null));
            }
            List<BulkTransactionResponse.ErrorDetail> errorDetails = error.errdtl;
            if (errorDetails != null) {
                for (BulkTransactionResponse.ErrorDetail detail : errorDetails) {
                    updateErrorIndexList(context, detail.ec, detail.idx,
                            indexKeyMap.indexErrorList);
                }
            }

        }

        markTransactionWithError(errIndexKey, transactionDao);
    }

    /**
     * Writes the outcome prepared by markTransactionPartiallySuccessful. For each IndexMap, a
     * matched pending row whose PartialError is successful is replaced by a copy keyed with the
     * server transactionId. A failed row keeps its id, takes the error message and is updated. A
     * matched row with no PartialError joins none of the lists, so its cleared status is never
     * saved.
     */
    public static void handlePartialErrorResponse(TransactionIndexKeyMap errIndexKey, TransactionDao transactionDao) {
        try {
            for (TransactionIndexKeyMap.IndexMap indexKeyMap : errIndexKey.indexMaps) {
                List<Transaction> savedTransactions = transactionDao
                        .queryRaw("WHERE KID= ? AND MID= ? AND STATUS= ?",
                                String.valueOf(errIndexKey.kid), String.valueOf(indexKeyMap.mid), String.valueOf(0));
                if (indexKeyMap.indexKeyList == null) {
                    continue;
                }
                List<Transaction> toDelete = new ArrayList<>();
                List<Transaction> toInsert = new ArrayList<>();
                List<Transaction> toUpdate = new ArrayList<>();
                for (Pair<Integer, Long> idx : indexKeyMap.indexKeyList) {
                    for (Transaction transaction : savedTransactions) {
                        if (transaction.getTkey().equals(String.valueOf(idx.second))) {
                            transaction.setStatus(null);
                            if (indexKeyMap.partialErrorList != null) {
                                TransactionIndexKeyMap.PartialError partialError = indexKeyMap.partialErrorList.get(idx.first);
                                if (partialError != null) {
                                    if (partialError.isSuccess) {
                                        toDelete.add(transaction);
                                        try {
                                            Transaction clonedTransaction = (Transaction) transaction.clone();
                                            clonedTransaction.setId(partialError.transactionId);
                                            toInsert.add(clonedTransaction);
                                        } catch (CloneNotSupportedException e) {
                                            LogUtils.logR('e', "markTransactionSuccessful()", "ERROR", e.getMessage(), null);
                                        }
                                    } else {
                                        transaction.setError(partialError.message);
                                        toUpdate.add(transaction);
                                    }
                                }
                            }
                        }
                    }
                }
                // Each IndexMap is written in its own three transactions, so an exception in a
                // later map leaves earlier maps already saved; the outer catch only prints it.
                transactionDao.updateInTx(toUpdate);
                transactionDao.insertInTx(toInsert);
                transactionDao.deleteInTx(toDelete);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first error whose mid equals the given one, or null when none does or the list
     * is null; a null mid with a non-empty list throws.
     */
    public static BulkTransactionResponse.Error getErrorObject(List<BulkTransactionResponse.Error> errors, Long mid) {
        if (errors != null) {
            for (BulkTransactionResponse.Error error : errors) {
                if (mid.equals(error.mid)) {
                    return error;
                }
            }
        }
        return null;
    }

    /**
     * Reverts the stock changes of all drafts for one material at the entity, narrowed to the
     * linked entity only when it is not empty, then deletes those drafts in one transaction.
     */
    public static void clearAndUndoLocallySavedTransactionByMid(
            String entityId, String linkedEntityId, String materialId) {

        @SuppressWarnings("unchecked")
        AbstractDao savedInventoryDataDao =
                GreenDAOHelper.getSavedInventoryDataDao();
        List<SavedInventoryData> addedMaterialData;
        if (AppUtils.isEmpty(linkedEntityId)) {
            addedMaterialData = savedInventoryDataDao.queryRaw("WHERE KID = ? AND MID= ?",
                    entityId, materialId);
        } else {
            addedMaterialData = savedInventoryDataDao.queryRaw("WHERE KID = ? AND LKID = ? AND MID= ?",
                    entityId, linkedEntityId, materialId);
        }

        // Sorted with ComparatorUtil.savedTranComparatorDsc before reverting because several
        // reverts restore snapshot values instead of adding deltas, such as setting the batch to
        // bostk, so the last draft reverted decides the final stock.
        Collections.sort(addedMaterialData, ComparatorUtil.savedTranComparatorDsc);
        for (SavedInventoryData materialData : addedMaterialData) {
            revertStock(materialData, null);
        }
        /**
         * Remove the data corresponding to the material.
         */
        savedInventoryDataDao.deleteInTx(addedMaterialData);
    }

    /**
     * Performs the same revert-then-delete for every draft at the entity and returns the distinct
     * non-null material ids those drafts covered.
     */
    public static Set<String> clearAndUndoLocallySavedTransactionByKid(String entityId) {

        @SuppressWarnings("unchecked")
        AbstractDao savedInventoryDataDao =
                GreenDAOHelper.getSavedInventoryDataDao();
        List<SavedInventoryData> addedMaterialData = savedInventoryDataDao.queryRaw("WHERE KID = ?",
                entityId);

        Collections.sort(addedMaterialData, ComparatorUtil.savedTranComparatorDsc);
        Set<String> midSet = new HashSet<>();
        for (SavedInventoryData materialData : addedMaterialData) {
            if (materialData.getMid() != null) {
                midSet.add(materialData.getMid());
            }
            revertStock(materialData, null);
        }
        /**
         * Remove the data corresponding to the Entity.
         */
        savedInventoryDataDao.deleteInTx(addedMaterialData);
        return midSet;

    }

    /**
     * Clears locally saved transactions of a material without reverting the stock
     *
     * @param entityId entityId
     * @param materialId mid
     */
    public static void clearLocallySavedTransactionByMid(String entityId, String materialId) {
        if (entityId == null || materialId == null) {
            return;
        }

        @SuppressWarnings("unchecked")
        AbstractDao savedInventoryDataDao =
                GreenDAOHelper.getSavedInventoryDataDao();
        List<SavedInventoryData> addedMaterialData = savedInventoryDataDao.queryRaw("WHERE KID = ? AND MID = ?",
                entityId,
                materialId);

        /**
         * Remove the data corresponding to the material.
         */
        savedInventoryDataDao.deleteInTx(addedMaterialData);
    }

    /**
     * Deletes the drafts of one entity and linked entity without touching stock; unlike the
     * lookups above, LKID is always part of the filter here.
     */
    public static void deleteLocallySavedTransaction(String kid, String linkedKid) {
        @SuppressWarnings("unchecked")
        AbstractDao savedInventoryDataDao =
                GreenDAOHelper.getSavedInventoryDataDao();
        List<SavedInventoryData> addedMaterialData = savedInventoryDataDao.queryRaw("WHERE KID = ? AND LKID= ?", kid,
                linkedKid);
        savedInventoryDataDao.deleteInTx(addedMaterialData);
    }

    /**
     * Delegates to undoStock, which reverts and then deletes the matching drafts.
     */
    public static void undoLocallySavedTransaction(
            com.solrania.model.view.Transaction transaction) {
        OfflineTransactionService.undoStock(transaction);
    }

    /**
     * Undoes one draft identified by entity, material and the exact TIMEMILLIS taken from the view
     * transaction, adding the linked entity only when it is set. Each match is reverted with the
     * transaction's bid, then all matches are deleted together; no match does nothing.
     */
    public static void undoStock(com.solrania.model.view.Transaction transaction) {
        @SuppressWarnings("unchecked")
        AbstractDao savedInventoryDataDao =
                GreenDAOHelper.getSavedInventoryDataDao();
        List<SavedInventoryData> addedMaterialData;
        if (AppUtils.isEmpty(transaction.getLinked_kid())) {
            addedMaterialData = savedInventoryDataDao.queryRaw("WHERE KID = ? AND MID= ? AND TIMEMILLIS = ?",
                    transaction.getKid(), transaction.getMid(), String.valueOf(transaction.timemills));
        } else {
            addedMaterialData = savedInventoryDataDao.queryRaw("WHERE KID = ? AND LKID = ? AND MID= ? AND TIMEMILLIS = ?",
                    transaction.getKid(), transaction.getLinked_kid(), transaction.getMid(), String.valueOf(transaction.timemills));
        }
        for (SavedInventoryData materialData : addedMaterialData) {
            revertStock(materialData, transaction.getBid());
        }
        savedInventoryDataDao.deleteInTx(addedMaterialData);
    }

    /**
     * Same undo keyed by kid, mid and timestamp, with no LKID filter, so drafts for every linked
     * entity at that time are reverted.
     */
    public static void undoStock(String kid, String mid, String bid, Long timeInMillis) {
        String message = "undoStock: " + timeInMillis;
        @SuppressWarnings("unchecked")
        AbstractDao savedInventoryDataDao =
                GreenDAOHelper.getSavedInventoryDataDao();
        List<SavedInventoryData> addedMaterialData;
        addedMaterialData = savedInventoryDataDao.queryRaw("WHERE KID = ? AND MID= ? AND TIMEMILLIS = ?",
                kid, mid, String.valueOf(timeInMillis));
        for (SavedInventoryData materialData : addedMaterialData) {
            revertStock(materialData, bid);
        }
        savedInventoryDataDao.deleteInTx(addedMaterialData);
    }

    /**
     * Reverts one draft against every Inventory row for its kid and mid, parsing the blob once and
     * sharing it. When no inventory row exists nothing is reverted, batches included.
     */
    public static void revertStock(SavedInventoryData inventoryData, String bid) {
        if (inventoryData == null) {
            return;
        }
        InventoryDao inventoryDao = GreenDAOHelper.getInventoryDao();
        BatchDao batchDao = GreenDAOHelper.getBatchDao();
        SavedInventoryBlob sib =
                new Gson().fromJson(inventoryData.getBlob(), SavedInventoryBlob.class);
        List<Inventory> inventories = inventoryDao.queryRaw("WHERE KID= ? AND MID= ?",
                inventoryData.getKid(), inventoryData.getMid());
        if (inventories == null || inventories.isEmpty()) {
            return;
        }
        for (final Inventory inventory : inventories) {
            revertStockHelper(inventoryData, bid, inventoryDao, batchDao, sib, inventory);
        }
        // Inventory rows are saved together after the loop in one transaction, while batches are
        // saved one at a time inside revertBatch.
        inventoryDao.updateInTx(inventories);
    }

    /**
     * Drafts whose blob has no bid restore the inventory quantity from the snapshot, and with
     * "api" on also its available quantity; drafts with a bid go through revertBatch. A null blob
     * does nothing.
     */
    public static void revertStockHelper(final SavedInventoryData inventoryData, final String bid,
                                         final InventoryDao inventoryDao,
                                         final BatchDao batchDao,
                                         final SavedInventoryBlob sib, final Inventory inventory) {
        if (sib == null) {
            return;
        }
        if (sib.bid == null) {
            //No batch mgmt.
            inventory.setQuantity(revertStockQuantity(sib, inventoryData.getType()));
            if (SharedPref.getBooleanValue("api")) {
                inventory.setAvailable_quantity(
                        revertAvailableQuantity(sib, inventory, inventoryData.getType()));
            }
        } else {
            revertBatch(inventoryData, batchDao, sib, inventory);
        }
    }

    /**
     * Restores the batch named by the draft's kid, mid, bid and catalogue id, trying the id with
     * "NEW" appended first and then the plain id. Inventory quantities are restored even when
     * neither batch exists. A batch that the draft created as new and that is still not synced is
     * deleted; any other batch found is updated.
     */
    public static void revertBatch(SavedInventoryData inventoryData, BatchDao batchDao,
                                   SavedInventoryBlob sib, Inventory inventory) {
        String batchId = AppUtils
                .getId(inventoryData.getKid(), inventoryData.getMid(),
                        sib.bid, sib.catalogueId);
        Batch batch = batchDao.load(batchId + "NEW");
        if (batch == null) {
            batch = batchDao.load(batchId);
        }
        revertBatchStockQuantity(sib, inventory, batch, inventoryData.getType());
        if (SharedPref.getBooleanValue("api")) {
            revertBatchAvailableQuantity(sib, inventory, batch, inventoryData.getType());
        }
        if (batch != null) {
            if (sib.isNewBatch && batch.getNotSynced()) {
                batchDao.delete(batch);
            } else {
                batchDao.update(batch);
            }
        }
    }

    public static void revertBatchAvailableQuantity(SavedInventoryBlob sib,
                                                    Inventory inventory, Batch batch, Integer type) {
        String message = "revertAvailableQuantity() called with: sib = [" + sib +
                "], inventory = [" + inventory + "], type = [" + type + "]";
        // Types 11 and 67 undo an addition: inventory available drops by bqty and the batch goes
        // back to its bpavl snapshot. Types 10, 13, 21 and 68 undo a removal: inventory available
        // rises by bqty and the batch becomes bqty + bpavl. Any other type is handled as a stock
        // count.
        switch (type) {
            case 11:
            case 67:
                if (inventory != null) {
                    inventory.setAvailable_quantity(
                            inventory.getAvailable_quantity() - sib.bqty);
                }
                if (batch != null) {
                    batch.setAvailable_quantity(sib.bpavl);
                }
                break;
            case 10:
            case 13:
            case 21:
            case 68:
                if (inventory != null) {
                    inventory.setAvailable_quantity(
                            inventory.getAvailable_quantity() + sib.bqty);
                }
                if (batch != null) {
                    batch.setAvailable_quantity(sib.bqty + sib.bpavl);
                }
                break;
            default:
                revertBatchAvlQtyForStockCount(sib, inventory, batch);
                break;
        }
    }

    public static void revertBatchStockQuantity(
            SavedInventoryBlob sib, Inventory inventory, Batch batch, int type) {
        String message = "revertStockQuantity() called with: sib = [" + sib + "], type = [" + type + "]";
        // Listed types restore the batch to bostk and the inventory to ostk; any other type, such
        // as a stock count, leaves both quantities as they are here.
        if (10 == type
                || 13 == type
                || 21 == type
                || 11 == type
                || 12 == type
                || 67 == type
                || 68 == type) {
            if (batch != null) {
                batch.setQuantity(sib.bostk);
            }
            if (inventory != null) {
                inventory.setQuantity(sib.ostk);
            }
        }
    }

    /**
     * Inventory available 80 with bcstk 25, bpavl 20 and batch allocated 5 becomes 80. A null
     * snapshot counts as 0.
     */
    public static void revertBatchAvlQtyForStockCount(SavedInventoryBlob sib, Inventory inventory, Batch batch) {
        // Reverses the inventory formula of updateBatchStockForStockCount by subtracting the
        // counted batch quantity and adding back the batch's previous available quantity and its
        // allocation.
        if (batch != null) {
            batch.setAvailable_quantity(sib.bpavl);
        }
        if (inventory != null) {
            inventory.setAvailable_quantity(
                    (inventory.getAvailable_quantity() -
                            (sib.bcstk != null ? sib.bcstk : 0) +
                            (sib.bpavl != null ? sib.bpavl : 0) +
                            (batch != null ? AppUtils.getDoubleValue(batch.getAllocated_quantity()) : 0)));
        }
    }

    /**
     * Rebuilds the inventory quantity from the snapshot: types 10, 13, 21 and 68 add the quantity
     * back (cstk 95 plus qty 5 gives 100), types 11 and 67 take it off (105 minus 5 gives 100),
     * and other types return ostk.
     */
    public static Double revertStockQuantity(SavedInventoryBlob sib, int type) {
        String message = "revertStockQuantity() called with: sib = [" + sib + "], type = [" +
                type + "]";
        switch (type) {
            case 10:
            case 13:
            case 21:
            case 68:
                return sib.cstk + sib.qty;
            case 11:
            case 67:
                return sib.cstk - sib.qty;
            default:
                return sib.ostk;
        }
    }

    /**
     * For movement types this adjusts the current available quantity instead of restoring a
     * snapshot, so later changes are kept: available 50 after a type 10 draft of 5 becomes 55.
     * Other types return the pavl snapshot.
     */
    public static Double revertAvailableQuantity(SavedInventoryBlob sib, Inventory inventory,
                                                 Integer type) {
        switch (type) {
            case 10:
            case 13:
            case 21:
            case 68:
                return sib.qty + inventory.getAvailable_quantity();
            case 11:
            case 67:
                return inventory.getAvailable_quantity() - sib.qty;
            default:
                return sib.pavl;
        }
    }

    /**
     * True when the entity has saved drafts or Notification rows; drafts are checked first, and
     * finding one skips the notification query.
     */
    public static boolean hasDataSaved(String kId) {
        @SuppressWarnings("unchecked")
        AbstractDao savedInventoryDataDao =
                GreenDAOHelper.getSavedInventoryDataDao();
        List<SavedInventoryData> savedTransactions = savedInventoryDataDao.queryRaw("WHERE KID=?", kId);
        if (savedTransactions != null && !savedTransactions.isEmpty()) {
            return true;
        }
        List<Notification> notifications = GreenDAOHelper.getNotificationDao().queryRaw("WHERE KID=?", kId);
        return notifications != null && !notifications.isEmpty();
    }

    /**
     * Groups drafts by entity id with a count per entity, over all drafts when kid is empty and
     * over one entity otherwise. Entity details come from ProfileService once per entity; when it
     * returns null the draft keeps only its count.
     */
    public static Map<String, TransactionDraft> getDraftKioskInfoForTransactions(String kid) {
        @SuppressWarnings("unchecked")
        AbstractDao savedInventoryDataDao =
                GreenDAOHelper.getSavedInventoryDataDao();
        List<SavedInventoryData> savedTransactions;
        if (AppUtils.isEmpty(kid)) {
            savedTransactions = savedInventoryDataDao.loadAll();
        } else {
            savedTransactions = savedInventoryDataDao.queryRaw("WHERE KID= ?", kid);
        }
        Map<String, TransactionDraft> kIds = new HashMap<>();
        ProfileService profileService = new ProfileService();
        for (SavedInventoryData data : savedTransactions) {
            TransactionDraft transDraft = kIds.get(data.getKid());
            if (transDraft == null) {
                transDraft = new TransactionDraft();
                transDraft.noOfTransaction = 1;
                Entity entity = profileService.getEntity(data.getKid());
                if (entity != null) {
                    transDraft.kid = entity.getKid();
                    transDraft.kName = entity.getName();
                }
                kIds.put(data.getKid(), transDraft);
            } else {
                transDraft.noOfTransaction++;
            }
        }
        return kIds;
    }

    /**
     * quantity is the moved amount for types 10, 13, 21 and 11, and the counted stock for other
     * types. With inventory 100 and quantity 5, type 10 gives 95 and type 11 gives 105. Any other
     * type with 40 gives 40.
     */
    public static void updateInventoryStock(SavedInventoryBlob sib, Inventory inventory, int txType, Double quantity) {

        // Records ostk and cstk in the blob and sets the inventory quantity to cstk; nothing is
        // saved here.
        switch (txType) {
            case 10:
            case 13:
            case 21:
                sib.ostk = inventory.getQuantity();
                sib.cstk = sib.ostk - quantity;
                break;
            case 11:
                sib.ostk = inventory.getQuantity();
                sib.cstk = quantity + sib.ostk;
                break;
            default:
                sib.ostk = quantity;
                sib.cstk = quantity;
                break;
        }
        inventory.setQuantity(sib.cstk);
    }

    /**
     * Loads the entity's drafts through the single-slot in("?") query and returns how many there
     * are; a null id gives 0.
     */
    public static int countOfSavedTransactions(String entityId) {
        if (entityId == null) {
            return 0;
        }
        QueryBuilder<SavedInventoryData> queryBuilder =
                GreenDAOHelper.getSavedInventoryDataDao().queryBuilder();
        queryBuilder.where(SavedInventoryDataDao.Properties.Kid.in("?"));
        Query<SavedInventoryData> query = queryBuilder.build();
        query.setParameter(0, entityId);
        List<SavedInventoryData> savedTransactions = query.list();
        if (savedTransactions != null && !savedTransactions.isEmpty()) {
            return savedTransactions.size();
        }
        return 0;
    }

    /**
     * Returns the matching draft rows themselves, not a number; the linked entity narrows the
     * query only when it is not empty.
     */
    public static List<SavedInventoryData> countSavedOfflineInventoryInfo(String entityId,
                                                                          String linkedEntityId,
                                                                          String materialId) {
        AbstractDao savedInventoryDataDao =
                GreenDAOHelper.getSavedInventoryDataDao();
        return AppUtils.isEmpty(linkedEntityId)
                ? savedInventoryDataDao.queryRaw("WHERE KID= ? AND  MID= ?", entityId, materialId)
                : savedInventoryDataDao.queryRaw("WHERE KID= ? AND LKID= ? AND MID= ?",
                entityId, linkedEntityId, materialId);
    }

    /**
     * Returns the entity's drafts newest first by timestamp; the linked-entity clause and its
     * parameter at slot 1 are added only together, which keeps where clauses and bind slots
     * aligned.
     */
    public static List<SavedInventoryData> getAllSavedData(String entityId, String linkedEntityId) {
        QueryBuilder<SavedInventoryData> queryBuilder =
                GreenDAOHelper.getSavedInventoryDataDao().queryBuilder();
        queryBuilder.where(SavedInventoryDataDao.Properties.Kid.in("?"));
        if (!AppUtils.isEmpty(linkedEntityId)) {
            queryBuilder.where(SavedInventoryDataDao.Properties.Lkid.in("?"));
        }
        queryBuilder.orderDesc(SavedInventoryDataDao.Properties.Timemillis);
        Query<SavedInventoryData> query = queryBuilder.build();
        query.setParameter(0, entityId);
        if (!AppUtils.isEmpty(linkedEntityId)) {
            query.setParameter(1, linkedEntityId);
        }
        return query.list();
    }

    /**
     * Returns each entity id that has drafts once, in load order, after loading the whole table.
     */
    public static List<String> getDirtyKioskId() {
        List<SavedInventoryData> savedTransactions =
                GreenDAOHelper.getSavedInventoryDataDao().loadAll();
        List<String> kids = new ArrayList<>(savedTransactions.size());
        for (SavedInventoryData data : savedTransactions) {
            if (!kids.contains(data.getKid())) {
                kids.add(data.getKid());
            }
        }
        return kids;
    }

    /**
     * Sums the quantities of drafts of one type per trackingId from their blobs; two drafts for
     * tracking id "t1" with 3 and 2 give {"t1": 5.0}. A null id argument gives an immutable empty
     * map, and a null trackingId is kept as a key like any other.
     */
    public static Map<String, Double> getReturnsAgainstTransactionInfo(String entityId,
                                                                       String materialId,
                                                                       int type) {
        if (entityId == null || materialId == null) {
            return Collections.emptyMap();
        }
        List<SavedInventoryData> savedTransactions =
                GreenDAOHelper.getSavedInventoryDataDao()
                        .queryRaw("WHERE KID= ? AND MID= ? AND TYPE= ?",
                                entityId, materialId, String.valueOf(type));
        Map<String, Double> returnsMap = new HashMap<>(savedTransactions.size());
        Gson gson = new Gson();
        for (SavedInventoryData data : savedTransactions) {
            SavedInventoryBlob savedInventoryBlob =
                    gson.fromJson(data.getBlob(), SavedInventoryBlob.class);
            Double returnedQuantity = returnsMap.get(savedInventoryBlob.trackingId);
            // Falls back to the batch quantity when `qty` is not set
            Double quantity = savedInventoryBlob.qty != null
                    ? savedInventoryBlob.qty : savedInventoryBlob.bqty;
            if (returnedQuantity == null) {
                returnsMap.put(savedInventoryBlob.trackingId, quantity);
            } else {
                returnsMap.put(savedInventoryBlob.trackingId, quantity + returnedQuantity);
            }
        }
        return returnsMap;
    }

    /**
     * Returns the drafts of one material at the entity in database order.
     */
    public static List<SavedInventoryData> getSavedInventoryData(String entityId, String materialId) {
        return GreenDAOHelper.getSavedInventoryDataDao()
                .queryRaw("WHERE KID= ? AND  MID= ?", entityId, materialId);
    }

    /**
     * Joins the non-null ids and the non-zero type and timestamp with "#": ("k1", "l1", "m1", 10,
     * 1234) gives "k1#l1#m1#10#1234", and a null linked id gives "k1#m1#10#1234". A zero timestamp
     * leaves a trailing "#".
     */
    public static String getSavedInventoryId(String entityId, String linkedEntityId, String materialId,
                                             int type, long timeMillis) {
        StringBuilder idBuilder = new StringBuilder();
        if (entityId != null) {
            idBuilder.append(entityId);
            idBuilder.append("#");
        }
        if (linkedEntityId != null) {
            idBuilder.append(linkedEntityId);
            idBuilder.append("#");
        }
        if (materialId != null) {
            idBuilder.append(materialId);
            idBuilder.append("#");
        }
        if (type != 0) {
            idBuilder.append(type);
            idBuilder.append("#");
        }
        if (timeMillis != 0L) {
            idBuilder.append(timeMillis);
        }
        return idBuilder.toString();
    }

    /**
     * Runs the same query as countSavedOfflineInventoryInfo.
     */
    public static List<SavedInventoryData> getSavedOfflineInventoryInfo(String entityId,
                                                                        String linkedEntityId,
                                                                        String materialId) {
        AbstractDao savedInventoryDataDao =
                GreenDAOHelper.getSavedInventoryDataDao();
        return AppUtils.isEmpty(linkedEntityId)
                ? savedInventoryDataDao.queryRaw("WHERE KID= ? AND  MID= ?", entityId, materialId)
                : savedInventoryDataDao.queryRaw("WHERE KID= ? AND LKID= ? AND MID= ?",
                entityId, linkedEntityId, materialId);
    }

    /**
     * Deletes the drafts of one type at the entity, narrowed to the linked entity when given,
     * without reverting stock. It then passes the same ids and type, with the value 2, to
     * TransactionService.updateTransaction.
     */
    public static void removeSavedInventoryData(String entityId, String linkedEntityId, int type) {
        AbstractDao savedInventoryDataDao =
                GreenDAOHelper.getSavedInventoryDataDao();
        savedInventoryDataDao.deleteInTx(AppUtils.isEmpty(linkedEntityId)
                ? savedInventoryDataDao.queryRaw("WHERE KID = ? AND TYPE = ?",
                entityId, String.valueOf(type))
                : savedInventoryDataDao.queryRaw("WHERE KID = ? AND LKID = ? AND TYPE = ?",
                entityId, linkedEntityId, String.valueOf(type)));
        TransactionService.updateTransaction(entityId, linkedEntityId, type, 2);
    }

    /**
     * insertOrReplace overwrites any stored draft with the same key instead of failing.
     */
    public static void saveOfflineInventoryInfo(SavedInventoryData data) {
        GreenDAOHelper.getSavedInventoryDataDao().insertOrReplace(data);
    }

    /**
     * Loads the entity's RefreshStatus or creates one, sets its kid and transaction flag and saves
     * it with insertOrReplace; isTransactionRefreshed reads the flag back.
     */
    public static void setTransactionRefreshed(String entityId, boolean refreshed) {
        AbstractDao statusDao = GreenDAOHelper.getOrderRefreshStatusDao();
        RefreshStatus refreshStatus = (RefreshStatus) statusDao.load(entityId);
        if (refreshStatus == null) {
            refreshStatus = new RefreshStatus();
        }
        refreshStatus.setKid(entityId);
        refreshStatus.setTransaction(refreshed);
        statusDao.insertOrReplace(refreshStatus);
    }
}
