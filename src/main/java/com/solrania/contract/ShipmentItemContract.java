/*
 * Minimal pairing: the presenter loads data and the view renders it.
 */
package com.solrania.contract;

public interface ShipmentItemContract {
    interface Presenter {
        void loadData();
    }

    interface View {
        void renderView();
    }

}
