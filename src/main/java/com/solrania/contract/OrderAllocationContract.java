package com.solrania.contract;

/**
 * Contract between the order allocation screen and its presenter.
 */
public interface OrderAllocationContract {

    interface View {
        void setPresenter(Presenter presenter);
    }

    interface Presenter {
    }
}
