package com.solrania.service;

import com.solrania.database.GreenDAOHelper;
import com.solrania.model.dao.Batch;
import com.solrania.model.dao.BatchDao;
import com.solrania.model.dao.EntityStatus;
import com.solrania.model.dao.HandlingUnit;
import com.solrania.model.dao.Inventory;
import com.solrania.model.dao.InventoryDao;
import com.solrania.model.dao.InventoryTag;
import com.solrania.model.dao.Kiosk;
import com.solrania.model.dao.KioskLink;
import com.solrania.model.dao.KioskPermission;
import com.solrania.model.dao.KioskTag;
import com.solrania.model.dao.KioskUser;
import com.solrania.model.dao.Material;
import com.solrania.model.request.UpdateKioskOrUser;
import com.solrania.model.response.BatchResponse;
import com.solrania.model.response.BulkTransactionResponse;
import com.solrania.model.response.Entity;
import com.solrania.model.view.DemandItem;
import com.solrania.model.view.InventoryListItem;
import com.solrania.model.view.Optional;
import com.solrania.model.view.VBatch;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentUtil;
import com.solrania.util.SharedPref;

import org.greenrobot.greendao.AbstractDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import io.reactivex.Single;

/**
 * Stores, their users, permissions and related stores, and the stores' materials, inventory,
 * tags and batches, kept in the greenDAO database. An inventory row's key is "kid#mid", a batch's
 * "kid#mid#bid[#catalogueId]" (AppUtils.getId); a batch entered again on receipt for one that is
 * already stored gets the "NEW" suffix until the receipt is applied.
 */
public class InventoryService {

    /**
     * Materials without any tag are listed under this tag.
     */
    public static final String OTHERS = "Others";

    private static final String INVENTORY_COUNT_KEY = "numinv_";

    // ---- inventory ----------------------------------------------------------------------------

    /**
     * The inventory of one material in a store with its material details, tags and batches, or
     * null when the store has no such material.
     */
    public com.solrania.model.view.Inventory getInventory(String kid, String mid) {
        if (kid == null || mid == null) {
            return null;
        }
        Inventory inventory = GreenDAOHelper.getInventoryDao().load(AppUtils.getId(kid, mid, null, null));
        return inventory == null ? null : toView(inventory);
    }

    /**
     * getInventory on a background thread; the Optional is empty when there is no inventory.
     */
    public Single<Optional<com.solrania.model.view.Inventory>> getInventoryObservable(String kid, String mid) {
        return Single.fromCallable(() -> new Optional<>(getInventory(kid, mid)));
    }

    /**
     * getInventoryCount on a background thread.
     */
    public Single<Integer> getInventoryCountObservable(String kid) {
        return Single.fromCallable(() -> getInventoryCount(kid));
    }

    /**
     * The number of materials stored locally for the store.
     */
    public int getInventoryCount(String kid) {
        return (int) GreenDAOHelper.getInventoryDao().queryBuilder()
                .where(InventoryDao.Properties.Kid.eq(kid)).buildCount().count();
    }

    /**
     * The number of materials the server holds for the store (numinv), as last downloaded.
     */
    public static int getTotalInventoryCount(String kid) {
        return SharedPref.getIntValue(INVENTORY_COUNT_KEY + kid);
    }

    /**
     * Keeps the server's material count for the store; a null count changes nothing.
     */
    public static void setInventoryCount(String kid, Integer numinv) {
        if (numinv != null) {
            SharedPref.setIntValue(INVENTORY_COUNT_KEY + kid, numinv);
        }
    }

    /**
     * A page of the store's materials whose name contains the query, by name.
     */
    public List<com.solrania.model.view.Inventory> getInventoryByPattern(String kid, String query, int limit,
                                                                        int offset) {
        List<Inventory> rows = GreenDAOHelper.getInventoryDao().queryRaw(
                "JOIN MATERIAL M ON T.MID = M.MID WHERE T.KID = ? AND M.NAME LIKE ? ORDER BY M.NAME LIMIT ? OFFSET ?",
                kid, "%" + (query == null ? "" : query.trim()) + "%", String.valueOf(limit),
                String.valueOf(offset));
        List<com.solrania.model.view.Inventory> inventories = new ArrayList<>();
        for (Inventory row : rows) {
            inventories.add(toView(row));
        }
        return inventories;
    }

