// Stand-in for com.zhy:okhttputils (not served by any registry): the GET request chain the app
// uses (OkHttpUtils.get().url(..).build().execute(callback)), running on okhttp3.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;

import okhttp3.OkHttpClient;

/**
 * Holds the shared OkHttpClient and a handler on the main looper that delivers callbacks.
 */
public class OkHttpUtils {
    private static volatile OkHttpUtils instance;

    private final OkHttpClient okHttpClient;
    private final Handler delivery;

    private OkHttpUtils(OkHttpClient client) {
        okHttpClient = client == null ? new OkHttpClient() : client;
        delivery = new Handler(Looper.getMainLooper());
    }

    /**
     * Replaces the shared instance with one that sends every request through the given client.
     */
    public static OkHttpUtils initClient(OkHttpClient client) {
        // Unlike the library, which keeps an instance that already exists and ignores the new
        // client, this always builds a fresh one.
        synchronized (OkHttpUtils.class) {
            instance = new OkHttpUtils(client);
        }
        return instance;
    }

    /**
     * The shared instance; a default client is made if initClient was never called.
     */
    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils(null);
                }
            }
        }
        return instance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public Handler getDelivery() {
        return delivery;
    }
}
