// Stand-in for com.zhy:okhttputils (not served by any registry): the request callback.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * parseNetworkResponse runs on okhttp's worker thread; every other method runs on the main thread.
 */
public abstract class Callback<T> {

    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /**
     * Called for a network failure, a non-2xx answer or an exception thrown while parsing.
     */
    public void onError(Call call, Exception e, int id) {
    }

    public abstract void onResponse(T response, int id);
}
