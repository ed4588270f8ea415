package com.solrania.networkjob;

import android.content.Context;

import com.solrania.model.dao.Sync;

/**
 * Runs queued immediate requests (header 4) through their tasks.
 */
public interface ITaskExecutor {
    /**
     * Runs the task for the request's method.
     *
     * @param sync    queued request
     * @param context any context
     */
    void executeTask(Sync sync, Context context);

    /**
     * Cancels the running task of a kiosk and method.
     *
     * @param prefix kiosk id of the request
     * @param id     method of the request
     */
    void cancelRequest(String prefix, int id);
}
