/*
 * Edits the per-batch part of one material's line in a return. onCreate loads everything the
 * screen needs: the order, the demand item chosen by the "index" map entry, the configuration, the
 * stored return, the shipped batches, what was already returned per batch, the handling unit and
 * the material's attributes. onViewCreated fills the header, builds both spinners, lists the
 * batches and selects the first one. Tapping a batch row refills the form, and Save checks the
 * quantity before createReturn builds or updates the Return, its ReturnItem and the
 * ReturnItemBatch and saves them. mSelectedBatch and mLocalReturn are the state that the form, the
 * list and the save path share.
 */
package com.solrania.returns.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.adapter.CustomArrayAdapter;
import com.solrania.database.GreenDAOHelper;
import com.solrania.firebase.ScreenInfoProvider;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.model.dao.HandlingUnit;
import com.solrania.model.dao.Material;
import com.solrania.model.response.Configuration;
import com.solrania.model.view.DemandItem;
import com.solrania.model.view.Order;
import com.solrania.model.view.VBatch;
import com.solrania.plus.R;
import com.solrania.plus.databinding.FragmentReturnItemBatchEditBinding;
import com.solrania.presenter.NewOrderDetailPresenter;
import com.solrania.returns.data.ReturnsRepository;
import com.solrania.returns.model.Return;
import com.solrania.returns.model.ReturnItem;
import com.solrania.returns.model.ReturnItemBatch;
import com.solrania.returns.utils.ReturnsHelper;
import com.solrania.service.InventoryService;
import com.solrania.transactions.reason.ReturnReasonHelper;
import com.solrania.util.AppUtils;
import com.solrania.util.ConfigurationMgr;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.OrderUtil;
import com.solrania.util.SharedPref;
import com.solrania.util.TimeUtil;
import com.solrania.util.ViewUtil;
import com.solrania.view.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Edits the returned batches of a batch-managed item of a return: the batches shipped in the
 * order are listed, and the one picked gets its quantity, material status and reason. A batch
 * may return at most what was shipped of it less what was returned of it already, in multiples
 * of the material's handling unit. Saving writes the batch into the return (made on the first
 * save) and goes back to the item selection with the return's id.
 */
public class ReturnItemBatchEditFragment extends BaseFragment implements ScreenInfoProvider {

  /**
   * Units per handling unit of the material, or 0 when it has none; 0 turns off the multiple check
   * in saveClicked.
   */
  public int mHandlingUnit;

  public Context mContext;
  public Order mOrder;
  public OnFragmentInteractionListener mListener;
  public Configuration mConfig = null;
  /**
   * Null until the first save when the repository holds no return for mReturnId yet; createReturn
   * then makes it.
   */
  public Return mLocalReturn;
  public DemandItem mDemandItem;
  public String mReturnId;
  public List<VBatch> mShippedBatches;
  /**
   * Quantity already returned, keyed by batch id; a batch with no entry counts as 0 returned.
   */
  public Map<String, Integer> mReturnedQtyByBatch;
  /**
   * Stays null when the order shipped no batches of this material, and then Save does nothing.
   */
  public VBatch mSelectedBatch;
  public FragmentReturnItemBatchEditBinding binding;
  public ReturnReasonHelper reasonHelper;
  public ArrayAdapter<String> materialStatusAdapter;
  public ArrayAdapter<String> reasonAdapter;
  /**
   * Chooses which configured list of material statuses the spinner offers.
   */
  public boolean isTemperatureSensitive;

  public ReturnItemBatchEditFragment() {
  }

