package com.solrania.Assets;

import android.content.Context;

import com.solrania.model.event.Message;
import com.solrania.plus.R;
import com.solrania.util.AppConstants;
import com.solrania.util.AppUtils;
import com.solrania.util.SharedPref;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter of the asset detail screen. The asset and its temperature log are downloaded (methods
 * 70 and 73) and shown from the database when the download's Message arrives; the stored log is
 * shown meanwhile. A working-status change is kept on the asset (is_dirty, changed_working_status)
 * until it is submitted (method 69), and stored as the asset's status from the server's answer.
 * The fragment registers this presenter on the EventBus while it is resumed.
 */
public class AssetDetailPresenter implements AssetDetailFragmentContract.Presenter {

    public Context mContext;
    public AssetDetailFragmentContract.View mView;
    public String mKid;
    public String mAssetId;
    public String mRelatedEntityPermissions;
    public AssetService mAssetService;

    /**
     * @param relatedEntityPermissions "viewStore" when the store is only viewed
     */
    public AssetDetailPresenter(Context context, AssetDetailFragmentContract.View view, String kid,
                                String assetId, String relatedEntityPermissions) {
        mContext = context;
        mView = view;
        mKid = kid;
        mAssetId = assetId;
        mRelatedEntityPermissions = relatedEntityPermissions;
        mAssetService = new AssetService(kid);
        view.setPresenter(this);
    }

    @Override
    public AssetConfiguration getAssetConfig() {
        return new AssetConfigurationService(mContext).readAssetConfiguration();
    }

    /**
     * A store that is only viewed, or a user who may only view, can't change an asset's status.
     */
    @Override
    public boolean showAssetStatusChange(Context context, String assetId) {
        return !AppConstants.VIEW_STORE.equals(mRelatedEntityPermissions)
                && !AppConstants.VIEW_ONLY.equals(SharedPref.getStringValue("prms"));
    }

    @Override
    public boolean isAssetDirty(Context context, String assetId) {
        return mAssetService.isAssetDirty(assetId);
    }

    /**
     * Keeps (or, with -1, drops) a status change that is not submitted yet.
     */
    @Override
    public void saveAssetStatus(Context context, String assetId, int status, boolean isDirty) {
        AssetService.updateAssetDirtyStatus(assetId, status, isDirty);
        mView.updateAssetStatusView(status, isDirty, false);
    }

    /**
     * Queues the kept change; it stays pending, no longer dirty, until the server answers.
     */
    @Override
    public void submitAssetStatus(Context context, String kid, String assetId, String serialNo,
                                  String manufacturerCode, int status) {
        AssetService.updateAssetDirtyStatus(assetId, status, false);
        AssetAPIService.changeAssetStatus(context, kid, assetId, serialNo, manufacturerCode, status);
        mView.updateAssetStatusView(status, false, true);
    }

    /**
     * Downloads the asset, or, offline, shows the stored copy.
     */
    @Override
    public void loadAssetDetail(Context context, String kid, String assetId) {
        if (AppUtils.isNetworkAvailable(context)) {
            mView.showLoading(context.getString(R.string.loading));
            AssetService.getAssetDetailFromServer(context, kid, AssetUtils.getSerialNo(assetId),
                    AssetUtils.getManufacturerCode(assetId));
        } else {
            showStoredAsset();
        }
    }

    @Override
    public void loadAssetTempLog(Context context, String kid, String assetId, int pageNo, int size) {
        showStoredTempLog(pageNo, size);
        AssetService.getAssetTempLogFromServer(context, kid, assetId, null, pageNo, size);
    }

    private void showStoredTempLog(int pageNo, int size) {
        AssetItemViewModel asset = AssetService.getAssetDetailFromLocal(mAssetId, getAssetConfig());
        int assetType = asset != null && asset.getAssetType() != null ? asset.getAssetType() : 0;
        AssetTempLogListModel tempLogs = new AssetTempLogListModel();
        tempLogs.setItems(AssetService.getAssetTempLogFromLocal(mAssetId, assetType, false, getAssetConfig()));
        tempLogs.setPageNo(pageNo);
        tempLogs.setOffset((pageNo - 1) * size);
        mView.showAssetTempLog(tempLogs);
    }

    private void showStoredAsset() {
        AssetItemViewModel asset = AssetService.getAssetDetailFromLocal(mAssetId, getAssetConfig());
        if (asset != null && asset.getSerialNo() != null) {
            mView.renderAssetDetailView(asset);
        } else {
            mView.showAssetDetailDataNotFound();
        }
    }

    /**
     * The asset downloads' and the status change's outcome: "SUCCESS", a message to show, or
     * "400" for a request the server refused.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message message) {
        switch (message.getType()) {
            case 70:
                mView.hideLoading();
                showStoredAsset();
                break;
            case 73:
                showStoredTempLog(1, AppConstants.ASSETACTIVITYSIZE);
                break;
            case 69:
                if ("SUCCESS".equals(message.getMessage())) {
                    // Stored by PostResponseHandler as the asset's status; nothing is pending.
                    mView.updateAssetStatusView(-1, false, false);
                } else {
                    // Refused: the change is kept again, to be submitted or dropped.
                    saveAssetStatus(mContext, mAssetId, mAssetService.isAssetStatusModified(mAssetId), true);
                    mView.showAlertDialog(mContext.getString(R.string.asset_status_not_changed));
                }
                break;
            default:
                break;
        }
    }
}
