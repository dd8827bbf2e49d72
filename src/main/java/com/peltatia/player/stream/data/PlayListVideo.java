/*
 * A page of items from a playlist's video listing as Gson reads it; VideoBean turns each item into
 * a row.
 */
package com.peltatia.player.stream.data;

import java.util.List;

/**
 * Gson model of a YouTube Data API v3 playlistItems response.
 */
public class PlayListVideo {
    /**
     * Absent on the last page, so it stays null.
     */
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
         * The playlist item's own id; the video id lives in snippet.resourceId.
         */
        private String id;
        private SnippetBean snippet;

        public SnippetBean getSnippet() {
            return snippet;
        }

        public static class SnippetBean extends Snippet {
            private ResourceIdBean resourceId;

            public ResourceIdBean getResourceId() {
                return resourceId;
            }
        }

        public static class ResourceIdBean {
            private String kind;
            private String videoId;

            public String getVideoId() {
                return videoId;
            }
        }
    }
}
