/*
 * Base fragment for pushed screens whose toolbar carries a back arrow that behaves like the back
 * key.
 */
package com.peltatia.player.stream.base;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.peltatia.player.stream.R;

/**
 * Base for screens pushed over a tab: the toolbar gets a back arrow that leaves the screen.
 * Subclasses inflate their own layout in onCreateView.
 */
public class AbsSwipeBackFragment extends AbsFragment {

    /**
     * Used only by AbsFragment.onCreateView; subclasses that inflate in their own onCreateView
     * never reach it.
     */
    @Override
    public int getContentLayout() {
        return 0;
    }

    /**
     * Back arrow as navigation icon; a click acts as the back key.
     */
    protected void initToolbarBack(Toolbar toolbar) {
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        // Calling initToolbarBack again replaces the earlier listener; the click goes through the
        // activity's back handling rather than closing the fragment directly.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressed();
            }
        });
    }
}
