/*
 * Adds a fixed bottom gap, in pixels, under every list row, the last one included, without drawing
 * anything in it.
 */
package com.peltatia.player.stream.ui.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves {@code space} pixels of vertical gap below every row.
 */
public class VerticalLineDecorator extends RecyclerView.ItemDecoration {

    /**
     * Gap in pixels, fixed for the decoration's life.
     */
    private final int space;

    public VerticalLineDecorator(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
    }
}
