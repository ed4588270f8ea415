/*
 * Inflates a from/to date filter for the returns list into this padded vertical layout. Both date
 * fields open a picker bounded between the stored fromDate and today. Apply checks that the from
 * date is not after the to date, then passes only the non-empty dates to the listener. setFromDate
 * stores the lower bound and also fills the from field, and reset returns to that state.
 */
package com.solrania.custom_view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrania.plus.R;
import com.solrania.util.AppUtils;
import com.solrania.util.TimeUtil;
import com.solrania.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The date filter of the returns list: a from and a to date, no earlier than the first day
 * returns are allowed for.
 */
public class ReturnFilterView extends LinearLayout {

    /**
     * Told when the filter is applied or cancelled.
     */
    public interface FilterListener {
        /**
         * @param selectedOptions "from" and "to", each only when chosen
         */
        void onApplyFilter(Map<String, String> selectedOptions);

        void onCancelFilter();
    }

    private final EditText edtFromDate;
    private final EditText edtToDate;
    private final TextView txtError;
    private FilterListener filterListener;
    /**
     * The stored lower bound in the form given to setFromDate. It is also the value the from field
     * returns to on reset, and it is null until setFromDate is called.
     */
    private String fromDate;

    public ReturnFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 8 dp is converted to pixels once and used for all four sides.
        int padding = ViewUtil.dpToPx(8);
        setPadding(padding, padding, padding, padding);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_return_filter, this, true);
        edtFromDate = view.findViewById(R.id.edt_from_date);
        edtToDate = view.findViewById(R.id.edt_to_date);
        txtError = view.findViewById(R.id.txt_error);
        edtFromDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(edtFromDate);
            }
        });
        edtToDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(edtToDate);
            }
        });
        view.findViewById(R.id.btn_apply).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel hides the error but leaves both dates as they are.
                txtError.setVisibility(GONE);
                if (filterListener != null) {
                    filterListener.onCancelFilter();
                }
            }
        });
        view.findViewById(R.id.btn_reset).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFilter();
            }
        });
    }

    /**
     * Both fields get the same bounds: at most today, at least the stored fromDate. The to field
     * can therefore also go no earlier than that day.
     */
    private void showDatePicker(EditText field) {
        DatePickerDialog dialog = TimeUtil.getDatePicker(getContext(), field);
        TimeUtil.setMaxDateAsToday(dialog);
        TimeUtil.setMinDateinMilliSeconds(dialog, TimeUtil.getDateInMilliSec(fromDate));
        dialog.show();
    }

    /**
     * Reads the field text as shown. After setFromDate, the from field holds the date in the user
     * format.
     */
    private void apply() {
        String from = edtFromDate.getText().toString();
        String to = edtToDate.getText().toString();
        // When from is after to, the error is shown and the listener is not called.
        if (TimeUtil.isAfter(from, to)) {
            txtError.setVisibility(VISIBLE);
            return;
        }
        txtError.setVisibility(GONE);
        // A new map on each apply. Empty dates are left out, so when neither date is set the
        // listener gets an empty map.
        Map<String, String> selectedOptions = new HashMap<>();
        if (!AppUtils.isEmpty(from)) {
            selectedOptions.put("from", from);
        }
        if (!AppUtils.isEmpty(to)) {
            selectedOptions.put("to", to);
        }
        if (filterListener != null) {
            filterListener.onApplyFilter(selectedOptions);
        }
    }

    /**
     * Sets the first day that can be picked, which is also the from date the filter starts with.
     *
     * @param fromDate the day, or null for no limit
     */
    public void setFromDate(String fromDate) {
        // The raw value is kept for the picker's lower bound, while the field shows it converted
        // to the user's format. An empty value clears the field.
        this.fromDate = fromDate;
        edtFromDate.setText(AppUtils.isEmpty(fromDate) ? null : TimeUtil.getDateAsUserFormat(fromDate));
    }

    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * Puts the dates back as they started.
     */
    public void resetFilter() {
        // Reuses the stored bound, so the from field goes back to the first allowed day rather
        // than becoming empty.
        setFromDate(fromDate);
        edtToDate.setText(null);
        txtError.setVisibility(GONE);
    }
}
