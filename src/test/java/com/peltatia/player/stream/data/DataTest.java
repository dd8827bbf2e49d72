/*
 * Tests the data layer under Robolectric. It covers DataHelper's favourite and saved-playlist
 * tables, PlayQueue's lookup and its live backing list, and how playlist-item, search and videos
 * responses map into VideoBean lists. It also covers VideoBean's trip through a parcelled Intent
 * and the URLs Developer builds. Response tests go through fetch, which waits on Host.idleUntil
 * until a LoadJson callback has fired. Database tests open and close a new DataHelper around each
 * step, so every check reads what earlier, closed helpers wrote to "db.sqlite". The URL test
 * changes the stream.api.root system property and puts back its old value in finally.
 */
package com.peltatia.player.stream.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.google.gson.GsonBuilder;
import com.peltatia.player.stream.Host;
import com.peltatia.player.stream.data.playlist.PlayList;
import com.peltatia.player.stream.data.video.VideoBean;
import com.peltatia.player.stream.task.LoadJson;
import com.peltatia.player.stream.util.Developer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    private static VideoBean bean(String id, String title) {
        return new VideoBean(id, title, title + " text", "http://t/" + id + ".png", "Chan " + id,
                "PT3M", "2017-01-01T10:00:00.000Z", 7);
    }

    /** Fetches a URL through OkHttpUtils and LoadJson with the Gson the fragments build. */
    private static <T> T fetch(String url, Class<T> type) {
        // One-element arrays let the anonymous callback hand results out, because it can only
        // capture effectively final locals. box holds either the typed response or the Exception
        // from onError.
        final Object[] box = new Object[1];
        final boolean[] done = new boolean[1];
        // execute hands the response to a callback instead of returning it, so the method must
        // wait for done before box can be read.
        OkHttpUtils.get().url(url).build().execute(
                new LoadJson<T>(new GsonBuilder().setPrettyPrinting().serializeNulls().create(), type) {
                    @Override
                    public void onResponse(T response, int id) {
                        box[0] = response;
                        done[0] = true;
                    }

                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        box[0] = e;
                        done[0] = true;
                    }
                });
        // Both callbacks set done, so this returns on success and on failure alike. Without it,
        // box would still be null when it is read.
        Host.idleUntil(() -> done[0]);
        // A failed request becomes an AssertionError with the URL as its message, so the failing
        // test names the request that broke.
        if (box[0] instanceof Exception) {
            throw new AssertionError(url, (Exception) box[0]);
        }
        // type.cast checks the response against the requested class; a null response is returned
        // as null.
        return type.cast(box[0]);
    }

    /**
     * Reads through its own helper, the way the adapters do, so the list shows only what earlier
     * helpers committed before they were closed.
     */
    private static List<VideoBean> favourites(Context context) {
        DataHelper helper = new DataHelper(context, "db.sqlite");
        List<VideoBean> list = helper.getFavoriteVideo();
        helper.close();
        return list;
    }

    @Test
    public void favouritesAndSavedPlaylistsAreKeptOnceOldestFirstAndRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        // The first favourite is written and the helper closed before the next helper opens, so
        // the duplicate check below must work across helper instances.
        DataHelper helper = new DataHelper(context, "db.sqlite");
        VideoBean first = bean("vidA", "A");
        helper.addToFavorite(first);
        helper.close();
        // Each adapter opens its own helper; a second add of the same id (another instance) is ignored.
        helper = new DataHelper(context, "db.sqlite");
        helper.addToFavorite(bean("vidB", "B"));
        // Same id as the first favourite but a new title. The later assert that the title is still
        // "A" shows the existing row is kept, not updated.
        helper.addToFavorite(bean("vidA", "A again"));
        helper.close();

        // Two rows in insertion order: vidA comes first even though it was added again last.
        List<VideoBean> fav = favourites(context);
        assertEquals(2, fav.size());
        VideoBean back = fav.get(0);
        assertEquals("vidA", back.getVideoId());
        assertEquals("A", back.getVideoTitle());
        assertEquals("A text", back.getVideoDescript());
        assertEquals("http://t/vidA.png", back.getVideoThumb());
        assertEquals("Chan vidA", back.getChannelTitle());
        assertEquals("PT3M", back.getDuration());
        assertEquals("2017-01-01T10:00:00.000Z", back.getPublishedAt());
        assertEquals(7, back.getStt());
        assertEquals(VideoBean.TYPE_VIDEO, back.getType());
        assertEquals("vidB", fav.get(1).getVideoId());

        helper = new DataHelper(context, "db.sqlite");
        // Every field except the id is null, so deletion matches on the video id alone.
        helper.deleteVideo(new VideoBean("vidA", null, null, null, null, null, null, 0));
        helper.close();
        // After the delete, only vidB is left. It is compared through VideoBean.equals with a
        // freshly built bean.
        assertEquals(Arrays.asList(bean("vidB", "B")), favourites(context));

        helper = new DataHelper(context, "db.sqlite");
        // PLmine2 is saved before PLmine1, then saved again with another title and null fields.
        // The asserts show it stays first with its original title, description and thumbnail, and
        // comes back marked selected.
        helper.addYoutubePlaylist(new PlayList("PLmine2", "Two", "d2", "http://t/2.png"));
        helper.addYoutubePlaylist(new PlayList("PLmine1", "One", "d1", "http://t/1.png"));
        helper.addYoutubePlaylist(new PlayList("PLmine2", "Two again", null, null));
        List<PlayList> saved = helper.getYoutubePlaylists();
        assertEquals(2, saved.size());
        PlayList p = saved.get(0);
        assertEquals("PLmine2", p.getPlaylistId());
        assertEquals("Two", p.getTitle());
        assertEquals("d2", p.getDescription());
        assertEquals("http://t/2.png", p.getThumbnail());
        assertTrue(p.isSelected());
        assertEquals("PLmine1", saved.get(1).getPlaylistId());
        // Removal is also keyed by playlist id only; the other fields are null.
        helper.removeYoutubePlaylist(new PlayList("PLmine2", null, null, null));
        saved = helper.getYoutubePlaylists();
        assertEquals(1, saved.size());
        assertEquals("PLmine1", saved.get(0).getPlaylistId());
        helper.close();
    }

    @Test
    public void queueIndexesAndDuplicatesFollowThePlayerRules() {
        PlayQueue<Object> queue = new PlayQueue<>();
        // Taken before anything is added, so the later assertSame calls can prove the same list
        // object backs the queue through addAll, add and clear.
        ArrayList<Object> adapterList = queue.toArrayList();
        // ACTION_PLAY with a playlist: the queue is replaced and the position indexes it.
        queue.addAll(Arrays.asList(bean("v1", "1"), bean("v2", "2"), bean("v3", "3")));
        VideoBean now = (VideoBean) queue.getAt(1);
        assertTrue(queue.contains(now));
        assertEquals(1, queue.getIndexOf(now));
        // A single video or ADDQUEUE with an id already queued (another instance): found, not re-added.
        VideoBean copy = bean("v3", "other title");
        // copy is a different object with a different title but the same id "v3", and it is found
        // at index 2. So contains and getIndexOf match by video id, not by identity or title.
        assertTrue(queue.contains(copy));
        assertEquals(2, queue.getIndexOf(copy));
        // A new suggestion joins at the end.
        VideoBean fresh = bean("v9", "9");
        assertFalse(queue.contains(fresh));
        // An absent video gives -1, like List.indexOf.
        assertEquals(-1, queue.getIndexOf(fresh));
        queue.add(fresh);
        // add appends: with three items queued, the new one lands at index 3 and the size becomes
        // 4.
        assertEquals(3, queue.getIndexOf(fresh));
        assertEquals(4, queue.size());
        // The adapter's list is the live backing list.
        assertSame(adapterList, queue.toArrayList());
        assertEquals(4, adapterList.size());
        assertSame(fresh, adapterList.get(3));
        // Clearing and refilling the queue changes adapterList in place, so the adapter keeps one
        // list for the queue's whole life.
        queue.clear();
        assertEquals(0, adapterList.size());
        queue.addAll(Arrays.asList(bean("v5", "5")));
        assertEquals(1, adapterList.size());
    }

    @Test
    public void eachResponseKindBecomesTheRightVideoList() throws Exception {
        // Thumbnail links in the server's responses start with this root, for example root +
        // "thumb/gQW0RcS6iL3.png".
        String root = Host.server().url();

        // Requests a page of 2 playlist items; the mapped list keeps the response order.
        PlayListVideo items = fetch(Developer.getVideos("PLregionUS", "US", 2), PlayListVideo.class);
        List<VideoBean> fromItems = VideoBean.getListFromResource(items);
        assertEquals(2, fromItems.size());
        VideoBean v = fromItems.get(0);
        assertEquals("gQW0RcS6iL3", v.getVideoId());
        assertEquals("Summer Lights", v.getVideoTitle());
        assertEquals("Summer Lights - official music video.", v.getVideoDescript());
        assertEquals(root + "thumb/gQW0RcS6iL3.png", v.getVideoThumb());
        assertEquals("Harbor Sound Records", v.getChannelTitle());
        assertEquals("2017-01-01T10:00:00.000Z", v.getPublishedAt());
        assertEquals(VideoBean.TYPE_VIDEO, v.getType());
        // stt numbers the mapped items by position from 1, so the first is 1 and the second is 2.
        assertEquals(1, v.getStt());
        assertEquals(2, fromItems.get(1).getStt());
        // A non-null next-page token means more items remain; the four-argument getVideos passes
        // it on to fetch the following page.
        assertNotNull(items.getNextPageToken());
        // The next page carries on after the first one.
        List<VideoBean> page2 = VideoBean.getListFromResource(fetch(
                Developer.getVideos("PLregionUS", "US", 2, items.getNextPageToken()), PlayListVideo.class));
        assertEquals("d_pW5um_QEw", page2.get(0).getVideoId());

        // A search with no page token returns one hit. A null next-page token marks this as the
        // last page.
        SearchVideo search = fetch(Developer.getSearchVideos("Paper Hearts", null, 10), SearchVideo.class);
        List<VideoBean> found = VideoBean.getListFromResource(search);
        assertEquals(1, found.size());
        assertEquals("I_SCyhxTKtP", found.get(0).getVideoId());
        assertEquals("Paper Hearts", found.get(0).getVideoTitle());
        assertEquals(root + "thumb/I_SCyhxTKtP.png", found.get(0).getVideoThumb());
        assertEquals("Harbor Sound Records", found.get(0).getChannelTitle());
        assertNull(search.getNextPageToken());

        // videos through the YouTube client as UserPlayListFragment builds it.
        YouTube youtube = new YouTube.Builder(AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(), null)
                .setApplicationName("SoundSync").setRootUrl(Developer.getApiHost()).build();
        List<Video> videos = youtube.videos().list("snippet,contentDetails")
                .setId("I_SCyhxTKtP,gQW0RcS6iL3").execute().getItems();
        // The overload for a List<Video> keeps the requested id order. It takes the duration
        // "PT3M7S" from contentDetails and numbers stt from 1 as well.
        List<VideoBean> beans = VideoBean.getListFromResource(videos);
        assertEquals(2, beans.size());
        assertEquals("I_SCyhxTKtP", beans.get(0).getVideoId());
        assertEquals("Paper Hearts", beans.get(0).getVideoTitle());
        assertEquals("PT3M7S", beans.get(0).getDuration());
        assertEquals(root + "thumb/I_SCyhxTKtP.png", beans.get(0).getVideoThumb());
        assertEquals("2017-02-04T10:00:00.000Z", beans.get(0).getPublishedAt());
        assertEquals("gQW0RcS6iL3", beans.get(1).getVideoId());
        assertEquals(2, beans.get(1).getStt());

        // A deleted video in a playlist has no thumbnails; it still maps, without a thumb.
        PlayListVideo deleted = new GsonBuilder().create().fromJson("{\"items\":[{\"snippet\":{"
                + "\"title\":\"Deleted video\",\"resourceId\":{\"videoId\":\"gone1\"}}}]}", PlayListVideo.class);
        List<VideoBean> gone = VideoBean.getListFromResource(deleted);
        assertEquals("gone1", gone.get(0).getVideoId());
        assertNull(gone.get(0).getVideoThumb());
    }

    @Test
    public void beanSurvivesAnIntentRoundTripAndIsFoundInTheQueue() {
        VideoBean sent = bean("vidX", "X");
        Intent intent = new Intent("ADDQUEUE");
        intent.putExtra("VIDEO_DATA", sent);
        intent.putParcelableArrayListExtra("VIDEO_LIST",
                new ArrayList<>(Arrays.asList(bean("vidY", "Y"), new VideoBean("load"))));
        Parcel parcel = Parcel.obtain();
        // Writing the Intent to a Parcel, rewinding it and rebuilding it through CREATOR forces
        // real marshalling. The extras then have to pass through VideoBean's Parcelable code
        // instead of being passed along as the same object references.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The rebuilt extras are still parcelled bytes; they need VideoBean's class loader before
        // they can be read back as VideoBean objects.
        received.setExtrasClassLoader(VideoBean.class.getClassLoader());

        VideoBean got = received.getParcelableExtra("VIDEO_DATA");
        assertEquals("vidX", got.getVideoId());
        assertEquals("X", got.getVideoTitle());
        assertEquals("X text", got.getVideoDescript());
        assertEquals("http://t/vidX.png", got.getVideoThumb());
        assertEquals("Chan vidX", got.getChannelTitle());
        assertEquals("PT3M", got.getDuration());
        assertEquals("2017-01-01T10:00:00.000Z", got.getPublishedAt());
        assertEquals(7, got.getStt());
        assertEquals(VideoBean.TYPE_VIDEO, got.getType());
        ArrayList<VideoBean> list = received.getParcelableArrayListExtra("VIDEO_LIST");
        assertEquals("vidY", list.get(0).getVideoId());
        assertEquals("load", list.get(1).getType());

        PlayQueue<Object> queue = new PlayQueue<>();
        queue.add(bean("vidW", "W"));
        queue.add(sent);
        // got is a new object rebuilt from the parcel, yet it is found at index 1 where sent was
        // added. So queue lookups hold up after an Intent round trip.
        assertTrue(queue.contains(got));
        assertEquals(1, queue.getIndexOf(got));
    }

    @Test
    public void apiUrlsFollowTheRootSettingAndLeaveOutANullPageToken() {
        // Saved so that finally can restore it, or clear it if it was never set, leaving the
        // setting as other tests expect it.
        String saved = System.getProperty("stream.api.root");
        try {
            // With no property set, the host falls back to the public googleapis root.
            System.clearProperty("stream.api.root");
            assertEquals("https://www.googleapis.com/", Developer.getApiHost());
            assertTrue(Developer.getVideos("PLx", "US", 5).startsWith("https://www.googleapis.com/youtube/v3/playlistItems?"));

            // Only URL building is tested here, so the root only has to parse; no request is made
            // to it.
            System.setProperty("stream.api.root", "http://127.0.0.1:9/");
            assertEquals("http://127.0.0.1:9/youtube/v3/", Developer.getApiRoot());
            // The playlist id contains a space and still decodes back to "PL x", so the builder
            // encodes query values.
            Uri items = Uri.parse(Developer.getVideos("PL x", "US", 5));
            assertEquals("/youtube/v3/playlistItems", items.getPath());
            assertEquals("PL x", items.getQueryParameter("playlistId"));
            assertEquals("5", items.getQueryParameter("maxResults"));
            // The three-argument overload leaves the pageToken parameter out entirely; it is not
            // sent empty.
            assertFalse(items.getQueryParameterNames().contains("pageToken"));
            assertEquals("CP5", Uri.parse(Developer.getVideos("PLx", "US", 5, "CP5")).getQueryParameter("pageToken"));

            // "a&b c" comes back intact as q, so the "&" does not split the query and the space
            // survives encoding.
            Uri search = Uri.parse(Developer.getSearchVideos("a&b c", null, 25));
            assertEquals("a&b c", search.getQueryParameter("q"));
            assertFalse(search.getQueryParameterNames().contains("pageToken"));
            // A null page token is also left out of the channel URL; a non-null one such as "CP10"
            // is passed through.
            Uri channel = Uri.parse(Developer.getChannelVideos("UCchannelEn1", null, "US", 10));
            assertEquals("UCchannelEn1", channel.getQueryParameter("channelId"));
            assertFalse(channel.getQueryParameterNames().contains("pageToken"));
            assertEquals("CP10", Uri.parse(Developer.getChannelVideos("UCchannelEn1", "CP10", "US", 10))
                    .getQueryParameter("pageToken"));
            assertEquals("vid1", Uri.parse(Developer.getSuggestVideos("vid1", "US", 10))
                    .getQueryParameter("relatedToVideoId"));
            // The single-video info URL uses the videos endpoint and asks for a part list that
            // includes contentDetails, which is where the duration comes from.
            Uri info = Uri.parse(Developer.getVideoInfo("vid1"));
            assertEquals("/youtube/v3/videos", info.getPath());
            assertEquals("vid1", info.getQueryParameter("id"));
            assertTrue(info.getQueryParameter("part").contains("contentDetails"));
        } finally {
            if (saved == null) {
                System.clearProperty("stream.api.root");
            } else {
                System.setProperty("stream.api.root", saved);
            }
        }
    }
}
