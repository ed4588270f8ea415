/*
 * Hands the system the binder of one SyncAdapter, made on the first onCreate and kept in a static
 * field that later service instances reuse.
 */
package com.solrania.syncadapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound by the system to run the sync adapter.
 */
public class SyncAdapterService extends Service {
    private static final Object LOCK = new Object();
    private static SyncAdapter syncAdapter;

    @Override
    public void onCreate() {
        // The lock stops two service instances from each creating an adapter at once.
        synchronized (LOCK) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
