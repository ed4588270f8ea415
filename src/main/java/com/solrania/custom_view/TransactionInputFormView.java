/*
 * Builds a vertical, padded, white form by inflating a transaction input layout into itself, and
 * keeps references to its quantity, status, reason, date and serial-number widgets and their error
 * texts. Callers fill the spinners through the adapter setters, attach text watchers and selection
 * listeners, and read values back through the getters. The quantity and spinner getters return an
 * empty string for a hidden field or a spinner still at position 0. Before getDate, the date field
 * needs setDatePicker, setReturnDatePicker or setMinDate, because unparsable date text falls back
 * to the dialog those methods create. resetForm returns the fields to that empty, error-free
 * state.
 */
package com.solrania.custom_view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solrania.adapter.CustomArrayAdapter;
import com.solrania.plus.R;
import com.solrania.util.SharedPref;
import com.solrania.util.TimeUtil;
import com.solrania.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TransactionInputFormView extends LinearLayout {

    public static final String TAG = TransactionInputFormView.class.getSimpleName();

    public Context mContext;
    /**
     * The value the getters return for a hidden field or a spinner left at position 0.
     */
    public String EMPTY = "";
    public TextInputLayout tilQuantity;
    public TextInputEditText tietQuantity;
    public TextView txtChangedQuantity;
    public TextView txtMaterialError;
    public Spinner spnStatusList;
    public TextView txtStatusErrMsg;
    public Spinner spnReasons;
    public TextView txtReasonErrorMsg;
    public TextInputEditText tieSlno;
    public TextInputLayout tilSlno;
    public TextView txtDateErrorMsg;
    public TextInputLayout tilDate;
    public TextInputEditText tietDate;
    public TextView txtSlnoErrorMsg;
    /**
     * Created by setDatePicker, setReturnDatePicker or setMinDate and null until one of them runs.
     * getDate's fallback and the date field's click listener both read it.
     */
    public DatePickerDialog datePickerDialog;

    public TransactionInputFormView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // Stored after init, which takes the context as a parameter; the date picker setters read
        // this field later.
        this.mContext = context;
    }

    public TransactionInputFormView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        this.mContext = context;
    }

    /**
     * findViewById returns null for an id not present in the layout. In that case getQuantity,
     * getSelectedReason and getSelectedStatus return the empty string.
     */
    private void bindView(View inflate) {
        tilQuantity = inflate.findViewById(R.id.til_quantity);
        tietQuantity = inflate.findViewById(R.id.tiet_quantity);
        txtChangedQuantity = inflate.findViewById(R.id.txt_changed_qty);
        txtMaterialError = inflate.findViewById(R.id.txt_material_error);
        spnStatusList = inflate.findViewById(R.id.spn_status_list);
        txtStatusErrMsg = inflate.findViewById(R.id.txt_status_error_msg);
        spnReasons = inflate.findViewById(R.id.spn_return_reasons);
        txtReasonErrorMsg = inflate.findViewById(R.id.txt_reason_error_msg);
        tilDate = inflate.findViewById(R.id.til_date_of_actual_transaction);
        tietDate = inflate.findViewById(R.id.tiet_date);
        txtDateErrorMsg = inflate.findViewById(R.id.txt_date_error_msg);
        tieSlno = inflate.findViewById(R.id.tie_serialno);
        tilSlno = inflate.findViewById(R.id.tiel_serialno);
        txtSlnoErrorMsg = inflate.findViewById(R.id.txt_serialno_error_msg);
    }

    // Parses the text with the saved date format; falls back to the date picker's date when parsing fails
    private long getDateHelper(String date) {
        Date date1;
        try {
            // The pattern comes from the saved preference "df". An invalid pattern throws
            // IllegalArgumentException here, which is caught just like a parse failure.
            SimpleDateFormat sdf = new SimpleDateFormat(SharedPref.getStringValue("df"));
            date1 = sdf.parse(date);
        } catch (Exception e) {
            date1 = null;
        }
        if (date1 != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date1);
            // Truncates to local midnight, so any time of day in the parsed text yields the same
            // result for that day.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis();
        } else {
            Calendar calendar = Calendar.getInstance();
            // Requires datePickerDialog to be set; the picker's current year, month and day are
            // used at midnight. getMonth is zero-based like Calendar's month field, so it is
            // passed unchanged.
            DatePicker datePicker = datePickerDialog.getDatePicker();
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0, 0);
            // Calendar.set with six fields keeps the milliseconds from getInstance, so they are
            // zeroed separately.
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis();
        }
    }

    public long getDate() {
        return getDateHelper(String.valueOf(tietDate.getText()));
    }

    public long getDate(String strDate) {
        return getDateHelper(strDate);
    }

    public String getQuantity() {
        if (tietQuantity != null && tietQuantity.getVisibility() == VISIBLE) {
            return tietQuantity.getText().toString();
        }
        return EMPTY;
    }

    public String getSelectedReason() {
        // Position 0 is treated as the no-choice entry, so the adapter's first item is never
        // returned; resetForm selects it to clear the choice.
        if (spnReasons != null && spnReasons.getVisibility() == VISIBLE &&
                spnReasons.getSelectedItemPosition() != 0) {
            return spnReasons.getSelectedItem().toString();
        }
        return EMPTY;
    }

    public String getSelectedStatus() {
        if (spnStatusList != null && spnStatusList.getVisibility() == VISIBLE &&
                spnStatusList.getSelectedItemPosition() != 0) {
            return spnStatusList.getSelectedItem().toString();
        }
        return EMPTY;
    }

    /**
     * Unlike the other getters, returns the text whether or not the field is visible.
     */
    public String getSlno() {
        return String.valueOf(tieSlno.getText());
    }

    public void init(Context context) {

        // The container's orientation, background and padding are set before inflating, so the
        // inflated children attach to a vertical, padded container.
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        int padding = ViewUtil.dpToPx(8);
        setPadding(padding, padding, padding, padding);

        // Passing this as root attaches the layout's views to this view and returns this view, so
        // bindView searches its own children.
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_transaction_input_form, this);
        bindView(inflate);

    }

    /**
     * Clears the texts, selects position 0 in both spinners, and hides the error texts and the
     * changed-quantity text. After this the spinner getters return the empty string.
     */
    public void resetForm() {
        tietQuantity.setText(null);
        tietDate.setText(null);
        spnReasons.setSelection(0);
        spnStatusList.setSelection(0);

        txtMaterialError.setVisibility(GONE);
        txtChangedQuantity.setVisibility(GONE);
        txtDateErrorMsg.setVisibility(GONE);
        txtReasonErrorMsg.setVisibility(GONE);
        txtStatusErrMsg.setVisibility(GONE);
        tieSlno.setText(null);
        txtSlnoErrorMsg.setVisibility(GONE);
    }

    public void setDatePicker() {
        datePickerDialog = TimeUtil.getDatePicker(mContext, tietDate);
        // Passes -3 to TimeUtil.setMinDateInMonth to set the earliest selectable date, then caps
        // the latest at today.
        TimeUtil.setMinDateInMonth(datePickerDialog, -3);
        TimeUtil.setMaxDateAsToday(datePickerDialog);
        // The dialog opens when the date field is tapped; each call replaces both the dialog and
        // this listener.
        tietDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.show();
            }
        });
    }

    public void setDateTextWatcher(TextWatcher textWatcher) {
        // A null watcher is ignored; each non-null one is added alongside earlier watchers, not in
        // place of them.
        if (textWatcher != null)
            tietDate.addTextChangedListener(textWatcher);
    }

    public void setMinDate(Long date) {
        // Replaces the dialog with one bounded by the given time in milliseconds and today, but
        // attaches no click listener to the date field.
        datePickerDialog = TimeUtil.getDatePicker(mContext, tietDate);
        TimeUtil.setMaxDateAsToday(datePickerDialog);
        TimeUtil.setMinDateinMilliSeconds(datePickerDialog, date);
    }

    public void setQuantity(String text) {
        tietQuantity.setText(text);
    }

    public void setQuantityHint(String message) {
        tilQuantity.setHint(message);
    }

    public void setQuantityWatcher(TextWatcher textWatcher) {
        if (textWatcher != null)
            tietQuantity.addTextChangedListener(textWatcher);
    }

    public void setReasonAdapter(CustomArrayAdapter adapter) {
        // A null adapter leaves the spinner and its visibility unchanged; otherwise the spinner is
        // shown before the adapter is set.
        if (adapter != null) {
            spnReasons.setVisibility(VISIBLE);
            spnReasons.setAdapter(adapter);
        }
    }

    public void setReasonOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        if (onItemSelectedListener != null)
            spnReasons.setOnItemSelectedListener(onItemSelectedListener);
    }

    public void setReasonVisibilityGone() {
        spnReasons.setVisibility(GONE);
    }

    public void setReasonVisible() {
        spnReasons.setVisibility(VISIBLE);
    }

    /**
     * Same as setDatePicker, except that the earliest selectable date is the given milliseconds
     * value.
     */
    public void setReturnDatePicker(Long date) {
        datePickerDialog = TimeUtil.getDatePicker(mContext, tietDate);
        TimeUtil.setMinDateinMilliSeconds(datePickerDialog, date);
        TimeUtil.setMaxDateAsToday(datePickerDialog);
        tietDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.show();
            }
        });
    }

    public void setViewVisibilityGone(View view) {
        ViewUtil.setViewVisibilityGone(view);
    }

    public void setViewVisible(View view) {
        ViewUtil.setViewVisible(view);
    }

    /**
     * Mirrors setReasonAdapter for the status spinner.
     */
    public void setStatusAdapter(CustomArrayAdapter adapter) {
        if (adapter != null) {
            spnStatusList.setVisibility(VISIBLE);
            spnStatusList.setAdapter(adapter);
        }
    }

    public void setStatusOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        if (onItemSelectedListener != null)
            spnStatusList.setOnItemSelectedListener(onItemSelectedListener);
    }

    /**
     * Hiding the spinner makes getSelectedStatus return the empty string whatever is selected.
     */
    public void setStatusVisibilityGone() {
        spnStatusList.setVisibility(GONE);
    }

    public void setStatusVisible() {
        spnStatusList.setVisibility(VISIBLE);
    }
}
