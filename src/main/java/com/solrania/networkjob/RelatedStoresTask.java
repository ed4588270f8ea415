package com.solrania.networkjob;

import android.content.Context;

import com.google.gson.JsonObject;
import com.solrania.model.dao.Sync;
import com.solrania.service.SyncService;
import com.solrania.syncadapter.SyncUtils;
import com.solrania.util.SharedPref;

/**
 * Base of the tasks that download a store's related stores (customers, vendors). A refresh chain
 * (customers, then vendors, then inventory) ends with the store's inventory download.
 */
public abstract class RelatedStoresTask extends AbstractTask<JsonObject> {

  /**
   * True when the request belongs to a refresh chain, so the next download follows it.
   */
  public abstract boolean isChainCall(Sync sync);

  /**
   * Reuses the given Sync for the store's inventory download: the ID becomes uid#kid#3, the URL
   * kid=..&uid=.., and the method 3. It is saved before the refresh is triggered.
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
