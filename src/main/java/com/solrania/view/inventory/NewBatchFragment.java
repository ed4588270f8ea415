/*
 * Collects the details of a new inventory batch for one material and saves it locally. newInstance
 * packs the inventory, an optional batch index, kiosk ids and names, and barcode data into
 * arguments. onCreate unpacks them and, when an index is given, picks that existing batch as the
 * one being edited. onViewCreated then binds the fields, date pickers and status spinner, and
 * prefills values from the barcode. Save validates every field, builds a Batch keyed by kiosk,
 * material, batch id and catalogue id, checks for expired or existing batches, may ask before
 * overwriting, and then returns to the previous screen. The shared editTextMetaData records user
 * edits so that back or up can ask to confirm unsaved changes.
 */
package com.solrania.view.inventory;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.adapter.CustomArrayAdapter;
import com.solrania.adapter.ManufacturerAdapter;
import com.solrania.barcode.model.BarcodeModel;
import com.solrania.contract.NewBatchContract;
import com.solrania.firebase.FirebaseUtil;
import com.solrania.firebase.ScreenInfoProvider;
import com.solrania.listener.BackNavigationListener;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.model.dao.Batch;
import com.solrania.model.view.Inventory;
import com.solrania.model.view.ManufacturerDetail;
import com.solrania.model.view.VBatch;
import com.solrania.plus.R;
import com.solrania.presenter.NewBatchPresenter;
import com.solrania.service.CatalogService;
import com.solrania.service.InventoryService;
import com.solrania.transactions.TransactionUtils;
import com.solrania.util.AlertDialogUtils;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;
import com.solrania.util.SpinnerWatcher;
import com.solrania.util.TimeUtil;
import com.solrania.util.ViewUtil;
import com.solrania.view.BaseFragment;
import com.solrania.view.CustomEditTextEmptyWatcher;
import com.solrania.view.CustomEditTextWatcher;
import com.solrania.view.EditTextMetaData;
import com.solrania.view.HomeActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as the contract's view: NewBatchPresenter is built with this fragment and calls back into
 * setManufacturerAdapter, and its getBatchNameIndex decides whether a manufacturer name is
 * accepted.
 */
public class NewBatchFragment extends BaseFragment implements View.OnClickListener, BackNavigationListener, ScreenInfoProvider, NewBatchContract.View {
    public static final String TAG = "NewBatchFragment";
    public static final String BATCH_DATE_FORMAT = "dd/MM/yyyy";
    public BarcodeModel barcodeModel;
    public String mKid;
    public String mKname;
    public String mLkid;
    public String mLkname;
    public RelativeLayout llBottomButtonPanel;
    public TextView materialNameTxt;
    public TextView mTxtBatchNumError;
    public TextView mTxtExpiryDateError;
    public TextView mTxtManufacuterError;
    public TextView mTxtQtyError;
    public TextView mTxtStatusError;
    public TextView mTxtSerialNumberError;
    /**
     * Built in initDatePickers after the views exist and opened from onClick when the read-only
     * date fields are tapped.
     */
    public DatePickerDialog batchExpiryEdtDatePicker, manufacturerDateEdtDatePicker;
    public TextInputEditText tieSlno;
    public TextInputEditText tietBatchExpiry;
    public TextInputEditText tietBatchId;
    public TextInputEditText tietManfufacturedDate;
    public TextInputEditText tietQuantity;
    public TextInputLayout tilManufactures, tilQuantity;
    public TextInputLayout tilBatchExpiry;
    public TextInputLayout tilBatchId;
    public LinearLayout llMoreMenuItems;
    public TextView mTxtVwChangedQtyText;
    /**
     * Holds the argument "index" as text; when non-null it is parsed as a position in
     * inventory.getBatches(), the screen edits that batch, and the batch id field is locked.
     */
    public String newBatchIndexIfAny;
    public FragmentHandler fragmentHandler;
    public Inventory inventory;
    /**
     * The existing batch chosen by the index argument; null for a fresh entry, which hides the
     * delete option and skips prefilling.
     */
    public VBatch dirtyBatch;
    /**
     * Shared by all field watchers to record whether anything changed; onCreateView resets it so a
     * recreated view starts clean.
     */
    public EditTextMetaData editTextMetaData;
    public Context context;
    public NewBatchContract.Presenter presenter;
    public AutoCompleteTextView autoCompleteManufactures;
    public Spinner mSpnStatus;
    public OnFragmentInteractionListener mListener;
    /**
     * Read from the active menu's configuration in initComponent; when true, the status spinner
     * must be moved off its header row.
     */
    public boolean isStatusMandatory = false;
    /**
     * Position 0 always holds the header label, so real statuses start at index 1 and a selection
     * of 0 counts as no status.
     */
    public ArrayList<String> statusList;
    /**
     * Replaced in initComponent by the value from TransactionUtils.getSlnoStatus; "i" keeps the
     * serial field hidden and null, and "m" makes it required.
     */
    public String serialNumberStatus = "i";

