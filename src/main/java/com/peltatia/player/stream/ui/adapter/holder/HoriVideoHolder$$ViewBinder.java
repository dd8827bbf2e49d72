/*
 * Connects the four views of a horizontal video row (thumbnail, more-options icon, title and
 * channel name) to a HoriVideoHolder, and removes them on unbind. Lookups run in field order and
 * stop at the first missing or mistyped view, leaving the later fields unassigned.
 */
package com.peltatia.player.stream.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.peltatia.player.stream.R;
import com.peltatia.player.stream.ui.view.RoundedImageView;

public class HoriVideoHolder$$ViewBinder<T extends HoriVideoHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.iv_video_horizon_thumb,
                "field 'imageView'");
        target.imageView = (RoundedImageView) finder.castView(view, R.id.iv_video_horizon_thumb,
                "field 'imageView'");

        view = (View) finder.findRequiredView(source, R.id.iv_more_option,
                "field 'moreOption'");
        // The field is declared as a plain ImageView, so any ImageView subclass in the layout
        // passes this cast.
        target.moreOption = (ImageView) finder.castView(view, R.id.iv_more_option,
                "field 'moreOption'");

        view = (View) finder.findRequiredView(source, R.id.tv_video_horizon_title,
                "field 'title'");
        target.title = (TextView) finder.castView(view, R.id.tv_video_horizon_title,
                "field 'title'");

        view = (View) finder.findRequiredView(source, R.id.tv_video_horizon_channel,
                "field 'channelTitle'");
        target.channelTitle = (TextView) finder.castView(view, R.id.tv_video_horizon_channel,
                "field 'channelTitle'");
    }

    @Override
    public void unbind(T target) {
        // Every field that bind assigns, four in all, is reset here, which keeps the two methods
        // in step.
        target.imageView = null;
        target.moreOption = null;
        target.title = null;
        target.channelTitle = null;
    }
}
