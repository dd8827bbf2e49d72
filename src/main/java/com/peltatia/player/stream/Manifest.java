/*
 * Holds the app's cloud-to-device messaging permission name as a constant.
 */
package com.peltatia.player.stream;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.streamforyoutube.youtubemusic.permission.C2D_MESSAGE";
    }
}
