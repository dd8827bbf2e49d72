/*
 * Shows VideoBean items as rows, each with a title and a thumbnail loaded by Picasso, and asks a
 * load-more listener for data as binding nears the end of the list. The caller supplies the list
 * through setList. After adding items, the caller calls notifyDataChanged, which refreshes the
 * rows and clears the loading flag. Calling setMoreDataAvailable(false) stops further requests. A
 * tap on a row passes the whole list and that row's position to the click listener.
 */
package com.peltatia.player.stream.util;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.peltatia.player.stream.R;
import com.peltatia.player.stream.base.AbsRecyclerViewAdapter;
import com.peltatia.player.stream.base.RecyclerViewHolder;
import com.peltatia.player.stream.data.video.VideoBean;
import com.peltatia.player.stream.ui.view.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FilmAdapter extends AbsRecyclerViewAdapter {
    private ArrayList<VideoBean> list;
    private RelativeLayout.LayoutParams params;
    OnClickItemListener listener;
    OnLoadMoreListener loadMoreListener;
    /**
     * isLoading blocks repeated load-more calls until notifyDataChanged clears it.
     */
    boolean isLoading = false, isMoreDataAvailable = true;

    public FilmAdapter(Context context) {
        super(context);
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.item_content_margin);
        // Each row is half the value from Developer.getWidthScreen in height, so 1080 gives 540.
        // The item_content_margin size is applied on all four sides.
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Developer.getWidthScreen(context) / 2);
        params.setMargins(margin, margin, margin, margin);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_film_dev, parent, false);
        // The same params object is shared by every inflated row, so any change to it affects all
        // rows.
        contentView.setLayoutParams(params);
        return new FilmHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // Fires once binding reaches the last two positions. With 20 items, binding position 18 or
        // 19 triggers it.
        if (position >= getItemCount() - 2) {
            if (isMoreDataAvailable && !isLoading && loadMoreListener != null) {
                // The flag is set before the callback, so any binds that happen before
                // notifyDataChanged do not call onLoadMore again.
                isLoading = true;
                loadMoreListener.onLoadMore();
            }
        }
        FilmHolder hold = (FilmHolder) holder;
        hold.getTitle().setText(list.get(position).getVideoTitle());
        Picasso.with(getContext()).load(list.get(position).getVideoThumb()).placeholder(R.drawable.placeholder_square).fit().into(hold.getThumb());
        // The listener captures the position given at bind time, and it is replaced each time the
        // row is bound.
        hold.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClickListener(list, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing binds before setList is called.
        return list == null ? 0 : list.size();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    public class FilmHolder extends RecyclerViewHolder {
        @Bind(R.id.film_thumb)
        protected RoundedImageView thumb;
        @Bind(R.id.film_title)
        protected AppCompatTextView title;

        public FilmHolder(View itemView) {
            super(itemView);
            // Fills thumb and title through FilmAdapter$FilmHolder$$ViewBinder.
            ButterKnife.bind(this, itemView);
        }

        public AppCompatTextView getTitle() {
            return title;
        }

        public RoundedImageView getThumb() {
            return thumb;
        }
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    public interface OnClickItemListener {
        void onItemClickListener(ArrayList<VideoBean> list, int position);
    }

    public void setList(ArrayList<VideoBean> list) {
        this.list = list;
    }
}
