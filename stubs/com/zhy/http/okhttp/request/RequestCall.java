// Stand-in for com.zhy:okhttputils (not served by any registry): one built request, run
// asynchronously through okhttp3 with its callbacks delivered on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;
    private final int id = 0;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * onBefore is posted first; then the call is enqueued. The body is parsed on okhttp's worker
     * thread by parseNetworkResponse, and onResponse or onError, then onAfter, are posted to the
     * main thread. A non-2xx answer goes to onError.
     */
    public <T> void execute(final Callback<T> callback) {
        // A null callback is not replaced here, unlike the library, which falls back to its
        // default callback.
        final Handler delivery = OkHttpUtils.getInstance().getDelivery();
        // onBefore is posted to the main looper here, so it runs after execute returns, whereas
        // the library calls it directly on the calling thread.
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request, id);
            }
        });
        Call call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailure(delivery, callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendFailure(delivery, callback, call,
                                new IOException("request failed, response's code is : " + response.code()));
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, id);
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                            callback.onAfter(id);
                        }
                    });
                } catch (Exception e) {
                    sendFailure(delivery, callback, call, e);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private <T> void sendFailure(Handler delivery, final Callback<T> callback, final Call call, final Exception e) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        });
    }
}
