/*
 * Binds GenreFragment's listView and toolbar fields to the views rv_channel_playlist and toolbar
 * found in source, casting each view to its field's type. unbind sets both fields back to null.
 */
package com.peltatia.player.stream.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.peltatia.player.stream.R;

public class GenreFragment$$ViewBinder<T extends com.peltatia.player.stream.ui.fragment.GenreFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails at once if the id is absent, so both views must be present in the
    // layout.
    view = (View) finder.findRequiredView(source, R.id.rv_channel_playlist, "field 'listView'");
    target.listView = (RecyclerView) finder.castView(view, R.id.rv_channel_playlist, "field 'listView'");
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
    target.toolbar = null;
  }
}
