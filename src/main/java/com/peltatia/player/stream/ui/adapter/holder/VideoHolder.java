/*
 * Holds the views of one video row (its images, title, description, count and position text) for
 * an adapter to fill. The constructor assigns the fields once, and the getters read them.
 */
package com.peltatia.player.stream.ui.adapter.holder;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solviza.lib.view.ForegroundImageView;
import com.peltatia.player.stream.R;
import com.peltatia.player.stream.base.RecyclerViewHolder;

public class VideoHolder extends RecyclerViewHolder {

    @Bind(R.id.iv_video_thumb)
    protected ForegroundImageView thumb;
    @Bind(R.id.iv_add_to_playlist)
    protected AppCompatImageView favorite;
    @Bind(R.id.iv_more_video_option)
    protected ForegroundImageView moreOption;
    @Bind(R.id.tv_video_title)
    protected TextView title;
    @Bind(R.id.tv_video_descript)
    protected TextView descript;
    @Bind(R.id.tv_video_count)
    protected TextView count;
    @Bind(R.id.chart_position)
    protected TextView pos;

    public VideoHolder(View view) {
        super(view);
        // Runs VideoHolder$$ViewBinder, which throws on the first of the seven ids that is missing
        // from the view or has the wrong type for its cast.
        ButterKnife.bind(this, view);
    }

    public ForegroundImageView getThumb() {
        return thumb;
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getDescript() {
        return descript;
    }

    public TextView getPos() {
        return pos;
    }

    public TextView getCount() {
        return count;
    }

    public AppCompatImageView getFavorite() {
        return favorite;
    }

    public ForegroundImageView getMoreOption() {
        return moreOption;
    }
}
