package com.solrania.Assets;

import android.content.Context;

import com.google.gson.Gson;
import com.solrania.model.dao.Sync;
import com.solrania.service.SyncService;
import com.solrania.syncadapter.SyncUtils;
import com.solrania.util.AppUtils;
import com.solrania.util.SharedPref;

/**
 * Queues the asset API's calls as Sync rows: the downloads run as immediate tasks (header 4;
 * GetAssetListDetailTask 70, GetAssetConfigurationTask 71, GetAssetListTask 72,
 * GetAssetActivityTask 73), a working-status change as an upload (header 2, method 69). Ids are
 * uid#kid#method, so a request asked for again replaces the one still queued.
 */
public class AssetAPIService {

    /**
     * The asset API, under the newer endpoints' host.
     */
    public static final String ASSET_URL = "https://api.example/assets";

    /**
     * Downloads the domain's asset configuration (method 71).
     */
    public static void getAssetConfiguration(Context context, String kid) {
        queue(newSync(kid, 4, 71, "https://api.example/asset-config"));
    }

    /**
     * Downloads one asset in detail (method 70).
     *
     * @param assetId         the asset's serial number
     * @param manufactureCode its manufacturer's code
     */
    public static void getAssetDetail(Context context, String kid, String assetId, String manufactureCode) {
        queue(newSync(kid, 4, 70, getAssetUrl(assetId, manufactureCode)));
    }

    /**
     * Downloads a page of an asset's temperature log (method 73); the log is stored under the
     * asset id, which the request carries as its payload.
     *
     * @param assetId   "serial#manufacturer", as AssetService.getAssetId builds it
     * @param startTime the earliest reading wanted, or null for all
     * @param st        page number, from 1
     * @param ed        page size
     */
    public static void getAssetTempLog(Context context, String kid, String assetId, String startTime,
                                       int st, int ed) {
        StringBuilder url = new StringBuilder(getAssetUrl(AssetUtils.getSerialNo(assetId),
                AssetUtils.getManufacturerCode(assetId)));
        url.append("/temperatures?page=").append(st).append("&size=").append(ed);
        if (!AppUtils.isEmpty(startTime)) {
            url.append("&start_time=").append(startTime);
        }
        Sync sync = newSync(kid, 4, 73, url.toString());
        sync.setPayload(assetId);
        queue(sync);
    }

    /**
     * Downloads a store's assets of one kind (method 72).
     *
     * @param type   the kind of assets, e.g. AppConstants.MONITORED_ASSETS
     * @param offset the first asset wanted
     */
    public static void getAssetList(Context context, String kid, String type, int offset) {
        queue(newSync(kid, 4, 72, ASSET_URL + "?entity_id=" + kid + "&type=" + type + "&offset=" + offset));
    }

    /**
     * Sends an asset's new working status (method 69); PostResponseHandler stores it once the
     * server has applied it. One request is kept per asset.
     */
    public static void changeAssetStatus(Context context, String kid, String assetId, String serialNo,
                                         String manufacturerCode, int status) {
        AssetStatusChangeRequest request = new AssetStatusChangeRequest();
        request.assetId = assetId;
        request.status_code = status;
        Sync sync = newSync(kid, 2, 69, getAssetUrl(serialNo, manufacturerCode) + "/status");
        sync.setId(sync.getId() + "#" + assetId);
        sync.setPayload(new Gson().toJson(request));
        queue(sync);
    }

    private static String getAssetUrl(String serialNo, String manufacturerCode) {
        return ASSET_URL + "/" + manufacturerCode + "/" + serialNo;
    }

    private static Sync newSync(String kid, int header, int method, String url) {
        Sync sync = new Sync();
        sync.setId(SharedPref.getStringValue("uid") + "#" + kid + "#" + method);
        sync.setHeader(header);
        sync.setMethod(method);
        sync.setKiosk_id(kid);
        sync.setUrl(url);
        sync.setTimestamp(System.currentTimeMillis());
        return sync;
    }

    private static void queue(Sync sync) {
        new SyncService().updateSyncData(sync);
        SyncUtils.TriggerRefresh(sync.getHeader(), sync.getMethod(), sync.getUrl());
    }
}
