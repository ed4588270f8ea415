/*
 * Builds one bulk issue by hand and posts it while the client points at a port where the upload
 * fails, so the request stays queued. Running the requested sync starts OnTaskRemovedService,
 * which the test builds and starts itself. The test then restores the server address, calls
 * onTaskRemoved and checks the extras of the sync that call requested. After that sync runs, the
 * queue should drain and the service should stop itself.
 */
package com.solrania.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.solrania.model.request.Transactions;
import com.solrania.model.view.TransactionIndexKeyMap;
import com.solrania.plus.StubApp;
import com.solrania.service.SyncService;
import com.solrania.syncadapter.AccountService;
import com.solrania.syncadapter.SyncUtils;
import com.solrania.util.RestUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The upload queue starts OnTaskRemovedService in the foreground; when the app's task is
 * removed with transactions still waiting, the service asks for the queue to run again, and they
 * reach the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskRemovedTest {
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

    @Test
    public void removingTheTaskWithTransactionsWaitingRunsTheUploadQueueAgain() throws Exception {
        Transactions.Transaction issue = new Transactions.Transaction();
        issue.ty = "i";
        issue.q = 2d;
        issue.entm = System.currentTimeMillis();
        Transactions.MaterialTransaction material = new Transactions.MaterialTransaction();
        material.mid = 2004L;
        material.trns = new ArrayList<>(List.of(issue));
        Transactions transactions = new Transactions();
        transactions.kid = 1001L;
        transactions.uid = StubApp.USER;
        transactions.trns = new ArrayList<>(List.of(material));
        TransactionIndexKeyMap keys = new TransactionIndexKeyMap();
        keys.kid = 1001L;

        // Offline: the upload fails and the request waits in the queue.
        RestClient.setServerAddress("http://127.0.0.1:9/");
        RestUtils.postBulkTransactions(context, transactions, "1001", null, keys);
        ShadowContentResolver.Status status =
                ShadowContentResolver.getStatus(AccountService.GetAccount(), SyncUtils.AUTHORITY);
        // The count before the failed upload, so the wait below can see a request made after it.
        int requests = status.syncRequests;
        StubApp.runRequestedSync(context);
        Intent started = shadowOf((Application) context).getNextStartedService();
        assertEquals(OnTaskRemovedService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services, so the test builds this one from the captured
        // intent and delivers one start command.
        OnTaskRemovedService service =
                Robolectric.buildService(OnTaskRemovedService.class, started).create().startCommand(0, 1).get();
        // The service is expected to post its foreground notification with id 2222.
        assertEquals(2222, shadowOf(service).getLastForegroundNotificationId());
        // The failed upload stays queued and asks for another run.
        StubApp.waitFor(() -> status.syncRequests > requests);
        assertEquals(1, SyncService.getSyncData(2, 43).size());

        // The working address is restored before onTaskRemoved so the run it requests can succeed.
        RestClient.setServerAddress(server.baseUrl());
        service.onTaskRemoved(new Intent());
        // Read right after onTaskRemoved, so these are the extras of the sync that call requested.
        Bundle extras = status.syncExtras;
        assertEquals(2, extras.getInt(SyncUtils.HEADER));
        assertEquals(Integer.MAX_VALUE, extras.getInt(SyncUtils.METHOD));
        StubApp.runRequestedSync(context);
        StubApp.waitFor(() -> SyncService.getSyncData(2, 43).isEmpty());
        // Stopping itself is expected only once the queue is empty.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
