/*
 * WebView wrapper around a local player page. initialize turns on JavaScript, registers a
 * PlayerBridge under BRIDGE_NAME and loads the page. After that, loadVideo, play and pause call
 * the page's functions through javascript: URLs. Events travel back from the page's script through
 * the bridge to a YouTubeListener on the main thread. initialize has to come first, since the
 * functions the control methods call belong to that page.
 */
package com.peltatia.player.stream.ui.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.peltatia.player.stream.eventcustom.YouTubeListener;

/**
 * WebView that shows the YouTube IFrame player page from the assets and drives it through
 * JavaScript. The page reports back through {@link PlayerBridge}.
 */
public class PlayerView extends WebView {
    public static final String PAGE_URL = "file:///android_asset/player.html";
    public static final String BRIDGE_NAME = "PlayerBridge";

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Loads the player page; the listener gets the page's events from then on.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initialize(YouTubeListener listener) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        // Lets the page start playback without a user tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        setWebChromeClient(new WebChromeClient());
        // Registered before loadUrl so that the bridge object is there when the page loads.
        addJavascriptInterface(new PlayerBridge(listener), BRIDGE_NAME);
        loadUrl(PAGE_URL);
    }

    public void loadVideo(String videoId, float startSeconds) {
        // Builds the script call by concatenation: for example, id abc at 12.5 seconds gives
        // javascript:loadVideo('abc', 12.5), with the id placed between single quotes as given.
        loadUrl("javascript:loadVideo('" + videoId + "', " + startSeconds + ")");
    }

    public void play() {
        loadUrl("javascript:playVideo()");
    }

    public void pause() {
        loadUrl("javascript:pauseVideo()");
    }

    @Override
    public void destroy() {
        // The bridge is removed before the WebView is torn down.
        removeJavascriptInterface(BRIDGE_NAME);
        super.destroy();
    }

    /**
     * Called by the page on its JavaScript thread; each event is passed on to the listener on the
     * main thread.
     */
    public static class PlayerBridge {
        private final YouTubeListener listener;
        /**
         * Posting each event to the main looper keeps the events in the order the page sent them.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        public PlayerBridge(YouTubeListener listener) {
            this.listener = listener;
        }

        @JavascriptInterface
        public void onReady() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onReady();
                }
            });
        }

        @JavascriptInterface
        public void onStateChange(final int state) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStateChange(state);
                }
            });
        }

        @JavascriptInterface
        public void onVideoTitle(final String title) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoTitle(title);
                }
            });
        }
    }
}
