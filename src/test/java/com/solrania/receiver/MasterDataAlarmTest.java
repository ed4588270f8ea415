/*
 * Checks that opening the home screen schedules a repeating alarm tagged with alarm type 102 at a
 * 24-hour interval. Firing it once removes that alarm and registers a single periodic sync for the
 * app account. That sync's extras carry the same type under SyncUtils.HEADER, and its period is
 * the same interval in seconds. The stub server is started and the home screen opened before each
 * test, and the server is stopped after it.
 */
package com.solrania.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.PeriodicSync;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.solrania.plus.StubApp;
import com.solrania.syncadapter.AccountService;
import com.solrania.syncadapter.SyncUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import stubserver.StubServer;

/**
 * The home screen sets the master data alarm at the configured interval; its first fire
 * hands the refresh over to the periodic sync of the sync adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class MasterDataAlarmTest {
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
     * Reads each scheduled alarm's pending intent back through its Robolectric shadow and matches
     * the AlarmHandler.ALARM_TYPE extra. An alarm without the extra reads as 0. Null is returned
     * when nothing matches, which the check after firing relies on.
     */
    private static ShadowAlarmManager.ScheduledAlarm alarmOfType(ShadowAlarmManager alarms, int type) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra(AlarmHandler.ALARM_TYPE, 0) == type) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void theAlarmFiresOnceWithinTheIntervalAndThenThePeriodicSyncTakesOver() {
        Context context = ApplicationProvider.getApplicationContext();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarmOfType(alarms, 102);
        // The stand-in's configuration refreshes master data every 24 hours.
        assertEquals(24 * 3600 * 1000L, alarm.getIntervalMs());

        // Firing only delivers the pending intent; idling the main looper then runs the queued
        // receiver work before the checks read the alarms and syncs.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(alarmOfType(alarms, 102) == null);
        List<PeriodicSync> syncs =
                ContentResolver.getPeriodicSyncs(AccountService.GetAccount(), SyncUtils.AUTHORITY);
        assertEquals(1, syncs.size());
        assertEquals(102, syncs.get(0).extras.getInt(SyncUtils.HEADER));
        // The periodic sync counts seconds where the alarm counts milliseconds: 24 * 3600 = 86400
        // s against 86,400,000 ms.
        assertEquals(24 * 3600, syncs.get(0).period);
    }
}
