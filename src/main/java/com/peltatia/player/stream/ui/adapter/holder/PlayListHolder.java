/*
 * Holds the thumbnail and name views of one playlist row for an adapter to fill.
 */
package com.peltatia.player.stream.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.peltatia.player.stream.R;
import com.peltatia.player.stream.base.RecyclerViewHolder;

public class PlayListHolder extends RecyclerViewHolder {

    @Bind(R.id.iv_playlist_thumb)
    protected ImageView thumb;

    @Bind(R.id.tv_playlist_name)
    protected TextView title;

    public PlayListHolder(View view) {
        super(view);
        // Sets thumb and title through PlayListHolder$$ViewBinder, so a missing id throws here
        // rather than at first use.
        ButterKnife.bind(this, view);
    }

    public ImageView getThumb() {
        return thumb;
    }

    public TextView getTitle() {
        return title;
    }
}
