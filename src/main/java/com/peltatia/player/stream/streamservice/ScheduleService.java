/*
 * Bound, sticky service whose one job is scheduling the alarm. A client binds, gets this instance
 * through ServiceBinder.getService, then calls setAlarm. setAlarm runs an AlarmTask directly on
 * the caller's thread.
 */
package com.peltatia.player.stream.streamservice;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.Calendar;

/**
 * Bound service that sets the alarm starting NotifyService.
 */
public class ScheduleService extends Service {

    public class ServiceBinder extends Binder {
        public ScheduleService getService() {
            return ScheduleService.this;
        }
    }

    private final IBinder mBinder = new ServiceBinder();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if its process is killed; no work
        // is done per start command.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Sets a daily alarm first firing at c (see AlarmTask).
     */
    public void setAlarm(Calendar c) {
        // run is called directly rather than on a new Thread, so the alarm is set before setAlarm
        // returns.
        new AlarmTask(this, c).run();
    }
}
