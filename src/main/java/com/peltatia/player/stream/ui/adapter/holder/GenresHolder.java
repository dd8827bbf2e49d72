/*
 * Caches the thumbnail and title views of one genre tile, so they are looked up once per holder
 * instead of on each bind of data.
 */
package com.peltatia.player.stream.ui.adapter.holder;

import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solviza.lib.view.ForegroundTextView;
import com.peltatia.player.stream.R;
import com.peltatia.player.stream.base.RecyclerViewHolder;
import com.peltatia.player.stream.ui.view.RoundedImageView;

public class GenresHolder extends RecyclerViewHolder {

    @Bind(R.id.iv_genres_thumb)
    protected RoundedImageView thumb;

    @Bind(R.id.tv_genres_title)
    protected ForegroundTextView title;

    public GenresHolder(View view) {
        super(view);
        // Delegates to GenresHolder$$ViewBinder, which throws if either id is missing from the
        // view.
        ButterKnife.bind(this, view);
    }

    public ForegroundTextView getTitle() {
        return title;
    }

    public RoundedImageView getThumb() {
        return thumb;
    }
}
