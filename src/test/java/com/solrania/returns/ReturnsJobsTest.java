/*
 * Drives the returns screens of one order end to end through the real fragments and sync adapter,
 * with HTTP calls to the stub server acting as other devices. setUp starts the server, opens home
 * and builds the order through the legacy endpoint. Each test then opens the order with openOrder
 * and moves between screens by clicking views, reading the current screen with shown. No sync runs
 * by itself here, so every helper that queues work calls runSync with the matching queue and then
 * polls with StubApp.waitFor until the local database reflects the result.
 */
package com.solrania.returns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrania.database.GreenDAOHelper;
import com.solrania.model.dao.HandlingUnit;
import com.solrania.model.dao.SyncDao;
import com.solrania.model.view.Order;
import com.solrania.plus.R;
import com.solrania.plus.StubApp;
import com.solrania.returns.data.ReturnsRepository;
import com.solrania.returns.model.Return;
import com.solrania.returns.model.ReturnItem;
import com.solrania.returns.ui.view.ReturnCommentsFragment;
import com.solrania.returns.ui.view.ReturnItemBatchEditFragment;
import com.solrania.returns.ui.view.ReturnItemEditFragment;
import com.solrania.returns.ui.view.ReturnItemInfoFragment;
import com.solrania.returns.ui.view.ReturnItemsFragment;
import com.solrania.returns.ui.view.ReturnItemsReviewFragment;
import com.solrania.returns.ui.view.ReturnOrderInfoFragment;
import com.solrania.returns.ui.view.ReturnTransporterEditFragment;
import com.solrania.service.OrderService;
import com.solrania.syncadapter.AccountService;
import com.solrania.syncadapter.SyncAdapter;
import com.solrania.syncadapter.SyncUtils;
import com.solrania.util.AuthUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.OrderUtil;
import com.solrania.util.RestUtils;
import com.solrania.util.SharedPref;
import com.solrania.view.HomeActivity;
import com.solrania.view.order.NewOrderDetailFragment;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import stubserver.StubServer;

/**
 * An order's returns listed, made, edited by item and batch, sent and received, from the
 * home screen after logging in, against the server stand-in. The order (store 1002 buys 10
 * syringes and 6 BCG, 4 of batch BCG-A1 and 2 of BCG-A2, from 1001) is shipped and received at
 * the server first.
 */
@RunWith(RobolectricTestRunner.class)
public class ReturnsJobsTest {
    /**
     * Store ids as sent in kid and vid: the customer places the order and the vendor fills it, so
     * returns are made from the customer side and received from the vendor side.
     */
    private static final String CUSTOMER = "1002";
    private static final String VENDOR = "1001";
    /**
     * Material ids of the order lines; the syringe line shows as row 0 and BCG as row 1 in the
     * return item list, which the taps by position rely on.
     */
    private static final String SYRINGE = "2003";
    private static final String BCG = "2001";
    private StubServer server;
    private HomeActivity home;
    private Context context;
    /**
     * Order id returned by the first legacy call; every later call and repository lookup keys on
     * it, and a local draft return is named tid + "-1".
     */
    private String tid;

