/*
 * Keeps two local greenDAO tables that drive offline work. Sync rows queue pending server
 * requests, keyed by kiosk and a method code. Notification rows mark saved or modified drafts by
 * kiosk, related kiosk, user, material, order, type and category. The static helpers count and
 * test these rows, build RInventory or ROrder payloads from saved drafts, gather the material IDs
 * touched by pending work, and delete the rows once the work is committed. Rows written through
 * saveNotificationInfo get their ID from getNotificationId, so saving the same field combination
 * again replaces the earlier row. saveSyncData and updateSyncData are synchronized instance
 * methods that give each new Sync row a priority one above the highest in the queue.
 */
package com.solrania.service;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.solrania.database.GreenDAOHelper;
import com.solrania.firebase.FirebaseUtil;
import com.solrania.model.dao.Batch;
import com.solrania.model.dao.DemandItem;
import com.solrania.model.dao.DemandItemDao;
import com.solrania.model.dao.Inventory;
import com.solrania.model.dao.InventoryTag;
import com.solrania.model.dao.Material;
import com.solrania.model.dao.MaterialDao;
import com.solrania.model.dao.Media;
import com.solrania.model.dao.Notification;
import com.solrania.model.dao.NotificationDao;
import com.solrania.model.dao.Order;
import com.solrania.model.dao.SavedInventoryData;
import com.solrania.model.dao.Sync;
import com.solrania.model.dao.SyncDao;
import com.solrania.model.request.RInventory;
import com.solrania.model.request.ROrder;
import com.solrania.model.request.Transactions;
import com.solrania.model.response.BulkTransactionResponse;
import com.solrania.model.response.MediaList;
import com.solrania.model.view.Entity;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentUtil;
import com.solrania.util.LogUtils;
import com.solrania.util.MapUtil;
import com.solrania.util.SharedPref;
import com.solrania.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Provides services related to synchronization with server
 */
public class SyncService {
    public static final String TAG = "SyncService";

    // Sync header types
    public static final int TRANSACTION = 0;
    public static final int ORDER = 1;
    public static final int UPDATE_ORDER = 2;
    public static final int KIOSK = 3;
    public static final int USER = 4;
    /**
     * Reassigned on every saveSyncData and updateSyncData call and written only inside those
     * synchronized methods, so it holds the DAO last used by this instance.
     */
    public SyncDao syncDao = null;

    /**
     * Deletes every Notification row for this kiosk and order, whatever its type or category. It
     * then resets the order's submitted flag, deletes its allocations and clears its updated
     * content through OrderService. The try block wraps all four steps, so if one throws, the
     * later steps are skipped and the error is only logged.
     */
    public static void clearOrderNotificationInfo(String kid, String oid) {
        try {
            AbstractDao<Notification, String> notificationDao = GreenDAOHelper.getNotificationDao();

            // Get notification entity by KID and OID
            List<Notification> notificationList =
                notificationDao.queryRaw("WHERE KID=? AND OID=?", kid, oid);

            notificationDao.deleteInTx(notificationList);

            OrderService.saveOrderSubmittedFlag(oid, false);
            OrderService.deleteOrderAllocations(oid);
            OrderService.clearUpdatedOrderContentForOrder(kid, oid);
        } catch (Exception e) {
            LogUtils.logR('e', "clearOrderNotificationInfo()", "ERROR", e.getMessage(), null);
        }
    }

    /**
     * Does the same as clearOrderNotificationInfo but deletes only category 2 rows. Rows of other
     * categories with the same kid and oid are kept, while the three OrderService cleanups still
     * run for the order.
     */
    public static void clearUpdatedOrderNotificationInfo(String kid, String oid) {
        try {
            AbstractDao<Notification, String> notificationDao = GreenDAOHelper.getNotificationDao();

            // Get notification entity by KID, OID and entity type
            List<Notification> notificationList =
                notificationDao.queryRaw("WHERE KID= ? AND OID= ? AND CATEGORY= ?", kid, oid, String.valueOf(2));

            notificationDao.deleteInTx(notificationList);

            OrderService.saveOrderSubmittedFlag(oid, false);
            OrderService.deleteOrderAllocations(oid);
            OrderService.clearUpdatedOrderContentForOrder(kid, oid);
        } catch (Exception e) {
            LogUtils
                .logR('e', "clearUpdatedOrderNotificationInfo()", "ERROR",
                    e.getMessage(), null);
        }
    }

    /**
     * Counts Notification rows whose TYPE equals type, with the number bound as text. A null kid
     * returns 0 without a query. saveSavedOrderKiosk calls this with 55 or 56 to find out whether
     * the first save is still to come.
     */
    public static int countOfNewOrderSavedByType(String kid, int type) {
        if (kid == null) {
            return 0;
        }
        int count = 0;

        AbstractDao<Notification, String> notificationDao = GreenDAOHelper.getNotificationDao();

        List<Notification> notificationList =
            notificationDao.queryRaw("WHERE KID= ? AND TYPE= ?", kid, String.valueOf(type));
        if (notificationList != null) {
            count = notificationList.size();
        }

        return count;
    }

    /**
     * The type argument is matched against the Sync METHOD column, not HEADER, so this counts
     * queued requests of one method code for the kiosk.
     */
    public static int countOfNewOrderSubmittedByType(String kid, int type) {
        if (kid == null) {
            return 0;
        }
        int count = 0;

        SyncDao syncDao = GreenDAOHelper.getSyncDao();

        List<Sync> syncList =
            syncDao.queryRaw("where KIOSK_ID=? AND METHOD=?", kid, String.valueOf(type));
        if (syncList != null) {
            count = syncList.size();
        }

        return count;
    }

    /**
     * Counts rows of types 55, 63 and 64. isAnyOrderModified and
     * getSavedOrdersMaterialIdsAffectingInventories use the same three codes.
     */
    public static int countOfOrderModified(String kid) {
        if (kid == null) {
            return 0;
        }

        AbstractDao<Notification, String> notificationDao = GreenDAOHelper.getNotificationDao();

        List<Notification> notificationList = notificationDao.queryRaw("WHERE KID= ? AND TYPE IN (?,?,?)",
            kid, String.valueOf(55),
            String.valueOf(63),
            String.valueOf(64));

        if (notificationList != null && !notificationList.isEmpty()) {
            return notificationList.size();
        }
        return 0;
    }

    /**
     * Matches five method codes. hasSubmittedOrder also matches 32, so a kiosk whose only queued
     * row has method 32 gets a count of 0 here but true from hasSubmittedOrder.
     */
    public static int countOfSubmittedOrder(String kid) {
        if (kid == null) {
            return 0;
        }

        SyncDao syncDao = GreenDAOHelper.getSyncDao();

        List<Sync> syncList =
            syncDao.queryRaw("WHERE KIOSK_ID= ? AND METHOD IN (?,?,?,?,?)", kid,
                String.valueOf(39),
                String.valueOf(41),
                String.valueOf(36),
                String.valueOf(28),
                String.valueOf(55));

        if (syncList != null && !syncList.isEmpty()) {
            return syncList.size();
        }
        return 0;
    }

    /**
     * Counts method 43 rows only. hasSubmittedTransaction and isAllTransactionsSent test the same
     * code.
     */
    public static int countOfSubmittedTransaction(String kid) {
        if (kid == null) {
            return 0;
        }

        SyncDao syncDao = GreenDAOHelper.getSyncDao();

        List<Sync> syncList =
            syncDao.queryRaw("WHERE KIOSK_ID= ? AND METHOD= ?", kid,
                String.valueOf(43));

        if (syncList != null && !syncList.isEmpty()) {
            return syncList.size();
        }
        return 0;
    }

    public static void deleteAllDatabaseRecords() {
        GreenDAOHelper.deleteAll();
    }

    /**
     * A null mid is a no-op. Otherwise the ID is compared as text, and every matching Media row is
     * removed in one transaction.
     */
    public static void deleteMedia(Integer mid) {
        if (mid == null) {
            return;
        }
        AbstractDao<Media, String> mediaDao = GreenDAOHelper.getMediaDao();
        List<Media> medias = mediaDao.queryRaw("WHERE ID= ?", String.valueOf(mid));
        if (medias != null) {
            mediaDao.deleteInTx(medias);
        }
    }

    /**
     * For each category 1 row that carries an oid, this removes that order's allocations and
     * demand items and calls deleteNewOrder for the kiosk; that call repeats once per such row.
     * After the loop, all category 1 rows for the kiosk are deleted, including those without an
     * oid. An empty kid returns before any query.
     */
    public static void deleteNewOrderEntityNotificationInfo(String kid) {
        if (AppUtils.isEmpty(kid)) {
            return;
        }
        AbstractDao<Notification, String> notificationDao = GreenDAOHelper.getNotificationDao();

        // Get notification entity by KID and entity type
        List<Notification> notificationList =
            notificationDao.queryRaw("WHERE KID= ? AND CATEGORY= ?", kid, String.valueOf(1));

        OrderService orderService = new OrderService();
        for (Notification notification : notificationList) {
            if (notification.getOid() != null) {
                OrderService.deleteOrderAllocations(notification.getOid());
                orderService.removeDemandItemsForOrder(notification.getOid());
                orderService.deleteNewOrder(kid, null);
            }
        }
        notificationDao.deleteInTx(notificationList);
    }

    /**
     * With an empty lkid, all category 1 rows of the kiosk go. Otherwise only rows for that
     * related kiosk are deleted. Unlike deleteNewOrderEntityNotificationInfo, allocations, demand
     * items and order rows are left alone.
     */
    public static void deleteSavedOrderEntityNotificationInfo(String kid, String lkid) {
        new StringBuilder("deleteSavedOrderEntityNotificationInfo:  time:").
            append(TimeUtil.getTodayInSecs()).toString();
        if (AppUtils.isEmpty(kid)) {
            return;
        }
        AbstractDao<Notification, String> notificationDao = GreenDAOHelper.getNotificationDao();

        // Get notification entity by KID and entity type
        List<Notification> notificationList = AppUtils.isEmpty(lkid) ? notificationDao
            .queryRaw("WHERE KID= ? AND CATEGORY= ?", kid, String.valueOf(1)) :
            notificationDao.queryRaw("WHERE KID= ? AND LKID= ? AND CATEGORY= ?", kid, lkid,
                String.valueOf(1));

        notificationDao.deleteInTx(notificationList);
    }

    /**
     * Empties the whole request queue for every kiosk, header and method.
     */
    public static void deleteSyncData() {
        SyncDao syncDao = GreenDAOHelper.getSyncDao();
        syncDao.deleteAll();
    }

