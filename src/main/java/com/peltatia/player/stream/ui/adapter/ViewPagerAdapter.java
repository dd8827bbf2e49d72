/*
 * Supplies a two-page pager: page 0 is the play-queue layout and page 1 is a bare RecyclerView for
 * suggestions. Both views are built once in the constructor and reused, so instantiateItem only
 * adds the stored view to the container and destroyItem removes it. The getters expose the two
 * lists so callers can attach adapters and layout managers.
 */
package com.peltatia.player.stream.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltatia.player.stream.R;

public class ViewPagerAdapter extends PagerAdapter {

    private Context context;
    private View playQueue;
    private RecyclerView playQueueList, suggestList;

    public ViewPagerAdapter(Context context) {
        this.context = context;
        // Inflated with AppTheme wrapped around the context and with no parent, since
        // instantiateItem attaches the view later.
        playQueue = LayoutInflater.from(new ContextThemeWrapper(context, R.style.AppTheme))
                .inflate(R.layout.view_player_queue_entry, null);
        // playQueueList is the list inside the queue layout, while page 0 returns the whole layout.
        playQueueList = (RecyclerView) playQueue.findViewById(R.id.rv_play_queue);
        suggestList = new RecyclerView(this.context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position == 0) {
            container.addView(playQueue);
            return playQueue;
        } else if (position == 1) {
            container.addView(suggestList);
            return suggestList;
        } else throw new IllegalArgumentException("Unsupported position. Found: " + position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so an identity comparison matches it.
        return view == object;
    }

    @Override
    public int getCount() {
        // Fixed at two, which limits valid positions to 0 and 1. Any other position throws.
        return 2;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) return context.getString(R.string.play_queue);
        else if (position == 1) return context.getString(R.string.suggest_list);
        else
            throw new IndexOutOfBoundsException("ViewPagerAdapter.class - Không được phép vượt quá 3 view!");
    }

    public RecyclerView getPlayQueueList() {
        return playQueueList;
    }

    public RecyclerView getSuggestList() {
        return suggestList;
    }
}
