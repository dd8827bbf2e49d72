package com.peltatia.player.stream.util;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The target class must have a listfilm field to receive the wrapped array.
 */
public abstract class LoadFilm<T> extends Callback<T> {
    private Gson gson;
    // to hold our class type
    private Class<T> clasz;

    public LoadFilm(Gson gson, Class<T> clasz) {
        this.clasz = clasz;
        this.gson = gson;
    }

    @Override
    public T parseNetworkResponse(Response response, int i) throws Exception {
        // Read or parse failures are printed and null is returned, so callers must handle null.
        T t = null;
        try {
            // wrap the raw JSON array so it maps onto the "listfilm" field
            String resStr = "{\"listfilm\":" + response.body().string() + "}";
            t = gson.fromJson(resStr, clasz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    @Override
    public void onError(Call call, Exception e, int i) {

    }

}
