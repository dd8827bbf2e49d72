/*
 * Holds the genre playlist entries of the genres-info asset, each pairing a playlist id with its
 * snippet.
 */
package com.peltatia.player.stream.data.genre;

import com.peltatia.player.stream.data.playlist.PlaylistSnippet;

import java.util.List;

/**
 * Gson model of the genres-info.json asset: {"genres":[{"playlistId","snippet":{title, thumbnails}}]},
 * the snippet in the YouTube playlist shape.
 */
public class TempGenres {
    private List<GenresBean> genres;

    public List<GenresBean> getGenres() {
        return genres;
    }

    public static class GenresBean {
        private String playlistId;
        /**
         * Uses PlaylistSnippet, so its thumbnails can be read through Thumbnails.getHighUrl like
         * any other snippet.
         */
        private PlaylistSnippet snippet;

        public String getPlaylistId() {
            return playlistId;
        }

        public PlaylistSnippet getSnippet() {
            return snippet;
        }
    }
}
