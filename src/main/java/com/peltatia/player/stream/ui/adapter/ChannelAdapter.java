/*
 * Shows channel cards in a RecyclerView from a list handed in through setList. Each bound item
 * gets its name, a square gradient background sized from a third of the screen width, and a
 * Picasso thumbnail. A click forwards the whole list and the position to the registered listener
 * and then logs an analytics event labelled with the channel name.
 */
package com.peltatia.player.stream.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.peltatia.player.stream.R;
import com.peltatia.player.stream.app.App;
import com.peltatia.player.stream.base.AbsRecyclerViewAdapter;
import com.peltatia.player.stream.base.RecyclerViewHolder;
import com.peltatia.player.stream.data.Channel;
import com.peltatia.player.stream.ui.adapter.holder.ChannelHolder;
import com.peltatia.player.stream.util.Developer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ChannelAdapter extends AbsRecyclerViewAdapter {

    private ArrayList<Channel.ChannelBean> list;
    private OnClickItemListener onClickItemListener;
    /**
     * Field initializers run after super(context), so getContext() is usable here. The size is a
     * third of the screen width minus twice the card radius; for a 1080 px screen and a 4 px
     * radius that is 360 - 8 = 352 px.
     */
    private int w = ((Developer.getWidthScreen(getContext())/3) -
            (getContext().getResources().getDimensionPixelSize(R.dimen.cardview_default_radius))*2);
    /**
     * One LayoutParams instance, w by w, is shared by the gradient view of every bound item.
     */
    private RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w,w);

    public ChannelAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        super.onBindViewHolder(holder,position);
        ChannelHolder mholder = (ChannelHolder) holder;
        // setList must have been called first; the position indexes straight into that list.
        final Channel.ChannelBean bean = list.get(position);
        // A null name leaves whatever text the recycled holder already shows.
        if(bean.getName()!=null){
            mholder.getTitle().setText(bean.getName());
        }
        mholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics hit is sent only when a listener is registered, right after the
                // listener call.
                if(onClickItemListener != null){
                    onClickItemListener.onClick(list,position);
                    App.tracker().send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("Channel")
                    .setLabel(bean.getName())
                    .build());
                }
            }
        });

        mholder.itemView.findViewById(R.id.gradient_background)
                .setLayoutParams(params);

        // Thumbnails bypass Picasso's memory cache and are resized to 240 by 240 px with a centre
        // crop before display.
        Picasso.with(getContext())
                .load(bean.getThumb())
                .skipMemoryCache()
                .placeholder(R.drawable.placeholder_square)
                .resize(240,240)
                .centerCrop()
                .into(mholder.getThumb());
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(getContext())
                .inflate(R.layout.item_youtube_channel,parent,false);
        return new ChannelHolder(v);
    }

    public void setList(ArrayList<Channel.ChannelBean> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // list starts out null, so setList must be called before the adapter is used.
        return list.size();
    }

    public interface OnClickItemListener{
        void onClick(ArrayList<Channel.ChannelBean> list,int position);
    }


    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }
}
