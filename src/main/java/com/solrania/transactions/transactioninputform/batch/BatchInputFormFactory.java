/*
 * Builds a RenderBatch for each batch of a material; the renderer creates the batch's card, wires
 * up its input forms, and later checks and reads what was typed. The screen calls getBatchView,
 * then renderBatch, which stores the batch and its card in the renderer. setCorrectEntry,
 * setBarCodeData, validate and getInventoryTransaction all rely on that state, and return early
 * with nothing, false or an empty list until it exists. If returns may be entered with an issue
 * and the batch has not expired, the card gets a second form for the return, with tabs to switch
 * between the two forms. Reading goes through RenderHandler.getInventoryTransaction and then adds
 * the batch's own fields.
 */
package com.solrania.transactions.transactioninputform.batch;

import android.content.Context;
import android.view.View;

import com.solrania.adapter.CustomArrayAdapter;
import com.solrania.barcode.model.BarcodeModel;
import com.solrania.contract.InventoryFragmentContract;
import com.solrania.custom_view.BatchTransactionForm;
import com.solrania.custom_view.TransactionInputFormView;
import com.solrania.model.request.InventoryTransaction;
import com.solrania.model.view.CountOfTransactionWithTimestamp;
import com.solrania.model.view.Inventory;
import com.solrania.model.view.VBatch;
import com.solrania.plus.R;
import com.solrania.transactions.TransactionTextWatcherFactory;
import com.solrania.transactions.processtransactions.TransactionFactory;
import com.solrania.transactions.transactioninputform.withoutbatch.RenderHandler;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentUtil.MENUS;
import com.solrania.util.SpinnerWatcher;
import com.solrania.util.ViewUtil;
import com.solrania.view.CustomEditTextWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the renderer of one batch of a material on the inventory screen: its card, and in a
 * transaction its form (and the form of a return entered with an issue).
 */
public class BatchInputFormFactory {

    /**
     * Returns the renderer of one batch.
     *
     * @param inventory               the material's inventory
     * @param view                    the screen
     * @param menu                    the transaction type, or VIEW_STOCK
     * @param statusAdapter           the statuses, or null
     * @param reasonAdapter           the reasons, or null
     * @param returnStatusAdapter     the return statuses, or null
     * @param returnReasonAdapter     the return reasons, or null
     * @param isReturnIncomingAllowed whether a return can be entered with an issue
     * @return the renderer
     */
    public RenderBatch getBatchView(Inventory inventory, InventoryFragmentContract.View view,
                                    MENUS menu, CustomArrayAdapter statusAdapter,
                                    CustomArrayAdapter reasonAdapter,
                                    CustomArrayAdapter returnStatusAdapter,
                                    CustomArrayAdapter returnReasonAdapter,
                                    boolean isReturnIncomingAllowed) {
        // Each call makes a new renderer. The renderer holds no card until renderBatch runs on it.
        return new RenderBatch(inventory, view, menu, statusAdapter, reasonAdapter,
                returnStatusAdapter, returnReasonAdapter, isReturnIncomingAllowed);
    }

    /**
     * Renders one batch and reads what was entered on it.
     */
    public static class RenderBatch extends RenderHandler {
        /**
         * These stay fixed for the renderer's life. The menu decides how the card is built and
         * whether validate and getInventoryTransaction do any work.
         */
        final Inventory inventory;
        final InventoryFragmentContract.View view;
        final MENUS menu;
        final CustomArrayAdapter statusAdapter;
        final CustomArrayAdapter reasonAdapter;
        /**
         * Adapters for the return form. A non-null returnReasonAdapter also makes the return
         * reason mandatory, both in renderBatch and in validate.
         */
        final CustomArrayAdapter returnStatusAdapter;
        final CustomArrayAdapter returnReasonAdapter;
        final boolean isReturnIncomingAllowed;
        /**
         * Set by renderBatch and read by every later method. Both fields stay null until
         * renderBatch runs, and the later methods check for that first.
         */
        BatchTransactionForm batchView;
        VBatch batch;

        /**
         * This constructor is package-private, so code outside the package gets a renderer only
         * through getBatchView.
         */
        RenderBatch(Inventory inventory, InventoryFragmentContract.View view, MENUS menu,
                    CustomArrayAdapter statusAdapter, CustomArrayAdapter reasonAdapter,
                    CustomArrayAdapter returnStatusAdapter, CustomArrayAdapter returnReasonAdapter,
                    boolean isReturnIncomingAllowed) {
            this.inventory = inventory;
            this.view = view;
            this.menu = menu;
            this.statusAdapter = statusAdapter;
            this.reasonAdapter = reasonAdapter;
            this.returnStatusAdapter = returnStatusAdapter;
            this.returnReasonAdapter = returnReasonAdapter;
            this.isReturnIncomingAllowed = isReturnIncomingAllowed;
        }

