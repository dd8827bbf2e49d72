/*
 * Base RecyclerView adapter that runs the row animations a subclass supplies each time a row is
 * bound, with one shared duration and interpolator. onBindViewHolder checks the enable flag, the
 * firstOnly flag and the highest position animated so far to decide whether a row animates. The
 * setters only affect later binds, never animations already running.
 */
package com.peltatia.player.stream.base;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Adapter that plays getAnimators(itemView) when a row is bound. With firstOnly only rows at a
 * position not animated before play it; enableAnim(false) turns it off.
 */
public abstract class AbsAnimAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
    private Context mContext;
    private int mDuration = 300;
    private Interpolator mInterpolator = new LinearInterpolator();
    /**
     * Highest position animated so far while firstOnly holds; starting at -1 lets position 0
     * animate on its first bind.
     */
    private int mLastPosition = -1;
    private boolean isFirstOnly = true;
    private boolean isEnableAnim = true;

    public AbsAnimAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Subclasses call super first, then bind their row.
     */
    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // With firstOnly, scrolling down animates 0, 1, 2 and so on once each; binding position 1
        // again after 5 was reached fails position > 5, so the row stays still.
        if (isEnableAnim && (!isFirstOnly || position > mLastPosition)) {
            for (Animator anim : getAnimators(holder.itemView)) {
                anim.setDuration(mDuration);
                anim.setInterpolator(mInterpolator);
                anim.start();
            }
            mLastPosition = position;
        }
    }

    protected abstract Animator[] getAnimators(View view);

    public void enableAnim(boolean enable) {
        isEnableAnim = enable;
    }

    public boolean isEnableAnim() {
        return isEnableAnim;
    }

    public void setFirstOnly(boolean firstOnly) {
        isFirstOnly = firstOnly;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }
}
