/*
 * Picks the strategy for an action id and saves a transaction offline with it. All seven types
 * share StockTransactionStrategy, which loads the store's inventory row for the material, builds a
 * SavedInventoryBlob, updates batch or material stock through OfflineTransactionService using the
 * type's stock effect, and stores the entry as SavedInventoryData. The entry's id and date come
 * from nextTimeMillis, whose static lastTimeMillis all callers share under the class lock.
 */
package com.solrania.transactions.processtransactions;

import android.content.Context;

import com.google.gson.Gson;
import com.solrania.database.GreenDAOHelper;
import com.solrania.model.dao.Batch;
import com.solrania.model.dao.BatchDao;
import com.solrania.model.dao.Inventory;
import com.solrania.model.dao.InventoryDao;
import com.solrania.model.dao.SavedInventoryData;
import com.solrania.model.request.InventoryTransaction;
import com.solrania.model.view.SavedInventoryBlob;
import com.solrania.model.view.Transaction;
import com.solrania.service.OfflineTransactionService;
import com.solrania.util.AppUtils;
import com.solrania.util.SharedPref;
import com.solrania.util.TimeUtil;

import java.util.List;

/**
 * Gives the strategy that saves a transaction of an action id: 10 issue, 11 receipt, 12 stock
 * count, 13 transfer, 21 discard, 67 incoming return and 68 outgoing return.
 */
public final class TransactionFactory {

    /**
     * Tracking object type of a return entered against a past transaction.
     */
    public static final String TRACKING_OBJECT_TRANSACTION = "transaction";

    /**
     * The last time handed out; it starts at 0 and is read and written only inside the
     * synchronized nextTimeMillis.
     */
    private static long lastTimeMillis;

    private TransactionFactory() {
    }

    /**
     * Returns the strategy for the action id.
     *
     * @param actionId the transaction's action id
     * @return its strategy
     * @throws InstantiationException when the id is not a transaction type
     */
    public static TransactionStrategy getTransactionStrategy(int actionId)
            throws InstantiationException {
        // One strategy class serves every listed id; the id it is given decides both the stock
        // effect and the type saved with the entry.
        switch (actionId) {
            case 10:
            case 11:
            case 12:
            case 13:
            case 21:
            case 67:
            case 68:
                return new StockTransactionStrategy(actionId);
            default:
                // InstantiationException is checked, so every caller must catch or declare it.
                throw new InstantiationException("No transaction strategy for action " + actionId);
        }
    }

    /**
     * Each saved entry gets its own time, later than the one before, because the time is part of
     * its key and orders its undo.
     */
    public static synchronized long nextTimeMillis() {
        long now = System.currentTimeMillis();
        // Two calls within the same millisecond 1000 give 1000, then 1001; if the clock then reads
        // 999, the next call gives 1002, so values only ever rise.
        lastTimeMillis = now > lastTimeMillis ? now : lastTimeMillis + 1;
        return lastTimeMillis;
    }

    /**
     * Saves a transaction of one type: an incoming return moves stock like a receipt, an outgoing
     * one like an issue.
     */
    static class StockTransactionStrategy implements TransactionStrategy {

        /**
         * The action id as given (67 or 68 for returns); it is saved as the entry's type and used
         * in its id, while getStockEffectType maps it for the stock update only.
         */
        final int type;

        StockTransactionStrategy(int type) {
            this.type = type;
        }

        /**
         * The type whose stock effect this transaction has.
         */
        int getStockEffectType() {
            // An incoming return (67) changes stock as a receipt (11); an outgoing one (68) as an
            // issue (10); all other ids are their own effect.
            if (type == 67) {
                return 11;
            }
            if (type == 68) {
                return 10;
            }
            return type;
        }

