/*
 * Binds a list of genre entries to RecyclerView rows. onCreateViewHolder inflates a square genre
 * item into a TempGenresHolder, and onBindViewHolder fills in the title and a Picasso-loaded
 * thumbnail. Row taps are forwarded, with the whole list and the row position, to the listener
 * registered through setOnClickItemListener. The list comes from setList, and getItemCount reports
 * zero until one is set.
 */
package com.peltatia.player.stream.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltatia.player.stream.R;
import com.peltatia.player.stream.base.AbsRecyclerViewAdapter;
import com.peltatia.player.stream.base.RecyclerViewHolder;
import com.peltatia.player.stream.data.genre.TempGenres;
import com.peltatia.player.stream.ui.adapter.holder.TempGenresHolder;
import com.peltatia.player.stream.util.Developer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TempGenresAdapter extends AbsRecyclerViewAdapter {
    private OnClickItemListener itemClickListener;
    private ArrayList<TempGenres.GenresBean> list;

    public TempGenresAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        TempGenresHolder mHolder = (TempGenresHolder) holder;
        // Logs each bound title under this class's canonical name.
        Developer.debugMsg(getClass().getCanonicalName(), list.get(position).getSnippet().getTitle());
        mHolder.getTitle().setText(list.get(position).getSnippet().getTitle());
        // Loads the high-resolution thumbnail URL without using Picasso's memory cache, shows the
        // placeholder while loading, and center-crops the result to 320 by 180 pixels.
        Picasso.with(getContext()).load(list.get(position).getSnippet().getThumbnails().getHigh()
                .getUrl()).skipMemoryCache().placeholder(R.drawable.placeholder).resize(320, 180).centerCrop().into(mHolder.getThumb());
        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at click time, not bind time, so a listener set after
                // binding still receives taps.
                if (itemClickListener != null) {
                    itemClickListener.onClickItem(list, position);
                }
            }
        });
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_square_genres, parent, false);
        return new TempGenresHolder(v);
    }

    public void setOnClickItemListener(OnClickItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setList is called.
        return list == null ? 0 : list.size();
    }

    /**
     * Only stores the reference; nothing is notified here, so the caller must refresh the adapter
     * after changing the list.
     */
    public void setList(ArrayList<TempGenres.GenresBean> list) {
        this.list = list;
    }

    public interface OnClickItemListener {
        void onClickItem(ArrayList<TempGenres.GenresBean> list, int position);
    }
}
