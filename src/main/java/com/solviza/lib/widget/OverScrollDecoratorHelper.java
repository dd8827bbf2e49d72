/*
 * Sets a RecyclerView's over-scroll mode to always, so the edge glow shows whenever a drag or
 * fling passes either end, even when the content fits without scrolling.
 */
package com.solviza.lib.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Turns on the over-scroll edge effect of a list. The list's own layout manager decides the axis
 * the glow shows on; the orientation names the axis the caller scrolls along (0 vertical,
 * 1 horizontal).
 */
public class OverScrollDecoratorHelper {

    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
        recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }
}
