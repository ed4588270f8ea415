/*
 * Shows one demand item of an order: its ordered, original and recommended quantities, then its
 * allocated, shipped and received totals, then one row per batch. onCreate reloads the order
 * through OrderService, asking for related info only for "sle" orders and falling back to the
 * parceled order, then picks the item by the index argument. onViewCreated captures the context
 * and inflater and starts renderView, which calls renderItemInformation, which may call
 * renderItemBatchInformation. The quantity helpers scan every shipment of mOrder for entries whose
 * mid matches the item's, and return -1 when nothing matched. allocMaterial is shared state:
 * renderItemInformation sets it and the batch renderer reads it, so that order of calls matters.
 */
package com.solrania.view.order;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.firebase.FirebaseUtil;
import com.solrania.firebase.ScreenInfoProvider;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.model.view.DemandItem;
import com.solrania.model.view.Order;
import com.solrania.model.view.Shipment;
import com.solrania.model.view.VBatch;
import com.solrania.plus.R;
import com.solrania.service.OrderService;
import com.solrania.util.AppUtils;
import com.solrania.util.ViewUtil;
import com.solrania.view.BaseFragment;
import com.solrania.view.order.OrderDetailHelper.AllocMaterial;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Implements ScreenInfoProvider so it can supply its screen name and parameter bundle to
 * FirebaseUtil.setScreen in onViewCreated.
 */
public class OrderItemInfoFragment extends BaseFragment implements ScreenInfoProvider {

  public static final String TAG = "OrderItemInfoFragment";
  /**
   * Set from the host context in onAttach and cleared in onDetach, so it is non-null only while
   * the fragment is attached.
   */
  public OnFragmentInteractionListener mListener;

  public String mTitle;
  /**
   * The order returned by OrderService.getOrder when that call succeeds, otherwise the order that
   * was passed in the arguments bundle.
   */
  public Order mOrder;
  public DemandItem mDemandItem;
  /**
   * Kept as the string passed to newInstance and parsed with Integer.valueOf at each use, so it
   * must hold a decimal index into the order's demand items.
   */
  public String demandIndex;
  /**
   * Stays null unless renderItemInformation finds an allocation-map entry for this item's mid on
   * an "sle" order; the batch section prefers its batches when present.
   */
  public AllocMaterial allocMaterial;
  /**
   * Rebuilt on each renderItemInformation call for "sle" orders and looked up by the demand item's
   * mid.
   */
  public Map<String, AllocMaterial> allocMap;
  /**
   * Set in onViewCreated before rendering starts; renderItemBatchInformation inflates each batch
   * row with it.
   */
  public LayoutInflater layoutInflater;
  public Context context;

