package com.peltatia.player.stream.data.playlist;

import com.peltatia.player.stream.data.Snippet;

/**
 * The snippet of a YouTube Data API v3 playlist (title, description, thumbnails).
 */
public class PlaylistSnippet extends Snippet {
}
