/*
 * Checks the quantity rules of ReturnsRepository and ReturnsHelper against a fresh database
 * holding one order and two server returns. setUp saves order 501 with m1 of 10 and m2 of 8, m2
 * shipped as batches B1 of 5 and B2 of 3. It then stores return R1 with status op and R2 with
 * status cn, along with their items. The tests read the totals, and also show that R2 and a local
 * draft are left out of the returned quantities.
 */
package com.solrania.returns.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.solrania.database.DatabaseOpenHelper;
import com.solrania.database.GreenDAOHelper;
import com.solrania.model.response.OrderResponse;
import com.solrania.model.view.Order;
import com.solrania.returns.model.Return;
import com.solrania.returns.model.ReturnItem;
import com.solrania.returns.model.response.GetReturnItemResponse;
import com.solrania.returns.model.response.GetReturnResponse;
import com.solrania.returns.utils.ReturnsHelper;
import com.solrania.service.OrderService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Returned and returnable quantities of an order's items, per item and per batch.
 */
@RunWith(RobolectricTestRunner.class)
public class ReturnsRepositoryTest {

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // Deleting and reopening the database keeps rows from an earlier test from changing the
        // counts.
        context.deleteDatabase(DatabaseOpenHelper.DB_NAME);
        GreenDAOHelper.initialiseDatabase(context);
        Gson gson = new Gson();
        new OrderService().saveGetOrderResponse(gson.fromJson("{st:'0',tid:'501',kid:'1002',vid:'1001',ost:'fl',"
                + "mt:[{mid:'m1',q:10,flq:10},{mid:'m2',q:8,flq:8}],"
                + "shps:[{sid:'501-1',st:'fl',mt:[{mid:'m2',q:8,flq:8,bt:[{bid:'B1',flq:5},{bid:'B2',flq:3}]}]}]}",
                OrderResponse.Order.class), false);
        // R1 returns 3 of m1 and 2 of m2 from batch B1; R2 returns 4 of m1.
        ReturnsRepository.createReturns(gson.fromJson("{returns:[{return_id:'R1',order_id:'501',status:{status:'op'}},"
                + "{return_id:'R2',order_id:'501',status:{status:'cn'}}]}", GetReturnResponse.class).returns);
        GetReturnItemResponse items = gson.fromJson("{items:["
                + "{return_id:'R1',material_id:'m1',return_quantity:'3'},"
                + "{return_id:'R1',material_id:'m2',return_quantity:'2',batches:[{return_id:'R1',material_id:'m2',batch_id:'B1',return_quantity:2}]},"
                + "{return_id:'R2',material_id:'m1',return_quantity:'4'}]}", GetReturnItemResponse.class);
        ReturnsRepository.createReturnItems(items.items);
    }

    @Test
    public void sentReturnsCountAndCancelledOrLocalOnesDoNot() {
        Order order = new OrderService().getOrder("501", "1002", false, false);
        Return local = new Return(ReturnsRepository.getNewReturnId("501"));
        local.setIs_new(true);
        local.setIs_submitted(false);
        ReturnItem item = new ReturnItem();
        item.setMaterial_id("m1");
        item.setQty("5");
        local.setReturnItems(new ArrayList<>(Collections.singletonList(item)));
        ReturnsRepository.createReturn(local, order, false, null);

        // Only R1's 3 of m1 counts: R2's 4 and the local draft's 5 are left out.
        assertEquals(3, ReturnsRepository.getReturnedQuantity("501", "m1"));
        assertEquals(1, ReturnsRepository.getLocalUnsubmittedReturnsCount("501"));
        // getReturnId gives the order's open local draft, and getReturnItem finds that draft's
        // line for the order's first demand item, m1.
        assertEquals(local.getReturn_id(), ReturnsRepository.getReturnId(order));
        assertEquals("5", ReturnsHelper.getReturnItem(order.demandItems.get(0),
                ReturnsRepository.getReturn(local.getReturn_id())).getQty());

        // Deleting the order's new local returns leaves no unsubmitted draft.
        ReturnsRepository.deleteNewLocalReturnItemsForOrder("501");
        assertEquals(0, ReturnsRepository.getLocalUnsubmittedReturnsCount("501"));
    }

    @Test
    public void batchItemIsReturnablePerShippedBatchLessWhatWasReturned() {
        Order order = new OrderService().getOrder("501", "1002", false, false);

        // B1 has 2 returned in R1, and the m2 batch total is also 2 because B2 has none.
        assertEquals(Integer.valueOf(2), ReturnsRepository.getReturnedQuantityByBatch("501", "m2").get("B1"));
        assertEquals(Integer.valueOf(2), ReturnsHelper.getTotalReturnedQtyForBatchItem("501", "m2"));
        assertEquals(Double.valueOf(5), ReturnsHelper.getShippedBatch(order, "m2", "B1").flq);
        // Returnable is shipped less returned, per batch: (5 - 2) + (3 - 0) = 6.
        assertEquals(Integer.valueOf(6), ReturnsHelper.getTotalReturnableQtyForBatchItem(order, "m2"));
    }
}
