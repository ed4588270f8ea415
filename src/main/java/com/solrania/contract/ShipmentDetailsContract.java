package com.solrania.contract;

import com.solrania.model.view.Order;
import com.solrania.util.OrderUtil;

import java.util.List;

public interface ShipmentDetailsContract {
    interface Presenter {
        void updateOrderObject(Order order, int position);

        void setOrderOptions(int position);

    }

    /**
     * View extends BaseView with this contract's Presenter as its type argument.
     */
    interface View extends BaseView<Presenter> {
        void showBottomButtonPanel();

        void clearBottomButtonPanel();

        String getOrderType();

        /**
         * Actions come split into primary and secondary lists.
         */
        void processMoreMenuLayout(List<OrderUtil.OrderActions> primaryOptions, List<OrderUtil.OrderActions> secondaryOptions);
    }
}
