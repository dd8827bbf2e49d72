/*
 * Declares one no-argument callback, onAnimationEnd, that implementers provide.
 */
package com.solviza.support.v1.fragment.helper;

public interface OnEnterAnimEnd {
    public void onAnimationEnd();
}
