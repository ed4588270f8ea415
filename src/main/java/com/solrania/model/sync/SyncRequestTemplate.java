/*
 * Fixes the order of steps that build and store one Sync record. createSyncRequest runs the
 * subclass steps for header, method, id and URL, then sets the timestamp, kiosk id and extras
 * blob, and saves through SyncService. The fields are public and shared with subclasses, which
 * read kioskId and filterMap and write into sync.
 */
package com.solrania.model.sync;

import android.content.Context;
import android.text.TextUtils;

import com.solrania.model.dao.Sync;
import com.solrania.service.SyncService;
import com.solrania.util.MapUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class SyncRequestTemplate {
    /**
     * Each call to createSyncRequest writes into this same Sync object.
     */
    public Sync sync = new Sync();
    public Context context;
    public String kioskId = "";
    public Map<String, String> filterMap = new HashMap<>();
    public Map<String, String> extras = new HashMap<>();
    // Implements template pattern

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public void setFilters(Map<String, String> filterMap) {
        this.filterMap = filterMap;
    }

    public final void createSyncRequest() {
        // A null or empty kiosk id stops the run before any field is set, so nothing is saved.
        if (TextUtils.isEmpty(kioskId))
            return;
        setHeaderId();
        setMethod();
        setId();
        createUrl();
        setTimestamp();
        setKioskId();
        // The returned string is not kept here; filters reach the record only through the URL that
        // createUrl builds.
        addFilters();
        addExtras();
        saveSync();
    }

    private void setTimestamp() {
        long timestamp = System.currentTimeMillis();
        sync.setTimestamp(timestamp);
    }

    private void setKioskId() {
        sync.setKiosk_id(kioskId);
    }

    private void addExtras() {

        sync.setBlob(MapUtil.mapToString(extras));

    }

    /**
     * Returns "" when there are no filters, otherwise "&" plus MapUtil's string form of the map,
     * ready to append to a query string.
     */
    public String addFilters() {
        String url = "";
        if (filterMap.isEmpty())
            return url;
        url = new StringBuilder("&").append(MapUtil.mapToString(filterMap)).toString();
        return url;
    }

    private void saveSync() {
        SyncService syncService = new SyncService();
        syncService.saveSyncData(sync);
    }

    public abstract void createUrl();

    public abstract void setHeaderId();

    public abstract void setId();

    public abstract void setMethod();
}
