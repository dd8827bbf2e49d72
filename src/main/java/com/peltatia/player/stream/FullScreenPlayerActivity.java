/*
 * Moves the player's video wrapper out of the service-owned container into this activity's
 * full-screen layout, starts playback and listens for home and screen events. Back, home,
 * long-home and backApp each put the wrapper back between the container's other two children, stop
 * listening and send PlayBackService an intent whose action says how full screen ended. Screen
 * off, on and unlock events are only forwarded to the service as intents. onCreate relies on
 * PlayBackService already holding the player, the container and the wrapper. The static active
 * flag and fullScreenAct expose the running instance to other components.
 */
package com.peltatia.player.stream;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.peltatia.player.stream.streamservice.HardwareReceiver;
import com.peltatia.player.stream.streamservice.PlayBackService;
import com.peltatia.player.stream.ui.player.PlayerView;

public class FullScreenPlayerActivity extends Activity implements HardwareReceiver.HardwareActionListener {
    /**
     * Created in onCreate; every exit path stops it, and onDestroy stops it again.
     */
    private HardwareReceiver mHardwareReceiver;
    private PlayerView player;
    /**
     * These are static so other components can check for, and reach, the running full-screen
     * instance. onDestroy clears them.
     */
    public static boolean active = false;
    /**
     * The service's container that the wrapper is taken from in onCreate and returned to on exit.
     */
    private ViewGroup parent;
    private View playerVideoWraper;
    public static Activity fullScreenAct;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before anything else so other components treat this instance as the running one as
        // soon as it is created.
        active = true;
        fullScreenAct = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_player);
        mHardwareReceiver = new HardwareReceiver(this);
        LinearLayout ll = (LinearLayout) findViewById(R.id.layout_fullscreen);
        player = PlayBackService.getPlayer();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        parent = PlayBackService.getWrapWindowPlayer();
        playerVideoWraper = PlayBackService.getWrapPlayer();
        // A View can have only one parent, so it must leave the service container before addView,
        // which would otherwise throw IllegalStateException.
        parent.removeView(playerVideoWraper);
        ll.addView(playerVideoWraper, params);
        player.play();
        // The listener is set before startListen so no event arrives without a handler.
        mHardwareReceiver.setHomeActionListener(this);
        mHardwareReceiver.startListen();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A finished instance is no longer the running one, unless a newer one has already taken
        // its place.
        if (fullScreenAct == this) {
            active = false;
            fullScreenAct = null;
        }
        // An exit path may already have called stopListen, so any exception from this second call
        // is discarded.
        if (mHardwareReceiver != null) {
            try {
                mHardwareReceiver.stopListen();
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The wrapper is restored only while active, so a second back press after active was
        // cleared does not try to move it again.
        if (active) {
            // Once the wrapper is out of this activity's layout, parent holds only the other two
            // views at indices 0 and 1. Rebuilding it as actionBar, wrapper, bottomBar puts the
            // wrapper back in the middle slot.
            ViewGroup parentView = (ViewGroup) playerVideoWraper.getParent();
            parentView.removeView(playerVideoWraper);
            View actionBar = parent.getChildAt(0);
            View bottomBar = parent.getChildAt(1);

            parent.removeAllViews();
            parent.addView(actionBar);
            parent.addView(playerVideoWraper);
            parent.addView(bottomBar);

            // Listening stops before the service is told, so no further hardware callback reaches
            // this finishing activity.
            mHardwareReceiver.stopListen();
            Intent service = new Intent(FullScreenPlayerActivity.this, PlayBackService.class);
            service.setAction(PlayBackService.FULL_BACKPRESS);
            startService(service);
        }
        // Cleared even when nothing was restored, before super.onBackPressed finishes the
        // activity.
        active = false;
        super.onBackPressed();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Restores the wrapper exactly as back does, but reports FULL_SCREENHOMEPRESS and calls finish
     * itself.
     */
    @Override
    public void onHomePressed() {
        ViewGroup parentView = (ViewGroup) playerVideoWraper.getParent();
        parentView.removeView(playerVideoWraper);
        View actionBar = parent.getChildAt(0);
        View bottomBar = parent.getChildAt(1);

        parent.removeAllViews();
        parent.addView(actionBar);
        parent.addView(playerVideoWraper);
        parent.addView(bottomBar);

        mHardwareReceiver.stopListen();
        Intent service = new Intent(FullScreenPlayerActivity.this, PlayBackService.class);
        service.setAction(PlayBackService.FULL_SCREENHOMEPRESS);
        startService(service);
        finish();
    }

    /**
     * Public form of the home-press exit, so code holding fullScreenAct can close full screen the
     * same way.
     */
    public void backApp() {
        ViewGroup parentView = (ViewGroup) playerVideoWraper.getParent();
        parentView.removeView(playerVideoWraper);
        View actionBar = parent.getChildAt(0);
        View bottomBar = parent.getChildAt(1);

        parent.removeAllViews();
        parent.addView(actionBar);
        parent.addView(playerVideoWraper);
        parent.addView(bottomBar);

        mHardwareReceiver.stopListen();
        Intent service = new Intent(FullScreenPlayerActivity.this, PlayBackService.class);
        service.setAction(PlayBackService.FULL_SCREENHOMEPRESS);
        startService(service);
        finish();
    }

    /**
     * A long home press is handled the same as a short one and sends the same action.
     */
    @Override
    public void onHomeLongPressed() {
        ViewGroup parentView = (ViewGroup) playerVideoWraper.getParent();
        parentView.removeView(playerVideoWraper);
        View actionBar = parent.getChildAt(0);
        View bottomBar = parent.getChildAt(1);

        parent.removeAllViews();
        parent.addView(actionBar);
        parent.addView(playerVideoWraper);
        parent.addView(bottomBar);
        mHardwareReceiver.stopListen();
        Intent service = new Intent(FullScreenPlayerActivity.this, PlayBackService.class);
        service.setAction(PlayBackService.FULL_SCREENHOMEPRESS);
        startService(service);
        finish();
    }

    /**
     * Screen events leave the wrapper where it is and only tell the service, which decides what
     * playback does.
     */
    @Override
    public void onScreenOff() {
        Intent service = new Intent(FullScreenPlayerActivity.this, PlayBackService.class);
        service.setAction(PlayBackService.FULL_SCREENOFF);
        startService(service);
    }

    @Override
    public void onScreenOn() {
        Intent service = new Intent(FullScreenPlayerActivity.this, PlayBackService.class);
        service.setAction(PlayBackService.FULL_SCREENON);
        startService(service);
    }

    @Override
    public void onUnlockScreen() {
        Intent service = new Intent(FullScreenPlayerActivity.this, PlayBackService.class);
        service.setAction(PlayBackService.FULL_SCREENUNLOCK);
        startService(service);
    }
}
