package com.solrania.contract;

import com.solrania.model.response.Configuration;
import com.solrania.model.view.Order;
import com.solrania.model.view.Shipment;
import com.solrania.util.OrderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract between the order detail screen and its presenter. The presenter works out the actions
 * the order's status and the user's permissions allow, and the view draws them.
 */
public interface NewOrderDetailsContract {

    interface View {
        void setPresenter(Presenter presenter);

        /**
         * Draws the option list (visible) and the bottom buttons (prominent).
         */
        void processMoreMenuLayout(List<OrderUtil.OrderActions> visibleStrings,
                List<OrderUtil.OrderActions> prominentOptions);

        void renderDeliveryRequestStatus(String deliveryStatus);

        void hideDeliveryRequestStatus();

        List<Shipment> getShipments();

        String getOrderType();

        boolean isOrderAllocated();

        boolean isOrderModified();

        void clearBottomButtonPanel();

        void showBottomButtonPanel();
    }

    interface Presenter {
        void updateOrderObject(Order order);

        void setOrderOptions();

        /**
         * The statuses the order can move to, as codes.
         */
        List<String> getNextOrderStates(Order order);

        boolean hasCreditBalance(Order order);

        String getApproverNames(ArrayList<Configuration.ApprvInfo> approvers);

        /**
         * The status of the order's latest approval, or "" when it has none.
         */
        String getApprovalStatus();

        boolean isNoOpenApprovalRequest();

        void getApprovalConversations(Order order);

        void loadDeliveryRequestInformation(List<Shipment> shipments);

        String getDeliveryRequestTrackingId(List<Shipment> shipments);

        String getDeliveryRequestTrackingUrl(List<Shipment> shipments);
    }
}
