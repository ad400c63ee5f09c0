/*
 * Runs the data layer's search, course and user services against a local DanaServer and checks
 * both the parsed results and the order in which each callback hook fired. The server starts
 * before each test and its base URL goes into the dana.api.url system property before any service
 * is built. The property is cleared after the test. Each call records its hooks in a Result, which
 * blocks in await until onFinish has run, so a plain success reads "[success, finish]". The single
 * test chains guest search, a refused course list, login, and the course list again with the
 * stored token.
 */
package com.talsatra.dana.data.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talsatra.dana.Await;
import com.talsatra.dana.data.model.course.mycourses.MyCoursesItems;
import com.talsatra.dana.data.model.search.result.SearchResult;
import com.talsatra.dana.data.model.user.LoginResultModel;
import com.talsatra.dana.utilities.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.network.rest.client.ApiCallback;
import retrofit2.Response;
import stubserver.DanaServer;

/**
 * The data layer's services against the stand-in server (stubs/server), as a guest and then
 * logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

    /**
     * JUnit 4 builds a new instance for every test, so each test gets its own server and its own
     * data.
     */
    private final DanaServer server = new DanaServer();

    @Before
    public void startServer() throws Exception {
        // start returns the server's base URL, and it must be in place before a service is built
        // in the test body.
        System.setProperty("dana.api.url", server.start());
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared after the server stops, so no later test in the same JVM picks up the address of
        // a stopped server.
        System.clearProperty("dana.api.url");
    }

    /** Keeps the result and the hooks called, in order. */
    private static class Result<E> implements ApiCallback<E> {
        /**
         * onStart records nothing. A normal call reads "[success, finish]", and a call without a
         * valid token reads "[unauthorized, finish]".
         */
        final List<String> events = new ArrayList<>();
        E value;

        @Override public void onStart() { }
        @Override public void onSuccess(E result) { value = result; events.add("success"); }
        @Override public void onError(Response<E> response) { events.add("error " + response.code()); }
        @Override public void onFailure() { events.add("failure"); }
        @Override public void onUnauthorized() { events.add("unauthorized"); }
        @Override public void onFinish() { events.add("finish"); }

        /**
         * finish is the last hook, so once it is seen both value and events are complete.
         * Returning this allows before.await().events.
         */
        Result<E> await() {
            Await.until(() -> events.contains("finish"));
            return this;
        }
    }

    @Test
    public void aGuestSearchesThenTheUserLogsInAndSeesHisCourses() {
        Result<SearchResult> search = new Result<>();
        new SearchServices().search("جاوا", search);
        search.await();
        assertEquals("[success, finish]", search.events.toString());
        assertEquals(2, search.value.getSingleCourses().size());
        assertEquals("بسته کامل جاوا و اندروید", search.value.getSpecialCourses().get(0).getName());

        Context context = RuntimeEnvironment.getApplication();
        Result<MyCoursesItems> before = new Result<>();
        // An empty token gets onUnauthorized rather than onError, and still ends with onFinish.
        new CourseServices().getMyCourses(context, "", before);
        assertEquals("[unauthorized, finish]", before.await().events.toString());

        Result<LoginResultModel> login = new Result<>();
        new UserServices().login("09120000000", "secret1", login);
        login.await();
        PreferenceHelper pref = new PreferenceHelper(context);
        // The tokens go into preferences, and pref.getToken() below reads back the token that is
        // passed to getMyCourses.
        pref.setToken(login.value.getAccessToken());
        pref.setRefreshToken(login.value.getRefreshToken());
        assertEquals("500", login.value.getUserId());

        Result<MyCoursesItems> mine = new Result<>();
        new CourseServices().getMyCourses(context, pref.getToken(), mine);
        mine.await();
        assertEquals("[success, finish]", mine.events.toString());
        assertEquals(7001, mine.value.getInProgressCourses().get(0).getEnrollId());
        assertEquals(25f, mine.value.getInProgressCourses().get(0).getProgress(), 0.01f);
        assertTrue(mine.value.getCompletedCourses().isEmpty());
    }
}
