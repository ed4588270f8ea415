/*
 * Exercises OrderService against a fresh Robolectric database. A server order is parsed from JSON
 * with Gson, saved, and read back through getOrder. Local edits, status changes, drafts and
 * allocations are then layered on top and checked. Every test starts from the same JSON text and
 * uses string replacement to make a second order or a newer copy. setUp runs before every test and
 * deletes and reopens the database, so no rows from one test reach another.
 */
package com.solrania.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.solrania.database.DatabaseOpenHelper;
import com.solrania.database.GreenDAOHelper;
import com.solrania.model.dao.OrderAllocation;
import com.solrania.model.response.OrderResponse;
import com.solrania.model.view.Order;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Orders kept locally: a server order read back whole, offline edits and allocations.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderServiceTest {

    /**
     * Order 501, with kid 1002 and vid 1001, holds two items. Item m1 has batch B1 with alq 4, and
     * one shipment fulfils 4 of m1. Later tests build variants with replace, so the exact
     * substrings ",{mid:'m2',q:5}" and "'501'" must stay as written.
     */
    private static final String ORDER = "{st:'0',tid:'501',kid:'1002',vid:'1001',ost:'cf',q:2,tg:'urgent',"
            + "mt:[{mid:'m1',q:10,alq:4,flq:0,bt:[{bid:'B1',q:10,alq:4}]},{mid:'m2',q:5}],"
            + "shps:[{sid:'501-1',st:'sp',mt:[{mid:'m1',q:4,flq:4,bt:[{bid:'B1',q:4,flq:4}]}]}],"
            + "cmnts:{cnt:1,msgs:[{msg:'hello',n:'Asha',uid:'asha',t:'1'}]},"
            + "apprvl:{prc:{st:'pn',apprid:'A9',reqr:'asha'}}}";

    /**
     * JUnit builds a new test instance for each method, so each test gets its own OrderService.
     * The state it reads lives in the database that setUp resets.
     */
    private final OrderService service = new OrderService();

    @Before
    public void setUp() {
        Context context = ApplicationProvider.getApplicationContext();
        // Deleting the file before initialising GreenDAO means each test starts with empty tables.
        context.deleteDatabase(DatabaseOpenHelper.DB_NAME);
        GreenDAOHelper.initialiseDatabase(context);
    }

    private static OrderResponse.Order order(String json) {
        // Gson's fromJson on a String parses leniently, which accepts the single-quoted strings
        // and unquoted keys used in ORDER.
        return new Gson().fromJson(json, OrderResponse.Order.class);
    }

    @Test
    public void orderFromServerIsReadBackWithItemsShipmentsCommentsAndApprovals() {
        service.saveGetOrderResponse(order(ORDER), false);

        // A lookup by order id and vendor id. The last assertion shows that an unknown id such as
        // 404 returns null rather than throwing.
        Order read = service.getOrder("501", "1001", true, false);
        assertEquals("cf", read.orderStatus);
        // The JSON carries no order type, yet the read-back reports 'sle'.
        assertEquals("sle", read.orderType);
        assertEquals("urgent", read.tags);
        assertEquals(2, read.demandItems.size());
        // Items keep the JSON order, so index 0 is m1, whose first batch has alq 4.
        assertEquals(Double.valueOf(4), read.demandItems.get(0).demandBatches.get(0).alq);
        assertEquals("501-1", read.shipments.get(0).sid);
        assertEquals(Double.valueOf(4), read.shipments.get(0).demandItems.get(0).bt.get(0).flq);
        assertEquals("hello", read.comments.get(0).message);
        assertEquals("A9", read.approvals.get(0).apprvl_Id);
        assertNull(service.getOrder("404", "1001", true, false));
    }

    @Test
    public void aNewerServerCopyDropsRemovedItemsButKeepsLocalEdits() {
        service.saveGetOrderResponse(order(ORDER), false);
        com.solrania.model.view.DemandItem edited = new com.solrania.model.view.DemandItem();
        edited.mid = "m1";
        edited.modifiedCount = 8d;
        service.updateDemandItemList(Collections.singletonList(edited), "501", "1002", "1001", "sle");
        service.updateBlob("501", "1002", "tag=x");
        // Removing the m2 entry makes a newer server copy of order 501 that lists only m1.
        OrderResponse.Order newer = order(ORDER.replace(",{mid:'m2',q:5}", ""));
        ArrayList<OrderResponse.Order> page = new ArrayList<>(Collections.singletonList(newer));

        // deleteOrders runs before saveOrders. The assertions show m2 is gone after the resave,
        // while m1's local modifiedCount of 8 survives and the order still counts as modified.
        service.deleteOrders(page, "1001");
        service.saveOrders(page, false);

        Order read = service.getOrder("501", "1001", true, false);
        assertEquals(1, read.demandItems.size());
        assertEquals(Double.valueOf(8), read.demandItems.get(0).modifiedCount);
        assertTrue(read.is_modified);
        // The dirty map is keyed by material id and holds the locally edited quantity, 8 for m1.
        assertEquals(Double.valueOf(8), service.getDirtyDemandItemMidQuantityMap("1001", "501").get("m1"));

        // After clearing, modifiedCount reads back null and is_modified false.
        OrderService.clearUpdatedOrderContentForOrder("1001", "501");
        read = service.getOrder("501", "1001", true, false);
        assertNull(read.demandItems.get(0).modifiedCount);
        assertFalse(read.is_modified);
    }

    @Test
    public void statusChangedOfflineIsKeptUntilTheServerAnswers() {
        service.saveGetOrderResponse(order(ORDER), false);

        // Status and the submitted flag are set by order id alone, with no vendor id.
        OrderService.updateOrderStatus("501", "cn");
        OrderService.saveOrderSubmittedFlag("501", true);
        Order read = service.getOrder("501", "1001", true, false);
        assertEquals("cn", read.orderStatus);
        assertTrue(read.isSubmitted);

        // A server error is stored as the order's error text and turns isSubmitted back off.
        service.updateOrderWithErrorMsg("501", "refused");
        read = service.getOrder("501", "1001", true, false);
        assertEquals("refused", read.error);
        assertFalse(read.isSubmitted);
    }

    @Test
    public void newOrderDraftKeepsItsIdUntilCommittedThenAServerOrderReplacesIt() {
        // Two requests for store 1002 give the same draft id while the draft is uncommitted.
        String draftId = OrderService.getNewOrderId("1002");
        assertEquals(draftId, OrderService.getNewOrderId("1002"));
        com.solrania.model.dao.DemandItem item = new com.solrania.model.dao.DemandItem();
        item.setMid("m1");
        item.setDirty_q(3d);
        // Saving an item into the draft does not move the id on.
        service.saveNewOrder(item, "1002", "1001", draftId);
        assertEquals(draftId, OrderService.getNewOrderId("1002"));

        // After locallyCommitOrder, the next request yields a different id, so the committed draft
        // is not reused.
        service.locallyCommitOrder("1002", draftId, "1002", "1001", 1);
        String next = OrderService.getNewOrderId("1002");
        assertFalse(draftId.equals(next));

        // Deleting the draft removes both the order and its demand items.
        service.deleteNewOrder(draftId);
        assertNull(service.getOrder(draftId, "1002", false, false));
        assertTrue(OrderService.getDemandItemList(draftId).isEmpty());
    }

    @Test
    public void allocationOfAMaterialInAnotherOrderIsFound() {
        service.saveGetOrderResponse(order(ORDER), false);
        // Replacing "'501'" yields order 502 with the same items. The shipment id '501-1' is
        // untouched because it does not contain the quoted form.
        service.saveGetOrderResponse(order(ORDER.replace("'501'", "'502'")), false);
        // The allocation id joins order and material with '#', as in 502#m1.
        OrderAllocation allocation = new OrderAllocation("502#m1");
        allocation.setOid("502");
        allocation.setMid("m1");
        allocation.setAlq(2d);
        allocation.setCreatorKid("1002");
        service.saveOrderAllocations(Collections.singletonList(allocation));

        Order order = service.getOrder("501", "1001", true, false);
        // Order 501 finds m1 allocated in order 502. Order 502 does not count its own allocation,
        // so the check on it is false.
        assertTrue(OrderService.doesOrderMaterialHaveAllocationInAnyOtherOrder("1001", order));
        assertTrue(OrderService.isAllocationSavedOrSubmittedForThisOrAnyOtherOrder("1001", order));
        assertFalse(OrderService.doesOrderMaterialHaveAllocationInAnyOtherOrder("1001",
                service.getOrder("502", "1001", true, false)));

        // Once order 502's saved allocation rows are deleted, the check is false, so the alq
        // values inside the order JSON are not counted.
        OrderService.deleteOrderAllocations("502");
        assertFalse(OrderService.isAllocationSavedOrSubmittedForThisOrAnyOtherOrder("1001", order));
    }
}
