/*
 * Drives the order screens of HomeActivity under Robolectric, starting from an order posted to the
 * server through RestClient. Each test downloads the order with openOrder and works the edit,
 * add-item, allocation, item-information or payment screen. It then checks the outcome on the
 * server through onServer and on the device through stored. Every click is followed by idling the
 * main Looper, so fragment transactions and posted work have run before StubApp.shown is read.
 * Server round trips are awaited with StubApp.waitFor or syncUntil.
 */
package com.solrania.view.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrania.model.view.Order;
import com.solrania.plus.R;
import com.solrania.plus.StubApp;
import com.solrania.service.OrderService;
import com.solrania.util.AuthUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.OrderUtil;
import com.solrania.util.RestUtils;
import com.solrania.util.SharedPref;
import com.solrania.view.HomeActivity;
import com.solrania.view.MaterialFragment;
import com.solrania.web.RestClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/**
 * Editing an order and adding items, allocating stock and batches, an item's
 * information and a payment, from the app's start against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderEditJobsTest {
    /**
     * Vendor in every order placed here and the store onServer reads as; openOrder maps this id,
     * and no other, to the Central Store.
     */
    private static final String CENTRAL = "1001";
    /**
     * Customer kid of every placed order, so the same order opens as this store's purchase and as
     * CENTRAL's sale.
     */
    private static final String DISTRICT = "1002";

    private StubServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = StubApp.start();
        home = StubApp.openHome();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A purchase order of the District Store from the Central Store, placed on the server (as from
     * another device) with the given items; returns its id.
     */
    private String placeOrder(String items) throws Exception {
        // Gson's parseString reads leniently, so unquoted keys and single-quoted values pass.
        // items is spliced in raw and must be JSON array text, such as [{mid:'2003',q:10}] for
        // item 2003 with q 10.
        JsonObject order = JsonParser.parseString("{oty:'prc',kid:'" + DISTRICT + "',vid:'" + CENTRAL + "',mt:"
                + items + "}").getAsJsonObject();
        // Runs synchronously; the body is the created order, whose tid is its id. A failed call
        // leaves the body null, so the next line throws.
        JsonObject created = RestClient.getRestAPIService()
                .postNewOrder("updo", "o", order.toString(), AuthUtils.getAuthToken()).execute().body();
        return created.get("tid").getAsString();
    }

    /**
     * The order as the server holds it now, seen from the Central Store.
     */
    private JsonObject onServer(String oid) throws Exception {
        Map<String, String> query = new HashMap<>();
        query.put("tid", oid);
        query.put("kid", CENTRAL);
        return RestClient.getRestAPIService().getOrder(query, AuthUtils.getAuthToken(), null).execute().body();
    }

    /**
     * Returns the first mt entry whose mid matches, or null when none does. Callers chain get(...)
     * on the result, so an absent item ends the test with NullPointerException.
     */
    private static JsonObject item(JsonObject order, String mid) {
        for (int i = 0; i < order.getAsJsonArray("mt").size(); i++) {
            JsonObject item = order.getAsJsonArray("mt").get(i).getAsJsonObject();
            if (mid.equals(item.get("mid").getAsString())) {
                return item;
            }
        }
        return null;
    }

    private Order stored(String oid) {
        return new OrderService().getOrder(oid, CENTRAL, true, false);
    }

    /**
     * Downloads the order as the Central Store sees it (a sales order) and opens it as the order
     * list does.
     */
    private NewOrderDetailFragment openSalesOrder(String oid) throws Exception {
        return openOrder(CENTRAL, oid, "sle");
    }

    /**
     * Downloads the order as the store sees it and opens it as the order list does.
     */
    private NewOrderDetailFragment openOrder(String kid, String oid, String orderType) throws Exception {
        // The store is picked and order_type saved in shared preferences before the download is
        // requested, so both are set when RestUtils.getOrder runs.
        StubApp.pickStore(home, CENTRAL.equals(kid) ? "Central Store" : "District Store");
        SharedPref.setStringValue("order_type", orderType);
        // The download is requested and run with runRequestedSync, and waitFor then polls the
        // device until the order is stored.
        RestUtils.getOrder(home, kid, oid, false);
        StubApp.runRequestedSync(home);
        StubApp.waitFor(() -> stored(oid) != null);
        // Set up the way the order list does it: the view-orders menu, the stored order as passed
        // data, its id as title and the order fragment as the next screen. onFragmentInteraction
        // then performs the switch from these settings.
        FragmentHandler handler = FragmentHandler.initialize();
        handler.setActiveMenuId(FragmentUtil.MENUS.VIEW_ORDERS);
        handler.setPassedData(new OrderService().getOrder(oid, kid, "sle".equals(orderType), false));
        handler.setActiveMenuTitle(oid);
        handler.setNextFragId(FragmentUtil.Frag.FRAG_ORDER);
        home.onFragmentInteraction();
        // Robolectric runs posted main-thread work only when the looper is idled, so this commits
        // the transaction before the shown screen is cast.
        shadowOf(Looper.getMainLooper()).idle();
        return (NewOrderDetailFragment) StubApp.shown(home);
    }

    /**
     * Clicks a view of the fragment by id and idles, so the navigation or dialog the click posts
     * is in place for the next step.
     */
    private void click(Fragment fragment, int id) {
        View view = fragment.getView().findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends the order's saved changes from the order screen through its review, and waits until
     * the server's answer brings the order screen back.
     */
    private void sendForReview() throws InterruptedException {
        // SEND leads through the review screen, whose ll_send button is pressed; the order screen
        // coming back is what the wait looks for.
        StubApp.choose(home, OrderUtil.OrderActions.SEND);
        click((ReviewOrderFragment) StubApp.shown(home), R.id.ll_send);
        StubApp.syncUntil(home, () -> StubApp.shown(home) instanceof NewOrderDetailFragment);
    }

    @Test
    public void anEditedOrderIsReviewedAndReachesTheServer() throws Exception {
        String oid = placeOrder("[{mid:'2003',q:10}]");
        NewOrderDetailFragment detail = openSalesOrder(oid);

        StubApp.choose(home, OrderUtil.OrderActions.EDIT);
        EditOrderFragment edit = (EditOrderFragment) StubApp.shown(home);
        // Row 0 is the only item, 2003. Its quantity moves from 10 to 12, and the reason text is
        // what the server keeps as rsneoq.
        View row = ((ViewGroup) edit.cardOrderItems.findViewById(R.id.ll_order_item)).getChildAt(0);
        ((EditText) row.findViewById(R.id.tiet_quantity)).setText("12");
        ((EditText) row.findViewById(R.id.tiet_other_reason)).setText("Campaign");
        ((EditText) edit.cardOrderHeader.findViewById(R.id.tiet_reference_id)).setText("SR-9");
        ((EditText) edit.llComments.findViewById(R.id.edt_comment)).setText("Twelve please");
        click(edit, R.id.ll_save);
        sendForReview();

        JsonObject order = onServer(oid);
        assertEquals(12, item(order, "2003").get("q").getAsInt());
        assertEquals("Campaign", item(order, "2003").get("rsneoq").getAsString());
        assertEquals("SR-9", order.get("sales_ref_id").getAsString());
        assertEquals("Twelve please", order.getAsJsonObject("cmnts").getAsJsonArray("msgs").get(0)
                .getAsJsonObject().get("msg").getAsString());
        // count is a Double, so the expected value is Double.valueOf(12); an int 12 would box to
        // Integer and never equal it.
        assertEquals(Double.valueOf(12), stored(oid).getDemandItems().get(0).count);
    }

    @Test
    public void anItemAddedToAnOrderIsReviewedAndReachesTheServer() throws Exception {
        String oid = placeOrder("[{mid:'2003',q:10}]");
        openOrder(DISTRICT, oid, "prc");

        StubApp.choose(home, OrderUtil.OrderActions.ADD_ITEM);
        MaterialFragment materials = (MaterialFragment) StubApp.shown(home);
        materials.onApplyFilter("bcg");
        // The first search result is awaited before it is clicked; it is item 2001, as the server
        // check below shows.
        StubApp.waitFor(() -> materials.recyclerViewSearchResults.findViewHolderForAdapterPosition(0) != null);
        materials.recyclerViewSearchResults.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NewOrderFragment quantity = (NewOrderFragment) StubApp.shown(home);
        ((EditText) quantity.getView().findViewById(R.id.tiet_batch_quantity)).setText("4");
        click(quantity, R.id.ll_save);
        // Less than the recommended quantity: the screen asks to confirm.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // ll_add_item adds the picked item and returns to the order screen, which then holds 2003
        // and 2001, two items in all.
        click(StubApp.shown(home), R.id.ll_add_item);
        assertEquals(2, ((NewOrderDetailFragment) StubApp.shown(home)).order.getDemandItems().size());
        sendForReview();

        assertEquals(4, item(onServer(oid), "2001").get("q").getAsInt());
        assertEquals(2, stored(oid).getDemandItems().size());
    }

    @Test
    public void stockAndBatchesAllocatedToASalesOrderReachTheServer() throws Exception {
        String oid = placeOrder("[{mid:'2003',q:10},{mid:'2001',q:30}]");
        openSalesOrder(oid);

        StubApp.choose(home, OrderUtil.OrderActions.ALLOCATE);
        OrderAllocationFragment allocation = (OrderAllocationFragment) StubApp.shown(home);
        // Quantity fields are tagged by mid, so 2003 gets 6 directly. Row 1, taken here to be
        // 2001, is allocated by batch through its allocate button.
        ViewGroup rows = allocation.cardOrderItems.findViewById(R.id.ll_order_item);
        ((EditText) rows.findViewWithTag("2003")).setText("6");
        rows.getChildAt(1).findViewById(R.id.btn_allocate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        OrderBatchAllocationsFragment batches = (OrderBatchAllocationsFragment) StubApp.shown(home);
        // The screen offers the ordered quantity from its first batch.
        View firstBatch = ((ViewGroup) batches.cardBatchItems.findViewById(R.id.ll_order_item)).getChildAt(0);
        String batch = ((TextView) firstBatch.findViewById(R.id.txt_batch_name)).getText().toString();
        EditText firstQuantity = firstBatch.findViewById(R.id.tiet_batch_quantity);
        assertEquals("30", firstQuantity.getText().toString());
        // More than the first batch holds, the second left at 0: the screen stays and says why.
        firstQuantity.setText("101");
        ((EditText) ((ViewGroup) firstBatch.getParent()).getChildAt(1).findViewById(R.id.tiet_batch_quantity)).setText("0");
        // 101 against a batch holding 100 keeps the batch screen up. The expected error is built
        // from the same string resource with 100 as its argument.
        click(batches, R.id.ll_save);
        assertEquals(home.getString(R.string.quantity_cannot_exceed_avl_stock, 100),
                ((TextView) firstBatch.findViewById(R.id.txt_qty_error_msg)).getText().toString());
        // Back to 30, within the batch's 100. The batch save returns to the allocation screen, and
        // that screen's save keeps both allocations before the send.
        firstQuantity.setText("30");
        click(batches, R.id.ll_save);
        click(StubApp.shown(home), R.id.ll_save);
        sendForReview();

        JsonObject order = onServer(oid);
        assertEquals(6, item(order, "2003").get("alq").getAsInt());
        assertEquals(30, item(order, "2001").get("alq").getAsInt());
        JsonObject allocated = item(order, "2001").getAsJsonArray("bt").get(0).getAsJsonObject();
        assertEquals(batch, allocated.get("bid").getAsString());
        assertEquals(30, allocated.get("alq").getAsInt());
    }

    @Test
    public void anItemRowOfTheOrderOpensItsInformation() throws Exception {
        String oid = placeOrder("[{mid:'2003',q:10}]");
        // Part of it allocated at the vendor (as from another device).
        RestClient.getRestAPIService().postNewOrder("updo", "oo",
                "{kid:'" + CENTRAL + "',tid:'" + oid + "',mt:[{mid:'2003',alq:6}]}", AuthUtils.getAuthToken()).execute();
        // Opened after the server-side change made with oo and the existing tid, so the download
        // carries alq 6 for item 2003 and the information screen shows it.
        NewOrderDetailFragment detail = openSalesOrder(oid);

        detail.orderItemsLayout.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View info = StubApp.shown(home).getView();
        assertTrue(StubApp.shown(home) instanceof OrderItemInfoFragment);
        assertEquals("Syringe 0.5ml", ((TextView) info.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("10", ((TextView) info.findViewById(R.id.txt_ordered_quantity)).getText().toString());
        assertEquals("6", ((TextView) info.findViewById(R.id.txt_allocated_value)).getText().toString());
    }

    @Test
    public void aPaymentAddedOnTheOrderReachesTheServer() throws Exception {
        String oid = placeOrder("[{mid:'2003',q:10}]");
        openSalesOrder(oid);

        // ADD_PAYMENT shows a dialog, not a screen, so its views are looked up on the latest
        // dialog.
        StubApp.choose(home, OrderUtil.OrderActions.ADD_PAYMENT);
        Dialog payment = ShadowDialog.getLatestDialog();
        ((EditText) payment.findViewById(R.id.tiet_payment)).setText("5");
        payment.findViewById(R.id.ll_add_payment).performClick();
        // getPaidAmount is checked for null before the comparison, since unboxing a null Double
        // would throw while the payment is still on its way.
        StubApp.syncUntil(home, () -> stored(oid).getPaidAmount() != null && stored(oid).getPaidAmount() > 0);

        assertEquals(5, onServer(oid).get("pymt").getAsInt());
        assertEquals(Double.valueOf(5), stored(oid).getPaidAmount());
    }

    @Test
    public void anAllocationIsKeptWithinTheOrderedAndTheAvailableQuantities() throws Exception {
        // The Central Store holds 40 cotton rolls and 1000 syringes.
        String oid = placeOrder("[{mid:'2003',q:10},{mid:'2004',q:50}]");
        openSalesOrder(oid);
        StubApp.choose(home, OrderUtil.OrderActions.ALLOCATE);
        OrderAllocationFragment allocation = (OrderAllocationFragment) StubApp.shown(home);
        ViewGroup rows = allocation.cardOrderItems.findViewById(R.id.ll_order_item);

        ((EditText) rows.findViewWithTag("2003")).setText("12");
        ((EditText) rows.findViewWithTag("2004")).setText("45");
        // 12 exceeds 2003's ordered 10, and 45 exceeds 2004's stock of 40 while staying under its
        // ordered 50, so each row shows a different error. Each error line is found by mid plus
        // quantity_err.
        click(allocation, R.id.ll_save);
        assertEquals(home.getString(R.string.allocated_quantity_cannot_exceed_ordered_quantity),
                ((TextView) rows.findViewWithTag("2003quantity_err")).getText().toString());
        assertEquals(home.getString(R.string.quantity_cannot_exceed_avl_stock, 40),
                ((TextView) rows.findViewWithTag("2004quantity_err")).getText().toString());
        assertTrue(StubApp.shown(home) instanceof OrderAllocationFragment);

        // All that is ordered of one, part of the other.
        ((EditText) rows.findViewWithTag("2003")).setText("10");
        ((EditText) rows.findViewWithTag("2004")).setText("40");
        // 10, equal to the ordered quantity, and 40, equal to the stock, both pass as limits. The
        // order then counts as allocated although 2004 got 40 of its 50.
        click(allocation, R.id.ll_save);
        assertEquals(Double.valueOf(40), OrderDetailHelper.getSavedAllocatedQtyForMaterial(oid, "2004"));
        assertTrue(((NewOrderDetailFragment) StubApp.shown(home)).isOrderAllocated());
    }
}
