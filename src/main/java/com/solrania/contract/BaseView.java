package com.solrania.contract;

/**
 * The part every contract's View shares: it is handed its presenter.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
