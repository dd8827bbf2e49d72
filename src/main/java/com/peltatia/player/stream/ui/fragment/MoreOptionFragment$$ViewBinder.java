/*
 * Binds MoreOptionFragment's settingView and toolbar fields to the views sv_more_option and
 * toolbar found in source, casting each view to its field's type. unbind sets both fields to null.
 */
package com.peltatia.player.stream.ui.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.solviza.lib.widget.SettingView;
import com.peltatia.player.stream.R;

public class MoreOptionFragment$$ViewBinder<T extends com.peltatia.player.stream.ui.fragment.MoreOptionFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.sv_more_option, "field 'settingView'");
    target.settingView = (SettingView) finder.castView(view, R.id.sv_more_option, "field 'settingView'");
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override
  public void unbind(T target) {
    target.settingView = null;
    target.toolbar = null;
  }
}
