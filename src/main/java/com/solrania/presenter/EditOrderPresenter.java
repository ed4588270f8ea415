/*
 * Presenter for an order-editing screen. It answers the view's questions about configuration
 * (order tags, payment options, pricing, inventory permission) and decides whether a material's
 * stock is fetched from the server or a download panel is shown. It also records an edited order
 * for sync. The shared state is downloadableMaterialCache: initDownloadableMaterialCache marks
 * each demand item's material true, updateDownloadableMaterialCache changes one flag, and
 * shouldBeDownloaded reads it. The cache must be filled before loadInventoryPanelInformation runs
 * for a material. The constructor registers the presenter with the view when a view is given.
 */
package com.solrania.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.solrania.contract.EditOrderContract;
import com.solrania.model.repository.CustomerInventoryService;
import com.solrania.model.repository.ICustomerInventoryService;
import com.solrania.model.view.DemandItem;
import com.solrania.model.view.Inventory;
import com.solrania.model.view.Order;
import com.solrania.plus.R;
import com.solrania.service.InventoryService;
import com.solrania.service.SyncService;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.LogUtils;
import com.solrania.util.NetworkUtil;
import com.solrania.util.RestUtils;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditOrderPresenter implements EditOrderContract.Presenter {
    public Context mContext;
    public EditOrderContract.View mView;

    public ICustomerInventoryService customerInventoryService;
    /**
     * Maps material id to a download flag that is read through shouldBeDownloaded; entries are
     * only added or overwritten, never removed.
     */
    public Map<String, Boolean> downloadableMaterialCache = new HashMap<>();

    public EditOrderPresenter(Context context, EditOrderContract.View editOrderView) {
        this.mContext = context;
        this.mView = editOrderView;
        // A null view is accepted, but then the presenter is not registered, and later calls that
        // use mView need a view.
        if (editOrderView != null) {
            this.mView.setPresenter(this);
        }
        customerInventoryService = new CustomerInventoryService();
    }

    /**
     * Both branches take the id from getVendorId; only the name differs: vendor name for "prc"
     * orders, customer name otherwise. Any exception, such as one from a null order, is logged and
     * yields a pair of empty strings.
     */
    public static Pair<String, String> getLkidAndLkname(Order order, String orderType) {
        try {
            String lkid = "";
            String lkName = "";
            if ("prc".equals(orderType)) {
                lkid = order.getVendorId();
                lkName = order.getVendorName();
            } else {
                lkid = order.getVendorId();
                lkName = order.getCustomerName();
            }
            return new Pair<>(lkid, lkName);

        } catch (Exception e) {
            LogUtils.logR('e', "getLkidAndLkname()", e.getMessage(), null, null);
        }
        return new Pair<>("", "");
    }

    @Override
    public void fetchInventory(String forKioskId, String mId) {
        // Without network only a long toast appears, with no dialog and no request. With network
        // the progress dialog is shown before the request is started.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            //load inventory and relatedkioskInventory from server
            mView.showProgressDialog(mContext.getString(R.string.fetching_inventory));
            RestUtils.fetchInventoryRequest(forKioskId, mId);
        } else {
            ShowToast.setTextLong(mContext.getString(R.string.operation_requires_network));
        }
    }

    @Override
    public Inventory getInventory(String forKioskId, String mId) {
        InventoryService inventoryService = new InventoryService();
        return inventoryService.getInventory(forKioskId, mId);
    }

    @Override
    public String getInventoryFetchDialogMessage(String relatedKioskName, String materialName) {
        // The material name is the first format argument and the related kiosk name the second,
        // matching the placeholder order in the string resource.
        return String.format(mContext.getString(R.string.fetch_stock_from), materialName, relatedKioskName);
    }

    @Override
    public List<String> getOrderTags(@NonNull FragmentHandler fragmentHandler) {
        // A null otg gives an empty list; otherwise the split result is wrapped by Arrays.asList,
        // so the returned list is fixed-size.
        if (fragmentHandler.getConfiguration().otg != null)
            return Arrays.asList(AppUtils.stringSplit(fragmentHandler.getConfiguration().otg));
        else
            return new ArrayList<>();
    }

    @Override
    public String getRelatedStoreName(boolean isTransfer, Order order) {
        return isTransfer ? order.getVname() : order.getCname();
    }

    @Override
    public String getViewTag(int index) {
        return "MATERIAL#" + index;
    }

    @Override
    public boolean hasInventoryViewPermission(FragmentHandler fragmentHandler, String orderType, Order order) {
        // An order without a vendor id never gets permission. Otherwise the flag passed on is true
        // only for "sle" orders, compared case-insensitively.
        if (TextUtils.isEmpty(order.getVendorId())) {
            return false;
        }
        if ("sle".equalsIgnoreCase(orderType)) {
            return FragmentUtil.hasViewInventoryPermission(true, fragmentHandler);
        }
        return FragmentUtil.hasViewInventoryPermission(false, fragmentHandler);
    }

    @Override
    public void initDownloadableMaterialCache(@NonNull Order order) {
        for (DemandItem item : order.getDemandItems()) {
            downloadableMaterialCache.put(item.mid, true);
        }
    }

    @Override
    public boolean isPricingEnabled(@NonNull FragmentHandler fragmentHandler) {
        // Pricing is on only when a configuration exists and its dop is not exactly "true"; a null
        // dop therefore leaves pricing on.
        return fragmentHandler.getConfiguration() != null && !"true".equals(fragmentHandler.getConfiguration().dop);
    }

    @Override
    public void loadInventoryPanelInformation(String kioskId, @NonNull DemandItem item, Inventory inventory) {
        // The service decides from the local inventory, this material's cached flag and the
        // current network state; the same cached flag is passed to the panel.
        boolean download = customerInventoryService.shouldDownloadInventory(inventory, shouldBeDownloaded(item.mid),
                NetworkUtil.isNetworkAvailable(mContext));
        if (download) {
            //load inventory and relatedkioskInventory from server
            fetchInventory(kioskId, item.mid);
        } else {
            //else show the button to download stock/allocation from the related kiosk
            mView.showRelatedKioskInventoryDownloadPanel(
                    inventory, item.name, item.mid, shouldBeDownloaded(item.mid));
        }
    }

    @Override
    public List<String> paymentOptions(@NonNull FragmentHandler fragmentHandler) {
        // As with order tags, a null popt gives an empty list. Otherwise the prompt label comes
        // first, so two configured options give three entries.
        String poptions = fragmentHandler.getConfiguration().popt;
        ArrayList<String> paymentOpts = new ArrayList<>();
        if (poptions != null) {
            paymentOpts.add(mContext.getString(R.string.payment_option));
            paymentOpts.addAll(Arrays.asList(AppUtils.stringSplit(poptions)));
        }
        return paymentOpts;
    }

    @Override
    public void saveEditedOrderStatusToDrafts(Order order, String orderType) {
        // The notification code comes from two flags: transfer with "sle" is 41 and other
        // transfers are 42; non-transfer "sle" is 39 and other non-transfers are 40. Transfers
        // pass a null vendor id and the rest pass order.vendorId. The first argument is the kiosk
        // id stored under "kid" in shared preferences.
        if (order.isTransfer) {
            if ("sle".equals(orderType)) {
                SyncService.saveUpdatedOrderNotificationInfo(
                        SharedPref.getStringValue("kid"),
                        null, order.getOid(), 41);
            } else {
                SyncService.saveUpdatedOrderNotificationInfo(
                        SharedPref.getStringValue("kid"),
                        null, order.getOid(), 42);
            }
        } else {
            if ("sle".equals(orderType)) {
                SyncService.saveUpdatedOrderNotificationInfo(
                        SharedPref.getStringValue("kid"),
                        order.vendorId, order.getOid(), 39);
            } else {
                SyncService.saveUpdatedOrderNotificationInfo(
                        SharedPref.getStringValue("kid"),
                        order.vendorId, order.getOid(), 40);
            }
        }
    }

    @Override
    public boolean shouldBeDownloaded(String materialId) {
        // The material must already have an entry: the stored Boolean is unboxed to boolean, and a
        // missing entry would throw NullPointerException.
        return downloadableMaterialCache.get(materialId);
    }

    @Override
    public void updateDownloadableMaterialCache(String mId, Boolean download) {
        downloadableMaterialCache.put(mId, download);
    }
}