    /**
     * The first argument is cast to Inventory, so any other type fails here; the bundle keys must
     * match the ones read back in onCreate.
     */
    public static NewBatchFragment newInstance(Object object, String index, String kid, String knm, String lkid, String lknm, BarcodeModel barcodeModel) {
        NewBatchFragment fragment = new NewBatchFragment();
        Bundle args = new Bundle();
        args.putParcelable("inv", (Inventory) object);
        args.putString("index", index);
        args.putString("kid", kid);
        args.putString("knm", knm);
        args.putString("lkid", lkid);
        args.putString("lknm", lknm);
        args.putParcelable("barcode_key", barcodeModel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hides the delete row when it exists; a null panel or missing row is left alone.
     */
    private void disableDelete() {
        if (llMoreMenuItems != null) {
            View view = llMoreMenuItems.findViewById(R.id.ll_more_delete);
            if (view != null)
                view.setVisibility(View.GONE);
        }
    }

    private void disableOptionsMenu() {
        ImageView imageViewMenuMore = llBottomButtonPanel.findViewById(R.id.img_more_actions);
        ViewUtil.setViewVisibilityGone(imageViewMenuMore);
    }

    /**
     * Mirror of disableDelete, used only when an existing batch is being edited.
     */
    private void enableDelete() {
        if (llMoreMenuItems != null) {
            View view = llMoreMenuItems.findViewById(R.id.ll_more_delete);
            if (view != null)
                view.setVisibility(View.VISIBLE);
        }
    }

    private void enableOptionsMenu() {
        ImageView imageViewMenuMore = llBottomButtonPanel.findViewById(R.id.img_more_actions);
        ViewUtil.setViewVisible(imageViewMenuMore);
    }

    /**
     * Copies scanned values into the form; it runs from onViewCreated after the change flag reset,
     * so these values are set after that reset.
     */
    private void fillBarcodeData(BarcodeModel barcodeModel) {
        if (barcodeModel != null) {
            if (barcodeModel.getBatchId() != null)
                ViewUtil.setTextView(tietBatchId, barcodeModel.getBatchId());
            // Barcode dates arrive as six-digit yyMMdd and are rewritten as dd/MM/yyyy, the same
            // pattern the date pickers write.
            SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyMMdd", Locale.ENGLISH);
            //Manufactured date
            try {
                if (!AppUtils.isEmpty(barcodeModel.getMfgDate())) {
                    SimpleDateFormat outputDateFormat = new SimpleDateFormat(BATCH_DATE_FORMAT, Locale.US);
                    String formattedDate = outputDateFormat.format(inputDateFormat.parse(barcodeModel.getMfgDate()));
                    ViewUtil.setTextView(tietManfufacturedDate, formattedDate);
                }
                //Batch Expiry
                if (!AppUtils.isEmpty(barcodeModel.getExpDate())) {
                    SimpleDateFormat outputDateFormat = new SimpleDateFormat(BATCH_DATE_FORMAT, Locale.US);
                    String formattedDate = outputDateFormat.format(inputDateFormat.parse(barcodeModel.getExpDate()));
                    ViewUtil.setTextView(tietBatchExpiry, formattedDate);
                }
            } catch (Exception ignored) {
            }
            //Batch Manufacturer
            if (!TextUtils.isEmpty(barcodeModel.getManufacturer()))
                if (presenter.getBatchNameIndex(barcodeModel.getManufacturer()) != -1)
                    autoCompleteManufactures.setText(barcodeModel.getManufacturer());
            //Quantity
            if (barcodeModel.getQ() != null)
                ViewUtil.setTextView(tietQuantity, barcodeModel.getQ());
            //SerialNo
            if (tieSlno != null && barcodeModel.getSlno() != null)
                tieSlno.setText(barcodeModel.getSlno());
        }
    }

    /**
     * Turns the form into a Batch; it assumes isValid has passed, because quantity is parsed with
     * Double.valueOf and the same number is written to quantity, saved and available quantity.
     */
    private Batch getBatch() {
        Batch batch = new Batch();
        // The catalogue id depends on the typed manufacturer name, so changing the manufacturer
        // changes the batch key built on the next line.
        String catalogueId = new CatalogService().getCatalogueForMaterialAndManufacturer(inventory.mid, autoCompleteManufactures.getEditableText().toString());
        // The batch id is upper-cased both in the key and in bid, so "ab12" and "AB12" map to the
        // same batch.
        batch.setId(AppUtils.getId(inventory.getKid(), inventory.getMid(), tietBatchId.getText().toString().toUpperCase(),
                catalogueId));
        batch.setIid(inventory.getIid());
        batch.setIsExpired(false);
        batch.setBid(tietBatchId.getText().toString().toUpperCase());
        batch.setBatch_expiry(tietBatchExpiry.getText().toString());
        batch.setBatch_manufacturer_name(autoCompleteManufactures.getText().toString());
        batch.setBatch_manufacturer_date(tietManfufacturedDate.getText().toString());
        batch.setIsNew(true);
        batch.setNotSynced(true);
        batch.setQuantity(Double.valueOf(tietQuantity.getText().toString()));
        batch.setSaved_quantity(Double.valueOf(tietQuantity.getText().toString()));
        batch.setAvailable_quantity(Double.valueOf(tietQuantity.getText().toString()));
        batch.setCatalogueId(catalogueId);
        if (tieSlno != null)
            batch.setSerialNo(tieSlno.getText().toString());

        // Status is stored only when the spinner is shown and something other than the header row
        // is selected; otherwise mst stays unset.
        if (mSpnStatus.getVisibility() == View.VISIBLE)
            if (mSpnStatus.getSelectedItemPosition() != 0)
                batch.setMst(mSpnStatus.getSelectedItem().toString());
        return batch;
    }

    public String getScreenName() {
        return "New batch screen";
    }

    /**
     * Binds views and listeners; it needs presenter, inventory and fragmentHandler from onCreate,
     * and it calls setDirtyBatchData before initializeStatusSpinner runs.
     */
    private void initComponent(View rootView) {
        llBottomButtonPanel = rootView.findViewById(R.id.ll_export);
        llMoreMenuItems = rootView.findViewById(R.id.ll_more_menu_items);

        tilBatchId = rootView.findViewById(R.id.til_batch_id);
        tilBatchId.setHint(getString(R.string.batch_id) + "*");
        tilBatchExpiry = rootView.findViewById(R.id.til_batch_expiry);
        tilBatchExpiry.setHint(getString(R.string.enter_batch_expiry) + "*");

        materialNameTxt = rootView.findViewById(R.id.txt_material_name);
        mTxtBatchNumError = rootView.findViewById(R.id.txt_batch_num_err_msg);
        mTxtExpiryDateError = rootView.findViewById(R.id.txt_expiry_date_err_msg);
        mTxtManufacuterError = rootView.findViewById(R.id.txt_manufacturer_err_msg);
        mTxtSerialNumberError = rootView.findViewById(R.id.txt_serialno_error_msg);
        tilQuantity = rootView.findViewById(R.id.til_quantity);
        mTxtVwChangedQtyText = rootView.findViewById(R.id.txt_changed_qty);

        tietBatchId = rootView.findViewById(R.id.tiet_batch_id);
        // Each empty-check watcher shows its own error label while the field is blank.
        tietBatchId.addTextChangedListener(new CustomEditTextEmptyWatcher(tietBatchId, editTextMetaData, mTxtBatchNumError));

        tietBatchExpiry = rootView.findViewById(R.id.tiet_batch_expiry);
        // Both date fields are not focusable, so a tap does not bring up the keyboard and onClick
        // opens the matching date picker instead.
        tietBatchExpiry.setFocusable(false);
        tietBatchExpiry.addTextChangedListener(new CustomEditTextEmptyWatcher(tietBatchExpiry, editTextMetaData, mTxtExpiryDateError));

        tietManfufacturedDate = rootView.findViewById(R.id.tiet_manufactured_date);
        tietManfufacturedDate.setFocusable(false);
        tietManfufacturedDate.addTextChangedListener(new CustomEditTextWatcher(tietManfufacturedDate, editTextMetaData));

        tilManufactures = rootView.findViewById(R.id.til_manufacturer_list);
        tilManufactures.setHint(getString(R.string.manufacturer_name) + "*");
        autoCompleteManufactures = rootView.findViewById(R.id.auto_complete_manufacturer_list);
        // Suggestions appear only after two characters are typed.
        autoCompleteManufactures.setThreshold(2);
        autoCompleteManufactures.setOnItemClickListener(new AutoCompleteItemClickListener());

        // The presenter builds the manufacturer list from the inventory and passes it back through
        // setManufacturerAdapter, so autoCompleteManufactures must already be bound.
        presenter.initializeManufacturerSpinner(inventory.getManufacturerDetails(), context);

        tietQuantity = rootView.findViewById(R.id.tiet_quantity);
        // Quantity has two watchers: CustomTextWatcher previews the resulting total, and the
        // empty-check watcher toggles the quantity error.
        tietQuantity.addTextChangedListener(new CustomTextWatcher());
        mTxtQtyError = rootView.findViewById(R.id.txt_qty_error_msg);
        tietQuantity.addTextChangedListener(new CustomEditTextEmptyWatcher(tietQuantity, editTextMetaData, mTxtQtyError));

        mSpnStatus = rootView.findViewById(R.id.spn_status_list);
        mTxtStatusError = rootView.findViewById(R.id.txt_status_error_msg);
        // The watcher gets the mandatory flag so it can show or clear the status error as the
        // selection changes.
        isStatusMandatory = FragmentUtil.getMaterialStatusMandatory(this.fragmentHandler.getConfiguration(), this.fragmentHandler.getActiveMenuId());
        mSpnStatus.setOnItemSelectedListener(new SpinnerWatcher(mTxtStatusError, isStatusMandatory));

        // The serial rule depends on the material and on the transaction type mapped from the
        // active menu.
        String transactionTye = FragmentUtil.getTransactionType(FragmentUtil.getActionIdByMenuId(fragmentHandler.getActiveMenuId()));
        String key = TransactionUtils.getSlnoStatus(context, inventory.mid, transactionTye);
        serialNumberStatus = key;
        // With "i" the field stays hidden and null; any other value shows it, and "m" adds an
        // asterisk to the hint and makes it required in isValid.
        if ("i".equals(key))
            tieSlno = null;
        else {
            tieSlno = rootView.findViewById(R.id.tie_serialno);
            tieSlno.setHint(getString(R.string.serialno) + ("m".equals(key) ? "*" : ""));
            tieSlno.setVisibility(View.VISIBLE);
        }
        initializeButtonActions();

        // The assignment inside the condition refreshes newBatchIndexIfAny; the batch id is locked
        // when editing so the record's key cannot change.
        if ((newBatchIndexIfAny = this.getArguments().getString("index")) != null)
            tietBatchId.setEnabled(false);
        else
            tietBatchId.setEnabled(true);
        // Only an existing batch gets the options menu and the delete entry, and its stored values
        // are copied into the fields.
        if (dirtyBatch != null) {
            enableOptionsMenu();
            enableDelete();
            setDirtyBatchData();
        } else {
            disableDelete();
            disableOptionsMenu();
        }
        fragmentHandler = FragmentHandler.initialize();
        // The quantity hint follows the menu: receipts name the linked kiosk, stock count uses the
        // count label, and other menus keep the layout hint.
        if (fragmentHandler.getActiveMenuId() == FragmentUtil.MENUS.ENTER_RECEIPTS) {
            tilQuantity.setHint(getString(R.string.receipt_with_kiosk, mLkname));
        } else if (fragmentHandler.getActiveMenuId() == FragmentUtil.MENUS.ENTER_STOCK_COUNT) {
            tilQuantity.setHint(getString(R.string.stock_counts));
        }
    }

    /**
     * Expiry cannot be picked before today and manufacture date cannot be picked after today; both
     * write text as dd/MM/yyyy.
     */
    private void initDatePickers() {
        batchExpiryEdtDatePicker = TimeUtil.getDatePicker(getContext(), tietBatchExpiry, BATCH_DATE_FORMAT);
        TimeUtil.setMinDateAsToday(batchExpiryEdtDatePicker);
        manufacturerDateEdtDatePicker = TimeUtil.getDatePicker(getContext(), tietManfufacturedDate, BATCH_DATE_FORMAT);
        TimeUtil.setMaxDateAsToday(manufacturerDateEdtDatePicker);
    }

    /**
     * Builds the status choices from a configuration string for the active menu and whether the
     * inventory is temporary; if that string is empty, the spinner is hidden, which also turns off
     * the status check in isValid and the status copy in getBatch.
     */
    private void initializeStatusSpinner() {
        String listOfStatus = FragmentUtil.getMaterialStatus(this.fragmentHandler.getConfiguration(), this.fragmentHandler.getActiveMenuId(), inventory.istmp());

        if (mSpnStatus != null) {
            if (listOfStatus != null && listOfStatus.length() > 0) {
                statusList = new ArrayList<>();
                if (isStatusMandatory)
                    statusList.add(getString(R.string.str_status) + "*");
                else
                    statusList.add(getString(R.string.str_status));

                // The split values follow the header row, so configured status n ends up at
                // spinner position n.
                statusList.addAll(Arrays.asList(AppUtils.stringSplit(listOfStatus)));

                CustomArrayAdapter adapter = new CustomArrayAdapter(getContext(), R.layout.spinner_item, statusList);
                mSpnStatus.setAdapter(adapter);

                // An edited batch reselects its saved status by text; otherwise the header row
                // stays selected. Passing false avoids an animated jump.
                if (dirtyBatch != null && dirtyBatch.getMst() != null)
                    mSpnStatus.setSelection(statusList.indexOf(dirtyBatch.getMst()), false);
                else
                    mSpnStatus.setSelection(0, false);
            } else
                mSpnStatus.setVisibility(View.GONE);
        }
    }

    /**
     * @return Bundle
     * @description Returns Segregated Screen information.
     */
    public Bundle getScreenInfoBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("item_category", "Screen");
        bundle.putString("Screen_Name", getScreenName());
        return bundle;
    }

    /**
     * Each control carries an ACTIONS tag, and one ActionListener class switches on that tag, so a
     * control without a tag does nothing.
     */
    public void initializeButtonActions() {
        if (llBottomButtonPanel != null) {
            LinearLayout llSave = llBottomButtonPanel.findViewById(R.id.ll_save);
            setMoreMenuItemValues(llSave, R.drawable.ic_checkmark, getString(R.string.save));
            llSave.setTag(NewBatchPresenter.ACTIONS.SAVE);
            llSave.setOnClickListener(new ActionListener());

            ImageView imgView = llBottomButtonPanel.findViewById(R.id.img_more_actions);
            imgView.setImageResource(R.drawable.ic_more);
            imgView.setTag(NewBatchPresenter.ACTIONS.MORE);
            imgView.setOnClickListener(new ActionListener());
        }

        if (llMoreMenuItems != null) {
            LinearLayout llDelete = llMoreMenuItems.findViewById(R.id.ll_more_delete);
            setMoreMenuItemValues(llDelete, R.drawable.ic_clear_white_24px, getString(R.string.delete));
            ViewUtil.setTag(llDelete, NewBatchPresenter.ACTIONS.DELETE);
            llDelete.setOnClickListener(new ActionListener());

            LinearLayout llCancel = llMoreMenuItems.findViewById(R.id.ll_more_cancel);
            setMoreMenuItemValues(llCancel, R.drawable.ic_cancel_order, getString(R.string.cancel));
            ViewUtil.setTag(llCancel, NewBatchPresenter.ACTIONS.CANCEL);
            llCancel.setOnClickListener(new ActionListener());

            LinearLayout llMore = llMoreMenuItems.findViewById(R.id.ll_more_more);
            setMoreMenuItemValues(llMore, R.drawable.ic_more, "MORE");
            ViewUtil.setTag(llMore, NewBatchPresenter.ACTIONS.OVERFLOW_MORE);
            llMore.setOnClickListener(new ActionListener());
        }
    }

    /**
     * Runs every check without stopping early, so all failing fields show their errors at once;
     * each label is also hidden again when its field is now valid.
     */
    private boolean isValid() {
        boolean isValid = true;
        if (AppUtils.isEmpty(tietBatchId)) {
            mTxtBatchNumError.setVisibility(View.VISIBLE);
            isValid = false;
        } else
            mTxtBatchNumError.setVisibility(View.GONE);

        // isValidDate returns true when expiry is before today, so true here means the expiry
        // error.
        boolean isValidDate = isValidDate();

        // Two cases share one label: a past expiry gets the cannot-be-before-today text, and an
        // empty expiry gets the cannot-be-empty text.
        if (AppUtils.isEmpty(tietBatchExpiry) || isValidDate) {
            if (isValidDate)
                mTxtExpiryDateError.setText(context.getString(R.string.batch_expiry_date_can_not_before_today));
            else
                mTxtExpiryDateError.setText(context.getString(R.string.batch_expiry_date_can_not_empty));
            mTxtExpiryDateError.setVisibility(View.VISIBLE);
            isValid = false;
        } else
            mTxtExpiryDateError.setVisibility(View.GONE);

        // The typed manufacturer must match an entry the presenter knows; free text that is not in
        // the list fails, even if it is not empty.
        if (presenter.getBatchNameIndex(String.valueOf(autoCompleteManufactures.getText())) == -1) {
            mTxtManufacuterError.setVisibility(View.VISIBLE);
            isValid = false;
        } else
            mTxtManufacuterError.setVisibility(View.GONE);

        // Rejects an empty or zero quantity.
        if (AppUtils.isEmpty(tietQuantity) || Double.valueOf(tietQuantity.getText().toString()) == 0) {
            mTxtQtyError.setVisibility(View.VISIBLE);
            isValid = false;
        } else
            mTxtQtyError.setVisibility(View.GONE);

        // Status is checked only when required, visible and populated; position 0 is the header,
        // so leaving it there fails.
        if (isStatusMandatory && mSpnStatus.getVisibility() == View.VISIBLE && statusList != null && mSpnStatus.getSelectedItemPosition() == 0) {
            mTxtStatusError.setVisibility(View.VISIBLE);
            isValid = false;
        } else {
            mTxtStatusError.setVisibility(View.GONE);
        }
        // Serial is required only when the field exists and the status code is "m".
        if (tieSlno != null && "m".equals(serialNumberStatus) && AppUtils.isEmpty(tieSlno.getText().toString())) {
            mTxtSerialNumberError.setVisibility(View.VISIBLE);
            isValid = false;
        } else {
            mTxtSerialNumberError.setVisibility(View.GONE);
        }

        // The handling-unit check runs last and only when everything else passed, because it
        // parses the quantity and may write its own text into mTxtQtyError.
        if (isValid)
            isValid = !FragmentUtil.hasHandlingUnitError(this.inventory, Double.valueOf(tietQuantity.getText().toString()), mTxtQtyError, this.context);

        return isValid;
    }

    /**
     * An empty expiry passes null to TimeUtil.isBefore; the result is true only for a date
     * strictly earlier than today.
     */
    private boolean isValidDate() {
        return TimeUtil.isBefore(tietBatchExpiry.getText().length() > 0 ? TimeUtil.getDateAsUserFormat(String.valueOf(tietBatchExpiry.getText())) : null,
                TimeUtil.getTodayDate());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitle(getString(R.string.add_new_batch), null);
        setBackButtonStatus(true);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // The host activity must implement OnFragmentInteractionListener, or attaching fails at
        // once with ListenerNotFoundException.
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
    public void onClick(View v) {
        // This is the fragment's own click handler, set only on the two date fields in
        // onViewCreated.
        if (v == tietBatchExpiry) {
            batchExpiryEdtDatePicker.show();
        } else if (v == tietManfufacturedDate) {
            manufacturerDateEdtDatePicker.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mKid = bundle.getString("kid");
            mKname = bundle.getString("knm");
            mLkid = bundle.getString("lkid");
            mLkname = bundle.getString("lknm");
            inventory = bundle.getParcelable("inv");
            barcodeModel = bundle.getParcelable("barcode_key");
            // The index string is parsed as an integer and used directly as a list position in the
            // inventory's batches.
            if ((newBatchIndexIfAny = bundle.getString("index")) != null)
                dirtyBatch = inventory.getBatches().get(Integer.valueOf(newBatchIndexIfAny));
        }
        fragmentHandler = FragmentHandler.initialize();
        // The presenter is created before any view exists, because initComponent calls it while
        // binding the manufacturer field.
        presenter = new NewBatchPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // reset() returns the object that is then kept, so a recreated view starts with no
        // recorded edits.
        if (editTextMetaData != null)
            editTextMetaData = editTextMetaData.reset();
        else
            editTextMetaData = new EditTextMetaData();
        return inflater.inflate(R.layout.fragment_new_batch, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
        mListener = null;
    }

    @Override
    public void onNavigationUp() {
        onBackOrUpPressed();
    }

    /**
     * Handles back and up the same way: with recorded edits it asks HomeActivity to confirm
     * saving, and with none it pops the back stack; under any other activity it does nothing.
     */
    private void onBackOrUpPressed() {
        if (getActivity() instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) getActivity();
            if (this.editTextMetaData.getHasChangedAny())
                homeActivity.confirmSaveChanges(null);
            else
                homeActivity.onPopBackStack();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        context = getContext();
        initComponent(view);
        if (!AppUtils.isEmpty(inventory.getName()))
            ViewUtil.setTextView(materialNameTxt, inventory.getName());
        initDatePickers();
        tietManfufacturedDate.setOnClickListener(this);
        tietBatchExpiry.setOnClickListener(this);
        initializeStatusSpinner();
        // Clears the flags raised by programmatic filling (dirty batch values and spinner setup),
        // so only later changes count as unsaved; the barcode fill comes after this reset.
        editTextMetaData.setHasChangedForAll(false);
        fillBarcodeData(barcodeModel);

        FirebaseUtil.setScreen(getActivity(), this.getScreenName(), getScreenInfoBundle());
        // add back arrow to toolbar
        setBackButtonStatus(true);
    }

    /**
     * Copies the stored batch into the form; quantity is shown as longValue, so 12.7 appears as
     * "12". The manufacturer is set even when it is null.
     */
    private void setDirtyBatchData() {
        if (dirtyBatch.getBid() != null)
            tietBatchId.setText(dirtyBatch.getBid());
        if (dirtyBatch.getBatch_manufactured_date() != null)
            tietManfufacturedDate.setText(dirtyBatch.getBatch_manufactured_date());
        if (dirtyBatch.getBatch_expiry() != null)
            tietBatchExpiry.setText(dirtyBatch.getBatch_expiry());
        if (dirtyBatch.getQuantity() != null)
            tietQuantity.setText(String.valueOf(dirtyBatch.getQuantity().longValue()));
        autoCompleteManufactures.setText(dirtyBatch.getManufactured_by());
    }

    /**
     * Fills a menu row with an icon and a label; a null row is skipped, and the "MORE" row keeps
     * its layout content unchanged.
     */
    private void setMoreMenuItemValues(LinearLayout llMenuItem, int resId, String menuLabel) {
        if (llMenuItem == null) return;
        if ("MORE".equalsIgnoreCase(menuLabel)) {
            ImageView imgItem = llMenuItem.findViewById(R.id.txt_more_actions_open);
            return;
        }
        ImageView imgItem = llMenuItem.findViewById(R.id.img);
        TextView txtItem = llMenuItem.findViewById(R.id.txt);

        imgItem.setImageResource(resId);
        txtItem.setText(menuLabel);
    }

    /**
     * Asks for confirmation; on yes, an existing batch is deleted by the same kiosk, material,
     * batch and catalogue key used when saving, and the change flag is cleared before going back.
     */
    public void deleteBatchInfo() {
        AlertDialogUtils.getAlertDialog(context, getString(R.string.warning), getString(R.string.confirm_delete_new_batch),
                getString(R.string.yes), getString(R.string.no), true
                , new AlertDialogUtils.AlertMagnatic() {
                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }

                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                        if (dirtyBatch != null) {
                            // The key is rebuilt from the stored batch's manufacturer,
                            // because the catalogue id comes from that name.
                            String catalogueId = new CatalogService().getCatalogueForMaterialAndManufacturer(inventory.mid, dirtyBatch.getManufactured_by());
                            InventoryService.deleteNewBatch(AppUtils.getId(inventory.getKid(), inventory.getMid(), dirtyBatch.getBid(), catalogueId));
                        }
                        editTextMetaData.setHasChangedForAll(false);
                        getActivity().onBackPressed();
                    }
                });
    }

    /**
     * Save flow: validate, build the Batch, refuse expired batch ids, then look for an existing
     * batch under the composite key and either ask to overwrite, refuse, or save directly.
     */
    public void saveBatchInfo() {
        if (!isValid())
            return;
        Batch batch = getBatch();

        // An id that matches an expired batch for this inventory stops the save with a toast,
        // before any existence check.
        if (InventoryService.isExpiredBatch(batch.getBid(), batch.getIid())) {
            ShowToast.setText(getString(R.string.batch_expired_new_batch_message));
            return;
        }
        String catalogueId = new CatalogService().getCatalogueForMaterialAndManufacturer(inventory.mid, autoCompleteManufactures.getEditableText().toString());
        String conflictResult = null;
        // In stock count, an existing batch may be compared and overwritten only while it is
        // unsynced; a synced one is refused. In other menus, any existing batch is compared.
        if (InventoryService.isBatchExist(AppUtils.getId(inventory.kid, inventory.mid, batch.getBid(), catalogueId))) {
            if (FragmentUtil.MENUS.ENTER_STOCK_COUNT == fragmentHandler.getActiveMenuId()) {
                if (InventoryService.isUnsyncedBatch(batch.getId()))
                    conflictResult = TransactionUtils.compareBatches(batch, InventoryService.getBatch(batch.getId()), context);
                else {
                    ShowToast.setText(getString(R.string.batchid_exists_new_batch_message));
                    return;
                }
            } else {
                conflictResult = TransactionUtils.compareBatches(batch, InventoryService.getBatch(batch.getId()), context);
            }
        }
        // compareBatches returns a description of differences; a non-empty result opens an
        // overwrite prompt, while null or empty saves straight away.
        if (!AppUtils.isEmpty(conflictResult)) {
            AlertDialogUtils.getAlertDialog(context, getString(R.string.warning), conflictResult,
                    getString(R.string.overwrite),
                    getString(R.string.cancel),
                    false
                    , new AlertDialogUtils.AlertMagnatic() {
                        @Override
                        public void NegativeMethod(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }

                        @Override
                        public void PositiveMethod(DialogInterface dialog, int id) {
                            // Overwrite updates the stored batch and then also records it through
                            // saveNewBatch for the active menu, before clearing the change flag
                            // and leaving.
                            InventoryService.updateBatch(batch);
                            InventoryService.saveNewBatch(batch, fragmentHandler.getActiveMenuId());
                            editTextMetaData.setHasChangedForAll(false);
                            getActivity().onBackPressed();
                        }
                    });
        } else {
            // A false result from saveNewBatch is reported as an existing batch id, and the screen
            // stays open.
            if (!InventoryService.saveNewBatch(batch, fragmentHandler.getActiveMenuId())) {
                ShowToast.setText(getString(R.string.batchid_exists_new_batch_message));
                return;
            }
            editTextMetaData.setHasChangedForAll(false);
            getActivity().onBackPressed();
        }
    }

    @Override
    public void setManufacturerAdapter(@NotNull ArrayList<ManufacturerDetail> manufacturerDetails) {
        ManufacturerAdapter manufacturerSpinnerAdapter = new ManufacturerAdapter(context,
                R.layout.spinner_item, manufacturerDetails);
        autoCompleteManufactures.setAdapter(manufacturerSpinnerAdapter);
    }

    /**
     * Switches on the ACTIONS tag of the clicked control; a null tag is ignored, and unlisted
     * actions go back like Cancel.
     */
    public class ActionListener implements View.OnClickListener {
        private ActionListener() {
        }

        @Override
        public void onClick(View v) {
            NewBatchPresenter.ACTIONS actionTaken = (NewBatchPresenter.ACTIONS) v.getTag();
            if (actionTaken == null)
                return;

            switch (actionTaken) {
                case SAVE:
                    saveBatchInfo();
                    break;
                case CANCEL:
                    getActivity().onBackPressed();
                    break;
                // MORE and OVERFLOW_MORE swap the same two panels in opposite directions, so only
                // one of them shows at a time.
                case MORE:
                    llMoreMenuItems.setVisibility(View.VISIBLE);
                    llBottomButtonPanel.setVisibility(View.GONE);
                    break;
                case DELETE:
                    deleteBatchInfo();
                    break;
                case OVERFLOW_MORE:
                    llMoreMenuItems.setVisibility(View.GONE);
                    llBottomButtonPanel.setVisibility(View.VISIBLE);
                    break;
                default:
                    getActivity().onBackPressed();
                    break;
            }
        }
    }

    public class AutoCompleteItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        private AutoCompleteItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The adapter holds ManufacturerDetail items; writing back just the name makes the
            // text match what getBatchNameIndex looks up.
            ManufacturerDetail manufacturerDetail = (ManufacturerDetail) adapterView.getAdapter().getItem(i);
            autoCompleteManufactures.setText(manufacturerDetail.getManufacturerName());
        }
    }

    /**
     * Shows a preview of the stock total after this batch: the typed quantity is added to either
     * the inventory's available quantity (when the "api" preference is true) or its quantity, with
     * null treated as 0.
     */
    public class CustomTextWatcher implements TextWatcher {
        public View view;

        private CustomTextWatcher() {
        }

        public void afterTextChanged(Editable editable) {
            String strValue = editable.toString().trim();
            if ("".equals(strValue)) {
                if (mTxtVwChangedQtyText != null)
                    mTxtVwChangedQtyText.setVisibility(View.GONE);
            } else {
                String sfmtQty;
                Double qty = "".equals(strValue) ? 0 : Double.valueOf(strValue);
                Double upQty;
                if (SharedPref.getBooleanValue("api")) {
                    // For example, available quantity 40 and typed "15" give 55, shown as "55"; a
                    // fractional total such as 12.5 shows as 12 because of longValue.
                    upQty = (inventory.getAvq() == null ? 0d : inventory.getAvq()) + qty;
                    sfmtQty = getString(R.string.total_available_qty_after_operation, String.valueOf(upQty.longValue()));
                } else {
                    upQty = (inventory.getQuantity() == null ? 0d : inventory.getQuantity()) + qty;
                    sfmtQty = getString(R.string.total_stock_after_operation, String.valueOf(upQty.longValue()));
                }
                ViewUtil.setTextView(mTxtVwChangedQtyText, sfmtQty);
                mTxtVwChangedQtyText.setVisibility(View.VISIBLE);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
