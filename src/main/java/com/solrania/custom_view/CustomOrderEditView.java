/*
 * A form section for reviewing a new order, with inputs for the reference id and required-by date
 * and a flow of order tag chips. init binds the views and sets their hints. It then builds chips
 * from the otg value in the configuration of FragmentHandler.initialize(). The static addOrderTags
 * does the chip building and works with any FlowLayout.
 */
package com.solrania.custom_view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solrania.plus.R;
import com.solrania.util.AppUtils;
import com.solrania.util.FragmentHandler;
import com.solrania.util.ViewUtil;
import com.nex3z.flowlayout.FlowLayout;

import java.util.Arrays;
import java.util.List;

public class CustomOrderEditView extends LinearLayout {

    public FlowLayout mFlOrderTags;
    public LayoutInflater mLayoutInflater;
    public TextInputLayout mTilReferenceId;
    public TextInputLayout mTilRequiredByDate;
    public TextInputEditText mTietReferenceId;
    public TextInputEditText mTietRequiredByDate;
    public TextView mTxtOrderTags;
    public FragmentHandler fragmentHandler;
    public View mView;

    public CustomOrderEditView(Context context) {
        super(context);
        init(context);
    }

    public CustomOrderEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomOrderEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mLayoutInflater = LayoutInflater.from(context);
        // With a root and no attach flag, inflate attaches the layout to this view and returns
        // this view, so the lookups below search its new children.
        this.mView = mLayoutInflater.inflate(R.layout.layout_review_new_order, this);

        this.mTilRequiredByDate = mView.findViewById(R.id.til_rbd);
        this.mTilReferenceId = mView.findViewById(R.id.til_rid);

        this.mTietRequiredByDate = mView.findViewById(R.id.tiet_rbd);
        this.mTietReferenceId = mView.findViewById(R.id.tiet_rid);
        this.mTxtOrderTags = mView.findViewById(R.id.txt_str_order_tags);
        this.mFlOrderTags = mView.findViewById(R.id.fl_order_tags);

        mTilRequiredByDate.setHint(context.getString(R.string.required_by_date));
        mTilReferenceId.setHint(context.getString(R.string.reference_id));

        this.fragmentHandler = FragmentHandler.initialize();
        // A null otg passes null, which adds no chips. Otherwise AppUtils.stringSplit breaks the
        // string into entries, and each entry becomes one chip.
        List<String> otg = fragmentHandler.getConfiguration().otg != null ?
                Arrays.asList(AppUtils.stringSplit(fragmentHandler.getConfiguration().otg)) :
                null;
        addOrderTags(mFlOrderTags, otg, mLayoutInflater, context);
    }

    /**
     * Appends one capsule chip per tag with 12sp grey text and 12dp by 4dp padding. A null or
     * empty list adds nothing. Calling it twice on the same layout duplicates the chips, and all
     * chips share one LayoutParams instance.
     */
    public static void addOrderTags(FlowLayout flOrderTags, List<String> otg, LayoutInflater layoutInflater, Context context) {
        int dp4 = ViewUtil.dpToPx(4);
        int dp12 = ViewUtil.dpToPx(12);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (otg != null && otg.size() > 0) {
            for (String tag : otg) {
                // attachToRoot is false, so styling and params are set before addView.
                TextView tagView = (TextView) layoutInflater.inflate(R.layout.template_textview, flOrderTags, false);
                tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                tagView.setBackgroundResource(R.drawable.capsule);
                tagView.setTextColor(ContextCompat.getColor(context, R.color.th_grey));
                tagView.setLayoutParams(layoutParams);
                tagView.setPadding(dp12, dp4, dp12, dp4);
                tagView.setText(tag);
                GradientDrawable gd = (GradientDrawable) tagView.getBackground();
                // The stroke width of 2 is in pixels, not dp, so the border looks thinner on
                // denser screens.
                gd.setStroke(2, ContextCompat.getColor(context, R.color.th_grey_border));
                flOrderTags.addView(tagView);
            }
        }
    }
}
