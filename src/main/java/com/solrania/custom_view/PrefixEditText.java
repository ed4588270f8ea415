package com.solrania.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

/**
 * A text field that shows its tag (a phone number's dial prefix, such as "+91 ") before the text
 * typed. The prefix is drawn only: getText() holds the typed text alone.
 */
public class PrefixEditText extends TextInputEditText {
    private int mOriginalLeftPadding = -1;

    public PrefixEditText(Context context) {
        super(context);
    }

    public PrefixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrefixEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the prefix and makes room for it before the text.
     */
    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        if (mOriginalLeftPadding == -1) {
            mOriginalLeftPadding = getPaddingLeft();
        }
        int prefixWidth = tag == null ? 0 : (int) getPaint().measureText(tag.toString());
        setPadding(mOriginalLeftPadding + prefixWidth, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getTag() != null && mOriginalLeftPadding != -1) {
            canvas.drawText(getTag().toString(), mOriginalLeftPadding + getScrollX(), getLineBounds(0, null), getPaint());
        }
    }
}
