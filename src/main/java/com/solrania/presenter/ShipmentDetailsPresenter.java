package com.solrania.presenter;

import com.solrania.contract.ShipmentDetailsContract;
import com.solrania.model.view.Order;
import com.solrania.model.view.Shipment;
import com.solrania.plus.R;
import com.solrania.util.FragmentHandler;
import com.solrania.util.OrderUtil;
import com.solrania.view.order.OrderDetailHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter of the shipment screen: works out which of ship, receive and cancel the shipment's
 * status allows.
 */
public class ShipmentDetailsPresenter implements ShipmentDetailsContract.Presenter {

    /**
     * The view id of each action's bottom button.
     */
    public static final Map<OrderUtil.OrderActions, Integer> BUTTON_MAP;

    static {
        Map<OrderUtil.OrderActions, Integer> map = new EnumMap<>(OrderUtil.OrderActions.class);
        map.put(OrderUtil.OrderActions.SHIP_ORDER, R.id.btn_order_ship);
        map.put(OrderUtil.OrderActions.FULFILL_ORDER, R.id.btn_order_fulfill);
        map.put(OrderUtil.OrderActions.CANCEL_ORDER, R.id.btn_order_cancel);
        map.put(OrderUtil.OrderActions.MORE, R.id.btn_order_more);
        BUTTON_MAP = Collections.unmodifiableMap(map);
    }

    public ShipmentDetailsContract.View mView;
    public Order order;
    public int index;
    public FragmentHandler fragHandler;

    public ShipmentDetailsPresenter(ShipmentDetailsContract.View view) {
        this.mView = view;
        this.fragHandler = FragmentHandler.initialize();
        view.setPresenter(this);
    }

    @Override
    public void updateOrderObject(Order order, int position) {
        this.order = order;
        this.index = position;
    }

    /**
     * Offers the actions the status of the shipment at the position allows: the first two as
     * bottom buttons, all of them (and the closing MORE) in the overflow when there are more.
     */
    @Override
    public void setOrderOptions(int position) {
        List<OrderUtil.OrderActions> visible = getShipmentActions(position);
        List<OrderUtil.OrderActions> prominent = new ArrayList<>();
        for (OrderUtil.OrderActions action : visible) {
            if (prominent.size() < 2) {
                prominent.add(action);
            }
        }
        if (visible.size() > 2) {
            visible.add(OrderUtil.OrderActions.MORE);
        }
        mView.clearBottomButtonPanel();
        if (!visible.isEmpty()) {
            mView.showBottomButtonPanel();
        }
        mView.processMoreMenuLayout(visible, prominent);
    }

    /**
     * The shipment's next statuses as actions; none for a view-only user or an order waiting to be
     * sent. A shipment goes to shipped ("sp") through the ship action.
     */
    private List<OrderUtil.OrderActions> getShipmentActions(int position) {
        List<OrderUtil.OrderActions> actions = new ArrayList<>();
        if (order == null || order.isSubmitted || order.getShipments() == null
                || position < 0 || position >= order.getShipments().size()
                || OrderDetailHelper.isReadOnlyPermission()) {
            return actions;
        }
        Shipment shipment = order.getShipments().get(position);
        if (shipment == null || shipment.status == null) {
            return actions;
        }
        for (String state : OrderUtil.initializeNextOrderStates(order, shipment.status, mView.getOrderType(), true,
                fragHandler)) {
            OrderUtil.OrderActions action = OrderUtil.SHIPMENT_SHIPPED_CODE.equals(state)
                    ? OrderUtil.OrderActions.SHIP_ORDER : OrderUtil.OrderActions.getCodeByStatus(state);
            if (BUTTON_MAP.containsKey(action) && !actions.contains(action)) {
                actions.add(action);
            }
        }
        Collections.sort(actions);
        return actions;
    }
}
