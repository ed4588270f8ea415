package com.solrania.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nex3z.flowlayout.FlowLayout;
import com.solrania.plus.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * View helpers shared by the screens.
 */
public class ViewUtil {

    private ViewUtil() {
    }

    /**
     * Hides the views (null ones, or a null array, are skipped).
     */
    public static void setViewVisibilityGone(View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the views (null ones, or a null array, are skipped).
     */
    public static void setViewVisible(View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets the text, "" for null.
     */
    public static void setTextView(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text == null ? "" : text);
        }
    }

    /**
     * Sets the number as text, without ".0" for whole numbers; "" for null.
     */
    public static void setTextView(TextView textView, Double value) {
        setTextView(textView, formatNumber(value));
    }

    /**
     * Shows the label and the number, or hides both when there is no number.
     */
    public static void setTextView(TextView label, TextView value, Double number) {
        if (number == null) {
            setViewVisibilityGone(label, value);
        } else {
            setTextView(value, number);
            setViewVisible(label, value);
        }
    }

    private static String formatNumber(Double value) {
        if (value == null) {
            return "";
        }
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /**
     * Sets the field's text ("" for null) and puts the cursor after it.
     */
    public static void setTextToEditText(EditText editText, String text) {
        if (editText != null) {
            editText.setText(text == null ? "" : text);
            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * Sets "label value" with the label in bold.
     */
    public static void setTextViewPartialBold(TextView textView, String label, String value) {
        SpannableStringBuilder text = new SpannableStringBuilder(label == null ? "" : label);
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append(value == null ? "" : value);
        textView.setText(text);
    }

    /**
     * Keeps the value (an action, an index, a batch) as the view's tag.
     */
    public static void setTag(View view, Object tag) {
        if (view != null) {
            view.setTag(tag);
        }
    }

    /**
     * Closes the dialog when it is showing.
     */
    public static void dismissProgressDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The pixels of the density-independent size on this screen.
     */
    public static int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()));
    }

    /**
     * True when the field is missing or its text is blank.
     */
    public static boolean isEmptyEditText(EditText editText) {
        return editText == null || editText.getText() == null || editText.getText().toString().trim().isEmpty();
    }

    /**
     * True when an item after the spinner's heading (index 0) is selected.
     */
    public static boolean isSpinnerIndexValid(Spinner spinner) {
        return spinner != null && spinner.getSelectedItemPosition() > 0;
    }

    /**
     * True when only the heading (index 0), or nothing, is selected.
     */
    public static boolean isSpinnerIndexInvalid(Spinner spinner) {
        return !isSpinnerIndexValid(spinner);
    }

    /**
     * Hides the keyboard when the touch falls outside the focused field.
     */
    public static void hideKeyboard(MotionEvent event, View focus, Activity activity) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && focus instanceof EditText) {
            Rect bounds = new Rect();
            focus.getGlobalVisibleRect(bounds);
            if (!bounds.contains((int) event.getRawX(), (int) event.getRawY())) {
                focus.clearFocus();
                hideKeyboard(activity, focus);
            }
        }
    }

    /**
     * Hides the keyboard of the view's window.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Focuses the field and opens the keyboard on it.
     */
    public static void showKeyboard(Context context, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Loads the picture into the view, resized to the given size when it is known, with the
     * placeholder until it arrives.
     */
    public static void picasoViewThumb(String url, ImageView imageView, Context context, int width, int height,
                                       int placeholder, Callback callback) {
        RequestCreator request = Picasso.get().load(url).placeholder(placeholder).error(placeholder);
        if (width > 0 && height > 0) {
            request = request.resize(width, height).centerCrop();
        }
        request.into(imageView, callback);
    }

    /**
     * Shows the error of the last submission, or the submitted message while the data is being
     * sent; hides the text otherwise.
     */
    public static void showSyncMessage(Context context, Boolean isSubmitted, String error, TextView textView,
                                       String submittedMessage) {
        if (!AppUtils.isEmpty(error)) {
            textView.setText(error);
            textView.setTextColor(ContextCompat.getColor(context, R.color.th_red));
            textView.setVisibility(View.VISIBLE);
        } else if (isSubmitted != null && isSubmitted) {
            textView.setText(submittedMessage);
            textView.setTextColor(ContextCompat.getColor(context, R.color.th_grey));
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the layout with one chip per tag. Editable chips toggle on tap and a change enables
     * the save button; the listener that holds the selection is the layout's tag. Read-only chips
     * are shown selected.
     */
    public static void addTags(FlowLayout flowLayout, List<String> tags, LayoutInflater inflater, Context context,
                               boolean editable, LinearLayout saveLayout) {
        flowLayout.removeAllViews();
        FlowLayoutTagListener listener = new FlowLayoutTagListener(flowLayout, context, saveLayout);
        flowLayout.setTag(listener);
        if (tags == null) {
            return;
        }
        int vPadding = dpToPx(8);
        int hPadding = dpToPx(12);
        for (String tag : tags) {
            TextView chip = (TextView) inflater.inflate(R.layout.template_textview, flowLayout, false);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            chip.setBackgroundResource(R.drawable.capsule);
            chip.setPadding(hPadding, vPadding, hPadding, vPadding);
            chip.setText(tag);
            chip.setTag(tag);
            FlowLayoutTagListener.style(context, chip, !editable);
            if (editable) {
                chip.setOnClickListener(listener);
            }
            flowLayout.addView(chip);
        }
    }

    /**
     * Keeps which tag chips of a layout are selected.
     */
    public static class FlowLayoutTagListener implements View.OnClickListener {
        private final FlowLayout flowLayout;
        private final Context context;
        private final View saveLayout;
        private final Set<String> selected = new HashSet<>();

        FlowLayoutTagListener(FlowLayout flowLayout, Context context, View saveLayout) {
            this.flowLayout = flowLayout;
            this.context = context;
            this.saveLayout = saveLayout;
        }

        static void style(Context context, TextView chip, boolean isSelected) {
            int color = ContextCompat.getColor(context, isSelected ? R.color.th_red : R.color.th_grey);
            chip.setTextColor(isSelected ? ContextCompat.getColor(context, R.color.white) : color);
            GradientDrawable drawable = (GradientDrawable) chip.getBackground().mutate();
            drawable.setColor(isSelected ? color : ContextCompat.getColor(context, R.color.white));
            drawable.setStroke(2, color);
        }

        /**
         * The selected tags joined with ",".
         */
        public String getSelectedTags() {
            StringBuilder sb = new StringBuilder();
            for (String tag : selected) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(tag);
            }
            return sb.toString();
        }

        /**
         * Selects the tags and shows their chips selected.
         */
        public void setSelectedTags(String[] tags) {
            for (String tag : tags) {
                selected.add(tag);
            }
            for (int i = 0; i < flowLayout.getChildCount(); i++) {
                View child = flowLayout.getChildAt(i);
                if (child instanceof TextView && selected.contains(String.valueOf(child.getTag()))) {
                    style(context, (TextView) child, true);
                }
            }
        }

        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            if (tag == null) {
                return;
            }
            boolean nowSelected = !selected.remove(tag);
            if (nowSelected) {
                selected.add(tag);
            }
            style(context, (TextView) v, nowSelected);
            if (saveLayout != null) {
                ButtonUtils.enableSave(context, saveLayout);
            }
        }
    }
}
