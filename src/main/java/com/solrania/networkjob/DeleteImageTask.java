/*
 * Deletes an image on the server for a Sync record and, on success, deletes the matching local
 * media and posts a Response event. run stores sync and context in fields before enqueueing the
 * call with this object as callback, because the callbacks read those fields. sync.getUrl() serves
 * both as the request argument and, parsed as an integer, as the local media id. Every response
 * ends with an attempt to stop the background service; transport failures go through onApiFailure
 * with cleanup enabled.
 */
package com.solrania.networkjob;

import android.content.Context;

import com.solrania.model.dao.Sync;
import com.solrania.model.event.Response;
import com.solrania.service.SyncService;
import com.solrania.util.AuthUtils;
import com.solrania.util.LogUtils;
import com.solrania.web.RestClient;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;

public class DeleteImageTask extends AbstractTask<ResponseBody>
    implements Callback<ResponseBody> {
  public static final String TAG = DeleteImageTask.class.getSimpleName();

  public Sync sync;
  public Context context;

  public DeleteImageTask() {
  }

  /**
   * Handles a successful image deletion: removes the local media and posts the result
   *
   * @param context -- current activity context
   * @param sync    -- SYNC Object
   */

  public void handleDeleteImageSuccessResponse(final Context context, Sync sync) {
    try {
      // A non-numeric url throws NumberFormatException, which is caught and logged, so no success
      // event is posted.
      SyncService.deleteMedia(Integer.valueOf(sync.getUrl()));
      // The constructor already receives the kiosk id, 45 and true, and the same values are set
      // again below.
      Response response =
          new Response(sync.getKiosk_id(), 45,
              true);
      response.isSuccess = true;
      response.setKid(sync.getKiosk_id());
      response.setSyncId(45);
      EventBus.getDefault().post(response);
    } catch (Exception e) {
      LogUtils.logR('e', "handleDeleteImageCall", e.getMessage(), null, context);
    }
  }

  /**
   * Same flow as the method above, but the event carries sync id 46.
   */
  public void handleDeleteUserImageResponse(final Context context, Sync sync) {
    try {
      SyncService.deleteMedia(Integer.valueOf(sync.getUrl()));
      Response response =
          new Response(sync.getKiosk_id(), 46,
              true);
      response.isSuccess = true;
      response.setKid(sync.getKiosk_id());
      response.setSyncId(46);
      EventBus.getDefault().post(response);
    } catch (Exception e) {
      e.getMessage();
      e.fillInStackTrace();
      LogUtils.logR('e', "handleDeleteImageCall", e.getMessage(), null, context);
    }
  }

  @Override
  public void onFailure(Call<ResponseBody> call, Throwable throwable) {
    onApiFailure(call, throwable, sync, context, true);
  }

  @Override
  public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
    if (response.isSuccessful()) {
      // A successful response for any method other than 45 or 46 posts nothing, yet the service
      // stop is still attempted.
      if (45 == sync.getMethod()) {
        handleDeleteImageSuccessResponse(context, sync);
      } else if (46 == sync.getMethod()) {
        handleDeleteUserImageResponse(context, sync);
      }
    } else {
      handleErrorResponse(response, sync, context);
    }
    ClearTaskServiceManager.getInstance().stopService(context);
  }

  @Override
  public void run(Sync sync, Context context) {
    this.sync = sync;
    this.context = context;
    Call<ResponseBody> call =
        RestClient.getRestAPIService().deleteImage(sync.getUrl(), AuthUtils.getAuthToken());
    call.enqueue(this);
  }
}
