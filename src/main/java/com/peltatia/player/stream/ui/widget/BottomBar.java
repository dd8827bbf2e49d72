/*
 * Lays tabs out in a horizontal row and tracks the selected one by index. addItem gives each tab
 * its index and a click handler. The handler updates the stored index and both tabs' selected
 * state, then tells the optional listener.
 */
package com.peltatia.player.stream.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of BottomBarTabs of equal width. The first tab starts selected; tapping another reports
 * onTabSelected(position, prePosition) then onTabUnselected(prePosition), tapping the selected one
 * reports onTabReselected(position).
 */
public class BottomBar extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }

    /**
     * Tabs in order of addition; a tab's position is its index in this list.
     */
    private List<BottomBarTab> mTabs = new ArrayList<>();
    private OnTabSelectedListener mListener;
    private int mCurrentPosition = 0;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomBar addItem(final BottomBarTab tab) {
        // The index is taken before the tab is appended, so the first tab gets 0 and the next gets
        // 1.
        tab.setTabPosition(mTabs.size());
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = tab.getTabPosition();
                if (mCurrentPosition == position) {
                    if (mListener != null) {
                        mListener.onTabReselected(position);
                    }
                    return;
                }
                // State is switched before the listener is called, so the listener already sees
                // the new tab selected.
                int prePosition = mCurrentPosition;
                mCurrentPosition = position;
                mTabs.get(prePosition).setSelected(false);
                tab.setSelected(true);
                if (mListener != null) {
                    mListener.onTabSelected(position, prePosition);
                    mListener.onTabUnselected(prePosition);
                }
            }
        });
        // Only the tab whose index equals mCurrentPosition, initially 0, starts selected.
        tab.setSelected(mTabs.size() == mCurrentPosition);
        mTabs.add(tab);
        // Zero width with weight 1 shares the bar's width equally among all tabs.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return this;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }
}
