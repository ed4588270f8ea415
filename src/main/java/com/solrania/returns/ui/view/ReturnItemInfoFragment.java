/*
 * Shows the details of one returned material within a return, with optional per-batch rows.
 * newInstance packs the order, return id, material id and title into arguments. onCreate loads the
 * return from ReturnsRepository, picks the matching ReturnItem and DemandItem, and fetches the
 * returned quantity per batch. onViewCreated then renders from those fields, so it depends on
 * onCreate having filled them. The screen is also reported to Firebase with a fixed name.
 */
package com.solrania.returns.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.firebase.FirebaseUtil;
import com.solrania.firebase.ScreenInfoProvider;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.model.view.DemandItem;
import com.solrania.model.view.Order;
import com.solrania.model.view.VBatch;
import com.solrania.plus.R;
import com.solrania.returns.data.ReturnsRepository;
import com.solrania.returns.model.Return;
import com.solrania.returns.model.ReturnItem;
import com.solrania.returns.model.ReturnItemBatch;
import com.solrania.returns.utils.ReturnsHelper;
import com.solrania.util.AppUtils;
import com.solrania.util.ViewUtil;
import com.solrania.view.BaseFragment;
import com.solrania.view.order.OrderDetailHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fields are filled in onCreate and onViewCreated and then shared by the render methods, which
 * take no data parameters.
 */
public class ReturnItemInfoFragment extends BaseFragment implements ScreenInfoProvider {
  public static final String TAG = "ReturnItemInfoFragment";
  public OnFragmentInteractionListener mListener;
  public Context context;
  public LayoutInflater layoutInflater;
  public Order mOrder;
  public DemandItem mDemandItem;
  public Return mReturn;
  public List<ReturnItem> mReturnItems;
  public ReturnItem mReturnItem;
  public List<ReturnItemBatch> mReturnItemBatches;
  /**
   * Keyed by batch id. Holds the quantity already returned for each batch of this order and
   * material.
   */
  public Map<String, Integer> mReturnedQtyByBatch;
  /**
   * Read only in renderItemInformation. When it is null, whether the batch section is drawn
   * depends on shipped batches alone.
   */
  public OrderDetailHelper.AllocMaterial allocMaterial;
  public String mTitle;

  public ReturnItemInfoFragment() {

  }

