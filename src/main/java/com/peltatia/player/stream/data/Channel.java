/*
 * Holds the channel list read from the channel JSON asset; Gson fills the private fields, so there
 * are only getters.
 */
package com.peltatia.player.stream.data;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of the channel-&lt;lang&gt;.json asset: {"topVideoChannel":[{"name","channelId","thumb"}]}.
 */
public class Channel {
    /**
     * Null when the JSON has no topVideoChannel key.
     */
    private List<ChannelBean> topVideoChannel;

    public List<ChannelBean> getTopVideoChannel() {
        return topVideoChannel;
    }

    /**
     * Only the bean is Serializable; the outer Channel is not.
     */
    public static class ChannelBean implements Serializable {
        private String name;
        private String channelId;
        private String thumb;

        public String getName() {
            return name;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
