/*
 * Base fragment that knows its SupportActivity host. onAttach stores the host, start delegates to
 * the host's startFrom, and the host asks onBackPressedSupport before it pops.
 */
package com.solviza.support.v1.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Fragment hosted by a SupportActivity. start() pushes another fragment over this one in the same
 * container; back first asks onBackPressedSupport().
 */
public class SupportFragment extends Fragment {
    /**
     * The host activity, set in onAttach.
     */
    protected SupportActivity _mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException under any other activity. start needs this field set,
        // so it only works after attach.
        _mActivity = (SupportActivity) context;
    }

    /**
     * Adds toFragment to this fragment's container, hides this one, and puts both on the back
     * stack as one entry, so back shows this fragment again.
     */
    public void start(SupportFragment toFragment) {
        _mActivity.startFrom(this, toFragment);
    }

    /**
     * Return true to consume back; false lets the activity pop the top fragment.
     */
    public boolean onBackPressedSupport() {
        return false;
    }
}
