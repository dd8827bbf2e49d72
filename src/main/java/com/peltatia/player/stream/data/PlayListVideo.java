package com.peltatia.player.stream.data;

import java.util.List;

/**
 * Gson model of a YouTube Data API v3 playlistItems response.
 */
public class PlayListVideo {
    private String nextPageToken;
    private List<ItemsBean> items;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String id;
        private SnippetBean snippet;

        public SnippetBean getSnippet() {
            return snippet;
        }

        public static class SnippetBean {
            private String publishedAt;
            private String channelId;
            private String title;
            private String description;
            private Thumbnails thumbnails;
            private String channelTitle;
            private String playlistId;
            private int position;
            private ResourceIdBean resourceId;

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
