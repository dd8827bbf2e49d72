/*
 * Attaches a genre row's rounded thumbnail and title text to a GenresHolder by id and type, and
 * clears both fields on unbind.
 */
package com.peltatia.player.stream.ui.adapter.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.solviza.lib.view.ForegroundTextView;
import com.peltatia.player.stream.R;
import com.peltatia.player.stream.ui.view.RoundedImageView;

public class GenresHolder$$ViewBinder<T extends GenresHolder> implements ButterKnife.ViewBinder<T> {


    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.iv_genres_thumb,
                "field 'thumb'");
        target.thumb = (RoundedImageView) finder.castView(view, R.id.iv_genres_thumb,
                "field 'thumb'");

        view = (View) finder.findRequiredView(source, R.id.tv_genres_title,
                "field 'title'");
        // The cast fails with an exception naming field 'title' if the view with this id is not a
        // ForegroundTextView.
        target.title = (ForegroundTextView) finder.castView(view, R.id.tv_genres_title,
                "field 'title'");
    }

    @Override
    public void unbind(T target) {
        // After this, both getters of GenresHolder return null.
        target.thumb = null;
        target.title = null;
    }
}
