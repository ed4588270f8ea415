/*
 * Fetches a single inventory item for a kiosk, from a fixed base URL followed by the sync URL
 * path, saves it locally, and posts the saved copy as a sticky InventoryEvent. run saves sync and
 * context for the callbacks and enqueues the call. A 2xx body is turned into one Material through
 * MaterialAdapter, saved, and then read back from InventoryService, and only this path removes the
 * sync entry. Error bodies are decoded to look for code M005. The clear-task service is stopped
 * after every response.
 */
package com.solrania.networkjob;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solrania.model.dao.Sync;
import com.solrania.model.event.InventoryEvent;
import com.solrania.model.event.Message;
import com.solrania.model.response.ApiResponse;
import com.solrania.model.response.InventoryResponse;
import com.solrania.model.response.Material;
import com.solrania.model.response.MaterialAdapter;
import com.solrania.model.view.Inventory;
import com.solrania.service.InventoryService;
import com.solrania.service.SyncService;
import com.solrania.util.AuthUtils;
import com.solrania.web.RestClient;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

public class GetInventoryTask extends AbstractTask<JsonObject> implements Callback<JsonObject> {
    public Sync sync;
    public Context context;

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        Gson gson = new Gson();
        JsonObject jsonObject = response.body();
        if (response.isSuccessful()) {
            handleInventoryResponse(gson, jsonObject, sync, context);
        } else {
            // Uses Retrofit's own converter to decode the error body into ApiResponse; any
            // conversion failure leaves the code empty.
            Converter<ResponseBody, ApiResponse> converter =
                    RestClient.getRetrofit().responseBodyConverter(ApiResponse.class, new Annotation[0]);
            String erroCode = "";
            try {
                ApiResponse error = converter.convert(response.errorBody());
                erroCode = error.getCode();
            } catch (Exception e) {
            }
            // Only a 404 with code M005 posts a Message with code 76 tagged M005. Any other status
            // or code, including a null code, uses the inherited handler.
            if(response.code() == 404 && Objects.equals(erroCode, "M005")) {
                EventBus.getDefault().post(new Message(sync.getKiosk_id(), "", 76, "M005"));
            } else {
                handleErrorResponse(response, sync, context);
            }
        }
        ClearTaskServiceManager.getInstance().stopService(context);
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        onApiFailure(call, t, sync, context, true);
    }

    @Override
    public void run(Sync sync, Context context) {
        this.sync = sync;
        this.context = context;

        final StringBuilder query = new StringBuilder("https://mapi-web.example/").append(sync.getUrl());
        Call<JsonObject> call = RestClient.getRestAPIService().getInventory(String.valueOf(query), AuthUtils.getAuthToken());
        call.enqueue(this);
    }

    private void handleInventoryResponse(Gson gson, JsonObject jsonObject, Sync sync, Context context) {
        final InventoryResponse inventoryResponse = gson.fromJson(jsonObject.toString(), InventoryResponse.class);
        final MaterialAdapter materialAdapter = new MaterialAdapter(inventoryResponse);
        final ArrayList<Material> materials = new ArrayList<>();
        final Material material = materialAdapter.getMaterial();
        materials.add(material);
        new InventoryService().saveInventory(materials, sync.getKiosk_id());
        // Read back after saving, so listeners receive the stored Inventory rather than one built
        // from the raw response.
        final Inventory savedInventory = new InventoryService().getInventory(sync.getKiosk_id(), material.mid);
        InventoryEvent inventoryEvent = new InventoryEvent(savedInventory, true, sync.getKiosk_id());
        EventBus.getDefault().postSticky(inventoryEvent);
        // Removed only on success, so after an error response the sync entry remains.
        SyncService.removeSyncData(sync.getId());
    }
}
