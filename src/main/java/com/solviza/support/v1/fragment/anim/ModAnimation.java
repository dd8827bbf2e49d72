/*
 * A FragmentAnimator that adds no behavior: its constructors pass the enter, exit, pop-enter and
 * pop-exit values, or a Parcel, to the parent, and it writes only what the parent writes. CREATOR
 * lets it be restored from a Parcel.
 */
package com.solviza.support.v1.fragment.anim;

import android.os.Parcel;
import android.os.Parcelable;

public class ModAnimation extends FragmentAnimator implements Parcelable {
    public ModAnimation() {
        super();
    }

    public ModAnimation(int enter, int exit, int popEnter, int popExit) {
        super(enter, exit, popEnter, popExit);
    }

    protected ModAnimation(Parcel in) {
        super(in);
    }

    /**
     * Restores through the Parcel constructor, which reads exactly what
     * FragmentAnimator.writeToParcel wrote.
     */
    public static final Creator<ModAnimation> CREATOR = new Creator<ModAnimation>() {
        @Override
        public ModAnimation createFromParcel(Parcel source) {
            return new ModAnimation(source);
        }

        @Override
        public ModAnimation[] newArray(int size) {
            return new ModAnimation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
