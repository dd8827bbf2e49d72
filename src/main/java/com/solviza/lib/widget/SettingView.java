/*
 * Shows a vertical column of setting rows built from SettingViewItemData entries. setAdapter
 * rebuilds every row from the list and wires each row's click to the listener by its position.
 * modifySubTitle later changes one entry through that same list, so setAdapter must run first.
 */
package com.solviza.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.solviza.lib.widget.entity.SettingViewItemData;
import com.solviza.lib.widget.item.BasicItemViewH;

import java.util.List;

/**
 * Vertical list of setting rows. Each SettingViewItemData brings its own row view, which is
 * filled with its data and reports clicks by index.
 */
public class SettingView extends LinearLayout {
    /**
     * Holds the very list given to setAdapter, so later changes the caller makes to it are seen by
     * modifySubTitle.
     */
    private List<SettingViewItemData> mItems;
    private OnSettingViewItemClickListener mListener;

    public interface OnSettingViewItemClickListener {
        void onItemClick(int index);
    }

    public SettingView(Context context) {
        this(context, null);
    }

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnSettingViewItemClickListener(OnSettingViewItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the shown rows with one row per item, in list order.
     */
    public void setAdapter(List<SettingViewItemData> items) {
        mItems = items;
        // Clears the earlier rows so that a second call does not stack another set of rows.
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            BasicItemViewH itemView = items.get(i).getItemView();
            itemView.fillData(items.get(i).getData());
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set before or after
                    // setAdapter.
                    if (mListener != null) {
                        mListener.onItemClick(index);
                    }
                }
            });
            addView(itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Stores a new subtitle in the item at index and shows it in its row.
     */
    public void modifySubTitle(String subTitle, int index) {
        // Throws if setAdapter has not run or index is out of range. The SettingData object is
        // changed in place, so the caller's reference sees the new subtitle too.
        SettingViewItemData item = mItems.get(index);
        item.getData().setSubTitle(subTitle);
        item.getItemView().fillData(item.getData());
    }
}
