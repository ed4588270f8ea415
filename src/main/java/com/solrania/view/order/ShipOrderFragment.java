/*
 * Runs the screen that ships an order, or one shipment of it, by collecting a reference id, an
 * estimated arrival date, transporter and tracking data and consignment sizes, then sending a
 * status update built as an ROrder. newInstance packs the arguments, onCreate unpacks them and
 * builds the presenter with this fragment as its view, and onViewCreated starts
 * presenter.loadData; the overridden contract methods (render, validation, dialog and hide calls)
 * are the hooks for that presenter. Every edit box feeds the shared editTextMetaData tracker,
 * which back or up navigation checks before leaving. Transporter search goes from searchListener
 * to presenter.fetchTransporters, and showTransporterSelectionDialog or
 * handleTransportersCallFailed then re-enables the search field.
 */
package com.solrania.view.order;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solrania.adapter.AutoCompleteAdapter;
import com.solrania.contract.ShipOrderContract;
import com.solrania.custom_view.CustomProgressDialog;
import com.solrania.custom_view.PrefixEditText;
import com.solrania.custom_view.SearchableAutoCompleteView;
import com.solrania.listener.BackNavigationListener;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.model.request.RConsignment;
import com.solrania.model.request.ROrder;
import com.solrania.model.request.RTransporter;
import com.solrania.model.view.Order;
import com.solrania.model.view.Shipment;
import com.solrania.model.view.VTransporter;
import com.solrania.plus.R;
import com.solrania.presenter.ShipOrderPresenter;
import com.solrania.service.ConfigurationService;
import com.solrania.service.OrderService;
import com.solrania.util.AlertDialogUtils;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.NetworkUtil;
import com.solrania.util.OrderUtil;
import com.solrania.util.RestUtils;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;
import com.solrania.util.StringUtils;
import com.solrania.util.TimeUtil;
import com.solrania.view.CustomEditTextWatcher;
import com.solrania.view.EditTextMetaData;
import com.solrania.view.HomeActivity;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * The host must implement OnFragmentInteractionListener, or onAttach throws; back and up
 * navigation only act when the host is a HomeActivity.
 */
public class ShipOrderFragment extends Fragment implements ShipOrderContract.View, BackNavigationListener {

  public static final String TAG = ShipOrderFragment.class.getSimpleName();

  @BindView(R.id.card_consignment_details)
  public CardView cardConsignmentDetails;

  @BindView(R.id.card_tracking_details)
  public CardView cardTrackingDetails;

  @BindView(R.id.card_reference_id_eda)
  public CardView cardReferenceIdEda;

  @BindView(R.id.ll_delivery_details)
  public LinearLayout llDeliveryDetails;

  @BindView(R.id.ll_shipper_receiver)
  public LinearLayout llShipperReceiver;

  /**
   * Row holding the confirm-arrival-date checkbox; while it is visible, isValidForm fails until
   * chbConfirmEad is checked.
   */
  @BindView(R.id.ll_confirm_ead)
  public LinearLayout llConfirmEad;

  /**
   * Its checked state becomes rOrder.isCustomerPickup in updateOrderStatus; defaultCustomerPickUp
   * checks radioNo instead.
   */
  @BindView(R.id.radio_yes)
  public AppCompatRadioButton radioYes;

  @BindView(R.id.radio_no)
  public AppCompatRadioButton radioNo;

  @BindView(R.id.chb_confirm_ead)
  public CheckBox chbConfirmEad;

  @BindView(R.id.txt_confirm_ead)
  public TextView mTxtConfirmEad;

  @BindView(R.id.edt_comment)
  public EditText edtComment;

  @BindView(R.id.tiet_tracking_id)
  public TextInputEditText tietTrackingId;

  @BindView(R.id.auto_transporters)
  public SearchableAutoCompleteView autoTransporters;

  /**
   * Its view tag holds a dialing prefix set in renderTrackingDetails; getTransporterDetails sends
   * the typed number only when that tag is present.
   */
  @BindView(R.id.tiet_phone_number)
  public PrefixEditText tietPhoneNumber;

  @BindView(R.id.tiet_vehicle_details)
  public TextInputEditText tietVehicleDetails;

  @BindView(R.id.tiet_reference_id)
  public TextInputEditText tietReferenceId;

  @BindView(R.id.tiet_date_of_arrival)
  public TextInputEditText tietDateOfArrival;

  @BindView(R.id.tiet_package_size)
  public TextInputEditText tietPackageSize;

  @BindView(R.id.tiet_weight)
  public TextInputEditText tietWeight;

  @BindView(R.id.tiet_value)
  public TextInputEditText tietValue;

  @BindView(R.id.tiet_length)
  public TextInputEditText tietLength;

  @BindView(R.id.tiet_width)
  public TextInputEditText tietWidth;

  @BindView(R.id.tiet_height)
  public TextInputEditText tietHeight;

  @BindView(R.id.til_tracking_id)
  public TextInputLayout tilTrackingId;

  @BindView(R.id.til_transporter_selection)
  public TextInputLayout tilTransporterSelection;

