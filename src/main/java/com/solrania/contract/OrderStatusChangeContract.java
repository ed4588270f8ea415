/*
 * Pairs a presenter that loads data and is registered and unregistered with a view that shows
 * status change reasons and tracks unsaved field changes.
 */
package com.solrania.contract;

public interface OrderStatusChangeContract {
    interface Presenter {
        void loadData();

        void register();

        void unregister();
    }

    interface View {
        void initializeStatusChangeReasons();

        void hideProgressDialog();

        void initializeButtonActions();

        void activityBackPress();

        void showOrderReasons();

        void setAllFieldsChanges(boolean hasChanges);
    }

}
