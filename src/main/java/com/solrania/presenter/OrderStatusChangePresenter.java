package com.solrania.presenter;

import android.content.Context;

import com.solrania.contract.OrderStatusChangeContract;
import com.solrania.model.event.ErrorMsg;
import com.solrania.model.event.HTTPEventResponse;
import com.solrania.model.event.OrderMsg;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter of the order status change screen: fills the screen, then waits for the server's
 * answer to the status change (method 28) the screen sent, and leaves the screen once it came.
 */
public class OrderStatusChangePresenter implements OrderStatusChangeContract.Presenter {

    public Context mContext;
    public OrderStatusChangeContract.View mView;

    public OrderStatusChangePresenter(Context context, OrderStatusChangeContract.View view) {
        this.mContext = context;
        this.mView = view;
    }

    /**
     * Loads the cancel reasons, shows them when the next status is a cancel, sets up the save
     * button and starts with no field changed.
     */
    @Override
    public void loadData() {
        mView.initializeStatusChangeReasons();
        mView.showOrderReasons();
        mView.initializeButtonActions();
        mView.setAllFieldsChanges(false);
    }

    @Override
    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The order came back from the server with its new status: the screen is left. The event
     * stays for the order screens, which show it and read the order again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(OrderMsg msg) {
        if (msg.getTid() != null && msg.getSyncType() == 28) {
            mView.hideProgressDialog();
            mView.setAllFieldsChanges(false);
            mView.activityBackPress();
        }
    }

    /**
     * The server refused the status change: its message is shown and the screen stays.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ErrorMsg msg) {
        if (msg.getSyncCode() == 28) {
            mView.hideProgressDialog();
            EventBus.getDefault().removeStickyEvent(msg);
            SharedPref.setBooleanValue("submitted_online", false);
            ShowToast.setText(msg.getMessage());
        }
    }

    /**
     * The request failed on its way: the order screens show why; the screen stays.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(HTTPEventResponse response) {
        if (!response.isSuccess && response.syncId == 28) {
            mView.hideProgressDialog();
        }
    }
}
