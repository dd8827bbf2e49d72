/*
 * Looks up the favourites header's four views by resource id, casts each to the type of its
 * FavoriteViewHolder field and stores it there; unbind clears them again.
 */
package com.peltatia.player.stream.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solviza.lib.widget.UnderLineTextView;
import com.peltatia.player.stream.R;

public class SyncListAdapter$FavoriteViewHolder$$ViewBinder<T extends SyncListAdapter.FavoriteViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id or a view of the wrong type fails here, and the quoted field name labels the
   * error.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_row_playlist_thumbnail, "field 'thumb'");
    target.thumb = finder.castView(view, R.id.view_row_playlist_thumbnail, "field 'thumb'");
    view = finder.findRequiredView(source, R.id.view_row_playlist_number_of_track, "field 'numTrack'");
    target.numTrack = finder.castView(view, R.id.view_row_playlist_number_of_track, "field 'numTrack'");
    view = finder.findRequiredView(source, R.id.view_row_playlist_title, "field 'title'");
    target.title = finder.castView(view, R.id.view_row_playlist_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.view_row_playlist_more, "field 'moreOption'");
    target.moreOption = finder.castView(view, R.id.view_row_playlist_more, "field 'moreOption'");
  }

  /**
   * Clearing the fields lets the holder drop its view references.
   */
  @Override public void unbind(T target) {
    target.thumb = null;
    target.numTrack = null;
    target.title = null;
    target.moreOption = null;
  }
}
