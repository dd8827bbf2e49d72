/*
 * Binds the seven views of a video row (thumbnail, add-to-playlist icon, more-options icon, title,
 * description, count and position) to a VideoHolder, and nulls them on unbind. Each lookup is
 * required, so the layout must contain all seven ids with matching view types.
 */
package com.peltatia.player.stream.ui.adapter.holder;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solviza.lib.view.ForegroundImageView;
import com.peltatia.player.stream.R;

public class VideoHolder$$ViewBinder<T extends VideoHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.iv_video_thumb,
                "field 'thumb'");
        target.thumb = (ForegroundImageView) finder.castView(view, R.id.iv_video_thumb,
                "field 'thumb'");

        // The view with id iv_add_to_playlist is stored in field 'favorite', and the field name,
        // not the id, appears in any error.
        view = (View) finder.findRequiredView(source, R.id.iv_add_to_playlist,
                "field 'favorite'");
        target.favorite = (AppCompatImageView) finder.castView(view, R.id.iv_add_to_playlist,
                "field 'favorite'");

        view = (View) finder.findRequiredView(source, R.id.iv_more_video_option,
                "field 'moreOption'");
        target.moreOption = (ForegroundImageView) finder.castView(view, R.id.iv_more_video_option,
                "field 'moreOption'");

        view = (View) finder.findRequiredView(source, R.id.tv_video_title,
                "field 'title'");
        target.title = (TextView) finder.castView(view, R.id.tv_video_title,
                "field 'title'");

        view = (View) finder.findRequiredView(source, R.id.tv_video_descript,
                "field 'descript'");
        target.descript = (TextView) finder.castView(view, R.id.tv_video_descript,
                "field 'descript'");

        view = (View) finder.findRequiredView(source, R.id.tv_video_count,
                "field 'count'");
        target.count = (TextView) finder.castView(view, R.id.tv_video_count,
                "field 'count'");

        // This reuses the chart_position id that ChartViewHolder$$ViewBinder also binds, so a
        // video row layout must include a view with that id too, held here as a plain TextView.
        view = (View) finder.findRequiredView(source, R.id.chart_position,
                "field 'pos'");
        target.pos = (TextView) finder.castView(view, R.id.chart_position,
                "field 'pos'");
    }

    @Override
    public void unbind(T target) {
        // Clears the same seven fields that bind set, in the same order.
        target.thumb = null;
        target.favorite = null;
        target.moreOption = null;
        target.title = null;
        target.descript = null;
        target.count = null;
        target.pos = null;
    }
}
