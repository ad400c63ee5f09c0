/*
 * Checks that SeeAllSearchActivity lists every course for a keyword, one page at a time. Before
 * each test, seedWithMoreCourses writes a grown copy of the seed to a temp file and points the
 * dana.seed property at it before AppHost.start. stopServer clears the property after stopping.
 * The test then opens Search, asks for all single courses and scrolls to pull in the second page.
 */
package com.talsatra.dana.ui.activities;

import static com.talsatra.dana.ui.activities.SearchActivityTest.openSearch;
import static com.talsatra.dana.ui.activities.SearchActivityTest.row;
import static com.talsatra.dana.ui.activities.SearchActivityTest.search;
import static com.talsatra.dana.ui.activities.SearchActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsatra.dana.AppHost;
import com.talsatra.dana.Await;
import com.talsatra.dana.R;
import com.talsatra.dana.ui.activities.coursepreview.CoursePreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import stubserver.DanaServer;

/** All results of one kind for a keyword, paged as the list scrolls. */
@RunWith(RobolectricTestRunner.class)
public class SeeAllSearchActivityTest {

    /**
     * Replaced before every test, after the larger seed has been written.
     */
    private DanaServer server;

    /**
     * Has the stand-in server start from the seed plus {@code count} copies of its first course
     * (teacher 1), named "جاوا 1", "جاوا 2", ..., so lists run past one page.
     */
    static void seedWithMoreCourses(int count) throws IOException {
        // A relative path, resolved against the working directory, so the tests must run from the
        // folder that holds stubs.
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
        JsonObject data = JsonParser.parseString(seed).getAsJsonObject();
        JsonArray courses = data.getAsJsonArray("courses");
        // The first course is the template for every copy.
        JsonObject first = courses.get(0).getAsJsonObject();
        for (int i = 1; i <= count; i++) {
            // deepCopy gives each copy its own object. Adding properties to one shared object
            // would change every entry at once.
            JsonObject copy = first.deepCopy();
            // Ids run from 3001 to 3024 for count 24. The last one, 3000 + 24 = 3024, is the id
            // the test expects at the end.
            copy.addProperty("id", 3000 + i);
            copy.addProperty("name", "جاوا " + i);
            courses.add(copy);
        }
        Path file = Files.createTempFile("seed", ".json");
        // The temp file is removed when the JVM exits.
        file.toFile().deleteOnExit();
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("dana.seed", file.toString());
    }

    @Before
    public void startServer() throws Exception {
        // With courses 1001 and 1002, the 24 copies give 26 courses that match the keyword.
        seedWithMoreCourses(24);
        server = AppHost.start();
    }

    @After
    public void stopServer() {
        AppHost.stop(server);
        // Cleared so later test classes use the default seed.
        System.clearProperty("dana.seed");
    }

    @Test
    public void showAllListsEveryCourseOfTheKeywordPageByPageAsTheListScrolls() {
        SearchActivity search = openSearch();
        search(search, "جاوا");
        Await.until(() -> search.findViewById(R.id.single_course_root).getVisibility() == View.VISIBLE);
        search.findViewById(R.id.show_all_single_course_btn).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        // The extra holds the keyword and a marker joined by "@:", including the surrounding
        // quotes.
        assertEquals("\"جاوا@:1\"", next.getStringExtra("IntentKey"));

        SeeAllSearchActivity seeAll = Robolectric.buildActivity(SeeAllSearchActivity.class, next).setup().get();
        RecyclerView list = seeAll.findViewById(R.id.see_all_search_recycler);
        // 19 courses on the first page, and the grid's closing rows
        Await.until(() -> list.getAdapter().getItemCount() >= 21);
        // The order runs 1001, 1002, then the copies from 1 upward, so position 18, the 19th
        // course, is copy 17.
        assertEquals("جاوا 17", text(row(list, 18), R.id.category_title));

        // 1001, 1002 and the 24 copies: the second page brings the last 7
        row(list, 20);
        // The 26 courses plus one closing row give 27.
        Await.until(() -> list.getAdapter().getItemCount() == 27);
        // Position 25 is the 26th course, the last copy.
        assertEquals("جاوا 24", text(row(list, 25), R.id.category_title));

        row(list, 25).findViewById(R.id.root_view_main).performClick();
        Intent preview = shadowOf(seeAll).getNextStartedActivity();
        assertEquals(CoursePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // 3000 + 24, the id the seed gave the last copy.
        assertEquals("3024", preview.getStringExtra("IntentKey"));
    }
}