  @BindView(R.id.til_phone_number)
  public TextInputLayout tilPhoneNumber;

  @BindView(R.id.til_vehicle_details)
  public TextInputLayout tilVehicleDetails;

  @BindView(R.id.til_reference_id)
  public TextInputLayout tilReferenceId;

  @BindView(R.id.til_date_of_arrival)
  public TextInputLayout tilDateOfArrival;

  @BindView(R.id.til_package_size)
  public TextInputLayout tilPackageSize;

  @BindView(R.id.til_weight)
  public TextInputLayout tilWeight;

  @BindView(R.id.til_value)
  public TextInputLayout tilValue;

  @BindView(R.id.til_length)
  public TextInputLayout tilLength;

  @BindView(R.id.til_width)
  public TextInputLayout tilWidth;

  @BindView(R.id.til_height)
  public TextInputLayout tilHeight;

  @BindView(R.id.ll_bottom_button_panel)
  public RelativeLayout llBottomButtonPanel;

  /**
   * Handed to autoTransporters in initializeTransporter as its loading indicator.
   */
  @BindView(R.id.loading_indicator)
  public ProgressBar progressBar;

  /**
   * Parsed from the "order" argument and read by nearly every method, from loadData to building
   * the request.
   */
  public Order mOrder;
  public String mTitle;
  /**
   * A null value gives the save button the generic save label; otherwise the label comes from
   * mNextStatus.
   */
  public String mPrevStatus;
  /**
   * Status sent by updateOrderStatus; an empty value means nothing is sent.
   */
  public String mNextStatus;
  /**
   * True only when the "is_ship" argument is exactly "true".
   */
  public boolean mIsShipment;
  /**
   * Stays -1 unless mIsShipment; -1 means no shipment is loaded.
   */
  public int mShipmentIndex = -1;
  /**
   * Shipment at mShipmentIndex in the order's shipment list; supplies sid for the request and the
   * values shown by setTrackingData.
   */
  public Shipment mShipment;

  public FragmentHandler fragmentHandler;

  public OnFragmentInteractionListener mListener;
  public Context context;
  /**
   * Built on the first tap of the date field and reused for every later tap.
   */
  public DatePickerDialog datePickerDialog;
  public ShipOrderContract.Presenter presenter;
  public Unbinder unbinder;
  public CustomProgressDialog progressDialog;
  public ConfigurationService configurationService;
  /**
   * Change tracker shared by every CustomEditTextWatcher on this screen; onBackOrUpPressed and
   * setAllFieldsChanges read or set it.
   */
  public EditTextMetaData editTextMetaData;
  /**
   * Last transporter picked from the suggestion list or the search dialog; its id is sent only
   * while the transporter text still equals its name.
   */
  public VTransporter selectedTransporter;
  /**
   * Backing list for the suggestion adapter; initializeTransporter replaces it and nameList reads
   * it live, so no names are copied.
   */
  public List<VTransporter> vTransporterList = new ArrayList<>(1);
  /**
   * A search shorter than three non-blank characters only shows a toast, so "ab" sends nothing.
   * With a network, the field stops taking focus and shows the spinner until a result arrives;
   * both result paths call enableTransporterSearch to undo this.
   */
  public SearchableAutoCompleteView.OnSearchClickListener searchListener = searchText -> {
    if (searchText.trim().length() < 3) {
      ShowToast.setTextLong(context.getString(R.string.minimum_letters_to_search_for_transporters,
          3));
      return;
    }
    if (AppUtils.isNetworkAvailable(context)) {
      autoTransporters.setFocusableInTouchMode(false);
      autoTransporters.showLoadingIcon();
      autoTransporters.hideSearchIcon();
      presenter.fetchTransporters(mOrder.getKid(), searchText);
    } else {
      ShowToast.setTextLong(context.getString(R.string.operation_requires_network));
    }
  };

  /**
   * Restores the search field to the idle state that searchListener left.
   */
  private void enableTransporterSearch() {
    autoTransporters.hideLoadingIcon();
    autoTransporters.showSearchIcon();
    autoTransporters.setFocusableInTouchMode(true);
  }

  /**
   * Get the consignment data in RConsignment object
   * If no data is added in the consignment then return null
   *
   * @return RConsignment object
   */
  private RConsignment getConsignmentDetails() {
    // Each non-empty field is parsed with Integer.valueOf or Double.valueOf, so text that is not a
    // number throws NumberFormatException here while updateOrderStatus builds the request.
    // Example: packages "3" and everything else blank gives noOfPackages 3 and leaves the other
    // fields unset.
    RConsignment consignment = new RConsignment();
    String packageSize = tietPackageSize.getText().toString().trim();
    String weight = tietWeight.getText().toString().trim();
    String value = tietValue.getText().toString().trim();
    String length = tietLength.getText().toString().trim();
    String width = tietWidth.getText().toString().trim();
    String height = tietHeight.getText().toString().trim();

    if (StringUtils.isEmpty(packageSize, weight, value, length, width, height)) return null;
    if (!packageSize.isEmpty()) {
      consignment.noOfPackages = Integer.valueOf(packageSize);
    }
    if (!weight.isEmpty()) {
      consignment.totalWeight = Double.valueOf(weight);
    }
    if (!value.isEmpty()) {
      consignment.value = Double.valueOf(value);
    }
    if (!length.isEmpty()) {
      consignment.length = Double.valueOf(length);
    }
    if (!width.isEmpty()) {
      consignment.width = Double.valueOf(width);
    }
    if (!height.isEmpty()) {
      consignment.height = Double.valueOf(height);
    }
    return consignment;
  }

