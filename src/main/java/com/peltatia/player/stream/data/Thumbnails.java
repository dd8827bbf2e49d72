/*
 * Holds the three thumbnail sizes of a snippet and offers a null-safe shortcut to the high one.
 */
package com.peltatia.player.stream.data;

import com.google.gson.annotations.SerializedName;

/**
 * The "thumbnails" object of the YouTube Data API v3 (default, medium and high sizes).
 */
public class Thumbnails {
    /**
     * default is a Java keyword, so the field gets another name and is mapped back to the JSON
     * key.
     */
    @SerializedName("default")
    private Thumbnail defaultThumb;
    private Thumbnail medium;
    private Thumbnail high;

    public Thumbnail getDefault() {
        return defaultThumb;
    }

    public Thumbnail getMedium() {
        return medium;
    }

    public Thumbnail getHigh() {
        return high;
    }

    /**
     * The high thumbnail's url, or null when the item has none (e.g. a deleted video).
     */
    public String getHighUrl() {
        return high == null ? null : high.getUrl();
    }

    public static class Thumbnail {
        private String url;
        /**
         * Parsed from the JSON, but no getter reads them.
         */
        private int width;
        private int height;

        public String getUrl() {
            return url;
        }
    }
}
