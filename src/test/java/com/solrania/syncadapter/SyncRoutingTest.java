/*
 * Checks the routing tables behind sync, with no server. TriggerRefresh packs a header and a
 * method into the extras of an expedited sync request. TaskExecutor.createTask maps a method
 * number to a task class. retainBulkTransactionSync filters a list of Sync rows down to the bulk
 * ones.
 */
package com.solrania.syncadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.solrania.model.dao.Sync;
import com.solrania.networkjob.GetConfigurationTask;
import com.solrania.networkjob.GetInventoriesTask;
import com.solrania.networkjob.GetInventorySearchTask;
import com.solrania.networkjob.GetInventoryTask;
import com.solrania.networkjob.GetVendorStoresTask;
import com.solrania.networkjob.TaskExecutor;
import com.solrania.returns.domain.services.jobs.GetReturnsTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.Arrays;
import java.util.List;

/**
 * The routing rules: a sync request names its queue by header, and an immediate request its task
 * by method.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncRoutingTest {

    @Test
    public void triggerRefreshAsksForAnExpeditedSyncOfTheHeadersQueue() {
        // Only the header, the method and the expedited flag are read back from the recorded
        // request. The third argument is not checked.
        SyncUtils.TriggerRefresh(2, 43, "x");
        Bundle extras = ShadowContentResolver.getStatus(AccountService.GetAccount(), SyncUtils.AUTHORITY).syncExtras;
        assertEquals(2, extras.getInt(SyncUtils.HEADER));
        assertEquals(43, extras.getInt(SyncUtils.METHOD));
        assertTrue(extras.getBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED));
    }

    @Test
    public void methodsChooseTheirTasks() {
        android.content.Context context = ApplicationProvider.getApplicationContext();
        // Methods 3 and 37 map to the same task class. Method 43 has no task, so createTask
        // returns null for it.
        assertTrue(TaskExecutor.createTask(3, context) instanceof GetInventoriesTask);
        assertTrue(TaskExecutor.createTask(37, context) instanceof GetInventoriesTask);
        assertTrue(TaskExecutor.createTask(2, context) instanceof GetVendorStoresTask);
        assertTrue(TaskExecutor.createTask(27, context) instanceof GetConfigurationTask);
        assertTrue(TaskExecutor.createTask(75, context) instanceof GetInventorySearchTask);
        assertTrue(TaskExecutor.createTask(76, context) instanceof GetInventoryTask);
        assertTrue(TaskExecutor.createTask(403, context) instanceof GetReturnsTask);
        assertNull(TaskExecutor.createTask(43, context));
    }

    @Test
    public void onlyBulkTransactionsAreKeptForSms() {
        Sync bulk = new Sync("a");
        bulk.setMethod(43);
        Sync issue = new Sync("b");
        issue.setMethod(10);
        // The input holds a null entry. The result keeps only the method 43 row, drops the method
        // 10 row and the null, and does not throw.
        List<Sync> kept = SyncUtils.retainBulkTransactionSync(Arrays.asList(bulk, issue, null));
        assertEquals(Arrays.asList(bulk), kept);
    }
}
