/*
 * Shared base that each response's snippet class extends, so one mapper can read the title, text
 * and thumbnails from any of them.
 */
package com.peltatia.player.stream.data;

/**
 * The fields that every YouTube Data API v3 snippet (video, search result, playlist item,
 * playlist) shares.
 */
public class Snippet {
    private String publishedAt;
    private String title;
    private String description;
    /**
     * May be null; VideoBean checks it before taking the high url.
     */
    private Thumbnails thumbnails;
    private String channelTitle;

    public String getPublishedAt() {
        return publishedAt;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Thumbnails getThumbnails() {
        return thumbnails;
    }

    public String getChannelTitle() {
        return channelTitle;
    }
}
