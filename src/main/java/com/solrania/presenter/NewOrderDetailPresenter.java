/*
 * Works out which actions the order detail screen offers and queues the requests the screen sends
 * straight to the server. The order must first be handed in through updateOrderObject;
 * getOrderActions reads it together with the view's local-change flags, the user's permission and
 * the configuration from FragmentHandler. setOrderOptions then turns that list into one bottom
 * button plus a MORE list. The static helpers build approval, approval-cancel and payment
 * requests, and each becomes a header 2 Sync row that is saved and then sent with
 * SyncUtils.TriggerRefresh. The remaining methods read the order's approvals and its shipments'
 * delivery requests for display, or fetch approval conversations as header 1 rows.
 */
package com.solrania.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.solrania.contract.NewOrderDetailsContract;
import com.solrania.model.dao.Sync;
import com.solrania.model.request.ROrder;
import com.solrania.model.request.ROrderApproval;
import com.solrania.model.response.Configuration;
import com.solrania.model.view.Approval;
import com.solrania.model.view.Order;
import com.solrania.model.view.Shipment;
import com.solrania.model.view.VDeliveryRequest;
import com.solrania.plus.R;
import com.solrania.service.OrderService;
import com.solrania.service.SyncService;
import com.solrania.syncadapter.SyncUtils;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.OrderUtil;
import com.solrania.util.SharedPref;
import com.solrania.view.order.OrderDetailHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter of the order detail screen. It works out the actions the order's status, its local
 * changes and the user's permissions allow, and queues the requests the screen sends without a
 * review: a payment, and an approval request or its cancellation.
 */
public class NewOrderDetailPresenter implements NewOrderDetailsContract.Presenter {

    /**
     * The view id of each action's bottom button.
     */
    public static final Map<OrderUtil.OrderActions, Integer> BUTTON_MAP;

    static {
        // An EnumMap iterates in enum declaration order. An action with no entry here can never be
        // chosen as the bottom button by setOrderOptions.
        Map<OrderUtil.OrderActions, Integer> map = new EnumMap<>(OrderUtil.OrderActions.class);
        map.put(OrderUtil.OrderActions.SEND, R.id.btn_order_send);
        map.put(OrderUtil.OrderActions.REQUEST_APPROVAL, R.id.btn_order_request_approval);
        map.put(OrderUtil.OrderActions.CANCEL_APPROVAL, R.id.btn_order_cancel_approval);
        map.put(OrderUtil.OrderActions.SHIP_ORDER, R.id.btn_order_ship);
        map.put(OrderUtil.OrderActions.CONFIRM_ORDER, R.id.btn_order_confirm);
        map.put(OrderUtil.OrderActions.ALLOCATE, R.id.btn_order_allocate);
        map.put(OrderUtil.OrderActions.EDIT, R.id.btn_order_edit);
        map.put(OrderUtil.OrderActions.ADD_ITEM, R.id.btn_order_add_item);
        map.put(OrderUtil.OrderActions.CLEAR, R.id.btn_order_clear);
        map.put(OrderUtil.OrderActions.FULFILL_ORDER, R.id.btn_order_fulfill);
        map.put(OrderUtil.OrderActions.CHANGE_STATUS, R.id.btn_order_change_status);
        map.put(OrderUtil.OrderActions.ADD_PAYMENT, R.id.btn_order_add_payment);
        map.put(OrderUtil.OrderActions.CANCEL_ORDER, R.id.btn_order_cancel);
        map.put(OrderUtil.OrderActions.MORE, R.id.btn_order_more);
        map.put(OrderUtil.OrderActions.SAVE, R.id.btn_order_save);
        map.put(OrderUtil.OrderActions.CANCEL, R.id.btn_order_cancel_edit);
        map.put(OrderUtil.OrderActions.CLEAR_ALL, R.id.btn_order_clear_all);
        map.put(OrderUtil.OrderActions.RETURN_ORDER, R.id.btn_order_return);
        // Callers get a read-only view, so no screen can change which button an action maps to.
        BUTTON_MAP = Collections.unmodifiableMap(map);
    }