    /**
     * The two where calls are ANDed, so this deletes rows with the given header whose method is
     * NOT the given one. For example, header 1 with method 55 removes header 1 rows of methods 39
     * or 41 but keeps every method 55 row.
     */
    public static void deleteSyncRequests(int header, int method) {
        SyncDao syncDao = GreenDAOHelper.getSyncDao();
        List<Sync> syncRequestsToDelete = syncDao.queryBuilder().where(SyncDao.Properties.Header.eq(header)).
            where(SyncDao.Properties.Method.notEq(method)).
            list();
        syncDao.deleteInTx(syncRequestsToDelete);
    }

    /**
     * Filters category 2 rows the same way as deleteSavedOrderEntityNotificationInfo. Before
     * deleting them, it removes the allocations of each row that carries an order id.
     */
    public static void deleteUpdatedOrderEntityNotificationInfo(String kid, String lkid) {
        if (AppUtils.isEmpty(kid)) {
            return;
        }
        AbstractDao<Notification, String> notificationDao = GreenDAOHelper.getNotificationDao();

        // Get notification entity by KID and entity type
        List<Notification> notificationList = AppUtils.isEmpty(lkid) ? notificationDao
            .queryRaw("WHERE KID= ? AND CATEGORY= ?", kid, String.valueOf(2)) :
            notificationDao.queryRaw("WHERE KID= ? AND LKID= ? AND CATEGORY= ?", kid, lkid,
                String.valueOf(2));

        for (Notification notification : notificationList) {
            if (notification.getOid() != null) {
                OrderService.deleteOrderAllocations(notification.getOid());
            }
        }
        notificationDao.deleteInTx(notificationList);
    }

    /**
     * Collects the distinct type codes from Notification rows and then from SavedInventoryData
     * rows of the kiosk, in first-seen order. Each contains check scans the list, so cost grows
     * with rows times distinct types. When nothing is found, the immutable Collections.emptyList
     * is returned, so callers must not add to the result.
     */
    public static List<Integer> getDirtyOperationMenu(String kid) {
        if (kid == null) {
            return Collections.emptyList();
        }

        AbstractDao<Notification, String> notificationDao = GreenDAOHelper.getNotificationDao();

        List<Notification> notificationInfos = notificationDao.queryRaw("WHERE KID= ?", kid);
        ArrayList<Integer> operationOnEntity = new ArrayList<>();
        if (notificationInfos != null && !notificationInfos.isEmpty()) {
            for (Notification notification : notificationInfos) {
                if (!operationOnEntity.contains(notification.getType())) {
                    operationOnEntity.add(notification.getType());
                }
            }
        }

        AbstractDao<SavedInventoryData, String> savedInventoryDataDao =
            GreenDAOHelper.getSavedInventoryDataDao();
        List<SavedInventoryData> savedInventoryDataList =
            savedInventoryDataDao.queryRaw("WHERE KID= ?", kid);
        if (savedInventoryDataList != null && !savedInventoryDataList.isEmpty()) {
            for (SavedInventoryData savedInventoryData : savedInventoryDataList) {
                if (!operationOnEntity.contains(savedInventoryData.getType())) {
                    operationOnEntity.add(savedInventoryData.getType());
                }
            }
        }

        if (operationOnEntity.isEmpty()) {
            return Collections.emptyList();
        }
        return operationOnEntity;
    }

    /**
     * Returns the order id of every category 2 row for the kiosk, skipping rows without one.
     * Duplicates are kept when several rows, for example of different types, share an order. The
     * list is mutable unless kid is null.
     */
    public static List<String> getDirtyOrderIds(String kid, boolean showDirty, boolean showRecentlyAdded) {
        if (kid == null) {
            return Collections.emptyList();
        }

        AbstractDao<Notification, String> notificationDao = GreenDAOHelper.getNotificationDao();

        // Get notification entity by KID and entity type
        List<Notification> notificationList =
            notificationDao.queryRaw("WHERE KID= ? AND CATEGORY= ?", kid, String.valueOf(2));
        ArrayList<String> operationOnEntity = new ArrayList<>();
        for (Notification notification : notificationList) {
            if (notification.getOid() != null) {
                operationOnEntity.add(notification.getOid());
            }
        }
        return operationOnEntity;
    }

    /**
     * The menu maps to an action code, and -1 returns an empty list before any Notification query.
     * For each category 2 row of that type, demand items are fetched by the row's oid, and the
     * order loaded for each item's oid adds its status once, keeping first-seen order.
     */
    public static List<String> getDirtyOrderStatusByType(String kid, FragmentUtil.MENUS mnu) {
        AbstractDao<Notification, String> notificationDao = GreenDAOHelper.getNotificationDao();

        final int actionCode = FragmentUtil.getActionIdByMenuId(mnu);
        if (actionCode == -1) {
            return Collections.emptyList();
        }

        List<Notification> notificationList = notificationDao
            .queryRaw("WHERE KID= ? AND TYPE= ? AND CATEGORY= ?", kid, String.valueOf(actionCode),
                String.valueOf(2));
        if (notificationList == null || notificationList.isEmpty()) {
            return Collections.emptyList();
        }

        AbstractDao<DemandItem, String> demandItemDao = GreenDAOHelper.getDemandItemDao();
        AbstractDao<Order, String> orderDao = GreenDAOHelper.getOrderDao();
        ArrayList<String> statuses = new ArrayList<>();
        List<DemandItem> demandItemList;

        for (Notification notificationInfo : notificationList) {
            demandItemList = demandItemDao.queryRaw("WHERE OID= ?", notificationInfo.getOid());
            for (DemandItem demandItem : demandItemList) {
                Order order = orderDao.load(demandItem.getOid());
                if (!statuses.contains(order.getOrder_status())) {
                    statuses.add(order.getOrder_status());
                }
            }
        }
        return statuses;
    }

    /**
     * Returns an empty list when ordrId is empty. Otherwise the menu and isSle choose the type
     * pair: NEW_ORDER uses 55 or 56, VIEW_ORDERS uses 39 or 40, and any other menu uses 41 or 42.
     * category is bound to CATEGORY.
     */
    public static List<String> getDirtyOrderTagsByType(String kid, String ordrId,
                                                       FragmentUtil.MENUS mnu, int category, boolean isSle) {
        String logMessage = "getDirtyTagsByType() called with: kid = [" + ordrId + "], type = [" + mnu + "] time:" + TimeUtil.getTodayInSecs();
        AbstractDao<DemandItem, String> demandItemDao = null;

        // Nothing is queried when ordrId is null or empty, so kid and category may be anything in
        // that case.
        if (AppUtils.isEmpty(ordrId)) {
            return Collections.emptyList();
        }
        AbstractDao<Notification, String> notificationDao = GreenDAOHelper.getNotificationDao();

        List<Notification> notificationList = null;

        if (FragmentUtil.MENUS.NEW_ORDER == mnu) {
            notificationList = notificationDao
                .queryRaw("WHERE KID= ? AND OID= ? AND TYPE= ? AND CATEGORY= ?", kid, ordrId,
                    String.valueOf(isSle ? 55 : 56),
                    String.valueOf(category));
        } else if (FragmentUtil.MENUS.VIEW_ORDERS == mnu) {
            notificationList = notificationDao
                .queryRaw("WHERE KID= ? AND OID= ? AND TYPE= ? AND CATEGORY= ?", kid, ordrId,
                    String.valueOf(isSle ? 39 : 40),
                    String.valueOf(category));
        } else {
            notificationList = notificationDao
                .queryRaw("WHERE KID= ? AND OID= ? AND TYPE= ? AND CATEGORY= ?", kid, ordrId,
                    String.valueOf(isSle ? 41 : 42),
                    String.valueOf(category));
        }
        if (notificationList == null || notificationList.isEmpty()) {
            return Collections.emptyList();
        }

        AbstractDao<Inventory, String> inventoryDao = GreenDAOHelper.getInventoryDao();
        AbstractDao<InventoryTag, String> inventoryTagDao = GreenDAOHelper.getInventoryTagDao();
        ArrayList<String> tags = new ArrayList<>();

        List<Inventory> inventoryList;
        List<InventoryTag> inventoryTags;
        demandItemDao = GreenDAOHelper.getDemandItemDao();
        // Only the first matching notification is read; its kid and oid drive every later query.
        Notification notificationInfo = notificationList.get(0);
        List<DemandItem> demandItemList = demandItemDao.queryRaw("where oid=?", notificationInfo.getOid());
        for (DemandItem demandItem : demandItemList) {
            // Only demand items flagged new contribute. Each one looks up the kiosk's inventory
            // rows for its material. An inventory with no tags adds the literal "Others" once.
            // Other tags are added once each in first-seen order. For example, item A's inventory
            // tagged Vaccine and item B's untagged inventory give [Vaccine, Others].
            if (demandItem.getIsNew()) {
                inventoryList = inventoryDao.queryRaw("WHERE KID= ? AND MID= ?", notificationInfo.getKid(),
                    demandItem.getMid());
                for (Inventory inventory : inventoryList) {
                    inventoryTags =
                        inventoryTagDao.queryRaw("where iid= ?", inventory.getIid());
                    if (inventoryTags.isEmpty() && !tags.contains("Others")) {
                        tags.add("Others");
                    }
                    for (InventoryTag inventoryTag : inventoryTags) {
                        if (!tags.contains(inventoryTag.getTag())) {
                            tags.add(inventoryTag.getTag());
                        }
                    }
                }
            }
        }

        return tags;
    }

