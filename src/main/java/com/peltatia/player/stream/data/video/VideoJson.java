/*
 * One page of a videos listing as Gson reads it, with the snippet and content details of each
 * video.
 */
package com.peltatia.player.stream.data.video;

import com.peltatia.player.stream.data.Snippet;

import java.util.List;

/**
 * Gson model of a YouTube Data API v3 videos response.
 */
public class VideoJson {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String id;
        private SnippetBean snippet;
        /**
         * Filled only when the request asked for the contentDetails part; null otherwise.
         */
        private ContentDetailsBean contentDetails;

        public String getId() {
            return id;
        }

        public SnippetBean getSnippet() {
            return snippet;
        }

        public ContentDetailsBean getContentDetails() {
            return contentDetails;
        }

        public static class SnippetBean extends Snippet {
        }

        public static class ContentDetailsBean {
            /**
             * An ISO 8601 duration string such as PT4M13S.
             */
            private String duration;

            public String getDuration() {
                return duration;
            }
        }
    }
}