    public Context mContext;
    public NewOrderDetailsContract.View mView;
    public Order order;
    public FragmentHandler fragHandler;

    public NewOrderDetailPresenter(Context context, NewOrderDetailsContract.View view) {
        this.mContext = context;
        this.mView = view;
        // Supplies the configuration and next-state rules that getOrderActions and
        // getNextOrderStates read.
        this.fragHandler = FragmentHandler.initialize();
        // A null view is accepted here; the presenter then simply does not register itself with
        // it.
        if (view != null) {
            view.setPresenter(this);
        }
    }

    /**
     * Queues an order change request (payment) or an approval request; header 2 rows are posted
     * by the sync queue.
     */
    private static void queue(String kid, int method, String oid, Object payload) {
        Sync sync = new Sync();
        // The id joins user, store, method and order, so two requests of the same kind for the
        // same order share one id. For example, uid "u1", kid "k9", method 48 and oid "o5" give
        // "u1#k9#48#o5".
        sync.setId(SharedPref.getStringValue("uid") + "#" + kid + "#" + method + "#" + oid);
        sync.setHeader(2);
        sync.setMethod(method);
        // The url "type=<method>" is also the key passed to TriggerRefresh below, so both must be
        // built from the same method.
        sync.setUrl("type=" + method);
        sync.setOrder_id(oid);
        sync.setBlob("oid=" + oid);
        // The payload is serialized at queue time; changing the request object afterwards does not
        // affect the queued row.
        sync.setPayload(new Gson().toJson(payload));
        sync.setKiosk_id(kid);
        sync.setTimestamp(System.currentTimeMillis());
        new SyncService().saveSyncData(sync);
        // Saving alone does not send anything; this call starts the sync for this header, method
        // and url.
        SyncUtils.TriggerRefresh(2, method, sync.getUrl());
    }

    /**
     * The approval type the server knows: 1 purchase, 2 sales, 3 transfer.
     */
    private static int getApprovalType(String orderType) {
        // Comparing on the literal side makes a null type safe: "sle" gives 2, "tr" gives 3, and
        // null or any other value gives 1.
        if ("sle".equals(orderType)) {
            return 2;
        }
        return "tr".equals(orderType) ? 3 : 1;
    }

    /**
     * Asks for the order to be approved (method 48). Returns whether the request was queued.
     */
    public static boolean createApprovalRequest(Context context, String oid, String orderType, String msg) {
        // Only the order id is checked; without it nothing is queued and the caller gets false.
        if (oid == null) {
            return false;
        }
        ROrderApproval approval = new ROrderApproval();
        approval.order_id = oid;
        approval.requester_id = SharedPref.getStringValue("uid");
        approval.message = msg;
        approval.approval_type = getApprovalType(orderType);
        // The store id comes from the shared preferences, not from the order.
        queue(SharedPref.getStringValue("kid"), 48, oid, approval);
        return true;
    }

    /**
     * Cancels the order's approval request (method 49).
     */
    public static void cancelApprovalRequest(Context context, String oid, String approvalId, String orderType,
                                             String msg) {
        // The cancel reuses the approval request shape: the approval id and the cancelled status
        // mark which request is withdrawn, and updated_by records who did it.
        ROrderApproval approval = new ROrderApproval();
        approval.order_id = oid;
        approval.approval_id = approvalId;
        approval.status = OrderUtil.CANCELLED_CODE;
        approval.updated_by = SharedPref.getStringValue("uid");
        approval.message = msg;
        approval.approval_type = getApprovalType(orderType);
        queue(SharedPref.getStringValue("kid"), 49, oid, approval);
    }

