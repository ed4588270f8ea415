/*
 * Checks which order actions NewOrderDetailPresenter offers, using Screen to record what it lays
 * out. The test sets the order type and the local-change flag on Screen. Shared preferences supply
 * the user id, role and permission string. FragmentHandler holds the active menu and the
 * configuration whose ords.api flag governs allocation. actions() hands a new Order of a given
 * status to updateOrderObject and returns getOrderActions, so each call replaces the previous
 * order. setOrderOptions then splits the current actions into the prominent button and the list
 * that MORE opens.
 */
package com.solrania.presenter;

import static com.solrania.util.OrderUtil.OrderActions.ADD_ITEM;
import static com.solrania.util.OrderUtil.OrderActions.ADD_PAYMENT;
import static com.solrania.util.OrderUtil.OrderActions.ALLOCATE;
import static com.solrania.util.OrderUtil.OrderActions.CANCEL_ORDER;
import static com.solrania.util.OrderUtil.OrderActions.CLEAR;
import static com.solrania.util.OrderUtil.OrderActions.CONFIRM_ORDER;
import static com.solrania.util.OrderUtil.OrderActions.EDIT;
import static com.solrania.util.OrderUtil.OrderActions.MORE;
import static com.solrania.util.OrderUtil.OrderActions.READY_FOR_DISPATCH;
import static com.solrania.util.OrderUtil.OrderActions.RETURN_ORDER;
import static com.solrania.util.OrderUtil.OrderActions.SEND;
import static com.solrania.util.OrderUtil.OrderActions.SHIP_ORDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.solrania.contract.NewOrderDetailsContract;
import com.solrania.model.response.Configuration;
import com.solrania.model.view.Order;
import com.solrania.model.view.Shipment;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.OrderUtil;
import com.solrania.util.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The actions an order's status, its local changes and the user's permissions allow on the order
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NewOrderDetailPresenterTest {

    /**
     * The order screen as the presenter sees it.
     */
    private static class Screen implements NewOrderDetailsContract.View {
        /**
         * The tests switch it from "sle" to "prc" to get the purchase side's actions.
         */
        String orderType = "sle";
        boolean modified;
        /**
         * Set only by processMoreMenuLayout, so both stay null until setOrderOptions runs.
         */
        List<OrderUtil.OrderActions> visible;
        List<OrderUtil.OrderActions> prominent;

        @Override
        public void setPresenter(NewOrderDetailsContract.Presenter presenter) {
        }

        @Override
        public void processMoreMenuLayout(List<OrderUtil.OrderActions> visibleStrings,
                                          List<OrderUtil.OrderActions> prominentOptions) {
            visible = visibleStrings;
            prominent = prominentOptions;
        }

        @Override
        public void renderDeliveryRequestStatus(String deliveryStatus) {
        }

        @Override
        public void hideDeliveryRequestStatus() {
        }

        @Override
        public List<Shipment> getShipments() {
            return null;
        }

        @Override
        public String getOrderType() {
            return orderType;
        }

        @Override
        public boolean isOrderAllocated() {
            // Reports the order as not allocated in every test.
            return false;
        }

        @Override
        public boolean isOrderModified() {
            return modified;
        }

        @Override
        public void clearBottomButtonPanel() {
        }

        @Override
        public void showBottomButtonPanel() {
        }
    }

    private final Screen screen = new Screen();
    private NewOrderDetailPresenter presenter;

    @Before
    public void setUp() {
        SharedPref.setStringValue("uid", "asha");
        SharedPref.setStringValue("rle", "ROLE_ko");
        SharedPref.setStringValue("prms", "d");
        // Cleared first so that initialize() builds a new handler instead of reusing one left by
        // an earlier test in the same JVM.
        FragmentHandler.fragmentHandler = null;
        FragmentHandler.initialize().setActiveMenuId(FragmentUtil.MENUS.VIEW_ORDERS);
        // Turns the allocation setting on, so ALLOCATE appears wherever the status allows it.
        FragmentHandler.initialize().setConfiguration(new Gson().fromJson("{ords:{api:true}}", Configuration.class));
        // Built with null as its first argument; these tests rely only on the screen and the
        // settings above.
        presenter = new NewOrderDetailPresenter(null, screen);
    }

    private List<OrderUtil.OrderActions> actions(String status) {
        Order order = new Order();
        order.orderStatus = status;
        order.kid = "1002";
        // The creator "ravi" differs from the logged-in "asha".
        order.uid = "ravi";
        order.totalPrice = 15d;
        presenter.updateOrderObject(order);
        return presenter.getOrderActions();
    }

    @Test
    public void actionsFollowTheOrderStatusAndType() {
        // A pending sale offers all eight actions in this fixed order. Each later status keeps a
        // shorter subset in the same order, down to none once the order is cancelled.
        assertEquals(Arrays.asList(SHIP_ORDER, CONFIRM_ORDER, ALLOCATE, EDIT, READY_FOR_DISPATCH, ADD_ITEM,
                ADD_PAYMENT, CANCEL_ORDER), actions(OrderUtil.PENDING_CODE));
        assertEquals(Arrays.asList(SHIP_ORDER, ALLOCATE, ADD_PAYMENT, CANCEL_ORDER),
                actions(OrderUtil.READY_FOR_DISPATCH_CODE));
        assertEquals(Arrays.asList(ADD_PAYMENT, CANCEL_ORDER), actions(OrderUtil.SHIPPED_CODE));
        assertTrue(actions(OrderUtil.CANCELLED_CODE).isEmpty());
        // The buyer neither allocates nor ships, and cancels only a pending order.
        screen.orderType = "prc";
        // A confirmed purchase keeps editing, dispatch, items and payment but drops shipping,
        // allocation and cancel.
        assertEquals(Arrays.asList(EDIT, READY_FOR_DISPATCH, ADD_ITEM, ADD_PAYMENT),
                actions(OrderUtil.CONFIRMED_CODE));
    }

    @Test
    public void actionsFollowPermissionsAndLocalChanges() {
        // Local changes are only sent or cleared.
        screen.modified = true;
        assertEquals(Arrays.asList(SEND, CLEAR), actions(OrderUtil.PENDING_CODE));
        screen.modified = false;
        // A transfer someone else made is neither edited nor cancelled by a store operator.
        Order transfer = new Order();
        transfer.orderStatus = OrderUtil.PENDING_CODE;
        transfer.isTransfer = true;
        transfer.uid = "ravi";
        presenter.updateOrderObject(transfer);
        // The menu is switched after updateOrderObject, since getOrderActions reads it at call
        // time. EDIT, ADD_ITEM, ADD_PAYMENT and CANCEL_ORDER drop out for the transfer.
        FragmentHandler.initialize().setActiveMenuId(FragmentUtil.MENUS.VIEW_TRANSFERS);
        assertEquals(Arrays.asList(SHIP_ORDER, CONFIRM_ORDER, ALLOCATE, READY_FOR_DISPATCH),
                presenter.getOrderActions());
        // Restores the orders menu so the checks below see it again.
        FragmentHandler.initialize().setActiveMenuId(FragmentUtil.MENUS.VIEW_ORDERS);
        // Allocation needs the allocation setting.
        FragmentHandler.initialize().setConfiguration(new Gson().fromJson("{ords:{api:false}}", Configuration.class));
        // With ords.api false, a pending order keeps its other actions but loses ALLOCATE.
        assertTrue(!actions(OrderUtil.PENDING_CODE).contains(ALLOCATE));
        // A view-only user gets no actions.
        SharedPref.setStringValue("prms", "v");
        // Permission "v" in place of "d" empties the list even for a pending order.
        assertTrue(actions(OrderUtil.PENDING_CODE).isEmpty());
    }

    @Test
    public void theFirstActionWithAButtonIsShownAndEveryActionUnderMore() {
        // Sets a pending order, whose eight actions setOrderOptions then lays out.
        actions(OrderUtil.PENDING_CODE);
        presenter.setOrderOptions();
        // Of the eight, only SHIP_ORDER becomes the bottom button, and MORE closes the visible
        // list.
        assertEquals(Arrays.asList(SHIP_ORDER), screen.prominent);
        assertEquals(MORE, screen.visible.get(screen.visible.size() - 1));
        // Two actions: the second is reached through MORE.
        screen.modified = true;
        presenter.setOrderOptions();
        assertEquals(Arrays.asList(SEND), screen.prominent);
        assertEquals(Arrays.asList(SEND, CLEAR, MORE), screen.visible);
        // A received purchase: its return, which the MORE list cannot start, is the button.
        screen.modified = false;
        screen.orderType = "prc";
        // Fulfilled is the status the purchase has once it is received.
        actions(OrderUtil.FULFILLED_CODE);
        presenter.setOrderOptions();
        // RETURN_ORDER is promoted here even though other actions may come before it.
        assertEquals(Arrays.asList(RETURN_ORDER), screen.prominent);
    }
}
