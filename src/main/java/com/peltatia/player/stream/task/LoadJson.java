/*
 * Base okhttputils callback that reads the whole response body as a string and parses it with the
 * supplied Gson into the class given at construction; subclasses supply onResponse.
 */
package com.peltatia.player.stream.task;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class LoadJson<T> extends Callback<T> {

    private Class<T> clasz;
    private Gson gson;

    public LoadJson(Gson gson,Class<T> clasz) {
        this.clasz = clasz;
        this.gson = gson;
    }

    @Override
    public void onError(Call call, Exception e, int id) {

    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        T data = null;
        try{
            String jsonString = response.body().string();
            // Any read or parse failure is printed and swallowed, and null is returned, so callers
            // check the parsed result for null.
            data = gson.fromJson(jsonString,clasz);
        }catch (Exception e){
            e.printStackTrace();
        }
        return data;
    }
}
