/*
 * Gathers static helpers that the rest of the app calls directly. Request urls are built by
 * joining the API root, query parameters percent-encoded with Uri.encode, an optional page token
 * and the API key. Other helpers read assets as UTF-8 text and reformat API dates. Others query
 * the window, connectivity and running services, or set the night-mode default. The only shared
 * mutable state is the public ad counter.
 */
package com.peltatia.player.stream.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AppCompatDelegate;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers: API urls, screen sizes, asset reading, connectivity and small conversions.
 */
public class Developer {
    /**
     * Counts interstitial ad chances; MainActivity shows an ad on every third one.
     */
    public static int COUNT_AD_FULL = 0;

    /**
     * Placeholder only; a real key is never kept in the code.
     */
    public static final String API_KEY = "YOUR_YOUTUBE_API_KEY";

    private static final String TAG = "Developer";

    /**
     * Host root ending in '/', e.g. "https://www.googleapis.com/". The system property
     * stream.api.root points the app at another server (e.g. a local stub).
     */
    public static String getApiHost() {
        // The property is read on every call, so setting it at runtime affects urls built
        // afterwards.
        return System.getProperty("stream.api.root", YoutubeApi.G_API);
    }

    /**
     * Host of the search suggestion service; the same setting as the API host points it elsewhere.
     */
    public static String getSuggestHost() {
        return System.getProperty("stream.api.root", "https://suggestqueries.google.com/");
    }

    /**
     * Root of the YouTube Data API, e.g. "https://www.googleapis.com/youtube/v3/".
     */
    public static String getApiRoot() {
        // The pieces already end in slashes, so plain concatenation gives the versioned root that
        // endpoint names are appended to.
        return getApiHost() + YoutubeApi.SERVICE + YoutubeApi.VERSION;
    }

    /**
     * playlistItems of a playlist. The region code is not a playlistItems parameter, so it is not
     * sent.
     */
    public static String getVideos(String playlistId, String regionCode, int max) {
        return getVideos(playlistId, regionCode, max, null);
    }

    public static String getVideos(String playlistId, String regionCode, int max, String pageToken) {
        // Identifiers go through Uri.encode so characters such as spaces or ampersands cannot
        // break the query string; a space becomes %20.
        return getApiRoot() + "playlistItems?part=" + YoutubeApi.SNIPPET
                + "&playlistId=" + Uri.encode(playlistId)
                + "&maxResults=" + max
                + pageToken(pageToken)
                + "&key=" + API_KEY;
    }

    /**
     * type=video keeps channels and playlists out of the results.
     */
    public static String getSearchVideos(String query, String pageToken, int max) {
        return getApiRoot() + "search?part=" + YoutubeApi.SNIPPET
                + "&type=video"
                + "&q=" + Uri.encode(query)
                + "&maxResults=" + max
                + pageToken(pageToken)
                + "&key=" + API_KEY;
    }

    /**
     * Latest videos of a channel, through search.
     */
    public static String getChannelVideos(String channelId, String pageToken, String regionCode, int max) {
        // order=date returns the newest videos first; a null pageToken asks for the first page.
        return getApiRoot() + "search?part=" + YoutubeApi.SNIPPET
                + "&type=video&order=date"
                + "&channelId=" + Uri.encode(channelId)
                + "&regionCode=" + Uri.encode(regionCode)
                + "&maxResults=" + max
                + pageToken(pageToken)
                + "&key=" + API_KEY;
    }

    /**
     * Videos related to a video, through search.
     */
    public static String getSuggestVideos(String videoId, String regionCode, int max) {
        // No page token is taken, so only the first page of related videos can be fetched.
        return getApiRoot() + "search?part=" + YoutubeApi.SNIPPET
                + "&type=video"
                + "&relatedToVideoId=" + Uri.encode(videoId)
                + "&regionCode=" + Uri.encode(regionCode)
                + "&maxResults=" + max
                + "&key=" + API_KEY;
    }

