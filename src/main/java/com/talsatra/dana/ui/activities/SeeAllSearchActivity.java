/*
 * Paged full list for one search result type. The "keyword@:type" string from the intent sets the
 * keyword and type, setupAdapter creates an empty grid adapter for that type, and loadResults
 * fetches page 0. Each response goes through SeeAllSearchCallback into showResult, which hands the
 * page to that adapter, and further pages are requested by the adapter's load-more listener with
 * showLoading false. The keyword, type, adapter fields and recycler are shared between these
 * steps, so setupAdapter must run before any showResult for its type.
 */
package com.talsatra.dana.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.home.InstitutionsResult;
import com.talsatra.dana.data.model.home.TeacherProfileResult;
import com.talsatra.dana.data.model.home.WeeklySpecialResult;
import com.talsatra.dana.data.model.search.result.SearchResult;
import com.talsatra.dana.data.rest.SearchServices;
import com.talsatra.dana.data.ui.RtlGridLayoutManager;
import com.talsatra.dana.ui.activities.coursepreview.CoursePreviewActivity;
import com.talsatra.dana.ui.activities.coursepreview.SpecialCoursePreviewActivity;
import com.talsatra.dana.ui.components.relativelayout.BottomMenuView;
import com.talsatra.dana.ui.components.toolbar.HideableToolbar;

import app.callback.ItemClickListener;
import app.ui.adapter.LoadMoreAdapter2;
import app.ui.adapter2.CourseGridAdapter;
import app.ui.adapter2.InstituteAdapter;
import app.ui.adapter2.TeacherAdapter;

import java.util.ArrayList;
import java.util.List;

