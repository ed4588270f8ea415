/*
 * Lets the user split one demand item of an order across its stock batches and save the result as
 * allocation records. onViewCreated builds the status list, wires the buttons and renders one row
 * per synced batch. Each row keeps its VBatch in the quantity field's tag, and the validators and
 * the save step read it back from there. Quantities are first filled greedily from the item's
 * count, then overwritten by stored allocations. Save checks status, per-batch stock and the
 * ordered total, and may warn about batch order before writing the records. The hasError flag and
 * editTextMetaData are shared with the text watchers and with back navigation.
 */
package com.solrania.view.order;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.solrania.contract.OrderBatchAllocationsContract;
import com.solrania.firebase.FirebaseUtil;
import com.solrania.firebase.ScreenInfoProvider;
import com.solrania.listener.BackNavigationListener;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.model.dao.OrderAllocation;
import com.solrania.model.view.DemandItem;
import com.solrania.model.view.Inventory;
import com.solrania.model.view.Order;
import com.solrania.model.view.VBatch;
import com.solrania.plus.R;
import com.solrania.presenter.OrderAllocationPresenter;
import com.solrania.service.InventoryService;
import com.solrania.service.OrderService;
import com.solrania.service.SyncService;
import com.solrania.util.AlertDialogUtils;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.LogUtils;
import com.solrania.util.OrderUtil;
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
import java.util.List;
import java.util.Map;

