/*
 * Copies three views from an inflated layout into the search fragment's annotated fields, and
 * clears those fields again in unbind.
 */
package com.peltatia.player.stream.ui.tab;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.peltatia.player.stream.R;

public class TabSearch$$ViewBinder<T extends TabSearch> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each view is found with findRequiredView, which fails with the quoted field name in its
    // message when the layout lacks that id. It is then cast to the field's declared type.
    View view;
    view = finder.findRequiredView(source, R.id.search_view, "field 'searchView'");
    target.searchView = finder.castView(view, R.id.search_view, "field 'searchView'");
    view = finder.findRequiredView(source, R.id.stoolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.stoolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.lv_search_list, "field 'listAnswer'");
    target.listAnswer = finder.castView(view, R.id.lv_search_list, "field 'listAnswer'");
  }

  @Override
  public void unbind(T target) {
    // After unbind, the fragment no longer holds any of the three views bound above.
    target.searchView = null;
    target.toolbar = null;
    target.listAnswer = null;
  }
}
