/*
 * Binds the five views of a playlist row (thumbnail, track count, title, description and check
 * mark) to a PlayListOwnerHolder, and nulls them on unbind. For each field it finds the view by id
 * in the source and casts it to the field's declared type, with the field name attached for error
 * messages.
 */
package com.peltatia.player.stream.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.peltatia.player.stream.R;

public class PlayListOwnerHolder$$ViewBinder<T extends PlayListOwnerHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.view_row_playlist_thumbnail,
                "field 'thumb'");
        target.thumb = (ImageView) finder.castView(view, R.id.view_row_playlist_thumbnail,
                "field 'thumb'");

        view = (View) finder.findRequiredView(source, R.id.view_row_playlist_number_of_track,
                "field 'numberTrack'");
        // The ids here share the view_row_playlist prefix while the field names differ, so it is
        // the id, not the field name, that must match the layout.
        target.numberTrack = (TextView) finder.castView(view, R.id.view_row_playlist_number_of_track,
                "field 'numberTrack'");

        view = (View) finder.findRequiredView(source, R.id.view_row_playlist_title,
                "field 'title'");
        target.title = (TextView) finder.castView(view, R.id.view_row_playlist_title,
                "field 'title'");

        view = (View) finder.findRequiredView(source, R.id.view_row_playlist_description,
                "field 'description'");
        target.description = (TextView) finder.castView(view, R.id.view_row_playlist_description,
                "field 'description'");

        view = (View) finder.findRequiredView(source, R.id.view_row_playlist_check,
                "field 'check'");
        // The check mark is an ImageView like the thumbnail, and both casts accept any ImageView
        // subclass.
        target.check = (ImageView) finder.castView(view, R.id.view_row_playlist_check,
                "field 'check'");
    }

    @Override
    public void unbind(T target) {
        // Resets all five fields that bind assigned.
        target.thumb = null;
        target.numberTrack = null;
        target.title = null;
        target.description = null;
        target.check = null;
    }
}