  /**
   * The order is passed as Object and cast to Order here, so any other type throws
   * ClassCastException before the fragment is built.
   */
  public static OrderItemInfoFragment newInstance(Object mOrder, String title, String index) {
    OrderItemInfoFragment fragment = new OrderItemInfoFragment();
    Bundle args = new Bundle();
    args.putParcelable("order", (Order) mOrder);
    args.putString("title", title);
    // The index travels as a string and is parsed back to an int in onCreate.
    args.putString("index", index);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      Order order = getArguments().getParcelable("order");
      OrderService os = new OrderService();
      // Related info is requested only for "sle" orders, which are also the only ones that get an
      // allocation section later.
      boolean fetchRelatedInfo = false;
      if ("sle".equals(order.getOrderType())) {
        fetchRelatedInfo = true;
      }
      // A null result from the service leaves the parceled order in use, so the screen still
      // renders from the data it was given.
      Order detailedOrder =
          os.getOrder(order.oid, order.getKid(), fetchRelatedInfo, order.isTransfer);
      if (detailedOrder != null) {
        mOrder = detailedOrder;
      } else {
        mOrder = order;
      }
      mTitle = getArguments().getString("title");
      demandIndex = getArguments().getString("index");
      if (mOrder != null) {
        // Selects the item by position in the order's demand-item list; a non-numeric index throws
        // NumberFormatException and an index past the end throws IndexOutOfBoundsException.
        mDemandItem = mOrder.getDemandItems().get(Integer.valueOf(demandIndex));
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager attaches the returned view to the
    // container itself.
    return inflater.inflate(R.layout.fragment_order_item_info, container, false);
  }

  /**
   * Fills the header card from mDemandItem, then renders the allocation, shipment and batch
   * sections below it.
   */
  private void renderView(LinearLayout parentLayout) {
    if (mDemandItem != null) {
      TextView txtName = (TextView) parentLayout.findViewById(R.id.txt_name);
      txtName.setText(mDemandItem.name);

      TextView txtOrderedVal = (TextView)parentLayout.findViewById(R.id.txt_ordered_quantity);
      // A modified count takes the place of q and is shown in orange to mark an edited quantity.
      if (mDemandItem.modifiedCount != null) {
        ViewUtil.setTextView(txtOrderedVal, mDemandItem.modifiedCount);
        txtOrderedVal.setTextColor(getResources().getColor(R.color.th_orange));
      } else {
        ViewUtil.setTextView(txtOrderedVal, mDemandItem.q);
      }

      TextView txtOriginalVal = (TextView)parentLayout.findViewById(R.id.txt_original_value);
      // The original quantity is always shown in light blue at first; the recommendation check
      // below can turn it red.
      ViewUtil.setTextView(txtOriginalVal, mDemandItem.oq);
      txtOriginalVal.setTextColor(getResources().getColor(R.color.th_light_blue));

      TextView txtDiscrepancyReason = (TextView)parentLayout.findViewById(R.id.txt_discrepancy_reason);
      // Objects.equals lets a null q or oq be compared without throwing. For example, q=10 and
      // oq=12 turns the ordered value red and shows the reason, but only when no modified count is
      // set, so the orange stays.
      if (!Objects.equals(mDemandItem.q, mDemandItem.oq)) {
        if (mDemandItem.modifiedCount == null) {
          txtOrderedVal.setTextColor(getResources().getColor(R.color.th_red));
        }

        // The discrepancy reason stays in its layout default visibility when it is null or empty.
        if (mDemandItem.rsneoq != null && !mDemandItem.rsneoq.isEmpty()) {
          txtDiscrepancyReason.setText(mDemandItem.rsneoq);
          txtDiscrepancyReason.setVisibility(View.VISIBLE);
        }
      }

      TextView txtRecommended = (TextView)parentLayout.findViewById(R.id.txt_recommended);
      TextView txtRecommendedVal = (TextView)parentLayout.findViewById(R.id.txt_recommended_value);
      TextView txtReason = (TextView)parentLayout.findViewById(R.id.txt_recommended_reason);
      // A recommended quantity of -1 is treated as no recommendation, so the label, value and
      // reason stay hidden.
      if (mDemandItem.roq != null && mDemandItem.roq.longValue() != -1) {
        ViewUtil.setTextView(txtRecommendedVal, mDemandItem.roq);
        ViewUtil.setViewVisible(txtRecommended);
        ViewUtil.setViewVisible(txtRecommendedVal);
        // For example, roq=15 with oq=12 and q=10 turns both values red. The check against q runs
        // even when a modified count set orange, so red replaces orange.
        if (mDemandItem.roq.compareTo(mDemandItem.oq) != 0) {
          txtOriginalVal.setTextColor(getResources().getColor(R.color.th_red));
        }
        if (mDemandItem.roq.compareTo(mDemandItem.q) != 0) {
          txtOrderedVal.setTextColor(getResources().getColor(R.color.th_red));
        }
        // The reason is hidden when it is empty or equals the localized str_reason text.
        if (!AppUtils.isEmpty(mDemandItem.rsnirq) && !mDemandItem.rsnirq.equals(getString(R.string.str_reason))) {
          txtReason.setText(mDemandItem.rsnirq);
          txtReason.setVisibility(View.VISIBLE);
        } else {
          ViewUtil.setViewVisibilityGone(txtReason);
        }
      }
    }

    // Runs even when no demand item was found, after the header fields are filled.
    renderItemInformation(parentLayout);
  }

  /**
   * Renders up to three parts: allocation for "sle" orders, shipped and received totals for orders
   * in status "cm", "bo" or "fl", then the batch card if the item has any batches.
   */
  private void renderItemInformation(LinearLayout parentLayout) {
    TextView txtMaterialStatus = (TextView) parentLayout.findViewById(R.id.txt_material_status);
    TextView txtAllocated = (TextView) parentLayout.findViewById(R.id.txt_allocated);
    TextView txtAllocatedValue = (TextView) parentLayout.findViewById(R.id.txt_allocated_value);
    TextView txtShipped = (TextView) parentLayout.findViewById(R.id.txt_shipped);
    TextView txtShippedValue = (TextView) parentLayout.findViewById(R.id.txt_shipped_value);
    TextView txtShipmentDiscrepancy = (TextView)parentLayout.findViewById(R.id.txt_shipment_discrepancy_reason);
    CardView shipmentLayout = (CardView)parentLayout.findViewById(R.id.card_shipment);
    TextView txtShippedStatus = (TextView)parentLayout.findViewById(R.id.txt_shipped_status) ;
    TextView txtReceived = (TextView)parentLayout.findViewById(R.id.txt_fulfilled);
    // The shipped label is a format string, and a single space is its argument.
    txtShipped.setText(getResources().getString(R.string.shipped, " "));
    txtReceived.setText(getResources().getString(R.string.received_upper));
    TextView txtFulfilledValue = (TextView)parentLayout.findViewById(R.id.txt_fulfilled_value);
    LinearLayout mLlFulfilledLayout = (LinearLayout)parentLayout.findViewById(R.id.ll_fulfilled);

    TextView txtReceivedDiscrepancy = (TextView)parentLayout.findViewById(R.id.txt_fulfillment_discrepancy_reason);
    TextView txtReceivedStatus = (TextView)parentLayout.findViewById(R.id.txt_fulfillment_status);

    // Becomes true only when the allocation comes from the allocation map; that switches the
    // allocation colors to orange.
    Boolean anyAllocatedVal = false;

    if ("sle".equals(mOrder.orderType)) {
      // Built from the order id; its entries are keyed by material id, as the lookup by
      // mDemandItem.mid below shows.
      allocMap = OrderDetailHelper.createOrderAllocationsMap(mOrder.oid);
      Double allocatedValue = null;
      String materialStatus = null;

      // A non-empty map takes precedence. If it has entries but none for this mid, nothing is
      // shown, and the demand item's own alq is used only when the map is null or empty.
      if (allocMap != null && allocMap.size() > 0) {
        allocMaterial = allocMap.get(mDemandItem.mid);
        // longValue truncates, so an allocation such as 0.5 counts as 0 and is not shown.
        if (allocMaterial != null && allocMaterial.alq != null && allocMaterial.alq.longValue() != 0) {
          allocatedValue = allocMaterial.alq;
          materialStatus = allocMaterial.mst;
          anyAllocatedVal = true;
        }
      } else if (mDemandItem.alq != null && mDemandItem.alq.longValue() != 0) {
        allocatedValue = mDemandItem.alq;
        materialStatus = mDemandItem.mst;
      }

      if (allocatedValue != null && allocatedValue.longValue() != 0) {
        txtAllocated.setText(getString(R.string.allocatedtext));
        // The shipment card is made visible as soon as a non-zero allocation exists, even before
        // any shipment is found.
        if(!AppUtils.isZero(allocatedValue)){
          shipmentLayout.setVisibility(View.VISIBLE);
        }
        ViewUtil.setTextView(txtAllocatedValue, allocatedValue);
        txtAllocatedValue.setVisibility(View.VISIBLE);
        txtAllocated.setVisibility(View.VISIBLE);

        // Map-based allocations are always orange. Otherwise, for example, q=10 and an allocation
        // of 8 turns the allocated value red.
        if (anyAllocatedVal){
          txtAllocatedValue.setTextColor(getResources().getColor(R.color.th_orange));
          txtMaterialStatus.setTextColor(getResources().getColor(R.color.th_orange));
        }else if (mDemandItem.q.compareTo(allocatedValue) != 0) {
          txtAllocatedValue.setTextColor(getResources().getColor(R.color.th_red));
        }

        // The material status comes from the same source as the allocated value: the map entry or
        // the demand item.
        if (materialStatus != null && !materialStatus.isEmpty()) {
          txtMaterialStatus.setText(materialStatus);
          txtMaterialStatus.setVisibility(View.VISIBLE);
        } else {
          txtMaterialStatus.setVisibility(View.GONE);
        }
      }
    }

    // Shipped and received totals are shown only for these three order statuses.
    if ("cm".equals(mOrder.getOrderStatus()) || "bo".equals(mOrder.getOrderStatus()) || "fl".equals(mOrder.getOrderStatus())) {
      // getShippedQty returns -1 when no shipment holds this material, and -1 fails the check
      // below. A matched total of 0 passes and is shown.
      double shipped = getShippedQty();
      if(Double.compare(shipped,-1) > 0){
        ViewUtil.setTextView(txtShippedValue, shipped);
        txtShipped.setVisibility(View.VISIBLE);
        txtShippedValue.setVisibility(View.VISIBLE);

        // Compares against the demand item's own alq, not the map value. For example, alq=8 and
        // shipped=6 turns the shipped value red, while a zero or null alq skips the check.
        if (mDemandItem.alq != null && mDemandItem.alq.compareTo(shipped) != 0 && !AppUtils.isZero(mDemandItem.alq)) {
          txtShippedValue.setTextColor(getResources().getColor(R.color.th_red));
        }

        if (mDemandItem.mst != null && !mDemandItem.mst.isEmpty()) {
          txtShippedStatus.setText(mDemandItem.mst);
          txtShippedStatus.setVisibility(View.VISIBLE);
        } else {
          txtShippedStatus.setVisibility(View.GONE);
        }

        // Takes the reason from the last matching shipment that has a non-empty one, as
        // getShipmentDiscrepancyReason keeps overwriting it.
        String reason = getShipmentDiscrepancyReason();
        if (reason != null && !reason.isEmpty()){
          txtShipmentDiscrepancy.setText(reason);
          txtShipmentDiscrepancy.setVisibility(View.VISIBLE);
        } else {
          txtShipmentDiscrepancy.setVisibility(View.GONE);
        }

        // Makes the shipment card visible even when no allocation was shown above.
        shipmentLayout.setVisibility(View.VISIBLE);
      }

      // Received totals are shown only when the order status is "fl" and at least one "fl"
      // shipment has a received quantity for this mid.
      double fulfilled = getFulFilledQty();
      if(Double.compare(fulfilled,-1) > 0 && "fl".equals(mOrder.getOrderStatus())){
          ((CardView)parentLayout.findViewById(R.id.card_fulfillment)).setVisibility(View.VISIBLE);
          ViewUtil.setTextView(txtFulfilledValue, fulfilled);
          // For example, shipped=10 and received=9 turns the received value red. If no shipment
          // matched, shipped is -1, which also differs and turns it red.
          if (Double.compare(shipped, fulfilled) != 0) {
              txtFulfilledValue.setTextColor(getResources().getColor(R.color.th_red));
          }
          // getFulfillmentInfo returns a new DemandItem whose rsnpf and fmst stay null when no
          // shipment matched, so both views are hidden in that case.
          DemandItem di = getFulfillmentInfo();
          if(di != null){
              if(di.rsnpf != null){
                  txtReceivedDiscrepancy.setText(di.rsnpf);
                  txtReceivedDiscrepancy.setVisibility(View.VISIBLE);
              } else {
                  txtReceivedDiscrepancy.setVisibility(View.GONE);
              }

              if(di.fmst != null){
                  txtReceivedStatus.setText(di.fmst);
                  txtReceivedStatus.setVisibility(View.VISIBLE);
              } else {
                  txtReceivedStatus.setVisibility(View.GONE);
              }
          } else {
              txtReceivedDiscrepancy.setVisibility(View.GONE);
              txtReceivedStatus.setVisibility(View.GONE);
              mLlFulfilledLayout.setVisibility(View.VISIBLE);

          }
      }

    }

      // The batch card is rendered when either the allocation entry or the demand item has
      // batches; the allocation batches are checked first.
      List<VBatch> orderItemBatches = mOrder.demandItems.get(Integer.valueOf(demandIndex)).demandBatches;
      if((allocMaterial != null && allocMaterial.batchQuantities != null && !allocMaterial.batchQuantities.isEmpty()) || ((orderItemBatches != null && !orderItemBatches.isEmpty()))) {
          renderItemBatchInformation((CardView) parentLayout.findViewById(R.id.card_batch_items), (LinearLayout) parentLayout.findViewById(R.id.ll_batch_information));
      }
  }

  /**
   * Builds the batch list from allocMaterial's batch quantities when it has any, copying each
   * field into a new VBatch. Otherwise it uses the demand item's own batches, then inflates one
   * row per batch into llBatchLayout.
   */
  private void renderItemBatchInformation(CardView cvBatchItems, LinearLayout llBatchLayout){
      List<VBatch> batches = new ArrayList<>();
      if(allocMaterial != null && allocMaterial.batchQuantities != null && !allocMaterial.batchQuantities.isEmpty()){
          for(AllocMaterial.BatchQuantity b : allocMaterial.batchQuantities){
              VBatch vBatch = new VBatch();
              vBatch.bid = b.bid;
              vBatch.alq = b.alq;
              vBatch.batch_expiry = b.exp;
              vBatch.batch_manufactured_date = b.bmfdt;
              vBatch.manufactured_by = b.bmfn;
              vBatch.mst = b.mst;
              batches.add(vBatch);
          }
      }else{
          batches = mOrder.demandItems.get(Integer.valueOf(demandIndex)).demandBatches;
      }
      if(batches != null && !batches.isEmpty()){
          ViewUtil.setViewVisible(cvBatchItems);
          ViewUtil.setViewVisible(llBatchLayout);
          for(VBatch batch : batches){
              Boolean showBatchLayout = true;
              // The row is inflated without a parent so it can be added to llBatchLayout later;
              // this needs layoutInflater, which onViewCreated sets.
              LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.layout_batch_order_item_info, null);
                LinearLayout llBatchShipped = (LinearLayout) layout.findViewById(R.id.ll_batch_shipped);
                // The shipped sub-layout starts visible; only the "prc" branch below hides it.
                llBatchShipped.setVisibility(View.VISIBLE);
              layout.setBackgroundColor(getResources().getColor(R.color.batch_background_color));

              TextView txtBatchName = (TextView)layout.findViewById(R.id.txt_batch_name);
              ViewUtil.setTextView(txtBatchName, batch.getBid());

              TextView txtExpiryDate = (TextView)layout.findViewById(R.id.txt_expiry_date);
              // A leading space is prepended so the formatted label has a gap before the value,
              // the same as for the manufacturer and date below.
              String expiryDate = " " + batch.getBatch_expiry();
              ViewUtil.setTextView(txtExpiryDate, String.format(getResources().getString(R.string.expiry), expiryDate));

              TextView txtBMFName = (TextView)layout.findViewById(R.id.txt_manufacturer);
              if(batch.getManufactured_by() != null && !batch.getManufactured_by().isEmpty()){
                String bmf = " " + batch.getManufactured_by();
                ViewUtil.setTextView(txtBMFName, String.format(getResources().getString(R.string.batch_manufactured_by), bmf));
                txtBMFName.setVisibility(View.VISIBLE);
              } else {
                txtBMFName.setVisibility(View.GONE);
              }

              TextView txtBMFDate = (TextView)layout.findViewById(R.id.txt_manufactured_date);
              if(batch.getBatch_manufactured_date() != null && !batch.getBatch_manufactured_date().isEmpty()){
                String bmfd = " " + batch.getBatch_manufactured_date();
                ViewUtil.setTextView(txtBMFDate, String.format(getResources().getString(R.string.manufactured), bmfd));
                txtBMFDate.setVisibility(View.VISIBLE);
              }else {
                  txtBMFDate.setVisibility(View.GONE);
              }

              // Only "sle" orders show a per-batch allocation, and only when it is non-null and
              // non-zero.
              if ("sle".equals(mOrder.orderType)) {
                  if (batch.getAlq() != null && !AppUtils.isZero(batch.getAlq())) {
                    TextView txtAllocText = (TextView)layout.findViewById(R.id.txt_allocated);
                    TextView txtAllocVal = (TextView)layout.findViewById(R.id.txt_allocated_value);
                    TextView txtAllocStatus = (TextView)layout.findViewById(R.id.txt_material_status);
                    ViewUtil.setTextView(txtAllocVal, batch.getAlq());
                    txtAllocText.setText(getResources().getString(R.string.allocatedtext));
                    txtAllocText.setVisibility(View.VISIBLE);
                    txtAllocVal.setVisibility(View.VISIBLE);

                    if(batch.getMst() != null && !batch.getMst().isEmpty()) {
                        txtAllocStatus.setText(batch.getMst());
                        txtAllocStatus.setVisibility(View.VISIBLE);
                    }
                  }
              }else if("prc".equals(mOrder.orderType) && ("pn".equals(mOrder.getOrderStatus()) || "cf".equals(mOrder.getOrderStatus()))) {
                llBatchShipped.setVisibility(View.GONE);
                  showBatchLayout = false;
              }

              if("cm".equals(mOrder.getOrderStatus()) || "bo".equals(mOrder.getOrderStatus()) || "fl".equals(mOrder.getOrderStatus())) {
                  TextView txtShipped = (TextView) layout.findViewById(R.id.txt_shipped);
                  TextView txtShippedValue = (TextView) layout.findViewById(R.id.txt_shipped_value);
                  TextView txtShippedStatus = (TextView) layout.findViewById(R.id.txt_shipped_status);
                  txtShipped.setText(getResources().getString(R.string.shipped, " "));
                  // Returns -1 when no shipped entry matches this batch id, so both -1 and a total
                  // of 0 leave the shipped part hidden.
                  Double shipped = getShippedQtyForBatch(batch.getBid());
                  if(shipped != 0 && Double.compare(shipped, -1) != 0) {
                      ViewUtil.setTextView(txtShippedValue, shipped);
                      txtShipped.setVisibility(View.VISIBLE);
                      txtShippedValue.setVisibility(View.VISIBLE);

                      // Red when the batch's non-zero allocation differs from its shipped total,
                      // for example alq=5 and shipped=3.
                      if (batch.alq != null && !AppUtils.isZero(batch.getAlq()) && batch.alq.compareTo(shipped) != 0 && !AppUtils.isZero(batch.getAlq())) {
                          txtShippedValue.setTextColor(getResources().getColor(R.color.th_red));
                      }

                      if (batch.getMst() != null && !batch.getMst().isEmpty()) {
                          txtShippedStatus.setText(batch.getMst());
                          txtShippedStatus.setVisibility(View.VISIBLE);
                      }

                      TextView txtFulfilled = (TextView) layout.findViewById(R.id.txt_fulfilled);
                      TextView txtFulfilledValue = (TextView) layout.findViewById(R.id.txt_fulfilled_value);
                      txtFulfilled.setText(getResources().getString(R.string.received_upper));

                      // Received quantities are looked up only for batches whose shipped total is
                      // shown.
                      Double received = getFulfilledQtyForBatch(batch.getBid());

                    if(received != 0 && Double.compare(received, -1) != 0) {
                          LinearLayout mLlFulfilledLayout = (LinearLayout) layout.findViewById(R.id.ll_batch_fulfilled);
                          mLlFulfilledLayout.setVisibility(View.VISIBLE);
                          ViewUtil.setTextView(txtFulfilledValue, received);
                          txtFulfilled.setVisibility(View.VISIBLE);
                          txtFulfilledValue.setVisibility(View.VISIBLE);

                          // Double.compareTo flags any difference, for example shipped=5 and
                          // received=4.
                          if (shipped.compareTo(received) != 0) {
                              txtFulfilledValue.setTextColor(getResources().getColor(R.color.th_red));
                          }

                          TextView txtReceivedDiscrepancy = (TextView) layout.findViewById(R.id.txt_fulfillment_discrepancy_reason);
                          TextView txtReceivedStatus = (TextView) layout.findViewById(R.id.txt_fulfillment_status);

                          // Returns the first batch entry, scanning shipments in order, whose
                          // received quantity is set and that has a reason or a status.
                          VBatch b = getFulfillmentByBatch(batch.getBid());
                          if (b != null) {

                              // The reason text is set here, but its visibility is left as the row
                              // layout declares it.
                              if (b.rsnpf != null && !b.rsnpf.isEmpty()) {
                                  txtReceivedDiscrepancy.setText(b.rsnpf);
                              } else {
                                  txtReceivedDiscrepancy.setVisibility(View.GONE);
                              }

                              if (b.fmst != null && !b.fmst.isEmpty()) {
                                  ViewUtil.setTextView(txtReceivedStatus, b.fmst);
                                  txtReceivedStatus.setVisibility(View.VISIBLE);
                              } else {
                                  txtReceivedStatus.setVisibility(View.GONE);
                              }


                          } else {
                              txtReceivedDiscrepancy.setVisibility(View.GONE);
                              txtReceivedStatus.setVisibility(View.GONE);
                          }

                      }
                  }
              }
              // Skipped rows are never added, so the card can end up empty.
              if (showBatchLayout) {
                    llBatchLayout.addView(layout);
                    View lineView = layout.findViewById(R.id.view_line);
                    // Each added row shows its divider line.
                    ViewUtil.setViewVisible(lineView);
              }
          }

          // When every row was skipped, the card that was just made visible is hidden again.
          if(llBatchLayout.getChildCount() == 0){
            cvBatchItems.setVisibility(View.GONE);
          }
      }
  }
  /**
   * Adds up q for this mid across every shipment with status "sp" or "fl", compared
   * case-insensitively, taking only the first matching entry in each shipment. Two shipments of 5
   * each give 10. A match with a null q still counts, so the result can be 0. It returns -1 only
   * when no shipment contains the mid.
   */
  private double getShippedQty() {
          Boolean anyShippedVal = false;
          double shipped = 0;
          List<Shipment> shipments = mOrder.getShipments();
          if (shipments != null) {
              for (int i = 0; i < mOrder.getShipments().size(); i++) {
                  Shipment shipment = mOrder.getShipments().get(i);
                  if (shipment != null) {
                      List<DemandItem> shippedItems = shipment.demandItems;
                      if (shippedItems != null && (shipment.status.equalsIgnoreCase("sp") || shipment.status.equalsIgnoreCase("fl"))) {
                          for (int j = 0; j < shippedItems.size(); j++) {
                              if (shippedItems.get(j).mid.equalsIgnoreCase(mDemandItem.mid)) {
                                  if (shippedItems.get(j).q != null) {
                                      shipped += shippedItems.get(j).q;
                                  }
                                  anyShippedVal = true;
                                  break;
                              }
                          }
                      }
                  }
              }
          }
          if (anyShippedVal) return shipped;
          return -1;
  }

