/*
 * Backs the material list screen by editing the view's grouped map of inventory rows, and its flat
 * search-result lists, in place. For order menus it writes a saved quantity taken from the order's
 * dirty demand items; for other menus it replaces rows with freshly loaded Inventory objects and
 * attaches a transaction-entered message. The inventory download notification is driven by
 * background count reads delivered on the main thread. Those subscriptions are gathered in
 * compositeDisposable until onStop clears them, while pause and resume state lives in
 * ImmediateRequestHandler. Search runs remotely while the local inventory is incomplete and the
 * network is up, and locally otherwise.
 */
package com.solrania.presenter;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.solrania.contract.MaterialFragmentContract;
import com.solrania.model.response.Configuration;
import com.solrania.model.view.CountOfTransactionWithTimestamp;
import com.solrania.model.view.DisplayTransactionInfo;
import com.solrania.model.view.Inventory;
import com.solrania.model.view.InventoryListItem;
import com.solrania.model.view.MaterialListGroupItem;
import com.solrania.plus.R;
import com.solrania.service.InventoryService;
import com.solrania.service.OfflineTransactionService;
import com.solrania.service.OrderService;
import com.solrania.service.SyncService;
import com.solrania.syncadapter.SyncUtils;
import com.solrania.transactions.TransactionUtils;
import com.solrania.util.AppConstants;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentUtil;
import com.solrania.util.FragmentUtil.MENUS;
import com.solrania.util.RestUtils;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;
import com.solrania.util.TimeUtil;
import com.solrania.view.export.ExportData;
import com.solrania.web.ImmediateRequestHandler;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class MaterialFragmentPresenter implements MaterialFragmentContract.Presenter {
    public static final String TAG = "MaterialFragmentPresent";
    /**
     * Row limit for every local page query here; getInventories and the offline search both pass
     * offset 0, so they return at most the first 50 rows.
     */
    public static final int PAGE_SIZE_LIMIT = 50;

    public Context mContext;
    public MaterialFragmentContract.View mView;

    /**
     * Holds both count subscriptions so that onStop can dispose any that are still pending before
     * they reach the view.
     */
    public CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Registers itself with the view when one is given; methods that call mView then rely on it
     * being non-null.
     */
    public MaterialFragmentPresenter(Context context, MaterialFragmentContract.View view) {
        mContext = context;
        mView = view;
        if(mView != null) {
            mView.setPresenter(this);
        }
    }


    @Override
    public void removeTransactionsDirtyFlag(Map<String, MaterialListGroupItem> materialListGroupItemMap) {
        Iterator<Map.Entry<String, MaterialListGroupItem>> iterator = materialListGroupItemMap.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<String, MaterialListGroupItem> itemEntry = iterator.next();

            List<InventoryListItem> listItems = itemEntry.getValue().getListItems();
            for(InventoryListItem item:listItems){
                if(item.getItemType() == InventoryListItem.ItemType.INVENTORY) {
                    item.getInventory().transactionEnteredInfo = null;
                }
            }
        }
    }

    @Override
    public void removeDirtyInventoryStatusForOrders(String kioskId, String orderId, String groupKey, Map<String, MaterialListGroupItem> materialListGroupItemMap) {
        OrderService orderService = new OrderService();
        final Map<String, Double> dirtyDemandItemsMidQuantityMap = orderService.getDirtyDemandItemMidQuantityMap(kioskId, orderId);
        MaterialListGroupItem materialListGroupItem = materialListGroupItemMap.get(groupKey);
        List<InventoryListItem> inventoryListItems = materialListGroupItem.getListItems();
        for(InventoryListItem item : inventoryListItems){
            if(item.getItemType() == InventoryListItem.ItemType.INVENTORY){
                if(dirtyDemandItemsMidQuantityMap.containsKey(item.getInventory().getMid())){
                   item.getInventory().setSaved_quantity(null);
                }
            }
        }
    }

    @Override
    public void initializeNotificationInventoryView(final String kioskId) {
        InventoryService inventoryService = new InventoryService();
        inventoryService.getInventoryCountObservable(kioskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                        d.isDisposed();
                    }

                    @Override
                    public void onSuccess(Integer localInventoryCount) {
                        
                        // Example: local 120 and total 300 refresh the notification and also the
                        // pause or resume label; 300 of 300 refresh only the notification.
                        int totalMaterialCountForKiosk = InventoryService.getTotalInventoryCount(kioskId);
                        if(localInventoryCount == totalMaterialCountForKiosk) {
                            updateInventoryNotificationView(kioskId);
                        } else {
                            updateInventoryNotificationView(kioskId);
                            updateDownloadInventoryStatus(kioskId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    @Override
    public void doInventoryDownloadStatusChange(String kioskId) {
        if(!SyncService.isInQueue(kioskId, 4, 3)){
            ImmediateRequestHandler.getInstance().removeRequestProcessingFlag(kioskId, 3);
            initializeNotificationInventoryView(kioskId);
            return;
        }

        if(ImmediateRequestHandler.getInstance().isRequestPaused(kioskId, 3)){
            ImmediateRequestHandler.getInstance().resumeRequest(kioskId, 3);
            SyncUtils.TriggerRefresh(4, 3, "");
        } else {
            ImmediateRequestHandler.getInstance().pauseRequest(kioskId, 3, mContext);
        }

        updateDownloadInventoryStatus(kioskId);
    }

    @Override
    public void updateDownloadInventoryStatus(String kioskId) {
        if(ImmediateRequestHandler.getInstance().isRequestPaused(kioskId, 3)) {
            mView.setDownloadButtonStatus(mContext.getString(R.string.text_resume));
        }
        else{
            mView.setDownloadButtonStatus(mContext.getString(R.string.text_pause));
        }
    }

    @Override
    public void updateInventoryNotificationView(final String kioskId) {
        InventoryService inventoryService = new InventoryService();
        inventoryService.getInventoryCountObservable(kioskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        d.isDisposed();
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(Integer localInventoryCount) {
                      

                        int totalMaterialCountForKiosk = InventoryService.getTotalInventoryCount(kioskId);

                        // A total of zero or less is handled first, which also keeps the
                        // percentage division below from dividing by zero.
                        if(totalMaterialCountForKiosk <= 0) {
                            String noInventoryMessage = mContext.getString(R.string.inventory_download_started_message_with_time, TimeUtil.getTodayDate());
                            
                            mView.setInventoryDownloadStartedMessage(noInventoryMessage);
                            return;
                        } else if(localInventoryCount >= totalMaterialCountForKiosk) {
                            // When the notification is showing, it stays up with dismiss enabled
                            // and 100 percent; otherwise it is hidden.
                            if (mView.isInventoryDownloadNotificationShowing()) {
                      
                                mView.enableDismissForDownload();
                                mView.setInventoryDownloadProgressStatus
                                        (mContext.getString(R.string.inventory_download_completed_message_with_time, TimeUtil.getTodayDate()), 100);
                            } else {
                                
                                mView.hideInventoryNotificationView();
                            }
                            return;
                        }
                        // Both counts become doubles so that partial progress does not shrink to 0
                        // through integer division. Example: 120 of 300 gives 0.4, then 40; 299 of
                        // 300 truncates to 99.
                        double countLocal = localInventoryCount;
                        double countTotal = totalMaterialCountForKiosk;
                        int inventoryDownloadProgressPercentage = (int) ((countLocal / countTotal) * 100);
                        String progressStatusMessage = mContext.getString(R.string.downloading_inventory_items, localInventoryCount,
                                totalMaterialCountForKiosk);
                        
                        
                        mView.setInventoryDownloadProgressStatus(progressStatusMessage, inventoryDownloadProgressPercentage);
                        // The pause or resume label is refreshed only while the download is still
                        // incomplete.
                        updateDownloadInventoryStatus(kioskId);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Swaps in the dirty copy whose material id matches; rows without a match keep their current
     * Inventory object.
     */
    private void replaceInventory(Map<String, Inventory> mDirtyInventories, InventoryListItem item) {
        String materialId = item.getInventory().getMid();
        if (mDirtyInventories.containsKey(materialId)) {
            Inventory dirtyInventory = mDirtyInventories.get(materialId);
            item.setInventory(dirtyInventory);
        }
    }

    @NonNull
    public Map<String, Inventory> getDirtyInventories(String kId, String materialId,
                                                      Map<String, DisplayTransactionInfo> transactionInfoMap) {
        Map<String, Inventory> dirtyInventories = new HashMap<>();
        InventoryService inventoryService = new InventoryService();
        if (materialId != null) {
            Inventory selectedDirtyInventory = inventoryService.getInventory(kId, materialId);
            if (selectedDirtyInventory != null) {
                dirtyInventories.put(selectedDirtyInventory.getMid(), selectedDirtyInventory);
            }
        }

        // trim strips only outer whitespace, and the ids are then split on bare commas, so "a,b"
        // leads to two lookups.
        String materialIdsCSV = TransactionUtils.getUndoneTransactionMaterialIdsCSV(kId);
        materialIdsCSV = materialIdsCSV.trim();
        String[] mids = materialIdsCSV.split(",");
        if (mids.length > 0) {
            for (int i = 0; i < mids.length; i++) {
                Inventory inventory = inventoryService.getInventory(kId, mids[i]);
                if (inventory != null) {
                    dirtyInventories.put(inventory.getMid(), inventory);
                }
            }
        }
        // The stored key is removed right after its ids have been read, so this call has to stay
        // after the read above.
        TransactionUtils.removeTransactionsMaterialIdKey(kId);
        
        if (transactionInfoMap != null && !transactionInfoMap.isEmpty()) {
            for (Map.Entry<String, DisplayTransactionInfo> entry : transactionInfoMap.entrySet()) {
                String key = entry.getKey();
                Inventory inventory = inventoryService.getInventory(kId, key);
                
                
                if (inventory != null) {
                    dirtyInventories.put(inventory.getMid(), inventory);
                }
            }
        }
        return dirtyInventories;
    }

    @Override
    public void markTransactionsMaterialDirtySetInfo(Map<String, MaterialListGroupItem>
                                                             mHashMap, String kioskId, FragmentUtil.MENUS menus, String materialId) {
        Map<String, DisplayTransactionInfo> transactionInfoMap =
                OfflineTransactionService.getTransactionInfoMap(mContext, kioskId);

        Map<String, Inventory> mDirtyInventories = getDirtyInventories(kioskId, materialId, transactionInfoMap);
        if (mDirtyInventories.isEmpty()) {
            return;
        }
        
        for (Map.Entry<String, MaterialListGroupItem> stringMaterialListGroupItemEntry : mHashMap.entrySet()) {
            MaterialListGroupItem materialListGroupItem = stringMaterialListGroupItemEntry.getValue();
            
            List<InventoryListItem> listItems = stringMaterialListGroupItemEntry.getValue().getListItems();
            
            for (int j = 0; j < listItems.size(); j++) {
                InventoryListItem inventoryListItem = listItems.get(j);
                if (inventoryListItem.getItemType() == InventoryListItem.ItemType.INVENTORY) {
                    replaceInventory(mDirtyInventories, inventoryListItem);
                    setTransactionInfo(menus, transactionInfoMap, inventoryListItem.getInventory());
                }
            }
            stringMaterialListGroupItemEntry.setValue(materialListGroupItem);
        }
    }

    @Override
    public String getCountWithTransactionType(FragmentUtil.MENUS menu,
                                              CountOfTransactionWithTimestamp countWithType, boolean isAlreadySaved) {
        if (countWithType != null && countWithType.quantity != null) {
            if (MENUS.ENTER_STOCK_COUNT == menu) {
                if (isAlreadySaved)
                    return mContext.getResources().getString(R.string.correcting_entry_msg,
                            mContext.getString(R.string.txt_stock_count),
                            String.valueOf(countWithType.quantity.longValue()));
                return mContext.getResources().getString(R.string.correcting_entry_msg_without_new_entry,
                        mContext.getString(R.string.txt_stock_count), String.valueOf(countWithType.quantity.longValue()));
            } else if (MENUS.ENTER_RECEIPTS == menu) {
                if (isAlreadySaved)
                    return mContext.getResources().getString(R.string.correcting_entry_msg,
                            mContext.getString(R.string.txt_receipt),
                            String.valueOf(countWithType.quantity.longValue()));
                return mContext.getResources().getString(R.string.correcting_entry_msg_without_new_entry,
                        mContext.getString(R.string.txt_receipt), String.valueOf(countWithType.quantity.longValue()));
            } else if (MENUS.ENTER_ISSUE == menu) {
                if (isAlreadySaved)
                    return mContext.getResources().getString(R.string.correcting_entry_msg,
                            mContext.getString(R.string.txt_issue),
                            String.valueOf(countWithType.quantity.longValue()));
                return mContext.getResources().getString(R.string.correcting_entry_msg_without_new_entry,
                        mContext.getString(R.string.txt_issue), String.valueOf(countWithType.quantity.longValue()));
            } else if (MENUS.ENTER_DISCARDS == menu) {
                if (isAlreadySaved)
                    return mContext.getResources().getString(R.string.correcting_entry_msg,
                            mContext.getString(R.string.txt_discard),
                            String.valueOf(countWithType.quantity.longValue()));
                return mContext.getResources().getString(R.string.correcting_entry_msg_without_new_entry,
                        mContext.getString(R.string.txt_discard), String.valueOf(countWithType.quantity.longValue()));
            } else {
                if (isAlreadySaved)
                    return mContext.getResources().getString(R.string.correcting_entry_msg,
                            mContext.getString(R.string.txt_transfer),
                            String.valueOf(countWithType.quantity.longValue()));
                return mContext.getResources().getString(R.string.correcting_entry_msg_without_new_entry,
                        mContext.getString(R.string.txt_transfer), String.valueOf(countWithType.quantity.longValue()));
            }
        } else {
            return "";
        }
    }

    @Override
    public String getTransactionType(MENUS menu) {
             return mContext.getResources().getString(R.string.enter_new_transaction_type);
    }

    public enum ACTIONS {
        SEND,
        CLEAR_ALL,
        ADD,
        CANCEL,
        MORE,
        OVERFLOW_MORE
    }

    // Ids of the inventory items after the given material come first, then those before it.
    @Override
    public String getMaterialIdCsv(@NonNull String checkinMaterialId, @NonNull List<InventoryListItem> listOfInventoryItems) {
        StringBuilder idsAfterMatch = new StringBuilder();
        StringBuilder idsBeforeMatch = new StringBuilder();
        // Becomes true at the first matching INVENTORY row; every later INVENTORY row then goes to
        // the after part, and the matched id itself is never added.
        boolean isInventoryItem = false;
        // Example: rows A, header, B, C, D with C matching give after "D" and before "A,B", so the
        // result is "D,A,B". With no match at all, every id lands in before, in list order.
        for(int i = 0; i < listOfInventoryItems.size(); i++){
            if(!isInventoryItem && (InventoryListItem.ItemType.INVENTORY == listOfInventoryItems.get(i).getItemType())
                    && Objects.equals(listOfInventoryItems.get(i).getInventory().getMid(), checkinMaterialId)){
                isInventoryItem = true;
            } else if(isInventoryItem) {
                if(InventoryListItem.ItemType.INVENTORY == listOfInventoryItems.get(i).getItemType()) {
                    idsAfterMatch.append(idsAfterMatch.length() > 0 ? "," : "");
                    idsAfterMatch.append(listOfInventoryItems.get(i).getInventory().getMid());
                }
            } else {
                if(InventoryListItem.ItemType.INVENTORY == listOfInventoryItems.get(i).getItemType()) {
                    idsBeforeMatch.append(idsBeforeMatch.length() > 0 ? "," : "");
                    idsBeforeMatch.append(listOfInventoryItems.get(i).getInventory().getMid());
                }
            }
        }
        
        // The joining comma is added only when both parts are non-empty.
        return idsAfterMatch.toString()
                + (idsAfterMatch.length() > 0 && idsBeforeMatch.length() > 0 ? "," : "")
                + idsBeforeMatch.toString();
    }


    @Override
    public void removeTransactionsMaterialDirtyStatus(Map<String, MaterialListGroupItem> materialListGroupItemMap,
                                                      String kioskId, Set<String> keySet) {
        
        Map<String, Inventory> inventories = new HashMap<>();
        InventoryService inventoryService = new InventoryService();
        for (String mid : keySet) {
            Inventory inventory = inventoryService.getInventory(kioskId, mid);
            if (inventory!= null) {
                inventories.put(inventory.getMid(), inventory);
            }
        }
        if (inventories.isEmpty()) {
            return;
        }
        
        for (Map.Entry<String, MaterialListGroupItem> stringMaterialListGroupItemEntry : materialListGroupItemMap.entrySet()) {
            MaterialListGroupItem materialListGroupItem = stringMaterialListGroupItemEntry.getValue();
            
            List<InventoryListItem> listItems = stringMaterialListGroupItemEntry.getValue().getListItems();
            
            for (int j = 0; j < listItems.size(); j++) {
                InventoryListItem inventoryListItem = listItems.get(j);
                if (inventoryListItem.getItemType() == InventoryListItem.ItemType.INVENTORY) {
                    replaceInventory(inventories, inventoryListItem);
                    // The message is cleared on every INVENTORY row in every group, not only on
                    // the rows that were replaced.
                    inventoryListItem.getInventory().transactionEnteredInfo = null;
                }
            }
            stringMaterialListGroupItemEntry.setValue(materialListGroupItem);
        }
    }

    /**
     * Static, so it needs the Context passed in; null info gives null. For VIEW_STOCK it returns
     * the plural count with a leading space. Otherwise a single transaction shows its type and
     * quantity, and several show the plural count, for example 3 gives the plural form with 3.
     */
    public static String getTransactionEnteredMessage(MENUS menus, DisplayTransactionInfo transactionInfo, Context mContext) {
        if (transactionInfo == null)
            return null;
        if (MENUS.VIEW_STOCK == menus) {
            StringBuilder sb = new StringBuilder(" ");
            return String.valueOf(
                    sb.append(mContext.getResources()
                            .getQuantityString(R.plurals.transactions_entered_message,
                                    transactionInfo.countOfTransaction,
                                    transactionInfo.countOfTransaction)));
        } else if (transactionInfo.countOfTransaction == 1) {
            return mContext.getResources().getString(R.string.transactions_entered_message_by_type, transactionInfo.type,
                    String.valueOf(transactionInfo.quantity));
        } else{
            return mContext.getResources().getQuantityString(R.plurals.transactions_entered_message,
                    transactionInfo.countOfTransaction,
                    transactionInfo.countOfTransaction);
        }
    }

    /**
     * New orders look up tags under the kiosk's new-order id. Viewed orders and transfers use the
     * given orderId. All other menus read transaction tags for the linked store.
     */
    @Override
    public List<String> getDirtyTags(String kioskId, String lkid, MENUS menus, String orderId, String orderType) {
        List<String> tagList;
        if (MENUS.NEW_ORDER == menus)
            tagList = SyncService.getDirtyOrderTagsByType(
                    kioskId, OrderService.getNewOrderId(kioskId), menus,
                    1, SharedPref.getBooleanValue("SLE"));
        else if (MENUS.VIEW_ORDERS == menus ||
                MENUS.VIEW_TRANSFERS == menus)
            tagList = SyncService.getDirtyOrderTagsByType(kioskId, orderId, menus,
                    2, SharedPref.getBooleanValue("SLE"));
        else {
            // orderType is used only on this branch; the order branches use the SLE preference
            // instead.
            tagList = OfflineTransactionService.getDirtyTagsByTransactionType(kioskId, lkid, menus, orderType);
        }
        return tagList;
    }

    @Override
    public void markDirtyInventoryStatusForOrders(String kioskId, String orderId, String groupKey, Map<String, MaterialListGroupItem> materialListGroupItemMap) {
        OrderService orderService = new OrderService();
        final Map<String, Double> dirtyDemandItemMidQuantityMap =
                orderService.getDirtyDemandItemMidQuantityMap(kioskId, orderId);
        List<InventoryListItem> listItems = materialListGroupItemMap.get(groupKey).getListItems();
        for (InventoryListItem item : listItems) {
            if (item.getItemType() == InventoryListItem.ItemType.INVENTORY) {
                if (dirtyDemandItemMidQuantityMap.containsKey(item.getInventory().getMid())) {
                    item.getInventory().setSaved_quantity(dirtyDemandItemMidQuantityMap.get(item.getInventory().getMid()));
                }
            }
        }
    }

    /**
     * A null menu never requires stock.
     */
    public boolean checkTransactionMenuRequireStock(MENUS menu) {
        if(menu == null){
            return false;
        }
        return menu.isTransactionRequireStock();
    }

    @Override
    public CountOfTransactionWithTimestamp getSavedTransactionListByMenuType(MENUS menu, String mKId, String lkid, String mid) {
        List<CountOfTransactionWithTimestamp> countOfTransactionWithTimestampList =
                OfflineTransactionService.getNoOfTransactionsIfAnySuccessive(mKId,
                        lkid, mid, FragmentUtil.getActionIdByMenuId(menu));

        if (countOfTransactionWithTimestampList != null && !countOfTransactionWithTimestampList.isEmpty()) {
            if (countOfTransactionWithTimestampList.size() == 2) {
                return countOfTransactionWithTimestampList.get(1);
            } else {
                return countOfTransactionWithTimestampList.get(0);
            }
        } else {
            return null;
        }
    }

    @Override
    public void markSearchResultsClean(MENUS menu, List<Inventory> searchResults,
                                       String kId, Set<String> searchResultsMacthTransactions) {
        if (searchResults == null) {
            return;
        }
        if(menu == MENUS.NEW_ORDER || menu == MENUS.VIEW_ORDERS || menu == MENUS.VIEW_TRANSFERS){
            markInventoriesCleanForOrders(searchResults);
        } else {
            Map<String, Inventory> inventories = new HashMap<>();
            InventoryService inventoryService = new InventoryService();
            for (String mid : searchResultsMacthTransactions) {
                Inventory inventory = inventoryService.getInventory(kId, mid);
                if (inventory != null) {
                    inventories.put(inventory.getMid(), inventory);
                }
            }
            if (inventories.isEmpty()) {
                return;
            }
            markInventoriesCleanForTransactions(searchResults, inventories);
        }
    }


    private void markInventoriesCleanForOrders(List<Inventory> searchResults) {
        
        for (Inventory inventory : searchResults) {
            inventory.setSaved_quantity(null);
        }
    }

    /**
     * Replaced entries are written back into the list. Reassigning inventory makes the clear below
     * reach the new object. Every result is cleared, whether it was replaced or not.
     */
    private void markInventoriesCleanForTransactions(List<Inventory> searchResults,
                                                     Map<String, Inventory> dirtyInventories) {
        
        for (int i = 0; i < searchResults.size(); i++) {
            Inventory inventory = searchResults.get(i);
            if (dirtyInventories.containsKey(inventory.getMid())) {
                Inventory dirtyInventory = dirtyInventories.get(inventory.getMid());
                searchResults.set(i, dirtyInventory);
                inventory = dirtyInventory;
            } 
            
            inventory.transactionEnteredInfo = null;
        }
    }

    @Override
    public void markSearchResultsDirty(String kId, String oid, MENUS menus,
                                       List<Inventory> searchResults, String materialId) {
        if (searchResults == null) {
            return;
        }
        if (menus == MENUS.NEW_ORDER || menus == MENUS.VIEW_ORDERS || menus == MENUS.VIEW_TRANSFERS) {
            markSearchResultsInventoriesDirtyForOrders(kId, oid, searchResults);
        } else {
            markSearchResultsInventoriesDirtyForTransactions(kId, menus, searchResults, materialId);
        }
    }

    @Override
    public void onStop() {
        // Disposes every pending count subscription so its callbacks never reach the stopped view.
        // The container stays usable, so later calls can subscribe again.
        compositeDisposable.clear();
    }

    @Override
    public void concileHashMapBasedOnTagConfig(
            Map<String, MaterialListGroupItem> mHashMap,
            Configuration configuration, MENUS menu, String orderType) {
        if (configuration == null || menu == null) {
            return;
        }

        if(menu.isTransactionMenuFlow()){
            Map<String, String> tagMapBasedOnLevel = configuration.tgiov;
            if(tagMapBasedOnLevel == null || MENUS.VIEW_STOCK == menu){
                if(configuration.tgi != null){
                    removeKeyValuePair(mHashMap, configuration.tgi);//Remove invent value from hashmap
                }
            } else {
                String invTagKey = null;
                switch (menu) {
                    case ENTER_RECEIPTS:
                        invTagKey = tagMapBasedOnLevel.get("r");
                        break;
                    case ENTER_ISSUE:
                        invTagKey = tagMapBasedOnLevel.get("i");
                        break;
                    case ENTER_RETURNS:
                        // For returns, order type "c" picks "ri" and "v" picks "ro"; any other
                        // order type removes nothing.
                        if(Objects.equals("c", orderType))
                            invTagKey = tagMapBasedOnLevel.get("ri");
                        else if(Objects.equals("v", orderType))
                            invTagKey = tagMapBasedOnLevel.get("ro");
                        break;
                    case ENTER_STOCK_COUNT:
                        invTagKey = tagMapBasedOnLevel.get("p");
                        break;
                    case ENTER_DISCARDS:
                        invTagKey = tagMapBasedOnLevel.get("w");
                        break;
                    case ENTER_TRANSFER_STOCK:
                        invTagKey = tagMapBasedOnLevel.get("t");
                        break;
                    // Menus without a case leave invTagKey null, so no groups are removed.
                    default:
                        break;
                }
                if(invTagKey != null){
                    removeKeyValuePair(mHashMap, invTagKey);
                }
            }
        } else {
            String tagLevel = configuration.tgo;
            if(tagLevel != null){
                removeKeyValuePair(mHashMap, tagLevel);
            }
        }
    }

    /**
     * Splits the configured value with AppUtils.stringSplit and removes each key that is present
     * with a non-null group. A null or empty map, or a null value, is a no-op.
     */
    public void removeKeyValuePair(Map<String, MaterialListGroupItem> mHashMap, String levelValue) {
        if (mHashMap == null || mHashMap.isEmpty() || levelValue == null) {
            return;
        }
        String[] keyValuesInventoryTag = AppUtils.stringSplit(levelValue);
        for (String key : keyValuesInventoryTag) {
            if (mHashMap.get(key) != null) {
                mHashMap.remove(key);
            }
        }
    }

    /**
     * Order menus query by the order; other menus by the linked store. Both return
     * only the first page.
     */
    @Override
    public List<InventoryListItem> getInventories(MENUS menu, String kId, String lkid, String oid, String tag) {
        // Both branches read page 0 at PAGE_SIZE_LIMIT, so later rows need another query
        // elsewhere.
        List<InventoryListItem> inventories = null;
        if(menu == MENUS.NEW_ORDER || menu == MENUS.VIEW_ORDERS || menu == MENUS.VIEW_TRANSFERS){
            inventories = new InventoryService().getInventoriesForOrdersByTag(kId,
                    oid, tag, PAGE_SIZE_LIMIT, 0);
        } else {
            inventories = new InventoryService().getInventoriesByTag(kId, lkid,
                    tag, PAGE_SIZE_LIMIT, 0);
        }

        return inventories;
    }

    /**
     * Every result gets an assignment. Results with no dirty demand entry receive null from the
     * map lookup, which also clears any stale saved quantity.
     */
    private void markSearchResultsInventoriesDirtyForOrders(String kId, String oid, List<Inventory> searchResults) {
        
        OrderService orderService = new OrderService();
        final Map<String, Double> dirtyDemandItemMidQuantityMap =
                orderService.getDirtyDemandItemMidQuantityMap(kId, oid);
        
        for (Inventory inventory : searchResults) {
            inventory.setSaved_quantity(dirtyDemandItemMidQuantityMap.get(inventory.getMid()));
        }
    }

    @Override
    public void removeTransactionsDirtyFlag(List<Inventory> searchResults) {
        
        for (Inventory inventory : searchResults) {
            inventory.transactionEnteredInfo = null;
        }
    }

    /**
     * Applies the same steps as markTransactionsMaterialDirtySetInfo to a flat list: an empty
     * dirty set returns early, matches are replaced in place, and each result then gets its
     * message.
     */
    private void markSearchResultsInventoriesDirtyForTransactions(String kId, MENUS menus, List<Inventory> searchResults, String materialId) {
        Map<String, DisplayTransactionInfo> transactionInfoMap = OfflineTransactionService.getTransactionInfoMap(mContext, kId);
        Map<String, Inventory> dirtyInventories = getDirtyInventories(kId, materialId, transactionInfoMap);
        if (dirtyInventories.isEmpty()) {
            return;
        }
        
        for (int i = 0; i < searchResults.size(); i++) {
            Inventory inventory = searchResults.get(i);
            if (dirtyInventories.containsKey(inventory.getMid())) {
                Inventory dirtyInventory = dirtyInventories.get(inventory.getMid());
                searchResults.set(i, dirtyInventory);
                inventory = dirtyInventory;
            }
            setTransactionInfo(menus, transactionInfoMap, inventory);
        }
    }

    /**
     * When there is no map or no entry for the material, the existing message is left as it is
     * rather than cleared.
     */
    private void setTransactionInfo(MENUS menus, Map<String, DisplayTransactionInfo> transactionInfoMap, Inventory inventory) {
        if (transactionInfoMap == null) {
            return;
        }
        DisplayTransactionInfo transactionEnteredInfo = transactionInfoMap.get(inventory.getMid());
        if (transactionEnteredInfo == null) {
            return;
        }
        inventory.transactionEnteredInfo = getTransactionEnteredMessage(menus, transactionEnteredInfo, mContext);
    }

    @Override
    public ExportData getExportObject(String kId, String title) {
        return new ExportData.ExportDataObjBuilder(kId, SharedPref
                .getStringValue("kid_name")).addExportType(AppConstants.ExportType.INVENTORY)
                .addTitle(title).addUserId(SharedPref.getStringValue("uid")).build();
    }

    @Override
    public void searchInventory(String query, Context context, String kId) {
        if(AppUtils.isNetworkAvailable(context) && new InventoryService().getInventoryCount(kId) < InventoryService.getTotalInventoryCount(kId)){
                mView.showSearchProgressDialog(context.getString(R.string.searching_materials));
                RestUtils.fetchInventorySearchRequest(kId, query);
        } else {
            List<Inventory> searchResults = new InventoryService().getInventoryByPattern(kId, query, PAGE_SIZE_LIMIT, 0);
            mView.showSearchResults(searchResults, null);
        }
    }

    @Override
    public void searchItemClicked(String kId, String mId, int adapterPosition) {
        Inventory inventory = new InventoryService().getInventory(kId, mId);
        if(inventory != null){
            mView.enableTransitionForSearch(inventory, adapterPosition);
        } else if (AppUtils.isNetworkAvailable(mContext)) {
            mView.showProgressDialog(mContext.getString(R.string.loading_inventory));
            RestUtils.fetchInventoryRequest(kId, mId);
        } else {
            ShowToast.setTextLong(mContext.getString(R.string.material_not_downloaded_enable_network_to_download));
        }
    }

    /**
     * Returns the group position and row position of the first INVENTORY row with this material
     * id, both counted in the map's iteration order. Non-inventory rows count toward the row
     * index. Example: the fourth row of the second group gives (1, 3). A null or empty map, or no
     * match, gives null.
     */
    public Pair<Integer, Integer> getKeyMaterialIndexPair(String mId, Map<String, MaterialListGroupItem> materialListGroupItemHashMap) {
        if(materialListGroupItemHashMap == null || materialListGroupItemHashMap.isEmpty()){
            return null;
        }

        int keyIndex = 0, materialIndex;
        for(MaterialListGroupItem materialListGroupItem : materialListGroupItemHashMap.values()){
            if(materialListGroupItem != null) {
                for (materialIndex = 0; materialIndex < materialListGroupItem.getListItems().size(); materialIndex++) {
                    InventoryListItem inventoryListItem = materialListGroupItem.getListItems().get(materialIndex);
                    if (InventoryListItem.ItemType.INVENTORY == inventoryListItem.getItemType() && Objects.equals(inventoryListItem.getInventory().getMid(), mId)) {
                        return Pair.create(keyIndex, materialIndex);
                    }
                }
            }
            // keyIndex is incremented outside the null check, so null groups still take up a
            // position.
            keyIndex++;
        }
        return null;
    }

    @Override
    public boolean shouldShowNoStockError(Inventory inventory, CountOfTransactionWithTimestamp success, MENUS menu) {
        return checkTransactionMenuRequireStock(menu) && (inventory.getQuantity() == null || inventory.getQuantity().longValue() == 0) &&
                (success == null || success.count <= 0);
    }
}
