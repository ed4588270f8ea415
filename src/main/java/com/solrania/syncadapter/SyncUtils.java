package com.solrania.syncadapter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.solrania.model.dao.Sync;
import com.solrania.model.response.Configuration;
import com.solrania.util.AlarmUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the sync account and asks the system to run the sync adapter for a queue.
 */
public final class SyncUtils {
    /**
     * Authority of the sync adapter's content provider.
     */
    public static final String AUTHORITY = "com.solrania.plus.solrania.provider";
    /**
     * Sync extra naming the queue to run: 1 downloads, 2 uploads, 4 immediate tasks, 102 master data.
     */
    public static final String HEADER = "header";
    /**
     * Sync extra with the method of the request that asked for the sync.
     */
    public static final String METHOD = "method";
    /**
     * Sync extra with the data of the request that asked for the sync.
     */
    public static final String DATA = "data";

    private SyncUtils() {
    }

    /**
     * Alarm types that are not plain numbers in the code.
     */
    public enum AlarmType {
        CLEANUP(104);

        private final int type;

        AlarmType(int type) {
            this.type = type;
        }

        /**
         * @return the alarm type number, used as the alarm's request code and extra
         */
        public int getType() {
            return type;
        }
    }

    /**
     * Adds the local sync account, once, and lets the system sync it.
     *
     * @param context any context
     */
    public static void CreateSyncAccount(Context context) {
        Account account = AccountService.GetAccount();
        AccountManager accountManager = AccountManager.get(context);
        if (accountManager.addAccountExplicitly(account, null, null)) {
            ContentResolver.setIsSyncable(account, AUTHORITY, 1);
            ContentResolver.setSyncAutomatically(account, AUTHORITY, true);
        }
    }

    /**
     * Asks the system to run the sync adapter at once for the queue of the given header.
     *
     * @param header queue to run (1, 2 or 4)
     * @param method method of the request that was queued
     * @param data   data of the request that was queued
     */
    public static void TriggerRefresh(int header, int method, String data) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        bundle.putInt(HEADER, header);
        bundle.putInt(METHOD, method);
        bundle.putString(DATA, data);
        ContentResolver.requestSync(AccountService.GetAccount(), AUTHORITY, bundle);
    }

    /**
     * @param syncList queued upload requests
     * @return the bulk transaction requests (method 43) among them
     */
    public static List<Sync> retainBulkTransactionSync(List<Sync> syncList) {
        List<Sync> bulkTransactions = new ArrayList<>();
        if (syncList != null) {
            for (Sync sync : syncList) {
                if (sync != null && Integer.valueOf(43).equals(sync.getMethod())) {
                    bulkTransactions.add(sync);
                }
            }
        }
        return bulkTransactions;
    }

    /**
     * Registers a periodic sync of the given type at the interval the configuration sets for it.
     * Nothing is registered when the configuration gives no interval.
     *
     * @param context       any context
     * @param configuration configuration holding the intervals
     * @param extras        extras of the periodic sync, or null for just the type as header
     * @param type          alarm type, e.g. 102 for the master data refresh
     */
    public static void configurePeriodicSync(Context context, Configuration configuration, Bundle extras,
                                             int type) {
        long interval = AlarmUtils.getSyncIntervalInSeconds(configuration, type);
        if (interval <= 0) {
            return;
        }
        if (extras == null) {
            extras = new Bundle();
            extras.putInt(HEADER, type);
        }
        ContentResolver.addPeriodicSync(AccountService.GetAccount(), AUTHORITY, extras, interval);
    }
}
