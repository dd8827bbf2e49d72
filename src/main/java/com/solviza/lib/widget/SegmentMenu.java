/*
 * Builds a horizontal bar of three equal-width labels that act as tabs, with exactly one of them
 * highlighted. The constructor creates the labels, reads the theme accent and selects index 0.
 * Each label's click handler repaints through selectSegment and then notifies the listener, if one
 * is set.
 */
package com.solviza.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of three labels acting as tabs. The first starts selected; the selected label is filled
 * with the theme's accent colour. Every tap selects that label and reports its index.
 */
public class SegmentMenu extends LinearLayout {

    /**
     * setText relies on this being three, because it writes indexes 0 to 2 directly.
     */
    private static final int SEGMENT_COUNT = 3;

    private final TextView[] labels = new TextView[SEGMENT_COUNT];
    private int accentColor;
    private int selectedIndex;
    private OnSegmentMenuClickListener onSegmentMenuClickListener;

    public SegmentMenu(Context context) {
        this(context, null);
    }

    public SegmentMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Only one attribute is requested, so index 0 below is colorAccent, and a theme without it
        // gives dark gray. The array is recycled right after it is read.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.colorAccent});
        accentColor = a.getColor(0, Color.DKGRAY);
        a.recycle();
        // 10dp converted to pixels and rounded: at density 2.0 every side gets 20 px.
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics()));
        for (int i = 0; i < SEGMENT_COUNT; i++) {
            final int index = i;
            TextView label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setMaxLines(1);
            label.setPadding(padding, padding, padding, padding);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is repainted before the listener runs. A tap on the label that
                    // is already selected still reports its index.
                    selectSegment(index);
                    if (onSegmentMenuClickListener != null) {
                        onSegmentMenuClickListener.onSegmentMenuClick(index);
                    }
                }
            });
            labels[i] = label;
            // Width 0 with weight 1 splits the bar evenly: a 300 px bar gives each label 100 px.
            addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        selectSegment(0);
    }

    public void setText(String first, String second, String third) {
        labels[0].setText(first);
        labels[1].setText(second);
        labels[2].setText(third);
    }

    public void setOnSegmentMenuClickListener(OnSegmentMenuClickListener listener) {
        onSegmentMenuClickListener = listener;
    }

    private void selectSegment(int index) {
        selectedIndex = index;
        for (int i = 0; i < SEGMENT_COUNT; i++) {
            boolean selected = i == selectedIndex;
            labels[i].setBackgroundColor(selected ? accentColor : Color.TRANSPARENT);
            labels[i].setTextColor(selected ? Color.WHITE : accentColor);
        }
    }

    public interface OnSegmentMenuClickListener {
        void onSegmentMenuClick(int index);
    }
}
