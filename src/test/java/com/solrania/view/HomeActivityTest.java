/*
 * Drives HomeActivity through Robolectric against the local server started and logged into in
 * setUp. Helpers read the fragment shown in the container after running pending transactions, find
 * a store by kid in the list adapter, and tap its row. openStore taps once to start the download,
 * runs the sync the app requested, waits for the store's status to equal INVENTORY, then taps
 * again to reach the operations menu. The tests then check shared preferences, stored counts and
 * the screens that follow.
 */
package com.solrania.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solrania.model.event.DownloadProgressEvent;
import com.solrania.model.view.Entity;
import com.solrania.plus.R;
import com.solrania.plus.StubApp;
import com.solrania.service.InventoryService;
import com.solrania.syncadapter.AccountService;
import com.solrania.syncadapter.SyncUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Home: the logged-in user's stores, a store's download and its operations menu, the store
 * tabs of a user with a primary store. A store's customers and vendors, picked for a new
 * order. All from the home screen against the server stand-in (asha: stores 1001 and 1002; 1001
 * has customer 1002 and vendor 1003).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StubApp.start();
        StubApp.logIn(StubApp.PASSWORD);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Fragment shown(HomeActivity home) {
        // Fragment commits run later, so executing the pending ones first lets findFragmentById
        // see a fragment that was just added.
        home.getSupportFragmentManager().executePendingTransactions();
        return home.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    private static Entity entity(EntitiesFragment list, String kid) {
        for (Entity entity : list.adapter.entityList) {
            if (kid.equals(entity.getKid())) {
                return entity;
            }
        }
        // Fails with the missing kid named, rather than returning null.
        throw new AssertionError("no store " + kid);
    }

    private static void tapStore(EntitiesFragment list, String kid) {
        RecyclerView recyclerView = list.getView().findViewById(R.id.rv_entities);
        int position = list.adapter.entityList.indexOf(entity(list, kid));
        // Scrolling and idling the looper lay out the row, so the view holder for that position
        // exists when it is fetched.
        recyclerView.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * The store list's first tap downloads the store (customers, vendors, inventory), the next
     * opens its operations.
     */
    private OperationFragment openStore(HomeActivity home, String kid) throws InterruptedException {
        EntitiesFragment list = (EntitiesFragment) shown(home);
        tapStore(list, kid);
        // The download runs through a sync that the test must run itself. The wait ends once the
        // store's status equals DownloadProgressEvent.INVENTORY.
        StubApp.runRequestedSync(context);
        StubApp.waitFor(() -> entity(list, kid).getStatus() == DownloadProgressEvent.INVENTORY);
        tapStore(list, kid);
        return (OperationFragment) shown(home);
    }

    private static void clickMenuItem(OperationFragment operations, String title) {
        ExpandableListView menu = operations.getView().findViewById(R.id.elv);
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                if (title.equals(adapter.getChild(group, child))) {
                    menu.expandGroup(group);
                    // performItemClick takes a flat list position, so the packed child position is
                    // converted only after its group is expanded.
                    int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
                    menu.performItemClick(null, flat, 0);
                    return;
                }
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    @Test
    public void storeListDownloadsAStoreThenOpensItsOperationsMenu() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        EntitiesFragment list = (EntitiesFragment) shown(home);
        // The logged-in user's list shows two stores.
        assertEquals(2, list.adapter.getItemCount());

        OperationFragment operations = openStore(home, "1001");

        assertEquals("1001", SharedPref.getStringValue("kid"));
        assertEquals("Central Store", SharedPref.getStringValue("kid_name"));
        // Counts of type 'c' and 'v' show one customer and one vendor downloaded for store 1001.
        assertEquals(1, new InventoryService().getStoresCount("1001", "c"));
        assertEquals(1, new InventoryService().getStoresCount("1001", "v"));
        ExpandableListAdapter menu = ((ExpandableListView) operations.getView().findViewById(R.id.elv))
                .getExpandableListAdapter();
        List<Object> items = new ArrayList<>();
        for (int group = 0; group < menu.getGroupCount(); group++) {
            for (int child = 0; child < menu.getChildrenCount(group); child++) {
                items.add(menu.getChild(group, child));
            }
        }
        assertTrue(items.contains(context.getString(R.string.view_stock)));
        assertTrue(items.contains(context.getString(R.string.new_order)));
        assertTrue(items.contains(context.getString(R.string.store_details)));
    }

    @Test
    public void primaryStoreIsDownloadedThenTheStoreTabsShow() throws Exception {
        SharedPref.setStringValue("primary_kid", "1001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With primary_kid set, the activity requests a method 1 sync by itself. The test waits
        // for that request, runs it, then expects the tab screen with an operations fragment in
        // its tab.
        StubApp.waitFor(() -> ShadowContentResolver.getStatus(AccountService.GetAccount(), SyncUtils.AUTHORITY) != null
                && ShadowContentResolver.getStatus(AccountService.GetAccount(), SyncUtils.AUTHORITY)
                .syncExtras.getInt(SyncUtils.METHOD) == 1);
        StubApp.runRequestedSync(context);
        StubApp.waitFor(() -> shown(home) instanceof EntityTabFragment);
        Fragment tab = shown(home).getChildFragmentManager().findFragmentById(R.id.fl_tab_content);
        assertTrue(tab instanceof OperationFragment);
        assertEquals("1001", SharedPref.getStringValue("kid"));
    }

    @Test
    public void newOrderPicksAVendorFromTheStoresCustomersAndVendors() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        OperationFragment operations = openStore(home, "1001");
        clickMenuItem(operations, context.getString(R.string.new_order));
        RelatedEntitiesSelectionFragment selection = (RelatedEntitiesSelectionFragment) shown(home);
        assertEquals("Customers (1)", selection.txtReceivingStores.getText().toString());
        assertEquals("Vendors (1)", selection.txtIssuingStores.getText().toString());

        selection.llIssuingStores.performClick();
        RelatedEntitiesFragment vendors = (RelatedEntitiesFragment) shown(home);
        LinearLayout rows = vendors.getView().findViewById(R.id.ll_entities);
        assertEquals(1, rows.getChildCount());
        assertEquals("State Store", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());

        rows.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(home) instanceof MaterialFragment);
        // Picking the vendor stores its kid and name as lkid and lkid_name and sets SLE to false.
        // The active menu title becomes the purchase order title.
        assertEquals("1003", SharedPref.getStringValue("lkid"));
        assertEquals("State Store", SharedPref.getStringValue("lkid_name"));
        assertFalse(SharedPref.getBooleanValue("SLE"));
        assertEquals(context.getString(R.string.new_purchase_order), FragmentHandler.initialize().getActiveMenuTitle());
    }
}
