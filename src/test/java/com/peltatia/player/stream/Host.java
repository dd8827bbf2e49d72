package com.peltatia.player.stream;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.peltatia.player.stream.streamservice.ScheduleService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/**
 * The host's part for tests and the start: the stub API server on 127.0.0.1, the settings that point
 * the app at it, and waiting on the main looper while network answers come in.
 */
public final class Host {
    private static ApiServer server;

    private Host() {
    }

    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = ApiServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("stream.api.root", server.url());
            System.setProperty("stream.storage.root", server.url() + "storage/");
        }
        return server;
    }

    /** Android's part of the start: the schedule service's binder for bindService, then MainActivity. */
    public static MainActivity launch() {
        server();
        ScheduleService service = Robolectric.buildService(ScheduleService.class).create().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ScheduleService.class),
                service.onBind(new Intent()));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
