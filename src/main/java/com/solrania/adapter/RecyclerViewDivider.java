/*
 * An ItemDecoration that draws the theme's listDivider drawable after each row of a vertical or
 * horizontal list. getItemOffsets reserves a gap of the drawable's intrinsic size below or to the
 * right of each row, and onDraw paints the drawable into that gap. When the theme has no divider,
 * both methods do nothing.
 */
package com.solrania.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the theme's list divider between the rows of a list.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int orientation;
    private final boolean afterLast;

    /**
     * A divider after every row, the last one too.
     *
     * @param context     the context
     * @param orientation the list's orientation
     */
    public RecyclerViewDivider(Context context, int orientation) {
        this(context, orientation, true);
    }

    /**
     * @param context     the context
     * @param orientation the list's orientation
     * @param afterLast   whether the last row also gets a divider
     */
    public RecyclerViewDivider(Context context, int orientation, boolean afterLast) {
        // The theme's listDivider attribute is read once, and the TypedArray is recycled right
        // after, as TypedArray requires.
        TypedArray attributes = context.obtainStyledAttributes(
                new int[]{android.R.attr.listDivider});
        divider = attributes.getDrawable(0);
        attributes.recycle();
        this.orientation = orientation;
        this.afterLast = afterLast;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        // The loop counts attached child views, not adapter items, so with afterLast false the
        // last laid-out view gets no divider.
        int count = afterLast ? parent.getChildCount() : parent.getChildCount() - 1;
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The divider starts just below the row's bottom margin, spans the list's width
                // inside its padding and is as tall as the drawable; a 2 px divider under a row
                // ending at 100 covers 100 to 102.
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(),
                        top + divider.getIntrinsicHeight());
            } else {
                // For horizontal lists the same is done sideways, just right of the row's right
                // margin and spanning the height inside the padding.
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, parent.getPaddingTop(),
                        left + divider.getIntrinsicWidth(),
                        parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        // Only the adapter's last item loses its gap, so no space is left for a divider that
        // onDraw will not paint.
        if (!afterLast && parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.setEmpty();
            return;
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            // This gap is where onDraw paints, so its size must match the bounds set there.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
