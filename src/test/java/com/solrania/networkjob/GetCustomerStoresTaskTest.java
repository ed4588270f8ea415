/*
 * Runs the store-download tasks in the order they chain. The saved Sync record goes to
 * GetCustomerStoresTask, and the record that task queues goes to GetVendorStoresTask. Each step is
 * checked by the stores InventoryService counts for kiosk 1001. Between steps the test polls
 * SyncService, because the tasks answer asynchronously.
 */
package com.solrania.networkjob;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.solrania.model.dao.Sync;
import com.solrania.plus.StubApp;
import com.solrania.service.InventoryService;
import com.solrania.service.SyncService;
import com.solrania.util.ConfigurationMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

/**
 * A store's customers (method 1) then, chained, its vendors (method 2) and its inventory
 * request, downloaded from the server stand-in after a login.
 */
@RunWith(RobolectricTestRunner.class)
public class GetCustomerStoresTaskTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubApp.start();
        // The tasks need a logged-in user, so each test logs in before it runs; logIn returns only
        // once the login screen finishes.
        StubApp.logIn(StubApp.PASSWORD);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void customersThenVendorsThenInventoryRequest() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Sync sync = new Sync();
        sync.setId(StubApp.USER + "#1001#1");
        sync.setHeader(4);
        sync.setMethod(1);
        sync.setStatus(0);
        sync.setKiosk_id("1001");
        sync.setUrl("kid=1001&uid=" + StubApp.USER);
        new SyncService().saveSyncData(sync);
        InventoryService inventoryService = new InventoryService();
        // The configuration has vendors (vndm): only then do the customers chain on to the
        // vendors (else straight to the inventory request).
        new GetCustomerStoresTask(ConfigurationMgr.getInstance(context).getConfiguration()).run(sync, context);
        // waitFor runs the main looper until the follow-up record is queued, and fails after
        // thirty seconds.
        StubApp.waitFor(() -> !SyncService.getSyncData(4, 2).isEmpty());
        assertEquals(1, inventoryService.getStoresCount("1001", "c"));

        // Only the first queued follow-up is run.
        List<Sync> vendorRequests = SyncService.getSyncData(4, 2);
        new GetVendorStoresTask().run(vendorRequests.get(0), context);
        StubApp.waitFor(() -> !SyncService.getSyncData(4, 3).isEmpty());
        assertEquals(1, inventoryService.getStoresCount("1001", "v"));
        // The inventory request keeps the first record's URL parameters unchanged.
        assertEquals("kid=1001&uid=" + StubApp.USER, SyncService.getSyncData(4, 3).get(0).getUrl());
    }
}
