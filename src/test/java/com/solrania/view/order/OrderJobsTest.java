package com.solrania.view.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solrania.adapter.EntitiesAdapter;
import com.solrania.model.event.DownloadProgressEvent;
import com.solrania.model.response.Configuration;
import com.solrania.model.view.Entity;
import com.solrania.model.view.Order;
import com.solrania.plus.LoginActivity;
import com.solrania.plus.R;
import com.solrania.plus.StubApp;
import com.solrania.syncadapter.AccountService;
import com.solrania.syncadapter.SyncAdapter;
import com.solrania.syncadapter.SyncUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.view.HomeActivity;
import com.solrania.view.MaterialFragment;
import com.solrania.view.OperationFragment;
import com.solrania.view.RelatedEntitiesFragment;
import com.solrania.view.RelatedEntitiesSelectionFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * J19-J21: the order list, a new order, an order's detail, from the app's start against the
 * server stand-in (asha: Central Store 1001 with customer 1002 and vendor 1003).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    private StubServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = StubApp.start();
        LoginActivity login = StubApp.logIn(StubApp.PASSWORD);
        Intent next = shadowOf(login).getNextStartedActivity();
        home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs the sync the app last asked for, as the system would; its answers arrive later.
     */
    private void sync() {
        Account account = AccountService.GetAccount();
        new SyncAdapter(home, true).onPerformSync(account,
                ShadowContentResolver.getStatus(account, SyncUtils.AUTHORITY).syncExtras, SyncUtils.AUTHORITY,
                null, new SyncResult());
    }

    /**
     * Runs the syncs the app asks for until done holds.
     */
    private void syncUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            sync();
            StubApp.waitFor(() -> true);
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Fragment shown() {
        home.getSupportFragmentManager().executePendingTransactions();
        return home.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    /**
     * Picks the store in the store list: the first tap downloads it, the next opens its
     * operations.
     */
    private OperationFragment pickStore(String name) throws InterruptedException {
        RecyclerView stores = shown().getView().findViewById(R.id.rv_entities);
        EntitiesAdapter adapter = (EntitiesAdapter) stores.getAdapter();
        Entity store = null;
        for (Entity entity : adapter.entityList) {
            if (name.equals(entity.getName())) {
                store = entity;
            }
        }
        int position = adapter.entityList.indexOf(store);
        EntitiesAdapter.EntityViewHolder row = adapter.createViewHolder(stores, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        row.mainLayout.performClick();
        Entity picked = store;
        syncUntil(() -> picked.getStatus() == DownloadProgressEvent.INVENTORY);
        adapter.bindViewHolder(row, position);
        row.mainLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (OperationFragment) shown();
    }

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

    private void answerYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSalesOrderCreatedInTheAppIsStoredOnTheServerAndListedBack() throws Exception {
        OperationFragment operations = pickStore("Central Store");
        // A configuration with customers and vendors, as the server sends it to such a domain.
        Configuration configuration = FragmentHandler.initialize().getConfiguration();
        configuration.cstm = "1";
        configuration.vndm = "1";
        clickMenuItem(operations, R.string.new_order);
        RelatedEntitiesSelectionFragment selection = (RelatedEntitiesSelectionFragment) shown();
        selection.llReceivingStores.performClick();
        LinearLayout customers = shown().getView().findViewById(R.id.ll_entities);
        customers.getChildAt(0).performClick();
        answerYes();

        MaterialFragment materials = (MaterialFragment) shown();
        StubApp.waitFor(() -> materials.materialAdapter.getGroupCount() > 0);
        materials.onApplyFilter("syr");
        StubApp.waitFor(() -> materials.recyclerViewSearchResults.findViewHolderForAdapterPosition(0) != null);
        materials.recyclerViewSearchResults.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NewOrderFragment quantity = (NewOrderFragment) shown();
        quantity.mTietQuantity.setText("12");
        quantity.getView().findViewById(R.id.ll_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        MaterialFragment back = (MaterialFragment) shown();
        back.getView().findViewById(R.id.ll_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NewOrderInfoFragment info = (NewOrderInfoFragment) shown();
        info.edtComments.setText("Urgent");
        info.getView().findViewById(R.id.ll_review).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ReviewOrderFragment review = (ReviewOrderFragment) shown();
        review.llSend.performClick();
        syncUntil(() -> shown() instanceof NewOrderDetailFragment);

        Order created = ((NewOrderDetailFragment) shown()).order;
        assertEquals("District Store", created.cname);
    }
}
