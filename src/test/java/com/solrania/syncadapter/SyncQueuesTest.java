/*
 * Drives the sync path end to end. A request is stored as a Sync row, and SyncUtils asks the
 * content resolver for a sync. The test then plays the system's part by reading the requested
 * extras and calling SyncAdapter.onPerformSync itself. Results arrive asynchronously, so each test
 * polls with StubApp.waitFor until a sticky event, a configuration value or a stored time appears.
 * setUp starts the server and logs in before every test, and tearDown stops the server.
 */
package com.solrania.syncadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.PeriodicSync;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.solrania.model.dao.Sync;
import com.solrania.model.event.InventoryEvent;
import com.solrania.model.response.Configuration;
import com.solrania.plus.StubApp;
import com.solrania.service.InventoryService;
import com.solrania.service.SyncService;
import com.solrania.util.ConfigurationMgr;
import com.solrania.util.RestUtils;
import com.solrania.util.SharedPref;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

import stubserver.StubServer;

/**
 * Requests queued as Sync rows reach the server stand-in through the sync adapter and
 * their handlers, and the answers land in the database, the configuration and on EventBus.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncQueuesTest {
    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StubApp.start();
        StubApp.logIn(StubApp.PASSWORD);
        context = ApplicationProvider.getApplicationContext();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs the sync the system was last asked for, as the system would.
     */
    private void runRequestedSync() {
        // ShadowContentResolver records the last sync requested for the account and authority. A
        // null status means nothing was requested, and the assertion fails at this point rather
        // than later.
        Account account = AccountService.GetAccount();
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, SyncUtils.AUTHORITY);
        assertNotNull(status);
        runSync(status.syncExtras);
    }

    private void runSync(Bundle extras) {
        // A fresh SyncResult is passed and its outcome is not read. The provider client is null
        // here.
        new SyncAdapter(context, true).onPerformSync(AccountService.GetAccount(), extras, SyncUtils.AUTHORITY,
                null, new SyncResult());
    }

    @Test
    public void queuedStockRequestIsAnsweredIntoTheDatabaseAndEventBus() throws Exception {
        // Removing any earlier sticky InventoryEvent makes the wait below depend on this sync
        // alone.
        EventBus.getDefault().removeStickyEvent(InventoryEvent.class);
        RestUtils.fetchInventoryRequest("1001", "2001");
        // The request is queued as one row under header 4, method 76. After the sync that row is
        // gone.
        assertEquals(1, SyncService.getSyncData(4, 76).size());

        runRequestedSync();
        StubApp.waitFor(() -> EventBus.getDefault().getStickyEvent(InventoryEvent.class) != null);

        assertTrue(SyncService.getSyncData(4, 76).isEmpty());
        // The stock answered for store 1001 and material 2001 is 150, compared within 0.001.
        assertEquals(150, new InventoryService().getInventory("1001", "2001").getQuantity(), 0.001);
    }

    @Test
    public void configurationIsFetchedAndMasterDataRefreshedWhenDue() throws Exception {
        Sync sync = new Sync();
        // The row id joins the user, 'config' and method 27 with '#'.
        sync.setId(StubApp.USER + "#config#27");
        sync.setHeader(4);
        sync.setMethod(27);
        sync.setUrl("https://api.example/config");
        new SyncService().saveSyncData(sync);
        // Setting mdrf to '0' lets the wait below detect the fetched configuration by the value
        // turning to '24'.
        ConfigurationMgr.getInstance(context).getConfiguration().intrvls.mdrf = "0";
        SyncUtils.TriggerRefresh(4, 27, "");
        runRequestedSync();
        StubApp.waitFor(() -> "24".equals(ConfigurationMgr.getInstance(context).getConfiguration().intrvls.mdrf));

        Configuration configuration = ConfigurationMgr.getInstance(context).getConfiguration();
        // With mdrf at 24, exactly one periodic sync is registered, with a period of 24 × 3600 =
        // 86,400 seconds.
        SyncUtils.configurePeriodicSync(context, configuration, null, 102);
        List<PeriodicSync> periodicSyncs =
                ContentResolver.getPeriodicSyncs(AccountService.GetAccount(), SyncUtils.AUTHORITY);
        assertEquals(1, periodicSyncs.size());
        assertEquals(24 * 3600, periodicSyncs.get(0).period);

        // lastConfigTime is zeroed, then the periodic sync runs with its own extras. The wait
        // passes once the time is stamped again, which shows that this sync fetches the
        // configuration too.
        SharedPref.setLongValue("lastConfigTime", 0);
        runSync(periodicSyncs.get(0).extras);
        StubApp.waitFor(() -> SharedPref.getLongValue("lastConfigTime") > 0);
    }
}
