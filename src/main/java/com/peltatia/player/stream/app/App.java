/*
 * Sets up process-wide services when the Android application starts: a shared OkHttp client with
 * 10-second connect and read timeouts, default settings, a Google Analytics tracker, the rate-app
 * dialog texts, and a daily repeating alarm. onCreate runs these steps in a fixed order, and
 * initSetting writes the preferences before its night-mode call reads them. The analytics objects
 * sit in static fields so other code, such as the main fragment, can send events through
 * App.tracker(); they are null until onCreate has run. MultiDex is installed in attachBaseContext,
 * before onCreate.
 */
package com.peltatia.player.stream.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.solviza.support.v1.app.dialog.DeliRateApp;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.peltatia.player.stream.R;
import com.peltatia.player.stream.streamservice.NotificationPusher;
import com.peltatia.player.stream.streamservice.PlayBackService;
import com.peltatia.player.stream.util.Developer;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class App extends MultiDexApplication {
    /**
     * Static and set only by initGA, so any class can read them through the getters below.
     */
    private static GoogleAnalytics analytics;
    private static Tracker tracker;

    private SharedPreferences appSetting;

    public static GoogleAnalytics analytics() {
        return analytics;
    }

    public static Tracker tracker() {
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initOkHttpUtils();
        initSetting();
        initGA();
        initRateApp();
        // INTERVAL_DAY is 86,400,000 ms, which fits in an int (max about 2.1 billion), so the cast
        // keeps the value intact.
        scheduleNotification((int) AlarmManager.INTERVAL_DAY);
    }

    private void initGA() {
        analytics = GoogleAnalytics.getInstance(this);
        tracker = analytics.newTracker("UA-XXXXXXXXX-X");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
    }

    private void initSetting() {
        appSetting = getSharedPreferences("SETTING_PRES", MODE_PRIVATE);
        // The contains check is needed because getInt falls back to 5 itself: without it a missing
        // key would read as 5 and the defaults would never be written. Any other stored version,
        // or none, rewrites all the defaults below.
        if (appSetting.contains("setting_version") && 5 == appSetting.getInt("setting_version", 5)) {

        } else {
            SharedPreferences.Editor editor = appSetting.edit();
            // Popup size comes from the screen width: on a 1080-pixel-wide screen the width is 540
            // and the height is 1080*9/32 = 9720/32 = 303 after integer division, roughly a 16:9
            // box at half width.
            editor
                    .putInt("setting_version", 5)
                    .putInt("SETTING_POUP_TYPE", 0)
                    .putInt("SETTING_POUP_WIDTH", Developer.getWidthScreen(getBaseContext()) / 2)
                    .putInt("SETTING_POUP_HEIGHT", Developer.getWidthScreen(getBaseContext()) * 9 / 32)
                    .putInt("SETTING_PLAYER_QUEUE", PlayBackService.NON_QUEUE)
                    .putInt("SETTING_PLAYER_SHUFF", 0)
                    .putBoolean("SETTING_SHOW_NOTI", true)
                    .putBoolean("SETTING_ISPOUP", true)
                    .putBoolean("SETTING_SHOW_RATE", true)
                    .putBoolean("setting_dark_mode", false)
                    .putBoolean("SETTING_IS_YOUTUBE_LOGIN", false)
                    .putString("SETTING_APP_ACCESS_TOKEN", null)
                    .putString("SETTING_APP_EMAIL", null)
                    .putString("setting_user_avatar", null)
                    .putBoolean("setting_player_show_toolbar", true);
            // A positive stored rate time survives a version reset; only a missing or non-positive
            // value is written as 0.
            if (appSetting.getLong("SETTING_SHOW_RATE_AFTER_TIME", 0) <= 0) {
                editor.putLong("SETTING_SHOW_RATE_AFTER_TIME", 0);
            }
            // apply writes to disk asynchronously, but the in-memory preferences change at once,
            // so the dark-mode read below already sees the new value.
            editor.apply();
        }

        Developer.updateNightMode(this, appSetting.getBoolean("setting_dark_mode", false));
    }

    private void initOkHttpUtils() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
        OkHttpUtils.initClient(okHttpClient);
    }

    private void initRateApp()
    {
        DeliRateApp.Config config = new DeliRateApp.Config();
        config.setMessage(R.string.rate_app_message);
        config.setTitle(R.string.rate_app_title);
        config.setCancelButtonText(R.string.rate_app_cancel);
        config.setYesButtonText(R.string.rate_app_ok);
        config.setNoButtonText(R.string.rate_app_no);
        DeliRateApp.init(config);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Has to run here, before onCreate, so classes in secondary dex files can be loaded by the
        // setup steps.
        MultiDex.install(this);
    }

    /* Dat lich gui broadcast den NotificationPusher (BroadcastReceiver) luc 9h, lap lai sau moi delay ms.
     * Gan cho intent extra NOTIFICATION_ID va action NOTIFICATION_ACTION
     * */
    private void scheduleNotification(int delay) {
        Intent notificationIntent = new Intent(this, NotificationPusher.class);
        notificationIntent.putExtra(NotificationPusher.NOTIFICATION_ID, 1);
        notificationIntent.setAction(NotificationPusher.NOTIFICATION_ACTION);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every launch,
        // so the alarm set below replaces the earlier one instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        //Tao 1 doi tuong la thoi gian
        Calendar cld = Calendar.getInstance();
        // Dat gio bang Calendar.HOUR_OF_DAY
        cld.set(Calendar.HOUR_OF_DAY, 9);
        // Dat phut bang Calendar.MINUTE
        cld.set(Calendar.MINUTE, 0);
        cld.set(Calendar.SECOND, 0);

        // The first trigger is today at 9:00 even if that time has already passed; the alarm then
        // repeats every delay ms.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // AlarmManager.RTC_WAKEUP cho phép alarm ra khỏi chế độ sleep khi tới thời gian cấu hinh
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cld.getTimeInMillis(), delay, pendingIntent);
    }
}