        @Override
        public void performTransaction(Context context, InventoryTransaction transaction,
                                       String kid, String lkid, String lkname,
                                       Transaction returnedAgainst, String localTransactionId) {
            // A missing quantity or store, no inventory row, or no batch found all return without
            // changing stock or saving an entry.
            if (transaction == null || transaction.quantity == null || kid == null) {
                return;
            }
            InventoryDao inventoryDao = GreenDAOHelper.getInventoryDao();
            // Only the first matching row is used.
            List<Inventory> inventories = inventoryDao.queryRaw("WHERE KID= ? AND MID= ?", kid,
                    transaction.mid);
            if (inventories == null || inventories.isEmpty()) {
                return;
            }
            Inventory inventory = inventories.get(0);
            // The blob is passed into the stock updates below, so it must exist before them.
            SavedInventoryBlob sib = getBlob(transaction, returnedAgainst, localTransactionId);
            int stockType = getStockEffectType();
            if (!AppUtils.isEmpty(transaction.bid)) {
                BatchDao batchDao = GreenDAOHelper.getBatchDao();
                String batchId = AppUtils.getId(kid, transaction.mid, transaction.bid,
                        transaction.catalogueId);
                // A batch stored under the id with "NEW" appended is preferred; the plain id is
                // tried only when that one is absent.
                Batch batch = batchDao.load(batchId + "NEW");
                if (batch == null) {
                    batch = batchDao.load(batchId);
                }
                if (batch == null) {
                    return;
                }
                OfflineTransactionService.updateBatchStockByTransactionType(sib,
                        transaction.quantity, batch, batchDao, inventory, inventoryDao, stockType);
            } else {
                // Read before updateInventoryStock so the available quantity from before the
                // transaction can be stored as pavl and used for the new value.
                Double available = inventory.getAvailable_quantity();
                OfflineTransactionService.updateInventoryStock(sib, inventory, stockType,
                        transaction.quantity);
                // Set again after the stock update, so the saved blob holds the entered quantity.
                sib.qty = transaction.quantity;
                if (SharedPref.getBooleanValue("api")) {
                    sib.pavl = available;
                    // With 50 available, an issue of 20 leaves 30; a count of 40 with 5 allocated
                    // leaves 35.
                    inventory.setAvailable_quantity(getAvailableAfter(stockType,
                            AppUtils.getDoubleValue(available), transaction.quantity,
                            AppUtils.getDoubleValue(inventory.getAllocated_quantity())));
                }
                OfflineTransactionService.updateAllInventoryTags(inventory);
            }
            // Taken once so the entry's id, date and time all agree; distinct times keep two saves
            // in the same millisecond from sharing an id.
            long timeMillis = nextTimeMillis();
            SavedInventoryData data = new SavedInventoryData(
                    OfflineTransactionService.getSavedInventoryId(kid, lkid, transaction.mid, type,
                            timeMillis));
            data.setKid(kid);
            data.setLkid(lkid);
            data.setLkname(lkname);
            data.setType(type);
            data.setMid(transaction.mid);
            // The transaction's own smid wins; the inventory's is the fallback.
            data.setSmid(transaction.smid != null ? transaction.smid : inventory.getSmid());
            data.setDate(TimeUtil.getDateFromMilliSec(timeMillis, "yyyy-MM-dd"));
            data.setTimemillis(timeMillis);
            data.setBlob(new Gson().toJson(sib));
            OfflineTransactionService.saveOfflineInventoryInfo(data);
        }

        /**
         * The available quantity after the transaction, the reverse of
         * OfflineTransactionService.revertAvailableQuantity: issues take the quantity away,
         * receipts add it, and a count leaves the counted stock less what is allocated.
         */
        static Double getAvailableAfter(int stockType, double available, double quantity,
                                        double allocated) {
            // Transfers (13) and discards (21) take stock away like issues; a count (12), and any
            // other type, falls to the default.
            switch (stockType) {
                case 10:
                case 13:
                case 21:
                    return available - quantity;
                case 11:
                    return available + quantity;
                default:
                    return quantity - allocated;
            }
        }

        private SavedInventoryBlob getBlob(InventoryTransaction transaction,
                                           Transaction returnedAgainst,
                                           String localTransactionId) {
            SavedInventoryBlob sib = new SavedInventoryBlob();
            sib.mName = transaction.materialName;
            sib.qty = transaction.quantity;
            sib.rsn = transaction.reason;
            sib.atd = transaction.dateOfTransaction;
            // An empty serial number is stored as null rather than as an empty string.
            sib.mslno = AppUtils.isEmpty(transaction.slno) ? null : transaction.slno;
            sib.catalogueId = transaction.catalogueId;
            sib.localTrackingId = localTransactionId;
            // Only a return entered against a past transaction gets a tracking id and type.
            if (returnedAgainst != null) {
                sib.trackingId = returnedAgainst.id;
                sib.trackingObjectType = TRACKING_OBJECT_TRANSACTION;
            }
            // Without a batch the status goes to mtst; with one, it goes to bmtst beside the
            // batch's quantity, expiry, manufacturing date and manufacturer.
            if (AppUtils.isEmpty(transaction.bid)) {
                sib.mtst = transaction.status;
            } else {
                sib.bid = transaction.bid;
                sib.bqty = transaction.quantity;
                sib.bmtst = transaction.status;
                sib.bexpr = transaction.batchExpiry;
                sib.bmfdt = transaction.batchManufacturingDate;
                sib.bfnm = transaction.batchManufacturerName;
            }
            return sib;
        }
    }
}