    /**
     * Sends a payment against the order as an order update (method 32, or 36 for a transfer),
     * with the order's last update time tm. Returns false when the amount is not a number.
     */
    public static boolean sendPaymentInformation(Context context, String oid, String kid, String payment,
                                                 String paymentOption, String tm, boolean isTransfer) {
        try {
            // This only validates; the original string is sent unchanged. "12.50" passes and is
            // sent as "12.50", while "abc" or null returns false before anything is queued.
            Double.parseDouble(payment);
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
        ROrder rOrder = new ROrder();
        rOrder.v = SharedPref.getStringValue("v");
        rOrder.uid = SharedPref.getStringValue("uid");
        rOrder.kid = kid;
        rOrder.tid = oid;
        rOrder.pymt = payment;
        // An empty payment option leaves popt unset instead of sending an empty value.
        if (!AppUtils.isEmpty(paymentOption)) {
            rOrder.popt = paymentOption;
        }
        rOrder.tm = tm;
        rOrder.trf = isTransfer ? 1 : 0;
        // The update carries an empty list rather than none.
        rOrder.mt = new ArrayList<>();
        // The transfer flag picks both the trf value and the method: 36 for a transfer, 32
        // otherwise.
        queue(kid, isTransfer ? 36 : 32, oid, rOrder);
        return true;
    }

    public static String getCreatedOnWithUserStr(Context context, String timestamp, String userName) {
        // Null parts become empty strings, so the formatted text never shows "null".
        return context.getString(R.string.created_on_by, timestamp == null ? "" : timestamp,
                userName == null ? "" : userName);
    }

    public static String getLastUpdatedOnWithUserStr(Context context, String timestamp, String userName) {
        return context.getString(R.string.last_updated_on_by, timestamp == null ? "" : timestamp,
                userName == null ? "" : userName);
    }

    @Override
    public void updateOrderObject(Order order) {
        this.order = order;
    }

    /**
     * The actions offered for the order, in OrderActions order; the first that has a button is the
     * bottom button (a return's, which the MORE list cannot start, before any other), and MORE
     * beside it lists every action when there is more than one. An order with local changes
     * offers only sending them for review or clearing them; a new or submitted order, or a
     * view-only user, gets none.
     */
    @Override
    public void setOrderOptions() {
        // The list comes back freshly built and sorted, so adding MORE to it below is local to
        // this call.
        List<OrderUtil.OrderActions> visible = getOrderActions();
        List<OrderUtil.OrderActions> prominent = new ArrayList<>();
        // The first mapped action becomes the bottom button, and a mapped RETURN_ORDER replaces it
        // wherever it appears. For a list EDIT, ADD_PAYMENT, RETURN_ORDER: EDIT is taken,
        // ADD_PAYMENT is skipped because a button is already chosen, then RETURN_ORDER replaces
        // EDIT.
        for (OrderUtil.OrderActions action : visible) {
            if ((prominent.isEmpty() || action == OrderUtil.OrderActions.RETURN_ORDER)
                    && BUTTON_MAP.get(action) != null) {
                prominent.clear();
                prominent.add(action);
            }
        }
        // MORE is added only after the bottom button has been picked, so it can never be that
        // button. It appears only when two or more actions exist.
        if (visible.size() > 1) {
            visible.add(OrderUtil.OrderActions.MORE);
        }
        // The panel is cleared every time, so buttons from an earlier state do not stay on screen.
        // When the order is null the list is empty, and the short circuit keeps order from being
        // read.
        mView.clearBottomButtonPanel();
        if (!visible.isEmpty() && !order.isSubmitted) {
            mView.showBottomButtonPanel();
        }
        // The view is called even with an empty list, so it can reset its menu.
        mView.processMoreMenuLayout(visible, prominent);
    }

    /**
     * The actions the order's status, its local changes and the user's permissions allow.
     */
    public List<OrderUtil.OrderActions> getOrderActions() {
        List<OrderUtil.OrderActions> actions = new ArrayList<>();
        // A missing, new or submitted order, or a view-only user, gets an empty list.
        if (order == null || order.isNew || order.isSubmitted || OrderDetailHelper.isReadOnlyPermission()) {
            return actions;
        }
        // Pending local edits or allocations take priority; the user can only send them or clear
        // them, and no status actions are offered.
        if (mView.isOrderModified() || mView.isOrderAllocated()) {
            actions.add(OrderUtil.OrderActions.SEND);
            actions.add(OrderUtil.OrderActions.CLEAR);
            return actions;
        }
        String status = order.getOrderStatus();
        boolean isSales = "sle".equals(mView.getOrderType());
        Configuration configuration = fragHandler.getConfiguration();
        boolean isOpen = OrderUtil.PENDING_CODE.equals(status) || OrderUtil.CONFIRMED_CODE.equals(status);
        // A transfer can be edited only with the transfer edit/cancel permission, which is checked
        // against the order's uid.
        if (isOpen && (!order.isTransfer || OrderUtil.hasPermissionToEditOrCancelTransferOrder(order.getUid()))) {
            actions.add(OrderUtil.OrderActions.EDIT);
            actions.add(OrderUtil.OrderActions.ADD_ITEM);
        }
        // Allocation needs a sales order that is pending, confirmed or ready for dispatch, plus a
        // configuration whose ords.api is true.
        if (isSales && (isOpen || OrderUtil.READY_FOR_DISPATCH_CODE.equals(status))
                && configuration != null && configuration.ords != null && configuration.ords.api) {
            actions.add(OrderUtil.OrderActions.ALLOCATE);
        }
        for (String nextStatus : getNextOrderStates(order)) {
            OrderUtil.OrderActions action = OrderUtil.OrderActions.getCodeByStatus(nextStatus);
            // Return is offered only on purchases; a sales order's next RETURN state is dropped.
            if (action == OrderUtil.OrderActions.RETURN_ORDER && isSales) {
                continue;
            }
            actions.add(action);
        }
        if (!order.isTransfer && OrderUtil.PENDING_CODE.equals(status) && configuration != null
                && OrderService.isOrderApprovalEnabled(order.getKid(), order.getCreationType(),
                mView.getOrderType(), configuration)) {
            // With no open request the user can ask for approval. With one pending they can cancel
            // it. Once it is approved, neither is offered.
            if (isNoOpenApprovalRequest()) {
                actions.add(OrderUtil.OrderActions.REQUEST_APPROVAL);
            } else if (!OrderUtil.APPROVED_CODE.equals(getApprovalStatus())) {
                actions.add(OrderUtil.OrderActions.CANCEL_APPROVAL);
            }
        }
        // A payment needs an order that is not cancelled and has a total price; a "true" dop
        // setting turns it off. With no configuration, payment is allowed.
        if (!OrderUtil.CANCELLED_CODE.equals(status) && order.getTotalPrice() != null
                && (configuration == null || !"true".equals(configuration.dop))) {
            actions.add(OrderUtil.OrderActions.ADD_PAYMENT);
        }
        // Sorting uses the enum's natural order, so the result follows declaration order whatever
        // the insertion order was.
        Collections.sort(actions);
        return actions;
    }

    @Override
    public List<String> getNextOrderStates(Order order) {
        if (order == null || order.getOrderStatus() == null) {
            return Collections.emptyList();
        }
        return OrderUtil.initializeNextOrderStates(order, order.getOrderStatus(), mView.getOrderType(), false,
                fragHandler);
    }

    /**
     * Whether the store's credit left (limit less what it owes) covers the order's price. Without
     * a credit limit there is nothing to exceed.
     */
    @Override
    public boolean hasCreditBalance(Order order) {
        // A null or zero limit means unlimited credit, so the check passes.
        if (order.getCreditLimit() == null || AppUtils.isZero(order.getCreditLimit())) {
            return true;
        }
        // For example, a limit of 1000 with 300 payable leaves 700 available: a price of 700
        // passes, while 700.01 fails.
        double available = order.getCreditLimit() - AppUtils.getDoubleValue(order.getPayable());
        return Double.compare(available, AppUtils.getDoubleValue(order.getTotalPrice())) >= 0;
    }

    @Override
    public String getApproverNames(ArrayList<Configuration.ApprvInfo> approvers) {
        // Names are joined with ", ", falling back to the uid when a name is missing; a null list
        // gives "".
        StringBuilder names = new StringBuilder();
        if (approvers != null) {
            for (Configuration.ApprvInfo approver : approvers) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(approver.n != null ? approver.n : approver.uid);
            }
        }
        return names.toString();
    }

