/*
 * Shows String day headers and Transaction rows, each transaction with a form to record a return
 * against it. Typed input is kept in entries, keyed by transaction id, rather than in the views.
 * Recycled holders reload it in bind, and updateData can swap the rows without losing it. Watchers
 * on each form write into the holder's bound Entry. save checks the input, builds an
 * InventoryTransaction and passes it to the TransactionFactory strategy for return type 67 or 68.
 * It then drops the entry and rebinds the row blank. The flag setters do not redraw, and
 * TransactionHolder's constructor reads shouldShowDateField and isDateMandatory, so set them
 * before rows are created.
 */
package com.solrania.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrania.contract.ReturnTransactionListContract;
import com.solrania.custom_view.TransactionInputFormView;
import com.solrania.model.request.InventoryTransaction;
import com.solrania.model.view.Inventory;
import com.solrania.model.view.Transaction;
import com.solrania.model.view.VBatch;
import com.solrania.plus.R;
import com.solrania.service.OfflineTransactionService;
import com.solrania.service.TransactionService;
import com.solrania.transactions.TransactionUtils;
import com.solrania.transactions.processtransactions.TransactionFactory;
import com.solrania.transactions.transactioninputform.withoutbatch.RenderHandler;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentUtil;
import com.solrania.util.ShowToast;
import com.solrania.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The past transactions of a material, by day, each with a form to enter a return against it: an
 * issue takes an incoming return (67), a receipt an outgoing one (68). What is entered in a row
 * is kept until it is saved, across scrolling and filtering.
 */
