/*
 * Base fragment that inflates the layout named by getContentLayout, keeps the root view, and
 * serves view lookups and getView from it. Subclasses read the app settings either from an
 * injected SharedPreferences or, when none was given, from the SETTING_PRES file. They can add the
 * top-right toolbar menu with one of two search behaviours.
 */
package com.peltatia.player.stream.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.solviza.support.v1.fragment.SupportFragment;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.peltatia.player.stream.R;
import com.peltatia.player.stream.ui.tab.TabSearch;

public abstract class AbsFragment extends SupportFragment {
    protected MenuItem menuItem;
    private SharedPreferences setting;
    private LayoutInflater inflater;
    private int viewId;
    private static final String TAG = "AbsFragment";
    private View rootView;

    public AbsFragment(){}

    public AbsFragment(SharedPreferences nSetting) {
        setting = nSetting;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getContentLayout(), container, false);
        return rootView;
    }

    /**
     * Delegates to the inflated root; rootView is null until onCreateView has run.
     */
    public View findViewById(int resid) {
        return rootView.findViewById(resid);
    }

    public abstract int getContentLayout();

    public void setSetting(SharedPreferences nSetting) {
        setting = nSetting;
    }

    public SharedPreferences getSetting() {
        // Falls back to the same SETTING_PRES file App writes defaults into; getContext() is null
        // while the fragment is detached.
        return setting == null ? getContext().getSharedPreferences("SETTING_PRES", Context.MODE_PRIVATE) : setting;
    }

    @Nullable
    @Override
    public View getView() {
        return rootView;
    }

    /**
     * The search item is passed to the MaterialSearchView, so search opens through that view
     * rather than through a new fragment.
     */
    protected void initToolbarMenu(Toolbar toolbar, MaterialSearchView mSearchView) {
        toolbar.inflateMenu(R.menu.top_right_menu);
        menuItem = toolbar.getMenu().findItem(R.id.action_search);
        mSearchView.setMenuItem(menuItem);
    }

    protected void initToolbarMenu(Toolbar toolbar) {
        toolbar.inflateMenu(R.menu.top_right_menu);
        // Every item click returns true, so all clicks are consumed; only action_search acts,
        // pushing a new TabSearch fragment.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.action_search:
                        start(TabSearch.newInstance());
                        break;
                }
                return true;
            }
        });
    }

}
