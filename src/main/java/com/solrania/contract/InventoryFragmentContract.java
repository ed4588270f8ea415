/*
 * Declares the calls between the screen that shows one material's stock and takes its
 * transactions, and its presenter. The view answers questions about its form and reports field
 * state: which fields are mandatory or shown, the entered quantities, batch counts and errors. It
 * also enables or disables save. The presenter reads inventory and batches, works out hint texts
 * and post-operation quantities, counts saved transactions and saves a list of transactions for
 * one store and transaction type.
 */
package com.solrania.contract;

import android.content.Context;
import android.widget.TextView;

import com.solrania.model.request.InventoryTransaction;
import com.solrania.model.response.Configuration;
import com.solrania.model.view.CountOfTransactionWithTimestamp;
import com.solrania.model.view.Inventory;
import com.solrania.model.view.VBatch;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil.MENUS;
import com.solrania.view.EditTextMetaData;

import java.util.List;

/**
 * Contract between the screen that shows one material's stock and takes its transactions, its
 * input forms and its presenter.
 */
public interface InventoryFragmentContract {

    /**
     * The material's stock and transaction screen.
     */
    interface View extends BaseView<Presenter> {

        void disableSave();

        void enableSave();

        /**
         * The boolean flags a quantity taken from another entity. getAvailableQuantity takes the
         * same kind of flag under a different name.
         */
        Double getAllocatedQuantity(Inventory inv, String materialId, boolean isFromOtherEntity);

        Double getAvailableQuantity(Inventory inv, String materialId, boolean differentEntity);

        Context getCurrentContext();

        int getDefaultReasonIndex();

        int getDefaultReturnReasonIndex();

        EditTextMetaData getEditTextMetaData();

        /**
         * The overload without an argument takes no MENUS, unlike the one below it and the
         * presenter's getHintText.
         */
        String getHintText();

        String getHintText(MENUS menus);

        /**
         * Together with enableSave and disableSave, this lets the presenter learn and control
         * whether the form can be saved.
         */
        boolean hasQuantityError();

        boolean isDateMandatory();

        boolean isNewlyUnsavedBatch(Inventory inventory);

        boolean isReasonMandatory();

        boolean isReturnDateMandatory();

        boolean isReturnStatusMandatory();

        boolean isSerialnoEnabled();

        boolean isStatusMandatory();

        /**
         * Told when a quantity field changes; isEmpty tells whether it is now empty.
         */
        void onQuantityChangeTrigger(MENUS menuID, android.view.View quantity, boolean isEmpty);

        /**
         * The int is an index, not an id.
         */
        void openNewBatchFragment(int index);

        /**
         * Keyed by batch id; the quantity is a boxed Double, so it may be null.
         */
        void putExpiredBatchIndexCount(String bid, Double quantity);

        /**
         * Records a quantity field's state: the entered quantity, or one of the fragment's codes
         * NO_ERROR, ALLOWED_ZERO_VALUE_OR_EMPTY_LENGTH and ERROR.
         */
        void putViewQuantityMap(android.view.View quantityEditText, long quantity);

        /**
         * shouldShowDateField and shouldShowReturnDateField pair with isDateMandatory and
         * isReturnDateMandatory above: one asks whether the field is shown, the other whether it
         * is required.
         */
        boolean shouldShowDateField();

        boolean shouldShowReturnDateField();

        void showPostOperationQuantityMessage(Double quantity, Double availableQuantity, TextView helpTextView);

        void showReturnPostOperationQuantityMessage(Double returnQuantity, TextView helpTextView);
    }

    /**
     * The presenter that reads the material and saves its transactions.
     */
    interface Presenter {

        /**
         * The second argument is a name string, while the view's overloads take only a MENUS or
         * nothing.
         */
        String getHintText(MENUS menu, String lkname);

        Inventory getInventory(String kid, String mid);

        List<String> getInventoryTagsForMaterial(String kid, String mid);

        /**
         * Looks a batch up by its id within the given inventory, not across the store.
         */
        VBatch getInventoryBatchFromBid(String bid, Inventory inventory);

        boolean shouldCheckForBatchEarlyExpiryFirstOut(Inventory inventory, MENUS menu);

        String getInventoryTransactionsTitles(MENUS menu);

        /**
         * Saves a whole list in one call for one store and one transaction type. The lkid and
         * lkname arguments are passed alongside the store id.
         */
        void updateStock(List<InventoryTransaction> inventoryTransactionList, String kid,
                         MENUS transactionMenu, String lkid, String lkname);

        /**
         * Takes the entered and available quantities and the transaction type, so the result
         * depends on the type as well as the two numbers.
         */
        Double getPostOperationQuatity(Double enteredQty, Double availqty, MENUS menus);

        String getSavedTransactionCountInfoString(MENUS menus, String kid, String mid,
                                                  Context context);

        /**
         * Returns a list of counts with timestamps for the given store, lkid and material.
         */
        List<CountOfTransactionWithTimestamp> handleCorrectingEntry(String ce, MENUS menu,
                                                                    String kid,
                                                                    String lkid,
                                                                    String mid);

        boolean isReturnIncomingAllowed(Configuration configuration, MENUS transactionMenu, String inventoryTag);

        /**
         * Acts on the passed FragmentHandler rather than returning a value.
         */
        void setActiveFragIdByTransactionType(MENUS transactionMenu, FragmentHandler fragmentHandler);

        boolean shouldShowEnterTransactionsOptions(Configuration configuration);

        boolean hasViewInventoryPermission(MENUS menuType, FragmentHandler fragmentHandler);
    }
}
