/*
 * Works the order list, the entry of a new sales order, offline sending, refreshing, the invoice
 * download and drafts through HomeActivity under Robolectric. Orders are placed and their status
 * changed on the server through RestClient. The app is then driven from a store's operations menu
 * by clickMenuItem and from its order screens. Outcomes are read from the screens' fields,
 * SyncService's queue and drafts, and the invoice file in the downloads folder. Server round trips
 * are awaited with StubApp.syncUntil or waitFor, and clicks are followed by idling the main
 * Looper.
 */
package com.solrania.view.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrania.model.view.Order;
import com.solrania.plus.R;
import com.solrania.plus.StubApp;
import com.solrania.service.SyncService;
import com.solrania.util.AppConstants;
import com.solrania.util.AuthUtils;
import com.solrania.util.OrderUtil;
import com.solrania.view.HomeActivity;
import com.solrania.view.MaterialFragment;
import com.solrania.view.OperationFragment;
import com.solrania.view.RelatedEntitiesSelectionFragment;
import com.solrania.view.export.ExportData;
import com.solrania.web.RestClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/**
 * The order list, a new order, an order's detail, from the app's start against the
 * server stand-in (asha: Central Store 1001 with customer 1002 and vendor 1003).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    private static final String CENTRAL = "1001";
    private static final String DISTRICT = "1002";
    private static final String STATE = "1003";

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
     * An order of the customer from the vendor, placed on the server (as from another device);
     * returns its id.
     */
    private String placeOrder(String customer, String vendor) throws Exception {
        // trf 0 keeps the order in the order lists, while trf 1 puts it among the releases, as the
        // list test shows.
        return placeOrder(customer, vendor, "0");
    }

    /**
     * An order, or a transfer (trf "1"), placed on the server.
     */
    private String placeOrder(String customer, String vendor, String trf) throws Exception {
        // One item, 2003 with q 10. trf, kid and vid are added as string properties, so each is
        // quoted in the posted JSON.
        JsonObject order = JsonParser.parseString("{oty:'prc',mt:[{mid:'2003',q:10}]}").getAsJsonObject();
        order.addProperty("trf", trf);
        order.addProperty("kid", customer);
        order.addProperty("vid", vendor);
        return RestClient.getRestAPIService().postNewOrder("updo", "o", order.toString(), AuthUtils.getAuthToken())
                .execute().body().get("tid").getAsString();
    }

    /**
     * Changes the order's status on the server (as from another device).
     */
    private void changeOnServer(String oid, String status) throws Exception {
        // Only tid and ost are sent, under the updos action. The answer is not read, so a refused
        // change shows only in a later check of the status.
        JsonObject change = new JsonObject();
        change.addProperty("tid", oid);
        change.addProperty("ost", status);
        RestClient.getRestAPIService().newUpdateOrderStatus("updos", change.toString(), AuthUtils.getAuthToken())
                .execute();
    }

    /**
     * Scans every child of every group for one whose value equals the resource's text and clicks
     * the first match. The group is expanded first, since a child of a collapsed group has no flat
     * list position. For child 1 of group 0 the flat position is 2, after the header at 0 and
     * child 0 at 1.
     */
    private void clickMenuItem(OperationFragment operations, int title) {
        ExpandableListView menu = operations.getView().findViewById(R.id.elv);
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                if (home.getString(title).equals(adapter.getChild(group, child))) {
                    menu.expandGroup(group);
                    int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
                    menu.performItemClick(null, flat, 0);
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no menu item " + home.getString(title));
    }

    /**
     * Opens the store's orders from its operations menu and waits for the server's.
     */
    private OrderListingFragment openOrders(OperationFragment operations, int count) throws InterruptedException {
        return openList(operations, R.string.view_orders, count);
    }

    /**
     * Opens the store's orders or transfers (menu) and waits for the server's.
     */
    private OrderListingFragment openList(OperationFragment operations, int menu, int count)
            throws InterruptedException {
        // clickMenuItem has already idled, so the list is shown. syncUntil then waits until its
        // adapter holds exactly count orders, so a longer list keeps it waiting.
        clickMenuItem(operations, menu);
        OrderListingFragment list = (OrderListingFragment) StubApp.shown(home);
        StubApp.syncUntil(home, () -> list.adapter.getCount() == count);
        return list;
    }

    private void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The latest dialog must be an AlertDialog or the cast fails; idling lets the positive
     * button's action run.
     */
    private void answerYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theStoresOrdersAreListedFilteredPagedAndExported() throws Exception {
        // Four orders: two District Store orders to the Central Store, one of them then moved to
        // cf; the Central Store's purchase from STATE; and a transfer.
        placeOrder(DISTRICT, CENTRAL);
        String confirmed = placeOrder(DISTRICT, CENTRAL);
        changeOnServer(confirmed, "cf");
        placeOrder(CENTRAL, STATE);
        String transfer = placeOrder(DISTRICT, CENTRAL, "1");

        // The sales tab waits for 2, the two District Store orders; neither the purchase nor the
        // transfer is counted in it.
        OrderListingFragment list = openOrders((OperationFragment) StubApp.pickStore(home, "Central Store"), 2);
        assertEquals(home.getString(R.string.sales_orders) + " (2)", list.tabLayout.getTabAt(0).getText().toString());
        assertEquals("District Store", ((TextView) list.adapter.getView(0, null, list.lvOrders)
                .findViewById(R.id.txt_related_store)).getText().toString());
        list.spnStatus.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.adapter.getCount());
        assertEquals(confirmed, list.adapter.getItem(0).oid);

        // Load more fetches the next page. Once it hides itself, mapOrders under sle holds both
        // sales orders.
        list.txtLoadMore.performClick();
        StubApp.syncUntil(home, () -> list.txtLoadMore.getVisibility() == View.GONE);
        assertEquals(2, list.mapOrders.get("sle").size());

        // The export item starts an activity whose bundle_obj extra is the ExportData, naming the
        // order export, subtype sle and the Central Store's kiosk.
        shadowOf(home).clickMenuItem(R.id.menu_export_orders);
        ExportData export = shadowOf(home).getNextStartedActivity().getExtras().getParcelable("bundle_obj");
        assertEquals(AppConstants.ExportType.ORDERS, export.getExportType());
        assertEquals("sle", export.getExportSubType());
        assertEquals(CENTRAL, export.getKioskId());

        // The purchases are fetched as their tab is first shown; the sales' last page leaves their Load more.
        list.selectSpecificTab(1);
        String purchases = home.getString(R.string.purchase_orders) + " (1)";
        // The tab label's count of 1, the order to STATE, is the sign the purchases have arrived.
        StubApp.syncUntil(home, () -> purchases.equals(list.tabLayout.getTabAt(1).getText().toString()));
        assertEquals(View.VISIBLE, list.txtLoadMore.getVisibility());

        // Transfers (called releases here) are listed apart.
        home.onBackPressed();
        // From the operations screen again, the releases list waits for its single entry, the
        // order placed with trf 1.
        OrderListingFragment transfers = openList((OperationFragment) StubApp.shown(home), R.string.menu_releases, 1);
        assertEquals(transfer, transfers.adapter.getItem(0).oid);
    }

    /**
     * Enters a sales order of 12 syringes to the Central Store's customer, as a user does from
     * the operations menu, up to its review.
     */
    private ReviewOrderFragment enterSalesOrder() throws InterruptedException {
        OperationFragment operations = (OperationFragment) StubApp.pickStore(home, "Central Store");
        clickMenuItem(operations, R.string.new_order);
        RelatedEntitiesSelectionFragment selection = (RelatedEntitiesSelectionFragment) StubApp.shown(home);
        // llReceivingStores lists the store's customers. The first, the District Store as later
        // checks show, is picked, and the dialog that follows is accepted.
        selection.llReceivingStores.performClick();
        LinearLayout customers = StubApp.shown(home).getView().findViewById(R.id.ll_entities);
        customers.getChildAt(0).performClick();
        answerYes();

        MaterialFragment materials = (MaterialFragment) StubApp.shown(home);
        // The item list is awaited before filtering, so syr narrows loaded groups; the first
        // result is awaited before it is clicked.
        StubApp.waitFor(() -> materials.materialAdapter.getGroupCount() > 0);
        materials.onApplyFilter("syr");
        StubApp.waitFor(() -> materials.recyclerViewSearchResults.findViewHolderForAdapterPosition(0) != null);
        materials.recyclerViewSearchResults.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NewOrderFragment quantity = (NewOrderFragment) StubApp.shown(home);
        // The store may view its customer's stock: the District Store's 200 syringes are downloaded.
        TextView stock = quantity.linkedKioskInventoryView.findViewById(R.id.txt_stock_on_hand);
        // contentEquals compares the shown CharSequence with 200 directly, and the wait ends once
        // the customer's stock is on screen.
        StubApp.syncUntil(home, () -> "200".contentEquals(stock.getText()));
        // No quantity (the recommended one cleared): the screen stays and says why.
        quantity.mTietQuantity.setText("");
        quantity.getView().findViewById(R.id.ll_save).performClick();
        assertEquals(View.VISIBLE, quantity.mTxtQtyErrMsg.getVisibility());
        assertEquals(home.getString(R.string.quantity_should_be_greater_than_0), quantity.mTxtQtyErrMsg.getText().toString());
        quantity.mTietQuantity.setText("12");
        quantity.getView().findViewById(R.id.ll_save).performClick();
        // 12 rather than the 800 recommended (up to the customer's maximum of 1000): confirmed.
        answerYes();

        // Back on the item search screen, ll_send opens the order information screen, where a
        // comment is typed before ll_review.
        MaterialFragment back = (MaterialFragment) StubApp.shown(home);
        back.getView().findViewById(R.id.ll_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NewOrderInfoFragment info = (NewOrderInfoFragment) StubApp.shown(home);
        info.edtComments.setText("Urgent");
        info.getView().findViewById(R.id.ll_review).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (ReviewOrderFragment) StubApp.shown(home);
    }

    @Test
    public void aSalesOrderCreatedInTheAppIsStoredOnTheServerAndListedBack() throws Exception {
        ReviewOrderFragment review = enterSalesOrder();
        assertEquals(home.getString(R.string.send), ((TextView) review.llSend.findViewById(R.id.txt)).getText().toString());
        // The order screen shown after the send holds the created order. cname is the customer's
        // name, and the single item's count is the 12 entered, as a Double.
        review.llSend.performClick();
        StubApp.syncUntil(home, () -> StubApp.shown(home) instanceof NewOrderDetailFragment);

        Order created = ((NewOrderDetailFragment) StubApp.shown(home)).order;
        assertEquals("District Store", created.cname);
        assertEquals(Double.valueOf(12), created.getDemandItems().get(0).count);

        // The server keeps it: the store's order list downloads it again.
        home.onBackPressed();
        // Reopened from the operations screen, the list downloads the same oid with status pn, so
        // the server kept the order.
        OrderListingFragment list = openOrders((OperationFragment) StubApp.shown(home), 1);
        assertEquals(created.oid, list.adapter.getItem(0).oid);
        assertEquals("pn", list.adapter.getItem(0).orderStatus);
    }

    @Test
    public void aNewOrderSentOfflineOpensAsPendingAndReachesTheServerOnceOnline() throws Exception {
        ReviewOrderFragment review = enterSalesOrder();
        // The active network is kept for later. Setting it to null makes ConnectivityManager
        // report no connection, so the send cannot go out.
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);

        review.llSend.performClick();
        // Offline, send raises an AlertDialog, awaited until it shows. Accepting it opens the
        // order as held on the device, still new and pending.
        StubApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        answerYes();
        NewOrderDetailFragment detail = (NewOrderDetailFragment) StubApp.shown(home);
        assertTrue(detail.order.isNew);
        assertEquals(home.getString(R.string.pending),
                ((TextView) detail.getView().findViewById(R.id.txt_order_status)).getText().toString());

        shadowOf(network).setActiveNetworkInfo(online);
        // With the network back, the wait ends when the queue read by getSyncData(2, 55) is empty;
        // after that the listed order is no longer new.
        StubApp.syncUntil(home, () -> SyncService.getSyncData(2, 55).isEmpty());
        home.onBackPressed();
        OrderListingFragment list = openOrders((OperationFragment) StubApp.shown(home), 1);
        assertFalse(list.adapter.getItem(0).isNew);
    }

    @Test
    public void anOrderOpenedFromTheListIsRefreshedFromTheServerAndItsInvoiceDownloaded() throws Exception {
        String oid = placeOrder(DISTRICT, CENTRAL);
        OrderListingFragment list = openOrders((OperationFragment) StubApp.pickStore(home, "Central Store"), 1);
        shadowOf(list.lvOrders).performItemClick(0);
        NewOrderDetailFragment detail = (NewOrderDetailFragment) StubApp.shown(home);
        assertEquals(oid, detail.order.oid);

        changeOnServer(oid, "cf");
        // The refresh menu item downloads the order again. The wait ends when the shown order's
        // status is cf, whose label must read as the confirmed string.
        shadowOf(home).clickMenuItem(R.id.menu_refresh);
        StubApp.syncUntil(home, () -> "cf".equals(detail.order.getOrderStatus()));
        assertEquals(home.getString(R.string.confirmed),
                ((TextView) detail.getView().findViewById(R.id.txt_order_status)).getText().toString());

        // A device with its storage mounted and writable by the app.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The invoice dialog is accepted. The file is expected in the public downloads folder,
        // named invoice_, then the order id, then .pdf.
        shadowOf(home).clickMenuItem(R.id.menu_order_invoice);
        answerYes();
        File invoice = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "invoice_" + oid + ".pdf");
        // A toast marks the end of the download. The file's bytes are then decoded with the
        // platform charset and must begin with the heading and the order id.
        StubApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(new String(Files.readAllBytes(invoice.toPath())).startsWith("INVOICE for order " + oid));

        // An unsent edit is a draft of the store until it is cleared.
        StubApp.choose(home, OrderUtil.OrderActions.EDIT);
        EditOrderFragment edit = (EditOrderFragment) StubApp.shown(home);
        ((EditText) edit.getView().findViewById(R.id.tiet_reference_id)).setText("SO-1");
        edit.getView().findViewById(R.id.ll_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The same order screen instance returns after the save, with the edit kept as a change
        // not yet sent.
        assertTrue(StubApp.shown(home) == detail && detail.isOrderModified());
        shadowOf(home).clickMenuItem(R.id.menu_draft);
        LinearLayout drafts = StubApp.shown(home).getView().findViewById(R.id.ll_orders);
        // The draft list holds this one order. After going back the order is still modified, and
        // CLEAR drops both the change and the Central Store's drafts.
        assertEquals(1, drafts.getChildCount());
        home.onBackPressed();
        NewOrderDetailFragment again = (NewOrderDetailFragment) StubApp.shown(home);
        assertTrue(again.isOrderModified());
        StubApp.choose(home, OrderUtil.OrderActions.CLEAR);
        assertFalse(again.isOrderModified());
        assertTrue(SyncService.getDraftOrdersMap(CENTRAL).isEmpty());
    }
}
