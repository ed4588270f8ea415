/*
 * Serves an inventory transaction screen: it loads inventory and tags through InventoryService,
 * maps a transaction menu to titles, fragment ids and the quantity expected after the operation,
 * and passes each entered transaction to a strategy chosen by action id. The constructor stores
 * the context and view and registers itself with the view; later calls read these two fields.
 * Saved offline transactions can be undone for correcting entries, and configuration and
 * permission checks decide which options appear. A static helper fills a material info view
 * straight from an Inventory, with no presenter instance needed.
 */
package com.solrania.presenter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solrania.Exception.ContextNotFoundException;
import com.solrania.contract.InventoryFragmentContract;
import com.solrania.model.request.InventoryTransaction;
import com.solrania.model.response.Configuration;
import com.solrania.model.view.CountOfTransactionWithTimestamp;
import com.solrania.model.view.Inventory;
import com.solrania.model.view.VBatch;
import com.solrania.plus.R;
import com.solrania.service.ConfigurationService;
import com.solrania.service.IConfigurationService;
import com.solrania.service.InventoryService;
import com.solrania.service.OfflineTransactionService;
import com.solrania.transactions.TransactionUtils;
import com.solrania.transactions.processtransactions.TransactionFactory;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.FragmentUtil.MENUS;
import com.solrania.util.SharedPref;
import com.solrania.util.ViewUtil;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import static com.solrania.util.FragmentUtil.Frag.FRAG_DISCARD;
import static com.solrania.util.FragmentUtil.Frag.FRAG_ISSUE;
import static com.solrania.util.FragmentUtil.Frag.FRAG_MATERIAL_INFO;
import static com.solrania.util.FragmentUtil.Frag.FRAG_RECEIPT;
import static com.solrania.util.FragmentUtil.Frag.FRAG_STOCK_COUNT;
import static com.solrania.util.FragmentUtil.Frag.FRAG_TRANSFER;
import static com.solrania.util.FragmentUtil.MENUS.ENTER_ISSUE;
import static com.solrania.util.FragmentUtil.MENUS.ENTER_RECEIPTS;
import static com.solrania.util.FragmentUtil.MENUS.ENTER_TRANSFER_STOCK;

/**
 * Class calls inventory service to fetch inventory
 * to update UI and computes post operation quantity
 */

public class InventoryPresenter implements InventoryFragmentContract.Presenter {

    public static final String TAG = "InventoryPresenter";

    /**
     * Used for string lookups and as the context passed to transaction strategies; updateStock
     * refuses to run when it is null.
     */
    public Context mContext;
    public InventoryFragmentContract.View mView;


    /**
     * The view may be null, in which case nothing is registered and mView stays null.
     */
    public InventoryPresenter(Context context, InventoryFragmentContract.View view) {
        mContext = context;
        mView = view;
        if (null != view) {
            view.setPresenter(InventoryPresenter.this);
        }
    }


    @Override
    public String getHintText(FragmentUtil.MENUS menu, String lkname) {
        // Uses the view's current context rather than mContext, so the view must be set before
        // this is called.
        return TransactionUtils.getHintTextForTransaction(mView.getCurrentContext(), menu, lkname);
    }

    @Override
    public Inventory getInventory(String kid, String mid) {
        // Either id being null short-circuits to null without creating a service.
        if (kid == null || mid == null) {
            return null;
        }

        // A fresh InventoryService is built for each call, so nothing is cached between lookups.
        return new InventoryService().getInventory(kid, mid);
    }

    @Override
    public List<String> getInventoryTagsForMaterial(String kid, String mid) {
        if (kid == null || mid == null) {
            return null;
        }

        return new InventoryService().getInventoryTagsForMaterial(kid, mid);
    }

    @Override
    public VBatch getInventoryBatchFromBid(String bid, Inventory inventory) {
        return TransactionUtils.getInventoryBatchFromBid(bid, inventory);
    }

