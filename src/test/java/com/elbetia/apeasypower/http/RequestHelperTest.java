/*
 * Sends RequestHelper.request calls to a local CloudApiServer and to a closed port. call() turns
 * the callback into a blocking result. Every HTTP response, even 200, arrives in onError with its
 * code and body, while a failed connection arrives in onException.
 */
package com.elbetia.apeasypower.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import app.common.PrefsHelper;
import server.CloudApiServer;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {

    /** Completes with "code body" for a response, or "exception" when none came. */
    private static String call(String method, String url, Map<String, String> params) throws Exception {
        CompletableFuture<String> answer = new CompletableFuture<>();
        RequestHelper.request(RuntimeEnvironment.getApplication(), new ResultCallback() {
            @Override
            public void onError(int code, String body) {
                answer.complete(code + " " + body);
            }

            @Override
            public void onException(Exception e) {
                answer.complete("exception");
            }
        }, method, url, params);
        // Throws TimeoutException if neither callback fires within ten seconds, so a lost callback
        // fails the test instead of hanging it.
        return answer.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void relativeUrlGoesToTheAppServerWithTheBearerTokenAndEveryResponseReachesOnError() throws Exception {
        CloudApiServer server = TestServer.fresh();
        Context context = RuntimeEnvironment.getApplication();
        // The stored "token" preference becomes the Bearer header on requests.
        PrefsHelper.putPreference(context, "token", "t-1");
        Map<String, String> params = new HashMap<>();
        params.put("username", "demo@example.com");
        params.put("password", "wrong");

        // Even a 200 reply comes through onError.
        assertTrue(call("post", "/api/auth/login", params).startsWith("200 {\"code\":1"));
        assertTrue(call("get", "/api/nothing", params).startsWith("404 "));
        List<CloudApiServer.Request> received = server.requests();
        assertEquals("Bearer t-1", received.get(0).authorization);
        assertTrue(received.get(0).body.contains("\"username\":\"demo@example.com\""));
        // The second request is the GET: its params go in the query string, while the POST sent
        // them as a JSON body.
        assertEquals("GET", received.get(1).method);
        assertTrue(received.get(1).query.contains("password=wrong"));
    }

    @Test
    public void aFailedCallReachesOnException() throws Exception {
        int closedPort;
        // Port 0 asks for any free port; closing the socket leaves nothing listening there, so the
        // connect is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals("exception", call("get", "http://127.0.0.1:" + closedPort + "/x", new HashMap<>()));
    }
}
