/*
 * Schedules and cancels the app's AlarmManager alarms, each delivered to AlarmReceiver as a
 * broadcast whose request code is the alarm type. registerAlarm picks the schedule by type. Type
 * 105 repeats SMS retries, and 102 repeats the master sync from a random start and drops the
 * matching ContentResolver periodic sync. Cleanup repeats from the next cleanup time, and any
 * other type fires once at an exact wall-clock time. registerSmsAlarm sets the one-shot 103 alarm,
 * and the cancel and lookup helpers rebuild a bare intent with the same request code to match an
 * existing PendingIntent.
 */
package com.solrania.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.solrania.syncadapter.AccountService;
import com.solrania.syncadapter.SyncUtils;
import com.solrania.util.TimeUtil;

import java.security.SecureRandom;
import java.util.Date;

public class AlarmHandler {

    /**
     * 180,000 ms.
     */
    public static final int MINUTES_3 = 3 * 60 * 1000;

    public final static String ALARM_TYPE = "alarm_type";
    public static final String TAG = "Alarmhandler";
    /**
     * 86,400,000 ms, one day.
     */
    public static final int INTERVAL_DEFAULT = 1000 * 60 * 60 * 24;
    public static final int SMS_RETRY_HOURS = 4;
    /**
     * 168 hours, one week; it is not final, so it can change at runtime.
     */
    public static int CLEANUP_HOURS_DURATION = 24 * 7;

    public Context mContext = null;

    public AlarmHandler(Context context) {
        mContext = context;
    }

    /**
     * duration is in hours for 105, 102 and cleanup and is converted with int arithmetic, which
     * overflows above 596 hours.
     */
    public static void registerAlarm(Context context, int duration, int type) {
        try {
            if (105 == type) {
                // Cancelling first keeps a single 105 alarm; the first retry comes one full period
                // later, so 4 hours gives elapsedRealtime + 14,400,000 ms.
                cancelAlarmIfExists(context, 105);
                long sTime = SystemClock.elapsedRealtime() + (duration * 60 * 60 * 1000);
                String message = "registerAlarm: SMS retry" + new Date(sTime);

                PendingIntent pendingIntent = getPendingIntentForAlarm(context, type, null);
                AlarmManager
                        alarmManager =
                        (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // An inexact repeating alarm lets the system batch delivery, so a retry may arrive
                // later than the nominal period.
                alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, sTime,
                        (duration * 60 * 60 * 1000), pendingIntent);

            } else if (102 == type) {
                cancelAlarmIfExists(context, 102);
                int millisecondsDuration = duration * 60 * 60 * 1000;

                // The first master alarm lands at a random point within one period and then
                // repeats every period.
                long sTime = getAlarmStartTime(millisecondsDuration);
                String message = "registerAlarm: Master" + new Date(sTime);
                PendingIntent pendingIntent = getPendingIntentForAlarm(context, type, null);
                AlarmManager
                        alarmManager =
                        (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                alarmManager
                        .setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, sTime,
                                millisecondsDuration, pendingIntent);

                // removePeriodicSync matches on account, authority and extras, so this drops the
                // periodic sync registered with header 102 and leaves the alarm to trigger it.
                Bundle bundle = new Bundle();
                bundle.putInt("header", type);
                ContentResolver.removePeriodicSync(AccountService.GetAccount(),
                        "com.solrania.plus.solrania.provider", bundle);
            } else if(SyncUtils.AlarmType.CLEANUP.getType() == type) {
                createCleanUpAlarm(context, duration, type);
            } else {
                // Other types get a one-shot alarm; calling again with the same type replaces the
                // pending one, because the PendingIntent is the same.
                PendingIntent pendingIntent = getPendingIntentForAlarm(context, type, null);
                AlarmManager
                        alarmManager =
                        (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // Here duration is a delay in ms, added to the current RTC time.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + duration, pendingIntent);
            }
        } catch (Exception e) {
            e.getClass().getName();
            e.getMessage();
        }
    }

    /**
     * Returns unchanged when a cleanup PendingIntent already exists, so repeated calls don't reset
     * the schedule; the result of TimeUtil.nextDBCleanUpTime is used as an elapsed-realtime
     * trigger that then repeats every duration hours.
     */
    public static void createCleanUpAlarm(Context context, int duration, int type) {
        if (isAlreadyAlarmRegistered(context, SyncUtils.AlarmType.CLEANUP.getType())) {
            return;
        }
        PendingIntent pendingIntent = getPendingIntentForAlarm(context, type, null);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long elapsedRealTime = SystemClock.elapsedRealtime(), rtcTime = System.currentTimeMillis();
        alarmManager
                .setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        TimeUtil.nextDBCleanUpTime(elapsedRealTime, rtcTime),
                        duration * 60 * 60 * 1000, pendingIntent);
    }

