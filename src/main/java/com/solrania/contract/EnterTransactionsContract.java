/*
 * Declares how the screen that takes several transaction types for one material talks to its
 * presenter. The presenter lists the types a store offers and keeps a map from each type to its
 * number of saved entries. It also saves a new transaction and writes updated quantities into the
 * screen's text views. The view only receives its presenter through BaseView.
 */
package com.solrania.contract;

import android.widget.TextView;

import com.solrania.model.request.InventoryTransaction;
import com.solrania.model.response.Configuration;
import com.solrania.model.view.Inventory;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil.MENUS;
import com.solrania.view.inventory.EnterTransactionsFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Contract between the screen that takes several transaction types for one material and its
 * presenter.
 */
public interface EnterTransactionsContract {

    /**
     * The enter transactions screen.
     */
    interface View extends BaseView<Presenter> {
    }

    /**
     * The presenter that lists the types, counts the saved entries and saves new ones.
     */
    interface Presenter {

        /**
         * Takes a store id and a material id, the same pair that getInventory and
         * updateCountOfTransactions take.
         */
        void clearTransactions(String kId, String mId);

        Inventory getInventory(String kioskId, String materialId);

        String getTransactionsCountInfoString(int transactionCount, MENUS currentMenu);

        /**
         * The return type is nested in EnterTransactionsFragment, so this contract depends on that
         * view class.
         */
        EnterTransactionsFragment.EnterTransactions.TypeInfo getTypeInfo(Configuration configuration,
                                                                         MENUS menuId,
                                                                         Inventory mInventory,
                                                                         String kId,
                                                                         String inventoryTag);

        boolean hasRelatedEntity(String kId, String kioskType);

        /**
         * Gives the starting per-type count map, which is then passed into
         * updateCountOfTransactions.
         */
        HashMap<MENUS, Integer> initializeCountTransactionMap();

        ArrayList<MENUS> prepareTransactionTypes(String kioskId, FragmentHandler fragmentHandler);

        void setTransactionTypeText(MENUS menuId, TextView txtView);

        /**
         * Takes the current map together with the store and material, and returns the map the
         * caller should hold from then on.
         */
        HashMap<MENUS, Integer> updateCountOfTransactions(String kioskId, String materialId,
                                                          HashMap<MENUS, Integer> transTypeCountMap);

        /**
         * Saves one transaction for the current type. The material name and id travel with it
         * alongside the store id.
         */
        void updateStock(InventoryTransaction inventoryTransaction, String kioskId,
                         MENUS currentMenuId, String materialName, String materialId);

        /**
         * The quantity is a boxed Double, so an implementation may receive null. Both text views
         * are written by the presenter, not by the view.
         */
        void updateStockInView(MENUS currentMenuId, Double quantity, TextView qtyTextView,
                               TextView avlStock, Inventory mInventory);
    }
}
