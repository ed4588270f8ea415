/*
 * The presenter loads and refreshes return transactions and looks up inventory, batches, saved
 * state and material tags by kiosk, material and batch ids. The view reports those ids and a
 * default reason index, shows a loading message and renders the results.
 */
package com.solrania.contract;

import android.content.Context;

import com.solrania.model.view.Inventory;
import com.solrania.model.view.Transaction;
import com.solrania.model.view.VBatch;

import java.util.List;

public interface ReturnTransactionListContract {

    interface View {

        void showLoadingMessage();

        void dismissLoadingMessage();

        /**
         * Takes two lists: a mixed list of Object items for display, and a separate list of
         * transactions that have no order.
         */
        void renderTransactionList(List<Object> transactionViewsList, List<Transaction> listWithNoOrder);

        void noDataFound();

        void toggleSave();

        String getRelatedKioskId();

        String getKioskId();

        Context getCurrentContext();

        String getRelatedKioskName();

        int getDefaultReasonIndex();

    }

    interface Presenter {

        void loadTransactions();

        Inventory getInventory(String kioskId, String mId);

        boolean isTransactionSaved(String mId, String kId, String bId, int transaction);

        VBatch getInventoryBatchFromBid(String bId, Inventory inventory);

        void refreshTransactions();

        List<String> getMaterialTags(String kId, String mId);
    }
}
