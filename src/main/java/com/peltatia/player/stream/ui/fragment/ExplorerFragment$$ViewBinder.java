/*
 * Connects each annotated view field of an ExplorerFragment to the view with the matching id
 * inside the inflated layout, and clears those fields again later. ExplorerFragment.onCreateView
 * reaches bind through ButterKnife.bind(this, view), passing the inflated root as source. As a
 * result, every field is set before onViewCreated reads it. unbind nulls the same twenty fields,
 * in the same order they were bound.
 */
package com.peltatia.player.stream.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.peltatia.player.stream.R;

/**
 * Writes the target's fields directly, so those fields in ExplorerFragment are protected or
 * package-private rather than private. The binder must stay in the same package as the fragment.
 */
public class ExplorerFragment$$ViewBinder<T extends ExplorerFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls looks up one id under source, then casts the view to the field's declared
   * type. Every lookup is required: if the layout lacks an id, ButterKnife fails right here with
   * an error quoting the description string, such as field 'explore', instead of leaving a null
   * for later code to hit. A view of the wrong class fails the same way in castView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.explore_scroll, "field 'explore'");
    target.explore = finder.castView(view, R.id.explore_scroll, "field 'explore'");
    view = finder.findRequiredView(source, R.id.explore_content_layout, "field 'exploreContent'");
    target.exploreContent = finder.castView(view, R.id.explore_content_layout, "field 'exploreContent'");
    view = finder.findRequiredView(source, R.id.rv_genres_list, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.rv_genres_list, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_recent_list, "field 'textView'");
    target.textView = finder.castView(view, R.id.tv_recent_list, "field 'textView'");
    view = finder.findRequiredView(source, R.id.tv_more_genres, "field 'moreGenre'");
    target.moreGenre = finder.castView(view, R.id.tv_more_genres, "field 'moreGenre'");
    view = finder.findRequiredView(source, R.id.tv_more_active, "field 'moreActive'");
    target.moreActive = finder.castView(view, R.id.tv_more_active, "field 'moreActive'");
    view = finder.findRequiredView(source, R.id.tv_more_top_region, "field 'topRegion'");
    target.topRegion = finder.castView(view, R.id.tv_more_top_region, "field 'topRegion'");
    view = finder.findRequiredView(source, R.id.tv_more_top_region_brazil, "field 'topRegionBrazil'");
    target.topRegionBrazil = finder.castView(view, R.id.tv_more_top_region_brazil, "field 'topRegionBrazil'");
    // loading_view must be a LoadingView and content_view_layout a LinearLayout, matching the
    // field types. The fragment shows and hides these two while its rows load.
    view = finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
    target.loadingView = finder.castView(view, R.id.loading_view, "field 'loadingView'");
    view = finder.findRequiredView(source, R.id.content_view_layout, "field 'contentView'");
    target.contentView = finder.castView(view, R.id.content_view_layout, "field 'contentView'");
    view = finder.findRequiredView(source, R.id.rv_top_region, "field 'topRegionView'");
    target.topRegionView = finder.castView(view, R.id.rv_top_region, "field 'topRegionView'");
    view = finder.findRequiredView(source, R.id.rv_top_region_brazil, "field 'topRegionViewBrazil'");
    target.topRegionViewBrazil = finder.castView(view, R.id.rv_top_region_brazil, "field 'topRegionViewBrazil'");
    view = finder.findRequiredView(source, R.id.rv_active, "field 'activeView'");
    target.activeView = finder.castView(view, R.id.rv_active, "field 'activeView'");
    view = finder.findRequiredView(source, R.id.rv_top_region_korean, "field 'topRegionViewKorean'");
    target.topRegionViewKorean = finder.castView(view, R.id.rv_top_region_korean, "field 'topRegionViewKorean'");
    view = finder.findRequiredView(source, R.id.tv_more_top_region_korean, "field 'topRegionKorean'");
    target.topRegionKorean = finder.castView(view, R.id.tv_more_top_region_korean, "field 'topRegionKorean'");
    view = finder.findRequiredView(source, R.id.rv_top_region_uk, "field 'topRegionViewUK'");
    target.topRegionViewUK = finder.castView(view, R.id.rv_top_region_uk, "field 'topRegionViewUK'");
    view = finder.findRequiredView(source, R.id.tv_more_top_region_uk, "field 'topRegionUK'");
    target.topRegionUK = finder.castView(view, R.id.tv_more_top_region_uk, "field 'topRegionUK'");
    view = finder.findRequiredView(source, R.id.rv_top_region_india, "field 'topRegionViewIndia'");
    target.topRegionViewIndia = finder.castView(view, R.id.rv_top_region_india, "field 'topRegionViewIndia'");
    view = finder.findRequiredView(source, R.id.tv_more_top_region_india, "field 'topRegionIndia'");
    target.topRegionIndia = finder.castView(view, R.id.tv_more_top_region_india, "field 'topRegionIndia'");
  }

  /**
   * Nulls every field that bind sets, one line per field, so the fragment stops holding views of a
   * layout that is gone. Any field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.explore = null;
    target.exploreContent = null;
    target.recyclerView = null;
    target.toolbar = null;
    target.textView = null;
    target.moreGenre = null;
    target.moreActive = null;
    target.topRegion = null;
    target.topRegionBrazil = null;
    target.loadingView = null;
    target.contentView = null;
    target.topRegionView = null;
    target.topRegionViewBrazil = null;
    target.activeView = null;
    target.topRegionViewKorean = null;
    target.topRegionKorean = null;
    target.topRegionViewUK = null;
    target.topRegionUK = null;
    target.topRegionViewIndia = null;
    target.topRegionIndia = null;
  }
}
