/*
 * Tests SearchActivity with a signed-in user. Each test reaches Search from Home's bottom menu,
 * types or submits keywords, and reads the suggestion, result and history lists. The same
 * search_recycler shows history while the field is empty and suggestions while typing, so tests
 * tell the two modes apart by adapter class. openSearch, search, row and text are package-visible
 * statics that SeeAllSearchActivityTest reuses for the same flow.
 */
package com.talsatra.dana.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter2.AutoCompleteAdapter;
import app.ui.adapter2.SearchHistoryAdapter;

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

import stubserver.DanaServer;

/** Search: suggestions while typing, results in four sections, the signed-in user's history. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * A fresh server from startServer before every test.
     */
    private DanaServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.start();
        // Signed in before every test, because the history checks read the signed-in user's
        // searches.
        AppHost.signIn("09120000000", "secret1");
    }

    @After
    public void stopServer() {
        AppHost.stop(server);
    }

    /** Opens Search as the bottom menu of Home does. */
    static SearchActivity openSearch() {
        // Home is built without extras, as a plain start would open it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.search_item_root).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // Confirms the menu really starts Search, then builds Search from that very intent.
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SearchActivity.class, next).setup().get();
    }

    static void search(SearchActivity search, String keyword) {
        EditText input = search.findViewById(R.id.search_input);
        // Setting the text, as typing would, sends the suggestion request.
        input.setText(keyword);
        // the suggestions typing asked for land first, else they hide the results when they come
        Await.until(() -> search.findViewById(R.id.my_score_loading).getVisibility() == View.GONE);
        // DONE submits the keyword the way the keyboard's action key does.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** The row at position, scrolled into view as a finger would. */
    static View row(RecyclerView list, int position) {
        // Robolectric does not lay the list out again after a scroll, so an exact 1000 by 2000
        // measure and layout follow. Without them findViewHolderForAdapterPosition returns null
        // for a position not yet bound, and itemView throws.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void typingShowsSuggestionsAndASearchShowsCoursesPackagesTeachersAndInstitutes() {
        SearchActivity search = openSearch();
        ((EditText) search.findViewById(R.id.search_input)).setText("l");
        RecyclerView suggestions = search.findViewById(R.id.search_recycler);
        Await.until(() -> suggestions.getAdapter() instanceof AutoCompleteAdapter);
        assertEquals(5, suggestions.getAdapter().getItemCount()); // four titles and the closing row
        assertEquals("John Miller", text(row(suggestions, 3), R.id.result_text));

        search(search, "l");
        // The institute section is waited for, and the other sections are then asserted at once,
        // on the assumption that they are filled by the same response.
        View institutes = search.findViewById(R.id.institute_root);
        Await.until(() -> institutes.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_result_main_root).getVisibility());
        assertEquals("English for Work", text(row(search.findViewById(R.id.single_course_result_recycler), 0), R.id.category_title));
        RecyclerView packages = search.findViewById(R.id.special_course_result_recycler);
        assertEquals("English Starter Pack", text(row(packages, 0), R.id.category_title));
        assertEquals("John Miller", text(row(search.findViewById(R.id.teachers_result_recycler), 0), R.id.teacher_name_txt));
        // Only the count is checked for institutes.
        assertEquals(1, search.<RecyclerView>findViewById(R.id.institute_result_recycler).getAdapter().getItemCount());

        row(packages, 0).findViewById(R.id.root_view_main).performClick();
        Intent preview = shadowOf(search).getNextStartedActivity();
        assertEquals(SpecialCoursePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The package id travels as a string in IntentKey.
        assertEquals("2002", preview.getStringExtra("IntentKey"));
    }

    @Test
    public void aSearchIsKeptInTheUsersHistoryWhereItRunsAgainOrIsDeleted() {
        SearchActivity first = openSearch();
        ((EditText) first.findViewById(R.id.search_input)).setText("gram");
        RecyclerView suggestions = first.findViewById(R.id.search_recycler);
        Await.until(() -> suggestions.getAdapter() instanceof AutoCompleteAdapter);
        // Choosing a suggestion runs the search itself, so the courses section appears without
        // pressing DONE.
        row(suggestions, 0).performClick();
        Await.until(() -> first.findViewById(R.id.single_course_root).getVisibility() == View.VISIBLE);

        // A second Search instance loads the history again, so it reflects the search just run.
        SearchActivity later = openSearch();
        RecyclerView history = later.findViewById(R.id.search_recycler);
        Await.until(() -> history.getAdapter() instanceof SearchHistoryAdapter);
        // Kept so the checks below can count the effect of a re-run and of a deletion.
        int rows = history.getAdapter().getItemCount();
        // The search just run is expected at the top.
        assertEquals("English Grammar Basics", text(row(history, 0), R.id.search_txt));

        row(history, 0).performClick();
        View courses = later.findViewById(R.id.single_course_root);
        Await.until(() -> courses.getVisibility() == View.VISIBLE);
        // Choosing a history entry puts its text back into the field and searches for it.
        assertEquals("English Grammar Basics", ((EditText) later.findViewById(R.id.search_input)).getText().toString());
        assertEquals("English Grammar Basics", text(row(later.findViewById(R.id.single_course_result_recycler), 0), R.id.category_title));

        later.findViewById(R.id.action_btn_view).performClick(); // clearing the field brings the history back
        // An unchanged count shows that running a search again from history did not add a second
        // row.
        Await.until(() -> history.getVisibility() == View.VISIBLE && history.getAdapter().getItemCount() == rows);
        row(history, 0).findViewById(R.id.delete_btn).performClick();
        // A deletion removes exactly one row.
        Await.until(() -> history.getAdapter().getItemCount() == rows - 1);
    }

    @Test
    public void anEmptyKeywordIsRefused() {
        SearchActivity search = openSearch();
        RecyclerView history = search.findViewById(R.id.search_recycler);
        Await.until(() -> history.getAdapter() instanceof SearchHistoryAdapter);
        int rows = history.getAdapter().getItemCount();

        // Spaces only, which trim down to an empty keyword.
        search(search, "   ");
        // Runs every pending main-thread task first, because a check that nothing happened cannot
        // wait for a change.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, search.findViewById(R.id.search_result_main_root).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.my_score_loading).getVisibility());

        RecyclerView later = openSearch().findViewById(R.id.search_recycler);
        Await.until(() -> later.getAdapter() instanceof SearchHistoryAdapter);
        // The same count as before, so the blank keyword was not saved to history.
        assertEquals(rows, later.getAdapter().getItemCount()); // nothing was kept
    }
}
