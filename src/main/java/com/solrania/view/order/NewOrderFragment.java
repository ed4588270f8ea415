/*
 * Lets the user enter an order quantity for one inventory item, checks it, and saves it. The item,
 * title and entity ids come from fragment arguments, and a presenter built in onCreate supplies
 * the recommended quantity and the linked entity's stock through the view contract methods.
 * setRecommendedOrderQuantity pre-fills the quantity field and attaches CustomTextWatcher. From
 * then on, typing a value that differs from the recommendation shows the reason spinner or a
 * free-text reason field. Saving runs through saveData, saveDemandItem and saveOrderData. On the
 * new-order menu it creates an order through OrderService. On any other menu it appends to the
 * demand-item list held by FragmentHandler. hasDataChanged and editTextMetaData decide whether
 * back, up or cancel asks to save first.
 */
package com.solrania.view.order;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.adapter.CustomArrayAdapter;
import com.solrania.contract.NewOrderContract;
import com.solrania.custom_view.CustomProgressDialog;
import com.solrania.firebase.FirebaseUtil;
import com.solrania.firebase.ScreenInfoProvider;
import com.solrania.listener.BackNavigationListener;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.listener.RestCallListener;
import com.solrania.model.dao.DemandItem;
import com.solrania.model.event.HTTPEventResponse;
import com.solrania.model.event.InventoryEvent;
import com.solrania.model.event.Message;
import com.solrania.model.request.RInventory;
import com.solrania.model.response.Configuration;
import com.solrania.model.view.Inventory;
import com.solrania.plus.R;
import com.solrania.presenter.NewOrderPresenter;
import com.solrania.service.OrderService;
import com.solrania.service.SyncService;
import com.solrania.util.AlertDialogUtils;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.NetworkUtil;
import com.solrania.util.OrderUtil;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;
import com.solrania.util.ViewUtil;
import com.solrania.view.BaseFragment;
import com.solrania.view.CustomEditTextWatcher;
import com.solrania.view.EditTextMetaData;
import com.solrania.view.HomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activities that contain this fragment must implement the {@link OnFragmentInteractionListener}
 * interface to handle interaction events.
 * Use the {@link NewOrderFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NewOrderFragment extends BaseFragment implements RestCallListener, BackNavigationListener,ScreenInfoProvider, NewOrderContract.View {

    public TextInputLayout tilOtherReason;
    public static final String TAG = "NewOrderFragment";
    public OnFragmentInteractionListener mListener;
    public LinearLayout llMoreMenuItems;
    public RelativeLayout llBottomButtonPanel;
    public String mTitle;
    public Inventory inventory;
    public TextInputEditText mTietQuantity;
    public TextView mTxtRecommendQuantityMsg ;
    /**
     * Text of the quantity field captured in beforeTextChanged, so afterTextChanged can tell a
     * real edit from a write that leaves the value unchanged.
     */
    public String qtyBeforeChange;
    public TextView mTxtQtyErrMsg;
    /**
     * Set to true only while setSavedQuantity writes the saved value, so CustomTextWatcher skips
     * its recommendation and reason handling for that write.
     */
    public boolean dontTriggerTextWatcher =  false;
    public CustomProgressDialog progressDialog;
    /**
     * Records edits made in the quantity and other-reason fields through CustomEditTextWatcher.
     * onBackOrUpPressed uses it to decide whether to ask for confirmation.
     */
    public EditTextMetaData editTextMetaData;
    public FragmentHandler fragmentHandler;
    public Spinner mSpnReason;
    public TextInputEditText tietOtherReason;
    public Context context;
    /**
     * Spinner entries in a fixed order: a header at index 0, then the configured reasons, then
     * "others" last. Code elsewhere treats the last index as "type your own reason".
     */
    public List<String> orderChangeReasons;
    /**
     * Set by CustomTextWatcher and ReasonListWatcher, and cleared after a save or a discard.
     * Cancel and the hardware back key ask to save only while it is true.
     */
    public boolean hasDataChanged = false;
    /**
     * Null or -1 means there is no recommendation, and in both cases the reason checks in the
     * watcher and in saveDemandItem are skipped.
     */
    public Long recommendedQuantity;
    public String mKid;
    /**
     * The included view-stock layout that shows the linked entity's inventory. The presenter
     * callbacks fill it or hide it.
     */
    public View linkedKioskInventoryView;
    public String mLkid;
    //To get linkedKioskName in ViewStock
    public String mLkname;
    public TextView mTxtReasonError;
    public NewOrderContract.Presenter mPresenter;



    public NewOrderFragment() {
        // Required empty public constructor
    }

    /**
     * The inventory argument is cast to Inventory, so any other object type throws
     * ClassCastException. The bundle keys must match the ones onCreate reads.
     */
    public static NewOrderFragment newInstance(Object inventory,String title,String kid,String lkid,String lkname) {
        NewOrderFragment fragment = new NewOrderFragment();
        Bundle args = new Bundle();
        args.putParcelable("inv", (Inventory) inventory);
        args.putString("title",title);
        args.putString("kid",kid);
        args.putString("lkid",lkid);
        args.putString("lknm",lkname);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Builds the reason list once, because a non-empty list returns early. For example, with mnd
     * true and rsns splitting into A and B, the list becomes [reason*, A, B, others], where index
     * 3 opens the free-text field. If the configuration has no reasons, the list stays empty and
     * the watcher falls back to the free-text field alone.
     */
    private void initOrderChangeReasons(){
        if (null!=orderChangeReasons && orderChangeReasons.size()>0 )
            return;
        Configuration.Reason reason = fragmentHandler.getConfiguration().igorrsns;
        orderChangeReasons = new ArrayList<>();

        if(reason !=null && reason.rsns != null) {
            if(reason.mnd)
                orderChangeReasons.add(getString(R.string.str_reason)+"*");
            else
                orderChangeReasons.add(getString(R.string.str_reason));
            orderChangeReasons.addAll(Arrays.asList(AppUtils.stringSplit(reason.rsns)));
            orderChangeReasons.add(getString(R.string.others));
        }
    }


    @Override
    public void onBackPressed() {
        onBackOrUpPressed();
    }

    @Override
    public void onNavigationUp() {
        onBackOrUpPressed();
    }

    /**
     * Back and up both go through here, but only when the host is HomeActivity. Any edit tracked
     * by editTextMetaData triggers the activity's save prompt; otherwise the back stack is popped.
     */
    private void onBackOrUpPressed() {

        if (getActivity() instanceof HomeActivity) {
            HomeActivity activity = (HomeActivity) getActivity();
            if (editTextMetaData.getHasChangedAny()) {
                activity.confirmSaveChanges(null);
            } else {
                activity.onPopBackStack();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null!=bundle) {
            // inventory has to be present, because the presenter below is built with its material
            // id. A missing argument fails at that call.
            inventory = (Inventory) bundle.getParcelable("inv");
            mTitle = bundle.getString("title");
            mKid = bundle.getString("kid");
            mLkid = bundle.getString("lkid");
            mLkname = bundle.getString("lknm");
        }
        fragmentHandler = FragmentHandler.initialize();
        fragmentHandler.setActiveFragId(FragmentUtil.Frag.FRAG_NEW_ORDER);
        // The presenter is built after the arguments are read, so it receives the entity id, the
        // linked entity id and the material id.
        mPresenter = new NewOrderPresenter(getContext(), this, mKid, mLkid, inventory.getMid());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        editTextMetaData = null !=editTextMetaData? editTextMetaData.reset() : new EditTextMetaData();
        return inflater.inflate(R.layout.fragment_new_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.context = getContext();
        // The reasons must be ready before any quantity edit, since CustomTextWatcher reads
        // orderChangeReasons directly.
        initOrderChangeReasons();
        llBottomButtonPanel = view.findViewById(R.id.ll_export);
        llMoreMenuItems = view.findViewById(R.id.ll_more_menu_items);
        tilOtherReason = view.findViewById(R.id.til_other_reason);
        tietOtherReason = view.findViewById(R.id.tiet_other_reason);
        tietOtherReason.addTextChangedListener(new CustomEditTextWatcher(tietOtherReason,editTextMetaData));
        mTxtRecommendQuantityMsg = view.findViewById(R.id.txt_handling_unit_msg);
        mTxtQtyErrMsg = view.findViewById(R.id.txt_order_qty_error_msg);
        mTietQuantity = view.findViewById(R.id.tiet_batch_quantity);
        mTietQuantity.addTextChangedListener(new CustomEditTextWatcher(mTietQuantity,editTextMetaData));
        mTxtReasonError = view.findViewById(R.id.txt_reason_error);
        mSpnReason = view.findViewById(R.id.spn_reason_list);
        // isDisableOrderPrice is passed in as the flag for how the material details render order
        // price.
        FragmentUtil.setMaterialInfo(context,view,inventory,isDisableOrderPrice(),fragmentHandler.getConfiguration(),fragmentHandler.getActiveMenuId());
        setViewStockLayoutForOtherEntities(view.findViewById(R.id.view_stock_layout));
        // The first argument comes from the presenter's own check on whether data should be
        // fetched remotely when no local copy exists.
        mPresenter.initialize(mPresenter.shouldLoadRemotelyIfNotExists(),true);
        initializeButtonActions();
        showKeyboard();
        // Clears the change flags after setup, so values written during initialisation do not
        // count as user edits when back is pressed.
        editTextMetaData.setHasChangedForAll(false);
        FirebaseUtil.setScreen(getActivity(), getScreenName(), getScreenInfoBundle());
    }

    /**
     * Attaching to a context that does not implement OnFragmentInteractionListener fails
     * immediately with ListenerNotFoundException.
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

    /**
     * Returns true only when a configuration exists and its dop value is anything other than the
     * exact string "true". A null configuration gives false.
     */
    public boolean isDisableOrderPrice(){
        return fragmentHandler.getConfiguration() != null && !"true".equals(fragmentHandler.getConfiguration().dop);
    }

    /**
     * Keeps a reference for the later render and hide calls, and hides the stock-check section
     * inside it.
     */
    private void setViewStockLayoutForOtherEntities(View view) {
        linkedKioskInventoryView = view;
        linkedKioskInventoryView.findViewById(R.id.view_stock_check_ll).setVisibility(View.GONE);
    }

    @Override
    public void setRelatedKioskInventoryData(Inventory inventory, boolean isStaticKioskAvailable) {
        FragmentUtil.renderLinkedKioskInventoryView(context, linkedKioskInventoryView, inventory, mLkname,onClickListener, isStaticKioskAvailable);
    }

    @Override
    public void hideRelatedKioskInventoryData() {
        ViewUtil.setViewVisibilityGone(linkedKioskInventoryView);
    }

    /**
     * Passed into renderLinkedKioskInventoryView, so tapping the linked stock view offers to fetch
     * fresh inventory from the linked entity.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showRelatedKioskInventoryRefreshDialog();
        }
    };

    /**
     * Places the cursor after any pre-filled quantity and focuses the field. Nothing happens if
     * the field is missing or not visible.
     */
    private void showKeyboard() {
        if(mTietQuantity == null)
            return;
        if (mTietQuantity.getVisibility() == View.VISIBLE) {
            int len = mTietQuantity.getText().length();
            if (len > 0) {
                mTietQuantity.setSelection(len);
            }
            mTietQuantity.requestFocus();
        }
    }

    /**
     * Every button gets an ACTIONS tag and a fresh ActionListener, which dispatches on that tag.
     * MORE and OVERFLOW_MORE switch between the bottom panel and the more-menu panel. Both panels
     * offer save.
     */
    public void initializeButtonActions() {
        if (null != llBottomButtonPanel) {
            LinearLayout saveLinearLayout = llBottomButtonPanel.findViewById(R.id.ll_save);
            OrderUtil.setMoreMenuItemValues(saveLinearLayout, R.drawable.ic_checkmark, getString(R.string.save));
            saveLinearLayout.setTag(OrderUtil.ACTIONS.SAVE);
            saveLinearLayout.setOnClickListener(new NewOrderFragment.ActionListener());

            ImageView moreImage = llBottomButtonPanel.findViewById(R.id.img_more_actions);

            if (null != moreImage) {
                moreImage.setImageResource(R.drawable.ic_more);
                moreImage.setTag(OrderUtil.ACTIONS.MORE);
                moreImage.setOnClickListener(new NewOrderFragment.ActionListener());
            }
        }
        if (null != llMoreMenuItems) {
            LinearLayout saveLinearLayout = (LinearLayout) llMoreMenuItems.findViewById(R.id.ll_more_save);
            OrderUtil.setMoreMenuItemValues(saveLinearLayout, R.drawable.ic_checkmark, getString(R.string.save));
            ViewUtil.setTag(saveLinearLayout, OrderUtil.ACTIONS.SAVE);
            saveLinearLayout.setOnClickListener(new NewOrderFragment.ActionListener());

            LinearLayout cancelLinearLayout = (LinearLayout) llMoreMenuItems.findViewById(R.id.ll_more_cancel);
            OrderUtil.setMoreMenuItemValues(cancelLinearLayout, R.drawable.ic_cancel_order, getString(R.string.cancel));
            ViewUtil.setTag(cancelLinearLayout, OrderUtil.ACTIONS.CANCEL);
            cancelLinearLayout.setOnClickListener(new NewOrderFragment.ActionListener());

            LinearLayout moreLinearLayout = (LinearLayout) llMoreMenuItems.findViewById(R.id.ll_more_more);
            OrderUtil.setMoreMenuItemValues(moreLinearLayout, R.drawable.ic_more, "MORE");
            ViewUtil.setTag(moreLinearLayout, OrderUtil.ACTIONS.OVERFLOW_MORE);
            moreLinearLayout.setOnClickListener(new NewOrderFragment.ActionListener());
        }
    }

    public class ActionListener implements View.OnClickListener {

        private ActionListener() {
        }

        @Override
        public void onClick(View v) {
            // A view without an ACTIONS tag is ignored.
            OrderUtil.ACTIONS action = (OrderUtil.ACTIONS) v.getTag();
            if (null == action) {
                return;
            }

            switch (action) {
                case SAVE:
                    saveData();
                    break;
                case MORE:
                    llMoreMenuItems.setVisibility(View.VISIBLE);
                    llBottomButtonPanel.setVisibility(View.GONE);
                    break;
                case OVERFLOW_MORE:
                    llMoreMenuItems.setVisibility(View.GONE);
                    llBottomButtonPanel.setVisibility(View.VISIBLE);
                    break;
                // Covers CANCEL. With unsaved changes it asks first; otherwise it goes straight
                // back through the activity.
                default:
                    if(hasDataChanged){
                        confirmSaveChanges();
                    }else
                        getActivity().onBackPressed();
                    break;
            }
        }
    }
    /**
     * Yes runs the normal save, which can stop on a validation error and leave the user on this
     * screen. No clears both change flags before going back, so the back handlers do not prompt a
     * second time.
     */
    private void confirmSaveChanges(){
        AlertDialogUtils.getAlertDialog(getContext(),getString(R.string.confirm),getString(R.string.changes_made_please_save),getString(R.string.yes),getString(R.string.no),false,new AlertDialogUtils.AlertMagnatic(){
            @Override
            public void PositiveMethod(DialogInterface dialog, int id) {

                saveData();
            }

            @Override
            public void NegativeMethod(DialogInterface dialog, int id) {
                hasDataChanged = false;
                editTextMetaData.setHasChangedForAll(false);
                getActivity().onBackPressed();
            }

        });
    }
    /**
     * Added in setRecommendedOrderQuantity, alongside the CustomEditTextWatcher from
     * onViewCreated. It manages hasDataChanged and the reason controls for the quantity field.
     */
    public class CustomTextWatcher implements TextWatcher {

        private CustomTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            qtyBeforeChange = qtyBeforeChange;
            if(mTietQuantity != null && mTietQuantity.getText().length() > 0)
                qtyBeforeChange = String.valueOf(mTietQuantity.getText());
            else
                qtyBeforeChange = "";
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only a value that differs from the text before the edit marks the data as changed.
            // Re-entering the same text does not.
            if(null != s){
                if(!String.valueOf(s).equals(qtyBeforeChange)){
                    hasDataChanged = true;
                }
            }
            StringBuilder log = new StringBuilder();
            log.append("afterTextChanged: ").append(dontTriggerTextWatcher).append(" ").append(recommendedQuantity);
            // The reason controls react only when a real recommendation exists and the write is
            // not the programmatic one from setSavedQuantity.
            if (!dontTriggerTextWatcher && recommendedQuantity != null && -1 != recommendedQuantity) {
                dontTriggerTextWatcher = false;
                String qty = mTietQuantity.getText().toString();
                if (!qty.isEmpty()) {
                    // An empty field is not checked here, since parsing an empty string would
                    // fail.
                    FragmentUtil.hasHandlingUnitError(inventory, Double.valueOf(qty), mTxtQtyErrMsg, context);
                }
                // Compares text, not numbers. With a recommendation of 20, typing 25 shows the
                // reason controls, and typing 20 again hides them along with any reason error.
                if(!String.valueOf(recommendedQuantity).equals(String.valueOf(s))){
                    mSpnReason.setVisibility(View.VISIBLE);
                    // An empty reason list means nothing is configured, so only the free-text
                    // reason field is shown.
                    if(!orderChangeReasons.isEmpty()) {
                        if (mSpnReason.getAdapter() == null) {
                            // The adapter is created once and kept for later edits.
                            CustomArrayAdapter arrayAdapter = new CustomArrayAdapter(getContext(), R.layout.spinner_item, orderChangeReasons);
                            mSpnReason.setAdapter(arrayAdapter);
                        }
                        mSpnReason.setOnItemSelectedListener(new ReasonListWatcher(tilOtherReason));
                        // Shows the free-text field only when the last entry ("others") is
                        // currently selected.
                        tilOtherReason.setVisibility(mSpnReason.getSelectedItemPosition() == orderChangeReasons.size() - 1 ? View.VISIBLE : View.GONE);
                        mSpnReason.setVisibility(View.VISIBLE);
                    }else{
                        tilOtherReason.setVisibility(View.VISIBLE);
                        mSpnReason.setVisibility(View.GONE);
                    }
                } else {
                    mSpnReason.setVisibility(View.GONE);
                    tilOtherReason.setVisibility(View.GONE);
                    mTxtReasonError.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * Stops at the quantity check. The handling-unit and reason checks happen inside
     * saveDemandItem.
     */
    private void saveData() {
        if (!isValid()) {
            return;
        }
        saveDemandItem();
    }

    private boolean isValid() {
        // An empty field or a value that parses to zero fails. For example, "0" and "000" both
        // show the quantity error.
        if (mTietQuantity.getText().length() == 0 || 0 == (Long.parseLong(String.valueOf(mTietQuantity.getText())))){
            mTxtQtyErrMsg.setVisibility(View.VISIBLE);
            return false;
        }
        else {
            mTxtQtyErrMsg.setVisibility(View.GONE);
            return true;
        }
    }

    /**
     * The last spinner position shows the other-reason field and any other position hides it.
     * Every selection marks the data as changed.
     */
    public class ReasonListWatcher implements AdapterView.OnItemSelectedListener {

        public TextInputLayout othersReasonEdt;
        public ReasonListWatcher(TextInputLayout template){
            othersReasonEdt = template;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position == orderChangeReasons.size() - 1)
                othersReasonEdt.setVisibility(View.VISIBLE);
            else
                othersReasonEdt.setVisibility(View.GONE);
            hasDataChanged = true;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }
    /**
     * Checks run in order: the handling-unit multiple, then, if the quantity differs from a valid
     * recommendation, the mandatory reason, then a confirmation dialog. A quantity equal to the
     * recommendation, or no recommendation at all, saves directly.
     */
    public void saveDemandItem() {
        String quantity = mTietQuantity.getText().toString();
        if (inventory.getHandlingUnitQuantity() != null) {
            // Runs only when the item defines a handling-unit quantity. On error the helper's
            // message is left showing and nothing is saved.
            boolean error = FragmentUtil.hasHandlingUnitError(inventory, Double.valueOf(quantity), mTxtQtyErrMsg, context);
            if(error)
                return;
        }
        if(recommendedQuantity!=null && (-1 != recommendedQuantity && !quantity.equals(String.valueOf(recommendedQuantity)))){
            Configuration.Reason reason = fragmentHandler.getConfiguration().igorrsns;

            if (reason != null) {
                // A reason is enforced only when the configuration marks it mandatory. Otherwise
                // the change can be saved without one.
                if (reason.mnd) {
                    if (mSpnReason.getVisibility() == View.VISIBLE) {
                        String stringValue = mSpnReason.getSelectedItem().toString();
                        // Choosing "others" means the typed text is checked instead of the spinner
                        // label.
                        if (mSpnReason.getSelectedItem().toString().equals(getString(R.string.others)))
                            stringValue = tietOtherReason.getText().toString();

                        // Position 0 is the header entry, so leaving it selected counts as no
                        // reason even though its label is not empty.
                        if (AppUtils.isEmpty(stringValue) || mSpnReason.getSelectedItemPosition() == 0) {
                            mTxtReasonError.setText(getString(R.string.str_reason));
                            mTxtReasonError.setVisibility(View.VISIBLE);
                            return;
                        }
                    } else {
                        // Here the spinner is hidden because the reason list is empty, so the
                        // free-text field alone must be filled.
                        if (tietOtherReason.getVisibility() == View.VISIBLE) {
                            if (tietOtherReason.getText().toString().isEmpty()) {
                                mTxtReasonError.setText(getString(R.string.str_reason));
                                mTxtReasonError.setVisibility(View.VISIBLE);
                                return;
                            }
                        }
                    }
                }
            }
            if (!quantity.equals(String.valueOf(recommendedQuantity))) {
                // The message includes the recommended quantity. Only Yes saves; No closes the
                // dialog and keeps the screen open for editing.
                AlertDialogUtils.getAlertDialog(getContext(), getString(R.string.confirm), getString(R.string.recommended_quantity_change, recommendedQuantity),
                        getString(R.string.yes), getString(R.string.no), false, new AlertDialogUtils.AlertMagnatic() {
                            @Override
                            public void PositiveMethod(DialogInterface dialog, int id) {
                                saveOrderData();
                            }

                            @Override
                            public void NegativeMethod(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
            }
        }else {
            saveOrderData();
        }
    }

    /**
     * Resolves the reason first. With the spinner showing, the last index takes the typed text and
     * any other index takes the selected label. With only the free-text field showing, that text
     * is used. If neither is visible, no reason is set.
     */
    private void saveOrderData() {
        String reason = null;
        if (mSpnReason.getVisibility() == View.VISIBLE) {
            reason = tietOtherReason.getText().toString();
            if (mSpnReason.getSelectedItemPosition() != orderChangeReasons.size() - 1)
                reason = mSpnReason.getSelectedItem().toString();
        } else if (tietOtherReason.getVisibility() == View.VISIBLE) {
            reason = tietOtherReason.getText().toString();
        }
        // On the new-order menu a new order is created for this single item. On other menus the
        // item is added to the order or transfer identified in FragmentHandler's map.
        if (FragmentUtil.MENUS.NEW_ORDER == fragmentHandler.getActiveMenuId()) {
            RInventory rInventory = getOrderFromView();

            DemandItem demandItem = new DemandItem();
            demandItem.setMid(inventory.getMid());
            // The entered quantity is stored in three quantity fields at once. The recommendation
            // is stored separately when known.
            demandItem.setDirty_q(Double.valueOf(mTietQuantity.getText().toString()));
            demandItem.setQ(Double.valueOf(mTietQuantity.getText().toString()));
            demandItem.setOq(Double.valueOf(mTietQuantity.getText().toString()));
            if (recommendedQuantity != null) {
                demandItem.setRoq((double) recommendedQuantity);
            }
            if(reason != null)
                demandItem.setReason(reason);
            // The same order id goes to the local save and to the sync record, which ties the two
            // together.
            String orderId = OrderService.getNewOrderId(mKid);
            OrderService orderService = new OrderService();
            orderService.saveNewOrder(demandItem, mKid, mLkid, orderId);
            // The SLE flag is passed to the sync record as a boolean and also swaps the entity ids
            // inside getOrderFromView.
            if (SharedPref.getBooleanValue("SLE"))
                SyncService.saveSavedOrderKiosk(rInventory.getMt(),mKid,mLkid,true,orderId);
            else
                SyncService.saveSavedOrderKiosk(rInventory.getMt(),mKid,mLkid,false,orderId);
        }else{
            // The list lives in FragmentHandler, so items added across several visits build up in
            // one list. It is created and stored on first use.
            List<com.solrania.model.view.DemandItem> demandItems = fragmentHandler.getAddedDemandItem();
            if(demandItems == null){
                demandItems = new ArrayList<>();
                fragmentHandler.setAddedDemandItem(demandItems);
            }
            com.solrania.model.view.DemandItem demandItem = new com.solrania.model.view.DemandItem();
            demandItem.mid = inventory.getMid();
            demandItem.smid = inventory.getSmid();
            demandItem.name = inventory.getName();
            demandItem.count = Double.valueOf(mTietQuantity.getText().toString());
            demandItem.oq = Double.valueOf(mTietQuantity.getText().toString());
            if(reason != null)
                demandItem.rsn = reason;
            if (recommendedQuantity != null) {
                demandItem.roq = (double) recommendedQuantity;
            }
            demandItems.add(demandItem);
            // The whole accumulated list is saved against the stored "oid", and then an update
            // notification is recorded. The code passed depends on the menu and on the SLE flag.
            if(FragmentUtil.MENUS.VIEW_TRANSFERS == fragmentHandler.getActiveMenuId()){
                if(fragmentHandler.getAddedDemandItem() != null) {
                    OrderService orderService = new OrderService();
                    orderService.saveDemandItemForAddOrder(fragmentHandler.getAddedDemandItem(), mKid, fragmentHandler.getValueFromMap("oid"));
                    if (SharedPref.getBooleanValue("SLE"))
                        SyncService.saveUpdatedOrderNotificationInfo(SharedPref.getStringValue("kid"), fragmentHandler.getValueFromMap("lkid"), fragmentHandler.getValueFromMap("oid"), 41);
                    else
                        SyncService.saveUpdatedOrderNotificationInfo(SharedPref.getStringValue("kid"), fragmentHandler.getValueFromMap("lkid"), fragmentHandler.getValueFromMap("oid"), 42);
                }
            }else if (FragmentUtil.MENUS.VIEW_ORDERS == fragmentHandler.getActiveMenuId()){
                if(fragmentHandler.getAddedDemandItem() != null){
                    OrderService orderService = new OrderService();
                    orderService.saveDemandItemForAddOrder(fragmentHandler.getAddedDemandItem(), mKid,fragmentHandler.getValueFromMap("oid"));
                    if (SharedPref.getBooleanValue("SLE")) {
                        SyncService.saveUpdatedOrderNotificationInfo(SharedPref.getStringValue("kid"), fragmentHandler.getValueFromMap("lkid"), fragmentHandler.getValueFromMap("oid"), 39);
                    }
                    else {
                        SyncService.saveUpdatedOrderNotificationInfo(SharedPref.getStringValue("kid"), fragmentHandler.getValueFromMap("lkid"), fragmentHandler.getValueFromMap("oid"), 40);
                    }
                }
            }
        }
        // Clears the change flags before going back, so the back handling does not ask to save
        // work that is already stored.
        editTextMetaData.setHasChangedForAll(false);
        getActivity().onBackPressed();
    }

    /**
     * Builds the request whose material list feeds the sync record. With SLE set, the entity and
     * linked entity ids are stored in swapped positions.
     */
    private RInventory getOrderFromView() {
        RInventory order = new RInventory();

        order.setV(SharedPref.getStringValue("v"));
        order.setUid(SharedPref.getStringValue("uid"));
        if (SharedPref.getBooleanValue("SLE")) {
            order.setKid(mLkid);
            order.setLkid(mKid);
        } else {
            order.setKid(mKid);
            order.setLkid(mLkid);
        }
        RInventory.RInventoryMaterial material = new RInventory.RInventoryMaterial();
        material.mid = inventory.getMid();
        material.smid = inventory.getSmid();
        // The quantity is set only when text exists, so an empty field leaves q unset rather than
        // failing to parse.
        if(mTietQuantity.getText().length() > 0)
            material.q = Double.valueOf(mTietQuantity.getText().toString());
        // Carries the item's current stock alongside the ordered quantity.
        material.ostk = inventory.getQuantity();
        ArrayList<RInventory.RInventoryMaterial> materialList = new ArrayList<>();
        materialList.add(material);
        order.setMt(materialList);

        return order;
    }

    @Override
    public void showLoadingDialog(String message) {
        // The message is applied only when the dialog is first created. Later calls reuse the
        // existing dialog with its earlier message.
        if(progressDialog == null){
            progressDialog = new CustomProgressDialog(getContext());
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    @Override
    public void onResume() {
        // The root view takes focus so its key listener receives the hardware back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK )
                {

                    // With unsaved changes, back is consumed and the save prompt is shown.
                    // Returning false otherwise lets normal back handling run.
                    if(hasDataChanged){
                        confirmSaveChanges();
                    }else {
                        return false;
                    }
                    return true;
                }
                return false;
            }
        } );
        super.onResume();
        // The event subscriptions are active only between onResume and onPause.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Any message closes the progress dialog. A message for the linked entity with error id "M005"
     * reloads the data without a remote fetch; any other non-empty message is shown as a long
     * toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if(Objects.equals(message.getKioskId(), mLkid) && Objects.equals(message.getErrorId(), "M005")){
            mPresenter.initialize(false, false);
        }else if(!AppUtils.isEmpty(message.getMessage())) {
            ShowToast.setTextLong(message.getMessage());
        }

    }

    /**
     * A successful inventory fetch for the linked entity closes the progress dialog and reloads
     * the view from local data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InventoryEvent event) {
        if(event.isSuccess && Objects.equals(event.kioskId, mLkid)){
            ViewUtil.dismissProgressDialog(progressDialog);
            mPresenter.initialize(false, false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitle(mTitle, SharedPref.getStringValue("kid_name"));
        setBackButtonStatus(true);
    }

    /**
     * Asks before fetching the linked entity's stock for this item. The network is checked before
     * the dialog and again after Yes. An empty linked id makes Yes do nothing, and results arrive
     * through the event handlers.
     */
    public void showRelatedKioskInventoryRefreshDialog() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ShowToast.setTextLong(context.getString(R.string.operation_requires_network));
            return;
        }
        String message = String.format(getResources().getString(R.string.fetch_stock_from), inventory.getName(), mLkname);
        AlertDialogUtils.getAlertDialog(getContext(), context.getString(R.string.confirm), message, getString(R.string.yes), getString(R.string.no), false, new AlertDialogUtils.AlertMagnatic() {
            @Override
            public void PositiveMethod(DialogInterface dialog, int id) {
                if (AppUtils.isEmpty(mLkid)) {
                    return;
                }
                if (null != linkedKioskInventoryView) {
                    // The inline progress bar in the linked stock view is shown alongside the
                    // blocking dialog.
                    linkedKioskInventoryView.findViewById(R.id.loading_related_entity_progress_bar).setVisibility(View.VISIBLE);
                }
                if (AppUtils.isNetworkAvailable(context)) {
                    if (progressDialog == null) {
                        progressDialog = new CustomProgressDialog(context);
                        progressDialog.setMessage(getString(R.string.fetching_inventory));
                    }
                    progressDialog.show();
                    mPresenter.fetchInventory(mLkid, inventory.getMid());
                } else {
                    ShowToast.setTextLong(context.getString(R.string.operation_requires_network));
                }
                dialog.dismiss();
            }

            @Override
            public void NegativeMethod(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onStop() {
        // The presenter is stopped before the fragment's own stop handling.
        mPresenter.onStop();
        super.onStop();
    }

    /**
     * The recommended value is written before CustomTextWatcher is attached, so it does not count
     * as an edit or bring up the reason controls. setSavedQuantity then replaces it with any saved
     * quantity.
     */
    @Override
    public void setRecommendedOrderQuantity(Long recommendedQuantity, boolean isLinkedKioskInventoryExists) {
        this.recommendedQuantity = recommendedQuantity;
        if (recommendedQuantity != null) {
            mTietQuantity.setText(String.valueOf(recommendedQuantity));
            String message;
            message = getString(R.string.recommended_quantity)+" " + this.recommendedQuantity;
            mTxtRecommendQuantityMsg.setText(message);
            mTxtRecommendQuantityMsg.setVisibility(View.VISIBLE);
        }
        mTietQuantity.addTextChangedListener(new NewOrderFragment.CustomTextWatcher());
        setSavedQuantity();
    }
    /**
     * Writes a previously saved quantity while the watcher's reason logic is suppressed.
     * hasDataChanged is then cleared, since the watcher still marks the differing text as a
     * change.
     */
    public void setSavedQuantity(){
        if(!AppUtils.isEmpty(inventory.getSaved_quantity())){
            dontTriggerTextWatcher = true;
            // The saved value is truncated to a whole number. For example, 12.7 is shown as "12".
            mTietQuantity.setText(String.valueOf(inventory.getSaved_quantity().longValue()));
            dontTriggerTextWatcher = false;
            hasDataChanged = false;
        }
    }
    /**
     * Any HTTP response closes the progress dialog, and only a failure shows its message as a
     * toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HTTPEventResponse event)
    {
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        if(!event.isSuccess){
            ShowToast.setText(event.msg);
        }
    }
    /**
     * The same name is used for the screen-tracking call in onViewCreated and inside the info
     * bundle below.
     */
    public String getScreenName(){
        return "New order screen";
    }
    public Bundle getScreenInfoBundle(){
        Bundle bundle = new Bundle();
        bundle.putString("item_category", "Screen");
        bundle.putString("Screen_Name",getScreenName());
        return bundle;
    }
    

}
