/*
 * Adapts OkHttp's callback to ResultCallback. A failure is logged with the URL and passed to
 * onException; any response, whatever its code, goes through RequestHelper.deliver, which reads
 * and closes the body. Both paths run on OkHttp's threads, so the ResultCallback must switch
 * threads itself before touching views.
 */
package com.elbetia.apeasypower.http;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** Hands the answer to a request (a file upload or any of {@link RequestHelper}'s) on to a {@link ResultCallback}. */
public final class PostFileCallback implements Callback {

    public final Activity activity;
    public final ResultCallback callback;
    public final String url;

    public PostFileCallback(Activity activity, ResultCallback callback, String url) {
        this.activity = activity;
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.w("PostFileCallback", url + " failed: " + e.getMessage());
        callback.onException(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        RequestHelper.deliver(callback, url, response);
    }
}
