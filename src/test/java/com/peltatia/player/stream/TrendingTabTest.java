/*
 * Robolectric tests of the Trending tab's three segments: chart, genres (channels under the vi
 * locale) and the paged trending playlist. openTrending launches a fresh activity each time, while
 * storage, SharedPreferences and the day cache under external storage carry over within a test.
 * That is how the chart cache is exercised across three launches. Host.Pager serves paged answers,
 * records next-page tokens, holds pages behind its gate and can refuse requests. The tests wait on
 * the main looper, OkHttp's dispatcher and layout before reading rows or started services.
 */
package com.peltatia.player.stream;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltatia.player.stream.data.video.VideoBean;
import com.peltatia.player.stream.ui.adapter.ChannelAdapter;
import com.peltatia.player.stream.ui.adapter.TempGenresAdapter;
import com.peltatia.player.stream.ui.adapter.VideoAdapter;
import com.peltatia.player.stream.ui.fragment.ChannelFragment;
import com.peltatia.player.stream.ui.fragment.PlayListFragment;
import com.peltatia.player.stream.ui.fragment.TrendingFragment;
import com.peltatia.player.stream.ui.tab.TabSearch;
import com.peltatia.player.stream.ui.widget.BottomBar;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Semaphore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Trending tab. */
@RunWith(RobolectricTestRunner.class)
public class TrendingTabTest {

    private MainActivity activity;

    /**
     * Launches a new activity on each call and returns once the Trending fragment and its list are
     * attached.
     */
    private TrendingFragment openTrending() {
        activity = Host.launch();
        BottomBar bar = activity.findViewById(R.id.bottomBar);
        bar.getChildAt(1).performClick();
        Host.idleUntil(() -> activity.findFragment(TrendingFragment.class) != null
                && activity.findViewById(R.id.lv_discovery_list) != null);
        return activity.findFragment(TrendingFragment.class);
    }

    private RecyclerView list(TrendingFragment f) {
        return activity.findViewById(R.id.lv_discovery_list);
    }

    /**
     * Clicks the segment control's child at index: 0 is the chart, 1 genres or channels, and 2 the
     * trending playlist.
     */
    private void segment(TrendingFragment f, int index) {
        ViewGroup menu = activity.findViewById(R.id.sm_trending_list);
        menu.getChildAt(index).performClick();
    }

