/*
 * Holds four animation resource ids that SupportActivity.beginTransaction reads. The no-arg
 * constructor leaves all four at 0, and subclasses pass their own ids through the four-argument
 * constructor. Instances can be written to and read back from a Parcel.
 */
package com.solviza.support.v1.fragment.anim;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The four animation resources (enter, exit, popEnter, popExit) that SupportActivity passes to
 * FragmentTransaction.setCustomAnimations. An id of 0 means no animation.
 */
public class FragmentAnimator implements Parcelable {
    protected int enter;
    protected int exit;
    protected int popEnter;
    protected int popExit;

    public FragmentAnimator() {
    }

    public FragmentAnimator(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }

    protected FragmentAnimator(Parcel in) {
        // Reads in the same order that writeToParcel writes. Changing one order without the other
        // swaps the animations.
        enter = in.readInt();
        exit = in.readInt();
        popEnter = in.readInt();
        popExit = in.readInt();
    }

    public int getEnter() {
        return enter;
    }

    public int getExit() {
        return exit;
    }

    public int getPopEnter() {
        return popEnter;
    }

    public int getPopExit() {
        return popExit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(enter);
        dest.writeInt(exit);
        dest.writeInt(popEnter);
        dest.writeInt(popExit);
    }
}