    /**
     * isAnyStore is unboxed, so it must not be null. When true, type 23 rows of every kiosk are
     * read and kid is ignored; otherwise all rows of kid are read. The result maps each type code
     * to a view Notification holding the row count and a list of kiosk entities with a per-kiosk
     * saved count.
     */
    public static Map<Integer, com.solrania.model.view.Notification> getDraftKioskMap(String kid, Boolean isAnyStore) {
        AbstractDao<Notification, String> notificationDao = GreenDAOHelper.getNotificationDao();
        List<Notification> notificationInfoList;
        Map<Integer, com.solrania.model.view.Notification> map = new HashMap<>();

        if (isAnyStore) {
            notificationInfoList =
                notificationDao.queryRaw("WHERE TYPE = ?", String.valueOf(23));
        } else {
            notificationInfoList =
                notificationDao.queryRaw("WHERE KID= ?", kid);
        }
        com.solrania.model.view.Notification value;
        ProfileService profileService = new ProfileService();
        for (Notification notification : notificationInfoList) {

            // Trace: type 23 rows for K1, K2, K1. The first creates count 1 with [K1:1]. The
            // second raises count to 2 and appends K2:1 because K2 is not listed yet. The third
            // raises count to 3 and bumps K1 to 2.
            value = map.get(notification.getType());
            if (value == null) {
                com.solrania.model.view.Notification content =
                    new com.solrania.model.view.Notification();
                content.count = 1;
                // userId and kid are copied only from the first row of a type, and only for the
                // listed codes. Later rows of the same type never overwrite them.
                if (notification.getType() == 19 ||
                    notification.getType() == 24 ||
                    notification.getType() == 25) {
                    content.userId = notification.getUid();
                }
                if (notification.getType() == 23 ||
                    notification.getType() == 60 ||
                    notification.getType() == 59 ||
                    notification.getType() == 18) {
                    content.kid = notification.getKid();
                }

                if (notification.getLkid() != null) {
                    content.lkid = notification.getLkid();
                }

                ArrayList<Entity> linkedKioskList = new ArrayList<>();
                Entity entity = profileService.getEntity(notification.getKid());
                // If the profile has no entity for this kiosk, entityArrayList stays unset on the
                // new entry. The later branch then starts a fresh list when the next row of this
                // type arrives.
                if (entity != null) {
                    entity.setCountSaved(1);
                    linkedKioskList.add(entity);
                    content.entityArrayList = linkedKioskList;
                }
                map.put(notification.getType(), content);
            } else {
                value.count++;
                ArrayList<Entity> linkedKioskList = value.entityArrayList;
                if (linkedKioskList == null) {
                    linkedKioskList = new ArrayList<>();
                }
                // isKidNotFound stays true only when no listed entity has this kioskId. In that case
                // a new entity is added with count 1.
                boolean isKidNotFound = true;
                final String kioskId = notification.getKid();
                for (Entity entity : linkedKioskList) {
                    // Each listed entity must have a non-null kid. The first match gets its
                    // counter raised and ends the scan.
                    if (entity.getKid().equals(kioskId)) {
                        entity.setCountSaved(entity.getCountSaved() + 1);
                        isKidNotFound = false;
                        break;
                    }
                }

                // A kiosk unknown to ProfileService is not added, so each later row for it repeats
                // the lookup.
                if (isKidNotFound) {
                    Entity entity = profileService
                        .getEntity(kioskId);
                    if (entity != null) {
                        entity.setCountSaved(1);
                        linkedKioskList.add(entity);
                    }
                    value.entityArrayList = linkedKioskList;
                    map.put(notification.getType(), value);
                }
            }
        }
        String logMessage = "getDraftKioskMap() returned: " + map;
        return map;
    }

    /**
     * Groups the kiosk's rows of nine order-related types by type, skipping rows without an oid.
     * Each entry stores the type as syncId and counts its rows. Only the first row of a type looks
     * up and lists the kiosk entity; later rows just raise the count. For example, two type 55
     * rows give count 2 and one entity with saved count 1.
     */
    public static Map<Integer, com.solrania.model.view.Notification> getDraftOrdersMap(String kid) {
        AbstractDao<Notification, String> notificationDao = GreenDAOHelper.getNotificationDao();
        Map<Integer, com.solrania.model.view.Notification> map = new HashMap<>();

        List<Notification> notificationList = notificationDao
            .queryRaw("WHERE KID= ? AND TYPE IN (?,?,?,?,?,?,?,?,?)", kid,
                String.valueOf(40),
                String.valueOf(39),
                String.valueOf(42),
                String.valueOf(41),
                String.valueOf(32),
                String.valueOf(56),
                String.valueOf(55),
                String.valueOf(63),
                String.valueOf(64));

        com.solrania.model.view.Notification value;
        ProfileService profileService = new ProfileService();
        for (Notification notification : notificationList) {
            if (notification.getOid() == null) {
                continue;
            }
            value = map.get(notification.getType());
            if (value == null) {
                com.solrania.model.view.Notification content =
                    new com.solrania.model.view.Notification();
                content.count = 1;
                content.syncId = notification.getType();
                ArrayList<Entity> linkedKioskList = new ArrayList<>();
                Entity entity = profileService.getEntity(notification.getKid());
                if (entity != null) {
                    entity.setCountSaved(1);
                    linkedKioskList.add(entity);
                    content.entityArrayList = linkedKioskList;
                }
                map.put(notification.getType(), content);
            } else {
                value.count++;
                map.put(notification.getType(), value);
            }
        }
        return map;
    }

    /**
     * Returns a new mutable copy of the Media rows for the domain key. Any exception is logged,
     * and the immutable empty list is returned instead.
     */
    public static List<Media> getImageUrlByDomainKey(String domainKey) {
        try {
            AbstractDao<Media, String> mediaDao = GreenDAOHelper.getMediaDao();
            final List<Media> mediaList =
                mediaDao.queryRaw("where domain_key= ?", domainKey);
            final ArrayList<Media> medias = new ArrayList<>(mediaList.size());
            for (Media media : mediaList) {
                medias.add(media);
            }
            return medias;
        } catch (Exception e) {
            LogUtils.logR('e', "getImageUrlByDomainKey()", e.getMessage(), null, null);
        }
        return Collections.emptyList();
    }

    /**
     * "TRANSACTION" reads category 0 rows and "ORDER" reads category 1 rows, with case ignored.
     * Any other mode, including null, gives an empty list. Non-empty lkids are returned in row
     * order, and duplicates are kept.
     */
    public static List<String> getLinkedKioskListByKidAndType(String kid, String entityMode) {
        AbstractDao<Notification, String> notificationDao = GreenDAOHelper.getNotificationDao();

        // Get notification entity by KID and entity type
        List<Notification> notificationList;
        if ("TRANSACTION".equalsIgnoreCase(entityMode)) {
            notificationList = notificationDao.queryRaw("WHERE KID= ? AND CATEGORY= ?", kid, String.valueOf(0));
        } else if ("ORDER".equalsIgnoreCase(entityMode)) {
            notificationList = notificationDao.queryRaw("WHERE KID= ? AND CATEGORY= ?", kid, String.valueOf(1));
        } else {
            notificationList = null;
        }

        List<String> KIDList = new ArrayList<>();
        if (notificationList != null) {
            for (Notification notification : notificationList) {
                if (!AppUtils.isEmpty(notification.getLkid())) {
                    KIDList.add(notification.getLkid());
                }
            }
        }

        return KIDList;
    }

    /**
     * Builds one request line for a single batch. Quantity and batch identity come from the batch,
     * and reason, status and actual transaction date come from the batch blob parsed by
     * MapUtil.stringToMap. Name and smid are filled only when the Material row for the inventory's
     * mid exists, so a missing material still yields a line without them.
     */
    public static RInventory.RInventoryMaterial getMaterial(Inventory inventory,
                                                            MaterialDao materialDao, Batch batchInfo) {
        RInventory.RInventoryMaterial inventoryMaterial =
            new RInventory.RInventoryMaterial();
        Material material;
        inventoryMaterial.mid = inventory.getMid();
        inventoryMaterial.q = batchInfo.getSaved_quantity();
        inventoryMaterial.bid = batchInfo.getBid();
        inventoryMaterial.bmfnm = batchInfo.getBatch_manufacturer_name();
        inventoryMaterial.bexp = batchInfo.getBatch_expiry();
        inventoryMaterial.bmfdt = batchInfo.getBatch_manufacturer_date();
        Map<String, String> metaDataMap = MapUtil.stringToMap(batchInfo.getBlob());

        if (metaDataMap != null && !metaDataMap.isEmpty()) {
            inventoryMaterial.rsn = metaDataMap.get("reason");
            inventoryMaterial.mst = metaDataMap.get("status");
            inventoryMaterial.atd = metaDataMap.get("actual_date_of_transaction");
        }
        material = materialDao.load(inventory.getMid());
        if (material != null) {
            inventoryMaterial.n = material.getName();
            inventoryMaterial.smid = inventory.getSmid();
        }
        return inventoryMaterial;
    }

    /**
     * Each Sync payload is parsed as ROrder JSON. A result of null, as Gson gives for a null
     * payload, is skipped. Malformed JSON throws out of this method, and the caller's catch then
     * returns an empty list for the whole batch. Duplicate material ids are kept here; the
     * caller's Set removes them.
     */
    @NonNull
    private List<String> getMaterialIdsFromOrderRequests(List<Sync> orderRequests) {
        ArrayList<String> materialIds = new ArrayList<>();
        Gson gson = new Gson();
        for (Sync orderRequest : orderRequests) {
            ROrder rOrder = gson.fromJson(orderRequest.getPayload(), ROrder.class);
            if (rOrder == null) { continue; }
            List<ROrder.RMaterial> rMaterials = rOrder.mt;
            if (rMaterials != null) {
                for (ROrder.RMaterial rMaterial : rMaterials) {
                    // Collect all material IDs in pending order.
                    materialIds.add(rMaterial.mid);
                }
            }
        }
        return materialIds;
    }

    /**
     * For each notification, the two where calls select demand items matching both its oid and the
     * given kiosk. Every item's mid is added, duplicates included.
     */
    @NonNull
    private List<String> getMaterialIdsFromSavedDemandItems(String kid, List<Notification> notificationInfos) {
        AbstractDao<DemandItem, String> demandItemDao = GreenDAOHelper.getDemandItemDao();
        ArrayList<String> materialIds = new ArrayList<>();
        for (Notification notificationInfo : notificationInfos) {
            List<DemandItem> demandItemList = demandItemDao.queryBuilder()
                    .where(DemandItemDao.Properties.Oid.eq(notificationInfo.getOid()))
                    .where(DemandItemDao.Properties.Kid.eq(kid))
                    .list();
            for (DemandItem demandItem : demandItemList) {
                materialIds.add(demandItem.getMid());
            }
        }
        return materialIds;
    }

    /**
     * Appends to the caller's list and returns that same list, so passing a shared list
     * accumulates ids across calls. Each mid passes through String.valueOf, so the ids match the
     * text form used by the other collectors.
     */
    public static List<String> getMaterialIdsFromTransactionRequests(List<Sync> transactionRequests,
                                                                     List<String> materialIds) {
        Gson gson = new Gson();
        for (Sync transactionRequest : transactionRequests) {
            Transactions transactions = gson.fromJson(transactionRequest.getPayload(), Transactions.class);
            if (transactions == null) { continue; }
            ArrayList<Transactions.MaterialTransaction> materialTransactions = transactions.trns;
            if (materialTransactions != null) {
                for (Transactions.MaterialTransaction materialTransaction : materialTransactions) {
                    // Collect all material IDs in transaction
                    materialIds.add(String.valueOf(materialTransaction.mid));
                }
            }
        }
        return materialIds;
    }