    /** Texts of the rows the list shows, after a layout pass. */
    private static List<String> shownTexts(RecyclerView rv) {
        // Waits for layout first so the children read below are the rows currently shown.
        Host.idleUntil(() -> !rv.isLayoutRequested());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            collect(rv.getChildAt(i), texts);
        }
        return texts;
    }

    /**
     * Unlike StartApp's texts, this walk keeps empty texts and ignores visibility.
     */
    private static void collect(View v, List<String> texts) {
        if (v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    private static Intent lastStartedService() {
        // Drains every queued service start and returns the last one, or null if there were none.
        Intent last = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            last = i;
        }
        return last;
    }

    /** Lets 20 ms pass: the lists post their next-page request 10 ms after reaching the end. */
    private static boolean tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return true;
    }

    private static File cacheFile(String lang) {
        // One chart cache file per language code, under external storage.
        return new File(Environment.getExternalStorageDirectory(), "streamtube/top_" + lang + ".json");
    }

    @Test
    public void chartComesFromStorageAndIsCachedForTheDay() throws Exception {
        TrendingFragment f = openTrending();
        RecyclerView rv = list(f);
        Host.idleUntil(() -> rv.getAdapter().getItemCount() == 11);
        assertTrue(shownTexts(rv).contains("Summer Lights"));
        // day_load holds today's date as yyyyMMdd once the chart has been fetched.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(today, app.getSharedPreferences("SETTING_PRES", Context.MODE_PRIVATE)
                .getString("day_load", null));
        assertTrue(new String(Files.readAllBytes(cacheFile("en").toPath()), StandardCharsets.UTF_8)
                .contains("Thunder Road Anthem"));

        // A chart row plays the chart as a playlist.
        rv.getChildAt(2).performClick();
        // Child 2 is taken as adapter position 2, so VIDEO_POS is 2 and all 11 chart rows are sent
        // as the playlist.
        Intent play = lastStartedService();
        assertEquals(app.getString(R.string.trending_playlist), play.getStringExtra("VIDEO_PLAYLIST"));
        assertEquals(2, play.getIntExtra("VIDEO_POS", -1));
        assertEquals(11, play.getParcelableArrayListExtra("VIDEO_LIST").size());

        // The same day, a new tab reads the cached file and not the storage object.
        try (FileOutputStream out = new FileOutputStream(cacheFile("en"))) {
            // Overwrites the cache with a single row, so a one-row list proves the next launch
            // read the file.
            out.write(("[{\"videoId\":\"gQW0RcS6iL3\",\"title\":\"Cached Row\",\"description\":\"d\","
                    + "\"thumbnails1\":\"x\",\"channelTitle\":\"c\",\"publishedAt\":\"2017-01-01T10:00:00.000Z\"}]")
                    .getBytes(StandardCharsets.UTF_8));
        }
        TrendingFragment cached = openTrending();
        RecyclerView cachedList = list(cached);
        Host.idleUntil(() -> cachedList.getAdapter().getItemCount() == 1);
        assertTrue(shownTexts(cachedList).contains("Cached Row"));

        // Another day: the object is fetched again and the cache rewritten.
        app.getSharedPreferences("SETTING_PRES", Context.MODE_PRIVATE).edit()
                .putString("day_load", "20000101").commit();
        TrendingFragment fresh = openTrending();
        RecyclerView freshList = list(fresh);
        Host.idleUntil(() -> freshList.getAdapter().getItemCount() == 11);
        assertFalse(new String(Files.readAllBytes(cacheFile("en").toPath()), StandardCharsets.UTF_8)
                .contains("Cached Row"));
    }

    @Test
    public void genresGridAndPagedTrendingPlaylist() throws Exception {
        TrendingFragment f = openTrending();
        RecyclerView rv = list(f);
        segment(f, 1);
        assertTrue(rv.getAdapter() instanceof TempGenresAdapter);
        // Genres use a 3-column grid with four items; the playlist segment switches the same list
        // to one column.
        assertEquals(3, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(4, rv.getAdapter().getItemCount());
        assertTrue(shownTexts(rv).containsAll(Arrays.asList("Pop", "Rock", "Jazz", "Hip Hop")));
        rv.getChildAt(1).performClick();
        // Tapping a genre opens PlayListFragment; back removes it again.
        Host.idleUntil(() -> activity.findFragment(PlayListFragment.class) != null);
        activity.onBackPressed();
        Host.idleUntil(() -> activity.findFragment(PlayListFragment.class) == null);

        // Pages of two rows hold five rows in all: 2 + 2 + 1.
        try (Host.Pager proxy = new Host.Pager(2)) {
            Semaphore gate = proxy.gate = new Semaphore(0);
            segment(f, 2);
            VideoAdapter adapter = (VideoAdapter) rv.getAdapter();
            assertEquals(1, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
            // Pages of two: reaching the end asks for the next page with the last answer's token,
            // showing the load row until it comes; the last page (no token) ends paging.
            for (int rows = 2; rows < 5; rows += 2) {
                int n = rows;
                // Trace: with rows=2, wait for 3 items (2 rows plus the load row) and 1 token,
                // then release. With rows=4, wait for 5 items and 2 tokens, then release. The loop
                // ends at rows=6.
                Host.idleUntil(() -> tick() && adapter.getItemCount() == n + 1 && proxy.tokens.size() == n / 2);
                assertEquals(adapter.TYPE_LOAD, adapter.getItemViewType(n));
                gate.release();
            }
            // The final page adds one row and no token, so five items remain and the last is no
            // longer the load row.
            Host.idleUntil(() -> tick() && adapter.getItemCount() == 5 && adapter.getItemViewType(4) != adapter.TYPE_LOAD);
            List<String> shown = shownTexts(rv);
            assertTrue(shown.contains("Wildfire Riot"));
            assertTrue(shown.contains("01"));
            assertEquals(Arrays.asList("CP2", "CP4"), proxy.tokens);
            rv.getChildAt(0).performClick();
            List<String> ids = new ArrayList<>();
            for (Object bean : lastStartedService().getParcelableArrayListExtra("VIDEO_LIST")) {
                ids.add(((VideoBean) bean).getVideoId());
            }
            // The playlist sent holds all five ids, in page order.
            assertEquals(Arrays.asList("yhmZLBwr_W2", "1loq_Qy2aRk", "BMZxEKT3Jgx", "sh1tBvl3LEp", "rgJVTCK1EvH"), ids);
        }
        segment(f, 0);
        // Switching back to segment 0 restores the 11-row chart.
        Host.idleUntil(() -> rv.getAdapter().getItemCount() == 11);
    }

    @Test
    @Config(qualifiers = "vi")
    public void vietnameseChartAndChannels() {
        TrendingFragment f = openTrending();
        RecyclerView rv = list(f);
        Host.idleUntil(() -> rv.getAdapter().getItemCount() == 6);
        assertTrue(shownTexts(rv).contains("Hà Nội Mùa Thu"));
        segment(f, 1);
        assertTrue(rv.getAdapter() instanceof ChannelAdapter);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertTrue(shownTexts(rv).contains("Kênh Nhạc Việt"));
        rv.getChildAt(0).performClick();
        Host.idleUntil(() -> activity.findFragment(ChannelFragment.class) != null);
    }

    @Test
    public void offlinePanelAndRetry() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the tab show its error panel and an empty list.
        shadowOf(cm).setActiveNetworkInfo(null);
        TrendingFragment f = openTrending();
        RecyclerView rv = list(f);
        View panel = activity.findViewById(R.id.ly_internet_error);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(0, rv.getAdapter().getItemCount());
        // The genres grid needs no network and hides the panel; the trending list shows it again.
        segment(f, 1);
        assertEquals(View.GONE, panel.getVisibility());
        segment(f, 2);
        assertEquals(View.VISIBLE, panel.getVisibility());
        segment(f, 0);

        shadowOf(cm).setActiveNetworkInfo(online);
        // Retry hides the panel at once, before the chart's 11 rows arrive.
        activity.findViewById(R.id.retry_connect).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        Host.idleUntil(() -> rv.getAdapter().getItemCount() == 11);
    }

    @Test
    public void aFailedTrendingListKeepsItsErrorPanelAndRetryAsksAgain() throws Exception {
        TrendingFragment f = openTrending();
        RecyclerView rv = list(f);
        View panel = activity.findViewById(R.id.ly_internet_error);
        try (Host.Pager proxy = new Host.Pager(25)) {
            proxy.refuse = "PLtrending";
            segment(f, 2);
            // Waits until one request was refused and no call is still running; the idle that
            // follows runs the failure callback before the panel is checked.
            Host.idleUntil(() -> proxy.refused.get() == 1
                    && OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, panel.getVisibility());
            proxy.refuse = null;
            // With refusal cleared, retry asks again and the five-row playlist replaces the panel.
            activity.findViewById(R.id.retry_connect).performClick();
            Host.idleUntil(() -> rv.getAdapter().getItemCount() == 5);
            assertEquals(View.GONE, panel.getVisibility());
        }
    }

    @Test
    public void feedbackDialogAndSearchMenu() {
        openTrending();
        Toolbar toolbar = activity.findViewById(R.id.trending_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_send_feedback, 0);
        // The feedback dialog cannot be cancelled; its positive button opens a chooser that wraps
        // an ACTION_SEND mail intent of type message/rfc822.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idleUntil(() -> !dialog.isShowing());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The toolbar's search action attaches TabSearch.
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        Host.idleUntil(() -> activity.findFragment(TabSearch.class) != null);
    }
}
