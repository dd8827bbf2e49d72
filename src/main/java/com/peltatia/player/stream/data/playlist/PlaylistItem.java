/*
 * One playlist from a playlists listing as Gson reads it: its id and its snippet.
 */
package com.peltatia.player.stream.data.playlist;

/**
 * One item of a YouTube Data API v3 playlists response.
 */
public class PlaylistItem {
    private String id;
    private PlaylistSnippet snippet;

    public String getId() {
        return id;
    }

    public PlaylistSnippet getSnippet() {
        return snippet;
    }
}
