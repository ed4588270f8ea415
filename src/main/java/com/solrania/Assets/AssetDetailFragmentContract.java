package com.solrania.Assets;

import android.content.Context;

/**
 * Contract between the asset detail screen and its presenter. A working status of -1 stands for
 * "no change pending".
 */
public interface AssetDetailFragmentContract {

    interface View {
        void setPresenter(Presenter presenter);

        void hideLoading();

        void showLoading(String message);

        void renderAssetDetailView(AssetItemViewModel assetItemModel);

        void showAlertDialog(String message);

        void showAssetDetailDataNotFound();

        void showAssetTempLog(AssetTempLogListModel assetTempLogs);

        void showError(String message);

        /**
         * @param assetStatus  the status now shown, -1 to fall back to the stored one
         * @param isAssetDirty a change is kept that is not submitted yet
         * @param isAssetSaved the change is submitted and waits for the server
         */
        void updateAssetStatusView(int assetStatus, boolean isAssetDirty, boolean isAssetSaved);
    }

    interface Presenter {
        AssetConfiguration getAssetConfig();

        boolean showAssetStatusChange(Context context, String assetId);

        boolean isAssetDirty(Context context, String assetId);

        void saveAssetStatus(Context context, String assetId, int status, boolean isDirty);

        void submitAssetStatus(Context context, String kid, String assetId, String serialNo,
                               String manufacturerCode, int status);

        void loadAssetDetail(Context context, String kid, String assetId);

        void loadAssetTempLog(Context context, String kid, String assetId, int pageNo, int size);
    }
}
