/*
 * Lays out one setting row as a title and a subtitle side by side, vertically centred and with
 * 16dp padding. Both views are made once in the constructor, and fillData only rewrites their
 * texts.
 */
package com.solviza.lib.widget.item;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solviza.lib.widget.entity.SettingData;

/**
 * Horizontal setting row: the title on the left takes the free width, the subtitle sits on the
 * right.
 */
public class BasicItemViewH extends LinearLayout {
    private TextView mTitle;
    private TextView mSubTitle;

    public BasicItemViewH(Context context) {
        this(context, null);
    }

    public BasicItemViewH(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The cast truncates: 16dp at density 1.33 is 21.28 px and becomes 21.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        // Lets the row take touches itself even before a click listener is set.
        setClickable(true);

        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Width 0 with weight 1 gives the title whatever width the wrap-content subtitle leaves.
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mSubTitle = new TextView(context);
        mSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(mSubTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the title and subtitle of data.
     */
    public void fillData(SettingData data) {
        mTitle.setText(data.getTitle());
        mSubTitle.setText(data.getSubTitle());
    }
}
