/*
 * A video row that travels between screens as a Parcelable and is built from three sources: the
 * favourites table, the Gson playlist and search models, and the YouTube client's Video objects.
 * The static getListFromResource methods map a response into a list in response order and number
 * the rows from 1 in stt. The playlist and search paths share fromSnippet, which fills in a fixed
 * duration. equals and hashCode use only videoId, and PlayQueue lookups rely on that.
 */
package com.peltatia.player.stream.data.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.services.youtube.model.Video;
import com.peltatia.player.stream.data.PlayListVideo;
import com.peltatia.player.stream.data.SearchVideo;
import com.peltatia.player.stream.data.Snippet;

import java.util.ArrayList;
import java.util.List;

/**
 * One video row. A real video has the type "video"; a bean made with only a type (e.g. "load")
 * is a placeholder row. Two beans are equal when their video ids are equal.
 */
public class VideoBean implements Parcelable {
    public static final String TYPE_VIDEO = "video";

    private String videoId;
    private String videoTitle;
    private String videoDescript;
    private String videoThumb;
    private String channelTitle;
    private String duration;
    private String publishedAt;
    /**
     * Filled by the mappers with the 1-based list position and stored unchanged in the favourites
     * table.
     */
    private long stt;
    /**
     * Set to TYPE_VIDEO by the full constructor and to the caller's value by the one-argument
     * constructor; it is written to the parcel too.
     */
    private String type;

    /**
     * Leaves videoId null and stt 0, so any two such placeholders are equal whatever their type,
     * and each is equal to any other bean without an id.
     */
    public VideoBean(String type) {
        this.type = type;
    }

    public VideoBean(String videoId, String videoTitle, String videoDescript, String videoThumb,
                     String channelTitle, String duration, String publishedAt, long stt) {
        this.videoId = videoId;
        this.videoTitle = videoTitle;
        this.videoDescript = videoDescript;
        this.videoThumb = videoThumb;
        this.channelTitle = channelTitle;
        this.duration = duration;
        this.publishedAt = publishedAt;
        this.stt = stt;
        this.type = TYPE_VIDEO;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a new field has to go in at
     * the same spot in both.
     */
    protected VideoBean(Parcel in) {
        videoId = in.readString();
        videoTitle = in.readString();
        videoDescript = in.readString();
        videoThumb = in.readString();
        channelTitle = in.readString();
        duration = in.readString();
        publishedAt = in.readString();
        stt = in.readLong();
        type = in.readString();
    }

    /**
     * The static CREATOR field is how Android rebuilds the bean from a Parcel.
     */
    public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel in) {
            return new VideoBean(in);
        }

        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
        dest.writeString(videoTitle);
        dest.writeString(videoDescript);
        dest.writeString(videoThumb);
        dest.writeString(channelTitle);
        dest.writeString(duration);
        dest.writeString(publishedAt);
        dest.writeLong(stt);
        dest.writeString(type);
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getVideoDescript() {
        return videoDescript;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public String getDuration() {
        return duration;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    /**
     * Rank of the video in the list it came from (1-based for API lists, 0 when unknown).
     */
    public long getStt() {
        return stt;
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VideoBean)) return false;
        // Only videoId counts, so a favourite row and a search result for the same video are equal
        // even if their titles or stt differ.
        String other = ((VideoBean) o).videoId;
        return videoId == null ? other == null : videoId.equals(other);
    }

    @Override
    public int hashCode() {
        return videoId == null ? 0 : videoId.hashCode();
    }

    /**
     * A video of a playlistItems or search answer; those carry no duration, so it is "00:00".
     */
    private static VideoBean fromSnippet(String videoId, Snippet snippet, long stt) {
        // A snippet with no thumbnails gives a null thumb instead of failing.
        return new VideoBean(videoId,
                snippet.getTitle(),
                snippet.getDescription(),
                snippet.getThumbnails() == null ? null : snippet.getThumbnails().getHighUrl(),
                snippet.getChannelTitle(),
                "00:00",
                snippet.getPublishedAt(),
                stt);
    }

    /**
     * Maps a playlistItems response; the duration is not part of it, so it is "00:00".
     */
    public static ArrayList<VideoBean> getListFromResource(PlayListVideo response) {
        ArrayList<VideoBean> list = new ArrayList<>();
        if (response == null || response.getItems() == null) return list;
        for (PlayListVideo.ItemsBean item : response.getItems()) {
            // stt is the list size before the add plus one, so 3 items get 1, 2 and 3; every item
            // needs a snippet with a resourceId, since a null there throws.
            list.add(fromSnippet(item.getSnippet().getResourceId().getVideoId(), item.getSnippet(), list.size() + 1));
        }
        return list;
    }

    /**
     * Maps a search response; the duration is not part of it, so it is "00:00".
     */
    public static ArrayList<VideoBean> getListFromResource(SearchVideo response) {
        ArrayList<VideoBean> list = new ArrayList<>();
        if (response == null || response.getItems() == null) return list;
        for (SearchVideo.ItemsBean item : response.getItems()) {
            // A result without a video id gives a bean whose videoId is null.
            list.add(fromSnippet(item.getId().getVideoId(), item.getSnippet(), list.size() + 1));
        }
        return list;
    }

    /**
     * Maps the videos returned by the YouTube client (snippet and contentDetails parts).
     */
    public static ArrayList<VideoBean> getListFromResource(List<Video> videos) {
        ArrayList<VideoBean> list = new ArrayList<>();
        if (videos == null) return list;
        for (Video video : videos) {
            String thumb = null;
            // Reads the snippet part without a null check; only the thumbnails and the high size
            // are checked.
            if (video.getSnippet().getThumbnails() != null && video.getSnippet().getThumbnails().getHigh() != null) {
                thumb = video.getSnippet().getThumbnails().getHigh().getUrl();
            }
            list.add(new VideoBean(video.getId(),
                    video.getSnippet().getTitle(),
                    video.getSnippet().getDescription(),
                    thumb,
                    video.getSnippet().getChannelTitle(),
                    video.getContentDetails() == null ? "00:00" : video.getContentDetails().getDuration(),
                    video.getSnippet().getPublishedAt() == null ? null : video.getSnippet().getPublishedAt().toStringRfc3339(),
                    list.size() + 1));
        }
        return list;
    }
}
