/*
 * Runs a transporter fetch for one kiosk from a queued Sync row and handles the reply
 * asynchronously. run reads the request URL, kiosk id and search flag from the Sync, stores them
 * in fields, then enqueues the call with this object as its callback. onResponse and onFailure
 * depend on those fields. Results of a non-search fetch are saved locally before the list is
 * posted over EventBus, while search results are only posted.
 */
package com.solrania.networkjob

import android.content.Context

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.solrania.model.dao.Sync
import com.solrania.model.event.TransporterList
import com.solrania.model.response.RTransporter
import com.solrania.model.response.TransportersResponse
import com.solrania.model.view.VTransporter
import com.solrania.service.TransporterService
import com.solrania.util.AuthUtils
import com.solrania.util.MapUtil
import com.solrania.web.RestClient

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Performs a API call to fetch and populate a list of transporter details belong to a kiosk<br/>
 */
class GetTransporterTask : AbstractTask<JsonObject>(), Callback<JsonObject> {
    /**
     * True only when the Sync blob's IS_SEARCH entry is exactly "true"; any other value or a
     * missing key leaves it false. It decides both whether results are persisted and how errors
     * are reported.
     */
    var isSearch: Boolean = false
    /**
     * This and sync are assigned only in run and read by both callbacks, so run must complete
     * before a response or failure is handled.
     */
    lateinit var context: Context
    lateinit var sync: Sync

    override fun run(sync: Sync?, context: Context?) {
        // Both arguments are asserted non-null, so a null Sync or Context throws before any
        // request is made.
        this.sync = sync!!
        isSearch = MapUtil.stringToMap(sync.blob)[IS_SEARCH] == "true"
        this.context = context!!
        // The call is queued rather than executed here; Retrofit delivers the outcome to
        // onResponse or onFailure of this same instance.
        RestClient.getRestAPIService().getTransporters(sync.url, AuthUtils.getAuthToken()).enqueue(this)
    }

    override fun onFailure(call: Call<JsonObject>?, t: Throwable?) {
        // A failed search is passed to onApiFailure with the final flag set to true, while a
        // failed background fetch only stops the service.
        if (isSearch) {
            onApiFailure(call, t, sync, context, true)
        } else {
            val manager = ClearTaskServiceManager.getInstance()
            manager.stopService(context)
        }
    }

    override fun onResponse(call: Call<JsonObject>?, response: Response<JsonObject>?) {
        val gson = Gson()
        val body = response!!.body()
        if (response.isSuccessful) {
            processTransporterResponse(gson, body)
        } else if (isSearch) {
            handleErrorResponse(response, sync, context)
        }
        // The service is stopped after every response, successful or not; for a failed non-search
        // response this is the only action taken.
        val manager = ClearTaskServiceManager.getInstance()
        manager.stopService(context)
    }

    /**
     * Handle success response
     * @param gson gson object for conversion
     * @param body response body
     */
    private fun processTransporterResponse(gson: Gson, body: JsonObject?) {
        val response = gson.fromJson(body.toString(), TransportersResponse::class.java)
        // Only non-search fetches save the returned transporters for the kiosk, so a search never
        // changes the stored list.
        if (!isSearch) {
            val service = TransporterService()
            service.saveTransporters(sync.kiosk_id, response.results)
        }
        EventBus.getDefault().post(TransporterList(sync.kiosk_id, "SUCCESS", sync.method,
                isSearch, getViewTransporters(response.results)))
    }

    /**
     * Convert to view object
     * @param results list of transporters in response
     * @return list of view objects
     */
    private fun getViewTransporters(results: List<RTransporter>?): List<VTransporter> {
        // A null results list gives an empty list rather than null; otherwise each RTransporter
        // maps to one VTransporter in the same order.
        var list: MutableList<VTransporter>
        if (results != null) {
            list = ArrayList<VTransporter>(results.size)
            for (transporter in results) {
                list.add(VTransporter(transporter.transporterId, transporter.name, transporter.phoneNumber, transporter.vehicleDetails))
            }
        } else {
            list = ArrayList<VTransporter>()
        }
        return list
    }

}
