/*
 * Robolectric tests that drive MainActivity through the search screen and the popup menus on video
 * rows. openSearch launches the activity, switches to the Trending tab and opens TabSearch from
 * its toolbar. Queries are then typed or submitted into the MaterialSearchView's EditText.
 * Host.Pager answers the paged requests, records each next-page token in tokens, and holds a next
 * page while its Semaphore gate has no permit. The tests can therefore watch the load row and send
 * late answers. Every helper that reads the activity field needs openSearch or Host.launch to have
 * run first.
 */
package com.peltatia.player.stream;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.peltatia.player.stream.data.DataHelper;
import com.peltatia.player.stream.data.video.VideoBean;
import com.peltatia.player.stream.streamservice.PlayBackService;
import com.peltatia.player.stream.ui.adapter.VideoAdapter;
import com.peltatia.player.stream.ui.adapter.holder.HoriVideoHolder;
import com.peltatia.player.stream.ui.adapter.holder.VideoHolder;
import com.peltatia.player.stream.ui.fragment.TrendingFragment;
import com.peltatia.player.stream.ui.tab.TabSearch;
import com.peltatia.player.stream.ui.widget.BottomBar;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search (opened from the Trending tab's menu) and video row menus. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndRowMenuTest {

    /**
     * Set by openSearch or Host.launch and read by every non-static helper, so each test must
     * launch before calling them.
     */
    private MainActivity activity;

    /**
     * Clicks the bottom-bar child at index, then polls until a fragment of that class is attached
     * and the view listId is in the tree. The raw Class cast only lets a wildcard class reach
     * findFragment.
     */
    private void tab(int index, Class<?> fragment, int listId) {
        BottomBar bar = activity.findViewById(R.id.bottomBar);
        bar.getChildAt(index).performClick();
        Host.idleUntil(() -> activity.findFragment((Class) fragment) != null && activity.findViewById(listId) != null);
    }

    /**
     * Each call launches a fresh activity, switches to tab 1 (Trending) and fires the toolbar's
     * search action. It returns only once TabSearch is attached and its search view reports open,
     * so callers can type straight away.
     */
    private MaterialSearchView openSearch() {
        activity = Host.launch();
        tab(1, TrendingFragment.class, R.id.lv_discovery_list);
        Toolbar toolbar = activity.findViewById(R.id.trending_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        Host.idleUntil(() -> activity.findFragment(TabSearch.class) != null
                && activity.findViewById(R.id.search_view) != null
                && ((MaterialSearchView) activity.findViewById(R.id.search_view)).isSearchOpen());
        return activity.findViewById(R.id.search_view);
    }

    /**
     * Depth-first search, children taken in index order, that counts v itself. It returns the
     * first view of the type, or null if the subtree has none. This is how the tests reach the
     * EditText and ListView inside MaterialSearchView.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String title(RecyclerView rv, int position) {
        // Throws if the row is not laid out or is not a VideoHolder, so callers wait for layout
        // and a holder before reading a title.
        return ((VideoHolder) rv.findViewHolderForAdapterPosition(position)).getTitle().getText().toString();
    }

    @Test
    public void submittedQueryShowsResultsAndALastPageEndsPaging() throws Exception {
        MaterialSearchView search = openSearch();
        EditText box = find(search, EditText.class);
        // Serves pages of 12 rows and is closed when the try block ends.
        try (Host.Pager proxy = new Host.Pager(12)) {
            // With zero permits, the next page is held until release, so the load row can be seen
            // while the answer is pending.
            Semaphore gate = proxy.gate = new Semaphore(0);
            box.setText("A");
            // Simulates the keyboard's search key, which submits the text and closes the search
            // view.
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            assertFalse(search.isSearchOpen());
            Toolbar toolbar = activity.findViewById(R.id.stoolbar);
            assertEquals("Kết quả cho: A", toolbar.getTitle().toString());
            RecyclerView rv = activity.findViewById(R.id.lv_search_list);
            VideoAdapter adapter = (VideoAdapter) rv.getAdapter();
            // 20 catalog titles hold an "a": a page of 12; scrolled to its end, the list asks for the
            // next page with the answer's token and shows the load row until the last page comes.
            Host.idleUntil(() -> tick() && adapter.getItemCount() == 12 && !rv.isLayoutRequested());
            assertEquals("Paper Hearts", title(rv, 0));
            // The first page was asked for without a token.
            assertTrue(proxy.tokens.isEmpty());
            rv.scrollToPosition(11);
            // 13 = the 12 rows plus the load row appended while the held page is pending.
            Host.idleUntil(() -> tick() && adapter.getItemCount() == 13 && proxy.tokens.size() == 1);
            assertEquals(adapter.TYPE_LOAD, adapter.getItemViewType(12));
            gate.release();
            // Once the one permit is released the held page answers: 12 + 8 = 20 rows, and the
            // last row is no longer the load type.
            Host.idleUntil(() -> tick() && adapter.getItemCount() == 20 && adapter.getItemViewType(19) != adapter.TYPE_LOAD);
            rv.scrollToPosition(19);
            Host.idleUntil(() -> tick() && !rv.isLayoutRequested() && rv.findViewHolderForAdapterPosition(19) != null);
            assertEquals("Hoa Sữa Về", title(rv, 19));
            assertEquals(20, adapter.getItemCount());
            // Only one next-page token was ever sent, so the last page (which has no token)
            // stopped paging even after row 19 was reached.
            assertEquals(Collections.singletonList("CP12"), proxy.tokens);

            // A result plays the results as a playlist.
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
                // drop earlier starts
            }
            // Because the loop above has drained earlier starts, the next started service is the
            // one this click causes.
            rv.findViewHolderForAdapterPosition(19).itemView.performClick();
            Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(19, play.getIntExtra("VIDEO_POS", -1));
            ArrayList<VideoBean> list = play.getParcelableArrayListExtra("VIDEO_LIST");
            assertEquals(20, list.size());
            // Indices 11 and 12 straddle the page boundary, so the playlist joins both pages in
            // the order they were shown.
            assertEquals("Han River Night", list.get(11).getVideoTitle());
            assertEquals("London Fog Ballad", list.get(12).getVideoTitle());
        }
    }

    /** Lets 20 ms pass: the list posts its next-page request 10 ms after reaching the end. */
    private static boolean tick() {
        // Advances the main looper clock by 20 ms and runs every task due by then. It returns true
        // so it can head an && condition in idleUntil.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return true;
    }

    @Test
    public void typedTextShowsSuggestionsAndATappedOneIsSubmitted() {
        MaterialSearchView search = openSearch();
        EditText box = find(search, EditText.class);
        ListView suggestions = find(search, ListView.class);
        box.setText("NEON");
        // Waits for the suggestion list to appear and finish layout before its rows are read.
        Host.idleUntil(() -> suggestions.getVisibility() == View.VISIBLE && !suggestions.isLayoutRequested());
        assertEquals(1, suggestions.getAdapter().getCount());
        assertEquals("Neon Skyline", ((TextView) suggestions.getChildAt(0)).getText().toString());
        box.setText("NEONX");   // no suggestions: the list shown stays
        // Waits for any requests made for NEONX to finish and their callbacks to run, so the next
        // line acts on the list as it stands afterwards.
        handled();
        // Tapping the kept "Neon Skyline" suggestion submits it as the query and closes the search
        // view, as the next line checks.
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        assertFalse(search.isSearchOpen());
        RecyclerView rv = activity.findViewById(R.id.lv_search_list);
        Host.idleUntil(() -> rv.getAdapter().getItemCount() == 1 && !rv.isLayoutRequested());
        assertEquals("Neon Skyline", title(rv, 0));
    }

    /** Submits "A" paged by 12, then scrolls to its end with the next page, paged by pageSize, held. */
    private Host.Pager nextPageHeld(int pageSize) throws Exception {
        openSearch();
        RecyclerView rv = activity.findViewById(R.id.lv_search_list);
        // The first pager serves only the first page of "A" and is closed before the next page is
        // asked for.
        try (Host.Pager first = new Host.Pager(12)) {
            submit("A");
            Host.idleUntil(() -> tick() && rv.getAdapter().getItemCount() == 12 && !rv.isLayoutRequested());
        }
        // Left open on return: the caller owns this pager and closes it with try-with-resources.
        Host.Pager proxy = new Host.Pager(pageSize);
        proxy.gate = new Semaphore(0);
        rv.scrollToPosition(11);
        // Returns once the next-page request has been made and recorded, with its answer held
        // behind the gate.
        Host.idleUntil(() -> tick() && proxy.tokens.size() == 1);
        return proxy;
    }

    private void submit(String query) {
        MaterialSearchView search = activity.findViewById(R.id.search_view);
        // A submit closes the search view, so it is reopened before new text is typed.
        search.showSearch(false);
        find(search, EditText.class).setText(query);
        find(search, EditText.class).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Runs the main looper until every answer asked for has been handled. */
    private static void handled() {
        // Order matters here. It first waits until OkHttp's dispatcher has no running call, then
        // idles the main looper so callbacks posted by those calls are run.
        Host.idleUntil(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewQueryKeepsItsResultsWhenTheOldNextPageComesLate() throws Exception {
        try (Host.Pager proxy = nextPageHeld(12)) {
            // The "A" next page is still held when "NEON" replaces the results with its single
            // row.
            submit("NEON");
            RecyclerView rv = activity.findViewById(R.id.lv_search_list);
            Host.idleUntil(() -> rv.getAdapter().getItemCount() == 1);
            proxy.gate.release();
            handled();
            // Released late, the old query's page has not been appended: the list still holds only
            // NEON's single row.
            assertEquals(1, rv.getAdapter().getItemCount());
            Host.idleUntil(() -> !rv.isLayoutRequested() && rv.findViewHolderForAdapterPosition(0) != null);
            assertEquals("Neon Skyline", title(rv, 0));
        }
    }

    @Test
    public void anEmptyNextPageEndsOnlyItsQueryAndIsDroppedOnceTheSearchIsLeft() throws Exception {
        // An empty next page (page size 0) ends paging for "A".
        try (Host.Pager proxy = nextPageHeld(0)) {
            proxy.gate.release();
            handled();
        }
        // Scrolling a new query "E" to row 11 still sends one next-page request, so the empty page
        // ended only the old query.
        try (Host.Pager proxy = new Host.Pager(12)) {
            submit("E");
            handled();
            RecyclerView rv = activity.findViewById(R.id.lv_search_list);
            Host.idleUntil(() -> tick() && !rv.isLayoutRequested());
            rv.scrollToPosition(11);
            Host.idleUntil(() -> tick() && proxy.tokens.size() == 1);
        }
        try (Host.Pager proxy = nextPageHeld(0)) {
            // The search is left while the empty page is held; releasing it after TabSearch is
            // gone checks only that the late answer is handled without error.
            activity.onBackPressed();
            Host.idleUntil(() -> activity.findFragment(TabSearch.class) == null);
            proxy.gate.release();
            handled();
        }
    }

    /**
     * Clicks the row's more-option to show its popup, then calls the popup's click listener
     * directly with the menu item looked up by id.
     */
    private static void menu(View more, int item) {
        more.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /**
     * Drains every queued service start and returns the last one with the ADDQUEUE action, or
     * null. Draining means each later call sees only starts made after it.
     */
    private static Intent queued() {
        Intent last = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (PlayBackService.ADDQUEUE.equals(i.getAction())) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Lists PlayBackService as running in the shadow ActivityManager. Before this the queue item
     * starts no ADDQUEUE service; after it, the same item does.
     */
    private static void playerRunning() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(RuntimeEnvironment.getApplication(), PlayBackService.class);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setServices(Collections.singletonList(info));
    }

    private static List<String> favourites() {
        // Opens the app database directly and returns favourite ids in the order getFavoriteVideo
        // gives them, closing the helper afterwards.
        DataHelper helper = new DataHelper(RuntimeEnvironment.getApplication(), "db.sqlite");
        List<String> ids = new ArrayList<>();
        for (VideoBean bean : helper.getFavoriteVideo()) {
            ids.add(bean.getVideoId());
        }
        helper.close();
        return ids;
    }

    @Test
    public void rowMenusQueueOnlyWhilePlayerRunsAndAddFavourites() {
        activity = Host.launch();
        // Explore row (HoriVideoAdapter).
        RecyclerView explore = activity.findViewById(R.id.rv_top_region);
        Host.idleUntil(() -> explore.getAdapter().getItemCount() == 5 && explore.findViewHolderForAdapterPosition(0) != null);
        View exploreMore = ((HoriVideoHolder) explore.findViewHolderForAdapterPosition(0)).getMoreOption();
        menu(exploreMore, R.id.add_to_play_queue);
        // The player is not yet marked running, so queueing starts nothing.
        assertNull(queued());
        menu(exploreMore, R.id.add_to_favorite);

        // Trending chart (VideoChartAdapter) and trending playlist (VideoAdapter).
        tab(1, TrendingFragment.class, R.id.lv_discovery_list);
        RecyclerView rv = activity.findViewById(R.id.lv_discovery_list);
        // The chart has 11 rows; position 1 is used because its holder is a VideoHolder.
        Host.idleUntil(() -> rv.getAdapter().getItemCount() == 11 && rv.findViewHolderForAdapterPosition(1) != null);
        View chartMore = ((VideoHolder) rv.findViewHolderForAdapterPosition(1)).getMoreOption();
        menu(chartMore, R.id.add_to_play_queue);
        assertNull(queued());
        playerRunning();
        menu(exploreMore, R.id.add_to_play_queue);
        assertEquals("gQW0RcS6iL3", ((VideoBean) queued().getParcelableExtra("VIDEO_DATA")).getVideoId());
        menu(chartMore, R.id.add_to_play_queue);
        assertEquals("yN1tBGyAIu0", ((VideoBean) queued().getParcelableExtra("VIDEO_DATA")).getVideoId());
        menu(chartMore, R.id.add_to_favorite);

        ViewGroup segments = activity.findViewById(R.id.sm_trending_list);
        segments.getChildAt(2).performClick();
        // Segment 2 swaps in the trending playlist with five rows; the wait ends once row 2 has a
        // VideoHolder.
        Host.idleUntil(() -> rv.getAdapter().getItemCount() == 5 && !rv.isLayoutRequested()
                && rv.findViewHolderForAdapterPosition(2) instanceof VideoHolder);
        View listMore = ((VideoHolder) rv.findViewHolderForAdapterPosition(2)).getMoreOption();
        menu(listMore, R.id.add_to_play_queue);
        assertEquals("BMZxEKT3Jgx", ((VideoBean) queued().getParcelableExtra("VIDEO_DATA")).getVideoId());
        menu(listMore, R.id.add_to_favorite);
        // Favouriting the same row twice still leaves that id listed once in the expected three
        // ids, in the order they were added.
        menu(listMore, R.id.add_to_favorite);

        assertEquals(Arrays.asList("gQW0RcS6iL3", "yN1tBGyAIu0", "BMZxEKT3Jgx"), favourites());
    }
}
