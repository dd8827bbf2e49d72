/*
 * Plain holder for the two texts of one setting row. BasicItemViewH.fillData shows them, and
 * SettingView.modifySubTitle replaces the subtitle in place.
 */
package com.solviza.lib.widget.entity;

/**
 * Texts of one setting row: a title and a subtitle shown under or beside it.
 */
public class SettingData {
    private String title;
    private String subTitle;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}