    /**
     * Like getShippedQty, but it reads flq and looks only at "fl" shipments. An entry with a null
     * flq is passed over, so a later entry for the same mid in that shipment can still match.
     */
    private double getFulFilledQty() {
        Boolean anyFulfilledVal = false;
        double fulfilled = 0;
        List<Shipment> shipments = mOrder.getShipments();
        if (shipments != null) {
            for (int i = 0; i < mOrder.getShipments().size(); i++) {
                Shipment shipment = mOrder.getShipments().get(i);
                if (shipment != null) {
                    List<DemandItem> fulfillmentItems = shipment.demandItems;
                    if (fulfillmentItems != null && shipment.status.equalsIgnoreCase("fl")) {
                        for (int j = 0; j < fulfillmentItems.size(); j++) {
                            if (fulfillmentItems.get(j).mid.equalsIgnoreCase(mDemandItem.mid)
                                    && fulfillmentItems.get(j).flq != null) {
                                fulfilled += fulfillmentItems.get(j).flq;
                                anyFulfilledVal = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (anyFulfilledVal) return fulfilled;
        return -1;
    }

  /**
   * Adds q for every entry of this batch id under every matching item in "sp" or "fl" shipments,
   * with no early break. Starting at -0.0 is harmless because -0.0 + 4.0 is 4.0. It returns -1
   * when no entry with a non-null q matched.
   */
  private double getShippedQtyForBatch(String batchId){
    Boolean anyShippedVal = false;
    double shipped = -0.0;
    List<Shipment> shipments = mOrder.getShipments();
    if(shipments != null) {
      for(int i = 0; i < mOrder.getShipments().size(); i++){
        Shipment shipment = mOrder.getShipments().get(i);
        if(shipment != null) {
          List<DemandItem> shippedItems = shipment.demandItems;
          if(shippedItems != null && (shipment.status.equalsIgnoreCase("sp") || shipment.status.equalsIgnoreCase("fl"))) {
            for(int j = 0; j < shippedItems.size(); j++) {
              if(shippedItems.get(j).mid.equalsIgnoreCase(mDemandItem.mid)) {
                if(shippedItems.get(j).bt != null){
                  List<VBatch> batches = shippedItems.get(j).bt;
                  if(batches != null && !batches.isEmpty()){
                    for(VBatch batch : batches){
                      if(batch.bid.equalsIgnoreCase(batchId) && batch.q != null){
                        shipped += batch.q;
                        anyShippedVal = true;
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    if (anyShippedVal) return shipped;
    return -1;
  }


    /**
     * Adds flq from "fl" shipments, counting at most one batch entry per matching item but
     * scanning every item and every shipment. It returns -1 when none matched.
     */
    private double getFulfilledQtyForBatch(String batchId) {
        Boolean anyFulfillmentVal = false;
        double fulfilled = 0;
        List<Shipment> shipments = mOrder.getShipments();
        if (shipments != null) {
            for (int i = 0; i < mOrder.getShipments().size(); i++) {
                Shipment shipment = mOrder.getShipments().get(i);
                if (shipment != null) {
                    List<DemandItem> fulfilledItems = shipment.demandItems;
                    if (fulfilledItems != null && shipment.status.equalsIgnoreCase("fl")) {
                        for (int j = 0; j < fulfilledItems.size(); j++) {
                            if (fulfilledItems.get(j).mid.equalsIgnoreCase(mDemandItem.mid)) {
                                if (fulfilledItems.get(j).bt != null) {
                                    List<VBatch> batches = fulfilledItems.get(j).bt;
                                    if (batches != null && !batches.isEmpty()) {
                                        for (VBatch batch : batches) {
                                            if (batch.bid.equalsIgnoreCase(batchId) && batch.flq != null) {
                                                fulfilled += batch.flq;
                                                anyFulfillmentVal = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (anyFulfillmentVal) return fulfilled;
        return -1;
    }


    /**
     * Scans shipments that are neither "pn" nor "cn" and copies the first matching entry's reason
     * (only when non-empty) and status (when non-null). A later shipment overwrites an earlier
     * one, so the last match wins.
     */
    private DemandItem getFulfillmentInfo(){
      DemandItem di = new DemandItem();
      List<Shipment> shipments = mOrder.getShipments();
      if(shipments != null) {
          for(int i = 0; i < mOrder.getShipments().size(); i++){
              Shipment shipment = mOrder.getShipments().get(i);
              if(shipment != null) {
                List<DemandItem> shipped = shipment.demandItems;
                  // Only these two statuses are skipped, so shipped and received shipments both
                  // count here.
                  if(shipped != null && !shipment.status.equalsIgnoreCase("pn") && !shipment.status.equalsIgnoreCase("cn")) {
                    for(int j = 0; j < shipped.size(); j++) {
                      if(shipped.get(j).mid.equalsIgnoreCase(mDemandItem.mid)) {
                          if(shipped.get(j).rsnpf != null && !shipped.get(j).rsnpf.isEmpty()) {
                              di.rsnpf = shipped.get(j).rsnpf;
                          }
                          if(shipped.get(j).fmst != null){
                              di.fmst = shipped.get(j).fmst;
                          }
                          break;
                      }
                    }
                  }
              }
          }
      }
      return di;
  }

  /**
   * Returns the first batch that getFulfillmentBatchHelper finds, walking shipments in list order
   * and skipping "pn" and "cn" ones, or null when none qualifies.
   */
  private VBatch getFulfillmentByBatch(String batchId){
      List<Shipment> shipments = mOrder.getShipments();
      if(shipments != null) {
          for (int i = 0; i < mOrder.getShipments().size(); i++) {
              Shipment shipment = mOrder.getShipments().get(i);
              if (shipment != null) {
                  List<DemandItem> shipped = shipment.demandItems;
                  if (shipped != null && !shipment.status.equalsIgnoreCase("pn") && !shipment.status.equalsIgnoreCase("cn")) {
                      VBatch b = getFulfillmentBatchHelper(batchId, shipped);
                      if (b != null) {
                          return b;
                      }
                  }
              }
          }
      }
      return null;
  }

  @Nullable
  private VBatch getFulfillmentBatchHelper(String batchId, List<DemandItem> shipped) {
    for (int j = 0; j < shipped.size(); j++) {
      if (shipped.get(j).mid.equalsIgnoreCase(mDemandItem.mid) &&
                shipped.get(j).bt != null) {
                    List<VBatch> batches = shipped.get(j).bt;
            if (batches != null && !batches.isEmpty()) {
                for (VBatch batch : batches) {
                    if (batch.bid.equalsIgnoreCase(batchId) && batch.flq != null) {
                        if ((batch.rsnpf != null && !batch.rsnpf.isEmpty()) ||
                                (batch.fmst != null && !batch.fmst.isEmpty())) {
                                    return batch;
                        }
                    }
                }
            }
      }
    }
    return null;
  }

  /**
   * Returns the rsnps of the last shipment, not "pn" or "cn", that contains this mid and has a
   * non-empty reason. It returns an empty string when there is none, which the caller treats as no
   * reason.
   */
  private String getShipmentDiscrepancyReason() {
    String r = "";
    List<Shipment> shipments = mOrder.getShipments();
    if (shipments != null) {
      for (int i = 0; i < mOrder.getShipments().size(); i++) {
        Shipment shipment = mOrder.getShipments().get(i);
        if (shipment != null) {
          List<DemandItem> shipped = shipment.demandItems;
          if ((shipped != null) && !shipment.status.equalsIgnoreCase("pn") &&
              !shipment.status.equalsIgnoreCase("cn")) {
            for (int j = 0; j < shipped.size(); j++) {
              if (shipped.get(j).mid.equalsIgnoreCase(mDemandItem.mid)) {
                if (shipment.rsnps != null && !shipment.rsnps.isEmpty()) {
                  r = shipment.rsnps;
                }
              }
            }
          }
        }
      }
    }
    return r;
  }

    /**
     * Builds the parameters sent with the screen report: a fixed category and the name from
     * getScreenName.
     */
    public Bundle getScreenInfoBundle() {
        Bundle params = new Bundle();
        params.putString("item_category", "Screen");
        params.putString("Screen_Name", getScreenName());
        return params;
    }

  public String getScreenName() {
    return "Order item info screen";
  }

  /**
   * Fails fast with ListenerNotFoundException when the host does not implement
   * OnFragmentInteractionListener, so mListener is never left null while the fragment is attached.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
      if (context instanceof OnFragmentInteractionListener) {
      mListener = (OnFragmentInteractionListener) context;
    } else {
        throw new ListenerNotFoundException(context + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  /**
   * The context and inflater must be set before renderView, because the batch rows are inflated
   * with them. The screen is reported and the back button enabled only after rendering.
   */
  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    context = getContext();
    layoutInflater = LayoutInflater.from(context);
    renderView((LinearLayout) view.findViewById(R.id.ll_order_item_info));
      FirebaseUtil.setScreen(getActivity(), getScreenName(), getScreenInfoBundle());
    setBackButtonStatus(true);
  }

}
