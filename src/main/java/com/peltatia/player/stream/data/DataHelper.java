/*
 * Keeps two SQLite tables, favourite videos and saved playlists, behind add, remove and list
 * calls. Adds copy a bean's fields into named columns and insert with conflicts ignored, so the
 * UNIQUE id column decides whether a row is new. Removes match on that id alone, and lists read
 * the same columns back in _id order to rebuild beans. Each call asks SQLiteOpenHelper for the
 * database, which opens it once and then reuses it.
 */
package com.peltatia.player.stream.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peltatia.player.stream.data.playlist.PlayList;
import com.peltatia.player.stream.data.video.VideoBean;

import java.util.ArrayList;

/**
 * Local database of favourite videos and saved YouTube playlists. Each video / playlist is kept
 * once (a second add is ignored); both lists are read back oldest first.
 */
public class DataHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes onUpgrade drop both tables, so every saved favourite and playlist is
     * lost.
     */
    private static final int DB_VERSION = 1;

    private static final String TABLE_FAVORITE = "favorite_video";
    private static final String TABLE_PLAYLIST = "youtube_playlist";

    public DataHelper(Context context, String name) {
        super(context, name, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE video_id is what makes a repeated addToFavorite a no-op, and AUTOINCREMENT
        // _id keeps the insertion order that the _id ASC read uses; SQLite lets several NULLs
        // share a UNIQUE column, so beans without an id are not deduplicated.
        db.execSQL("CREATE TABLE " + TABLE_FAVORITE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "video_id TEXT UNIQUE, "
                + "title TEXT, "
                + "descript TEXT, "
                + "thumb TEXT, "
                + "channel_title TEXT, "
                + "duration TEXT, "
                + "published_at TEXT, "
                + "stt INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_PLAYLIST + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "playlist_id TEXT UNIQUE, "
                + "title TEXT, "
                + "description TEXT, "
                + "thumbnail TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLAYLIST);
        onCreate(db);
    }

    public void addToFavorite(VideoBean bean) {
        ContentValues values = new ContentValues();
        values.put("video_id", bean.getVideoId());
        values.put("title", bean.getVideoTitle());
        values.put("descript", bean.getVideoDescript());
        values.put("thumb", bean.getVideoThumb());
        values.put("channel_title", bean.getChannelTitle());
        values.put("duration", bean.getDuration());
        values.put("published_at", bean.getPublishedAt());
        values.put("stt", bean.getStt());
        // On a repeated id the first row stays as it was, with its old title and stt; the newer
        // values are dropped, not merged.
        getWritableDatabase().insertWithOnConflict(TABLE_FAVORITE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void deleteVideo(VideoBean bean) {
        // Matches on video_id only; the bean's other fields play no part, and an unknown id
        // deletes nothing.
        getWritableDatabase().delete(TABLE_FAVORITE, "video_id = ?", new String[]{bean.getVideoId()});
    }

    public ArrayList<VideoBean> getFavoriteVideo() {
        ArrayList<VideoBean> list = new ArrayList<>();
        // The column order here is the index order used below and the argument order of the
        // VideoBean constructor; changing one means changing all three.
        Cursor cursor = getReadableDatabase().query(TABLE_FAVORITE,
                new String[]{"video_id", "title", "descript", "thumb", "channel_title", "duration", "published_at", "stt"},
                null, null, null, null, "_id ASC");
        try {
            while (cursor.moveToNext()) {
                list.add(new VideoBean(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5),
                        cursor.getString(6), cursor.getLong(7)));
            }
        } finally {
            // Closed in finally so the cursor is released even if building a bean throws.
            cursor.close();
        }
        return list;
    }

    public void addYoutubePlaylist(PlayList playList) {
        ContentValues values = new ContentValues();
        values.put("playlist_id", playList.getPlaylistId());
        values.put("title", playList.getTitle());
        values.put("description", playList.getDescription());
        values.put("thumbnail", playList.getThumbnail());
        // Same ignore-on-conflict rule as favourites, keyed on the UNIQUE playlist_id.
        getWritableDatabase().insertWithOnConflict(TABLE_PLAYLIST, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void removeYoutubePlaylist(PlayList playList) {
        getWritableDatabase().delete(TABLE_PLAYLIST, "playlist_id = ?", new String[]{playList.getPlaylistId()});
    }

    /**
     * The saved playlists, oldest first; each comes back selected since it is saved.
     */
    public ArrayList<PlayList> getYoutubePlaylists() {
        ArrayList<PlayList> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_PLAYLIST,
                new String[]{"playlist_id", "title", "description", "thumbnail"},
                null, null, null, null, "_id ASC");
        try {
            while (cursor.moveToNext()) {
                PlayList playList = new PlayList(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3));
                playList.setSelected(true);
                list.add(playList);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
