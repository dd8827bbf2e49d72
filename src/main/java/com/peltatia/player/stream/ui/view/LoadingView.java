/*
 * Wraps a centred, indeterminate spinner in a frame that can be shown or hidden at once or by a
 * fade of alpha. Every entry point first cancels the running animation, so the last call wins.
 */
package com.peltatia.player.stream.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner holding an indeterminate ProgressBar. The smooth calls fade the view in or out; the
 * fade-out ends with the view GONE.
 */
public class LoadingView extends FrameLayout {

    /**
     * Length of each fade in milliseconds.
     */
    private static final long FADE_DURATION = 200;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void show() {
        // Cancelling drops a pending fade-out before its end action runs, so the view is not
        // hidden after this call; alpha is reset because a cancelled fade may leave it part way.
        animate().cancel();
        setAlpha(1f);
        setVisibility(VISIBLE);
    }

    public void hide() {
        animate().cancel();
        setVisibility(GONE);
    }

    public void smoothToShow() {
        animate().cancel();
        // Only a hidden view starts from transparent; one caught mid fade-out fades back up from
        // its current alpha.
        if (getVisibility() != VISIBLE) {
            setAlpha(0f);
            setVisibility(VISIBLE);
        }
        animate().alpha(1f).setDuration(FADE_DURATION);
    }

    public void smoothToHide() {
        animate().cancel();
        // The end action runs only when the fade finishes, so a smoothToShow in between keeps the
        // view visible.
        animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        });
    }
}