    @Override
    public boolean shouldCheckForBatchEarlyExpiryFirstOut(Inventory inventory, FragmentUtil.MENUS menu) {
        // The flag is a string; "TRUE" or "true" enables batches, while null or any other text
        // does not, because equalsIgnoreCase(null) returns false.
        boolean validBatchEnabled = "true".equalsIgnoreCase(inventory.getBatch_enabled());
        return validBatchEnabled && (MENUS.ENTER_ISSUE == menu ||
                MENUS.ENTER_TRANSFER_STOCK == menu);
    }

    @Override
    public String getInventoryTransactionsTitles(FragmentUtil.MENUS menu) {
        // Null and any menu without a case below both yield the empty string, not null.
        String title = "";
        if (null == menu) {
            return title;
        }

        switch (menu) {
            case ENTER_ISSUE:
                title = mContext.getString(R.string.menu_enter_issue);
                break;
            case ENTER_RECEIPTS:
                title = mContext.getString(R.string.menu_enter_receipt);
                break;
            case ENTER_STOCK_COUNT:
                title = mContext.getString(R.string.menu_enter_stock_count);
                break;
            case ENTER_DISCARDS:
                title = mContext.getString(R.string.menu_enter_discard);
                break;
            case VIEW_STOCK:
                title = mContext.getString(R.string.view_stock);
                break;
            case ENTER_TRANSFER_STOCK:
                title = mContext.getString(R.string.menu_enter_transfer_stock);
                break;
            default:
                break;
        }
        return title;
    }

    //Performs the transaction for each entry in the list
    @Override
    public void updateStock(List<InventoryTransaction> inventoryTransactionList, String kid,
                            MENUS transactionMenu, String lkid, String lkname) {
        // A null list is ignored and null entries are skipped; the rest are processed one by one,
        // in list order, through the single-transaction overload.
        if (inventoryTransactionList != null) {
            for (InventoryTransaction inventoryTransaction: inventoryTransactionList) {
                if (null != inventoryTransaction) {
                    updateStock(inventoryTransaction, kid, transactionMenu, lkid, lkname);
                }
            }
        }
    }

