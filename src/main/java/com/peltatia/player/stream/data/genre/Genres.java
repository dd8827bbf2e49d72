/*
 * Holds the genre list of the genres asset, one entry per genre with its title, image resource
 * name and playlist id.
 */
package com.peltatia.player.stream.data.genre;

import java.util.List;

/**
 * Gson model of the genres.json asset: {"genres":[{"genreTitle","thumb","playlistId"}]}; thumb is
 * the name of a raw resource.
 */
public class Genres {
    private List<GenresBean> genres;

    public List<GenresBean> getGenres() {
        return genres;
    }

    public static class GenresBean {
        private String genreTitle;
        private String thumb;
        /**
         * Null when the entry lacks it, as Gson leaves missing fields unset.
         */
        private String playlistId;

        public String getGenreTitle() {
            return genreTitle;
        }

        public String getThumb() {
            return thumb;
        }

        public String getPlaylistId() {
            return playlistId;
        }
    }
}
