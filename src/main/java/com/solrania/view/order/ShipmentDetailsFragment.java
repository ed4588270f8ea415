/*
 * Shows one shipment of an order and routes the user's actions on it to other screens. onCreate
 * reads the order and the shipment index from the arguments, takes the FragmentHandler, and
 * creates the presenter; mPresenter is only assigned through setPresenter. onCreateView hands the
 * order and index to that presenter and binds the views. onViewCreated then builds
 * ShipmentUIService and calls renderView. Every navigation writes the next fragment id, the passed
 * order and string extras into the FragmentHandler, then calls mListener.onFragmentInteraction.
 * EventBus events arrive only between onResume and onPause, and an OrderMsg re-renders the screen.
 */
package com.solrania.view.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.common.util.CollectionUtils;
import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.contract.ShipmentDetailsContract;
import com.solrania.firebase.FirebaseUtil;
import com.solrania.firebase.ScreenInfoProvider;
import com.solrania.listener.BackNavigationListener;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.listener.RestCallListener;
import com.solrania.model.event.HTTPEventResponse;
import com.solrania.model.event.OrderMsg;
import com.solrania.model.view.Order;
import com.solrania.model.view.Shipment;
import com.solrania.plus.R;
import com.solrania.presenter.ShipmentDetailsPresenter;
import com.solrania.service.InventoryService;
import com.solrania.util.AlertDialogUtils;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.OrderUtil;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;
import com.solrania.view.BaseFragment;
import com.solrania.view.HomeActivity;
import com.solrania.view.OperationFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the contract view for ShipmentDetailsPresenter, as the click handler for the bottom
 * panel buttons, and as the back and up handler for HomeActivity.
 */
