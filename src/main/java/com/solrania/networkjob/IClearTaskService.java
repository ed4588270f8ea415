package com.solrania.networkjob;

import android.content.Context;

/**
 * Starts and stops the service that keeps the queues going when the app's task is removed.
 */
public interface IClearTaskService {
    /**
     * Starts the service, unless it runs already.
     *
     * @param context any context
     */
    void startService(Context context);

    /**
     * Stops the service when no request is pending.
     *
     * @param context any context
     */
    void stopService(Context context);
}