  /**
   * The order is cast to Order here, so passing any other type fails at creation. The keys
   * "order", "title", "rid" and "mid" must match those read in onCreate.
   */
  public static ReturnItemInfoFragment newInstance(Object order, String rId, String mId,
                                                   String title) {
    ReturnItemInfoFragment fragment = new ReturnItemInfoFragment();
    Bundle args = new Bundle();
    args.putParcelable("order", (Order) order);
    args.putString("title", title);
    args.putString("rid", rId);
    args.putString("mid", mId);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Adds one inflated row per return batch to llInfo. It uses layoutInflater, which is set in
   * onViewCreated before renderView runs.
   */
  private void renderItemBatchInformation(CardView cardView, LinearLayout llInfo) {
    ViewUtil.setViewVisible(cardView);
    ViewUtil.setViewVisible(llInfo);
    for (ReturnItemBatch returnBatch : mReturnItemBatches) {
      LinearLayout v =
          (LinearLayout) layoutInflater.inflate(R.layout.layout_return_batch_item_info, null);
      v.setBackgroundColor(getResources().getColor(R.color.batch_background_color));
      TextView txtBatchName = v.findViewById(R.id.txt_batch_name);
      ViewUtil.setTextView(txtBatchName, returnBatch.getBatch_id());

      TextView txtReturnedQty = v.findViewById(R.id.txt_return_qty);
      ViewUtil.setTextView(txtReturnedQty, String.valueOf(returnBatch.getQty()));

      TextView txtExpiryDate = v.findViewById(R.id.txt_expiry_date);
      // The leading space separates the resource text from the value once it is formatted.
      String expiryDate = " " + returnBatch.getExpiry_date();
      ViewUtil.setTextView(txtExpiryDate,
          String.format(getResources().getString(R.string.expiry), expiryDate));

      TextView txtMfr = v.findViewById(R.id.txt_manufacturer);
      // The manufacturer row is shown only for a non-null, non-empty value, and is otherwise
      // removed from layout.
      if (returnBatch.getManufacturer() != null && !returnBatch.getManufacturer().isEmpty()) {
        String mfr = " " + returnBatch.getManufacturer();
        ViewUtil.setTextView(txtMfr,
            String.format(getResources().getString(R.string.batch_manufactured_by), mfr));
        txtMfr.setVisibility(View.VISIBLE);
      } else {
        txtMfr.setVisibility(View.GONE);
      }

      TextView txtMfrDate = v.findViewById(R.id.txt_manufactured_date);
      if (returnBatch.getManufactured_date() != null
          && !returnBatch.getManufactured_date().isEmpty()) {
        String mfrDate = " " + returnBatch.getManufactured_date();
        ViewUtil.setTextView(txtMfrDate,
            String.format(getResources().getString(R.string.manufactured), mfrDate));
        txtMfrDate.setVisibility(View.VISIBLE);
      } else {
        txtMfrDate.setVisibility(View.GONE);
      }

      // Returned quantity for this batch, looked up by batch id in the map loaded in onCreate.
      Integer returnedQty = mReturnedQtyByBatch.get(returnBatch.getBatch_id());
      TextView txtReturnedBatchQty = v.findViewById(R.id.txt_batch_returned_qty_value);
      ViewUtil.setTextView(txtReturnedBatchQty, String.valueOf(returnedQty));
      txtReturnedBatchQty.setTextColor(getResources().getColor(R.color.th_light_blue));

      TextView txtReturnableQty = v.findViewById(R.id.txt_batch_returnable_qty_value);

      VBatch shippedBatch =
          ReturnsHelper.getShippedBatch(mOrder, mDemandItem.mid, returnBatch.getBatch_id());
      // intValue drops any fractional part of the shipped flq.
      int shippedQty = shippedBatch.flq.intValue();

      // Returnable equals shipped minus returned. For example, flq 10 with 4 returned shows 6.
      ViewUtil.setTextView(txtReturnableQty, String.valueOf((shippedQty - returnedQty)));
      txtReturnableQty.setTextColor(getResources().getColor(R.color.th_light_blue));

      LinearLayout materialStatusLayout = v.findViewById(R.id.ll_material_status);
      TextView txtMStatusValue = v.findViewById(R.id.txt_material_status_value);
      // When the status is empty, no visibility is set, so the row keeps whatever visibility the
      // layout declares.
      if (!AppUtils.isEmpty(returnBatch.getMaterial_status())) {
        txtMStatusValue.setText(returnBatch.getMaterial_status());
        materialStatusLayout.setVisibility(View.VISIBLE);
      }

      LinearLayout reasonLayout = v.findViewById(R.id.ll_return_reason);
      TextView txtReason = v.findViewById(R.id.txt_return_reason_value);
      if (!AppUtils.isEmpty(returnBatch.getReason())) {
        txtReason.setText(returnBatch.getReason());
        reasonLayout.setVisibility(View.VISIBLE);
      }
      llInfo.addView(v);

      // The divider is made visible only after the row is added, so each row gets its own
      // separator.
      ViewUtil.setViewVisible(v.findViewById(R.id.view_line));
    }
    // If there are no return batches, no rows are added and the whole batch card is hidden.
    if (llInfo.getChildCount() == 0) {
      cardView.setVisibility(View.GONE);
    }
  }

  /**
   * The batch section is rendered only when allocation batch quantities or shipped batches exist;
   * otherwise the card is left as the layout defines it.
   */
  private void renderItemInformation(LinearLayout container) {
    // The shipped batch map is copied to a list only so that its emptiness can be tested below.
    List<VBatch> itemBatches =
        new ArrayList<>(ReturnsHelper.getShippedBatches(mOrder, mDemandItem.mid).values());

    // Proceeds when either allocation batch quantities are non-empty or at least one shipped batch
    // exists. For example, no allocation and zero shipped batches returns early.
    if (!((allocMaterial != null && allocMaterial.batchQuantities != null
        && !allocMaterial.batchQuantities.isEmpty()) || (itemBatches != null && !itemBatches.isEmpty()))) {
      return;
    }
    CardView cardView = container.findViewById(R.id.card_batch_items);
    LinearLayout llInfo = container.findViewById(R.id.ll_batch_information);
    renderItemBatchInformation(cardView, llInfo);
  }

  /**
   * Does nothing when onCreate found no demand item whose mid matches the selected material.
   */
  private void renderView(LinearLayout container) {
    if (mDemandItem != null) {

      TextView name = container.findViewById(R.id.txt_name);
      name.setText(mDemandItem.name);

      TextView txtReturnedQty = container.findViewById(R.id.txt_returned_quantity);
      ViewUtil.setTextView(txtReturnedQty, mReturnItem.getQty());
      txtReturnedQty.setTextColor(getResources().getColor(R.color.red));

      Integer returnedQty = 0;
      TextView txtReturnedValue = container.findViewById(R.id.txt_returned_total_value);
      // Batch-enabled is a string compared to "true" ignoring case. Batch items sum returned
      // quantities across batches, while other items ask the repository directly.
      if ("true".equalsIgnoreCase(mDemandItem.isBatchEnabled)) {
        returnedQty = ReturnsHelper.getTotalReturnedQtyForBatchItem(mOrder.oid, mDemandItem.mid);
      } else {
        returnedQty = ReturnsRepository.getReturnedQuantity(mOrder.oid, mDemandItem.mid);
      }
      ViewUtil.setTextView(txtReturnedValue, String.valueOf(returnedQty));
      txtReturnedValue.setTextColor(getResources().getColor(R.color.th_light_blue));

      Integer returnableQty = 0;
      if ("true".equalsIgnoreCase(mDemandItem.isBatchEnabled)) {
        returnableQty = ReturnsHelper.getTotalReturnableQtyForBatchItem(mOrder, mDemandItem.mid);
      } else {
        // For a non-batch item, returnable is flq minus returned, cast to int. For example, flq
        // 12.0 with 5 returned gives 7.
        returnableQty = (int) (mDemandItem.flq - returnedQty);
      }
      TextView txtReturnableValue = container.findViewById(R.id.txt_returnable_value);
      ViewUtil.setTextView(txtReturnableValue, String.valueOf(returnableQty));
      txtReturnableValue.setTextColor(getResources().getColor(R.color.th_light_blue));

      TextView txtMStatusValue = container.findViewById(R.id.txt_material_status);
      TextView txtMStatusLabel = container.findViewById(R.id.txt_material_status_label);
      // An empty material status hides the entire material-status card rather than just its text.
      if (!AppUtils.isEmpty(mReturnItem.getMaterial_status())) {
        ViewUtil.setTextView(txtMStatusValue, mReturnItem.getMaterial_status());
        txtMStatusValue.setTextColor(getResources().getColor(R.color.th_light_blue));
        txtMStatusValue.setVisibility(View.VISIBLE);
        txtMStatusLabel.setVisibility(View.VISIBLE);
      } else {
        CardView cardView = container.findViewById(R.id.card_material_status);
        cardView.setVisibility(View.GONE);
      }

      TextView txtReason = container.findViewById(R.id.txt_return_reason);
      TextView txtReasonLabel = container.findViewById(R.id.txt_return_reason_label);
      // An empty reason likewise hides the whole return-reason card.
      if (!AppUtils.isEmpty(mReturnItem.getReason())) {
        ViewUtil.setTextView(txtReason, mReturnItem.getReason());
        txtReason.setTextColor(getResources().getColor(R.color.th_light_blue));
        txtReason.setVisibility(View.VISIBLE);
        txtReasonLabel.setVisibility(View.VISIBLE);
      } else {
        CardView cardView = container.findViewById(R.id.card_return_reason);
        cardView.setVisibility(View.GONE);
      }

      renderItemInformation(container);
    }
  }

  /**
   * Bundle passed to FirebaseUtil.setScreen, tagging this as a screen with its name.
   */
  public Bundle getScreenInfoBundle() {
    Bundle screenBundle = new Bundle();
    screenBundle.putString("item_category", "Screen");
    screenBundle.putString("Screen_Name", getScreenName());
    return screenBundle;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host must implement OnFragmentInteractionListener, otherwise attaching throws
    // ListenerNotFoundException.
    if (context instanceof OnFragmentInteractionListener) {
      mListener = (OnFragmentInteractionListener) context;
    } else {
      throw new ListenerNotFoundException(
          context.toString() + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments every data field stays null.
    if (getArguments() != null) {
      mOrder = getArguments().getParcelable("order");
      mTitle = getArguments().getString("title");
      String selectedrId = getArguments().getString("rid");
      String selectedmId = getArguments().getString("mid");
      mReturn = ReturnsRepository.getReturn(selectedrId);
      mReturnItems = mReturn.getReturnItems();
      // The loop does not break, so if several items share the material id, the last one wins.
      for (ReturnItem ri : mReturnItems) {
        if (ri.getMaterial_id().equals(selectedmId)) {
          mReturnItem = ri;
          mReturnItemBatches = ri.getBatches();
        }
      }
      if (mOrder != null) {
        // Unlike the return-item loop, this stops at the first demand item with a matching mid.
        for (DemandItem demandItem : mOrder.getDemandItems()) {
          if (demandItem.mid.equals(selectedmId)) {
            mDemandItem = demandItem;
            break;
          }
        }
      }

      // Per-batch returned quantities for this order's oid and the selected item's material id.
      mReturnedQtyByBatch =
          ReturnsRepository.getReturnedQuantityByBatch(mOrder.oid, mReturnItem.getMaterial_id());
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment framework adds the returned view to the container
    // itself.
    return inflater.inflate(R.layout.fragment_return_item_info, container, false);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Drops the host reference so the detached fragment no longer points at the activity.
    mListener = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // The title combines the return id with the order oid, both set in onCreate.
    setActionBarTitle("Returned item - " + mReturnItem.getReturn_id(), mOrder.oid);
    context = this.getContext();
    // Created here because renderItemBatchInformation inflates its batch rows with this inflater.
    layoutInflater = LayoutInflater.from(context);
    final LinearLayout llReturnItemInfo = view.findViewById(R.id.ll_return_item_info);
    renderView(llReturnItemInfo);
    // The screen is reported only after the view is fully rendered.
    FirebaseUtil.setScreen(getActivity(), getScreenName(), getScreenInfoBundle());
    setBackButtonStatus(true);
  }

  /**
   * This fixed name is used both in the analytics bundle and in the setScreen call.
   */
  public String getScreenName() {
    return "Order item info screen";
  }
}
