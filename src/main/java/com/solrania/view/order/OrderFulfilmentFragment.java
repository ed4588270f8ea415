/*
 * Shows one shipment of an order as rows of received quantities, split per batch where a demand
 * item has batches, and sends them with an actual fulfilment date as an order status update with
 * status "fl". The rows start read-only. The EDIT action re-renders them as editable, and text
 * watchers then show a reason spinner or free-text reason field whenever a typed quantity differs
 * from the shipped one. Saving goes through a confirmation dialog into saveOrder, which reads
 * every input back out of the row views, validates status, reason, handling unit and date, and
 * either posts the request or, when offline, marks the order locally. Results arrive as sticky
 * EventBus events, received only between onResume and onPause; they close the progress dialog,
 * report the outcome and reset the "submitted_online" flag.
 */
package com.solrania.view.order;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.adapter.CustomArrayAdapter;
import com.solrania.custom_view.CustomProgressDialog;
import com.solrania.firebase.FirebaseUtil;
import com.solrania.firebase.ScreenInfoProvider;
import com.solrania.listener.BackNavigationListener;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.listener.RestCallListener;
import com.solrania.model.event.ErrorMsg;
import com.solrania.model.event.HTTPEventResponse;
import com.solrania.model.event.OrderMsg;
import com.solrania.model.request.ROrder;
import com.solrania.model.response.Configuration;
import com.solrania.model.view.DemandItem;
import com.solrania.model.view.Inventory;
import com.solrania.model.view.Order;
import com.solrania.model.view.Shipment;
import com.solrania.model.view.VBatch;
import com.solrania.plus.R;
import com.solrania.service.InventoryService;
import com.solrania.service.OrderService;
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
import com.solrania.util.TimeUtil;
import com.solrania.util.ViewUtil;
import com.solrania.view.BaseFragment;
import com.solrania.view.CustomEditTextWatcher;
import com.solrania.view.EditTextMetaData;
import com.solrania.view.HomeActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Back and navigation-up both route through onBackOrUpPressed, and the ScreenInfoProvider methods
 * supply the screen name and bundle passed to FirebaseUtil.setScreen in onViewCreated.
 */
