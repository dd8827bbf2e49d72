/*
 * Finds a playlist row's thumbnail and name views, stores them in a PlayListHolder, and clears
 * them again on unbind.
 */
package com.peltatia.player.stream.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.peltatia.player.stream.R;

public class PlayListHolder$$ViewBinder<T extends PlayListHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.iv_playlist_thumb,
                "field 'thumb'");
        target.thumb = (ImageView) finder.castView(view, R.id.iv_playlist_thumb,
                "field 'thumb'");

        // The view with id tv_playlist_name goes to the field 'title', and the message text
        // carries the field name, not the id, for error reports.
        view = (View) finder.findRequiredView(source, R.id.tv_playlist_name,
                "field 'title'");
        target.title = (TextView) finder.castView(view, R.id.tv_playlist_name,
                "field 'title'");
    }

    @Override
    public void unbind(T target) {
        target.thumb = null;
        target.title = null;
    }
}
