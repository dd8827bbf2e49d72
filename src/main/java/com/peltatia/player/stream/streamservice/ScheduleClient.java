/*
 * Wraps binding to ScheduleService. doBindService starts the connection, and
 * setAlarmForNotification either forwards a date to the bound service or parks it until
 * onServiceConnected. doUnbindService ends the binding.
 */
package com.peltatia.player.stream.streamservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.Calendar;

/**
 * Binds ScheduleService for an activity and asks it to set the notification alarm.
 */
public class ScheduleClient {
    private ScheduleService mBoundService;
    private Context mContext;
    private boolean mIsBound;
    // A date asked for before the service is connected; it is set on connect.
    private Calendar mPendingDate;

    public ScheduleClient(Context context) {
        mContext = context;
    }

    public void doBindService() {
        mContext.bindService(new Intent(mContext, ScheduleService.class), mConnection, Context.BIND_AUTO_CREATE);
        // Set as soon as binding is requested, so doUnbindService unbinds even if the service
        // never connected.
        mIsBound = true;
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast holds only for ScheduleService's own binder.
            mBoundService = ((ScheduleService.ServiceBinder) service).getService();
            if (mPendingDate != null) {
                mBoundService.setAlarm(mPendingDate);
                mPendingDate = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mBoundService = null;
        }
    };

    /**
     * Has the service start an alarm for date, now if it is bound, else once it connects.
     */
    public void setAlarmForNotification(Calendar c) {
        if (mBoundService != null) {
            mBoundService.setAlarm(c);
        } else {
            // Only the newest date is kept: two calls before connecting leave just the second one
            // to be set.
            mPendingDate = c;
        }
    }

    public void doUnbindService() {
        if (mIsBound) {
            mContext.unbindService(mConnection);
            // After unbinding, a new date is parked again instead of being sent.
            mBoundService = null;
            mIsBound = false;
        }
    }
}
