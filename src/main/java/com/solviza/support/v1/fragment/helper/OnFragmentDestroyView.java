/*
 * Declares one no-argument callback, onDestoryView, that implementers provide.
 */
package com.solviza.support.v1.fragment.helper;

public interface OnFragmentDestroyView {
    public void onDestoryView();
}
