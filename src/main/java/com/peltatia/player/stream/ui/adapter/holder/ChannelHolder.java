/*
 * Holds the thumbnail and title views of one channel row so an adapter can fill them without
 * searching the row again.
 */
package com.peltatia.player.stream.ui.adapter.holder;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.peltatia.player.stream.R;
import com.peltatia.player.stream.base.RecyclerViewHolder;
import com.peltatia.player.stream.ui.view.SquareImageView;

public class ChannelHolder extends RecyclerViewHolder {

    @Bind(R.id.tv_channel_thumb)
    protected SquareImageView thumb;
    @Bind(R.id.tv_channel_title)
    protected AppCompatTextView title;

    public ChannelHolder(View view) {
        super(view);
        // Fills thumb and title through ChannelHolder$$ViewBinder, so both are non-null afterwards
        // unless unbind has cleared them.
        ButterKnife.bind(this, view);
    }

    public SquareImageView getThumb() {
        return thumb;
    }

    public AppCompatTextView getTitle() {
        return title;
    }
}
