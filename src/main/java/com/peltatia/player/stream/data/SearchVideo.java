/*
 * One page of search results as Gson reads it, later mapped to VideoBean rows.
 */
package com.peltatia.player.stream.data;

import java.util.List;

/**
 * Gson model of a YouTube Data API v3 search response.
 */
public class SearchVideo {
    private String nextPageToken;
    private List<ItemsBean> items;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        /**
         * An object here, not a string as in playlist items.
         */
        private IdBean id;
        private SnippetBean snippet;

        public IdBean getId() {
            return id;
        }

        public SnippetBean getSnippet() {
            return snippet;
        }

        public static class IdBean {
            private String kind;
            /**
             * Set only for results of kind youtube#video; channel and playlist results leave it
             * null.
             */
            private String videoId;

            public String getVideoId() {
                return videoId;
            }
        }

        public static class SnippetBean extends Snippet {
        }
    }
}