    public static boolean isAlreadyAlarmRegistered(Context context, int alarmType) {
        // FLAG_NO_CREATE returns null instead of creating an intent; extras are ignored in
        // matching, so any PendingIntent with this request code and receiver counts, including one
        // whose alarm was only cancelled at AlarmManager.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmType,
                new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent == null) {
            return false;
        }
        return true;
    }

    /**
     * Picks a delay in [0, duration) ms, for example 0 to 86,399,999 for 24 hours; a duration of 0
     * or less is used as the delay itself.
     */
    public static long getAlarmStartTime(int millisecondsDuration) {
        SecureRandom random = new SecureRandom();

        int maxDelay = millisecondsDuration;
        int delay = maxDelay;
        if (maxDelay > 0) {
            delay = random.nextInt(maxDelay);
        }

        return SystemClock.elapsedRealtime() + (delay);
    }

    /**
     * Without FLAG_UPDATE_CURRENT an existing PendingIntent with the same request code and intent
     * is returned, keeping its original extras.
     */
    public static PendingIntent getPendingIntentForAlarm(Context context, int type,
                                                         String broadcastAction) {
        // The type goes both into the extra that AlarmReceiver dispatches on and into the request
        // code, so each type has its own slot; a non-null action makes the intent differ from the
        // bare one built by the cancel helpers.
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        alarmIntent.putExtra(AlarmHandler.ALARM_TYPE, type);
        if (broadcastAction != null) {
            alarmIntent.setAction(broadcastAction);
        }
        return PendingIntent.getBroadcast(context, type, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Cancels only the scheduled alarm and keeps the PendingIntent, unlike cancelAlarmIfExists; a
     * 103 alarm set with an action is not matched by this bare intent.
     */
    public static void unregisterAlarm(Context context, int requestCode) {
        try {

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode,
                    new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE);
            if (am != null) {
                am.cancel(pendingIntent);
            }

        } catch (Exception e) {
            e.getClass().getName();
            e.getMessage();
        }
    }

    public static void registerSmsAlarm(Context context, long interval, String broadcastAction) {

        try {
            long
                    sTime =
                    SystemClock.elapsedRealtime()
                            + interval;
            // A time below zero is clamped to 0, which is already past, so the alarm fires at
            // once.
            if (sTime < 0) {
                sTime = 0;
            }

            PendingIntent pendingIntent = getPendingIntentForAlarm(context, 103, broadcastAction);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // One-shot; setting it again with the same action replaces the earlier 103 alarm.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, sTime, pendingIntent);
        } catch (Exception e) {
            e.getClass().getName();
            e.getMessage();
        }
    }


    /**
     * Also cancels the PendingIntent, so isAlreadyAlarmRegistered then reports false for this
     * code; if none existed, getBroadcast creates one only for it to be cancelled.
     */
    public static void cancelAlarmIfExists(Context context, int requestCode) {
        PendingIntent pendingIntent;

        try {
            AlarmManager alarmManager =
                    (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Intent intent = new Intent(context, AlarmReceiver.class);
            pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);

            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
