/*
 * Exercises adapters and a response parser under Robolectric. Each test fills an adapter, binds it
 * to a parent laid out at a fixed 1080 by 4000 pixels in a fresh themed Activity, and checks bound
 * text, click callbacks and stored side effects. The chart test also uses the stub server through
 * Host for title lookups, makes PlayBackService appear to be running through the ActivityManager
 * shadow, and waits on background results with Host.idleUntil. The helpers at the end build the
 * host activity, force layout, open a row's popup menu and wrap a JSON string as an OkHttp
 * response.
 */
package com.peltatia.player.stream;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltatia.player.stream.data.DataHelper;
import com.peltatia.player.stream.data.playlist.PlayList;
import com.peltatia.player.stream.data.playlist.PlaylistItem;
import com.peltatia.player.stream.data.video.VideoBean;
import com.peltatia.player.stream.streamservice.PlayBackService;
import com.peltatia.player.stream.ui.adapter.ChartAdapter;
import com.peltatia.player.stream.ui.adapter.PlayListAdapter;
import com.peltatia.player.stream.ui.adapter.PlaylistOwnerAdapter;
import com.peltatia.player.stream.ui.adapter.holder.ChartViewHolder;
import com.peltatia.player.stream.util.AbsAdapter;
import com.peltatia.player.stream.util.FilmAdapter;
import com.peltatia.player.stream.util.ListViewHolder;
import com.peltatia.player.stream.util.LoadFilm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Library parts no screen uses yet, each called as a screen would and shown in a list. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    /**
     * This is the target type handed to LoadFilm. A top-level JSON array ends up in listfilm, as
     * the size assertion below shows.
     */
    static class Films {
        ArrayList<VideoBean> listfilm;
    }

    @Test
    public void loadFilmParsesAnArrayThatFilmAdapterShowsAndPages() throws Exception {
        // onResponse is left empty because the test calls parseNetworkResponse directly on a
        // canned response and sends no request.
        LoadFilm<Films> load = new LoadFilm<Films>(new Gson(), Films.class) {
            @Override
            public void onResponse(Films response, int id) {
            }
        };
        Films films = load.parseNetworkResponse(answer("[{\"videoId\":\"a\",\"videoTitle\":\"Alpha\"},"
                + "{\"videoId\":\"b\",\"videoTitle\":\"Beta\"},{\"videoId\":\"c\",\"videoTitle\":\"Gamma\"}]"), 0);
        assertEquals(3, films.listfilm.size());
        // A body that is not JSON yields null instead of an exception.
        assertNull(load.parseNetworkResponse(answer("not json"), 0));

        FilmAdapter adapter = new FilmAdapter(host());
        adapter.setList(films.listfilm);
        // A one-element array lets the lambda change the count.
        int[] loads = {0};
        adapter.setLoadMoreListener(() -> loads[0]++);
        List<Object> clicked = new ArrayList<>();
        adapter.setOnClickItemListener((list, position) -> clicked.add(list.get(position).getVideoId()));
        RecyclerView rv = show(adapter);
        assertEquals("Gamma", ((TextView) rv.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.film_title)).getText().toString());
        assertEquals(1, loads[0]);   // binding the last two rows asks once
        adapter.notifyDataChanged();
        layout(rv);
        assertEquals(2, loads[0]);   // and again after a load ends
        // Once no more data is available, rebinding the last rows no longer calls the listener, so
        // the count stays at 2.
        adapter.setMoreDataAvailable(false);
        adapter.notifyDataChanged();
        layout(rv);
        assertEquals(2, loads[0]);
        // The click listener receives the whole list and the row position; the lambda records the
        // id at that position.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Arrays.asList("b"), clicked);
    }

    @Test
    public void absAdapterRecyclesItsHolderAndReportsTheTappedRow() {
        Activity activity = host();
        int[] created = {0};
        AbsAdapter<String, ListViewHolder> adapter = new AbsAdapter<String, ListViewHolder>(activity) {
            @Override
            public ListViewHolder onCreateViewHolder(ViewGroup parent) {
                created[0]++;
                return new ListViewHolder(new TextView(getContext()));
            }

            @Override
            protected void onViewCreated(ListViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(getItem(position));
            }
        };
        // With no list set, the count is zero.
        assertEquals(0, adapter.getCount());
        adapter.setArrayList(new ArrayList<>(Arrays.asList("x", "y")));
        List<Object> clicked = new ArrayList<>();
        adapter.setOnClickItemListener((list, position) -> clicked.add(list.get(position)));
        FrameLayout parent = new FrameLayout(activity);
        // A null convertView makes the adapter create a holder. Passing that view back for row 1
        // reuses the holder and rebinds it, so only one holder is ever created and it now shows
        // "y".
        View first = adapter.getView(0, null, parent);
        View second = adapter.getView(1, first, parent);
        assertSame(first, second);
        assertEquals(1, created[0]);
        assertEquals("y", ((TextView) second).getText().toString());
        second.performClick();
        assertEquals(Arrays.asList("y"), clicked);
    }

    @Test
    public void playListAdapterShowsSnippetTitlesAndReportsTheTappedPlaylist() {
        // Gson reads the nested snippet, the title and the medium thumbnail url into each
        // PlaylistItem.
        ArrayList<PlaylistItem> items = new Gson().fromJson("[{\"id\":\"PL1\",\"snippet\":{\"title\":\"One\","
                + "\"thumbnails\":{\"medium\":{\"url\":\"http://127.0.0.1:1/t1.png\"}}}},"
                + "{\"id\":\"PL2\",\"snippet\":{\"title\":\"Two\","
                + "\"thumbnails\":{\"medium\":{\"url\":\"http://127.0.0.1:1/t2.png\"}}}}]",
                new TypeToken<ArrayList<PlaylistItem>>() { }.getType());
        PlayListAdapter adapter = new PlayListAdapter(host());
        adapter.setList(items);
        List<Object> clicked = new ArrayList<>();
        adapter.setOnClickItemListener((list, position) -> clicked.add(list.get(position).getId()));
        RecyclerView rv = show(adapter);
        View row = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Two", ((TextView) row.findViewById(R.id.tv_playlist_name)).getText().toString());
        row.performClick();
        assertEquals(Arrays.asList("PL2"), clicked);
    }

    @Test
    public void playlistOwnerAdapterTapTogglesTheSavedPlaylist() {
        Activity activity = host();
        PlaylistOwnerAdapter adapter = new PlaylistOwnerAdapter(activity);
        adapter.setList(new ArrayList<>(Arrays.asList(
                new PlayList("PLmine1", "Road Trip", "", "http://127.0.0.1:1/a.png"),
                new PlayList("PLmine2", "Chill Evenings", "Slow songs", "http://127.0.0.1:1/b.png"))));
        // The helper is handed to the adapter, so the toggles below write to this database; it is
        // closed at the end of the test.
        DataHelper helper = new DataHelper(activity, "db.sqlite");
        adapter.setHelper(helper);
        RecyclerView rv = show(adapter);
        View row = rv.findViewHolderForAdapterPosition(1).itemView;
        View check = row.findViewById(R.id.view_row_playlist_check);
        assertEquals("Slow songs", ((TextView) row.findViewById(R.id.view_row_playlist_description)).getText().toString());
        // Before any tap the check mark is hidden, meaning the playlist is not saved.
        assertEquals(View.GONE, check.getVisibility());

        // The first tap saves the playlist and shows the check mark; the second tap deletes it and
        // hides the mark again.
        row.performClick();
        assertEquals(View.VISIBLE, check.getVisibility());
        assertEquals(1, helper.getYoutubePlaylists().size());
        assertEquals("PLmine2", helper.getYoutubePlaylists().get(0).getPlaylistId());
        row.performClick();
        assertEquals(View.GONE, check.getVisibility());
        assertTrue(helper.getYoutubePlaylists().isEmpty());
        helper.close();
    }

    @Test
    public void chartAdapterRowMenuLooksTheTitleUpToPlayFromTheRowAndToFavourite() {
        // This call sets stream.api.root, so the adapter's title lookups reach the stub server.
        Host.server();
        ChartAdapter adapter = new ChartAdapter(host());
        // Both beans start without a video id; the id is filled in later from a lookup by title.
        adapter.setList(new ArrayList<>(Arrays.asList(
                new VideoBean(null, "Summer Lights", "Harbor", null, "c", "00:00", "2017-01-01T10:00:00.000Z", 1L),
                new VideoBean(null, "Tea at Camden", "Camden", null, "c", "00:00", "2017-01-01T10:00:00.000Z", 2L))));
        List<Object> tapped = new ArrayList<>();
        adapter.setOnClickItemListener((list, position) -> tapped.add(list.get(position)));
        RecyclerView rv = show(adapter);
        ChartViewHolder row = (ChartViewHolder) rv.findViewHolderForAdapterPosition(1);
        assertEquals("Tea at Camden", row.getTitle().getText().toString());
        // The chart position is the row index plus one, padded to two digits, so row 1 shows "02".
        assertEquals("02", row.getChartPosition().getText().toString());

        Application app = RuntimeEnvironment.getApplication();
        // The shadow ActivityManager reports PlayBackService among the running services whenever
        // it is queried.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, PlayBackService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(info));
        menu(row.getOption(), R.id.add_to_play_queue);
        // The lookup finishes off the main thread, so the test polls until the play intent is
        // recorded.
        Host.idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals(PlayBackService.ACTION_PLAY, play.getAction());
        assertEquals("list-chart", play.getStringExtra("VIDEO_PLAYLIST"));
        assertEquals(1, play.getIntExtra("VIDEO_POS", -1));
        // The list sent to the player has entry 1 replaced by the video the lookup found for "Tea
        // at Camden".
        assertEquals("kp-gNFQ6Oir", play.<VideoBean>getParcelableArrayListExtra("VIDEO_LIST").get(1).getVideoId());
        row.itemView.performClick();   // the row now holds the video found for its title
        assertEquals("kp-gNFQ6Oir", ((VideoBean) tapped.get(0)).getVideoId());

        // a failed lookup plays nothing, leaves the row as it was and saves no favourite
        System.setProperty("stream.api.root", "http://127.0.0.1:1/");
        View first = ((ChartViewHolder) rv.findViewHolderForAdapterPosition(0)).getOption();
        menu(first, R.id.add_to_play_queue);
        menu(first, R.id.add_to_favorite);
        Host.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        System.setProperty("stream.api.root", Host.server().url());
        assertNull(shadowOf(app).getNextStartedService());
        // Row 0 still holds the bean that has only a title.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Summer Lights", ((VideoBean) tapped.get(1)).getVideoTitle());

        // With the working root restored, the favourite action looks the title up and stores the
        // result. A second helper on the same file polls until the row appears.
        menu(((ChartViewHolder) rv.findViewHolderForAdapterPosition(0)).getOption(), R.id.add_to_favorite);
        DataHelper helper = new DataHelper(app, "db.sqlite");
        Host.idleUntil(() -> helper.getFavoriteVideo().size() == 1);
        assertEquals("gQW0RcS6iL3", helper.getFavoriteVideo().get(0).getVideoId());
        helper.close();
    }

    // ---- helpers ----

    private static void menu(View more, int item) {
        more.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /**
     * A bare Activity is set up and given the app theme, so views inflated with it get the app's
     * styled attributes.
     */
    private static Activity host() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        return activity;
    }

    /**
     * The fixed height is large enough that every row in these tests is laid out, so
     * findViewHolderForAdapterPosition returns a holder for each one.
     */
    private static RecyclerView show(RecyclerView.Adapter<?> adapter) {
        Activity activity = host();
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        activity.setContentView(rv, new ViewGroup.LayoutParams(1080, 4000));
        layout(rv);
        return rv;
    }

    /**
     * Measure and layout are run by hand with exact specs, because no frame pass runs in the test.
     * Calling this again rebinds rows after a data change.
     */
    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
    }

    /**
     * Builds a 200 response with a JSON media type around the given body, attached to a loopback
     * request whose URL plays no part in parsing.
     */
    private static Response answer(String body) {
        return new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/films").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.get("application/json"), body)).build();
    }
}
