/*
 * Connects the views declared for UserPlayListFragment to its fields and clears them again. bind
 * finds each view by id in the given source, casts it to the field's type and stores it on the
 * target; ButterKnife's findRequiredView fails if the id is absent, using the quoted field name in
 * its message. unbind sets the same five fields back to null.
 */
package com.peltatia.player.stream.ui.fragment;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.peltatia.player.stream.R;
import com.peltatia.player.stream.ui.view.LoadingView;

public class UserPlayListFragment$$ViewBinder<T extends UserPlayListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local variable is reused for all five lookups; each lookup is followed at once by its
    // cast and assignment.
    View view;
    view = finder.findRequiredView(source, R.id.rv_playlist_video, "field 'playListVideo'");
    target.playListVideo = finder.castView(view, R.id.rv_playlist_video, "field 'playListVideo'");
    view = finder.findRequiredView(source, R.id.playlist_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.playlist_toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'");
    target.collapsingToolbarLayout = finder.castView(view, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'");
    view = finder.findRequiredView(source, R.id.iv_genres_thumb_toolbar, "field 'thumb'");
    target.thumb = finder.castView(view, R.id.iv_genres_thumb_toolbar, "field 'thumb'");
    view = finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
    target.loadingView = finder.castView(view, R.id.loading_view, "field 'loadingView'");
  }

  /**
   * Needs no views, so it can run after the layout is gone, leaving the target with no references
   * to it.
   */
  @Override
  public void unbind(T target) {
    target.playListVideo = null;
    target.toolbar = null;
    target.collapsingToolbarLayout = null;
    target.thumb = null;
    target.loadingView = null;
  }
}
