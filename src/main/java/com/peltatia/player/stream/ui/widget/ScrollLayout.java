/*
 * A vertical linear layout that owns one ScrollableHelper for its whole life. Callers fetch it
 * with getHelper and store in it the view that currently scrolls.
 */
package com.peltatia.player.stream.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Vertical container for a header and a scrolling body. Its helper records which inner view is
 * the one that currently scrolls.
 */
public class ScrollLayout extends LinearLayout {

    private final ScrollableHelper helper = new ScrollableHelper();

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public ScrollableHelper getHelper() {
        return helper;
    }

    public static class ScrollableHelper {

        /**
         * Holds a single view reference; each call to the setter replaces the previous one.
         */
        private View currentScrollableContainer;

        public void setCurrentScrollableContainer(View view) {
            currentScrollableContainer = view;
        }
    }
}
