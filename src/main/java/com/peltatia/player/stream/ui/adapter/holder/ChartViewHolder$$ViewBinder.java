/*
 * Binds the five views of a chart row (position, title, author, thumbnail and option button) to a
 * ChartViewHolder, and releases them again on unbind. Each view goes through the same two steps:
 * it is found by id in the source view, then cast to the field's type.
 */
package com.peltatia.player.stream.ui.adapter.holder;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.ButterKnife;

import com.solviza.lib.view.ForegroundImageView;
import com.peltatia.player.stream.R;

public class ChartViewHolder$$ViewBinder<T extends ChartViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The text passed with each lookup names the target field, so a failure from a missing id
        // or a wrong view type reports which field it was.
        view = (View) finder.findRequiredView(source, R.id.chart_position,
                "field 'position'");
        target.position = (AppCompatTextView) finder.castView(view, R.id.chart_position,
                "field 'position'");

        view = (View) finder.findRequiredView(source, R.id.chart_video_title,
                "field 'title'");
        target.title = (AppCompatTextView) finder.castView(view, R.id.chart_video_title,
                "field 'title'");

        view = (View) finder.findRequiredView(source, R.id.chart_video_author,
                "field 'author'");
        target.author = (AppCompatTextView) finder.castView(view, R.id.chart_video_author,
                "field 'author'");

        view = (View) finder.findRequiredView(source, R.id.chart_thumb,
                "field 'thumb'");
        target.thumb = (ForegroundImageView) finder.castView(view, R.id.chart_thumb,
                "field 'thumb'");

        view = (View) finder.findRequiredView(source, R.id.chart_option,
                "field 'option'");
        target.option = (ForegroundImageView) finder.castView(view, R.id.chart_option,
                "field 'option'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every field drops the holder's references to the row's views, and its getters
        // return null until bind runs again.
        target.position = null;
        target.title = null;
        target.author = null;
        target.thumb = null;
        target.option = null;
    }
}
