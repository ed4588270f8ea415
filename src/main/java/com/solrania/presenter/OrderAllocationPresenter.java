/*
 * Holds the context and view for order allocation, registers itself with the view when built, and
 * declares the allocation actions.
 */
package com.solrania.presenter;

import android.content.Context;

import com.solrania.contract.OrderAllocationContract;

public class OrderAllocationPresenter implements OrderAllocationContract.Presenter {

    public OrderAllocationContract.View mView;

    public Context mContext;

    public enum ACTIONS {
        SAVE, CANCEL, CLEAR, MORE, OVERFLOW_MORE
    }

    public OrderAllocationPresenter(Context context, OrderAllocationContract.View view) {
        mContext = context;
        mView = view;
        // A null view is accepted, and registration is then skipped.
        if (view != null) {
            mView.setPresenter(this);
        }
    }
}
