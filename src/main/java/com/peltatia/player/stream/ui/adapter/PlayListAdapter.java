/*
 * Shows playlist entries, taking each row's title and medium-size thumbnail from the item's
 * snippet, and forwards row clicks, with the whole list and the position, to the listener set
 * through setOnClickItemListener.
 */
package com.peltatia.player.stream.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peltatia.player.stream.R;
import com.peltatia.player.stream.base.AbsRecyclerViewAdapter;
import com.peltatia.player.stream.base.RecyclerViewHolder;
import com.peltatia.player.stream.data.playlist.PlaylistItem;
import com.peltatia.player.stream.data.playlist.PlaylistSnippet;
import com.peltatia.player.stream.ui.adapter.holder.PlayListHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PlayListAdapter extends AbsRecyclerViewAdapter{

    private ArrayList<PlaylistItem> list;
    private OnClickItemListener listener;

    public PlayListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        PlayListHolder mholder = (PlayListHolder) holder;
        // Each item must carry a snippet whose thumbnails include a medium size, since the bind
        // reads them directly.
        PlaylistSnippet snippetBean = list.get(position).getSnippet();
        mholder.getTitle().setText(snippetBean.getTitle());
        mholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click with no listener set is ignored.
                if(listener!=null){listener.onClick(list,position);}
            }
        });
        // The medium thumbnail is resized to 320 by 320 px with a centre crop.
        Picasso.with(getContext())
                .load(snippetBean.getThumbnails().getMedium().getUrl())
                .placeholder(R.drawable.placeholder)
                .resize(320,320)
                .centerCrop()
                .into(mholder.getThumb());
    }

    @Override
    public PlayListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(getContext())
                .inflate(R.layout.item_youtube_playlist,parent,false);
        return new PlayListHolder(v);
    }

    @Override
    public int getItemCount() {
        // list starts out null, so setList must be called before the RecyclerView asks for its
        // count.
        return list.size();
    }

    public void setList(ArrayList<PlaylistItem> list) {
        this.list = list;
    }

    public interface OnClickItemListener{
        void onClick(ArrayList<PlaylistItem> list, int position);
    }

    public void setOnClickItemListener(OnClickItemListener listener){
        this.listener = listener;
    }
}
