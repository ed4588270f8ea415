/*
 * Loads the local inventory record for one material and turns it into order hints for a new-order
 * view, choosing purchase or sales mode from the "SLE" shared preference. Purchase mode reads the
 * own kiosk's record to compute a recommended quantity and, with view permission, also loads the
 * related kiosk's record. Sales mode works only from the related kiosk's record, and may start a
 * remote fetch with a loading dialog instead of showing local data. Every read runs on the io
 * scheduler, reports to the view on the main thread, and registers its subscription in one
 * composite disposable that onStop clears.
 */
package com.solrania.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.solrania.contract.NewOrderContract;
import com.solrania.model.repository.CustomerInventoryService;
import com.solrania.model.repository.ICustomerInventoryService;
import com.solrania.model.view.Inventory;
import com.solrania.model.view.Optional;
import com.solrania.model.view.VBatch;
import com.solrania.plus.R;
import com.solrania.service.InventoryService;
import com.solrania.util.AppConstants;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.RestUtils;
import com.solrania.util.SharedPref;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Objects;

public class NewOrderPresenter implements NewOrderContract.Presenter {

    public Context mContext;

    public NewOrderContract.View mView;

    /**
     * Kiosk whose own stock drives the purchase-mode recommendation.
     */
    public String kioskId;

    /**
     * Kiosk read in sales mode and for the related-inventory panel, and the target of every remote
     * fetch started here.
     */
    public String relatedKioskId;

    public String materialId;

    /**
     * Collects the subscriptions from all three loaders so onStop can cancel them together; clear
     * keeps it usable for later loads.
     */
    public CompositeDisposable compositeDisposable = new CompositeDisposable();

    public ICustomerInventoryService customerInventoryService;

    public NewOrderPresenter(Context context, NewOrderContract.View view, String kioskId, String relatedKioskId, String materialId) {
        this.mContext = context;
        this.mView = view;
        this.kioskId = kioskId;
        this.relatedKioskId = relatedKioskId;
        this.materialId = materialId;
        this.customerInventoryService = new CustomerInventoryService();
    }

    /**
     * In sales mode the recommendation loader also fills the related-kiosk panel, so no second
     * load is made here.
     */
    private void initializeSalesOrderDetails(boolean loadRemotelyIfNotExists, boolean shouldShowDownloadPanelIfNotDownloaded) {
        loadRecommendedOrderQuantity(loadRemotelyIfNotExists, shouldShowDownloadPanelIfNotDownloaded);
    }

    private void initializePurchaseOrderDetails(boolean loadRemotelyIfNotExists, boolean shouldShowDownloadPanelIfNotDownloaded) {
        loadRecommendedOrderQuantity(loadRemotelyIfNotExists, shouldShowDownloadPanelIfNotDownloaded);
        // The purchase recommendation comes from the own kiosk, so the related kiosk's record
        // needs its own load, made only when the permission check passes.
        if (FragmentUtil.hasViewInventoryPermission(false, FragmentHandler.initialize())) {
            loadRelatedKioskInventoryData(loadRemotelyIfNotExists, shouldShowDownloadPanelIfNotDownloaded);
        }
    }

    /**
     * Counts expired batch stock only when the batch flag is exactly the string "true"; any other
     * value, or a null or empty batch list, gives 0.
     */
    private long getExpiredBatchQuantity(Inventory inventory) {
        long expiredBatchQuantity = 0L;
        if (Objects.equals("true", inventory.getBatch_enabled())) {
            List<VBatch> vBatchList = inventory.getExpired_V_batches();
            if (AppUtils.isEmpty(vBatchList)) {
                return expiredBatchQuantity;
            }

            for (VBatch vBatch : vBatchList) {
                // The compound += casts each running sum back to long, so fractions are dropped
                // step by step: batches of 2.5 and 3.7 give 2, then 5.
                expiredBatchQuantity += AppUtils.getDoubleValue(vBatch.getQuantity());
            }
        }
        return expiredBatchQuantity;
    }