  /**
   * The order argument must be an Order. The demand item index is read from the FragmentHandler
   * map, as the item edit screen does.
   */
  public static ReturnItemBatchEditFragment newInstance(Object order, String rid, String title) {
    ReturnItemBatchEditFragment fragment = new ReturnItemBatchEditFragment();
    Bundle args = new Bundle();
    // The cast throws if the caller passes anything other than an Order.
    args.putParcelable("order", (Order) order);
    args.putString("rid", rid);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host activity must implement the listener, because saving hands control back through it.
    if (context instanceof OnFragmentInteractionListener) {
      mListener = (OnFragmentInteractionListener) context;
    } else {
      throw new ListenerNotFoundException(
          context + " must implement OnFragmentInteractionListener");
    }
    mContext = context;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Cleared so the detached activity is not kept; saveClicked uses it to navigate.
    mListener = null;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Every field below is filled only when arguments are present.
    if (getArguments() != null) {
      mOrder = getArguments().getParcelable("order");
      mReturnId = getArguments().getString("rid");
      // The map holds the index as text; it is parsed and used as a position in the order's demand
      // items.
      mDemandItem = mOrder.demandItems.get(
          Integer.parseInt(FragmentHandler.initialize().getValueFromMap("index")));
      mConfig = ConfigurationMgr.getInstance(getContext()).getConfiguration();
      mLocalReturn = ReturnsRepository.getReturn(mReturnId);
      // The shipped batches are copied into a list so every row has a fixed position for the
      // adapter.
      mShippedBatches =
          new ArrayList<>(ReturnsHelper.getShippedBatches(mOrder, mDemandItem.mid).values());
      mReturnedQtyByBatch = ReturnsRepository.getReturnedQuantityByBatch(mOrder.oid, mDemandItem.mid);
      final HandlingUnit handlingUnit =
          new InventoryService().getHandlingUnit(mOrder.kid, mDemandItem.mid);
      // getQ() is narrowed to int, so a handling unit of 12 gives mHandlingUnit 12.
      mHandlingUnit = handlingUnit == null ? 0 : handlingUnit.getQ().intValue();
      Material material = GreenDAOHelper.getMaterialDao().load(mDemandItem.mid);
      // Only the text "true", in any case, marks the material as temperature sensitive; null or
      // any other value does not.
      isTemperatureSensitive = "true".equalsIgnoreCase(material.getIs_temperature_sensitive());
      // The material's tags are split into a list and given to the reason helper, which supplies
      // the reason list and the default reason.
      reasonHelper = new ReturnReasonHelper(mConfig, "v",
          Arrays.asList(AppUtils.stringSplit(material.getTag())));
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = FragmentReturnItemBatchEditBinding.inflate(inflater, container, false);
    return binding.getRoot();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setActionBarTitle(
        getString(R.string.return_items) + " - " + mReturnId, SharedPref.getStringValue("kid_name"));
    setBackButtonStatus(true);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    binding.txtName.setText(mDemandItem.name);
    binding.txtMaterialQty.setText(String.valueOf(mDemandItem.flq.longValue()));
    binding.txtReturnableQty.setText(String.valueOf(
        ReturnsHelper.getTotalReturnedQtyForBatchItem(mOrder.oid, mDemandItem.mid)));
    binding.txtAvailableQty.setText(String.valueOf(
        ReturnsHelper.getTotalReturnableQtyForBatchItem(mOrder, mDemandItem.mid)));

    // Both spinner adapters are created here, before selectBatch below calls their getPosition.
    renderMaterialStatus();
    renderReturnReason();

    binding.rv.setLayoutManager(new LinearLayoutManager(getContext()));
    binding.rv.setAdapter(new BatchAdapter());
    // With no shipped batches the edit card is hidden and no batch is ever selected.
    if (!mShippedBatches.isEmpty()) {
      selectBatch(mShippedBatches.get(0));
    } else {
      ViewUtil.setViewVisibilityGone(binding.cardOrderInformation);
    }

    // The save button, as on the item edit screen: a tap anywhere on its panel saves.
    final LinearLayout ll2 = (LinearLayout) LayoutInflater.from(getContext())
        .inflate(R.layout.template_bottom_button, binding.llExport, false);
    // The panel gets the id mapped to the SAVE action, the same id the order detail buttons use.
    ll2.setId(NewOrderDetailPresenter.BUTTON_MAP.get(OrderUtil.OrderActions.SAVE));
    ((TextView) ll2.findViewById(R.id.txt)).setText(
        OrderUtil.OrderActions.getOptionString(OrderUtil.OrderActions.SAVE, getContext()));
    ((ImageView) ll2.findViewById(R.id.img)).setImageResource(
        OrderUtil.getDrawableId(OrderUtil.OrderActions.SEND));
    binding.llExport.addView(ll2, new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    binding.llExport.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        saveClicked();
      }
    });
  }

  private void renderMaterialStatus() {
    ArrayList<String> materialStatus = new ArrayList<>();
    // Non-sensitive materials use the "all" list and sensitive ones use the "tsm" list, with no
    // fallback between them. A sensitive material whose "tsm" list is empty gets no statuses, even
    // when "all" has some.
    if (mConfig.mtst != null && mConfig.mtst.ro != null) {
      if (!isTemperatureSensitive && !AppUtils.isEmpty(mConfig.mtst.ro.all)) {
        materialStatus.addAll(Arrays.asList(AppUtils.stringSplit(mConfig.mtst.ro.all)));
      } else if (isTemperatureSensitive && !AppUtils.isEmpty(mConfig.mtst.ro.tsm)) {
        materialStatus.addAll(Arrays.asList(AppUtils.stringSplit(mConfig.mtst.ro.tsm)));
      }
      // The mandatory flag only adds an asterisk to the label.
      if (mConfig.mtst.ro.mnd) {
        binding.txtMaterialStatusLabel.setText(getString(R.string.select_material_status) + "*");
      }
    }
    // The adapter is still set when the list is empty, so getSelectedItem returns null and
    // saveClicked stores an empty status.
    if (materialStatus.isEmpty()) {
      ViewUtil.setViewVisibilityGone(binding.tilMaterialStatusSelect, binding.spnMaterialStatus);
    }
    materialStatusAdapter = new CustomArrayAdapter(getContext(), R.layout.spinner_item, materialStatus);
    binding.spnMaterialStatus.setAdapter(materialStatusAdapter);
  }

  private void renderReturnReason() {
    List<String> reasons = new ArrayList<>();
    // With no reasons configured the spinner is hidden and gets an empty adapter.
    if (mConfig.rorsns == null) {
      ViewUtil.setViewVisibilityGone(binding.tilReturnReasonSelect, binding.spnReturnReason);
    } else {
      reasons = Arrays.asList(AppUtils.stringSplit(reasonHelper.getReasonString()));
      if (ReturnsHelper.isReasonMandatory(mConfig)) {
        binding.txtReturnStatusLabel.setText(getString(R.string.select_return_reason) + "*");
      }
    }
    reasonAdapter = new CustomArrayAdapter(getContext(), R.layout.spinner_item, reasons);
    binding.spnReturnReason.setAdapter(reasonAdapter);
  }

  /**
   * Quantity of the batch that may still be returned: shipped less returned already.
   */
  private int getReturnableQuantity(VBatch batch) {
    Integer returned = mReturnedQtyByBatch.get(batch.bid);
    // For example, 10 shipped and 4 returned gives 6; a batch with no returned entry gives all 10.
    return (int) (batch.flq - (returned == null ? 0 : returned));
  }

  /**
   * The batch as the return holds it, or null.
   */
  private ReturnItemBatch getReturnItemBatch(VBatch batch) {
    // The return item is looked up again on every call, so batches that createReturn has just
    // added are found. The first batch whose id matches is returned.
    ReturnItem returnItem = ReturnsHelper.getReturnItem(mDemandItem, mLocalReturn);
    if (returnItem == null || returnItem.getBatches() == null) {
      return null;
    }
    for (ReturnItemBatch returnItemBatch : returnItem.getBatches()) {
      if (batch.bid.equals(returnItemBatch.getBatch_id())) {
        return returnItemBatch;
      }
    }
    return null;
  }

  /**
   * Fills the quantity, status and reason with the batch's values in the return; the default
   * reason for a batch not in it yet.
   */
  private void selectBatch(VBatch batch) {
    mSelectedBatch = batch;
    ViewUtil.setViewVisible(binding.cardOrderInformation);
    ViewUtil.setViewVisibilityGone(binding.txtReturnQuantityErrMsg);
    binding.tilReturnQuantity.setHint(getString(R.string.return_quantity) + " - " + batch.bid);
    ReturnItemBatch returnItemBatch = getReturnItemBatch(batch);
    if (returnItemBatch != null) {
      // The batch already in the return shows its saved quantity, status and reason.
      binding.tietReturnQuantity.setText(String.valueOf(returnItemBatch.getQty()));
      // getPosition gives -1 for a value no longer in the list; Math.max turns that into the first
      // entry.
      binding.spnMaterialStatus.setSelection(
          Math.max(0, materialStatusAdapter.getPosition(returnItemBatch.getMaterial_status())));
      binding.spnReturnReason.setSelection(
          Math.max(0, reasonAdapter.getPosition(returnItemBatch.getReason())));
    } else {
      // A batch not yet in the return starts with an empty quantity. Its reason is the configured
      // default when there is one in the list, and the first entry otherwise.
      binding.tietReturnQuantity.setText("");
      String defaultReason = mConfig.rorsns == null ? null : reasonHelper.getDefaultReason();
      binding.spnReturnReason.setSelection(AppUtils.isEmpty(defaultReason) ? 0
          : Math.max(0, reasonAdapter.getPosition(defaultReason)));
    }
  }

  /**
   * Checks run in order: nothing left of the batch, too much, then not a multiple of the
   * handling unit. A quantity of 0 saves nothing.
   */
  private void saveClicked() {
    if (mSelectedBatch == null) {
      return;
    }
    final int availableQuantity = getReturnableQuantity(mSelectedBatch);
    final String text = binding.tietReturnQuantity.getText().toString();
    // An empty field counts as 0, which passes every check below but saves nothing.
    final int returnQuantity = text.isEmpty() ? 0 : Integer.parseInt(text);
    TextView txtErrMsg = binding.txtReturnQuantityErrMsg;
    // The checks are exclusive and show only one message. For example, with 12 returnable and a
    // handling unit of 5, entering 15 fails the second check, 7 fails the third (7 % 5 = 2) and 10
    // passes.
    if (availableQuantity <= 0) {
      txtErrMsg.setText(getString(R.string.no_more_items_to_return));
      txtErrMsg.setVisibility(View.VISIBLE);
    } else if (availableQuantity < returnQuantity) {
      txtErrMsg.setText(getString(R.string.returnable_quantity_should_be_less_than_selected_quantity,
          String.valueOf(availableQuantity)));
      txtErrMsg.setVisibility(View.VISIBLE);
    } else if (mHandlingUnit > 0 && returnQuantity % mHandlingUnit > 0) {
      txtErrMsg.setText(getString(R.string.quantity_should_be_multiple, mHandlingUnit));
      txtErrMsg.setVisibility(View.VISIBLE);
    } else {
      txtErrMsg.setVisibility(View.GONE);
      // A quantity of 0 only hides the error and stays on this screen.
      if (returnQuantity > 0) {
        Object status = binding.spnMaterialStatus.getSelectedItem();
        Object reason = binding.spnReturnReason.getSelectedItem();
        createReturn(returnQuantity, status == null ? "" : status.toString(),
            reason == null ? "" : reason.toString());
        FragmentHandler frag = FragmentHandler.initialize();
        frag.setNextFragId(FragmentUtil.Frag.FRAG_RETURN_ITEM_SELECTION);
        // createReturn has set mLocalReturn by now, and a new return takes mReturnId as its id.
        frag.addExtraToMap("rid", mLocalReturn.getReturn_id());
        mListener.onFragmentInteraction();
      }
    }
  }

  /**
   * Writes the selected batch into the return's item of the material; the item's quantity is the
   * sum of its batches.
   */
  private void createReturn(int returnQuantity, String materialStatus, String returnReason) {
    // A new return is made only when the repository had none for this id. Its creation date is
    // today in the "dd/M/yy" pattern.
    if (mLocalReturn == null) {
      mLocalReturn = new Return();
      mLocalReturn.setReturn_id(mReturnId);
      mLocalReturn.setIs_modified(false);
      mLocalReturn.setOrder_id(mOrder.oid);
      mLocalReturn.setCreated_at(TimeUtil.getDateFromMilliSec(TimeUtil.getTodayInMilliSec(),
          "dd/M/yy"));
    }
    // Every save clears the error and marks the return as new and not submitted, even when it
    // already existed.
    mLocalReturn.setError(null);
    mLocalReturn.setIs_new(true);
    mLocalReturn.setIs_submitted(false);
    List<ReturnItem> returnItems = mLocalReturn.getReturnItems();
    if (returnItems == null) {
      returnItems = new ArrayList<>();
      mLocalReturn.setReturnItems(returnItems);
    }

    // The item for this material is reused when the return has one, so saving another batch adds
    // to the same line.
    ReturnItem returnItem = ReturnsHelper.getReturnItem(mDemandItem, mLocalReturn);
    if (returnItem == null) {
      returnItem = new ReturnItem();
      returnItem.setMaterial_id(mDemandItem.mid);
      returnItem.setBatches(new ArrayList<ReturnItemBatch>());
      returnItems.add(returnItem);
    }
    // The item's id is requested again from the repository on every save.
    returnItem.setId(ReturnsRepository.getNewReturnItemId(mLocalReturn.getReturn_id(), mDemandItem.mid));
    returnItem.setMaterial_name(mDemandItem.name);
    returnItem.setReturn_id(mLocalReturn.getReturn_id());
    // The item-level status and reason take the values of the batch saved last.
    returnItem.setMaterial_status(materialStatus);
    returnItem.setReason(returnReason);

    // Looked up after the item exists, so a batch saved before is updated in place instead of
    // added twice.
    ReturnItemBatch returnItemBatch = getReturnItemBatch(mSelectedBatch);
    if (returnItemBatch == null) {
      returnItemBatch = new ReturnItemBatch();
      returnItem.getBatches().add(returnItemBatch);
    }
    returnItemBatch.setMaterial_id(mDemandItem.mid);
    returnItemBatch.setBatch_id(mSelectedBatch.bid);
    returnItemBatch.setExpiry_date(mSelectedBatch.batch_expiry);
    returnItemBatch.setManufacturer(mSelectedBatch.manufactured_by);
    returnItemBatch.setManufactured_date(mSelectedBatch.batch_manufactured_date);
    returnItemBatch.setCatalogue_id(mSelectedBatch.catalogueId);
    returnItemBatch.setQty(returnQuantity);
    returnItemBatch.setMaterial_status(materialStatus);
    returnItemBatch.setReason(returnReason);

    // The item quantity is the sum over all of its batches, with a null quantity counted as 0. For
    // example, batches of 5 and 10 give "15".
    int total = 0;
    for (ReturnItemBatch batch : returnItem.getBatches()) {
      total += batch.getQty() == null ? 0 : batch.getQty();
    }
    returnItem.setQty(String.valueOf(total));

    // The whole return is saved together with this item's batch list.
    ReturnsRepository.createReturn(mLocalReturn, mOrder, true, returnItem.getBatches());
  }

  @Override
  public String getScreenName() {
    return "Return items screen";
  }

  /**
   * The shipped batches, each with what was shipped and returned of it, what may still be
   * returned and the quantity it has in this return. A tap picks the batch to edit.
   */
  public class BatchAdapter extends RecyclerView.Adapter<BatchAdapter.BatchViewHolder> {

    @Override
    public int getItemCount() {
      // One row per shipped batch, in the order of mShippedBatches.
      return mShippedBatches.size();
    }

    @Override
    public BatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new BatchViewHolder(LayoutInflater.from(parent.getContext())
          .inflate(R.layout.layout_return_batch_item_info, parent, false));
    }

    @Override
    public void onBindViewHolder(BatchViewHolder holder, int position) {
      final VBatch batch = mShippedBatches.get(position);
      View v = holder.itemView;
      ViewUtil.setTextView((TextView) v.findViewById(R.id.txt_batch_name), batch.bid);
      // The quantity column stays blank for a batch that is not in the return.
      ReturnItemBatch returnItemBatch = getReturnItemBatch(batch);
      ViewUtil.setTextView((TextView) v.findViewById(R.id.txt_return_qty),
          returnItemBatch == null ? "" : String.valueOf(returnItemBatch.getQty()));
      ViewUtil.setTextView((TextView) v.findViewById(R.id.txt_expiry_date),
          getString(R.string.expiry, ": " + batch.batch_expiry));
      TextView txtMfr = v.findViewById(R.id.txt_manufacturer);
      // The manufacturer line is hidden when the batch names no manufacturer.
      if (!AppUtils.isEmpty(batch.manufactured_by)) {
        ViewUtil.setTextView(txtMfr, getString(R.string.batch_manufactured_by, ": " + batch.manufactured_by));
      } else {
        txtMfr.setVisibility(View.GONE);
      }
      // The manufactured date is always hidden in this list.
      ViewUtil.setViewVisibilityGone(v.findViewById(R.id.txt_manufactured_date));
      Integer returned = mReturnedQtyByBatch.get(batch.bid);
      ViewUtil.setTextView((TextView) v.findViewById(R.id.txt_batch_returned_qty_value),
          String.valueOf(returned == null ? 0 : returned));
      // Uses the same shipped-less-returned figure that saveClicked checks against.
      ViewUtil.setTextView((TextView) v.findViewById(R.id.txt_batch_returnable_qty_value),
          String.valueOf(getReturnableQuantity(batch)));
      v.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Fills the form with this batch; the list itself is not redrawn.
          selectBatch(batch);
        }
      });
    }

    public class BatchViewHolder extends RecyclerView.ViewHolder {
      public BatchViewHolder(View itemView) {
        super(itemView);
      }
    }
  }
}
