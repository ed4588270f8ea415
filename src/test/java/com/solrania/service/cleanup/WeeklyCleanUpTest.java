/*
 * Runs the weekly clean-up from the alarm onward. After the home screen opens in setUp, the test
 * finds the scheduled alarm whose intent carries the CLEANUP alarm type and fires it. It checks
 * that a job for AppCleanUpService was queued, then does that job's work by calling onHandleWork
 * directly. Three seeded transactions show the rule: a settled one forty days old is removed,
 * while a settled one two days old and an unsent one forty days old stay.
 */
package com.solrania.service.cleanup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.solrania.database.GreenDAOHelper;
import com.solrania.model.dao.Transaction;
import com.solrania.plus.StubApp;
import com.solrania.receiver.AlarmHandler;
import com.solrania.syncadapter.SyncUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import stubserver.StubServer;

/**
 * The weekly clean-up alarm that the home screen sets queues AppCleanUpService, which drops
 * the settled transaction history older than four weeks and keeps what is still to be sent.
 */
@RunWith(RobolectricTestRunner.class)
public class WeeklyCleanUpTest {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubApp.start();
        StubApp.openHome();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A null status marks a settled row and 0 an unsent one, as the assertions treat them. svtm is
     * the time that gets compared with the age limit.
     */
    private static void saveTransaction(String id, Integer status, long time) {
        Transaction transaction = new Transaction();
        transaction.setId(id);
        transaction.setKid("1001");
        transaction.setMid("2001");
        transaction.setType("i");
        transaction.setQuantity(1d);
        transaction.setStatus(status);
        transaction.setSvtm(time);
        GreenDAOHelper.getTransactionDao().insertOrReplace(transaction);
    }

    @Test
    public void theWeeklyAlarmRemovesOldSettledTransactionsOnly() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        long now = System.currentTimeMillis();
        // Forty days is past the four-week limit and two days is within it. The unsent row is as
        // old as the removed one, so only its status keeps it.
        saveTransaction("old", null, now - 40 * DAY);
        saveTransaction("recent", null, now - 2 * DAY);
        saveTransaction("unsent", 0, now - 40 * DAY);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm weekly = null;
        // Keeps the alarm whose pending intent has the CLEANUP type. If none matches, weekly stays
        // null and the interval check throws a NullPointerException.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra(AlarmHandler.ALARM_TYPE, 0)
                    == SyncUtils.AlarmType.CLEANUP.getType()) {
                weekly = alarm;
            }
        }
        // Seven days is 604,800,000 ms.
        assertEquals(7 * DAY, weekly.getIntervalMs());
        alarms.fireAlarm(weekly);
        // Idling the main looper lets the fired alarm's intent be handled, so the job is queued
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // The system runs the queued job: the service's work for the intent it was given.
        JobInfo job = context.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(AppCleanUpService.class.getName(), job.getService().getClassName());
        // Runs the work on a created service with an empty intent, synchronously, in place of the
        // system running the job.
        Robolectric.buildService(AppCleanUpService.class).create().get().onHandleWork(new Intent());

        assertNull(GreenDAOHelper.getTransactionDao().load("old"));
        assertNotNull(GreenDAOHelper.getTransactionDao().load("recent"));
        assertNotNull(GreenDAOHelper.getTransactionDao().load("unsent"));
    }
}