    /**
     * With batch rows, each batch that has a saved quantity becomes one line via getMaterial. The
     * inventory blob's reason and date then overwrite the batch values, while status stays as the
     * batch gave it. Batches without a saved quantity are skipped, so a batched inventory with
     * nothing saved returns an empty list. Without batches, a single line uses the inventory's
     * saved quantity and current stock.
     */
    public static List<RInventory.RInventoryMaterial> getMaterials(Inventory inventory) {
        AbstractDao<Batch, String> batchDao = GreenDAOHelper.getBatchDao();
        MaterialDao materialDao = GreenDAOHelper.getMaterialDao();
        Material material = null;
        ArrayList<RInventory.RInventoryMaterial> rInventoryMaterials = new ArrayList<>();
        List<Batch> batchList = batchDao.queryRaw("where iid= ?", inventory.getIid());
        Map<String, String> metaDataMap = MapUtil.stringToMap(inventory.getBlob());

        // Example: an inventory with three batches, two carrying a saved quantity, yields two
        // lines. An inventory with no batch rows always yields exactly one line.
        if (batchList != null && !batchList.isEmpty()) {
            for (Batch batchInfo : batchList) {
                if(AppUtils.isEmpty(batchInfo.getSaved_quantity()))
                    continue;//no saved quantity
                RInventory.RInventoryMaterial inventoryMaterial = getMaterial(inventory, materialDao, batchInfo);
                if(metaDataMap!=null && !metaDataMap.isEmpty()){
                    inventoryMaterial.rsn = metaDataMap.get("reason");
                    inventoryMaterial.atd = metaDataMap.get("actual_date_of_transaction");
                }
                rInventoryMaterials.add(inventoryMaterial);
            }
        } else {
            RInventory.RInventoryMaterial inventoryMaterial =
                new RInventory.RInventoryMaterial();
            inventoryMaterial.mid = inventory.getMid();
            inventoryMaterial.q = inventory.getS_qty();
            inventoryMaterial.ostk = inventory.getQuantity();

            if (metaDataMap != null && !metaDataMap.isEmpty()) {
                inventoryMaterial.rsn = metaDataMap.get("reason");
                inventoryMaterial.mst = metaDataMap.get("status");
                inventoryMaterial.atd = metaDataMap.get("actual_date_of_transaction");
            }
            material = materialDao.load(inventory.getMid());
            if (material != null) {
                inventoryMaterial.n = material.getName();
                inventoryMaterial.smid = inventory.getSmid();
            }

            rInventoryMaterials.add(inventoryMaterial);
        }
        return rInventoryMaterials;
    }

    /**
     * Builds a transaction-style payload from the kiosk's category 1 rows, narrowed by lkid when
     * one is given. Each row whose material loads becomes one line: the row's quantity is the line
     * quantity, and current stock comes from the inventory row keyed by AppUtils.getId(kid, mid,
     * null, null). With no rows, the RInventory comes back with none of its fields set.
     */
    public static RInventory getNewSavedOrderData(String kid, String lkid, boolean isSle) {
        String logMessage = "getNewSavedOrderData() called with: kid = [" + kid + "], " +
            "lkid = [" + lkid + "], isSle = [" + isSle + "] time:" + TimeUtil.getTodayInSecs();
        AbstractDao<Material, String> materialDao = GreenDAOHelper.getMaterialDao();
        AbstractDao<Inventory, String> inventoryDao = GreenDAOHelper.getInventoryDao();

        AbstractDao<Notification, String> notificationDao = GreenDAOHelper.getNotificationDao();

        Material material = null;

        List<Notification> notificationList = AppUtils.isEmpty(lkid) ? notificationDao.queryRaw("WHERE KID= ? AND CATEGORY= ?",
            kid, String.valueOf(1))
            : notificationDao.queryRaw("WHERE KID= ? AND LKID= ? AND CATEGORY= ?",
            kid, lkid, String.valueOf(1));

        ArrayList<RInventory.RInventoryMaterial> materials = new ArrayList<>();
        RInventory inventory = new RInventory();

        if (!notificationList.isEmpty()) {
            for (Notification notification : notificationList) {
                material = materialDao.load(notification.getMid());
                if (material != null) {
                    RInventory.RInventoryMaterial inventoryMaterial =
                        new RInventory.RInventoryMaterial();
                    inventoryMaterial.mid = material.getMid();
                    inventoryMaterial.q = notification.getQuantity();
                    Inventory inv = inventoryDao.load(AppUtils.getId(kid, inventoryMaterial.mid, null, null));
                    if (inv != null) {
                        inventoryMaterial.ostk = inv.getQuantity();
                    }

                    inventoryMaterial.n = material.getName();
                    materials.add(inventoryMaterial);
                }
            }

            inventory.setV(SharedPref.getStringValue("v"));
            inventory.setUid(SharedPref.getStringValue("uid"));
            // Both branches set kid. With isSle, lkid is copied as given, even when null or empty;
            // otherwise it is copied only when non-empty.
            if (isSle) {
                inventory.setLkid(lkid);
                inventory.setKid(kid);
            } else {
                inventory.setKid(kid);
                if (!AppUtils.isEmpty(lkid)) inventory.setLkid(lkid);
            }
            inventory.setMt(materials);
        }
        return inventory;
    }

    /**
     * Reads the kiosk's orders flagged new and not submitted, not Notification rows. Demand items
     * of all such orders go into one material list, and each order overwrites blob, so the last
     * order's blob is sent. Each line takes dirty_q as quantity and q as stock, and only items
     * whose material loads are included. With no such orders, a bare ROrder is returned.
     */
    public static ROrder getNewSavedOrderData(String kid, String lkid, boolean isSle, boolean isTransfer) {
        String logMessage = "getNewSavedOrderData() called with: kid = [" + kid + "], " +
            "lkid = [" + lkid + "], isSle = [" + isSle + "], isNew = [" + isTransfer + "] time:" + TimeUtil.getTodayInSecs();
        AbstractDao<Material, String> materialDao = GreenDAOHelper.getMaterialDao();
        AbstractDao<DemandItem, String> demandItemDao = GreenDAOHelper.getDemandItemDao();

        AbstractDao<Order, String> orderDao = GreenDAOHelper.getOrderDao();

        List<Order> orderInfos = orderDao.queryRaw("WHERE KID= ? AND IS_NEW= ? AND IS_SUBMITTED=?",
            kid, String.valueOf(1), String.valueOf(0));

        ArrayList<ROrder.RMaterial> materials = new ArrayList<>();
        ROrder order = new ROrder();
        Material material;
        for (Order orderInfo : orderInfos) {
            List<DemandItem> demandItemList = demandItemDao.queryRaw("WHERE OID= ?", orderInfo.getOid());
            order.blob = orderInfo.getBlob();
            for (DemandItem demandItemInfo : demandItemList) {
                material = materialDao.load(demandItemInfo.getMid());
                if (material != null) {
                    ROrder.RMaterial rMaterial = new ROrder.RMaterial();
                    rMaterial.mid = material.getMid();
                    rMaterial.q = demandItemInfo.getDirty_q();
                    rMaterial.ostk = demandItemInfo.getQ();
                    rMaterial.n = material.getName();
                    rMaterial.rsn = demandItemInfo.getReason();
                    rMaterial.roq = demandItemInfo.getRoq();

                    materials.add(rMaterial);
                }
            }
        }

        if (!orderInfos.isEmpty()) {
            order.v = SharedPref.getStringValue("v");
            order.uid = SharedPref.getStringValue("uid");

            // Sales orders swap the two ids: kid K1 with lkid K2 gives order.kid K2 and order.lkid
            // K1, and K2 becomes the related store flagged as customer. Purchase orders keep kid
            // and attach lkid and its store details only when lkid is non-empty.
            if (isSle) {
                order.lkid = kid;
                setRelatedStoreDetails(order, true, lkid);
                order.kid = lkid;
                order.oty = "sle";
            } else {
                order.kid = kid;
                order.oty = "prc";
                if (!AppUtils.isEmpty(lkid)) {
                    order.lkid = lkid;
                    setRelatedStoreDetails(order, false, lkid);
                }
            }
            order.mt = materials;
        }

        return order;

    }

    /**
     * Leaves order.relatedKiosk unchanged when rkid is null or the profile has no entity for it.
     * Otherwise it records the entity's name and its city as the address, plus the customer flag.
     */
    public static void setRelatedStoreDetails(ROrder order, boolean isCustomer, String rkid) {
        ProfileService profileService = new ProfileService();
        if (rkid == null) {
            return;
        }
        Entity kiosk = profileService.getEntity(rkid);
        if (kiosk == null) {
            return;
        }
        ROrder.RRelatedKiosk rRelatedKiosk = new ROrder.RRelatedKiosk();
        rRelatedKiosk.isCustomer = isCustomer;
        rRelatedKiosk.relatedKioskName = kiosk.getName();
        rRelatedKiosk.relatedKioskAddress = kiosk.getCity();
        order.relatedKiosk = rRelatedKiosk;
    }

    /**
     * Example: kid K1, lkid null, mid M5, oid null, type 43 gives "K1#M5#43". The type is always
     * appended last, with no separator after it.
     */
    public static String getNotificationId(String kid, String lkid, String mid, String oid, int type) {
        StringBuilder notificationIdBuilder = new StringBuilder();
        // Arrange ids and return the string as KID#LKID#MID#OID#TYPE, skipping null ids
        if (kid != null) {
            notificationIdBuilder.append(kid).append("#");
        }//KID
        if (lkid != null) {
            notificationIdBuilder.append(lkid).append("#");
        }//LKID
        if (mid != null) {
            notificationIdBuilder.append(mid).append("#");
        }//MID
        if (oid != null) {
            notificationIdBuilder.append(oid).append("#");
        }//OID
        return notificationIdBuilder.append(type).toString();//TYPE
    }