    public void updateStock(InventoryTransaction inventory, String kid,
                            MENUS transactionMenu, String lkid, String lkname) {
        final String message = "updateStock() called with: inventory = [" + inventory
                + "], kid = [" + kid + "], transactionMenu = [" + transactionMenu
                + "], lkid = [" + lkid + "], lkname = [" + lkname + "]";
        // Fails before any action id is resolved, so no part of the transaction is attempted
        // without a context.
        if (null == mContext) {
            throw new ContextNotFoundException("Context is null");
        }

        try {
            int action = FragmentUtil.getActionIdByMenuId(transactionMenu);
            if (inventory.isReturnInventory && transactionMenu == ENTER_ISSUE) {
                // returns entered with an issue use action id 67
                action = 67;
            }
            // The factory picks the strategy for the action id. If it raises
            // InstantiationException, the trace is printed and swallowed, so the caller gets no
            // failure signal.
            TransactionFactory.getTransactionStrategy(action).performTransaction(mContext,
                    inventory, kid, lkid, lkname, null,
                    inventory.localTransactionId);
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Double getPostOperationQuatity(final Double enteredQty, final Double availqty,
                                          MENUS menus) {
        // Outgoing menus subtract, receipts add, and a stock count replaces the quantity: with 10
        // available and 3 entered, an issue gives 7, a receipt 13 and a count 3. Results are not
        // clamped, so 12 entered against 10 gives -2. Any other menu returns null, and a null
        // argument throws NullPointerException on unboxing in the arithmetic branches.
        if (MENUS.ENTER_ISSUE == menus ||
                MENUS.ENTER_TRANSFER_STOCK == menus ||
                MENUS.ENTER_DISCARDS == menus) {
            return availqty - enteredQty;
        }
        if (MENUS.ENTER_RECEIPTS == menus) {
            return availqty + enteredQty;
        }
        if (MENUS.ENTER_STOCK_COUNT == menus) {
            return enteredQty;
        }
        return null;
    }

    @Override
    public String getSavedTransactionCountInfoString(MENUS menus, String kid,
                                                     String mid, Context context) {
        // Reads the offline transaction info saved for this store and material and lets
        // MaterialFragmentPresenter format it for the given menu.
        return MaterialFragmentPresenter.getTransactionEnteredMessage(menus,
                OfflineTransactionService.getMaterialTransactionInfo(context, kid, mid), context);
    }

    /**
     * When the correcting entry flag is set, undoes any successive saved transactions of the menu's type
     * @param ce The correcting entry flag
     * @param menu The transaction menu
     * @param kid Store ID
     * @param lkid Linked store ID
     * @param mid Material ID
     * @return The successive transactions found, or an empty list
     */
    @Override
    public List<CountOfTransactionWithTimestamp> handleCorrectingEntry(String ce,
                                                               MENUS menu,
                                                               String kid,
                                                               String lkid,
                                                               String mid) {
        // Any flag other than a case-insensitive "true" returns an immutable empty list without
        // touching saved transactions.
        if ("true".equalsIgnoreCase(ce)) {
            // Only saved transactions whose action id matches this menu's are looked up.
            List<CountOfTransactionWithTimestamp> tsList = OfflineTransactionService.getNoOfTransactionsIfAnySuccessive(kid, lkid,
                    mid, FragmentUtil.getActionIdByMenuId(menu));
            if(!AppUtils.isEmpty(tsList)) {
                for (CountOfTransactionWithTimestamp ts : tsList) {
                    if ( ts!= null ) {
                        // Each undo is keyed by batch id and timestamp, so several entries for one
                        // batch are each reversed separately.
                        OfflineTransactionService.undoStock(kid, mid, ts.bid, ts.timemillis);
                    }
                }
            }
            // The list comes back as fetched, including any null entries skipped above, so the
            // caller can tell how many were found.
            return tsList;
        }
        return Collections.emptyList();
    }

    /**
     * Does nothing unless both the view and the inventory are non-null.
     */
    public static void setInventoryInfo(Context context, View materialFragview,
                                        Inventory inventory, boolean hidePrice,
                                        Configuration configuration,
                                        FragmentUtil.MENUS menu) {
        final String message = "setMaterialInfo: " + materialFragview;
        if ((materialFragview != null)
                && (inventory != null)) {
            TextView txtMaterialName = materialFragview.findViewById(R.id.txt_material_name);
            TextView txtQuantity = materialFragview.findViewById(R.id.txt_quantity_value);
            // colorCode[0] is the text colour and colorCode[1] the background; the background is
            // applied only when a nonzero theme value is stored under "thm".
            long themeColor = SharedPref.getLongValue("thm");
            int[] colorCode = FragmentUtil.getStockColorType(context, inventory);
            if (null != colorCode) {
                txtQuantity.setTextColor(colorCode[0]);
                if (themeColor != 0) {
                    txtQuantity.setBackgroundColor(colorCode[1]);
                }
            } else {
                // Without a stock colour, the text turns grey and the background is left as it
                // was.
                txtQuantity.setTextColor(context.getResources().getColor(R.color.th_grey));
            }
            TextView lastUpdated = materialFragview.findViewById(R.id.updated_on);

            ViewUtil.setTextView(txtMaterialName, inventory.getName());
            if (null != inventory.getQuantity()) {
                // The quantity is truncated, not rounded: 12.7 shows as "12". A null quantity
                // leaves the previous text in place.
                long quantity = inventory.getQuantity().longValue();
                ViewUtil.setTextView(txtQuantity, String.valueOf(quantity));
            }
            // Menu-specific fields and price fields are filled by FragmentUtil, both governed by
            // hidePrice and the configuration.
            FragmentUtil.showInventoryInfoByMenuType(context, materialFragview, inventory,
                    hidePrice, menu, configuration);
            FragmentUtil.showInventoryPriceInfo(context, materialFragview, inventory, hidePrice,
                    configuration);
            // An empty timestamp leaves the last-updated text unchanged rather than clearing it.
            if (!AppUtils.isEmpty(inventory.getTimestamp())) {
                ViewUtil.setTextView(lastUpdated, inventory.getTimestamp());
            }
        }
    }

    /**
     * Checks if the return with issues should be allowed
     */
    @Override
    public boolean isReturnIncomingAllowed(Configuration configuration,  MENUS transactionMenu,
                                           String inventoryTag) {
        boolean isReturnWithIssuesAllowed = false;
        // Returns can be allowed only under the issue menu, and only when the configuration
        // permits them and the inventory tag is not hidden from the "ri" list.
        if (configuration != null && transactionMenu == ENTER_ISSUE) {
            IConfigurationService configurationService = new ConfigurationService(configuration);
            // Because of the &&, the tag check runs only when the configuration already allows
            // returns with issues.
            isReturnWithIssuesAllowed = configuration.isReturnWithIssueAllowed()
                    && !configurationService.shouldHideTagFromTransactionList(inventoryTag,
                    "ri");
        }
        return isReturnWithIssuesAllowed;
    }
    /**
     * Sets the current transaction fragment id
     */
    @Override
    public void setActiveFragIdByTransactionType(MENUS transactionMenu, FragmentHandler fragmentHandler) {
        // Switching on a null menu throws NullPointerException; menus without a case leave the
        // active fragment id unchanged.
        switch(transactionMenu) {
            case ENTER_RECEIPTS:
                fragmentHandler.setActiveFragId(FRAG_RECEIPT);
                break;
            case ENTER_ISSUE:
                fragmentHandler.setActiveFragId(FRAG_ISSUE);
                break;
            case ENTER_STOCK_COUNT:
                fragmentHandler.setActiveFragId(FRAG_STOCK_COUNT);
                break;
            case ENTER_DISCARDS:
                fragmentHandler.setActiveFragId(FRAG_DISCARD);
                break;
            case ENTER_TRANSFER_STOCK:
                fragmentHandler.setActiveFragId(FRAG_TRANSFER);
                break;
            case VIEW_STOCK:
                fragmentHandler.setActiveFragId(FRAG_MATERIAL_INFO);
                break;
        }

    }
    /**
     * Checks if the configured transactions hide the enter transactions option.
     * @return false if "etvs" is among the configured transactions, else true.
     */
    @Override
    public boolean shouldShowEnterTransactionsOptions(Configuration configuration) {
        try {
            // A null configuration or null trn value falls through to true, so the options are
            // shown by default.
            if (configuration != null && configuration.trn != null) {
                String[] allowedTransactions = AppUtils
                        .stringSplit(configuration.trn);
                boolean hideTransactionSystem = false;
                for (String transaction : allowedTransactions) {
                    // The match is exact and case-sensitive, so "ETVS" or " etvs" does not hide
                    // the options.
                    if (Objects.equals(transaction, "etvs")) {
                        hideTransactionSystem = true;
                        break;
                    }
                }
                return !hideTransactionSystem;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
    /**
     * Checks if user has view inventory permission.
     * @return true if user has permission, else false.
     */
    @Override
    public boolean hasViewInventoryPermission(MENUS menuType, FragmentHandler fragmentHandler) {
        // Issues check the permission with true and receipts with false.
        if((menuType == ENTER_ISSUE && FragmentUtil.hasViewInventoryPermission(true, fragmentHandler)) ||
                (menuType == ENTER_RECEIPTS && FragmentUtil.hasViewInventoryPermission(false, fragmentHandler)) )
            return true;
        if (menuType == ENTER_TRANSFER_STOCK) {
            // For transfers, relation "c" uses the same check as issues and "v" the same as
            // receipts; any other value, including null, denies.
            String relation = fragmentHandler.getValueFromMap("ty_relation");
            return (("c".equals(relation) && FragmentUtil.hasViewInventoryPermission(
                    true, fragmentHandler))
                    || ("v".equals(relation) && FragmentUtil.hasViewInventoryPermission(
                    false, fragmentHandler)));
        }
        // Stock count, discards, view stock and a null menu always return false here.
        return false;
    }

    /**
     * View action
     */
    public enum ACTIONS {
        SAVE, NEXT_MATERIAL, SAVE_AND_NEXT, ENTER_TRANSACTIONS, ADD_NEW_BATCH, CANCEL, CLEAR, MORE, OVERFLOW_MORE
    }

}
