/*
 * Reserves space for, and paints, a horizontal divider under each list row, with an optional one
 * above the first row. getItemOffsets and onDraw both take the height from dividerHeight and pick
 * rows with the same checks, so the gap reserved always matches the strip painted into it. The
 * divider is fixed at construction. When neither the argument nor the theme supplies one, the
 * height is 0 and nothing is drawn.
 */
package com.peltatia.player.stream.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider below each row of a vertical list. A null divider takes the theme's
 * {@code android:listDivider}. showFirstDivider adds one above the first row, showLastDivider keeps
 * the one below the last row.
 */
public class DivideItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final boolean showFirstDivider;
    private final boolean showLastDivider;

    public DivideItemDecoration(Context context, Drawable divider, boolean showFirstDivider, boolean showLastDivider) {
        if (divider == null) {
            // Resolves the attribute against the context's theme; the array is recycled right
            // after reading and must not be touched later.
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            divider = a.getDrawable(0);
            a.recycle();
        }
        this.divider = divider;
        this.showFirstDivider = showFirstDivider;
        this.showLastDivider = showLastDivider;
    }

    private int dividerHeight() {
        // A colour drawable has no intrinsic height; it still draws as a one pixel line.
        return divider == null ? 0 : Math.max(1, divider.getIntrinsicHeight());
    }

    /**
     * A row keeps its divider unless it is the last row and showLastDivider is off; with 5 items
     * and the flag off, positions 0 to 3 get one and 4 does not. NO_POSITION, a view no longer
     * bound to an adapter row, never gets one.
     */
    private boolean hasDividerBelow(int position, int itemCount) {
        return position != RecyclerView.NO_POSITION && (position < itemCount - 1 || showLastDivider);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int height = dividerHeight();
        if (position == 0 && showFirstDivider) outRect.top = height;
        if (hasDividerBelow(position, state.getItemCount())) outRect.bottom = height;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) return;
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int height = dividerHeight();
        int itemCount = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Margins and translation are folded in so the divider sits outside the row's margin
            // box and moves with a row that is being animated.
            int childTop = child.getTop() - params.topMargin + Math.round(child.getTranslationY());
            int childBottom = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            if (position == 0 && showFirstDivider) {
                divider.setBounds(left, childTop - height, right, childTop);
                divider.draw(c);
            }
            if (hasDividerBelow(position, itemCount)) {
                divider.setBounds(left, childBottom, right, childBottom + height);
                divider.draw(c);
            }
        }
    }
}