    /**
     * Reads rows of one type across all kiosks and builds one payload per row by category: 0 goes
     * to getSavedTransactionData, 1 to getNewSavedOrderData with isSle set for type 55, and 2 to
     * getSavedUpdateOrderData. Other categories add nothing. Two category 0 rows with the same kid
     * and lkid each produce a full aggregate, so the list holds two equal payloads.
     */
    public static List<RInventory> getSavedKioskDataByType(int saveActionCode) {
        AbstractDao<Notification,String> notificationDao = GreenDAOHelper.getNotificationDao();
        List<Notification> notificationInfos = notificationDao.queryRaw("WHERE TYPE= ?",
            String.valueOf(saveActionCode));
        List<RInventory> savedDataList = new ArrayList<>();
        RInventory data;
        for(Notification notification : notificationInfos){
            data = null;
            if (0 == notification.getCategory()) {
                data = getSavedTransactionData(notification.getKid(), notification.getLkid(), saveActionCode);
            } else if (1 == notification.getCategory()) {
                data = getNewSavedOrderData(notification.getKid(), notification.getLkid(), notification.getType() == 55);
            } else if (2 == notification.getCategory()) {
                data = getSavedUpdateOrderData(notification);
            }
            if(data != null){
                savedDataList.add(data);
            }
        }
        String logMessage = "getSavedKioskDataByType() returned: " + savedDataList;
        return savedDataList;
    }

    /**
     * Returns null, not an empty list, when the kiosk has no category 0 rows. A list comes back
     * only when rows exist, and a null kid gives the immutable empty list, so callers must handle
     * both.
     */
    public static List<String> getSavedMaterialIdsForTransaction(String kid, String lkid) {
        if (kid == null) {
            return Collections.emptyList();
        }
        AbstractDao<Notification, String> notificationDao = GreenDAOHelper.getNotificationDao();
        List<Notification> notificationList;
        if (AppUtils.isEmpty(lkid)) {
            notificationList = notificationDao.queryRaw("WHERE KID= ? AND CATEGORY= ?", kid, String.valueOf(0));
        } else {
            notificationList = notificationDao.queryRaw("WHERE KID= ? AND LKID= ? AND CATEGORY= ?", kid, lkid, String.valueOf(0));
        }

        List<String> materialIdList = null;
        if (!notificationList.isEmpty()) {
            materialIdList = new ArrayList<>();
            for (Notification notification : notificationList) {
                materialIdList.add(notification.getMid());
            }
        }
        return materialIdList;
    }

    /**
     * Finds the kiosk's rows of types 55, 63 and 64 and resolves them to demand item materials.
     * Any exception is logged, and an empty list is returned so the caller's union simply lacks
     * these ids.
     */
    private List<String> getSavedOrdersMaterialIdsAffectingInventories(String key) {
        AbstractDao<Notification, String> notificationDao = GreenDAOHelper.getNotificationDao();

        try {
            // Get all saved or modified orders.
            final List<Notification> notificationInfos = notificationDao.queryBuilder()
                    .where(NotificationDao.Properties.Kid.eq(key))
                    .where(NotificationDao.Properties.Type.in(
                            55,
                            63,
                            64
                    ))
                    .list();
            return getMaterialIdsFromSavedDemandItems(key, notificationInfos);
        } catch (Exception e) {
            e.getMessage();
            LogUtils.logR('e', "getMaterialIdsAffectingInventories()", e.getMessage(), null, null);
            return new ArrayList<>();
        }
    }

    /**
     * Filters category 0 rows by transaction type and, when lkid is non-empty, by related kiosk.
     * Each row expands the first inventory row for its kid and mid through getMaterials. kid and
     * lkid are reassigned per row, so the last row's values remain. With no rows, only v, uid and
     * an empty material list are set.
     */
    public static RInventory getSavedTransactionData(String kid, String lkid, int transactionType) {
        AbstractDao<Inventory, String> inventoryDao = GreenDAOHelper.getInventoryDao();
        AbstractDao<Notification, String> notificationDao = GreenDAOHelper.getNotificationDao();

        List<Notification> notificationList = AppUtils.isEmpty(lkid) ? notificationDao
            .queryRaw("WHERE KID= ? AND CATEGORY= ? AND TYPE= ?", kid, String.valueOf(0),
                String.valueOf(transactionType)) : notificationDao
            .queryRaw("WHERE KID= ? AND LKID= ? AND CATEGORY= ? AND TYPE= ?", kid, lkid
                , String.valueOf(0), String.valueOf(transactionType));

        RInventory inventory = new RInventory();
        ArrayList<RInventory.RInventoryMaterial> materials = new ArrayList<>();
        for (Notification notification : notificationList) {
            List<Inventory> inventoryInfos = inventoryDao.queryRaw("where kid= ? and mid= ?", notification.getKid(), notification.getMid());
            if (inventoryInfos != null && !inventoryInfos.isEmpty()) {
                materials.addAll(getMaterials(inventoryInfos.get(0)));
            }
            inventory.setKid(notification.getKid());
            inventory.setLkid(notification.getLkid());
        }
        inventory.setV(SharedPref.getStringValue("v"));
        inventory.setUid(SharedPref.getStringValue("uid"));
        inventory.setMt(materials);

        String logMessage = "getSavedTransactionData() returned: " + inventory;

        return inventory;
    }

    /**
     * category is bound as text to CATEGORY, and null or empty returns the immutable empty list.
     * Rows are grouped by lkid into entities with a saved count, and rows with an empty lkid are
     * skipped. For example, lkids [L1, L1, L2] give [L1:2, L2:1]. A related kiosk without a
     * profile entity is left out, and each of its rows repeats the lookup.
     */
    public static List<Entity> getSavedTransactionNotificationLinkedKioskList(String kid, String category) {
        if (category == null || category.length() == 0) {
            return Collections.emptyList();
        }

        AbstractDao<Notification, String> notificationDao = GreenDAOHelper.getNotificationDao();

        // Get notification entity by KID and entity type
        List<Notification> notificationList =
            notificationDao.queryRaw("WHERE KID= ? AND CATEGORY= ?", kid, category);

        List<Entity> linkedKiosk = null;

        if (notificationList != null) {
            linkedKiosk = new ArrayList<>();
            ProfileService profileService = new ProfileService();

            for (Notification notification : notificationList) {
                boolean isKidNotFound = true;
                if (!linkedKiosk.isEmpty()) {
                    for (Entity entity : linkedKiosk) {
                        if (entity.getKid().equals(notification.getLkid())) {
                            entity.setCountSaved(entity.getCountSaved() + 1);
                            isKidNotFound = false;
                            break;
                        }
                    }
                }
                if (isKidNotFound && !AppUtils.isEmpty(notification.getLkid())) {
                    Entity entity = profileService
                        .getEntity(notification.getLkid());
                    if (entity != null) {
                        entity.setCountSaved(1);
                        linkedKiosk.add(entity);
                    }
                }
            }
        }

        return linkedKiosk;
    }

    /**
     * Lists the order's demand items that are new or carry a dirty quantity, with dirty_q as the
     * line quantity. A new item without one sends a null quantity. tid holds the order id. With a
     * null notification, the result has only an empty material list.
     */
    public static RInventory getSavedUpdateOrderData(Notification notificationInfo) {
        String logMessage = "getSavedUpdateOrderData() called with: notificationInfo = [" + notificationInfo + "]";
        AbstractDao<Material, String> materialDao = GreenDAOHelper.getMaterialDao();

        List<DemandItem> demandItemList;
        Material material;
        ArrayList<RInventory.RInventoryMaterial> materials = new ArrayList<>();
        RInventory inventory = new RInventory();

        if (notificationInfo != null) {
            demandItemList = OrderService.getDemandItemList(notificationInfo.getOid());
            for (DemandItem demandItemInfo : demandItemList) {
                if (demandItemInfo.getIsNew() || demandItemInfo.getDirty_q() != null) {

                    material = materialDao.load(demandItemInfo.getMid());
                    if (material == null) {
                        continue;
                    }

                    RInventory.RInventoryMaterial inventoryMaterial =
                        new RInventory.RInventoryMaterial();
                    inventoryMaterial.mid = material.getMid();
                    inventoryMaterial.q = demandItemInfo.getDirty_q();
                    inventoryMaterial.n = material.getName();

                    materials.add(inventoryMaterial);
                }
            }

            inventory.setV(SharedPref.getStringValue("v"));
            inventory.setUid(SharedPref.getStringValue("uid"));
            inventory.setTid(notificationInfo.getOid());
            inventory.setKid(notificationInfo.getKid());
            if (notificationInfo.getLkid() != null) {
                inventory.setLkid(notificationInfo.getLkid());
            }
        }
        inventory.setMt(materials);
        String returnMessage = "getSavedUpdateOrderData() returned: " + inventory;

        return inventory;
    }

    /**
     * The code chooses the query: 39 and 63 match vendor_id on non-transfer orders, 41 and 64
     * match vendor_id on transfers, 40 matches kid on non-transfers, and 42 matches kid on
     * transfers. Any other code, or no matching orders, returns null. Orders without a blob are
     * skipped, tid ends as the last processed order id, and only items with a dirty quantity or
     * blob are sent.
     */
    public static ROrder getSavedUpdatedOrderData(String kid, String lkid, int entityType) {
        AbstractDao<Material, String> materialDao = GreenDAOHelper.getMaterialDao();
        AbstractDao<DemandItem, String> demandItemDao = GreenDAOHelper.getDemandItemDao();

        AbstractDao<Order, String> orderDao = GreenDAOHelper.getOrderDao();

        List<Order> orderList = null;
        switch (entityType) {
            case 39: {
                orderList = orderDao.queryRaw("WHERE vendor_id= ? AND is_transfer= ?", kid, String.valueOf(0));
            }
            break;
            case 40: {
                orderList = orderDao.queryRaw("WHERE kid= ? AND is_transfer= ?", kid, String.valueOf(0));
            }
            break;
            case 41: {
                orderList = orderDao.queryRaw("WHERE vendor_id= ? AND is_transfer= ?", kid, String.valueOf(1));
            }
            break;
            case 42: {
                orderList = orderDao.queryRaw("WHERE kid= ? AND is_transfer= ?", kid, String.valueOf(1));
            }
            break;
            case 63: {
                orderList = orderDao.queryRaw("WHERE vendor_id= ? AND is_transfer= ?", kid, String.valueOf(0));
            }
            break;
            case 64: {
                orderList = orderDao.queryRaw("WHERE vendor_id= ? AND is_transfer= ?", kid, String.valueOf(1));
            }
            break;
            default:
                break;
        }
        if (orderList == null || orderList.isEmpty()) {
            return null;
        }

        List<DemandItem> demandItemList;
        Material material;
        ArrayList<ROrder.RMaterial> materials = new ArrayList<>();
        ROrder order = new ROrder();

        for (Order orderInfo : orderList) {
            if(orderInfo.getBlob() == null){
                continue;
            }
            order.tid = orderInfo.getOid();
            demandItemList = demandItemDao.queryRaw("WHERE OID= ?", orderInfo.getOid());
            for (DemandItem demandItemInfo : demandItemList) {
                material = materialDao.load(demandItemInfo.getMid());
                if (material == null) {
                    continue;
                }
                if (demandItemInfo.getDirty_q() != null || demandItemInfo.getBlob() != null) {// list modified/saved items only
                    ROrder.RMaterial rMaterial = new ROrder.RMaterial();
                    rMaterial.mid = material.getMid();
                    rMaterial.q = demandItemInfo.getDirty_q();
                    rMaterial.ostk = demandItemInfo.getQ();
                    rMaterial.n = material.getName();
                    rMaterial.rsn = demandItemInfo.getReason();
                    materials.add(rMaterial);
                }
            }
        }

        if (!orderList.isEmpty()) {
            order.v = SharedPref.getStringValue("v");
            order.uid = SharedPref.getStringValue("uid");

            // Direction comes from the first order in the list, even one skipped above for a null
            // blob. Example: type 40 for K1 selects orders whose kid is K1, giving "prc". Type 39
            // for K1 selects orders whose vendor_id is K1 with some other kid, giving "sle", kid
            // set to lkid and lkid set to K1.
            if ((orderList.get(0)).getKid().equals(kid)) {
                order.kid = kid;
                order.oty = "prc";
                if (!AppUtils.isEmpty(lkid)) {
                    order.lkid = lkid;
                }
            } else {
                order.lkid = kid;
                order.kid = lkid;
                order.oty = "sle";
            }
            order.mt = materials;
        }

        return order;
    }

