/*
 * Maps two-letter order status codes to display strings, colour and drawable resource ids, and
 * toolbar actions, and works out which statuses an order may move to next. STATUS_TRANSITION_MAP
 * gives the raw next statuses for each current status. initializeNextOrderStates looks the current
 * status up there and passes the list through the purchase or sales filter chosen by the type
 * string. Those filters consult delivery-tracking configuration, shipment counts and transfer
 * permissions read through FragmentHandler and SharedPref. OrderActions links status codes to
 * actions, and getReverseOrderString turns a shown label back into a code. The class holds no
 * mutable state of its own.
 */
package com.solrania.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrania.model.response.Configuration;
import com.solrania.model.view.DeliveryRequestStatus;
import com.solrania.model.view.DemandItem;
import com.solrania.model.view.Order;
import com.solrania.model.view.VDeliveryRequest;
import com.solrania.plus.R;
import com.solrania.view.order.OrderDetailHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class OrderUtil {

  public static final String TAG = "OrderUtil";

  /**
   * PENDING_CODE and CANCELLED_CODE serve both as order statuses and as approval statuses, next to
   * APPROVED_CODE, REJECTED_CODE and EXPIRED_CODE, which only the approval methods read.
   */
  public static final String PENDING_CODE = "pn";
  public static final String CONFIRMED_CODE = "cf";
  public static final String SHIPPED_CODE = "cm";
  public static final String FULFILLED_CODE = "fl";
  public static final String RETURN_CODE = "re";
  public static final String BACKORDERED_CODE = "bo";
  public static final String CANCELLED_CODE = "cn";
  public static final String APPROVED_CODE = "ap";
  public static final String REJECTED_CODE= "rj";
  public static final String EXPIRED_CODE = "ex";
  public static final String RETURN_REVIEW_CODE = "rr";
  public static final String READY_FOR_DISPATCH_CODE = "rp";
  public static final String SHIPMENT_PENDING_CODE = "op";
  public static final String SHIPMENT_SHIPPED_CODE = "sp";
  public static final String RETURN_SUBMIT_CODE = "rs";
  public static final String RETURN_RECEIVED_CODE = "rd";
  public static final String CREATE_RETURN_CODE = "cr";
  public static final String NEW_RETURN_CODE = "rn";

  /**
   * Raw transitions from a current status to the statuses it may move to, before any filtering.
   * Only eight statuses have an entry; CANCELLED_CODE, RETURN_CODE and the approval and
   * return-flow codes have none, so get returns null for them. The map is read-only, and the lists
   * are fixed-size and shared by every caller, so callers must not try to add to them.
   */
  public static final Map<String, List<String>> STATUS_TRANSITION_MAP;
  static {
    Map<String, List<String>> statusTransitionMap =  new HashMap<>();
    // Example: a PENDING_CODE order may go to CONFIRMED, SHIPPED, READY_FOR_DISPATCH or CANCELLED,
    // and CONFIRMED_CODE may also go back to PENDING_CODE.
    statusTransitionMap.put(PENDING_CODE,
        Arrays.asList(CONFIRMED_CODE, SHIPPED_CODE, READY_FOR_DISPATCH_CODE, CANCELLED_CODE));
    statusTransitionMap.put(CONFIRMED_CODE,
        Arrays.asList(PENDING_CODE, SHIPPED_CODE, READY_FOR_DISPATCH_CODE, CANCELLED_CODE));
    statusTransitionMap.put(READY_FOR_DISPATCH_CODE,
        Arrays.asList(SHIPPED_CODE, CANCELLED_CODE));
    statusTransitionMap.put(SHIPPED_CODE, Arrays.asList(FULFILLED_CODE, CANCELLED_CODE));
    statusTransitionMap.put(FULFILLED_CODE, Arrays.asList(RETURN_CODE));
    statusTransitionMap.put(SHIPMENT_PENDING_CODE, Arrays.asList(SHIPMENT_SHIPPED_CODE, CANCELLED_CODE));
    statusTransitionMap.put(BACKORDERED_CODE, Collections.singletonList(CANCELLED_CODE));
    statusTransitionMap.put(SHIPMENT_SHIPPED_CODE, Arrays.asList(FULFILLED_CODE, CANCELLED_CODE));
    STATUS_TRANSITION_MAP = Collections.unmodifiableMap(statusTransitionMap);
  }

  /**
   * Returns "" when either argument is null or the status is not listed. Resources read with an
   * extra "" argument get that empty string as their format argument, and the lint suppression
   * covers those calls. Both shipped codes share one label, and so do both pending codes.
   */
  @SuppressLint("StringFormatInvalid")
  public static String getOrderStatusString(Context context, String status) {
    if (context == null || status == null) {
      return "";
    }
    switch (status) {
      case CONFIRMED_CODE:
        return context.getString(R.string.confirmed);
      case SHIPPED_CODE:
        return context.getString(R.string.shipped, "");
      case RETURN_CODE:
        return context.getString(R.string.return_order, "");
      case FULFILLED_CODE:
        return context.getString(R.string.fulfilled, "");
      case BACKORDERED_CODE:
        return context.getString(R.string.backordered);
      case RETURN_REVIEW_CODE:
        return context.getString(R.string.review, "");
      case RETURN_RECEIVED_CODE:
        return context.getString(R.string.received, "");
      case PENDING_CODE:
      case SHIPMENT_PENDING_CODE:
        return context.getString(R.string.pending);
      case READY_FOR_DISPATCH_CODE:
        return context.getString(R.string.ready_for_dispatch);
      case CANCELLED_CODE:
        return context.getString(R.string.cancelled);
      case SHIPMENT_SHIPPED_CODE:
        return context.getString(R.string.shipped, "");
      case CREATE_RETURN_CODE:
        return "Create return";
      case NEW_RETURN_CODE:
        return "New return";
    }
    return "";
  }

  /**
   * Longer sentence for an approval status. status must be non-null because equals is called on
   * it. An unmatched code returns a single space, not an empty string.
   */
  public static String getApprovalStatusInfoText(Context context, String status) {
    if (status.equals(PENDING_CODE)) {
      return context.getString(R.string.order_pending_approval);
    } else if (status.equals(APPROVED_CODE)) {
      return context.getString(R.string.order_approved);
    } else if (status.equals(REJECTED_CODE)) {
      return context.getString(R.string.approval_rejected);
    } else if (status.equals(CANCELLED_CODE)) {
      return context.getString(R.string.approval_cancelled);
    } else if (status.equals(EXPIRED_CODE)) {
      return context.getString(R.string.approval_expired);
    }
    return " ";
  }

  /**
   * Short approval label using the same code checks and the same single-space fallback as
   * getApprovalStatusInfoText.
   */
  public static String getApprovalStatus(Context context, String status) {
    if (status.equals(PENDING_CODE)) {
      return context.getString(R.string.pending);
    } else if (status.equals(APPROVED_CODE)) {
      return context.getString(R.string.approved);
    } else if (status.equals(REJECTED_CODE)) {
      return context.getString(R.string.rejected);
    } else if (status.equals(CANCELLED_CODE)) {
      return context.getString(R.string.cancelled);
    } else if (status.equals(EXPIRED_CODE)) {
      return context.getString(R.string.expired);
    }
    return " ";
  }

  /**
   * Returns a colour resource id, not a colour value. Every listed status except PENDING_CODE and
   * CANCELLED_CODE is green, and unknown codes fall back to the same orange as pending. A null
   * status throws NullPointerException, because a String switch dereferences its argument.
   */
  public static int getColorCodeByStatus(String status){
    switch(status) {
      case SHIPMENT_PENDING_CODE:
      case CONFIRMED_CODE:
      case SHIPPED_CODE:
      case FULFILLED_CODE:
      case RETURN_CODE:
      case BACKORDERED_CODE:
      case RETURN_RECEIVED_CODE:
      case SHIPMENT_SHIPPED_CODE:
      case READY_FOR_DISPATCH_CODE:
        return R.color.green;
      case PENDING_CODE:
        return R.color.orange;
      case CANCELLED_CODE:
        return R.color.red;
      default:
        return R.color.orange;
    }
  }

  /**
   * Approval counterpart of getColorCodeByStatus. Cancelled, rejected and expired share red, and
   * any other code, like pending, is orange.
   */
  public static int getColorCodeByApprovalStatus(String status){
    switch(status) {
      case APPROVED_CODE:
        return R.color.green;
      case PENDING_CODE:
        return R.color.orange;
      case CANCELLED_CODE:
      case REJECTED_CODE:
      case EXPIRED_CODE:
        return R.color.red;
      default:
        return R.color.orange;
    }
  }

  /**
   * Fills in the localized unknown label, in place, for items with a null name. Null items and a
   * null list are skipped. isAnyUnknownOrderItemsPresent later finds these items by comparing
   * against the same string.
   */
  static public void makeOrderItemsNameUnknown(List<DemandItem> list,Context context){
    if (list!=null){
      for (DemandItem demandItem:list){
        if (demandItem!=null && demandItem.name==null)
        demandItem.name=context.getString(R.string.unknown);
      }
    }

  }

  /**
   * True if any item's name equals the localized unknown label. That covers names set by
   * makeOrderItemsNameUnknown and any name that already held that exact text. Unlike that method,
   * it reads name without a null check, so list elements must be non-null.
   */
  static public boolean isAnyUnknownOrderItemsPresent(List<DemandItem> list,Context context){
    if (list!=null){
      for (DemandItem demandItem:list){
        if (Objects.equals(demandItem.name,context.getString(R.string.unknown)))
          return true;
      }
    }
    return false;

  }

  /**
   * Returns "" for a null context, a null status, or any enum value not listed in the switch.
   */
  public static String getDeliveryRequestStatusString(Context context, DeliveryRequestStatus deliveryRequestStatus) {
    if (context == null || deliveryRequestStatus == null) {
      return "";
    }
    switch (deliveryRequestStatus) {
      case CONFIRMED:
        return context.getString(R.string.confirmed);
      case PICKED:
        return context.getString(R.string.picked);
      case DELIVERED:
        return context.getString(R.string.delivered);
      case OUT_FOR_DELIVERY:
        return context.getString(R.string.out_for_delivery);
      case PENDING_CONFIRMATION:
        return context.getString(R.string.pending_confirmation);
      case DRAFT:
        return context.getString(R.string.created, "");
      case CANCELLED:
        return context.getString(R.string.cancelled);
    }
    return "";
  }

  /**
   * Builds a time-stamped status sentence for a delivery request. If the request has no timestamp,
   * the current time is shown instead. Any exception, such as one from a null request or a null
   * status code, is logged and turned into "". CANCELLED and every other unlisted status also
   * yield "".
   */
  public String getDeliveryRequestMessageByStatus(
      Context context,
      VDeliveryRequest vDeliveryRequest) {
    try {
      String status;
      String formattedTime = TimeUtil.getFormattedTime(
          vDeliveryRequest.getTimestamp() != null ? vDeliveryRequest.getTimestamp() :
              System.currentTimeMillis());
      switch (vDeliveryRequest.getStatusCode()) {
        case DRAFT:
          status = context
              .getString(R.string.created_on, formattedTime);
          break;
        case DELIVERED:
          status = context
              .getString(R.string.delivered_on, formattedTime);
          break;
        case PICKED:
          status = context
              .getString(R.string.picked_on, formattedTime);
          break;
        case OUT_FOR_DELIVERY:
          status = context
              .getString(R.string.out_for_delivery_at, formattedTime);
          break;
        case CONFIRMED:
          status = context
              .getString(R.string.pick_up_scheduled_for, formattedTime);
          break;
        case PENDING_CONFIRMATION:
          status = context
              .getString(R.string.delivery_request_placed_at, formattedTime);
          break;
        default:
          status = "";
      }
      return status;
    } catch (Exception e) {
      LogUtils.logR('e', "getDeliveryRequestMessageByStatus()", e.getMessage(),
          null, null);
    }
    return "";
  }

  public enum ACTIONS {
    SAVE,
    CANCEL,
    CLEAR,
    MORE,
    OVERFLOW_MORE,
  }

  /**
   * Actions offered on an order screen. getCodeByStatus maps a target status to the action that
   * reaches it, and getOptionString and getDrawableId give its label and icon.
   */
  public enum OrderActions {
    SEND,
    REQUEST_APPROVAL,
    CANCEL_APPROVAL,
    SHIP_ORDER,
    CONFIRM_ORDER,
    ALLOCATE,
    EDIT,
    READY_FOR_DISPATCH,
    ADD_ITEM,
    CLEAR,
    FULFILL_ORDER,
    REOPEN_ORDER,
    CHANGE_STATUS,
    REFRESH,
    ADD_PAYMENT,
    CANCEL_ORDER,
    MORE,
    OVERFLOW_MORE,
    SAVE,
    CLEAR_ALL,
    CANCEL,
    RETURN_ORDER,
    RETURN_REVIEW,
    RETURN_SUBMIT,
    RECEIVE_RETURN,
    NEXT,
    CREATE_RETURN;

    /**
     * Maps a status code to the action that moves an order there. PENDING_CODE maps to
     * REOPEN_ORDER, and CANCELLED_CODE and any unknown code fall back to CANCEL_ORDER. A null
     * status throws NullPointerException.
     */
    public static OrderActions getCodeByStatus(String status){
      switch (status) {
        case PENDING_CODE:
          return REOPEN_ORDER;
        case CONFIRMED_CODE:
          return CONFIRM_ORDER;
        case SHIPPED_CODE:
          return SHIP_ORDER;
        case FULFILLED_CODE:
          return FULFILL_ORDER;
        case READY_FOR_DISPATCH_CODE:
          return READY_FOR_DISPATCH;
        case RETURN_CODE:
          return RETURN_ORDER;
        case RETURN_REVIEW_CODE:
          return RETURN_REVIEW;
        case RETURN_SUBMIT_CODE:
          return RETURN_SUBMIT;
        case RETURN_RECEIVED_CODE:
          return RECEIVE_RETURN;
        case CREATE_RETURN_CODE:
          return CREATE_RETURN;
        case CANCELLED_CODE:
        default:
          return CANCEL_ORDER;
      }
    }

    /**
     * MORE and OVERFLOW_MORE get an empty label. NEXT and RECEIVE_RETURN are not listed and also
     * return "". SEND and RETURN_REVIEW share the review string, so getReverseOrderString maps
     * either label to RETURN_REVIEW_CODE.
     */
    public static String getOptionString(OrderActions orderActions, Context context) {
      switch (orderActions) {
        case SEND:
          return context.getString(R.string.review);
        case REQUEST_APPROVAL:
          return context.getString(R.string.request_approval);
        case CANCEL_APPROVAL:
          return context.getString(R.string.cancel_approval);
        case SHIP_ORDER:
          return context.getString(R.string.ship_order);
        case CONFIRM_ORDER:
          return context.getString(R.string.confirm_order);
        case ALLOCATE:
          return context.getString(R.string.allocate_inventory);
        case EDIT:
          return context.getString(R.string.edit_order);
        case READY_FOR_DISPATCH:
          return context.getString(R.string.ready_for_dispatch);
        case ADD_ITEM:
          return context.getString(R.string.add_items);
        case CLEAR:
          return context.getString(R.string.clear);
        case FULFILL_ORDER:
          return context.getString(R.string.fulfill_order);
        case REOPEN_ORDER:
          return context.getString(R.string.reopen);
        case CHANGE_STATUS:
          return context.getString(R.string.change_order_status);
        case REFRESH:
          return context.getString(R.string.refresh);
        case ADD_PAYMENT:
          return context.getString(R.string.add_payment_txt);
        case CANCEL_ORDER:
          return context.getString(R.string.cancel_order);
        case MORE:
          return "";
        case OVERFLOW_MORE:
          return "";
        case SAVE:
          return context.getString(R.string.save);
        case CLEAR_ALL:
          return context.getString(R.string.clear_all);
        case CANCEL:
          return context.getString(R.string.cancel);
        case RETURN_ORDER:
          return context.getString(R.string.return_order);
        case RETURN_REVIEW:
          return context.getString(R.string.review);
        case RETURN_SUBMIT:
          return context.getString(R.string.submit);
        case CREATE_RETURN:
          return context.getString(R.string.create_return);
      }
      return "";
    }
  }

  /**
   * REFRESH, SAVE, CLEAR_ALL and CREATE_RETURN have no case, so they share the more icon with MORE
   * through the fallback. A null action throws NullPointerException from the enum switch.
   */
  public static int getDrawableId(OrderActions orderActions) {
    switch (orderActions) {
      case SEND:
        return R.drawable.ic_checkmark;
      case SHIP_ORDER:
      case READY_FOR_DISPATCH:
      case RETURN_ORDER:
      case RETURN_SUBMIT:
      case RECEIVE_RETURN:
        return R.drawable.ic_ship_order;
      case CONFIRM_ORDER:
        return R.drawable.ic_confirm_order;
      case FULFILL_ORDER:
        return R.drawable.ic_fulfill;
      case EDIT:
        return R.drawable.ic_edit;
      case ALLOCATE:
        return R.drawable.ic_allocate_item;
      case CANCEL_ORDER:
      case CANCEL_APPROVAL:
        return R.drawable.ic_cancel_order;
      case REOPEN_ORDER:
        return R.drawable.ic_reopen_order;
      case ADD_PAYMENT:
        return R.drawable.ic_add_payment;
      case ADD_ITEM:
        return R.drawable.ic_add_item;
      case CHANGE_STATUS:
        return R.drawable.ic_change_order_status;
      case MORE:
      case OVERFLOW_MORE:
        return R.drawable.ic_more;
      case CANCEL:
      case CLEAR:
        return R.drawable.ic_clear_white_24px;
      case RETURN_REVIEW:
      case NEXT:
        return R.drawable.ic_right;
      case REQUEST_APPROVAL:
        return R.drawable.ic_checked;
    }
    return R.drawable.ic_more;
  }

  /**
   * Filters raw transitions for orders of type "prc". Confirmed, shipped and pending targets are
   * always dropped. Ready-for-dispatch needs delivery tracking, and cancelled needs the order's
   * own status to be pending. Example: a CONFIRMED_CODE order with tracking on starts from [pn,
   * cm, rp, cn] and keeps only [rp]. With tracking off the result is empty.
   */
  static public List<String> getPurchaseOrIncomingOrderStates(List<String> states, Order order
      , boolean isPartialOutgoingEnabled, boolean isTransferOrder, boolean isDeliveryOrderTrackingEnabled) {
    // When order is partial, then fulfilled is allowed
    List<String> nextStates = new ArrayList<>();
    for(String state : states) {
      if (!isDeliveryOrderTrackingEnabled && READY_FOR_DISPATCH_CODE.equals(state)) {
        continue;
      }
      if (CONFIRMED_CODE.equals(state)) {
        continue;
      }
      if (SHIPPED_CODE.equals(state)) {
        continue;
      }
      // This checks the order's stored status, not the status the transition list was looked up
      // by, so the two can disagree if a caller passes a different status.
      if (CANCELLED_CODE.equals(state) && !PENDING_CODE.equals(order.getOrderStatus())) {
        continue;
      }
      if(PENDING_CODE.equals(state)) {
        continue;
      }
      // If shipment count is more than 1 and not enable partial outgoing, then not adding fulfilled status
      if(FULFILLED_CODE.equals(state) && !AppUtils.isEmpty(order.shipments)
          && order.shipments.size() > 1 && !isPartialOutgoingEnabled) {
        continue;
      }
      // For transfer orders, cancelling also needs hasPermissionToEditOrCancelTransferOrder to
      // pass for the order's uid.
      if(isTransferOrder && CANCELLED_CODE.equals(state) && !hasPermissionToEditOrCancelTransferOrder(order.getUid())) {
        continue;
      }
      nextStates.add(state);
    }
    return nextStates;
  }

  /**
   * Filters raw transitions for orders of type "sle". Fulfilled is always dropped, and shipped is
   * dropped once any shipment exists unless partial outgoing is enabled. Example: a PENDING_CODE
   * order with tracking off and no shipments turns [cf, cm, rp, cn] into [cf, cm, cn]. Adding one
   * shipment with partial outgoing off gives [cf, cn].
   */
  static public List<String> getSalesOrOutgoingOrderStates(List<String> states, Order order
      , boolean isPartialOutgoingEnabled,
                                                           boolean isTransferOrder, boolean isDeliveryOrderTrackingEnabled) {
    List<String> nextStates = new ArrayList<>();
    for(String state : states) {
      if (!isDeliveryOrderTrackingEnabled && READY_FOR_DISPATCH_CODE.equals(state)) {
        continue;
      }
      if(FULFILLED_CODE.equals(state)) {
        continue;
      }
      if (SHIPPED_CODE.equals(state) && !AppUtils.isEmpty(order.shipments)
              && !isPartialOutgoingEnabled) {
        continue;
      }
      if(isTransferOrder && CANCELLED_CODE.equals(state) && !hasPermissionToEditOrCancelTransferOrder(order.getUid())) {
        continue;
      }
      nextStates.add(state);
    }
    return nextStates;
  }

  /**
   * Sets the icon and label of an overflow item, which must contain views with ids img and txt.
   * The text is compared case-insensitively with the literal "MORE", not a localized string, and
   * such an item keeps its existing icon and label.
   */
  static public void setMoreMenuItemValues(LinearLayout overflow, int drawableId, String text) {
    if (overflow == null) {
      return;
    }
    if (!"MORE".equalsIgnoreCase(text)) {
      ImageView img;
      TextView txt;
      img = overflow.findViewById(R.id.img);
      txt = overflow.findViewById(R.id.txt);
      img.setImageResource(drawableId);
      txt.setText(text);
    }
  }

  /**
   * Entry point for the next-status list. It looks up STATUS_TRANSITION_MAP and then applies the
   * filter that matches type. The result can be Collections.emptyList(), which is immutable, so
   * callers must not add to it.
   */
  public static List<String> initializeNextOrderStates(Order order, String status, String type,
      boolean isPartialOutgoingEnabled, FragmentHandler fragmentHandler) {
    List<String> states = STATUS_TRANSITION_MAP.get(status);
    List<String> nextStates;
    // get returns null for statuses without an entry, such as CANCELLED_CODE. That null, or an
    // empty list, leads to the empty result before fragmentHandler is touched.
    if (AppUtils.isEmpty(states)) {
      return Collections.emptyList();
    }
    // Objects.equals tolerates a null type, which ends in the empty list like any other unmatched
    // type. Both branches call fragmentHandler, so it must be non-null when type matches.
    if (Objects.equals("prc", type)) {
      nextStates = getPurchaseOrIncomingOrderStates(states, order, isPartialOutgoingEnabled,
          OrderUtil.isTransferOrders(fragmentHandler.getActiveMenuId()), OrderUtil.isDeliveryTrackingEnabled(fragmentHandler));
    } else if (Objects.equals("sle", type)) {
      nextStates = OrderUtil.getSalesOrOutgoingOrderStates(states, order, isPartialOutgoingEnabled,
          OrderUtil.isTransferOrders(fragmentHandler.getActiveMenuId()), OrderUtil.isDeliveryTrackingEnabled(fragmentHandler));
    } else {
      return Collections.emptyList();
    }
    return nextStates;
  }

  /**
   * fragmentHandler and its configuration must be non-null. Each nested level is null-checked in
   * turn, so a missing section means not mandatory. This reads the same shipping block as
   * isEstimatedTimeOfArrivalAMandatory, but the refid flag instead of eta.
   */
  public static boolean isSalesReferenceIdMandatory(FragmentHandler fragmentHandler) {
    Configuration configuration = fragmentHandler.getConfiguration();
    if (configuration.ords != null && configuration.ords.mandfields != null
        && configuration.ords.mandfields.salesords != null
        && configuration.ords.mandfields.salesords.shipping!=null
        && configuration.ords.mandfields.salesords.shipping.refid) {
      return true;
    }
    return false;
  }

  /**
   * Same guarded walk as the sales check, but it ends at reference_id.transfer.
   * isPurchaseOrderReferenceIdMandatory reads the purchase flag of that same block.
   */
  public static boolean isTransferReferenceIdMandatory(FragmentHandler fragmentHandler) {
    Configuration configuration = fragmentHandler.getConfiguration();
    if (configuration.ords != null && configuration.ords.mandfields != null
        && configuration.ords.mandfields.reference_id != null
        && configuration.ords.mandfields.reference_id.transfer) {
      return true;
    }
    return false;
  }

  public static boolean isPurchaseOrderReferenceIdMandatory(FragmentHandler fragmentHandler){
    Configuration configuration = fragmentHandler.getConfiguration();
    return configuration.ords != null && configuration.ords.mandfields != null
        && configuration.ords.mandfields.reference_id != null
        && configuration.ords.mandfields.reference_id.purchase;
  }

  public static boolean isEstimatedTimeOfArrivalAMandatory(FragmentHandler fragmentHandler) {
    Configuration configuration = fragmentHandler.getConfiguration();
    if (configuration.ords != null && configuration.ords.mandfields != null
        && configuration.ords.mandfields.salesords != null
        && configuration.ords.mandfields.salesords.shipping!=null
        && configuration.ords.mandfields.salesords.shipping.eta) {
      return true;
    }
    return false;
  }



  /**
   * Transfer handling is decided by the active menu alone. It is true only for VIEW_TRANSFERS, and
   * false for a null menu.
   */
  public static boolean isTransferOrders(FragmentUtil.MENUS menuId) {
    return FragmentUtil.MENUS.VIEW_TRANSFERS == menuId;
  }

  /**
   * No null check: fragmentHandler and its configuration must both be non-null.
   */
  public static boolean isDeliveryTrackingEnabled(FragmentHandler fragmentHandler) {
    return fragmentHandler.getConfiguration().isDeliveryTrackingEnabled();
  }

  /**
   * A read-only permission denies regardless of identity. Otherwise the stored "uid" must equal
   * userId, or the stored "rle" must equal one of the two listed role strings.
   */
  public static boolean hasPermissionToEditOrCancelTransferOrder(String userId) {
    if (OrderDetailHelper.isReadOnlyPermission()) {
      return false;
    }
    return SharedPref.getStringValue("uid").equals(userId) || "ROLE_do"
        .equals(SharedPref.getStringValue("rle")) || "ROLE_su"
        .equals(SharedPref.getStringValue("rle"));
  }

  /**
   * When isTemperatureSensitive is set and tsm is present, tsm wins. If tsm is absent or empty after trimming, all
   * is used instead. One leading comma is stripped, so ",a,b" becomes "a,b". A null configuration,
   * mtst or i gives an empty string.
   */
  public static String getMaterialStatusHelper(FragmentHandler fragmentHandler, boolean isTemperatureSensitive) {
    Configuration configuration = fragmentHandler.getConfiguration();
    String materialStatusHelper = "";
    if (configuration != null && configuration.mtst!=null && configuration.mtst.i!=null) {
      if (isTemperatureSensitive && configuration.mtst.i.tsm!=null) {
        // replaceFirst with "^," removes at most one leading comma, so ",,a" becomes ",a".
        materialStatusHelper = configuration.mtst.i.tsm.replaceFirst("^,", "");
      }
      if (AppUtils.isEmpty(materialStatusHelper) ) {
        if(configuration.mtst.i.all!=null) {
          materialStatusHelper = configuration.mtst.i.all.replaceFirst("^,", "");
        }
      }
    }
    return materialStatusHelper;
  }

  /**
   * Maps a shown label back to a status code by exact comparison with localized strings. The first
   * match in the chain wins, and unmatched or null text gives "". The review label always maps to
   * RETURN_REVIEW_CODE, even when it came from the SEND action.
   */
  public static String getReverseOrderString(Context context, String text) {
    String status = "";
    if (context.getString(R.string.reopen).equals(text)) {
      status = PENDING_CODE;
    } else if (context.getString(R.string.cancel).equals(text)) {
      status = CANCELLED_CODE;
    } else if (context.getString(R.string.ship).equals(text)) {
      status = SHIPPED_CODE;
    } else if (context.getString(R.string.confirm).equals(text)) {
      status = CONFIRMED_CODE;
    } else if (context.getString(R.string.fulfill).equals(text)) {
      status = FULFILLED_CODE;
    } else if (context.getString(R.string.backorder).equals(text)) {
      status = BACKORDERED_CODE;
    } else if (context.getString(R.string.return_order).equals(text)) {
      status = RETURN_CODE;
    } else if (context.getString(R.string.review).equals(text)) {
      status = RETURN_REVIEW_CODE;
    } else if (context.getString(R.string.submit).equals(text)) {
      status = RETURN_SUBMIT_CODE;
    } else if (context.getString(R.string.create_return).equals(text)) {
      status = CREATE_RETURN_CODE;
    }
    return status;
  }

  /**
   * Label for the save button in the given target status. Unlisted codes give "", and a null
   * orderStatus throws NullPointerException from the String switch.
   */
  public static String getOrderSaveButtonString(Context context, String orderStatus) {
    String result = "";
    switch (orderStatus) {
      case READY_FOR_DISPATCH_CODE:
        result = context.getString(R.string.ready_for_dispatch);
        break;
      case SHIPPED_CODE:
        result = context.getString(R.string.ship_order);
        break;
      case FULFILLED_CODE:
        result = context.getString(R.string.fulfill_order);
        break;
      case CONFIRMED_CODE:
        result = context.getString(R.string.confirm_order);
        break;
      case PENDING_CODE:
        result = context.getString(R.string.reopen);
        break;
      case RETURN_SUBMIT_CODE:
        result = context.getString(R.string.submit);
        break;
      case CANCELLED_CODE:
        result = context.getString(R.string.cancel_order);
        break;
      case RETURN_CODE:
        result = context.getString(R.string.return_order);
        break;
      case CREATE_RETURN_CODE:
        result = context.getString(R.string.create_return);
        break;
    }
    return result;
  }

}