  /**
   * Get the transporter data in RTransporter object
   * If no data is added in the transporter then return null
   * If the entered name matches the selected transporter, use that transporter's ID
   *
   * @return RTransporter object
   */
  private RTransporter getTransporterDetails() {
    RTransporter transporter = new RTransporter();
    String transporterName = autoTransporters.getText().toString().trim();
    String phoneNumber = tietPhoneNumber.getText().toString().trim();
    // Defaults to empty, so without a prefix tag the typed phone number is left out of the
    // request.
    String tagPhoneNumber = "";
    if(tietPhoneNumber.getTag() != null) {
      tagPhoneNumber = (String) tietPhoneNumber.getTag();
    }
    String vehicleDetails = tietVehicleDetails.getText().toString().trim();
    if (StringUtils.isEmpty(transporterName, phoneNumber, vehicleDetails)) return null;

    // If the user edited the name after picking, the match fails and the transporter is sent by
    // name only, without an id.
    if (selectedTransporter != null &&
        Objects.equals(selectedTransporter.getName(), transporterName)) {
      transporter.transporterId = selectedTransporter.getId();
    }

    if (!transporterName.isEmpty()) {
      transporter.transporter = transporterName;
    }

    // phoneNo is set only when both the prefix tag and the typed number are non-empty.
    if (!tagPhoneNumber.isEmpty() && !phoneNumber.isEmpty()) {
      transporter.phoneNo = tagPhoneNumber + " " + phoneNumber;
    }

    if (!vehicleDetails.isEmpty()) {
      transporter.vehicleDetails = vehicleDetails;
    }
    return transporter;
  }

  public ShipOrderFragment() {
    // Required empty public constructor
  }