        /**
         * Builds the batch's card: collapsed with its details when viewing stock, else with the
         * form open. A batch added on this device opens the new batch screen when tapped.
         *
         * @param index     the batch's position in its list
         * @param context   the context
         * @param vBatch    the batch
         * @param isExpired whether it has expired
         * @return the card
         */
        public View renderBatch(final int index, Context context, VBatch vBatch, boolean isExpired) {
            // Kept so that later calls can match barcodes and correcting entries against this
            // batch's bid. Calling renderBatch again replaces both the batch and the card.
            batch = vBatch;
            batchView = new BatchTransactionForm(context);
            batchView.setBatchInformation(vBatch);
            batchView.setBatchStatus(vBatch.mst);
            // The batch is attached to the form as its tag, so it can be read back from the form
            // with getTag.
            batchView.batchForm.setTag(vBatch);
            // When viewing stock, the card starts collapsed and tapping the info row toggles it.
            // No form listeners are attached in this branch, so nothing can be entered.
            if (MENUS.VIEW_STOCK == menu) {
                batchView.setCollapsedState();
                batchView.rlBatchInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        batchView.toggleState();
                        // Runs after the toggle, so the stored flag matches the state now shown.
                        batchView.setExpandedFlag(batchView.isExpanded());
                    }
                });
                return batchView;
            }
            // In a transaction the form is always open and the expand/collapse control is hidden.
            batchView.setExpandedState();
            batchView.hideExpandCollapse();
            ViewUtil.setViewVisible(batchView.batchForm, batchView.lineAboveForm);
            // Boolean.TRUE.equals treats a null is_new as false. Only batches flagged new react to
            // a tap, and they pass their list index to the screen.
            if (Boolean.TRUE.equals(vBatch.is_new)) {
                batchView.rlBatchInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.openNewBatchFragment(index);
                    }
                });
            }
            // The main form takes its status, reason, date and hint settings from the screen. A
            // null adapter makes initForm hide that spinner.
            TransactionInputFormView form = batchView.batchForm;
            initForm(form, statusAdapter, reasonAdapter, view.isStatusMandatory(),
                    view.isReasonMandatory(), view.getDefaultReasonIndex(), view.shouldShowDateField(),
                    view.isDateMandatory(), view.getHintText());
            TransactionTextWatcherFactory factory = new TransactionTextWatcherFactory();
            // Two watchers are attached to the quantity field. The first uses the screen's edit
            // text metadata. The second comes from TransactionTextWatcherFactory and is given the
            // batch, the expiry flag and, when returns are allowed, the return form.
            form.tietQuantity.addTextChangedListener(
                    new CustomEditTextWatcher(form.tietQuantity, view.getEditTextMetaData()));
            form.tietQuantity.addTextChangedListener(factory.getTextWatcher(inventory, view, menu,
                    vBatch, form, isReturnIncomingAllowed ? batchView.returnForm : null, isExpired));
            // An expired batch gets no return form or tabs, even when returns are allowed.
            if (isReturnIncomingAllowed && !isExpired) {
                TransactionInputFormView returnForm = batchView.returnForm;
                // The return reason is mandatory exactly when return reasons exist. The field
                // shows the ENTER_RETURNS hint.
                initForm(returnForm, returnStatusAdapter, returnReasonAdapter,
                        view.isReturnStatusMandatory(), returnReasonAdapter != null,
                        view.getDefaultReturnReasonIndex(), view.shouldShowReturnDateField(),
                        view.isReturnDateMandatory(), view.getHintText(MENUS.ENTER_RETURNS));
                returnForm.tietQuantity.addTextChangedListener(
                        new CustomEditTextWatcher(returnForm.tietQuantity, view.getEditTextMetaData()));
                // The return watcher runs as ENTER_RETURNS and receives both forms. It gets
                // isExpired false because this branch runs only for unexpired batches.
                returnForm.tietQuantity.addTextChangedListener(factory.getTextWatcher(inventory,
                        view, MENUS.ENTER_RETURNS, vBatch, form, returnForm, false));
                ViewUtil.setViewVisible(batchView.llIssueReturnSwitch);
                // One listener serves both tabs; the tapped view decides which tab gets the red
                // underline and which form shows. The other form is set to GONE, so only one form
                // takes up space. For example, tapping batchReturnTab clears the issue tab's
                // background and shows returnForm.
                View.OnClickListener switchTabs = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean issue = v == batchView.batchIssueTab;
                        batchView.batchIssueTab.setBackgroundResource(issue ? R.drawable.line_red : 0);
                        batchView.batchReturnTab.setBackgroundResource(issue ? 0 : R.drawable.line_red);
                        batchView.batchForm.setVisibility(issue ? View.VISIBLE : View.GONE);
                        batchView.returnForm.setVisibility(issue ? View.GONE : View.VISIBLE);
                    }
                };
                batchView.batchIssueTab.setOnClickListener(switchTabs);
                batchView.batchReturnTab.setOnClickListener(switchTabs);
            }
            return batchView;
        }

        /**
         * Sets up either the main form or the return form, so every setting is passed in. Only the
         * text of the mandatory-date hint comes from the screen's context.
         */
        private void initForm(TransactionInputFormView form, CustomArrayAdapter status,
                              CustomArrayAdapter reason, boolean statusMandatory,
                              boolean reasonMandatory, int defaultReasonIndex, boolean showDate,
                              boolean dateMandatory, String hint) {
            // Without an adapter the spinner is hidden. validate then sees it as not visible and
            // skips its mandatory check.
            if (status != null) {
                form.spnStatusList.setOnItemSelectedListener(
                        new SpinnerWatcher(form.txtStatusErrMsg, statusMandatory));
                form.setStatusAdapter(status);
            } else {
                form.setStatusVisibilityGone();
            }
            if (reason != null) {
                form.spnReasons.setOnItemSelectedListener(
                        new SpinnerWatcher(form.txtReasonErrorMsg, reasonMandatory));
                form.setReasonAdapter(reason);
                // A value of -1 means there is no default reason; otherwise the default is
                // selected without animation.
                if (defaultReasonIndex != -1) {
                    form.spnReasons.setSelection(defaultReasonIndex, false);
                }
            } else {
                form.setReasonVisibilityGone();
            }
            // The asterisk only marks the date as required; the actual check happens in validate.
            if (showDate) {
                form.setDatePicker();
                if (dateMandatory) {
                    form.tilDate.setHint(view.getCurrentContext()
                            .getString(R.string.enter_date_of_actual_transaction) + "*");
                }
            } else {
                // A hidden date field is skipped by validate and is not read by RenderHandler.
                form.tilDate.setVisibility(View.GONE);
            }
            form.tilQuantity.setHint(hint);
            // Batch forms take no serial number. Hiding tieSlno also stops RenderHandler from
            // reading one.
            form.tilSlno.setVisibility(View.GONE);
            form.tieSlno.setVisibility(View.GONE);
        }

        /**
         * Puts the quantities that a correcting entry undid for this batch back in its forms.
         *
         * @param correctEntry the undone entries of the type
         * @param returnEntry  the undone returns entered with an issue, or null
         */
        public void setCorrectEntry(CountOfTransactionWithTimestamp correctEntry,
                                    CountOfTransactionWithTimestamp returnEntry) {
            // There is nothing to fill until renderBatch has run.
            if (batchView == null || batch == null) {
                return;
            }
            // Entries are matched by batch id, so an undone entry for another batch of the same
            // material leaves this card untouched. equals is called on getBid, so the batch needs
            // a non-null id here.
            if (correctEntry != null && batch.getBid().equals(correctEntry.bid)) {
                super.setCorrectEntry(correctEntry, batchView.batchForm);
            }
            // The return entry goes only into the return form, and only when returns are allowed.
            if (returnEntry != null && isReturnIncomingAllowed
                    && batch.getBid().equals(returnEntry.bid)) {
                super.setCorrectEntry(returnEntry, batchView.returnForm);
            }
        }

        /**
         * Fills the form from a scanned barcode when it names this batch.
         *
         * @param model the scanned barcode
         * @return true when the barcode's batch is this one
         */
        public boolean setBarCodeData(BarcodeModel model) {
            // Batch ids are compared ignoring case, and a barcode without a batch id never
            // matches. For example, a batch "ab12" matches a scanned "AB12".
            if (model == null || batchView == null || batch == null
                    || model.getBatchId() == null
                    || !model.getBatchId().equalsIgnoreCase(batch.getBid())) {
                return false;
            }
            // Only the main form's quantity is filled. A barcode without a quantity still counts
            // as a match and leaves the form as it is.
            if (model.getQ() != null) {
                ViewUtil.setTextView(batchView.batchForm.tietQuantity, model.getQ());
            }
            return true;
        }

        /**
         * Checks the entered values: a quantity error, a missing mandatory date, status or reason,
         * or a return larger than the issue.
         *
         * @return true when there is an error
         */
        public boolean validate() {
            // Viewing stock has no input, so there is nothing to reject.
            if (batchView == null || MENUS.VIEW_STOCK == menu) {
                return false;
            }
            TransactionInputFormView form = batchView.batchForm;
            // A batch with no quantity is left out of the transaction, so its other fields are not
            // checked.
            if (AppUtils.isEmpty(form.getQuantity())) {
                return false;
            }
            // A material error that is already visible counts as invalid; it is not worked out
            // again here.
            boolean invalid = form.txtMaterialError.getVisibility() == View.VISIBLE;
            // Each check goes through showIfMissing, which shows or hides its error line, so an
            // error from an earlier attempt disappears once it is fixed. Because |= never stops
            // early, every error is shown at once. A spinner at position 0 counts as nothing
            // selected.
            invalid |= showIfMissing(view.isDateMandatory() && form.tilDate.getVisibility()
                    == View.VISIBLE && ViewUtil.isEmptyEditText(form.tietDate), form.txtDateErrorMsg);
            invalid |= showIfMissing(view.isStatusMandatory() && form.spnStatusList.getVisibility()
                    == View.VISIBLE && form.spnStatusList.getSelectedItemPosition() == 0,
                    form.txtStatusErrMsg);
            invalid |= showIfMissing(view.isReasonMandatory() && form.spnReasons.getVisibility()
                    == View.VISIBLE && form.spnReasons.getSelectedItemPosition() == 0,
                    form.txtReasonErrorMsg);
            // The return quantity is compared with the issue quantity as whole numbers. For
            // example, an issue of 5 with a return of 7 fails and shows the message naming 5,
            // while a return of 5 passes. The message text is set before the check so that it
            // names the current issue quantity.
            String returned = batchView.returnForm.getQuantity();
            if (isReturnIncomingAllowed && !AppUtils.isEmpty(returned)) {
                batchView.returnForm.txtMaterialError.setText(view.getCurrentContext().getString(
                        R.string.returnable_quantity_should_be_less_than_selected_quantity, form.getQuantity()));
                invalid |= showIfMissing(Long.parseLong(returned)
                        > Long.parseLong(form.getQuantity()), batchView.returnForm.txtMaterialError);
                TransactionInputFormView ret = batchView.returnForm;
                invalid |= showIfMissing(view.isReturnDateMandatory() && ret.tilDate.getVisibility()
                        == View.VISIBLE && ViewUtil.isEmptyEditText(ret.tietDate), ret.txtDateErrorMsg);
                invalid |= showIfMissing(view.isReturnStatusMandatory() && ret.spnStatusList.getVisibility()
                        == View.VISIBLE && ret.spnStatusList.getSelectedItemPosition() == 0,
                        ret.txtStatusErrMsg);
                // The return reason is required exactly when return reasons exist, which matches
                // how renderBatch set up the return form.
                invalid |= showIfMissing(returnReasonAdapter != null && ret.spnReasons.getVisibility()
                        == View.VISIBLE && ret.spnReasons.getSelectedItemPosition() == 0,
                        ret.txtReasonErrorMsg);
            }
            return invalid;
        }

        /**
         * Shows the error view when something is missing and hides it otherwise. It returns the
         * flag so that callers can OR the results together.
         */
        private static boolean showIfMissing(boolean missing, View error) {
            error.setVisibility(missing ? View.VISIBLE : View.GONE);
            return missing;
        }

        /**
         * Reads the batch's entered transaction, and the return entered with it, linked by one
         * local id.
         *
         * @return the transactions, empty when no quantity is entered
         */
        public List<InventoryTransaction> getInventoryTransaction() {
            // The capacity is two because the list holds at most the transaction and its return.
            List<InventoryTransaction> list = new ArrayList<>(2);
            if (batchView == null || MENUS.VIEW_STOCK == menu) {
                return list;
            }
            InventoryTransaction transaction = getBatchTransaction(batchView.batchForm);
            // If the main form has no quantity, nothing is sent for this batch, not even a return.
            if (transaction == null) {
                return list;
            }
            list.add(transaction);
            if (isReturnIncomingAllowed) {
                InventoryTransaction returned = getBatchTransaction(batchView.returnForm);
                if (returned != null) {
                    // Both transactions get the same id from TransactionFactory.nextTimeMillis,
                    // which links the return to its issue. The return is also flagged
                    // isReturnInventory.
                    transaction.localTransactionId = returned.localTransactionId =
                            String.valueOf(TransactionFactory.nextTimeMillis());
                    returned.isReturnInventory = true;
                    list.add(returned);
                }
            }
            return list;
        }

        /**
         * Builds the common fields through RenderHandler, then adds this batch's id, catalogue,
         * expiry, manufacturer and manufacturing date. Returns null when the form has no quantity.
         */
        private InventoryTransaction getBatchTransaction(TransactionInputFormView form) {
            InventoryTransaction transaction = getInventoryTransaction(inventory, form);
            if (transaction == null) {
                return null;
            }
            transaction.bid = batch.getBid();
            transaction.catalogueId = batch.getCatalogueId();
            transaction.batchExpiry = batch.getBatch_expiry();
            transaction.batchManufacturerName = batch.getManufactured_by();
            transaction.batchManufacturingDate = batch.getBatch_manufactured_date();
            // A null is_new counts as not new.
            transaction.isNewBatch = Boolean.TRUE.equals(batch.is_new);
            return transaction;
        }
    }
}
