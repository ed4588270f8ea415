package com.solrania.contract;

/**
 * Contract between the batch allocation screen of one order item and its presenter.
 */
public interface OrderBatchAllocationsContract {

    interface View {
        void setPresenter(Presenter presenter);
    }

    interface Presenter {
    }
}
