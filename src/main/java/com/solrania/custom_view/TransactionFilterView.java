/*
 * Inflates the transaction history filter into this padded vertical layout and binds its views
 * with ButterKnife. The tag and material fields accept only values from the lists given to
 * setFilterData. The type spinner shows a prompt followed by one entry per TYPE_CODES code. Apply
 * checks the tag, the material and the date order all at once. If all pass, it sends only the
 * options that were set under the keys "tag", "name", "ty", "from" and "to". Reset empties every
 * field and brings the spinner back to its prompt.
 */
package com.solrania.custom_view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.solrania.adapter.AutoCompleteAdapter;
import com.solrania.adapter.CustomArrayAdapter;
import com.solrania.plus.R;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentUtil;
import com.solrania.util.TimeUtil;
import com.solrania.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The filter of the transaction history: material tag, material, transaction type and a from and
 * to date. Tag and material must be picked from their lists.
 */
public class TransactionFilterView extends LinearLayout {

    /**
     * The type codes the type spinner offers after its prompt, in order.
     */
    private static final String[] TYPE_CODES = {FragmentUtil.ISSUE, FragmentUtil.RECEIPT,
            FragmentUtil.STOCK_COUNT, FragmentUtil.DISCARD, FragmentUtil.TRANSFER,
            FragmentUtil.RETURN_INCOMING, FragmentUtil.RETURN_OUTGOING};

    /**
     * Told when the filter is applied or cancelled.
     */
    public interface FilterListener {
        /**
         * @param selectedOptions what was chosen of "tag", "name", "ty", "from" and "to"
         */
        void onApplyFilter(Map<String, String> selectedOptions);

        void onCancelFilter();
    }

    /**
     * These public fields are filled by ButterKnife.bind in the constructor and are null before
     * that call.
     */
    @BindView(R.id.auto_material_tag)
    public AutoCompleteTextView mAutoMaterialTag;
    @BindView(R.id.txt_material_tag_error)
    public TextView mMaterialTagError;
    @BindView(R.id.auto_material)
    public AutoCompleteTextView mAutoMaterial;
    @BindView(R.id.txt_material_error)
    public TextView mMaterialError;
    @BindView(R.id.spn_transaction_type)
    public Spinner spnTransactionType;
    @BindView(R.id.edt_from_date)
    public TextInputEditText mEdtFromDate;
    @BindView(R.id.edt_to_date)
    public TextInputEditText mEdtToDate;
    @BindView(R.id.txt_error)
    public TextView mTxtError;
    @BindView(R.id.btn_apply)
    public View btnApply;
    @BindView(R.id.btn_cancel)
    public View btnCancel;
    @BindView(R.id.btn_reset)
    public View btnReset;

    private FilterListener filterListener;
    /**
     * Both lists start empty. Until setFilterData is called, any non-empty tag or material name
     * fails validation.
     */
    private List<String> materialTags = new ArrayList<>();
    private List<String> materials = new ArrayList<>();

    public TransactionFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = ViewUtil.dpToPx(8);
        setPadding(padding, padding, padding, padding);
        LayoutInflater.from(context).inflate(R.layout.layout_transaction_filter, this, true);
        // Must run after inflate, since binding looks up the views that inflate added to this
        // layout.
        ButterKnife.bind(this);
        List<String> types = new ArrayList<>();
        // Position 0 is the prompt, not a type, so apply sends no type while it is selected.
        types.add(context.getString(R.string.transaction_type));
        for (String code : TYPE_CODES) {
            types.add(AppUtils.getTranTypeName(code, context));
        }
        spnTransactionType.setAdapter(new CustomArrayAdapter(context, R.layout.spinner_item, types));
        mEdtFromDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(mEdtFromDate);
            }
        });
        mEdtToDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(mEdtToDate);
            }
        });
        btnApply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterListener != null) {
                    filterListener.onCancelFilter();
                }
            }
        });
        btnReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFilter();
            }
        });
    }

    /**
     * Unlike the returns filter, only the upper bound (today) is set here, so any past date can be
     * picked.
     */
    private void showDatePicker(EditText field) {
        DatePickerDialog dialog = TimeUtil.getDatePicker(getContext(), field);
        TimeUtil.setMaxDateAsToday(dialog);
        dialog.show();
    }

    /**
     * Unlike the tag and material, the dates are not trimmed.
     */
    private void apply() {
        String tag = mAutoMaterialTag.getText().toString().trim();
        String name = mAutoMaterial.getText().toString().trim();
        String from = String.valueOf(mEdtFromDate.getText());
        String to = String.valueOf(mEdtToDate.getText());
        // The match is exact and case-sensitive through List.contains: "Tea" is rejected when the
        // list holds only "tea". An empty value is never an error.
        boolean tagError = !tag.isEmpty() && !materialTags.contains(tag);
        boolean materialError = !name.isEmpty() && !materials.contains(name);
        boolean dateError = TimeUtil.isAfter(from, to);
        // All three error labels are updated before the early return, so every problem shows at
        // once and fixed ones hide.
        mMaterialTagError.setVisibility(tagError ? VISIBLE : GONE);
        mMaterialError.setVisibility(materialError ? VISIBLE : GONE);
        mTxtError.setVisibility(dateError ? VISIBLE : GONE);
        if (tagError || materialError || dateError) {
            return;
        }
        Map<String, String> selectedOptions = new HashMap<>();
        putIfSet(selectedOptions, "tag", tag);
        putIfSet(selectedOptions, "name", name);
        // For example, position 3 gives TYPE_CODES[2], the stock count code. Position 0, the
        // prompt, adds no "ty" key.
        int type = spnTransactionType.getSelectedItemPosition();
        if (type > 0) {
            selectedOptions.put("ty", TYPE_CODES[type - 1]);
        }
        putIfSet(selectedOptions, "from", from);
        putIfSet(selectedOptions, "to", to);
        if (filterListener != null) {
            filterListener.onApplyFilter(selectedOptions);
        }
    }

    /**
     * Leaves the key out when the value is empty, so the listener only sees options that were set.
     */
    private static void putIfSet(Map<String, String> map, String key, String value) {
        if (!AppUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    /**
     * Sets the tags and material names that can be picked.
     *
     * @param materialTags  the store's material tags
     * @param materialNames the store's material names
     */
    public void setFilterData(List<String> materialTags, List<String> materialNames) {
        // Null becomes an empty list. A non-null list is kept as passed, not copied here, so later
        // changes to it by the caller change what validation accepts.
        this.materialTags = materialTags != null ? materialTags : new ArrayList<String>();
        this.materials = materialNames != null ? materialNames : new ArrayList<String>();
        mAutoMaterialTag.setAdapter(new AutoCompleteAdapter(getContext(), this.materialTags));
        mAutoMaterial.setAdapter(new AutoCompleteAdapter(getContext(), this.materials));
    }

    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * Empties every field and hides the errors.
     */
    public void resetFilter() {
        // Also clears the errors, unlike cancel, which leaves fields and error labels as they are.
        mAutoMaterialTag.setText(null);
        mAutoMaterial.setText(null);
        // Back to the prompt, so the next apply sends no "ty".
        spnTransactionType.setSelection(0);
        mEdtFromDate.setText(null);
        mEdtToDate.setText(null);
        mMaterialTagError.setVisibility(GONE);
        mMaterialError.setVisibility(GONE);
        mTxtError.setVisibility(GONE);
    }
}
