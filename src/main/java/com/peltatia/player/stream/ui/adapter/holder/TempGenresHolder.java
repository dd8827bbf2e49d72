/*
 * Looks up a genre tile's square thumbnail and title by hand with findViewById, and lets callers
 * swap either reference through setters.
 */
package com.peltatia.player.stream.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.peltatia.player.stream.R;
import com.peltatia.player.stream.base.RecyclerViewHolder;
import com.peltatia.player.stream.ui.view.SquareImageView;

public class TempGenresHolder extends RecyclerViewHolder {

    private SquareImageView thumb;
    private TextView title;

    public TempGenresHolder(View view) {
        super(view);
        // findViewById returns null for a missing id, so unlike the bound holders, a layout
        // without this id shows up only later, as a null getter result.
        thumb = (SquareImageView) view.findViewById(R.id.square_genres_thumb);
        title = (TextView) view.findViewById(R.id.square_genres_title);
    }

    public TextView getTitle() {
        return title;
    }

    public void setTitle(TextView title) {
        this.title = title;
    }

    public SquareImageView getThumb() {
        return thumb;
    }

    public void setThumb(SquareImageView thumb) {
        this.thumb = thumb;
    }
}
