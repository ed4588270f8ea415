/*
 * Lets the user enter a return quantity, a material status and a reason for one demand item of an
 * order, then saves them into a local return record. onCreate reads the order and return id from
 * the arguments and the item index from the FragmentHandler map. It also loads the quantity
 * already returned, the handling-unit size and the material's data. onViewCreated fills the labels
 * and spinners from the configuration, pre-selects values from any saved item, and wires the save
 * click. That click validates the quantity, merges the item into the return through createReturn,
 * and moves on to the item selection screen. Back or up navigation compares the current input with
 * the saved item to decide whether to ask for confirmation.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.adapter.CustomArrayAdapter;
import com.solrania.database.GreenDAOHelper;
import com.solrania.firebase.ScreenInfoProvider;
import com.solrania.listener.BackNavigationListener;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.model.dao.HandlingUnit;
import com.solrania.model.dao.Material;
import com.solrania.model.event.Message;
import com.solrania.model.response.Configuration;
import com.solrania.model.view.DemandItem;
import com.solrania.model.view.Order;
import com.solrania.plus.R;
import com.solrania.presenter.NewOrderDetailPresenter;
import com.solrania.returns.data.ReturnsRepository;
import com.solrania.returns.model.Return;
import com.solrania.returns.model.ReturnItem;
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
import com.solrania.view.BaseFragment;
import com.solrania.view.EditTextMetaData;
import com.solrania.view.HomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment to edit the quantity, material status and reason of a return item
 */
