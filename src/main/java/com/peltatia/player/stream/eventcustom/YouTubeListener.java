package com.peltatia.player.stream.eventcustom;

/**
 * Events of the YouTube page inside the player, delivered on the main thread.
 */
public interface YouTubeListener {
    /**
     * The page's player is ready to load videos.
     */
    void onReady();

    /**
     * @param state YouTube player state: -1 unstarted, 0 ended, 1 playing, 2 paused, 3 buffering,
     *              5 cued
     */
    void onStateChange(int state);

    /**
     * The title of the video that is playing.
     */
    void onVideoTitle(String title);
}
