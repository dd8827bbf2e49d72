/*
 * Attaches six views from an inflated TrendingFragment layout to the fragment's fields by resource
 * id and detaches them again; bind needs every view to be present, and unbind clears the same six
 * fields.
 */
package com.peltatia.player.stream.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.peltatia.player.stream.R;

public class TrendingFragment$$ViewBinder<T extends com.peltatia.player.stream.ui.fragment.TrendingFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up as required and then cast to its field's type; the quoted text names
   * the field in the message the Finder reports when a lookup or cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_discovery_list, "field 'listView'");
    target.listView = finder.castView(view, R.id.lv_discovery_list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.ly_internet_error, "field 'errorLayout'");
    target.errorLayout = finder.castView(view, R.id.ly_internet_error, "field 'errorLayout'");
    view = finder.findRequiredView(source, R.id.retry_connect, "field 'reConnect'");
    target.reConnect = finder.castView(view, R.id.retry_connect, "field 'reConnect'");
    view = finder.findRequiredView(source, R.id.trending_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.trending_toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.loading_view, "field 'loadView'");
    target.loadView = finder.castView(view, R.id.loading_view, "field 'loadView'");
    view = finder.findRequiredView(source, R.id.sm_trending_list, "field 'segmentMenu'");
    target.segmentMenu = finder.castView(view, R.id.sm_trending_list, "field 'segmentMenu'");
  }

  /**
   * Nulls every field that bind set, so the target stops holding the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.errorLayout = null;
    target.reConnect = null;
    target.toolbar = null;
    target.loadView = null;
    target.segmentMenu = null;
  }
}
