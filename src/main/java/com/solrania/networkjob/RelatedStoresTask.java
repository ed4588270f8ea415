package com.solrania.networkjob;

import android.content.Context;

import com.google.gson.JsonObject;
import com.solrania.model.dao.Sync;
import com.solrania.service.SyncService;
import com.solrania.syncadapter.SyncUtils;
import com.solrania.util.SharedPref;

/**
 * Base of the related-store downloads, which may chain on to the next download of the kiosk.
 */
public abstract class RelatedStoresTask extends AbstractTask<JsonObject> {

    /**
     * @param sync the request that was run
     * @return whether the request is part of a chain that goes on to the next download
     */
    public abstract boolean isChainCall(Sync sync);

    /**
     * Reuses the given request for the kiosk's inventory download: the id becomes uid#kid#3, the
     * URL kid=..&uid=.. and the method 3. It is saved before the refresh is triggered.
     */
    public void createInventoryRequest(Sync sync, Context context) {
        sync.setId(SharedPref.getStringValue("uid")
            + "#" + sync.getKiosk_id()
            + "#3");
        sync.setUrl("kid=" + sync.getKiosk_id() + "&"
            + "uid=" + SharedPref.getStringValue("uid"));
        sync.setMethod(3);
        new SyncService().saveSyncData(sync);
        SyncUtils.TriggerRefresh(4, 3, "");
    }
}
