/*
 * Manages a stack of SupportFragments in one container, and every transaction gets the same custom
 * animations. loadRootFragment must run first: it records the container and adds the root with no
 * back stack entry. Each later start adds the new fragment on top and hides the one beneath, as a
 * single back stack entry. onBackPressed lets the visible fragment consume back, otherwise pops
 * that entry, and finishes the activity once nothing is left to pop. Fragments are tagged with
 * their class name, which is how findFragment and single-task starts locate them.
 */
package com.solviza.support.v1.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.solviza.support.v1.fragment.anim.FragmentAnimator;

import java.util.List;

/**
 * Activity that hosts SupportFragments in one container. Fragments are added with their class
 * name as tag; a started fragment hides the one below it and goes on the back stack, so back
 * pops it and shows the hidden one again.
 */
public class SupportActivity extends AppCompatActivity {
    /**
     * Launch mode for start(fragment, launchMode): an instance of the same class already added is
     * shown again instead of a second one being added.
     */
    public static final int SINGLETASK = 2;

    /**
     * Created on first use by getFragmentAnimator and reused for every later transaction.
     */
    private FragmentAnimator mFragmentAnimator;
    /**
     * Set by loadRootFragment. startFrom falls back to it when there is no top fragment or that
     * fragment has no container.
     */
    private int mContainerId;

    /**
     * The animator used for every transaction. Subclasses return their own; the default has no
     * animations.
     */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    public FragmentAnimator getFragmentAnimator() {
        if (mFragmentAnimator == null) {
            mFragmentAnimator = onCreateFragmentAnimator();
        }
        return mFragmentAnimator;
    }

    FragmentTransaction beginTransaction() {
        FragmentAnimator animator = getFragmentAnimator();
        // Custom animations apply only to the operations added after them, so they are set before
        // the caller adds, shows or hides anything.
        return getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(animator.getEnter(), animator.getExit(),
                        animator.getPopEnter(), animator.getPopExit());
    }

    /**
     * Adds the first fragment to containerId, outside the back stack.
     */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        mContainerId = containerId;
        beginTransaction()
                .add(containerId, toFragment, toFragment.getClass().getName())
                .commit();
    }

    /**
     * The added fragment of that class, or null.
     */
    @SuppressWarnings("unchecked")
    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        // The tag is the class name, so only a fragment of exactly that class is found, never a
        // subclass of it.
        return (T) getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    /**
     * Shows one fragment and hides another in one transaction, outside the back stack.
     */
    public void showHideFragment(SupportFragment showFragment, SupportFragment hideFragment) {
        // Showing and hiding the same fragment would leave it hidden, because the hide runs last.
        if (showFragment == hideFragment) {
            return;
        }
        beginTransaction()
                .show(showFragment)
                .hide(hideFragment)
                .commit();
    }

    /**
     * The last added fragment that is a SupportFragment and not hidden, or null.
     */
    public SupportFragment getTopFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Walks backwards, so fragments added later are checked first.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof SupportFragment && fragment.isAdded() && !fragment.isHidden()) {
                return (SupportFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Adds toFragment over the current top fragment (hidden) on the back stack. With SINGLETASK an
     * instance of the same class already added is shown instead, and the top hidden.
     */
    public void start(SupportFragment toFragment, int launchMode) {
        SupportFragment top = getTopFragment();
        // Any other launch mode value always adds a new instance.
        if (launchMode == SINGLETASK) {
            SupportFragment existing = findFragment(toFragment.getClass());
            if (existing != null) {
                // If the existing instance is already on top, or nothing is shown, it is simply
                // shown. Neither path adds a back stack entry, so back does not undo the switch.
                if (top != null && top != existing) {
                    showHideFragment(existing, top);
                } else {
                    beginTransaction().show(existing).commit();
                }
                return;
            }
        }
        startFrom(top, toFragment);
    }

    /**
     * Adds toFragment to the container of from (or the root container) and hides from, as one
     * back stack entry.
     */
    void startFrom(SupportFragment from, SupportFragment toFragment) {
        // Fragment.getId is the container view id of a fragment added to a view, and 0 otherwise.
        // A from in the root container therefore gives that same id.
        int containerId = from != null && from.getId() != 0 ? from.getId() : mContainerId;
        FragmentTransaction ft = beginTransaction()
                .add(containerId, toFragment, toFragment.getClass().getName());
        if (from != null) {
            ft.hide(from);
        }
        // The add and the hide form one entry, so popping it removes toFragment and shows from
        // again.
        ft.addToBackStack(toFragment.getClass().getName());
        ft.commit();
    }

    /**
     * The topmost shown SupportFragment handles back first. If it does not, the last started
     * fragment is popped, and with nothing left to pop onBackPressedSupport() runs.
     */
    @Override
    public void onBackPressed() {
        SupportFragment top = getTopFragment();
        if (top != null && top.onBackPressedSupport()) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        // Only started fragments are popped. The root was added outside the back stack, so back on
        // it reaches onBackPressedSupport.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            onBackPressedSupport();
        }
    }

    /**
     * Back with no fragment left to pop: finishes the activity.
     */
    public void onBackPressedSupport() {
        finish();
    }
}