public class OrderFulfilmentFragment extends BaseFragment
    implements RestCallListener, BackNavigationListener, ScreenInfoProvider {

  public static final String TAG = "OrderFulfilmentFragment";
  // UI references.
  public TextInputEditText tietActualDateOfFulfillment;
  public TextInputLayout tilActualDateOfFulfillment;
  public EditText mEdtComment;
  public TextView mTxtComment;
  public LinearLayout mLLMaterial;
  public LayoutInflater layoutInflater;
  public RelativeLayout llBottomButtonPanel;
  public LinearLayout llMoreMenuItems;
  public CardView cardDateOfFulfilment;
  public TextView mTxtDateErrMsg;
  /**
   * Maps a material id to the batch input rows inflated for it. renderMaterialView(boolean)
   * rebuilds it on every render, renderBatchMaterialView fills it, and saveOrder reads it back to
   * collect batch quantities. Demand items sharing a material id put their rows into the same
   * list.
   */
  public HashMap<String, ArrayList<View>> materialBatchViewMap;
  /**
   * Checked by saveData before the save prompt. Both quantity text watchers set it to false on
   * every edit. saveOrder keeps its own local flag of the same name for handling-unit errors.
   */
  public boolean hasQtyError = false;
  /**
   * Holds the header ("Reason", with "*" when mandatory) at index 0, then the configured reasons,
   * then "others" last. It stays null when no reasons are configured, and rows then fall back to
   * the free-text reason field.
   */
  public ArrayList<String> reasonList;
  /**
   * Rebuilt for each demand item in renderMaterialView, just before that item's row is rendered.
   * Index 0 is the status header and the configured statuses follow; the list is empty when no
   * statuses apply to the item.
   */
  public ArrayList<String> statusList;
  public String mTitle;
  public Order mOrder;
  public Context mContext;
  public OnFragmentInteractionListener mListener;
  public EditTextMetaData editTextMetaData;
  /**
   * Read from the receipts configuration in onViewCreated. When true, a status spinner left at
   * index 0 fails validation in saveOrder.
   */
  public boolean isStatusMandatory = false;
  /**
   * Decides, for actions that fall to the default branch of ActionListener, whether to ask before
   * saving or simply go back.
   */
  public boolean hasDataChanged = false;
  public CustomProgressDialog progressDialog;
  public String orderType;
  /**
   * The shipment being fulfilled, picked in onCreate. Its demand items drive both rendering and
   * saveOrder.
   */
  public Shipment mShipment;

  /*
    Date picker dialog for the actual date of fulfilment
   */
  public DatePickerDialog datePickerDialog;

  /*
    FragmentHandler for handling Fragment Navigations
   */
  public FragmentHandler fragmentHandler;
  /**
   * Shipment index passed as a string. It is parsed with Integer.valueOf only when the order has
   * more than one shipment, so a non-numeric value then throws NumberFormatException.
   */
  public String mIndex;
  public View rootView;
  public TextView mTxtShipmentId;
  public LinearLayout orderItemsLayout;
  public OrderDetailHelper orderDetailHelper;

  /*
  Asks for confirmation to save the changes made in the fulfilment screen
   */
  private void confirmSaveChanges() {
    // On Yes this runs saveData, which can still stop on a quantity error and otherwise shows its
    // own confirmation; No closes the dialog and leaves the edits untouched.
    AlertDialogUtils.getAlertDialog(getContext(), getString(R.string.confirm),
        getString(R.string.changes_made_please_save),
        getString(R.string.yes), getString(R.string.no), false,
        new AlertDialogUtils.AlertMagnatic() {
          @Override
          public void PositiveMethod(DialogInterface dialog, int id) {
            saveData();
          }

          @Override
          public void NegativeMethod(DialogInterface dialog, int id) {
          }
        }
    );
  }

  /**
   * Create New Instance of OrderFulfilmentFragment
   *
   * @param object Order Object inwhich master fields are going to be modified/populated
   * @param index  index of the shipment in the order
   * @param title  Activity title which will be set on creation of screen
   * @return {@link OrderFulfilmentFragment}
   */
  public static OrderFulfilmentFragment newInstance(Object object, String index, String title) {
    // The argument is cast to Order, so passing any other type throws ClassCastException here
    // rather than later in onCreate.
    OrderFulfilmentFragment fragment = new OrderFulfilmentFragment();
    Bundle args = new Bundle();
    args.putParcelable("order", (Order) object);
    args.putString("title", title);
    args.putString("index", index);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Get batch id and batch catalogue id map
   *
   * @param item
   * @return map of batch id to catalogueId
   */
  public static Map<String, String> getBatchesCatalogueIdMap(DemandItem item) {
    // saveOrder matches this map against the batch name read from each row label. A null batch
    // list yields an empty map, and when two batches share a bid the later catalogueId wins.
    List<VBatch> batchList = item.bt;
    HashMap<String, String> batchIdsCatalogueIdMap = new HashMap<>();
    if (batchList == null) {
      return batchIdsCatalogueIdMap;
    }
    for (VBatch batch : batchList) {
      batchIdsCatalogueIdMap.put(batch.bid, batch.catalogueId);
    }
    return batchIdsCatalogueIdMap;
  }

  private String getMaterialReason() {
    // Returns the configured reason string, or null when the configuration has no reason settings.
    // Unlike isReasonMandatory, it assumes the configuration itself is non-null.
    return fragmentHandler.getConfiguration().rsnspf != null ? fragmentHandler.getConfiguration().rsnspf.rsns : null;
  }

  private void goBackToPrevScreen() {
    // Clears the change flags before the back press so that onBackOrUpPressed, if the press
    // reaches it, sees no unsaved edits and pops instead of prompting.
    editTextMetaData.setHasChangedForAll(false);
    getActivity().onBackPressed();
  }

  private void initializeButtonActions() {
    // Every clickable action view is tagged with an ACTIONS value so a single ActionListener type
    // can dispatch on the tag. The bottom panel carries Save and More, and the overflow menu
    // carries Edit, Save and the "MORE" toggle back.
    if (llBottomButtonPanel != null) {
      LinearLayout save = (LinearLayout) llBottomButtonPanel.findViewById(R.id.ll_save);
      setMoreMenuItemValues(save, R.drawable.ic_checkmark, getString(R.string.save));
      save.setTag(ACTIONS.SAVE);
      save.setOnClickListener(new ActionListener());
      ImageView imgMoreActions = (ImageView) llBottomButtonPanel.findViewById(R.id.img_more_actions);
      if (imgMoreActions != null) {
        imgMoreActions.setImageResource(R.drawable.ic_more);
        imgMoreActions.setTag(ACTIONS.MORE);
        imgMoreActions.setOnClickListener(new ActionListener());
      }
    }
    if (llMoreMenuItems != null) {
      LinearLayout edit = (LinearLayout) llMoreMenuItems.findViewById(R.id.ll_more_edit);
      setMoreMenuItemValues(edit, R.drawable.ic_edit, getString(R.string.edit));
      ViewUtil.setTag(edit, ACTIONS.EDIT);
      edit.setOnClickListener(new ActionListener());
      // This Save view in menu is to replicate approve option
      LinearLayout save = (LinearLayout) llMoreMenuItems.findViewById(R.id.ll_more_save);
      setMoreMenuItemValues(save, R.drawable.ic_checkmark, getString(R.string.save));
      ViewUtil.setTag(save, ACTIONS.SAVE);
      save.setOnClickListener(new ActionListener());
      LinearLayout more = (LinearLayout) llMoreMenuItems.findViewById(R.id.ll_more_more);
      // With the "MORE" label, setMoreMenuItemValues returns without setting an icon or text, so
      // this view keeps whatever its layout defines.
      setMoreMenuItemValues(more, R.drawable.ic_more, "MORE");
      ViewUtil.setTag(more, ACTIONS.OVERFLOW_MORE);
      more.setOnClickListener(new ActionListener());
    }
  }

  private boolean isReasonMandatory() {
    // Returns true only when a configuration with reason settings exists and its mnd flag is set;
    // every other case gives false.
    if (fragmentHandler.getConfiguration() != null && fragmentHandler.getConfiguration().rsnspf != null) {
      if (!fragmentHandler.getConfiguration().rsnspf.mnd) {
        return false;
      } else {
        return fragmentHandler.getConfiguration().rsnspf.mnd;
      }
    } else {
      return false;
    }
  }

  /**
   * Event occurs when navigation up or back pressed
   */
  private void onBackOrUpPressed() {
    // Only acts inside HomeActivity. Any edited text field leads to the activity's save prompt,
    // and otherwise the back stack is popped.
    if (getActivity() instanceof HomeActivity) {
      HomeActivity activity = (HomeActivity) getActivity();
      if (editTextMetaData.getHasChangedAny()) {
        activity.confirmSaveChanges(null);
      } else {
        activity.onPopBackStack();
      }
    }
  }

  /**
   * Render batch-wise material view for a demand item
   *
   * @param params
   * @param itemParams
   * @param isEditable
   * @param item
   */
  private void renderBatchMaterialView(LinearLayout.LayoutParams params,
                                       LinearLayout.LayoutParams itemParams, boolean isEditable,
                                       DemandItem item) {
    // Builds one material row with a nested input row per batch, shows the batch name, expiry and
    // shipped count, and pre-fills the received field with the shipped quantity. Each input row is
    // registered in materialBatchViewMap under the item's material id so saveOrder can read it
    // back in the same order.
    final LinearLayout indivitualMatLayout =
        (LinearLayout) layoutInflater.inflate(R.layout.order_fulfillment_row, null);

    TextView mMatName = (TextView) indivitualMatLayout.findViewById(R.id.txt_name);
    TextView mMatCount = (TextView) indivitualMatLayout.findViewById(R.id.txt_count);
    mMatName.setText(item.name);
    mMatCount.setText(String.valueOf(item.q.longValue()));
    CardView cardBatchItems =
        (CardView) indivitualMatLayout.findViewById(R.id.card_batch_items);
    LinearLayout llBatchItem = (LinearLayout) indivitualMatLayout.findViewById(R.id.ll_batch_item);
    cardBatchItems.setVisibility(View.VISIBLE);
    List<VBatch> batchList = item.bt;
    // May already hold rows when an earlier demand item had the same material id; new rows are
    // appended to that list.
    ArrayList<View> mLLViews = materialBatchViewMap.get(item.mid);

    // Assumes item.bt is non-null and non-empty; renderMaterialView only sends items here when
    // that holds.
    for (VBatch batch : batchList) {
      View batchInfoLayout =
          layoutInflater.inflate(R.layout.fragment_order_fulfilment_input, null);
      // The VBatch tag is what CustomBatchTextWatcher compares the typed quantity against.
      batchInfoLayout.setTag(batch);
      if (mLLViews == null) {
        mLLViews = new ArrayList<>();
        mLLViews.add(batchInfoLayout);
        materialBatchViewMap.put(item.mid, mLLViews);
      } else {
        mLLViews.add(batchInfoLayout);
        materialBatchViewMap.put(item.mid, mLLViews);
      }
      LinearLayout llBatchInformation =
          (LinearLayout) batchInfoLayout.findViewById(R.id.batch_information);
      llBatchInformation.setVisibility(View.VISIBLE);
      TextView txtBatchName = (TextView) batchInfoLayout.findViewById(R.id.txt_batch_name);
      txtBatchName.setText(batch.getBid());
      TextView txtBatchExpiry = (TextView) batchInfoLayout.findViewById(R.id.txt_batch_expiry);
      float txtSize = 12;
      txtBatchExpiry.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtSize);
      txtBatchExpiry.setText(batch.getBatch_expiry());
      TextView txtShippedCount = (TextView) batchInfoLayout.findViewById(R.id.txt_shipped_count);
      txtShippedCount.setText(String.valueOf(batch.getQuantity().longValue()));
      TextInputEditText rcvEdt = (TextInputEditText) batchInfoLayout.findViewById(R.id.tiet_rcvd);
      // This watcher is attached before the field is pre-filled, so the pre-fill itself marks the
      // field as changed; onViewCreated clears those flags after the first render.
      rcvEdt.addTextChangedListener(
          new CustomEditTextWatcher(rcvEdt, editTextMetaData));
      TextView txtQtyErrMsg = (TextView) batchInfoLayout.findViewById(R.id.txt_qty_error_msg);
      // String tags let the text watcher locate these views with findViewWithTag inside this input
      // row.
      txtQtyErrMsg.setTag("txtQtyErrMsg");

      rcvEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
      rcvEdt.setText(String.valueOf(batch.getQuantity().longValue()));
      final TextView txtStatusErrMsg =
          (TextView) batchInfoLayout.findViewById(R.id.txt_status_error_msg);
      txtStatusErrMsg.setTag("txtStatusErrMsg");
      final TextView txtReasonErrMsg = (TextView) batchInfoLayout.findViewById(R.id.txt_reason_err_msg);
      txtReasonErrMsg.setTag("txtReasonErrMsg");

      final Spinner spinnerStatus = (Spinner) batchInfoLayout.findViewById(R.id.spn_status_list);
      // Reads the field as it stands now; renderMaterialView sets it for the current item just
      // before this call.
      final ArrayList<String> materialStatusCopy = this.statusList;
      if (materialStatusCopy != null && !materialStatusCopy.isEmpty()) {
        setListAdapter(spinnerStatus, materialStatusCopy);
        spinnerStatus.setVisibility(View.VISIBLE);
      } else {
        spinnerStatus.setVisibility(View.GONE);
      }
      final Spinner spinReason = (Spinner) batchInfoLayout.findViewById(R.id.spn_reason_list);
      final TextInputEditText tiet_other_reason =
          (TextInputEditText) batchInfoLayout.findViewById(R.id.tiet_other_reason);
      final TextInputLayout til_other_reason =
          (TextInputLayout) batchInfoLayout.findViewById(R.id.til_other_reason);
      tiet_other_reason.setVisibility(View.GONE);
      til_other_reason.setVisibility(View.GONE);
      tiet_other_reason.setTag("edtOtherReason");
      spinReason.setTag("spnReason");
      til_other_reason.setVisibility(View.GONE);
      tiet_other_reason.setVisibility(View.GONE);
      ArrayList<String> materialReasonsCopy = this.reasonList;
      // The reason spinner gets its adapter but stays hidden. CustomBatchTextWatcher shows it only
      // once the received quantity differs from the shipped one.
      if (materialReasonsCopy != null && !materialReasonsCopy.isEmpty()) {
        setListAdapter(spinReason, materialReasonsCopy);
        spinReason.setVisibility(View.GONE);
      } else {
        // With no reason list, the free-text field is the only reason input, so only its hint is
        // marked mandatory here.
        if (isReasonMandatory()) {
          til_other_reason.setHint(getString(R.string.str_reason) + "*");
        }
      }

      // Read-only rows get no quantity watcher, so in that mode no reason input can appear.
      if (isEditable == false) {
        rcvEdt.setFocusable(false);
        rcvEdt.setEnabled(false);
        spinReason.setVisibility(View.GONE);
        tiet_other_reason.setVisibility(View.GONE);
        til_other_reason.setVisibility(View.GONE);
      } else {
        spinReason.setVisibility(View.GONE);
        til_other_reason.setVisibility(View.GONE);
        tiet_other_reason.setVisibility(View.GONE);
        rcvEdt.setEnabled(true);
        rcvEdt.addTextChangedListener(new CustomBatchTextWatcher(batchInfoLayout));
      }

      // Reason
      spinReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> materialAdapterView, View view, int i, long l) {
          // "others" is always the last reason entry. For example, with two configured reasons the
          // list is header, reason, reason, others (size 4), so index 3 opens the free-text field.
          if (i == reasonList.size() - 1) {
            tiet_other_reason.setVisibility(View.VISIBLE);
            til_other_reason.setVisibility(View.VISIBLE);
            if (isReasonMandatory()) {
              til_other_reason.setHint(getString(R.string.str_reason) + "*");
            }
          } else {
            til_other_reason.setVisibility(View.GONE);
            tiet_other_reason.setVisibility(View.GONE);
          }
        }

        @Override
        public void onNothingSelected(AdapterView<?> materialAdapterView) {
        }
      });

      // Status
      spinnerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> materialAdapterView, View view, int i, long l) {
          // Index 0 is the header entry, so choosing any real status clears the status error that
          // saveOrder may have shown.
          if (i != 0) {
            txtStatusErrMsg.setVisibility(View.GONE);
          }
        }

        @Override
        public void onNothingSelected(AdapterView<?> materialAdapterView) {
        }
      });
      llBatchItem.addView(batchInfoLayout);
    }
    mLLMaterial.addView(indivitualMatLayout);
  }

  private void renderMaterialView(boolean isEditable) {
    // Clears earlier rows so that re-rendering for EDIT replaces them instead of adding a second
    // copy.
    if (mLLMaterial.getChildCount() > 0) {
      mLLMaterial.removeAllViews();
    }
    LinearLayout.LayoutParams llParams =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);

    LinearLayout.LayoutParams llPrams =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);

    // With no shipment, the loop below does nothing and the material list stays empty.
    List<DemandItem> demandItems = Collections.emptyList();
    if (null != mShipment) {
      demandItems = mShipment.demandItems;
    }
    int matCount = demandItems.size();
    // A fresh map per render drops the references to the rows removed above.
    materialBatchViewMap = new HashMap<>();

    for (DemandItem item : demandItems) {
      // Looks up local inventory for the order's kid and this material, only to learn whether it
      // is temporary, which selects the status set below.
      InventoryService inventoryService = new InventoryService();
      Inventory inventoryItem = inventoryService.getInventory(mOrder.getKid(), item.mid);
      boolean isTemporary = false;
      if (inventoryItem != null) {
        isTemporary = inventoryItem.istmp;
      }
      String materialStatusL =
          FragmentUtil.getMaterialStatus(fragmentHandler.getConfiguration(),
              FragmentUtil.MENUS.ENTER_RECEIPTS, isTemporary);

      // A new list per item, so each row's spinner shows the statuses that match its own inventory
      // type. Index 0 is the header, with "*" when status is mandatory.
      statusList = new ArrayList<String>();
      if (materialStatusL != null && materialStatusL.length() > 0) {
        if (isStatusMandatory) {
          statusList.add(getString(R.string.str_status) + "*");
        } else {
          statusList.add(getString(R.string.str_status));
        }
        statusList.addAll(Arrays.asList(AppUtils.stringSplit(materialStatusL)));
      }

      List<VBatch> batchList = item.bt;
      // Items with batches get one input row per batch, and the rest get a single quantity row.
      // Either way, exactly one child is added to mLLMaterial per demand item, which saveOrder
      // relies on.
      if (batchList != null && batchList.size() > 0) {
        if (isEditable) {
          renderBatchMaterialView(llParams, llPrams, true, item);
        } else {
          renderBatchMaterialView(llParams, llPrams, false, item);
        }
      } else {
        if (isEditable) {
          renderMaterialView(llParams, llPrams, true, item);
        } else {
          renderMaterialView(llParams, llPrams, false, item);
        }
      }
    }
  }

  private void renderOrderItems(boolean isEditable) {
    // Runs only after onViewCreated has stored the root view, and only when the shipment has
    // demand items.
    if (rootView == null) {
      return;
    }
    List<DemandItem> demandItems = Collections.emptyList();
    if (null != mShipment) {
      demandItems = mShipment.demandItems;
    }
    if (null == demandItems || demandItems.size() == 0) {
      return;
    }
    TextView txtNumItems = (TextView) rootView.findViewById(R.id.txt_items_count);
    if (null != txtNumItems) {
      // Plural-aware item count, using the shipment's demand item count as both the quantity and
      // the format argument.
      txtNumItems.setText(
          mContext.getResources()
              .getQuantityString(R.plurals.items, mShipment.demandItems.size(),
                  mShipment.demandItems.size()));
    }

    LinearLayout llOrderItem = (LinearLayout) rootView.findViewById(R.id.ll_item);

    if (llOrderItem == null) {
      return;
    }
  }

  private boolean saveOrder(boolean isSubmittedOnLine) {
    // One child per demand item, so index j addresses both mShipment.demandItems and the matching
    // row in mLLMaterial.
    int matCount = mLLMaterial.getChildCount();
    ROrder postObj = new ROrder();
    postObj.v = SharedPref.getStringValue("v");
    postObj.uid = SharedPref.getStringValue("uid");
    // Status code "fl", the same code that saveOrderClicked names in its prompt and stores locally
    // when offline.
    postObj.ost = "fl";
    postObj.oty = orderType;
    postObj.tid = mOrder.getOid();
    // Send time as epoch milliseconds in string form.
    postObj.sntm = String.valueOf(Calendar.getInstance().getTimeInMillis());
    // The tm value is copied only when present and non-empty, so the field stays unset otherwise.
    if (null != mOrder.getTm() && !mOrder.getTm().isEmpty()) {
      postObj.tm = mOrder.getTm();
    }
    if (mOrder.isTransfer) {
      postObj.trf = 1;
    } else {
      postObj.trf = 0;
    }
    int numShipments;
    if (mOrder.getShipments() != null) {
      numShipments = mOrder.getShipments().size();
    } else {
      numShipments = 0;
    }
    if (numShipments > 0) {
      // Same shipment choice as onCreate: the one at mIndex when there are several, otherwise the
      // first.
      if (mIndex != null && numShipments > 1) {
        postObj.sid = mOrder.getShipments().get(Integer.valueOf(mIndex)).sid;
      } else {
        postObj.sid = mOrder.getShipments().get(0).sid;
      }
      // The comment is sent only when non-empty.
      if (!AppUtils.isEmpty(mEdtComment.getText().toString())) {
        postObj.ms = mEdtComment.getText().toString();
      }
      postObj.vid = mOrder.getVendorId();
      postObj.kid = mOrder.getKid();
      postObj.embed = "inventory";
      postObj.ukid = mOrder.getKid();
      boolean canProceed = false;
      boolean hasStatusError = false;
      // Local handling-unit error flag for this save, separate from the field checked by saveData.
      boolean hasQtyError = false;
      ArrayList<ROrder.RMaterial> rMaterials = new ArrayList<>();
      for (int j = 0; j < matCount; j++) {
        DemandItem item = mShipment.demandItems.get(j);
        Map<String, String> batchCatalogueIdMap = getBatchesCatalogueIdMap(item);
        InventoryService inventoryService = new InventoryService();
        Inventory inventoryItem = inventoryService.getInventory(mOrder.getKid(), item.mid);
        List<VBatch> batchList = item.bt;
        if (batchList != null && batchList.size() > 0) {
          ROrder.RMaterial rMaterial = new ROrder.RMaterial();
          rMaterial.mid = mShipment.demandItems.get(j).mid;
          ArrayList<ROrder.RBatch> rBatches = new ArrayList<>();
          // Rows are looked up by material id. If none were rendered for it, the material is left
          // out of the request entirely.
          ArrayList<View> childView = materialBatchViewMap.get(rMaterial.mid);
          Double totalBatchQty = 0.0;
          if (childView != null) {
            for (View childViews : childView) {
              ROrder.RBatch rBatch = new ROrder.RBatch();
              TextView txtBatchName = (TextView) childViews.findViewById(R.id.txt_batch_name);
              rBatch.bid = txtBatchName.getText().toString();

              TextInputEditText rcvEdt =
                  (TextInputEditText) childViews.findViewById(R.id.tiet_rcvd);
              String edtReceived = rcvEdt.getText().toString();
              TextView txtQtyErrMsg = (TextView) childViews.findViewById(R.id.txt_qty_error_msg);

              // The batch total is summed from the typed values. For example, batches of 5 and 3
              // give a material quantity of 8.0, while an empty field sends 0.0 for that batch and
              // adds nothing to the total.
              if (!AppUtils.isEmpty(edtReceived)) {
                rBatch.q = Double.valueOf(edtReceived);
                // FragmentUtil decides whether the quantity breaks the item's handling unit and
                // shows the message in this row's error view.
                if (FragmentUtil.hasHandlingUnitError(inventoryItem, rBatch.q, txtQtyErrMsg, mContext)) {
                  hasQtyError = true;
                }
                totalBatchQty += Double.valueOf(edtReceived);
              } else {
                rBatch.q = 0.0;
              }
              TextView txtStatusErrMsg =
                  (TextView) childViews.findViewById(R.id.txt_status_error_msg);
              Spinner spinnerStatus = (Spinner) childViews.findViewById(R.id.spn_status_list);
              // The status is validated only for a batch whose received field has text.
              if (spinnerStatus.getVisibility() == View.VISIBLE) {
                if (rcvEdt.getText().length() > 0) {
                  String status = spinnerStatus.getSelectedItem().toString();
                  if (spinnerStatus.getSelectedItemPosition() == 0 && isStatusMandatory) {
                    txtStatusErrMsg.setVisibility(View.VISIBLE);
                    hasStatusError = true;
                  } else {
                    txtStatusErrMsg.setVisibility(View.GONE);
                    // A non-mandatory header equals the plain "Status" string and is skipped, so
                    // only a real status is sent as fmst.
                    if (!status.equalsIgnoreCase(mContext.getString(R.string.str_status))) {
                      rBatch.fmst = status;
                    }
                  }
                }
              }
              // reason
              final Spinner spinReason = (Spinner) childViews.findViewById(R.id.spn_reason_list);
              final TextInputEditText tiet_other_reason =
                  (TextInputEditText) childViews.findViewById(R.id.tiet_other_reason);
              final TextInputLayout til_other_reason =
                  (TextInputLayout) childViews.findViewById(R.id.til_other_reason);
              final TextView txtReasonErrMsg = (TextView) childViews.findViewById(R.id.txt_reason_err_msg);

              // containsReason records whether any reason input was visible. A missing reason only
              // counts as an error when one was actually asked for.
              boolean containsReason = false;
              if (spinReason.getVisibility() == View.VISIBLE) {
                containsReason = true;
                // Index 0 is the header. A real reason is sent as is, "others" sends the free text
                // instead, and the header sends nothing.
                if (spinReason.getSelectedItemPosition() != 0
                    && !spinReason.getSelectedItem().toString().equals(getString(R.string.others))) {
                  rBatch.rsnpf = spinReason.getSelectedItem().toString();
                } else if (spinReason.getSelectedItem().toString().equals(getString(R.string.others))) {
                  rBatch.rsnpf = tiet_other_reason.getText().toString();
                }
              } else if (tiet_other_reason.getVisibility() == View.VISIBLE) {
                rBatch.rsnpf = tiet_other_reason.getText().toString();
                containsReason = true;
              }

              // mandatory reason
              if (isReasonMandatory()) {
                if ((rBatch.rsnpf == null || rBatch.rsnpf.isEmpty()) && containsReason) {
                  txtReasonErrMsg.setVisibility(View.VISIBLE);
                  hasStatusError = true;
                } else {
                  txtReasonErrMsg.setVisibility(View.GONE);
                }
              } else {
                txtReasonErrMsg.setVisibility(View.GONE);
              }
              // Looked up by the batch name shown in the row; an unmatched name leaves catalogueId
              // null.
              rBatch.catalogueId = batchCatalogueIdMap.get(rBatch.bid);
              rBatches.add(rBatch);
            }
            // The material quantity is the sum of its batch quantities, not the demand quantity.
            rMaterial.bt = rBatches;
            rMaterial.q = totalBatchQty;
            rMaterials.add(rMaterial);
          }
        } else {
          // Non-batch rows carry string tags set in renderMaterialView(LayoutParams...), so their
          // inputs are found by tag within the row at the same index.
          View child = mLLMaterial.getChildAt(j);
          final Spinner spinReason =
              (Spinner) child.findViewWithTag("spnReason");
          final Spinner spinnerStatus =
              (Spinner) child.findViewWithTag("spnStatus");
          final TextInputEditText tiet_other_reason =
              (TextInputEditText) child.findViewWithTag("edtOtherReason");
          EditText rcvEdt =
              (EditText) child.findViewWithTag("edtReceivedCount");
          final TextView txtStatusErrMsg =
              (TextView) child.findViewWithTag("txtStatusErrMsg");
          final TextView txtReasonErrMsg =
              (TextView) child.findViewWithTag("txtReasonErrMsg");
          final TextView txtQtyErrMsg =
              (TextView) child.findViewWithTag("txtQtyErrMsg");

          ROrder.RMaterial rMaterial = new ROrder.RMaterial();
          rMaterial.mid = mShipment.demandItems.get(j).mid;
          // Unlike the batch path, this uses parseDouble; an empty field sends 0.0 and still goes
          // through the handling-unit check.
          String edtReceived = String.valueOf(rcvEdt.getText());
          if (!AppUtils.isEmpty(edtReceived)) {
            rMaterial.q = Double.parseDouble(edtReceived);
          } else {
            rMaterial.q = 0.0;
          }
          if (FragmentUtil.hasHandlingUnitError(inventoryItem, rMaterial.q, txtQtyErrMsg, mContext)) {
            hasQtyError = true;
          }
          boolean containsReason = false;
          if (spinReason.getVisibility() == View.VISIBLE) {
            containsReason = true;
            if (spinReason.getSelectedItemPosition() != 0
                && !spinReason.getSelectedItem().toString().equals(getString(R.string.others))) {
              rMaterial.rsnpf = spinReason.getSelectedItem().toString();
            } else if (spinReason.getSelectedItem().toString().equals(getString(R.string.others))) {
              rMaterial.rsnpf = tiet_other_reason.getText().toString();
            }
          } else if (tiet_other_reason.getVisibility() == View.VISIBLE) {
            rMaterial.rsnpf = tiet_other_reason.getText().toString();
            containsReason = true;
          }

          // mandatory reason
          if (isReasonMandatory()) {
            if ((rMaterial.rsnpf == null || rMaterial.rsnpf.isEmpty()) && containsReason) {
              txtReasonErrMsg.setVisibility(View.VISIBLE);
              hasStatusError = true;
            } else {
              txtReasonErrMsg.setVisibility(View.GONE);
            }
          } else {
            txtReasonErrMsg.setVisibility(View.GONE);
          }
          // Here the status is checked even when the quantity field is empty, and the header at
          // index 0 is never sent.
          if (spinnerStatus.getVisibility() == View.VISIBLE) {
            String status = spinnerStatus.getSelectedItem().toString();
            if (spinnerStatus.getSelectedItemPosition() == 0 && isStatusMandatory) {
              txtStatusErrMsg.setVisibility(View.VISIBLE);
              txtStatusErrMsg.setText(mContext.getString(R.string.please_select_material_status));
              hasStatusError = true;
            } else if (spinnerStatus.getSelectedItemPosition() != 0) {
              rMaterial.fmst = status;
            }
          }
          rMaterials.add(rMaterial);
        }
      }

      // The date typed or picked is converted to the server format; a missing date shows the date
      // error and blocks saving.
      if (!AppUtils.isEmpty(tietActualDateOfFulfillment.getText().toString())) {
        postObj.dar = tietActualDateOfFulfillment.getText().toString();
        postObj.dar = TimeUtil.getDateAsServerFormat(postObj.dar);
        canProceed = true;
      } else {
        mTxtDateErrMsg.setVisibility(View.VISIBLE);
        canProceed = false;
      }
      // Any status, reason or quantity error overrides a valid date.
      if (hasStatusError || hasQtyError) {
        canProceed = false;
      }
      if (canProceed) {

        //sync to server
        SharedPref.setBooleanValue("submitted_online", isSubmittedOnLine);

        postObj.mt = rMaterials;
        RestUtils.updateOrderStatus(mContext, postObj);
      }
      // The caller uses this result to decide whether to show progress or finish the offline path.
      // No shipment at all gives false without showing any error.
      return canProceed;
    } else {
      return false;
    }
  }

  /**
   * Set list to be shown in the spinner
   *
   * @param listToDisplay
   */
  private void setListAdapter(Spinner view, ArrayList<String> listToDisplay) {
    // Each spinner gets its own adapter over the shared list.
    view.setAdapter(new CustomArrayAdapter(mContext, R.layout.spinner_item, listToDisplay));
  }

  private void setMoreMenuItemValues(LinearLayout linearLayout, int resId, String text) {
    if (linearLayout == null) {
      return;
    }
    // A null layout is ignored; the "MORE" item looks up its icon view but changes nothing.
    if ("MORE".equalsIgnoreCase(text)) {
      ImageView imageView = (ImageView) linearLayout.findViewById(R.id.txt_more_actions_open);
      return;

    } else {
      ImageView imageView = (ImageView) linearLayout.findViewById(R.id.img);
      TextView txtTag = (TextView) linearLayout.findViewById(R.id.txt);
      imageView.setImageResource(resId);
      txtTag.setText(text);
    }
  }

  @Override
  public Bundle getScreenInfoBundle() {
    // Screen-view bundle logged through FirebaseUtil.setScreen in onViewCreated.
    Bundle bundle = new Bundle();
    bundle.putString("item_category", "Screen");
    bundle.putString("Screen_Name", getScreenName());
    return bundle;
  }

  @Override
  public String getScreenName() {
    return "Order fulfilment screen";
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Replaces the title passed in the arguments with the fulfil label followed by the order id.
    mTitle = getString(R.string.fulfill_order) + " " + mOrder.getOid();
    setActionBarTitle(mTitle, SharedPref.getStringValue("kid_name"));
    setBackButtonStatus(true);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host must implement OnFragmentInteractionListener, otherwise attaching fails with
    // ListenerNotFoundException.
    if (context instanceof OnFragmentInteractionListener) {
      mListener = (OnFragmentInteractionListener) context;
    } else {
      throw new ListenerNotFoundException(context + " must implement OnFragmentInteractionListener");
    }
  }

  /**
   * Listener implementation on Back button pressed
   */
  @Override
  public void onBackPressed() {
    onBackOrUpPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mOrder = getArguments().getParcelable("order");
      mTitle = getArguments().getString("title");
      mIndex = getArguments().getString("index");
    }

    // The shipment at mIndex when there are several, else the first: the same one whose id
    // saveOrder sends.
    if (mOrder.getShipments() != null && mOrder.getShipments().size() > 0) {
      mShipment = mOrder.getShipments().get(mIndex != null && mOrder.getShipments().size() > 1
          ? Integer.valueOf(mIndex) : 0);
    }
    fragmentHandler = FragmentHandler.initialize();
    fragmentHandler.setActiveFragId(FragmentUtil.Frag.FRAG_ORDER);
    orderType = SharedPref.getStringValue("order_type");
    mContext = getContext();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Reuses the same metadata object across view recreations, reset, so watchers added below
    // start from a clean state.
    editTextMetaData = editTextMetaData != null ? editTextMetaData.reset() : new EditTextMetaData();
    View view = inflater.inflate(R.layout.fragment_order_fulfilment, container, false);

    return view;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  /**
   * Sticky and on the main thread, so a result posted while the fragment was paused is delivered
   * on resume. Only events with a tid dismiss progress, and sync type 28 shows the updated toast
   * and leaves the screen.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onEvent(OrderMsg msg) {
    if (msg.getTid() != null) {
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
      switch (msg.getSyncType()) {
        case 28: {
          ShowToast.setTextLong(mContext.getString(R.string.order_updated, msg.getTid()));
          goBackToPrevScreen();
        }
      }
    }
    // The flag reset and sticky removal run for every OrderMsg, which stops the same event from
    // being delivered again.
    SharedPref.setBooleanValue("submitted_online", false);
    EventBus.getDefault().removeStickyEvent(msg);
  }

  @Override
  public void onNavigationUp() {
    onBackOrUpPressed();
  }

  @Override
  public void onPause() {
    // Unregistering on pause means events posted meanwhile wait as sticky events until onResume
    // registers again.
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
    rootView = view;
    // Inflater used by both row renderers, so it must be set before renderMaterialView runs below.
    layoutInflater = LayoutInflater.from(mContext);
    llMoreMenuItems = (LinearLayout) view.findViewById(R.id.ll_more_menu_items);
    llBottomButtonPanel = (RelativeLayout) view.findViewById(R.id.ll_export);
    tilActualDateOfFulfillment =
        (TextInputLayout) view.findViewById(R.id.til_date_of_fulfillment);
    cardDateOfFulfilment = (CardView) view.findViewById(R.id.card_date_of_fulfilment);
    mTxtDateErrMsg = (TextView) view.findViewById(R.id.txt_date_error_msg);

    tietActualDateOfFulfillment =
        (TextInputEditText) view.findViewById(R.id.tiet_date_of_fulfillment);

    // Pre-fills today's date (day, unpadded month, two-digit year) before the change watcher is
    // attached, so the default does not count as an edit.
    tietActualDateOfFulfillment
        .setText((new SimpleDateFormat("dd/M/yy").format(new Date())));

    tietActualDateOfFulfillment.addTextChangedListener(
        new CustomEditTextWatcher(tietActualDateOfFulfillment,
            editTextMetaData));

    // Not focusable, so the keyboard never opens and the date can only come from the picker opened
    // on click.
    tietActualDateOfFulfillment.setFocusable(false);
    // Hides the date error again once the field holds text.
    tietActualDateOfFulfillment
        .addTextChangedListener(new EmptyStringTextWatcher(mTxtDateErrMsg));

    mEdtComment = (EditText) view.findViewById(R.id.edt_comment);

    mEdtComment.addTextChangedListener(
        new CustomEditTextWatcher(mEdtComment, editTextMetaData));
    mTxtComment = (TextView) view.findViewById(R.id.txt_str_comments);

    mLLMaterial = (LinearLayout) view.findViewById(R.id.ll_order_item);
    initializeButtonActions();

    tietActualDateOfFulfillment.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The picker is built once and reused, so its min and max bounds are set only the first
        // time.
        if (datePickerDialog == null) {
          datePickerDialog = TimeUtil.getDatePicker(mContext, tietActualDateOfFulfillment);
          TimeUtil.setMaxDateAsToday(datePickerDialog);
          if (mShipment != null) {
            // Display shipment date as min date
            if (mShipment.ssht != null) {
              Long dateInMilli = TimeUtil.getDateInMilliSec(mShipment.ssht);
              // A shipment date that yields 0 milliseconds sets no lower bound.
              if (dateInMilli != 0) {
                TimeUtil.setMinDateinMilliSeconds(datePickerDialog, dateInMilli);
                datePickerDialog.getDatePicker().setMinDate(dateInMilli);
              }
            }

          }
        }
        datePickerDialog.show();
      }
    });

    Configuration configuration = fragmentHandler.getConfiguration();
    tilActualDateOfFulfillment.setHint(getString(R.string.date_of_actual_receipt) + "*");

    mTxtComment.setText(getString(R.string.comments));

    // Read once here; renderMaterialView reads it when building each status header.
    isStatusMandatory = FragmentUtil.getMaterialStatusMandatory(configuration, FragmentUtil.MENUS.ENTER_RECEIPTS);
    String materialReason = getMaterialReason();
    // reasonList is built only when reasons are configured, and before the first render, since
    // both row renderers and watchers read it.
    if (materialReason != null && materialReason.length() > 0) {
      reasonList = new ArrayList<>();
      if (isReasonMandatory()) {
        reasonList.add(getString(R.string.str_reason) + "*");
      } else {
        reasonList.add(getString(R.string.str_reason));
      }
      reasonList.addAll(Arrays.asList(AppUtils.stringSplit(materialReason)));
      reasonList.add(getString(R.string.others));
    }
    renderOrderItems(false);
    renderMaterialView(false);
    editTextMetaData.setHasChangedForAll(false);
    FirebaseUtil.setScreen(getActivity(), getScreenName(), getScreenInfoBundle());
  }

  public void saveData() {
    // Blocks the save prompt while the quantity error field is set.
    if (hasQtyError) {
      ShowToast.setText(getString(R.string.error_invalid_quantity));
      return;
    }
    saveOrderClicked();
  }

  public void saveOrderClicked() {
    Resources resources = mContext.getResources();
    // Asks to confirm marking the order with the "fl" status label, then branches on network
    // availability.
    AlertDialogUtils.getAlertDialog(mContext, mContext.getString(R.string.confirm),
        mContext.getString(R.string.mark_order,
            "'" + OrderUtil.getOrderStatusString(mContext, "fl") + "'?"),
        resources.getString(R.string.yes), resources.getString(R.string.no), false,
        new AlertDialogUtils.AlertMagnatic() {
          @Override
          public void PositiveMethod(DialogInterface dialog, int id) {
            // Online: saveOrder sends the request and the progress dialog stays open until one of
            // the event handlers dismisses it. An invalid form shows only its inline errors.
            if (NetworkUtil.isNetworkAvailable(mContext)) {
              boolean isValid = saveOrder(true);
              if (isValid) {
                if (progressDialog == null) {
                  progressDialog = new CustomProgressDialog(mContext);
                  progressDialog.setMessage(getString(R.string.loading));
                }
                progressDialog.show();
              }
            } else {
              // Offline: the order object is flagged as submitted and modified before validation,
              // so these flags stay set even if saveOrder then returns false. Only a valid form is
              // saved locally and closes the screen.
              mOrder.isSubmitted = true;
              mOrder.is_modified = true;
              mOrder.orderStatus = "fl";
              boolean isValid = saveOrder(false);
              if (isValid) {
                OrderService.updateOrderStatus(mOrder.oid, "fl");
                OrderService.saveOrderSubmittedFlag(mOrder.oid, true);
                goBackToPrevScreen();
                ShowToast.setTextLong(getString(R.string.sync_no_network));
              }
            }
          }

          @Override
          public void NegativeMethod(DialogInterface dialog, int id) {
            dialog.dismiss();
          }
        });
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onEvent(ErrorMsg msg) {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    switch (msg.getSyncCode()) {
      case 28: {
        ShowToast.setText(msg.getMessage());
      }
    }
    SharedPref.setBooleanValue("submitted_online", false);
    EventBus.getDefault().removeStickyEvent(msg);
  }

  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onEvent(HTTPEventResponse msg) {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    if (!msg.isSuccess) {
      ShowToast.setText(msg.msg);
    }
    SharedPref.setBooleanValue("submitted_online", false);
    EventBus.getDefault().removeStickyEvent(msg);
  }

  public enum ACTIONS {
    SAVE, CANCEL, EDIT, MORE, OVERFLOW_MORE
  }

  /**
   * Handles the clicks on the bottom panel and the more menu items
   */
  public class ActionListener implements View.OnClickListener {
    private ActionListener() {
    }

    @Override
    public void onClick(View view) {
      // A view without an ACTIONS tag is ignored.
      ACTIONS action = (ACTIONS) view.getTag();
      if (action == null) {
        return;
      }
      switch (action) {
        case SAVE:
          saveData();
          break;
        case EDIT:
          // Re-renders every row as editable and swaps the overflow menu back to the bottom panel.
          renderMaterialView(true);
          llMoreMenuItems.setVisibility(View.GONE);
          llBottomButtonPanel.setVisibility(View.VISIBLE);
          break;
        case MORE:
          // MORE and OVERFLOW_MORE toggle between the bottom panel and the overflow menu, keeping
          // exactly one of them visible.
          llMoreMenuItems.setVisibility(View.VISIBLE);
          llBottomButtonPanel.setVisibility(View.GONE);
          break;
        case OVERFLOW_MORE:
          llMoreMenuItems.setVisibility(View.GONE);
          llBottomButtonPanel.setVisibility(View.VISIBLE);
          break;
        default:
          // CANCEL, and any other value without its own case, lands here.
          if (hasDataChanged) {
            confirmSaveChanges();
          } else {
            getActivity().onBackPressed();
          }
          break;
      }
    }
  }

  /**
   * Builds a row for a demand item without batches: one input row holding the received field,
   * status spinner and reason inputs, with batch details hidden. The input row is tagged with the
   * DemandItem, which CustomTextWatcher reads to compare quantities.
   */
  private void renderMaterialView(LinearLayout.LayoutParams llParams,
                                  LinearLayout.LayoutParams llPrams, boolean isEditable,
                                  DemandItem item) {
    LinearLayout indivitualMatLayout =
        (LinearLayout) layoutInflater.inflate(R.layout.order_fulfillment_row, null);

    TextView mMatName = (TextView) indivitualMatLayout.findViewById(R.id.txt_name);
    TextView mMatCount = (TextView) indivitualMatLayout.findViewById(R.id.txt_count);
    LinearLayout llFulfilConfirm =
        (LinearLayout) layoutInflater.inflate(R.layout.fragment_order_fulfilment_input, null);
    llFulfilConfirm.setTag(item);
    CardView cardBatch = (CardView) indivitualMatLayout.findViewById(R.id.card_batch_items);
    cardBatch.setVisibility(View.GONE);
    TextInputLayout tilRcv = (TextInputLayout) llFulfilConfirm.findViewById(R.id.til_rcvd);

    TextInputEditText rcvEdt = (TextInputEditText) llFulfilConfirm.findViewById(R.id.tiet_rcvd);
    rcvEdt.addTextChangedListener(
        new CustomEditTextWatcher(rcvEdt, editTextMetaData));
    // String tags are how saveOrder and CustomTextWatcher locate these inputs, since this path
    // reads them by tag rather than by id.
    rcvEdt.setTag("edtReceivedCount");
    TextView txtQtyErrMsg = (TextView) llFulfilConfirm.findViewById(R.id.txt_qty_error_msg);
    txtQtyErrMsg.setTag("txtQtyErrMsg");
    LinearLayout llBatchInformation =
        (LinearLayout) llFulfilConfirm.findViewById(R.id.batch_information);
    llBatchInformation.setVisibility(View.GONE);

    final Spinner spinnerStatus = (Spinner) llFulfilConfirm.findViewById(R.id.spn_status_list);
    spinnerStatus.setTag("spnStatus");
    final TextView txtStatusErrMsg =
        (TextView) llFulfilConfirm.findViewById(R.id.txt_status_error_msg);
    txtStatusErrMsg.setVisibility(View.GONE);
    txtStatusErrMsg.setTag("txtStatusErrMsg");

    final Spinner spinReason = (Spinner) llFulfilConfirm.findViewById(R.id.spn_reason_list);
    spinReason.setTag("spnReason");
    final TextView txtReasonErrMsg = (TextView) llFulfilConfirm.findViewById(R.id.txt_reason_err_msg);
    txtReasonErrMsg.setVisibility(View.GONE);
    txtReasonErrMsg.setTag("txtReasonErrMsg");

    final TextInputEditText tiet_other_reason =
        (TextInputEditText) llFulfilConfirm.findViewById(R.id.tiet_other_reason);
    final TextInputLayout til_other_reason =
        (TextInputLayout) llFulfilConfirm.findViewById(R.id.til_other_reason);
    tiet_other_reason.setTag("edtOtherReason");

    // statusList must already be set for this item by renderMaterialView(boolean).
    final ArrayList<String> listCopy = this.statusList;
    final ArrayList<String> reasonListCopy = this.reasonList;

    if (listCopy != null && !listCopy.isEmpty()) {
      setListAdapter(spinnerStatus, listCopy);
      spinnerStatus.setVisibility(View.VISIBLE);
    } else {
      spinnerStatus.setVisibility(View.GONE);
    }
    tiet_other_reason.setVisibility(View.GONE);
    til_other_reason.setVisibility(View.GONE);
    // As with batches, the reason spinner stays hidden until the quantity watcher finds a
    // mismatch.
    if (reasonListCopy != null && !reasonListCopy.isEmpty()) {
      setListAdapter(spinReason, reasonListCopy);
      spinReason.setVisibility(View.GONE);
    } else {
      if (isReasonMandatory()) {
        til_other_reason.setHint(getString(R.string.str_reason) + "*");
      }
    }

    spinReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> materialAdapterView, View view, int i, long l) {
        // The last index is "others", which reveals the free-text reason field.
        if (i == reasonList.size() - 1) {
          til_other_reason.setVisibility(View.VISIBLE);
          tiet_other_reason.setVisibility(View.VISIBLE);
          if (isReasonMandatory()) {
            til_other_reason.setHint(getString(R.string.str_reason) + "*");
          }
        } else {
          tiet_other_reason.setVisibility(View.GONE);
          til_other_reason.setVisibility(View.GONE);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> materialAdapterView) {

      }
    });

    spinnerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> materialAdapterView, View view, int i, long l) {
        if (i != 0) {
          txtStatusErrMsg.setVisibility(View.GONE);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> materialAdapterView) {
      }
    });

    mMatName.setText(item.name);
    // The demand quantity is shown as a whole number and pre-fills the received field. A null
    // quantity leaves both empty, and saveOrder then sends 0.0.
    if (item.q != null) {
      rcvEdt.setText(String.valueOf(item.q.longValue()));
      mMatCount.setText(String.valueOf(item.q.longValue()));
    }
    // In read-only mode no quantity watcher is attached, so no reason input can appear.
    if (isEditable == false) {
      rcvEdt.setFocusable(false);
      rcvEdt.setEnabled(false);
      spinReason.setVisibility(View.GONE);
      tiet_other_reason.setVisibility(View.GONE);
      til_other_reason.setVisibility(View.GONE);
    } else {
      rcvEdt.setEnabled(true);
      rcvEdt.addTextChangedListener(new CustomTextWatcher(llFulfilConfirm));
    }

    // The input row sits inside the material row, and the material row is the single child added
    // to mLLMaterial for this item.
    indivitualMatLayout.addView(llFulfilConfirm);
    mLLMaterial.addView(indivitualMatLayout);
  }

  /**
   * Attached to the received field of non-batch rows in editable mode. It compares the typed
   * quantity with the tagged DemandItem's quantity and shows or hides the reason inputs to match.
   */
  public class CustomTextWatcher implements TextWatcher {
    public View view;

    /**
     * Text watcher for reason if all the input quantity is not received
     *
     * @param view parent
     */
    public CustomTextWatcher(View view) {
      this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
      TextView txtQtyErrMsg =
          (TextView) view
              .findViewWithTag("txtQtyErrMsg");
      TextView txtStatusErrMsg =
          (TextView) view.findViewWithTag(
              "txtStatusErrMsg");
      TextView txtReasonErrMsg = (TextView) view.findViewWithTag("txtReasonErrMsg");
      Spinner spinReason =
          (Spinner) view.findViewWithTag(
              "spnReason");
      final TextInputEditText tiet_other_reason =
          (TextInputEditText) view.findViewById(R.id.tiet_other_reason);
      final TextInputLayout til_other_reason =
          (TextInputLayout) view.findViewById(R.id.til_other_reason);
      // Empty input counts as 0. Long.valueOf throws NumberFormatException on text that is not a
      // whole number or is too large for a long.
      String quantity = s.toString().trim();
      long rcvQuantity;
      if ("".equals(quantity)) {
        rcvQuantity = 0;
      } else {
        rcvQuantity = Long.valueOf(quantity);
      }
      // Nothing changes when the row has no DemandItem tag or the item has no quantity.
      DemandItem item = (DemandItem) view.getTag();
      if (item != null && item.q != null) {
        // Whole-number comparison. For example, demand 10.0 and typed 8 gives 8 != 10, so a reason
        // input appears; typing 10 again hides it and clears the reason and quantity errors.
        if (rcvQuantity != item.q.longValue()) {
          if (reasonList != null && reasonList.size() > 0) {
            spinReason.setVisibility(View.VISIBLE);
          } else {
            tiet_other_reason.setVisibility(View.VISIBLE);
            til_other_reason.setVisibility(View.VISIBLE);
            if (isReasonMandatory()) {
              til_other_reason.setHint(getString(R.string.str_reason) + "*");
            }
          }
          hasQtyError = false;
          // QUANTITY
          txtQtyErrMsg.setVisibility(View.GONE);
        } else {
          hasQtyError = false;
          spinReason.setVisibility(View.GONE);
          tiet_other_reason.setVisibility(View.GONE);
          til_other_reason.setVisibility(View.GONE);
          txtReasonErrMsg.setVisibility(View.GONE);
          txtQtyErrMsg.setVisibility(View.GONE);
        }
      }
    }
  }

  /**
   * Batch version of CustomTextWatcher. It compares the typed quantity with the tagged VBatch's
   * shipped quantity and toggles that row's reason inputs.
   */
  public class CustomBatchTextWatcher implements TextWatcher {
    public View view;

    public CustomBatchTextWatcher(View view) {
      this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
      Spinner spinReason =
          (Spinner) view.findViewWithTag(
              "spnReason");
      TextView txtQtyErrMsg =
          (TextView) view.findViewWithTag(
              "txtQtyErrMsg");
      TextView txtStatusErrMsg =
          (TextView) view.findViewWithTag(
              "txtStatusErrMsg");
      TextView txtReasonErrMsg = (TextView) view.findViewWithTag("txtReasonErrMsg");
      final TextInputEditText tiet_other_reason =
          (TextInputEditText) view.findViewById(R.id.tiet_other_reason);
      final TextInputLayout til_other_reason =
          (TextInputLayout) view.findViewById(R.id.til_other_reason);

      // Empty input counts as 0; non-numeric or oversized text makes Long.valueOf throw
      // NumberFormatException.
      String quantity = s.toString().trim();
      long rcvQuantity;
      if ("".equals(quantity)) {
        rcvQuantity = 0;
      } else {
        rcvQuantity = Long.valueOf(quantity);
      }


      // renderBatchMaterialView sets this tag on every batch row before attaching the watcher, so
      // it is expected to be present.
      VBatch batch = (VBatch) view.getTag();
      // A mismatch shows the reason spinner when reasons are configured, otherwise the free-text
      // field. A match hides all reason inputs and the quantity error, but leaves any reason error
      // visible.
      if (rcvQuantity != batch.getQuantity().longValue()) {
        if (reasonList != null && reasonList.size() > 0) {
          spinReason.setVisibility(View.VISIBLE);
        } else {
          tiet_other_reason.setVisibility(View.VISIBLE);
          til_other_reason.setVisibility(View.VISIBLE);
          if (isReasonMandatory()) {
            til_other_reason.setHint(getString(R.string.str_reason) + "*");
          }
        }
        hasQtyError = false;
      } else {
        hasQtyError = false;
        spinReason.setVisibility(View.GONE);
        tiet_other_reason.setVisibility(View.GONE);
        til_other_reason.setVisibility(View.GONE);
        txtQtyErrMsg.setVisibility(View.GONE);
      }
    }
  }
}
