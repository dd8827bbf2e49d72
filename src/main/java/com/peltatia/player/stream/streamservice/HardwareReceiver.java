/*
 * Broadcast receiver that turns system broadcasts about the home key, the recent-apps key and the
 * screen into calls on a HardwareActionListener. The constructor builds the filter, startListen
 * registers this receiver on the stored context and stopListen unregisters it, so the two calls go
 * in pairs. onReceive forwards events only while a listener is set; media-button and answer
 * broadcasts match the filter but are not dispatched.
 */
package com.peltatia.player.stream.streamservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;

public class HardwareReceiver extends BroadcastReceiver {

    private static final String TAG = HardwareReceiver.class.getSimpleName();
    private HardwareActionListener mListener;
    private IntentFilter mFilter;
    private KeyEvent event;
    private Context mContext;

    public HardwareReceiver(Context context) {
        mContext = context;
        mFilter = new IntentFilter();
        mFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
        mFilter.addAction(Intent.ACTION_SCREEN_ON);
        mFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mFilter.addAction(Intent.ACTION_ANSWER);
        mFilter.addAction(Intent.ACTION_USER_PRESENT);


    }

    /**
     * Extra key and values of ACTION_CLOSE_SYSTEM_DIALOGS that tell a home-key press from the
     * recent-apps key.
     */
    final String SYSTEM_DIALOG_REASON_KEY = "reason";
    final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    /**
     * Callbacks for each event decoded in onReceive; the recent-apps reason is reported through
     * onHomeLongPressed.
     */
    public interface HardwareActionListener{
        void onHomePressed();
        void onHomeLongPressed();
        void onScreenOff();
        void onScreenOn();
        void onUnlockScreen();
    }


    public void setHomeActionListener(HardwareActionListener listener){
        mListener = listener;
    }

    public void startListen(){
        mContext.registerReceiver(this,mFilter);
    }
    public void stopListen(){
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so call
        // this only after startListen.
        mContext.unregisterReceiver(this);
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // With no listener set, every broadcast is dropped.
        if(mListener == null) return;
        if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            // The reason extra may be missing, in which case nothing is reported.
            if(reason != null){
                if(reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)){
                    mListener.onHomePressed();
                }else if(reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)){
                    mListener.onHomeLongPressed();
                }
            }
        }else if(action.equals(Intent.ACTION_SCREEN_OFF)){
            mListener.onScreenOff();
        }else if(action.equals(Intent.ACTION_SCREEN_ON)){
            mListener.onScreenOn();
        }else if(action.equals(Intent.ACTION_USER_PRESENT)){
            mListener.onUnlockScreen();
        }
    }
}