    /**
     * A page of the store's materials with the tag (OTHERS: those without tags; empty: all), by
     * name. The related store or order type does not narrow the list.
     */
    public List<InventoryListItem> getInventoriesByTag(String kid, String lkid, String tag, int limit,
                                                       int offset) {
        List<Inventory> rows;
        String page = " ORDER BY M.NAME LIMIT ? OFFSET ?";
        if (AppUtils.isEmpty(tag)) {
            rows = GreenDAOHelper.getInventoryDao().queryRaw(
                    "JOIN MATERIAL M ON T.MID = M.MID WHERE T.KID = ?" + page,
                    kid, String.valueOf(limit), String.valueOf(offset));
        } else if (OTHERS.equals(tag)) {
            rows = GreenDAOHelper.getInventoryDao().queryRaw(
                    "JOIN MATERIAL M ON T.MID = M.MID WHERE T.KID = ? AND NOT EXISTS"
                            + " (SELECT 1 FROM INVENTORY_TAG G WHERE G.IID = T.IID)" + page,
                    kid, String.valueOf(limit), String.valueOf(offset));
        } else {
            rows = GreenDAOHelper.getInventoryDao().queryRaw(
                    "JOIN MATERIAL M ON T.MID = M.MID WHERE T.KID = ? AND EXISTS"
                            + " (SELECT 1 FROM INVENTORY_TAG G WHERE G.IID = T.IID AND G.TAG = ?)" + page,
                    kid, tag, String.valueOf(limit), String.valueOf(offset));
        }
        List<InventoryListItem> items = new ArrayList<>();
        for (Inventory row : rows) {
            items.add(new InventoryListItem(InventoryListItem.ItemType.INVENTORY, toView(row)));
        }
        return items;
    }

    /**
     * The materials an order can take from the store, a page per tag as getInventoriesByTag.
     */
    public List<InventoryListItem> getInventoriesForOrdersByTag(String kid, String oid, String tag, int limit,
                                                                int offset) {
        return getInventoriesByTag(kid, oid, tag, limit, offset);
    }

    /**
     * Each tag of the store's materials with its number of materials, OTHERS counting those
     * without tags.
     */
    public SortedMap<String, Integer> getAllInventoryTags(String kid) {
        SortedMap<String, Integer> tags = new TreeMap<>();
        for (InventoryTag tag : GreenDAOHelper.getInventoryTagDao().queryRaw("WHERE KID = ?", kid)) {
            Integer count = tags.get(tag.getTag());
            tags.put(tag.getTag(), count == null ? 1 : count + 1);
        }
        long untagged = GreenDAOHelper.getInventoryDao().queryRaw(
                "WHERE T.KID = ? AND NOT EXISTS (SELECT 1 FROM INVENTORY_TAG G WHERE G.IID = T.IID)", kid).size();
        if (untagged > 0) {
            tags.put(OTHERS, (int) untagged);
        }
        return tags;
    }

    /**
     * The tags of one material in the store.
     */
    public List<String> getInventoryTagsForMaterial(String kid, String mid) {
        List<String> tags = new ArrayList<>();
        for (InventoryTag tag : GreenDAOHelper.getInventoryTagDao()
                .queryRaw("WHERE IID = ?", AppUtils.getId(kid, mid, null, null))) {
            tags.add(tag.getTag());
        }
        return tags;
    }

