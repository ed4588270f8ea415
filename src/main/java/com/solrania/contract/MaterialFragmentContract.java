/*
 * Declares the calls between the material list screen and its presenter. The presenter builds the
 * list per tag, runs searches and tracks an inventory download for the store. It marks materials
 * dirty or clean as transactions are saved or cleared, both in the grouped map and in search
 * results. The view shows the download notification and progress, search progress and results, and
 * an empty-result state. Many presenter methods mutate the grouped map the caller passes in
 * instead of returning a new one.
 */
package com.solrania.contract;

import android.content.Context;

import com.solrania.model.response.Configuration;
import com.solrania.model.view.CountOfTransactionWithTimestamp;
import com.solrania.model.view.Inventory;
import com.solrania.model.view.InventoryListItem;
import com.solrania.model.view.MaterialListGroupItem;
import com.solrania.util.FragmentUtil.MENUS;
import com.solrania.view.export.ExportData;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Contract between the material list screen and its presenter: browsing by tag, search, download
 * progress and the transaction markers on the materials.
 */
public interface MaterialFragmentContract {

    /**
     * The material list screen.
     */
    interface View extends BaseView<Presenter> {

        /**
         * This method and the next five drive the inventory download notification: hide it, ask
         * whether it is showing, set its start message, set progress with a message and an int,
         * set the button text, and let it be dismissed.
         */
        void hideInventoryNotificationView();

        boolean isInventoryDownloadNotificationShowing();

        void setInventoryDownloadStartedMessage(String message);

        void setInventoryDownloadProgressStatus(String message, int progress);

        void setDownloadButtonStatus(String text);

        void enableDismissForDownload();

        void showProgressDialog(String msg);

        void showSearchProgressDialog(String msg);

        /**
         * Takes a selected child index with the inventory, so the view can move to that item from
         * a search.
         */
        void enableTransitionForSearch(Inventory inventory, int selectedChildItem);

        void handleEmptyResultsSet();

        void showSearchResults(List<Inventory> list, String materialId);
    }

    /**
     * The material list's presenter.
     */
    interface Presenter {

        /**
         * Overloaded: one form works on the grouped map, the other on a flat list of search
         * results.
         */
        void removeTransactionsDirtyFlag(Map<String, MaterialListGroupItem> materialListGroupItemMap);

        void removeTransactionsDirtyFlag(List<Inventory> searchResults);

        /**
         * Paired with markDirtyInventoryStatusForOrders, which takes the same arguments, to undo
         * what it did for one order and group key.
         */
        void removeDirtyInventoryStatusForOrders(String kioskId, String orderId, String groupKey,
                                                 Map<String, MaterialListGroupItem> materialListGroupItemMap);

        void initializeNotificationInventoryView(String kioskId);

        void doInventoryDownloadStatusChange(String kioskId);

        void updateDownloadInventoryStatus(String kioskId);

        void updateInventoryNotificationView(String kioskId);

        /**
         * Marks one material in the passed map for a store and transaction type.
         */
        void markTransactionsMaterialDirtySetInfo(Map<String, MaterialListGroupItem> mHashMap,
                                                  String kioskId, MENUS menus, String materialId);

        String getCountWithTransactionType(MENUS menu, CountOfTransactionWithTimestamp countWithType,
                                           boolean isAlreadySaved);

        String getTransactionType(MENUS menu);

        String getMaterialIdCsv(String checkinMaterialId, List<InventoryListItem> listOfInventoryItems);

        /**
         * Clears the dirty status for the materials whose keys are in the given set.
         */
        void removeTransactionsMaterialDirtyStatus(Map<String, MaterialListGroupItem> materialListGroupItemMap,
                                                   String kioskId, Set<String> keySet);

        /**
         * Takes both an order id and an order type along with the store, lkid and transaction
         * type.
         */
        List<String> getDirtyTags(String kioskId, String lkid, MENUS menus, String orderId,
                                  String orderType);

        void markDirtyInventoryStatusForOrders(String kioskId, String orderId, String groupKey,
                                               Map<String, MaterialListGroupItem> materialListGroupItemMap);

        CountOfTransactionWithTimestamp getSavedTransactionListByMenuType(MENUS menu, String mKId,
                                                                          String lkid,
                                                                          String mid);

        /**
         * markSearchResultsClean takes a set of result matches, while markSearchResultsDirty takes
         * an order id and a single material id.
         */
        void markSearchResultsClean(MENUS menu, List<Inventory> searchResults, String kId,
                                    Set<String> searchResultsMacthTransactions);

        void markSearchResultsDirty(String kId, String oid, MENUS menus,
                                    List<Inventory> searchResults, String materialId);

        /**
         * Lifecycle hook that the screen calls when it stops.
         */
        void onStop();

        /**
         * Adjusts the grouped map in place using the tag configuration, the transaction type and
         * the order type.
         */
        void concileHashMapBasedOnTagConfig(Map<String, MaterialListGroupItem> mHashMap,
                                            Configuration configuration, MENUS menu, String orderType);

        /**
         * The tag argument picks which group's items are returned.
         */
        List<InventoryListItem> getInventories(MENUS menu, String kId, String lkid,
                                               String oid, String tag);

        ExportData getExportObject(String kId, String title);

        /**
         * Runs with a Context; results come back through showSearchResults or
         * handleEmptyResultsSet on the view.
         */
        void searchInventory(String query, Context context, String kId);

        /**
         * Gets the position in the adapter as well as the ids, so an implementation can point back
         * to the clicked row.
         */
        void searchItemClicked(String kId, String mId, int adapterPosition);

        /**
         * Decides from the inventory, its saved count and the transaction type whether the
         * no-stock error is shown.
         */
        boolean shouldShowNoStockError(Inventory inventory, CountOfTransactionWithTimestamp success,
                                       MENUS menu);
    }
}
