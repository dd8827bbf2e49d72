/*
 * Looks up the film thumbnail and title views inside a row through ButterKnife's Finder and stores
 * them in a FilmHolder's thumb and title fields. On unbind it clears both fields.
 */
package com.peltatia.player.stream.util;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.ButterKnife;

import com.peltatia.player.stream.R;
import com.peltatia.player.stream.ui.view.RoundedImageView;

public class FilmAdapter$FilmHolder$$ViewBinder<T extends FilmAdapter.FilmHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Both lookups are required. The quoted field name is the text ButterKnife reports if the
        // id is missing or the view is of the wrong type.
        view = (View) finder.findRequiredView(source, R.id.film_thumb, "field 'thumb'");
        target.thumb = (RoundedImageView) finder.castView(view, R.id.film_thumb, "field 'thumb'");
        view = (View) finder.findRequiredView(source, R.id.film_title, "field 'title'");
        target.title = (AppCompatTextView) finder.castView(view, R.id.film_title, "field 'title'");
    }

    @Override public void unbind(T target) {
        target.thumb = null;
        target.title = null;
    }
}