public class OrderBatchAllocationsFragment extends BaseFragment
    implements OrderBatchAllocationsContract.View, BackNavigationListener, ScreenInfoProvider {

  public static final String TAG = "OrderBatchAllocations";
  public Context context;
  public OnFragmentInteractionListener mListener;
  /**
   * Index into mOrder's demand items of the item this screen allocates, parsed from the "index"
   * argument in onCreate.
   */
  public int mPosition;
  public Order mOrder;
  public CardView cardBatchItems;
  /**
   * Null when no material status is configured; otherwise entry 0 is the "Status" placeholder
   * (with "*" when mandatory), followed by the real statuses.
   */
  public List<String> statusList;
  public String mTitle, mOrderType;
  public boolean isStatusMandatory;
  public boolean isAllocatedMaterial;
  public Boolean isTemp;
  public FragmentHandler fragmentHandler;
  /**
   * Stored allocations for this order keyed by material id, loaded in onCreateView and used to
   * preset row quantities and statuses.
   */
  public Map<String, OrderDetailHelper.AllocMaterial> allocMap;
  public OrderBatchAllocationsContract.Presenter mPresenter;

  public TextView txtMaterialName;
  public TextView txtOrderedQuantity;
  public RelativeLayout llBottomButtonPanel;
  public LinearLayout llMoreMenuItems;
  public EditTextMetaData editTextMetaData;

  /**
   * Set by CustomTextWatcher on each edit; it holds the result of the most recent check on
   * whichever row was edited last, and save stops while it is true.
   */
  public boolean hasError;

  public OrderBatchAllocationsFragment() {
    // Required empty public constructor
  }

  /**
   * The position travels as a String and is parsed with Integer.parseInt in onCreate, so it must
   * be a decimal integer; order is cast to Order and must be one.
   */
  public static OrderBatchAllocationsFragment newInstance(
      Object order,
      String pos,
      String title,
      String type, String istemp) {
    OrderBatchAllocationsFragment fragment = new OrderBatchAllocationsFragment();
    Bundle args = new Bundle();
    args.putParcelable("order", (Order) order);
    args.putString("index", pos);
    args.putString("title", title);
    args.putString("ord_ty", type);
    args.putString("ISTEMPSENSITIVE", istemp);
    fragment.setArguments(args);
    return fragment;
  }


  /**
   * @return If the total amount to be allocated is less-than-or-equal-to the actual amount of ordered material
   */
  private boolean isAllocatedQuantityValid(LinearLayout llBatchMaterials) {

    // Sums every row's entry, with an empty field counting as 0. Example: ordered 20 and rows
    // "10", "5", "" give a total of 15, so the method returns true. An entry that is not a whole
    // number makes Long.parseLong throw NumberFormatException.
    long totalQ = 0;

    for (int i = 0; i < llBatchMaterials.getChildCount(); i++) {
      EditText editText =
          llBatchMaterials.getChildAt(i).findViewById(R.id.tiet_batch_quantity);
      String qtyS = editText.getText().toString();
      long qtyI = "".equals(qtyS) ? 0 : Long.parseLong(qtyS);
      totalQ = totalQ + qtyI;
    }

    DemandItem demandItem = mOrder.getDemandItems().get(mPosition);
    // The updated quantity q takes precedence, and the original oq is used only when q is null.
    Double orderedQ = demandItem.q != null ? demandItem.q : demandItem.oq;
    // Check if total allocated exceeds the amount ordered
    return orderedQ >= totalQ;
  }

  /**
   * @return False if a later batch gets an allocation while the previously allocated batch
   * still has available stock left
   */
  private boolean isOrderBatchEEFOValid(LinearLayout llBatchMaterials) {

    // With no rows there is nothing to check. Walks the rows in display order and remembers the
    // last row that has a nonzero allocation. Zero rows are passed over and do not replace it.
    if (llBatchMaterials.getChildCount() == 0) return true;
    // Row 0 seeds the comparison with its quantity and its batch's available stock.
    String qtySS =
        ((EditText) llBatchMaterials.getChildAt(0)
            .findViewById(R.id.tiet_batch_quantity)).getText().toString();
    int qtyS = "".equals(qtySS) ? 0 : Integer.parseInt(qtySS);
    VBatch vBatch =
        (VBatch) llBatchMaterials.getChildAt(0)
            .findViewById(R.id.tiet_batch_quantity).getTag();
    Double availableQ = vBatch.getAvq();

    // Example: batch A has avq 10 and gets 5, then batch B gets 3; 5 < 10, so the method returns
    // false. If A gets the full 10, the check passes and B becomes the row the next batch is
    // compared with.
    for (int i = 1; i < llBatchMaterials.getChildCount(); i++) {
      EditText editText =
          llBatchMaterials.getChildAt(i).findViewById(R.id.tiet_batch_quantity);
      VBatch batch = (VBatch) editText.getTag();
      // Whether the previously allocated batch was not fully used
      boolean previousBatchNotExhausted = availableQ != null && qtyS < availableQ;
      String qtyS2 = editText.getText().toString();
      int qtyI2 = "".equals(qtyS2) ? 0 : Integer.parseInt(qtyS2);
      Double availableQ2 = batch.getAvq();
      // Replace the variables only when an allocation from the next batch exists
      if (qtyI2 > 0) {
        // Allocation from a later batch while an earlier one still has stock
        if (previousBatchNotExhausted) {
          return false;
        }
        qtyS = qtyI2;
        availableQ = availableQ2;
      }
    }
    return true;
  }

  /**
   * @return If there's enough available quantity in all batches in which allocation is made
   */
  private boolean isAllocatedBatchQuantityValid(LinearLayout llBatchMaterials) {

    // The inventory record is fetched once for the item's material and kiosk and is reused for the
    // handling-unit check on every row.
    DemandItem demandItem = mOrder.getDemandItems().get(mPosition);
    Inventory inventory =
        new InventoryService().getInventory(mOrder.getKid(), demandItem.mid);
    boolean valid = true;
    // Does not stop at the first failure: every offending row gets its own error text, and the
    // overall result is false if any row failed.
    for (int i = 0; i < llBatchMaterials.getChildCount(); i++) {
      TextInputEditText inputQuantities =
          llBatchMaterials.getChildAt(i)
              .findViewById(R.id.tiet_batch_quantity);
      TextView txtQtyErrorMessage =
          llBatchMaterials.getChildAt(i)
              .findViewById(R.id.txt_qty_error_msg);
      VBatch batch = (VBatch) inputQuantities.getTag();
      String s = inputQuantities.getText().toString();
      if ("".equalsIgnoreCase(s)) {
        continue;
      }
      long i1 = "".equals(s) ? 0 : Long.parseLong(s);
      Double q1 = "".equals(s) ? 0 : Double.parseDouble(s);
      // A null avq counts as 0 stock, and fractional stock is truncated (avq 7.9 becomes 7).
      Long availableQuantity = batch.getAvq() == null ? 0L : batch.getAvq().longValue();
      // A quantity of zero is never checked. Example: with avq 8, entering 10 fails the second
      // test and shows the exceed-stock message with 8.
      if (i1 != 0) {
        if (availableQuantity <= 0) {
          valid = false;
          txtQtyErrorMessage
              .setText(getString(R.string.ensure_stock, demandItem.name));
          txtQtyErrorMessage.setVisibility(View.VISIBLE);
        } else if (availableQuantity < i1) {
          valid = false;
          txtQtyErrorMessage.setText(
              getString(R.string.quantity_cannot_exceed_avl_stock,
                  availableQuantity));
          txtQtyErrorMessage.setVisibility(View.VISIBLE);
        } else if (FragmentUtil
            .hasHandlingUnitError(inventory, q1, txtQtyErrorMessage, context)) {
          valid = false;
        }
      }
    }
    return valid;
  }

  /**
   * @return If a selected material status is mandatory for the allocated material
   */
  private boolean isOrderBatchMaterialStatusValid(LinearLayout llBatchMaterials) {
    // Only rows with a positive quantity need a status. Rows with an empty, zero or unparseable
    // entry are skipped through the continue or the catch.
    boolean valid = true;
    for (int i = 0; i < llBatchMaterials.getChildCount(); i++) {
      View view = llBatchMaterials.getChildAt(i);
      TextInputEditText inputEditText =
          view.findViewById(R.id.tiet_batch_quantity);
      try {
        if (AppUtils.isEmpty(inputEditText.getText()) || AppUtils
            .isZero(Double.valueOf(inputEditText.getText().toString()))) {
          continue;
        }
      } catch (Exception ignored) {
        continue;
      }
      Spinner spnStatusList = view.findViewById(R.id.spn_status_list);
      TextView txtStatusErrorMessage =
          view.findViewById(R.id.txt_status_error_msg);
      // Position 0 is the placeholder entry added in initMaterialStatus, so selecting it means no
      // status was chosen.
      if (spnStatusList != null && isStatusMandatory && spnStatusList.getVisibility() == View.VISIBLE
          && statusList != null && spnStatusList.getSelectedItemPosition() == 0) {
        txtStatusErrorMessage.setVisibility(View.VISIBLE);
        valid = false;
      }
    }
    return valid;
  }

  private void onBackOrUpPressed() {
    // Does nothing when the host is not a HomeActivity. When any tracked field changed, the user
    // is asked to confirm saving instead of the screen being popped at once.
    if (getActivity() instanceof HomeActivity) {
      final HomeActivity homeActivity = (HomeActivity) getActivity();
      if (editTextMetaData.getHasChangedAny()) {
        homeActivity.confirmSaveChanges(null);
      } else {
        homeActivity.onPopBackStack();
      }
    }
  }

  private void renderBatchAllocation(LinearLayout llAllocationMaterialsLayout, Order demandOrder) {
    // Get selected item
    List<DemandItem> demandItems = demandOrder.getDemandItems();
    // Clears earlier rows so that rendering again does not duplicate them.
    if (llAllocationMaterialsLayout.getChildCount() > 0) {
      llAllocationMaterialsLayout.removeAllViewsInLayout();
    }
    DemandItem demandItem = demandItems.get(mPosition);
    Double quantity = demandItem.q != null ? demandItem.q : demandItem.oq;

    ViewUtil.setTextView(txtOrderedQuantity, quantity);
    ViewUtil.setTextView(txtMaterialName, demandItem.name);

    // Get batches from selected item
    Long quantityToAllocate = demandItem.count.longValue();
    List<VBatch> batches = demandItem.bt;
    OrderDetailHelper.AllocMaterial allocMaterial = null;
    if (this.allocMap != null && this.allocMap.size() > 0) {
      allocMaterial = this.allocMap.get(demandItem.mid);
    }
    LayoutInflater inflater = LayoutInflater.from(context);
    // For each batch
    for (VBatch batch : batches) {
      // Unsynced batches get no row and use up none of the quantity to allocate.
      if (batch.isNotSynced != null && batch.isNotSynced) {
        continue;
      }

      // Inflate view of batch with it's details
      View view = inflater.inflate(R.layout.layout_new_batch_view, llAllocationMaterialsLayout, false);
      TextView txtBatchName = view.findViewById(R.id.txt_batch_name);
      ViewUtil.setTextView(txtBatchName, batch.getBid());

      TextView txtOrdered = view.findViewById(R.id.txt_batch_quantity);
      ViewUtil.setTextView(txtOrdered, batch.getQuantity());

      TextView txtTimestamp = view.findViewById(R.id.txt_timestamp);
      ViewUtil.setTextView(txtTimestamp, batch.getTimestamp());

      View availableLineLayout = view.findViewById(R.id.line_layout_available);
      TextView txtAvailable = view.findViewById(R.id.txt_batch_available);
      TextView txtAllocated = view.findViewById(R.id.txt_batch_allocated);
      TextView txtInTransit = view.findViewById(R.id.txt_batch_in_transit);
      // The available and allocated figures are shown only when the "api" preference is true;
      // otherwise the whole line is hidden.
      if (SharedPref.getBooleanValue("api")) {
        ViewUtil.setTextView(txtAvailable, batch.getAvailableQuantity());
        ViewUtil.setTextView(txtAllocated, batch.getAllocatedQuantity());
      } else {
        ViewUtil.setViewVisibilityGone(availableLineLayout);
      }
      if (batch.getItq() != null && batch.getItq() > 0) {
        ViewUtil.setViewVisible(view.findViewById(R.id.ll_itq));
        ViewUtil.setTextView(txtInTransit, batch.getItq());
      }

      TextView txtExpiryDate = view.findViewById(R.id.txt_batch_expiry);
      ViewUtil.setTextViewPartialBold(
          txtExpiryDate, context.getString(R.string.expiry, ": "), batch.batch_expiry);
      TextView txtManufactureDate = view.findViewById(R.id.txt_batch_manufactured_date);
      ViewUtil.setTextViewPartialBold(
          txtManufactureDate,
          context.getString(R.string.enter_batch_manufacturing_date),
          batch.batch_manufactured_date);
      TextView txtManufactureBy = view.findViewById(R.id.txt_batch_manufactured_by);
      ViewUtil.setTextViewPartialBold(
          txtManufactureBy, context.getString(R.string.batch_manufactured_by, ": "),
          batch.getManufactured_by());
      TextInputLayout tilQuantity = view.findViewById(R.id.til_batch_quantity);
      tilQuantity.setHint(context.getString(R.string.quantity_to_allocate));
      TextInputEditText inputQuantity = view.findViewById(R.id.tiet_batch_quantity);
      inputQuantity.addTextChangedListener(new CustomTextWatcher(view));
      // This tag is the only link from a row back to its batch. Validation, saving,
      // setExistingAllocations and the text watcher all read it.
      ViewUtil.setTag(inputQuantity, batch);

      // Set allocation quantity of batch
      Long allowedQuantityToAllocate = 0L;
      if (batch.getAvq() != null) {
        allowedQuantityToAllocate = batch.getAvq().longValue();
      }
      // Set batch allocation quantity if there are unallocated quantity from order
      // and there are allowed quantity to allocate
      if (quantityToAllocate > 0) {
        if (allowedQuantityToAllocate
            > quantityToAllocate) { // If allowed quantity to allocate is greater than remaining required quantity
          inputQuantity.setText(String.valueOf(quantityToAllocate));
          quantityToAllocate = 0L;
        } else { // If required quantity is greater than or equal to allowed quantity to allocate
          inputQuantity.setText(String.valueOf(allowedQuantityToAllocate));
          quantityToAllocate = quantityToAllocate - allowedQuantityToAllocate;
        }
      }
      // Any stored allocation for this batch replaces the greedy value just set.
      setBatchAllocatedQuantity(allocMaterial, batch, inputQuantity);
      // Get status list and set data
      Spinner spnStatus = view.findViewById(R.id.spn_status_list);
      // The tag string is rebuilt the same way in setExistingAllocations, where findViewWithTag
      // finds the spinner by string equality.
      ViewUtil.setTag(spnStatus, batch + "status");
      TextView txtStatusErrorMessage = view.findViewById(R.id.txt_status_error_msg);
      spnStatus.setOnItemSelectedListener(new SpinnerWatcher(txtStatusErrorMessage, isStatusMandatory));
      View lineView = view.findViewById(R.id.line_status);

      if (statusList != null && !statusList.isEmpty()) {
        CustomArrayAdapter statusListAdapter =
            new CustomArrayAdapter(getContext(), R.layout.spinner_item, statusList);
        spnStatus.setAdapter(statusListAdapter);
        // Priority for the initial status is the stored allocation's status, then the batch's own
        // mst, then index 1 when ords.atasgnmst is set, and otherwise the placeholder at 0.
        if (!isSetBatchAllocatedMstSuccess(allocMaterial, batch, spnStatus)) {
          // Set spinner to showed status for batch
          String mst = batch.mst;
          if (mst != null && mst.length() > 0) {
            // indexOf returns -1 when the batch status is not in the configured list.
            spnStatus.setSelection(statusList.indexOf(batch.mst), false);
          }
          // Otherwise select the first status when configured, else the placeholder
          else if (fragmentHandler.getConfiguration().ords != null && fragmentHandler.getConfiguration().ords.atasgnmst) {
            spnStatus.setSelection(1);
          } else {
            spnStatus.setSelection(0, false);
          }
        }
        spnStatus.setVisibility(View.VISIBLE);
      } else {
        // Hide status if there's no status to show
        spnStatus.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
      }
      llAllocationMaterialsLayout.addView(view);
    }
  }

  private void setBatchAllocatedQuantity(
      OrderDetailHelper.AllocMaterial allocMaterial, VBatch vBatch, EditText tiet) {
    // Matches stored entries to the batch by exact bid. Entries with a null alq leave the field
    // unchanged, and the last matching entry wins.
    if (allocMaterial != null && allocMaterial.batchQuantities != null && !allocMaterial.batchQuantities
        .isEmpty()) {
      for (OrderDetailHelper.AllocMaterial.BatchQuantity batchQuantity : allocMaterial.batchQuantities) {
        if (!batchQuantity.bid.equals(vBatch.bid)) {
          continue;
        }
        if (batchQuantity.alq != null) {
          tiet.setText(String.valueOf(batchQuantity.alq.longValue()));
        }
      }
    }
  }

  /**
   * Returns true only when a stored entry for this batch carries a status. The caller then skips
   * its own default selection.
   */
  private boolean isSetBatchAllocatedMstSuccess(OrderDetailHelper.AllocMaterial allocMaterial,
                                                VBatch vBatch, Spinner spinner) {
    if (allocMaterial != null && allocMaterial.batchQuantities != null && !allocMaterial.batchQuantities
        .isEmpty()) {
      for (OrderDetailHelper.AllocMaterial.BatchQuantity batchQuantity : allocMaterial.batchQuantities) {
        if (!batchQuantity.bid.equals(vBatch.bid) ||
            batchQuantity.mst == null) {
          continue;
        }
        spinner.setSelection(statusList.indexOf(batchQuantity.mst), false);
        return true;
      }
    }
    return false;
  }

  private void renderBatchAllocations() {
    if (cardBatchItems == null) return;
    LinearLayout llAllocationMaterialsLayout =
        cardBatchItems.findViewById(R.id.ll_order_item);

    // The order matters: setExistingAllocations runs second, so its quantities and statuses
    // override those set while rendering.
    renderBatchAllocation(llAllocationMaterialsLayout, mOrder);
    setExistingAllocations(llAllocationMaterialsLayout, mOrder);
  }

  private void saveBatchAllocation() {
    // Go through material list and make checks
    LinearLayout llBatchMaterials = cardBatchItems.findViewById(R.id.ll_order_item);
    // Check if material status is mandatory, throw error if it was not selected in any of the material item.
    if (!isOrderBatchMaterialStatusValid(llBatchMaterials)) return;

    // Computed before the stock checks but used only after they pass.
    boolean isOrderBatchEEFOValid = isOrderBatchEEFOValid(llBatchMaterials);
    // Check all batches for allocated quantity, throw error if allocated amount is greater than available quantity
    if (hasError || !isAllocatedBatchQuantityValid(llBatchMaterials)) return;
    // Check that total amount being allocated does not exceed amount ordered, throw error if does not have enough order
    else {
      if (!isAllocatedQuantityValid(llBatchMaterials)) {
        ShowToast.setTextLong(
            getString(R.string.allocated_quantity_cannot_exceed_ordered_quantity));
      }
      // Allow allocation but alert user if a later batch is used before an earlier one is exhausted
      else if (!isOrderBatchEEFOValid) {
        // A batch-order violation does not block saving. Choosing Yes saves, and No only closes
        // the dialog.
        AlertDialogUtils
            .getAlertDialog(getContext(), context.getString(R.string.warning),
                getString(R.string.allocate_expiry_batch),
                getString(R.string.yes), getString(R.string.no), false,
                new AlertDialogUtils.AlertMagnatic() {
                  @Override
                  public void PositiveMethod(DialogInterface dialog, int id) {
                    saveBatchOrderAllocation(llBatchMaterials);
                  }

                  @Override
                  public void NegativeMethod(DialogInterface dialog, int id) {
                    dialog.dismiss();
                  }
                });
      } else {
        saveBatchOrderAllocation(llBatchMaterials);
      }
    }
  }

  private void saveBatchOrderAllocation(LinearLayout llBatchMaterials) {
    // Go through and make record of allocation
    List<OrderAllocation> orderAllocations = saveOrderAllocationData(llBatchMaterials, mOrder);
    // The notification is recorded only when at least one row has a quantity. The order's transfer
    // flag and whether mOrderType is "sle" choose which of four codes is sent, and the vendor id
    // is passed only for non-transfer orders.
    if (orderAllocations != null && !orderAllocations.isEmpty()) {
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
    // Called even when the list is empty.
    new OrderService().saveOrderAllocations(orderAllocations);
    // Clears the change flags so that getHasChangedAny no longer reports the saved edits before
    // the screen is left.
    editTextMetaData.setHasChangedForAll(false);
    getActivity().onBackPressed();
  }

  private List<OrderAllocation> saveOrderAllocationData(
      LinearLayout llAllocationMaterialsLayout,
      Order demandOrder) {
    // Get selected item
    List<DemandItem> demandItems = demandOrder.getDemandItems();
    DemandItem materialItem = demandItems.get(mPosition);
    ArrayList<OrderAllocation> orderAllocations = new ArrayList<>();
    OrderAllocation orderAllocation;
    for (int i = 0; i < llAllocationMaterialsLayout.getChildCount(); i++) {

      View view = llAllocationMaterialsLayout.getChildAt(i);
      // Oid + Mid + Bid
      EditText editText =
          view.findViewById(R.id.tiet_batch_quantity);
      VBatch batch = (VBatch) editText.getTag();

      orderAllocation = new OrderAllocation();
      // Id combines order, material and batch ids with "#" separators, for example "O1#M2#B3".
      orderAllocation
          .setId(demandOrder.oid + "#" + materialItem.mid + "#" + batch.getBid());

      orderAllocation.setCreatorKid(demandOrder.getKid());
      orderAllocation.setMid(materialItem.mid);
      orderAllocation.setOid(demandOrder.oid);
      orderAllocation.setBid(batch.getBid());
      orderAllocation.setExp(batch.getBatch_expiry());
      orderAllocation.setBmfn(batch.getManufactured_by());
      orderAllocation
          .setBmfdt(batch.getBatch_manufactured_date());
      orderAllocation.setCatalogueId(batch.catalogueId);
      // Get status list and set data
      Spinner spnStatus = view.findViewById(R.id.spn_status_list);
      // The status is copied only when ViewUtil.isSpinnerIndexValid accepts the spinner's
      // selection.
      if (ViewUtil.isSpinnerIndexValid(spnStatus)) {
        orderAllocation
            .setMst(spnStatus.getSelectedItem().toString());
      }
      // Rows with an empty field produce no record, but an entry of "0" is saved with alq 0.
      if (!AppUtils.isEmpty(editText.getText().toString())) {
        orderAllocation
            .setAlq(Double.parseDouble(editText.getText().toString()));
        orderAllocations.add(orderAllocation);
      }

    }
    return orderAllocations;
  }

  private long getAllocatedBatchQuantity(List<VBatch> allAllocatedBatches, String batchId) {
    // Matches bid ignoring case and returns the first match. Both a null allocated quantity and
    // the absence of any match give 0.
    for (VBatch eachBatch : allAllocatedBatches) {
      if (batchId.equalsIgnoreCase(eachBatch.getBid())) {
        return (eachBatch.getAllocatedQuantity() != null ? eachBatch.getAllocatedQuantity().longValue() : 0);
      }
    }
    return 0;
  }

  private int getAllocatedBatchStatusIndex(List<VBatch> allAllocatedBatches, String batchId) {
    for (VBatch eachBatch : allAllocatedBatches) {
      if (batchId.equalsIgnoreCase(eachBatch.getBid())) {
        // Gives -1 both when no batch matches and when its status is not in statusList.
        return statusList.indexOf(eachBatch.mst);
      }
    }
    return -1;
  }

  private void setMoreMenuItemValues(LinearLayout itemLayout, int resId, String text) {
    if (itemLayout == null) {
      return;
    }
    // For the "MORE" entry, compared ignoring case, the layout's own icon and text are left as
    // they are.
    if (!"MORE".equalsIgnoreCase(text)) {
      ImageView img = itemLayout.findViewById(R.id.img);
      TextView txt = itemLayout.findViewById(R.id.txt);
      img.setImageResource(resId);
      txt.setText(text);
    }
  }

  /**
   * Pairs each row with the batch held in its quantity field's tag.
   */
  private void setExistingAllocations(LinearLayout llAllocationMaterialsLayout, Order demandOrder) {
    List<DemandItem> demandItems = demandOrder.getDemandItems();
    // Nothing to apply when no rows were rendered or the order has no demand items.
    if (llAllocationMaterialsLayout.getChildCount() == 0 || demandItems == null || demandItems.isEmpty()) {
      return;
    }
    DemandItem itemWithAllocation = demandItems.get(mPosition);
    List<VBatch> batches = itemWithAllocation.bt;
    View childAt;
    int batchCounts = llAllocationMaterialsLayout.getChildCount();
    for (int i = 0; i < batchCounts; i++) {
      // Each row has its own try, so a failure on one row is logged and the remaining rows are
      // still processed.
      try {
        childAt = llAllocationMaterialsLayout.getChildAt(i);
        VBatch vBatch = (VBatch) childAt.findViewById(R.id.tiet_batch_quantity).getTag();
        // Finds the quantity field again by tag equality with the batch stored on it.
        TextInputEditText editText = childAt.findViewWithTag(vBatch);
        Spinner spinner = childAt.findViewWithTag(vBatch + "status");
        // Every rendered row is overwritten. A batch missing from demandBatches gets "0", which
        // replaces the greedy or stored value set earlier.
        editText
            .setText(String
                .valueOf(getAllocatedBatchQuantity(itemWithAllocation.demandBatches,
                    vBatch.getBid())));
        if (spinner.getVisibility() == View.VISIBLE && statusList != null) {
          int statusIndex =
              getAllocatedBatchStatusIndex(itemWithAllocation.demandBatches, vBatch.getBid());
          if (statusIndex != -1) {
            spinner.setSelection(statusIndex);
          }
        }
      } catch (Exception e) {
        LogUtils.logR('e', "setExistingAllocations", e.getMessage(), Arrays.toString(e.getStackTrace()), context);
      }
    }
  }

  public void initMaterialStatus() {
    // Leaves statusList null when the helper returns no status text, which later hides the status
    // spinners.
    String matStatus = OrderUtil.getMaterialStatusHelper(fragmentHandler, isTemp);

    if (matStatus != null && matStatus.length() > 0) {
      isStatusMandatory = FragmentUtil
          .getMaterialStatusMandatory(fragmentHandler.getConfiguration(),
              FragmentUtil.MENUS.ENTER_ISSUE);
      statusList = new ArrayList<>();
      if (isStatusMandatory) {
        statusList.add(getString(R.string.str_status) + "*");
      } else {
        statusList.add(getString(R.string.str_status));
      }
      // The placeholder stays at index 0 and the split statuses follow it, so status positions
      // start at 1.
      String[] arr = AppUtils.stringSplit(matStatus);
      statusList.addAll(Arrays.asList(arr));
    }
  }

  public void initializeButtonActions() {
    // Each control is tagged with an ACTIONS value that OrderBatchAllocationListener dispatches
    // on. Missing views are skipped.
    if (llBottomButtonPanel != null) {
      LinearLayout llSaveOption = llBottomButtonPanel.findViewById(R.id.ll_save);
      if (llSaveOption != null) {
        setMoreMenuItemValues(llSaveOption, R.drawable.ic_checkmark, getString(R.string.save));
        llSaveOption.setTag(OrderAllocationPresenter.ACTIONS.SAVE);
        llSaveOption.setOnClickListener(new OrderBatchAllocationListener());
      }
      ImageView imgMoreAction = llBottomButtonPanel.findViewById(R.id.img_more_actions);
      if (imgMoreAction != null) {
        imgMoreAction.setImageResource(R.drawable.ic_more);
        imgMoreAction.setTag(OrderAllocationPresenter.ACTIONS.MORE);
        imgMoreAction.setOnClickListener(new OrderBatchAllocationListener());
      }
    }
    if (llMoreMenuItems != null) {
      LinearLayout llMoreCancelOption = llMoreMenuItems.findViewById(R.id.ll_more_cancel);
      if (llMoreCancelOption != null) {
        setMoreMenuItemValues(llMoreCancelOption, R.drawable.ic_cancel_order, getString(R.string.cancel));
        ViewUtil.setTag(llMoreCancelOption, OrderAllocationPresenter.ACTIONS.CANCEL);
        llMoreCancelOption.setOnClickListener(new OrderBatchAllocationListener());
      }

      LinearLayout llOverflowMore = llMoreMenuItems.findViewById(R.id.ll_more_more);
      if (llOverflowMore != null) {
        setMoreMenuItemValues(llOverflowMore, R.drawable.ic_more, "MORE");
        ViewUtil.setTag(llOverflowMore, OrderAllocationPresenter.ACTIONS.OVERFLOW_MORE);
        llOverflowMore.setOnClickListener(new OrderBatchAllocationListener());
      }
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Relies on mOrder having been read from the arguments in onCreate.
    mTitle = context.getString(R.string.allocate_inventory) + " - " + mOrder.getOid();
    setActionBarTitle(mTitle, SharedPref.getStringValue("kid_name"));
    setBackButtonStatus(true);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof OnFragmentInteractionListener) {
      mListener = (OnFragmentInteractionListener) context;
    } else {
      // Stops attachment when the host activity does not implement OnFragmentInteractionListener.
      throw new ListenerNotFoundException(
          context.toString() + " must implement OnFragmentInteractionListener");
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
      // Throws if "index" is missing or not numeric. isTemp is true only for "1", compared
      // ignoring case.
      mPosition = Integer.parseInt(getArguments().getString("index"));
      mOrder = getArguments().getParcelable("order");
      mTitle = getArguments().getString("title");
      mOrderType = getArguments().getString("ord_ty");
      isTemp = "1".equalsIgnoreCase(getArguments().getString("ISTEMPSENSITIVE"));
    }
    fragmentHandler = FragmentHandler.initialize();
    fragmentHandler.setActiveFragId(FragmentUtil.Frag.FRAG_ORDER_ALLOCATION);
    // Kept for the rest of the lifecycle; onAttach has already run, so getContext() returns the
    // attached context.
    context = getContext();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Loads the stored allocations before any rows are rendered. isAllocatedMaterial records
    // whether any exist.
    allocMap = OrderDetailHelper.createOrderAllocationsMap(mOrder.oid);
    if (allocMap != null && !allocMap.isEmpty())
      isAllocatedMaterial = true;
    // Reuses and resets the tracker when the view is recreated, so edits from a previous view are
    // not carried over.
    editTextMetaData = editTextMetaData != null ? editTextMetaData.reset() : new EditTextMetaData();
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_order_batch_allocations, container, false);

  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  @Override
  public void onNavigationUp() {
    onBackOrUpPressed();
  }

  @Override
  public void onResume() {
    super.onResume();

    // The screen leaves at once with a toast whenever it resumes without a network connection.
    if (!AppUtils.isNetworkAvailable(getContext())) {
      ShowToast.setTextLong(context.getString(R.string.operation_requires_network));
      getActivity().onBackPressed();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    txtMaterialName = view.findViewById(R.id.txt_material_name);
    txtOrderedQuantity = view.findViewById(R.id.txt_ordered_quantity);
    llMoreMenuItems = view.findViewById(R.id.ll_more_menu_items);
    llBottomButtonPanel = view.findViewById(R.id.ll_export);
    cardBatchItems = view.findViewById(R.id.card_batch_items);
    // Must run before rendering, because renderBatchAllocation reads statusList and
    // isStatusMandatory.
    initMaterialStatus();
    initializeButtonActions();

    FirebaseUtil.setScreen(getActivity(), getScreenName(), getScreenInfoBundle());
    renderBatchAllocations();
    // Rendering writes text into the fields. Clearing the flags afterwards keeps that prefill from
    // counting as user edits for the save prompt on back.
    editTextMetaData.setHasChangedForAll(false);
  }

  @Override
  public void setPresenter(OrderBatchAllocationsContract.Presenter presenter) {
    mPresenter = presenter;
  }

  @Override
  public Bundle getScreenInfoBundle() {
    Bundle bundle = new Bundle();
    bundle.putString("item_category", "Screen");
    bundle.putString("Screen_Name", getScreenName());
    return bundle;
  }


  @Override
  public String getScreenName() {
    return "Order batch allocation screen";
  }

  public class OrderBatchAllocationListener implements View.OnClickListener {

    private OrderBatchAllocationListener() {
    }

    @Override
    public void onClick(View view) {
      OrderAllocationPresenter.ACTIONS actions = (OrderAllocationPresenter.ACTIONS) view.getTag();
      // Clicks on views without an ACTIONS tag are ignored.
      if(actions == null) return;
      switch (actions) {
        case SAVE:
          saveBatchAllocation();
          break;
        case CLEAR:
          llMoreMenuItems.setVisibility(View.GONE);
          llBottomButtonPanel.setVisibility(View.VISIBLE);
          break;
        // MORE swaps the bottom panel for the extra menu, and CLEAR and OVERFLOW_MORE swap them
        // back.
        case MORE:
          llMoreMenuItems.setVisibility(View.VISIBLE);
          llBottomButtonPanel.setVisibility(View.GONE);
          break;
        case OVERFLOW_MORE:
          llMoreMenuItems.setVisibility(View.GONE);
          llBottomButtonPanel.setVisibility(View.VISIBLE);
          break;
        // Any other action, such as CANCEL, leaves the screen without saving.
        default:
          getActivity().onBackPressed();
          break;
      }
    }
  }

  public class CustomTextWatcher implements TextWatcher {

    public View view;
    /**
     * Guards against adding a second change-tracking watcher on later edits.
     */
    private boolean changeWatcherAdded;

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
      EditText tietQuantity = view.findViewById(R.id.tiet_batch_quantity);
      // The change-tracking watcher is added to this field on the first text change only.
      if (!changeWatcherAdded) {
        tietQuantity.addTextChangedListener(
                new CustomEditTextWatcher(tietQuantity, editTextMetaData));
        changeWatcherAdded = true;
      }
      TextView txtQtyErrorMessage = view.findViewById(R.id.txt_qty_error_msg);
      String enteredQtyS = s.toString().trim();
      // Long.valueOf throws NumberFormatException for text that is not a whole number.
      long enteredQtyI = "".equals(enteredQtyS) ? 0 : Long.valueOf(enteredQtyS);
      VBatch vBatch = (VBatch) tietQuantity.getTag();
      // A null or zero avq gives 0, so any positive entry on such a batch is flagged. Example: avq
      // 7.9 becomes 7, so entering 8 shows the error.
      Long availableQuantity =
          vBatch.getAvq() == null || vBatch.getAvq().longValue() == 0 ? 0L : vBatch.getAvq().longValue();
      if (enteredQtyI > availableQuantity) {
        // Overwrites the shared flag, so a later valid edit on another row clears an error left on
        // this one.
        hasError = true;
        if (txtQtyErrorMessage != null) {
          txtQtyErrorMessage.setVisibility(View.VISIBLE);
          txtQtyErrorMessage.setText(
                  getString(R.string.qty_cant_exceed_stock, availableQuantity));
        }
      } else {
        if (txtQtyErrorMessage != null) {
          txtQtyErrorMessage.setVisibility(View.GONE);
        }
        hasError = false;
      }
    }
  }
}
