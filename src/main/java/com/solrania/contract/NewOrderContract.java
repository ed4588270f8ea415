package com.solrania.contract;

import com.solrania.model.view.Inventory;

/**
 * Contract between the new-order quantity screen and its presenter. The fragment creates the
 * presenter itself, so the view has no setPresenter.
 */
public interface NewOrderContract {

    interface View {
        /**
         * Shows the related store's stock of the material, or the download panel when it is null.
         */
        void setRelatedKioskInventoryData(Inventory inventory, boolean showDownloadPanel);

        void hideRelatedKioskInventoryData();

        void showLoadingDialog(String message);

        void setRecommendedOrderQuantity(Long recommendedQuantity, boolean isLinkedKioskInventoryExists);
    }

    interface Presenter {
        void initialize(boolean loadRemotelyIfNotExists, boolean shouldShowDownloadPanelIfNotDownloaded);

        boolean shouldLoadRemotelyIfNotExists();

        void fetchInventory(String kioskId, String materialId);

        void onStop();
    }
}
