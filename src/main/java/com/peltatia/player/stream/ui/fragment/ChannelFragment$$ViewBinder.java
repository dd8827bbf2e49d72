/*
 * Connects a ChannelFragment to the views of its inflated layout. bind looks up each of four
 * required ids in source through the finder, casts the view to the field's type and stores it on
 * the target; unbind sets the same four fields back to null. The quoted field names go to the
 * finder so that its failure for a missing or mistyped view can name the field.
 */
package com.peltatia.player.stream.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.peltatia.player.stream.R;
import com.peltatia.player.stream.ui.view.LoadingView;

public class ChannelFragment$$ViewBinder<T extends com.peltatia.player.stream.ui.fragment.ChannelFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails rather than returning null, so a layout without one of these ids
    // stops binding at that field.
    view = (View) finder.findRequiredView(source, R.id.rv_channel_video, "field 'playListVideo'");
    target.playListVideo = (RecyclerView) finder.castView(view, R.id.rv_channel_video, "field 'playListVideo'");
    view = (View) finder.findRequiredView(source, R.id.channel_toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.channel_toolbar, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, R.id.iv_channel_thumb_toolbar, "field 'thumb'");
    target.thumb = (ImageView) finder.castView(view, R.id.iv_channel_thumb_toolbar, "field 'thumb'");
    view = (View) finder.findRequiredView(source, R.id.channel_loading_view, "field 'loadingView'");
    target.loadingView = (LoadingView) finder.castView(view, R.id.channel_loading_view, "field 'loadingView'");
  }

  @Override
  public void unbind(T target) {
    target.playListVideo = null;
    target.toolbar = null;
    target.thumb = null;
    target.loadingView = null;
  }
}
