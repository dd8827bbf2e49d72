/*
 * Builds a tab in code as a vertical, centred stack of an icon and a one-line title, and colours
 * both by selected state. BottomBar sets the tab's index through setTabPosition and reads it back
 * on click.
 */
package com.peltatia.player.stream.ui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltatia.player.stream.R;

/**
 * One bottom bar tab: icon above title, both tinted colorPrimary when selected and grey when not.
 */
public class BottomBarTab extends LinearLayout {
    private ImageView mIcon;
    private TextView mTitle;
    /**
     * Stays -1 until the owning bar assigns an index.
     */
    private int mTabPosition = -1;

    public BottomBarTab(Context context, int icon, String title) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TypedValue outValue = new TypedValue();
        // The theme attribute is resolved to a resource id, which becomes the touch feedback
        // background.
        context.getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, outValue, true);
        setBackgroundResource(outValue.resourceId);

        int iconSize = getResources().getDimensionPixelSize(R.dimen.navigation_tab_icon_size);
        mIcon = new ImageView(context);
        mIcon.setImageResource(icon);
        addView(mIcon, new LayoutParams(iconSize, iconSize));

        mTitle = new TextView(context);
        mTitle.setText(title);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTitle.setSingleLine(true);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Applies the unselected colour at creation, since the tint is only set by setSelected.
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // One colour tints both the icon, through a colour filter, and the title text, so the two
        // always match.
        int color = ContextCompat.getColor(getContext(),
                selected ? R.color.colorPrimary : R.color.navigation_tab_unselected);
        mIcon.setColorFilter(color);
        mTitle.setTextColor(color);
    }

    public void setTabPosition(int position) {
        mTabPosition = position;
    }

    public int getTabPosition() {
        return mTabPosition;
    }
}
