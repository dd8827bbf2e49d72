/*
 * Checks the settings screen's popup-size row and the app's two scheduled notifications. launch()
 * mirrors Host.launch but keeps the activity controller, so tearDown can pause, stop and destroy
 * the activity. tearDown also restores the default time zone that the alarm test changes. The
 * alarm tests find alarms by the component their PendingIntent targets, fire them by hand and
 * check the single notification posted.
 */
package com.peltatia.player.stream;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peltatia.player.stream.streamservice.NotificationPusher;
import com.peltatia.player.stream.streamservice.NotifyService;
import com.peltatia.player.stream.streamservice.PlayBackService;
import com.peltatia.player.stream.streamservice.ScheduleService;
import com.peltatia.player.stream.ui.widget.BottomBar;
import com.peltatia.player.stream.util.Developer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Both alarm checks compare against Calendar.getInstance(), which uses the default time zone, so
 * changing that zone shifts the expected times along with the app's.
 */
@RunWith(RobolectricTestRunner.class)
public class LinksSettingsTest {
    /**
     * Captured when the instance is created, which JUnit does once per test method, so every test
     * restores the zone it started with.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /**
     * Stays null in tests that never call launch(), and tearDown then skips ending an activity.
     */
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        // Android ends the activity when the user leaves it
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    /** Host.launch() keeping the controller, so tearDown can end the activity. */
    private MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Host.server();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScheduleService.class),
                Robolectric.buildService(ScheduleService.class).create().get().onBind(new Intent()));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    @Test
    public void popupSizeRowStoresShowsAndResizesARunningPlayer() {
        MainActivity activity = launch();
        Application app = RuntimeEnvironment.getApplication();
        ((BottomBar) activity.findViewById(R.id.bottomBar)).getChildAt(3).performClick();
        Host.idleUntil(() -> activity.findViewById(R.id.sv_more_option) != null);
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sv_more_option)).getChildAt(0);
        TextView subtitle = (TextView) row.getChildAt(1);
        SharedPreferences setting = app.getSharedPreferences("SETTING_PRES", Context.MODE_PRIVATE);
        int screen = Developer.getWidthScreen(app);
        // By default the row shows half the screen width by width * 9 / 32. On a 1080-pixel screen
        // that is "540 x 303", since 9720 / 32 truncates to 303.
        assertEquals(screen / 2 + " x " + screen * 9 / 32, subtitle.getText().toString());

        // no player running: stored and shown, nothing started
        shadowOf(app).clearStartedServices();
        // Choice 0 is a third of the width, with height width * 9 / 16. At 1080 pixels that gives
        // 360 by 202, since 3240 / 16 truncates to 202.
        pickSize(row, 0);
        assertEquals(screen / 3, setting.getInt("SETTING_POUP_WIDTH", 0));
        assertEquals(screen / 3 * 9 / 16, setting.getInt("SETTING_POUP_HEIGHT", 0));
        assertEquals(screen / 3 + " x " + screen / 3 * 9 / 16, subtitle.getText().toString());
        assertNull(shadowOf(app).getNextStartedService());

        // a running player gets ACTION_CHANGE and its window takes the new size
        ServiceController<PlayBackService> player = Robolectric.buildService(PlayBackService.class).create();
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, PlayBackService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(info));
        // Choice 3 is three quarters of the width. At 1080 pixels that gives 810 by 455, since
        // 7290 / 16 truncates to 455.
        pickSize(row, 3);
        int width = screen * 3 / 4;
        assertEquals(width * 9 / 16, setting.getInt("SETTING_POUP_HEIGHT", 0));
        assertEquals(width + " x " + width * 9 / 16, subtitle.getText().toString());
        Intent change = shadowOf(app).getNextStartedService();
        assertEquals(PlayBackService.ACTION_CHANGE, change.getAction());
        // The ACTION_CHANGE intent is delivered by hand, after which the floating window's layout
        // width equals the stored width.
        player.withIntent(change).startCommand(0, 1);
        assertEquals(width, PlayBackService.windowPlayer.getLayoutParams().width);
        player.destroy();
    }

    private static void pickSize(ViewGroup row, int choice) {
        row.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        assertEquals(4, list.getAdapter().getCount());
        shadowOf(list).performItemClick(choice);
        // Idling runs the work the dialog's click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void an18oClockAlarmIsSetTwoSecondsAfterStartEvenIfTheUserLeftAndFiringItNotifies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The zone offset is chosen so that local time is 12:xx now. For example, at 15:00 UTC the
        // offset is -3, giving GMT-03:00.
        TimeZone.setDefault(TimeZone.getTimeZone(offsetZone(12 - utcHour)));   // local time 12:xx
        MainActivity activity = launch();
        // No alarm exists right after launch; it is set only after a delay.
        assertNull(notifyAlarm(alarms));
        main.pause().stop().restart().start().resume().pause().stop(); // the user leaves, returns and leaves again
        // Advancing the looper clock by two seconds runs the delayed scheduling, even though the
        // activity is now stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ScheduledAlarm alarm = notifyAlarm(alarms);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // Both sides are truncated to whole seconds. The alarm repeats daily and first fires today
        // at 18:00 local time.
        assertEquals(at18(0), alarm.triggerAtTime / 1000 * 1000);

        // At 20:xx local time today's 18:00 has passed, so a fresh setup schedules tomorrow's and
        // still leaves exactly one alarm.
        TimeZone.setDefault(TimeZone.getTimeZone(offsetZone(20 - utcHour)));  // local time 20:xx
        activity.firstSetup();
        alarm = notifyAlarm(alarms);
        assertEquals(at18(1), alarm.triggerAtTime / 1000 * 1000);

        // The alarm's saved intent is run through NotifyService, which posts the notification and
        // stops itself.
        Intent fire = shadowOf(alarm.operation).getSavedIntent();
        ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class, fire).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        Notification n = posted(app);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void appSetsADaily9oClockSuggestionWhoseBroadcastNotifies() throws Exception {
        // No activity is launched, so the 9:00 alarm found here was set during the application's
        // own start.
        Application app = RuntimeEnvironment.getApplication();
        ScheduledAlarm pusher = null;
        for (ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getComponent() != null && NotificationPusher.class.getName().equals(i.getComponent().getClassName())) {
                pusher = a;
            }
        }
        assertNotNull(pusher);
        assertEquals(AlarmManager.INTERVAL_DAY, pusher.interval);
        Calendar nine = Calendar.getInstance();
        nine.setTimeInMillis(pusher.triggerAtTime);
        assertEquals(9, nine.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, nine.get(Calendar.MINUTE));
        // The first trigger is dated today at 9:00 local time and repeats daily.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), nine.get(Calendar.DAY_OF_YEAR));

        // Sending the PendingIntent queues the broadcast, and the idle delivers it to
        // NotificationPusher, which posts the notification.
        pusher.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        posted(app);
    }

    /** The one notification posted: the app's name over a line of SuggestNotification. */
    private static Notification posted(Application app) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must have been posted.
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.SuggestNotification))
                .contains(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
        return n;
    }

    /**
     * Returns the alarm whose PendingIntent targets NotifyService, or null if there is none; a
     * second match fails the test.
     */
    private static ScheduledAlarm notifyAlarm(AlarmManager alarms) {
        ScheduledAlarm found = null;
        for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getComponent() != null && NotifyService.class.getName().equals(i.getComponent().getClassName())) {
                assertNull("one alarm only", found);
                found = a;
            }
        }
        return found;
    }

    /**
     * The hours are normalised to 0 through 23; values up to 12 become GMT+h and higher values
     * become GMT-(24-h). For example, -3 becomes 21, which gives GMT-03:00, and 20 gives
     * GMT-04:00.
     */
    private static String offsetZone(int hours) {
        int h = ((hours % 24) + 24) % 24;
        return h <= 12 ? String.format("GMT+%02d:00", h) : String.format("GMT-%02d:00", 24 - h);
    }

    /**
     * Returns 18:00:00.000 local time, the given number of days from today.
     */
    private static long at18(int daysAhead) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysAhead);
        c.set(Calendar.HOUR_OF_DAY, 18);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
