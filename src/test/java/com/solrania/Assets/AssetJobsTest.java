/*
 * Drives the asset screens end to end under Robolectric. Each test starts the stub server and
 * opens the home screen. openAssets then walks the operations menu to the asset list, and
 * openDetail opens the first listed asset. Both helpers run the sync that StubApp holds and block
 * in waitFor until the downloaded rows show, so the assertions read stored data. The status test
 * follows one asset from a local pick, through upload, to a fresh download.
 */
package com.solrania.Assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solrania.database.GreenDAOHelper;
import com.solrania.model.dao.Asset;
import com.solrania.plus.R;
import com.solrania.plus.StubApp;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.view.HomeActivity;
import com.solrania.view.OperationFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * A store's assets, an asset's detail and temperature log, and a working-status change,
 * from the store's operations menu after logging in, against the server stand-in (store 1001 has
 * two monitored assets: the ice-lined refrigerator ILR-1001 of haier and the deep freezer VF-1001).
 */
@RunWith(RobolectricTestRunner.class)
public class AssetJobsTest {
    /**
     * Asset keys join the serial number and the manufacturer code with '#', so ILR-1001 of haier
     * is stored as ILR-1001#haier. The status test loads the stored asset by this key.
     */
    private static final String KID = "1001";
    private static final String ASSET_ID = "ILR-1001#haier";
    private StubServer server;
    private HomeActivity home;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The server and the home screen are started again for each test, and tearDown stops the
        // server.
        server = StubApp.start();
        home = StubApp.openHome();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Picks View assets in the store's operations menu and waits for the downloaded list.
     */
    private AssetActivity openAssets() throws Exception {
        // The handler carries the store id and the target fragment, and onFragmentInteraction
        // swaps in the operations menu. executePendingTransactions commits that swap so
        // findFragmentById returns the menu at once.
        FragmentHandler handler = FragmentHandler.initialize();
        handler.setPassedData(KID);
        handler.setNextFragId(FragmentUtil.Frag.FRAG_OPERATION);
        home.onFragmentInteraction();
        home.getSupportFragmentManager().executePendingTransactions();
        OperationFragment menu = (OperationFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.fl_fragment_container);
        // Each menu group is searched for the View assets label. The child index found is turned
        // into a flat list position, and that position only holds while its group is expanded, so
        // the group is expanded first.
        List<ArrayList<String>> groups = new ArrayList<>(menu.operationHashMap.values());
        for (int group = 0; group < groups.size(); group++) {
            int child = groups.get(group).indexOf(context.getString(R.string.view_assets));
            if (child >= 0) {
                menu.expandableListView.expandGroup(group);
                menu.expandableListView.performItemClick(null, menu.expandableListView.getFlatListPosition(
                        ExpandableListView.getPackedPositionForChild(group, child)), 0);
            }
        }
        // The click only records an intent on the home activity's shadow. The asset activity is
        // built from that intent, so it gets the store id the menu passed.
        AssetActivity assets = Robolectric.buildActivity(AssetActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // runRequestedSync runs the sync the screen asked for. waitFor then holds until both
        // assets of store 1001 are shown and the configuration is loaded.
        StubApp.runRequestedSync(context);
        StubApp.waitFor(() -> assets.llAssets.getChildCount() == 2 && assets.mAssetConfiguration != null);
        return assets;
    }

    /**
     * Opens the listed asset and waits for its downloaded detail and log.
     */
    private AssetDetailFragment openDetail(AssetActivity assets) throws Exception {
        // Clicking the first row replaces the list with the detail fragment in the same container.
        assets.llAssets.getChildAt(0).performClick();
        assets.getSupportFragmentManager().executePendingTransactions();
        AssetDetailFragment detail = (AssetDetailFragment) assets.getSupportFragmentManager()
                .findFragmentById(R.id.fl_fragment_container);
        // The detail counts as ready once its serial number is shown and the log adapter holds
        // three entries.
        StubApp.runRequestedSync(context);
        StubApp.waitFor(() -> "ILR-1001".contentEquals(detail.txtSerialNo.getText())
                && detail.mAdapter.getItemCount() == 3);
        return detail;
    }

    /**
     * Reads the temperature of the first monitoring point in an asset row.
     */
    private String temperature(android.view.View row) {
        return ((TextView) ((android.view.ViewGroup) row.findViewById(R.id.ll_temp_holder)).getChildAt(0)).getText().toString();
    }

    private String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void storeAssetsAreListedWithTheirCurrentTemperatures() throws Exception {
        AssetActivity assets = openAssets();
        android.view.View row = assets.llAssets.getChildAt(0);
        assertEquals("ILR-1001", text(row, R.id.txt_serial_no));
        assertEquals("HBC-240 \u2022 Haier", text(row, R.id.txt_manufacturer));
        assertEquals("Ice lined refrigerator", text(row, R.id.txt_asset_type));
        // 4.5, put through the degree format, must match the refrigerator row's text.
        assertEquals(String.format(context.getString(R.string.degree_celsius), 4.5), temperature(row));
        // Each asset keeps its own current temperature, though both are stored at once.
        assertEquals("Deep freezer", text(assets.llAssets.getChildAt(1), R.id.txt_asset_type));
        assertEquals(String.format(context.getString(R.string.degree_celsius), -18.5),
                temperature(assets.llAssets.getChildAt(1)));
    }

    @Test
    public void assetDetailShowsEachMonitoringPointAndTheTemperatureLog() throws Exception {
        AssetDetailFragment detail = openDetail(openAssets());
        android.view.View tile = detail.llTempHolder.getChildAt(0);
        assertEquals("Top", text(tile, R.id.txt_asset_position));
        assertEquals(String.format(context.getString(R.string.degree_celsius), 4.5), text(tile, R.id.txt_asset_temp));
        // The log, newest first: the reading of 9.5 was a low warning at the top point.
        AssetTempLogAdapter.TempActivityListViewHolder holder = detail.mAdapter.onCreateViewHolder(detail.rvTempLog, 0);
        // Binding position 1 by hand checks the second-newest log entry's text and colour without
        // laying out the list.
        detail.mAdapter.onBindViewHolder(holder, 1);
        assertEquals("Top", holder.txtPosition.getText().toString());
        assertEquals(String.format(context.getString(R.string.lowhigh_temp_string), context.getString(R.string.low),
                context.getString(R.string.warning_temp), 9.5), holder.txtTempText.getText().toString());
        assertEquals(context.getColor(R.color.warning_temp_orange), holder.txtTempText.getCurrentTextColor());
    }

    @Test
    public void statusChangeIsKeptUntilSubmittedAndStoredFromTheAnswer() throws Exception {
        AssetDetailFragment detail = openDetail(openAssets());
        // The action button opens the status list. Picking index 2 and then Cancel must discard
        // the pick, so the next OK has nothing to save.
        detail.llActionButton.performClick();
        ListView statuses = detail.statusListView;
        // A pick that is cancelled is forgotten: OK on the dialog opened again saves nothing.
        statuses.performItemClick(statuses.getAdapter().getView(2, null, statuses), 2, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        detail.llActionButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets any save posted by OK finish before is_dirty is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(GreenDAOHelper.getAssetDao().load(ASSET_ID).getIs_dirty());

        detail.llActionButton.performClick();
        statuses = detail.statusListView;
        // Index 3 is Stand by, which maps to status 5. After OK the pick is stored as
        // changed_working_status, working_status keeps 1, and the asset is marked dirty.
        assertEquals(context.getString(R.string.stand_by), statuses.getAdapter().getItem(3));
        statuses.performItemClick(statuses.getAdapter().getView(3, null, statuses), 3, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubApp.waitFor(() -> GreenDAOHelper.getAssetDao().load(ASSET_ID).getIs_dirty());
        Asset asset = GreenDAOHelper.getAssetDao().load(ASSET_ID);
        assertEquals(5, (int) asset.getChanged_working_status());
        assertEquals(1, (int) asset.getWorking_status());

        // After this press and the sync, the stored working status becomes 5 and
        // changed_working_status returns to -1.
        detail.llActionButton.performClick();
        StubApp.runRequestedSync(context);
        StubApp.waitFor(() -> {
            Asset stored = GreenDAOHelper.getAssetDao().load(ASSET_ID);
            return stored.getWorking_status() == 5 && stored.getChanged_working_status() == -1;
        });
        // Downloaded again, the asset carries the status the server now holds.
        AssetService.getAssetDetailFromServer(context, KID, "ILR-1001", "haier");
        StubApp.runRequestedSync(context);
        // isAssetDetailExist turns true once the new detail download is stored, so the status read
        // next comes from it.
        StubApp.waitFor(() -> new AssetService(KID).isAssetDetailExist(ASSET_ID));
        assertEquals(5, (int) GreenDAOHelper.getAssetDao().load(ASSET_ID).getWorking_status());
    }
}