public class SeeAllSearchActivity extends BaseActivity
        implements HideableToolbar.HideableBackListener,
        TeacherAdapter.TeacherClickListener, InstituteAdapter.InstituteClickListener {

    private CourseGridAdapter courseAdapter;
    private TeacherAdapter teacherAdapter;
    private InstituteAdapter instituteAdapter;
    /**
     * Package-private so SeeAllSearchCallback can show and hide it around each request.
     */
    RelativeLayout loadingView;

    /**
     * The load-more listeners read keyword and type when they fire, so after onNewIntent later
     * pages use the new values.
     */
    private String keyword;
    private int type;

    private RecyclerView recycler;

    // Pages hold 19 items, so a page starts at offset page * 19
    final void loadResults(String keyword, int type, int page, boolean showLoading) {
        SearchServices services = new SearchServices();
        // Page 0 requests offset 0 and page 2 requests offset 38, each taking 19 items;
        // showLoading reaches the callback as firstPage.
        services.searchPage(keyword, type, page * 19, 19,
                new SeeAllSearchCallback(SeeAllSearchActivity.this,
                        keyword, type, page, showLoading));
    }

    /**
     * Builds a two-column grid with RtlGridLayoutManager for course types 1 and 2, starting from
     * the given list; tapping opens the special preview for packages and the normal preview
     * otherwise.
     */
    private void showCourses(List<WeeklySpecialResult> data) {
        RtlGridLayoutManager gridLayoutManager = new RtlGridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(gridLayoutManager);
        courseAdapter = new CourseGridAdapter(this, data, recycler, true);
        recycler.setAdapter(courseAdapter);
        courseAdapter.setItemClickListener(new ItemClickListener<WeeklySpecialResult>() {
            @Override
            public void onItemClick(List<WeeklySpecialResult> data, int pos) {

                startActivityWithObject(data.get(pos).isPackage() ?
                        SpecialCoursePreviewActivity.class : CoursePreviewActivity.class, data.get(pos).getId());
            }
        });

        // The adapter supplies the page number; further pages load with showLoading false.
        courseAdapter.setOnLoadMoreListener(new LoadMoreAdapter2.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                loadResults(keyword, type, page, false);
            }
        });
    }

    /**
     * Types 1 and 2 share the course adapter, while 3 and 4 use three-column teacher and institute
     * grids. Any other type creates no adapter; showResult then returns at its default case, so
     * nothing is shown.
     */
    private void setupAdapter(int type) {

        switch (type) {
            case 1:
            case 2:
                showCourses(new ArrayList<WeeklySpecialResult>());
                break;
            case 3:
                showTeachers(new ArrayList<TeacherProfileResult>());
                break;
            case 4:
                showInstitutes(new ArrayList<InstitutionsResult>());
                break;
        }
    }

    /**
     * Picks the list that matches type and hands it to that type's adapter. A null result, or a
     * null or empty list, returns without touching the adapter. For the first page (showLoading
     * true) the grid scrolls back to the top; later pages return before the scroll, so the
     * position is kept.
     */
    final void showResult(SearchResult result, int type, boolean showLoading) {

        switch (type) {
            case 1:
                logDebug("set info test");
                if (result == null || result.getSingleCourses() == null ||
                        result.getSingleCourses().size() == 0) return;
                courseAdapter.onPageLoaded(result.getSingleCourses(), showLoading);
                if (!showLoading) return;
                break;
            case 2:
                if (result == null || result.getSpecialCourses() == null ||
                        result.getSpecialCourses().size() == 0) return;
                courseAdapter.onPageLoaded(result.getSpecialCourses(), showLoading);
                if (!showLoading) return;
                break;
            case 3:
                if (result == null || result.getTeachers() == null ||
                        result.getTeachers().size() == 0) return;
                teacherAdapter.onPageLoaded(result.getTeachers(), showLoading);
                if (!showLoading) return;
                break;
            case 4:
                if (result == null || result.getInstitutions() == null ||
                        result.getInstitutions().size() == 0) return;
                instituteAdapter.onPageLoaded(result.getInstitutions(), showLoading);
                if (!showLoading) return;
                break;
            default:
                return;
        }

        recycler.scrollToPosition(0);
    }

    /**
     * Three-column grid like showTeachers; clicks go to onInstituteClick and load-more requests go
     * to loadResults.
     */
    private void showInstitutes(List<InstitutionsResult> data) {
        RtlGridLayoutManager gridLayoutManager = new RtlGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(gridLayoutManager);
        instituteAdapter = new InstituteAdapter(this, data, recycler, true);
        recycler.setAdapter(instituteAdapter);
        instituteAdapter.setListener(this);
        instituteAdapter.setOnLoadMoreListener(new LoadMoreAdapter2.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                loadResults(keyword, type, page, false);
            }
        });
    }

    /**
     * Three-column grid for type 3; clicks go to onTeacherClick and load-more requests go to
     * loadResults with the current keyword and type.
     */
    private void showTeachers(List<TeacherProfileResult> data) {
        RtlGridLayoutManager gridLayoutManager = new RtlGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(gridLayoutManager);
        teacherAdapter = new TeacherAdapter(this, data, recycler, true);
        recycler.setAdapter(teacherAdapter);
        teacherAdapter.setListener(this);
        teacherAdapter.setOnLoadMoreListener(new LoadMoreAdapter2.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                loadResults(keyword, type, page, false);
            }
        });
    }

    // Events

    @Override
    public void onBackButtonClick() {
        onBackPressed();
    }

    @Override
    public void onTeacherClick(List<TeacherProfileResult> data, int pos) {

        // Same "id@:true" format that SearchActivity uses for teachers.
        int teacherId = data.get(pos).getTeacherId();
        startActivityWithObject(InstituteOrTeacherActivity.class, teacherId + "@:" + true);
    }

    @Override
    public void onInstituteClick(List<InstitutionsResult> data, int pos) {

        // Institutes use false in the same place, for example "7@:false".
        int instituteId = data.get(pos).getId();
        startActivityWithObject(InstituteOrTeacherActivity.class, instituteId + "@:" + false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_all_search);

        BottomMenuView bottomMenu = findViewById(R.id.bottom_menu);
        setupBottomMenu(bottomMenu);
        HideableToolbar toolbar = findViewById(R.id.see_all_search_toolbar);
        toolbar.setOnBackButtonClickListener(this);
        recycler = findViewById(R.id.see_all_search_recycler);
        loadingView = findViewById(R.id.see_all_search_loading);

        // Expects "keyword@:type", so "math@:3" gives keyword "math" and type 3. Any other part
        // count closes the screen, and a non-numeric type makes Integer.valueOf throw
        // NumberFormatException.
        String obj = getIntentObject(String.class);
        String[] params = obj.split("@:");
        if (params.length == 2) {
            keyword = params[0];
            type = Integer.valueOf(params[1]);
            // The keyword is set as the toolbar title only here.
            toolbar.setTitle(keyword);
            setupAdapter(type);
            loadResults(keyword, type, 0, true);
        } else {
            onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String obj = getIntentObjectFrom(String.class, intent);
        String[] params = obj.split("@:");
        // A new intent sets up the adapter for its type and reloads page 0, but keeps the toolbar
        // title. Bad input is ignored here instead of closing the screen.
        if (params.length == 2) {
            keyword = params[0];
            type = Integer.valueOf(params[1]);
            setupAdapter(type);
            loadResults(keyword, type, 0, true);
        }
    }
}
