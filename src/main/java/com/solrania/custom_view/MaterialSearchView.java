/*
 * Inflates a search layout into this vertical LinearLayout. It turns a tap on the apply button, or
 * the keyboard's search action, into one trimmed, non-empty query for the listener. Both paths go
 * through apply, which shows the inline error instead of calling the listener when the trimmed
 * text is empty. Cancel hides the error and tells the listener. The listener is optional and may
 * be set at any time after construction.
 */
package com.solrania.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrania.plus.R;

/**
 * The material search box: a query field with search and cancel buttons.
 */
public class MaterialSearchView extends LinearLayout {

    /**
     * Told when a search is asked for or cancelled.
     */
    public interface FilterListener {
        void onApplyFilter(String query);

        void onCancelFilter();
    }

    private final EditText edtQuery;
    /**
     * Stays null until setFilterListener is called; every call site checks for null before using
     * it.
     */
    private FilterListener filterListener;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // With attachToRoot set to true, the layout's children are added to this view and the
        // returned view is this layout itself, so the lookups below search this view's own
        // children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_material_search, this, true);
        edtQuery = view.findViewById(R.id.auto_material);
        // Declared final so that the click and editor listeners can capture it.
        final TextView error = view.findViewById(R.id.txt_error);
        view.findViewById(R.id.btn_apply).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                apply(error);
            }
        });
        edtQuery.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled and consumed. Any other action returns false,
                // so the keyboard keeps its default behaviour for it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    apply(error);
                    return true;
                }
                return false;
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                error.setVisibility(GONE);
                if (filterListener != null) {
                    filterListener.onCancelFilter();
                }
            }
        });
    }

    /**
     * Trims before checking: input of "  " becomes "" and shows the error, while " tea " reaches
     * the listener as "tea".
     */
    private void apply(TextView error) {
        String query = edtQuery.getText().toString().trim();
        if (query.isEmpty()) {
            error.setVisibility(VISIBLE);
            return;
        }
        error.setVisibility(GONE);
        if (filterListener != null) {
            filterListener.onApplyFilter(query);
        }
    }

    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * Puts the focus in the query field and shows the keyboard.
     */
    public void showSoftKeyboard() {
        edtQuery.requestFocus();
        InputMethodManager manager =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, so the keyboard request is skipped when the service is
        // missing.
        if (manager != null) {
            manager.showSoftInput(edtQuery, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Empties the query field.
     */
    public void resetFilter() {
        // TextView treats null as empty text. The error label is not touched here.
        edtQuery.setText(null);
    }
}
