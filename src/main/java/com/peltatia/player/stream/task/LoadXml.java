/*
 * OkHttpUtils callback base that turns the whole response body into one String before onResponse,
 * which each subclass supplies.
 */
package com.peltatia.player.stream.task;

import android.content.Context;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback that hands the HTTP body on as text (e.g. the suggestion XML). The error handler is a
 * no-op, so subclasses override it when failures must be shown.
 */
public abstract class LoadXml extends Callback<String> {
    private Context context;

    public LoadXml(Context context) {
        this.context = context;
    }

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        // OkHttp's string() reads the entire body into memory and closes it, so the body can be
        // read only once per response.
        return response.body().string();
    }

    @Override
    public void onError(Call call, Exception e, int id) {

    }
}
