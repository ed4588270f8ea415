package com.solrania.networkjob

import android.util.ArrayMap
import java.net.URLEncoder

import com.solrania.model.dao.Sync
import com.solrania.service.SyncService
import com.solrania.syncadapter.SyncUtils
import com.solrania.util.MapUtil
import com.solrania.util.SharedPref

class TransporterApiService {

    /**
     * Triggers an API call to fetch transporters of a kiosk
     * @param kioskId of the kiosk to fetch transporters
     * @param size size of the data set
     * @param queryString search text, or null to fetch without searching
     */
    fun getTransporters(kioskId: String, size: Int, queryString: String?) {
        val sync = Sync()
        // The id joins the stored "uid" and "kid" values with the method number, e.g. u1#k2#78.
        sync.id = SharedPref.getStringValue("uid") + "#" + SharedPref.getStringValue("kid") + "#78"
        sync.header = 4
        sync.method = 78
        val url = StringBuilder()
        url.append("https://mapi-web.example/")
        url.append("search/transporters?")
        url.append("size=")
        url.append(size)
        // Without a query the URL is e.g. ...search/transporters?size=50, and with "abc" it is
        // ...size=50&q=abc.
        if (queryString != null) {
            url.append("&q=")
            url.append(URLEncoder.encode(queryString, "UTF-8"))
        }
        sync.url = url.toString()
        sync.timestamp = System.currentTimeMillis()
        sync.kiosk_id = kioskId
        val map = ArrayMap<String, String>()
        // GetTransporterTask reads this flag back to decide whether to save results and report
        // errors.
        map[IS_SEARCH] = if (queryString != null) "true" else "false"
        sync.blob = MapUtil.mapToString(map)

        // The row is stored with header 4 and method 78, which match the refresh triggered next.
        SyncService().updateSyncData(sync)
        SyncUtils.TriggerRefresh(4, 78, url.toString())

    }
}
