/*
 * Keeps the thumbnail, track count, title, description and check-mark views of one playlist row so
 * an adapter can fill them for each playlist, and the getters return the stored views.
 */
package com.peltatia.player.stream.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.peltatia.player.stream.R;
import com.peltatia.player.stream.base.RecyclerViewHolder;

public class PlayListOwnerHolder extends RecyclerViewHolder {

    @Bind(R.id.view_row_playlist_thumbnail)
    protected ImageView thumb;
    @Bind(R.id.view_row_playlist_number_of_track)
    protected TextView numberTrack;
    @Bind(R.id.view_row_playlist_title)
    protected TextView title;
    @Bind(R.id.view_row_playlist_description)
    protected TextView description;
    @Bind(R.id.view_row_playlist_check)
    protected ImageView check;

    public PlayListOwnerHolder(View view) {
        super(view);
        // PlayListOwnerHolder$$ViewBinder assigns all five fields here and throws on the first id
        // the row lacks, so every getter is non-null after construction.
        ButterKnife.bind(this, view);
    }

    public ImageView getThumb() {
        return thumb;
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getNumberTrack() {
        return numberTrack;
    }

    public TextView getDescription() {
        return description;
    }

    public ImageView getCheck() {
        return check;
    }
}