    @Override
    public String getApprovalStatus() {
        if (order == null || AppUtils.isEmpty(order.getApprovals())) {
            return "";
        }
        // The first entry of the approvals list is treated as the latest request.
        String status = order.getApprovals().get(0).apprvl_status;
        return status == null ? "" : status;
    }

    /**
     * True when the order has no approval request yet, or the latest one was cancelled, rejected
     * or expired; a pending or approved one is open.
     */
    @Override
    public boolean isNoOpenApprovalRequest() {
        // An empty status means no request exists. For example, "" or rejected gives true, while
        // pending or approved gives false.
        return Arrays.asList("", OrderUtil.CANCELLED_CODE, OrderUtil.REJECTED_CODE, OrderUtil.EXPIRED_CODE)
                .contains(getApprovalStatus());
    }

    /**
     * Fetches the conversation of the order's latest approval (method 50).
     */
    @Override
    public void getApprovalConversations(Order order) {
        // Nothing is queued when the order has no approvals or the latest one has no id yet.
        if (order == null || AppUtils.isEmpty(order.getApprovals())) {
            return;
        }
        Approval approval = order.getApprovals().get(0);
        if (approval.apprvl_Id == null) {
            return;
        }
        Sync sync = new Sync();
        String kid = SharedPref.getStringValue("kid");
        sync.setId(SharedPref.getStringValue("uid") + "#" + kid + "#50#" + approval.apprvl_Id);
        // Unlike the header 2 rows in queue, this is a header 1 fetch stored with updateSyncData.
        // Its id ends with the approval id, so each approval keeps its own row.
        sync.setHeader(1);
        sync.setMethod(50);
        sync.setUrl("obd=" + approval.apprvl_Id + "&obt=APPROVAL");
        sync.setOrder_id(order.getOid());
        sync.setKiosk_id(kid);
        sync.setTimestamp(System.currentTimeMillis());
        new SyncService().updateSyncData(sync);
        SyncUtils.TriggerRefresh(1, 50, sync.getUrl());
    }

