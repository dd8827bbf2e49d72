/*
 * Drives PlayBackService end to end under Robolectric. A test starts playback with the static
 * playVideoFromPlayList and builds the service from the intent it recorded. It then does Android's
 * part by handing each later started intent to onStartCommand, and the web page's part by calling
 * the JavaScript bridge registered on the WebView. Results are read from the WebView's last loaded
 * URL, the floating window's views and layout params, the notification with id 101 and the
 * SETTING_PRES preferences. Much of the service's state is static, so setUp resets the flags and
 * tearDown destroys any live service. idle() runs the main-looper tasks each step posts.
 */
package com.peltatia.player.stream.streamservice;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.peltatia.player.stream.Host;
import com.peltatia.player.stream.R;
import com.peltatia.player.stream.data.DataHelper;
import com.peltatia.player.stream.data.video.VideoBean;
import com.peltatia.player.stream.ui.player.PlayerInfoView;
import com.peltatia.player.stream.ui.player.PlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayBackServiceTest {
    /**
     * Three queued videos used throughout. The suggestion test uses TITLES to tell these apart
     * from related videos.
     */
    private static final String[] IDS = {"gQW0RcS6iL3", "I_SCyhxTKtP", "OToxb-jGltP"};
    private static final String[] TITLES = {"Summer Lights", "Paper Hearts", "Golden Hour Drive"};

    private Application app;
    private ServiceController<PlayBackService> controller;
    private PlayBackService service;
    /**
     * Raised for each start command so every onStartCommand call gets a new id, as Android would
     * assign.
     */
    private int startId = 1;

    @Before
    public void setUp() {
        Host.server();
        app = RuntimeEnvironment.getApplication();
        // These static fields outlive a test in the same JVM, so they are reset to their defaults
        // before each one.
        PlayBackService.serviceIntent = null;
        PlayBackService.isSaveEnergy = false;
        PlayBackService.isFullScreen = false;
    }

    @After
    public void tearDown() {
        // Skipped when no service was built or mPlayer is null.
        if (controller != null && PlayBackService.mPlayer != null) {
            controller.destroy();
        }
    }

    /**
     * video(i) has a null thumb and stt i+1, so the list built by list() numbers its videos 1 to
     * 3.
     */
    private static VideoBean video(int i) {
        return new VideoBean(IDS[i], TITLES[i], TITLES[i] + " - official music video.", null,
                "Harbor Sound Records", "00:00", "2017-01-01T10:00:00.000Z", i + 1);
    }

    private static ArrayList<VideoBean> list() {
        ArrayList<VideoBean> list = new ArrayList<>();
        for (int i = 0; i < IDS.length; i++) {
            list.add(video(i));
        }
        return list;
    }

    /** A fragment plays the list; Android creates the service and hands it the started intent. */
    private void startPlaying(String playlist, int position) {
        // The static helper only records a startService call; its intent is taken back and used to
        // build the service through create and then startCommand, in that lifecycle order.
        PlayBackService.playVideoFromPlayList(app, playlist, list(), position);
        Intent intent = shadowOf(app).getNextStartedService();
        controller = Robolectric.buildService(PlayBackService.class, intent).create().startCommand(0, startId++);
        service = controller.get();
        idle();
    }

    /** Android's part for each later startService: the recorded intent reaches onStartCommand. */
    private void deliverStarted() {
        // Fails the test when the action under test did not call startService.
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull(intent);
        service.onStartCommand(intent, 0, startId++);
        idle();
    }

    /** The player page's part, played through the interface the WebView has registered. */
    private PlayerView.PlayerBridge page() {
        // The bridge is taken from the shadow WebView by BRIDGE_NAME. Calling onReady,
        // onStateChange or onVideoTitle on it stands in for the page's JavaScript.
        return (PlayerView.PlayerBridge) shadowOf(PlayBackService.mPlayer).getJavascriptInterface(PlayerView.BRIDGE_NAME);
    }

    private String lastJs() {
        // Holds PAGE_URL right after start, then each command the service sends as a "javascript:"
        // URL, for example loadVideo('id', 0.0).
        return shadowOf(PlayBackService.mPlayer).getLastLoadedUrl();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View find(int id) {
        return PlayBackService.windowPlayer.findViewById(id);
    }

    private PlayerInfoView info() {
        return (PlayerInfoView) find(R.id.view_player_bottom_info);
    }

    /** Queued videos: the queue list has one header row (the playing video's details) first. */
    private int queueSize() {
        // Three queued videos give an item count of 4, so one is taken off for the header row.
        return info().getPlayQueueList().getAdapter().getItemCount() - 1;
    }

    private WindowManager.LayoutParams window() {
        return (WindowManager.LayoutParams) PlayBackService.windowPlayer.getLayoutParams();
    }

    private View notificationView() {
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(101);
        // The notification's RemoteViews are inflated into a throwaway FrameLayout so that its
        // views can be found and clicked.
        return n.contentView.apply(app, new FrameLayout(app));
    }

    private int notificationSize() {
        // The size of the parcelled content view. A test compares it before and after several
        // track changes to show that updates do not pile up.
        Parcel parcel = Parcel.obtain();
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(101).contentView.writeToParcel(parcel, 0);
        int size = parcel.dataSize();
        parcel.recycle();
        return size;
    }

    private String notificationTitle() {
        return ((TextView) notificationView().findViewById(R.id.player_notification_title)).getText().toString();
    }

    /** A tap on the small player opens the large one, where the lists show. */
    private void tapPlayer() {
        // Down and up at the same point with no delay between them count as a tap, unlike drag,
        // which sleeps before lifting.
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_UP, 50, 50);
        idle();
    }

    /** The list's row at an adapter position, scrolled into view as a user would. */
    private static View row(RecyclerView list, int position) {
        // RecyclerView only binds rows that are on screen, and findViewHolderForAdapterPosition
        // returns null for others, so the row is scrolled to first.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.tv_video_title)).getText().toString();
    }

    private void touch(int action, float x, float y) {
        // The first two arguments are the down time and event time; 0 is fine because the service
        // times taps by the wall clock.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        find(R.id.cover_video_view).dispatchTouchEvent(e);
        e.recycle();
    }

    private void drag(float toX, float toY) throws InterruptedException {
        // The trash target shows while the finger is down and hides again once it lifts.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        assertEquals(View.VISIBLE, PlayBackService.trashView.getVisibility());
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        Thread.sleep(250); // a drag outlasts a tap (the service times taps by the wall clock)
        touch(MotionEvent.ACTION_UP, toX, toY);
        assertEquals(View.GONE, PlayBackService.trashView.getVisibility());
    }

    private SharedPreferences settings() {
        // The preferences where the service keeps the repeat and shuffle modes and the popup size.
        return app.getSharedPreferences("SETTING_PRES", Context.MODE_PRIVATE);
    }

    @Test
    public void playsListFromPositionAndNextPreviousWrap() {
        // Playback starts at position 1. The page URL loads first, and the video is only loaded
        // once the page reports onReady.
        startPlaying("PLpop", 1);
        assertEquals(PlayerView.PAGE_URL, lastJs());
        page().onReady();
        idle();
        assertEquals("javascript:loadVideo('" + IDS[1] + "', 0.0)", lastJs());
        assertEquals(3, queueSize());
        assertEquals(TITLES[1], notificationTitle());
        // Recorded now to compare against after four track changes.
        int notificationSize = notificationSize();

        // Next goes from position 1 to 2, then wraps to 0. Previous from 0 wraps back to 2, then
        // returns to 1.
        find(R.id.player_controls_next).performClick();
        assertTrue(lastJs().contains(IDS[2]));
        find(R.id.player_controls_next).performClick();
        assertTrue(lastJs().contains(IDS[0]));
        assertEquals(TITLES[0], notificationTitle());
        find(R.id.player_controls_previous).performClick();
        assertTrue(lastJs().contains(IDS[2]));
        find(R.id.player_controls_previous).performClick();
        assertTrue(lastJs().contains(IDS[1]));
        assertEquals(notificationSize, notificationSize()); // earlier videos leave nothing behind
    }

    @Test
    public void repeatCyclesNoneOneAllAndIsAppliedAtTheEndOfAVideo() {
        // Starting at the last position, 2, shows that with repeat off the end of the list stops
        // playback.
        startPlaying("PLpop", 2);
        page().onReady();
        idle();
        View repeat = find(R.id.player_controls_repeat);

        page().onStateChange(0); // none: the last video ends, playback stops
        idle();
        assertEquals("javascript:pauseVideo()", lastJs());

        repeat.performClick(); // one: the video plays again
        page().onStateChange(0);
        idle();
        assertEquals("javascript:playVideo()", lastJs());

        repeat.performClick(); // all: from the last video back to the first
        page().onStateChange(0);
        idle();
        assertTrue(lastJs().contains(IDS[0]));
        assertEquals(TITLES[0], notificationTitle());

        repeat.performClick(); // none again: a video that is not the last goes on to the next
        page().onStateChange(0);
        idle();
        assertTrue(lastJs().contains(IDS[1]));
        page().onStateChange(2); // a pause changes nothing
        idle();
        assertTrue(lastJs().contains(IDS[1]));
    }

    @Test
    public void repeatAndShuffleModesShowAndAreKeptForTheNextStart() {
        startPlaying("PLpop", 2);
        ImageButton repeat = (ImageButton) find(R.id.player_controls_repeat);
        ImageButton shuffle = (ImageButton) find(R.id.player_controls_shuffle);
        // The filters before any click stand for the off state; after one click each, both must
        // differ.
        ColorFilter repeatOff = repeat.getColorFilter();
        ColorFilter shuffleOff = shuffle.getColorFilter();
        repeat.performClick();
        shuffle.performClick();
        assertNotEquals(repeatOff, repeat.getColorFilter());
        assertNotEquals(shuffleOff, shuffle.getColorFilter());
        // After three clicks in all, the saved shuffle value is SHUFF.
        shuffle.performClick();
        shuffle.performClick();

        // Closing the player both writes the modes to SETTING_PRES and stops the service.
        find(R.id.view_player_collapsed_delete).performClick(); // the close button
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(PlayBackService.QUEUE_ONE, settings().getInt("SETTING_PLAYER_QUEUE", -1));
        assertEquals(PlayBackService.SHUFF, settings().getInt("SETTING_PLAYER_SHUFF", -1));
        // Destroyed before the next start so that a new service instance reads the saved modes.
        controller.destroy();

        startPlaying("PLpop", 2); // the saved "repeat one" applies in the new service
        page().onReady();
        page().onStateChange(0);
        idle();
        assertEquals("javascript:playVideo()", lastJs());
    }

    @Test
    public void queueAddSkipsDuplicatesAndATappedRowPlays() {
        startPlaying("PLpop", 0);
        page().onReady();
        idle();
        VideoBean extra = new VideoBean("QWsdj3szAyV", "Neon Skyline", "", null, "Harbor Sound Records",
                "00:00", "2017-04-10T10:00:00.000Z", 4);
        Intent add = new Intent(app, PlayBackService.class); // as the video row menus build it
        add.setAction(PlayBackService.ADDQUEUE);
        add.putExtra("VIDEO_DATA", extra);
        app.startService(add);
        // The first ADDQUEUE appends the extra video, so the queue grows from 3 to 4. The same
        // intent a second time leaves 4 and shows the "already added" toast.
        deliverStarted();
        assertEquals(4, queueSize());
        app.startService(add);
        deliverStarted();
        assertEquals(4, queueSize());
        assertEquals(app.getString(R.string.had_been_added_play_queue), ShadowToast.getTextOfLatestToast());

        // Only the large player shows the lists, so the tap comes before the rows are used.
        tapPlayer();
        RecyclerView queue = info().getPlayQueueList();
        row(queue, 4).performClick(); // header, then the queued videos
        idle();
        assertTrue(lastJs().contains("QWsdj3szAyV"));
        assertEquals("Neon Skyline", notificationTitle());
        idle();
        // The playing row gets the item_ripple colour as a ColorDrawable background; other rows
        // such as row 1 do not.
        int highlight = app.getResources().getColor(R.color.item_ripple);
        assertEquals(highlight, ((ColorDrawable) row(queue, 4).getBackground()).getColor());
        assertFalse(row(queue, 1).getBackground() instanceof ColorDrawable);

        page().onVideoTitle("Neon Skyline (live)"); // the page's title fills the queue header
        idle();
        idle();
        assertEquals("Neon Skyline (live)", ((TextView) row(queue, 0)
                .findViewById(R.id.view_video_details_title)).getText().toString());
    }

    @Test
    public void playRequestsReplaceOrKeepTheQueue() {
        startPlaying("PLpop", 0);
        page().onReady();
        idle();
        // two holds the first two videos. Sending it under a different playlist id replaces the
        // three-item queue and plays position 1.
        ArrayList<VideoBean> two = list();
        two.remove(2);
        PlayBackService.playVideoFromPlayList(app, "PLother", two, 1); // another list replaces the queue
        deliverStarted();
        assertEquals(2, queueSize());
        assertTrue(lastJs().contains(IDS[1]));

        ArrayList<VideoBean> renewed = list();
        renewed.remove(2);
        renewed.set(1, new VideoBean("newChartId", TITLES[1], "", null, "", "00:00", null, 2));
        PlayBackService.playVideoFromPlayList(app, "PLother", renewed, 1); // same list and size: kept
        deliverStarted();
        assertEquals(2, queueSize());
        assertTrue(lastJs().contains(IDS[1]));
        // Switches to "chart_list" first so the next request comes from the same list with the
        // same size.
        PlayBackService.playVideoFromPlayList(app, "chart_list", two, 0);
        deliverStarted();
        PlayBackService.playVideoFromPlayList(app, "chart_list", renewed, 1); // the chart renews the id
        deliverStarted();
        assertEquals(2, queueSize());
        assertTrue(lastJs().contains("newChartId"));

        // single videos (opened links): the first clears the queue, later ones are appended once
        ArrayList<VideoBean> one = new ArrayList<>();
        one.add(video(2));
        // A null playlist marks a single opened video. The first one replaces the queue with just
        // that video.
        PlayBackService.playVideoFromPlayList(app, null, one, 0);
        deliverStarted();
        assertEquals(1, queueSize());
        assertTrue(lastJs().contains(IDS[2]));
        one.set(0, video(0));
        PlayBackService.playVideoFromPlayList(app, null, one, 0);
        deliverStarted();
        // The same single video sent twice is appended only once, so the queue holds 2 and the
        // last one requested plays.
        PlayBackService.playVideoFromPlayList(app, null, one, 0);
        deliverStarted();
        assertEquals(2, queueSize());
        assertTrue(lastJs().contains(IDS[0]));
    }

    @Test
    public void suggestionsPageLoadsRelatedVideosAndATapQueuesOne() {
        startPlaying("PLpop", 0);
        page().onReady();
        idle();
        RecyclerView suggestions = info().getSuggestList();
        // The suggestions list stays empty until its page is shown. Moving the pager to item 1
        // starts the load, and idleUntil waits for rows to appear.
        assertEquals(0, suggestions.getAdapter().getItemCount());
        ((ViewPager) find(R.id.player_info_pager)).setCurrentItem(1);
        Host.idleUntil(() -> suggestions.getAdapter().getItemCount() > 0);
        tapPlayer();

        idle();
        int pick = 0;
        // Skips suggestions whose title matches a queued video, so the tapped one is new and is
        // appended, not found.
        while (Arrays.asList(TITLES).contains(title(row(suggestions, pick)))) {
            pick++;
        }
        String picked = title(row(suggestions, pick));
        row(suggestions, pick).performClick();
        idle();
        // Three queued plus the picked one gives 4. Because of the header, the new video sits at
        // adapter position 4.
        assertEquals(4, queueSize());
        assertEquals(picked, notificationTitle());
        assertEquals(picked, title(row(info().getPlayQueueList(), 4)));
        String played = lastJs();
        assertTrue(played.startsWith("javascript:loadVideo("));
    }

    @Test
    public void tapMaximisesBackMinimisesAndTheNotificationZoomsAndCloses() {
        startPlaying("PLpop", 0);
        assertEquals(TITLES[0], notificationTitle());
        // The small player's window is not focusable and has this width. Maximising clears the
        // flag and makes the window wider; minimising restores this width.
        int smallWidth = window().width;
        assertTrue((window().flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);

        tapPlayer();
        assertEquals(View.GONE, find(R.id.cover_video_view).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.player_control_view).getVisibility());
        assertEquals(0, window().flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        assertTrue(window().width > smallWidth);

        find(R.id.player_controls_back).performClick();
        assertEquals(View.VISIBLE, find(R.id.cover_video_view).getVisibility());
        assertEquals(smallWidth, window().width);

        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(101);
        // Clicking the title in the notification fires its pending intent, which Robolectric
        // records as a started service. deliverStarted then hands that ACTION_ZOOM intent to the
        // service.
        notificationView().findViewById(R.id.player_notification_title).performClick();
        deliverStarted();
        assertEquals(View.GONE, find(R.id.cover_video_view).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.player_controls_panel).getVisibility()); // each maximise shows the controls
        assertEquals(PlayBackService.ACTION_ZOOM, shadowOf(n.contentIntent).getSavedIntent().getAction());

        // The close button's intent stops the service on delivery.
        notificationView().findViewById(R.id.player_notification_close).performClick();
        deliverStarted();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void dragMovesThePlayerAndADropOnTheTrashClosesIt() throws InterruptedException {
        startPlaying("PLpop", 0);
        // The drag moves 50 pixels right and 50 down from (100, 100). The window moves by the same
        // amount, to x = 10 + 50 and y = 100 + 50, so the asserts imply it started at (10, 100).
        drag(150, 150);
        assertEquals(10 + 50, window().x);
        assertEquals(100 + 50, window().y);
        assertEquals(View.VISIBLE, find(R.id.cover_video_view).getVisibility()); // not taken as a tap
        assertFalse(shadowOf(service).isStoppedBySelf());

        // The screen height less the trash height, the saved popup height and the action bar
        // height. A drag of onTrashTop minus the current y takes the window to this y.
        int onTrashTop = PlayBackService.screenHeight - app.getResources().getDimensionPixelSize(R.dimen.view_trash_can_height)
                - settings().getInt("SETTING_POUP_HEIGHT", 0) - app.getResources().getDimensionPixelOffset(R.dimen.plugin_actionbar_height);
        drag(100, 100 + onTrashTop - window().y); // dropped just above the trash: the player stays
        assertFalse(shadowOf(service).isStoppedBySelf());
        // A drag of a full screen height lands well inside the trash area, so the service stops
        // itself.
        drag(100, 100 + PlayBackService.screenHeight);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void optionsMenuSharesAndAddsToFavourites() {
        startPlaying("PLpop", 1);
        find(R.id.player_controls_options).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.share_play_video));
        assertEquals(PlayBackService.ACTION_COLLAPSE, shadowOf(app).getNextStartedService().getAction());
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://youtu.be/" + IDS[1]));
        assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(TITLES[1]));

        find(R.id.player_controls_options).performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.add_play_video_to_favorite));
        DataHelper helper = new DataHelper(app, "db.sqlite");
        assertTrue(helper.getFavoriteVideo().contains(video(1)));
        helper.close();
    }

    @Test
    public void screenOffPausesUnlockResumesHomeMinimises() {
        startPlaying("PLpop", 0);
        page().onReady();
        idle();
        // Screen off pauses the video and swaps the notification title for the youtube_terms text.
        // Unlocking resumes the video and restores the title.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals("javascript:pauseVideo()", lastJs());
        assertEquals(app.getString(R.string.youtube_terms), notificationTitle());
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        assertEquals("javascript:playVideo()", lastJs());
        assertEquals(TITLES[0], notificationTitle());

        Intent zoom = new Intent(app, PlayBackService.class).setAction(PlayBackService.ACTION_ZOOM);
        app.startService(zoom);
        deliverStarted();
        assertEquals(View.GONE, find(R.id.cover_video_view).getVisibility());
        // A close-system-dialogs broadcast with reason "homekey" minimises the large player and
        // also enters save-energy mode, hiding the info view.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertEquals(View.VISIBLE, find(R.id.cover_video_view).getVisibility());
        assertEquals(View.GONE, info().getVisibility()); // home also saves energy
    }

    @Test
    public void saveEnergyHideToolbarAndPopupSizeChange() {
        startPlaying("PLpop", 0);
        // Save-energy mode hides the info view; a later ACTION_COLLAPSE request shows it again.
        find(R.id.player_controls_save_energy).performClick();
        assertEquals(View.GONE, info().getVisibility());
        app.startService(new Intent(app, PlayBackService.class).setAction(PlayBackService.ACTION_COLLAPSE));
        deliverStarted(); // a collapse request leaves save-energy mode
        assertEquals(View.VISIBLE, info().getVisibility());

        // Each hideToolBar request toggles the action bar, so the first call hides it and the
        // second shows it.
        PlayBackService.hideToolBar(app);
        deliverStarted();
        assertEquals(View.GONE, find(R.id.view_player_action_bar).getVisibility());
        PlayBackService.hideToolBar(app);
        deliverStarted();
        assertEquals(View.VISIBLE, find(R.id.view_player_action_bar).getVisibility());

        // extra is the window height beyond the popup height. When no height is saved the fallback
        // is screenWidth / 2 * 9 / 16, computed left to right in ints; for a 480-pixel screen that
        // is 240 * 9 / 16 = 135.
        int extra = window().height - settings().getInt("SETTING_POUP_HEIGHT", PlayBackService.screenWidth / 2 * 9 / 16);
        // apply writes the new size first. ACTION_CHANGE then has the service resize the window to
        // 400 wide and 225 plus extra high.
        settings().edit().putInt("SETTING_POUP_WIDTH", 400).putInt("SETTING_POUP_HEIGHT", 225).apply();
        Intent change = new Intent(app, PlayBackService.class); // as the More tab sends it
        change.setAction(PlayBackService.ACTION_CHANGE);
        app.startService(change);
        deliverStarted();
        assertEquals(400, window().width);
        assertEquals(225 + extra, window().height);
    }
}
