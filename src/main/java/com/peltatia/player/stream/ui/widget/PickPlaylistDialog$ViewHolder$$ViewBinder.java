/*
 * Fills and clears the two views of a PickPlaylistDialog row holder: bind finds each view by id in
 * the source and casts it into the holder's field, and unbind sets both fields back to null.
 */
package com.peltatia.player.stream.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.peltatia.player.stream.R;

public class PickPlaylistDialog$ViewHolder$$ViewBinder<T extends PickPlaylistDialog.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes bind fail for a required view, and the text names the field for that
    // failure's message.
    view = finder.findRequiredView(source, R.id.dialog_sync_playlist_title, "field 'title'");
    target.title = finder.castView(view, R.id.dialog_sync_playlist_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.dialog_sync_playlist_check, "field 'check'");
    target.check = finder.castView(view, R.id.dialog_sync_playlist_check, "field 'check'");
  }

  @Override
  public void unbind(T target) {
    target.title = null;
    target.check = null;
  }
}
