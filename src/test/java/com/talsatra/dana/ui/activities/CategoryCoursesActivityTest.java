package com.talsatra.dana.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsatra.dana.AppHost;
import com.talsatra.dana.Await;
import com.talsatra.dana.R;
import com.talsatra.dana.ui.activities.coursepreview.SpecialCoursePreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.function.Predicate;

import stubserver.DanaServer;

/** The courses of a category: pages, sort, filter and the retry dialog, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CategoryCoursesActivityTest {

    private DanaServer server;
    /**
     * The temporary seed file, deleted in stopServer after the server stops.
     */
    private File seed;

    @Before
    public void startServer() throws Exception {
        // the seed with twelve more English courses, so that group fills two pages of 11
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray courses = data.getAsJsonArray("courses");
        // The fourth seed course is the template. Each deep copy keeps every other field,
        // including its group.
        JsonObject english = courses.get(3).getAsJsonObject();
        for (int i = 1; i <= 12; i++) {
            JsonObject copy = english.deepCopy();
            // The copies get ids 3001 to 3012, names "English 1" to "English 12", and no sessions.
            copy.addProperty("id", 3000 + i);
            copy.addProperty("name", "English " + i);
            copy.add("sessions", new JsonArray());
            courses.add(copy);
        }
        seed = File.createTempFile("seed", ".json");
        Files.write(seed.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // Set before AppHost.start so the server loads this file, and cleared after it stops.
        System.setProperty("dana.seed", seed.getPath());
        server = AppHost.start();
    }

    @After
    public void stopServer() {
        AppHost.stop(server);
        System.clearProperty("dana.seed");
        seed.delete();
    }

    /** The intent CategoryActivity sends for a group without sub-groups (startActivityWithObject). */
    private static CategoryCoursesActivity open(int groupId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryCoursesActivity.class)
                .putExtra("IntentKey", String.valueOf(groupId));
        // setup takes the activity through create, start and resume, so the first page request is
        // already sent.
        return Robolectric.buildActivity(CategoryCoursesActivity.class, intent).setup().get();
    }

    /** The course names the list shows, in list order. */
    private static List<String> shown(RecyclerView list) {
        // Keyed by layout position because child order need not match list order. The TreeMap
        // returns titles sorted, while header and footer rows, which have no category_title, drop
        // out.
        TreeMap<Integer, String> names = new TreeMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.category_title);
            if (title != null) names.put(list.getChildLayoutPosition(list.getChildAt(i)), title.getText().toString());
        }
        return new ArrayList<>(names.values());
    }

    private static List<String> awaitShown(CategoryCoursesActivity screen) {
        RecyclerView list = screen.findViewById(R.id.courses_recycler);
        // The wait needs at least one title, so this helper cannot observe the empty state. The
        // filter test reads shown directly for that case.
        Await.until(() -> screen.findViewById(R.id.course_loading).getVisibility() == View.GONE
                && !list.isLayoutRequested() && !shown(list).isEmpty());
        return shown(list);
    }

    private static String header(CategoryCoursesActivity screen) {
        RecyclerView list = screen.findViewById(R.id.courses_recycler);
        // The header is assumed to be child 0, which holds only while the list shows its top.
        return ((TextView) list.getChildAt(0).findViewById(R.id.count_of_course)).getText().toString();
    }

    /** Taps the row of the filter panel (a group or an item) that shows this text. */
    private static void tap(View root, String text) {
        // Recursion continues after a match, so every TextView under root with exactly this text
        // is tapped, not just the first one.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View row = root;
            while (!row.hasOnClickListeners()) row = (View) row.getParent();
            row.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) tap(((ViewGroup) root).getChildAt(i), text);
        }
    }

    /** The views under root that pass the test, in layout order. */
    private static List<View> find(View root, Predicate<View> test) {
        List<View> found = new ArrayList<>();
        // Pre-order: a parent comes before its children, and siblings come in child-index order.
        if (test.test(root)) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(find(((ViewGroup) root).getChildAt(i), test));
        }
        return found;
    }

    /** Drags a thumb of the range bar from one end to the other, as a finger would. */
    private static void drag(View bar, float fromX, float toX) {
        // All three events share downTime t and are 0, 50 and 100 ms later. y stays at 10 and
        // metaState is 0.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    /** Opens the filter panel, lets the user choose, applies, and waits for the list to load again. */
    private static void filter(CategoryCoursesActivity screen, Runnable choose) {
        View panel = screen.findViewById(R.id.filter_fragment_root);
        screen.findViewById(R.id.filter_img).performClick();
        // Waits until the panel is shown and laid out, so the rows the choice taps exist.
        Await.until(() -> panel.getVisibility() == View.VISIBLE && !panel.isLayoutRequested());
        choose.run();
        // Tapping a group can expand it, so the layout settles again before apply is pressed.
        Await.until(() -> !panel.isLayoutRequested());
        panel.findViewById(R.id.add_filter).performClick();
        RecyclerView list = screen.findViewById(R.id.courses_recycler);
        // The header row stays when nothing matches, so childCount > 0 also holds for an empty
        // result.
        Await.until(() -> panel.getVisibility() == View.GONE && screen.findViewById(R.id.course_loading).getVisibility() == View.GONE
                && !list.isLayoutRequested() && list.getChildCount() > 0);
    }

    private static void sortBy(CategoryCoursesActivity screen, String option) {
        RecyclerView options = screen.findViewById(R.id.sort_by_recycler);
        screen.findViewById(R.id.sort_by_root).performClick();
        // Exactly four sort options are expected before one is tapped.
        Await.until(() -> !options.isLayoutRequested() && options.getChildCount() == 4);
        tap(options, option);
    }

    @Test
    public void coursesLoadPageByPageAsTheListScrollsAndSortByEachOption() {
        CategoryCoursesActivity english = open(7);
        RecyclerView list = english.findViewById(R.id.courses_recycler);
        awaitShown(english);
        assertEquals("14 مورد یافت شد", header(english));
        // header + 11 courses + footer; scrolling to the end loads the second page
        assertEquals(13, list.getAdapter().getItemCount());
        // Position 12 is the footer, the last item, and reaching it requests the next page.
        list.scrollToPosition(12);
        Await.until(() -> list.getAdapter().getItemCount() == 16);

        CategoryCoursesActivity programming = open(1);
        assertEquals(Arrays.asList("بسته کامل جاوا و اندروید", "ساخت اولین برنامه اندروید", "جاوای پیشرفته", "مبانی جاوا"),
                awaitShown(programming));
        // Each pair is a sort option's label and the course expected first after choosing it.
        String[][] expected = {
                {"محبوب ترین", "مبانی جاوا"},
                {"قیمت از زیاد به کم", "بسته کامل جاوا و اندروید"},
                {"قیمت از کم به زیاد", "مبانی جاوا"}};
        for (String[] sort : expected) {
            sortBy(programming, sort[0]);
            // The chosen option's label is shown in sort_by_txt.
            assertEquals(sort[0], ((TextView) programming.findViewById(R.id.sort_by_txt)).getText().toString());
            assertEquals(sort[1], awaitShown(programming).get(0));
        }

        // in the list view too a course opens its preview
        programming.findViewById(R.id.change_list_view_type).performClick();
        sortBy(programming, "قیمت از زیاد به کم");
        awaitShown(programming);
        RecyclerView rows = programming.findViewById(R.id.courses_recycler);
        // Child 1 is the first course below the header. Under price high to low that is course
        // 2001, which opens SpecialCoursePreviewActivity.
        rows.getChildAt(1).findViewById(R.id.root_view_main).performClick();
        Intent preview = shadowOf(programming).getNextStartedActivity();
        assertEquals(SpecialCoursePreviewActivity.class.getName() + " 2001",
                preview.getComponent().getClassName() + " " + preview.getStringExtra("IntentKey"));
    }

    @Test
    public void filterByTypeRatingPriceAndLengthThenClearTheFilter() {
        CategoryCoursesActivity screen = open(1);
        awaitShown(screen);
        View panel = screen.findViewById(R.id.filter_fragment_root);
        View toolbar = screen.findViewById(R.id.category_courses_toolbar);

        // single courses rated 4 or more
        filter(screen, () -> {
            tap(panel, "نوع دوره");
            tap(panel, "دوره");
            tap(panel, "امتیاز");
            ((View) find(panel, v -> v.getId() == R.id.score_rating_bar).get(0).getParent()).performClick();
        });
        assertEquals(Arrays.asList("جاوای پیشرفته", "مبانی جاوا"), awaitShown(screen));
        // After type and rating are chosen, the toolbar badge reads 2.
        assertEquals("2", ((TextView) toolbar.findViewById(R.id.filter_count)).getText().toString());

        // and free: the top of the price range dragged down to 0
        filter(screen, () -> {
            tap(panel, "قیمت");
            // Waits for the price group to expand so the range bar is present.
            Await.until(() -> !panel.isLayoutRequested());
            View range = find(panel, v -> v instanceof CrystalRangeSeekbar).get(0);
            // Starting at the bar's full width grabs the upper thumb.
            drag(range, range.getWidth(), 0);
        });
        assertEquals(Arrays.asList("مبانی جاوا"), awaitShown(screen));

        // and shorter than an hour: nothing left, the list shows the empty state
        filter(screen, () -> {
            tap(panel, "مدت دوره");
            tap(panel, "کمتر از ۱ ساعت");
        });
        // The header still shows a count of 0 even though no course rows remain.
        assertEquals("0 مورد یافت شد", header(screen));
        // shown is used directly because awaitShown would wait for a non-empty list.
        assertEquals(Arrays.asList(), shown(screen.findViewById(R.id.courses_recycler)));

        // clearing the filter brings every course back
        filter(screen, () -> panel.findViewById(R.id.refresh_btn).performClick());
        assertEquals(4, awaitShown(screen).size());
        // With no criteria left, the badge is hidden rather than showing 0.
        assertEquals(View.GONE, toolbar.findViewById(R.id.filter_count).getVisibility());
    }

    @Test
    public void aFailedLoadShowsTheRetryDialogAndRetryLoadsAgain() throws Exception {
        // The port is kept so the server can come back at the address the app already uses.
        int port = URI.create(server.baseUrl()).getPort();
        // The server is stopped before the screen opens, so the first page request fails.
        server.stop();
        CategoryCoursesActivity screen = open(1);
        // Waits until loading has stopped and the first dialog shown is visible.
        Await.until(() -> screen.findViewById(R.id.course_loading).getVisibility() == View.GONE
                && !ShadowDialog.getShownDialogs().isEmpty() && ShadowDialog.getShownDialogs().get(0).isShowing());

        // Restarts on loopback at the same port, so the retry reaches the same base URL.
        server.start(InetAddress.getLoopbackAddress(), port);
        // the dialog of the failed first page (a failed next page asks too)
        ShadowDialog.getShownDialogs().get(0).findViewById(R.id.btn_approve).performClick();
        // After retry, all four courses of the group load.
        assertEquals(4, awaitShown(screen).size());
    }
}
