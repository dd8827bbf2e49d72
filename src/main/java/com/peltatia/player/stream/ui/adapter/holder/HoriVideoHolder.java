/*
 * Gives an adapter direct access to the thumbnail, title, channel name and more-options icon of
 * one horizontal video row. The constructor binds them once, and the getters only return the
 * stored references.
 */
package com.peltatia.player.stream.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.peltatia.player.stream.R;
import com.peltatia.player.stream.base.RecyclerViewHolder;
import com.peltatia.player.stream.ui.view.RoundedImageView;

public class HoriVideoHolder extends RecyclerViewHolder {

    @Bind(R.id.iv_video_horizon_thumb)
    protected RoundedImageView imageView;
    @Bind(R.id.iv_more_option)
    protected ImageView moreOption;
    @Bind(R.id.tv_video_horizon_title)
    protected TextView title;
    @Bind(R.id.tv_video_horizon_channel)
    protected TextView channelTitle;

    public HoriVideoHolder(View view) {
        super(view);
        // Fails with an exception if the row view lacks any of the four ids, so the layout and the
        // annotations must change together.
        ButterKnife.bind(this, view);
    }

    public RoundedImageView getImageView() {
        return imageView;
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getChannelTitle() {
        return channelTitle;
    }

    public ImageView getMoreOption() {
        return moreOption;
    }
}
