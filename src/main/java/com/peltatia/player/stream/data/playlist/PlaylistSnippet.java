package com.peltatia.player.stream.data.playlist;

import com.peltatia.player.stream.data.Thumbnails;

/**
 * The snippet of a YouTube Data API v3 playlist (title, description, thumbnails).
 */
public class PlaylistSnippet {
    private String publishedAt;
    private String channelId;
    private String title;
    private String description;
    private Thumbnails thumbnails;
    private String channelTitle;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Thumbnails getThumbnails() {
        return thumbnails;
    }
}