    /**
     * Uses the same six method codes as hasSubmittedOrder. Any exception, including a JSON parse
     * failure in a payload, is logged and yields an empty list.
     */
    private List<String> getSubmittedOrdersMaterialIdsAffectingInventories(String kid) {
        SyncDao syncDao = GreenDAOHelper.getSyncDao();

        try {
            List<Sync> syncList = syncDao.queryBuilder()
                    .where(SyncDao.Properties.Kiosk_id.eq(kid))
                    .where(SyncDao.Properties.Method.in(
                            39,
                            32,
                            41,
                            36,
                            28,
                            55))
                    .list();
            return getMaterialIdsFromOrderRequests(syncList);
        } catch (Exception e) {
            e.getMessage();
            LogUtils.logR('e', "getSubmittedOrdersMaterialIdsAffectingInventories()", e.getMessage(), null, null);
            return new ArrayList<>();
        }
    }

    /**
     * Reads the kiosk's method 43 payloads into a fresh list, and failures yield an empty list.
     */
    private List<String> getSubmittedTransactionsMaterialIds(String key) {
        SyncDao syncDao = GreenDAOHelper.getSyncDao();
        try {
            List<Sync> syncList = syncDao.queryBuilder()
                    .where(SyncDao.Properties.Kiosk_id.eq(key))
                    .where(SyncDao.Properties.Method.eq(43))
                    .list();
            return getMaterialIdsFromTransactionRequests(syncList, new ArrayList<String>());
        } catch (Exception e) {
            e.getMessage();
            LogUtils.logR('e', "getSubmittedTransactionsMaterialIds()", e.getMessage(), null, null);
            return new ArrayList<>();
        }
    }

    /**
     * Returns one kiosk id per queued row with this method code, so a kiosk with two pending rows
     * appears twice.
     */
    public List<String> getPendingRequestByType(int type) {
        SyncDao syncDao = GreenDAOHelper.getSyncDao();
        List<Sync> syncList = syncDao.queryBuilder().where(SyncDao.Properties.Method.eq(type)).list();
        ArrayList<String> kids = new ArrayList<>(syncList.size());
        for (Sync sync : syncList) {
            kids.add(sync.getKiosk_id());
        }
        return kids;
    }

    /**
     * Counts every queued row across all kiosks and headers, narrowing the long count to int.
     */
    public int getPendingRequestCount() {
        SyncDao syncDao = GreenDAOHelper.getSyncDao();
        QueryBuilder<Sync> syncQueryBuilder = syncDao.queryBuilder();
        return (int) syncQueryBuilder.count();
    }

    /**
     * Unions ids from saved transactions, queued transactions, saved orders and queued orders. The
     * HashSet removes duplicates across sources and keeps no order. A source that fails
     * contributes nothing instead of failing the whole call.
     */
    public Set<String> getSavedAndSubmittedTransactionsAndOrdersMaterialIds(String kid) {
        Set<String> materialIds = new HashSet<>();
        materialIds.addAll(OfflineTransactionService.getSavedTransactionsMaterialIds(kid));
        materialIds.addAll(getSubmittedTransactionsMaterialIds(kid));
        materialIds.addAll(getSavedOrdersMaterialIdsAffectingInventories(kid));
        materialIds.addAll(getSubmittedOrdersMaterialIdsAffectingInventories(kid));
        return materialIds;
    }

    public static List<Sync> getSyncData(int header) {
        SyncDao syncDao = GreenDAOHelper.getSyncDao();
        return syncDao.queryRaw("where header= ?", String.valueOf(header));
    }

    /**
     * Both conditions go into one where call and are ANDed, returning rows that match header and
     * method exactly.
     */
    public static List<Sync> getSyncData(int header, int method) {
        SyncDao syncDao = GreenDAOHelper.getSyncDao();
        QueryBuilder<Sync> queryBuilder = syncDao.queryBuilder();
        queryBuilder.where(SyncDao.Properties.Header.eq(header),
            SyncDao.Properties.Method.eq(method));

        return queryBuilder.list();
    }

    /**
     * Loads the whole queue and returns the highest priority plus one. Priorities 0, 3 and 7 give
     * 8, and an empty queue or one with only null priorities gives 0. It is called only from the
     * synchronized save methods, which keep two inserts on the same instance from getting the same
     * value.
     */
    private int getUniqueIdForSync() {
        SyncDao syncDao = GreenDAOHelper.getSyncDao();
        List<Sync> syncList = syncDao.loadAll();
        return Math.max(this.maxIdSync(syncList), -1) + 1;
    }

    /**
     * Checks saved transactions, then draft markers, then the queue, and stops at the first that
     * reports pending data.
     */
    public static boolean hasAnyDataInDraftOrSync() {
        return OfflineTransactionService.hasSavedTransactionsForAnyStore() || hasModifiedKioskOrOrder()
            || !isAllSyncDataSent();
    }

    /**
     * True when any Notification row exists, for any kiosk, type or category.
     */
    public static boolean hasModifiedKioskOrOrder() {
        AbstractDao<Notification, String> notificationDao = GreenDAOHelper.getNotificationDao();
        List<Notification> notificationList = notificationDao.loadAll();
        return notificationList != null && !notificationList.isEmpty();
    }

    /**
     * Only a String key is queried, matching kid and type; any other key type gives false. Query
     * errors are logged and also give false.
     */
    public static boolean hasRelatedEntity(Object key, String keyValue) {
        boolean hasRelatedEntity = false;
        try {
            AbstractDao kioskLinkDao = GreenDAOHelper.getKioskLinkDao();
            List kioskLinkList;
            if (key instanceof String) {
                kioskLinkList =
                    kioskLinkDao.queryRaw("WHERE kid= ? and type= ?", (String) key, keyValue);
            } else {
                kioskLinkList = null;
            }
            if (kioskLinkList != null && !kioskLinkList.isEmpty()) {
                hasRelatedEntity = true;
            }
        } catch (Exception e) {
            LogUtils.logR('e', "hasRelatedEntity()", e.getMessage(), e.getMessage(), null);
        }
        return hasRelatedEntity;
    }

    /**
     * Saved drafts of types 55, 63 or 64 are checked first; the queue is read only when none
     * exist.
     */
    public static boolean hasSavedOrSubmittedOrder(String kid) {
        if (isAnyOrderModified(kid)) {
            return true;
        }
        return hasSubmittedOrder(kid);
    }

    public static boolean hasSavedOrSubmittedTransaction(String kid) {
        if (OfflineTransactionService.hasAnySavedTransactions(kid)) {
            return true;
        }
        return hasSubmittedTransaction(kid);
    }

    /**
     * Matches six method codes, one more than countOfSubmittedOrder, which leaves out 32.
     */
    public static boolean hasSubmittedOrder(String kid) {
        SyncDao syncDao = GreenDAOHelper.getSyncDao();

        List<Sync> syncList =
            syncDao
                .queryRaw("WHERE KIOSK_ID= ? AND METHOD IN (?,?,?,?,?,?)", kid,
                    String.valueOf(39),
                    String.valueOf(32),
                    String.valueOf(41),
                    String.valueOf(36),
                    String.valueOf(28),
                    String.valueOf(55));

        return syncList != null && !syncList.isEmpty();
    }

    public static boolean hasSubmittedTransaction(String kid) {
        SyncDao syncDao = GreenDAOHelper.getSyncDao();

        List<Sync> syncList =
            syncDao.queryRaw("where kiosk_id= ? AND method=?", kid,
                String.valueOf(43));

        return syncList != null && !syncList.isEmpty();
    }

    /**
     * True when no method 69 row is queued for the kiosk.
     */
    public static boolean isAllAssetModifiedSent(String kid) {
        SyncDao syncDao = GreenDAOHelper.getSyncDao();
        List<Sync> syncList =
                syncDao.queryRaw("WHERE KIOSK_ID=? AND METHOD =?", kid, String.valueOf(69));
        return syncList == null || syncList.isEmpty();
    }

    /**
     * True only when both the SavedInventoryData and Notification tables are empty, across all
     * kiosks.
     */
    public static boolean isAllInventoryDataSynced() {
        AbstractDao<SavedInventoryData, String> savedInventoryDataDao = GreenDAOHelper.getSavedInventoryDataDao();

        List<SavedInventoryData> savedInventoryDataList =
            savedInventoryDataDao.loadAll();
        if (savedInventoryDataList != null && !savedInventoryDataList.isEmpty()) {
            return false;
        }

        AbstractDao<Notification, String> notificationDao = GreenDAOHelper.getNotificationDao();

        List<Notification> notificationInfoList = notificationDao.loadAll();

        if (notificationInfoList == null || notificationInfoList.isEmpty()) {
            return true;
        }
        return false;

    }

