/*
 * Holds the constant pieces of YouTube Data API urls.
 */
package com.peltatia.player.stream.util;

public class YoutubeApi {
    /**
     * Each path piece ends in a slash so they join by plain concatenation.
     */
    public static final String G_API = "https://www.googleapis.com/";
    public static final String SERVICE = "youtube/";
    public static final String VERSION = "v3/";

    /**
     * Values of the part parameter; getVideoInfo joins both with a comma.
     */
    public static final String CONTENTDETAILS = "contentDetails";
    public static final String SNIPPET = "snippet";
}
