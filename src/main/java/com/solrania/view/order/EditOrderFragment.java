/*
 * Lets the user edit one order: the header (customer or vendor, status, required-by or arrival
 * date, reference id, tags, payment), a comment, and the quantity and reason of each demand item.
 * onCreate reads the order and creates the presenter; onCreateView binds the views; onViewCreated
 * loads the reasons, renders the header, the comments and one editable row per demand item, then
 * clears the change tracker. On save, header edits are collected into a key/value map that is
 * serialized into the order blob, and item rows are checked and diffed by GetModifiedDemandItems.
 * Both are then written through OrderService, unless SyncService reports the order was changed
 * from another kiosk. State is shared through mOrder, editTextMetaData (which back navigation
 * reads) and tagMaterialIdIndex (the expanded stock row that the EventBus handlers redraw while
 * the fragment is resumed).
 */
package com.solrania.view.order;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.adapter.CustomArrayAdapter;
import com.solrania.contract.EditOrderContract;
import com.solrania.custom_view.CustomProgressDialog;
import com.solrania.firebase.FirebaseUtil;
import com.solrania.firebase.ScreenInfoProvider;
import com.solrania.listener.BackNavigationListener;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.listener.RestCallListener;
import com.solrania.model.event.HTTPEventResponse;
import com.solrania.model.event.InventoryEvent;
import com.solrania.model.event.Message;
import com.solrania.model.view.DemandItem;
import com.solrania.model.view.Inventory;
import com.solrania.model.view.Order;
import com.solrania.plus.R;
import com.solrania.presenter.EditOrderPresenter;
import com.solrania.presenter.OrderAllocationPresenter;
import com.solrania.service.OrderService;
import com.solrania.service.SyncService;
import com.solrania.util.AlertDialogUtils;
import com.solrania.util.AppUtils;
import com.solrania.util.EmptyStringTextWatcher;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.GetOrderReasonsUtil;
import com.solrania.util.MapUtil;
import com.solrania.util.NetworkUtil;
import com.solrania.util.OrderUtil;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;
import com.solrania.util.TimeUtil;
import com.solrania.util.ViewUtil;
import com.solrania.view.BaseFragment;
import com.solrania.view.CustomEditTextWatcher;
import com.solrania.view.EditTextMetaData;
import com.solrania.view.HomeActivity;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment to edit the header, comments and item quantities of an order
 */
