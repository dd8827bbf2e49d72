/*
 * Gives an image view the theme's touch-feedback drawable as a foreground drawn over the image.
 */
package com.solviza.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView that shows the theme's selectable-item background (a ripple on newer systems) over
 * its content as its foreground.
 */
public class ForegroundImageView extends AppCompatImageView {

    public ForegroundImageView(Context context) {
        this(context, null);
    }

    public ForegroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // View.setForeground exists only from API 23, so older systems get no foreground; the
        // one-argument constructor chains here, so both paths apply it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
            setForeground(a.getDrawable(0));
            a.recycle();
        }
    }
}
