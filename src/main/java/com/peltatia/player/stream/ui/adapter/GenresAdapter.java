/*
 * Lays out genre tiles, each half the screen width including its margins, with the size computed
 * once in the constructor and applied when each item view is created. Binding sets the title and
 * loads a thumbnail from the raw resource named by the genre. A click passes the whole list and
 * the position to the listener and then sends an analytics event labelled with the genre title.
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
import com.peltatia.player.stream.data.genre.Genres;
import com.peltatia.player.stream.ui.adapter.holder.GenresHolder;
import com.peltatia.player.stream.util.Developer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GenresAdapter extends AbsRecyclerViewAdapter{

    private OnClickItemListener listener;
    private ArrayList<Genres.GenresBean> list;
    private int itemWidth = 0;
    private int margin;
    private ViewGroup.MarginLayoutParams marginLayoutParams;
    private RelativeLayout.LayoutParams params;

    public GenresAdapter(Context context) {
        super(context);
        // Half the screen width; it is 0 only when the screen is narrower than 2 px, and then
        // onCreateViewHolder skips resizing.
        itemWidth = Developer.getWidthScreen(getContext())/2;
        margin = getContext().getResources().getDimensionPixelSize(R.dimen.item_content_margin);
        // Width leaves room for a margin on each side and height is two thirds of itemWidth; for a
        // 1080 px screen and a 16 px margin, itemWidth is 540, so the tile is 508 by 360 px.
        params = new RelativeLayout.LayoutParams(itemWidth-(margin*2),itemWidth*2/3);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        GenresHolder genresHolder = (GenresHolder) holder;
        final Genres.GenresBean bean = list.get(position);
        // A null title leaves whatever text the recycled holder already shows.
        if(bean.getGenreTitle() != null){
            genresHolder.getTitle().setText(bean.getGenreTitle());
        }

        // The thumb string is a raw resource name looked up at bind time. getIdentifier returns 0
        // when no resource has that name, and then the error image is loaded instead.
        int thumb = getContext().getResources().getIdentifier(
                        bean.getThumb(),
                        "raw",
                        getContext().getPackageName());
        // fit() scales the image to the ImageView's measured size, and the error drawable doubles
        // as the placeholder.
        Picasso.with(getContext())
                .load(thumb != 0 ? thumb : R.drawable.error)
                .placeholder(R.drawable.error)
                .error(R.drawable.error)
                .fit()
                .into(genresHolder.getThumb());

        genresHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClick(list,position);
                    // The analytics event is sent only when a listener is registered.
                    App.tracker().send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("Genres")
                    .setLabel(bean.getGenreTitle())
                    .build());
                }
            }
        });
    }

    @Override
    public GenresHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(getContext())
                .inflate(R.layout.item_youtube_genres,parent,false);

        if(itemWidth!=0){
            // This aliases params rather than copying it, so setMargins writes the same margins
            // into the one object shared by every tile view.
            marginLayoutParams = params;
            marginLayoutParams.setMargins(margin,margin,margin,margin);
            // Both calls pass the same object, so the view ends up with params carrying the
            // margins.
            itemView.setLayoutParams(params);
            itemView.setLayoutParams(marginLayoutParams);
        }

        return new GenresHolder(itemView);
    }

    public void setList(ArrayList<Genres.GenresBean> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnClickItemListener{
        void onClick(ArrayList<Genres.GenresBean> list,int position);
    }

    public void setOnClickItemListener(OnClickItemListener listener){
        this.listener = listener;
    }
}
