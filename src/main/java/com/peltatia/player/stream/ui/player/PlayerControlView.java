/*
 * Button overlay for a PlayerView. setPlayer must be called before initialize, which loads the
 * player page once. initialize wraps the caller's YouTubeListener so that the ready and playing
 * flags are updated here before each event is passed on. The play/pause button reads the playing
 * flag to choose between play and pause, and each state event swaps its icon; the other buttons
 * get their actions from the set...Listener methods. When network handling is asked for, a
 * connectivity receiver is registered, and release must be called to unregister it.
 */
package com.peltatia.player.stream.ui.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.peltatia.player.stream.R;
import com.peltatia.player.stream.eventcustom.YouTubeListener;

/**
 * The control bar laid over the video of the popup player. A tap on the video shows or hides the
 * buttons. The service sets what each button does; play/pause is handled here.
 */
public class PlayerControlView extends FrameLayout {
    /**
     * Set by setPlayer; initialize, loadVideo, playVideo and pauseVideo all call through it, so it
     * must be set first.
     */
    private PlayerView player;
    private View panel;
    private ImageButton backButton, openAppButton, optionButton, closeButton, previousButton,
            playPauseButton, nextButton, queueButton, shuffButton, saveEnergyButton,
            fullScreenButton;
    /* true once initialize has run */
    private boolean initialized = false;
    /* true once the page reported its player ready */
    private boolean ready = false;
    /**
     * Mirrors the page's state and changes only through setPlaying from state events; it decides
     * whether a tap on play/pause plays or pauses.
     */
    private boolean playing = false;
    /**
     * Non-null only between an initialize call with handleNetworkEvents and release.
     */
    private BroadcastReceiver networkReceiver;

    public PlayerControlView(Context context) {
        this(context, null);
    }

    public PlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.player_controls, this, true);
        panel = findViewById(R.id.player_controls_panel);
        backButton = (ImageButton) findViewById(R.id.player_controls_back);
        openAppButton = (ImageButton) findViewById(R.id.player_controls_open_app);
        optionButton = (ImageButton) findViewById(R.id.player_controls_options);
        closeButton = (ImageButton) findViewById(R.id.player_controls_close);
        previousButton = (ImageButton) findViewById(R.id.player_controls_previous);
        playPauseButton = (ImageButton) findViewById(R.id.player_controls_play_pause);
        nextButton = (ImageButton) findViewById(R.id.player_controls_next);
        queueButton = (ImageButton) findViewById(R.id.player_controls_repeat);
        shuffButton = (ImageButton) findViewById(R.id.player_controls_shuffle);
        saveEnergyButton = (ImageButton) findViewById(R.id.player_controls_save_energy);
        fullScreenButton = (ImageButton) findViewById(R.id.player_controls_full_screen);

        // Taps on the overlay itself or on the panel background toggle the buttons; a tap on a
        // button goes to that button's own listener instead.
        OnClickListener toggle = new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleControlsVisibility();
            }
        };
        setOnClickListener(toggle);
        panel.setOnClickListener(toggle);
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon does not change here; it changes when the page reports the new state
                // through onStateChange.
                if (playing) {
                    pauseVideo();
                } else {
                    playVideo();
                }
            }
        });
    }

    public void setPlayer(PlayerView player) {
        this.player = player;
    }

    /**
     * Loads the player page once. When handleNetworkEvents is true the page is reloaded when the
     * network comes back before the player got ready.
     */
    public void initialize(final YouTubeListener listener, boolean handleNetworkEvents) {
        // A second call does nothing, so the page is never loaded twice and at most one receiver
        // is registered.
        if (initialized) {
            return;
        }
        initialized = true;
        player.initialize(new YouTubeListener() {
            @Override
            public void onReady() {
                // The flag is set before the caller is told, so the network receiver stops
                // reloading from this point.
                ready = true;
                listener.onReady();
            }

            @Override
            public void onStateChange(int state) {
                // 1 playing, 3 buffering
                setPlaying(state == 1 || state == 3);
                // The local state changes before the caller hears the event; for example, state 2
                // shows the play icon, so the next tap calls playVideo.
                listener.onStateChange(state);
            }

            @Override
            public void onVideoTitle(String title) {
                listener.onVideoTitle(title);
            }
        });
        if (handleNetworkEvents) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = manager.getActiveNetworkInfo();
                    // Reloads only while the page has not reported ready; once it is ready,
                    // connectivity changes are ignored.
                    if (info != null && info.isConnected() && !ready) {
                        player.reload();
                    }
                }
            };
            // Registered on the view's context, which release uses to unregister it.
            getContext().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * True once the player has been initialized.
     */
    public boolean isInitialized() {
        return initialized;
    }

    public void loadVideo(String videoId, long currentTime) {
        // The long currentTime goes to PlayerView.loadVideo's float startSeconds parameter by
        // widening.
        player.loadVideo(videoId, currentTime);
    }

    public void playVideo() {
        player.play();
    }

    public void pauseVideo() {
        player.pause();
    }

    public void release() {
        // Only the receiver is undone; initialized, ready and the player itself are left as they
        // are.
        if (networkReceiver != null) {
            getContext().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /**
     * Hiding the control view also hides its panel, so the toggle that follows each show shows
     * the buttons.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility != VISIBLE) {
            panel.setVisibility(GONE);
        }
        super.setVisibility(visibility);
    }

    public void toggleControlsVisibility() {
        // Switches between VISIBLE and GONE; a panel that is INVISIBLE counts as hidden and
        // becomes VISIBLE.
        panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * @param icon drawable resource of the repeat button
     */
    public void changeQueueIcon(int icon) {
        queueButton.setImageResource(icon);
    }

    /**
     * @param color colour resource of the repeat button
     */
    public void changeQueueMod(int color) {
        // The argument is a colour resource id, resolved through ContextCompat to a colour before
        // tinting.
        queueButton.setColorFilter(ContextCompat.getColor(getContext(), color));
    }

    /**
     * @param color colour resource of the shuffle button
     */
    public void changeShuffMod(int color) {
        shuffButton.setColorFilter(ContextCompat.getColor(getContext(), color));
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        // Shows the platform's pause icon while playing or buffering, and the play icon otherwise.
        playPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    public void setBackLargePlayerListener(OnClickListener listener) {
        // Each of these setters replaces any earlier listener on its button.
        backButton.setOnClickListener(listener);
    }

    public void setCloseWindowListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setFullScreenListener(OnClickListener listener) {
        fullScreenButton.setOnClickListener(listener);
    }

    public void setLaunchAppListener(OnClickListener listener) {
        openAppButton.setOnClickListener(listener);
    }

    public void setPlayerOptionListener(OnClickListener listener) {
        optionButton.setOnClickListener(listener);
    }

    public void setSkipPreviousListener(OnClickListener listener) {
        previousButton.setOnClickListener(listener);
    }

    public void setSkipNextListener(OnClickListener listener) {
        nextButton.setOnClickListener(listener);
    }

    public void setPlayQueueListener(OnClickListener listener) {
        queueButton.setOnClickListener(listener);
    }

    public void setPlayShuffListener(OnClickListener listener) {
        shuffButton.setOnClickListener(listener);
    }

    public void setSaveEnergyListener(OnClickListener listener) {
        saveEnergyButton.setOnClickListener(listener);
    }
}