    /**
     * Saves downloaded materials of the store: material, inventory, tags, batches (expired ones
     * flagged) and handling units. Unsent local quantities and batches of an inventory stay.
     */
    public void saveInventory(ArrayList<com.solrania.model.response.Material> materials, String kid) {
        if (materials == null) {
            return;
        }
        for (com.solrania.model.response.Material m : materials) {
            if (m == null || m.mid == null) {
                continue;
            }
            saveMaterial(m);
            String iid = AppUtils.getId(kid, m.mid, null, null);
            InventoryDao inventoryDao = GreenDAOHelper.getInventoryDao();
            Inventory inventory = inventoryDao.load(iid);
            if (inventory == null) {
                inventory = new Inventory(iid);
                inventory.setKid(kid);
                inventory.setMid(m.mid);
            }
            inventory.setSmid(m.smid);
            inventory.setQuantity(m.q);
            inventory.setMin_quantity(m.min);
            inventory.setMax_quantity(m.max);
            inventory.setAllocated_quantity(m.alq);
            inventory.setAvailable_quantity(m.avq);
            inventory.setIn_transit_quantity(m.itq);
            inventory.setLast_updated_time(m.t);
            inventory.setConsumption_rates_daily(m.crD);
            inventory.setConsumption_rates_weekly(m.crW);
            inventory.setConsumption_rates_monthly(m.crM);
            inventory.setMin_duration(m.dmin);
            inventory.setMax_duration(m.dmax);
            inventory.setStock_quantity_duration(m.dsq);
            inventory.setDemand_forecast(m.dfr);
            inventory.setPrice(m.rp);
            inventory.setIsBatchEnabled("yes".equalsIgnoreCase(m.ben) || "true".equalsIgnoreCase(m.ben));
            inventory.setIsSlnoEnabled("yes".equalsIgnoreCase(m.enslno) || "true".equalsIgnoreCase(m.enslno));
            inventory.setEvent_start_time(m.est);
            inventory.setEvent_type(m.ety);
            inventory.setDownloaded_timestamp(System.currentTimeMillis());
            inventoryDao.insertOrReplace(inventory);

            AbstractDao<InventoryTag, String> tagDao = GreenDAOHelper.getInventoryTagDao();
            tagDao.deleteInTx(tagDao.queryRaw("WHERE IID = ?", iid));
            List<InventoryTag> tags = new ArrayList<>();
            for (String tag : AppUtils.stringSplit(m.tg)) {
                if (!tag.isEmpty()) {
                    tags.add(new InventoryTag(iid + "#" + tag, iid, kid, tag));
                }
            }
            tagDao.insertOrReplaceInTx(tags);

            BatchDao batchDao = GreenDAOHelper.getBatchDao();
            List<Batch> synced = new ArrayList<>();
            List<Batch> unsent = new ArrayList<>();
            for (Batch batch : batchDao.queryRaw("WHERE IID = ?", iid)) {
                if (!batch.getIsNew() && !batch.getNotSynced()) {
                    synced.add(batch);
                } else {
                    batchDao.detach(batch);
                    unsent.add(batch);
                }
            }
            batchDao.deleteInTx(synced);
            saveBatches(batchDao, kid, m.mid, iid, m.bt, false);
            saveBatches(batchDao, kid, m.mid, iid, m.xbt, true);
            batchDao.insertOrReplaceInTx(unsent);

            AbstractDao<HandlingUnit, String> unitDao = GreenDAOHelper.getHandlingUnitDao();
            unitDao.deleteInTx(unitDao.queryRaw("WHERE KID = ? AND MID = ?", kid, m.mid));
            if (m.hu != null) {
                for (com.solrania.model.response.Material.HandlingUnit hu : m.hu) {
                    unitDao.insertOrReplace(new HandlingUnit(iid + "#" + hu.hid, kid, m.mid, hu.hid, hu.hnm, hu.q));
                }
            }
        }
    }

    /**
     * Applies the stock the server returned for a sent transaction. A material with a message (a
     * partly failed request) keeps its unsent quantity and gets the message as its error; the
     * others take the new stock and lose their unsent quantity.
     */
    public void updateInventory(ArrayList<com.solrania.model.response.Material> materials, String kid, String lkid,
                                String st) {
        if (materials == null) {
            return;
        }
        InventoryDao inventoryDao = GreenDAOHelper.getInventoryDao();
        List<Inventory> changed = new ArrayList<>();
        for (com.solrania.model.response.Material m : materials) {
            Inventory inventory = m == null || m.mid == null ? null
                    : inventoryDao.load(AppUtils.getId(kid, m.mid, null, null));
            if (inventory == null) {
                continue;
            }
            if (!AppUtils.isEmpty(m.ms)) {
                inventory.setError_message(m.ms);
            } else {
                setIfPresent(inventory, m.q, m.alq, m.avq, m.itq, m.t);
                inventory.setS_qty(null);
                inventory.setError_message(null);
                if (m.bt != null) {
                    saveBatches(GreenDAOHelper.getBatchDao(), kid, m.mid, inventory.getIid(), m.bt, false);
                }
            }
            changed.add(inventory);
        }
        inventoryDao.updateInTx(changed);
    }

    /**
     * Applies the stock in a bulk transaction response (from the server or an SMS reply): the
     * inventory's quantities, and each batch it lists, which is then synced. Materials the store
     * does not hold are skipped.
     */
    public void updateBulkTransactionInventory(BulkTransactionResponse response, String kid) {
        if (response == null || response.inv == null) {
            return;
        }
        applyInventories(response.inv, kid);
    }

    /**
     * Applies the stock that an order's update returned for the store (a received or fulfilled
     * order).
     */
    public void updateInventoryReceivedFromOrders(List<BulkTransactionResponse.Inventory> inventories, String kid) {
        if (inventories == null) {
            return;
        }
        applyInventories(inventories, kid);
    }

    /**
     * Deletes the store's inventory with its tags and batches.
     */
    public void deleteInventories(String kid) {
        InventoryDao inventoryDao = GreenDAOHelper.getInventoryDao();
        BatchDao batchDao = GreenDAOHelper.getBatchDao();
        List<Inventory> inventories = inventoryDao.queryRaw("WHERE KID = ?", kid);
        for (Inventory inventory : inventories) {
            batchDao.deleteInTx(batchDao.queryRaw("WHERE IID = ?", inventory.getIid()));
        }
        AbstractDao<InventoryTag, String> tagDao = GreenDAOHelper.getInventoryTagDao();
        tagDao.deleteInTx(tagDao.queryRaw("WHERE KID = ?", kid));
        inventoryDao.deleteInTx(inventories);
    }

