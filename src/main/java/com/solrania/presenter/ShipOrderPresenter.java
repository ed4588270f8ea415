package com.solrania.presenter;

import android.content.Context;

import com.solrania.contract.ShipOrderContract;
import com.solrania.model.event.ErrorMsg;
import com.solrania.model.event.HTTPEventResponse;
import com.solrania.model.event.OrderMsg;
import com.solrania.model.event.TransporterList;
import com.solrania.model.view.DeliveryRequestStatus;
import com.solrania.model.view.Order;
import com.solrania.model.view.Shipment;
import com.solrania.model.view.VDeliveryRequest;
import com.solrania.model.view.VTransporter;
import com.solrania.networkjob.TransporterApiService;
import com.solrania.service.TransporterService;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the ship screen: lays the screen out, keeps the store's transporters (stored ones,
 * the server's list, and the server's search), and leaves the screen once the server answered the
 * status change (method 28).
 */
public class ShipOrderPresenter implements ShipOrderContract.Presenter {

    /**
     * How many transporters one request asks the server for.
     */
    public static final int TRANSPORTERS_PAGE_SIZE = 50;

    public ShipOrderContract.View mView;
    public Context mContext;
    public TransporterService transporterService = new TransporterService();

    public ShipOrderPresenter(ShipOrderContract.View view, Context context) {
        this.mView = view;
        this.mContext = context;
    }

    /**
     * Lays the screen out for the store. Delivery details are asked for unless a delivery request
     * of the order is still running; a shipment comes with its own tracking details. The store's
     * transporters are downloaded once, when none is stored.
     */
    @Override
    public void loadData(String entityId) {
        mView.initializeButtonActions();
        mView.renderCustomerVendorDetails();
        mView.renderReferenceIdDateOfArrivalDetails();
        mView.defaultCustomerPickUp();
        if (mView.isActiveDeliveryRequests()) {
            mView.hideDeliveryDetails();
        } else {
            mView.renderTrackingDetails();
            if (mView.isShipment()) {
                mView.hideConsignmentDetails();
                mView.setTrackingData();
            } else {
                mView.renderConsignmentDetails();
            }
            if (transporterService.getTransportersCount(entityId) == 0) {
                new TransporterApiService().getTransporters(entityId, TRANSPORTERS_PAGE_SIZE, null);
            }
        }
        mView.setAllFieldsChanges(false);
    }

    /**
     * The transporters stored for the store.
     */
    @Override
    public List<VTransporter> getTransporters(String kioskId) {
        return transporterService.getTransporters(kioskId);
    }

    /**
     * Asks the form to be checked, then for the user's confirmation.
     */
    @Override
    public void saveClicked() {
        if (mView.isValidForm()) {
            mView.showConfirmationDialog();
        }
    }

    /**
     * Keeps a picked transporter as one of the store's.
     */
    @Override
    public void saveTransporter(String kioskId, VTransporter vTransporter) {
        transporterService.saveTransporter(kioskId, vTransporter);
    }

    /**
     * Searches the server's transporters for the store.
     */
    @Override
    public void fetchTransporters(String kioskId, String keyword) {
        new TransporterApiService().getTransporters(kioskId, TRANSPORTERS_PAGE_SIZE, keyword);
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
     * True when a shipment of the order has a delivery request that is neither delivered nor
     * cancelled.
     */
    @Override
    public boolean isActiveDeliveryRequests(Order order) {
        if (order == null || order.getShipments() == null) {
            return false;
        }
        for (Shipment shipment : order.getShipments()) {
            if (shipment.deliveryRequests == null) {
                continue;
            }
            for (VDeliveryRequest request : shipment.deliveryRequests) {
                if (request.statusCode != null && request.statusCode != DeliveryRequestStatus.DELIVERED
                        && request.statusCode != DeliveryRequestStatus.CANCELLED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A search's results are offered to pick from; a downloaded list refreshes the suggestions.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TransporterList transporterList) {
        if (transporterList.isSearch()) {
            mView.showTransporterSelectionDialog(new ArrayList<>(transporterList.getTransporters()));
        } else {
            mView.initializeTransporter();
            mView.setAllFieldsChanges(false);
        }
    }

    /**
     * The order came back from the server shipped: the screen is left. The event stays for the
     * order screens, which show it and read the order again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(OrderMsg msg) {
        if (msg.getTid() != null && msg.getSyncType() == 28) {
            mView.dismissProgressDialog();
            mView.setAllFieldsChanges(false);
            mView.activityBackPress();
        }
    }

    /**
     * The server refused to ship: its message is shown and the screen stays.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ErrorMsg msg) {
        if (msg.getSyncCode() == 28) {
            mView.dismissProgressDialog();
            EventBus.getDefault().removeStickyEvent(msg);
            SharedPref.setBooleanValue("submitted_online", false);
            ShowToast.setText(msg.getMessage());
        }
    }

    /**
     * A request failed on its way: a failed transporter search lets the user search again; the
     * order screens show why a status change failed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(HTTPEventResponse response) {
        if (response.isSuccess) {
            return;
        }
        if (response.syncId == 78) {
            EventBus.getDefault().removeStickyEvent(response);
            mView.handleTransportersCallFailed();
            ShowToast.setText(response.msg);
        } else if (response.syncId == 28) {
            mView.dismissProgressDialog();
        }
    }
}
