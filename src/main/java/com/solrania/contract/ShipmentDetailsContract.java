/*
 * The presenter updates the order at a list position and builds that position's options. The view,
 * built on BaseView, clears or shows a bottom button panel and draws the action lists it receives.
 */
package com.solrania.contract;

import com.solrania.model.view.Order;
import com.solrania.util.OrderUtil;

import java.util.List;

public interface ShipmentDetailsContract {
    interface Presenter {
        void updateOrderObject(Order order, int position);

        void setOrderOptions(int position);

    }

    interface View extends BaseView<Presenter> {
        void showBottomButtonPanel();

        void clearBottomButtonPanel();

        String getOrderType();

        /**
         * Draws the option list (visible) and the bottom buttons (prominent).
         */
        void processMoreMenuLayout(List<OrderUtil.OrderActions> visibleStrings, List<OrderUtil.OrderActions> prominentOptions);
    }
}