public class ShipmentDetailsFragment extends BaseFragment implements View.OnClickListener,
    BackNavigationListener, ShipmentDetailsContract.View, RestCallListener, ScreenInfoProvider {
  public static final String TAG = "ShipmentDetailsFragment";

  /**
   * Read in onCreate from the "order" argument, which newInstance stores only when the passed
   * object is an Order.
   */
  public Order order;
  /**
   * Re-read from order.getShipments() at index, both in onCreateView and at the start of each
   * renderView.
   */
  public Shipment shipment;
  public OnFragmentInteractionListener mListener;
  public LayoutInflater layoutInflater;
  public Context mContext;
  public ShipmentUIService shipmentUIService;
  /**
   * Order key read in onCreate; each action passes it to AppUtils.getSavedTransactionMessagePair
   * before it proceeds.
   */
  public String kid;
  /**
   * Navigation state shared with the host activity; every outgoing navigation fills it before
   * calling mListener.
   */
  public FragmentHandler fragHandler;
  public ShipmentDetailsContract.Presenter mPresenter;
  public OrderDetailHelper orderDetailHelper;
  /**
   * Computed on the first renderView from the shipment status and reused on later renders.
   */
  public List<String> statusList;
  /**
   * Read from SharedPref "order_type" in onCreate; getOrderType turns null into an empty string.
   */
  public String orderType = null;
  /**
   * Position of the shown shipment in the order's shipment list, parsed from the string "index"
   * argument.
   */
  public int index;

  /**
   * Holds the ButterKnife binding made in onCreateView and released in onDestroyView.
   */
  public Unbinder unbinder;

  @BindView(R.id.ll_bottom_button_panel) public LinearLayout llBottomButtonPanel;

  @BindView(R.id.ll_comments_count) public LinearLayout commentCountInfo;

  @BindView(R.id.ll_detail_more_menu_items) public LinearLayout llDetailMoreMenuItems;

  @BindView(R.id.ll_order_header) public LinearLayout llOrderHeader;

  @BindView(R.id.ll_order_id_info) public ConstraintLayout orderIdInfo;

  @BindView(R.id.card_consignment) public CardView cardConsignment;

  @BindView(R.id.card_comments) public CardView cardComments;

  @BindView(R.id.card_items) public CardView cardItems;

  @BindView(R.id.card_transporter) public CardView cardTransporter;

  @BindView(R.id.card_delivery_requests) public CardView cardDeliveryRequests;

  @BindView(R.id.card_delivery_tracking) public CardView cardDeliveryTracking;

  @BindView(R.id.ll_button_panel) public LinearLayout llButtonPanel;

  // Map of Actions with id's for row
  public Map<String, Integer> tableRowTagIdMap = new HashMap<>();

  /**
   * Mandatory Constructor
   */
  public ShipmentDetailsFragment() {

  }

  /**
   * @return A new instance of fragment ShipmentDetailsFragment.
   */
  public static ShipmentDetailsFragment newInstance(Object order, String index, String mTitle) {
    // The index travels as a String and is parsed with Integer.parseInt in onCreate, so it must
    // hold a decimal integer such as "0".
    ShipmentDetailsFragment fragment = new ShipmentDetailsFragment();

    Bundle args = new Bundle();
    if (order instanceof Order) {
      args.putParcelable("order", (Order) order);
    }
    args.putString("index", index);
    args.putSerializable("title", mTitle);
    fragment.setArguments(args);

    return fragment;
  }

  /**
   * Rendering the UI Component
   */
  private void renderHeaderView() {
    // Both calls read the shipment field, so renderView sets it before calling here.
    shipmentUIService.renderShipmentIdWithTimeStamp(orderIdInfo, shipment);
    shipmentUIService.renderShipmentDetails(llOrderHeader, shipment);
  }

  private void renderView() {

    // Built once and reused, because renderView runs again on every OrderMsg event.
    if (orderDetailHelper == null) {
      orderDetailHelper = new OrderDetailHelper(mContext, fragHandler, order, tableRowTagIdMap,
          mListener, orderType);
    }

    if (statusList == null) {
      statusList = OrderUtil
          .initializeNextOrderStates(order, shipment.status, orderType, true, fragHandler);
    }
    // Set on every render, including renders where the list was already cached.
    orderDetailHelper.setStatusList(statusList);

    // Emptying the panel first means repeated renders do not pile up duplicate buttons.
    if (llBottomButtonPanel.getChildCount() > 0) {
      llBottomButtonPanel.removeAllViews();
    }

    // Reloads the shipment so that a re-render shows the current order data. With no shipment at
    // this index, rendering stops after the panel has been cleared.
    shipment = order.getShipments().get(index);

    if (shipment == null) {
      return;
    }
    renderHeaderView();

    // Opens the comments screen and passes it the whole order.
    View.OnClickListener commentsClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_COMMENT);
        fragHandler.setPassedData(order);
        mListener.onFragmentInteraction();
      }
    };
    shipmentUIService.renderOrderComments(cardComments, commentCountInfo, commentsClickListener);
    shipmentUIService.renderShipmentConsignment(cardConsignment);
    shipmentUIService.renderShipmentTransporter(cardTransporter);
    shipmentUIService.renderShipmentDeliveryRequests(cardDeliveryRequests);
    shipmentUIService.renderDeliveryTracking(cardDeliveryTracking);

    // Opens the shipment items screen with the order, its order type and this shipment's index as
    // extras.
    View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        fragHandler.setPassedData(order);
        fragHandler.addExtraToMap("ord_ty", order.getOrderType());
        fragHandler.addExtraToMap("index", String.valueOf(index));
        fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_SHIPMENT_ITEM);
        mListener.onFragmentInteraction();
      }
    };
    shipmentUIService.renderShipmentItems(cardItems, onClickListener);
    // Asks the presenter to work out the actions available for this shipment.
    mPresenter.setOrderOptions(index);
  }

  /**
   * Adding the button to bottom panel
   *
   * @param action - Represent the action name
   * @param label  - Represent the label of button
   */
  public void addButtonToBottomPanel(OrderUtil.OrderActions action, String label) {

    //Creating buttons programmatically of specific weight
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

    // BUTTON_MAP gives the view id for each action. An action without an id gets no button, and
    // onClick matches clicks against the same ids.
    Integer idPanel = ShipmentDetailsPresenter.BUTTON_MAP.get(action);

    if (idPanel == null) {
      return;
    }

    // Guards against the bound panel being null.
    if (llBottomButtonPanel != null) {

      // Ordinary actions get an inflated icon plus label, each with weight 1.0 so the buttons
      // share the width equally. MORE gets only a square icon with no weight.
      if (OrderUtil.OrderActions.MORE != action) {
        LinearLayout bottomButton = (LinearLayout) layoutInflater
            .inflate(R.layout.template_bottom_button, llBottomButtonPanel, false);
        bottomButton.setGravity(Gravity.CENTER);

        TextView text = (TextView) bottomButton.findViewById(R.id.txt);
        ImageView img = (ImageView) bottomButton.findViewById(R.id.img);

        bottomButton.setId(idPanel);
        text.setText(label);
        img.setImageResource(OrderUtil.getDrawableId(action));

        // Clicks go to this fragment's onClick, which tells the actions apart by the id set above.
        bottomButton.setOnClickListener(this);
        llBottomButtonPanel.addView(bottomButton, params);

      } else {

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        // Width and height are both widget_height_normal, which keeps the MORE icon square and
        // centred vertically.
        params.width = params.height =
            mContext.getResources().getDimensionPixelSize(R.dimen.widget_height_normal);

        ImageView bottomButton =
            (ImageView) layoutInflater.inflate(R.layout.template_image, llBottomButtonPanel,
                false);

        bottomButton.setId(idPanel);
        bottomButton.setImageResource(OrderUtil.getDrawableId(action));
        bottomButton.setOnClickListener(this);
        llBottomButtonPanel.addView(bottomButton, params);
      }
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The title is the shipment label, and the subtitle is the "kid_name" value from SharedPref.
    setActionBarTitle(getString(R.string.shipment),
        SharedPref.getStringValue("kid_name"));
    setBackButtonStatus(true);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host context must provide the interaction listener; otherwise attaching throws
    // ListenerNotFoundException with the context's name.
    if (context instanceof OperationFragment.OnFragmentInteractionListener) {
      mListener = (OnFragmentInteractionListener) context;
    } else {
      throw new ListenerNotFoundException(
          context.toString() + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onBackPressed() {
    // When the user arrived from the order screen, this pops the back stack and then reopens the
    // order screen with the order and its type. It clears the previous id first, so that later
    // back presses only pop.
    if (fragHandler.getPrevFragId() == FragmentUtil.Frag.FRAG_ORDER) {
      ((HomeActivity) getActivity()).onPopBackStack();
      fragHandler.setPrevFragId(null);
      fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_ORDER);
      fragHandler.setPassedData(order);
      fragHandler.addExtraToMap("ord_ty", orderType);
      mListener.onFragmentInteraction();
    } else {
      ((HomeActivity) getActivity()).onPopBackStack();
    }
  }

  @Override
  public void onClick(View view) {

    // 1. Ship
    if (view.getId() == ShipmentDetailsPresenter.BUTTON_MAP.get(OrderUtil.OrderActions.SHIP_ORDER)) {

      shipClick();

      //2. Fulfill
    } else if (view.getId() == ShipmentDetailsPresenter.BUTTON_MAP.get(OrderUtil.OrderActions.FULFILL_ORDER)) {

      // A true first value means a saved transaction message exists for this order. That message
      // is shown as a toast and the action is blocked.
      Pair<Boolean, String> pair = AppUtils.getSavedTransactionMessagePair(mContext, kid);
      if (pair.first) {
        ShowToast.setTextLong(pair.second);
      } else {
        fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_ORDER_FULFILLMENT);
        fragHandler.setPassedData(order);
        fragHandler.addExtraToMap("index", String.valueOf(index));
        mListener.onFragmentInteraction();
      }

      //3. Cancel
    } else if (view.getId() == ShipmentDetailsPresenter.BUTTON_MAP.get(OrderUtil.OrderActions.CANCEL_ORDER)) {

      // Cancelling asks for status "cn" and passes the order's current status as the previous
      // status.
      cancelShipmentClick(order, "cn", order.getOrderStatus());
    } else if (view.getId() == ShipmentDetailsPresenter.BUTTON_MAP.get(OrderUtil.OrderActions.MORE)) {
      // MORE swaps the bottom panel for the overflow menu; the OVERFLOW_MORE entry in that menu
      // swaps them back.
      llBottomButtonPanel.setVisibility(View.GONE);
      llDetailMoreMenuItems.setVisibility(View.VISIBLE);
    } else {
      // Any other id gets the network-required message.
      ShowToast.setText(getString(R.string.operation_requires_network));
    }
  }

  public void shipClick() {
    // The order of checks is: a saved transaction message first, then network availability, then
    // the allocation rules. Any failed check stops with a message and no navigation.
    Pair<Boolean, String> pair = AppUtils.getSavedTransactionMessagePair(mContext, kid);
    if (pair.first) {
      ShowToast.setTextLong(pair.second);
      return;
    }
    if (!AppUtils.isNetworkAvailable(getContext())) {
      ShowToast.setTextLong(mContext.getString(R.string.operation_requires_network));
      return;
    }
    // With "api" set, batch-enabled items must be allocated and fully allocated before shipping,
    // otherwise a warning dialog is shown and nothing navigates. This branch sends the order
    // status as prv_st.
    if (SharedPref.getBooleanValue("api")) {
      String errorMessage = "";
      InventoryService inventoryService = new InventoryService();
      // For example, with batch items where none are allocated, the first message is chosen. With
      // some allocated but not all, the second is chosen. With no batch items, errorMessage stays
      // empty and navigation goes ahead.
      if (inventoryService.hasBatchEnabledItemInOrder(order.kid, shipment.demandItems)) {
        if (!orderDetailHelper.hasAllocatedForOrder(shipment.demandItems)) {
          errorMessage = getString(R.string.allocate_before_shipping);
        } else if (!OrderDetailHelper.hasFullyAllocatedForOrder(shipment.demandItems)) {
          errorMessage = getString(R.string.fully_allocate_before_shipping);
        }
      }
      if (AppUtils.isEmpty(errorMessage)) {
        fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_SHIP_ORDER);
        fragHandler.setPassedData(order);
        fragHandler.addExtraToMap("index", String.valueOf(index));
        fragHandler.addExtraToMap("is_ship", String.valueOf(true));
        fragHandler.addExtraToMap("nxt_st", "cm");
        fragHandler.addExtraToMap("prv_st", order.getOrderStatus());
        mListener.onFragmentInteraction();
      } else {
        AlertDialogUtils.getAlertDialogWithNeutralButtonOnly(mContext, getString(R.string.warning),
            errorMessage);
      }
    } else {
      // This branch sends the shipment's own status as prv_st instead of the order status.
      fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_SHIP_ORDER);
      fragHandler.setPassedData(order);
      fragHandler.addExtraToMap("index", String.valueOf(index));
      fragHandler.addExtraToMap("is_ship", String.valueOf(true));
      fragHandler.addExtraToMap("nxt_st", "cm");
      fragHandler.addExtraToMap("prv_st", shipment.status);
      mListener.onFragmentInteraction();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      order = getArguments().getParcelable("order");
      // A missing or non-numeric "index" argument makes parseInt throw here.
      index = Integer.parseInt(getArguments().getString("index"));
      kid = order.getKid();
    }
    // Marks this screen as the active fragment in the shared handler.
    fragHandler = FragmentHandler.initialize();
    fragHandler.setActiveFragId(FragmentUtil.Frag.FRAG_SHIPMENT);
    orderType = SharedPref.getStringValue("order_type");
    mContext = getContext();
    setHasOptionsMenu(true);

    // The presenter is not stored here; mPresenter is filled only when setPresenter is called.
    new ShipmentDetailsPresenter(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    // The presenter receives the order and index before any view exists, so it must already be set
    // by onCreate.
    mPresenter.updateOrderObject(order, index);
    shipment = order.getShipments().get(index);
    // This inflater, taken from the context saved in onCreate, inflates the buttons that are added
    // in code.
    layoutInflater = LayoutInflater.from(mContext);
    View view = inflater.inflate(R.layout.fragment_new_shipment, container, false);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  /**
   * Get listener for delivery status
   */
  @OnClick(R.id.btn_delivery_track)
  public void onDeliveryStatusClicked(View v) {

    // The tracking id and URL come from ShipmentUIService, which is built in onViewCreated.
    Intent startTrackingActivity =
        new Intent(getContext(), DeliveryTrackingStatusActivity.class);
    startTrackingActivity
        .putExtra("tracking_id", shipmentUIService.getDeliveryRequestTrackingId());
    startTrackingActivity
        .putExtra("url", shipmentUIService.getDeliveryRequestTrackingUrl());
    startActivity(startTrackingActivity);

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases the ButterKnife bindings so that the destroyed views are not held.
    unbinder.unbind();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // mListener is cleared so the activity is not held after detach; navigation calls made after
    // this point have no listener.
    mListener = null;
  }

  /**
   * Sticky delivery lets an OrderMsg posted before onResume still reach this screen when it
   * registers. Only a message with a tid triggers a re-render. A sync type of 28 also shows the
   * updated-order toast with that tid.
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onEvent(OrderMsg obj) {
    if (obj.getTid() != null) {
      if (obj.getSyncType() == 28) {
        ShowToast.setTextLong(mContext.getString(R.string.order_updated, obj.getTid()));
      }
      if (order != null) {
        renderView();
      }
    }
    // Removing the sticky event stops it from being delivered again at the next registration.
    EventBus.getDefault().removeStickyEvent(obj);
  }

  @Override
  public void onNavigationUp() {
    // Uses the same routing as onBackPressed, so up and back behave alike.
    if (fragHandler.getPrevFragId() == FragmentUtil.Frag.FRAG_ORDER) {
      ((HomeActivity) getActivity()).onPopBackStack();
      fragHandler.setPrevFragId(null);
      fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_ORDER);
      fragHandler.setPassedData(order);
      fragHandler.addExtraToMap("ord_ty", orderType);
      mListener.onFragmentInteraction();
    } else {
      ((HomeActivity) getActivity()).onPopBackStack();
    }
  }

  @Override
  public void onPause() {
    // Unregistering in onPause keeps events from reaching the screen while it is in the
    // background.
    EventBus.getDefault().unregister(this);
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    EventBus.getDefault().register(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // Built here because it needs the inflater from onCreateView, the order and index from
    // onCreate, and the cu value from the handler's configuration.
    shipmentUIService = new ShipmentUIService(getContext(), layoutInflater, order, index, fragHandler.getConfiguration().cu);
    // Reports this screen's name and category bundle to Firebase each time the view is created.
    FirebaseUtil.setScreen(getActivity(), getScreenName(), getScreenInfoBundle());
    renderView();
  }

  public void cancelShipmentClick(Order order, String nextStatus, String previousStatus) {
    // Shares the saved transaction message guard with ship and fulfill, then opens the status
    // change screen with the next and previous statuses as extras.
    Pair<Boolean, String> pair = AppUtils.getSavedTransactionMessagePair(mContext, kid);
    if (pair.first) {
      ShowToast.setTextLong(pair.second);
      return;
    }

    fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_ORDER_STATUS_CHANGE);
    fragHandler.setPassedData(order);
    fragHandler.addExtraToMap("index", String.valueOf(index));
    fragHandler.addExtraToMap("is_ship", String.valueOf(true));
    fragHandler.addExtraToMap("nxt_st", nextStatus);
    fragHandler.addExtraToMap("prv_st", previousStatus);
    mListener.onFragmentInteraction();
  }

  @Override
  public String getOrderType() {
    return orderType == null ? "" : orderType;
  }

  @Override
  public void clearBottomButtonPanel() {
    // Uses the same null and child-count guards as the rest of the panel code, so calling it early
    // or twice does nothing.
    if (llBottomButtonPanel != null) {
      int count = llBottomButtonPanel.getChildCount();
      if (count > 0) {
        llBottomButtonPanel.removeAllViews();
      }
    }
  }

  @Override
  public void showBottomButtonPanel() {
    llBottomButtonPanel.setVisibility(View.VISIBLE);
  }

  @Override
  public void setPresenter(ShipmentDetailsContract.Presenter presenter) {
    mPresenter = presenter;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(HTTPEventResponse response) {
    // Only failed responses are shown to the user, as a short toast with the response message.
    if (!response.isSuccess) {
      ShowToast.setText(response.msg);
    }
  }

  public String getScreenName() {
    return "New shipment screen";
  }

  /**
   * Category and screen name for the Firebase screen report.
   */
  public Bundle getScreenInfoBundle() {
    Bundle bundle = new Bundle();
    bundle.putString("item_category", "Screen");
    bundle.putString("Screen_Name", getScreenName());
    return bundle;
  }

  @Override
  public void processMoreMenuLayout(List<OrderUtil.OrderActions> visibleStrings,
                                    List<OrderUtil.OrderActions> prominentOptions) {
    // Each prominent action becomes a bottom panel button, in list order.
    if (!CollectionUtils.isEmpty(prominentOptions)) {
      for (OrderUtil.OrderActions action : prominentOptions) {
        addButtonToBottomPanel(action, OrderUtil.OrderActions.getOptionString(action, mContext));
      }
    }

    // MORE is added only when more than two actions are visible. For example, three visible
    // actions add MORE, but two do not.
    if ((!CollectionUtils.isEmpty(visibleStrings)) && visibleStrings.size() > 2) {
      OrderUtil.OrderActions action = OrderUtil.OrderActions.MORE;
      addButtonToBottomPanel(action, OrderUtil.OrderActions.getOptionString(action, mContext));
    }
    // The overflow menu is rebuilt from scratch on each call, so old options are not kept.
    if (llDetailMoreMenuItems != null && visibleStrings != null) {
      if (llDetailMoreMenuItems.getChildCount() > 0) {
        llDetailMoreMenuItems.removeAllViews();
      }
      addShowMoreOptions(visibleStrings);
    }
  }

  private void addShowMoreOptions(List<OrderUtil.OrderActions> visibleStrings) {

    // Maps each generated view id to its action, so that the one shared listener can tell the
    // clicked option.
    SparseArray<OrderUtil.OrderActions> optionsStringMoreIdmap = new SparseArray<>();
    View.OnClickListener onClickListener = new OverFlowLayoutListener(optionsStringMoreIdmap);
    for (OrderUtil.OrderActions action : visibleStrings) {
      LinearLayout optionLayout;
      if (action != OrderUtil.OrderActions.MORE) {
        optionLayout = (LinearLayout) layoutInflater.inflate(R.layout.template_textview_button,
            llDetailMoreMenuItems, false);

        TextView text = (TextView) optionLayout.findViewById(R.id.txt);
        ImageView img = (ImageView) optionLayout.findViewById(R.id.img);
        text.setText(OrderUtil.OrderActions.getOptionString(action, mContext));
        img.setImageResource(OrderUtil.getDrawableId(action));

      } else {
        // A MORE entry uses the "more" template with no label or icon set here.
        optionLayout = (LinearLayout) layoutInflater.inflate(
            R.layout.template_textview_more, llDetailMoreMenuItems, false);

      }

      int id = View.generateViewId();
      // MORE is stored as OVERFLOW_MORE, so clicking it inside the menu closes the menu instead of
      // reopening it.
      optionsStringMoreIdmap.put(id, action == OrderUtil.OrderActions.MORE ? OrderUtil.OrderActions.OVERFLOW_MORE : action);
      optionLayout.setId(id);
      optionLayout.setOnClickListener(onClickListener);
      llDetailMoreMenuItems.addView(optionLayout);
    }
  }

  /**
   * Handles clicks on the overflow menu options by looking up the clicked view's id in the map
   * built by addShowMoreOptions. Actions missing from the switch do nothing.
   */
  public class OverFlowLayoutListener implements View.OnClickListener {
    public SparseArray<OrderUtil.OrderActions> optionsStringMoreIdmap;

    public OverFlowLayoutListener(SparseArray<OrderUtil.OrderActions> optionsStringMoreIdmap) {
      this.optionsStringMoreIdmap = optionsStringMoreIdmap;
    }

    @Override
    public void onClick(View view) {
      OrderUtil.OrderActions action = optionsStringMoreIdmap.get(view.getId());
      switch (action) {

        case SHIP_ORDER:
          shipClick();
          // The menu is hidden even when shipClick stopped early.
          llDetailMoreMenuItems.setVisibility(View.GONE);
          break;
        case FULFILL_ORDER:
          Pair<Boolean, String> pair = AppUtils.getSavedTransactionMessagePair(mContext, kid);
          if (pair.first) {
            ShowToast.setTextLong(pair.second);
            // Unlike the other cases, the early return here leaves the menu visible.
            return;
          }
          fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_ORDER_FULFILLMENT);
          fragHandler.setPassedData(order);
          fragHandler.addExtraToMap("index", String.valueOf(index));
          mListener.onFragmentInteraction();
          llDetailMoreMenuItems.setVisibility(View.GONE);
          break;
        case CANCEL_ORDER:
          cancelShipmentClick(order, "cn", order.getOrderStatus());
          llDetailMoreMenuItems.setVisibility(View.GONE);
          break;
        case OVERFLOW_MORE:
          llDetailMoreMenuItems.setVisibility(View.GONE);
          llBottomButtonPanel.setVisibility(View.VISIBLE);
          break;
      }

    }
  }
}
