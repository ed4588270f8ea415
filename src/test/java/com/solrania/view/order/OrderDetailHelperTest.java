/*
 * Checks two parts of OrderDetailHelper: its allocation checks on DemandItem lists built in
 * memory, and how it reads allocations that OrderService saved to a new local database. The first
 * test needs no database. The second deletes and re-creates the database, so the four allocations
 * it saves are the only ones present.
 */
package com.solrania.view.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.solrania.database.DatabaseOpenHelper;
import com.solrania.database.GreenDAOHelper;
import com.solrania.model.dao.OrderAllocation;
import com.solrania.model.view.DemandItem;
import com.solrania.service.OrderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Allocated against ordered quantities: what the order screens take as a full, a partial or no
 * allocation, and the allocations saved on the device before they are sent.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailHelperTest {

    /**
     * Builds a DemandItem from a material id and its q, oq and alq values; any of the three may be
     * null.
     */
    private static DemandItem item(String mid, Double q, Double oq, Double alq) {
        DemandItem item = new DemandItem();
        item.mid = mid;
        item.q = q;
        item.oq = oq;
        item.alq = alq;
        return item;
    }

    @Test
    public void allocationIsFullPartialOrNoneAgainstTheOrderedQuantities() {
        // Only the context and "sle" are given, which is enough for the instance checks; the full
        // check is static.
        OrderDetailHelper helper = new OrderDetailHelper(ApplicationProvider.getApplicationContext(), null, null,
                null, null, "sle");
        // Item a has 10 allocated against a q of 10, and its oq of 12 is not used because q is
        // set. Item b has no q, so its 5 allocated is compared with its oq of 5.
        List<DemandItem> full = Arrays.asList(item("a", 10d, 12d, 10d), item("b", null, 5d, 5d));
        // Item b has 2 allocated against 5, so the order is partly allocated.
        List<DemandItem> partial = Arrays.asList(item("a", 10d, 10d, 10d), item("b", 5d, 5d, 2d));
        // A null alq and an alq of 0 both count as nothing allocated.
        List<DemandItem> none = Arrays.asList(item("a", 10d, 10d, null), item("b", 5d, 5d, 0d));

        // Without q an item orders its original quantity.
        assertTrue(OrderDetailHelper.hasFullyAllocatedForOrder(full));
        assertFalse(helper.hasPartiallyAllocatedForOrder(full));
        assertFalse(OrderDetailHelper.hasFullyAllocatedForOrder(partial));
        assertTrue(helper.hasPartiallyAllocatedForOrder(partial));
        assertFalse(helper.hasAllocatedForOrder(none));
        assertFalse(helper.hasPartiallyAllocatedForOrder(none));
        assertFalse(OrderDetailHelper.hasFullyAllocatedForOrder(none));
        // An empty list does not count as fully allocated.
        assertFalse(OrderDetailHelper.hasFullyAllocatedForOrder(Collections.emptyList()));
    }

    @Test
    public void allocationsSavedOnTheDeviceAddUpPerMaterial() {
        Context context = ApplicationProvider.getApplicationContext();
        // Deleting the database first means no earlier rows change the totals.
        context.deleteDatabase(DatabaseOpenHelper.DB_NAME);
        GreenDAOHelper.initialiseDatabase(context);
        // Order 7 has m1 and two batches of m2; order 8 has m1 alone.
        new OrderService().saveOrderAllocations(Arrays.asList(
                new OrderAllocation("7#m1", "7", "m1", 6d, null, "Good", null, null, null, "1001", null),
                new OrderAllocation("7#m2#B1", "7", "m2", 20d, "B1", null, null, null, null, "1001", null),
                new OrderAllocation("7#m2#B2", "7", "m2", 10d, "B2", null, null, null, null, "1001", null),
                new OrderAllocation("8#m1", "8", "m1", 3d, null, null, null, null, null, "1001", null)));

        // Only order 7's rows are read, so m1 is 6, not 6 plus order 8's 3.
        Map<String, OrderDetailHelper.AllocMaterial> allocations = OrderDetailHelper.createOrderAllocationsMap("7");
        assertEquals(2, allocations.size());
        assertEquals(Double.valueOf(6), allocations.get("m1").alq);
        assertEquals("Good", allocations.get("m1").mst);
        // m2's two batches are summed, 20 plus 10 making 30, and each is kept in batchQuantities.
        assertEquals(Double.valueOf(30), allocations.get("m2").alq);
        assertEquals(2, allocations.get("m2").batchQuantities.size());
        assertEquals(Double.valueOf(30), OrderDetailHelper.getSavedAllocatedQtyForMaterial("7", "m2"));
        // A material with no saved allocation gives null, not zero.
        assertNull(OrderDetailHelper.getSavedAllocatedQtyForMaterial("7", "m3"));
    }
}
