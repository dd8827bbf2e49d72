/*
 * Keeps references to the views of one chart row so an adapter can set rank, title, author and
 * images for each item. The constructor fills the fields once, and the getters read them.
 */
package com.peltatia.player.stream.ui.adapter.holder;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solviza.lib.view.ForegroundImageView;
import com.peltatia.player.stream.R;
import com.peltatia.player.stream.base.RecyclerViewHolder;

public class ChartViewHolder extends RecyclerViewHolder {

    @Bind(R.id.chart_position)
    protected AppCompatTextView position;
    @Bind(R.id.chart_video_title)
    protected AppCompatTextView title;
    @Bind(R.id.chart_video_author)
    protected AppCompatTextView author;
    @Bind(R.id.chart_thumb)
    protected ForegroundImageView thumb;
    @Bind(R.id.chart_option)
    protected ForegroundImageView option;

    public ChartViewHolder(View view) {
        super(view);
        // Assigns all five annotated fields through ChartViewHolder$$ViewBinder, and throws if the
        // row lacks any of their ids or one of them has a different view type.
        ButterKnife.bind(this, view);
    }

    public AppCompatTextView getChartPosition() {
        return position;
    }

    public AppCompatTextView getTitle() {
        return title;
    }

    public AppCompatTextView getAuthor() {
        return author;
    }

    public ForegroundImageView getThumb() {
        return thumb;
    }

    public ForegroundImageView getOption() {
        return option;
    }
}
