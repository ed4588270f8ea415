/*
 * Receives the alarms set by AlarmHandler and dispatches on their type extra, which defaults to
 * 103 when it is missing. Types 103 and 105 start an SMS sync through SMSHandler. Type 102 clears
 * its own alarm and rebuilds periodic sync from the current configuration, and cleanup alarms
 * enqueue AppCleanUpService work; other types are ignored. handleTokenInvalidity clears the stored
 * token and tells the user that the session expired.
 */
package com.solrania.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrania.model.event.Message;
import com.solrania.plus.R;
import com.solrania.service.cleanup.AppCleanUpService;
import com.solrania.syncadapter.SyncUtils;
import com.solrania.util.AuthUtils;
import com.solrania.util.ConfigurationException;
import com.solrania.util.ConfigurationMgr;
import com.solrania.util.FragmentHandler;
import com.solrania.util.NotificationUtils;
import com.solrania.web.SMSHandler;

import org.greenrobot.eventbus.EventBus;

public class AlarmReceiver extends BroadcastReceiver {

    public static final String TAG = "AlarmReceiver";

    public AlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type =
                intent
                        .getIntExtra(AlarmHandler.ALARM_TYPE,
                                103);

        if (103 == type) {
            // Passes on the action set by registerSmsAlarm, which names the request to send.
            syncSms(context, false, intent.getAction(), false);
        } else if (105 == type) {
            syncSms(context, true, null, false);
        } else if (102 == type) {
            // The master alarm is cancelled before periodic sync is reconfigured with header 102;
            // the reconfiguration is skipped when getInstance returns null.
            AlarmHandler.unregisterAlarm(context, 102);
            ConfigurationMgr
                    configurationMgr =
                    ConfigurationMgr.getInstance(context);
            if (configurationMgr != null) {
                SyncUtils
                        .configurePeriodicSync(context, configurationMgr.getConfiguration(), null, 102);
            }
        } else if(SyncUtils.AlarmType.CLEANUP.getType() == type) {
            AppCleanUpService.enqueueWork(context, SyncUtils.AlarmType.CLEANUP);
        }
    }

    /**
     * Sends the queued bulk transactions by SMS. The one-shot alarm names its request in the
     * action; the retry alarm resends those already tried; after a reply, waitForSms limits it to
     * the requests that have waited the configured interval.
     */
    public static void syncSms(Context context, boolean fromRetry, String broadcastAction,
                               boolean waitForSms) {
        try {
            SMSHandler smsHandler = new SMSHandler(context);
            // A sync runs only when the handler loaded a configuration, whose SMS wait interval is
            // passed along.
            if (smsHandler.mConfig != null) {
                smsHandler.startSmsSync(smsHandler.mConfig.getSmsWaitInterval(), fromRetry, broadcastAction,
                        waitForSms);
            }
        } catch (ConfigurationException e) {
            // Without a configuration there is no gateway to send to; the requests stay queued.
        }
    }

    /**
     * A sticky event is kept by EventBus for subscribers that register later, so a screen opened
     * after the post still gets the 401 session-expired message; in the background a notification
     * is shown instead.
     */
    public static void handleTokenInvalidity(Context context) {
        AuthUtils.resetAuthToken();
        if(FragmentHandler.initialize().isAppForeground) {
            EventBus.getDefault().postSticky(new Message(context.getString(R.string.login_session_has_expired), 401));
        } else {
            NotificationUtils.createNotification(context);
        }
    }
}