    /**
     * The latest delivery request of the order's shipments, or null.
     */
    private VDeliveryRequest getLatestDeliveryRequest(List<Shipment> shipments) {
        // The first request is taken even without a timestamp. A later one replaces it only if it
        // has a timestamp and the current pick has none or an older one; ties keep the earlier
        // request. Timestamps null, 5, 3 end with 5.
        VDeliveryRequest latest = null;
        if (shipments != null) {
            for (Shipment shipment : shipments) {
                if (shipment.deliveryRequests == null) {
                    continue;
                }
                for (VDeliveryRequest request : shipment.deliveryRequests) {
                    if (latest == null || (request.timestamp != null && (latest.timestamp == null
                            || request.timestamp > latest.timestamp))) {
                        latest = request;
                    }
                }
            }
        }
        return latest;
    }

    @Override
    public void loadDeliveryRequestInformation(List<Shipment> shipments) {
        VDeliveryRequest request = getLatestDeliveryRequest(shipments);
        // With no request, or one without a status code, the status line is hidden.
        if (request == null || request.statusCode == null) {
            mView.hideDeliveryRequestStatus();
        } else {
            mView.renderDeliveryRequestStatus(OrderUtil.getDeliveryRequestStatusString(mContext, request.statusCode));
        }
    }

    @Override
    public String getDeliveryRequestTrackingId(List<Shipment> shipments) {
        VDeliveryRequest request = getLatestDeliveryRequest(shipments);
        // Null when no shipment has a delivery request.
        return request == null ? null : request.trackingId;
    }

    @Override
    public String getDeliveryRequestTrackingUrl(List<Shipment> shipments) {
        VDeliveryRequest request = getLatestDeliveryRequest(shipments);
        // Picked by the same latest-request rule as the tracking id, so both values come from the
        // same request.
        return request == null ? null : request.trackingUrl;
    }
}
