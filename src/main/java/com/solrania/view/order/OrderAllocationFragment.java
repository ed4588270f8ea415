/*
 * Lets the user set how much stock to allocate to each demand item of an order, and saves the
 * result. onCreate reads the order and order type from the arguments. onCreateView reloads the
 * order from the local store and loads any earlier allocations into allocMap. onViewCreated wires
 * the buttons and builds one row per demand item. Quantity and status watchers write the user's
 * edits into midQuantityMap, so a re-render, such as the one after linked stock arrives over
 * EventBus, keeps them. On save, GetCurrentAllocationList reads the rows back by position, checks
 * them and stores the allocations. The shared state is midQuantityMap, allocMap, materialStatuses
 * and hasLinkedInventory.
 */
package com.solrania.view.order;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.util.Pair;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.adapter.CustomArrayAdapter;
import com.solrania.contract.OrderAllocationContract;
import com.solrania.custom_view.CustomProgressDialog;
import com.solrania.firebase.FirebaseUtil;
import com.solrania.firebase.ScreenInfoProvider;
import com.solrania.listener.BackNavigationListener;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.listener.RestCallListener;
import com.solrania.model.dao.OrderAllocation;
import com.solrania.model.event.DownloadProgressEvent;
import com.solrania.model.event.HTTPEventResponse;
import com.solrania.model.event.Message;
import com.solrania.model.view.DemandItem;
import com.solrania.model.view.Inventory;
import com.solrania.model.view.Order;
import com.solrania.model.view.VBatch;
import com.solrania.plus.R;
import com.solrania.presenter.EditOrderPresenter;
import com.solrania.presenter.OrderAllocationPresenter;
import com.solrania.service.InventoryService;
import com.solrania.service.OrderService;
import com.solrania.service.SyncService;
import com.solrania.util.AlertDialogUtils;
import com.solrania.util.AppUtils;
import com.solrania.util.EmptyStringTextWatcher;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.NetworkUtil;
import com.solrania.util.OrderUtil;
import com.solrania.util.RestUtils;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;
import com.solrania.util.SpinnerWatcher;
import com.solrania.util.ViewUtil;
import com.solrania.view.BaseFragment;
import com.solrania.view.CustomEditTextWatcher;
import com.solrania.view.EditTextMetaData;
import com.solrania.view.HomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment to allocate inventory to the items of an order
 */