    @Before
    public void setUp() throws Exception {
        server = StubApp.start();
        home = StubApp.openHome();
        context = RuntimeEnvironment.getApplication();
        // Creates the order of 10 syringes and 6 BCG and keeps its tid. The next call gives the
        // BCG line its two batches, 4 + 2 = 6, and the two status calls are posted first under kid
        // 1001, then under 1002.
        tid = legacy("a=updo&ty=o", "{kid:'1002',vid:'1001',mt:[{mid:'2003',q:10},{mid:'2001',q:6}]}")
                .get("tid").getAsString();
        legacy("a=updo&ty=oo", "{tid:'" + tid + "',kid:'1001',mt:[{mid:'2001',bt:[{bid:'BCG-A1',q:4},{bid:'BCG-A2',q:2}]}]}");
        legacy("a=updos", "{tid:'" + tid + "',ost:'cm',kid:'1001'}");
        legacy("a=updos", "{tid:'" + tid + "',ost:'fl',kid:'1002'}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A call to the server stand-in as the user (another device): body null for none.
     */
    private JsonObject call(String method, String path, String body) throws Exception {
        // Requests carry the app's current auth token, so they act as the logged-in user; paths
        // are relative to server.baseUrl().
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("x-access-token", AuthUtils.getAuthToken());
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // HttpURLConnection throws from getInputStream on an error status, so a failed call fails
        // the test; a successful reply must be a JSON object.
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private JsonObject legacy(String query, String j) throws Exception {
        // The legacy endpoint takes its JSON in the j query parameter, URL-encoded, and sends no
        // body.
        return call("POST", "api/o?" + query + "&j=" + URLEncoder.encode(j, "UTF-8"), null);
    }

    /**
     * Runs a sync queue as the system does when the app asks for it: 1 downloads, 2 uploads, 4
     * immediate tasks.
     */
    private void runSync(int header) {
        Bundle extras = new Bundle();
        extras.putInt(SyncUtils.HEADER, header);
        // Calls the adapter directly with the queue number in the extras, as a requested sync
        // would deliver it; the SyncResult is not read afterwards.
        new SyncAdapter(context, true).onPerformSync(AccountService.GetAccount(), extras, SyncUtils.AUTHORITY,
                null, new SyncResult());
    }

    private Fragment shown() throws Exception {
        // Pending transactions run first so a fragment just committed is the one found in the
        // container; StubApp.waitFor is then given a condition that always holds before the
        // container is read.
        home.getSupportFragmentManager().executePendingTransactions();
        StubApp.waitFor(() -> true);
        return home.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    /**
     * The store's stock downloaded as picking the store does, then the order downloaded and opened
     * as the order list opens it.
     */
    private NewOrderDetailFragment openOrder(String kid, boolean sales) throws Exception {
        // The store is stored as kid before the requests. Each request only queues work:
        // runSync(4) runs the inventory download, and the wait ends once BCG is in the material
        // table.
        SharedPref.setStringValue("kid", kid);
        RestUtils.getInventory(context, kid);
        runSync(4);
        StubApp.waitFor(() -> GreenDAOHelper.getMaterialDao().load(BCG) != null);
        // runSync(1) runs the order download, and the order is read only once getOrder finds it
        // for this store and view.
        RestUtils.getOrder(context, kid, tid, false);
        runSync(1);
        StubApp.waitFor(() -> new OrderService().getOrder(tid, kid, sales, false) != null);
        Order order = new OrderService().getOrder(tid, kid, sales, false);
        // The order type follows the sales flag: sle when true, prc when false.
        SharedPref.setStringValue("order_type", sales ? "sle" : "prc");
        // The order, its title and the target screen are handed over through FragmentHandler, as
        // the order list does, and onFragmentInteraction shows it.
        FragmentHandler handler = FragmentHandler.initialize();
        handler.setPassedData(order);
        handler.setActiveMenuTitle(tid);
        handler.setNextFragId(FragmentUtil.Frag.FRAG_ORDER);
        home.onFragmentInteraction();
        return (NewOrderDetailFragment) shown();
    }

    /**
     * Refresh in the order's menu: the order's returns, then their items, from the server.
     */
    private LinearLayout refreshReturns(NewOrderDetailFragment detail, int count) throws Exception {
        // Refresh queues the returns download, and the first runSync(4) runs it. The waits end
        // once count returns are stored and a sync row with method 404 has been queued. The second
        // runSync(4) runs that row to fill in the first return's items, and only then does the
        // list show count rows.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
        runSync(4);
        StubApp.waitFor(() -> ReturnsRepository.getReturns(tid).size() == count);
        StubApp.waitFor(() -> GreenDAOHelper.getSyncDao().queryBuilder()
                .where(SyncDao.Properties.Method.eq(404)).count() > 0);
        runSync(4);
        StubApp.waitFor(() -> !ReturnsRepository.getReturns(tid).get(0).getReturnItems().isEmpty());
        LinearLayout returns = detail.getView().findViewById(R.id.ll_return);
        StubApp.waitFor(() -> returns.getChildCount() == count);
        return returns;
    }

    /**
     * Taps the row of the list at the position.
     */
    private void tapRow(Fragment fragment, int position) throws Exception {
        // A row's view holder exists only after the list has laid it out, so the wait must come
        // before the click.
        RecyclerView rv = fragment.getView().findViewById(R.id.rv);
        StubApp.waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * A tap on the save button, which its panel handles.
     */
    private void save(Fragment fragment) {
        fragment.getView().findViewById(R.id.ll_export).performClick();
    }

    /**
     * Gives null while the message is hidden, so text left over from an earlier save is not read
     * as a current error.
     */
    private String error(Fragment fragment) {
        TextView message = fragment.getView().findViewById(R.id.txt_return_quantity_err_msg);
        return message.getVisibility() == View.VISIBLE ? message.getText().toString() : null;
    }

    /**
     * Return in the order's actions, then the syringes at 3: the return made here, "oid-1".
     */
    private ReturnItemsFragment returnSyringes() throws Exception {
        // Opened on the customer side; row 0 is the syringe line, and saving 3 creates draft tid +
        // "-1" with that one item before returning to its item list.
        openOrder(CUSTOMER, false);
        StubApp.choose(home, OrderUtil.OrderActions.RETURN_ORDER);
        ReturnItemsFragment items = (ReturnItemsFragment) shown();
        tapRow(items, 0);
        ReturnItemEditFragment edit = (ReturnItemEditFragment) shown();
        edit.txtQty.setText("3");
        save(edit);
        return (ReturnItemsFragment) shown();
    }

    @Test
    public void returnsOfTheOrderAreListedWithTheirItems() throws Exception {
        // The return is created at the server before the order is opened, so the refresh finds
        // exactly one return holding 2 syringes.
        call("POST", "returns", "{order_id:'" + tid + "',items:[{material_id:'2003',return_quantity:'2'}]}");
        NewOrderDetailFragment detail = openOrder(CUSTOMER, false);

        LinearLayout returns = refreshReturns(detail, 1);

        Return ret = ReturnsRepository.getReturns(tid).get(0);
        assertEquals(ret.getReturn_id(), ((TextView) returns.getChildAt(0).findViewById(R.id.txt_return_id)).getText());
        assertEquals("2", ret.getReturnItems().get(0).getQty());
        // The server-made return counts toward the order's returned syringes: 2.
        assertEquals(2, ReturnsRepository.getReturnedQuantity(tid, SYRINGE));
    }

    @Test
    public void itemQuantityIsReturnableUpToWhatWasReceivedInHandlingUnitsAndClearAllDropsTheReturn()
            throws Exception {
        NewOrderDetailFragment detail = openOrder(CUSTOMER, false);
        // A handling unit of 5 syringes in the customer store makes the save also require
        // multiples of 5.
        GreenDAOHelper.getHandlingUnitDao().insertOrReplace(new HandlingUnit("h5", CUSTOMER, SYRINGE, "h5", "Box", 5d));
        StubApp.choose(home, OrderUtil.OrderActions.RETURN_ORDER);
        tapRow(shown(), 0);
        ReturnItemEditFragment edit = (ReturnItemEditFragment) shown();
        // 11 exceeds the 10 syringes received, so the save is refused with the limit 10 and no
        // draft is stored.
        edit.txtQty.setText("11");
        save(edit);
        assertEquals(context.getString(R.string.returnable_quantity_should_be_less_than_selected_quantity, "10"),
                error(edit));
        assertNull(ReturnsRepository.getReturn(tid + "-1"));

        // 3 is within 10 but not a multiple of 5, so it is refused; 5 passes both checks and
        // creates the draft.
        edit.txtQty.setText("3");
        save(edit);
        assertEquals(context.getString(R.string.quantity_should_be_multiple, 5), error(edit));

        edit.txtQty.setText("5");
        save(edit);
        ReturnItemsFragment items = (ReturnItemsFragment) shown();
        // The first local draft of the order is named tid + "-1" and counts as one unsubmitted
        // return.
        assertEquals(tid + "-1", items.returnId);
        ReturnItem item = ReturnsRepository.getReturn(tid + "-1").getReturnItems().get(0);
        assertEquals(SYRINGE, item.getMaterial_id());
        assertEquals("5", item.getQty());
        assertEquals(1, ReturnsRepository.getLocalUnsubmittedReturnsCount(tid));

        // Back on the order, the draft is listed and reopens its items once.
        items.onBackPressed();
        detail = (NewOrderDetailFragment) shown();
        // Depth is read after the back press, so the +1 check measures only the tap on the listed
        // draft.
        int screens = home.getSupportFragmentManager().getBackStackEntryCount();
        ((LinearLayout) detail.getView().findViewById(R.id.ll_return)).getChildAt(0).performClick();
        items = (ReturnItemsFragment) shown();
        assertEquals(screens + 1, home.getSupportFragmentManager().getBackStackEntryCount());
        // Clear all, from the more-actions menu, removes the whole draft and not only its items.
        items.getView().findViewById(R.id.img_more_actions).performClick();
        items.getView().findViewById(R.id.ll_more_clear_all).performClick();
        assertNull(ReturnsRepository.getReturn(tid + "-1"));
    }

    @Test
    public void batchReturnsAtMostWhatWasReceivedOfTheBatch() throws Exception {
        ReturnItemsFragment items = returnSyringes();
        // Row 1 is BCG, which has two received batches; the second row selects BCG-A2, of which
        // only 2 were received, so 3 is refused with the limit 2.
        tapRow(items, 1);
        ReturnItemBatchEditFragment batches = (ReturnItemBatchEditFragment) shown();
        assertEquals(2, batches.binding.rv.getAdapter().getItemCount());
        tapRow(batches, 1);
        assertEquals("BCG-A2", batches.mSelectedBatch.bid);
        batches.binding.tietReturnQuantity.setText("3");
        save(batches);
        assertEquals(context.getString(R.string.returnable_quantity_should_be_less_than_selected_quantity, "2"),
                error(batches));

        batches.binding.tietReturnQuantity.setText("2");
        save(batches);
        assertTrue(shown() instanceof ReturnItemsFragment);
        // The draft now holds the syringe item and the BCG item; BCG is picked by material id
        // rather than by position, and its batch keeps catalogue id CAT1.
        List<ReturnItem> returned = ReturnsRepository.getReturn(tid + "-1").getReturnItems();
        assertEquals(2, returned.size());
        ReturnItem bcg = BCG.equals(returned.get(0).getMaterial_id()) ? returned.get(0) : returned.get(1);
        assertEquals("2", bcg.getQty());
        assertEquals("BCG-A2", bcg.getBatches().get(0).getBatch_id());
        assertEquals("CAT1", bcg.getBatches().get(0).getCatalogue_id());
    }

    @Test
    public void returnSentWithTransporterAndCommentsIsCreatedOnTheServer() throws Exception {
        ReturnItemsFragment items = returnSyringes();
        // Sending passes through the transporter, comments and review screens, each advanced by
        // its own ll_send view.
        items.getView().findViewById(R.id.ll_send).performClick();
        ReturnTransporterEditFragment transporter = (ReturnTransporterEditFragment) shown();
        transporter.tietTransporter.setText("Blue Dart");
        transporter.tietTrackingId.setText("TRK-7");
        transporter.getView().findViewById(R.id.ll_send).performClick();
        ReturnCommentsFragment comments = (ReturnCommentsFragment) shown();
        comments.tietComments.setText("Leaking");
        comments.getView().findViewById(R.id.ll_send).performClick();
        ReturnItemsReviewFragment review = (ReturnItemsReviewFragment) shown();
        assertEquals(1, ((LinearLayout) review.getView().findViewById(R.id.ll_return_items)).getChildCount());

        // Sending marks the draft submitted at once, so the unsubmitted count is 0, but it reaches
        // the server only when runSync(2) runs the upload queue; the local tid + "-1" draft then
        // goes away.
        review.getView().findViewById(R.id.ll_send).performClick();
        NewOrderDetailFragment detail = (NewOrderDetailFragment) shown();
        assertEquals(0, ReturnsRepository.getLocalUnsubmittedReturnsCount(tid));
        runSync(2);
        StubApp.waitFor(() -> ReturnsRepository.getReturn(tid + "-1") == null);

        Return created = ReturnsRepository.getReturns(tid).get(0);
        // The created return carries a server id without the dash of a local draft. Status sp and
        // the transporter are checked in the local copy, while the comment and tracking id are
        // read back from the server.
        assertFalse(created.getReturn_id().contains("-"));
        assertEquals("sp", created.getStatus());
        assertEquals("Blue Dart", created.getTransporter());
        JsonObject server = call("GET", "returns/" + created.getReturn_id(), null);
        assertEquals("Leaking", server.get("comment").getAsString());
        assertEquals("TRK-7", server.getAsJsonObject("tracking_details").get("tracking_id").getAsString());
        // The 3 sent syringes now count toward the order's returned quantity.
        assertEquals(3, ReturnsRepository.getReturnedQuantity(tid, SYRINGE));
        assertTrue(detail.isAdded());
    }

    @Test
    public void vendorViewsAReturnedItemAndReceivesTheReturn() throws Exception {
        // A return of one BCG from batch BCG-A1 is created at the server, and the order is then
        // opened on the vendor side as a sales order.
        String rid = call("POST", "returns", "{order_id:'" + tid + "',items:[{material_id:'2001',batches:["
                + "{batch_id:'BCG-A1',catalogue_id:'CAT1',return_quantity:1}]}]}").get("return_id").getAsString();
        NewOrderDetailFragment detail = openOrder(VENDOR, true);
        LinearLayout returns = refreshReturns(detail, 1);
        returns.getChildAt(0).performClick();
        ReturnOrderInfoFragment info = (ReturnOrderInfoFragment) shown();

        ((LinearLayout) info.getView().findViewById(R.id.ll_return_items)).getChildAt(0).performClick();
        ReturnItemInfoFragment item = (ReturnItemInfoFragment) shown();
        // The item screen shows returnable 5 and returned 1, with one row of batch information.
        assertEquals("5", ((TextView) item.getView().findViewById(R.id.txt_returnable_value)).getText().toString());
        assertEquals("1", ((TextView) item.getView().findViewById(R.id.txt_returned_quantity)).getText().toString());
        assertEquals(1, ((LinearLayout) item.getView().findViewById(R.id.ll_batch_information)).getChildCount());
        // Popping the back stack goes back to the return's info screen, which is read again before
        // sending.
        home.onPopBackStack();
        info = (ReturnOrderInfoFragment) shown();

        // Receiving is queued for upload; after runSync(2), the local status and the server's both
        // read rd.
        info.getView().findViewById(R.id.ll_send).performClick();
        runSync(2);
        StubApp.waitFor(() -> "rd".equals(ReturnsRepository.getReturn(rid).getStatus()));
        assertEquals("rd", call("GET", "returns/" + rid, null).getAsJsonObject("status").get("status").getAsString());
    }
}
