/*
 * Fetches a kiosk's like total from the sync URL, stores it in shared preferences under the
 * kiosk's like key, and posts a Response event. run saves sync and context for the callbacks and
 * enqueues the call. If the total cannot be converted to an integer, 0 is stored and the likes are
 * not marked as refreshed. HTTP errors go to the inherited handler, and the clear-task service is
 * stopped after every response.
 */
package com.solrania.networkjob;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solrania.model.dao.Sync;
import com.solrania.model.response.LikeViewModel;
import com.solrania.service.ProfileService;
import com.solrania.util.AuthUtils;
import com.solrania.util.LikeUtil;
import com.solrania.util.SharedPref;
import com.solrania.web.RestClient;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetLikeCountTask extends AbstractTask<JsonObject> implements Callback<JsonObject> {

    public Sync sync;
    public Context context;

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        Gson gson = new Gson();
        JsonObject jsonObject = response.body();
        if (response.isSuccessful()) {
            LikeViewModel likeViewModel = gson.fromJson(jsonObject.toString(), LikeViewModel.class);
            // A null model skips storing anything, but the success event below is still posted.
            if(likeViewModel != null) {
                try {
                    Integer likesCount = Integer.valueOf(likeViewModel.getTotal());
                    SharedPref.setIntValue(LikeUtil.getLikeKey(sync.getKiosk_id()), likesCount);
                    // Marked refreshed only after the count has been converted and stored.
                    ProfileService.setLikeRefreshed(sync.getKiosk_id(), true);
                } catch (Exception e){
                    SharedPref.setIntValue(LikeUtil.getLikeKey(sync.getKiosk_id()), 0);
                }
            }
            // Posted with the sync method and true even when conversion failed or the model was
            // null.
            EventBus.getDefault().post(new com.solrania.model.event.Response(sync.getKiosk_id(), sync.getMethod().intValue(), true));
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
        Call<JsonObject> call = RestClient.getRestAPIService().getLikesList(sync.getUrl(), AuthUtils.getAuthToken());
        call.enqueue(this);
    }
}
