/*
 * Generated ButterKnife binder: bind looks up the view with id bottomBar and stores it in
 * MainActivity.mBottomBar; unbind clears that field.
 */
package com.peltatia.player.stream;

import android.view.View;

import butterknife.ButterKnife;

import com.peltatia.player.stream.ui.widget.BottomBar;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the layout lacks this id; the string names the field in that
        // error.
        view = (View) finder.findRequiredView(source, R.id.bottomBar, "field 'mBottomBar'");
        target.mBottomBar = (BottomBar) finder.castView(view, R.id.bottomBar, "field 'mBottomBar'");
    }

    @Override public void unbind(T target) {
        target.mBottomBar = null;
    }
}
