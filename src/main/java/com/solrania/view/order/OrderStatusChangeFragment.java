/*
 * Shows a screen where the user confirms moving an order, or one of its shipments, to a next
 * status, with an optional reason and comment. onCreate reads the arguments that newInstance
 * packed, looks up the shipment, and creates the presenter and configuration service.
 * onViewCreated asks the presenter to load data, and the overridden contract View methods cover
 * reasons, buttons, progress and navigation. Tapping save validates the reason and asks for
 * confirmation. It then sends an ROrder request through RestUtils, or when offline records the new
 * status locally and leaves the screen. The presenter is registered in onResume and unregistered
 * in onPause.
 */
package com.solrania.view.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.adapter.CustomArrayAdapter;
import com.solrania.contract.OrderStatusChangeContract;
import com.solrania.custom_view.CustomProgressDialog;
import com.solrania.firebase.FirebaseUtil;
import com.solrania.firebase.ScreenInfoProvider;
import com.solrania.listener.BackNavigationListener;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.model.request.ROrder;
import com.solrania.model.view.Order;
import com.solrania.model.view.Shipment;
import com.solrania.plus.R;
import com.solrania.presenter.OrderStatusChangePresenter;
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
import com.solrania.util.ViewUtil;
import com.solrania.view.BaseFragment;
import com.solrania.view.CustomEditTextWatcher;
import com.solrania.view.EditTextMetaData;
import com.solrania.view.HomeActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class OrderStatusChangeFragment extends BaseFragment implements BackNavigationListener, ScreenInfoProvider, OrderStatusChangeContract.View {

    public static final String TAG = "OrderStatusChngFrg";
    //UI elements
    @BindView(R.id.spn_reason_list)
    public Spinner mSpnReasons;
    @BindView(R.id.txt_str_comments)
    public TextView mTxtComment;
    @BindView(R.id.txt_reason_err_msg)
    public TextView mTxtReasonErrMsg;
    @BindView(R.id.til_other_reason)
    public TextInputLayout tilOtherReason;
    @BindView(R.id.edt_comment)
    public EditText mEdtComment;
    @BindView(R.id.tiet_other_reason)
    public TextInputEditText tietOtherReason;
    @BindView(R.id.ll_bottom_button_panel)
    public RelativeLayout llBottomButtonPanel;

    public Unbinder unbinder;

    public CustomProgressDialog progressDialog;
    public EditTextMetaData editTextMetaData;

    //Data elements
    public Order mOrder;
    public Shipment mShipment;
    /**
     * -1 means the screen works on the whole order; onCreate looks up mShipment only when this
     * differs from -1.
     */
    public int mShipmentIndex = -1;
    public String mTitle;
    public String mPrevStatus;
    public String mNextStatus;
    /**
     * True only when the "is_ship" argument is exactly "true"; it switches updateOrderStatus from
     * sending tid to sending sid.
     */
    public boolean mIsShipment;
    public CustomArrayAdapter reasonAdapter;


    public OnFragmentInteractionListener mListener;

    public FragmentHandler fragmentHandler;

    public Context context;
    public OrderStatusChangeContract.Presenter presenter;


    //Data elements

    public List<String> orderStatusChangeReasons = new ArrayList<>();
    /**
     * Built in onCreate from the handler's configuration; it supplies the reason list and decides
     * in isValid whether a reason is mandatory.
     */
    public ConfigurationService configurationService;


    public OrderStatusChangeFragment() {
        // Required empty public constructor
    }

    /**
     * The order is cast to Order here, so passing any other type throws ClassCastException. The
     * shipment flag and index travel as strings, for example "true" and "2", and onCreate parses
     * them back.
     */
    public static OrderStatusChangeFragment newInstance(Object order, String title, String prevStatus, String nextStatus, String isShipment, String shipmentIndex) {
        OrderStatusChangeFragment fragment = new OrderStatusChangeFragment();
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
        Bundle bundle = getArguments();
        String isShipValue;
        // Without arguments every data field keeps its default: mIsShipment false, mShipmentIndex
        // -1 and mOrder null.
        if (getArguments() != null) {
            mOrder = bundle.getParcelable("order");
            mTitle = bundle.getString("title");
            mPrevStatus = bundle.getString("prv_st");
            mNextStatus = bundle.getString("nxt_st");
            isShipValue = bundle.getString("is_ship");
            mIsShipment = !AppUtils.isEmpty(isShipValue) && "true".equals(isShipValue);
            if (mIsShipment) {
                // The index must be a decimal string, since Integer.valueOf throws
                // NumberFormatException for anything else; "2" gives 2.
                mShipmentIndex = Integer.valueOf(bundle.getString("ship_index"));
            }
        }
        fragmentHandler = FragmentHandler.initialize();
        fragmentHandler.setActiveFragId(FragmentUtil.Frag.FRAG_ORDER_STATUS_CHANGE);
        //clear map
        fragmentHandler.removeKeyFromMap("index");
        fragmentHandler.removeKeyFromMap("is_ship");
        if (mShipmentIndex != -1) {
            // With index 2 the third shipment of the order becomes mShipment; mOrder must be set
            // and the index must be within the shipment list.
            mShipment = mOrder.getShipments().get(mShipmentIndex);
        }
        // The presenter exists before the view does, but loadData is only called from
        // onViewCreated, after the fields are bound.
        presenter = new OrderStatusChangePresenter(getContext(), this);
        configurationService = new ConfigurationService(fragmentHandler.getConfiguration());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // When the view is recreated, the same metadata object is reset and reused, so the
        // watchers attached later share one instance.
        editTextMetaData = editTextMetaData != null ? editTextMetaData.reset() : new EditTextMetaData();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order_status_change, container, false);
        // Binding fills every @BindView field; the returned Unbinder is kept so onDestroyView can
        // clear them.
        unbinder = ButterKnife.bind(this, view);
        return view;

    }

    public String getScreenName() {
        return "Order status change screen";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        context = getContext();

        presenter.loadData();

        // Both watchers report into the one editTextMetaData, which setAllFieldsChanges later
        // updates for all fields at once.
        tietOtherReason.addTextChangedListener(new CustomEditTextWatcher(tietOtherReason, editTextMetaData));
        mEdtComment.addTextChangedListener(new CustomEditTextWatcher(mEdtComment, editTextMetaData));
        mTxtComment.setText(getString(R.string.comments));

        FirebaseUtil.setScreen(getActivity(), getScreenName(), getScreenInfoBundle());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitle(mTitle, SharedPref.getStringValue("kid_name"));
        setBackButtonStatus(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener, otherwise attaching
        // throws ListenerNotFoundException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new ListenerNotFoundException(context + " must implement OnFragmentInteractionListener");
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets every bound view field back to null, so no view may be touched after this
        // point.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with unregister in onPause, so the presenter is registered
        // only while the fragment is resumed.
        presenter.register();
    }

    @Override
    public void onPause() {
        presenter.unregister();
        super.onPause();
    }

    /**
     * Initializes the Footer Panel to display save button
     */
    @Override
    public void initializeButtonActions() {
        setProminentOptions();

    }

    /**
     * To handle the Up navigation.
     */
    @Override
    public void onNavigationUp() {
        onBackOrUpPressed();
    }


    /**
     * To handle the actions specific to the Up button click and Back button press
     */
    private void onBackOrUpPressed() {
        // Back and up only pop the back stack when the host is a HomeActivity; in any other host
        // both do nothing here.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).onPopBackStack();
        }
    }

    public Bundle getScreenInfoBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("item_category", "Screen");
        bundle.putString("Screen_Name", getScreenName());
        return bundle;
    }

    @Override
    public void onBackPressed() {
        onBackOrUpPressed();
    }

    /**
     * To display the Footer panel having Save options available.
     */
    private void setProminentOptions() {

        LinearLayout ll_save = (LinearLayout) llBottomButtonPanel.findViewById(R.id.ll_save);

        // Without a previous status the button reads a plain save label; otherwise its label is
        // derived from the next status.
        if (mPrevStatus == null) {
            OrderUtil.setMoreMenuItemValues(ll_save, R.drawable.ic_checkmark, getString(R.string.save));
        } else {
            OrderUtil.setMoreMenuItemValues(ll_save, R.drawable.ic_checkmark, OrderUtil.getOrderSaveButtonString(context, mNextStatus));
        }
        // The SAVE tag is what ActionListener switches on to route the click to
        // saveOptionsClicked.
        ll_save.setTag(OrderUtil.ACTIONS.SAVE);
        ll_save.setOnClickListener(new ActionListener());


    }


    /**
     * Gets the list of the order status change reasons available.
     */
    @Override
    public void initializeStatusChangeReasons() {

        // The list comes from configuration with a prompt string and an "others" string passed in.
        // The code below treats position 0 as no choice and the last entry as the free-text
        // option.
        orderStatusChangeReasons = configurationService.getCancelReasons(getString(R.string.str_reason),
                getString(R.string.others));

    }

    @Override
    public void showOrderReasons() {
        // Reasons are offered only when the next status is "cn". For any other status both the
        // spinner and the free-text field are hidden.
        if (isNextStateCancel()) {
            if (!AppUtils.isEmpty(orderStatusChangeReasons)) {
                reasonAdapter = new CustomArrayAdapter(context, R.layout.spinner_item,
                        orderStatusChangeReasons);
                mSpnReasons.setAdapter(reasonAdapter);
                mSpnReasons.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                                               long id) {
                        // With five entries, choosing position 4, the last one, shows the
                        // free-text layout; any other position hides it.
                        if (position == orderStatusChangeReasons.size() - 1) {
                            tilOtherReason.setVisibility(View.VISIBLE);
                        } else {
                            tilOtherReason.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }

                });
            } else {
                // With no configured reasons, the free-text field replaces the spinner, and
                // getEnteredReason then reads the text field instead.
                mSpnReasons.setVisibility(View.GONE);
                ViewUtil.setViewVisible(tilOtherReason,tietOtherReason);
            }
        }
        else{
            ViewUtil.setViewVisibilityGone(mSpnReasons, tietOtherReason);
        }
    }

    /**
     * Tells whether the next status is cancelled.
     *
     * @return boolean true if the next status is canceled else false represents the order status is moved to other than cancelled
     */
    public boolean isNextStateCancel() {
        // Objects.equals makes a null mNextStatus give false rather than throw.
        return Objects.equals("cn", mNextStatus);
    }

    public class ActionListener implements View.OnClickListener {
        private ActionListener() {
        }

        @Override
        public void onClick(View v) {
            // A view without a tag is ignored; any tag other than SAVE falls to the default branch
            // and triggers the activity's back handling.
            OrderUtil.ACTIONS action = (OrderUtil.ACTIONS) v.getTag();
            if (action == null) {
                return;
            }
            switch (action) {
                case SAVE:
                    saveOptionsClicked();
                    break;
                default:
                    getActivity().onBackPressed();
                    break;
            }
        }
    }


    public void saveOptionsClicked() {
        /**
         * check if the reason is available.
         * if not display an error message
         * else ask for confirmation
         */
        if (!isValid()) return;
        Resources resources = context.getResources();
        // The confirmation text gets the status label wrapped in single quotes and followed by a
        // question mark, as in 'label'?.
        String sb = "\'" + OrderUtil.getOrderStatusString(context, mNextStatus) + "'" + "?";

        AlertDialogUtils.getAlertDialog(context, context.getString(R.string.confirm), this.context.getString(R.string.mark_order, sb),
                        resources.getString(R.string.yes), resources.getString(R.string.no), false, new AlertDialogUtils.AlertMagnatic() {
                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                        // When online, the progress dialog is shown and the request is sent with
                        // isOnline true. When offline, the order is marked submitted, modified and
                        // with the chosen status in memory and through OrderService, then the
                        // screen is left.
                        if (NetworkUtil.isNetworkAvailable(OrderStatusChangeFragment.this.context)) {
                            // Start progressbar managed by dialog.
                            showProgressDialog();
                            updateOrderStatus(mNextStatus, true);
                        } else {
                            mOrder.isSubmitted = true;
                            mOrder.is_modified = true;
                            mOrder.orderStatus = mNextStatus;
                            updateOrderStatus(mNextStatus, false);
                            OrderService.updateOrderStatus(mOrder.oid, mNextStatus);
                            OrderService.saveOrderSubmittedFlag(mOrder.oid, true);
                            onBackPressed();
                        }
                    }

                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id) {
                    }

                });

    }

    /**
     * Builds the ROrder request for the status change and sends it through RestUtils.
     */
    private void updateOrderStatus(String updatedOrderStatus, boolean isOnline) {
        // An empty or missing status sends nothing and leaves the flag in SharedPref unchanged.
        if (AppUtils.isEmpty(updatedOrderStatus)) {
            return;
        }


        ROrder rOrder = new ROrder();
        rOrder.v = SharedPref.getStringValue("v");
        rOrder.uid = SharedPref.getStringValue("uid");
        rOrder.vid = mOrder.getVendorId();
        rOrder.kid = mOrder.getKid();
        rOrder.ost = updatedOrderStatus;
        // The order type comes from the handler's shared map under "ty", not from the order
        // itself.
        rOrder.oty = fragmentHandler.getValueFromMap("ty");
        rOrder.embed = "inventory";
        rOrder.ukid = mOrder.getKid();
        // A shipment request carries sid and no tid; an order request carries tid, taken from the
        // order's oid, and no sid.
        if (mIsShipment) {
            rOrder.sid = mShipment.sid;
            /**
             * for a shipment the "cm" status is sent as "sp".
             */
            if ("cm".equals(updatedOrderStatus)) {
                rOrder.ost = "sp";
            }
        } else {
            rOrder.tid = mOrder.getOid();
        }
        /**Checks if the comment is left blank or not.
         * if not set the ms i.e. remarks as the comment.
         */
        if (mEdtComment.length() > 0) {
            // The length check looks at untrimmed text, so a comment of only spaces is sent as an
            // empty string.
            rOrder.ms = mEdtComment.getText().toString().trim();
        }
        getEnteredReason(rOrder);
        // The send time is recorded as epoch milliseconds in string form, for example
        // "1700000000000".
        rOrder.sntm = String.valueOf(Calendar.getInstance().getTimeInMillis());
        // tm is copied only when the order has a non-empty value, otherwise it stays at its
        // default.
        if (mOrder.getTm() != null && !mOrder.getTm().isEmpty()) {
            rOrder.tm = mOrder.getTm();
        }
        // The online flag is stored before the request goes out, so it already reflects this
        // submission.
        SharedPref.setBooleanValue("submitted_online", isOnline);
        RestUtils.updateOrderStatus(context, rOrder);
    }

    /**
     * Sets rsnco from the UI. If the spinner is visible, any entry other than position 0 and the
     * "others" entry is sent as its text. The "others" entry sends the typed text only while the
     * text field is visible, and position 0 leaves rsnco unset. If the spinner is hidden, the
     * typed text is sent when its field is visible.
     */
    private void getEnteredReason(ROrder rOrder) {

        if (mSpnReasons.getVisibility() == View.VISIBLE) {

            if (mSpnReasons.getSelectedItemPosition() != 0
                    && !(mSpnReasons.getSelectedItem().toString().equals(getString(R.string.others)))) {
                rOrder.rsnco = mSpnReasons.getSelectedItem().toString();
            } else if (tietOtherReason.getVisibility() == View.VISIBLE && mSpnReasons.getSelectedItem().toString().equals(getString(R.string.others))) {
                rOrder.rsnco = tietOtherReason.getText().toString();
            }

        } else if (tietOtherReason.getVisibility() == View.VISIBLE) {
            rOrder.rsnco = tietOtherReason.getText().toString();

        }
    }

    /**
     * Validation applies only when configuration marks the reason as mandatory. Position 0 shows
     * the "please select" message and fails. Otherwise, when the free-text layout is visible, the
     * error view is shown and the result fails only if the typed text is empty.
     */
    private boolean isValid() {

        boolean isNotValid = false;


        if (configurationService.isCancelOrderReasonMandatory()) {


            if (mSpnReasons.getSelectedItemPosition() == 0) {
                mTxtReasonErrMsg.setText(getString(R.string.please_select_reason));
                mTxtReasonErrMsg.setVisibility(View.VISIBLE);
                isNotValid = true;
            } else if (tilOtherReason.getVisibility() == View.VISIBLE) {
                mTxtReasonErrMsg.setVisibility(View.VISIBLE);
                isNotValid = tietOtherReason.getText().length() == 0;
            }
        }
        return !isNotValid;

    }

    @Override
    public void setAllFieldsChanges(boolean hasChanges) {
        editTextMetaData.setHasChangedForAll(hasChanges);

    }

    public void showProgressDialog() {
        // The dialog is created once on first use and reused on later calls.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(context);
            progressDialog.setMessage(getString(R.string.loading));
        }
        progressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        // Dismissing only a showing dialog makes repeated hide calls harmless, including before
        // any dialog was created.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    public void activityBackPress() {
        getActivity().onBackPressed();
    }

}
