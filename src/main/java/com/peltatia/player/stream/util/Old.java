package com.peltatia.player.stream.util;

public class Old {
    /**
     * Each path piece ends in a slash so they join by plain concatenation.
     */
    public static final String G_API = "https://www.googleapis.com/";
    public static final String TYPE = "youtube/";
    public static final String VERSION = "v3/";

    public static final String CONTENTDETAILS = "contentDetails";
    public static final String CONTENT = "snippet";
}
