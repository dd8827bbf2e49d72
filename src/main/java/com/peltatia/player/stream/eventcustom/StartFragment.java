/*
 * Event object carrying the SupportFragment that a receiver should start.
 */
package com.peltatia.player.stream.eventcustom;

import com.solviza.support.v1.fragment.SupportFragment;

public class StartFragment {
    public SupportFragment targetFragment;

    public StartFragment(SupportFragment targetFragment) {
        this.targetFragment = targetFragment;
    }
}
