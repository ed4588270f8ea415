/*
 * Wraps a Context to load stored sync data and to pass a bulk transaction result, turned into an
 * inventory response, on to the upload manager for reconciliation. The static queue and current
 * request are shared by every instance, because getInstance builds a new object on each call.
 */
package com.solrania.model.request;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.solrania.model.dao.Sync;
import com.solrania.model.response.GetInventoryResponse;
import com.solrania.proto.UpdateInvTransOutput;
import com.solrania.web.PostResponseHandler;
import com.solrania.web.ResponseHandler;

import java.io.IOException;
import java.util.Comparator;
import java.util.PriorityQueue;

public class SyncDataMgr {

    public static final String TAG = "SyncDataMgr";

    public static final String SYNC_DIR = "sync";

    public static final String SYNC_FILE_NAME = "reqs";

    public static Comparator<Sync> comparator = new ResponseHandler.PriorityComparator();

    /**
     * Static, so every instance sees the same queue. The capacity of 10 only sizes the starting
     * array and the queue grows past it. poll and peek return the least element as ranked by
     * comparator.
     */
    public static PriorityQueue<Sync> requestSyncList = new PriorityQueue<>(10, comparator);

    public static Sync syncRequest;

    public Context context;

    public SyncDataMgr(Context context) {
        this.context = context;
    }

    public static SyncDataMgr getInstance(Context ctx) {
        return new SyncDataMgr(ctx);
    }

    public SyncData readSyncData()
            throws IOException, JsonSyntaxException {
        return SyncData.getInstance(context);
    }

    public void writeSyncData(Sync sync, UpdateInvTransOutput bulkInvTransResponse)
            throws IOException {
        // The Sync supplies both its method and itself, and the output is converted through
        // GetInventoryResponse before reconcileTransaction runs. I/O failures propagate to the
        // caller.
        PostResponseHandler.getUploadManager(context)
                .reconcileTransaction(sync.getMethod(), sync, GetInventoryResponse
                        .getInventoryResponse(context, bulkInvTransResponse));
    }


}
