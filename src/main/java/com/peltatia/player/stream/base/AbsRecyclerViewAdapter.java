/*
 * Adapter base whose item animation scales each view on both axes from 0.7 up to full size,
 * returned as the animators AbsAnimAdapter asks for.
 */
package com.peltatia.player.stream.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

abstract public class AbsRecyclerViewAdapter extends AbsAnimAdapter  {

    /**
     * 缩放开始的倍数
     */
    private final float mFrom = 0.7f;

    public AbsRecyclerViewAdapter(Context context) {
        super(context);
    }

    /**
     * 返回默认效果为缩放的动画插入器
     */
    @Override
    protected Animator[] getAnimators(View view) {
        // Both animators start at mFrom, so a view grows from 70% to 100% of its size.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", mFrom, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", mFrom, 1f);
        return new ObjectAnimator[]{scaleX, scaleY};
    }
}