    /**
     * One video with its snippet and content details (duration).
     */
    public static String getVideoInfo(String videoId) {
        // Both parts are requested in one call, joined by a comma as the part parameter expects.
        return getApiRoot() + "videos?part=" + YoutubeApi.SNIPPET + "," + YoutubeApi.CONTENTDETAILS
                + "&id=" + Uri.encode(videoId)
                + "&key=" + API_KEY;
    }

    private static String pageToken(String pageToken) {
        // Null yields an empty string, so the parameter is left out entirely rather than sent
        // empty.
        return pageToken == null ? "" : "&pageToken=" + Uri.encode(pageToken);
    }

    /**
     * Text of an asset, or null when it cannot be read.
     */
    public static String getAssets(Resources resources, String name) {
        InputStream in = null;
        try {
            in = resources.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Bytes are collected whole and decoded once at the end, so a multi-byte character
            // split across two 4096-byte reads still decodes correctly.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on every path, including when reading throws; a failure to
            // close is ignored because the text is already read.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * An API date such as "2017-03-01T10:00:00.000Z" shown as a medium date in the resources'
     * locale; text that is not such a date is returned as it is.
     */
    public static String convertDate(String date, Resources resources) {
        // Null, or anything shorter than the ten characters of the date part, comes back
        // unchanged.
        if (date == null || date.length() < 10) return date;
        try {
            // Only the first ten characters are parsed, so the time and zone are dropped and the
            // date is taken as local midnight before formatting.
            Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date.substring(0, 10));
            Locale locale = resources.getConfiguration().locale;
            // A missing configuration locale falls back to the JVM default.
            return DateFormat.getDateInstance(DateFormat.MEDIUM, locale != null ? locale : Locale.getDefault()).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    public static void debugMsg(String tag, String msg) {
        // String.valueOf turns a null tag or message into the text null before logging.
        Log.d(String.valueOf(tag), String.valueOf(msg));
    }

    /**
     * Device and app details appended to feedback mails.
     */
    public static String deviceInfo(Context context) {
        // Stays empty when the package lookup fails, so the mail still gets its other lines.
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName + " (" + info.versionCode + ")";
        } catch (Exception ignored) {
        }
        // Opens with blank lines and a dashed rule so the details sit apart below whatever the
        // user typed.
        return "\n\n-----\n"
                + "App version: " + version + "\n"
                + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
                + "Android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n"
                + "Locale: " + Locale.getDefault() + "\n";
    }

    private static DisplayMetrics displayMetrics(Context context) {
        // Filled fresh on each call, so width and height reflect the display's current metrics,
        // such as after rotation.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getWidthScreen(Context context) {
        return displayMetrics(context).widthPixels;
    }

    public static int getHeightScreen(Context context) {
        return displayMetrics(context).heightPixels;
    }

    /**
     * Height of the system navigation bar in pixels, 0 when the platform has none.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist, which maps to a height of 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and a missing active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isRunningService(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE removes the limit on how many services are listed; matching compares
        // fully qualified class names.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The window sizes the player computes are already pixels, which is what WindowManager and
     * layout params take, so the value comes back unchanged as a pixel dimension.
     */
    public static float px2dp(Context context, float px) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, px, context.getResources().getDisplayMetrics());
    }

    /**
     * Height of a 16:9 frame of the given width, e.g. 1080 gives 607.
     */
    public static int sixteenByNineHeight(int width) {
        // Multiplying before dividing keeps precision; the remainder is dropped, so 100 gives 56
        // rather than 56.25.
        return width * 9 / 16;
    }

    public static void updateNightMode(Context context, boolean nightMode) {
        // Sets the AppCompat default for the whole process, not only for the given context.
        AppCompatDelegate.setDefaultNightMode(nightMode
                ? AppCompatDelegate.MODE_NIGHT_YES
                : AppCompatDelegate.MODE_NIGHT_NO);
    }
}
