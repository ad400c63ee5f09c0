/*
 * Drives the study screens the way a signed-in user taps them, for other tests to reuse.
 * openCourse builds My courses, taps a course and builds the course home from the intent that tap
 * started, while tab, expandSession, download and row act on screens already built. Every lookup
 * goes through await, which polls the window's view tree with find until a view with the given id
 * and exact text appears. parent then climbs from that text to the item root that gets the click.
 * Nothing is cached between calls, so each lookup sees the views as they are at that moment.
 */
package com.talsatra.dana.ui.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.Await;
import com.talsatra.dana.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Steps of a signed-in user that the study screens' tests share. */
final class Study {

    private Study() {
    }

    /** Opens My courses, taps the course of that name and opens the course home it starts. */
    static ActivityController<CourseSessionActivity> openCourse(String name) {
        // setup() takes the activity through create, start and resume, so its list exists before
        // course() searches it.
        MyCoursesActivity myCourses = Robolectric.buildActivity(MyCoursesActivity.class).setup().get();
        course(myCourses, name).performClick();
        // Robolectric records the activity a tap asks for without starting it; this takes that
        // intent, which is null if the tap started nothing.
        Intent intent = shadowOf(myCourses).getNextStartedActivity();
        ActivityController<CourseSessionActivity> course = Robolectric.buildActivity(CourseSessionActivity.class, intent).setup();
        // The course title is filled only after the course loads, so a non-empty title is the sign
        // that the returned screen is ready for row() and expandSession().
        Await.until(() -> ((TextView) course.get().findViewById(R.id.course_title)).getText().length() > 0);
        return course;
    }

    /** Taps a filter of the My courses toolbar. */
    static void tab(MyCoursesActivity myCourses, String name) {
        RecyclerView filters = myCourses.findViewById(R.id.my_courses_item_recycler);
        // A RecyclerView binds views only for positions on screen, so a filter further along is
        // not yet in the view tree. The loop scrolls one position at a time until find sees the
        // filter or every position has been tried; with five filters that is at most positions 0
        // to 4.
        for (int i = 0; find(filters, R.id.sort_by_item, name) == null && i < filters.getAdapter().getItemCount(); i++) {
            filters.scrollToPosition(i);
            // Idling the main looper lets the scroll's layout pass run, so newly shown items are
            // bound before the next find.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // await still polls here, so a filter that was already on screen, or appears later, is
        // found as well.
        await(myCourses, R.id.sort_by_item, name).performClick();
    }

    /** The item of that title in the My courses list, waiting for it to show. */
    static View course(MyCoursesActivity myCourses, String name) {
        // The click has to reach the item root, not the title text inside it.
        return parent(await(myCourses, R.id.course_title, name), R.id.my_course_item_root);
    }

    /** Taps a collapsed session of the course home to show its contents. */
    static void expandSession(Activity course, String name) {
        parent(await(course, R.id.session_name_txt, name), R.id.session_root).performClick();
    }

    /** Taps the download button of a content and waits until the app reports the download saved. */
    static void download(Activity course, String title) {
        // Clearing earlier toasts keeps an older success message from ending the wait at once.
        ShadowToast.reset();
        row(course, title).findViewById(R.id.download_icon).performClick();
        // The text is read from the app's own string resource, so the check follows whatever that
        // resource holds.
        String saved = course.getString(R.string.download_success);
        Await.until(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The content row of that title on a screen, waiting for it to show. */
    static View row(Activity screen, String title) {
        return parent(await(screen, R.id.content_name, title), R.id.content_root);
    }

    private static View await(Activity screen, int id, String text) {
        // Searching from the decor view covers the whole window, toolbar and lists included.
        View root = screen.getWindow().getDecorView();
        Await.until(() -> find(root, id, text) != null);
        // The tree is searched a second time to return the view the wait found.
        return find(root, id, text);
    }

    private static View parent(View view, int id) {
        while (view.getId() != id) view = (View) view.getParent();
        return view;
    }

    /** The first view under root with that id and text, or null. */
    static View find(View root, int id, String text) {
        // A match needs the id, a TextView and text equal to the whole string, not part of it; a
        // view is tested before its children, so the outermost match wins, then the first in child
        // order.
        if (root.getId() == id && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
