/*
 * Drives MainActivity under Robolectric and checks the explore tab end to end: row sizes and
 * titles, screens opened over it, paging, and retries of failed requests. Loads finish
 * asynchronously, so each test launches through Host and then waits with Host.idleUntil until the
 * expected counts or fragments appear. Tests that need controlled answers create a Host.Pager and
 * keep it in proxy; they set its gate, fail and refuse fields and read tokens and refused. Taps
 * are checked through the service Intent they start, which tap and ids read back.
 */
package com.peltatia.player.stream;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.peltatia.player.stream.data.Channel;
import com.peltatia.player.stream.data.genre.Genres;
import com.peltatia.player.stream.data.video.VideoBean;
import com.peltatia.player.stream.streamservice.PlayBackService;
import com.peltatia.player.stream.ui.adapter.GenresAdapter;
import com.peltatia.player.stream.ui.adapter.VideoAdapter;
import com.peltatia.player.stream.ui.fragment.ChannelFragment;
import com.peltatia.player.stream.ui.fragment.ExplorerFragment;
import com.peltatia.player.stream.ui.fragment.GenreFragment;
import com.peltatia.player.stream.ui.fragment.PlayListFragment;
import com.solviza.support.v1.fragment.SupportFragment;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Semaphore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Explore tab, playlist screen, genre grid, channel screen and their paging. */
@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    /**
     * Stays null in tests that use no Pager, and restoreApiRoot checks for that.
     */
    private Host.Pager proxy;

    /**
     * JUnit runs this even after a failed assertion, so a test's Pager is closed before the next
     * test starts.
     */
    @After
    public void restoreApiRoot() {
        if (proxy != null) {
            proxy.close();
        }
    }

    /**
     * Waits until all six region rows reach their sizes, then checks that the genre row has 4.
     * Tapping UK item 1 must start playback with that row's playlist id, position 1 and all four
     * row ids in order, so the player receives the whole row.
     */
    @Test
    public void exploreRowsLoadAndATapPlaysThatRowAsPlaylist() {
        MainActivity activity = Host.launch();
        int[] rows = {R.id.rv_active, R.id.rv_top_region, R.id.rv_top_region_brazil,
                R.id.rv_top_region_korean, R.id.rv_top_region_uk, R.id.rv_top_region_india};
        int[] sizes = {5, 5, 4, 4, 4, 4};
        Host.idleUntil(() -> {
            for (int i = 0; i < rows.length; i++) {
                if (count(activity, rows[i]) != sizes[i]) {
                    return false;
                }
            }
            return true;
        });
        assertEquals(4, count(activity, R.id.rv_genres_list));

        RecyclerView uk = activity.findViewById(R.id.rv_top_region_uk);
        // View holders exist only after layout, so this wait keeps itemView from being null.
        Host.idleUntil(() -> uk.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Tea at Camden", ((TextView) uk.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tv_video_horizon_title)).getText().toString());
        Intent play = tap(uk, 1);
        assertEquals(PlayBackService.ACTION_PLAY, play.getAction());
        assertEquals("PLregionGB", play.getStringExtra("VIDEO_PLAYLIST"));
        assertEquals(1, play.getIntExtra("VIDEO_POS", -1));
        assertEquals(Arrays.asList("Rf88ZXJ-dzn", "kp-gNFQ6Oir", "fSBsA4_l-gv", "0EItWakl7A8"), ids(play));
    }

    /**
     * Opens three screens from explore and checks each one's title and item count. Back after each
     * of the first two must remove the playlist and show explore again, because start hid explore
     * in the same back stack entry.
     */
    @Test
    public void exploreOpensRowPlaylistGenrePlaylistAndGenreGrid() {
        MainActivity activity = Host.launch();
        ExplorerFragment explore = activity.findFragment(ExplorerFragment.class);
        Host.idleUntil(() -> count(activity, R.id.rv_active) == 5);

        // "more" on the top-world row opens that playlist
        activity.findViewById(R.id.tv_more_active).performClick();
        awaitFragment(activity, PlayListFragment.class);
        Host.idleUntil(() -> count(activity, R.id.rv_playlist_video) == 5);
        assertEquals("Top world", toolbarTitle(activity, R.id.playlist_toolbar));
        activity.onBackPressed();
        Host.idleUntil(() -> activity.findFragment(PlayListFragment.class) == null && !explore.isHidden());

        // a genre of the row opens its playlist
        RecyclerView genres = activity.findViewById(R.id.rv_genres_list);
        Host.idleUntil(() -> genres.findViewHolderForAdapterPosition(1) != null);
        genres.findViewHolderForAdapterPosition(1).itemView.performClick();
        awaitFragment(activity, PlayListFragment.class);
        Host.idleUntil(() -> count(activity, R.id.rv_playlist_video) == 4);
        assertEquals("Rock", toolbarTitle(activity, R.id.playlist_toolbar));
        activity.onBackPressed();
        Host.idleUntil(() -> activity.findFragment(PlayListFragment.class) == null && !explore.isHidden());

        // "more genres" opens the grid; a grid cell opens that genre's playlist
        activity.findViewById(R.id.tv_more_genres).performClick();
        GenreFragment grid = awaitFragment(activity, GenreFragment.class);
        RecyclerView cells = activity.findViewById(R.id.rv_channel_playlist);
        assertEquals(4, cells.getAdapter().getItemCount());
        Host.idleUntil(() -> cells.findViewHolderForAdapterPosition(2) != null);
        assertEquals("Jazz", ((TextView) cells.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.tv_genres_title)).getText().toString());
        cells.findViewHolderForAdapterPosition(2).itemView.performClick();
        awaitFragment(activity, PlayListFragment.class);
        Host.idleUntil(() -> count(activity, R.id.rv_playlist_video) == 3);
        assertEquals("Jazz", toolbarTitle(activity, R.id.playlist_toolbar));
        // The playlist was started from the grid, so the grid, not explore, is the fragment hidden
        // under it.
        assertTrue(grid.isHidden());
    }

    /**
     * The counts show pages of two videos: 2 videos plus the load row make 3, then 4 plus the load
     * row make 5, then 5 videos with no load row. A tap then sends all five ids and position 3.
     */
    @Test
    public void playlistPagesWithALoadRowAndATapPlaysTheWholePlaylist() throws Exception {
        MainActivity activity = Host.launch();
        Host.idleUntil(() -> count(activity, R.id.rv_active) == 5);
        proxy = new Host.Pager(2);
        List<String> tokens = proxy.tokens;
        // The gate starts with no permits. Each release below adds one, and the adapter is checked
        // in between.
        Semaphore gate = proxy.gate = new Semaphore(0);

        activity.findViewById(R.id.tv_more_top_region).performClick();
        awaitFragment(activity, PlayListFragment.class);
        RecyclerView rv = activity.findViewById(R.id.rv_playlist_video);
        VideoAdapter adapter = (VideoAdapter) rv.getAdapter();
        // first page of two, then the load row while the next page is on its way
        Host.idleUntil(() -> adapter.getItemCount() == 3);
        assertLoadRowLast(rv, adapter);
        gate.release();
        // tokens.size() == 2 ties the wait to the second request having been made, not only to the
        // row count.
        Host.idleUntil(() -> adapter.getItemCount() == 5 && tokens.size() == 2);
        assertLoadRowLast(rv, adapter);
        gate.release();
        Host.idleUntil(() -> adapter.getItemCount() == 5 && adapter.getItemViewType(4) != adapter.TYPE_LOAD);
        assertEquals(Arrays.asList("CP2", "CP4"), tokens);
        rv.scrollToPosition(3);
        Host.idleUntil(() -> rv.findViewHolderForAdapterPosition(3) != null);

        Intent play = tap(rv, 3);
        assertEquals("PLregionUS", play.getStringExtra("VIDEO_PLAYLIST"));
        assertEquals(3, play.getIntExtra("VIDEO_POS", -1));
        assertEquals(Arrays.asList("gQW0RcS6iL3", "yN1tBGyAIu0", "d_pW5um_QEw", "I_SCyhxTKtP", "4hJG6hQcb--"), ids(play));
    }

    /**
     * fail is set to 1 before the channel opens. The tokens then show the CP3 request made twice,
     * and the final 7 items with no load row at index 6 show that the failure left no load row
     * behind.
     */
    @Test
    public void channelPagesAndAFailedPageDropsItsLoadRowAndIsAskedAgain() throws Exception {
        MainActivity activity = Host.launch();
        ExplorerFragment explore = activity.findFragment(ExplorerFragment.class);
        proxy = new Host.Pager(3);
        List<String> tokens = proxy.tokens;
        proxy.fail.set(1);
        Channel.ChannelBean bean = new Gson().fromJson(
                "{\"name\":\"Harbor\",\"channelId\":\"UCchannelEn1\"}", Channel.ChannelBean.class);
        explore.start(ChannelFragment.newInstance(bean));
        awaitFragment(activity, ChannelFragment.class);
        assertEquals("Harbor", toolbarTitle(activity, R.id.channel_toolbar));
        RecyclerView rv = activity.findViewById(R.id.rv_channel_video);
        VideoAdapter adapter = (VideoAdapter) rv.getAdapter();
        Host.idleUntil(() -> adapter.getItemCount() == 7 && tokens.size() == 3
                && adapter.getItemViewType(6) != adapter.TYPE_LOAD);
        // the failed CP3 left no load row behind and was asked again
        assertEquals(Arrays.asList("CP3", "CP3", "CP6"), tokens.subList(0, 3));
        Host.idleUntil(() -> rv.findViewHolderForAdapterPosition(0) != null);
        Intent play = tap(rv, 0);
        assertEquals("channel_list", play.getStringExtra("VIDEO_PLAYLIST"));
        List<String> ids = ids(play);
        // With the adapter at 7 items, seven distinct ids mean the repeated request added no video
        // twice.
        assertEquals(7, new HashSet<>(ids).size());
        assertTrue(ids.contains("rgJVTCK1EvH"));
    }

    /**
     * refuse is set before launch, so the very first top-world request meets it; rv_active is that
     * row and is left out of the checks. settle(n) expects exactly n refusals, and the six other
     * rows keep their sizes, so a retry adds no rows twice. After ExplorerFragment is removed,
     * three more seconds must pass with the count still at 2.
     */
    @Test
    public void aFailedTopWorldRowIsAskedAgainLaterWithoutDoublingRowsAndNotOnceTheTabIsGone() throws Exception {
        proxy = new Host.Pager(10);
        proxy.refuse = "PLtopWorld";
        MainActivity activity = Host.launch();
        int[] rows = {R.id.rv_genres_list, R.id.rv_top_region, R.id.rv_top_region_brazil,
                R.id.rv_top_region_korean, R.id.rv_top_region_uk, R.id.rv_top_region_india};
        int[] sizes = {4, 5, 4, 4, 4, 4};
        for (int n = 1; n <= 2; n++) {
            if (n > 1) {
                // A retry is expected only after main-looper time passes, so later() runs before
                // every round except the first.
                later();
            }
            settle(n);
            for (int i = 0; i < rows.length; i++) {
                assertEquals(sizes[i], count(activity, rows[i]));
            }
        }
        activity.getSupportFragmentManager().beginTransaction()
                .remove(activity.findFragment(ExplorerFragment.class)).commitNow();
        later();
        settle(2);
    }

    /**
     * A channel screen built the way the system recreates it meets a refused first page:
     * settle(1), then three seconds, then settle(2) shows exactly one retry while it is shown.
     * After back removes it, three more seconds must bring no third request. The playlist screen
     * then repeats the pattern, counting on from 2.
     */
    @Test
    public void aRestoredChannelScreenAndAPlaylistScreenAskAFailedFirstPageAgainLaterWhileShown() throws Exception {
        MainActivity activity = Host.launch();
        ExplorerFragment explore = activity.findFragment(ExplorerFragment.class);
        proxy = new Host.Pager(3);
        proxy.refuse = "UCchannelEn1";
        // made as the system recreates it: the no-arg constructor and the saved arguments
        ChannelFragment channel = new ChannelFragment();
        channel.setArguments(ChannelFragment.newInstance(new Gson().fromJson(
                "{\"name\":\"Harbor\",\"channelId\":\"UCchannelEn1\"}", Channel.ChannelBean.class)).getArguments());
        explore.start(channel);
        awaitFragment(activity, ChannelFragment.class);
        assertEquals("Harbor", toolbarTitle(activity, R.id.channel_toolbar));
        settle(1);
        later();
        settle(2);
        activity.onBackPressed();
        Host.idleUntil(() -> activity.findFragment(ChannelFragment.class) == null);
        later();
        settle(2);

        proxy.refuse = "PLnowhere";
        explore.start(PlayListFragment.newInstance("PLnowhere", "Nowhere"));
        awaitFragment(activity, PlayListFragment.class);
        settle(3);
        later();
        settle(4);
    }

    /**
     * Puts a one-genre adapter straight into the genre row. Its playlistId is the Jazz genre's, so
     * the playlist it opens should hold 3 videos, as Jazz does in the grid test.
     */
    @Test
    public void aGenreWithoutItsPictureShowsInTheRowAndOpensItsPlaylist() {
        MainActivity activity = Host.launch();
        Genres.GenresBean folk = new Gson().fromJson(
                "{\"genreTitle\":\"Folk\",\"thumb\":\"genre_folk\",\"playlistId\":\"PLgenreJazz\"}", Genres.GenresBean.class);
        GenresAdapter adapter = new GenresAdapter(activity);
        adapter.setList(new ArrayList<>(Arrays.asList(folk)));
        RecyclerView genres = activity.findViewById(R.id.rv_genres_list);
        genres.setAdapter(adapter);
        Host.idleUntil(() -> genres.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Folk", ((TextView) genres.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_genres_title)).getText().toString());
        activity.findFragment(ExplorerFragment.class).start(PlayListFragment.newInstance(folk));
        awaitFragment(activity, PlayListFragment.class);
        Host.idleUntil(() -> count(activity, R.id.rv_playlist_video) == 3);
    }

    // ---- helpers ----

    /** Idles until no call runs and the proxy refused n requests, then a while more: still n. */
    private void settle(int n) throws InterruptedException {
        // The first wait can pass as soon as n refusals are in and no call is running. The ten
        // idle-and-sleep rounds, about 300 ms, give a late extra request time to appear, so the
        // final assertEquals catches one refusal too many as well as too few.
        Host.idleUntil(() -> proxy.refused.get() >= n
                && OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertEquals(n, proxy.refused.get());
    }

    private static void later() {
        // Advances Robolectric's main-looper clock by three seconds and runs everything posted to
        // fire within that time, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static void assertLoadRowLast(RecyclerView rv, VideoAdapter adapter) {
        // Every row before the last must be a video and the last must be the load row. Scrolling
        // the last row into view then checks that a LoadHolder is really bound there, not just the
        // view type.
        int last = adapter.getItemCount() - 1;
        assertEquals(adapter.TYPE_LOAD, adapter.getItemViewType(last));
        for (int i = 0; i < last; i++) {
            assertEquals(adapter.TYPE_MOVIE, adapter.getItemViewType(i));
        }
        rv.scrollToPosition(last);
        Host.idleUntil(() -> rv.findViewHolderForAdapterPosition(last) != null);
        assertTrue(rv.findViewHolderForAdapterPosition(last) instanceof VideoAdapter.LoadHolder);
    }

    private static int count(MainActivity activity, int id) {
        RecyclerView rv = activity.findViewById(id);
        // Returns -1 before an adapter is set, so a size wait cannot match early.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    private static <T extends SupportFragment> T awaitFragment(MainActivity activity, Class<T> type) {
        // Being found is not enough: resumed means the fragment's view and toolbar exist for the
        // checks that follow.
        Host.idleUntil(() -> activity.findFragment(type) != null && activity.findFragment(type).isResumed());
        return activity.findFragment(type);
    }

    private static String toolbarTitle(MainActivity activity, int id) {
        // String.valueOf turns a missing title into the text "null", so the comparison fails
        // instead of throwing.
        return String.valueOf(((android.support.v7.widget.Toolbar) activity.findViewById(id)).getTitle());
    }

    /** Taps a row and returns the service start it caused. */
    private static Intent tap(RecyclerView rv, int position) {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared first so getNextStartedService returns the start caused by this tap, not one
        // from earlier.
        shadowOf(app).clearStartedServices();
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull(intent);
        assertEquals(PlayBackService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static List<String> ids(Intent play) {
        List<String> ids = new ArrayList<>();
        ArrayList<VideoBean> list = play.getParcelableArrayListExtra("VIDEO_LIST");
        for (VideoBean bean : list) {
            ids.add(bean.getVideoId());
        }
        // A bean without a video id would appear as null here and fail the test.
        assertFalse(ids.contains(null));
        return ids;
    }
}
