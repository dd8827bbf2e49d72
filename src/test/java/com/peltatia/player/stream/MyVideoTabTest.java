/*
 * Robolectric tests of the personal tab, reached as the third bottom-bar child: the favourites
 * header and list, a saved playlist's paged video screen, a restored playlist screen whose first
 * page fails, the sign-in gate and playlist picker for sync, and the picker dialog across screens.
 * Each test seeds the SQLite helper before launch, so the tab reads that data when it first
 * builds. It then launches MainActivity through launch() and drives views by clicks. Results are
 * read from view holders, started-service intents, toasts and the database. After every test,
 * finish() destroys the activity and then closes the database, in that order.
 */
package com.peltatia.player.stream;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.peltatia.player.stream.data.DataHelper;
import com.peltatia.player.stream.data.playlist.PlayList;
import com.peltatia.player.stream.data.video.VideoBean;
import com.peltatia.player.stream.streamservice.PlayBackService;
import com.peltatia.player.stream.streamservice.ScheduleService;
import com.peltatia.player.stream.ui.adapter.SyncListAdapter;
import com.peltatia.player.stream.ui.fragment.FavoriteFragment;
import com.peltatia.player.stream.ui.adapter.VideoAdapter;
import com.peltatia.player.stream.ui.fragment.UserPlayListFragment;
import com.peltatia.player.stream.ui.tab.TabPersonal;
import com.peltatia.player.stream.ui.widget.BottomBar;
import com.peltatia.player.stream.ui.widget.PickPlaylistDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The My video tab, reached through the third bottom-bar tab. */
@RunWith(RobolectricTestRunner.class)
public class MyVideoTabTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own application reference
     * and its own helper over the same file name.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final DataHelper db = new DataHelper(app, "db.sqlite");

    /**
     * Set only by launch(); the picker test never launches MainActivity, which is why finish()
     * checks it for null.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Android ends the activity when the user leaves it. */
    @After
    public void finish() {
        // The activity is taken through pause, stop and destroy before the shared helper is
        // closed, so its lifecycle ends while the database is still open.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        db.close();
    }

    /** Host.launch(), keeping the controller to end the activity. */
    private MainActivity launch() {
        // Called before anything is bound or launched; the favourites test reads its url() as the
        // root for cover addresses.
        Host.server();
        // A real ScheduleService is created and its binder is registered with the shadow
        // application, so a bindService for that component during MainActivity's start receives
        // this binder.
        ScheduleService service = Robolectric.buildService(ScheduleService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ScheduleService.class), service.onBind(new Intent()));
        // setup() runs create, start, postCreate, resume and visible, so the returned activity is
        // already on screen.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /**
     * Clicks bar child 2 and waits until TabPersonal is attached and also has a view, because
     * callers call findViewById on getView() next, and that would be null before the view exists.
     */
    private static TabPersonal openTab(MainActivity activity) {
        BottomBar bar = activity.findViewById(R.id.bottomBar);
        bar.getChildAt(2).performClick();
        Host.idleUntil(() -> activity.findFragment(TabPersonal.class) != null
                && activity.findFragment(TabPersonal.class).getView() != null);
        return activity.findFragment(TabPersonal.class);
    }

    /**
     * RecyclerView binds rows during layout, so this waits for the holder at the adapter position;
     * a row outside the laid-out area has no holder until the caller scrolls it into view, as the
     * paging test does with scrollToPosition(3).
     */
    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        Host.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * The id must name a TextView inside that row's layout, or the cast fails.
     */
    private static String title(RecyclerView list, int position, int id) {
        return ((TextView) holder(list, position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedService removes the oldest pending start, so two calls read two different
     * starts; with none pending it returns null and getComponent() throws.
     */
    private Intent nextPlay() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, PlayBackService.class), intent.getComponent());
        return intent;
    }

    /**
     * Ids come in the order the helper returns them, so comparisons against a list depend on that
     * order.
     */
    private List<String> savedIds() {
        List<String> ids = new ArrayList<>();
        for (PlayList playList : db.getYoutubePlaylists()) {
            ids.add(playList.getPlaylistId());
        }
        return ids;
    }

    @Test
    public void favouritesHeaderShowsCountAndCoverAndTheListPlaysAndDeletes() {
        String root = Host.server().url();
        // the first one's cover does not load: only the last one's can make the header's cover
        db.addToFavorite(new VideoBean("gQW0RcS6iL3", "Summer Lights", "", root + "none/a.png", "", "PT2M30S", "", 0));
        db.addToFavorite(new VideoBean("I_SCyhxTKtP", "Paper Hearts", "", root + "thumb/I_SCyhxTKtP.png", "", "PT3M7S", "", 0));
        activity = launch();
        RecyclerView list = openTab(activity).getView().findViewById(R.id.rv_personal_list);
        // Row 0 of the personal list is the favourites header; its count reflects the two
        // favourites added before launch.
        SyncListAdapter.FavoriteViewHolder header = (SyncListAdapter.FavoriteViewHolder) holder(list, 0);
        assertEquals("2", header.numTrack.getText().toString());
        // The cover counts as loaded only once the ImageView's drawable class is Picasso's,
        // matched by simple name.
        Host.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // Picasso delivers its results in batches
            return header.thumb.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });

        // Clicking the header pushes FavoriteFragment; its view is awaited before the list inside
        // it is looked up.
        header.itemView.performClick();
        Host.idleUntil(() -> activity.findFragment(FavoriteFragment.class) != null
                && activity.findFragment(FavoriteFragment.class).getView() != null);
        FavoriteFragment favorites = activity.findFragment(FavoriteFragment.class);
        RecyclerView videos = favorites.getView().findViewById(R.id.rv_favorite_video);
        // Position 0 holds the first favourite added and position 1 the second, matching the queue
        // order asserted below.
        assertEquals("Paper Hearts", title(videos, 1, R.id.tv_video_title));
        // Drains every pending start so that nextPlay() below reads the one caused by the click.
        while (shadowOf(app).getNextStartedService() != null) {
            // earlier starts are not this test's
        }
        holder(videos, 1).itemView.performClick();
        // The intent carries the whole favourites list as the queue plus the tapped index, so
        // VIDEO_POS 1 with a two-entry queue starts the player at the second video.
        Intent play = nextPlay();
        assertEquals(PlayBackService.ACTION_PLAY, play.getAction());
        assertEquals("favorite_list", play.getStringExtra("VIDEO_PLAYLIST"));
        assertEquals(1, play.getIntExtra("VIDEO_POS", -1));
        ArrayList<VideoBean> queue = play.getParcelableArrayListExtra("VIDEO_LIST");
        assertEquals(2, queue.size());
        assertEquals("gQW0RcS6iL3", queue.get(0).getVideoId());

        // the row menu: "play" queues the video in the running player, "delete" drops it
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        // Listing PlayBackService as running in the shadow ActivityManager sets up the
        // already-playing case, where the play item is expected to send ADDQUEUE with that row's
        // video.
        running.service = new ComponentName(app, PlayBackService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        holder(videos, 0).itemView.findViewById(R.id.iv_more_video_option).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is invoked directly rather than by tapping a shown menu; both items come
        // from row 0's popup, so delete then removes the first favourite.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.add_to_play));
        Intent queued = nextPlay();
        assertEquals(PlayBackService.ADDQUEUE, queued.getAction());
        assertEquals("gQW0RcS6iL3", ((VideoBean) queued.getParcelableExtra("VIDEO_DATA")).getVideoId());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete_from_favorite));
        // Deletion is checked in both the adapter and the database, so the visible row and the
        // stored data must agree.
        Host.idleUntil(() -> videos.getAdapter().getItemCount() == 1);
        assertEquals("Paper Hearts", title(videos, 0, R.id.tv_video_title));
        assertEquals(1, db.getFavoriteVideo().size());
        assertEquals("I_SCyhxTKtP", db.getFavoriteVideo().get(0).getVideoId());

        // back on the tab, the header counts what is left
        activity.onBackPressed();
        // Back pops FavoriteFragment; the header holder is fetched again on each check because the
        // list may rebind it after refreshing.
        Host.idleUntil(() -> activity.findFragment(FavoriteFragment.class) == null);
        Host.idleUntil(() -> "1".equals(((SyncListAdapter.FavoriteViewHolder) holder(list, 0)).numTrack.getText().toString()));

        // with the last one gone, the header shows zero and the plain icon when the tab resumes
        db.deleteVideo(db.getFavoriteVideo().get(0));
        // The direct database delete gives the tab no notice, so the test relies on the pause and
        // resume cycle to make the header reload its count.
        controller.pause().resume();
        Host.idleUntil(() -> "0".equals(((SyncListAdapter.FavoriteViewHolder) holder(list, 0)).numTrack.getText().toString()));
        // With no favourites left, the header must no longer show a Picasso drawable.
        assertNotEquals("PicassoDrawable", ((SyncListAdapter.FavoriteViewHolder) holder(list, 0)).thumb.getDrawable().getClass().getSimpleName());
    }

    @Test
    public void savedPlaylistRowOpensItsVideosFromTheServerPaged() throws Exception {
        // Row 1 of the personal list is the first saved playlist, after the favourites header at
        // row 0.
        db.addYoutubePlaylist(new PlayList("PLmine2", "Chill Evenings", "", null));
        activity = launch();
        RecyclerView list = openTab(activity).getView().findViewById(R.id.rv_personal_list);
        assertEquals("Chill Evenings", title(list, 1, R.id.view_row_playlist_title));

        // try-with-resources closes the pager even when an assertion fails; the counts below go
        // from 2 rows to 4 after one more request.
        try (Host.Pager pager = new Host.Pager(2)) {
            holder(list, 1).itemView.performClick();
            // UserPlayListFragment inflates its own view, which AbsFragment.getView() does not return
            Host.idleUntil(() -> activity.findFragment(UserPlayListFragment.class) != null
                    && activity.findViewById(R.id.rv_playlist_video) != null);
            RecyclerView videos = activity.findViewById(R.id.rv_playlist_video);
            // At least two rows means the first page has arrived.
            Host.idleUntil(() -> videos.getAdapter().getItemCount() >= 2);
            assertEquals(View.VISIBLE, videos.getVisibility());
            assertEquals("Blue Velvet Lounge", title(videos, 0, R.id.tv_video_title));
            // the end of the first page asks for the next one
            videos.scrollToPosition(videos.getAdapter().getItemCount() - 1);
            // All three must hold together: the pager has seen the next-page token, the adapter
            // has four rows, and row 3 is no longer the load-more type, meaning the loading row
            // was replaced by a video.
            Host.idleUntil(() -> pager.tokens.contains("CP2") && videos.getAdapter().getItemCount() == 4
                    && ((VideoAdapter) videos.getAdapter()).getItemViewType(3) != ((VideoAdapter) videos.getAdapter()).TYPE_LOAD);
            // Row 3 needs a holder before the final checks, so it is scrolled into view and
            // awaited.
            videos.scrollToPosition(3);
            Host.idleUntil(() -> videos.findViewHolderForAdapterPosition(3) != null);
            assertEquals("Rainy Day Swing", title(videos, 1, R.id.tv_video_title));
            assertEquals(4, videos.getAdapter().getItemCount());
        }
    }

    @Test
    public void aRestoredPlaylistScreenAsksAFailedFirstPageAgain() throws Exception {
        activity = launch();
        TabPersonal tab = openTab(activity);
        try (Host.Pager pager = new Host.Pager(2)) {
            // The test sets refuse to this playlist id, waits until refused reaches 1, and then
            // clears it.
            pager.refuse = "PLmine2";
            // made as the system recreates it: the no-arg constructor and the saved arguments
            UserPlayListFragment restored = new UserPlayListFragment();
            // Only the arguments come from newInstance, so the fragment must rebuild its state
            // from its arguments alone.
            restored.setArguments(UserPlayListFragment.newInstance(
                    new PlayList("PLmine2", "Chill Evenings", "", null)).getArguments());
            tab.start(restored);
            Host.idleUntil(() -> pager.refused.get() == 1 && activity.findViewById(R.id.rv_playlist_video) != null);
            // Once refuse is cleared, the list must fill with no user action, so the fragment has
            // to ask for the first page again by itself.
            pager.refuse = null;
            RecyclerView videos = activity.findViewById(R.id.rv_playlist_video);
            Host.idleUntil(() -> {
                // Advancing the clock a second on each check lets any delayed retry run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                // Exactly two rows: the first page, loaded once.
                return videos.getAdapter().getItemCount() == 2;
            });
            assertEquals("Blue Velvet Lounge", title(videos, 0, R.id.tv_video_title));
        }
    }

    @Test
    public void syncAsksToSignInThenPicksTheUsersPlaylists() {
        db.addYoutubePlaylist(new PlayList("PLmine1", "Road Trip", "", null));
        activity = launch();
        RecyclerView list = openTab(activity).getView().findViewById(R.id.rv_personal_list);
        // Row 2 is the sync row, after the header and the one saved playlist.
        holder(list, 2).itemView.performClick();
        // Without a stored access token, the click only shows a toast and opens no dialog.
        assertEquals(app.getString(R.string.myvideo_sign_in_first), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // A stored token and email count as signed in; commit() writes synchronously, so the next
        // click sees them.
        app.getSharedPreferences("SETTING_PRES", Context.MODE_PRIVATE).edit()
                .putString("SETTING_APP_ACCESS_TOKEN", "token-1")
                .putString("SETTING_APP_EMAIL", "me@example.com").commit();
        holder(list, 2).itemView.performClick();
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PickPlaylistDialog
                && ShadowDialog.getLatestDialog().isShowing());
        PickPlaylistDialog dialog = (PickPlaylistDialog) ShadowDialog.getLatestDialog();
        assertEquals("me@example.com", ((TextView) dialog.findViewById(R.id.dialog_builder_title)).getText().toString());
        RecyclerView picks = dialog.findViewById(R.id.rv_dialog_menu);
        // The server returns three playlists for this account; the one already saved (row 0) shows
        // its check mark, and the unsaved third does not.
        assertEquals(3, picks.getAdapter().getItemCount());
        assertEquals("Road Trip", title(picks, 0, R.id.dialog_sync_playlist_title));
        assertEquals("Workout", title(picks, 2, R.id.dialog_sync_playlist_title));
        assertEquals(View.VISIBLE, holder(picks, 0).itemView.findViewById(R.id.dialog_sync_playlist_check).getVisibility());
        assertEquals(View.GONE, holder(picks, 2).itemView.findViewById(R.id.dialog_sync_playlist_check).getVisibility());

        // Each click toggles a playlist: row 0 was saved and is removed, row 2 was not and is
        // added, which leaves only PLmine3 in the database.
        holder(picks, 0).itemView.performClick();
        holder(picks, 2).itemView.performClick();
        assertEquals(Collections.singletonList("PLmine3"), savedIds());
        dialog.findViewById(R.id.close_dialog_builder).performClick();
        // After the dialog closes, the personal list holds the header, the one saved playlist (now
        // Workout) and the sync row, for three rows in all.
        Host.idleUntil(() -> !dialog.isShowing() && list.getAdapter().getItemCount() == 3
                && "Workout".equals(title(list, 1, R.id.view_row_playlist_title)));
    }

    @Test
    public void pickerShowsTheListItIsGivenAndANewScreenGetsItsOwnPicker() {
        // A plain Activity with the app theme hosts the dialog, so this test never launches
        // MainActivity and never sets controller.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        first.get().setTheme(R.style.AppTheme);
        PickPlaylistDialog dialog = PickPlaylistDialog.create(first.get()).setHelper(db)
                .setPlayLists(new ArrayList<>(Collections.singletonList(new PlayList("PL1", "One", "", null))));
        dialog.show();
        dialog.dismiss();
        // The list is replaced after a show and dismiss; the second show must display the
        // two-entry list, not the first one.
        dialog.setPlayLists(new ArrayList<>(Arrays.asList(new PlayList("PL1", "One", "", null),
                new PlayList("PL2", "Two", "", null))));
        dialog.show();
        RecyclerView picks = dialog.findViewById(R.id.rv_dialog_menu);
        assertEquals(2, picks.getAdapter().getItemCount());
        assertEquals("Two", title(picks, 1, R.id.dialog_sync_playlist_title));
        dialog.dismiss();
        first.pause().stop().destroy();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        second.setTheme(R.style.AppTheme);
        // Once the first activity is destroyed, create() for a new activity must not return the
        // dialog made for the first.
        assertNotSame(dialog, PickPlaylistDialog.create(second));
    }
}