public class EditOrderFragment extends BaseFragment implements EditOrderContract.View, BackNavigationListener,
        ScreenInfoProvider, RestCallListener {

    public static final String TAG = "EditOrderFragment";

    @BindView(R.id.txt_order_status)
    public TextView txtOrderStatus;

    @BindView(R.id.ll_more_menu_items)
    public LinearLayout llMoreMenuItems;

    @BindView(R.id.ll_export)
    public RelativeLayout llBottomButtonPanel;

    @BindView(R.id.card_order_header)
    public CardView cardOrderHeader;

    @BindView(R.id.card_order_items)
    public CardView cardOrderItems;

    @BindView(R.id.ll_comments)
    public LinearLayout llComments;
    /**
     * Order type code that picks the customer or vendor labels, the "eta" or "rbd" date keys and
     * the allocation check. It comes from shared preferences when an Order argument is present,
     * and from the "ord_ty" argument otherwise. Several methods read mOrder.getOrderType()
     * instead, so the two are not interchangeable.
     */
    public String mOrderType;
    public OnFragmentInteractionListener mListener;
    public Context mContext;
    public FragmentHandler fragHandler;
    /**
     * Reason labels for every item's spinner. The last entry is the free-text choice, because
     * selecting it shows the other-reason field. initializeReasons fills this once, and it stays
     * null for order types other than "sle" and "prc".
     */
    public List<String> orderChangeReasons;
    public EditOrderContract.Presenter mPresenter;
    public Order mOrder;
    /**
     * Copied from the reasons config in initializeReasons; while it is true,
     * GetModifiedDemandItems rejects a changed quantity that has no reason.
     */
    public boolean isReasonMandatory;
    public String mOid;
    /**
     * Change tracker shared by every CustomEditTextWatcher in the header, comments and item rows.
     * onBackOrUpPressed asks it whether anything changed before leaving.
     */
    public EditTextMetaData editTextMetaData;
    public Unbinder unbinder;
    /**
     * Index into mOrder.getDemandItems() of the row whose stock panel was last expanded, or -1
     * before any row is expanded. The inventory and message event handlers redraw only this row.
     */
    public int tagMaterialIdIndex = -1;
    /**
     * Created on the first showProgressDialog call and reused afterwards; every event handler
     * dismisses it.
     */
    public CustomProgressDialog progressDialog;
    public String mKid;
    public LayoutInflater layoutInflater;

    /**
     * Public default constructor
     */
    public EditOrderFragment() {

    }

    /**
     * Creates a new instance of this class
     *
     * @return the created instance
     */
    public static EditOrderFragment newInstance(Object data, String oid) {
        // Each new instance resets the stored "IS_SLE" flag to false.
        SharedPref.setBooleanValue("IS_SLE", false);
        EditOrderFragment editOrderFragment = new EditOrderFragment();
        Bundle args = new Bundle();
        // When data is not an Order, no "order" argument is stored and onCreate reads the "oid",
        // "kid" and "ord_ty" keys instead.
        if (data instanceof Order)
            args.putParcelable("order", (Order) data);
        args.putString("title", oid);
        editOrderFragment.setArguments(args);
        return editOrderFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs mOrder to be non-null, because the title is built from its oid.
        String title = mContext.getString(R.string.edit_order) + " - " + mOrder.getOid();
        setActionBarTitle(title, SharedPref.getStringValue("kid_name"));
        setBackButtonStatus(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the interaction listener; any other host fails at
        // attach time with ListenerNotFoundException.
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
            Bundle bundle = getArguments();
            mOrder = bundle.getParcelable("order");
            // An order passed as a parcel supplies its own ids, but the order type still comes
            // from shared preferences.
            if (mOrder != null) {
                mOid = mOrder.oid;
                mKid = mOrder.kid;
                mOrderType = SharedPref.getStringValue("order_type");
            } else {
                mOid = bundle.getString("oid");
                mKid = bundle.getString("kid");
                mOrderType = bundle.getString("ord_ty");
            }
        }
        // Marks the order screen as the active fragment in the shared FragmentHandler, whose
        // configuration is later read for reasons, tags, pricing and reference-id rules.
        fragHandler = FragmentHandler.initialize();
        fragHandler.setActiveFragId(FragmentUtil.Frag.FRAG_ORDER);
        mContext = getContext();
        // mPresenter is only assigned in setPresenter and is read on the next line, so
        // constructing the presenter must call setPresenter with itself.
        new EditOrderPresenter(mContext, this);
        // Prepares the presenter's record of which materials still need their inventory
        // downloaded, consulted later through shouldBeDownloaded.
        mPresenter.initDownloadableMaterialCache(mOrder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When the view is recreated, the existing tracker is reset rather than replaced, so the
        // watchers attached to the new views report to the same object.
        editTextMetaData = (editTextMetaData != null) ? editTextMetaData.reset() : new EditTextMetaData();
        View view = inflater.inflate(R.layout.fragment_edit_order, container, false);
        // The Unbinder is kept so the bound views can be released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InventoryEvent inventoryEvent) {
        // The dialog is dismissed for every inventory event, including failures and events for
        // other kiosks.
        hideProgressDialog();
        // Only a successful result for this order's vendor that carries inventory updates the
        // screen: the material is marked as no longer needing a download, and the panel of the row
        // at tagMaterialIdIndex is redrawn.
        if (inventoryEvent.isSuccess && Objects.equals(inventoryEvent.kioskId, mOrder.getVendorId()) && inventoryEvent.inventory != null) {
            mPresenter.updateDownloadableMaterialCache(inventoryEvent.inventory.mid, false);
            showRelatedKioskInventoryDownloadPanel(inventoryEvent.inventory, inventoryEvent.inventory.name,
                    inventoryEvent.inventory.mid, mPresenter.shouldBeDownloaded(inventoryEvent.inventory.mid));
        }
    }

    @Override
    public void onNavigationUp() {
        onBackOrUpPressed();
    }

    @Override
    public void onPause() {
        // Unregistering here, and registering in onResume, means the @Subscribe handlers only run
        // while the fragment is resumed.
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
        layoutInflater = LayoutInflater.from(mContext);
        fragHandler = FragmentHandler.initialize();
        // Reasons must be loaded before the item rows are rendered, because showReasonSpinner and
        // the row listeners read orderChangeReasons.
        initializeReasons();
        renderOrderHeader();
        renderOrderComments();
        initializeButtonActions();
        renderOrderEditMaterialView();
        // Rendering fills the fields with setText, which also calls the watchers added during
        // rendering. Resetting here means only later edits count as unsaved changes.
        editTextMetaData.setHasChangedForAll(false);
        FirebaseUtil.setScreen(getActivity(), getScreenName(), getScreenInfoBundle());
    }

    /**
     * Show materials with editable quantity, reason and other info
     */
    private void renderOrderEditMaterialView() {
        // Nothing is rendered without the items card or without demand items;
        // GetModifiedDemandItems then finds no rows to check.
        if (cardOrderItems == null || mOrder.getDemandItems() == null || mOrder.getDemandItems().isEmpty()) {
            return;
        }
        LinearLayout llOrderItem = cardOrderItems.findViewById(R.id.ll_order_item);
        int count = 0;
        // Clears the rows from an earlier render so a second call does not duplicate them.
        if (llOrderItem.getChildCount() > 0) {
            llOrderItem.removeAllViews();
        }
        // Rows are added in list order, and GetModifiedDemandItems pairs child i with demand item
        // i, so this order must stay the same as the list order.
        for (DemandItem demandItem : mOrder.getDemandItems()) {
            View view = layoutInflater.inflate(R.layout.layout_order_material_edit, llOrderItem, false);
            // Each row is tagged with the presenter's tag for its index, so
            // showRelatedKioskInventoryDownloadPanel and hideOtherRelatedStoresView can find it
            // again with findViewWithTag.
            view.setTag(mPresenter.getViewTag(count));
            setOrderEditMaterailView(demandItem, view, count);
            llOrderItem.addView(view);
            count++;
        }
    }

    /**
     * Shows or hides the reason widgets of one row as its quantity is edited, and shows the
     * other-reason field when the last spinner entry is picked.
     */
    private void addListenerTOEditTextAndSpinner(final DemandItem demandItem, EditText editTextQty,
                                                 final Spinner reasonListSpn, final TextInputLayout textInputLayoutOthers, final TextView txtSelectReason) {
        editTextQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                //the reason is shown only if the quantity is not equal to the demand item count
                if (!String.valueOf(demandItem.count.longValue()).equals(editable.toString())) {
                    // Orders that are neither "sle" nor "prc" never show a reason. A "prc" order
                    // also hides it when the text matches the recommended quantity written as a
                    // double (roq 5 gives "5.0"), or when roq is -1.
                    if (!"sle".equals(mOrder.getOrderType()) && (!"prc".equals(mOrder.getOrderType())
                            || editable.toString().equals(String.valueOf(AppUtils.getDoubleValue(demandItem.roq)))
                            || AppUtils.getDoubleValue(demandItem.roq) == -1)) {
                        ViewUtil.setViewVisibilityGone(reasonListSpn, textInputLayoutOthers);
                    } else if (orderChangeReasons != null && !orderChangeReasons.isEmpty()) {
                        reasonListSpn.setVisibility(View.VISIBLE);
                    } else {
                        textInputLayoutOthers.setVisibility(View.VISIBLE);
                    }
                } else {
                    ViewUtil.setViewVisibilityGone(reasonListSpn, textInputLayoutOthers);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        });

        reasonListSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The spinner only gets an adapter, and so only reports selections, when
                // orderChangeReasons is non-empty (see showReasonSpinner). Picking the last entry
                // opens the free-text field, and picking any entry hides the "select reason"
                // prompt.
                if (pos == (orderChangeReasons.size() - 1)) {
                    textInputLayoutOthers.setVisibility(View.VISIBLE);
                } else {
                    textInputLayoutOthers.setVisibility(View.GONE);
                }
                txtSelectReason.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Adds one capsule per configured tag. All capsules share a single TagSelectionListener, which
     * is stored as the FlowLayout's tag so saveModifiedOrder can read the selection later. If
     * there are no tags, no listener is stored, and saveModifiedOrder then skips the tag step.
     */
    private void addOrderTags(FlowLayout parentView, List<String> orderTags, List<String> savedTags, Context context) {
        if (orderTags == null || parentView == null || context == null) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TagSelectionListener tagSelectionListener = new TagSelectionListener(context);
        parentView.setTag(tagSelectionListener);
        for (String tag : orderTags) {
            TextView textview = addTagCapsuleView(parentView, savedTags, context, layoutParams, tagSelectionListener, tag);
            parentView.addView(textview);
        }
    }

    /**
     * Inflates one 12sp capsule with 12dp horizontal and 4dp vertical padding. A tag found in
     * savedTags starts selected (red fill, white text) and is also added to the listener's set, so
     * an untouched selection is reported back unchanged on save.
     */
    @NonNull
    private TextView addTagCapsuleView(FlowLayout parentView, List<String> savedTags, Context context, LinearLayout.LayoutParams layoutParams, TagSelectionListener tagSelectionListener, String tag) {
        int dpValue4 = ViewUtil.dpToPx(4);
        int dpValue12 = ViewUtil.dpToPx(12);
        TextView textview = (TextView) layoutInflater.inflate(R.layout.template_textview, parentView, false);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textview.setBackgroundResource(R.drawable.capsule);
        textview.setTextColor(ContextCompat.getColor(context, R.color.th_grey));
        textview.setLayoutParams(layoutParams);
        textview.setPadding(dpValue12, dpValue4, dpValue12, dpValue4);
        textview.setOnClickListener(tagSelectionListener);
        textview.setText(tag);
        // The tag text is also stored as the view tag; TagSelectionListener reads it to know which
        // tag was clicked.
        textview.setTag(tag);

        if (savedTags.contains(tag)) {
            tagSelectionListener.addTag(tag);
            textview.setTextColor(ContextCompat.getColor(context, R.color.white));
            // The capsule background must be a GradientDrawable for these casts to succeed.
            GradientDrawable drawable = (GradientDrawable) textview.getBackground();
            drawable.setColor(ContextCompat.getColor(context, R.color.th_red));
            drawable.setStroke(2, ContextCompat.getColor(context, R.color.th_red));
        } else {
            GradientDrawable drawable = (GradientDrawable) textview.getBackground();
            textview.setTextColor(ContextCompat.getColor(context, R.color.th_grey));
            drawable.setColor(ContextCompat.getColor(context, R.color.white));
            drawable.setStroke(2, ContextCompat.getColor(context, R.color.th_grey_border));
        }
        return textview;
    }

    private boolean isModifiedTags(String tags) {
        // True only when the order already had tags and the joined selection differs as a string.
        // Deselecting every tag gives "", which counts as a change.
        return !AppUtils.isEmpty(mOrder.getTags()) && !mOrder.getTags().equals(tags);
    }

    private boolean isNewlySelectedTags(String tags) {
        // Covers the other case: the order had no tags and the user picked at least one.
        return AppUtils.isEmpty(mOrder.getTags()) && !AppUtils.isEmpty(tags);
    }

    public String getScreenName() {
        return "Edit order screen";
    }

    /**
     * Returns a bundle with screen info to be used in firebase analytics
     *
     * @return bundle with screen info
     */
    public Bundle getScreenInfoBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("item_category", "Screen");
        bundle.putString("Screen_Name", getScreenName());
        return bundle;
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Loads the reasons only once per fragment, because the list survives view recreation. "sle"
     * orders use the quantity-editing reasons and "prc" orders use the recommendation reasons.
     * Other types leave the list null and isReasonMandatory false.
     */
    private void initializeReasons() {
        GetOrderReasonsUtil getReasons = null;
        if (orderChangeReasons == null || orderChangeReasons.isEmpty()) {
            if ("sle".equals(mOrder.getOrderType()))
                getReasons = new GetOrderReasonsUtil(mContext, fragHandler.getConfiguration(),
                        GetOrderReasonsUtil.ReasonType.REASONS_EDITING_ORDER_QUANTITY);
            else if ("prc".equals(mOrder.getOrderType())) {
                getReasons = new GetOrderReasonsUtil(mContext, fragHandler.getConfiguration(),
                        GetOrderReasonsUtil.ReasonType.REASONS_RECOMMENDATAIONS);
            }
            if (getReasons != null) {
                orderChangeReasons = getReasons.getReasons();
                isReasonMandatory = getReasons.isReasonMandatory();
            }
        }
    }

    /**
     * Each button stores its action as its view tag, and every UserActionListener reads that tag
     * to decide what to do. MORE swaps the bottom panel for the expanded menu, and OVERFLOW_MORE
     * swaps back.
     */
    public void initializeButtonActions() {
        if (llBottomButtonPanel != null) {
            LinearLayout llDefaultAction = llBottomButtonPanel.findViewById(R.id.ll_save);
            setMoreMenuItemValues(llDefaultAction, R.drawable.ic_checkmark, getString(R.string.save));

            ViewUtil.setTag(llDefaultAction, OrderAllocationPresenter.ACTIONS.SAVE);
            llDefaultAction.setOnClickListener(new UserActionListener());

            ImageView imgViewAction = llBottomButtonPanel.findViewById(R.id.img_more_actions);
            if (imgViewAction != null) {
                imgViewAction.setImageResource(R.drawable.ic_more);
                ViewUtil.setTag(imgViewAction, OrderAllocationPresenter.ACTIONS.MORE);
                imgViewAction.setOnClickListener(new UserActionListener());
            }
        }
        if (llMoreMenuItems != null) {
            LinearLayout llCancel = llMoreMenuItems.findViewById(R.id.ll_more_cancel);
            setMoreMenuItemValues(llCancel, R.drawable.ic_cancel_order, getString(R.string.cancel));
            ViewUtil.setTag(llCancel, OrderAllocationPresenter.ACTIONS.CANCEL);
            llCancel.setOnClickListener(new UserActionListener());

            LinearLayout llMore = llMoreMenuItems.findViewById(R.id.ll_more_more);
            // The "MORE" title makes setMoreMenuItemValues leave this item's icon and text as they
            // are in the layout.
            setMoreMenuItemValues(llMore, R.drawable.ic_more, "MORE");
            ViewUtil.setTag(llMore, OrderAllocationPresenter.ACTIONS.OVERFLOW_MORE);
            llMore.setOnClickListener(new UserActionListener());
        }
    }

    public boolean isReasonMandatory() {
        return isReasonMandatory;
    }

    /**
     * Blocks saving when the reference id is mandatory and empty. It is mandatory for transfers or
     * purchase orders when the FragmentHandler config requires it, and never for sales orders.
     */
    private boolean isValidFields() {
        LinearLayout llRefIdErr = cardOrderHeader.findViewById(R.id.ll_refid_err);
        TextInputEditText tietReferenceId = cardOrderHeader.findViewById(R.id.tiet_reference_id);
        TextView txtRefIdErrMsg = cardOrderHeader.findViewById(R.id.txt_ref_id_err_msg);
        // The message is hidden first so that an error from an earlier failed save does not stay
        // visible once the field is filled.
        txtRefIdErrMsg.setVisibility(View.GONE);
        String referenceId = "";
        if (tietReferenceId != null && tietReferenceId.getText() != null)
            referenceId = tietReferenceId.getText().toString();
        if ((mOrder.isTransfer && OrderUtil.isTransferReferenceIdMandatory(fragHandler)) || ("prc".equalsIgnoreCase(mOrder.orderType) && OrderUtil.isPurchaseOrderReferenceIdMandatory(fragHandler))) {
            if (tietReferenceId != null && AppUtils.isEmpty(referenceId)) {
                txtRefIdErrMsg.setVisibility(View.VISIBLE);
                llRefIdErr.setVisibility(View.VISIBLE);
                return false;
            }
        }
        return true;
    }

    /**
     * Displays customer/vendor information
     */
    private void setCustomerOrVendorInformation() {
        TextView txtStrCustOrVend = cardOrderHeader.findViewById(R.id.txt_str_cust_or_vend);
        TextView txtCustOrVend = cardOrderHeader.findViewById(R.id.txt_cust_or_vend);
        TextView txtCustOrVendCity = cardOrderHeader.findViewById(R.id.txt_cust_or_vend_city);
        View viewLineCustOrVend = cardOrderHeader.findViewById(R.id.view_line_cust_or_vend);
        String custOrVend = null;
        String city;
        String str_cust_or_vend;
        if ("sle".equalsIgnoreCase(mOrderType)) {
            custOrVend = mOrder.getCname();
            city = mOrder.getCcty();
            str_cust_or_vend = getString(R.string.customer, "");
        } else {
            custOrVend = mOrder.getVname();
            city = mOrder.getVcty();
            str_cust_or_vend = getString(R.string.vendor, "");
        }
        if (custOrVend == null) {
            ViewUtil.setViewVisibilityGone(txtStrCustOrVend, txtCustOrVend, txtCustOrVendCity, viewLineCustOrVend);
        } else {
            ViewUtil.setTextView(txtStrCustOrVend, str_cust_or_vend);
            ViewUtil.setTextView(txtCustOrVend, custOrVend);
            ViewUtil.setTextView(txtCustOrVendCity, city);
        }
    }

    /**
     * displays order status capsule
     */
    private void setOrderStatusCapsuleBackground() {
        // The status colour from OrderUtil is used for both the capsule outline and its text, on a
        // white fill.
        GradientDrawable drawable = (GradientDrawable) txtOrderStatus.getBackground();
        drawable.setStroke(2, ContextCompat.getColor(mContext, OrderUtil.getColorCodeByStatus(mOrder.getOrderStatus())));
        drawable.setColor(ContextCompat.getColor(mContext, R.color.white));
        txtOrderStatus.setTextColor(ContextCompat.getColor(mContext, OrderUtil.getColorCodeByStatus(mOrder.getOrderStatus())));
    }

    /**
     * Displays the comments section title
     */
    private void renderOrderComments() {
        if (llComments == null)
            return;


        TextView txtStrComments = llComments.findViewById(R.id.txt_str_comments);
        ViewUtil.setTextView(txtStrComments, getString(R.string.comments));
    }

    /**
     * Displays order header related information
     */
    public void renderOrderHeader() {
        // Renders the header in order: party info, status capsule, status text, date and reference
        // id, tags and payment. The saved tag selection comes from the draft blob if it has one,
        // otherwise from the order's own tags.
        setCustomerOrVendorInformation();
        setOrderStatusCapsuleBackground();
        ViewUtil.setTextView(txtOrderStatus, OrderUtil.getOrderStatusString(mContext, mOrder.getOrderStatus()));
        setRequiredByDateAndReferenceId();

        TextView txtStrOrderTags = cardOrderHeader.findViewById(R.id.txt_str_order_tags);
        FlowLayout flOrderTags = cardOrderHeader.findViewById(R.id.fl_order_tags);
        ViewUtil.setTextView(txtStrOrderTags, getString(R.string.order_tags));
        List<String> tagList = mPresenter.getOrderTags(fragHandler);
        // Only the label is hidden; with an empty list addOrderTags adds no capsules.
        if (tagList.isEmpty()) {
            txtStrOrderTags.setVisibility(View.GONE);
        }
        // The blob holds the draft edits written by an earlier save, parsed back into a map.
        Map<String, String> demandModifiedMap = MapUtil.stringToMap(mOrder.blob);
        List<String> savedTagList = new ArrayList<>();
        if (!demandModifiedMap.isEmpty()) {
            // For example, a draft "tag" value of "a,b" preselects capsules a and b.
            String tags = demandModifiedMap.get("tag");
            if (!AppUtils.isEmpty(tags)) {
                savedTagList = Arrays.asList(tags.split(","));
            } else {
                savedTagList.clear();
            }
        }
        // Falls back to the order's tags only when the draft has no "tag" key at all. A key that
        // is present but empty means the draft cleared all tags, so nothing is preselected.
        if (mOrder.getTags() != null && savedTagList.isEmpty() && demandModifiedMap.get("tag") == null) {
            savedTagList = Arrays.asList(AppUtils.stringSplit(mOrder.getTags()));
        }

        addOrderTags(flOrderTags, tagList, savedTagList, mContext);
        showPricingInformation();
    }

    /**
     * Displays the payment and payment option if pricing is enabled
     */
    private void showPricingInformation() {
        // Payment amount and option are restored from the draft blob keys "pymt" and "popt" when
        // pricing is enabled. If pricing is disabled, the amount field, its layout and the spinner
        // are all hidden.
        Map<String, String> demandModifiedMap = MapUtil.stringToMap(mOrder.blob);
        String pymt = null;
        String popt = null;
        if (!demandModifiedMap.isEmpty()) {
            pymt = demandModifiedMap.get("pymt");
            popt = demandModifiedMap.get("popt");
        }

        TextInputLayout til_payment = cardOrderHeader.findViewById(R.id.til_payment);
        TextInputEditText tiet_payment = cardOrderHeader.findViewById(R.id.tiet_payment);
        // The watcher is attached before the draft amount is set; the reset in onViewCreated then
        // clears that programmatic change.
        tiet_payment.addTextChangedListener(new CustomEditTextWatcher(tiet_payment, editTextMetaData));
        Spinner spn_payment_type = cardOrderHeader.findViewById(R.id.spn_payment_type);
        if (mPresenter.isPricingEnabled(fragHandler)) {
            if (pymt != null) {
                tiet_payment.setText(pymt);
            }
            List<String> paymentOptions = mPresenter.paymentOptions(fragHandler);
            // With no configured payment options only the spinner is hidden; the amount stays
            // editable.
            if (!paymentOptions.isEmpty()) {
                spn_payment_type.setAdapter(new CustomArrayAdapter(getContext(), R.layout.spinner_item, paymentOptions));
                if (popt != null) {
                    spn_payment_type.setSelection(paymentOptions.indexOf(popt), false);
                }
            } else {
                spn_payment_type.setVisibility(View.GONE);
            }
        } else {
            ViewUtil.setViewVisibilityGone(tiet_payment, til_payment, spn_payment_type);
        }

    }

    /**
     * Set estimated date of arrival for sales orders/Required by date for other orders as hint
     */
    private void setEstimateOrRequiredDateHint(TextInputLayout tilRequiredByDate, TextInputEditText tietRequiredByDate) {
        // Sales orders use the estimated-arrival hint and the order's eta, and all other types use
        // the required-by hint and rbd. Both values are formatted with TimeUtil.getDate.
        String reqDateHint;
        if ("sle".equalsIgnoreCase(mOrderType)) {
            reqDateHint = getString(R.string.estimated_date_of_arrival, "");
            tilRequiredByDate.setHint(reqDateHint);
            String eta = mOrder.eta;
            if (eta != null && !eta.isEmpty()) {
                tietRequiredByDate.setText(TimeUtil.getDate(mOrder.eta));
            }
        } else {
            reqDateHint = getString(R.string.required_by_date, "");
            tilRequiredByDate.setHint(reqDateHint);
            String requiredBy = mOrder.rbd;
            if (requiredBy != null && !requiredBy.isEmpty()) {
                tietRequiredByDate.setText(TimeUtil.getDate(mOrder.rbd));
            }
        }
    }
    /**
     * Set required by date and reference id
     */
    private void setRequiredByDateAndReferenceId() {
        // Attaches change watchers to the comment, date and reference-id fields, then fills them.
        // Values from the order are set first and draft values from the blob are set afterwards,
        // so a saved draft overrides the original values.
        TextInputLayout tilRequiredByDate = cardOrderHeader.findViewById(R.id.til_required_by_date);
        TextInputLayout tilReferenceId = cardOrderHeader.findViewById(R.id.til_reference_id);
        TextInputEditText tietRequiredByDate = cardOrderHeader.findViewById(R.id.tiet_required_by_date);
        TextInputEditText tietReferenceId = cardOrderHeader.findViewById(R.id.tiet_reference_id);
        // llComments must already be bound here, because this method has no null check, unlike
        // renderOrderComments.
        EditText edtComment = llComments.findViewById(R.id.edt_comment);
        edtComment.addTextChangedListener(new CustomEditTextWatcher(edtComment, editTextMetaData));
        // The picker writes into the date field, and dates before today cannot be picked.
        DatePickerDialog datePicker = TimeUtil.getDatePicker(getContext(), tietRequiredByDate);
        TimeUtil.setMinDateAsToday(datePicker);
        tietRequiredByDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePicker.show();
            }
        });
        tietRequiredByDate.addTextChangedListener(new CustomEditTextWatcher(tietRequiredByDate, editTextMetaData));
        setReferenceIdHint(tilReferenceId);
        tietReferenceId.addTextChangedListener(new CustomEditTextWatcher(tietReferenceId, editTextMetaData));
        setEstimateOrRequiredDateHint(tilRequiredByDate, tietRequiredByDate);
        setReferenceId(tietReferenceId);
        Map<String, String> demandModifiedMap = MapUtil.stringToMap(mOrder.blob);
        if (!demandModifiedMap.isEmpty()) {
            setModifiedDate(tietRequiredByDate, demandModifiedMap);
            setModifiedOrderReferenceId(tietReferenceId, demandModifiedMap);
        }
    }

    /**
     * A "*" is appended to the hint exactly when isValidFields treats the id as mandatory: for
     * transfers and purchase orders depending on config, and never for sales.
     */
    private void setReferenceIdHint(TextInputLayout tilReferenceId) {
        String strReferenceId;
        if (mOrder.isTransfer) {
            if (OrderUtil.isTransferReferenceIdMandatory(fragHandler)) {
                strReferenceId = getString(R.string.transfer_ref_id, "*");
            } else {
                strReferenceId = getString(R.string.transfer_ref_id, "");
            }
            tilReferenceId.setHint(strReferenceId);
        } else if (mOrder.orderType.equalsIgnoreCase("sle")) {
            strReferenceId = getString(R.string.sales_ref_id, "");
            tilReferenceId.setHint(strReferenceId);
        } else {
            if (OrderUtil.isPurchaseOrderReferenceIdMandatory(fragHandler)) {
                strReferenceId = getString(R.string.purchase_ref_id, "*");
            } else {
                strReferenceId = getString(R.string.purchase_ref_id, "");
            }
            tilReferenceId.setHint(strReferenceId);
        }
    }

    /**
     * Records the reference id under the key for the order's kind only if it differs from the
     * stored value. Empty text against a null value counts as unchanged. For example, stored null
     * with an empty field adds nothing, while stored "R1" with an empty field records "" to clear
     * it.
     */
    private void saveReferenceId(TextInputEditText tietReferenceId, Map<String, String> demandModifiedMap) {
        if (tietReferenceId == null) {
            return;
        }

        // A non-null field is expected to return non-null text here.
        String strReferenceId = tietReferenceId.getText().toString();
        if (mOrder.isTransfer) {
            String transferredMapValue = mOrder.transferRefId;
            if (!strReferenceId.equals(transferredMapValue) && !(strReferenceId.length() == 0 && transferredMapValue == null)) {
                demandModifiedMap.put("transfer_ref_id", strReferenceId);
            }
        } else if ("sle".equalsIgnoreCase(mOrder.orderType)) {
            String salesMapValue = mOrder.salesRefId;
            if (!strReferenceId.equals(salesMapValue) && !(strReferenceId.length() == 0 && salesMapValue == null)) {
                demandModifiedMap.put("sales_ref_id", strReferenceId);
            }
        } else {
            String purchaseMapValue = mOrder.purchaseRefId;
            if (!strReferenceId.equals(purchaseMapValue) && !(strReferenceId.length() == 0 && purchaseMapValue == null)) {
                demandModifiedMap.put("purchase_ref_id", strReferenceId);
            }
        }
    }

    /**
     * Shows the stored reference id for the order's kind. A sales order that already has an id
     * cannot edit it while its status is "bo".
     */
    private void setReferenceId(TextInputEditText tietReferenceId) {
        if (mOrder.isTransfer) {
            if (mOrder.transferRefId != null && !mOrder.transferRefId.isEmpty()) {
                tietReferenceId.setText(mOrder.transferRefId);
            }
        } else if (mOrder.orderType.equalsIgnoreCase("sle")) {
            if (mOrder.salesRefId != null && !mOrder.salesRefId.isEmpty()) {
                tietReferenceId.setText(mOrder.salesRefId);
                if ("bo".equals(mOrder.orderStatus)) {
                    tietReferenceId.setEnabled(false);
                } else {
                    tietReferenceId.setEnabled(true);
                }
            }
        } else {
            if (mOrder.purchaseRefId != null && !mOrder.purchaseRefId.isEmpty()) {
                tietReferenceId.setText(mOrder.purchaseRefId);
            }
        }
    }

    /**
     * Draft dates are stored as the field text written by putModifiedDate, so they are set back as
     * they are, without going through TimeUtil.getDate.
     */
    private void setModifiedDate(@NonNull TextInputEditText tietRequiredByDate, @NonNull Map<String, String> demandModifiedMap) {
        String modifiedDate = null;
        if ("sle".equalsIgnoreCase(mOrderType)) {
            modifiedDate = demandModifiedMap.get("eta");
        } else {
            modifiedDate = demandModifiedMap.get("rbd");
        }
        if (modifiedDate != null) {
            tietRequiredByDate.setText(modifiedDate);
        }
    }

    /**
     * Uses the same key choice as saveReferenceId, so a draft written by a save is restored into
     * the same field.
     */
    private void setModifiedOrderReferenceId(@NonNull TextInputEditText tietReferenceId, @NonNull Map<String, String> demandModifiedMap) {
        String modifiedOrderReferenceId = null;
        if (mOrder.isTransfer) {
            modifiedOrderReferenceId = demandModifiedMap.get("transfer_ref_id");
        } else if (mOrder.orderType.equalsIgnoreCase("sle")) {
            modifiedOrderReferenceId = demandModifiedMap.get("sales_ref_id");
        } else {
            modifiedOrderReferenceId = demandModifiedMap.get("purchase_ref_id");
        }

        if (modifiedOrderReferenceId != null) {
            tietReferenceId.setText(modifiedOrderReferenceId);
        }
    }

    /**
     * Sets drawable image and title of expandable menu items in edit order
     */
    private void setMoreMenuItemValues(LinearLayout linearLayoutParent, int resImageId, String title) {
        if (linearLayoutParent == null)
            return;

        if (!"MORE".equalsIgnoreCase(title)) {
            ImageView img = linearLayoutParent.findViewById(R.id.img);
            TextView txt = linearLayoutParent.findViewById(R.id.txt);
            img.setImageResource(resImageId);
            txt.setText(title);
        }
    }

    /**
     * Fills one item row and attaches its watchers. The initial quantity is the item's q, unless a
     * different modified count was saved earlier. For example, count 10 with modifiedCount 8 shows
     * 8 and an "earlier" note with 10.
     */
    private void setOrderEditMaterailView(DemandItem demandItem, View view, int tag) {
        TextView txtMaterialName = view.findViewById(R.id.txt_material_name);
        TextInputLayout textInputLayoutQty = view.findViewById(R.id.til_quantity);
        EditText editTextQty = view.findViewById(R.id.tiet_quantity);
        editTextQty.addTextChangedListener(new CustomEditTextWatcher(editTextQty, editTextMetaData));
        TextView txtModifiedQty = view.findViewById(R.id.txt_modified_count);
        TextView txtQtyErrorMsg = view.findViewById(R.id.txt_qty_error_msg);
        Spinner spinnerReasons = view.findViewById(R.id.spn_reasons);
        TextInputLayout textInputLayoutOther = view.findViewById(R.id.til_other_reason);
        EditText editTextOther = view.findViewById(R.id.tiet_other_reason);
        editTextOther.addTextChangedListener(new CustomEditTextWatcher(editTextOther, editTextMetaData));
        TextView txtSelectReason = view.findViewById(R.id.txt_select_reason);
        View viewReason = view.findViewById(R.id.line_reason);
        editTextOther.addTextChangedListener(new EmptyStringTextWatcher(txtSelectReason));
        if (demandItem.modifiedCount != null) {
            if ((demandItem.modifiedCount).equals(demandItem.count)) {
                ViewUtil.setTextView(editTextQty, demandItem.q);
            } else {
                ViewUtil.setTextView(editTextQty, demandItem.modifiedCount);
                txtModifiedQty.setVisibility(View.VISIBLE);
                txtModifiedQty.setText(getString(R.string.earlier, demandItem.count.longValue()));
            }
        } else {
            ViewUtil.setTextView(editTextQty, demandItem.q);
        }
        showReasonSpinner(demandItem, spinnerReasons, viewReason, "");
        // The quantity and spinner listeners are added after the initial text is set, so filling
        // the row does not change the reason visibility that showReasonSpinner chose.
        addListenerTOEditTextAndSpinner(demandItem, editTextQty, spinnerReasons, textInputLayoutOther, txtSelectReason);

        LinearLayout viewStockPanel = view.findViewById(R.id.view_stock_layout);
        // Every stock panel starts collapsed. The expand button is only shown when the presenter
        // grants inventory view permission, and it carries the row index as its tag.
        viewStockPanel.setVisibility(View.GONE);
        ImageView imgViewLinkedKiosks = view.findViewById(R.id.img_expand_collapse);
        if (mPresenter.hasInventoryViewPermission(fragHandler, mOrderType, mOrder)) {
            imgViewLinkedKiosks.setTag(tag);
            imgViewLinkedKiosks.setOnClickListener(new MaterialExpandCollapseListener(viewStockPanel, imgViewLinkedKiosks));
        } else {
            imgViewLinkedKiosks.setVisibility(View.GONE);
        }
        editTextQty.addTextChangedListener(new EmptyStringTextWatcher(txtQtyErrorMsg));
        textInputLayoutQty.setHint(getString(R.string.quantity, ""));
        ViewUtil.setTextView(txtMaterialName, demandItem.name);
    }

    /**
     * Sets the reason adapter and preselects a saved reason: rsneoq for "sle" orders, rsnirq for
     * "prc" orders. A saved reason also makes the spinner and its divider visible. Without one,
     * the placeholder entry is selected and visibility is left as in the layout. An empty reason
     * list hides both views.
     */
    private void showReasonSpinner(DemandItem demandItem, Spinner spinnerReasons, View viewReason, String reason) {
        if (orderChangeReasons != null && !orderChangeReasons.isEmpty()) {
            spinnerReasons.setAdapter(new CustomArrayAdapter(getContext(), R.layout.spinner_item, orderChangeReasons));
            if ("sle".equals(mOrder.getOrderType()) && demandItem.rsneoq != null) {
                reason = demandItem.rsneoq;
            } else if ("prc".equals(mOrder.getOrderType()) && demandItem.rsnirq != null) {
                reason = demandItem.rsnirq;
            }
            if (!reason.isEmpty()) {
                // Selection uses animate=false so that restoring the value is not shown as a
                // spinner animation.
                spinnerReasons.setSelection(orderChangeReasons.indexOf(reason), false);
                ViewUtil.setViewVisible(spinnerReasons, viewReason);
            } else {
                spinnerReasons.setSelection(orderChangeReasons.indexOf(getString(R.string.str_reason)), false);
            }
        } else {
            ViewUtil.setViewVisibilityGone(spinnerReasons, viewReason);
        }
    }

    /**
     * Show progress dialog
     *
     * @param message message to show
     */
    @Override
    public void showProgressDialog(String message) {
        // The message is only applied when the dialog is first created, so later calls show the
        // first message again.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(mContext);
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    /**
     * Show linked kiosk panel information
     *
     * @param inventory                   Inventory object for the material and kiosk selected
     * @param materialName         Material name
     * @param materialId           Material id
     * @param shouldFetchInventory should fetch the inventory information
     */
    @Override
    public void showRelatedKioskInventoryDownloadPanel(Inventory inventory, String materialName, String materialId,
                                                       boolean shouldFetchInventory) {
        LinearLayout llOrderMaterial = cardOrderItems.findViewById(R.id.ll_order_item);
        // Redraws only the row at tagMaterialIdIndex. If no row has been expanded (-1) or the tag
        // matches no row, nothing is drawn.
        LinearLayout linearLayout = llOrderMaterial.findViewWithTag(mPresenter.getViewTag(tagMaterialIdIndex));
        if (linearLayout != null) {
            LinearLayout viewStockPanel = linearLayout.findViewById(R.id.view_stock_layout);
            viewStockPanel.setVisibility(View.VISIBLE);
            renderLinkedKioskInventoryPanel(viewStockPanel, inventory, materialName, materialId, shouldFetchInventory);
        }
    }

    public void renderLinkedKioskInventoryPanel(LinearLayout viewStockPanel, Inventory inventory, String materialName, String materialId,
                                                boolean shouldFetchInventory) {
        // The related store name is chosen with a purchase-order flag, and the panel's refresh
        // action is bound to this material through RefreshInventoryListener.
        FragmentUtil.renderLinkedKioskInventoryView(getContext(), viewStockPanel, inventory, mPresenter.getRelatedStoreName(("prc".equals(mOrderType)), mOrder), new RefreshInventoryListener(materialName, materialId), shouldFetchInventory);
    }

    /**
     * Saves modified order in local and shows a warning if the order was updated from another kiosk
     */
    private boolean saveModifiedOrder() {
        if (!isValidFields()) {
            return false;
        }
        TextInputEditText tietRequiredByDate = cardOrderHeader.findViewById(R.id.tiet_required_by_date);
        TextInputEditText tietReferenceId = cardOrderHeader.findViewById(R.id.tiet_reference_id);
        // Collects only header values that changed, under the keys the render methods read back:
        // "tag", "rbd" or "eta", a reference-id key, "pymt", "popt" and "message".
        Map<String, String> demandModifiedMap = new HashMap<>();
        FlowLayout flOrderTags = cardOrderHeader.findViewById(R.id.fl_order_tags);
        TagSelectionListener tagSelectionListener = (TagSelectionListener) flOrderTags.getTag();
        if (tagSelectionListener != null) {
            String modifiedTags = tagSelectionListener.getSelectedTags();
            // A changed or newly chosen selection is also stored on the order as its dirty tags.
            if (isModifiedTags(modifiedTags) || isNewlySelectedTags(modifiedTags)) {
                mOrder.setDirtyTags(modifiedTags);
                demandModifiedMap.put("tag", modifiedTags);
            }
        }
        putModifiedDate(tietRequiredByDate, demandModifiedMap);
        saveReferenceId(tietReferenceId, demandModifiedMap);
        AppCompatEditText tiet_payment = cardOrderHeader.findViewById(R.id.tiet_payment);
        Spinner spn_payment_type = cardOrderHeader.findViewById(R.id.spn_payment_type);
        // A payment option is only recorded together with an amount, and never while the spinner
        // shows position 0.
        if (tiet_payment != null && tiet_payment.getText().toString().length() > 0) {
            demandModifiedMap.put("pymt", tiet_payment.getText().toString());
            if (spn_payment_type.getVisibility() == View.VISIBLE) {
                if (spn_payment_type.getSelectedItemPosition() != 0) {
                    demandModifiedMap.put("popt", spn_payment_type.getSelectedItem().toString());
                }
            }
        }
        EditText edtComment = llComments.findViewById(R.id.edt_comment);
        if (edtComment.getText().length() > 0) {
            demandModifiedMap.put("message", String.valueOf(edtComment.getText()));
        }

        // Header changes are stamped with the current kiosk id and serialized into the order's
        // blob.
        if (!demandModifiedMap.isEmpty()) {
            demandModifiedMap.put("kid", SharedPref.getStringValue("kid"));
            mOrder.blob = MapUtil.mapToString(demandModifiedMap);
        }
        List<DemandItem> modifiedDemandItems;
        // Checks and diffs every item row. On an error the row already shows its message and
        // saving stops here.
        GetModifiedDemandItems getModifiedDemandItems = new GetModifiedDemandItems().invoke();
        if (getModifiedDemandItems.hasError()) {
            return false;
        }
        modifiedDemandItems = getModifiedDemandItems.getModifiedDemandItems();
        // The save only goes ahead when SyncService reports no update from another kiosk.
        // Otherwise the collected header changes are dropped and a warning naming the related
        // store is shown.
        if (!SyncService.isOrderUpdatedFromOtherKiosk(mOrder.getOid(), SharedPref.getStringValue("kid"), null)) {
            OrderService orderService = new OrderService();
            if ((modifiedDemandItems != null && !modifiedDemandItems.isEmpty()) || !demandModifiedMap.isEmpty()) {
                // The kiosk id is added again because the map can still be empty here when only
                // items changed; in that case the stored blob holds just the kiosk id.
                demandModifiedMap.put("kid", SharedPref.getStringValue("kid"));
                orderService.updateBlob(mOrder.getOid(), mOrder.getKid(), MapUtil.mapToString(demandModifiedMap));
            }
            if (modifiedDemandItems != null && !modifiedDemandItems.isEmpty()) {
                orderService.updateDemandItemList(modifiedDemandItems, mOrder.getOid(), mOrder.getKid(), mOrder.getVendorId(), mOrderType);
            }
            if (!demandModifiedMap.isEmpty() || (modifiedDemandItems != null && !modifiedDemandItems.isEmpty())) {
                // Any header or item change moves the edited order into drafts through the
                // presenter.
                mPresenter.saveEditedOrderStatusToDrafts(mOrder, mOrderType);
            }
        } else {
            demandModifiedMap.clear();
            String messageBuilder = (new StringBuilder(
                    getString(R.string.order_modified_for_kiosk, mPresenter.getRelatedStoreName("prc".equals(mOrderType), mOrder)))
                    .append(getString(R.string.please_clear_it))).toString();
            AlertDialogUtils.getAlertDialogWithNeutralButtonOnly(mContext, getString(R.string.warning), messageBuilder);
        }
        return true;
    }


    /**
     * Records the field's date under "rbd" for "prc" orders or "eta" for "sle" orders when it
     * differs from the stored date after TimeUtil.getDate formatting. Other order types record no
     * date.
     */
    private void putModifiedDate(TextInputEditText tietRequiredByDate, Map<String, String> demandModifiedMap) {
        if (tietRequiredByDate == null) {
            return;
        }
        String dateSelected = tietRequiredByDate.getText().toString();
        if ("prc".equalsIgnoreCase(mOrderType)) {
            String rbdMap = mOrder.rbd;
            if (!TimeUtil.getDate(rbdMap).equals(dateSelected)) {
                demandModifiedMap.put("rbd", dateSelected);
            }
        } else if ("sle".equalsIgnoreCase(mOrderType)) {
            String etaMap = mOrder.eta;
            if (!TimeUtil.getDate(etaMap).equals(dateSelected)) {
                demandModifiedMap.put("eta", dateSelected);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message response) {
        hideProgressDialog();
        // Only a message for this order's vendor with error id "M005" updates the row at
        // tagMaterialIdIndex: its material is marked as not to download, and its panel is redrawn
        // with no inventory. Any other non-empty message is shown as a long toast.
        if (Objects.equals(response.getKioskId(), mOrder.getVendorId()) && Objects.equals(response.getErrorId(), "M005")) {
            DemandItem demandItem = mOrder.getDemandItems().get(tagMaterialIdIndex);
            if (demandItem != null) {
                mPresenter.updateDownloadableMaterialCache(demandItem.mid, false);
                showRelatedKioskInventoryDownloadPanel(null, demandItem.name, demandItem.mid,
                        mPresenter.shouldBeDownloaded(demandItem.mid));
            }
        } else if (!AppUtils.isEmpty(response.getMessage())) {
            ShowToast.setTextLong(response.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HTTPEventResponse httpEventResponse) {
        // Failed HTTP calls are reported as a short toast; successful ones only close the progress
        // dialog.
        hideProgressDialog();
        if (!httpEventResponse.isSuccess) {
            ShowToast.setText(httpEventResponse.msg);
        }
    }

    /**
     * Shared by back and up navigation. If any tracked field changed, the activity is asked to
     * confirm saving; otherwise the back stack is popped. Nothing happens when the host is not a
     * HomeActivity.
     */
    private void onBackOrUpPressed() {
        if (getActivity() instanceof HomeActivity) {
            HomeActivity ac = (HomeActivity) getActivity();
            if (editTextMetaData.getHasChangedAny()) {
                ac.confirmSaveChanges(null);
            } else {
                ac.onPopBackStack();
            }
        }
    }

    @Override
    public void setPresenter(EditOrderContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Click handler for a stock panel's refresh action. It resolves the linked kiosk id and name
     * for the order, then asks for confirmation before fetching that kiosk's inventory of this
     * material.
     */
    public class RefreshInventoryListener implements View.OnClickListener {

        public final String materialName;
        public final String materialId;

        public RefreshInventoryListener(String materialName, String materialId) {
            this.materialName = materialName;
            this.materialId = materialId;
        }

        @Override
        public void onClick(View view) {
            Pair<String, String> pair = EditOrderPresenter.getLkidAndLkname(mOrder, mOrderType);
            showFetchDialog(pair.first, materialId, mPresenter.getInventoryFetchDialogMessage(pair.second, materialName));
        }

        private void showFetchDialog(final String lkid, final String materialId, String message) {
            // The check runs before the dialog, so without a network the user sees a toast and no
            // confirmation.
            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                ShowToast.setTextLong(getString(R.string.operation_requires_network));
                return;
            }
            AlertDialogUtils.getAlertDialog(mContext,
                    getString(R.string.confirm), message,
                    getString(R.string.yes), getString(R.string.no), false, new AlertDialogUtils.AlertMagnatic() {
                        @Override
                        public void NegativeMethod(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }

                        @Override
                        public void PositiveMethod(DialogInterface dialog, int id) {
                            // Only a positive answer starts the fetch. The handlers
                            // onEvent(InventoryEvent) and onEvent(Message) redraw the panel of the
                            // row at tagMaterialIdIndex.
                            mPresenter.fetchInventory(lkid, materialId);
                        }
                    });
        }

    }

    /**
     * One instance per button. The action is read from the clicked view's tag, set in
     * initializeButtonActions.
     */
    public class UserActionListener implements View.OnClickListener {
        private UserActionListener() {
        }

        @Override
        public void onClick(View view) {
            OrderAllocationPresenter.ACTIONS action = (OrderAllocationPresenter.ACTIONS) view.getTag();
            if (action == null) return;
            switch (action) { //Default back button handler
                case SAVE:
                    // Change flags are cleared before going back, so onBackOrUpPressed, if
                    // reached, pops without asking to save.
                    if (saveModifiedOrder()) {
                        ViewUtil.hideKeyboard(mContext, llBottomButtonPanel);
                        editTextMetaData.setHasChangedForAll(false);
                        getActivity().onBackPressed();
                    }
                    break;
                case MORE:
                    llMoreMenuItems.setVisibility(View.VISIBLE);
                    llBottomButtonPanel.setVisibility(View.GONE);
                    break;
                case OVERFLOW_MORE:
                    llBottomButtonPanel.setVisibility(View.VISIBLE);
                    llMoreMenuItems.setVisibility(View.GONE);
                    break;
                // CANCEL and any other action leave through the activity's back handling without
                // saving.
                default:
                    getActivity().onBackPressed();
            }
        }
    }

    /**
     * Holds the selected tags for the whole tag row; saveModifiedOrder reads it from the
     * FlowLayout's tag.
     */
    public class TagSelectionListener implements View.OnClickListener {
        public Context context;
        /**
         * Being a set means a tag is held once; its iteration order, and so the order of the
         * joined string, is not defined.
         */
        public HashSet<String> tagSet = new HashSet<>();

        public TagSelectionListener(Context context) {
            this.context = context;
        }

        public void addTag(String tag) {
            tagSet.add(tag);
        }

        /**
         * Joins the selection with commas, for example "a,b", or "" when nothing is selected.
         */
        public String getSelectedTags() {
            return TextUtils.join(",", tagSet);
        }

        @Override
        public void onClick(View view) {
            TextView textView = (TextView) view;
            String text = (String) view.getTag();
            if (text == null) {
                return;
            }
            //Clicking a selected tag deselects it and removes the red selection, otherwise the tag gets selected
            if (tagSet.contains(text)) {
                tagSet.remove(text);
                GradientDrawable drawable = (GradientDrawable) textView.getBackground();
                textView.setTextColor(ContextCompat.getColor(context, R.color.th_grey));
                drawable.setColor(ContextCompat.getColor(context, R.color.white));
                drawable.setStroke(2, ContextCompat.getColor(context, R.color.th_grey));
            } else {
                tagSet.add(text);
                textView.setTextColor(ContextCompat.getColor(context, R.color.white));
                GradientDrawable drawable = (GradientDrawable) textView.getBackground();
                drawable.setColor(ContextCompat.getColor(context, R.color.th_red));
                drawable.setStroke(2, ContextCompat.getColor(context, R.color.th_red));
            }
        }
    }

    /**
     * Expands or collapses one row's stock panel so that at most one row stays open. For example,
     * with row 0 open, clicking row 2 collapses row 0, sets tagMaterialIdIndex to 2, then expands
     * row 2 and loads its inventory.
     */
    public class MaterialExpandCollapseListener implements View.OnClickListener {

        public final LinearLayout viewStockPanel;
        public final ImageView expandCollapseAction;

        public MaterialExpandCollapseListener(LinearLayout viewStockPanel, ImageView expandCollapseAction) {
            this.viewStockPanel = viewStockPanel;
            this.expandCollapseAction = expandCollapseAction;
        }

        @Override
        public void onClick(View view) {
            Integer tag = (Integer) view.getTag();
            // Hide other expanded material details
            if (tag != null && tag != tagMaterialIdIndex) {
                hideOtherRelatedStoresView(tagMaterialIdIndex);
                tagMaterialIdIndex = tag;
            }
            if (viewStockPanel.getVisibility() == View.VISIBLE) {
                viewStockPanel.setVisibility(View.GONE);
                expandCollapseAction.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24px);
            } else {
                viewStockPanel.setVisibility(View.VISIBLE);
                if (tag != null) {
                    displayRelatedKioskInventoryDownloadPanel(mOrder.getDemandItems().get(tag), viewStockPanel);
                }
                expandCollapseAction.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24px);
            }
        }

        /**
         * Hides the stock-check area and asks the presenter to load panel information for the
         * vendor's inventory of this material.
         */
        private void displayRelatedKioskInventoryDownloadPanel(DemandItem demandItem, LinearLayout viewStockPanel) {
            viewStockPanel.findViewById(R.id.view_stock_check_ll).setVisibility(View.GONE);
            Inventory inventory = mPresenter.getInventory(mOrder.vendorId, demandItem.mid);
            mPresenter.loadInventoryPanelInformation(mOrder.getVendorId(), demandItem, inventory);
        }

        /**
         * Collapses the row at the given index and resets its arrow; an index with no matching row
         * is ignored.
         */
        private void hideOtherRelatedStoresView(int tagMaterialIdIndex) {
            LinearLayout llOrderMaterial = cardOrderItems.findViewById(R.id.ll_order_item);
            View view = llOrderMaterial.findViewWithTag(mPresenter.getViewTag(tagMaterialIdIndex));
            if (view != null) {
                view.findViewById(R.id.view_stock_layout).setVisibility(View.GONE);
                ((ImageView) view.findViewById(R.id.img_expand_collapse)).setImageResource(R.drawable.ic_keyboard_arrow_down_black_24px);
            }
        }
    }

    /**
     * Checks every item row and collects the items whose quantity or reason changed. invoke must
     * run before reading the results, and hasError tells whether the caller may go on saving.
     */
    public class GetModifiedDemandItems {
        public List<DemandItem> modifiedDemandItems;
        public boolean hasError;

        private GetModifiedDemandItems() {
        }

        public List<DemandItem> getModifiedDemandItems() {
            return modifiedDemandItems;
        }

        public boolean hasError() {
            return hasError;
        }

        /**
         * Walks the rows by child index, pairing row i with demand item i, and stops at the first
         * invalid row with hasError set. Items before that row may already have been changed in
         * place. After all rows pass, a warning is raised if every quantity is zero; otherwise the
         * per-item qty blobs are written and hasError is cleared.
         */
        public GetModifiedDemandItems invoke() {
            List<DemandItem> demandItems = mOrder.demandItems;
            modifiedDemandItems = new ArrayList<>();
            LinearLayout llOrderMaterial = cardOrderItems.findViewById(R.id.ll_order_item);
            View view;
            EditText editTextQty;
            String strModifiedQty;
            Spinner spn_reasons;
            EditText editTextOther;
            String strItemCount;
            Double quantityNumberFormat;
            TextView txtQtyErrorMsg;
            DemandItem mDemandItem;
            boolean isModified;
            boolean isAllItemsZero = true;
            List<DemandItem> blobDemandItems = new ArrayList<>();
            for (int i = 0; i < llOrderMaterial.getChildCount(); i++) {
                isModified = false;
                view = llOrderMaterial.getChildAt(i);
                editTextQty = view.findViewById(R.id.tiet_quantity);
                strModifiedQty = editTextQty.getText().toString();
                spn_reasons = view.findViewById(R.id.spn_reasons);
                editTextOther = view.findViewById(R.id.tiet_other_reason);
                txtQtyErrorMsg = view.findViewById(R.id.txt_qty_error_msg);
                // An empty quantity shows "enter number" on its row and stops the check.
                if (strModifiedQty.isEmpty()) {
                    txtQtyErrorMsg.setText(getString(R.string.enter_number));
                    txtQtyErrorMsg.setVisibility(View.VISIBLE);
                    hasError = true;
                    return this;
                }
                quantityNumberFormat = Double.valueOf(strModifiedQty);
                mDemandItem = demandItems.get(i);
                if (!AppUtils.isZero(quantityNumberFormat)) {
                    isAllItemsZero = false;
                }
                Map<String, String> demandModifiedMap = new HashMap<>();
                // A quantity different from count is stored as modifiedCount and put into the
                // item's blob as a double string, so typing "8" stores "8.0".
                if (!mDemandItem.count.equals(quantityNumberFormat)) {
                    mDemandItem.modifiedCount = quantityNumberFormat;
                    isModified = true;
                    demandModifiedMap.put("qty", String.valueOf(quantityNumberFormat));

                    Inventory inventory = mPresenter.getInventory(mOrder.getKid(), mDemandItem.mid);
                    Double qty = null;
                    try {
                        qty = Double.parseDouble(strModifiedQty);
                    } catch (Exception ignored) {
                    }

                    // The quantity must not drop below the allocated amount and must fit the
                    // handling-unit rule of the inventory; either error stops the check on this
                    // row.
                    if (checkAllocationError(txtQtyErrorMsg, mDemandItem, qty)) return this;
                    if (qty != null && inventory != null) {
                        if (FragmentUtil.hasHandlingUnitError(inventory, qty, txtQtyErrorMsg, mContext)) {
                            hasError = true;
                            return this;
                        }
                    }
                }
                String reason = "";

                // A spinner value counts only when the spinner is visible, and the placeholder and
                // "others" entries count as no reason, so the free text is used instead.
                if (spn_reasons.getVisibility() == View.VISIBLE) {
                    reason = spn_reasons.getSelectedItem().toString();
                    if (reason.contains(getString(R.string.str_reason))
                            || reason.equalsIgnoreCase(getString(R.string.others))) {
                        reason = "";
                    }
                }
                strItemCount = editTextOther.getText().toString();
                // Compares against q, not count. With mandatory reasons, a changed quantity with
                // neither a spinner reason nor free text fails for "sle" orders. For "prc" orders
                // it fails only when the text differs from roq and roq is not -1.
                if (isReasonMandatory && (isQuantityChanged(strModifiedQty, mDemandItem.q))
                        && AppUtils.isEmpty(reason) && strItemCount.isEmpty()) {
                    if ("sle".equals(mOrder.getOrderType()) || ("prc".equals(mOrder.getOrderType()) && !strModifiedQty.equals(String.valueOf(mDemandItem.roq)) && mDemandItem.roq != -1)) {
                        hasError = true;
                        view.findViewById(R.id.txt_select_reason).setVisibility(View.VISIBLE);
                        return this;
                    }

                } else if (!(AppUtils.isEmpty(reason) && strItemCount.isEmpty())) {
                    isModified = true;
                    if ("sle".equals(mOrder.getOrderType())) {
                        if (AppUtils.isEmpty(reason))
                            reason = strItemCount;
                        mDemandItem.rsneoq = reason;
                    } else if ("prc".equals(mOrder.getOrderType()) && !strModifiedQty.equals(String.valueOf(mDemandItem.roq)) && mDemandItem.roq != -1) {
                        if (AppUtils.isEmpty(reason))
                            reason = strItemCount;
                        mDemandItem.rsnirq = reason;
                    }
                }

                // Only items whose quantity changed carry a blob to write, but items whose only
                // change is a reason are also returned.
                if (isModified) {
                    if (!demandModifiedMap.isEmpty()) {
                        mDemandItem.blob = MapUtil.mapToString(demandModifiedMap);
                        blobDemandItems.add(mDemandItem);
                    }
                    modifiedDemandItems.add(mDemandItem);
                }
            }
            // Refuses to save when every row is zero; for example, two rows both set to 0 show
            // this warning.
            if (isAllItemsZero) {
                StringBuilder messageBuilder = new StringBuilder();
                messageBuilder.append(getString(R.string.all_items_cannot_be_zero));
                AlertDialogUtils.getAlertDialogWithNeutralButtonOnly(mContext, getString(R.string.warning), messageBuilder.toString());
                hasError = true;
                return this;
            }
            for (DemandItem blobDemandItem : blobDemandItems) {
                new OrderService().updateDemandItemBlob(blobDemandItem.mid, mOid, mKid, blobDemandItem.blob);
            }
            hasError = false;
            return this;
        }

        /**
         * Applies only to "sle" orders when the "api" preference is on and the item has an
         * allocated quantity. The saved allocation for the material is preferred, and alq is the
         * fallback. For example, with 5 allocated, typing 3 shows the under-allocation error with
         * 5 and returns true.
         */
        private boolean checkAllocationError(TextView txtQtyErrorMsg, DemandItem demandItem, Double qty) {
            if ("sle".equals(mOrderType)) {
                Double allocatedQuantity = OrderDetailHelper.getSavedAllocatedQtyForMaterial(mOid, demandItem.mid);
                if (allocatedQuantity == null) {
                    allocatedQuantity = demandItem.alq;
                }
                if (SharedPref.getBooleanValue("api") && demandItem.alq != null) {
                    if (qty.compareTo(allocatedQuantity) < 0) {
                        txtQtyErrorMsg.setText(getString(R.string.qty_under_alq, allocatedQuantity.longValue()));
                        txtQtyErrorMsg.setVisibility(View.VISIBLE);
                        hasError = true;
                        return true;
                    } else
                        txtQtyErrorMsg.setVisibility(View.GONE);
                }
            }
            return false;
        }

        /**
         * Empty text counts as unchanged. Otherwise the parsed value is compared with q, so "10"
         * against 10.0 is unchanged.
         */
        private boolean isQuantityChanged(String strModifiedQty, Double quantity) {
            if (AppUtils.isEmpty(strModifiedQty)) {
                return false;
            }
            return !Double.valueOf(strModifiedQty).equals(quantity);
        }

    }
}
