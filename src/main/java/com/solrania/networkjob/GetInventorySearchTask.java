/*
 * Runs an inventory search for a kiosk against a fixed base URL, using the sync URL as the query
 * string, and posts the results as an InventorySearchDataEvent. run saves sync and context, keeps
 * the Call so cancel can abort it, and enqueues the call. On a 2xx response, each search item is
 * mapped to an Inventory view object. Error responses go to the inherited handler. In both cases
 * the sync entry and task instance are then removed and the service is stopped. A cancelled call
 * posts an empty, unsuccessful event, so listeners still get an answer.
 */
package com.solrania.networkjob;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solrania.model.dao.Sync;
import com.solrania.model.event.InventorySearchDataEvent;
import com.solrania.model.response.InventorySearchResponse;
import com.solrania.model.view.Inventory;
import com.solrania.service.SyncService;
import com.solrania.util.AuthUtils;
import com.solrania.web.RestClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetInventorySearchTask extends AbstractTask<JsonObject> implements Callback<JsonObject> {
    public static final String TAG = "GetInventorySearchTask";
    public Call<JsonObject> call;
    public Sync sync;
    public Context context;

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        Gson gson = new Gson();
        JsonObject jsonObject = response.body();
        if (response.isSuccessful()) {
            handleInventorySearchResponse(gson, jsonObject, sync, context);
        } else {
            handleErrorResponse(response, sync, context);
        }
        // Runs for both success and HTTP error, so the sync entry is not kept after any HTTP
        // response.
        SyncService.removeSyncData(sync.getId());
        TaskExecutor.removeTaskInstance(sync.getKiosk_id(), sync.getMethod());
        ClearTaskServiceManager.getInstance().stopService(context);
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // The task instance is removed first, for both cancelled and failed calls.
        TaskExecutor.removeTaskInstance(sync.getKiosk_id(), sync.getMethod());
        // A cancelled search posts an empty list with success false instead of going through
        // onApiFailure.
        if(call.isCanceled()) {
            // Diagnostic text, built but not used further
            new StringBuilder("onFailure() called with: call = [").append(call.isCanceled()).append("], t = [").append(t)
                    .append("]").toString();
            ClearTaskServiceManager.getInstance().stopService(context);
            EventBus.getDefault().post(new InventorySearchDataEvent(Collections.<Inventory>emptyList(), false, sync.getKiosk_id()));
        } else {
            onApiFailure(call, t, sync, context, true);
        }
    }

    @Override
    public void run(Sync sync, Context context) {
        this.sync = sync;
        this.context = context;

        String query = sync.getUrl();
        call = RestClient.getRestAPIService().getInventorySearchResults("https://mapi-web.example/" + "inventory" + "?" + query, AuthUtils.getAuthToken());
        call.enqueue(this);
    }

    @Override
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    private void handleInventorySearchResponse(Gson gson, JsonObject jsonObject, Sync sync, Context context) {
        final InventorySearchResponse inventorySearchResponse = gson.fromJson(jsonObject.toString(), InventorySearchResponse.class);
        final List<InventorySearchResponse.InventorySearchData> inventorySearchResponseData = inventorySearchResponse.data;
        final ArrayList<Inventory> inventories = new ArrayList<>();
        for (InventorySearchResponse.InventorySearchData inventorySearchData : inventorySearchResponseData) {
            Inventory inventory = new Inventory();
            inventory.setMid(inventorySearchData.materialId);
            inventory.setName(inventorySearchData.materialName);
            inventory.setQuantity(inventorySearchData.totalStock);
            inventory.setAlq(inventorySearchData.allocatedStock);
            inventory.setItq(inventorySearchData.inTransitStock);

            double currentStock = inventorySearchData.totalStock;
            // Missing allocated or in-transit amounts count as 0 in the available quantity, while
            // the raw, possibly null, values are still stored above.
            Double allocatedStock = inventorySearchData.allocatedStock;
            if (allocatedStock == null) {
                allocatedStock = 0d;
            }
            Double inTransitStock = inventorySearchData.inTransitStock;
            if (inTransitStock == null) {
                inTransitStock = 0d;
            }

            // Available quantity is total minus allocated and in-transit stock. For example, 100
            // total with 20 allocated and null in transit gives 80.
            inventory.setAvq(currentStock - (allocatedStock + inTransitStock));
            inventory.setTimestamp(inventorySearchData.stockUpdatedTimestamp);

            String materialTagsCsv = inventorySearchData.materialTags;
            if (materialTagsCsv != null) {
                // Tags arrive as one comma-separated string and each piece is trimmed, so " a, b
                // ,c" becomes [a, b, c]. An empty string yields one empty tag.
                String[] tags = materialTagsCsv.trim().split(",");
                for (int i = 0; i < tags.length; i++) {
                    tags[i] = tags[i] == null ? null : tags[i].trim();
                }
                // Arrays.asList wraps the array in a fixed-size list.
                inventory.setTags(Arrays.asList(tags));
            }
            inventories.add(inventory);
        }
        // Posted as a non-sticky event, so only subscribers registered at this moment receive the
        // results.
        EventBus.getDefault().post(new InventorySearchDataEvent(inventories, true, sync.getKiosk_id()));
    }
}
