/*
 * Declares the calls between the edit-order screen and its presenter. The presenter answers the
 * screen's questions about order tags, payment options, pricing, permissions and the related
 * store's name. It also keeps a per-material download cache and fetches a related store's
 * inventory. The view shows progress and the panel that offers that inventory for download.
 */
package com.solrania.contract;

import com.solrania.model.view.DemandItem;
import com.solrania.model.view.Inventory;
import com.solrania.model.view.Order;
import com.solrania.util.FragmentHandler;

import java.util.List;

/**
 * Contract between the edit-order screen and its presenter.
 */
public interface EditOrderContract {

    /**
     * The View does not extend BaseView, so it declares its own setPresenter with the same shape.
     */
    interface View {
        void setPresenter(Presenter presenter);

        void showProgressDialog(String message);

        /**
         * Shows the related store's stock of a material, with a button to download it when asked.
         */
        void showRelatedKioskInventoryDownloadPanel(Inventory inventory, String materialName, String materialId,
                boolean shouldFetchInventory);
    }

    interface Presenter {
        void fetchInventory(String forKioskId, String mId);

        Inventory getInventory(String forKioskId, String mId);

        String getInventoryFetchDialogMessage(String relatedKioskName, String materialName);

        List<String> getOrderTags(FragmentHandler fragmentHandler);

        String getRelatedStoreName(boolean isTransfer, Order order);

        String getViewTag(int index);

        boolean hasInventoryViewPermission(FragmentHandler fragmentHandler, String orderType, Order order);

        /**
         * initDownloadableMaterialCache takes the whole order. shouldBeDownloaded and
         * updateDownloadableMaterialCache then work on single material ids.
         */
        void initDownloadableMaterialCache(Order order);

        boolean isPricingEnabled(FragmentHandler fragmentHandler);

        void loadInventoryPanelInformation(String kioskId, DemandItem item, Inventory inventory);

        List<String> paymentOptions(FragmentHandler fragmentHandler);

        void saveEditedOrderStatusToDrafts(Order order, String orderType);

        boolean shouldBeDownloaded(String materialId);

        /**
         * The flag is a boxed Boolean, so an implementation can be handed null as well as true or
         * false.
         */
        void updateDownloadableMaterialCache(String mId, Boolean download);
    }
}