    /**
     * Returns null when no maximum is set; otherwise it returns maximum minus stock minus
     * in-transit plus expired, with missing stock or in-transit counted as 0 and negatives clamped
     * to 0. For example, max 100, stock 60, in transit 30 and expired 15 give 25; with stock 90
     * the sum is -5, so 0 is returned.
     */
    private Long getRecommendedQuantity(Inventory inventory) {
        if (inventory.getMax_quantity() == null) {
            return null;
        }

        // A NumberFormatException while reading these values yields null, the same result as a
        // missing maximum.
        try {
            long maximumStockQuantity =
                    (inventory.getMax_quantity() == null ? 0 : inventory.getMax_quantity().longValue());
            long quantityInStock = (inventory.getQuantity() == null
                    ? 0
                    : inventory.getQuantity().longValue());
            long inTransitQuantity = (inventory.getItq() == null
                    ? 0
                    : inventory.getItq().longValue());

            long expiredBatchQuantity = getExpiredBatchQuantity(inventory);

            // Fill up to the maximum, counting expired batch stock as needing replacement
            long recommendedQuantity =
                    maximumStockQuantity - quantityInStock - inTransitQuantity + expiredBatchQuantity;

            if (recommendedQuantity < 0) {
                return 0L;
            }

            return recommendedQuantity;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @NonNull
    private Boolean isSalesOrder() {
        // isPurchaseOrder is the exact negation of this flag, so every caller falls into exactly
        // one of the two modes.
        return SharedPref.getBooleanValue("SLE");
    }

    private boolean isPurchaseOrder() {
        return !SharedPref.getBooleanValue("SLE");
    }

    @Override
    public void fetchInventory(String kioskId, String materialId) {
        RestUtils.fetchInventoryRequest(kioskId, materialId);
    }

    /**
     * Purchase mode always loads. Sales mode loads only with view permission (checked with true),
     * and without it the view gets nothing.
     */
    public void loadRecommendedOrderQuantity(boolean loadRemotelyIfNotExists, boolean shouldShowDownloadPanelIfNotDownloaded) {
        if (isPurchaseOrder()) {
            loadPurchaseOrderRecommendedQuantity();
        } else if (isSalesOrder() && FragmentUtil.hasViewInventoryPermission(true, FragmentHandler.initialize())){
            loadSalesOrderRecommendedQuantity(loadRemotelyIfNotExists, shouldShowDownloadPanelIfNotDownloaded);
        }
    }

    /**
     * loadRelatedKioskInventoryData can run in purchase mode, so the vendor text is reachable as
     * well as the customer text.
     */
    @NonNull
    private String getLoadingMessage() {
        if (isPurchaseOrder()) {
            return mContext.getString(R.string.loading_vendor_inventory);
        }

        return mContext.getString(R.string.loading_customer_inventory);
    }

    /**
     * Reads only the local record of the own kiosk and never fetches remotely; an empty result or
     * an error leaves the view unchanged.
     */
    private void loadPurchaseOrderRecommendedQuantity() {
        InventoryService inventoryService = new InventoryService();
        inventoryService.getInventoryObservable(kioskId, materialId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Optional<Inventory>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    public void onSuccess(Optional<Inventory> inventoryOptional) {
                        // A present record is always passed on with its staleness flag, even when
                        // the recommendation is null because no maximum is set.
                        if (!inventoryOptional.isEmpty()) {
                            Long recommendedOrderQuantity = getRecommendedQuantity(inventoryOptional.get());
                            mView.setRecommendedOrderQuantity(recommendedOrderQuantity, customerInventoryService.isInventoryOld(inventoryOptional.get(), AppConstants.INVENTORY_STALENESS_INTERVAL));
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
    }

    /**
     * Reads the related kiosk's record and fills both the recommendation and the related-kiosk
     * panel from it.
     */
    private void loadSalesOrderRecommendedQuantity(boolean loadRemotelyIfNotExists, boolean shouldShowDownloadPanelIfNotDownloaded) {
        InventoryService inventoryService = new InventoryService();
        inventoryService.getInventoryObservable(relatedKioskId, materialId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Optional<Inventory>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    public void onSuccess(Optional<Inventory> inventoryOptional) {
                        // The download decision is checked first. When it says yes, a remote fetch
                        // starts and a loading dialog is shown in place of any local data.
                        if (customerInventoryService.shouldDownloadInventory(inventoryOptional.get(), loadRemotelyIfNotExists, AppUtils.isNetworkAvailable(mContext))) {
                            fetchInventory(relatedKioskId, materialId);
                            mView.showLoadingDialog(getLoadingMessage());
                        } else if (!inventoryOptional.isEmpty()) {
                            Long recommendedOrderQuantity = getRecommendedQuantity(inventoryOptional.get());
                            mView.setRecommendedOrderQuantity(recommendedOrderQuantity, customerInventoryService.isInventoryOld(inventoryOptional.get(), AppConstants.INVENTORY_STALENESS_INTERVAL));
                            mView.setRelatedKioskInventoryData(inventoryOptional.get(), shouldShowDownloadPanelIfNotDownloaded);
                        } else {
                            // With no local record, the view receives null together with the panel
                            // flag.
                            mView.setRelatedKioskInventoryData(null, shouldShowDownloadPanelIfNotDownloaded);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Any read error hides the related-kiosk section.
                        mView.hideRelatedKioskInventoryData();
                    }
                });
    }

    @Override
    public void initialize(boolean loadRemotelyIfNotExists, boolean shouldShowDownloadPanelIfNotDownloaded) {
        if (isPurchaseOrder()) {
            initializePurchaseOrderDetails(loadRemotelyIfNotExists, shouldShowDownloadPanelIfNotDownloaded);
        } else {
            initializeSalesOrderDetails(loadRemotelyIfNotExists, shouldShowDownloadPanelIfNotDownloaded);
        }
    }

    /**
     * Uses the same download-or-show decision as the sales loader, but never computes a
     * recommendation.
     */
    public void loadRelatedKioskInventoryData(boolean loadRemotelyIfNotExists, boolean shouldShowDownloadPanelIfNotDownloaded) {
        InventoryService inventoryService = new InventoryService();
        inventoryService.getInventoryObservable(relatedKioskId, materialId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Optional<Inventory>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    public void onSuccess(Optional<Inventory> inventoryOptional) {
                        if (customerInventoryService.shouldDownloadInventory(inventoryOptional.get(), loadRemotelyIfNotExists, AppUtils.isNetworkAvailable(mContext))) {
                            fetchInventory(relatedKioskId, materialId);
                            mView.showLoadingDialog(getLoadingMessage());
                        } else if (!inventoryOptional.isEmpty()) {
                            mView.setRelatedKioskInventoryData(inventoryOptional.get(), shouldShowDownloadPanelIfNotDownloaded);
                        } else {
                            mView.setRelatedKioskInventoryData(null, shouldShowDownloadPanelIfNotDownloaded);
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        mView.hideRelatedKioskInventoryData();
                    }
                });
    }

    @Override
    public void onStop() {
        // Disposes pending reads so their callbacks no longer reach the view; clear rather than
        // dispose still allows new subscriptions after a restart.
        compositeDisposable.clear();
    }

    @Override
    public boolean shouldLoadRemotelyIfNotExists() {
        return !isPurchaseOrder();
    }
}
