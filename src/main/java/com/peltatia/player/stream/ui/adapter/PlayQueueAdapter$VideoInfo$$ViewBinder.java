/*
 * Looks up the five views of the video-info header layout by resource id, casts each one to the
 * type of the matching VideoInfo field and stores it there. unbind clears the same five fields.
 * The quoted field name passed with each lookup is only used to label ButterKnife's error when a
 * required view is missing or has the wrong type.
 */
package com.peltatia.player.stream.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.peltatia.player.stream.R;

public class PlayQueueAdapter$VideoInfo$$ViewBinder<T extends PlayQueueAdapter.VideoInfo> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up with findRequiredView and then cast into its field, so a layout without
   * one of these ids fails here, before the holder is used.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_video_details_title, "field 'videoTitle'");
    target.videoTitle = finder.castView(view, R.id.view_video_details_title, "field 'videoTitle'");
    view = finder.findRequiredView(source, R.id.view_video_details_views, "field 'videoDetail'");
    target.videoDetail = finder.castView(view, R.id.view_video_details_views, "field 'videoDetail'");
    view = finder.findRequiredView(source, R.id.view_video_details_description, "field 'videoDescript'");
    target.videoDescript = finder.castView(view, R.id.view_video_details_description, "field 'videoDescript'");
    view = finder.findRequiredView(source, R.id.view_video_details_share, "field 'share'");
    target.share = finder.castView(view, R.id.view_video_details_share, "field 'share'");
    view = finder.findRequiredView(source, R.id.view_video_details_collapse_expand_icon, "field 'collapse'");
    target.collapse = finder.castView(view, R.id.view_video_details_collapse_expand_icon, "field 'collapse'");
  }

  /**
   * Nulling the fields lets the holder stop referring to the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.videoTitle = null;
    target.videoDetail = null;
    target.videoDescript = null;
    target.share = null;
    target.collapse = null;
  }
}
