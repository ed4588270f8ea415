/*
 * Displays and edits one order. onCreate reads the order id, store id and order type from the
 * arguments or preferences. onCreateView loads the stored copy, and onViewCreated binds the
 * containers and calls renderView, which fills the header, items, shipments, comments, approval
 * and returns sections. A presenter, built in onCreate and attached through setPresenter, supplies
 * next states, approval data and the action lists that processMoreMenuLayout turns into buttons.
 * Actions either hand off to another screen by filling the shared FragmentHandler and calling
 * onFragmentInteraction, or edit in place through saveModifiedOrder. Sticky EventBus events,
 * registered in onAttach and unregistered in onDetach, reload and redraw the order.
 */
package com.solrania.view.order;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.adapter.CustomArrayAdapter;
import com.solrania.contract.NewOrderDetailsContract;
import com.solrania.custom_view.CustomProgressDialog;
import com.solrania.firebase.FirebaseUtil;
import com.solrania.firebase.ScreenInfoProvider;
import com.solrania.listener.BackNavigationListener;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.listener.RestCallListener;
import com.solrania.model.dao.KioskPermission;
import com.solrania.model.event.HTTPEventResponse;
import com.solrania.model.event.HttpSyncEvent;
import com.solrania.model.event.Message;
import com.solrania.model.event.OrderMsg;
import com.solrania.model.request.ROrder;
import com.solrania.model.response.Configuration;
import com.solrania.model.view.Approval;
import com.solrania.model.view.DemandItem;
import com.solrania.model.view.Inventory;
import com.solrania.model.view.Order;
import com.solrania.model.view.Shipment;
import com.solrania.model.view.VBatch;
import com.solrania.networkjob.download_invoice.DownloadRepository;
import com.solrania.plus.R;
import com.solrania.presenter.NewOrderDetailPresenter;
import com.solrania.returns.data.ReturnsRepository;
import com.solrania.returns.model.Return;
import com.solrania.service.InventoryService;
import com.solrania.service.OrderService;
import com.solrania.service.SyncService;
import com.solrania.util.AlertDialogUtils;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.MapUtil;
import com.solrania.util.MultiSpinner;
import com.solrania.util.NetworkUtil;
import com.solrania.util.OrderUtil;
import com.solrania.util.RestUtils;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;
import com.solrania.util.SpannableStrUtil;
import com.solrania.util.TimeUtil;
import com.solrania.util.ViewUtil;
import com.solrania.view.BaseFragment;
import com.solrania.view.HomeActivity;
import com.solrania.view.OperationFragment;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewOrderDetailFragment extends BaseFragment
    implements AdapterView.OnItemSelectedListener, View.OnClickListener, MultiSpinner.MultiSpinnerListener,
    BackNavigationListener, NewOrderDetailsContract.View, RestCallListener, ScreenInfoProvider {

  public static final String TAG = "OrderDetailFragment";
  /**
   * View mode of the items list. renderView and most click paths reset it to NORMAL, and
   * saveModifiedOrder reads quantity inputs from the item rows only when it equals EDIT_QUANTITY.
   */
  public OrderDetailHelper.ORDER_VIEW_TYPE currentOrderViewType;
  /**
   * Order kind used throughout. Many branches compare it with "sle" and treat anything else as
   * purchase. It comes from the "ord_ty" argument or the "order_type" preference, and getOrderType
   * reports null as an empty string.
   */
  public String orderType = null;
  /**
   * Both menu items are captured in onPrepareOptionsMenu; isExpandedMode reads the expand item's
   * visibility to decide the current mode.
   */
  public MenuItem menuItemCollapse;
  public MenuItem menuItemExpand;
  @BindView(R.id.card_delivery_status)
  public CardView cardDeliveryStatus;
  /**
   * Order id and the viewing store's id. Both are keys for OrderService.getOrder and for the
   * saved-notification calls. kid comes from the "kid" preference when an Order argument was
   * given, and from the "kid" argument otherwise.
   */
  public String oid, kid;
  /**
   * Holds the action buttons added by addButtonToBottomPanel. renderView empties it before options
   * are set again, and several paths hide it while the overflow list is open.
   */
  public RelativeLayout llBottomButtonPanel;
  /**
   * Same view (ll_item) that renderOrderItems fills. saveModifiedOrder reads its children by
   * position, so child i has to correspond to order.demandItems index i.
   */
  public LinearLayout orderItemsLayout;
  public Context mContext;
  /**
   * Shared navigation state. Each hand-off sets passed data, extras and the next fragment id on
   * it, then calls mListener.onFragmentInteraction to switch screens.
   */
  public FragmentHandler fragHandler;
  public boolean isTransferOrder;

  /**
   * Order being shown. Whenever a fresh copy is read from OrderService this reference is replaced,
   * the presenter is updated through updateOrderObject, and the screen is redrawn.
   */
  public Order order;

  /**
   * Container for the header cards. renderHeaderView empties it, and each render method appends
   * its card only when it has something to show.
   */
  public LinearLayout llOrderHeader;
  /**
   * Overflow list of actions, filled by processMoreMenuLayout and shown in place of the bottom
   * panel when MORE is tapped.
   */
  public LinearLayout llDetailMoreMenuItems;

  /**
   * Created on the first renderView call and reused afterwards. It receives this fragment's
   * tableRowTagIdMap, so header rows it builds can be found again when saving.
   */
  public OrderDetailHelper orderDetailHelper;

  public TextView txtStrPayments;

  public CardView cardPayments, cardShipments, cardReturns;

  /**
   * Allocations keyed by material id, from OrderDetailHelper.createOrderAllocationsMap. A
   * non-empty map marks the order as allocated, forces isOrderModified in saveModifiedOrder and
   * puts updateOrder into allocation mode.
   */
  public Map<String, OrderDetailHelper.AllocMaterial> allocMap;

  /**
   * True while local, unsent changes exist. onCreateView restores it from storage,
   * saveModifiedOrder sets it, and the clear paths and messages of types 53 and 54 reset it. Edit,
   * status and ship actions refuse to run while it is true.
   */
  public boolean isOrderModified = false;
  /**
   * Set by getAllocations when allocMap is non-empty. For sales orders it blocks editing and
   * adding items, and in updateOrder it switches existing items to allocation entries.
   */
  public boolean isAllocatedMaterial = false;
  /**
   * Passed to OrderDetailHelper when drawing the modification view; emptied in onViewCreated so a
   * recreated view starts without stale inputs.
   */
  public List<EditText> modifiedMaterialEditText = new ArrayList<>();
  /**
   * Edited header values keyed by the localized row label, plus "kid". saveModifiedOrder turns it
   * into order.blob and the stored blob. In this class only the other-store branch of
   * saveModifiedOrder empties it, so values from earlier saves are kept and sent again.
   */
  public Map<String, String> changedFields = new HashMap<>();
  public OnFragmentInteractionListener mListener;
  public CustomProgressDialog mProgressDialog;
  /**
   * Latest id-to-action map of the overflow list, published by each OrderOptionsListener's
   * constructor.
   */
  public Map<Integer, OrderUtil.OrderActions> optionsStringMoreIdmap;
  /**
   * Assigned by setPresenter, which the NewOrderDetailPresenter constructor in onCreate triggers,
   * so it is null until onCreate has run.
   */
  public NewOrderDetailsContract.Presenter mPresenter;
  public Unbinder unbinder;
  public LayoutInflater layoutInflater;
  public View rootView;
  /**
   * Maps a header row's localized label to the view id of its editable TableRow. It is shared with
   * OrderDetailHelper through its constructor, and saveModifiedOrder uses it to find the edited
   * inputs.
   */
  public Map<String, Integer> tableRowTagIdMap = new HashMap<>();
  public LinearLayout orderIdInfo;
  /**
   * View-stock layout of the linked store. Clear, clear-all and cancel hide it, and after a save
   * the helper decides whether it stays.
   */
  public View linkedKioskInventoryView;

  /**
   * Builds the fragment around an already loaded Order. A first argument that is not an Order adds
   * nothing, leaving only the title. onCreate then takes kid and order type from preferences, not
   * from arguments.
   */
  public static NewOrderDetailFragment newInstance(Object O, String mTitle) {
    SharedPref.setBooleanValue("IS_SLE", false);
    NewOrderDetailFragment fragment = new NewOrderDetailFragment();
    Bundle args = new Bundle();
    if (O instanceof Order) {
      Order order = (Order) O;
      args.putParcelable("order", order);
    }
    args.putString("title", mTitle);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Builds the fragment from an order id String. An orderType other than "sle" (any case),
   * including null, is stored in the "order_type" preference as "prc", while the raw value goes
   * into "ord_ty" for onCreate.
   */
  public static NewOrderDetailFragment newInstance(Object O, String kid, String orderType,
      boolean isTransfer, String mScreenTitle) {
    SharedPref.setBooleanValue("IS_SLE", false);
    if ("sle".equalsIgnoreCase(orderType)) {
      SharedPref.setStringValue("order_type", "sle");
    } else {
      SharedPref.setStringValue("order_type", "prc");
    }
    NewOrderDetailFragment fragment = new NewOrderDetailFragment();
    Bundle args = new Bundle();
    if (O instanceof String) {
      String oid = (String) O;
      args.putString("oid", oid);
    }
    args.putString("title", mScreenTitle);
    args.putString("kid", kid);
    args.putString("ord_ty", orderType);
    args.putBoolean("is_transfer", isTransfer);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Copies a locally added item into the request with its original count, reason rsn and roq. No
   * batch or allocation data is sent for new items.
   */
  private void addNewOrderItem(ArrayList<ROrder.RMaterial> mts, DemandItem item) {
    ROrder.RMaterial mt = new ROrder.RMaterial();
    mt.n = item.name;
    mt.mid = item.mid;
    mt.smid = item.smid;
    mt.q = item.count;
    mt.rsn = item.rsn;
    mt.roq = item.roq;
    mts.add(mt);
  }

  /***
   * create chip layout
   * @param flowLayout - have chip container
   * @param isRed - chip border and text color
   * @param tags - tags for chip
   */
  private void addOrderTags(FlowLayout flowLayout, boolean isRed, List<String> tags) {
    // Chip padding is 4dp vertically and 8dp horizontally. An empty tag list returns before the
    // container is made visible, so its visibility is left as it was.
    int textPadding = mContext.getResources().getDimensionPixelSize(R.dimen.margin_4dp);
    int label_padding = mContext.getResources().getDimensionPixelSize(R.dimen.margin_8dp);
    if (tags.isEmpty()) {
      return;
    }

    LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams
        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    flowLayout.setVisibility(View.VISIBLE);
    TextView label;
    GradientDrawable gradientDrawable;
    // Each tag gets its own inflated label. Its capsule background is cast to GradientDrawable so
    // the fill and a 2px stroke can be recoloured: red fill with white text for tags edited
    // locally, or white fill with grey text and border for server tags.
    for (String tag : tags) {
      label = (TextView) layoutInflater.inflate(R.layout.template_textview, flowLayout, false);
      label.setLayoutParams(layoutparams);
      label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
      label.setBackgroundResource(R.drawable.capsule);
      if (isRed) {
        label.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        gradientDrawable = (GradientDrawable) label.getBackground();
        gradientDrawable
            .setColor(ContextCompat.getColor(mContext, R.color.th_red));
        gradientDrawable.setStroke(2, ContextCompat.getColor(mContext, R.color.th_red));
      } else {
        gradientDrawable = (GradientDrawable) label.getBackground();
        label.setTextColor(ContextCompat.getColor(mContext, R.color.th_grey));
        gradientDrawable
            .setColor(ContextCompat.getColor(mContext, R.color.white));
        gradientDrawable.setStroke(2, ContextCompat.getColor(mContext, R.color.th_grey_border));
      }
      label.setPadding(label_padding, textPadding, label_padding, textPadding);
      label.setText(tag);
      flowLayout.addView(label);
    }
  }

  /***
   * check the accounting credit rules before a status change
   * @param nextOrderStatus - status the order is changed to
   * @param order - to check the credit balance
   * @return - false if the order cost exceeds the available credit
   */
  private boolean checkAccountingConfiguration(String nextOrderStatus, Order order) {
    // Only applies when accounting is enabled and an enforcement level enfcrl is set. Level "cf"
    // blocks both confirm ("cf") and ship ("cm") when the presenter finds no credit balance; level
    // "sp" blocks only ship. For example, enfcrl "sp" with next status "cf" passes. A block shows
    // a warning and returns false.
    if (fragHandler.getConfiguration().acct != null) {
      // Get the enforce confirm field from config.
      Configuration.Account account = fragHandler.getConfiguration().acct;
      if (account.enb && account.enfcrl != null) {
        if ("cf".equals(nextOrderStatus)
            && "cf".equals(account.enfcrl)
            && !mPresenter.hasCreditBalance(order)) {
          // Confirm & Enforce Confirm Case
          AlertDialogUtils.getAlertDialogWithNeutralButtonOnly(mContext, getString(R.string.warning),
              getString(R.string.order_confirm_cost_exceeds_credit));
          return false;
        }
        if ("cm".equals(nextOrderStatus)
            && ("sp".equals(account.enfcrl) || "cf"
            .equals(account.enfcrl)) && !mPresenter.hasCreditBalance(order)) {
          // Ship Case
          AlertDialogUtils.getAlertDialogWithNeutralButtonOnly(mContext, getString(R.string.warning),
              getString(R.string.order_ship_cost_exceeds_credit));
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Reset order items.
   */
  private void clearModifiedData() {
    // Clears the stored order blob and then each item's blob, so local edits are removed from
    // storage as well as from the in-memory order.
    OrderService orderService = new OrderService();
    orderService.clearBlob(order.oid, order.kid);

    ArrayList<DemandItem> demandItems = new ArrayList<>();
    // Iterate through demand items and reset count and blob information.
    Iterator<DemandItem> iterator = order.demandItems.iterator();
    DemandItem item;
    // Items added locally (is_new) are removed from the order through the iterator, which lets the
    // list shrink while it is walked. Existing items with a modifiedCount have it reset. Both
    // kinds are collected for clearDemandItemList.
    while (iterator.hasNext()) {
      item = iterator.next();
      orderService.clearDemandItemBlob(item.mid, oid, order.kid);
      if (item.is_new) {
        iterator.remove();
        demandItems.add(item);
      } else {
        if (item.modifiedCount != null) {
          item.modifiedCount = null;
          demandItems.add(item);
        }
      }
    }

    order.blob = null;
    order.dirtyPaidAmount = null;
    // The third key is the order's kid for "prc" and the vendor id for every other type, including
    // null.
    if ("prc".equals(orderType)) {
      orderService.clearDemandItemList(demandItems, order.getOid(), order.getKid());
    } else {
      orderService.clearDemandItemList(demandItems, order.getOid(), order.getVendorId());
    }
    isOrderModified = false;
    isAllocatedMaterial = false;
  }

  /**
   * Check whether local returns exists or not.
   *
   * @return boolean
   */
  private boolean doLocalReturnsExist() {
    // Used by the refresh menu to ask for confirmation before unsubmitted local returns are
    // deleted by refreshReturn.
    return ReturnsRepository.getLocalUnsubmittedReturnsCount(order.oid) > 0;
  }

  /***
   * ask for confirmation and download the order invoice
   */
  private void downloadOrderInvoice() {
    // After a yes, the download starts only when external storage is mounted and write permission
    // is already granted. Without the permission it requests it with request code 6, and
    // onRequestPermissionsResult starts the download once it is granted. If storage is not
    // mounted, nothing happens.
    AlertDialogUtils
        .getAlertDialog(getContext(), getString(R.string.confirm),
            getString(R.string.download_order_invoice), getString(R.string.yes),
            getString(R.string.no), false, new AlertDialogUtils.AlertMagnatic() {
              @Override
              public void NegativeMethod(DialogInterface dialog, int id) {
                dialog.dismiss();
              }

              @Override
              public void PositiveMethod(DialogInterface dialog, int id) {
                dialog.dismiss();
                boolean isSDCardEnabled = false;
                String extStorageState = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
                  if (ContextCompat.checkSelfPermission(
                      getActivity(),
                      Manifest.permission.WRITE_EXTERNAL_STORAGE)
                      == PackageManager.PERMISSION_GRANTED) {
                    isSDCardEnabled = true;
                  } else {
                    ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        6);
                  }
                }
                if (isSDCardEnabled) {
                  new DownloadRepository()
                      .downloadOrderInvoice(kid, order.oid, getContext());
                }
              }
            });
  }

  /***
   * add an allocated item to the request materials
   * @param mts request materials
   * @param item order item
   */
  private void getAllocatedItems(ArrayList<ROrder.RMaterial> mts, DemandItem item) {
    // Builds an allocation entry. The quantity is modifiedCount when set, otherwise count. The
    // entry is added only when allocMap holds this material id, so unallocated items are left out
    // of an allocation request.
    ROrder.RMaterial mt = new ROrder.RMaterial();
    mt.n = item.name;
    mt.mid = item.mid;
    mt.smid = item.smid;
    // The status mst is first taken from the item's blob. When the allocation has no batches it is
    // replaced by the allocation's own mst.
    mt.mst = MapUtil.stringToMap(item.blob).get("mst");
    if (item.modifiedCount != null) {
      mt.q = item.modifiedCount;
    } else {
      mt.q = item.count;
    }
    if (allocMap.get(mt.mid) != null) {
      OrderDetailHelper.AllocMaterial tmpMat = allocMap.get(mt.mid);
      mt.alq = tmpMat.alq;
      // Batch allocations are sent per batch: each BatchQuantity becomes an RBatch with quantity,
      // status, expiry, manufacturer, manufacture date and catalogue id.
      if (tmpMat.batchQuantities != null && !tmpMat.batchQuantities.isEmpty()) {
        ArrayList<ROrder.RBatch> batches = new ArrayList<>();
        for (OrderDetailHelper.AllocMaterial.BatchQuantity batchQuantity : tmpMat.batchQuantities) {
          ROrder.RBatch batchObj = new ROrder.RBatch();
          batchObj.bid = batchQuantity.bid;
          batchObj.alq = batchQuantity.alq;
          batchObj.mst = batchQuantity.mst;
          batchObj.exp = batchQuantity.exp;
          batchObj.bmfn = batchQuantity.bmfn;
          batchObj.bmfdt = batchQuantity.bmfdt;
          batchObj.catalogueId = batchQuantity.catalogueId;
          batches.add(batchObj);
        }
        mt.bt = batches;
      } else {
        mt.mst = tmpMat.mst;
      }
      mts.add(mt);
    }
  }

  /**
   * Get Allocation Information for the order with a map of allocations.
   */
  private void getAllocations() {
    // Rebuilds the allocation map from storage and derives isAllocatedMaterial from it; a null or
    // empty map means no allocation.
    allocMap = OrderDetailHelper.createOrderAllocationsMap(order.oid);
    if (allocMap != null && allocMap.size() > 0) {
      isAllocatedMaterial = true;
    } else {
      isAllocatedMaterial = false;
    }
  }

  /***
   * get the balance amount from total price and paid amount
   * @param totalPrice - order total price
   * @param paidAmount -already paid amount for order
   * @return balance amount
   */
  public static Double getBalanceAmount(Double totalPrice, Double paidAmount) {
    // Returns null when either amount is null, and clamps overpayment to zero. For example, total
    // 100.0 and paid 30.0 give 70.0, while total 100.0 and paid 120.0 give 0.0.
    if (totalPrice == null) {
      return null;
    }
    if (paidAmount == null) {
      return null;
    }
    Double balance = totalPrice - paidAmount;
    if (balance < 0) {
      balance = 0d;
    }
    return balance;
  }

  /***
   * add an edited item to the request materials
   * @param mts request materials
   * @param item order item
   */
  private void getEditedItems(ArrayList<ROrder.RMaterial> mts, DemandItem item) {
    // Sends the edited quantity modifiedCount with both reasons: rsneoq from the quantity edit,
    // and rsnirq sent as rsn. Batches are copied only when demandBatches is non-null; otherwise bt
    // stays unset.
    ROrder.RMaterial mt = new ROrder.RMaterial();
    mt.n = item.name;
    mt.mid = item.mid;
    mt.smid = item.smid;
    mt.q = item.modifiedCount;
    mt.rsneoq = item.rsneoq;
    mt.rsn = item.rsnirq;
    mt.roq = item.roq;
    mt.alq = item.alq;
    ArrayList<ROrder.RBatch> batches = new ArrayList<>();
    List<VBatch> demandBatches = item.demandBatches;
    if (demandBatches != null) {
      for (VBatch batch : demandBatches) {
        ROrder.RBatch batchObj = new ROrder.RBatch();
        batchObj.bid = batch.bid;
        batchObj.alq = batch.alq;
        batchObj.mst = batch.mst;
        batchObj.exp = batch.batch_expiry;
        batchObj.bmfn = batch.manufactured_by;
        batchObj.bmfdt = batch.batch_manufactured_date;
        batchObj.catalogueId = batch.catalogueId;
        batches.add(batchObj);
      }
      mt.bt = batches;
    }
    mts.add(mt);
  }

  /***
   * check whether the order already has the item
   * @param item to check with existing items
   * @return true if an item with the same material id is in the order
   */
  private boolean isContain(DemandItem item) {
    // Matches on material id only. onCreateView uses it so materials added locally that are
    // already in the order are not appended twice.
    if (order.demandItems == null) {
      return false;
    }
    for (DemandItem demandItem : order.demandItems) {
      if (demandItem.mid.equals(item.mid)) {
        return true;
      }
    }

    return false;
  }

  /**
   * A change counts only when the order already has tags, the selection differs from them, and the
   * selection is not the "Select a Tag: " placeholder text.
   */
  private boolean isExistingTagModified(String newTag) {
    // Check whether newTag and existing Tag is empty or not and String length
    // Should not be shown Select a Tag in the Menu
    return !AppUtils.isEmpty(order.getTags()) && !order.getTags().equals(newTag) && !mContext
        .getString(R.string.select_tag, ": ").equals(newTag);
  }

  /**
   * Expanded means the expand item exists and is hidden. Before onPrepareOptionsMenu runs,
   * menuItemExpand is null and the screen counts as collapsed.
   */
  private boolean isExpandedMode() {
    return menuItemExpand != null && !menuItemExpand.isVisible();
  }

  /**
   * Counterpart of isExistingTagModified for an order with no tags: any real selection other than
   * the placeholder counts as a change.
   */
  private boolean isFirstTimeTagSelection(String newTag) {
    // Check whether newTag is selected or not and existing Tag is empty or not
    // Should not be shown Select a Tag in the Menu
    return (AppUtils.isEmpty(order.getTags()) && !mContext
        .getString(R.string.select_tag, ": ").equals(newTag));
  }

  /**
   * Shows the add-payment dialog with the balance and paid amount, each formatted as currency, a
   * space and two decimals (e.g. "INR 70.00"). Rows whose amount is unknown are hidden. Submitting
   * sends the payment through sendAddPayment.
   */
  private void onAddPaymentClick(Context mContext, Order order, String kid) {
    final Dialog dialog = new Dialog(mContext);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.custom_add_payment_dialog);
    ImageButton closeButton = (ImageButton) dialog.findViewById(R.id.button_close);
    TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
    String titleTxt = mContext.getString(R.string.add_payment, order.getOid());
    dialogTitle.setText(titleTxt);
    // Bind
    final String mKid = kid;
    // A null balance hides the balance row and also skips the payment step below, so nothing is
    // sent when total or paid is unknown.
    final Double balanceAmount = getBalanceAmount(order.getTotalPrice(), order.getPaidAmount());
    final Double paidAmount = order.getPaidAmount();
    TextView strBalAmt = (TextView) dialog.findViewById(R.id.txt_amount_paid);
    TextView balanceAmt = (TextView) dialog.findViewById(R.id.txt_balance_amount);
    TextView strpaidAmt = (TextView) dialog.findViewById(R.id.txt_amount_paid_value);
    TextView paidAmt = (TextView) dialog.findViewById(R.id.txt_balance_amount_value);
    View line1 = dialog.findViewById(butterknife.R.id.line1);
    View line2 = dialog.findViewById(R.id.line2);
    final TextView paymentErrMsg = (TextView) dialog.findViewById(R.id.txt_payment_err_msg);
    final TextInputEditText tietPayment = (TextInputEditText) dialog.findViewById(R.id.tiet_payment);
    String paymentOptions = fragHandler.getConfiguration().popt;
    final Spinner mSpnPayments = (Spinner) dialog.findViewById(R.id.spn_payment_type);
    final Boolean isTransfer = order.isTransfer;
    final String updatedTime = order.tm;

    // With popt configured, the spinner lists a prompt entry at position 0 and then each
    // configured option. Without it the spinner is hidden and an empty option is sent.
    if (paymentOptions != null) {
      List<String> paymentOptionsList = new ArrayList<>();
      paymentOptionsList.add(getString(R.string.payment_option));
      paymentOptionsList.addAll(Arrays.asList(AppUtils.stringSplit(paymentOptions)));
      mSpnPayments.setAdapter(new CustomArrayAdapter(getContext(), R.layout.spinner_item, paymentOptionsList));
      mSpnPayments.setVisibility(View.VISIBLE);
    } else {
      mSpnPayments.setVisibility(View.GONE);
    }
    if (balanceAmount != null) {
      SpannableStrUtil spanAmtTxt = new SpannableStrUtil();
      if (order.getCurrency() != null) {
        spanAmtTxt.append(order.getCurrency()).append(" ");
      }
      spanAmtTxt.append(String.format("%.2f", balanceAmount));
      paidAmt.setText(spanAmtTxt.toString());
      line1.setVisibility(View.VISIBLE);
      balanceAmt.setVisibility(View.VISIBLE);
      paidAmt.setVisibility(View.VISIBLE);
    } else {
      balanceAmt.setVisibility(View.GONE);
      paidAmt.setVisibility(View.GONE);
    }
    if (paidAmount != null) {
      SpannableStrUtil spanAmtTxt = new SpannableStrUtil();
      if (order.getCurrency() != null) {
        spanAmtTxt.append(order.getCurrency()).append(" ");
      }
      spanAmtTxt.append(String.format("%.2f", paidAmount));
      strpaidAmt.setText(spanAmtTxt.toString());
      line2.setVisibility(View.VISIBLE);
      strBalAmt.setVisibility(View.VISIBLE);
      strBalAmt.setVisibility(View.VISIBLE);
    } else {
      strBalAmt.setVisibility(View.GONE);
      strBalAmt.setVisibility(View.GONE);
    }
    ImageView img = (ImageView) dialog.findViewById(R.id.img);
    TextView text = (TextView) dialog.findViewById(R.id.txt);
    text.setText(R.string.add_payment_txt);
    img.setImageResource(R.drawable.ic_checked);
    LinearLayout addPayment = (LinearLayout) dialog.findViewById(R.id.ll_add_payment);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dialog.dismiss();
      }
    });
    addPayment.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // An empty amount shows the inline error and keeps the dialog open; any other input closes
        // the dialog after the attempt, whether or not it was sent.
        if (tietPayment.getText().toString().isEmpty()) {
          paymentErrMsg.setVisibility(View.VISIBLE);
        } else {
          paymentErrMsg.setVisibility(View.GONE);
          if (NetworkUtil.isNetworkAvailable(mContext)) {
            final String payment = tietPayment.getText().toString();
            String paymentOption = "";
            // Position 0 is the prompt entry, so leaving it selected sends an empty option.
            if (mSpnPayments.getVisibility() == View.VISIBLE) {
              if (mSpnPayments.getSelectedItemPosition() != 0) {
                paymentOption = mSpnPayments.getSelectedItem().toString();
              }
            }
            // An amount above the balance asks for confirmation before sending; for example, with
            // balance 70.00, input "80" prompts and input "70" sends at once. The confirmation
            // path checks the network again before sending.
            if (payment != null && balanceAmount != null) {
              if (Double.compare(Double.parseDouble(payment), balanceAmount) > 0) {
                final Resources resources = mContext.getResources();
                final String paymentOptionSelected = paymentOption;
                AlertDialogUtils
                    .getAlertDialog(mContext, mContext.getString(R.string.confirm),
                        mContext.getString(R.string.payment_higher_than_order),
                        resources.getString(R.string.yes), resources.getString(R.string.no), false,
                        new AlertDialogUtils.AlertMagnatic() {
                          @Override public void NegativeMethod(DialogInterface dialog, int id) {
                            dialog.dismiss();
                          }

                          @Override public void PositiveMethod(DialogInterface dialog, int id) {
                            if (NetworkUtil.isNetworkAvailable(mContext)) {
                              sendAddPayment(order.getOid(), mKid, payment, paymentOptionSelected,
                                  updatedTime, isTransfer);
                            } else {
                              ShowToast.setTextLong(getString(R.string.operation_requires_network));
                            }
                          }
                        });
              } else {
                sendAddPayment(order.getOid(), mKid, payment, paymentOption,
                    updatedTime, isTransfer);
              }
            }
          } else {
            ShowToast.setTextLong(getString(R.string.operation_requires_network));
          }
          dialog.dismiss();
        }
      }
    });
    dialog.show();
  }

  /**
   * Cancels an approval request. Comments are required, the approver line is hidden, and on submit
   * the presenter's static cancelApprovalRequest is called and the progress dialog shown until a
   * response event dismisses it.
   */
  private void onCancelApprovalRequestClick(final Context mContext, String oid,
                                            final String approvalId, String orderType) {
    final Dialog dialog = new Dialog(mContext);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.custom_approval_dialog);
    ImageButton closeButton = (ImageButton) dialog.findViewById(R.id.button_close);
    TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
    String titleTxt = mContext.getString(R.string.cancel_approval_request_for, oid);
    dialogTitle.setText(titleTxt);
    // Bind
    TextView comments = (TextView) dialog.findViewById(R.id.txt_comments);
    comments.setText(mContext.getString(R.string.comments));
    final EditText etComments = (EditText) dialog.findViewById(R.id.et_comments);
    TextView tvInformation = (TextView) dialog.findViewById(R.id.txt_information);
    ImageView img = (ImageView) dialog.findViewById(R.id.img);
    TextView text = (TextView) dialog.findViewById(R.id.txt);
    text.setText(R.string.cancel_approval_request);
    LinearLayout llRequest = (LinearLayout) dialog.findViewById(R.id.llrequest);
    final TextView txtCommentsErrMsg = (TextView) dialog.findViewById(R.id.txt_comments_err_msg);
    img.setImageResource(R.drawable.ic_cancel_order);

    tvInformation.setVisibility(View.GONE);

    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dialog.dismiss();
      }
    });

    llRequest.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // An empty comment shows the error and keeps the dialog open; otherwise the dialog closes
        // whether or not the request could be sent.
        if (etComments.getText().toString().length() == 0) {
          txtCommentsErrMsg.setVisibility(View.VISIBLE);
        } else {
          if (NetworkUtil.isNetworkAvailable(mContext)) {
            NewOrderDetailPresenter.cancelApprovalRequest(mContext, oid, approvalId, orderType,
                etComments.getText().toString());
            // Show Progress
            if (mProgressDialog == null) {
              // The progress dialog is created once and reused, and its message is set only on
              // creation. A dialog first made by refreshOrder therefore keeps the refreshing text
              // here too.
              mProgressDialog = new CustomProgressDialog(mContext);
              mProgressDialog.setMessage(getString(R.string.loading));
            }
            mProgressDialog.show();
          } else {
            ShowToast.setTextLong(getString(R.string.operation_requires_network));
          }
          dialog.dismiss();
        }
      }
    });
    dialog.show();
  }

  /**
   * Asks for approval of the order. The information line lists primary approvers prm when present,
   * otherwise secondary scn. With neither, a toast is shown and the dialog is never displayed.
   */
  private void onCreateApprovalRequestClick(final Context mContext, String oid,
                                            String kid, String orderType,
                                            FragmentHandler fragmentHandler) {
    final Dialog dialog = new Dialog(mContext);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.custom_approval_dialog);
    ImageButton closeButton = (ImageButton) dialog.findViewById(R.id.button_close);
    TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
    String titleTxt = mContext.getString(R.string.request_approval_for, oid);
    dialogTitle.setText(titleTxt);
    // Bind
    TextView comments = (TextView) dialog.findViewById(R.id.txt_comments);
    comments.setText(mContext.getString(R.string.comments));
    final EditText etComments = (EditText) dialog.findViewById(R.id.et_comments);
    TextView tvInformation = (TextView) dialog.findViewById(R.id.txt_information);
    ImageView img = (ImageView) dialog.findViewById(R.id.img);
    TextView text = (TextView) dialog.findViewById(R.id.txt);
    text.setText(R.string.request_approval);
    LinearLayout llRequest = (LinearLayout) dialog.findViewById(R.id.llrequest);
    img.setImageResource(R.drawable.ic_checked);

    // Without a configuration or order type the approver lookup is skipped and the dialog opens
    // with the information text as laid out.
    if (fragmentHandler.getConfiguration() != null && orderType != null) {
      OrderService orderService = new OrderService();
      Configuration.OrdApprvrs ordApprvrs =
          orderService.getOrderApprovers(kid, orderType, fragmentHandler.getConfiguration());
      if (ordApprvrs.prm != null) {
        String approvers = mPresenter.getApproverNames(ordApprvrs.prm);
        tvInformation.setText(mContext.getString(R.string.order_sent_to_approvers, approvers));
      } else if (ordApprvrs.scn != null) {
        String approvers = mPresenter.getApproverNames(ordApprvrs.scn);
        tvInformation.setText(mContext.getString(R.string.order_sent_to_approvers, approvers));
      } else {
        ShowToast.setTextLong(getString(R.string.approvers_not_configured));
        return;
      }
    }

    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dialog.dismiss();
      }
    });

    // Comments are optional here. The progress dialog appears only when createApprovalRequest
    // reports that the request was taken up.
    llRequest.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (NetworkUtil.isNetworkAvailable(mContext)) {
          boolean isProcessed = NewOrderDetailPresenter
              .createApprovalRequest(mContext, oid, orderType, etComments.getText().toString());
          if (isProcessed) {

            // Show Progress
            if (mProgressDialog == null) {
              mProgressDialog = new CustomProgressDialog(mContext);
              mProgressDialog.setMessage(getString(R.string.loading));
            }
            mProgressDialog.show();
          }
        } else {
          ShowToast.setTextLong(getString(R.string.operation_requires_network));
        }
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  /**
   * Acts only on messages about this order, matched by tid or by the dummy order id. Every sync
   * type rereads the order from storage and shows a toast, unless HomeActivity is already showing
   * a message dialog. Type 28 and the fallback use the message's own sle flag; the other types use
   * this fragment's orderType.
   */
  private void processOrderMsgEvent(OrderMsg message) {
    if (message.getTid() != null && (order.oid.equals(message.getTid()) || Objects
        .equals(order.oid, message.getDummyOrderId()))) {
      // Update order from db
      Order uOrder = null;
      if (message.getSyncType() == 28) {
        uOrder = new OrderService()
            .getOrder(message.getTid(), message.getKid(), message.isSle(), message.isTransfer());
        if (!((HomeActivity) getActivity()).isMessageDialogShowing()) {
          ShowToast.setTextLong(mContext.getString(R.string.order_updated, message.getTid()));
        }
        // For type 28, options are set again and the bottom panel is shown when the order held
        // before the reread is "sp", or "fl" with type "prc".
        if (order.orderStatus.equalsIgnoreCase("sp") || (order.orderStatus.equalsIgnoreCase("fl")
            && order.orderType.equalsIgnoreCase("prc"))) {
          mPresenter.setOrderOptions();
          if (llBottomButtonPanel.getVisibility() == View.GONE) {
            llBottomButtonPanel.setVisibility(View.VISIBLE);
          }
        }
      } else if (48 == message.getSyncType()) {
        uOrder = new OrderService()
            .getOrder(message.getTid(), message.getKid(), "sle".equalsIgnoreCase
                (orderType), message.isTransfer());
        if (!((HomeActivity) getActivity()).isMessageDialogShowing()) {
          ShowToast.setTextLong(mContext.getString(R.string.approval_request_created));
        }
      } else if (49 == message.getSyncType()) {
        uOrder = new OrderService()
            .getOrder(message.getTid(), message.getKid(), "sle".equalsIgnoreCase
                (orderType), message.isTransfer());
        if (!((HomeActivity) getActivity()).isMessageDialogShowing()) {
          ShowToast.setTextLong(mContext.getString(R.string.approval_cancelled));
        }
      } else if (39 == message.getSyncType()
          || 63 == message.getSyncType()
          || 40 == message.getSyncType()
          || 41 == message.getSyncType()
          || 64 == message.getSyncType()
          || 42 == message.getSyncType()) {
        // These six sync types also dismiss the progress dialog shown when the change was sent.
        ViewUtil.dismissProgressDialog(mProgressDialog);
        uOrder = new OrderService()
            .getOrder(message.getTid(), message.getKid(), "sle".equalsIgnoreCase
                (orderType), message.isTransfer());
        if (!((HomeActivity) getActivity()).isMessageDialogShowing()) {
          ShowToast.setTextLong(mContext.getString(R.string.order_updated, message.getTid()));
        }
      } else {
        uOrder = new OrderService()
            .getOrder(message.getTid(), message.getKid(), message.isSle(), message.isTransfer());
        if (!((HomeActivity) getActivity()).isMessageDialogShowing()) {
          ShowToast.setTextLong(mContext.getString(R.string.order_created, message.getTid()));
        }
      }
      // A null reread keeps the current order and its modified flag. Otherwise local edits are
      // treated as gone, the presenter gets the new order, and the screen is redrawn in the
      // current expand mode.
      if (uOrder != null) {
        order = uOrder;
        isOrderModified = false;

        mPresenter.updateOrderObject(uOrder);
        // Render Order VIEW
        renderView(isExpandedMode());
      }
    }
    // Removed whether or not it matched, so a later registration does not receive the same sticky
    // event again.
    EventBus.getDefault().removeStickyEvent(message);
  }

  /**
   * Requests a fresh copy from the server through RestUtils.getOrder, whose result arrives later
   * as an event. Cached allocations and the stored notification info for the order are cleared at
   * once. Offline it only shows a toast.
   */
  private void refreshOrder() {
    if (NetworkUtil.isNetworkAvailable(mContext)) {
      //progress dialog
      if (mProgressDialog == null) {
        mProgressDialog = new CustomProgressDialog(mContext);
        mProgressDialog.setMessage(mContext.getString(R.string.refreshing_order_details));
      }
      mProgressDialog.show();
      ViewUtil.setViewVisibilityGone(llDetailMoreMenuItems);
      RestUtils.getOrder(mContext, order.getKid(), order.getOid(), isTransferOrder);
      if (allocMap != null) {
        allocMap.clear();
      }
      SyncService.clearOrderNotificationInfo(kid, order.oid);
    } else {
      ShowToast.setText(getString(R.string.operation_requires_network));
    }
  }

  /**
   * Returns exist only for fulfilled ("fl") orders. New local return items are deleted before the
   * server fetch, which is why the refresh menu confirms first when local returns exist.
   */
  private void refreshReturn() {
    if (!"fl".equals(order.orderStatus)) {
      return;
    }

    if (NetworkUtil.isNetworkAvailable(mContext)) {
      ViewUtil.setViewVisibilityGone(llDetailMoreMenuItems);
      ReturnsRepository.deleteNewLocalReturnItemsForOrder(order.oid);
      RestUtils.getReturns(order.oid);
    } else {
      ShowToast.setText(getString(R.string.operation_requires_network));
    }
  }

  /**
   * Rebuilds the header. Cards appended to llOrderHeader arrive in a fixed order: related
   * entities, then the date card in expanded mode, with approvals added later by renderView. The
   * status block, sync message and payments card are updated in place rather than appended.
   */
  private void renderHeaderView(boolean isExpandedMode) {
    if (llOrderHeader != null && llOrderHeader.getChildCount() > 0) {
      llOrderHeader.removeAllViews();
    }
    showSyncMessage((TextView) rootView.findViewById(R.id.txt_unsync_msg));
    renderOrderNoWithTimeStamp(isExpandedMode);
    renderOrderPaymentInfo();
    renderOrderRelatedEntitiesDetails();
    mPresenter.loadDeliveryRequestInformation(order.getShipments());
    if (isExpandedMode) {
      renderRequiredByDateWithDateOfArrival();
    }
  }

  /**
   * Adds the approval row only for orders not in "fl" or "cm", not transfers, and with approvals
   * enabled for this store, creation type and order type. Orders created before approvals existed
   * show it only if the presenter already has an approval status.
   */
  private void renderOrderApprovalInfo(boolean isExpandedMode) {
    if (llOrderHeader != null) {
      final View orderApprovalStatus =
          layoutInflater.inflate(R.layout.layout_orderdetailsheader_approval_details,
              llOrderHeader, false);
      if (!"fl".equals(order.getOrderStatus())
          && !"cm".equals(order.getOrderStatus())) {
        // No approval info for transfer orders
        if (isTransferOrder) {
          return;
        }

        if (!OrderService
            .isOrderApprovalEnabled(order.kid, order.getCreationType(), order.getOrderType(),
                fragHandler.getConfiguration())) {
          return;
        }

        if (OrderService.isOrderCreatedBeforeApprovals(order.getCreationType(),
            order.getOrderType(), order.vtv)) {
          if (mPresenter.getApprovalStatus().isEmpty()) {
            return;
          }
        }

        llOrderHeader.addView(orderApprovalStatus);
        orderApprovalStatus.setOnClickListener(new View.OnClickListener() {
          // Tapping opens the approval details screen, unless OrderUtil reports unknown items in
          // the order.
          @Override public void onClick(View v) {
            if (OrderUtil.isAnyUnknownOrderItemsPresent(order.getDemandItems(), getContext())) {
              return;
            }
            fragHandler.setPassedData(order);
            fragHandler.setActiveFragId(FragmentUtil.Frag.FRAG_ORDER);
            fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_ORDER_APPROVAL_DETAILS);
            mListener.onFragmentInteraction();
          }
        });

        TextView txtStrApprovalStatus = (TextView) orderApprovalStatus.findViewById(R.id.txt_str_approval_status);
        TextView txtApprovalStatus = (TextView) orderApprovalStatus.findViewById(R.id.txt_approval_status);
        TextView txtApprovalStatusTimeStamp = (TextView) orderApprovalStatus.findViewById(R.id.txt_approval_status_timestamp);
        View imgRightArrow = orderApprovalStatus.findViewById(R.id.img_right_arrow);

        if (isExpandedMode) {
          txtStrApprovalStatus.setVisibility(View.VISIBLE);
          txtApprovalStatusTimeStamp.setVisibility(View.VISIBLE);
        } else {
          txtStrApprovalStatus.setVisibility(View.GONE);
          txtApprovalStatusTimeStamp.setVisibility(View.GONE);
        }

        // With no open request, an empty status gives a non-clickable "requires approval" row, or
        // for cancelled ("cn") orders removes the row. A non-empty status is shown and
        // conversations are loaded. With an open request, the first approval's status and colour
        // are shown, plus its timestamp and actor unless it is pending ("pn").
        if (mPresenter.isNoOpenApprovalRequest()) {
          if (mPresenter.getApprovalStatus().isEmpty()) {
            if (!order.getOrderStatus().equalsIgnoreCase("cn")) {
              orderApprovalStatus.setClickable(false);
              ViewUtil.setViewVisibilityGone(imgRightArrow);
              txtApprovalStatus.setText(getString(R.string.order_requires_approval));
            } else {
              orderApprovalStatus.setClickable(false);
              ViewUtil.setViewVisibilityGone(imgRightArrow);
              llOrderHeader.removeView(orderApprovalStatus);
            }
          } else {
            orderApprovalStatus.setClickable(true);
            ViewUtil.setViewVisible(imgRightArrow);
            mPresenter.getApprovalConversations(order);
            txtApprovalStatus.setText(
                OrderUtil.getApprovalStatusInfoText(mContext, mPresenter.getApprovalStatus()))  ;
          }
        } else if (order.getApprovals() != null && !order.getApprovals().isEmpty()) {
          final Approval orderApproval = order.getApprovals().get(0);
          mPresenter.getApprovalConversations(this.order);
          String timestamp = "";
          if (orderApproval.apprvl_status_timestamp != null) {
            timestamp = TimeUtil.getDateTimeFromMilliSec(orderApproval.apprvl_status_timestamp);
          }

          if (!timestamp.isEmpty() && !"pn".equals(orderApproval.apprvl_status)) {
            String text =
                String.format(mContext.getResources().getString(R.string.timestamp_on_by),
                    timestamp, orderApproval.apprvl_status_n);
            txtApprovalStatusTimeStamp.setText(text);
          }

          if (orderApproval.apprvl_status != null) {
            txtApprovalStatus.setText(
                OrderUtil.getApprovalStatusInfoText(mContext, orderApproval.apprvl_status));
          }
          txtApprovalStatus.setTextColor(ContextCompat.getColor(mContext,OrderUtil
              .getColorCodeByApprovalStatus(orderApproval.apprvl_status)));
        }
      }
    }
  }

  /***
   * render cardview for comments with recent 2 comments
   * @param isExpandedMode - true if cardview expanded
   */
  private void renderOrderComments(boolean isExpandedMode) {
    // Shows at most the first two comments. The view-all link appears only with more than two; for
    // example, 5 comments show two rows and a link carrying the count 5.
    if (rootView == null) {
      return;
    }
    CardView cardViewComments = (CardView) rootView.findViewById(R.id.card_comments);
    View linearLayout = rootView.findViewById(R.id.ll_comments_count);
    if (order.getComments() == null || order.getComments().isEmpty()) {
      setCommentLayoutVisibilityGone(cardViewComments, linearLayout);
      return;
    } else {
      //check if it is order detail page and show view all button accordingly.
      TextView tvViewAll = (TextView) linearLayout.findViewById(R.id.txt_comments_expand);
      setCommentLayoutVisibile(cardViewComments, linearLayout);
      if (tvViewAll != null) {
        tvViewAll.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (OrderUtil.isAnyUnknownOrderItemsPresent(order.getDemandItems(), getContext())) {
              return;
            }
            fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_COMMENT);
            fragHandler.setPassedData(order);
            mListener.onFragmentInteraction();
          }
        });
        int count = order.getComments().size();
        if (count > 2) {
          ViewUtil.setTextView(tvViewAll, getString(R.string.view_all, count));
          ViewUtil.setViewVisible(tvViewAll);
        } else {
          ViewUtil.setViewVisibilityGone(tvViewAll);
        }
      }
    }
    LinearLayout linearLayoutOrderComments =
        (LinearLayout) cardViewComments.findViewById(R.id.ll_order_comments);
    // Old rows are removed first so repeated renders do not stack comments.
    if (linearLayoutOrderComments.getChildCount() > 0) {
      linearLayoutOrderComments.removeAllViews();
    }

    int count = order.getComments().size();
    int maxCount = 2;
    for (int i = 0; i < count && i < maxCount; i++) {
      Order.Comment comment = order.getComments().get(i);
      final View commentsView =
          layoutInflater.inflate(R.layout.layout_comments, linearLayoutOrderComments, false);
      TextView tvUserName = (TextView) commentsView.findViewById(R.id.txt_user_name);
      TextView tvComments = (TextView) commentsView.findViewById(R.id.txt_comments);
      TextView tvTimestamp = (TextView) commentsView.findViewById(R.id.txt_timestamp);

      ViewUtil.setTextView(tvUserName, comment.userName);
      ViewUtil.setTextView(tvComments, comment.message);
      ViewUtil.setTextView(tvTimestamp,
          TimeUtil.getElapsedTime(comment.timestamp, TimeUtil.getTodayDate(), getContext()));
      linearLayoutOrderComments.addView(commentsView);
    }
  }

  /**
   * With no rootView, no order or no items, the method returns before touching the count or the
   * list.
   */
  private void renderOrderItems(boolean isExpandedMode) {

    if (rootView == null) {
      return;
    }

    if (order == null) {
      return;
    }

    if (order.getDemandItems() == null || order.getDemandItems().isEmpty()) {
      return;
    }

    TextView txtItemCount = (TextView) rootView.findViewById(R.id.txt_items_count);

    if (txtItemCount != null) {
      txtItemCount.setText(mContext.getResources()
          .getQuantityString(R.plurals.items, order.getDemandItems().size(),
              order.getDemandItems().size()));
    }

    LinearLayout itemsLayout = (LinearLayout) rootView.findViewById(R.id.ll_item);
    if (itemsLayout == null) {
      return;
    }

    if (itemsLayout.getChildCount() > 0) {
      itemsLayout.removeAllViews();
    }

    // Rows are drawn by OrderDetailHelper; allocMap is passed so allocation data can be drawn with
    // the items.
    orderDetailHelper
        .renderMaterialRow(itemsLayout, order.getDemandItems(), isExpandedMode, allocMap);
  }

  /**
   * Opens return item selection for this order; the return id travels in the extras map under
   * "rid".
   */
  private void renderOrderItemsForReturn(String returnId) {
    fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_RETURN_ITEM_SELECTION);
    fragHandler.setPassedData(order);
    fragHandler.addExtraToMap("rid", returnId);
    mListener.onFragmentInteraction();
  }

  /***
   * render cardview for orderstatus creation and updated date and user with tags
   * @param isExpandedMode - true if cardview expanded
   */
  private void renderOrderNoWithTimeStamp(boolean isExpandedMode) {
    // Fills the status block in place. Expanded mode shows creation and update lines, reference
    // ids, the required-by text, the cancel reason and tag chips. Collapsed mode hides them and
    // the divider lines, leaving the status pill and its timestamp.
    if (orderIdInfo != null) {
      TextView tvStatus = (TextView) orderIdInfo.findViewById(R.id.txt_order_status);
      TextView tvCancelledReason = (TextView) orderIdInfo.findViewById(R.id.txt_cancelled_reason);
      TextView tvCreatedBy = (TextView) orderIdInfo.findViewById(R.id.txt_created_on);
      TextView tvUpdatedBy = (TextView) orderIdInfo.findViewById(R.id.txt_updated_on);
      TextView txtStrPrcUpdateRefId = (TextView) orderIdInfo.findViewById(R.id.txt_prc_reference_id);
      TextView txtPrcUpdateRefIdValue =
          (TextView) orderIdInfo.findViewById(R.id.txt_prc_reference_id_value);
      if (order.isTransfer) {
        ViewUtil.setTextView(txtStrPrcUpdateRefId,getString(R.string.transfer_ref_id, ": "));
      } else {
        ViewUtil.setTextView(txtStrPrcUpdateRefId,getString(R.string.purchase_ref_id, ": "));
      }
      TextView txtStrSubUpdateRefId =
          (TextView) orderIdInfo.findViewById(R.id.txt_sle_reference_id);
      TextView txtSleUpdateRefIdValue =
          (TextView) orderIdInfo.findViewById(R.id.txt_sle_reference_id_value);
      RelativeLayout mrlReferenceId = (RelativeLayout) orderIdInfo.findViewById(R.id.rl_reference_id);

      ViewUtil.setTextView(txtStrSubUpdateRefId, getString(R.string.sales_ref_id, ": "));

      if (order.isTransfer) {
        ViewUtil.setTextView(txtStrPrcUpdateRefId,getString(R.string.transfer_ref_id, ": "));
      } else {
        ViewUtil.setTextView(txtStrPrcUpdateRefId,getString(R.string.purchase_ref_id, ": "));
      }
      TextView tvExpectedOrderFulfilledDuration =
          (TextView) orderIdInfo.findViewById(R.id.txt_eta_info);
      TextView tvOrderStatusChangeTimestampInfo =
          (TextView) orderIdInfo.findViewById(R.id.txt_order_status_change_timestamp_info);

      showSyncIcon();
      View viewTop = orderIdInfo.findViewById(R.id.view_line_top);
      View viewMiddle = orderIdInfo.findViewById(R.id.view_line_middle);
      View viewBottom = orderIdInfo.findViewById(R.id.view_line_bottom);
      FlowLayout flowLayout = (FlowLayout) orderIdInfo.findViewById(R.id.fl_order_tags);
      if (isExpandedMode) {
        if (flowLayout.getChildCount() > 0) {
          flowLayout.removeAllViews();
        }
        tvCreatedBy.setVisibility(View.VISIBLE);
        tvUpdatedBy.setVisibility(View.VISIBLE);
        flowLayout.setVisibility(View.VISIBLE);
        ViewUtil.setViewVisible(viewTop);
        ViewUtil.setViewVisible(viewBottom);
        // The middle divider is shown when any reference id or a required-by date exists; a lone
        // rbd still shows it.
        boolean isPRCExist = false;
        boolean isSLRExist = false;
        // Edited values in order.blob take precedence over server values. The first reference id
        // is the transfer or purchase id depending on the order, and the sales id is tried in
        // every expanded render; both share the reference container.
        Map<String, String> blobDetails = MapUtil.stringToMap(order.blob);
        if (order.isTransfer) {
          isPRCExist =
              setReferenceId(blobDetails.get("transfer_ref_id"), order.transferRefId, mrlReferenceId,
                  txtPrcUpdateRefIdValue, txtStrPrcUpdateRefId);
        } else {
          isPRCExist =
              setReferenceId(blobDetails.get("purchase_ref_id"), order.purchaseRefId, mrlReferenceId,
                  txtPrcUpdateRefIdValue, txtStrPrcUpdateRefId);
        }
        isSLRExist =
            setReferenceId(blobDetails.get("sales_ref_id"), order.salesRefId, mrlReferenceId,
                txtSleUpdateRefIdValue, txtStrSubUpdateRefId);
        if (!AppUtils.isEmpty(order.rbd)) {
          ViewUtil.setTextView(tvExpectedOrderFulfilledDuration,
              TimeUtil.getRequiredTime(getContext(), TimeUtil
                  .getTodayDate(), order.rbd));
          ViewUtil.setViewVisible(tvExpectedOrderFulfilledDuration);
        } else {
          ViewUtil.setViewVisibilityGone(tvExpectedOrderFulfilledDuration);
        }
        if (!isSLRExist && !isPRCExist && AppUtils.isEmpty(order.rbd)) {
          ViewUtil.setViewVisibilityGone(viewMiddle);
        } else {
          ViewUtil.setViewVisible(viewMiddle);
        }
        ViewUtil.setTextView(tvCreatedBy,
            NewOrderDetailPresenter.getCreatedOnWithUserStr(mContext, order.createdTimestamp, order.uname));
        ViewUtil.setTextView(tvUpdatedBy,
            NewOrderDetailPresenter.getLastUpdatedOnWithUserStr(mContext, order.updatedTimestamp, order.updatedByName));

        if (order.getCancelledReason() != null && !order.getCancelledReason().isEmpty()) {
          ViewUtil.setTextView(tvCancelledReason, order.getCancelledReason());
          tvCancelledReason.setVisibility(View.VISIBLE);
        } else {
          tvCancelledReason.setVisibility(View.GONE);
        }

        setOrderTags(flowLayout);
      } else {
        tvCreatedBy.setVisibility(View.GONE);
        tvUpdatedBy.setVisibility(View.GONE);
        mrlReferenceId.setVisibility(View.GONE);
        tvExpectedOrderFulfilledDuration.setVisibility(View.GONE);
        flowLayout.setVisibility(View.GONE);
        ViewUtil.setViewVisibilityGone(viewTop);
        ViewUtil.setViewVisibilityGone(viewMiddle);
        ViewUtil.setViewVisibilityGone(viewBottom);
      }

      // The status pill's background is recoloured in place: white fill, with stroke and text in
      // the colour OrderUtil gives for the status.
      GradientDrawable gd = (GradientDrawable) tvStatus.getBackground();
      gd.setStroke(2,
          ContextCompat.getColor(mContext,
              OrderUtil.getColorCodeByStatus(order.getOrderStatus())));
      gd.setColor(
          ContextCompat.getColor(mContext, R.color.white));
      tvStatus.setTextColor(ContextCompat.getColor(mContext,
          OrderUtil.getColorCodeByStatus(order.getOrderStatus())));

      ViewUtil.setTextView(tvStatus,
          OrderUtil.getOrderStatusString(mContext, order.getOrderStatus()));

      // Pending ("pn") orders show the updated timestamp as stored. Other statuses show the time
      // elapsed since the status change, or hide the line when that time is unknown.
      if ("pn".equalsIgnoreCase(order.getOrderStatus())) {
        ViewUtil.setTextView(tvOrderStatusChangeTimestampInfo,
            getContext().getString(R.string.since_time, order.getUpdatedTimestamp()));
      } else if (order.orderStatusChangeTimestamp != null) {
        ViewUtil.setTextView(tvOrderStatusChangeTimestampInfo, TimeUtil.getElapsedTime(
            TimeUtil.getDateWithTime(order.orderStatusChangeTimestamp),
            TimeUtil.getTodayDate(), getContext()));
      } else {
        tvOrderStatusChangeTimestampInfo.setVisibility(View.GONE);
      }
    }
  }

  /***
   *render Payments information which includes order price, amount paid and balance details
   */
  private void renderOrderPaymentInfo() {
    if (fragHandler.getConfiguration() != null && "true"
        .equals(fragHandler.getConfiguration().dop)) {
      // Hide payments related details when the dop setting is "true".
      setPaymentLayoutVisibilityGone();
      return;
    }
    if (txtStrPayments != null && cardPayments != null) {
      TextView txtStrBalAmt =
          (TextView) cardPayments.findViewById(R.id.txt_str_balance_amount);
      TextView txtBalAmt = (TextView) cardPayments.findViewById(R.id.txt_balance_amount);
      TextView txtTotalOrderPrice = (TextView) cardPayments.findViewById(R.id.txt_total_order_price);
      TextView txtPaidAmount = (TextView) cardPayments.findViewById(R.id.txt_amount_paid);
      TextView txtStrTotalOrderPrice =
          (TextView) cardPayments.findViewById(R.id.txt_str_total_order_price);
      TextView txtStrPaidAmount = (TextView) cardPayments.findViewById(R.id.txt_str_amount_paid);
      TextView txtStrAvailableCreditValue =
          (TextView) cardPayments.findViewById(R.id.txt_str_available_credit);
      TextView txtAvailableCreditValue =
          (TextView) cardPayments.findViewById(R.id.txt_available_credit);
      TextView txtStrTotalCreditLimit = (TextView) cardPayments.findViewById(R.id.txt_str_credit_limit);
      TextView txtTotalCreditLimitValue = (TextView) cardPayments.findViewById(R.id.txt_credit_limit);
      LinearLayout llCreditInfo = (LinearLayout) cardPayments.findViewById(R.id.ll_credit_info);

      // Everything is hidden first; the card and its title come back only when a total price or a
      // paid amount is present.
      setPaymentLayoutVisibilityGone();

      if (order.getTotalPrice() != null) {
        StringBuilder totalOrderPriceStrBuilder = new StringBuilder();
        if (order.getCurrency() != null) {
          totalOrderPriceStrBuilder.append(order.getCurrency());
          totalOrderPriceStrBuilder.append(" ");
        }
        totalOrderPriceStrBuilder.append(String.format("%.2f", order.getTotalPrice()));
        ViewUtil.setTextView(txtTotalOrderPrice, totalOrderPriceStrBuilder.toString());
        ViewUtil.setViewVisible(cardPayments);
        ViewUtil.setViewVisible(txtStrPayments);
        ViewUtil.setViewVisible(txtTotalOrderPrice);
        ViewUtil.setViewVisible(txtStrTotalOrderPrice);
      } else {
        ViewUtil.setViewVisibilityGone(txtTotalOrderPrice);
        ViewUtil.setViewVisibilityGone(txtStrTotalOrderPrice);
      }
      if (order.getPaidAmount() != null) {
        SpannableStrUtil spannableStrUtil = new SpannableStrUtil();
        if (order.getCurrency() != null) {
          spannableStrUtil.append(order.getCurrency()).append(" ");
        }
        spannableStrUtil.append(String.format("%.2f", order.getPaidAmount()));
        txtPaidAmount.setText(spannableStrUtil.toString());
        ViewUtil.setViewVisible(cardPayments);
        ViewUtil.setViewVisible(txtStrPayments);
        ViewUtil.setViewVisible(txtPaidAmount);
        ViewUtil.setViewVisible(txtStrPaidAmount);
      } else {
        ViewUtil.setViewVisibilityGone(txtPaidAmount);
        ViewUtil.setViewVisibilityGone(txtStrPaidAmount);
      }
      // A zero or unknown balance hides the row. When the balance is below the total, meaning
      // something was paid, it is red; otherwise blue. For example, total 100 and paid 40 give
      // 60.00 in red, while total 100 and paid 0 give 100.00 in blue.
      Double balanceAmount = getBalanceAmount(order.getTotalPrice(), order.getPaidAmount());
      if (balanceAmount != null && !AppUtils.isZero(balanceAmount)) {
        SpannableStrUtil spannableStrUtil = new SpannableStrUtil();
        if (order.getCurrency() != null) {
          spannableStrUtil.append(order.getCurrency()).append(" ");
        }
        spannableStrUtil.append(String.format("%.2f", balanceAmount));
        txtBalAmt.setText(spannableStrUtil.toString());
        // if balance is less than total order price use red color
        if (Double.compare(balanceAmount, order.getTotalPrice()) < 0) {
          txtBalAmt.setTextColor(getResources().getColor(R.color.th_red));
        } else {
          txtBalAmt.setTextColor(getResources().getColor(R.color.th_light_blue));
        }
        ViewUtil.setViewVisible(txtBalAmt);
        ViewUtil.setViewVisible(txtStrBalAmt);
      } else {
        ViewUtil.setViewVisibilityGone(txtBalAmt);
        ViewUtil.setViewVisibilityGone(txtStrBalAmt);
      }
      // Available credit is the limit minus payable when payable is known, otherwise the full
      // limit. For example, limit 500 and payable 650 give -150.00, shown in red because the value
      // is at or below zero. A null or zero limit hides all credit rows.
      Double availableCreditValue;
      final Double totalCredit = order.getCreditLimit();
      availableCreditValue = order.getCreditLimit();
      if (totalCredit != null && !AppUtils.isZero(totalCredit)) {
        if (order.getPayable() != null) {
          availableCreditValue = totalCredit - order.getPayable();
        }
        String currency = "";
        if (order.getCurrency() != null) {
          currency = order.getCurrency();
        }
        if (Double.compare(availableCreditValue, 0) <= 0) {
          txtAvailableCreditValue.setTextColor(getResources().getColor(R.color.th_red));
        } else {
          txtAvailableCreditValue
              .setTextColor(getResources().getColor(R.color.th_light_blue));
        }
        txtAvailableCreditValue.setText(
            new StringBuilder(currency).append(" ").append(String.format("%.2f", availableCreditValue))
                .toString());
        txtTotalCreditLimitValue.setText(currency + " " + String.format("%.2f", totalCredit));
        txtAvailableCreditValue.setVisibility(View.VISIBLE);
        txtStrAvailableCreditValue.setVisibility(View.VISIBLE);
        txtTotalCreditLimitValue.setVisibility(View.VISIBLE);
        txtStrTotalCreditLimit.setVisibility(View.VISIBLE);
        llCreditInfo.setVisibility(View.VISIBLE);
      } else {
        txtAvailableCreditValue.setVisibility(View.GONE);
        txtStrAvailableCreditValue.setVisibility(View.GONE);
        txtTotalCreditLimitValue.setVisibility(View.GONE);
        txtStrTotalCreditLimit.setVisibility(View.GONE);
        llCreditInfo.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Shows customer and vendor names with their cities. Each side is hidden when its name is null,
   * and the arrow is hidden if either side is missing. The card is added only when at least one
   * name exists. With a customer but no vendor name, the customer texts are left-aligned.
   */
  private void renderOrderRelatedEntitiesDetails() {
    if (llOrderHeader != null) {
      final View orderRelatedEntities =
          layoutInflater.inflate(R.layout.layout_orderdetailsheader_related_entites_details,
              llOrderHeader, false);
      LinearLayout llVendor = (LinearLayout) orderRelatedEntities.findViewById(R.id.ll_vendor);
      LinearLayout llCustomer = (LinearLayout) orderRelatedEntities.findViewById(R.id.ll_customer);
      ImageView imgRightScreen =
          (ImageView) orderRelatedEntities.findViewById(R.id.img_right);
      TextView txtStrCustomerName =
          (TextView) orderRelatedEntities.findViewById(R.id.txt_str_customer);
      TextView txtStrVendorName = (TextView) orderRelatedEntities.findViewById(R.id.txt_str_vendor);
      TextView txtCustomerName = (TextView) orderRelatedEntities.findViewById(R.id.txt_customer);
      TextView txtCustomerAddress =
          (TextView) orderRelatedEntities.findViewById(R.id.txt_customer_address);
      TextView txtVendorName =
          (TextView) orderRelatedEntities.findViewById(R.id.txt_cust_or_vend);
      TextView txtVendorAddress =
          (TextView) orderRelatedEntities.findViewById(R.id.txt_cust_or_vend_address);
      ViewUtil.setTextView(txtStrCustomerName, getString(R.string.customer, ""));
      ViewUtil.setTextView(txtStrVendorName, getString(R.string.vendor, ""));

      if (order.getCname() != null) {
        ViewUtil.setTextView(txtCustomerName, order.getCname());
        ViewUtil.setTextView(txtCustomerAddress, order.getCcty());
        if (order.getVendorName() == null) {
          txtStrCustomerName.setGravity(Gravity.LEFT);
          txtCustomerName.setGravity(Gravity.LEFT);
          txtCustomerAddress.setGravity(Gravity.LEFT);
        }
      } else {
        llCustomer.setVisibility(View.GONE);
        imgRightScreen.setVisibility(View.GONE);
      }
      if (order.getVname() != null) {
        ViewUtil.setTextView(txtVendorName, order.getVname());
        ViewUtil.setTextView(txtVendorAddress, order.getVcty());
      } else {
        llVendor.setVisibility(View.GONE);
        imgRightScreen.setVisibility(View.GONE);
      }
      if (order.getCname() != null || order.getVname() != null) {
        llOrderHeader.addView(orderRelatedEntities);
      }
    }
  }

  /***
   * render return data in cardview with items
   */
  private void renderOrderReturns() {
    // Reads returns for this order from ReturnsRepository on every call. A non-empty list shows
    // the card, a pluralised count and one row per return; otherwise the card, list and count row
    // are hidden.
    if (rootView == null) {
      return;
    }

    LinearLayout returnsLayout = (LinearLayout) rootView.findViewById(R.id.ll_return);
    TextView txtReturns = (TextView) rootView.findViewById(R.id.txt_returns);
    TextView txtReturnsCount = (TextView) rootView.findViewById(R.id.txt_returns_count);

    List<Return> returnList = ReturnsRepository.getReturns(order.oid);

    if (returnsLayout != null && !CollectionUtils.isEmpty(returnList)) {
      cardReturns.setVisibility(View.VISIBLE);
      rootView.findViewById(R.id.ll_returns_count).setVisibility(View.VISIBLE);
      txtReturns.setText(mContext.getString(R.string.returns));
      txtReturnsCount.setText(
          mContext.getResources().getQuantityString(R.plurals.returns, returnList.size(),
              returnList.size()));

      renderReturnsView(returnsLayout, returnList);

      ViewUtil.setViewVisible(returnsLayout);
    } else {
      if (returnsLayout != null) {
        returnsLayout.setVisibility(View.GONE);
      }
      setReturnsLayoutVisibilityGone();
    }
  }

  /***
   * render shipment details in cardview with items
   * @param isExpandedMode current expand mode
   */
  private void renderOrderShipments(boolean isExpandedMode) {
    // Shows the shipments card with a pluralised count and one row per shipment, or hides the card
    // and count row when there are none.
    if (rootView == null) {
      return;
    }

    LinearLayout shipmentsLayout = (LinearLayout) rootView.findViewById(R.id.ll_shipment);

    TextView txtShipments = (TextView) rootView.findViewById(R.id.txt_shipments);
    TextView txtShipmentsCount = (TextView) rootView.findViewById(R.id.txt_shipments_count);
    if (shipmentsLayout != null && order.getShipments() != null
        && !order.getShipments().isEmpty()) {
      cardShipments.setVisibility(View.VISIBLE);
      rootView.findViewById(R.id.ll_shipments_count).setVisibility(View.VISIBLE);
      txtShipments.setText(mContext.getString(R.string.shipments));
      txtShipmentsCount.setText(
          mContext.getResources().getQuantityString(R.plurals.shipments, order.getShipments().size(),
              order.getShipments().size()));
      renderShipmentView(shipmentsLayout);
      ViewUtil.setViewVisible(shipmentsLayout);

    } else {
      if (shipmentsLayout != null) {
        shipmentsLayout.setVisibility(View.GONE);
      }
      setShipmentLayoutVisibilityGone();
    }
  }

  /***
   * render required by date and estimated date of arrival in card view
   */
  private void renderRequiredByDateWithDateOfArrival() {
    // Each date prefers the locally edited blob value, shown in orange as stored, over the server
    // value, formatted by TimeUtil.getDate and shown in blue. The card is added only when at least
    // one date exists from either source.
    if (llOrderHeader != null) {
      final View orderDateDetails =
          layoutInflater.inflate(R.layout.layout_orderdetailsheader_rid_dateofarrival_details,
              llOrderHeader, false);
      LinearLayout llRequiredByDate =
          (LinearLayout) orderDateDetails.findViewById(R.id.ll_required_by_date);
      LinearLayout llEstimateDate =
          (LinearLayout) orderDateDetails.findViewById(R.id.ll_estimate_date_of_arrival);
      TextView txtRequiredByDate =
          (TextView) orderDateDetails.findViewById(R.id.txt_required_by_date);
      TextView txtDateOfArrival =
          (TextView) orderDateDetails.findViewById(R.id.txt_date_of_arrival);

      Map<String, String> blobDetails = MapUtil.stringToMap(order.blob);

      String requiredByDate = blobDetails.get("rbd");
      if (requiredByDate != null) {
        txtRequiredByDate.setTextColor(ContextCompat.getColor(mContext, R.color.th_orange));
        ViewUtil.setTextView(txtRequiredByDate, requiredByDate);
      } else if (order.rbd != null) {
        txtRequiredByDate.setTextColor(ContextCompat.getColor(mContext, R.color.th_light_blue));
        ViewUtil.setTextView(txtRequiredByDate, TimeUtil.getDate(order.rbd));
      } else {
        llRequiredByDate.setVisibility(View.GONE);
      }

      String dateOfArrival = blobDetails.get("eta");
      if (dateOfArrival != null) {
        txtDateOfArrival.setTextColor(ContextCompat.getColor(mContext, R.color.th_orange));
        ViewUtil.setTextView(txtDateOfArrival, dateOfArrival);
      } else if (order.eta != null) {
        txtDateOfArrival.setTextColor(ContextCompat.getColor(mContext, R.color.th_light_blue));
        ViewUtil.setTextView(txtDateOfArrival, TimeUtil.getDate(order.eta));
      } else {
        llEstimateDate.setVisibility(View.GONE);
      }

      if (order.rbd != null || order.eta != null || dateOfArrival != null
          || requiredByDate != null) {
        llOrderHeader.addView(orderDateDetails);
      }
    }
  }

  /**
   * A new local return without a status, or with status "rn", reopens item selection for it. Any
   * other return clears the previous fragment id and opens the return info screen.
   */
  private void renderReturnItems(Return item) {
    if (item.getIs_new() && (item.getStatus() == null || item.getStatus().isEmpty() || item
        .getStatus().equals("rn"))) {
      renderOrderItemsForReturn(item.getReturn_id());
    } else {
      fragHandler.setPrevFragId(null);
      fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_RETURN_INFO);
      fragHandler.setPassedData(order);
      fragHandler.addExtraToMap("rid", item.getReturn_id());
      mListener.onFragmentInteraction();
    }
  }

  /***
   * layout changes for return information with id and status
   * @param layout - Linearlayout for returns
   * @param returnList - List of return objects to create view
   */
  private void renderReturnsView(LinearLayout layout, List<Return> returnList) {
    // A null status takes the colour for an empty status, and a new return with null status is
    // labelled as "rn". The dirty icon marks new returns, and the submitted icon marks submitted
    // ones that are not new.
    if (layout.getChildCount() > 0) {
      layout.removeAllViews();
    }
    if (CollectionUtils.isEmpty(returnList)) {
      ViewUtil.setViewVisibilityGone(cardReturns);
      return;
    }
    for (int i = 0; i < returnList.size(); i++) {
      final Return ret = returnList.get(i);
      View returnView = layoutInflater.inflate(R.layout.layout_returns_list, layout, false);
      TextView returnId = (TextView) returnView.findViewById(R.id.txt_return_id);
      TextView returnStatus = (TextView) returnView.findViewById(R.id.txt_return_status);
      returnId.setText(ret.getReturn_id());
      GradientDrawable gd = (GradientDrawable) returnStatus.getBackground();
      gd.setStroke(2, ContextCompat.getColor(mContext, OrderUtil
          .getColorCodeByStatus(ret.getStatus() == null ? "" : ret.getStatus())));
      returnStatus.setTextColor(ContextCompat.getColor(mContext, OrderUtil
          .getColorCodeByStatus(ret.getStatus() == null ? "" : ret.getStatus())));
      returnStatus.setText(OrderUtil.getOrderStatusString(mContext, ret.getStatus() == null
          && ret.getIs_new() ? "rn" : ret.getStatus()));
      ImageView imageViewDirty = (ImageView) returnView.findViewById(R.id.image_view_dirty);
      ImageView imageViewSubmitted = (ImageView) returnView.findViewById(R.id.image_view_submitted);
      imageViewDirty.setVisibility(View.GONE);
      imageViewSubmitted.setVisibility(View.GONE);
      if (ret.getIs_new()) {
        imageViewDirty.setVisibility(View.VISIBLE);
      } else if (ret.getIs_submitted()) {
        imageViewSubmitted.setVisibility(View.VISIBLE);
      }
      returnView.setTag(i);
      returnView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          renderReturnItems(ret);
        }
      });
      layout.addView(returnView);
    }
  }

  /***
   * render shipment information with id, status and materials
   * @param layout shipment linearlayout to add view
   */
  private void renderShipmentView(LinearLayout layout) {
    // Each row stores its index as a tag. The click handler parses it back to find the shipment,
    // passes it as the "index" extra and titles the next screen with the shipment id.
    if (layout.getChildCount() > 0) {
      layout.removeAllViews();
    }
    if (order.getShipments() == null || order.getShipments().isEmpty()) {
      ViewUtil.setViewVisibilityGone(cardShipments);
      return;
    }
    for (int i = 0; i < order.getShipments().size(); i++) {
      Shipment shipment = order.getShipments().get(i);

      View shipmentView = layoutInflater.inflate(R.layout.layout_shipment_info, layout, false);

      TextView txtShipmentId = (TextView) shipmentView.findViewById(R.id.txt_shipment_id);
      TextView txtShipmentStatus = (TextView) shipmentView.findViewById(R.id.txt_shipment_status);
      TextView txtShipmentItemsCount =
          (TextView) shipmentView.findViewById(R.id.txt_shipment_items_count);

      txtShipmentId.setText(shipment.sid);

      GradientDrawable gd = (GradientDrawable) txtShipmentStatus.getBackground();
      gd.setStroke(2, ContextCompat
          .getColor(mContext, OrderUtil.getColorCodeByStatus(
              shipment.status)));
      txtShipmentStatus.setTextColor(
          ContextCompat.getColor(mContext, OrderUtil.getColorCodeByStatus(shipment.status)));
      txtShipmentStatus.setText(OrderUtil.getOrderStatusString(mContext, shipment.status));
      txtShipmentItemsCount.setText(String.valueOf(shipment.demandItems.size()));

      shipmentView.setTag(i);
      shipmentView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (OrderUtil.isAnyUnknownOrderItemsPresent(order.getDemandItems(), getContext())) {
            return;
          }
          fragHandler.setPassedData(order);
          fragHandler.addExtraToMap("index", String.valueOf(v.getTag()));
          fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_SHIPMENT);
          Shipment shipment = order.getShipments().get(Integer.parseInt(String.valueOf(v.getTag())));
          fragHandler
              .setActiveMenuTitle(mContext.getString(R.string.shipment_text_with_id, shipment.sid));
          mListener.onFragmentInteraction();
        }
      });
      layout.addView(shipmentView);
    }
  }

  /**
   * Main redraw. The helper is created on first use, then gets fresh next states and allocations.
   * The bottom panel is emptied and options set, and the header, items, shipments, comments and
   * approval are drawn. Returns are drawn only for "fl" orders.
   */
  private void renderView(boolean isExpandedMode) {
    if (orderDetailHelper == null) {
      orderDetailHelper =
          new OrderDetailHelper(mContext, fragHandler, order, tableRowTagIdMap, mListener,
              orderType);
    }
    // Refreshing the status list and allocation map here keeps the helper in step after the order
    // or allocations have changed.
    orderDetailHelper.setStatusList(mPresenter.getNextOrderStates(order));
    orderDetailHelper.setAllocationMap(allocMap);

    if (llBottomButtonPanel.getChildCount() > 0) {
      llBottomButtonPanel.removeAllViews();
    }

    currentOrderViewType = OrderDetailHelper.ORDER_VIEW_TYPE.NORMAL;
    // Because the panel was emptied just before, buttons added while options are set start from an
    // empty panel instead of piling up.
    mPresenter.setOrderOptions();
    renderHeaderView(isExpandedMode);

    renderOrderItems(isExpandedMode);
    renderOrderShipments(isExpandedMode);
    renderOrderComments(isExpandedMode);
    renderOrderApprovalInfo(isExpandedMode);
    setTitle();

    if (order.orderStatus.equals("fl")) {
      renderOrderReturns();
    }
  }

  /**
   * Collects header and quantity edits into order state and local storage. It returns false only
   * when a quantity is not a number or fails the handling-unit check. Every other path, including
   * the other-kiosk
   * warning, returns true.
   */
  private boolean saveModifiedOrder() {
    //To save all the modified fields
    if (tableRowTagIdMap.size() > 0) {
      // Save the Tag modified
      if (tableRowTagIdMap.get(getString(R.string.tag, ": ")) != null) {
        // Each header row is found through tableRowTagIdMap by its localized label, and its input
        // is the row's second child, here a MultiSpinner. The row layout has to keep that order.
        TableRow mtrTagNames = (TableRow) llOrderHeader
            .findViewById(tableRowTagIdMap.get(getString(R.string.tag, ": ")));
        if (mtrTagNames != null) {
          String selectedTagName = ((MultiSpinner) mtrTagNames.getChildAt(1)).getSelectedItem().toString();
          if (isExistingTagModified(selectedTagName) || isFirstTimeTagSelection(selectedTagName)) {
            isOrderModified = true;
            order.setDirtyTags(selectedTagName);
            changedFields.put(mContext.getString(R.string.tag, ": "), selectedTagName);
          }
        }
      }
      // Save the Paid Amount modified
      if (tableRowTagIdMap.get(getString(R.string.paid, ": ")) != null) {
        TableRow mtrOrderPaid = (TableRow) llOrderHeader
            .findViewById(tableRowTagIdMap.get(getString(R.string.paid, ": ")));
        if (mtrOrderPaid != null) {
          // The paid input is child 1 of the LinearLayout at child 1 of the row. Only a positive
          // value counts, so "0" or an empty field leaves the paid amount unchanged.
          EditText mEtOrderPaid = (EditText) ((LinearLayout) mtrOrderPaid.getChildAt(1)).getChildAt(1);
          if (!AppUtils.isEmpty(mEtOrderPaid.getText().toString())) {
            Double dblOrderPaid = Double.parseDouble(mEtOrderPaid.getText().toString());
            if (dblOrderPaid > 0) {
              isOrderModified = true;
              order.setDirtyPaidAmount(dblOrderPaid);
              changedFields.put(mContext.getString(R.string.paid), String.valueOf(dblOrderPaid));
            }
          }
        }
      }
      //Save the payment option modified
      if (tableRowTagIdMap.get(getString(R.string.payment_option)) != null) {
        TableRow mtrOrderPaymentOption = (TableRow) llOrderHeader.findViewById(
            tableRowTagIdMap.get(getString(R.string.payment_option)));
        if (mtrOrderPaymentOption != null) {
          // A non-empty selection is recorded without comparing it to the saved option.
          String paymentOption = ((Spinner) mtrOrderPaymentOption.getChildAt(1)).getSelectedItem().toString();
          if (!AppUtils.isEmpty(paymentOption)) {
            isOrderModified = true;
            order.setDirtyPaymentOption(paymentOption);
            changedFields.put(mContext.getString(R.string.payment_option), paymentOption);
          }
        }
      }
      // Save the Required By Date modified
      if (tableRowTagIdMap.get(getString(R.string.required_by_date, ": ")) != null) {
        TableRow mtrRequiredByDate = (TableRow) llOrderHeader.findViewById(
            tableRowTagIdMap.get(getString(R.string.required_by_date, ": ")));
        if (mtrRequiredByDate != null) {
          EditText mEdtRequiredByDate = (EditText) mtrRequiredByDate.getChildAt(1);
          final String strEditRequiredByDate = mEdtRequiredByDate.getText().toString();
          // Recorded only when non-empty and different from the server date as formatted by
          // TimeUtil.getDate.
          if (!AppUtils.isEmpty(strEditRequiredByDate) && !strEditRequiredByDate
              .equals(TimeUtil.getDate(order.rbd))) {
            isOrderModified = true;
            changedFields
                .put(mContext.getString(R.string.required_by_date, ": "), strEditRequiredByDate);
          }
        }
      }
      // Save the sub Ref Id modified
      if (order.isTransfer) {
        // Which reference id row is read depends on the order: the transfer id for transfers, the
        // sales id for "sle" orders, the purchase id otherwise. Each is recorded only when
        // non-empty and different from the server value.
        if (tableRowTagIdMap.get(getString(R.string.transfer_ref_id, ": ")) != null) {
          TableRow mtrSubRefId = (TableRow) llOrderHeader
              .findViewById(tableRowTagIdMap.get(getString(R.string.transfer_ref_id, ": ")));
          if (mtrSubRefId != null) {
            EditText mEdtSubRefId = (EditText) mtrSubRefId.getChildAt(1);
            final String strSubTransactionRefId = mEdtSubRefId.getText().toString();
            if (!AppUtils.isEmpty(strSubTransactionRefId) && !strSubTransactionRefId
                .equals(order.transferRefId)) {
              isOrderModified = true;
              changedFields
                  .put(mContext.getString(R.string.transfer_ref_id, ": "), strSubTransactionRefId);
            }
          }
        }
      } else if ("sle".equalsIgnoreCase(order.orderType)) {
        if (tableRowTagIdMap.get(getString(R.string.sales_ref_id, ": ")) != null) {
          TableRow mtrSubRefId = (TableRow) llOrderHeader
              .findViewById(tableRowTagIdMap.get(getString(R.string.sales_ref_id, ": ")));
          if (mtrSubRefId != null) {
            EditText mEdtSubRefId = (EditText) mtrSubRefId.getChildAt(1);
            final String strSubTransactionRefId = mEdtSubRefId.getText().toString();
            if (!AppUtils.isEmpty(strSubTransactionRefId) && !strSubTransactionRefId
                .equals(order.salesRefId)) {
              isOrderModified = true;
              changedFields
                  .put(mContext.getString(R.string.sales_ref_id, ": "), strSubTransactionRefId);
            }
          }
        }
      } else {
        if (tableRowTagIdMap.get(getString(R.string.purchase_ref_id, ": ")) != null) {
          TableRow mtrSubRefId = (TableRow) llOrderHeader
              .findViewById(tableRowTagIdMap.get(getString(R.string.purchase_ref_id, ": ")));
          if (mtrSubRefId != null) {
            EditText mEdtSubRefId = (EditText) mtrSubRefId.getChildAt(1);
            final String strSubTransactionRefId = mEdtSubRefId.getText().toString();
            if (!AppUtils.isEmpty(strSubTransactionRefId) && !strSubTransactionRefId
                .equals(order.purchaseRefId)) {
              isOrderModified = true;
              changedFields
                  .put(mContext.getString(R.string.purchase_ref_id, ": "), strSubTransactionRefId);
            }
          }
        }
      }
      // Adds the store id and stores the whole map as order.blob, so the header renders the
      // pending values and updateOrder can send them.
      if (changedFields != null && changedFields.size() > 0) {
        changedFields.put("kid", SharedPref.getStringValue("kid"));
        order.blob = MapUtil.mapToString(changedFields);
      }
    }
    List<DemandItem> itemsWithModifiedCount = null;
    // Quantities are read only in EDIT_QUANTITY mode, pairing row i of orderItemsLayout with
    // order.demandItems index i. A non-numeric quantity aborts the save with false.
    if (currentOrderViewType == OrderDetailHelper.ORDER_VIEW_TYPE.EDIT_QUANTITY) {
      List<DemandItem> demandItems = order.demandItems;
      int childCount = orderItemsLayout.getChildCount();
      View itemQuantityEditView;
      EditText mEdtMaterialQty;
      Spinner mSpnReasonItem;
      EditText mEdtReason;
      TextView mtvMaterialError;
      DemandItem demandItem;
      String reason;
      String reasonOther;
      Double quantity;
      boolean isItemModified = false;
      for (int childIndex = 0; childIndex < childCount; childIndex++) {
        isItemModified = false;
        itemQuantityEditView = orderItemsLayout.getChildAt(childIndex);
        mEdtMaterialQty = (EditText) itemQuantityEditView.findViewById(R.id.edt_count);
        mSpnReasonItem = (Spinner) itemQuantityEditView.findViewById(R.id.spn_reasons);
        mEdtReason = (EditText) itemQuantityEditView.findViewById(R.id.edt_other_reason);
        mtvMaterialError = (TextView) itemQuantityEditView.findViewById(R.id.txt_error);

        try {
          quantity = Double.valueOf(mEdtMaterialQty.getText().toString());
        } catch (NumberFormatException e) {
          return false;
        }
        if (mSpnReasonItem != null && mSpnReasonItem.getVisibility() == View.VISIBLE) {
          reason = mSpnReasonItem.getSelectedItem().toString();
        } else {
          reason = null;
        }
        reasonOther = mEdtReason.getText().toString();
        demandItem = demandItems.get(childIndex);
        // A quantity different from count becomes modifiedCount and is checked against the store's
        // inventory handling unit; an error shown in the row aborts the save with false. For
        // example, count 10 with input 12 marks the item modified.
        if (!demandItem.count.equals(quantity)) {
          isOrderModified = true;
          isItemModified = true;
          demandItem.modifiedCount = quantity;
          // validate the quantity against the handling unit
          Inventory invntry = new InventoryService().getInventory(order.getKid(), demandItem.mid);
          Double transitCount = null;
          try {
            transitCount = Double.parseDouble(String.valueOf(mEdtMaterialQty.getText()));
          } catch (NumberFormatException e) {
            //ignore
          }
          if (transitCount != null && invntry != null) {
            if (FragmentUtil.hasHandlingUnitError(invntry, transitCount, mtvMaterialError, mContext)){
              return false;
            }
          }
        }
        // A spinner reason wins over the free-text reason. Either one marks the item modified even
        // when the quantity is unchanged.
        if (!AppUtils.isEmpty(reason) || !reasonOther.isEmpty()) {
          if (AppUtils.isEmpty(reason)) {
            reason = reasonOther;
          }
          demandItem.rsneoq = reason;
          isItemModified = true;
        }
        if (isItemModified) {
          if (itemsWithModifiedCount == null) {
            itemsWithModifiedCount = new ArrayList<>();
          }
          itemsWithModifiedCount.add(demandItem);
        }
      }
    }

    // If allocation is done mark isOrderModified to true.
    if (allocMap != null && allocMap.size() > 0) {
      isOrderModified = true;
    }
    // When another store has updated this order, pending header edits are discarded and the
    // modified flag is reset. A warning names the counterpart, the customer for sales and the
    // vendor otherwise. Nothing is written, yet the method returns true. Item values already set
    // in demandItems stay in memory.
    if (SyncService
        .isOrderUpdatedFromOtherKiosk(order.getOid(), SharedPref.getStringValue("kid"),
            null)) {
      changedFields.clear();
      isOrderModified = false;
      String warningMessage;
      if ("sle".equals(orderType)) {
        warningMessage = new StringBuilder("").append(mContext.getString(R.string.order_modified_for_kiosk, order.getCustomerName())).toString();
      }else {
        warningMessage = new StringBuilder("").append(mContext.getString(R.string.order_modified_for_kiosk, order.getVendorName())).toString();
      }
      warningMessage = new StringBuilder(warningMessage).append(mContext.getString(R.string.please_clear_it)).toString();
       AlertDialogUtils
        .getAlertDialogWithNeutralButtonOnly(mContext, getString(R.string.warning), warningMessage);
      return true;
    }
    OrderService orderService = new OrderService();
    // Header or item changes are stored as a blob under the order and store, and item changes are
    // also written per item with the vendor id and order type.
    if ((itemsWithModifiedCount != null && !itemsWithModifiedCount.isEmpty())
        || changedFields.size() > 0) {
      changedFields.put("kid", SharedPref.getStringValue("kid"));

      orderService.updateBlob(order.getOid(), order.getKid(), MapUtil.mapToString(changedFields));
    }

    if (itemsWithModifiedCount != null && !itemsWithModifiedCount.isEmpty()) {
      orderService.updateDemandItemList(itemsWithModifiedCount, order.getOid(), order.getKid(),
          order.getVendorId(),orderType);
    }

    // Save Updated Order Information in Shared Preference.
    if (changedFields.size() > 0 || ((itemsWithModifiedCount != null && !itemsWithModifiedCount
        .isEmpty()))) {
      // The notification code depends on transfer and order type: 41 for sales transfers, 42 for
      // other transfers, 39 for sales, 40 otherwise. Only non-transfers also record the vendor id.
      if (order.isTransfer) {
        if ("sle".equals(orderType)) {
          SyncService.saveUpdatedOrderNotificationInfo(
              SharedPref.getStringValue("kid"),
              null,
              order.getOid(), 41);
        } else {
          SyncService.saveUpdatedOrderNotificationInfo(
              SharedPref.getStringValue("kid"),
              null,
              order.getOid(), 42);

        }
      } else if ("sle".equals(orderType)) {
        SyncService.saveUpdatedOrderNotificationInfo(SharedPref.getStringValue("kid"
        ), order.vendorId,
            order.getOid(), 39);
      } else {
        SyncService.saveUpdatedOrderNotificationInfo(SharedPref.getStringValue("kid"
        ), order.vendorId,
            order.getOid(), 40);
      }
    }
    return true;
  }

  /**
   * Shows the shared progress dialog only when the presenter reports the payment was taken up; the
   * event handlers dismiss it when a response arrives.
   */
  private void sendAddPayment(String orderId, String kid, String payment, String paymentOption,
                              String updatedTime, boolean isTransfer) {

    boolean isDataProcessed = NewOrderDetailPresenter
        .sendPaymentInformation(mContext, orderId, kid, payment, paymentOption, updatedTime, isTransfer);
    if (isDataProcessed) {
      // Show Progress
      if (mProgressDialog == null) {
        mProgressDialog = new CustomProgressDialog(mContext);
        mProgressDialog.setMessage(getString(R.string.loading));
      }
      mProgressDialog.show();
    }
  }

  private void setCommentLayoutVisibile(View cardViewComments, View linearLayout) {
    ViewUtil.setViewVisible(cardViewComments);
    ViewUtil.setViewVisible(linearLayout);
  }

  private void setCommentLayoutVisibilityGone(View cardViewComments, View linearLayout) {
    ViewUtil.setViewVisibilityGone(cardViewComments);
    ViewUtil.setViewVisibilityGone(linearLayout);
  }

  /***
   * display order tags in flowlayout chips
   * @param flowLayout container have chips
   */
  private void setOrderTags(FlowLayout flowLayout) {
    // Tag chips come from three sources in order: tags in the local blob (red chips), then a "tag"
    // key present with an empty value (chips hidden), then server tags in order.tags (grey chips).
    // With none of these the container is hidden.
    Map<String, String> orderTags = MapUtil.stringToMap(order.blob);
    List<String> tagInfo = new ArrayList<>();
    if (!orderTags.isEmpty()) {
      String orderTag = orderTags.get("tag");
      // Check whether orderTag exists or not
      // When tag is removed from Edit Order screen, orderTag should be removed as well
      if (!AppUtils.isEmpty(orderTag)) {
        tagInfo.addAll(Arrays.asList(AppUtils.stringSplit(orderTag)));
      } else {
        tagInfo.clear();
      }
    }
    if (!tagInfo.isEmpty()) {
      // Show new Tags
      addOrderTags(flowLayout, true, tagInfo);
    } else if (tagInfo.isEmpty() && orderTags.get("tag") != null) {
      flowLayout.setVisibility(View.GONE);
    } else if (order.tags != null) {
      addOrderTags(flowLayout, false, Arrays.asList(AppUtils.stringSplit(order.tags)));
    } else {
      flowLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Returns whether an id counts as shown. Any blob value overrides the server id: a non-empty one
   * is shown in orange, and an empty one hides the label and value yet still returns true. Without
   * a blob value, the server id is shown in grey, or hidden with false when empty.
   */
  private boolean setReferenceId(String updatedRefId, String refId,
                                 RelativeLayout mrlSubRefId, TextView mtvSubRefIdValue,
                                 TextView mtvStrSubRefId) {
    if (updatedRefId != null) {
      if (!updatedRefId.isEmpty()) {
        mrlSubRefId.setVisibility(View.VISIBLE);
        mtvStrSubRefId.setVisibility(View.VISIBLE);
        mtvSubRefIdValue.setVisibility(View.VISIBLE);
        ViewUtil.setTextView(mtvSubRefIdValue,updatedRefId);
        mtvSubRefIdValue.setTextColor(ContextCompat.getColor(mContext, R.color.th_orange));
      } else {
        mtvStrSubRefId.setVisibility(View.GONE);
        mtvSubRefIdValue.setVisibility(View.GONE);
      }
    } else {
      if (!AppUtils.isEmpty(refId)) {
        mrlSubRefId.setVisibility(View.VISIBLE);
        mtvStrSubRefId.setVisibility(View.VISIBLE);
        mtvSubRefIdValue.setVisibility(View.VISIBLE);
        ViewUtil.setTextView(mtvSubRefIdValue,refId);
        mtvSubRefIdValue.setTextColor(ContextCompat.getColor(mContext, R.color.th_grey));
      } else {
        mtvStrSubRefId.setVisibility(View.GONE);
        mtvSubRefIdValue.setVisibility(View.GONE);
        return false;
      }
    }
    return true;
  }

  private void setPaymentLayoutVisibilityGone() {
    ViewUtil.setViewVisibilityGone(txtStrPayments);
    ViewUtil.setViewVisibilityGone(cardPayments);
  }

  private void setReturnsLayoutVisibilityGone() {
    cardReturns.setVisibility(View.GONE);
    rootView.findViewById(R.id.ll_returns_count).setVisibility(View.GONE);
  }

  private void setShipmentLayoutVisibilityGone() {
    cardShipments.setVisibility(View.GONE);
    rootView.findViewById(R.id.ll_shipments_count).setVisibility(View.GONE);
  }

  /***
   * set title for order by order id with the kiosk name
   */
  private void setTitle() {
    // New orders get a "new order" title and others their id, with the store name from preferences
    // as subtitle. The back button is enabled even when order is null.
    if (order != null) {
      if (order.isNew) {
        setActionBarTitle(mContext.getString(R.string.new_order),
            SharedPref.getStringValue("kid_name"));
      } else {
        setActionBarTitle(order.getOid(), SharedPref.getStringValue("kid_name"));
      }
    }
    setBackButtonStatus(true);
  }

  /***
   * show the sync icon in header
   */
  private void showSyncIcon() {
    // The upload icon appears for new or submitted orders and switches to the error image when
    // order.error is set; otherwise it is hidden.
    ImageView imageViewSyncStatus = (ImageView) orderIdInfo.findViewById(R.id.img_upload);
    if (!order.isNew && !order.isSubmitted) {
      ViewUtil.setViewVisibilityGone(imageViewSyncStatus);
    } else {
      if (order.error != null) {
        imageViewSyncStatus.setImageResource(R.drawable.ic_error);
      }
      ViewUtil.setViewVisible(imageViewSyncStatus);
    }
  }

  /***
   * show the submitted or unknown items message
   * @param unsyncMessage message view
   */
  private void showSyncMessage(TextView unsyncMessage) {
    // Submitted orders show their error in red, or a grey submitted note. Otherwise, if any item
    // is unknown, a note appears and the action panel is hidden, matching the click handlers that
    // refuse to act on such orders.
    if (order.isSubmitted) {
      if (order.error != null) {
        unsyncMessage.setTextColor(ContextCompat.getColor(mContext, R.color.red));
        ViewUtil.setTextView(unsyncMessage, order.error);
      } else {
        unsyncMessage.setTextColor(ContextCompat.getColor(mContext, R.color.th_grey));
        ViewUtil.setTextView(unsyncMessage, getString(R.string.order_submitted_message));
      }
      ViewUtil.setViewVisible(unsyncMessage);
    } else if (OrderUtil.isAnyUnknownOrderItemsPresent(order.getDemandItems(), getContext())){
      unsyncMessage.setTextColor(ContextCompat.getColor(mContext, R.color.th_grey));
      ViewUtil.setTextView(unsyncMessage, getString(R.string.operations_disallowed_on_order_as_items_not_downloaded));
      ViewUtil.setViewVisible(unsyncMessage);
      llBottomButtonPanel.setVisibility(View.GONE);
    } else {
      ViewUtil.setViewVisibilityGone(unsyncMessage);
    }
  }

  /***
   * create order for api call and copy all the items along with order information
   * @return ROrder object with items & information
   */
  private ROrder updateOrder() {

    // Items added locally are always sent as new. In allocation mode, existing items are sent only
    // if they have an allocation; otherwise only items whose modifiedCount differs from count are
    // sent.
    ArrayList<ROrder.RMaterial> mts = new ArrayList<>();
    List<DemandItem> demandItemList = order.demandItems;
    if (demandItemList != null) {

      for (DemandItem item : demandItemList) {
        if (item.is_new) {
          addNewOrderItem(mts, item);
        } else {
          if (isAllocatedMaterial) {
            getAllocatedItems(mts, item);
          } else {
            if (item.modifiedCount != null && !item.count.equals(item.modifiedCount)) {
              getEditedItems(mts, item);
            }
          }
        }
      }
    }
    ROrder order = new ROrder();
    order.v = SharedPref.getStringValue("v");
    order.uid = SharedPref.getStringValue("uid");
    // For sales, the request's kid is the order's vendor id and lkid the order's kid, the reverse
    // of purchases. Sales requests also ask for inventory to be embedded and carry the order's kid
    // as ukid.
    if ("sle".equals(orderType)) {
      order.kid = this.order.getVendorId();
      order.lkid = this.order.getKid();
      order.oty = "sle";
    } else {
      order.kid = this.order.getKid();
      order.lkid = this.order.getVendorId();
      order.oty = "prc";
    }
    if ("sle".equalsIgnoreCase(order.oty)) {
      order.embed =
          "inventory"; // embed inventory
      order.ukid = this.order.getKid();
    }
    order.tid = this.order.getOid();
    // trf is 1 when the active menu is the transfer orders menu and 0 otherwise, as fulfilment
    // sends it.
    order.trf = OrderUtil.isTransferOrders(fragHandler.getActiveMenuId()) ? 1 : 0;

    // Pending header values from the blob are copied only when they differ from the server values.
    // Payment, payment option and message are copied whenever non-empty, since the order has no
    // server value to compare them with here.
    Map<String, String> temporaryOrder = MapUtil.stringToMap(this.order.blob);
    if (!temporaryOrder.isEmpty()) {
      String selectedTag = temporaryOrder.get("tag");
      if (selectedTag != null && !selectedTag.equals(this.order.tags)) {
        order.tg = selectedTag;
      }
      String requiredByDate = temporaryOrder.get("rbd");
      if (requiredByDate != null && !requiredByDate.equals(this.order.rbd)) {
        order.rbd = requiredByDate;
      }
      String dateOfArrival = temporaryOrder.get("eta");
      if (dateOfArrival != null && !dateOfArrival.equals(this.order.eta)) {
        order.eta = dateOfArrival;
      }
      String referenceId = temporaryOrder.get("sales_ref_id");
      if (referenceId != null && !referenceId.equals(this.order.salesRefId)) {
        order.sales_ref_id = referenceId;
      }
      referenceId = temporaryOrder.get("purchase_ref_id");
      if (referenceId != null && !referenceId.equals(this.order.purchaseRefId)) {
        order.purchase_ref_id = referenceId;
      }
      referenceId = temporaryOrder.get("transfer_ref_id");
      if (referenceId != null && !referenceId.equals(this.order.transferRefId)) {
        order.transfer_ref_id = referenceId;
      }
      String payment = temporaryOrder.get("pymt");
      if (!AppUtils.isEmpty(payment)) {
        order.pymt = payment;
      }
      String paymentOption = temporaryOrder.get("popt");
      if (!AppUtils.isEmpty(paymentOption)) {
        order.popt = paymentOption;
      }
      String message = temporaryOrder.get("message");
      if (!AppUtils.isEmpty(message)) {
        order.ms = message;
      }
    }
    order.mt = mts;
    // The order's last known update time tm goes with the request when present.
    if (this.order.getTm() != null && !this.order.getTm().isEmpty()) {
      order.tm = this.order.getTm();
    }
    if (isAllocatedMaterial) {
      order.isAllocationRequest = true;
    }
    return order;
  }

  /**
   * Looks up the view id in the presenter's BUTTON_MAP and skips actions without one. Regular
   * actions get a full-width button with icon and text; MORE becomes a square overflow icon
   * aligned to the end. Both route taps to onClick, which matches on that id.
   */
  public void addButtonToBottomPanel(OrderUtil.OrderActions orderActions, String string) {
    RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    Integer resID = NewOrderDetailPresenter.BUTTON_MAP.get(orderActions);
    if (resID != null && llBottomButtonPanel != null) {
      if (OrderUtil.OrderActions.MORE != orderActions) {
        LinearLayout bottomOrderButton = (LinearLayout) layoutInflater
            .inflate(R.layout.template_bottom_button, llBottomButtonPanel, false);
        bottomOrderButton.setGravity(Gravity.CENTER);
        TextView orderButtonText = (TextView) bottomOrderButton.findViewById(R.id.txt);
        ImageView orderButtonImage = (ImageView) bottomOrderButton.findViewById(R.id.img);
        bottomOrderButton.setId(resID);
        orderButtonText.setText(string);
        orderButtonImage.setImageResource(OrderUtil.getDrawableId(orderActions));
        bottomOrderButton.setOnClickListener(this);
        llBottomButtonPanel.addView(bottomOrderButton, buttonParams);
      } else {
        RelativeLayout.LayoutParams overFlowParams = new RelativeLayout.LayoutParams
            (RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        overFlowParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        overFlowParams.width = overFlowParams.height = mContext.getResources()
            .getDimensionPixelSize(R.dimen.widget_height_normal);
        ImageView overFlowImageView =
            (ImageView) layoutInflater.inflate(R.layout.template_image, llBottomButtonPanel, false);
        overFlowImageView.setId(resID);
        overFlowImageView.setImageResource(OrderUtil.getDrawableId(OrderUtil.OrderActions.MORE));
        overFlowImageView.setOnClickListener(this);
        llBottomButtonPanel.addView(overFlowImageView, overFlowParams);
      }
    }
  }

  /**
   * Blocked for sales orders with allocations. Otherwise it hands the material picker the order's
   * kid, the vendor id as lkid, and the vendor name for purchases or the customer name otherwise.
   * The vendor's kiosk permissions are added when stored, along with the current items and the
   * "SLE" preference.
   */
  public boolean addClick(Resources res) {
    if (Objects.equals("sle", orderType) && isAllocatedMaterial) {
      AlertDialogUtils
          .getAlertDialogWithPositiveButtonOnly(mContext, getString(R.string.warning),
              getString(R.string.unsubmitted_changes_for_this_order_submit_or_clear));
      return false;
    }
    //add materials to order
    fragHandler.addExtraToMap("oid", order.getOid());
    if ("prc".equals(orderType)) {
      fragHandler.setPassedData(order.getKid());
      fragHandler.addExtraToMap("lkid", order.getVendorId());
      fragHandler.addExtraToMap("lkname", order.getVendorName());
      KioskPermission kioskPermission =
          new InventoryService().getKioskPermission(order.getVendorId());
      if (kioskPermission != null) {
        fragHandler.addExtraToMap("csts_vinv", kioskPermission.getCsts_vinv());
        fragHandler.addExtraToMap("csts_mgmd", kioskPermission.getCsts_mgmd());
        fragHandler.addExtraToMap("vnds_vinv", kioskPermission.getVnds_vinv());
        fragHandler.addExtraToMap("vnds_mgmd", kioskPermission.getVnds_mgmd());
      }
    } else {
      fragHandler.setPassedData(order.getKid());
      fragHandler.addExtraToMap("lkid", order.getVendorId());
      fragHandler.addExtraToMap("lkname", order.getCustomerName());
      KioskPermission kioskPermission =
          new InventoryService().getKioskPermission(order.getVendorId());
      if (kioskPermission != null) {
        fragHandler.addExtraToMap("csts_vinv", kioskPermission.getCsts_vinv());
        fragHandler.addExtraToMap("csts_mgmd", kioskPermission.getCsts_mgmd());
        fragHandler.addExtraToMap("vnds_vinv", kioskPermission.getVnds_vinv());
        fragHandler.addExtraToMap("vnds_mgmd", kioskPermission.getVnds_mgmd());
      }
    }
    if ("sle".equalsIgnoreCase(orderType)) {
      SharedPref.setBooleanValue("SLE", true);
    } else {
      SharedPref.setBooleanValue("SLE", false);
    }
    fragHandler.setOrderDemandItems(order.demandItems);
    fragHandler.setActiveFragId(FragmentUtil.Frag.FRAG_ORDER);
    fragHandler
        .setActiveMenuTitle(res.getString(R.string.add_to_order) + " " + order.getOid());
    fragHandler.addExtraToMap("oid", order.getOid());
    fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_MATERIAL);
    mListener.onFragmentInteraction();
    return true;
  }

  /**
   * Order.canAllocate decides first: any status other than NONE is shown as an OK dialog or a
   * toast and stops the action. Allocation also needs network; on success the allocation screen
   * gets the order and its type.
   */
  public boolean allocateClick() {
    Pair<Order.MESSAGE_STATUS, String> allocationStatusPair =
        order.canAllocate(mContext, kid, isOrderModified());
    if (allocationStatusPair.first != Order.MESSAGE_STATUS.NONE) {
      if (allocationStatusPair.first == Order.MESSAGE_STATUS.SHOW_DIALOG_WITH_OK) {
        AlertDialogUtils
            .getAlertDialogWithPositiveButtonOnly(mContext, mContext.getString(R.string.information),
                allocationStatusPair.second);
      } else {
        ShowToast.setTextLong(allocationStatusPair.second);
      }
      return false;
    }
    if (!AppUtils.isNetworkAvailable(mContext)) {
      ShowToast.setTextLong(mContext.getString(R.string.operation_requires_network));
      return false;
    }
    fragHandler.setPassedData(order);
    fragHandler.addExtraToMap("ty", orderType);
    fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_ORDER_ALLOCATION);
    mListener.onFragmentInteraction();
    return true;
  }
  /**
   * A saved transaction for this store blocks cancelling and shows its message. Otherwise the
   * status change screen opens with "nxt_st" and "prv_st" filled.
   */
  public void cancelOrderClick(Order order, String status, String preStatus) {
    Pair<Boolean, String> cancelStatusPair = AppUtils.getSavedTransactionMessagePair(mContext, kid);
    if (cancelStatusPair.first) {
      AlertDialogUtils
          .getAlertDialogWithPositiveButtonOnly(mContext, getString(R.string.warning),
              cancelStatusPair.second);
    } else {
      //fragment change
      fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_ORDER_STATUS_CHANGE);
      String menuTitle = getString(R.string.cancel_order) + " " + order.getOid();
      fragHandler.setActiveMenuTitle(menuTitle);
      fragHandler.setPassedData(order);
      fragHandler.addExtraToMap("nxt_st", status);
      fragHandler.addExtraToMap("prv_st", preStatus);
      mListener.onFragmentInteraction();
    }
  }

  /***
   * validate before change order status
   * @param order properties of selected order to show on screen
   * @param status new status for order
   * @param previousStatus current status of the order
   */
  public boolean changeOrderStatus(Order order, String status, String previousStatus) {
    // Checks run in order, and the first failure returns false: a saved transaction (sales only),
    // pending edits or sales allocations, allocation rules, then credit rules. When all pass, the
    // status change screen opens with a title chosen from the target status; an unlisted status
    // keeps a single-space title.
    Pair<Boolean, String> saveStatusPair =
        AppUtils.getSavedTransactionMessagePair(mContext, kid);
    if (saveStatusPair.first && Objects.equals("sle", orderType)) {
      AlertDialogUtils.getAlertDialogWithPositiveButtonOnly(mContext, getString(R.string.warning),
          saveStatusPair.second);
      return false;
    } else {
      if (isOrderModified() || (Objects.equals("sle", orderType) && isOrderAllocated())) {
        AlertDialogUtils.getAlertDialogWithPositiveButtonOnly(mContext, getString(R.string.warning),
            getString(R.string.unsubmitted_changes_for_this_order_submit_or_clear));
        return false;
      }else {
        Configuration configuration = fragHandler.getConfiguration();
        if (Objects.equals(orderType, "sle")) {
          // When an allocation is saved or submitted for this or another order, "cm" is blocked
          // outright and "cf" only when auto-allocation atallc is configured.
          if (OrderService
              .isAllocationSavedOrSubmittedForThisOrAnyOtherOrder(kid, order)
              && (configuration != null && configuration.ords != null
              && configuration.ords.atallc && Objects.equals("cf", status)
              || Objects.equals("cm", status))) {
            AlertDialogUtils.getAlertDialogWithPositiveButtonOnly(mContext,
                mContext.getString(R.string.information),
                mContext.getString(R.string.order_status_change_allocation_error_message));
            return false;
          }
        }
        if (!checkAccountingConfiguration(status, order)) {
          return false;
        }
        fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_ORDER_STATUS_CHANGE);
        String title = " ";
        if (status.equalsIgnoreCase("cf")) {
          title = getString(R.string.confirm_order);
        } else if (status.equalsIgnoreCase("cn")) {
          title = getString(R.string.cancel_order);
        } else if (status.equalsIgnoreCase("pn")) {
          title = getString(R.string.reopen);
        } else if (status.equalsIgnoreCase("rp")) {
          title = getString(R.string.ready_for_dispatch);
        } else if (status.equalsIgnoreCase("rd")) {
          title = getString(R.string.received);
        }
        fragHandler.setActiveMenuTitle(new StringBuilder(title).append(" - ").append(order.getOid()).toString());
        fragHandler.setPassedData(order);
        fragHandler.addExtraToMap("nxt_st", status);
        fragHandler.addExtraToMap("prv_st", previousStatus);
        mListener.onFragmentInteraction();
        return true;
      }

    }
  }

  /**
   * Opens the status change screen without a preset next or previous status.
   */
  public void changeOrderStatusClick() {
    fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_ORDER_STATUS_CHANGE);
    fragHandler.setPassedData(order);
    fragHandler.addExtraToMap("nxt_st", null);
    fragHandler.addExtraToMap("prv_st", null);
    mListener.onFragmentInteraction();
  }

  /**
   * Opens the ship screen with next status "cm" and the current status as previous, unless a saved
   * transaction blocks it.
   */
  public void changeOrderStatusShipped() {
    Pair<Boolean, String> saveStatusPair =
        AppUtils.getSavedTransactionMessagePair(mContext, kid);
    if (saveStatusPair.first) {
      AlertDialogUtils
          .getAlertDialogWithPositiveButtonOnly(mContext, getString(R.string.warning),
              saveStatusPair.second);
      return;
    }
    fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_SHIP_ORDER);
    fragHandler.setPassedData(order);
    fragHandler.setActiveMenuTitle(getString(R.string.ship_order) + "-" + order.getOid());
    fragHandler.addExtraToMap("nxt_st", "cm");
    fragHandler.addExtraToMap("prv_st", order.getOrderStatus());
    mListener.onFragmentInteraction();
  }

  /**
   * Discards local changes through clearModifiedData, which also resets both flags. It then
   * redraws items and header, drops the saved notification, hides view stock, resets options and
   * redraws shipments and comments.
   */
  public void clearAllClick() {
    currentOrderViewType = OrderDetailHelper.ORDER_VIEW_TYPE.NORMAL;
    clearModifiedData();
    orderDetailHelper.renderMaterialRow(orderItemsLayout, order.getDemandItems());
    renderHeaderView(isExpandedMode());
    SyncService.clearUpdatedOrderNotificationInfo(kid, order.getOid());
    linkedKioskInventoryView.setVisibility(View.GONE);
    mPresenter.setOrderOptions();
    renderOrderShipments(isExpandedMode());
    renderOrderComments(isExpandedMode());
  }

  @Override public void clearBottomButtonPanel() {
    if (llBottomButtonPanel != null && llBottomButtonPanel.getChildCount() > 0) {
      llBottomButtonPanel.removeAllViews();
    }
  }

  /**
   * clearModifiedData resets both flags again, so by the check below isOrderModified is false and
   * the header is redrawn through renderHeaderView.
   */
  public void clearClick() {
    isOrderModified = false;
    isAllocatedMaterial = false;
    llDetailMoreMenuItems.setVisibility(View.GONE);
    // Hide View Stock layout
    linkedKioskInventoryView.setVisibility(View.GONE);
    // Reset allocation and modification count.
    clearModifiedData();
    currentOrderViewType = OrderDetailHelper.ORDER_VIEW_TYPE.NORMAL;
    if (!isOrderModified) {
      renderHeaderView(isExpandedMode());
    } else {
      orderDetailHelper.renderOrderView(llOrderHeader, currentOrderViewType, isOrderModified);
    }
    SyncService.clearUpdatedOrderNotificationInfo(kid, order.getOid());
    orderDetailHelper.renderMaterialRow(orderItemsLayout, order.getDemandItems());
    mPresenter.setOrderOptions();
  }

  /**
   * Blocked for sales orders with allocations. Otherwise it opens the edit screen with the order
   * and a "type" extra of "sle" or "prc".
   */
  public boolean editClick(View v) {
    if (Objects.equals("sle", orderType) && isAllocatedMaterial) {
      AlertDialogUtils
          .getAlertDialogWithPositiveButtonOnly(mContext, getString(R.string.warning),
              getString(R.string.unsubmitted_changes_for_this_order_submit_or_clear));
      return false;
    }
    fragHandler.setActiveFragId(FragmentUtil.Frag.FRAG_ORDER);
    if ("sle".equalsIgnoreCase(orderType)) {
      fragHandler.addExtraToMap("type", "sle");
    } else {
      fragHandler.addExtraToMap("type", "prc");
    }
    fragHandler.setPassedData(order);
    fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_EDIT_ORDER);
    mListener.onFragmentInteraction();
    return true;
  }

  public Map<Integer, OrderUtil.OrderActions> getOptionsStringMoreIdmap() {
    return optionsStringMoreIdmap;
  }

  @Override
  public String getOrderType() {
    return orderType == null ? "" : orderType;
  }

  /**
   * Bundle sent with the screen name to FirebaseUtil.setScreen in onViewCreated.
   */
  public Bundle getScreenInfoBundle() {
    Bundle bundle = new Bundle();
    bundle.putString("item_category", "Screen");
    bundle.putString("Screen_Name", getScreenName());
    return bundle;
  }

  @Override
  public List<Shipment> getShipments() {
    return order.getShipments();
  }

  public void hideBottomButtonPanel() {
    llBottomButtonPanel.setVisibility(View.GONE);
  }

  @Override
  public void hideDeliveryRequestStatus() {
    cardDeliveryStatus.setVisibility(View.GONE);
  }

  /***
   * whether the order has saved allocations
   */
  @Override
  public boolean isOrderAllocated() {
    return isAllocatedMaterial;
  }

  @Override
  public boolean isOrderModified() {
    return isOrderModified;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setTitle();
  }

  @Override
  public void onAttach(Context context) {
    // The host must provide the interaction listener, or a ListenerNotFoundException is thrown.
    // Registering with EventBus here means sticky events posted while the fragment was away are
    // delivered now.
    super.onAttach(context); if (context instanceof OperationFragment.OnFragmentInteractionListener) {
      mListener = (OnFragmentInteractionListener) context;
    } else {
      throw new ListenerNotFoundException(context + " must implement OnFragmentInteractionListener");
    }
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  /**
   * When the previous screen was the order list, it pops and then asks for that list again for
   * this store and order type; otherwise it only pops.
   */
  @Override public void onBackPressed() {
    if (fragHandler.getPrevFragId() == FragmentUtil.Frag.FRAG_VIEW_ORDER) {
      ((HomeActivity) getActivity()).onPopBackStack();
      fragHandler.setPrevFragId(null);
      fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_VIEW_ORDER);
      fragHandler.setPassedData(kid);
      fragHandler.addExtraToMap("ord_ty", orderType);
      mListener.onFragmentInteraction();
    } else {
      ((HomeActivity) getActivity()).onPopBackStack();
    }
  }

  /**
   * Ignored while any item is unknown. Buttons are told apart by the ids from BUTTON_MAP that
   * addButtonToBottomPanel gave them.
   */
  @Override public void onClick(View v) {
    if (OrderUtil.isAnyUnknownOrderItemsPresent(order.getDemandItems(), getContext())){
      return;
    }
    Resources res = getResources();
    if (v.getId() == NewOrderDetailPresenter.BUTTON_MAP.get(OrderUtil.OrderActions.EDIT))
    //edit order
    {
      editClick(v);
    } else if (v.getId() == NewOrderDetailPresenter.BUTTON_MAP.get(OrderUtil.OrderActions.ALLOCATE))
    //allocate order items
    {
      allocateClick();
    } else if (v.getId() == NewOrderDetailPresenter.BUTTON_MAP.get(OrderUtil.OrderActions.ADD_ITEM))
    //add materials to order
    {
      addClick(res);
    } else if (v.getId() == NewOrderDetailPresenter.BUTTON_MAP.get(OrderUtil.OrderActions.SEND))
    //review the order before sending
    {
      sendButtonClick();
    } else if (v.getId() == NewOrderDetailPresenter.BUTTON_MAP.get(OrderUtil.OrderActions.CLEAR))
    //clear changes for modified order and refresh
    {
      clearClick();
    } else if (v.getId() == NewOrderDetailPresenter.BUTTON_MAP.get(OrderUtil.OrderActions.SHIP_ORDER)) {
      shipClick();
    } else if (v.getId() == NewOrderDetailPresenter.BUTTON_MAP.get(OrderUtil.OrderActions.RETURN_ORDER)) {
      String returnId = ReturnsRepository.getReturnId(order);
      renderOrderItemsForReturn(returnId);
    } else if (v.getId() == NewOrderDetailPresenter.BUTTON_MAP.get(OrderUtil.OrderActions.CONFIRM_ORDER))
    //validate order conditions for confirming order
    {
      changeOrderStatus(order, "cf", order.getOrderStatus());

    } else if (v.getId() == NewOrderDetailPresenter.BUTTON_MAP.get(OrderUtil.OrderActions.FULFILL_ORDER)) {
      // A saved transaction for this store blocks fulfilment and shows its message.
      Pair<Boolean, String> saveStatusPair =
          AppUtils.getSavedTransactionMessagePair(mContext, kid);
      if (saveStatusPair.first) {
        AlertDialogUtils
            .getAlertDialogWithPositiveButtonOnly(mContext, getString(R.string.warning),
                saveStatusPair.second);
      } else {
        fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_ORDER_FULFILLMENT);
        fragHandler.setPassedData(order);
        mListener.onFragmentInteraction();
      }
    } else if (v.getId() == NewOrderDetailPresenter.BUTTON_MAP.get(OrderUtil.OrderActions.CHANGE_STATUS)) {
      changeOrderStatusClick();
    } else if (v.getId() == NewOrderDetailPresenter.BUTTON_MAP.get(OrderUtil.OrderActions.CANCEL_ORDER)) {
      cancelOrderClick(order, "cn", order.getOrderStatus());
    } else if (v.getId() == NewOrderDetailPresenter.BUTTON_MAP.get(OrderUtil.OrderActions.SAVE)) {
      // Confirm Editing order Information.
      boolean saveModifiedStatus = saveModifiedOrder();
      // After a successful save with nothing pending, the status block, header and items return to
      // normal rendering. Otherwise the status block is hidden, and the helper draws the
      // modification view in "ALLOCATE" or "EDIT" mode.
      if (saveModifiedStatus) {
        currentOrderViewType = OrderDetailHelper.ORDER_VIEW_TYPE.NORMAL;
        isOrderModified();
        isOrderAllocated();
        if (!isOrderModified && !isOrderAllocated()) {
          ViewUtil.setViewVisible(orderIdInfo);
          renderHeaderView(isExpandedMode());
          orderDetailHelper.renderMaterialRow(orderItemsLayout, order.getDemandItems());
        } else {
          ViewUtil.setViewVisibilityGone(orderIdInfo);
          orderDetailHelper.renderOrderView(llOrderHeader, currentOrderViewType, isOrderModified);
          if (isOrderAllocated()) {
            orderDetailHelper
                .renderMaterialModificationView(orderItemsLayout, modifiedMaterialEditText, orderType,
                    "ALLOCATE");
          } else {
            orderDetailHelper
                .renderMaterialModificationView(orderItemsLayout, modifiedMaterialEditText, orderType,
                    "EDIT");
          }
        }
        orderDetailHelper.hideViewStockLayoutForOtherEntities(linkedKioskInventoryView);
        mPresenter.setOrderOptions();
      }
    }
    //cancel edit option
    else if (v.getId() == NewOrderDetailPresenter.BUTTON_MAP.get(OrderUtil.OrderActions.CANCEL)) {
      // Cancelling keeps pending data. Items return to normal rendering, and the header is redrawn
      // normally only when nothing is modified.
      currentOrderViewType = OrderDetailHelper.ORDER_VIEW_TYPE.NORMAL;
      orderDetailHelper.renderMaterialRow(orderItemsLayout, order.getDemandItems());
      if (!isOrderModified) {
        renderHeaderView(isExpandedMode());
      } else {
        orderDetailHelper.renderOrderView(llOrderHeader, currentOrderViewType, isOrderModified);
      }
      linkedKioskInventoryView.setVisibility(View.GONE);
      mPresenter.setOrderOptions();
    }
    //clear all changes and revert to old order
    else if (v.getId() == NewOrderDetailPresenter.BUTTON_MAP.get(OrderUtil.OrderActions.CLEAR_ALL)) {
      clearAllClick();
    } else if (v.getId() == NewOrderDetailPresenter.BUTTON_MAP.get(OrderUtil.OrderActions.ADD_PAYMENT)) {
      onAddPaymentClick(mContext, order, order.kid);
    } else if (v.getId() == NewOrderDetailPresenter.BUTTON_MAP.get(OrderUtil.OrderActions.MORE)) {
      // Swaps the bottom panel for the overflow list; an entry in that list swaps them back.
      llDetailMoreMenuItems.setVisibility(View.VISIBLE);
      llBottomButtonPanel.setVisibility(View.GONE);
    } else if (v.getId() == NewOrderDetailPresenter.BUTTON_MAP.get(OrderUtil.OrderActions.REQUEST_APPROVAL)) {
      if (NetworkUtil.isConnected(mContext)) {
        onCreateApprovalRequestClick(mContext, oid, kid, order.getOrderType(), fragHandler);
      } else {
        ShowToast.setText(getString(R.string.operation_requires_network));
      }
    } else if (v.getId() == NewOrderDetailPresenter.BUTTON_MAP.get(OrderUtil.OrderActions.CANCEL_APPROVAL)) {
      if (NetworkUtil.isConnected(mContext)) {
        String approvalId = null;
        if (order.getApprovals() != null && !order.getApprovals().isEmpty()) {
          approvalId = order.getApprovals().get(0).apprvl_Id;
        }
        onCancelApprovalRequestClick(mContext, oid, approvalId, order.getOrderType());
      } else {
        ShowToast.setText(getString(R.string.operation_requires_network));
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      // With an Order argument, the order type comes from the "order_type" preference and the
      // store it is seen from from the "kid" preference, as the five-argument newInstance gives
      // them (order.kid is the customer, not the vendor that views a sale).
      Order order = args.getParcelable("order");
      this.order = order;
      if (this.order != null) {
        //set order object in fragment
        oid = order.oid;
        kid = SharedPref.getStringValue("kid");
        isTransferOrder = order.isTransfer;
        orderType = SharedPref.getStringValue("order_type");
      } else {
        // Without an Order argument, every value comes from the arguments set by the String-based
        // newInstance.
        oid = args.getString("oid");
        kid = args.getString("kid");
        isTransferOrder = args.getBoolean("is_transfer");
        orderType = args.getString("ord_ty");
      }
    }
    // The handler obtained here is marked with FRAG_ORDER as the active screen before the
    // presenter is built.
    fragHandler = FragmentHandler.initialize();
    fragHandler.setActiveFragId(FragmentUtil.Frag.FRAG_ORDER);
    mContext = getContext();
    setHasOptionsMenu(true);
    // The presenter is attached through setPresenter().
    new NewOrderDetailPresenter(mContext, this);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.new_order_menu, menu);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Get the order object from the database
    Order order = new OrderService()
        .getOrder(this.oid, this.kid, "sle".equals(orderType), isTransferOrder);
    // A stored copy replaces the argument order. With neither, the screen backs out and no view is
    // created, so onViewCreated does not run.
    if (order != null) {
      this.order = order;
    } else {
      if (this.order == null) {
        getActivity().onBackPressed();
        return null;
      }
    }
    // Unknown items are marked before the presenter receives the order, so later checks and
    // renders see them.
    OrderUtil.makeOrderItemsNameUnknown(this.order.getDemandItems(), getContext());
    // Update order information in Presenter.
    mPresenter.updateOrderObject(this.order);
    getAllocations();
    // The modified flag is restored from storage: the order's is_modified mark, any item with a
    // modifiedCount, or added materials not yet in the order, which are appended to demandItems.
    if (this.order.is_modified) {
      isOrderModified = true;
    }
    List<DemandItem> demandItems = this.order.getDemandItems();
    for (DemandItem item : demandItems) {
      if (item.modifiedCount != null) {
        isOrderModified = true;
      }
    }
    List<DemandItem> addedItems =
        new OrderService().getDemandItemListOfAddedMaterials(this.order.getOid());
    if (addedItems != null) {
      for (DemandItem demandItem : addedItems) {
        if (!isContain(demandItem)) {
          //add added item to order
          this.order.demandItems.add(demandItem);
          isOrderModified = true;
        }
      }
    }

    layoutInflater = LayoutInflater.from(mContext);
    // ButterKnife binds cardDeliveryStatus and onDeliveryStatusClicked to this view, and
    // onDestroyView releases the binding through unbinder.
    View view = inflater.inflate(R.layout.fragment_new_order_detail, container, false);
    unbinder = ButterKnife.bind(this, view);
    // Inflate the layout for this fragment
    return view;
  }

  @OnClick(R.id.card_delivery_status) public void onDeliveryStatusClicked(View view) {
    // Opens the tracking screen with the tracking id and URL that the presenter takes from the
    // shipments.
    Intent intent = new Intent(getContext(), DeliveryTrackingStatusActivity.class);

    intent.putExtra("tracking_id",
        mPresenter.getDeliveryRequestTrackingId(order.shipments));
    intent.putExtra("url",
        mPresenter.getDeliveryRequestTrackingUrl(order.shipments));
    startActivity(intent);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Dropping the listener and unregistering here pairs with onAttach, so no event reaches a
    // detached fragment.
    mListener = null;
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  /**
   * Delivered on the main thread, including sticky events posted before registration. It dismisses
   * any progress dialog and clears "submitted_online". Success updates the order through
   * processOrderMsgEvent; failure shows the message.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN) public void onEvent(OrderMsg message) {
    ViewUtil.dismissProgressDialog(mProgressDialog);
    // Set the order pending upload to false.
    SharedPref.setBooleanValue("submitted_online", false);
    if (message.isSuccess()) {
      processOrderMsgEvent(message);
    } else {
      AlertDialogUtils
          .getAlertDialogWithPositiveButtonOnly(mContext, getString(R.string.error),
              message.getMessage());
    }
    EventBus.getDefault().removeStickyEvent(message);
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onEvent(HTTPEventResponse response) {
    if (mProgressDialog != null && mProgressDialog.isShowing()) {
      mProgressDialog.dismiss();
    }
    SharedPref.setBooleanValue("submitted_online", false);
    // Failures show a warning. Code "AS007" gets the fixed cannot-cancel-approval text instead of
    // the server message.
    if (!response.isSuccess) {
      if (response.code != null && response.code.equalsIgnoreCase("AS007")) {
        AlertDialogUtils
            .getAlertDialogWithPositiveButtonOnly(mContext, getString(R.string.warning),
                getString(R.string.cannot_cancel_approval_request));
      } else {
        AlertDialogUtils
            .getAlertDialogWithPositiveButtonOnly(mContext, getString(R.string.warning),
                response.msg);
      }
    }
    EventBus.getDefault().removeStickyEvent(response);
  }

  /**
   * Redraws returns when the sync id ends in 405 or 406; every event is then removed.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onEvent(HttpSyncEvent event) {
    if (event != null && event.getSyncId() != null
        && (event.getSyncId().endsWith(String.valueOf(405))
        || event.getSyncId().endsWith(String.valueOf(406)))) {
      renderOrderReturns();
    }
    EventBus.getDefault().removeStickyEvent(event);
  }

  /**
   * Routes by type. 53 and 54 reset both flags and reload. 49 refetches the first approval and
   * reloads. 52 and 48 refresh from the server and reload. 403 fetches return items. 10000 shows
   * the text as a warning. Other types do nothing. Reloads apply only when the message text equals
   * this order's id.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onEvent(Message message) {
    EventBus.getDefault().removeStickyEvent(message);
    SharedPref.setBooleanValue("submitted_online", false);
    if (53 != message.getType() && 54 != message.getType()) {
      if (49 == message.getType()) {
        String approvalId = null;
        if (order != null && order.approvals != null && !order.approvals.isEmpty()) {
          approvalId = order.approvals.get(0).apprvl_Id;
        }
        if (approvalId != null) {
          RestUtils.getApprovalRequest(mContext, approvalId);
        }
        if (order != null && order.getOid().equalsIgnoreCase(message.getMessage())) {
          Order uOrder = new OrderService().getOrder(oid, kid, "sle".equals(orderType), isTransferOrder);
          if (uOrder != null) {
            order = uOrder;
            mPresenter.updateOrderObject(uOrder);
            renderView(isExpandedMode());
          }
        }
      } else if (52 != message.getType() && 48 != message.getType()) {
        if (403 == message.getType()) {
          // Fetch items of returns that have a server id
          for (Return ret : ReturnsRepository.getReturns(order.oid)) {
            // A return id containing "-" is treated here as having no server id, so no items are
            // fetched for it.
            if (ret.getReturn_id().contains("-")) {
              continue;
            }
            ReturnsRepository.getReturnItems(ret.getReturn_id(), true);
          }
          renderOrderReturns();
        } else if (404 == message.getType()) {
        } else if (message.getType() == 10000) {
          AlertDialogUtils
              .getAlertDialogWithPositiveButtonOnly(mContext, getString(R.string.warning),
                  message.getMessage());
        }
      } else {
        if (order != null && order.getOid().equalsIgnoreCase(message.getMessage())) {
          // refreshOrder asks the server for a newer copy, while the stored copy is loaded and
          // drawn in the meantime.
          refreshOrder();
          Order uOrder = new OrderService().getOrder(oid, kid, "sle".equals(orderType), isTransferOrder);
          if (uOrder != null) {
            order = uOrder;
            mPresenter.updateOrderObject(uOrder);
            renderView(isExpandedMode());
          }
        }
      }
    } else {
      isOrderModified = false;
      isAllocatedMaterial = false;
      if (order != null && order.getOid().equalsIgnoreCase(message.getMessage())) {
        Order uOrder = new OrderService().getOrder(oid, kid, "sle".equals(orderType), isTransferOrder);
        if (uOrder != null) {
          order = uOrder;
          mPresenter.updateOrderObject(uOrder);
          renderView(isExpandedMode());
        }
      }
    }
    if (mProgressDialog != null && mProgressDialog.isShowing()) {
      mProgressDialog.dismiss();
    }
  }

  @Override
  public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
    // Ignore the first entry.
    if (i == 0) {
      return;
    }

    // Position i indexes the presenter's next-state list. Its display string is turned back into a
    // status code for "nxt_st".
    fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_ORDER_STATUS_CHANGE);
    fragHandler.setPassedData(order);
    fragHandler.addExtraToMap("nxt_st",
        OrderUtil.getReverseOrderString(mContext, mPresenter.getNextOrderStates(order).get(i)));
    fragHandler.addExtraToMap("prv_st", order.getOrderStatus());
    mListener.onFragmentInteraction();
  }

  @Override
  public void onNavigationUp() {
    onBackPressed();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    switch (item.getItemId()) {
      case R.id.menu_expand:
        // Visibility is switched before renderView so isExpandedMode reads the new mode. If the
        // overflow list is open, the bottom panel stays hidden.
        menuItemExpand.setVisible(false);
        menuItemCollapse.setVisible(true);
        renderView(isExpandedMode());
        if (llDetailMoreMenuItems != null && llDetailMoreMenuItems.getVisibility() == View.VISIBLE) {
          hideBottomButtonPanel();
        }
        return true;
      case R.id.menu_collapse:
        menuItemExpand.setVisible(true);
        menuItemCollapse.setVisible(false);
        renderView(isExpandedMode());
        if (llDetailMoreMenuItems != null && llDetailMoreMenuItems.getVisibility() == View.VISIBLE) {
          hideBottomButtonPanel();
        }

        return true;
      case R.id.menu_refresh:
        // Unsynced local changes need confirmation, which clears the saved notification info and
        // refreshes only the order. Otherwise network is required, and existing local returns need
        // confirmation before both order and returns are refreshed.
        if (SyncService.isOrderModified(SharedPref.getStringValue("kid"), oid)) {
          AlertDialogUtils
              .getAlertDialog(getContext(), getString(R.string.confirm),
                  getString(R.string.force_current_order_refresh), getString(R.string.yes),
                  getString(R.string.no), false, new AlertDialogUtils.AlertMagnatic() {
                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id) {
                      dialog.dismiss();
                    }

                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                      SyncService.clearOrderNotificationInfo(kid, oid);
                      refreshOrder();
                    }
                  });
          return true;
        }
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
          ShowToast.setText(getString(R.string.operation_requires_network));
          return true;
        }
        if (doLocalReturnsExist()) {
          AlertDialogUtils
              .getAlertDialog(getContext(), getString(R.string.confirm),
                  mContext.getString(R.string.local_return_delete_confirmation),
                  getString(R.string.yes), getString(R.string.no), false,
                  new AlertDialogUtils.AlertMagnatic() {
                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id) {
                      dialog.dismiss();
                    }

                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                      SyncService.clearOrderNotificationInfo(kid, oid);
                      refreshOrder();
                      refreshReturn();
                    }
                  });
        } else {
          refreshOrder();
          refreshReturn();
        }
        return true;
      case R.id.menu_order_invoice:
        downloadOrderInvoice();
        return true;
      case R.id.menu_draft:
        // Opens the notifications screen titled as drafts for this store, switching the active
        // menu to notifications.
        fragHandler.setPassedData(kid);
        fragHandler.setActiveMenuTitle(getString(R.string.drafts));
        fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_ALL_NOTIFICATIONS);
        fragHandler.setActiveMenuId(FragmentUtil.MENUS.VIEW_NOTIFICATIONS);
        mListener.onFragmentInteraction();
        return true;
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    // With pending changes or allocations the menu starts in expanded mode, matching
    // onViewCreated, which renders expanded in that case. Refresh is hidden for new orders.
    menuItemExpand = menu.findItem(R.id.menu_expand);
    menuItemCollapse = menu.findItem(R.id.menu_collapse);
    if (isOrderAllocated() || isOrderModified()){
      menuItemCollapse.setVisible(true);
      menuItemExpand.setVisible(false);
    }
    if (order.isNew) {
      MenuItem menuItemRefresh = menu.findItem(R.id.menu_refresh);
      menuItemRefresh.setVisible(false);
    }
    super.onPrepareOptionsMenu(menu);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Code 6 is the request from downloadOrderInvoice; the invoice download starts only when the
    // first result is a grant.
    switch (requestCode) {
      case 6: {
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // Permission granted
          new DownloadRepository().downloadOrderInvoice(kid, order.oid, getContext());
        }
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onStop() {
    // Dismissed before stopping so the dialog does not outlive the visible screen.
    if (mProgressDialog != null && mProgressDialog.isShowing()) {
      mProgressDialog.dismiss();
    }
    super.onStop();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // Binds the containers by id; ll_item is both orderItemsLayout and the list renderOrderItems
    // fills. With pending changes or allocations it renders expanded, since the menu items are not
    // yet prepared and isExpandedMode would read collapsed.
    rootView = view;
    // Reset elements
    if (modifiedMaterialEditText != null && !modifiedMaterialEditText.isEmpty()) {
      modifiedMaterialEditText.clear();
    }
    llBottomButtonPanel = (RelativeLayout) view.findViewById(R.id.ll_export);
    orderItemsLayout = (LinearLayout) view.findViewById(R.id.ll_item);
    llOrderHeader = (LinearLayout) view.findViewById(R.id.ll_order_header);
    linkedKioskInventoryView = view.findViewById(R.id.view_stock_layout);
    cardShipments = (CardView) view.findViewById(R.id.card_shipment);
    cardReturns = (CardView) view.findViewById(R.id.card_return);
    txtStrPayments = (TextView) view.findViewById(R.id.txt_str_payments);
    cardPayments = (CardView) view.findViewById(R.id.card_payments);
    orderIdInfo = (LinearLayout) view.findViewById(R.id.ll_order_id_info);
    llDetailMoreMenuItems = (LinearLayout) view.findViewById(R.id.ll_detail_more_menu_items);

    if (!isOrderModified() && !isOrderAllocated()) {
      // Render Order View
      renderView(isExpandedMode());
    } else {
      // Render Order View
      renderView(true);
    }
    FirebaseUtil.setScreen(getActivity(), getScreenName(), getScreenInfoBundle());
  }

  @Override
  public void onItemsSelected(boolean[] selected) {

  }

  @Override
  public void onNothingSelected(AdapterView<?> adapterView) {

  }

  /**
   * Submitted orders hide the panel first. Prominent options become bottom buttons, and MORE is
   * added when more than two options are visible. Each visible option becomes an overflow row with
   * a new view id, MORE becoming OVERFLOW_MORE. All rows share one id-to-action map, which each
   * listener also publishes.
   */
  @Override
  public void processMoreMenuLayout(List<OrderUtil.OrderActions> visibleStrings,
                                              List<OrderUtil.OrderActions> prominentOptions) {
    if (order.isSubmitted){
      hideBottomButtonPanel();
    }
    if (prominentOptions != null && !prominentOptions.isEmpty()){
      for (OrderUtil.OrderActions orderActions : prominentOptions) {
        addButtonToBottomPanel(orderActions, OrderUtil.OrderActions.getOptionString(orderActions, mContext));
      }
    }
    if (visibleStrings != null && !visibleStrings.isEmpty() && visibleStrings.size() > 2) {
      addButtonToBottomPanel(OrderUtil.OrderActions.MORE, OrderUtil.OrderActions.getOptionString(OrderUtil.OrderActions.MORE, mContext));
    }

    if (llDetailMoreMenuItems != null) {
      if (llDetailMoreMenuItems.getChildCount() > 0) {
        llDetailMoreMenuItems.removeAllViews();
      }
      Map<Integer, OrderUtil.OrderActions> IdMoreMap = new HashMap<>();
      if (visibleStrings != null) {
        for (OrderUtil.OrderActions status : visibleStrings) {
          if (status != OrderUtil.OrderActions.MORE) {
            LinearLayout linearLayoutOption =
                (LinearLayout) layoutInflater.inflate(R.layout.template_textview_button,
                    llDetailMoreMenuItems, false);
            TextView txtOption = (TextView) linearLayoutOption.findViewById(R.id.txt);
            ImageView imgOption = (ImageView) linearLayoutOption.findViewById(R.id.img);

            txtOption.setText(OrderUtil.OrderActions.getOptionString(status, mContext));
            imgOption.setImageResource(OrderUtil.getDrawableId(status));
            int viewId = View.generateViewId();
            IdMoreMap.put(viewId, status);
            linearLayoutOption.setId(viewId);
            linearLayoutOption.setOnClickListener
                (new OrderOptionsListener(IdMoreMap));
            llDetailMoreMenuItems.addView(linearLayoutOption);
          } else {
            LinearLayout linearLayoutOption =
                (LinearLayout) layoutInflater.inflate(R.layout.template_textview_more,
                    llDetailMoreMenuItems, false);
            int viewId = View.generateViewId();
            IdMoreMap.put(viewId, OrderUtil.OrderActions.OVERFLOW_MORE);
            linearLayoutOption.setId(viewId);
            linearLayoutOption.setOnClickListener
                (new OrderOptionsListener(IdMoreMap));
            llDetailMoreMenuItems.addView(linearLayoutOption);
          }
        }
      }
    }
  }

  @Override
  public void renderDeliveryRequestStatus(String deliveryStatus) {
    // An empty status hides the card; otherwise the text is set on the card's status line and the
    // card shown.
    if (deliveryStatus.isEmpty()) {
      cardDeliveryStatus.setVisibility(View.GONE);
    } else {
      cardDeliveryStatus.setVisibility(View.VISIBLE);
      TextView txtDeliveryStatus =
          (TextView) cardDeliveryStatus.findViewById(R.id.txt_str_delivery_status);
      txtDeliveryStatus.setText(deliveryStatus);
    }
  }

  /**
   * Passes the request built by updateOrder, not the Order, to the review screen, so pending edits
   * and allocations reach it.
   */
  public void sendButtonClick() {
    fragHandler.setActiveFragId(FragmentUtil.Frag.FRAG_ORDER);
    fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_REVIEW_ORDER);
    //ROrder
    fragHandler.setPassedData(updateOrder());
    mListener.onFragmentInteraction();
  }

  public void setOptionsStringMoreIdmap(Map<Integer, OrderUtil.OrderActions> optionsStringMoreIdmap) {
    this.optionsStringMoreIdmap = optionsStringMoreIdmap;
  }

  /**
   * Checks in order: saved transaction, pending changes or allocations, a sales allocation with
   * atallc set, then credit rules for "cm". With the "api" preference on, batch-enabled items must
   * be allocated and fully allocated. It returns true once the checks before that step pass, even
   * if a later error or prompt stops shipping.
   */
  public boolean shipClick() {
    Pair<Boolean, String> saveStatusPair =
        AppUtils.getSavedTransactionMessagePair(mContext, kid);
    if (saveStatusPair.first) {
      AlertDialogUtils
          .getAlertDialogWithPositiveButtonOnly(mContext, getString(R.string.warning),
              saveStatusPair.second);
      return false;
    } else {
      if (isOrderModified() || isOrderAllocated()){
        AlertDialogUtils
            .getAlertDialogWithPositiveButtonOnly(mContext, getString(R.string.warning),
                getString(R.string.unsubmitted_changes_for_this_order_submit_or_clear));
        return false;
      }
      Configuration configuration = fragHandler.getConfiguration();
      if (Objects.equals(orderType, "sle") && OrderService
          .isAllocationSavedOrSubmittedForThisOrAnyOtherOrder(kid, order)
          && configuration != null && configuration.ords != null && configuration.ords.atallc) {
        AlertDialogUtils.getAlertDialogWithPositiveButtonOnly(mContext,
            mContext.getString(R.string.information),
            mContext.getString(R.string.order_status_change_allocation_error_message));
        return false;
      }
      if (!checkAccountingConfiguration("cm", order)) {
        return false;
      }
      if (SharedPref.getBooleanValue("api")) {
        String errorMsg = "";
        String warningMsg = "";
        InventoryService inventoryService = new InventoryService();
        if (inventoryService.hasBatchEnabledItemInOrder(order.kid, order.getDemandItems())) {
          if (!orderDetailHelper.hasAllocatedForOrder(order.getDemandItems())) {
            errorMsg = getString(R.string.allocate_before_shipping);
          } else {
            if (!OrderDetailHelper.hasFullyAllocatedForOrder(order.getDemandItems())) {
              errorMsg = getString(R.string.fully_allocate_before_shipping);
            }
          }
        } else {
          // For orders without batch-enabled items, partial allocation asks whether to continue.
          // Yes ships, and no shows the bottom panel again.
          if (orderDetailHelper.hasPartiallyAllocatedForOrder(order.getDemandItems())
              && !OrderDetailHelper.hasFullyAllocatedForOrder(order.getDemandItems())) {
            warningMsg = mContext
                .getString(R.string.partial_allocation_continue);
            AlertDialogUtils
                .getAlertDialog(mContext, mContext.getString(R.string.confirm),
                    mContext.getString(R.string.partial_allocation_continue),
                    mContext.getString(R.string.yes), mContext.getString(R.string.no), false,
                    new AlertDialogUtils.AlertMagnatic() {
                      @Override
                      public void NegativeMethod(DialogInterface dialog, int id) {
                        ViewUtil.setViewVisible(llBottomButtonPanel);
                        dialog.dismiss();
                      }

                      @Override
                      public void PositiveMethod(DialogInterface dialog, int id) {
                        changeOrderStatusShipped();
                        dialog.dismiss();
                      }
                    });
          }
        }
        if (AppUtils.isEmpty(errorMsg) && AppUtils.isEmpty(warningMsg)) {
          changeOrderStatusShipped();
        } else {
          // The error dialog shows only when no confirmation is pending, and the bottom panel is
          // made visible again.
          if (AppUtils.isEmpty(warningMsg)) {
            AlertDialogUtils
                .getAlertDialogWithNeutralButtonOnly(mContext, getString(R.string.warning),
                    errorMsg);
            ViewUtil.setViewVisible(llBottomButtonPanel);
          }
        }
      } else {
        changeOrderStatusShipped();
      }
      return true;
    }
  }

  @Override public void showBottomButtonPanel() {
    llBottomButtonPanel.setVisibility(View.VISIBLE);
  }

  @Override
  public void setPresenter(NewOrderDetailsContract.Presenter presenter) {
    mPresenter = presenter;
  }

  /**
   * Handles taps on overflow rows. It ignores them while unknown items exist, and blocks ship,
   * fulfil, confirm, reopen and, for sales only, cancel when a saved transaction exists. Otherwise
   * it dispatches on the action's ordinal.
   */
  public class OrderOptionsListener implements View.OnClickListener {

    public Map<Integer, OrderUtil.OrderActions> optionsStringMoreIdmap;

    public OrderOptionsListener(
        Map<Integer, OrderUtil.OrderActions> optionsStringMoreIdmap) {
      this.optionsStringMoreIdmap = optionsStringMoreIdmap;
      // Publishes the map to the fragment, so getOptionsStringMoreIdmap returns the set built by
      // the latest processMoreMenuLayout call.
      setOptionsStringMoreIdmap(optionsStringMoreIdmap);
    }

    @Override
    public void onClick(View view) {
      if (OrderUtil.isAnyUnknownOrderItemsPresent(order.getDemandItems(), getContext())){
        return;
      }
      // Looks up the tapped row's action in the shared map by the view id given to it in
      // processMoreMenuLayout.
      OrderUtil.OrderActions idStatus = optionsStringMoreIdmap.get(view.getId());
      Pair<Boolean, String> saveStatusPair =
          AppUtils.getSavedTransactionMessagePair(mContext, kid);
      if ((idStatus == OrderUtil.OrderActions.SHIP_ORDER || idStatus
          == OrderUtil.OrderActions.FULFILL_ORDER || (idStatus
          == OrderUtil.OrderActions.CANCEL_ORDER && "sle".equals(orderType)) || idStatus
          == OrderUtil.OrderActions.CONFIRM_ORDER || idStatus == OrderUtil.OrderActions.REOPEN_ORDER
          ) && saveStatusPair.first) {
        AlertDialogUtils
            .getAlertDialogWithPositiveButtonOnly(mContext, getString(R.string.warning),
                saveStatusPair.second);
      } else {
        // Case labels are OrderUtil.OrderActions ordinals.
        switch (idStatus.ordinal()) {
          case 0:
            sendButtonClick();
            break;
          // Most cases hide the overflow list only when the called action reports success, so a
          // refused action leaves the list open.
          case 1:
            llDetailMoreMenuItems.setVisibility(View.VISIBLE);
            if (AppUtils.isNetworkAvailable(mContext)) {
              onCreateApprovalRequestClick(mContext, oid, kid, orderType, fragHandler);
            } else {
              ShowToast.setText(getString(R.string.operation_requires_network));
            }
            break;
          case 2:
            if (NetworkUtil.isConnected(mContext)) {
              String approvalId = null;
              if (order.getApprovals() != null && !order.getApprovals().isEmpty()) {
                approvalId = order.getApprovals().get(0).apprvl_Id;
              }
              onCancelApprovalRequestClick(mContext, oid, approvalId, order.getOrderType());
            } else {
              ShowToast.setText(getString(R.string.operation_requires_network));
            }
            llDetailMoreMenuItems.setVisibility(View.VISIBLE);
            break;
          case 3:
            if (shipClick()) {
              llDetailMoreMenuItems.setVisibility(View.GONE);
            }
            break;
          case 4:
            if (changeOrderStatus(order, "cf", order.getOrderStatus())) {

              llDetailMoreMenuItems.setVisibility(View.GONE);
            }
            break;
          case 5:
            if (allocateClick()) {
              llDetailMoreMenuItems.setVisibility(View.GONE);
            }
            break;
          case 6:
            if (editClick(view)) {
              llDetailMoreMenuItems.setVisibility(View.GONE);
            }
            break;
          case 7:
            if (changeOrderStatus(order, "rp", order.getOrderStatus())) {
              llDetailMoreMenuItems.setVisibility(View.GONE);
            }
            break;
          case 8:
            if (addClick(getResources())) {
              llDetailMoreMenuItems.setVisibility(View.GONE);
            }
            break;
          case 9:
            clearClick();
            break;
          case 10:
            fragHandler.setNextFragId(FragmentUtil.Frag.FRAG_ORDER_FULFILLMENT);
            fragHandler.setPassedData(order);
            mListener.onFragmentInteraction();
            llDetailMoreMenuItems.setVisibility(View.GONE);
            break;
          case 11:
            if (changeOrderStatus(order, "pn", order.getOrderStatus())) {
              llDetailMoreMenuItems.setVisibility(View.GONE);
            }
            break;
          case 14:
            onAddPaymentClick(mContext, order, order.kid);
            break;
          case 15:
            if (changeOrderStatus(order, "cn", order.getOrderStatus())) {
              llDetailMoreMenuItems.setVisibility(View.GONE);
            }
            break;
          // Closes the overflow list and shows the bottom panel again, reversing the MORE button
          // in onClick.
          case 17:
            llDetailMoreMenuItems.setVisibility(View.GONE);
            llBottomButtonPanel.setVisibility(View.VISIBLE);
            break;
          case 19:
            clearAllClick();
            break;
          default:
            break;
        }
      }
    }
  }

  /**
   * Fixed name used for screen analytics and in getScreenInfoBundle.
   */
  public String getScreenName() {
    return "New order detail screen";
  }
}