public class ReturnItemEditFragment extends BaseFragment implements ScreenInfoProvider,
    BackNavigationListener {

  /**
   * Handling-unit quantity for this material at the order's kid; 0 when there is no handling unit,
   * which turns off the multiple-of check in the save handler.
   */
  public int mHandlingUnit;

  public Context mContext;
  public Order mOrder;
  public OnFragmentInteractionListener mListener;
  public Configuration mConfig = null;
  /**
   * Return loaded by id in onCreate; stays null until createReturn builds a new one on the first
   * save.
   */
  public Return mLocalReturn;
  public DemandItem mDemandItem;
  public List<ReturnItem> mReturnItems;
  /**
   * Quantity of this material already returned on this order; flq minus this value gives the
   * quantity still available to return.
   */
  public int mReturnedQty;
  public String mReturnId;

  public TextInputEditText txtQty;
  public Spinner spnMaterialStatus;
  public Spinner spnReturnReason;
  public EditTextMetaData editTextMetaData;
  public ReturnReasonHelper reasonHelper;
  /**
   * Chooses which configured status list feeds the material status spinner: tsm when true, all
   * when false.
   */
  public boolean isTemperatureSensitive;

  public ReturnItemEditFragment() {
  }

  /**
   * The order argument is cast to Order before it is stored as a parcelable, and the rid is read
   * back as mReturnId in onCreate.
   */
  public static ReturnItemEditFragment newInstance(Object order, String rid, String title) {
    ReturnItemEditFragment fragment = new ReturnItemEditFragment();
    Bundle args = new Bundle();
    args.putParcelable("order", (Order) order);
    args.putString("rid", rid);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // All data loading depends on the arguments, so the fragment must be created through
    // newInstance.
    if (getArguments() != null) {
      mOrder = getArguments().getParcelable("order");
      mReturnId = getArguments().getString("rid");
      // The item index comes as a string from the shared FragmentHandler map, so the previous
      // screen must put "index" there before this fragment is created; otherwise parseInt throws.
      mDemandItem = mOrder.demandItems.get(
          Integer.parseInt(FragmentHandler.initialize().getValueFromMap("index")));
      mConfig = ConfigurationMgr.getInstance(getContext()).getConfiguration();
      // An existing metadata object is reset and reused; a new one is created only on the first
      // pass.
      editTextMetaData =
          editTextMetaData != null ? editTextMetaData.reset() : new EditTextMetaData();
      mLocalReturn = ReturnsRepository.getReturn(mReturnId);


      mReturnedQty = ReturnsRepository.getReturnedQuantity(mOrder.oid, mDemandItem.mid);
      final HandlingUnit handlingUnit =
          new InventoryService().getHandlingUnit(mOrder.kid, mDemandItem.mid);
      // A missing handling unit maps to 0; otherwise its quantity is truncated to an int.
      if (handlingUnit == null) {
        mHandlingUnit = 0;
      } else {
        mHandlingUnit = handlingUnit.getQ().intValue();
      }
      Material material = GreenDAOHelper.getMaterialDao().load(mDemandItem.mid);
      // Only the text "true", in any letter case, marks the material as temperature sensitive; any
      // other value, including null, gives false.
      isTemperatureSensitive = "true".equalsIgnoreCase(material.getIs_temperature_sensitive());
      // The reason list is built from the configuration and the material's tags, which are split
      // into a list.
      reasonHelper = new ReturnReasonHelper(mConfig, "v",
          Arrays.asList(AppUtils.stringSplit(material.getTag())));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host activity must implement the listener, because the save handler reports through it
    // to move to the next screen; otherwise attaching throws ListenerNotFoundException.
    if (context instanceof OnFragmentInteractionListener) {
      mListener = (OnFragmentInteractionListener) context;
    } else {
      throw new ListenerNotFoundException(
          context + " must implement OnFragmentInteractionListener");
    }
    mContext = context;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_return_item_edit, container, false);
    return view;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The title reads "<return items> - <return id>", and the subtitle is the kid_name stored in
    // shared preferences.
    setActionBarTitle(
        getString(R.string.return_items) + " - " + mReturnId, SharedPref.getStringValue("kid_name"));
    setBackButtonStatus(true);
  }


  @Override
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onEvent(Message message) {
    // The sticky Message is removed as soon as it is delivered, so it is not delivered again on
    // the next subscription.
    EventBus.getDefault().removeStickyEvent(message);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    final RelativeLayout.LayoutParams params =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
    final RelativeLayout ll =
        (RelativeLayout) view.findViewById(R.id.ll_export);
    // The save button is built from the bottom-button template: its id comes from the SAVE entry
    // of the presenter's button map, its text is the SAVE label and its icon is the SEND drawable.
    final Integer saveActionId =
        NewOrderDetailPresenter.BUTTON_MAP.get(OrderUtil.OrderActions.SAVE);
    LayoutInflater
        inflater = LayoutInflater.from(getContext());
    final LinearLayout ll2 =
        (LinearLayout) inflater.inflate(R.layout.template_bottom_button, ll, false);
    final TextView txt = (TextView) ll2.findViewById(R.id.txt);
    final ImageView img = (ImageView) ll2.findViewById(R.id.img);
    ll2.setId(saveActionId);
    txt.setText(OrderUtil.OrderActions.getOptionString(OrderUtil.OrderActions.SAVE, getContext()));
    img.setImageResource(OrderUtil.getDrawableId(OrderUtil.OrderActions.SEND));
    final TextView txtReturnQtyErrMsg = (TextView) view.findViewById(R.id.txt_return_quantity_err_msg);
    // The button is added only while some quantity is still returnable. For example, flq 10 with 4
    // returned leaves 6 and shows the button; flq 10 with 10 returned leaves 0 and shows the "no
    // more items" message instead.
    if ((mDemandItem.flq - (double) (mReturnedQty)) > 0) {
      ll.addView(ll2, params);
    } else {
      txtReturnQtyErrMsg.setText(getString(R.string.no_more_items_to_return));
      txtReturnQtyErrMsg.setVisibility(View.VISIBLE);
    }
    ((TextView) view.findViewById(R.id.txt_name)).setText(mDemandItem.name);
    ((TextView) view.findViewById(R.id.txt_material_qty)).setText(
        String.valueOf(mDemandItem.flq.longValue()));
    ((TextView) view.findViewById(R.id.txt_returnable_qty)).setText(String.valueOf(mReturnedQty));
    ((TextView) view.findViewById(R.id.txt_available_qty)).setText(
        String.valueOf((int) (mDemandItem.flq - (double) mReturnedQty)));
    txtQty = (TextInputEditText) view.findViewById(R.id.tiet_return_quantity);
    // When the return already holds an item for this material, its saved quantity is pre-filled.
    if (mLocalReturn != null) {
      mReturnItems = mLocalReturn.getReturnItems();
      ReturnItem returnItem = ReturnsHelper.getReturnItem(mDemandItem, mLocalReturn);
      if (returnItem != null) {
        txtQty.setText(String.valueOf(returnItem.getQty()));
      }
    }

    //material status
    spnMaterialStatus = (Spinner) view.findViewById(R.id.spn_material_status);
    if (mConfig.mtst != null && mConfig.mtst.ro != null) {
      //prepare temperature status values
      ArrayList<String> materialStatus = new ArrayList<>();
      // A list is used only if it is non-empty for the item's temperature class; otherwise the
      // status field is hidden, and the adapter is still set with an empty list.
      if (!isTemperatureSensitive && !AppUtils.isEmpty(mConfig.mtst.ro.all)) {
        materialStatus.addAll(Arrays.asList(AppUtils.stringSplit(mConfig.mtst.ro.all)));
      } else if (isTemperatureSensitive && !AppUtils.isEmpty(mConfig.mtst.ro.tsm)) {
        materialStatus.addAll(Arrays.asList(AppUtils.stringSplit(mConfig.mtst.ro.tsm)));
      } else {
        view.findViewById(R.id.til_material_status_select).setVisibility(View.GONE);
        spnMaterialStatus.setVisibility(View.GONE);
      }
      // The mnd flag only adds an asterisk to the label; this screen does not enforce the choice.
      if (mConfig.mtst.ro.mnd) {
        ((TextView) view.findViewById(R.id.txt_material_status_label)).setText(
            getString(R.string.select_material_status) + "*");
      }

      ArrayAdapter<String>
          materialStatusAdapter =
          new CustomArrayAdapter(getContext(), R.layout.spinner_item, materialStatus);
      spnMaterialStatus.setAdapter(materialStatusAdapter);

      if (mLocalReturn != null) {
        ReturnItem returnItem = ReturnsHelper.getReturnItem(mDemandItem, mLocalReturn);
        if (returnItem != null) {
          // Setting status of older transaction, if present
          int position = materialStatusAdapter.getPosition(returnItem.getMaterial_status());
          spnMaterialStatus.setSelection(position);
        }
      }
    } else { //not showing if no material status present
      view.findViewById(R.id.til_material_status_select).setVisibility(View.GONE);
      spnMaterialStatus.setVisibility(View.GONE);
    }

    //return reason
    spnReturnReason = (Spinner) view.findViewById(R.id.spn_return_reason);
    // Without rorsns in the configuration the reason field is hidden, and the save handler then
    // stores an empty reason.
    if (mConfig.rorsns == null) {
      view.findViewById(R.id.til_return_reason_select).setVisibility(View.GONE);
      spnReturnReason.setVisibility(View.GONE);
    } else {
      String defaultReason = reasonHelper.getDefaultReason();
      List<String> reason =
          Arrays.asList(AppUtils.stringSplit(reasonHelper.getReasonString()));
      ArrayAdapter<String> reasonAdapter =
          new CustomArrayAdapter(getContext(), R.layout.spinner_item, reason);
      spnReturnReason.setAdapter(reasonAdapter);
      if (ReturnsHelper.isReasonMandatory(mConfig)) {
        ((TextView) view.findViewById(R.id.txt_return_status_label)).setText(
            getString(R.string.select_return_reason) + "*");
      }
      // If a return exists but has no item for this material, neither branch sets a selection, and
      // the spinner keeps its default first entry.
      if (mLocalReturn != null) {
        ReturnItem returnItem = ReturnsHelper.getReturnItem(mDemandItem, mLocalReturn);
        if (returnItem != null) {
          // Setting reason of older transaction, if present
          spnReturnReason.setSelection(reasonAdapter.getPosition(returnItem.getReason()));
        }
      } else {
        // For a new return the default reason is pre-selected; an empty default, or one missing
        // from the list (getPosition returns -1), falls back to position 0.
        int pos = AppUtils.isEmpty(defaultReason) ? 0 : reasonAdapter.getPosition(defaultReason);
        spnReturnReason.setSelection(pos >= 0 ? pos : 0);
      }
    }

    // The click handler is attached to the bottom container that holds the save button.
    ll.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The available quantity is recomputed on each click, and an empty field counts as 0.
        // Validation runs in order: nothing left to return, too large, then the handling-unit
        // multiple.
        final int availableQuantity = (int) (mDemandItem.flq - (double) mReturnedQty);
        final int returnQuantity =
            txtQty.getText().toString().isEmpty() ? 0 : Integer.parseInt(txtQty.getText().toString());
        if (availableQuantity == 0) {
          txtReturnQtyErrMsg.setText(mContext.getString(R.string.no_more_items_to_return));
          txtReturnQtyErrMsg.setVisibility(View.VISIBLE);
        } else if (availableQuantity < returnQuantity) {
          txtReturnQtyErrMsg.setText(
              getString(R.string.returnable_quantity_should_be_less_than_selected_quantity,
                  String.valueOf(availableQuantity)));
          txtReturnQtyErrMsg.setVisibility(View.VISIBLE);
        } else if (mHandlingUnit > 0 && returnQuantity % mHandlingUnit > 0) {
          txtReturnQtyErrMsg.setText(
              mContext.getString(R.string.quantity_should_be_multiple, mHandlingUnit));
          txtReturnQtyErrMsg.setVisibility(View.VISIBLE);
        } else {
          txtReturnQtyErrMsg.setVisibility(View.GONE);
          // A valid quantity of 0 only clears the error; nothing is saved and the screen does not
          // change.
          if (returnQuantity > 0) {
            // A hidden or empty spinner gives an empty string rather than null.
            final String materialStatus =
                spnMaterialStatus != null && spnMaterialStatus.getSelectedItem() != null ? spnMaterialStatus.getSelectedItem().toString() : "";
            final String returnReason =
                spnReturnReason != null && spnReturnReason.getSelectedItem() != null ? spnReturnReason.getSelectedItem().toString() : "";
            // createReturn must run before the next screen is set, because it may create
            // mLocalReturn, whose id is passed on as rid.
            createReturn(returnQuantity, materialStatus, returnReason);
            FragmentHandler frag = FragmentHandler.initialize();
            frag.setNextFragId(FragmentUtil.Frag.FRAG_RETURN_ITEM_SELECTION);
            frag.addExtraToMap("rid", mLocalReturn.getReturn_id());
            mListener.onFragmentInteraction();
          }
        }
      }
    });
  }

  /**
   * Builds the return on first use, adds or updates this material's item in it, and persists the
   * whole return through ReturnsRepository.
   */
  private void createReturn(Integer returnQuantity, String materialStatus, String returnReason) {
    // A new return gets an id from the repository based on the order id, and a creation date of
    // today in dd/M/yy form.
    if (mLocalReturn == null) {
      mLocalReturn = new Return();
      mLocalReturn.setReturn_id(ReturnsRepository.getNewReturnId(mOrder.oid));
      mLocalReturn.setIs_new(true);
      mLocalReturn.setIs_modified(false);
      mLocalReturn.setIs_submitted(false);
      mLocalReturn.setOrder_id(mOrder.oid);// when creating a return for the first time
      mLocalReturn.setCreated_at(TimeUtil.getDateFromMilliSec(TimeUtil.getTodayInMilliSec(),
          "dd/M/yy"));
    }

    // Every save clears the error and marks the return as new and not submitted, including a
    // return that already existed.
    mLocalReturn.setError(null);
    mLocalReturn.setIs_new(true);
    mLocalReturn.setIs_submitted(false);

    mReturnItems = mLocalReturn.getReturnItems();
    // A null or empty item list is replaced by a new list, so the loop and the merge below always
    // work on a list.
    if (AppUtils.isEmpty(mLocalReturn.getReturnItems())) {
      mReturnItems = new ArrayList<>();
    }

    ReturnItem returnItem = null;
    // An existing item for the same material id is reused; all its fields, including its id, are
    // then overwritten.
    for (ReturnItem item : mReturnItems) {
      if (item.getMaterial_id().equals(mDemandItem.mid)) {
        returnItem = item;
        break;
      }
    }
    if (returnItem == null) {
      returnItem = new ReturnItem();
    }

    returnItem.setId(ReturnsRepository.getNewReturnItemId(mLocalReturn.getReturn_id(), mDemandItem.mid));
    returnItem.setMaterial_id(mDemandItem.mid);
    returnItem.setMaterial_name(mDemandItem.name);
    returnItem.setReturn_id(mLocalReturn.getReturn_id());
    returnItem.setQty(String.valueOf(returnQuantity));
    returnItem.setMaterial_status(materialStatus);
    returnItem.setReason(returnReason);

    // If returnItem came from the list, it matches itself by id and the list is unchanged in size;
    // a new item whose id matches nothing is appended.
    mReturnItems = getReturnItems(mReturnItems, returnItem);

    mLocalReturn.setReturnItems(mReturnItems);

    ReturnsRepository.createReturn(mLocalReturn, mOrder, false, null);
  }

  /**
   * Changes and returns the same list. The first item with an equal id has its quantity, reason
   * and status overwritten; if none matches, the given item is appended.
   */
  private List<ReturnItem> getReturnItems(List<ReturnItem> returnItems, ReturnItem returnItem) {
    for (ReturnItem item : returnItems) {
      if (item.getId().equals(returnItem.getId())) {
        item.setQty(returnItem.getQty());
        item.setReason(returnItem.getReason());
        item.setMaterial_status(returnItem.getMaterial_status());
        return returnItems;
      }
    }
    returnItems.add(returnItem);
    return returnItems;
  }

  @Override
  public void onNavigationUp() {
    onBackOrUpPressed();
  }

  @Override
  public void onBackPressed() {
    onBackOrUpPressed();
  }

  /**
   * Only acts when hosted by HomeActivity; in any other activity, back or up does nothing here.
   */
  private void onBackOrUpPressed() {
    if (getActivity() instanceof HomeActivity) {
      HomeActivity activity = (HomeActivity) getActivity();
      if (hasDataChanged()) {
        // With unsaved changes the activity is asked to confirm saving; otherwise the fragment is
        // popped straight away.
        activity.confirmSaveChanges(null);
      } else {
        activity.onPopBackStack();
      }
    }
  }

  /**
   * With a saved item, the quantity, status and reason strings are compared to it. Without one,
   * any typed quantity, a status moved off its first entry or a reason moved off its initial
   * selection (the preselected default for a new return, otherwise position 0) counts as a change.
   */
  private boolean hasDataChanged() {
    boolean hasChanged = false;
    String quantity = "", materialStatus = "", reason = "";
    int materialStatusPos = 0, reasonPos = 0;

    // Missing views or selections leave the defaults ("" and position 0), so the comparison below
    // still works before the view exists.
    if (txtQty != null && txtQty.getText() != null) {
      quantity = txtQty.getText().toString();
    }

    if (spnMaterialStatus != null && spnMaterialStatus.getSelectedItem() != null) {
      materialStatus = spnMaterialStatus.getSelectedItem().toString();
      materialStatusPos = spnMaterialStatus.getSelectedItemPosition();
    }

    if (spnReturnReason != null && spnReturnReason.getSelectedItem() != null) {
      reason = spnReturnReason.getSelectedItem().toString();
      reasonPos = spnReturnReason.getSelectedItemPosition();
    }

    ReturnItem returnItem = ReturnsHelper.getReturnItem(mDemandItem, mLocalReturn);
    if (returnItem != null) {
      // Quantities are compared as strings, so typing "05" against a saved "5" counts as a change.
      if (!returnItem.getQty().equals(quantity)
          || !returnItem.getMaterial_status().equals(materialStatus)
          || !returnItem.getReason().equals(reason)) {
        hasChanged = true;
      }
    } else {
      int initialReasonPos = 0;
      if (mLocalReturn == null && spnReturnReason != null
          && spnReturnReason.getAdapter() instanceof ArrayAdapter
          && !AppUtils.isEmpty(reasonHelper.getDefaultReason())) {
        // The clamp to 0 mirrors the preselection in onViewCreated. For example, if the default
        // reason sits at position 2 and is left selected, reasonPos 2 equals initialReasonPos 2,
        // so no change is reported.
        initialReasonPos = Math.max(0, ((ArrayAdapter<String>) spnReturnReason.getAdapter())
            .getPosition(reasonHelper.getDefaultReason()));
      }
      // Any change at all returns true.
      if (!AppUtils.isEmpty(quantity) || materialStatusPos > 0 || reasonPos != initialReasonPos) {
        hasChanged = true;
      }
    }
    return hasChanged;
  }

  @Override
  public String getScreenName() {
    // Fixed name used both as the screen name and inside the info bundle.
    return "Return items screen";
  }

  @Override
  public Bundle getScreenInfoBundle() {
    // The bundle tags this screen with the category "Screen" and its name for screen-info
    // reporting.
    Bundle bundle = new Bundle();
    bundle.putString("item_category", "Screen");
    bundle.putString("Screen_Name", getScreenName());
    return bundle;
  }
}
