/*
 * Supplies the four navigation_v animations, so a SupportActivity can return this from
 * onCreateFragmentAnimator.
 */
package com.solviza.support.v1.fragment.anim;

import com.peltatia.player.stream.R;

/**
 * A started fragment slides up from the bottom; a popped one slides back down.
 */
public class VerticalAnimation extends FragmentAnimator {

    public VerticalAnimation() {
        super(R.anim.navigation_v_enter, R.anim.navigation_v_exit,
                R.anim.navigation_v_pop_enter, R.anim.navigation_v_pop_exit);
    }
}
