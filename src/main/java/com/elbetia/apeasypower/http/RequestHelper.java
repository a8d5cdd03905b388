/*
 * Builds and sends the app's HTTP calls. request resolves the URL; buildRequest turns the method
 * and params into either a GET query or a JSON body and adds the bearer header for the app's
 * server only. The call is then queued with a PostFileCallback that hands the outcome to deliver.
 * shortTimeoutClient comes from client.newBuilder(), so both clients share one connection pool and
 * dispatcher.
 */
package com.elbetia.apeasypower.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.common.PrefsHelper;
import config.AppConstants;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's HTTP requests. A request runs on OkHttp's threads and answers through a
 * {@link ResultCallback}: onError(code, body) for every response, onException(e) when none came.
 * Relative URLs are put after {@link AppConstants#BASE_URL}; requests to that server carry the
 * "token" preference as a bearer token.
 */
public final class RequestHelper {

    private static final String TAG = "RequestHelper";

    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    /** For the page's file uploads: gives up sooner than {@link #client}. */
    public static final OkHttpClient shortTimeoutClient = client.newBuilder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();

    private RequestHelper() {
    }

    /**
     * method "get" sends params as the query string; any other method ("post") sends them as a
     * JSON object body. Values may be any JSON-serialisable object.
     */
    public static void request(Context ctx, ResultCallback cb, String method, String url, Map<String, ?> params) {
        Request request = buildRequest(ctx, method, resolve(url), params);
        // The final URL, query included, is what PostFileCallback logs on failure.
        client.newCall(request).enqueue(new PostFileCallback(null, cb, request.url().toString()));
    }

    /** Builds the request without sending it. */
    public static Request buildRequest(Context ctx, String method, String url, Map<String, ?> params) {
        HttpUrl httpUrl = HttpUrl.get(url);
        Request.Builder builder = new Request.Builder();
        // A null method means POST. Trimming and upper-casing in Locale.ROOT make " get " and
        // "Get" both GET under any device language.
        String verb = method == null ? "POST" : method.trim().toUpperCase(Locale.ROOT);
        if ("GET".equals(verb)) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            if (params != null) {
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    // Null keys and null values are skipped; the others go through String.valueOf,
                    // so the Integer 5 becomes "5".
                    if (entry.getKey() != null && entry.getValue() != null) {
                        urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }
            httpUrl = urlBuilder.build();
            builder.get();
        } else {
            // Every verb other than GET, "PUT" and "DELETE" included, gets a JSON body; null
            // params send "{}" and a map with "page" set to 1 sends {"page":1}.
            String json = params == null ? "{}" : new Gson().toJson(params);
            builder.method(verb, RequestBody.create(json, JSON));
        }
        builder.url(httpUrl);
        // The token is added only when a context is given and the host is the app's server, so
        // other hosts never receive it; an empty token adds no header.
        if (ctx != null && isAppServer(httpUrl)) {
            String token = PrefsHelper.getPreference(ctx, "token");
            if (!TextUtils.isEmpty(token)) {
                builder.header("Authorization", "Bearer " + token);
            }
        }
        return builder.build();
    }

    /** An absolute URL stays as it is; a path is put after the server's base URL. */
    public static String resolve(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        // A path with or without a leading slash gets exactly one slash after BASE_URL, so "api/x"
        // and "/api/x" give the same URL.
        return AppConstants.BASE_URL + (url.startsWith("/") ? "" : "/") + url;
    }

    /** True when the URL is on the app's own server (same scheme, host and port as BASE_URL). */
    public static boolean isAppServer(HttpUrl target) {
        // BASE_URL is parsed on every call; if it does not parse, no URL counts as the app server.
        HttpUrl base = HttpUrl.parse(AppConstants.BASE_URL);
        return base != null
                && base.scheme().equals(target.scheme())
                && base.host().equalsIgnoreCase(target.host())
                && base.port() == target.port();
    }

    /** Reads the body and passes code and text on; what the callback throws on it goes to its onException. */
    static void deliver(ResultCallback cb, String url, Response response) {
        String text;
        // try-with-resources closes the body even when reading fails; string() reads the whole
        // body into memory.
        try (ResponseBody body = response.body()) {
            text = body == null ? "" : body.string();
        } catch (IOException e) {
            Log.w(TAG, "reading " + url + " failed: " + e.getMessage());
            cb.onException(e);
            return;
        }
        // Errors thrown by the callback are caught so they don't escape on OkHttp's thread;
        // onError has then already run, so the callback can receive both onError and onException
        // for one response.
        try {
            cb.onError(response.code(), text);
        } catch (RuntimeException e) {
            Log.e(TAG, "handling the answer of " + url + " failed", e);
            cb.onException(e);
        }
    }
}
