/*
 * Drives an inventory entry screen with an issue form and, when returns are allowed, a paired
 * return form that the user switches between with two tab-like buttons. setData must run first: it
 * finds the views and wires the issue form through initView, while the return form is filled
 * lazily by renderReturnData on the first switch to the return tab. validate checks the issue form
 * and, if returns are allowed, the return form, then switches to the tab holding an error.
 * getInventoryTransaction turns the filled forms into zero, one or two transactions, and a pair
 * shares one local id. The issue date is kept under the shared preference key "dat" and prefilled
 * into both forms.
 */
package com.solrania.transactions.transactioninputform.withoutbatch;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.solrania.adapter.CustomArrayAdapter;
import com.solrania.barcode.model.BarcodeModel;
import com.solrania.contract.InventoryFragmentContract;
import com.solrania.custom_view.TransactionInputFormView;
import com.solrania.model.request.InventoryTransaction;
import com.solrania.model.view.CountOfTransactionWithTimestamp;
import com.solrania.model.view.Inventory;
import com.solrania.plus.R;
import com.solrania.transactions.TransactionTextWatcherFactory;
import com.solrania.transactions.TransactionUtils;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentUtil;
import com.solrania.util.SharedPref;
import com.solrania.util.SpinnerWatcher;
import com.solrania.util.TimeUtil;
import com.solrania.util.ViewUtil;
import com.solrania.view.CustomEditTextWatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TransactionRenderer extends RenderHandler {
    public final Inventory mInventory;
    public final CustomArrayAdapter statusAdapter;
    public final CustomArrayAdapter reasonAdapter;
    public final CustomArrayAdapter returnStatusAdapter;
    public final CustomArrayAdapter returnReasonAdapter;
    /**
     * Issue form; null until setData looks it up, so every other method depends on setData having
     * run.
     */
    public TransactionInputFormView formView;

    public LinearLayout llIssueReturnSwitch;
    public TextView btnIssue;
    public TextView btnReturn;
    /**
     * Return form; hidden and left unconfigured until the return tab is first opened, unless
     * returns are not allowed, in which case it stays hidden.
     */
    public TransactionInputFormView returnFormView;
    /**
     * Set by setData; decides whether the return form is shown, validated and turned into a second
     * transaction.
     */
    public boolean isReturnIncomingAllowed;
    /**
     * Becomes true only inside renderReturnData when the return reason adapter has at least one
     * entry, so the return reason is not enforced until the return tab has been opened once.
     */
    public boolean isReturnReasonMandatory;
    /**
     * Guards renderReturnData so it runs once; running it again would add a second pair of
     * quantity watchers to the return form.
     */
    public boolean isReturnFirstTime = true;
    public final InventoryFragmentContract.View mView;

    /**
     * Serial number mode codes from TransactionUtils: "m" marks the field as required (asterisk
     * hint plus validation) and "i" hides it; any other value leaves the field optional and
     * visible.
     */
    public String slnoReturnStatus = null;
    public String slnoIssueStatus = null;

    public TransactionRenderer(Inventory mInventory, InventoryFragmentContract.View mView, CustomArrayAdapter statusAdapter, CustomArrayAdapter reasonAdapter,
                               CustomArrayAdapter returnStatusAdapter, CustomArrayAdapter returnReasonAdapter) {
        this.mInventory = mInventory;
        this.mView = mView;
        this.statusAdapter = statusAdapter;
        this.reasonAdapter = reasonAdapter;
        this.returnStatusAdapter = returnStatusAdapter;
        this.returnReasonAdapter = returnReasonAdapter;
        // Looked up once per renderer with the keys "ri" for returns and "i" for issues, both for
        // this inventory's mid.
        slnoReturnStatus = TransactionUtils.getSlnoStatus(mView.getCurrentContext(), mInventory.mid, "ri");
        slnoIssueStatus = TransactionUtils.getSlnoStatus(mView.getCurrentContext(), mInventory.mid, "i");
    }

    /**
     * The parameter shadows the field of the same name; the date watcher below captures this
     * parameter, which setData passes with the same value it stores in the field.
     */
    private void initView(FragmentUtil.MENUS menu, boolean isReturnIncomingAllowed) {
        if (statusAdapter != null) {
            formView.spnStatusList.setOnItemSelectedListener(new SpinnerWatcher(formView.txtStatusErrMsg, mView.isStatusMandatory()));
            formView.setStatusAdapter(statusAdapter);
        } else
            formView.setStatusVisibilityGone();
        //Add listener to Reason

        if (reasonAdapter != null) {
            formView.spnReasons.setOnItemSelectedListener(new SpinnerWatcher(formView.txtReasonErrorMsg, mView.isReasonMandatory()));
            formView.setReasonAdapter(reasonAdapter);
            // -1 means no default reason; passing false to setSelection selects without animating.
            int index = mView.getDefaultReasonIndex();
            if (index != -1) {
                formView.spnReasons.setSelection(index, false);
            }
        } else
            formView.setReasonVisibilityGone();

        if (mView.shouldShowDateField())
            formView.setDatePicker();
        else
            formView.tilDate.setVisibility(View.GONE);
        // The trailing asterisk is the form's marker for a mandatory field, matching the check in
        // validate.
        if (mView.isDateMandatory())
            formView.tilDate.setHint(mView.getCurrentContext().getString(R.string.enter_date_of_actual_transaction) + "*");
        formView.tilQuantity.setHint(mView.getHintText());
        final TransactionTextWatcherFactory factory = new TransactionTextWatcherFactory();
        // Two watchers are stacked on the quantity field: one built from the edit-text metadata,
        // and one from the factory that also receives both forms and the current menu.
        formView.tietQuantity.addTextChangedListener(new CustomEditTextWatcher(formView.tietQuantity, mView.getEditTextMetaData()));
        formView.tietQuantity.addTextChangedListener(factory.getTextWatcher(mInventory, mView, menu, null, formView, returnFormView, false));
        final TextWatcher dateTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A non-empty date is saved to "dat" for the next form; when returns are allowed
                // the return date is cleared and its minimum set to the new issue date, so an
                // earlier return date cannot remain selected.
                if (!AppUtils.isEmpty(editable)) {
                    SharedPref.setStringValue("dat",String.valueOf(editable));
                    formView.txtDateErrorMsg.setVisibility(View.GONE);
                    if (isReturnIncomingAllowed) {
                        returnFormView.tietDate.setText(null);
                        returnFormView.setMinDate(formView.getDate());
                    }
                }

            }
        };
        formView.setDateTextWatcher(dateTextWatcher);
        // Prefills the issue date with the last one saved by the watcher above; an empty saved
        // value leaves the field blank.
        if (!AppUtils.isEmpty(SharedPref.getStringValue("dat")))
        {
            formView.tietDate.setText(SharedPref.getStringValue("dat"));
        }

        // Without returns, both the return form and the issue/return switch are hidden, leaving
        // only the issue form.
        if (isReturnIncomingAllowed)
            ViewUtil.setViewVisible(llIssueReturnSwitch);
        else
            ViewUtil.setViewVisibilityGone(returnFormView, llIssueReturnSwitch);

        // Both serial fields are styled here even when the return form is hidden, so opening the
        // return tab later needs no serial setup.
        showIssueSlno();
        showReturnSlno();

    }

    private void showIssueSlno() {
        // Only "m" and "i" change the issue serial field; any other code keeps it optional.
        if (slnoIssueStatus.equals("m")) {
            formView.tilSlno.setHint(mView.getCurrentContext().getString(R.string.serialno) + "*");
        } else if (slnoIssueStatus.equals("i")) {
            formView.tilSlno.setVisibility(View.GONE);
            formView.tieSlno.setVisibility(View.GONE);
        }
    }

    private void showReturnSlno() {
        if (slnoReturnStatus.equals("m")) {
            returnFormView.tilSlno.setHint(mView.getCurrentContext().getString(R.string.serialno) + "*");
        } else if (slnoReturnStatus.equals("i")) {
            returnFormView.tilSlno.setVisibility(View.GONE);
            returnFormView.tieSlno.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when the return form has an error, the opposite sense of validate's name. Both
     * quantities must be filled for any check to run; with either one blank it returns false, so
     * leaving the return blank is accepted.
     */
    private boolean validateReturn() {
        String quantity = formView.getQuantity();
        String returnQuantity = returnFormView.getQuantity();
        boolean isErrorInput = false;
        if (!quantity.isEmpty() && !returnQuantity.isEmpty()) {
            Long issueQuantity = Long.valueOf(quantity);
            Long returnQuantityRequested = Long.valueOf(returnQuantity);

            // A return larger than the issue is an error, for example issue 5 and return 7; equal
            // amounts such as 5 and 5 pass.
            if (returnQuantityRequested > issueQuantity)
                isErrorInput = true;

            // A missing mandatory return date shows a message and scrolls the parent to the date
            // field; the ordering check below is skipped in that case.
            if (mView.isReturnDateMandatory() && ViewUtil
                    .isEmptyEditText(returnFormView.tietDate)) {
                returnFormView.txtDateErrorMsg.setText(mView.getCurrentContext()
                        .getString(R.string.enter_date_of_actual_transaction));
                returnFormView.txtDateErrorMsg.setVisibility(View.VISIBLE);
                returnFormView.tilDate.getParent().requestChildFocus(returnFormView.tilDate, returnFormView.tilDate);
                isErrorInput = true;
            } else if (TimeUtil.isAfter(formView.tietDate.getText().toString(),
                    returnFormView.tietDate.getText().toString())) {
                returnFormView.txtDateErrorMsg.setText(mView.getCurrentContext()
                        .getString(R.string.date_of_return_less_than_date_of_transaction,
                                formView.tietDate.getText()));
                returnFormView.txtDateErrorMsg.setVisibility(View.VISIBLE);
                isErrorInput = true;
            } else {
                returnFormView.txtDateErrorMsg.setVisibility(View.GONE);
            }

            // Show status error if status is mandatory
            if (mView.isReturnStatusMandatory() && returnFormView.spnStatusList.getVisibility() == View.VISIBLE && returnFormView.spnStatusList.getSelectedItemPosition() == 0) {
                returnFormView.txtStatusErrMsg.setVisibility(View.VISIBLE);
                isErrorInput = true;
            } else
                returnFormView.txtStatusErrMsg.setVisibility(View.GONE);
            // Show reason error if reason is mandatory
            if (isReturnReasonMandatory && returnFormView.spnReasons.getVisibility() == View.VISIBLE && returnFormView.spnReasons.getSelectedItemPosition() == 0) {
                returnFormView.txtReasonErrorMsg.setVisibility(View.VISIBLE);
                isErrorInput = true;
            } else
                returnFormView.txtReasonErrorMsg.setVisibility(View.GONE);

            // The return serial is required only when its code is "m" and the field is visible.
            if (returnFormView.tilSlno.getVisibility() == View.VISIBLE && slnoReturnStatus.equalsIgnoreCase("m") && ViewUtil.isEmptyEditText(returnFormView.tieSlno)) {
                returnFormView.txtSlnoErrorMsg.setVisibility(View.VISIBLE);
                isErrorInput = true;
            } else
                returnFormView.txtSlnoErrorMsg.setVisibility(View.GONE);
        } else
            return false;

        return isErrorInput;

    }

    /**
     * Returns an empty list when the issue quantity is blank; otherwise one issue transaction, or
     * the issue plus a return when returns are allowed and both are built.
     */
    public List<InventoryTransaction> getInventoryTransaction() {

        if (formView.tietQuantity.getText().toString().isEmpty())
            return Collections.emptyList();

        List<InventoryTransaction> list = new ArrayList<>(2);
        final InventoryTransaction inventoryTransaction = super.getInventoryTransaction(mInventory, formView);
        InventoryTransaction returnInventoryTransaction = null;
        if (isReturnIncomingAllowed)
            returnInventoryTransaction = super.getInventoryTransaction(mInventory, returnFormView);

        // A return transaction is only added together with an issue one; a non-null return with a
        // null issue produces an empty list.
        if (inventoryTransaction != null && returnInventoryTransaction != null) {
            // The chained assignment gives both transactions the same current-millis string, which
            // pairs the return with its issue.
            inventoryTransaction.localTransactionId = returnInventoryTransaction.localTransactionId = String.valueOf(System.currentTimeMillis());
            returnInventoryTransaction.isReturnInventory = true;
            list.add(inventoryTransaction);
            list.add(returnInventoryTransaction);
        } else if (inventoryTransaction != null)
            list.add(inventoryTransaction);
        return list;
    }

    /**
     * Invoked from returnSwitchHandler the first time the return tab is opened, configuring the
     * return form in the same way initView configures the issue form.
     */
    public void renderReturnData() {

        //Add return quantity
        returnFormView.tilQuantity.setHint(mView.getHintText(FragmentUtil.MENUS.ENTER_RETURNS));
        final TransactionTextWatcherFactory factory = new TransactionTextWatcherFactory();
        returnFormView.tietQuantity.addTextChangedListener(new CustomEditTextWatcher(returnFormView.tietQuantity, mView.getEditTextMetaData()));
        returnFormView.tietQuantity.addTextChangedListener(factory.getTextWatcher(mInventory, mView, FragmentUtil.MENUS.ENTER_RETURNS, null, formView, returnFormView, false));
        if (returnStatusAdapter != null)
            returnFormView.setStatusAdapter(returnStatusAdapter);
        else
            returnFormView.setStatusVisibilityGone();
        if (returnReasonAdapter != null) {

            returnFormView.setReasonAdapter(returnReasonAdapter);
            // Any reason entries make a return reason required in validateReturn.
            if (returnReasonAdapter.getCount() > 0)
                isReturnReasonMandatory = true;
            int index = mView.getDefaultReturnReasonIndex();
            if (index != -1)
                returnFormView.spnReasons.setSelection(index, false);
        } else
            returnFormView.setReasonVisibilityGone();

        // Prefills the return date with the saved issue date before the picker is configured.
        if (!AppUtils.isEmpty(SharedPref.getStringValue("dat")))
        {
            returnFormView.tietDate.setText(SharedPref.getStringValue("dat"));
        }

        // The first else belongs to the inner if: when both dates are shown the return picker is
        // bounded by the issue date, when only the return date is shown it gets a plain picker,
        // and otherwise the return date field is hidden.
        if (mView.shouldShowReturnDateField())
            if (mView.shouldShowDateField())
                returnFormView.setReturnDatePicker(formView.getDate());
            else
                returnFormView.setDatePicker();
        else
            returnFormView.tilDate.setVisibility(View.GONE);

        // Unlike the issue date watcher, this one only clears the error message and saves nothing
        // to "dat".
        final TextWatcher dateTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!AppUtils.isEmpty(editable))
                    returnFormView.txtDateErrorMsg.setVisibility(View.GONE);

            }
        };
        returnFormView.setDateTextWatcher(dateTextWatcher);

        if (mView.isReturnDateMandatory())
            returnFormView.tilDate.setHint(mView.getCurrentContext().getString(R.string.enter_date_of_actual_transaction) + "*");


    }

    /**
     * Barcode values fill only the issue form; a null quantity or serial leaves that field's
     * current text unchanged.
     */
    public void setBarCodeData(BarcodeModel model) {
        try {
            if (model.getQ() != null) {
                ViewUtil.setTextView(formView.tietQuantity, model.getQ());
            }
            if (model.getSlno() != null) {
                ViewUtil.setTextView(formView.tieSlno, model.getSlno());
            }
        }catch (Exception e){

        }
    }

    /**
     * The return sum is optional; with null only the issue form is updated.
     */
    public void setCorrectEntry(CountOfTransactionWithTimestamp correctSum, CountOfTransactionWithTimestamp returnCorrectSum) {
        super.setCorrectEntry(correctSum, formView);
        if (returnCorrectSum != null)
            super.setCorrectEntry(returnCorrectSum, returnFormView);
    }

    /**
     * Must be called before validate, getInventoryTransaction or setBarCodeData, since it assigns
     * the form fields they all read.
     */
    public void setData(final View view, final Context context, final FragmentUtil.MENUS menu, boolean isReturnIncomingAllowed) {
        this.isReturnIncomingAllowed = isReturnIncomingAllowed;

        formView = view.findViewById(R.id.input_form);
        returnFormView = view.findViewById(R.id.return_input_form);
        llIssueReturnSwitch = view.findViewById(R.id.ll_issue_return_switch);
        btnIssue = view.findViewById(R.id.btn_issue);
        btnIssue.setOnClickListener(returnSwitchHandler);
        btnReturn = view.findViewById(R.id.btn_return);
        btnReturn.setOnClickListener(returnSwitchHandler);

        initView(menu, isReturnIncomingAllowed);
    }

    /**
     * Shared by both tab buttons; tapping the tab already showing does nothing. The active tab
     * gets the red line background and the other's background is cleared with resource 0.
     */
    public View.OnClickListener returnSwitchHandler = new View.OnClickListener() {


        @Override
        public void onClick(View view) {
            if (btnIssue == view) {
                if (formView.getVisibility() != View.VISIBLE) {
                    btnIssue.setBackgroundResource(R.drawable.line_red);
                    btnReturn.setBackgroundResource(0);
                    ViewUtil.setViewVisible(formView);
                    ViewUtil.setViewVisibilityGone(returnFormView);
                }
            } else if (btnReturn == view) {
                if (returnFormView.getVisibility() != View.VISIBLE) {
                    if (isReturnFirstTime) {
                        renderReturnData();
                        isReturnFirstTime = false;
                    }
                    btnReturn.setBackgroundResource(R.drawable.line_red);
                    btnIssue.setBackgroundResource(0);
                    ViewUtil.setViewVisible(returnFormView);
                    ViewUtil.setViewVisibilityGone(formView);
                }
            }
        }
    };

    /**
     * Returns true when the input is invalid. A blank quantity makes the result invalid without
     * showing any message of its own.
     */
    public boolean validate() {
        /*
         * check whether quantity is empty or not.
         */
        boolean isInvalid = AppUtils.isEmpty(formView.getQuantity());

        if (mView.isDateMandatory() && ViewUtil.isEmptyEditText(formView.tietDate)) {
            formView.txtDateErrorMsg.setVisibility(View.VISIBLE);
            formView.tilDate.getParent().requestChildFocus(formView.tilDate, formView.tilDate);
            isInvalid = true;
        } else {
            formView.txtDateErrorMsg.setVisibility(View.GONE);
        }



        if (mView.isStatusMandatory() && formView.spnStatusList.getVisibility() == View.VISIBLE && formView.spnStatusList.getSelectedItemPosition() == 0) {
            formView.txtStatusErrMsg.setVisibility(View.VISIBLE);
            isInvalid = true;
        } else
            formView.txtStatusErrMsg.setVisibility(View.GONE);

        if (mView.isReasonMandatory() && formView.spnReasons.getVisibility() == View.VISIBLE && formView.spnReasons.getSelectedItemPosition() == 0) {
            formView.txtReasonErrorMsg.setVisibility(View.VISIBLE);
            isInvalid = true;
        } else
            formView.txtReasonErrorMsg.setVisibility(View.GONE);

        // This serial check depends on the view's isSerialnoEnabled setting; the later check uses
        // the "m" code instead.
        if (mView.isSerialnoEnabled() && formView.tilSlno.getVisibility() == View.VISIBLE && ViewUtil.isEmptyEditText(formView.tieSlno)) {
            formView.txtSlnoErrorMsg.setVisibility(View.VISIBLE);
            isInvalid = true;
        } else
            formView.txtSlnoErrorMsg.setVisibility(View.GONE);

        if (isReturnIncomingAllowed) {
            // validateReturn runs even when the issue form already failed, so the return form's
            // messages are refreshed on every call.
            boolean isReturnInvalid = validateReturn();

            // Issue errors take priority: the issue tab is shown if it has errors, else the return
            // tab if only it has errors.
            if (isInvalid)
                btnIssue.performClick();
            else if (isReturnInvalid)
                btnReturn.performClick();

            isInvalid = isInvalid || isReturnInvalid;
        }
        // Shows the serial error for a required "m" code but never hides it, so a message set by
        // the earlier check is kept.
        if (formView.tilSlno.getVisibility() == View.VISIBLE && slnoIssueStatus.equalsIgnoreCase("m") && ViewUtil.isEmptyEditText(formView.tieSlno)) {
            formView.txtSlnoErrorMsg.setVisibility(View.VISIBLE);
            isInvalid = true;
        }
        return isInvalid;
    }
}
