/*
 * Drives the playback service, the full-screen activity and the link-handling activity under
 * Robolectric. Robolectric records started services and activities rather than running them, so
 * each test takes the recorded intent from the application shadow and feeds it to a
 * ServiceController or ActivityController by hand. MarshallingContext makes startService pass
 * every intent through a Parcel, as Android does. linkedId routes an intent to YoutubeLink and
 * reads the video id that YoutubeLink passes to YoutubeLinkService.
 */
package com.peltatia.player.stream;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;

import com.peltatia.player.stream.data.video.VideoBean;
import com.peltatia.player.stream.eventcustom.YoutubeLink;
import com.peltatia.player.stream.streamservice.PlayBackService;
import com.peltatia.player.stream.streamservice.YoutubeLinkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test uses the stub server through Host.server() wherever the code under test may reach the
 * network.
 */
@RunWith(RobolectricTestRunner.class)
public class LinksPlayerTest {

    @Test
    public void fullScreenTakesThePlayerAndBackAndHomeGiveItBack() {
        Host.server();
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<VideoBean> list = new ArrayList<>();
        list.add(new VideoBean("gQW0RcS6iL3", "Summer Lights", "d", "t", "c", "2:30", "2017", 0));
        // This call only starts an intent. The recorded intent then builds the service, and
        // startCommand uses flags 0 and start id 1; later commands increment the start id.
        PlayBackService.playVideoFromPlayList(app, "pl", list, 0);
        ServiceController<PlayBackService> service = Robolectric.buildService(PlayBackService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // After ACTION_ZOOM, the wrapped player is child 1 of the floating window.
        service.withIntent(new Intent(app, PlayBackService.class).setAction(PlayBackService.ACTION_ZOOM)).startCommand(0, 2);
        ViewGroup window = PlayBackService.getWrapWindowPlayer();
        View wrap = PlayBackService.getWrapPlayer();
        assertSame(wrap, window.getChildAt(1));

        // The full-screen control starts FullScreenPlayerActivity, which is then built from the
        // recorded intent.
        PlayBackService.windowPlayer.findViewById(R.id.player_controls_full_screen).performClick();
        Intent full = shadowOf(app).getNextStartedActivity();
        assertEquals(FullScreenPlayerActivity.class.getName(), full.getComponent().getClassName());
        ActivityController<FullScreenPlayerActivity> act = Robolectric.buildActivity(FullScreenPlayerActivity.class, full).setup();
        // The activity has moved the player into layout_fullscreen, leaving the window with one
        // child fewer.
        assertSame(act.get().findViewById(R.id.layout_fullscreen), wrap.getParent());
        assertEquals(2, window.getChildCount());

        // Back press finishes the activity, puts the player back at index 1 and tells the service
        // FULL_BACKPRESS, which the test delivers as command 3. Only after that is the window
        // attached again.
        act.get().onBackPressed();
        assertTrue(act.get().isFinishing());
        assertSame(wrap, window.getChildAt(1));
        assertEquals(3, window.getChildCount());
        Intent back = shadowOf(app).getNextStartedService();
        assertEquals(PlayBackService.FULL_BACKPRESS, back.getAction());
        service.withIntent(back).startCommand(0, 3);
        act.destroy();
        assertTrue(PlayBackService.windowPlayer.isAttachedToWindow());

        PlayBackService.windowPlayer.findViewById(R.id.player_controls_full_screen).performClick();
        act = Robolectric.buildActivity(FullScreenPlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertSame(act.get().findViewById(R.id.layout_fullscreen), wrap.getParent());
        assertFalse(PlayBackService.windowPlayer.isAttachedToWindow());
        // A close-system-dialogs broadcast with reason "homekey" stands for the Home key. The idle
        // delivers it to the activity's receiver.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(act.get().isFinishing());
        assertSame(wrap, window.getChildAt(1));
        Intent home = shadowOf(app).getNextStartedService();
        assertEquals(PlayBackService.FULL_SCREENHOMEPRESS, home.getAction());
        service.withIntent(home).startCommand(0, 4);
        assertTrue(PlayBackService.windowPlayer.isAttachedToWindow());
        act.destroy();
        assertFalse(FullScreenPlayerActivity.active); // a finished full screen is not taken as running
        assertNull(FullScreenPlayerActivity.fullScreenAct);

        // the notification's close while in full screen ends the player and its full screen
        service.withIntent(new Intent(app, PlayBackService.class).setAction(PlayBackService.ACTION_ZOOM)).startCommand(0, 5);
        PlayBackService.windowPlayer.findViewById(R.id.player_controls_full_screen).performClick();
        act = Robolectric.buildActivity(FullScreenPlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // ACTION_CLOSE makes the service stop itself. Destroying it then finishes the open
        // full-screen activity and clears isFullScreen.
        service.withIntent(new Intent(app, PlayBackService.class).setAction(PlayBackService.ACTION_CLOSE)).startCommand(0, 6);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertTrue(act.get().isFinishing());
        assertFalse(PlayBackService.isFullScreen);
    }

    /** Android marshals a started service's intent at once; Robolectric keeps the object, so copy it. */
    @Implements(className = "android.app.ContextImpl")
    public static class MarshallingContext extends ShadowContextImpl {
        @Implementation
        protected ComponentName startService(Intent service) {
            // Writing the intent and reading it back from position 0 gives a copy that shares no
            // objects with the caller's intent.
            Parcel parcel = Parcel.obtain();
            service.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            // VideoBean's class loader is set for the extras, so parcelled VideoBean lists can be
            // read back from the copy.
            copy.setExtrasClassLoader(VideoBean.class.getClassLoader());
            return super.startService(copy);
        }
    }

    /**
     * The marshalling shadow applies only to this test.
     */
    @Test
    @Config(shadows = MarshallingContext.class)
    public void aYoutubeLinkIsLookedUpAndPlayed() {
        Host.server();
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=I_SCyhxTKtP&t=5"));
        // Resolving the implicit intent checks that the manifest's filters route a watch link to
        // YoutubeLink.
        ResolveInfo route = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(YoutubeLink.class.getName(), route.activityInfo.name);
        Robolectric.buildActivity(YoutubeLink.class, view.setClassName(app, route.activityInfo.name)).setup();
        Intent link = shadowOf(app).getNextStartedService();
        assertEquals(YoutubeLinkService.class.getName(), link.getComponent().getClassName());
        // The lookup service is run, and the test waits for the PlayBackService intent it starts
        // after the stub answers.
        Robolectric.buildService(YoutubeLinkService.class, link).create().startCommand(0, 1);
        Host.idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals(PlayBackService.ACTION_PLAY, play.getAction());
        // The list is read from a marshalled copy, so this also checks that VideoBean survives
        // parcelling.
        ArrayList<VideoBean> list = play.getParcelableArrayListExtra("VIDEO_LIST");
        assertEquals(1, list.size());
        assertEquals("I_SCyhxTKtP", list.get(0).getVideoId());
        assertEquals("Paper Hearts", list.get(0).getVideoTitle());
    }

    @Test
    public void eachLinkFormGivesTheVideoIdAndOthersStartNothing() {
        // Cases that yield an id: a short link, a mobile watch link, shared text holding a short
        // link, and a Play_GCM action with a video_id extra. Cases that yield null: another host,
        // a channel path, and a share with no text.
        assertEquals("yDmJ0Q7u0aB", linkedId(new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/yDmJ0Q7u0aB"))));
        assertEquals("yDmJ0Q7u0aB", linkedId(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.youtube.com/watch?v=yDmJ0Q7u0aB"))));
        assertEquals("QWsdj3szAyV", linkedId(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://youtu.be/QWsdj3szAyV")));
        assertEquals("OToxb-jGltP", linkedId(new Intent("Play_GCM").putExtra("video_id", "OToxb-jGltP")));
        assertNull(linkedId(new Intent(Intent.ACTION_VIEW, Uri.parse("https://vimeo.com/watch?v=OToxb-jGltP"))));
        assertNull(linkedId(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/UCchannelEn1"))));
        assertNull(linkedId(new Intent(Intent.ACTION_SEND).setType("text/plain")));
    }

    /** Opens YoutubeLink as Android would; returns the video id it hands to YoutubeLinkService, or null. */
    private static String linkedId(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // Resolution has to happen first, because setClassName below turns this same intent into
        // an explicit one; resolving afterwards would match the named class instead of the
        // manifest's filters.
        ResolveInfo route = app.getPackageManager().resolveActivity(intent, 0);
        // Naming the class starts the activity even for intents its filters reject, so those cases
        // can be checked for starting nothing.
        YoutubeLink activity = Robolectric.buildActivity(YoutubeLink.class,
                intent.setClassName(app, YoutubeLink.class.getName())).setup().get();
        // The activity finishes in every case, whether or not it started a service.
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(app).getNextStartedService();
        if (started == null) {
            return null;
        }
        // a link that plays must also reach YoutubeLink through the manifest's filters
        assertEquals(YoutubeLink.class.getName(), route.activityInfo.name);
        return started.getStringExtra("YouTubeLinkService.Extras.EXTRA_YOUTUBE_VIDEO_ID");
    }
}
