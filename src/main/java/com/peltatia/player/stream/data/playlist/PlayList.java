/*
 * Value holder for one playlist whose identity is its id, with a mutable selected flag on top.
 */
package com.peltatia.player.stream.data.playlist;

import java.io.Serializable;

/**
 * A YouTube playlist the user can save. selected marks it as saved/picked; two playlists are equal
 * when their ids are equal.
 */
public class PlayList implements Serializable {
    private String playlistId;
    private String title;
    private String description;
    private String thumbnail;
    /**
     * Left out of equals and hashCode, so a selected and an unselected copy of the same playlist
     * are equal and find each other in lists and sets.
     */
    private boolean selected;

    public PlayList(String playlistId, String title, String description, String thumbnail) {
        this.playlistId = playlistId;
        this.title = title;
        this.description = description;
        this.thumbnail = thumbnail;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PlayList)) return false;
        String other = ((PlayList) o).playlistId;
        // Two playlists with null ids are equal; a null id never equals a non-null one.
        return playlistId == null ? other == null : playlistId.equals(other);
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals compares, which keeps the two consistent.
        return playlistId == null ? 0 : playlistId.hashCode();
    }
}
