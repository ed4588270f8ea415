/*
 * Takes an order through confirming, shipping, its shipment details, receipt, approval requests,
 * comments with the approval conversation, and delivery tracking, all through HomeActivity under
 * Robolectric. Each test places and advances an order on the server through RestClient, then
 * downloads and opens it with openOrder as the order list would. It picks an action with
 * StubApp.choose, accepts its dialog with answerYes and waits with sendAndReturn or the StubApp
 * waits. Most checks read the device's copies through OrderService, ApprovalService,
 * OrderConversationService and SyncService. Clicks are followed by idling the main Looper, so each
 * screen change has happened before StubApp.shown is read.
 */
package com.solrania.view.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.solrania.model.view.Approval;
import com.google.gson.JsonParser;
import com.solrania.model.view.Order;
import com.solrania.plus.R;
import com.solrania.plus.StubApp;
import com.solrania.model.request.ROrderApproval;
import com.solrania.service.ApprovalService;
import com.solrania.service.OrderConversationService;
import com.solrania.service.OrderService;
import com.solrania.service.SyncService;
import com.solrania.util.AuthUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.OrderUtil;
import com.solrania.util.RestUtils;
import com.solrania.util.SharedPref;
import com.solrania.view.HomeActivity;
import com.solrania.web.RestClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.StubServer;

