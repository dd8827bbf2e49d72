/*
 * Looks up the two views a ChannelHolder needs inside a row view, checks their types, stores them
 * in its fields, and clears those fields on unbind.
 */
package com.peltatia.player.stream.ui.adapter.holder;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.ButterKnife;

import com.peltatia.player.stream.R;
import com.peltatia.player.stream.ui.view.SquareImageView;

public class ChannelHolder$$ViewBinder<T extends ChannelHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A missing view fails here with an exception naming the field, so a layout without this
        // id cannot be bound at all.
        view = (View) finder.findRequiredView(source, R.id.tv_channel_thumb,
                "field 'thumb'");
        target.thumb = (SquareImageView) finder.castView(view, R.id.tv_channel_thumb,
                "field 'thumb'");

        view = (View) finder.findRequiredView(source, R.id.tv_channel_title,
                "field 'title'");
        target.title = (AppCompatTextView) finder.castView(view, R.id.tv_channel_title,
                "field 'title'");
    }

    @Override
    public void unbind(T target) {
        target.thumb = null;
        target.title = null;
    }
}
