package com.solrania.syncadapter;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.solrania.networkjob.ClearTaskServiceManager;
import com.solrania.util.ConfigurationException;
import com.solrania.util.SharedPref;
import com.solrania.web.GetResponseHandler;
import com.solrania.web.ImmediateRequestHandler;
import com.solrania.web.LogSyncer;
import com.solrania.web.MasterDataSyncHandler;
import com.solrania.web.PostResponseHandler;

/**
 * Runs the queue that the sync request's header names: 1 the downloads (GetResponseHandler, which
 * goes on to the uploads when it is done), 2 the uploads (PostResponseHandler), 4 the immediate
 * tasks (ImmediateRequestHandler), 102 the periodic master data refresh (MasterDataSyncHandler) and
 * the upload of the app's logs (LogSyncer).
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {
        Context context = getContext();
        if (SharedPref.getSharedPref() == null) {
            SharedPref.initialize(context.getApplicationContext());
        }
        int header = extras.getInt(SyncUtils.HEADER, -1);
        switch (header) {
            case 1:
                GetResponseHandler.getUploadManager(context).startUpload();
                break;
            case 2:
                ClearTaskServiceManager.getInstance().startService(context);
                PostResponseHandler.getUploadManager(context).startUpload();
                break;
            case 4:
                ClearTaskServiceManager.getInstance().startService(context);
                ImmediateRequestHandler.getInstance().startSync(context);
                break;
            case 102:
                new MasterDataSyncHandler(context).startSync(0, SharedPref.getStringValue("uid"));
                try {
                    new LogSyncer(context).startSync();
                } catch (ConfigurationException e) {
                    // The logs stay for the next periodic sync.
                }
                break;
            default:
                break;
        }
    }
}
