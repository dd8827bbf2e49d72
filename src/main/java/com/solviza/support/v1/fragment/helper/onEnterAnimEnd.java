package com.solviza.support.v1.fragment.helper;

/**
 * Callback for when a fragment's enter animation ends.
 */
public interface onEnterAnimEnd {
    public void onAnimationEnd();
}