  /**
   * order must be an Order, or the cast throws ClassCastException; isShipment and shipmentIndex
   * travel as strings and onCreate parses them.
   */
  public static ShipOrderFragment newInstance(Object order, String title, String prevStatus,
                                              String nextStatus, String isShipment, String shipmentIndex) {
    ShipOrderFragment fragment = new ShipOrderFragment();
    Bundle args = new Bundle();
    args.putParcelable("order", (Order) order);
    args.putString("title", title);
    args.putString("prv_st", prevStatus);
    args.putString("nxt_st", nextStatus);
    args.putString("is_ship", isShipment);
    args.putString("ship_index", shipmentIndex);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (getArguments() != null) {
      mOrder = args.getParcelable("order");
      mTitle = args.getString("title");
      mPrevStatus = args.getString("prv_st");
      mNextStatus = args.getString("nxt_st");
      String temp = args.getString("is_ship");
      // The comparison is case-sensitive, so "TRUE" or "yes" leaves mIsShipment false.
      mIsShipment = !AppUtils.isEmpty(temp) && "true".equals(temp);
      if (mIsShipment) {
        // For a shipment, "ship_index" must parse as an int, or Integer.valueOf throws
        // NumberFormatException.
        mShipmentIndex = Integer.valueOf(args.getString("ship_index"));
      }
    }
    // Marks this screen as the active fragment and drops the "index" and "is_ship" entries from
    // the handler's map.
    fragmentHandler = FragmentHandler.initialize();
    fragmentHandler.setActiveFragId(FragmentUtil.Frag.FRAG_SHIP_ORDER);
    fragmentHandler.removeKeyFromMap("index");
    fragmentHandler.removeKeyFromMap("is_ship");

    // An index outside the shipment list throws here, before any view exists.
    if (mShipmentIndex != -1) mShipment = mOrder.getShipments().get(mShipmentIndex);

    // The presenter is built before the context field is set, so it gets getContext() directly.
    presenter = new ShipOrderPresenter(this, getContext());
    context = getContext();
    // The configuration's flags decide which of reference id, arrival date and transporter fields
    // are mandatory.
    configurationService = new ConfigurationService(fragmentHandler.getConfiguration());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Reusing and resetting the tracker means a recreated view starts with no recorded changes
    // while the watchers still share one object.
    editTextMetaData = editTextMetaData != null ? editTextMetaData.reset() : new EditTextMetaData();
    View rootView = inflater.inflate(R.layout.fragment_ship_order, container, false);
    // The unbinder is kept so onDestroyView can release the bound views.
    unbinder = ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // Loading starts only after binding, because the render callbacks write into the bound views.
    presenter.loadData(mOrder.getKid());
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the bound view references when the view is torn down.
    unbinder.unbind();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof OnFragmentInteractionListener) {
      mListener = (OnFragmentInteractionListener) context;
    } else {
      // Fails fast so that mListener is never null while the fragment is attached.
      throw new RuntimeException(context.toString()
          + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  @Override
  public void onPause() {
    // The presenter stays registered only while the fragment is resumed; it is unregistered before
    // super.onPause.
    presenter.unregister();
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    presenter.register();
  }

  @Override
  public void onNavigationUp() {
    // Up and back navigation share one path, so both ask to save unsaved edits.
    onBackOrUpPressed();
  }

  @Override
  public void onBackPressed() {
    onBackOrUpPressed();
  }

  @Override
  public boolean isShipment() {
    return mIsShipment;
  }

  @Override
  public boolean isActiveDeliveryRequests() {
    return presenter.isActiveDeliveryRequests(mOrder);
  }

  @Override
  public void defaultCustomerPickUp() {
    radioNo.setChecked(true);
  }

  @Override
  public void hideDeliveryDetails() {
    // Hides the tracking card too, unlike hideConsignmentDetails.
    llDeliveryDetails.setVisibility(View.GONE);
    cardConsignmentDetails.setVisibility(View.GONE);
    cardTrackingDetails.setVisibility(View.GONE);
  }

  @Override
  public void handleTransportersCallFailed() {
    enableTransporterSearch();
  }

  private void onBackOrUpPressed() {
    if (getActivity() instanceof HomeActivity) {
      HomeActivity homeActivity = (HomeActivity) getActivity();
      // Any edited field asks HomeActivity to confirm saving; with no edits the back stack is
      // popped directly.
      if (editTextMetaData.getHasChangedAny()) {
        homeActivity.confirmSaveChanges(null);
      } else {
        homeActivity.onPopBackStack();
      }
    }
  }

  @Override
  public void initializeButtonActions() {
    // Skipped when the panel was not bound in this layout.
    if (llBottomButtonPanel != null) {
      LinearLayout saveButton = llBottomButtonPanel.findViewById(R.id.ll_save);
      if (mPrevStatus == null) {
        OrderUtil.setMoreMenuItemValues(saveButton,
            R.drawable.ic_checkmark, getString(R.string.save));
      } else {
        OrderUtil.setMoreMenuItemValues(saveButton,
            R.drawable.ic_checkmark, OrderUtil.getOrderSaveButtonString(getContext(), mNextStatus));
      }
      // ActionListener reads this tag to decide that the click means save.
      saveButton.setTag(OrderUtil.ACTIONS.SAVE);
      saveButton.setOnClickListener(new ActionListener());
    }
  }

  @Override
  public void renderCustomerVendorDetails() {
    // OrderUiService fills llShipperReceiver from the order's customer and vendor data.
    OrderUiService orderUiService = new OrderUiService(getContext());
    orderUiService.setCustomerVendorUiData(mOrder, llShipperReceiver);
  }

  /*
  Show reference id & date of arrival details
   */
  @Override
  public void renderReferenceIdDateOfArrivalDetails() {
    // A mandatory field gets "*" passed into its hint string; otherwise an empty string is passed.
    if (configurationService.isSalesReferenceIdMandatory()) {
      tilReferenceId.setHint(getString(R.string.sales_ref_id, "*"));
    } else {
      tilReferenceId.setHint(getString(R.string.sales_ref_id, ""));
    }
    if (configurationService.isEstimatedDateOfArrivalMandatory()) {
      tilDateOfArrival.setHint(getString(R.string.estimated_date_of_arrival, "*"));
    } else {
      tilDateOfArrival.setHint(getString(R.string.estimated_date_of_arrival, ""));
    }
    tietReferenceId.addTextChangedListener(
        new CustomEditTextWatcher(tietReferenceId, editTextMetaData));
    tietDateOfArrival.addTextChangedListener(
        new CustomEditTextWatcher(tietDateOfArrival, editTextMetaData));
    // The picker is built on first tap with today as its earliest selectable date and is tied to
    // tietDateOfArrival.
    tietDateOfArrival.setOnClickListener(v -> {
      if (datePickerDialog == null) {
        datePickerDialog = TimeUtil.getDatePicker(getContext(), tietDateOfArrival);
        TimeUtil.setMinDateAsToday(datePickerDialog);
      }
      datePickerDialog.show();
    });

    // Any non-empty eta leaves the confirm row visible, which isValidForm then requires to be
    // checked; an eta of today or later is also put into the date field. With no eta the row is
    // hidden.
    if (!AppUtils.isEmpty(mOrder.eta)) {
      Long milliSec = TimeUtil.getDateInMilliSec(mOrder.eta);
      Long todayDate = TimeUtil.getDateInMilliSec(TimeUtil.getTodayDate());
      if (milliSec >= todayDate) {
        tietDateOfArrival.setText(TimeUtil.getDate(mOrder.eta));
      } else {
        llConfirmEad.setVisibility(View.GONE);
      }
      llConfirmEad.setVisibility(View.VISIBLE);
    } else {
      llConfirmEad.setVisibility(View.GONE);
    }

    // Prefills the reference id so an existing value is sent again unless changed.
    if (!AppUtils.isEmpty(mOrder.getSalesRefId())) {
      tietReferenceId.setText(mOrder.getSalesRefId());
    }
  }

  @Override
  public void renderConsignmentDetails() {
    // Both cards use the same inner layout ids, so each card's views are looked up inside that
    // card.
    final ConstraintLayout layoutConsignment =
        cardConsignmentDetails.findViewById(R.id.cl_inner_view);
    ConstraintLayout titleLayout = cardConsignmentDetails.findViewById(R.id.cl_header);
    TextView titleTextView = titleLayout.findViewById(R.id.txt_title);
    titleTextView.setText(getString(R.string.consignment_details));
    final ImageButton btnExpandCollapse = titleLayout.findViewById(R.id.img_btn_arrow);
    // The card starts collapsed; the toggle flips it: visible becomes GONE with a down arrow, GONE
    // becomes visible with an up arrow.
    layoutConsignment.setVisibility(View.GONE);
    setConsignmentDetailUiData();
    View.OnClickListener expandCollapseListener = v -> {
      Boolean isExpanded = layoutConsignment.getVisibility() == View.VISIBLE;
      if (isExpanded) {
        layoutConsignment.setVisibility(View.GONE);
      } else {
        layoutConsignment.setVisibility(View.VISIBLE);
      }
      int drawableId =
          isExpanded ? R.drawable.ic_keyboard_arrow_down_black_24px :
              R.drawable.ic_keyboard_arrow_up_black_24px;
      btnExpandCollapse.setImageResource(drawableId);

    };
    btnExpandCollapse.setOnClickListener(expandCollapseListener);
    // The header and the arrow share one listener, so tapping either toggles the card.
    titleLayout.setOnClickListener(expandCollapseListener);
  }

  @Override
  public void renderTrackingDetails() {
    final ConstraintLayout layoutTracking = cardTrackingDetails.findViewById(R.id.cl_inner_view);
    layoutTracking.setVisibility(View.GONE);
    ConstraintLayout titleLayout = cardTrackingDetails.findViewById(R.id.cl_header);
    TextView titleTextView = titleLayout.findViewById(R.id.txt_title);
    titleTextView.setText(getString(R.string.tracking_details));
    final ImageButton btnExpandCollapse = titleLayout.findViewById(R.id.img_btn_arrow);
    // The stored mobile number wins over the landline; the chosen value is split on spaces and
    // used only if it gives exactly two parts. Example: "A B" sets the tag to "A ".
    String mobileNo = SharedPref.getStringValue("mob");
    String landLine = SharedPref.getStringValue("ll");
    String[] system_phone_number_array = null;
    if (!TextUtils.isEmpty(mobileNo)) {
      system_phone_number_array = mobileNo.split(" ");
    } else if (!TextUtils.isEmpty(landLine)) {
      system_phone_number_array = landLine.split(" ");
    }
    if (system_phone_number_array != null && system_phone_number_array.length == 2) {
      tietPhoneNumber.setTag(system_phone_number_array[0] + " ");
    }
    // Runs before setTrackingDetailUiData, so text prefilled for a single transporter is set
    // before the watchers exist and is not counted as an edit.
    initializeTransporter();
    boolean isTransporterMandatory = configurationService.isTransporterMandatory();
    setTrackingDetailUiData(isTransporterMandatory);
    View.OnClickListener expandCollapseListener = v -> {
      Boolean isExpanded = layoutTracking.getVisibility() == View.VISIBLE;
      if (isExpanded) {
        layoutTracking.setVisibility(View.GONE);
      } else {
        layoutTracking.setVisibility(View.VISIBLE);
      }
      int drawableId =
          isExpanded ? R.drawable.ic_keyboard_arrow_down_black_24px :
              R.drawable.ic_keyboard_arrow_up_black_24px;
      btnExpandCollapse.setImageResource(drawableId);
    };
    btnExpandCollapse.setOnClickListener(expandCollapseListener);
    titleLayout.setOnClickListener(expandCollapseListener);
    // When a transporter is mandatory the card is opened at start by simulating a header tap.
    if (isTransporterMandatory) {
      btnExpandCollapse.performClick();
    }
  }

  @Override
  public void initializeTransporter() {
    vTransporterList = presenter.getTransporters(mOrder.getKid());
    // Read-only view that maps each position to the transporter's name, so the adapter always
    // reflects the current vTransporterList.
    List nameList = new AbstractList<String>() {
      @Override
      public String get(int location) {
        return vTransporterList.get(location).getName();
      }

      @Override
      public int size() {
        return vTransporterList.size();
      }
    };
    AutoCompleteAdapter autoCompleteAdapter = new AutoCompleteAdapter(getContext(), nameList);
    autoTransporters.setAdapter(autoCompleteAdapter);
    // Suggestions appear only after three typed characters, matching the three-character search
    // minimum.
    autoTransporters.setThreshold(3);
    autoTransporters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked name is looked up again, so with duplicate names the first matching
        // transporter is chosen; a name not in the list is ignored.
        int index = nameList.indexOf(parent.getItemAtPosition(position));
        if (index < 0) {
          return;
        }
        VTransporter item = vTransporterList.get(index);
        tietPhoneNumber.setText(item.getPhoneNumber());
        selectedTransporter = item;
      }
    });
    // With exactly one known transporter its name, phone and vehicle are prefilled;
    // selectedTransporter is not set here, so no id goes out unless one is picked.
    if (nameList.size() == 1) {
      VTransporter item = vTransporterList.get(0);
      autoTransporters.setText(item.getName());
      tietPhoneNumber.setText(item.getPhoneNumber());
      tietVehicleDetails.setText(item.getVehicleDetails());
    }
    // Uses the shared searchListener, so the search icon follows the same three-character rule.
    autoTransporters.setOnSearchListener(searchListener);
    autoTransporters.setLoadingIndicator(progressBar);
  }

  @Override
  public boolean isValidForm() {
    // Every rule is checked without stopping early, so all failing fields show their errors
    // together and passing fields have old errors cleared.
    boolean isError = false;
    //validate for reference id
    if (configurationService.isSalesReferenceIdMandatory() &&
        tietReferenceId.getText().toString().trim().isEmpty()) {
      isError = true;
      tilReferenceId.setErrorEnabled(true);
      tilReferenceId.setError(getString(R.string.please_enter_reference_id));
    } else {
      tilReferenceId.setErrorEnabled(false);
      tilReferenceId.setError(null);
    }
    //validate for date of arrival
    if (configurationService.isEstimatedDateOfArrivalMandatory() &&
        tietDateOfArrival.getText().toString().isEmpty()) {
      isError = true;
      tilDateOfArrival.setErrorEnabled(true);
      tilDateOfArrival.setError(getString(R.string.please_enter_ead));
    } else {
      tilDateOfArrival.setErrorEnabled(false);
      tilDateOfArrival.setError(null);
    }
    //validate for transporter name
    if (configurationService.isTransporterMandatory() &&
        autoTransporters.getText().toString().isEmpty()) {
      isError = true;
      tilTransporterSelection.setErrorEnabled(true);
      tilTransporterSelection.setError(context.getString(R.string.please_enter_a_transporter));
    } else {
      tilTransporterSelection.setErrorEnabled(false);
      tilTransporterSelection.setError(null);
    }
    //validate for phone number
    if (configurationService.isTransporterMandatory() &&
        tietPhoneNumber.getText().toString().isEmpty()) {
      isError = true;
      tilPhoneNumber.setErrorEnabled(true);
      tilPhoneNumber.setError(context.getString(R.string.please_enter_phone));
    } else {
      tilPhoneNumber.setErrorEnabled(false);
      tilPhoneNumber.setError(null);
    }
    //validate for vehicle details
    if (configurationService.isTransporterMandatory() &&
        tietVehicleDetails.getText().toString().isEmpty()) {
      isError = true;
      tilVehicleDetails.setErrorEnabled(true);
      tilVehicleDetails.setError(context.getString(R.string.please_enter_vehicle_details));
    } else {
      tilVehicleDetails.setErrorEnabled(false);
      tilVehicleDetails.setError(null);
    }
    //validate for confirm modification of ead
    if (llConfirmEad.getVisibility() == View.VISIBLE) {
      if (!chbConfirmEad.isChecked()) {
        isError = true;
        mTxtConfirmEad
            .setTextColor(ContextCompat.getColor(context, R.color.red));
      } else {
        mTxtConfirmEad
            .setTextColor(ContextCompat.getColor(context, R.color.th_grey));
      }
    }
    return !isError;
  }

  @Override
  public void setAllFieldsChanges(boolean hasChanges) {
    // Lets the presenter mark every tracked field as changed or unchanged at once.
    editTextMetaData.setHasChangedForAll(hasChanges);
  }

  private void setConsignmentDetailUiData() {
    // Watchers record edits into the shared tracker that back navigation reads.
    tietPackageSize.addTextChangedListener(
        new CustomEditTextWatcher(tietPackageSize, editTextMetaData));
    tietWeight.addTextChangedListener(new CustomEditTextWatcher(tietWeight, editTextMetaData));
    tietValue.addTextChangedListener(new CustomEditTextWatcher(tietValue, editTextMetaData));
    tietLength.addTextChangedListener(new CustomEditTextWatcher(tietLength, editTextMetaData));
    tietWidth.addTextChangedListener(new CustomEditTextWatcher(tietWidth, editTextMetaData));
    tietHeight.addTextChangedListener(new CustomEditTextWatcher(tietHeight, editTextMetaData));
    tilPackageSize.setHint(getString(R.string.number_of_packages));
    tilWeight.setHint(getString(R.string.total_weight_in_kg));
    // A currency code such as EUR gives the hint "(EUR)"; with no code the value hint has no
    // suffix.
    String currency = fragmentHandler.getConfiguration().cu;
    //show hint with currency if it's present else only show value
    tilValue.setHint(context.getString(R.string.value,
        currency == null ? "" : "(" + currency + ")"));
    tilLength.setHint(getString(R.string.length_inches));
    tilWidth.setHint(getString(R.string.width_inches));
    tilHeight.setHint(getString(R.string.height_inches));
  }

  private void setTrackingDetailUiData(boolean isTransporterMandatory) {
    // The transporter name box gets no watcher, so editing it alone does not count as an unsaved
    // change.
    tietTrackingId.addTextChangedListener(
        new CustomEditTextWatcher(tietTrackingId, editTextMetaData));
    tietPhoneNumber.addTextChangedListener(
        new CustomEditTextWatcher(tietPhoneNumber, editTextMetaData));
    tietVehicleDetails.addTextChangedListener(
        new CustomEditTextWatcher(tietVehicleDetails, editTextMetaData));
    tilTrackingId.setHint(getString(R.string.tracking_id, ""));
    // The "*" marks these three fields, which isValidForm requires together when the transporter
    // is mandatory.
    if (isTransporterMandatory) {
      tilTransporterSelection.setHint(getString(R.string.transporter, "*"));
      tilPhoneNumber.setHint(getString(R.string.phone_number) + "*");
      tilVehicleDetails.setHint(getString(R.string.vehicle_details) + "*");
    } else {
      tilTransporterSelection.setHint(getString(R.string.transporter, ""));
      tilPhoneNumber.setHint(getString(R.string.phone_number));
      tilVehicleDetails.setHint(getString(R.string.vehicle_details));
    }
  }

  /**
   * Interrogate the user if they are sure to update the status with comment, if any
   */
  @Override
  public void showConfirmationDialog() {

    // The status name is wrapped as "'<status>'?" and passed into the mark-order message.
    AlertDialogUtils
        .getAlertDialog(context, getString(R.string.confirm),
            getString(R.string.mark_order, new StringBuilder("'")
                .append(OrderUtil.getOrderStatusString(context, mNextStatus))
                .append("'?").toString()),
            getString(R.string.yes), getString(R.string.no), false,
            new AlertDialogUtils.AlertMagnatic() {
              @Override
              public void PositiveMethod(DialogInterface dialog, int id) {
                // Online, a progress dialog is shown and the update is sent with isOnline true.
                if (NetworkUtil.isNetworkAvailable(context)) {
                  showProgressDialog();
                  updateOrderStatus(mNextStatus, true);
                } else {
                  // Offline, the order is marked submitted and modified with status "sp" both in
                  // memory and through OrderService, the update is still built with isOnline
                  // false, then the screen closes and a toast says it will sync later.
                  mOrder.isSubmitted = true;
                  mOrder.is_modified = true;
                  mOrder.orderStatus = "sp";
                  updateOrderStatus(mNextStatus, false);
                  OrderService.updateOrderStatus(mOrder.oid, "sp");
                  OrderService.saveOrderSubmittedFlag(mOrder.oid, true);
                  activityBackPress();
                  ShowToast.setTextLong(getString(R.string.sync_no_network));
                }
              }

              @Override
              public void NegativeMethod(DialogInterface dialog, int id) {

              }
            });
  }

  /**
   * Show the progress dialog
   */
  public void showProgressDialog() {
    // Created once and reused on later calls.
    if (progressDialog == null) {
      progressDialog = new CustomProgressDialog(context);
      progressDialog.setMessage(getString(R.string.loading));
    }
    progressDialog.show();
  }

  private void updateOrderStatus(String ost, boolean isOnline) {
    // An empty status returns before anything is stored or sent.
    if (AppUtils.isEmpty(ost)) {
      return;
    }
    ROrder rOrder = new ROrder();
    rOrder.v = SharedPref.getStringValue("v");
    rOrder.uid = SharedPref.getStringValue("uid");
    rOrder.vid = mOrder.getVendorId();
    rOrder.kid = mOrder.getKid();
    rOrder.ost = ost;
    rOrder.oty = fragmentHandler.getValueFromMap("ty");
    rOrder.embed = "inventory";
    rOrder.ukid = mOrder.getKid();
    rOrder.isCustomerPickup = radioYes.isChecked();
    // A shipment is addressed by its sid and has "cm" replaced by "sp"; a whole order is addressed
    // by its oid in tid.
    if (mIsShipment) {
      rOrder.sid = mShipment.sid;
      if ("cm".equals(ost)) {
        rOrder.ost = "sp";
      }
    } else {
      rOrder.tid = mOrder.getOid();
    }
    if (edtComment.length() > 0) {
      rOrder.ms = edtComment.getText().toString().trim();
    }
    String trackingId = tietTrackingId.getText().toString().trim();
    if (!trackingId.trim().isEmpty()) {
      rOrder.trackingId = trackingId;
    }
    //if atleast 1 transporter details is added then add the data else set it to null
    RTransporter rTransporter = getTransporterDetails();
    rOrder.transporter = rTransporter;
    //if atleast 1 consignment details is added then add the data else set it to null
    RConsignment rConsignment = getConsignmentDetails();
    rOrder.consignment = rConsignment;
    String date = tietDateOfArrival.getText().toString().trim();
    if (!date.isEmpty()) {
      // The date is shown in display format and converted to the server's format only here.
      rOrder.ead = TimeUtil.getDateAsServerFormat(date);
    }
    String referenceId = tietReferenceId.getText().toString().trim();
    if (!referenceId.isEmpty()) {
      rOrder.sales_ref_id = referenceId;
    }
    // sntm carries the send time in epoch milliseconds as a string.
    String temp = String.valueOf(Calendar.getInstance().getTimeInMillis());
    rOrder.sntm = temp;
    if (mOrder.getTm() != null && !mOrder.getTm().isEmpty()) {
      rOrder.tm = mOrder.getTm();
    }
    // The online flag is stored before the request is handed to RestUtils.
    SharedPref.setBooleanValue("submitted_online", isOnline ? Boolean.TRUE : Boolean.FALSE);
    RestUtils.updateOrderStatus(context, rOrder);
  }

  /**
   * Pop the back stack of the home activity
   */
  @Override
  public void activityBackPress() {
    // Does nothing when the host is not a HomeActivity.
    if (getActivity() instanceof HomeActivity) {
      HomeActivity homeActivity = (HomeActivity) getActivity();
      homeActivity.onPopBackStack();
    }
  }

  @Override
  public void hideConsignmentDetails() {
    llDeliveryDetails.setVisibility(View.GONE);
    cardConsignmentDetails.setVisibility(View.GONE);
  }

  /**
   * The spinner is cleared first so the field works again whatever the result.
   */
  @Override
  public void showTransporterSelectionDialog(@NonNull List<VTransporter> filteredTransporters) {
    enableTransporterSearch();
    AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
    builderSingle.setTitle(getString(R.string.select_transporter));
    boolean showNoResultsFoundText = filteredTransporters.isEmpty();
    // An empty result gets a single "no results" placeholder added to the passed list itself;
    // tapping it only closes the dialog.
    if (showNoResultsFoundText) {
      VTransporter t = new VTransporter();
      t.setName(getString(R.string.no_results_found));
      filteredTransporters.add(t);
    }
    List arrayAdapterList = new AbstractList<String>() {
      @Override
      public String get(int location) {
        return filteredTransporters.get(location).getName();
      }

      @Override
      public int size() {
        return filteredTransporters.size();
      }
    };

    final ArrayAdapter<String> arrayAdapter =
        new ArrayAdapter<>(context, android.R.layout.select_dialog_singlechoice, arrayAdapterList);

    builderSingle.setNegativeButton(getString(R.string.cancel),
        (dialog, which) -> dialog.dismiss());
    builderSingle.setAdapter(arrayAdapter, (dialog, which) -> {
      final VTransporter item = filteredTransporters.get(which);
      if (!showNoResultsFoundText) {
        autoTransporters.setText(item.getName());
        tietPhoneNumber.setText(item.getPhoneNumber());
        // A picked transporter fills the name and phone, is saved through the presenter for this
        // kid, and becomes selectedTransporter; vehicle details are left as they are.
        presenter.saveTransporter(mOrder.getKid(), item);
        selectedTransporter = item;
      }
    });
    AlertDialog dialog = builderSingle.create();
    // Not cancelable, so only Cancel or a pick closes it.
    dialog.setCancelable(false);
    dialog.show();
    // More than five entries enlarge the dialog to 85% of the visible width and 80% of its height;
    // a 1000 by 2000 frame gives 850 by 1600.
    if (filteredTransporters.size() > 5) {
      Rect displayRectangle = new Rect();
      Window window = getActivity().getWindow();
      window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
      dialog.getWindow().setLayout((int) (displayRectangle.width() * 0.85f),
          (int) (displayRectangle.height() * 0.80f));
    }
  }

  /**
   * Dismiss the progress dialog
   */
  @Override
  public void dismissProgressDialog() {
    // Dismisses only a dialog that exists and is showing, so calling it twice is harmless.
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  @Override
  public void setTrackingData() {
    // Reads mShipment, which is set only for shipments; the tracking id is filled only when the
    // shipment has a transporter.
    VTransporter transporter = mShipment.getTransporter();
    if (transporter != null) {
      if (!TextUtils.isEmpty(mShipment.getTrackingId())) {
        tietTrackingId.setText(mShipment.getTrackingId());
      }
      if (!TextUtils.isEmpty(transporter.getName())) {
        autoTransporters.setText(transporter.getName());
      }
      if (!TextUtils.isEmpty(transporter.getPhoneNumber())) {
        tietPhoneNumber.setText(transporter.getPhoneNumber());
      }
      if (!TextUtils.isEmpty(transporter.getVehicleDetails())) {
        tietVehicleDetails.setText(transporter.getVehicleDetails());
      }
    }
  }

  /**
   * Click handler for the bottom panel, attached in initializeButtonActions.
   */
  public class ActionListener implements View.OnClickListener {

    private ActionListener() {
    }

    @Override
    public void onClick(View v) {
      // The action comes from the view's tag; an untagged view is ignored, SAVE goes to the
      // presenter, and any other action acts as back.
      final OrderUtil.ACTIONS action = (OrderUtil.ACTIONS) v.getTag();
      if (action == null) {
        return;
      }
      switch (action) {
        case SAVE:
          presenter.saveClicked();
          break;
        default:
          getActivity().onBackPressed();
          break;
      }
    }
  }
}