public class OrderAllocationFragment extends BaseFragment implements OrderAllocationContract.View,
    BackNavigationListener, ScreenInfoProvider,RestCallListener {
  public static final String TAG = "OrderAllocationFragment";
  public OnFragmentInteractionListener mListener;
  public OrderAllocationContract.Presenter mPresenter;
  public RelativeLayout llBottomButtonPanel;
  public LinearLayout llMoreMenuItems;
  public FragmentHandler fragmentHandler;
  /**
   * Set from the arguments in onCreate and replaced in onCreateView by the copy read from
   * OrderService, so every later step works on the stored order.
   */
  public Order mOrder;
  /**
   * Compared with "sle" and "prc" to choose whose stock, names and notification code apply.
   */
  public String mOrderType;
  public Context context;
  public CardView cardOrderItems;
  public TextView txtShowLinkedStoreStock;
  /**
   * Order allocation for each material id
   */
  public Map<String, OrderDetailHelper.AllocMaterial> allocMap;
  /**
   * Keeps track of currently allocated quantity and status for every materialid
   */
  public Map<String, CurrentAllocation> midQuantityMap = new HashMap<>();
  public LayoutInflater layoutInflater;
  /**
   * Change tracker for the quantity fields; onBackOrUpPressed reads it to decide between prompting
   * to save and popping the back stack.
   */
  public EditTextMetaData editTextMetaData;
  /**
   * Created on first use by the fetch dialog and reused after that; each of the three onEvent
   * handlers dismisses it if it is showing.
   */
  public CustomProgressDialog progressDialog;
  /**
   * Becomes true once linked stock has been fetched or found locally; each row then shows its
   * linked inventory panel instead of hiding it.
   */
  public boolean hasLinkedInventory = false;
  public String mTitle;
  /**
   * Rebuilt at the start of every render; its lists stay null when no statuses are configured.
   */
  public MaterialStatuses materialStatuses;

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @param order     Order
   * @param index     Index
   * @param title     Fragment title
   * @param orderType Order type
   * @return A new instance of fragment OrderAllocationFragment.
   */
  public static OrderAllocationFragment newInstance(Object order, String index, String title,
                                                    String orderType) {
    OrderAllocationFragment fragment = new OrderAllocationFragment();
    Bundle args = new Bundle();
    // The cast means any argument that is not an Order throws ClassCastException here rather than
    // later in onCreate.
    args.putParcelable("order", (Order) order);
    args.putString("index", index);
    args.putString("title", title);
    args.putString("ord_ty", orderType);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Handles back and up navigation: asks to save changes if any were made, otherwise pops the
   * back stack
   */
  private void onBackOrUpPressed() {
    // Does nothing when the host is not a HomeActivity, so back and up are then swallowed by this
    // fragment.
    if (getActivity() instanceof HomeActivity) {
      final HomeActivity activity = (HomeActivity) getActivity();
      if (editTextMetaData.getHasChangedAny()) {
        activity.confirmSaveChanges(null);
      } else {
        activity.onPopBackStack();
      }
    }
  }

  /**
   * Populate linked inventory kiosk inventory view
   *
   * @param relativeLayout RelativeLayout view that holds linked kiosk inventory view
   * @param inventory      Inventory object of respective material view
   */
  private void renderLinkedKioskInventoryView(RelativeLayout relativeLayout,
                                              Inventory inventory) {
    TextView txtLinkedKNm = (TextView) relativeLayout.findViewById(R.id.txt_linked_knm);
    // Purchase ("prc") orders show the vendor's name; every other type shows the customer's name.
    ViewUtil.setTextView(txtLinkedKNm, "prc".equals(mOrderType) ? getString(R.string.stock_at, mOrder.getVname()) : getString(R.string.stock_at, mOrder.getCname()));
    ImageView imgRefresh = (ImageView) relativeLayout.findViewById(R.id.img_refresh);
    TextView txtInventoryTimestamp = (TextView) relativeLayout.findViewById(R.id.txt_inventory_timestamp);
    // Refresh asks again before fetching the linked kiosk's stock, using the id and name from the
    // same lookup that LinkedInventoryStockInfoListener uses.
    imgRefresh.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Pair<String, String> lkItem = EditOrderPresenter.getLkidAndLkname(mOrder, mOrderType);
        showInventoryFetchDialog(lkItem.first, lkItem.second);
      }
    });
    ViewUtil.setTextView(txtInventoryTimestamp, context.getString(R.string.stock_last_updated_at, inventory.getTimestamp()));
    TextView txtStockOnHand = (TextView) relativeLayout.findViewById(R.id.txt_stock_on_hand);
    TextView txtStrStockOnHand = (TextView) relativeLayout.findViewById(R.id.txt_str_stock_on_hand);
    // The label is filled with an empty argument so that only its prefix shows, and the number
    // goes in the paired value view.
    txtStrStockOnHand.setText(getString(R.string.stock_on_hand, ""));
    ViewUtil.setTextView(txtStrStockOnHand, txtStockOnHand, inventory.getQuantity());
    TextView txtMin = (TextView) relativeLayout.findViewById(R.id.txt_min);
    TextView txtStrMin = (TextView) relativeLayout.findViewById(R.id.txt_str_min);
    ViewUtil.setTextView(txtStrMin, txtMin, inventory.getMin_quantity());
    TextView txtMax = (TextView) relativeLayout.findViewById(R.id.txt_max);
    TextView txtStrMax = (TextView) relativeLayout.findViewById(R.id.txt_str_max);
    ViewUtil.setTextView(txtStrMax, txtMax, inventory.getMax_quantity());
  }

  private void renderOrderAllocation() {
    // Needs the card view and at least one demand item; otherwise the current rows stay untouched.
    if (cardOrderItems != null && mOrder.getDemandItems() != null && !mOrder.getDemandItems().isEmpty()) {
      // Statuses are rebuilt before any row is inflated, because setSpinnerValue reads
      // materialStatuses for every row.
      initMaterialStatuses();
      LinearLayout parent = (LinearLayout) cardOrderItems.findViewById(R.id.ll_order_item);
      // Old rows are removed so that a re-render, for example after a stock download, replaces the
      // rows instead of adding a second set.
      if (parent.getChildCount() > 0) {
        parent.removeAllViews();
      }

      // Sales orders offer the customer's stock and others the vendor's; the boolean passed to the
      // permission check follows the same split, and without permission the toggle is hidden.
      if ("sle".equalsIgnoreCase(mOrderType)) {
        if (FragmentUtil.hasViewInventoryPermission(true, fragmentHandler)) {
          ViewUtil.setTextView(txtShowLinkedStoreStock, getString(R.string.show_customer_stock));
        } else {
          ViewUtil.setViewVisibilityGone(txtShowLinkedStoreStock);
        }
      } else {
        if (FragmentUtil.hasViewInventoryPermission(false, fragmentHandler)) {
          ViewUtil.setTextView(txtShowLinkedStoreStock, getString(R.string.show_vendor_stock));
        } else {
          ViewUtil.setViewVisibilityGone(txtShowLinkedStoreStock);
        }
      }

      // Rows are added in demand item order, and GetCurrentAllocationList relies on this: child i
      // of the container must belong to demand item i.
      for (int i = 0; i < mOrder.getDemandItems().size(); i++) {
        DemandItem demandItem = mOrder.getDemandItems().get(i);
        View rootview = layoutInflater.inflate(R.layout.layout_allocation, parent, false);
        setOrderAllocationDemandItemLayout(demandItem, rootview, i);
        parent.addView(rootview);
      }
    }
  }


  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Replaces the title passed in the arguments with the allocate label plus the order id.
    mTitle = context.getString(R.string.allocate_inventory) + " - " + mOrder.getOid();
    setActionBarTitle(mTitle, SharedPref.getStringValue("kid_name"));
    setBackButtonStatus(true);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host must implement the listener, because AllocateClickListener calls it to move to the
    // batch allocation screen.
    if (context instanceof OnFragmentInteractionListener) {
      mListener = (OnFragmentInteractionListener) context;
    } else {
      throw new ListenerNotFoundException(context + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onBackPressed() {
    onBackOrUpPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      // Only the order, title and type are read back; the order must be present, because
      // onCreateView dereferences it.
      mOrder = getArguments().getParcelable("order");
      mTitle = getArguments().getString("title");
      mOrderType = getArguments().getString("ord_ty");
    }
    fragmentHandler = FragmentHandler.initialize();
    fragmentHandler.setActiveFragId(FragmentUtil.Frag.FRAG_ORDER_ALLOCATION);
    context = getContext();
    // The presenter is built with this view; setPresenter stores whichever presenter it is given.
    new OrderAllocationPresenter(context, this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Reload the order from the local store
    mOrder = new OrderService().getOrder(mOrder.oid, SharedPref.getStringValue("kid"),
        "sle".equals(mOrderType), mOrder.isTransfer);
    // Earlier allocations keyed by material id; setAllocationQuantity and the batch rows use them
    // to prefill values when an allocation is edited.
    allocMap = OrderDetailHelper.createOrderAllocationsMap(mOrder.oid);
    // The tracker is reused and reset when the view is recreated, so stale change flags do not
    // survive.
    editTextMetaData = editTextMetaData != null ? editTextMetaData.reset() : new EditTextMetaData();
    return inflater.inflate(R.layout.fragment_order_allocation, container, false);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(DownloadProgressEvent event) {
    // A finished download means linked stock now exists locally, so the flag is set before
    // re-rendering and the rows show their linked panels.
    hasLinkedInventory = true;
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    renderOrderAllocation();
  }

  @Override
  public void onNavigationUp() {
    onBackOrUpPressed();
  }

  @Override
  public void onPause() {
    // Unregistered here to pair with the register call in onResume; registering twice without this
    // would make EventBus throw.
    EventBus.getDefault().unregister(this);
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    EventBus.getDefault().register(this);
    // Allocation needs the network, so the screen toasts and goes back at once if the network is
    // down.
    if (!AppUtils.isNetworkAvailable(context)) {
      ShowToast.setTextLong(context.getString(R.string.operation_requires_network));
      getActivity().onBackPressed();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    layoutInflater = LayoutInflater.from(context);
    llBottomButtonPanel = (RelativeLayout) view.findViewById(R.id.ll_export);
    llMoreMenuItems = (LinearLayout) view.findViewById(R.id.ll_more_menu_items);
    txtShowLinkedStoreStock = (TextView) view.findViewById(R.id.txt_show_linked_store_stock);
    // Pressing the stock toggle either prompts for a fetch or re-renders with the linked panels
    // visible.
    txtShowLinkedStoreStock.setOnClickListener(new LinkedInventoryStockInfoListener());
    cardOrderItems = (CardView) view.findViewById(R.id.card_order_items);
    initializeButtonActions();
    // Rendering prefills the quantity fields, which fires the change watchers; the flags are
    // cleared right after so that the prefilled values do not count as user edits on back.
    renderOrderAllocation();
    editTextMetaData.setHasChangedForAll(false);
    FirebaseUtil.setScreen(getActivity(), getScreenName(), getScreenInfoBundle());
  }

  @Override
  public void setPresenter(OrderAllocationContract.Presenter presenter) {
    this.mPresenter = presenter;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(Message message) {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    // Empty messages only dismiss the progress dialog, with no toast.
    if (!AppUtils.isEmpty(message.getMessage())) {
      ShowToast.setTextLong(message.getMessage());
    }
  }
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(HTTPEventResponse event) {
    if (progressDialog != null && progressDialog.isShowing())
      progressDialog.dismiss();

    // A successful response only closes the dialog; only failures show their message.
    if (!event.isSuccess) {
      ShowToast.setText(event.msg);
    }
  }

  /**
   * Show dialog to fetch inventory
   *
   * @param lkid     kiosk id for an orders linked kiosk
   * @param lkiosk Kiosk name of orders linked kiosk
   */
  private void showInventoryFetchDialog(final String lkid, String lkiosk) {
    // Checked before the dialog opens and again on Yes, because the network can drop while the
    // dialog is open.
    if (!NetworkUtil.isNetworkAvailable(context)) {
      // Network is unavailable
      ShowToast.setTextLong(context.getString(R.string.operation_requires_network));
      return;
    }
    String fetch = String.format(context.getResources().getString(R.string.fetch_stock_from), context.getString(R.string.order_items), lkiosk);
    AlertDialogUtils.getAlertDialog(context, context.getString(R.string.confirm),
        fetch, context.getString(R.string.yes),
        context.getString(R.string.no), false, new AlertDialogUtils.AlertMagnatic() {
          @Override
          public void PositiveMethod(DialogInterface dialog, int id) {
            // Request for inventory fetch
            if (NetworkUtil.isNetworkAvailable(context)) {
              // A single dialog is kept and reused, so repeated fetches do not stack dialogs.
              if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(context);
                progressDialog.setMessage(getString(R.string.fetching_inventory));
              }
              progressDialog.show();
              // The progress dialog stays up until one of the onEvent handlers dismisses it.
              RestUtils.getInventory(context, lkid);
              dialog.dismiss();
            } else {
              // Network is unavailable
              ShowToast.setTextLong(getString(R.string.operation_requires_network));
              dialog.dismiss();
            }
          }

          @Override
          public void NegativeMethod(DialogInterface dialog, int id) {
            dialog.dismiss();
          }
        });
  }

  private void showLinkedInventoryDataForAMaterial(DemandItem demandItem, View rootView) {

    RelativeLayout rlLinkedInventory = (RelativeLayout) rootView.findViewById(R.id.rl_linked_inventory);
    // The lookup always uses the order's vendor id, whatever the order type; without linked stock
    // or a vendor the panel is hidden.
    if (hasLinkedInventory && mOrder.vendorId != null) {
      InventoryService inventoryService = new InventoryService();
      Inventory inventory = inventoryService.getInventory(mOrder.vendorId, demandItem.mid);
      if (inventory != null) {
        renderLinkedKioskInventoryView(rlLinkedInventory, inventory);
      }
    } else {
      // When a vendor exists but holds no inventory record for this material, neither branch
      // changes the panel, and it keeps its inflated state.
      rlLinkedInventory.setVisibility(View.GONE);
    }

  }

  public void initializeButtonActions() {
    // Initialize actions
    if (llBottomButtonPanel != null) {
      LinearLayout llSave = (LinearLayout) llBottomButtonPanel.findViewById(R.id.ll_save);
      setMoreMenuItemValues(llSave, R.drawable.ic_checkmark, getString(R.string.save));
      // Each button's tag is its ACTIONS value; OrderActionListener reads it back to choose what
      // to do.
      llSave.setTag(OrderAllocationPresenter.ACTIONS.SAVE);
      llSave.setOnClickListener(new OrderActionListener());
      ImageView imgMoreActions = (ImageView) llBottomButtonPanel.findViewById(R.id.img_more_actions);
      if (imgMoreActions != null) {
        imgMoreActions.setImageResource(R.drawable.ic_more);
        imgMoreActions.setTag(OrderAllocationPresenter.ACTIONS.MORE);
        imgMoreActions.setOnClickListener(new OrderActionListener());
      }
    }
    if (llMoreMenuItems != null) {
      LinearLayout llMoreCancel = (LinearLayout) llMoreMenuItems.findViewById(R.id.ll_more_cancel);
      setMoreMenuItemValues(llMoreCancel, R.drawable.ic_cancel_order, getString(R.string.cancel));
      ViewUtil.setTag(llMoreCancel, OrderAllocationPresenter.ACTIONS.CANCEL);
      llMoreCancel.setOnClickListener(new OrderActionListener());
      LinearLayout llMoreMore = (LinearLayout) llMoreMenuItems.findViewById(R.id.ll_more_more);
      // Passing "MORE" makes setMoreMenuItemValues skip this item, so it keeps the icon and text
      // from its layout.
      setMoreMenuItemValues(llMoreMore, R.drawable.ic_more, "MORE");
      ViewUtil.setTag(llMoreMore, OrderAllocationPresenter.ACTIONS.OVERFLOW_MORE);
      llMoreMore.setOnClickListener(new OrderActionListener());
    }
  }

  private void saveAllocatedData() {
    // Checks every row and collects its allocation in one pass; nothing is saved if any row
    // failed.
    GetCurrentAllocationList currentAllocationList = new GetCurrentAllocationList().invoke();
    boolean hasError = currentAllocationList.isHasError();
    List<OrderAllocation> orderAllocations = currentAllocationList.getOrderAllocations();
    if (!hasError) {
      OrderService os = new OrderService();
      // Runs even when the list is empty, for example when every item is batch enabled or left
      // blank.
      os.saveOrderAllocations(orderAllocations);
      // An order update is recorded only when at least one allocation was built; the code passed
      // depends on the transfer flag and on whether the order is a sale.
      if (!orderAllocations.isEmpty()) {
        // Transfers pass null where other orders pass the vendor id.
        if (mOrder.isTransfer) {
          if ("sle".equals(mOrderType)) {
            SyncService.saveUpdatedOrderNotificationInfo(SharedPref.getStringValue("kid"), null, mOrder.getOid(), 64);
          } else {
            SyncService.saveUpdatedOrderNotificationInfo(SharedPref.getStringValue("kid"), null, mOrder.getOid(), 42);
          }
        } else {
          if ("sle".equals(mOrderType)) {
            SyncService.saveUpdatedOrderNotificationInfo(SharedPref.getStringValue("kid"), mOrder.vendorId, mOrder.getOid(), 63);
          } else {
            SyncService.saveUpdatedOrderNotificationInfo(SharedPref.getStringValue("kid"), mOrder.vendorId, mOrder.getOid(), 40);
          }
        }
      }
      // The flags are cleared before going back, so onBackOrUpPressed, if it is reached, pops
      // instead of asking to save.
      editTextMetaData.setHasChangedForAll(false);
      getActivity().onBackPressed();
    }
  }

  private void setAllocationQuantity(DemandItem demandItem, CurrentAllocation currentAllocation, TextInputEditText tietQuantity) {
    // A quantity typed earlier in this session wins over every other source, so a re-render keeps
    // the user's input.
    String quantity = currentAllocation != null ? currentAllocation.quantity : null;
    long ordQty;
    if (quantity != null && !quantity.isEmpty()) {
      tietQuantity.setText(quantity);
    } else {
      if (demandItem.q != null) {
        ordQty = demandItem.q.longValue();
      } else {
        if (demandItem.oq != null) {
          ordQty = demandItem.oq.longValue();
        } else {
          ordQty = 0;
        }
      }
      long avlQty = demandItem.avq != null ? demandItem.avq.longValue() : 0;
      // The default is the smaller of ordered and available: ordered 10 and available 6 gives 6;
      // ordered 3 and available 6 gives 3; a missing available quantity gives 0.
      long alcQty = ordQty < avlQty ? ordQty : avlQty;
      // An earlier allocation overrides that default, so with an allocMap entry of 4 the value
      // becomes 4.
      if (allocMap != null) {
        OrderDetailHelper.AllocMaterial allocObj = allocMap.get(demandItem.mid);
        if (allocObj != null) {
          alcQty = allocObj.alq.longValue();
        }
      }
      // A non-zero allocated quantity on the demand item itself takes priority over both the
      // default and allocMap.
      if (demandItem.alq != null && !AppUtils.isZero(demandItem.alq)) {
        ViewUtil.setTextView(tietQuantity, demandItem.alq);
      } else {
        tietQuantity.setText(String.valueOf(alcQty));
      }
    }
    tietQuantity.refreshDrawableState();
  }

  private void setMoreMenuItemValues(LinearLayout llMenuItem, int resourceId, String customText) {
    if (llMenuItem == null) {
      return;
    }
    // Compared without case, so only the literal text MORE, in any case, leaves the item
    // untouched.
    if (!"MORE".equalsIgnoreCase(customText)) {
      ImageView img = (ImageView) llMenuItem.findViewById(R.id.img);
      TextView txt = (TextView) llMenuItem.findViewById(R.id.txt);
      img.setImageResource(resourceId);
      txt.setText(customText);
    }
  }

  private void setOrderAllocationDemandItemLayout(DemandItem demandItem, View rootView, int index) {
    TextView txtMaterialName = (TextView) rootView.findViewById(R.id.txt_material_name);
    Button btnAllocate = (Button) rootView.findViewById(R.id.btn_allocate);
    TextView txtOrderQuantity = (TextView) rootView.findViewById(R.id.txt_ordered_quantity);
    TextView txtQuantityErrorMsg = (TextView) rootView.findViewById(R.id.txt_qty_error_msg);
    // These tag suffixes, together with the bare mid and mid + "status", are how
    // GetCurrentAllocationList finds each row's views again.
    txtQuantityErrorMsg.setTag(demandItem.mid + "quantity_err");
    TextView txtStatusErrorMsg = (TextView) rootView.findViewById(R.id.txt_status_error_msg);
    txtStatusErrorMsg.setTag(demandItem.mid + "status_err");
    TextView available = (TextView) rootView.findViewById(R.id.available);
    TextView allocated = (TextView) rootView.findViewById(R.id.allocated);
    TextView inTransit = (TextView) rootView.findViewById(R.id.in_transit);

    TextView txtAvailable = (TextView) rootView.findViewById(R.id.txt_available);
    TextView txtAllocated = (TextView) rootView.findViewById(R.id.txt_allocated);
    TextView txtInTransit = (TextView) rootView.findViewById(R.id.txt_in_transit);
    InventoryService inventoryService = new InventoryService();
    Inventory inventory = inventoryService.getInventory(mOrder.getKid(), demandItem.mid);
    // A material counts as temperature sensitive only when the own kiosk's inventory record exists
    // and says so; this selects the status list and is passed to batch allocation.
    boolean isTempSensitiveInventory = (inventory != null) && inventory.istmp;
    showLinkedInventoryDataForAMaterial(demandItem, rootView);
    ViewUtil.setTextView(txtMaterialName, demandItem.name);
    ViewUtil.setTextView(txtOrderQuantity, demandItem.q);
    ViewUtil.setTextView(txtAvailable, getResources().getString(R.string.available, ""));
    ViewUtil.setTextView(txtAllocated, getResources().getString(R.string.allocated, ""));
    ViewUtil.setTextView(txtInTransit, getResources().getString(R.string.in_transit, ""));
    ViewUtil.setTextView(available, demandItem.avq);
    ViewUtil.setTextView(allocated, demandItem.alq);
    // In-transit is shown only when positive; null or zero hides both the label and the value.
    if (demandItem.itq != null && demandItem.itq > 0) {
      ViewUtil.setTextView(inTransit, demandItem.itq);
    } else {
      ViewUtil.setViewVisibilityGone(txtInTransit, inTransit);
    }

    // Batch-enabled items are allocated on a separate screen; the button's tag holds the row
    // index, which AllocateClickListener uses to fetch the demand item.
    if ("true".equalsIgnoreCase(demandItem.isBatchEnabled)) {
      ViewUtil.setTag(btnAllocate, index);
      btnAllocate.setVisibility(View.VISIBLE);
      btnAllocate.setOnClickListener(new AllocateClickListener(btnAllocate, isTempSensitiveInventory));
      //on edit, set prev allocated qty for batch enabled material
      if (allocMap != null) {
        OrderDetailHelper.AllocMaterial allocMat = allocMap.get(demandItem.mid);
        if (allocMat != null && allocMat.alq != null) {
          txtQuantityErrorMsg.setVisibility(View.VISIBLE);
          txtQuantityErrorMsg.setText(getString(R.string.allocated, ": ") + String.valueOf(allocMat.alq.longValue()));
        }
      } else {
        txtQuantityErrorMsg.setVisibility(View.GONE);
      }
    } else {
      // May be null on the first render; later renders get the quantity and status the user picked
      // before.
      CurrentAllocation currentAllocation = midQuantityMap.get(demandItem.mid);
      setSpinnerValue(demandItem, rootView, txtStatusErrorMsg, isTempSensitiveInventory, currentAllocation);
      btnAllocate.setVisibility(View.GONE);
      TextInputLayout tilQuantity = (TextInputLayout) rootView.findViewById(R.id.til_quantity);
      TextInputEditText tietQuantity = (TextInputEditText) rootView.findViewById(R.id.tiet_quantity);
      // The change tracker is attached before the prefill and the allocation watcher after it, so
      // the prefilled number marks a change but is not written into midQuantityMap.
      tietQuantity.addTextChangedListener(new CustomEditTextWatcher(tietQuantity, editTextMetaData));
      tietQuantity.setTag(demandItem.mid);
      // Every row inflates the same layout, so each field gets a generated id to keep the rows
      // from sharing one view id.
      tietQuantity.setId(View.generateViewId());
      tilQuantity.setVisibility(View.VISIBLE);
      tietQuantity.setVisibility(View.VISIBLE);
      tilQuantity.setHint(getString(R.string.quantity_to_allocate));
      setAllocationQuantity(demandItem, currentAllocation, tietQuantity);
      tietQuantity.addTextChangedListener(new AllocationQtyTextWatcher(txtQuantityErrorMsg, demandItem.mid));
    }

  }

  private void setSpinnerValue(DemandItem demandItem, View rootView, TextView txtStatusErrorMsg,
                               boolean isTempSensitiveInventory, CurrentAllocation currentAllocation) {
    // Without statuses for this kind of material, the spinner is left as inflated and no listener
    // is attached.
    if (materialStatuses.hasStatuses(isTempSensitiveInventory)) {
      CustomArrayAdapter arrayAdapter = new CustomArrayAdapter(getContext(), R.layout.spinner_item, materialStatuses.getMaterialStatuses(isTempSensitiveInventory));
      Spinner spnStatus = (Spinner) rootView.findViewById(R.id.spn_status_list);
      spnStatus.setTag(demandItem.mid + "status");
      spnStatus.setId(View.generateViewId());
      View lineStatus = rootView.findViewById(R.id.line_status);
      spnStatus.setAdapter(arrayAdapter);
      // The watcher also updates the status error text and records the chosen index in
      // midQuantityMap.
      spnStatus.setOnItemSelectedListener(new SpinnerValueWatcher(txtStatusErrorMsg, demandItem.mid, materialStatuses.isMandatory));
      spnStatus.setVisibility(View.VISIBLE);
      lineStatus.setVisibility(View.VISIBLE);
      // The saved index is restored first, so a re-render keeps the user's earlier choice.
      if (currentAllocation != null) {
        spnStatus.setSelection(currentAllocation.statusIndex);
      } else {
        // Otherwise the stored status is matched by text; a status missing from the list leaves
        // the header row selected.
        if (demandItem.mst != null) {
          int index = materialStatuses.getMaterialStatuses(isTempSensitiveInventory).indexOf(demandItem.mst);
          // When nothing is stored, the configuration may preselect index 1, the first real status
          // after the header.
          if (index != -1)
            spnStatus.setSelection(index);
        } else if (fragmentHandler.getConfiguration().ords != null && fragmentHandler.getConfiguration().ords.atasgnmst)
          spnStatus.setSelection(1);
      }
    }
  }

  @Override
  public String getScreenName() {
    return "Order allocation screen";
  }

  @Override
  public Bundle getScreenInfoBundle() {
    Bundle bundle = new Bundle();
    bundle.putString("item_category", "Screen");
    // Set page name rather than activity name
    bundle.putString("Screen_Name", getScreenName());
    return bundle;
  }

  /**
   * Holds the user's typed quantity and chosen status index for one material, so the rows can be
   * rebuilt without losing them; a statusIndex of 0 means the header row, that is, no choice.
   */
  public static class CurrentAllocation {
    public String quantity;

    public int statusIndex;

    private CurrentAllocation() {
    }
  }

  /**
   * Status choices for temperature-sensitive and general materials; each list starts with a header
   * entry at index 0, and a list is null when nothing is configured.
   */
  public static class MaterialStatuses {
    public boolean isMandatory = false;

    public List<String> tempSensitiveStatuses;

    public List<String> genStatuses;

    private MaterialStatuses() {
    }

    /**
     * May return null; callers check hasStatuses first.
     */
    public List<String> getMaterialStatuses(boolean isTempSensitiveInventory) {
      return isTempSensitiveInventory ? tempSensitiveStatuses : genStatuses;
    }

    /**
     * Each flag only decides which of the two lists is checked.
     */
    public boolean hasStatuses(boolean isTempSensitiveInventory) {
      return isTempSensitiveInventory ? !AppUtils.isEmpty(tempSensitiveStatuses) : !AppUtils.isEmpty(genStatuses);
    }
  }

  /**
   * Opens batch allocation for a batch-enabled item, but only if it has at least one batch that is
   * synced.
   */
  public class AllocateClickListener implements View.OnClickListener {

    public final Button btnAllocate;

    public final boolean isInvTempSensitive;

    public AllocateClickListener(Button btnAllocate, boolean isInvTempSensitive) {
      this.btnAllocate = btnAllocate;
      this.isInvTempSensitive = isInvTempSensitive;
    }

    @Override
    public void onClick(View view) {
      // The tag set in setOrderAllocationDemandItemLayout is the row index, matching the demand
      // item's position in the order.
      Integer index = (Integer) btnAllocate.getTag();
      int count = 0;
      if (index != null) {
        DemandItem demandItem = mOrder.getDemandItems().get(index);
        if (demandItem != null) {
          List<VBatch> batches = demandItem.bt;
          if (batches != null && !batches.isEmpty()) {
            count = batches.size();
            for (VBatch batch : batches) {
              Boolean isNotSynced = batch.isNotSynced;
              // Batches flagged as not synced do not count: three batches with one unsynced give 2
              // and go on; if all are unsynced, the count is 0 and a toast shows.
              if (isNotSynced != null && isNotSynced) {
                --count;
              }
            }
          }
        }
      }
      if (count == 0) {
        ShowToast.setText(getString(R.string.inventory_batch_doesnot_exist_add_batch));
      } else {
        fragmentHandler.setPassedData(mOrder);
        fragmentHandler.addExtraToMap("index", String.valueOf(index));
        fragmentHandler.addExtraToMap("ty", mOrderType);
        // The sensitivity flag is passed as the text "1" or "0" in the extras map.
        if (isInvTempSensitive) {
          fragmentHandler.addExtraToMap("ISTEMPSENSITIVE", "1");
        } else {
          fragmentHandler.addExtraToMap("ISTEMPSENSITIVE", "0");
        }
        fragmentHandler.setNextFragId(FragmentUtil.Frag.FRAG_BATCH_ALLOCATIONS);
        // The data goes to the shared handler first, because the host reads it when handling this
        // call.
        mListener.onFragmentInteraction();
      }
    }
  }

  /**
   * Stores each non-empty edit as the material's current quantity; clearing the field leaves the
   * last stored value in place.
   */
  public class AllocationQtyTextWatcher extends EmptyStringTextWatcher {

    public String mid;

    public AllocationQtyTextWatcher(TextView textView, String mid) {
      super(textView);
      this.mid = mid;
    }

    @Override
    public void afterTextChanged(Editable editable) {
      // An entry is created lazily and kept in the map only once it holds a value.
      CurrentAllocation currentAllocation = midQuantityMap.get(mid);
      if (currentAllocation == null) {
        currentAllocation = new CurrentAllocation();
      }
      // An empty field does not reach the map, so a re-render after clearing restores the previous
      // non-empty text.
      if (!AppUtils.isEmpty(String.valueOf(editable))) {
        currentAllocation.quantity = String.valueOf(editable);
        midQuantityMap.put(mid, currentAllocation);
      }
    }
  }

  /**
   * Walks the rendered rows, validates each non-batch quantity and status, and builds one
   * OrderAllocation per valid row.
   */
  public class GetCurrentAllocationList {
    public boolean hasError;

    public List<OrderAllocation> orderAllocations;

    private GetCurrentAllocationList() {
    }

    public List<OrderAllocation> getOrderAllocations() {
      return orderAllocations;
    }

    public boolean isHasError() {
      return hasError;
    }

    /**
     * Must be called after the rows exist, because it reads values from the views through
     * cardOrderItems.
     */
    public GetCurrentAllocationList invoke() {
      hasError = false;
      LinearLayout llOrderItem = (LinearLayout) cardOrderItems.findViewById(R.id.ll_order_item);
      orderAllocations = new ArrayList<>();
      DemandItem demandItem;
      View rootView;
      // Child i is paired with demand item i, which depends on renderOrderAllocation adding one
      // row per item in list order.
      for (int i = 0, j = llOrderItem.getChildCount(); i < j; i++) {
        demandItem = mOrder.getDemandItems().get(i);
        rootView = llOrderItem.getChildAt(i);

        InventoryService inventoryService = new InventoryService();
        Inventory inventory = inventoryService.getInventory(mOrder.getKid(), demandItem.mid);

        TextInputEditText tietQuantity = (TextInputEditText) rootView.findViewWithTag(demandItem.mid);
        TextView txtQtyErrorMsg = (TextView) rootView.findViewWithTag(demandItem.mid + "quantity_err");
        TextView txtStatusErrorMsg = (TextView) rootView.findViewWithTag(demandItem.mid + "status_err");
        Spinner spnStatus = (Spinner) rootView.findViewWithTag(demandItem.mid + "status");

        // Batch-enabled rows are skipped here, and so is a row whose quantity field is empty, so
        // neither produces an allocation.
        if (!"true".equalsIgnoreCase(demandItem.isBatchEnabled)) {
          if (tietQuantity.getText().length() > 0) {
            // The same text is parsed twice: the double is stored and the long drives the
            // comparisons.
            Double dAllocQuantity = Double.valueOf(tietQuantity.getText().toString()); // quantity saved with the allocation
            Long allocQuantity = Long.valueOf(tietQuantity.getText().toString()); // quantity used for the checks
            long avlQty = 0;
            if (demandItem.avq != null) {
              avlQty = demandItem.avq.longValue();
            }
            // The ordered amount falls back from q to oq and then to 0, as in
            // setAllocationQuantity.
            long orderedQuantity = 0;
            if (demandItem.q != null) {
              orderedQuantity = demandItem.q.longValue();
            } else if (demandItem.oq != null) {
              orderedQuantity = demandItem.oq.longValue();
            }

            // Perform check for zero quantity
            if (allocQuantity != 0) {
              // Perform available quantity check
              if (avlQty <= 0) {
                // Checks run in order and only the first failing one shows: available 6 with 8
                // entered fails on stock; available 10, ordered 5 and 7 entered fails on ordered;
                // a quantity of 0 skips all of them.
                txtQtyErrorMsg.setText(getString(R.string.ensure_stock, demandItem.name));
                txtQtyErrorMsg.setVisibility(View.VISIBLE);
                hasError = true;
              } else if (avlQty < allocQuantity) {
                // Available stock exceeded
                String errorMsg = getString(R.string.quantity_cannot_exceed_avl_stock,
                    avlQty);
                txtQtyErrorMsg.setText(errorMsg);
                txtQtyErrorMsg.setVisibility(View.VISIBLE);
                hasError = true;
              } else if (allocQuantity > orderedQuantity) {
                // Allocated quantity exceeds ordered quantity
                txtQtyErrorMsg.setText(getString(R.string.allocated_quantity_cannot_exceed_ordered_quantity));
                txtQtyErrorMsg.setVisibility(View.VISIBLE);
                hasError = true;
              } else {
                // Handling unit check
                if (FragmentUtil.hasHandlingUnitError(inventory, dAllocQuantity, txtQtyErrorMsg, context)) {
                  hasError = true;
                }
              }
            }

            // The mandatory status check runs even for a quantity of 0, so a zero row still needs
            // a status when statuses are required.
            if (materialStatuses.isMandatory) {
              if (ViewUtil.isSpinnerIndexInvalid(spnStatus)) {
                txtStatusErrorMsg.setVisibility(View.VISIBLE);
                hasError = true;
              }
            }

            // hasError is never reset per row, so once any row fails no later allocations are
            // added; every row is still checked, so each error message can show.
            if (!hasError) {
              OrderAllocation orderAllocation = new OrderAllocation();
              orderAllocation.setMid(demandItem.mid);
              orderAllocation.setOid(mOrder.oid);
              // The id joins the order id and material id with '#', which gives one allocation per
              // material in the order.
              orderAllocation.setId(mOrder.oid + "#" + demandItem.mid);
              orderAllocation.setCreatorKid(mOrder.getKid());
              orderAllocation.setAlq(dAllocQuantity);
              // The status is stored only when a real entry is selected, not the header.
              if (ViewUtil.isSpinnerIndexValid(spnStatus)) {
                orderAllocation.setMst(spnStatus.getSelectedItem().toString());
              }
              orderAllocations.add(orderAllocation);
            }
          }
        }
      }
      return this;
    }
  }

  /**
   * Toggles linked stock display: with no local stock for the linked kiosk it asks to fetch;
   * otherwise it turns the linked panels on at once.
   */
  public class LinkedInventoryStockInfoListener implements View.OnClickListener {
    private LinkedInventoryStockInfoListener() {
    }

    @Override
    public void onClick(View view) {
      // Toggle button
      txtShowLinkedStoreStock.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_black_24px, 0);
      // Get inventory count for a lk item entity/vendor
      Pair<String, String> lkItem = EditOrderPresenter.getLkidAndLkname(mOrder, mOrderType);
      InventoryService inventoryService = new InventoryService();
      // A count of 0 is the only case that prompts for a fetch.
      int inventoryCount = inventoryService.getInventoryCount(lkItem.first);
      // If no inventory available, show prompt to fetch stock for linked inventory order items entity
      if (inventoryCount == 0) {
        showInventoryFetchDialog(lkItem.first, lkItem.second);
      } else {
        // Local stock is already there, so the panels are shown without a network call.
        hasLinkedInventory = true;
        renderOrderAllocation();
      }
    }
  }

  /**
   * Dispatches on the ACTIONS tag of the pressed view to save, or to switch between the bottom
   * panel and the more menu.
   */
  public class OrderActionListener implements View.OnClickListener {
    private OrderActionListener() {
    }

    @Override
    public void onClick(View view) {
      // Views with no tag are ignored.
      OrderAllocationPresenter.ACTIONS action = (OrderAllocationPresenter.ACTIONS) view.getTag();
      if (action == null) {
        return;
      }
      // The switch uses ordinals, so reordering ACTIONS changes which branch each button takes.
      int ordinal = action.ordinal();
      switch (ordinal) {
        case 0:// Save
          saveAllocatedData();
          break;
        case 2: // Clear
          llMoreMenuItems.setVisibility(View.GONE);
          llBottomButtonPanel.setVisibility(View.VISIBLE);
          break;
        case 3: // More
          llMoreMenuItems.setVisibility(View.VISIBLE);
          llBottomButtonPanel.setVisibility(View.GONE);
          break;
        case 4: // Overflow more
          llMoreMenuItems.setVisibility(View.GONE);
          llBottomButtonPanel.setVisibility(View.VISIBLE);
          break;
        // Any ordinal not listed above goes back.
        default:
          getActivity().onBackPressed();
          break;
      }
    }
  }
  /**
   * Records the chosen status index for a material so that a re-render can restore it.
   */
  public class SpinnerValueWatcher extends SpinnerWatcher {
    public String mid;

    public SpinnerValueWatcher(TextView textView, String mid, boolean isMandatory) {
      super(textView, isMandatory);
      this.mid = mid;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      // The base watcher runs first, handling the error view given the mandatory flag.
      super.onItemSelected(parent, view, position, id);
      CurrentAllocation currentAllocation = midQuantityMap.get(mid);
      if (currentAllocation == null) {
        currentAllocation = new CurrentAllocation();
      }
      // Position 0 is the header and is never saved, so picking the header again keeps the last
      // real choice in the map.
      if (position != 0) {
        currentAllocation.statusIndex = position;
        midQuantityMap.put(mid, currentAllocation);
      }
    }
  }

  /**
   * Rebuilds the status lists from configuration; with no statuses configured for either kind,
   * both lists stay null and isMandatory stays false.
   */
  private void initMaterialStatuses() {
    materialStatuses = new MaterialStatuses();
    String tempStatusHelper = OrderUtil.getMaterialStatusHelper(fragmentHandler, true);
    String genStatusHelper = OrderUtil.getMaterialStatusHelper(fragmentHandler, false);
    if (AppUtils.isEmpty(tempStatusHelper) && AppUtils.isEmpty(genStatusHelper)) {
      return;
    }
    // Whether a status is required comes from the configuration's ENTER_ISSUE setting.
    materialStatuses.isMandatory = FragmentUtil.getMaterialStatusMandatory(fragmentHandler.getConfiguration(), FragmentUtil.MENUS.ENTER_ISSUE);

    // The header gets an asterisk when a status is mandatory, and it takes index 0 of each list,
    // which is why real statuses start at 1.
    String statusHeader = new StringBuilder(getString(R.string.str_status)).append(materialStatuses.isMandatory ? "*" : "").toString();

    // The two lists are built on their own, so a material kind with no configured statuses keeps a
    // null list and shows no spinner.
    if (!AppUtils.isEmpty(tempStatusHelper)) {
      materialStatuses.tempSensitiveStatuses = new ArrayList<>();
      materialStatuses.tempSensitiveStatuses.add(statusHeader);
      materialStatuses.tempSensitiveStatuses.addAll(Arrays.asList(AppUtils.stringSplit(tempStatusHelper)));
    }
    if (!AppUtils.isEmpty(genStatusHelper)) {
      materialStatuses.genStatuses = new ArrayList<>();
      materialStatuses.genStatuses.add(statusHeader);
      materialStatuses.genStatuses.addAll(Arrays.asList(AppUtils.stringSplit(genStatusHelper)));
    }
  }
}
