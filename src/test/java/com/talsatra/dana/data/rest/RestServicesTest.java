/*
 * Tests the REST layer against an in-process HttpServer on the loopback interface. Its handler
 * records every path with its Authorization header and answers three endpoints. The app-version
 * endpoint returns a status the test can change. The token endpoint accepts only refresh token r1.
 * The user-messages endpoint accepts only the new bearer token. A Recorder lists the callback
 * hooks in the order they arrive, and the volatile flags let a test change the server's answers
 * between calls.
 */
package com.talsatra.dana.data.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talsatra.dana.Await;
import com.talsatra.dana.data.model.app.AppVersionInfo;
import com.talsatra.dana.data.model.user.Notification;
import com.talsatra.dana.utilities.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import app.network.rest.client.ApiCallback;
import app.network.rest.client.ApiCallback2;
import retrofit2.Response;

/**
 * The REST services against a small server on this machine: the hooks BaseRestServices calls, and
 * the Authorization header and token refresh of MyInterceptor.
 */
@RunWith(RobolectricTestRunner.class)
public class RestServicesTest {

    private HttpServer server;
    /**
     * Filled on the server's handler thread, which is why add runs under a lock.
     */
    private final List<String> requests = new ArrayList<>();
    /**
     * Both flags are set on the test thread and read on the handler thread, so they are volatile.
     */
    private volatile int appVersionStatus = 200;
    private volatile boolean refreshAccepted = true;

    @Before
    public void startServer() throws IOException {
        // Port 0 picks a free port. A backlog of 0 leaves the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        // Points the services at this server. stopServer clears the property so later tests do not
        // inherit the port.
        System.setProperty("dana.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("dana.api.url");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String body = read(exchange.getRequestBody());
        synchronized (requests) {
            requests.add(path + " " + auth);
        }
        if (path.equals("/api/Home/GetAppVersion")) {
            send(exchange, appVersionStatus, "{\"VersionCode\":40,\"VersionName\":\"4.0\"}");
        } else if (path.equals("/token")) {
            // Succeeds only when the form body contains both grant_type=refresh_token and
            // refresh_token=r1. The reply carries access token "new" and refresh token r2, which
            // the assertions expect.
            if (refreshAccepted && body.contains("grant_type=refresh_token") && body.contains("refresh_token=r1")) {
                send(exchange, 200, "{\"access_token\":\"new\",\"refresh_token\":\"r2\",\"name\":\"Sara\",\"userId\":\"12\",\"userName\":\"09120000000\"}");
            } else {
                send(exchange, 400, "{\"error\":\"invalid_grant\",\"error_description\":\"bad token\"}");
            }
        } else if (path.equals("/api/User/GetUserMessages")) {
            // Any other header, including the first "bearer old", gets 401, and that 401 is what
            // starts the refresh.
            if ("bearer new".equals(auth)) {
                send(exchange, 200, "[{\"Title\":\"welcome\"}]");
            } else {
                send(exchange, 401, "{}");
            }
        } else {
            send(exchange, 404, "{}");
        }
    }

    private static String read(InputStream in) {
        // The \A delimiter matches only at the start of input, so next returns the whole body. An
        // empty body yields no token, hence the empty string.
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        // The length is the byte count, not the character count, so multi-byte characters are
        // sized correctly.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Writes down each hook in the order BaseRestServices calls it.
     */
    private static class Recorder<E> implements ApiCallback<E>, ApiCallback2<E> {
        final List<String> events = new ArrayList<>();
        /**
         * Set only by onSuccess, so it stays null after error, failure and unauthorized runs.
         */
        E result;

        @Override public void onStart() { events.add("start"); }
        @Override public void onSuccess(E result) { this.result = result; events.add("success"); }
        @Override public void onError(Response<E> response) { events.add("error " + response.code()); }
        @Override public void onFailure() { events.add("failure"); }
        @Override public void onUnauthorized() { events.add("unauthorized"); }
        @Override public void onFinish() { events.add("finish"); }

        void await() {
            // finish is the last hook in every expected sequence, so its arrival means the call is
            // complete.
            Await.until(() -> events.contains("finish"));
        }
    }

    @Test
    public void enqueueReportsSuccessErrorAndFailure() {
        Recorder<AppVersionInfo> ok = new Recorder<>();
        new HomePageServices().getAppVersion(ok);
        ok.await();
        assertEquals("[start, success, finish]", ok.events.toString());
        assertEquals(40, ok.result.getVersionCode());

        // A 500 is still an HTTP response, so the expected sequence reports it through onError
        // with its code, not through onFailure.
        appVersionStatus = 500;
        Recorder<AppVersionInfo> error = new Recorder<>();
        new HomePageServices().getAppVersion(error);
        error.await();
        assertEquals("[start, error 500, finish]", error.events.toString());

        // With the server stopped the connection fails, and the expected sequence has failure
        // where error was.
        server.stop(0);
        Recorder<AppVersionInfo> failure = new Recorder<>();
        new HomePageServices().getAppVersion(failure);
        failure.await();
        assertEquals("[start, failure, finish]", failure.events.toString());
    }

    @Test
    public void interceptorSendsTheStoredTokenAndRefreshesItOnce401() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceHelper pref = new PreferenceHelper(context);
        pref.setToken("old");
        pref.setRefreshToken("r1");

        Recorder<List<Notification>> messages = new Recorder<>();
        new UserServices().getNotifications(context, "value the screen passes", messages);
        messages.await();

        assertEquals("[start, success, finish]", messages.events.toString());
        assertEquals(1, messages.result.size());
        // Three requests reach the server. The call with the old token gets 401, the refresh
        // carries no Authorization header, and the retry with the new token succeeds. The refresh
        // reply's tokens and userId end up in the preferences.
        assertEquals("[/api/User/GetUserMessages bearer old, /token null, /api/User/GetUserMessages bearer new]",
                requests.toString());
        assertEquals("bearer new", pref.getAuthorizationHeader());
        assertEquals("r2", pref.getRefreshToken());
        assertEquals("12", pref.getUserId());
        assertTrue(pref.isLoggedIn());
    }

    @Test
    public void aRejectedRefreshReportsUnauthorized() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceHelper pref = new PreferenceHelper(context);
        pref.setToken("old");
        pref.setRefreshToken("r1");
        // The token endpoint now answers 400, so the refresh fails and the old token stays stored.
        // The caller sees onUnauthorized rather than an error.
        refreshAccepted = false;

        Recorder<List<Notification>> messages = new Recorder<>();
        new UserServices().getNotifications(context, "", messages);
        messages.await();

        assertEquals("[start, unauthorized, finish]", messages.events.toString());
        assertEquals("bearer old", pref.getAuthorizationHeader());
    }
}