public class ReturnTransactionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_DATE = 0;
    private static final int TYPE_TRANSACTION = 1;

    /**
     * Asked to bring a row into view.
     */
    public interface ScrollToPositionListener {
        void scrollToPosition(int position);
    }

    /**
     * What is entered in a row and not saved yet.
     */
    static class Entry {
        /**
         * Each field holds what the row's form shows; reason and status are spinner positions, and
         * position 0 is the prompt.
         */
        String quantity;
        String date;
        String slno;
        int reason;
        int status;
    }

    private final Context context;
    private final List<Object> items = new ArrayList<>();
    private final ReturnTransactionListContract.Presenter presenter;
    private final ReturnTransactionListContract.View view;
    private final List<String> statusList;
    private final List<String> reasonList;
    private final Inventory inventory;
    /**
     * Not cleared by updateData, so input for a transaction that is filtered out returns when it
     * is shown again; save removes the entry.
     */
    private final Map<String, Entry> entries = new HashMap<>();
    private boolean isStatusMandatory;
    private boolean isReasonMandatory;
    private boolean isDateMandatory;
    private boolean shouldShowDateField;
    private ScrollToPositionListener scrollToPositionListener;

    /**
     * @param context    the context
     * @param objects    day headers (String) and transactions in display order
     * @param presenter  the list's presenter
     * @param view       the list screen
     * @param statusList the statuses, the prompt first, or null for none
     * @param reasonList the return reasons, the prompt first, empty for none
     * @param inventory  the material's stock in the store
     */
    public ReturnTransactionListAdapter(Context context, List<Object> objects,
                                        ReturnTransactionListContract.Presenter presenter,
                                        ReturnTransactionListContract.View view,
                                        List<String> statusList, List<String> reasonList,
                                        Inventory inventory) {
        this.context = context;
        this.presenter = presenter;
        this.view = view;
        this.statusList = statusList;
        this.reasonList = reasonList;
        this.inventory = inventory;
        if (objects != null) {
            items.addAll(objects);
        }
    }

    public void setIsStatusMandatory(boolean isStatusMandatory) {
        this.isStatusMandatory = isStatusMandatory;
    }

    public void setIsReasonMandatory(boolean isReasonMandatory) {
        this.isReasonMandatory = isReasonMandatory;
    }

    public void setIsDateOfActualTransactionMandatory(boolean isDateMandatory) {
        this.isDateMandatory = isDateMandatory;
    }

    public void setShouldShowDateField(boolean shouldShowDateField) {
        this.shouldShowDateField = shouldShowDateField;
    }

    public void setScrollToPositionListener(ScrollToPositionListener scrollToPositionListener) {
        this.scrollToPositionListener = scrollToPositionListener;
    }

    /**
     * Enters a quantity (a scanned one) in a transaction's row.
     *
     * @param position the transaction's place among the transactions (headers not counted)
     * @param quantity the quantity, or null to leave the row as it is
     */
    public void setPrefillData(int position, String quantity) {
        // setPrefillData takes a position counted over transactions only, not adapter positions,
        // and getTransaction translates it.
        Transaction transaction = getTransaction(position);
        if (transaction != null && quantity != null) {
            getEntry(transaction).quantity = quantity;
            // Every row is redrawn so the bound holder reloads the entry into its form.
            notifyDataSetChanged();
        }
    }

    /**
     * Enters a serial number (a scanned one) in a transaction's row.
     *
     * @param position the transaction's place among the transactions (headers not counted)
     * @param slno     the serial number, or null to leave the row as it is
     */
    public void setSlnoFromBarcode(int position, String slno) {
        Transaction transaction = getTransaction(position);
        if (transaction != null && slno != null) {
            getEntry(transaction).slno = slno;
            notifyDataSetChanged();
        }
    }

    /**
     * Shows other rows (a filtered list); what was entered stays with its transaction.
     *
     * @param objects day headers and transactions in display order
     */
    public void updateData(List<Object> objects) {
        // entries is left alone here, which keeps input across filtering.
        items.clear();
        if (objects != null) {
            items.addAll(objects);
        }
        notifyDataSetChanged();
    }

    /**
     * @return whether a row holds an entered quantity that is not saved yet
     */
    public boolean hasUnsavedData() {
        for (Entry entry : entries.values()) {
            // Only a typed quantity counts as unsaved; a row with just a date, serial number or
            // reason does not.
            if (!AppUtils.isEmpty(entry.quantity)) {
                return true;
            }
        }
        return false;
    }

    private Transaction getTransaction(int position) {
        int index = 0;
        for (Object item : items) {
            // index advances only on transactions, so headers are skipped: in [day, T1, T2, day,
            // T3], position 2 is T3.
            if (item instanceof Transaction && index++ == position) {
                return (Transaction) item;
            }
        }
        return null;
    }

    private Entry getEntry(Transaction transaction) {
        Entry entry = entries.get(transaction.id);
        if (entry == null) {
            entry = new Entry();
            // A new entry starts on the screen's default reason, or on the prompt at 0 when the
            // view returns -1; status starts at 0.
            int defaultReason = view.getDefaultReasonIndex();
            entry.reason = defaultReason == -1 ? 0 : defaultReason;
            entries.put(transaction.id, entry);
        }
        return entry;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are plain Strings, so any other item must be a Transaction or the cast in
        // onBindViewHolder fails.
        return items.get(position) instanceof String ? TYPE_DATE : TYPE_TRANSACTION;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_DATE) {
            // The header layout needs no cached views, so a bare anonymous holder is enough.
            return new RecyclerView.ViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_review_date, parent, false)) {
            };
        }
        return new TransactionHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_return_transaction, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof String) {
            ((TextView) holder.itemView.findViewById(R.id.txt_header)).setText((String) item);
        } else {
            ((TransactionHolder) holder).bind((Transaction) item);
        }
    }

    /**
     * The quantity of the transaction not returned yet: what was returned is counted from the
     * history and from the returns saved here.
     */
    private double getReturnableQuantity(Transaction transaction, int returnType) {
        // An issue of 10 with 3 already returned in the history and 2 in saved returns of this
        // type leaves 10 - 3 - 2 = 5; the result can go below zero.
        Double returned = TransactionService.getReturnedQuantities(view.getKioskId(),
                transaction.getMid()).get(transaction.id);
        Double saved = OfflineTransactionService.getReturnsAgainstTransactionInfo(view.getKioskId(),
                transaction.getMid(), returnType).get(transaction.id);
        return AppUtils.getDoubleValue(transaction.getQuantity()) - AppUtils.getDoubleValue(returned)
                - AppUtils.getDoubleValue(saved);
    }

    private static int getReturnType(Transaction transaction) {
        // An issue is returned incoming (67); every other type is returned outgoing (68).
        return FragmentUtil.ISSUE.equals(transaction.getType()) ? 67 : 68;
    }

    private class TransactionHolder extends RecyclerView.ViewHolder {
        final TransactionInputFormView form;
        final TextView txtQtyError;
        Transaction transaction;
        /**
         * The bound row's entry; null while the fields are being filled, so that filling them
         * writes nothing.
         */
        Entry entry;
        /**
         * Set in each bind from the material's serial-number rule: "i" hides the field and "m"
         * makes it required.
         */
        String slnoStatus;

        TransactionHolder(View itemView) {
            super(itemView);
            form = itemView.findViewById(R.id.input_form);
            txtQtyError = itemView.findViewById(R.id.txt_qty_error_msg);
            form.setQuantityHint(context.getString(R.string.quantity, ""));
            // The spinners get adapters only when their lists have items; bind and isValid test
            // for that before using them.
            if (statusList != null && !statusList.isEmpty()) {
                form.setStatusAdapter(new CustomArrayAdapter(context, R.layout.spinner_item, statusList));
            } else {
                form.setStatusVisibilityGone();
            }
            if (reasonList != null && !reasonList.isEmpty()) {
                form.setReasonAdapter(new CustomArrayAdapter(context, R.layout.spinner_item, reasonList));
            } else {
                form.setReasonVisibilityGone();
            }
            // This is read once per holder, so changing the date flags later does not restyle rows
            // already created.
            if (shouldShowDateField) {
                form.tilDate.setHint(context.getString(R.string.enter_date_of_actual_transaction)
                        + (isDateMandatory ? "*" : ""));
            } else {
                form.tilDate.setVisibility(View.GONE);
            }
            // Each listener is registered once per holder and writes into whatever entry is bound,
            // so a recycled holder stores input under its current transaction.
            form.setQuantityWatcher(new EntryWatcher() {
                @Override
                void onChanged(Entry entry, String text) {
                    entry.quantity = text;
                    txtQtyError.setVisibility(View.GONE);
                }
            });
            form.setDateTextWatcher(new EntryWatcher() {
                @Override
                void onChanged(Entry entry, String text) {
                    entry.date = text;
                    form.txtDateErrorMsg.setVisibility(View.GONE);
                }
            });
            form.tieSlno.addTextChangedListener(new EntryWatcher() {
                @Override
                void onChanged(Entry entry, String text) {
                    entry.slno = text;
                    form.txtSlnoErrorMsg.setVisibility(View.GONE);
                }
            });
            form.setReasonOnItemSelectedListener(new SelectionListener() {
                @Override
                void onSelected(Entry entry, int position) {
                    entry.reason = position;
                    form.txtReasonErrorMsg.setVisibility(View.GONE);
                }
            });
            form.setStatusOnItemSelectedListener(new SelectionListener() {
                @Override
                void onSelected(Entry entry, int position) {
                    entry.status = position;
                    form.txtStatusErrMsg.setVisibility(View.GONE);
                }
            });
            itemView.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save();
                }
            });
        }

        void bind(Transaction transaction) {
            this.transaction = transaction;
            // The entry is cleared first so that resetting and filling the fields below triggers
            // no writes, neither into the previous row's entry nor into this one.
            this.entry = null;
            Entry rowEntry = getEntry(transaction);
            TransactionHistoryAdapter.bindTransaction(itemView, transaction, context);
            // The form is reset before the entry is restored, so a recycled holder shows nothing
            // left over from its previous row.
            form.resetForm();
            txtQtyError.setVisibility(View.GONE);
            form.setQuantity(rowEntry.quantity);
            if (form.spnReasons.getAdapter() != null) {
                form.spnReasons.setSelection(rowEntry.reason, false);
            }
            if (form.spnStatusList.getAdapter() != null) {
                form.spnStatusList.setSelection(rowEntry.status, false);
            }
            if (shouldShowDateField) {
                form.tietDate.setText(rowEntry.date);
                form.setReturnDatePicker(transaction.timemills);
            }
            int returnType = getReturnType(transaction);
            // The serial-number rule is looked up for the return's transaction type, not the
            // original transaction's type.
            slnoStatus = TransactionUtils.getSlnoStatus(context, transaction.getMid(),
                    FragmentUtil.getTransactionType(returnType));
            boolean hideSlno = "i".equals(slnoStatus);
            form.tilSlno.setVisibility(hideSlno ? View.GONE : View.VISIBLE);
            form.tieSlno.setVisibility(hideSlno ? View.GONE : View.VISIBLE);
            form.tilSlno.setHint(context.getString(R.string.serialno) + ("m".equals(slnoStatus) ? "*" : ""));
            form.tieSlno.setText(rowEntry.slno);
            // The entry is set last, so from here on only the user's changes reach it.
            this.entry = rowEntry;
        }

        /**
         * Saves the return entered in the row when it is valid, as SavedInventoryData through the
         * return type's strategy, which also moves the local stock.
         */
        void save() {
            // entry is null only until the first bind has finished, so an early tap does nothing.
            if (entry == null) {
                return;
            }
            int returnType = getReturnType(transaction);
            if (!isValid(returnType)) {
                // An invalid row is scrolled into view so its error messages can be seen.
                if (scrollToPositionListener != null) {
                    scrollToPositionListener.scrollToPosition(getAdapterPosition());
                }
                return;
            }
            InventoryTransaction inventoryTransaction =
                    new RenderHandler().getInventoryTransaction(inventory, form);
            // For a batch transaction the batch details come from the original transaction, and
            // the catalogue id comes from the presenter's matching batch, or is null when none is
            // found.
            inventoryTransaction.bid = transaction.getBid();
            if (!AppUtils.isEmpty(transaction.getBid())) {
                VBatch batch = presenter.getInventoryBatchFromBid(transaction.getBid(), inventory);
                inventoryTransaction.catalogueId = batch == null ? null : batch.catalogueId;
                inventoryTransaction.batchExpiry = transaction.getBatch_expiry();
                inventoryTransaction.batchManufacturerName = transaction.getBatch_manufacturer_name();
                inventoryTransaction.batchManufacturingDate = transaction.getBatch_manufactured_date();
            }
            // A related kiosk chosen on the screen takes the place of the original transaction's
            // linked kiosk and name as the other party.
            boolean related = !AppUtils.isEmpty(view.getRelatedKioskId());
            try {
                TransactionFactory.getTransactionStrategy(returnType).performTransaction(context,
                        inventoryTransaction, view.getKioskId(),
                        related ? view.getRelatedKioskId() : transaction.getLinked_kid(),
                        related ? view.getRelatedKioskName() : transaction.getLinked_knm(),
                        transaction, null);
            } catch (InstantiationException e) {
                // If the strategy cannot be created, the entry stays and no message is shown, so
                // the input is kept for another try.
                return;
            }
            // The entry is removed before rebinding, so bind creates a fresh default entry and the
            // form comes back blank.
            entries.remove(transaction.id);
            bind(transaction);
            view.toggleSave();
            ShowToast.setText(context.getString(R.string.data_saved_successfully));
        }

        private boolean isValid(int returnType) {
            Double quantity = null;
            try {
                // Double.valueOf throws on non-numeric text such as "1a" as well, which is treated
                // the same as no quantity.
                quantity = Double.valueOf(form.getQuantity());
            } catch (NumberFormatException ignored) {
                // an empty quantity
            }
            // With 5 returnable, 6 is rejected with "5" in the message; a returnable of 2.5 shows
            // "2" because of the long cast, and a negative one shows "0".
            double returnable = getReturnableQuantity(transaction, returnType);
            String qtyError = null;
            if (quantity == null) {
                qtyError = context.getString(R.string.enter_quantity);
            } else if (quantity <= 0) {
                qtyError = context.getString(R.string.quantity_should_be_greater_than_0);
            } else if (quantity > returnable) {
                qtyError = context.getString(R.string.return_quantity_exceeds,
                        String.valueOf((long) Math.max(returnable, 0)));
            }
            txtQtyError.setText(qtyError);
            txtQtyError.setVisibility(qtyError == null ? View.GONE : View.VISIBLE);
            // The checks after this do not stop at the first failure, so every field error is
            // shown at once.
            boolean valid = qtyError == null;
            // A hidden spinner is never checked; a required one fails while it still sits on the
            // prompt at position 0.
            if (isStatusMandatory && form.spnStatusList.getVisibility() == View.VISIBLE
                    && form.spnStatusList.getSelectedItemPosition() == 0) {
                form.txtStatusErrMsg.setVisibility(View.VISIBLE);
                valid = false;
            }
            if (isReasonMandatory && form.spnReasons.getVisibility() == View.VISIBLE
                    && form.spnReasons.getSelectedItemPosition() == 0) {
                form.txtReasonErrorMsg.setVisibility(View.VISIBLE);
                valid = false;
            }
            String date = String.valueOf(form.tietDate.getText());
            if (shouldShowDateField && isDateMandatory && AppUtils.isEmpty(date)) {
                form.txtDateErrorMsg.setText(context.getString(R.string.date_of_actual_transaction_required));
                form.txtDateErrorMsg.setVisibility(View.VISIBLE);
                valid = false;
            } else if (shouldShowDateField && transaction.timemills != null
                    && TimeUtil.isBefore(date, String.valueOf(transaction.timemills))) {
                form.txtDateErrorMsg.setText(context.getString(
                        R.string.date_of_return_less_than_date_of_transaction,
                        TimeUtil.getDate(String.valueOf(transaction.timemills))));
                form.txtDateErrorMsg.setVisibility(View.VISIBLE);
                valid = false;
            }
            // Only a required serial number ("m") is checked; with "i" the field is hidden.
            if ("m".equals(slnoStatus) && AppUtils.isEmpty(form.getSlno())) {
                form.txtSlnoErrorMsg.setVisibility(View.VISIBLE);
                valid = false;
            }
            return valid;
        }

        /**
         * Writes a field's text into the bound row's entry.
         */
        private abstract class EntryWatcher implements TextWatcher {
            abstract void onChanged(Entry entry, String text);

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The null check makes writes made by bind's own field filling do nothing.
                if (entry != null) {
                    onChanged(entry, s.toString());
                }
            }
        }

        /**
         * Writes a spinner's choice into the bound row's entry.
         */
        private abstract class SelectionListener implements AdapterView.OnItemSelectedListener {
            abstract void onSelected(Entry entry, int position);

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Selections made while bind is filling the form are ignored the same way.
                if (entry != null) {
                    onSelected(entry, position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        }
    }
}
