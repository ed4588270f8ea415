/*
 * Presenter for entering inventory transactions for one material at one kiosk. It decides which
 * transaction types the user may enter and builds a TypeInfo for each: date rules, batch flag,
 * status choices and reasons. It also counts locally saved transactions per type, hands a new
 * transaction to the strategy for its action, and adjusts the shown stock afterwards. Counts
 * travel as a map keyed by menu, seeded with zero for all six types by
 * initializeCountTransactionMap. Local data comes from InventoryService and
 * OfflineTransactionService, and SyncService reports whether related customers or vendors exist.
 * Several methods throw ContextNotFoundException when no context is set.
 */
package com.solrania.presenter;

import android.content.Context;
import android.widget.TextView;

import com.solrania.Exception.ContextNotFoundException;
import com.solrania.contract.EnterTransactionsContract;
import com.solrania.model.dao.SavedInventoryData;
import com.solrania.model.request.InventoryTransaction;
import com.solrania.model.response.Configuration;
import com.solrania.model.view.Inventory;
import com.solrania.plus.R;
import com.solrania.service.InventoryService;
import com.solrania.service.OfflineTransactionService;
import com.solrania.service.SyncService;
import com.solrania.transactions.TransactionUtils;
import com.solrania.transactions.processtransactions.TransactionFactory;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.SharedPref;
import com.solrania.util.ViewUtil;
import com.solrania.view.OperationFragment;
import com.solrania.view.inventory.EnterTransactionsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EnterTransactionsPresenter implements EnterTransactionsContract.Presenter {

    public Context mContext;
    public EnterTransactionsContract.View mView;


    public EnterTransactionsPresenter(Context context, EnterTransactionsContract.View enterTransactionView) {
        mContext = context;
        this.mView = enterTransactionView;
        if (enterTransactionView != null) {
            enterTransactionView.setPresenter(this);
        }
    }

    /**
     * Returns the position of defReason in the list, or -1 when the list is null or lacks it; for
     * example, ["Reason","Damaged","Expired"] with "Expired" gives 2.
     */
    private int getDefaultReasonIndex(List<String> reasonList, String defReason) {
        int defaultReasonIndex = -1;
        if (reasonList != null) {
            if (reasonList.contains(defReason)) {
                defaultReasonIndex = reasonList.indexOf(defReason);
            }
        }
        return defaultReasonIndex;
    }

    private void setIsDateMandatory(Configuration configuration, FragmentUtil.MENUS menuId, EnterTransactionsFragment.EnterTransactions.TypeInfo currentTypeInfo) {
        if (configuration != null && menuId != null && currentTypeInfo != null) {
            // Any value other than 2 or 1 hides the date and makes it optional. If configuration,
            // menu or TypeInfo is null, nothing is set and the TypeInfo keeps its defaults.
            Integer configValue = FragmentUtil.getDateOfTransactionConfig(configuration, menuId);
            // 2: date shown and mandatory, 1: date shown and optional
            if (2 == configValue) {
                currentTypeInfo.hasActualDate = true;
                currentTypeInfo.isDateMandatory = true;
            } else if (1 == configValue) {
                currentTypeInfo.hasActualDate = true;
                currentTypeInfo.isDateMandatory = false;
            } else {
                currentTypeInfo.hasActualDate = false;
                currentTypeInfo.isDateMandatory = false;
            }
        }
    }

    private void setReasons(Configuration configuration, FragmentUtil.MENUS menuId, EnterTransactionsFragment.EnterTransactions.TypeInfo currentTypeInfo, List<String> tags, String inventoryTag) {
        // If configuration, menu or TypeInfo is null, the TypeInfo is left without reasons.
        if (configuration != null && menuId != null && currentTypeInfo != null) {
            // The reason list comes from the config for this menu, the material's inventory tags
            // and the inventory tag. The default index is then looked up in that same list.
            TransactionUtils.ReasonConfiguration reasonConfig = TransactionUtils.getReasonsList(
                    configuration, menuId, tags, null, mContext.getString(R.string.str_reason), inventoryTag);
            currentTypeInfo.reasons = reasonConfig.getReasonList();
            // The default index is computed against the list just stored, so it is -1 when the
            // configured default reason is not in that list.
            currentTypeInfo.defaultReasonIndex = getDefaultReasonIndex(currentTypeInfo.reasons, reasonConfig.getDefaultReason());
            currentTypeInfo.isReasonMandatory = reasonConfig.isReasonMandatory();
        }
    }

    /**
     * Builds the status choices, passing the inventory's istmp to the configuration lookup. Index
     * 0 is a label, with "*" appended when status is mandatory, and the split configured statuses
     * follow; two statuses give an array of length 3. The mandatory flag is set even when no
     * statuses are configured, and status is then left unset.
     */
    private void setStatus(Configuration configuration, FragmentUtil.MENUS menuId, Inventory mInventory, EnterTransactionsFragment.EnterTransactions.TypeInfo currentTypeInfo) {
        if (configuration != null && menuId != null && currentTypeInfo != null) {
            String materialStatus = FragmentUtil.getMaterialStatus(configuration, menuId, mInventory.istmp);
            currentTypeInfo.isStatusMandatory = FragmentUtil.getMaterialStatusMandatory(configuration, menuId);
            if (materialStatus != null) {
                String[] statusArray = AppUtils.stringSplit(materialStatus);
                currentTypeInfo.status = new String[statusArray.length + 1];
                if (currentTypeInfo.isStatusMandatory) {
                    currentTypeInfo.status[0] = mContext.getString(R.string.str_status) + "*";
                } else {
                    currentTypeInfo.status[0] = mContext.getString(R.string.str_status);
                }
                System.arraycopy(statusArray, 0, currentTypeInfo.status, 1, statusArray.length);
            }
        }
    }

    @Override
    public void clearTransactions(String kId, String mId) {
        // Delegates to the offline service to clear and undo the material's locally saved
        // transactions; the second argument is passed as null.
        OfflineTransactionService.clearAndUndoLocallySavedTransactionByMid(kId, null, mId);
    }

    @Override
    public Inventory getInventory(String kioskId, String materialId) {
        // If either id is null, null is returned without querying the service, so callers must
        // handle a null inventory.
        if(kioskId != null && materialId != null) {
            InventoryService inventoryService = new InventoryService();
            return inventoryService.getInventory(kioskId, materialId);
        }
        return null;
    }

    /**
     * Returns null when either id is null. The result reaches the reason lookup through
     * getTypeInfo.
     */
    public List<String> getInventoryTagsForMaterial(String kioskId, String mId) {
        if(kioskId != null && mId != null) {
            InventoryService inventoryService = new InventoryService();
            return inventoryService.getInventoryTagsForMaterial(kioskId, mId);
        }
        return null;
    }

    public List<SavedInventoryData> getSavedInventoryDataList(String kId, String tId, String mId) {
        if (mContext == null) {
            throw new ContextNotFoundException("Context is null");
        }
        // tId may be null, as updateCountOfTransactions passes it.
        return OfflineTransactionService.getSavedOfflineInventoryInfo(kId, tId, mId);
    }

    @Override
    public String getTransactionsCountInfoString(int transactionCount, FragmentUtil.MENUS currentMenu) {
        if (mContext == null) {
            throw new ContextNotFoundException("Context is null");
        }
        String info = "";
        // The count is passed both as the plural selector and as the format argument, so 1 picks
        // the singular form and 3 the plural with "3" inserted. A menu not listed gives an empty
        // string.
        switch (currentMenu) {
            case ENTER_RECEIPTS:
                info = mContext.getResources().getQuantityString(R.plurals.receipts_entered, transactionCount, transactionCount);
                break;
            case ENTER_ISSUE:
                info = mContext.getResources().getQuantityString(R.plurals.issues_entered, transactionCount, transactionCount);
                break;
            case ENTER_DISCARDS:
                info = mContext.getResources().getQuantityString(R.plurals.discards_entered, transactionCount, transactionCount);
                break;
            case ENTER_STOCK_COUNT:
                info = mContext.getResources().getQuantityString(R.plurals.stockcounts_entered, transactionCount, transactionCount);
                break;
            case ENTER_TRANSFER_STOCK:
                info = mContext.getResources().getQuantityString(R.plurals.transfers_entered, transactionCount, transactionCount);
                break;
            case ENTER_RETURNS:
                info = mContext.getResources().getQuantityString(R.plurals.return_entered, transactionCount, transactionCount);
            default:
                break;
        }
        return info;
    }

    @Override
    public EnterTransactionsFragment.EnterTransactions.TypeInfo getTypeInfo(Configuration configuration, FragmentUtil.MENUS menuId, Inventory mInventory, String kId, String inventoryTag) {
        // Steps run in order: type, date flags, batch flag (set only for the exact string "true"),
        // status, then reasons using the material's inventory tags. mInventory must not be null,
        // because batch_enabled and mid are read from it directly.
        EnterTransactionsFragment.EnterTransactions.TypeInfo currentTypeInfo = new EnterTransactionsFragment.EnterTransactions.TypeInfo();
        currentTypeInfo.type = menuId;
        setIsDateMandatory(configuration, menuId, currentTypeInfo);
        currentTypeInfo.isBatchEnabled = "true".equals(mInventory.batch_enabled);
        setStatus(configuration, menuId, mInventory, currentTypeInfo);
        setReasons(configuration, menuId, currentTypeInfo, getInventoryTagsForMaterial(kId, mInventory.mid), inventoryTag);
        return currentTypeInfo;
    }

    @Override
    public boolean hasRelatedEntity(String kId, String kioskType) {
        if (mContext == null) {
            throw new ContextNotFoundException("Context is null");
        }
        // prepareTransactionTypes passes "c" for customers and "v" for vendors as kioskType.
        return SyncService.hasRelatedEntity(kId, kioskType);
    }


    @Override
    public HashMap<FragmentUtil.MENUS, Integer> initializeCountTransactionMap() {
        // Every type starts at 0, so updateCountOfTransactions can add one to any of them without
        // a null check.
        HashMap<FragmentUtil.MENUS, Integer> transactionCount = new HashMap<>();
        transactionCount.put(FragmentUtil.MENUS.ENTER_STOCK_COUNT, 0);
        transactionCount.put(FragmentUtil.MENUS.ENTER_ISSUE, 0);
        transactionCount.put(FragmentUtil.MENUS.ENTER_RECEIPTS, 0);
        transactionCount.put(FragmentUtil.MENUS.ENTER_DISCARDS, 0);
        transactionCount.put(FragmentUtil.MENUS.ENTER_TRANSFER_STOCK, 0);
        transactionCount.put(FragmentUtil.MENUS.ENTER_RETURNS, 0);
        return transactionCount;
    }

    @Override
    public ArrayList<FragmentUtil.MENUS> prepareTransactionTypes(String kioskId, FragmentHandler fragmentHandler) {
        // Related customers and vendors are looked up only when the configuration has cstm or
        // vndm. Otherwise both stay false, and stock transfer is not offered.
        boolean hasCust = fragmentHandler.getConfiguration().cstm != null;
        boolean hasVend = fragmentHandler.getConfiguration().vndm != null;
        boolean hasCustomers = false;
        boolean hasVendors = false;
        if (hasCust || hasVend) {
            hasCustomers = hasRelatedEntity(kioskId, "c");
            hasVendors = hasRelatedEntity(kioskId, "v");
        }
        // There is one permission code per type, with two codes for returns.
        // removeDisabledOperations drops disabled codes from this list, and the remaining codes
        // then map to menus in a fixed order: stock count, receipts, issues, discards, transfers,
        // returns.
        ArrayList<String> transactionPermissions = new ArrayList<>();
        transactionPermissions.add("sc");
        transactionPermissions.add("er");
        transactionPermissions.add("es");
        transactionPermissions.add("wa");
        transactionPermissions.add("ts");
        transactionPermissions.add("eri");
        transactionPermissions.add("ero");

        OperationFragment.removeDisabledOperations(fragmentHandler, transactionPermissions);

        // The capacity of 5 is only an initial size; the list still grows to hold all six menus.
        ArrayList<FragmentUtil.MENUS> menuId = new ArrayList<>(5);
        if (transactionPermissions.contains("sc")) {
            menuId.add(FragmentUtil.MENUS.ENTER_STOCK_COUNT);
        }
        if (transactionPermissions.contains("er")) {
            menuId.add(FragmentUtil.MENUS.ENTER_RECEIPTS);
        }
        if (transactionPermissions.contains("es")) {
            menuId.add(FragmentUtil.MENUS.ENTER_ISSUE);
        }
        if (transactionPermissions.contains("wa")) {
            menuId.add(FragmentUtil.MENUS.ENTER_DISCARDS);
        }
        // Transfers need both the permission and at least one related customer or vendor.
        if (transactionPermissions.contains("ts") && (hasCustomers || hasVendors)) {
            menuId.add(FragmentUtil.MENUS.ENTER_TRANSFER_STOCK);
        }
        // Returns are offered once, whether one or both return codes survive.
        if (transactionPermissions.contains("eri") || transactionPermissions.contains("ero")) { // If incoming or outgoing returns is present
            menuId.add(FragmentUtil.MENUS.ENTER_RETURNS);
        }
        return menuId;
    }

    @Override
    public void setTransactionTypeText(FragmentUtil.MENUS menuId, TextView txtView) {
        // A null text view is ignored.
        if (txtView == null) {
            return;
        }
        switch (menuId) {
            case ENTER_ISSUE:
                txtView.setText(mContext.getString(R.string.issues));
                break;
            case ENTER_RECEIPTS:
                txtView.setText(mContext.getString(R.string.receipts));
                break;
            case ENTER_DISCARDS:
                txtView.setText(mContext.getString(R.string.discards));
                break;
            case ENTER_STOCK_COUNT:
                txtView.setText(mContext.getString(R.string.stock_counts));
                break;
            case ENTER_RETURNS:
                txtView.setText(mContext.getString(R.string.returns));
                break;
            case ENTER_TRANSFER_STOCK:
            // ENTER_TRANSFER_STOCK and any menu not listed above both show the transfers label.
            default:
                txtView.setText(mContext.getString(R.string.transfer_stocks));
                break;
        }
    }

    @Override
    public HashMap<FragmentUtil.MENUS, Integer> updateCountOfTransactions(String kioskId, String materialId, HashMap<FragmentUtil.MENUS, Integer> transTypeCountMap) {
        // Counts are rebuilt from a fresh zero map, and each saved row adds one to its type: 10
        // issue, 11 receipt, 13 transfer, 21 discard, 67 or 68 returns, and any other code stock
        // count. For example, rows of types 10, 10, 67 and 5 give issues 2, returns 1 and stock
        // counts 1.
        List<SavedInventoryData> rowsIv = getSavedInventoryDataList(kioskId, null, materialId);
        Integer transactionCount;
        HashMap<FragmentUtil.MENUS, Integer> transactionCount1 = initializeCountTransactionMap();
        for (SavedInventoryData inv : rowsIv) {
            switch (inv.getType()) {
                case 10:
                    transactionCount = transactionCount1.get(FragmentUtil.MENUS.ENTER_ISSUE);
                    transactionCount1.put(FragmentUtil.MENUS.ENTER_ISSUE, transactionCount + 1);
                    break;
                case 13:
                    transactionCount = transactionCount1.get(FragmentUtil.MENUS.ENTER_TRANSFER_STOCK);
                    transactionCount1.put(FragmentUtil.MENUS.ENTER_TRANSFER_STOCK, transactionCount + 1);
                    break;
                case 11:
                    transactionCount = transactionCount1.get(FragmentUtil.MENUS.ENTER_RECEIPTS);
                    transactionCount1.put(FragmentUtil.MENUS.ENTER_RECEIPTS, transactionCount + 1);
                    break;
                case 21:
                    transactionCount = transactionCount1.get(FragmentUtil.MENUS.ENTER_DISCARDS);
                    transactionCount1.put(FragmentUtil.MENUS.ENTER_DISCARDS, transactionCount + 1);
                    break;
                case 67:
                case 68:
                    transactionCount = transactionCount1.get(FragmentUtil.MENUS.ENTER_RETURNS);
                    transactionCount1.put(FragmentUtil.MENUS.ENTER_RETURNS, transactionCount + 1);
                    break;
                default:
                    transactionCount = transactionCount1.get(FragmentUtil.MENUS.ENTER_STOCK_COUNT);
                    transactionCount1.put(FragmentUtil.MENUS.ENTER_STOCK_COUNT, transactionCount + 1);
                    break;
            }
        }

        return transactionCount1;
    }

    @Override
    public void updateStock(InventoryTransaction inventoryTransaction, String kioskId,
                            FragmentUtil.MENUS currentMenuId, String materialName, String materialId) {
        // The menu maps to an action id, which selects the strategy that performs the transaction.
        // An InstantiationException from the factory is only printed, so no stock update happens
        // and the caller gets no signal.
        try {
            TransactionFactory.getTransactionStrategy(FragmentUtil.getActionIdByMenuId(currentMenuId))
                    .performTransaction(mContext, inventoryTransaction, kioskId, null, null,
                            null, null);
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateStockInView(FragmentUtil.MENUS currentMenuId, Double quantity, TextView qtyTextView, TextView avlStock, Inventory mInventory) {
        // A null inventory or quantity leaves both views untouched. Issues, discards and transfers
        // subtract, receipts add, and a stock count replaces the quantity; quantity 10 with an
        // issue of 3 becomes 7. Returns change nothing but still refresh the quantity view.
        if (mInventory != null && quantity != null) {
            switch (currentMenuId) {
                case ENTER_ISSUE:
                case ENTER_DISCARDS:
                    mInventory.setQuantity(mInventory.getQuantity() - quantity);
                    if (SharedPref.getBooleanValue("api") && mInventory.avq != null) {
                        mInventory.avq = mInventory.avq - quantity;
                    }
                    break;
                case ENTER_RECEIPTS:
                    double oldValue = mInventory.getQuantity();
                    mInventory.setQuantity(oldValue + quantity);
                    if (SharedPref.getBooleanValue("api") && mInventory.avq != null) {
                        mInventory.avq = mInventory.avq + quantity;
                    }
                    break;
                case ENTER_TRANSFER_STOCK:
                    mInventory.setQuantity(mInventory.getQuantity() - quantity);
                    if (SharedPref.getBooleanValue("api") && mInventory.avq != null) {
                        mInventory.avq = mInventory.avq - quantity;
                    }
                    break;
                case ENTER_STOCK_COUNT:
                    mInventory.setQuantity(quantity);
                    if (SharedPref.getBooleanValue("api") && mInventory.avq != null) {
                        // After a count, available stock is the counted amount minus allocated (a
                        // null alq counts as 0); a count of 20 with alq 5 gives avq 15.
                        mInventory.avq = quantity - (mInventory.alq == null ? 0 : mInventory.alq);
                    }
                    break;
            }
            // Available stock is shown only when the "api" preference is on and avq exists, the
            // same condition that guards its updates above.
            if (SharedPref.getBooleanValue("api") && mInventory.avq != null) {
                ViewUtil.setTextView(avlStock, mInventory.avq);
            }
            ViewUtil.setTextView(qtyTextView, mInventory.getQuantity());
        }
    }
}
