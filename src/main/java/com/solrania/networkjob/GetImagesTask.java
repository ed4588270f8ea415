/*
 * Downloads a kiosk's media list from the URL held in the sync record, saves it, and posts a
 * result Message over the EventBus. run stores sync and context for the callbacks and then
 * enqueues the call. A 2xx body is parsed into MediaList. If items are present, the list is saved
 * and code 30 is posted with the kiosk id. An "Invalid token" message posts a session-expired
 * Message with code 401, and anything else posts code 31. The clear-task service is stopped after
 * every response.
 */
package com.solrania.networkjob;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solrania.model.dao.Sync;
import com.solrania.model.event.Message;
import com.solrania.model.response.MediaList;
import com.solrania.plus.R;
import com.solrania.service.SyncService;
import com.solrania.util.AuthUtils;
import com.solrania.web.RestClient;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetImagesTask extends AbstractTask<JsonObject> implements Callback<JsonObject> {
    public Sync sync;
    public Context context;

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        Gson gson = new Gson();
        JsonObject jsonObject = response.body();
        if (response.isSuccessful()) {
            MediaList mediaList = gson.fromJson(jsonObject.toString(), MediaList.class);
            // The branch depends on items being non-null, not non-empty, so an empty list is still
            // saved and counts as success.
            if (mediaList != null && mediaList.items != null) {
                SyncService.saveMedia(mediaList);
                EventBus.getDefault().post(new Message(sync.getKiosk_id(), 30));
            }else if(mediaList!=null && "Invalid token".equals(mediaList.ms)) {
                EventBus.getDefault().post(new Message(
                        context.getString(R.string.login_session_has_expired), 401));
            } else {
                EventBus.getDefault().post(new Message(sync.getKiosk_id(), 31));
            }
        } else {
            handleErrorResponse(response, sync, context);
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
        Call<JsonObject> call = RestClient.getRestAPIService().getImages(sync.getUrl(), AuthUtils.getAuthToken());
        call.enqueue(this);
    }
}
