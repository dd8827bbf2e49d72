/*
 * Starts one shared stub API server on a loopback port and points the app at it through the system
 * properties stream.api.root and stream.storage.root. launch() calls server() first, so both
 * properties are set before ScheduleService and MainActivity are created. idleUntil drains the
 * Robolectric main looper in a polling loop, so callbacks posted from network threads get to run.
 * Pager places an HTTP proxy in front of the same server by pointing stream.api.root at its own
 * port, and close() points it back.
 */
package com.peltatia.player.stream;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.peltatia.player.stream.streamservice.ScheduleService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.ApiServer;

/**
 * The host's part for tests and the start: the stub API server on 127.0.0.1, the settings that point
 * the app at it, and waiting on the main looper while network answers come in.
 */
public final class Host {
    /**
     * Shared by every test in the JVM and created lazily under the class lock in server().
     */
    private static ApiServer server;

    private Host() {
    }

    /**
     * The method is synchronized, so concurrent first callers start only one server. Port 0 lets
     * the system pick a free port, and a start failure is rethrown unchecked so tests need no
     * throws clause.
     */
    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = ApiServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // The properties are written only on the first start. A test that later overwrites
            // stream.api.root must restore it itself, because calling server() again leaves the
            // property unchanged.
            System.setProperty("stream.api.root", server.url());
            System.setProperty("stream.storage.root", server.url() + "storage/");
        }
        return server;
    }

    /** Android's part of the start: the schedule service's binder for bindService, then MainActivity. */
    public static MainActivity launch() {
        server();
        // The service is created directly, and its binder is registered with the shadow
        // application so that bindService for this component receives it. This has to happen
        // before the activity is set up, which is why it comes first.
        ScheduleService service = Robolectric.buildService(ScheduleService.class).create().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ScheduleService.class),
                service.onBind(new Intent()));
        // setup() runs the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds; fails after thirty seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        // The deadline is thirty seconds, in wall-clock milliseconds.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Each pass first runs everything posted to the main looper and then tests the
            // condition, so a condition that is already true returns after a single idle.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 30 s");
            }
            try {
                // The 20 ms pause gives background threads time to post their results before the
                // next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Points the app at a proxy of the stub server paging by pageSize: logs page tokens, holds paged requests while gate is set, fails the next fail ones; close() restores stream.api.root. */
    public static final class Pager implements AutoCloseable {
        /**
         * Holds the raw pageToken value of each paged request, in arrival order. The list is
         * synchronized because handler threads from the cached pool add to it concurrently.
         */
        public final List<String> tokens = Collections.synchronizedList(new ArrayList<>());
        /**
         * Each paged request decrements this counter, and it is answered 500 while the value
         * before decrementing was positive. With fail set to 2, the first two paged requests fail
         * and the third is forwarded; the value then keeps falling below zero.
         */
        public final AtomicInteger fail = new AtomicInteger();
        /**
         * While this is non-null, each paged request waits up to ten seconds for a permit and then
         * goes on whether or not it got one.
         */
        public volatile Semaphore gate;
        /** Requests whose query holds this text are answered 500 and counted in refused. */
        public volatile String refuse;
        public final AtomicInteger refused = new AtomicInteger();
        private final HttpServer http;

        public Pager(int pageSize) throws IOException {
            String target = server().url();
            // The proxy is bound to loopback on a system-chosen port; a backlog of 0 means the
            // system default.
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            // A cached pool lets a request held at the gate wait without blocking other requests.
            http.setExecutor(Executors.newCachedThreadPool());
            http.createContext("/", ex -> {
                try {
                    String query = ex.getRequestURI().getRawQuery();
                    // The volatile field is read once, so a test changing it mid-request does not
                    // split the check.
                    String r = refuse;
                    // The refuse check comes first, so refused requests are not logged in tokens,
                    // are not gated and do not use up fail.
                    if (r != null && query != null && query.contains(r)) {
                        refused.incrementAndGet();
                        ex.sendResponseHeaders(500, -1);
                        return;
                    }
                    // Only requests carrying a pageToken count as paged. A first-page request
                    // without a token is forwarded untouched by the gate and by fail.
                    Matcher m = Pattern.compile("pageToken=([^&]+)").matcher(query == null ? "" : query);
                    if (m.find()) {
                        tokens.add(m.group(1));
                        Semaphore g = gate;
                        if (g != null) {
                            g.tryAcquire(10, TimeUnit.SECONDS);
                        }
                        if (fail.getAndDecrement() > 0) {
                            ex.sendResponseHeaders(500, -1);
                            return;
                        }
                    }
                    // The target is the server root plus the path without its leading slash. Every
                    // maxResults=N in the query is rewritten to the page size; for example,
                    // maxResults=50 with a pageSize of 2 becomes maxResults=2. A query without
                    // maxResults is forwarded unchanged.
                    HttpURLConnection c = (HttpURLConnection) new URL(target + ex.getRequestURI().getRawPath().substring(1)
                            + (query == null ? "" : "?" + query.replaceAll("maxResults=\\d+", "maxResults=" + pageSize)))
                            .openConnection();
                    int code = c.getResponseCode();
                    // The error stream is read for status codes of 400 and above, so the server's
                    // error body reaches the client along with its status.
                    byte[] body = (code < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes();
                    if (c.getContentType() != null) {
                        ex.getResponseHeaders().set("Content-Type", c.getContentType());
                    }
                    ex.sendResponseHeaders(code, body.length);
                    ex.getResponseBody().write(body);
                } catch (InterruptedException e) {
                    ex.sendResponseHeaders(500, -1);
                } finally {
                    // Closing in finally ends the exchange on every path, including the early 500
                    // returns.
                    ex.close();
                }
            });
            http.start();
            // Only the API root moves to the proxy; stream.storage.root still points straight at
            // the stub server.
            System.setProperty("stream.api.root", "http://" + InetAddress.getLoopbackAddress().getHostAddress()
                    + ":" + http.getAddress().getPort() + "/");
        }

        @Override
        public void close() {
            // stop(0) shuts the proxy down without waiting for open exchanges, and the API root
            // then points back at the shared server.
            http.stop(0);
            System.setProperty("stream.api.root", server().url());
        }
    }
}
