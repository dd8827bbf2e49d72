/*
 * Vertical layout that holds a ViewPager under a tab strip. The pager's ViewPagerAdapter owns both
 * pages and their RecyclerViews; this view only hands out those lists and forwards page-change
 * listeners. Callers fill the lists through the two getters.
 */
package com.peltatia.player.stream.ui.player;

import android.content.Context;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.peltatia.player.stream.R;
import com.peltatia.player.stream.ui.adapter.ViewPagerAdapter;

/**
 * The panel under the popup player: two pages, the play queue and the suggestions, with their
 * titles on a tab strip.
 */
public class PlayerInfoView extends LinearLayout {
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;

    public PlayerInfoView(Context context) {
        this(context, null);
    }

    public PlayerInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.player_info_view, this, true);
        viewPager = (ViewPager) findViewById(R.id.player_info_pager);
        PagerTabStrip tabStrip = (PagerTabStrip) findViewById(R.id.player_info_tabs);
        tabStrip.setTabIndicatorColorResource(R.color.colorPrimary);
        adapter = new ViewPagerAdapter(context);
        // The adapter is built and attached in the constructor, so both getters work as soon as
        // the view exists.
        viewPager.setAdapter(adapter);
    }

    /**
     * The play queue list (page 0).
     */
    public RecyclerView getPlayQueueList() {
        // Delegates to the adapter, which creates and owns the list.
        return adapter.getPlayQueueList();
    }

    /**
     * The suggestion list (page 1).
     */
    public RecyclerView getSuggestList() {
        return adapter.getSuggestList();
    }

    public void setOnPageChangedListener(ViewPager.OnPageChangeListener listener) {
        // addOnPageChangeListener keeps earlier listeners, so each call adds one more rather than
        // replacing the last.
        viewPager.addOnPageChangeListener(listener);
    }
}
