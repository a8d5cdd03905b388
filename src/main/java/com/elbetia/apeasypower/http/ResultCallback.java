/*
 * Implementations must move to the main thread before touching views, and an onError that throws
 * is followed by onException.
 */
package com.elbetia.apeasypower.http;

/**
 * The answer to a {@link RequestHelper} request, on an OkHttp thread. {@link #onError} is called
 * for every HTTP response, 200 included, with the status code and the body text;
 * {@link #onException} when no response came (connection failure, timeout, bad URL).
 */
public interface ResultCallback {
    void onError(int code, String body);

    void onException(Exception e);
}