    /**
     * Checks five codes: 56, 55, 39, 40 and 63. True means none of them is queued for the kiosk.
     */
    public static boolean isAllModifiedOrCreatedOrderSent(String kid) {
        SyncDao syncDao = GreenDAOHelper.getSyncDao();

        List<Sync> syncList = syncDao.queryRaw("WHERE KIOSK_ID=? AND METHOD IN (?,?,?,?,?)",
            kid,
            String.valueOf(56),
            String.valueOf(55),
            String.valueOf(39),
            String.valueOf(40),
            String.valueOf(63));

        return syncList == null || syncList.isEmpty();
    }

    /**
     * True when the kiosk has no queued row with method 42, 41 or 64.
     */
    public static boolean isAllModifiedTransferOrderSent(String kid) {
        SyncDao syncDao = GreenDAOHelper.getSyncDao();
        List<Sync> syncList =
            syncDao.queryRaw("WHERE KIOSK_ID=? AND METHOD IN (?,?,?)", kid,
                String.valueOf(42),
                String.valueOf(41),
                String.valueOf(64));

        return syncList == null || syncList.isEmpty();
    }

    /**
     * True only when the queue is empty for every kiosk.
     */
    public static boolean isAllSyncDataSent() {
        SyncDao syncDao = GreenDAOHelper.getSyncDao();
        List<Sync> syncList = syncDao.loadAll();
        if (syncList == null || syncList.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * True when no method 43 row is queued for the kiosk.
     */
    public static boolean isAllTransactionsSent(String kid) {
        SyncDao syncDao = GreenDAOHelper.getSyncDao();
        List<Sync> syncList =
            syncDao.queryRaw("WHERE KIOSK_ID=? AND METHOD=?", kid,
                String.valueOf(43));
        return syncList == null || syncList.isEmpty();
    }

    /**
     * True when the kiosk has any row of type 55, 63 or 64, whatever its category.
     */
    public static boolean isAnyOrderModified(String kid) {
        AbstractDao<Notification, String> notificationDao = null;
        notificationDao = GreenDAOHelper.getNotificationDao();
        List<Notification> notificationList =
            notificationDao
                .queryRaw("WHERE KID= ? AND TYPE IN (?,?,?)", kid,
                    String.valueOf(55),
                    String.valueOf(63),
                    String.valueOf(64));
        if (notificationList != null && !notificationList.isEmpty()) {
            return true;
        }

        return false;
    }

    /**
     * All three conditions must match. The rows are loaded just to test that at least one exists.
     */
    public static boolean isInQueue(String kid, int header, int method) {
        SyncDao syncDao = GreenDAOHelper.getSyncDao();
        QueryBuilder<Sync> queryBuilder = syncDao.queryBuilder();
        queryBuilder.where(SyncDao.Properties.Header.eq(header),
            SyncDao.Properties.Method.eq(method),
            SyncDao.Properties.Kiosk_id.eq(kid));
        return queryBuilder.list().size() > 0;
    }

    /**
     * A null oid returns false before querying. Any row for the pair counts, whatever its type or
     * category.
     */
    public static boolean isOrderModified(String kid, String oid) {
        if (oid == null) {
            return false;
        }
        AbstractDao<Notification, String> notificationDao = GreenDAOHelper.getNotificationDao();
        List<Notification> notificationInfoList =
            notificationDao.queryRaw("WHERE KID=? AND OID=?", kid, oid);
        return notificationInfoList != null && !notificationInfoList.isEmpty();
    }

    /**
     * No rows for the order gives false, and two or more give true. With one row and both ids
     * given, the result is true if either differs from the row. With lkid null, only kid is
     * compared: kid K1 against a row for K1 gives false, against a row for K2 gives true. A null
     * kid gives true.
     */
    public static boolean isOrderUpdatedFromOtherKiosk(String oid, String kid, String lkid) {
        AbstractDao<Notification, String> notificationDao = GreenDAOHelper.getNotificationDao();
        List<Notification> notificationList = notificationDao.queryRaw("WHERE OID= ?", oid);
        if (notificationList == null || notificationList.isEmpty()) {
            return false;
        } else if (notificationList.size() == 1) {
            Notification notification = notificationList.get(0);
            if (kid != null && lkid != null) {
                return !kid.equals(notification.getKid()) || !lkid.equals(notification.getLkid());
            } else if (kid == null || !kid.equals(notification.getKid())) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * True when the kiosk has a type 40 row; errors are logged and give false.
     */
    public static boolean isPurchaseOrderModified(String kid) {
        boolean isModified = false;
        try {
            AbstractDao<Notification, String> notificationDao = null;

            notificationDao = GreenDAOHelper.getNotificationDao();
            List<Notification> notificationList =
                notificationDao.queryRaw("WHERE KID= ? AND TYPE= ?", kid,
                    String.valueOf(40));
            if (notificationList != null && !notificationList.isEmpty()) {
                isModified = true;
            }
        } catch (Exception e) {
            LogUtils.logR('e', "isPurchaseOrderModified()", "ERROR", e.getMessage(), null);
        }

        return isModified;
    }

    /**
     * Tests types 39 and 63, and any query error counts as not modified.
     */
    public static boolean isSalesOrderModifiedOrAllocated(String kid) {
        boolean hasModifiedOrder = false;
        try {
            AbstractDao<Notification, String> notificationDao =
                GreenDAOHelper.getNotificationDao();
            List<Notification> notificationList =
                notificationDao.queryRaw("WHERE KID= ? AND TYPE IN (?,?)", kid,
                    String.valueOf(39),
                    String.valueOf(63));
            if (notificationList != null && !notificationList.isEmpty()) {
                hasModifiedOrder = true;
            }
        } catch (Exception e) {
            LogUtils.logR('e', "isSalesOrderModifiedOrAllocated()", "ERROR", e.getMessage(), null);
        }
        return hasModifiedOrder;
    }

    /**
     * Returns the type code of the first category 1 row matching kid, and lkid when given; -1
     * means none. The loop repeats the checks already made by the query, so every returned row
     * must have a non-null kid and, when lkid is given, a non-null lkid.
     */
    public static int isSaveNewOrderNotificationInfo(String kid, String lkid) {
        AbstractDao<Notification, String> notificationDao = GreenDAOHelper.getNotificationDao();

        // Get notification entity by KID and entity type
        List<Notification> notificationList = AppUtils.isEmpty(lkid) ? notificationDao
            .queryRaw("WHERE KID= ? AND CATEGORY= ?", kid, String.valueOf(1)) :
            notificationDao.queryRaw("WHERE KID= ? AND LKID= ? AND CATEGORY= ?", kid, lkid,
                String.valueOf(1));

        for (Notification notification : notificationList) {
            if (AppUtils.isEmpty(lkid)) {
                if (notification.getKid().equals(kid)) {
                    return notification.getType();
                }
            } else if (notification.getKid().equals(kid) && notification.getLkid().equals(lkid)) {
                return notification.getType();
            }
        }
        return -1;
    }

    /**
     * Returns false at the first material whose local quantity differs from the response under
     * Objects.equals, so two nulls count as equal. Materials with no local inventory are not
     * compared. response.inv must be non-null, since the for-each loop dereferences it.
     */
    public static boolean isTransactionResponseAsExpected(String kid, BulkTransactionResponse
            response) {
        InventoryService inventoryService = new InventoryService();
        for(BulkTransactionResponse.Inventory inventory : response.inv) {
            com.solrania.model.view.Inventory inv = inventoryService.getInventory(kid, inventory.mid);
            if(inv != null && !Objects.equals(inv.getQuantity(), inventory.q))
                return false;
        }
        return true;
    }

    /**
     * True when the kiosk has a type 42 row; errors are logged and give false.
     */
    public static boolean isTransferPurchaseOrderModified(String kid) {
        boolean isModified = false;
        try {
            AbstractDao<Notification, String> notificationDao = null;
            notificationDao = GreenDAOHelper.getNotificationDao();
            List<Notification> notificationList =
                notificationDao.queryRaw("WHERE KID= ? AND TYPE= ?", kid,
                    String.valueOf(42));
            if (notificationList != null && !notificationList.isEmpty()) {
                isModified = true;
            }
        } catch (Exception e) {
            LogUtils.logR('e', "isTransferPurchaseOrderModified()", "ERROR", e.getMessage(), null);
        }

        return isModified;
    }

    /**
     * Tests types 41 and 64, with errors giving false.
     */
    public static boolean isTransferSalesOrderModifiedOrAllocated(String kid) {
        boolean hasModifiedOrder = false;
        try {
            AbstractDao<Notification, String> notificationDao =
                GreenDAOHelper.getNotificationDao();
            List<Notification> notificationList =
                notificationDao.queryRaw("WHERE KID= ? AND TYPE IN (?,?)", kid,
                    String.valueOf(41),
                    String.valueOf(64));
            if (notificationList != null && !notificationList.isEmpty()) {
                hasModifiedOrder = true;
            }
        } catch (Exception e) {
            LogUtils.logR('e', "isTransferSalesOrderModifiedOrAllocated()", "ERROR",
                e.getMessage(), null);
        }
        return hasModifiedOrder;
    }

    /**
     * Deletes only the order's category 2 rows. Unlike clearUpdatedOrderNotificationInfo, it keeps
     * the submitted flag, allocations and updated content.
     */
    public static void locallyCommitExistingOrder(String kid, String oid) {
        try {
            AbstractDao<Notification, String> notificationDao =
                GreenDAOHelper.getNotificationDao();
            List<Notification> notificationList =
                notificationDao.queryRaw("WHERE KID= ? AND OID= ? AND CATEGORY= ?", kid, oid,
                    String.valueOf(2));
            notificationDao.deleteInTx(notificationList);
        } catch (Exception e) {
            LogUtils.logR('e', "locallyCommitExistingOrder()", "ERROR", e.getMessage(), null);
        }

    }

    /**
     * Rows with a null priority are ignored. The result is -1 when the list is null, empty or has
     * no priority, so the caller's +1 starts numbering at 0.
     */
    private int maxIdSync(List<Sync> syncList) {
        int maxId = -1;
        if (syncList != null && !syncList.isEmpty()) {
            for (Sync sync : syncList) {
                if (sync.getPriority() != null) {
                    if (maxId < sync.getPriority()) {
                        maxId = sync.getPriority();
                    }
                }
            }
        }
        return maxId;
    }

    /**
     * Deletes only when exactly one row matches kid, lkid and type. Zero or several matches leave
     * the table unchanged, and an empty kid returns early.
     */
    public static void removeNewRelatedKioskNotificationInfo(String kid, String lkid, int type) {
        if (AppUtils.isEmpty(kid)) {
            return;
        }
        AbstractDao<Notification, String> notificationDao = GreenDAOHelper.getNotificationDao();

        List<Notification> notificationList =
            notificationDao.queryRaw("WHERE KID= ?  AND LKID = ? AND TYPE= ?", kid, lkid, String.valueOf(type));

        if (notificationList != null && notificationList.size() == 1) {
            notificationDao.delete(notificationList.get(0));
        }
    }

    /**
     * Deletes the queue row with this key. Any failure is swallowed, so the row can remain and be
     * sent again.
     */
    public static void removeSyncData(String id) {
        String logMessage = "removeSyncData() called with: id = [" + id + "] time:" + TimeUtil.getTodayInSecs();
        AbstractDao syncDao = GreenDAOHelper.getSyncDao();
        try {
            syncDao.deleteByKey(id);
        } catch (Exception ignored) {
            // Failures while deleting are ignored
        }
    }

    /**
     * Same exactly-one rule: if the kiosk has two rows of this type, neither is removed.
     */
    public static void removeUpdateKioskNotificationInfo(String kid, int type) {
        if (AppUtils.isEmpty(kid)) {
            return;
        }
        AbstractDao<Notification, String> notificationDao = GreenDAOHelper.getNotificationDao();

        List<Notification> notificationList =
            notificationDao.queryRaw("WHERE KID= ? AND TYPE= ?", kid, String.valueOf(type));

        if (notificationList != null && notificationList.size() == 1) {
            notificationDao.delete(notificationList.get(0));
        }
    }

    /**
     * Removes the single matching row for kiosk, user and type; two or more matches leave them all
     * in place.
     */
    public static void removeUpdateUserNotificationInfo(String kid, String uid, int type) {
        AbstractDao<Notification, String> notificationDao = GreenDAOHelper.getNotificationDao();

        List<Notification> notificationList =
                notificationDao.queryRaw("WHERE KID= ? AND UID = ? AND TYPE= ?",
                        kid, uid, String.valueOf(type));

        if (notificationList != null && notificationList.size() == 1) {
            notificationDao.delete(notificationList.get(0));
        }
    }

    /**
     * Each stored key is domainKey#id, and insertOrReplaceInTx replaces an existing row with that
     * key in one transaction. mediaList.items must be non-null, and an empty list writes nothing.
     */
    public static void saveMedia(MediaList mediaList) {
        AbstractDao<Media, String> mediaDao = GreenDAOHelper.getMediaDao();
        final ArrayList<Media> medias = new ArrayList<>(mediaList.items.size());
        for (MediaList.Media media : mediaList.items) {
            Media mediaInfo = new Media();
            mediaInfo.setKey(media.domainKey + "#" + media.id);
            mediaInfo.setId(media.id);
            mediaInfo.setMedia_type(media.mediaType);
            mediaInfo.setDomain_key(media.domainKey);
            mediaInfo.setServing_url(media.servingUrl);
            medias.add(mediaInfo);
        }
        if (!medias.isEmpty()) {
            int savedItemCount = medias.size();
            mediaDao.insertOrReplaceInTx(medias);
        }
    }

    /**
     * Passes kid as the order id too, with category 1. The row ID is therefore kid, then lkid and
     * mid when present, then kid again, then the type.
     */
    public static void saveNewOrderNotificationInfo(String kid, String lkid, String mid, Double quantity, int type) {
        int category = 1;

        saveNotificationInfo(kid, lkid, null, mid, kid, quantity, type, category);
    }

    /**
     * Category 3 marker keyed by kiosk, related kiosk and type only.
     */
    public static void saveNewRelatedKioskNotificationInfo(String kid, String lkid, int type) {
        saveNotificationInfo(kid, lkid, null, null, null, null, type, 3);
    }

    /**
     * Loads any row with the computed ID and then overwrites every field, including with nulls.
     * Saving again with fewer fields therefore clears the fields that are missing. insertOrReplace
     * writes the row whether or not it existed. Errors are logged and the row is not saved.
     */
    public static void saveNotificationInfo(String kid, String lkid, String uid, String mid,
                                            String oid, Double quantity, int type, int category) {
        try {
            AbstractDao<Notification, String> notificationDao = GreenDAOHelper.getNotificationDao();

            String id = getNotificationId(kid, lkid, mid, oid, type);
            Notification notificationInfo = notificationDao.load(id);
            if(notificationInfo == null) {
                notificationInfo = new Notification();
            }
            notificationInfo.setId(id);
            notificationInfo.setKid(kid);
            notificationInfo.setLkid(lkid);
            notificationInfo.setUid(uid);
            notificationInfo.setMid(mid);
            notificationInfo.setOid(oid);
            notificationInfo.setQuantity(quantity);
            notificationInfo.setType(type);
            notificationInfo.setCategory(category);
            notificationDao.insertOrReplace(notificationInfo);
        } catch (Exception e) {
            LogUtils.logR('e', "saveNotificationInfo()", "ERROR", e.getMessage(), null);
        }
    }

    /**
     * isSalesOrder is unboxed, so it must be non-null. The first-save time goes into SharedPref
     * only while the kiosk has no row of type 55, or 56 for purchases. After the first pass writes
     * that row, later passes find it and keep the time. Every pass writes the same row, keyed by
     * kid and type, and an empty list writes nothing.
     */
    public static void saveSavedOrderKiosk(List<RInventory.RInventoryMaterial>

                                               rinvMaterials, String kid, String lkid, Boolean isSalesOrder, String ordrId) {
        for (RInventory.RInventoryMaterial rinvMaterial : rinvMaterials) {
            if (isSalesOrder) {
                if (countOfNewOrderSavedByType(kid, 55) == 0) {
                    SharedPref.setLongValue(FirebaseUtil
                            .getSubmitTimeSharedPrefKey("first_save_time_sord", kid), System.currentTimeMillis());
                }
            } else if (countOfNewOrderSavedByType(kid, 56) == 0) {
                SharedPref
                        .setLongValue(FirebaseUtil.getSubmitTimeSharedPrefKey("first_save_time_pord", kid),
                                System.currentTimeMillis());
            }

            AbstractDao<Notification, String> notificationDao = GreenDAOHelper.getNotificationDao();
            Notification notification;

            String notificationKey = AppUtils.getNewOrderKey(kid, kid, isSalesOrder ? 55 : 56);
            notification = notificationDao.load(notificationKey);
            if (notification == null) {
                notification = new Notification();
            }

            notification.setId(notificationKey);
            notification.setKid(kid);
            notification.setLkid(lkid);
            notification.setUid(SharedPref.getStringValue("uid"));
            notification.setOid(ordrId);
            notification.setType(isSalesOrder ? 55 : 56);
            notification.setCategory(1);

            notificationDao.insertOrReplace(notification);
        }
    }

    /**
     * Category 0 marker for a kiosk, related kiosk and material, with no order or quantity.
     */
    public static void saveTransactionNotificationInfo(String kid, String lkid, String mid, int type) {
        saveNotificationInfo(kid, lkid, null, mid, null, null, type, 0);
    }

    /**
     * Category 3 marker keyed only by kiosk and type.
     */
    public static void saveUpdateKioskNotificationInfo(String kid, int type) {
        saveNotificationInfo(kid, null, null, null, null, null, type, 3);
    }

    /**
     * Category 3 marker for a user; the uid is stored but not part of the row ID.
     */
    public static void saveUpdateUserNotificationInfo(String kid, String uid, int type) {
        saveNotificationInfo(kid, null, uid, null, null, null, type, 3);
    }

    /**
     * Category 2 marker tying an order to the kiosk and related kiosk.
     */
    public static void saveUpdatedOrderNotificationInfo(String kid, String lkid, String oid, int type) {
        saveNotificationInfo(kid, lkid, null, null, oid, null, type, 2);
    }

    /**
     * Null arguments, or no order with this id flagged new, leave the database untouched.
     * Otherwise the first match gets the blob and the existing row is updated.
     */
    public static void updateNewSavedOrder(String orderId, String blob){
        if(orderId == null || blob == null){
            return;
        }
        AbstractDao<Order, String> orderDao = GreenDAOHelper.getOrderDao();
        List<Order> orders = orderDao.queryRaw("WHERE OID= ? AND IS_NEW= ?", orderId, String.valueOf(1));
        if(orders == null || orders.isEmpty()){
            return;
        }
        Order order = orders.get(0);
        if(order == null){
            return;
        }
        order.setBlob(blob);
        orderDao.update(order);
    }

    /**
     * Sets the related kiosk on every row for the order, of any category, in one transaction. Row
     * IDs are left as stored. Errors are logged, and the rows keep their old value.
     */
    public static void updateSavedOrderRelatedKiosk(String oid, String lkid) {
        try {
            AbstractDao<Notification, String> notificationDao = GreenDAOHelper.getNotificationDao();
            List<Notification> notificationList =
                    notificationDao.queryRaw("where oid= ?", oid);

            if (notificationList != null && !notificationList.isEmpty()) {
                for (Notification notification : notificationList) {
                    notification.setLkid(lkid);
                }
                notificationDao.updateInTx(notificationList);
            }
        } catch (Exception e) {
            LogUtils.logR('e', "updateSavedOrderRelatedKiosk()", "ERROR", e.getMessage(), null);
        }
    }

    /**
     * Save sync data
     */
    public synchronized void saveSyncData(Sync syncData) {
        // Synchronized on this instance, so separate SyncService instances do not exclude each
        // other. A row whose ID already exists is left as it was, and the new payload is dropped.
        // Otherwise the row gets the next priority and is inserted. Exceptions are only printed.
        try {
            syncDao = GreenDAOHelper.getSyncDao();

            //db operation goes here and is synchronized
            final Sync exists = syncDao.load(syncData.getId());
            if (exists == null) {
                syncData.setPriority(this.getUniqueIdForSync());
                syncDao.insert(syncData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A new ID gets the next priority before insert. An existing row is replaced with syncData as
     * passed, so its priority becomes whatever the caller set on syncData rather than the stored
     * value.
     */
    public synchronized void updateSyncData(Sync syncData) {
        try {
            syncDao = GreenDAOHelper.getSyncDao();

            //db operation goes here and is synchronized
            final Sync exists = syncDao.load(syncData.getId());
            if (exists == null) {
                syncData.setPriority(this.getUniqueIdForSync());
                syncDao.insert(syncData);
            } else {
                syncDao.insertOrReplace(syncData);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
