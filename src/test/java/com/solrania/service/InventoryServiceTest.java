/*
 * Checks how InventoryService keeps one store's stock in the database. setUp saves material m1 for
 * store 1001 with 50 in stock, alq 5, and batches B1 (30, with an expiry) and B2 (20). One test
 * applies a bulk transaction response to that stock and reads back the merged result. The other
 * saves and edits batches keyed 1001#m1#bid under different menus, showing which menu may
 * overwrite which stored batch.
 */
package com.solrania.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrania.database.GreenDAOHelper;
import com.solrania.model.dao.Batch;
import com.solrania.model.response.BulkTransactionResponse;
import com.solrania.model.response.Material;
import com.solrania.model.view.Inventory;
import com.solrania.util.FragmentUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * A store's stock kept locally: the server's answer to sent transactions, and batches entered here.
 */
@RunWith(RobolectricTestRunner.class)
public class InventoryServiceTest {

    private final InventoryService service = new InventoryService();

    @Before
    public void setUp() {
        ArrayList<Material> materials = new Gson().fromJson("[{mid:'m1',n:'BCG',q:50,alq:5,ben:'yes',"
                + "bt:[{bid:'B1',q:30,bexp:'01/01/2030'},{bid:'B2',q:20}]}]",
                new TypeToken<ArrayList<Material>>() { }.getType());
        service.saveInventory(materials, "1001");
    }

    private static Batch batch(String bid, double q, boolean isNew, boolean notSynced) {
        // Keys follow store#material#batch, with the inventory row key store#material as iid,
        // matching the row saveInventory wrote for m1.
        Batch batch = new Batch("1001#m1#" + bid);
        batch.setIid("1001#m1");
        batch.setBid(bid);
        batch.setIsNew(isNew);
        batch.setNotSynced(notSynced);
        batch.setQuantity(q);
        return batch;
    }

    @Test
    public void bulkTransactionResponseSetsTheStockAndSyncsItsBatches() {
        com.solrania.model.dao.Inventory row = GreenDAOHelper.getInventoryDao().load("1001#m1");
        // A saved quantity and an error message are set first so the test can show that the
        // response clears both.
        row.setS_qty(10d);
        row.setError_message("not sent");
        GreenDAOHelper.getInventoryDao().update(row);
        // B3 exists only locally, new and unsynced, until the response lists it.
        Batch b3 = batch("B3", 10, true, true);
        b3.setBatch_expiry("31/12/2029");
        GreenDAOHelper.getBatchDao().insert(b3);

        // The response sets m1 to 40 with 35 available, keeps B1 at 20 and lists B3, and places B2
        // under xbt; m9, which the store does not hold locally, is not added.
        service.updateBulkTransactionInventory(new Gson().fromJson("{st:'0',inv:["
                + "{mid:'m1',q:40,avq:35,bt:[{bid:'B1',q:20},{bid:'B3',q:10}],xbt:[{bid:'B2',q:20}]},"
                + "{mid:'m9',q:5}]}", BulkTransactionResponse.class), "1001");

        Inventory read = service.getInventory("1001", "m1");
        assertEquals(Double.valueOf(40), read.getQuantity());
        assertEquals(Double.valueOf(35), read.getAvq());
        // The response has no alq, so the saved 5 stays.
        assertEquals(Double.valueOf(5), read.getAlq());
        assertNull(read.getSaved_quantity());
        assertNull(read.getError_message());
        Batch b1 = InventoryService.getBatch("1001#m1#B1");
        assertEquals(Double.valueOf(20), b1.getQuantity());
        // The response gives B1 no expiry, so the stored one is kept.
        assertEquals("01/01/2030", b1.getBatch_expiry());
        assertFalse(InventoryService.isUnsyncedBatch("1001#m1#B3"));
        // B2 now counts as expired and is listed apart from the two current batches.
        assertTrue(InventoryService.isExpiredBatch("B2", "1001#m1"));
        assertEquals(2, read.getBatches().size());
        // The batch expiring first comes first (dates are day first).
        assertEquals("B3", read.getBatches().get(0).getBid());
        assertEquals(1, read.getExpired_V_batches().size());
        assertNull(service.getInventory("1001", "m9"));
    }

    @Test
    public void newBatchWithTheKeyOfAStoredOneIsSavedOnlyWhereTheMenuAllows() {
        // B4 is not stored yet, so the issue menu saves it.
        assertTrue(InventoryService.saveNewBatch(batch("B4", 5, true, true), FragmentUtil.MENUS.ENTER_ISSUE));
        // An unsent new batch is overwritten; a synced one is not, except by a receipt (kept apart
        // under "NEW" until the receipt is applied).
        assertTrue(InventoryService.saveNewBatch(batch("B4", 6, true, true), FragmentUtil.MENUS.ENTER_ISSUE));
        assertEquals(Double.valueOf(6), InventoryService.getBatch("1001#m1#B4").getQuantity());
        // B1 is stored and synced, so issue and stock count refuse it; receipts store the entry
        // under B1NEW and leave B1 at 30.
        assertFalse(InventoryService.saveNewBatch(batch("B1", 7, true, true), FragmentUtil.MENUS.ENTER_ISSUE));
        assertFalse(InventoryService.saveNewBatch(batch("B1", 7, true, true), FragmentUtil.MENUS.ENTER_STOCK_COUNT));
        assertTrue(InventoryService.saveNewBatch(batch("B1", 7, true, true), FragmentUtil.MENUS.ENTER_RECEIPTS));
        assertEquals(Double.valueOf(30), InventoryService.getBatch("1001#m1#B1").getQuantity());
        assertEquals(Double.valueOf(7), InventoryService.getBatch("1001#m1#B1NEW").getQuantity());
        // A stock count overwrites a stored batch whose count is not yet sent.
        GreenDAOHelper.getBatchDao().insertOrReplace(batch("B2", 20, false, true));
        assertTrue(InventoryService.saveNewBatch(batch("B2", 8, true, true), FragmentUtil.MENUS.ENTER_STOCK_COUNT));
        assertEquals(Double.valueOf(8), InventoryService.getBatch("1001#m1#B2").getQuantity());

        // An edit (overwrite) takes the details but keeps the stored quantity.
        Batch edited = batch("B1", 99, true, true);
        edited.setBatch_expiry("01/06/2031");
        edited.setBatch_manufacturer_name("Serum");
        InventoryService.updateBatch(edited);
        Batch b1 = InventoryService.getBatch("1001#m1#B1");
        assertEquals("01/06/2031", b1.getBatch_expiry());
        assertEquals("Serum", b1.getBatch_manufacturer_name());
        // The edit's 99 is ignored, and B1 keeps 30.
        assertEquals(Double.valueOf(30), b1.getQuantity());
    }
}