/**
 * An order's status change, shipping, shipments, receipt, approval, comments,
 * conversation and delivery tracking, from the app's start against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderShipmentJobsTest {
    /**
     * The only id openOrder maps to the Central Store; any other id goes to the District Store.
     */
    private static final String CENTRAL = "1001";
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
     * A purchase order of the customer from the vendor, placed on the server (as from another
     * device); returns its id.
     */
    private String placeOrder(String customer, String vendor, String message) throws Exception {
        // One item, 2003 with q 10. The customer goes in kid, the vendor in vid and the message in
        // ms, which most tests leave null.
        JsonObject order = JsonParser.parseString("{oty:'prc',mt:[{mid:'2003',q:10}]}").getAsJsonObject();
        order.addProperty("kid", customer);
        order.addProperty("vid", vendor);
        order.addProperty("ms", message);
        JsonObject created = RestClient.getRestAPIService()
                .postNewOrder("updo", "o", order.toString(), AuthUtils.getAuthToken()).execute().body();
        return created.get("tid").getAsString();
    }

    /**
     * Changes the order's status on the server (as from another device): ship with tracking id
     * trid, confirm with a comment, and so on.
     */
    private void changeOnServer(String oid, String json) throws Exception {
        // json holds the status in ost plus any extras, read leniently so keys may be unquoted, as
        // in {ost:'cm',trid:'TRK-1'}. tid is added here, and no caller passes it.
        JsonObject change = JsonParser.parseString(json).getAsJsonObject();
        change.addProperty("tid", oid);
        RestClient.getRestAPIService().newUpdateOrderStatus("updos", change.toString(), AuthUtils.getAuthToken())
                .execute();
    }

    /**
     * Device copy for store kid, read as a sale only for sle; it is null until downloaded, which
     * openOrder waits on.
     */
    private Order stored(String oid, String kid, String orderType) {
        return new OrderService().getOrder(oid, kid, "sle".equals(orderType), false);
    }

    /**
     * Downloads the order as the store sees it and opens it as the order list does.
     */
    private NewOrderDetailFragment openOrder(String kid, String oid, String orderType) throws Exception {
        // The store is picked and order_type saved before getOrder is requested. runRequestedSync
        // then runs the download, and waitFor polls until the copy under the same kid and type is
        // stored.
        StubApp.pickStore(home, kid.equals(CENTRAL) ? "Central Store" : "District Store");
        SharedPref.setStringValue("order_type", orderType);
        RestUtils.getOrder(home, kid, oid, false);
        StubApp.runRequestedSync(home);
        StubApp.waitFor(() -> stored(oid, kid, orderType) != null);
        // Configured the way the order list does it; onFragmentInteraction then switches to the
        // order screen, and idling commits the switch.
        FragmentHandler handler = FragmentHandler.initialize();
        handler.setActiveMenuId(FragmentUtil.MENUS.VIEW_ORDERS);
        handler.setPassedData(stored(oid, kid, orderType));
        handler.setActiveMenuTitle(oid);
        handler.setNextFragId(FragmentUtil.Frag.FRAG_ORDER);
        home.onFragmentInteraction();
        shadowOf(Looper.getMainLooper()).idle();
        return (NewOrderDetailFragment) StubApp.shown(home);
    }

    /**
     * Opens the order's first shipment from the order screen.
     */
    private ShipmentDetailsFragment openShipment(NewOrderDetailFragment detail) {
        ((ViewGroup) detail.getView().findViewById(R.id.ll_shipment)).getChildAt(0).performClick();
        // An order with no shipment has no row 0, so the click above throws NullPointerException;
        // any other screen shown fails this cast.
        return (ShipmentDetailsFragment) StubApp.shown(home);
    }

    /**
     * Opens the approval of the order from its card on the order screen.
     */
    private OrderApprovalDetailsFragment openApproval(NewOrderDetailFragment detail) {
        // Each header child is searched in its own tree for an approval status line and clicked if
        // it has one. With none, nothing is clicked and the cast below fails.
        ViewGroup header = detail.getView().findViewById(R.id.ll_order_header);
        for (int i = 0; i < header.getChildCount(); i++) {
            if (header.getChildAt(i).findViewById(R.id.txt_approval_status) != null) {
                header.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return (OrderApprovalDetailsFragment) StubApp.shown(home);
    }

    private static String approvalStatus(String oid) {
        List<Approval> approvals = new ApprovalService().getOrderApprovals(oid);
        // null when the device has no approval yet, so waits comparing with pn or cn keep polling
        // until the download lands.
        return approvals.isEmpty() ? null : approvals.get(0).apprvl_status;
    }

    private void click(Fragment fragment, int id) {
        View view = fragment.getView().findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answerYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends what the screen queued and waits to be back on the order screen.
     */
    private void sendAndReturn() throws InterruptedException {
        StubApp.syncUntil(home, () -> StubApp.shown(home) instanceof NewOrderDetailFragment);
    }

    @Test
    public void confirmingAnOrderReachesTheServerAndComesBackConfirmed() throws Exception {
        // A District Store order to the Central Store, opened on the vendor's side as a sale.
        String oid = placeOrder(DISTRICT, CENTRAL, null);
        openOrder(CENTRAL, oid, "sle");

        // CONFIRM_ORDER opens the status change screen. The comment is saved with the change, and
        // the dialog is accepted before the wait.
        StubApp.choose(home, OrderUtil.OrderActions.CONFIRM_ORDER);
        OrderStatusChangeFragment statusChange = (OrderStatusChangeFragment) StubApp.shown(home);
        statusChange.mEdtComment.setText("Confirmed by phone");
        click(statusChange, R.id.ll_save);
        answerYes();
        sendAndReturn();

        assertEquals("cf", stored(oid, CENTRAL, "sle").getOrderStatus());
        assertTrue(stored(oid, CENTRAL, "sle").getComments().get(0).message.contains("Confirmed by phone"));
    }

    @Test
    public void confirmingOfflineKeepsThePendingStatusUntilItIsSent() throws Exception {
        String oid = placeOrder(DISTRICT, CENTRAL, null);
        openOrder(CENTRAL, oid, "sle");
        // The active network is saved, then removed, so ConnectivityManager reports no connection
        // while confirming.
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);

        StubApp.choose(home, OrderUtil.OrderActions.CONFIRM_ORDER);
        click(StubApp.shown(home), R.id.ll_save);
        answerYes();

        // Offline, the order screen is back at once, with cf already stored on the device and one
        // entry waiting in the queue read by getSyncData(2, 28).
        assertTrue(StubApp.shown(home) instanceof NewOrderDetailFragment);
        assertEquals("cf", stored(oid, CENTRAL, "sle").getOrderStatus());
        assertEquals(1, SyncService.getSyncData(2, 28).size());
        shadowOf(network).setActiveNetworkInfo(online);
        // With the network restored, the wait ends when that queue is empty and the stored order's
        // isSubmitted is false. The status stays cf after the server's answer.
        StubApp.syncUntil(home, () -> SyncService.getSyncData(2, 28).isEmpty() && !stored(oid, CENTRAL, "sle").isSubmitted);
        assertEquals("cf", stored(oid, CENTRAL, "sle").getOrderStatus());
    }

    @Test
    public void shippingWithASearchedTransporterReachesTheServerAndComesBackShipped() throws Exception {
        String oid = placeOrder(DISTRICT, CENTRAL, null);
        openOrder(CENTRAL, oid, "sle");

        StubApp.choose(home, OrderUtil.OrderActions.SHIP_ORDER);
        ShipOrderFragment ship = (ShipOrderFragment) StubApp.shown(home);
        StubApp.syncUntil(home, () -> !ship.vTransporterList.isEmpty());
        // A transporter picked from the suggestions for what is typed is the one selected.
        ship.autoTransporters.setText("Cold");
        // Typing Cold filters the suggestions to one. No dropdown is shown, so the item listener
        // is called directly, with a ListView over the same adapter as parent and position 0.
        StubApp.syncUntil(home, () -> ship.autoTransporters.getAdapter().getCount() == 1);
        ListView suggestions = new ListView(home);
        suggestions.setAdapter(ship.autoTransporters.getAdapter());
        ship.autoTransporters.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        assertEquals("Cold Chain Movers", ship.selectedTransporter.getName());
        assertEquals("+912000000002", ship.tietPhoneNumber.getText().toString());
        // Searching swift opens an AlertDialog of matches, awaited until its list view exists. Row
        // 0 replaces the transporter chosen before, as the stored shipment shows.
        ship.searchListener.onSearch("swift");
        StubApp.syncUntil(home, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        AlertDialog transporters = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(transporters.getListView()).performItemClick(0);
        ship.tietTrackingId.setText("TRK-7");
        click(ship, R.id.ll_save);
        answerYes();
        sendAndReturn();

        Order shipped = stored(oid, CENTRAL, "sle");
        assertEquals("cm", shipped.getOrderStatus());
        assertEquals("TRK-7", shipped.getShipments().get(0).trackingId);
        assertEquals("Swift Logistics", shipped.getShipments().get(0).transporter.getName());
    }

    @Test
    public void aShipmentShowsItsTransporterAndOpensItsItems() throws Exception {
        String oid = placeOrder(DISTRICT, CENTRAL, null);
        // Moved to cm on the server with a tracking id and a transporter, so the order screen has
        // a shipment to open.
        changeOnServer(oid, "{ost:'cm',trid:'TRK-1',transporter:{name:'Swift Logistics',phn:'+91 2000000001'}}");
        ShipmentDetailsFragment shipment = openShipment(openOrder(CENTRAL, oid, "sle"));

        TextView transporter = (TextView) ((ViewGroup) shipment.cardTransporter.findViewById(R.id.ll_card_content))
                .getChildAt(0);
        assertEquals("Transporter: Swift Logistics", transporter.getText().toString());
        // The items card opens the shipment's item list; its first row shows item 2003's name and
        // the 10 shipped.
        shipment.cardItems.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShipmentItemFragment items = (ShipmentItemFragment) StubApp.shown(home);
        ViewGroup rows = items.getView().findViewById(R.id.ll_order_item);
        assertEquals("Syringe 0.5ml", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
        assertEquals("10", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_count)).getText().toString());
    }

    @Test
    public void receivingLessThanShippedWithAReasonReachesTheServerAndComesBackReceived() throws Exception {
        String oid = placeOrder(DISTRICT, CENTRAL, null);
        // Moved to cm, then opened on the District Store's side as a purchase, where FULFILL_ORDER
        // receives it.
        changeOnServer(oid, "{ost:'cm'}");
        openOrder(DISTRICT, oid, "prc");

        StubApp.choose(home, OrderUtil.OrderActions.FULFILL_ORDER);
        OrderFulfilmentFragment receive = (OrderFulfilmentFragment) StubApp.shown(home);
        // The more-actions menu is opened and its edit entry chosen before the counts are typed.
        click(receive, R.id.img_more_actions);
        click(receive, R.id.ll_more_edit);
        ((EditText) receive.mLLMaterial.findViewWithTag("edtReceivedCount")).setText("8");
        ((EditText) receive.mLLMaterial.findViewWithTag("edtOtherReason")).setText("Two broken");
        // The fields above are found by tag within the item layout: 8 received of 10, with a
        // reason for the missing 2. The entry is then saved and confirmed.
        click(receive, R.id.ll_save);
        answerYes();
        sendAndReturn();

        Order received = stored(oid, DISTRICT, "prc");
        assertEquals("fl", received.getOrderStatus());
        assertEquals(Double.valueOf(8), received.getDemandItems().get(0).flq);
    }

    @Test
    public void anApprovalIsRequestedViewedAndCancelledThroughTheServer() throws Exception {
        // The Central Store's own order from 1003, opened as a purchase, is the one put up for
        // approval.
        String oid = placeOrder(CENTRAL, "1003", null);
        NewOrderDetailFragment detail = openOrder(CENTRAL, oid, "prc");

        StubApp.choose(home, OrderUtil.OrderActions.REQUEST_APPROVAL);
        // llrequest queues the request and runRequestedSync sends it. The waits end when the
        // device holds a pn approval and the cancel action is offered.
        ShadowDialog.getLatestDialog().findViewById(R.id.llrequest).performClick();
        StubApp.runRequestedSync(home);
        StubApp.waitFor(() -> "pn".equals(approvalStatus(oid)));
        StubApp.waitFor(() -> StubApp.offers(home, OrderUtil.OrderActions.CANCEL_APPROVAL));
        OrderApprovalDetailsFragment approval = openApproval(detail);
        assertEquals(home.getString(R.string.order_pending_approval),
                ((TextView) approval.getView().findViewById(R.id.txt_approval_status)).getText().toString());

        home.onBackPressed();
        // Cancelling asks for comments in a dialog; after its sync the stored approval reads cn.
        StubApp.choose(home, OrderUtil.OrderActions.CANCEL_APPROVAL);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_comments)).setText("Not needed");
        ShadowDialog.getLatestDialog().findViewById(R.id.llrequest).performClick();
        StubApp.runRequestedSync(home);
        StubApp.waitFor(() -> "cn".equals(approvalStatus(oid)));

        // Asked again, the new request is the one the order shows.
        StubApp.choose(home, OrderUtil.OrderActions.REQUEST_APPROVAL);
        ShadowDialog.getLatestDialog().findViewById(R.id.llrequest).performClick();
        StubApp.runRequestedSync(home);
        // Two approvals are then on the device. get(0) is the new pn request, so the order lists
        // the new request first.
        StubApp.waitFor(() -> new ApprovalService().getOrderApprovals(oid).size() == 2);
        assertEquals("pn", stored(oid, CENTRAL, "prc").getApprovals().get(0).apprvl_status);

        // Approved (by the approver, elsewhere), the order offers neither a new request nor a cancel.
        String approvalId = stored(oid, CENTRAL, "prc").getApprovals().get(0).apprvl_Id;
        // The approval is decided on the server directly, by posting status ap to the address
        // built from its id.
        ROrderApproval approve = new ROrderApproval();
        approve.status = "ap";
        RestClient.getRestAPIService().changeApprovalRequestStatus("https://api.example/order-approvals/" + approvalId
                + "/status", approve, AuthUtils.getAuthToken(), null).execute();
        // getApprovalRequest downloads it again; the order screen's status line showing the
        // approved text marks its arrival.
        RestUtils.getApprovalRequest(home, approvalId);
        StubApp.runRequestedSync(home);
        View approved = StubApp.shown(home).getView();
        String text = home.getString(R.string.order_approved);
        StubApp.waitFor(() -> text.equals(((TextView) approved.findViewById(R.id.txt_approval_status)).getText().toString()));
        assertFalse(StubApp.offers(home, OrderUtil.OrderActions.REQUEST_APPROVAL));
        assertFalse(StubApp.offers(home, OrderUtil.OrderActions.CANCEL_APPROVAL));
    }

    @Test
    public void commentsAreListedAndAMessageReachesTheApprovalConversation() throws Exception {
        // First comes from the order, and Second and Third from two status changes, giving three
        // comments. An approval request with its own message is also created on the server.
        String oid = placeOrder(CENTRAL, "1003", "First");
        changeOnServer(oid, "{ost:'cf',ms:'Second'}");
        changeOnServer(oid, "{ost:'pn',ms:'Third'}");
        ROrderApproval request = new ROrderApproval();
        request.order_id = oid;
        request.approval_type = 1;
        request.message = "Please approve";
        RestClient.getRestAPIService().createApprovalRequest("https://api.example/order-approvals", request,
                AuthUtils.getAuthToken(), "r1").execute();
        NewOrderDetailFragment detail = openOrder(CENTRAL, oid, "prc");

        click(detail, R.id.txt_comments_expand);
        ViewGroup comments = StubApp.shown(home).getView().findViewById(R.id.ll_order_comments);
        assertEquals(3, comments.getChildCount());
        home.onBackPressed();
        Order order = ((NewOrderDetailFragment) StubApp.shown(home)).order;
        // Back on the order screen, the wait ends once the device holds a conversation for the
        // first approval under APPROVAL.
        StubApp.syncUntil(home, () -> !new OrderConversationService().getConversations(
                order.getApprovals().get(0).apprvl_Id, "APPROVAL").isEmpty());
        click(openApproval((NewOrderDetailFragment) StubApp.shown(home)), R.id.txt_view_conversation);
        ConversationsFragment conversation = (ConversationsFragment) StubApp.shown(home);
        // The conversation starts with one message, the request's. Sending another brings the
        // adapter to two, the second holding the sent text.
        assertEquals(1, conversation.adapter.getItemCount());
        conversation.edtMessage.setText("Approved on call");
        click(conversation, R.id.btn_send);
        StubApp.syncUntil(home, () -> conversation.adapter.getItemCount() == 2);
        assertEquals("Approved on call", conversation.adapter.conversationList.get(1).data);
        // Both messages are on the screen, each row as high as its text.
        StubApp.waitFor(() -> conversation.rvConversations.findViewHolderForAdapterPosition(0) != null);
        // A view holder at position 0 means layout has run; the RecyclerView then has both rows
        // attached.
        assertEquals(2, conversation.rvConversations.getChildCount());
    }

    @Test
    public void trackingADeliveryOpensItsPage() throws Exception {
        String oid = placeOrder(DISTRICT, CENTRAL, null);
        changeOnServer(oid, "{ost:'cm',trid:'TRK-9'}");
        NewOrderDetailFragment detail = openOrder(DISTRICT, oid, "prc");

        click(detail, R.id.card_delivery_status);
        // The delivery card starts an activity. Its intent, taken from the shadow, is used to
        // build and set up the tracking activity.
        Intent track = shadowOf(home).getNextStartedActivity();
        DeliveryTrackingStatusActivity page = Robolectric.buildActivity(DeliveryTrackingStatusActivity.class, track)
                .setup().get();
        // The web view loads the server's base URL followed by track/ and the tracking id.
        assertEquals(server.baseUrl() + "track/TRK-9", shadowOf((WebView) page.findViewById(R.id.web_view))
                .getLastLoadedUrl());
    }
}
