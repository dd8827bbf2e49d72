/*
 * Pairs a row view with the SettingData it shows. SettingView adds the view to its column and
 * refills it from the data when the subtitle changes.
 */
package com.solviza.lib.widget.entity;

import com.solviza.lib.widget.item.BasicItemViewH;

/**
 * One entry of a SettingView: the row view and the data it shows.
 */
public class SettingViewItemData {
    private SettingData data;
    private BasicItemViewH itemView;

    public SettingData getData() {
        return data;
    }

    public void setData(SettingData data) {
        this.data = data;
    }

    public BasicItemViewH getItemView() {
        return itemView;
    }

    public void setItemView(BasicItemViewH itemView) {
        this.itemView = itemView;
    }
}