    /**
     * True when any of the items is batch-managed in the store.
     */
    public boolean hasBatchEnabledItemInOrder(String kid, List<DemandItem> demandItems) {
        if (demandItems == null) {
            return false;
        }
        for (DemandItem item : demandItems) {
            com.solrania.model.view.Inventory inventory = getInventory(kid, item.mid);
            if (inventory != null && "true".equals(inventory.getBatch_enabled())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first handling unit of the material in the store, or null.
     */
    public HandlingUnit getHandlingUnit(String kid, String mid) {
        List<HandlingUnit> units = GreenDAOHelper.getHandlingUnitDao()
                .queryRaw("WHERE KID = ? AND MID = ?", kid, mid);
        return units.isEmpty() ? null : units.get(0);
    }

    /**
     * The stored material whose short id is smid, or null.
     */
    public static Material getMaterialBySmid(String smid) {
        if (smid == null) {
            return null;
        }
        List<Inventory> inventories = GreenDAOHelper.getInventoryDao().queryRaw("WHERE SMID = ?", smid);
        return inventories.isEmpty() ? null : GreenDAOHelper.getMaterialDao().load(inventories.get(0).getMid());
    }

    // ---- batches ------------------------------------------------------------------------------

    /**
     * The batch with the key, or null.
     */
    public static Batch getBatch(String batchId) {
        return batchId == null ? null : GreenDAOHelper.getBatchDao().load(batchId);
    }

    /**
     * True when a batch with the key is stored.
     */
    public static boolean isBatchExist(String batchId) {
        return getBatch(batchId) != null;
    }

    /**
     * True when the stored batch with the key was entered here and not yet sent.
     */
    public static boolean isUnsyncedBatch(String batchId) {
        Batch batch = getBatch(batchId);
        return batch != null && (batch.getIsNew() || batch.getNotSynced());
    }

    /**
     * True when the inventory holds the batch id as an expired batch.
     */
    public static boolean isExpiredBatch(String bid, String iid) {
        return !GreenDAOHelper.getBatchDao()
                .queryRaw("WHERE BID = ? AND IID = ? AND IS_EXPIRED = 1", bid, iid).isEmpty();
    }

    /**
     * Saves a batch entered on the new-batch screen. A new key is stored as it is. For a key that
     * is stored already, a receipt adds the batch under the key with "NEW" (merged into the stored
     * batch when the receipt is applied), and a stock count overwrites it while it is unsent;
     * otherwise nothing is saved and the result is false.
     */
    public static boolean saveNewBatch(Batch batch, FragmentUtil.MENUS menu) {
        BatchDao batchDao = GreenDAOHelper.getBatchDao();
        Batch stored = batchDao.load(batch.getId());
        if (stored == null) {
            batchDao.insert(batch);
            return true;
        }
        if (FragmentUtil.MENUS.ENTER_RECEIPTS == menu && (!stored.getIsNew() || batch.getId().endsWith("NEW"))) {
            if (!batch.getId().endsWith("NEW")) {
                batch.setId(batch.getId() + "NEW");
            }
            batchDao.insertOrReplace(batch);
            return true;
        }
        if (stored.getIsNew() || (FragmentUtil.MENUS.ENTER_STOCK_COUNT == menu && stored.getNotSynced())) {
            batchDao.insertOrReplace(batch);
            return true;
        }
        return false;
    }

    /**
     * Takes the details of an edited batch (expiry, manufacturer and its date, status, serial
     * number) into the stored batch with the same key; its quantities stay.
     */
    public static void updateBatch(Batch batch) {
        BatchDao batchDao = GreenDAOHelper.getBatchDao();
        Batch stored = batchDao.load(batch.getId());
        if (stored == null) {
            return;
        }
        stored.setBatch_expiry(batch.getBatch_expiry());
        stored.setBatch_manufacturer_name(batch.getBatch_manufacturer_name());
        stored.setBatch_manufacturer_date(batch.getBatch_manufacturer_date());
        stored.setMst(batch.getMst());
        stored.setCatalogueId(batch.getCatalogueId());
        stored.setSerialNo(batch.getSerialNo());
        batchDao.update(stored);
    }

    /**
     * Deletes the batch with the key.
     */
    public static void deleteNewBatch(String batchId) {
        GreenDAOHelper.getBatchDao().deleteByKey(batchId);
    }

    // ---- stores -------------------------------------------------------------------------------

    /**
     * The permissions the store grants on its customers and vendors, or null.
     */
    public KioskPermission getKioskPermission(String kid) {
        return kid == null ? null : GreenDAOHelper.getKioskPermissionDao().load(kid);
    }

    /**
     * The user's link to the store when the user manages it, or null.
     */
    public KioskUser getKioskUserObjManaged(String kid, String uid) {
        return GreenDAOHelper.getKioskUserDao().load(kid + "#" + uid);
    }

    /**
     * The user's links to the stores the user manages.
     */
    public List<KioskUser> getKioskUserObjListManaged(String uid) {
        return GreenDAOHelper.getKioskUserDao().queryRaw("WHERE UID = ? ORDER BY KID", uid);
    }

    /**
     * Saves the stores of the logged-in user (login or master-data refresh): each store, its
     * tags, permissions, users and their links, and its materials when the response holds them.
     */
    public void saveEntities(ArrayList<Entity> entities) {
        if (entities == null) {
            return;
        }
        String uid = SharedPref.getStringValue("uid");
        for (Entity entity : entities) {
            if (entity == null || entity.kid == null) {
                continue;
            }
            saveKiosk(entity);
            if (!AppUtils.isEmpty(uid)) {
                GreenDAOHelper.getKioskUserDao().insertOrReplace(new KioskUser(entity.kid + "#" + uid, entity.kid, uid));
            }
            if (entity.prms != null) {
                KioskPermission permission = new KioskPermission(entity.kid);
                if (entity.prms.csts != null) {
                    permission.setCsts_vinv(entity.prms.csts.vinv);
                    permission.setCsts_mgmd(entity.prms.csts.mgmd);
                }
                if (entity.prms.vnds != null) {
                    permission.setVnds_vinv(entity.prms.vnds.vinv);
                    permission.setVnds_mgmd(entity.prms.vnds.mgmd);
                }
                GreenDAOHelper.getKioskPermissionDao().insertOrReplace(permission);
            }
            if (entity.us != null) {
                new ProfileService().saveUsers(entity.us, entity.kid);
            }
            if (entity.mt != null) {
                saveInventory(new ArrayList<>(entity.mt), entity.kid);
            }
            setInventoryCount(entity.kid, entity.numinv);
        }
    }

    /**
     * Saves a page of the store's customers ("c") or vendors ("v") and their links; refresh first
     * drops the store's links of that type.
     */
    public void saveRelatedKiosk(ArrayList<Entity> entities, String linkType, String kid, boolean refresh) {
        if (refresh) {
            deleteKisokLink(linkType, kid);
        }
        if (entities == null) {
            return;
        }
        List<KioskLink> links = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity == null || entity.kid == null) {
                continue;
            }
            saveKiosk(entity);
            links.add(new KioskLink(kid + "#" + entity.kid + "#" + linkType, kid, entity.kid, linkType,
                    entity.crl, "c".equals(linkType) ? entity.rtecsts : entity.rtevnds, entity.pyb, entity.tx));
        }
        GreenDAOHelper.getKioskLinkDao().insertOrReplaceInTx(links);
    }

    /**
     * The number of the store's customers ("c") or vendors ("v") stored.
     */
    public int getStoresCount(String kid, String linkType) {
        return GreenDAOHelper.getKioskLinkDao().queryRaw("WHERE KID = ? AND TYPE = ?", kid, linkType).size();
    }

    /**
     * Deletes the store's links to customers ("c") or vendors ("v").
     */
    public void deleteKisokLink(String linkType, String kid) {
        AbstractDao<KioskLink, String> linkDao = GreenDAOHelper.getKioskLinkDao();
        linkDao.deleteInTx(linkDao.queryRaw("WHERE KID = ? AND TYPE = ?", kid, linkType));
    }

    /**
     * Takes the store details the server accepted into the stored store and clears its edit
     * state.
     */
    public void updateKiosk(UpdateKioskOrUser.Kiosk k) {
        if (k == null || k.kid == null) {
            return;
        }
        AbstractDao<Kiosk, String> kioskDao = GreenDAOHelper.getKioskDAO();
        Kiosk kiosk = kioskDao.load(k.kid);
        if (kiosk == null) {
            kiosk = new Kiosk(k.kid);
        }
        kiosk.setName(k.n);
        kiosk.setState(k.ste);
        kiosk.setDistrict(k.dst);
        kiosk.setTaluk(k.tlk);
        kiosk.setCity(k.cty);
        kiosk.setStreet(k.sa);
        kiosk.setPin_code(k.pc);
        kiosk.setLatitude(k.lat);
        kiosk.setLongitude(k.lng);
        kiosk.setCurrency(k.cu);
        kiosk.setTax_percent(k.tx);
        kiosk.setIs_dirty(false);
        kiosk.setChanged_field_blob(null);
        kiosk.setError(null);
        kioskDao.insertOrReplace(kiosk);
        saveKioskTags(k.kid, k.ett);
    }

    /**
     * Keeps a status code for the store.
     */
    public void saveEntityStatus(String kid, int status) {
        EntityStatus entityStatus = entityStatus(kid);
        entityStatus.setStatus(status);
        GreenDAOHelper.getEntityStatusDao().insertOrReplace(entityStatus);
    }

    /**
     * Keeps whether the store's inventory has been refreshed.
     */
    public static void setEntityStatus(String kid, boolean refreshed) {
        EntityStatus entityStatus = entityStatus(kid);
        entityStatus.setIs_refreshed(refreshed);
        GreenDAOHelper.getEntityStatusDao().insertOrReplace(entityStatus);
    }

    /**
     * True when the store's inventory has been refreshed.
     */
    public boolean isRefreshedInventory(String kid) {
        EntityStatus entityStatus = GreenDAOHelper.getEntityStatusDao().load(kid);
        return entityStatus != null && Boolean.TRUE.equals(entityStatus.getIs_refreshed());
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static EntityStatus entityStatus(String kid) {
        EntityStatus entityStatus = GreenDAOHelper.getEntityStatusDao().load(kid);
        return entityStatus == null ? new EntityStatus(kid) : entityStatus;
    }

    /**
     * Saves a store from a response, keeping its local edit state.
     */
    static void saveKiosk(Entity entity) {
        AbstractDao<Kiosk, String> kioskDao = GreenDAOHelper.getKioskDAO();
        Kiosk kiosk = kioskDao.load(entity.kid);
        if (kiosk == null) {
            kiosk = new Kiosk(entity.kid);
        }
        kiosk.setCustom_kid(entity.ckid);
        kiosk.setName(entity.n);
        kiosk.setTax_percent(entity.tx);
        kiosk.setCurrency(entity.cu);
        kiosk.setDisable_batch(entity.dbm);
        kiosk.setState(entity.ste);
        kiosk.setCity(entity.cty);
        kiosk.setDistrict(entity.dst);
        kiosk.setStreet(entity.sa);
        kiosk.setTaluk(entity.tlk);
        kiosk.setPin_code(entity.pc);
        kiosk.setLatitude(entity.lat);
        kiosk.setLongitude(entity.lng);
        if (entity.apprvrs != null) {
            kiosk.setPrc_approvers(approverIds(entity.apprvrs.prc));
            kiosk.setSle_approvers(approverIds(entity.apprvrs.sle));
        }
        kioskDao.insertOrReplace(kiosk);
        saveKioskTags(entity.kid, entity.ett);
    }

    private static String approverIds(Entity.OrdApprvrs approvers) {
        if (approvers == null) {
            return null;
        }
        List<String> ids = new ArrayList<>();
        for (List<Entity.ApprvInfo> list : java.util.Arrays.asList(approvers.prm, approvers.scn)) {
            if (list != null) {
                for (Entity.ApprvInfo info : list) {
                    ids.add(info.uid);
                }
            }
        }
        return android.text.TextUtils.join(",", ids);
    }

    private static void saveKioskTags(String kid, List<String> tags) {
        if (tags == null) {
            return;
        }
        AbstractDao<KioskTag, String> tagDao = GreenDAOHelper.getKioskTagDao();
        tagDao.deleteInTx(tagDao.queryRaw("WHERE KID = ?", kid));
        List<KioskTag> kioskTags = new ArrayList<>();
        for (String tag : tags) {
            kioskTags.add(new KioskTag(kid + "#" + tag, kid, tag));
        }
        tagDao.insertOrReplaceInTx(kioskTags);
    }

    private static void saveMaterial(com.solrania.model.response.Material m) {
        Material material = new Material(m.mid);
        material.setCmid(m.cmid);
        material.setName(m.n);
        material.setManufacturer_price(m.mp);
        material.setRetailer_price(m.rp);
        material.setTag(m.tg);
        material.setBatch_enabled(m.ben);
        material.setIs_temperature_sensitive(m.istmp);
        material.setTemperature(m.temp);
        material.setMin_temperature(m.min_temp);
        material.setMax_temperature(m.max_temp);
        material.setMessage(m.ms);
        material.setEhuc(m.ehuc);
        material.setSlno_enabled(m.enslno);
        GreenDAOHelper.getMaterialDao().insertOrReplace(material);
        new CatalogService().updateMaterialManufacturers(m.mid, m.manufacturerResponses);
    }

    private static void saveBatches(BatchDao batchDao, String kid, String mid, String iid,
                                    List<BatchResponse> batches, boolean expired) {
        if (batches == null) {
            return;
        }
        for (BatchResponse response : batches) {
            String id = AppUtils.getId(kid, mid, response.bid, null);
            Batch batch = batchDao.load(id);
            if (batch == null) {
                batch = new Batch();
                batch.setId(id);
                batch.setIid(iid);
                batch.setBid(response.bid);
            }
            batch.setIsNew(false);
            batch.setNotSynced(false);
            batch.setIsExpired(expired);
            batch.setQuantity(response.q);
            batch.setAllocated_quantity(response.alq);
            batch.setAvailable_quantity(response.avq);
            batch.setIn_transit_quantity(response.itq);
            batch.setBatch_expiry(response.bexp);
            batch.setBatch_manufacturer_name(response.bmfnm);
            batch.setBatch_manufacturer_date(response.bmfdt);
            batch.setTimestamp(response.t);
            batch.setError_message(response.ms);
            batchDao.insertOrReplace(batch);
        }
    }

    private static void setIfPresent(Inventory inventory, Double q, Double alq, Double avq, Double itq, String t) {
        if (q != null) {
            inventory.setQuantity(q);
        }
        if (alq != null) {
            inventory.setAllocated_quantity(alq);
        }
        if (avq != null) {
            inventory.setAvailable_quantity(avq);
        }
        if (itq != null) {
            inventory.setIn_transit_quantity(itq);
        }
        if (t != null) {
            inventory.setLast_updated_time(t);
        }
    }

    private static void applyInventories(List<BulkTransactionResponse.Inventory> inventories, String kid) {
        InventoryDao inventoryDao = GreenDAOHelper.getInventoryDao();
        BatchDao batchDao = GreenDAOHelper.getBatchDao();
        for (BulkTransactionResponse.Inventory response : inventories) {
            Inventory inventory = response == null || response.mid == null ? null
                    : inventoryDao.load(AppUtils.getId(kid, response.mid, null, null));
            if (inventory == null) {
                continue;
            }
            setIfPresent(inventory, response.q, response.alq, response.avq, response.itq, response.t);
            if (response.min != null) {
                inventory.setMin_quantity(response.min);
            }
            if (response.max != null) {
                inventory.setMax_quantity(response.max);
            }
            if (response.dmin != null) {
                inventory.setMin_duration(String.valueOf(response.dmin));
            }
            if (response.dmax != null) {
                inventory.setMax_duration(String.valueOf(response.dmax));
            }
            if (response.dsq != null) {
                inventory.setStock_quantity_duration(String.valueOf(response.dsq));
            }
            inventory.setS_qty(null);
            inventory.setError_message(null);
            inventoryDao.update(inventory);
            applyBatches(batchDao, inventory, response.bt, false);
            applyBatches(batchDao, inventory, response.xbt, true);
        }
    }

    private static void applyBatches(BatchDao batchDao, Inventory inventory,
                                     List<BulkTransactionResponse.Batch> batches, boolean expired) {
        if (batches == null) {
            return;
        }
        for (BulkTransactionResponse.Batch response : batches) {
            List<Batch> stored = batchDao.queryRaw("WHERE IID = ? AND BID = ?", inventory.getIid(), response.bid);
            Batch batch;
            if (stored.isEmpty()) {
                batch = new Batch();
                batch.setId(AppUtils.getId(inventory.getKid(), inventory.getMid(), response.bid, null));
                batch.setIid(inventory.getIid());
                batch.setBid(response.bid);
            } else {
                batch = stored.get(0);
            }
            batch.setIsNew(false);
            batch.setNotSynced(false);
            batch.setIsExpired(expired);
            if (response.q != null) {
                batch.setQuantity(response.q);
            }
            if (response.alq != null) {
                batch.setAllocated_quantity(response.alq);
            }
            if (response.avq != null) {
                batch.setAvailable_quantity(response.avq);
            }
            if (response.itq != null) {
                batch.setIn_transit_quantity(response.itq);
            }
            if (response.bexp != null) {
                batch.setBatch_expiry(response.bexp);
            }
            if (response.bmfnm != null) {
                batch.setBatch_manufacturer_name(response.bmfnm);
            }
            if (response.bmfdt != null) {
                batch.setBatch_manufacturer_date(response.bmfdt);
            }
            if (response.t != null) {
                batch.setTimestamp(response.t);
            }
            batch.setSaved_quantity(null);
            batchDao.insertOrReplace(batch);
        }
    }

    /**
     * The view of a stored inventory: material details, tags, handling unit and its batches,
     * expired ones apart.
     */
    private com.solrania.model.view.Inventory toView(Inventory row) {
        com.solrania.model.view.Inventory inventory = new com.solrania.model.view.Inventory();
        inventory.setIid(row.getIid());
        inventory.setKid(row.getKid());
        inventory.setMid(row.getMid());
        inventory.setSmid(row.getSmid());
        inventory.setQuantity(row.getQuantity());
        inventory.setMin_quantity(row.getMin_quantity());
        inventory.setMax_quantity(row.getMax_quantity());
        inventory.setPrice(row.getPrice());
        inventory.setBlob(row.getBlob());
        inventory.setAlq(row.getAllocated_quantity());
        inventory.setAvq(row.getAvailable_quantity());
        inventory.setItq(row.getIn_transit_quantity());
        inventory.setDsq(row.getStock_quantity_duration());
        inventory.setDfr(row.getDemand_forecast());
        inventory.setCrD(row.getConsumption_rates_daily());
        inventory.setCrW(row.getConsumption_rates_weekly());
        inventory.setCrM(row.getConsumption_rates_monthly());
        inventory.setDmin(row.getMin_duration());
        inventory.setDmax(row.getMax_duration());
        inventory.setSaved_quantity(row.getS_qty());
        inventory.setError_message(row.getError_message());
        inventory.setTimestamp(row.getLast_updated_time());
        inventory.setDownloadTimestamp(row.getDownloaded_timestamp());
        Material material = GreenDAOHelper.getMaterialDao().load(row.getMid());
        if (material != null) {
            inventory.setName(material.getName());
            inventory.setBatch_enabled(material.getBatch_enabled());
            inventory.setSlno_enabled(material.getSlno_enabled());
            inventory.setMessage(material.getMessage());
            inventory.setEhuc(material.getEhuc());
            inventory.setIstmp("yes".equalsIgnoreCase(material.getIs_temperature_sensitive())
                    || "true".equalsIgnoreCase(material.getIs_temperature_sensitive()));
            if (inventory.getPrice() == null) {
                inventory.setPrice(material.getRetailer_price());
            }
        }
        inventory.setManufacturerDetails(new CatalogService().getMaterialManufacturers(row.getMid()));
        List<String> tags = getInventoryTagsForMaterial(row.getKid(), row.getMid());
        inventory.setTags(tags);
        inventory.setTag(tags.isEmpty() ? OTHERS : tags.get(0));
        HandlingUnit unit = getHandlingUnit(row.getKid(), row.getMid());
        if (unit != null) {
            inventory.setHandlingUnit(new com.solrania.model.view.Inventory.HandlingUnit(unit.getHnm(), unit.getQ()));
            inventory.setHandlingUnitQuantity(unit.getQ());
        }
        ArrayList<VBatch> batches = new ArrayList<>();
        ArrayList<VBatch> expired = new ArrayList<>();
        for (Batch batch : GreenDAOHelper.getBatchDao().queryRaw("WHERE IID = ? "
                // Expiry is kept as dd/MM/yyyy text: ordered by year, month, then day.
                + "ORDER BY SUBSTR(BATCH_EXPIRY, 7), SUBSTR(BATCH_EXPIRY, 4, 2), SUBSTR(BATCH_EXPIRY, 1, 2)",
                row.getIid())) {
            VBatch vBatch = new VBatch();
            vBatch.setBid(batch.getBid());
            vBatch.setIs_new(batch.getIsNew());
            vBatch.setIsExpired(batch.getIsExpired());
            vBatch.setIsNotSynced(batch.getNotSynced());
            vBatch.setQuantity(batch.getQuantity());
            vBatch.setManufactured_by(batch.getBatch_manufacturer_name());
            vBatch.setBatch_expiry(batch.getBatch_expiry());
            vBatch.setBatch_manufactured_date(batch.getBatch_manufacturer_date());
            vBatch.setTimestamp(batch.getTimestamp());
            vBatch.setSaved_quantity(batch.getSaved_quantity());
            vBatch.setError_message(batch.getError_message());
            vBatch.setAlq(batch.getAllocated_quantity());
            vBatch.setAvq(batch.getAvailable_quantity());
            vBatch.setItq(batch.getIn_transit_quantity());
            vBatch.setMst(batch.getMst());
            vBatch.setBlob(batch.getBlob());
            vBatch.setSerialno(batch.getSerialNo());
            vBatch.setCatalogueId(batch.getCatalogueId());
            (batch.getIsExpired() ? expired : batches).add(vBatch);
        }
        inventory.setBatches(batches);
        inventory.setExpired_V_batches(expired);
        return inventory;
    }
}
