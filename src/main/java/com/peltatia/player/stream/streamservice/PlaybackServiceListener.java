/*
 * Supplies window layout parameters for each player state: initial placement, full screen,
 * maximized and minimized.
 */
package com.peltatia.player.stream.streamservice;

import android.view.WindowManager;

public interface PlaybackServiceListener {
    WindowManager.LayoutParams initLayoutParam();
    WindowManager.LayoutParams fullScreenPlayer();
    WindowManager.LayoutParams maximizePlayer();
    WindowManager.LayoutParams minimizePlayer();
}
