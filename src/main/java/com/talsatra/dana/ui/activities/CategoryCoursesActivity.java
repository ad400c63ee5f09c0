/*
 * Lists the courses of one category in pages of 11, shown as a list or a two-column grid chosen on
 * the toolbar, with a sort order and a filter panel. setupList builds a fresh adapter for the
 * current view type and wires its load-more listener to loadCourses. loadCourses asks
 * CourseServices and passes the response to a CourseLoadCallback, which calls showResults back on
 * this activity. A sort or filter change rebuilds the list and loads page 0 with reset, while a
 * view-type change keeps the adapter and only swaps the layout manager.
 */
package com.talsatra.dana.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.course.search.SearchResult;
import com.talsatra.dana.data.model.filter.SearchFilter;
import com.talsatra.dana.data.model.home.WeeklySpecialResult;
import com.talsatra.dana.data.rest.CourseServices;
import com.talsatra.dana.data.ui.RtlGridLayoutManager;
import com.talsatra.dana.ui.activities.coursepreview.CoursePreviewActivity;
import com.talsatra.dana.ui.activities.coursepreview.SpecialCoursePreviewActivity;
import com.talsatra.dana.ui.components.relativelayout.BottomMenuView;
import com.talsatra.dana.ui.components.toolbar.categorycoursetoolbar.CategoryCoursesToolbar;

import app.callback.ItemClickListener;
import app.ui.adapter.LoadMoreAdapter2;
import app.ui.adapter.WeeklySpecialAdapter;
import ui.filter.FilterFragment;

import java.util.ArrayList;
import java.util.List;

public class CategoryCoursesActivity extends BaseActivity implements
        CategoryCoursesToolbar.OnBackClickListener,
        CategoryCoursesToolbar.OnViewTypeChangeListener,
        CategoryCoursesToolbar.OnFilterClickListener,
        FilterFragment.CloseListener, FilterFragment.ApplyListener,
        CategoryCoursesToolbar.OnSortByItemClickListener,
        ItemClickListener<WeeklySpecialResult> {

    /**
     * Package-visible so CourseLoadCallback can hide and show it around a reset load.
     */
    ProgressBar loadingBar;
    /**
     * Replaced by each setupList; CourseLoadCallback reaches it to remove the loading row when a
     * page comes back without items.
     */
    WeeklySpecialAdapter adapter;
    RecyclerView recyclerView;
    private CategoryCoursesToolbar toolbar;
    private FrameLayout filterContainer;
    /**
     * Null when the intent carries no category; the screen then opens the filter instead of
     * loading.
     */
    private Integer categoryId;
    /**
     * Null until a filter is applied; it is then passed unchanged to every later load.
     */
    private SearchFilter filter;

    private void setupList() {

        // A fresh adapter drops earlier pages, so every call to setupList must be followed by a
        // reset load from page 0. It is made after the layout manager is set, as it pages by
        // scrolls of the layout manager it finds.

        if (toolbar.getViewType() == 2) {

            // View type 2 builds the two-column grid; the branch below handles type 1 with a
            // single-column list.
            final GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(this, 2,RecyclerView.VERTICAL, false);

            recyclerView.setLayoutManager(gridLayoutManager);
            adapter = new WeeklySpecialAdapter(this, new ArrayList<>(), recyclerView, 0);

            adapter.setClickListener(CategoryCoursesActivity.this);

            // the first and the last item span the full row
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With 12 items, positions 0 and 11 take both columns and positions 1–10 fill
                    // five rows of two; because the lookup reads the adapter's current count, the
                    // full-width last slot moves as pages are appended.
                    if (position == adapter.getItemCount() - 1) {
                        return 2;
                    } else if (position == 0) {
                        return 2;
                    }
                    else {
                        return 1;
                    }
                }
            });

            adapter.setGridLayout(true);
            recyclerView.setAdapter(adapter);

        }

        if (toolbar.getViewType() == 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            adapter = new WeeklySpecialAdapter(this, new ArrayList<>(), recyclerView, 0);
            adapter.setClickListener(this);
            adapter.setGridLayout(false);
            recyclerView.setAdapter(adapter);
        }

        // Each page request triggered by scrolling shows the loading row first, then loads that
        // page with the current sort, category and filter and no reset, so its items are appended.
        adapter.setOnLoadMoreListener(new LoadMoreAdapter2.OnLoadMoreListener() {
            @Override
            public void onLoadMore(final int pageIndex) {
                adapter.showLoading();
                loadCourses(toolbar.getOrderBy(), categoryId, filter, pageIndex, false);
            }
        });

    }

    /**
     * Page n starts at offset n*11; for example, page 2 asks for the 11 items starting at offset
     * 22. The callback keeps every argument so a retry can repeat the exact request.
     */
    final void loadCourses(int orderBy, Integer categoryId, SearchFilter filter, int page, boolean reset) {
        new CourseServices().searchCourses(orderBy, categoryId, 11, page * 11, filter,
                new CourseLoadCallback(this, reset, orderBy, categoryId, filter, page));
    }


    final void showResults(SearchResult result, boolean reset) {
        // A non-reset page is appended; a reset replaces the list, returns to the top and updates
        // the total result count.
        adapter.onPageLoaded(result.getItems(), reset);

        if (reset)
            recyclerView.scrollToPosition(0);

        if (reset)
            adapter.setResultCount(result.getTotalCount());
    }

    private void showFilterFragment() {

        // The fragment is added to its container once, here; later showing and hiding only toggles
        // the container and a back-stack entry.
        FilterFragment filterFragment = new FilterFragment();
        filterFragment.setCloseListener(this);
        filterFragment.setApplyListener(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.filter_fragment_root, filterFragment);
        transaction.commit();
    }

    @Override
    public void onSortByChange(int viewType) {
        // The argument is passed to loadCourses as the sort order, after the list is rebuilt so
        // the reset load fills an empty adapter.
        setupList();
        loadCourses(viewType, categoryId, filter, 0, true);
    }

    @Override
    public void onFilterApply(int filterCount, SearchFilter filter) {
        this.filter = filter;
        // onBackPressed here pops the filter's back-stack entry and hides its container before the
        // reload with the new filter.
        if (toolbar != null) {
            toolbar.setFilterCount(filterCount);
            onBackPressed();
        }

        setupList();
        loadCourses(this.toolbar.getOrderBy(), categoryId, filter, 0, true);
    }

    @Override
    public boolean onViewTypeChange(int viewType) {
        // Before setupList has run there is no adapter, so this returns false without touching the
        // layout.
        if (adapter == null)
            return false;

        // Unlike setupList, this keeps the items already loaded and only swaps the layout manager,
        // then re-attaches the adapter so the new manager lays them out.
        if (viewType == 2) {

            final GridLayoutManager gridLayoutManager = new RtlGridLayoutManager(this, 2,RecyclerView.VERTICAL, false);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position == adapter.getItemCount() - 1) {
                        return 2;
                    }
                    else if (position == 0) {
                        return 2;
                    }
                    else {
                        return 1;
                    }
                }
            });

            recyclerView.setLayoutManager(gridLayoutManager);
            adapter.setGridLayout(true);
        }
        else if (viewType == 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            adapter.setGridLayout(false);
        }
        else {
            // Any other view type leaves the layout unchanged but still returns true.
            return true;
        }

        recyclerView.setAdapter(adapter);
        return true;
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onItemClick(List<WeeklySpecialResult> item, int position) {
        // Packages open the special preview screen and single courses the normal one, each given
        // only the item's id.
        if (!item.get(position).isPackage()){
            startActivityWithObject(CoursePreviewActivity.class,item.get(position).getId());
        } else {
            startActivityWithObject(SpecialCoursePreviewActivity.class,item.get(position).getId());
        }
    }

    @Override
    public void onClose() {
        onBackPressed();
    }

    @Override
    public void onFilterClick() {
        // Reveals the fragment added in onCreate and records a back-stack entry, so Back or the
        // fragment's close button hides it again.
        filterContainer.setVisibility(View.VISIBLE);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(FilterFragment.class.getName());
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // While a filter back-stack entry exists, Back only closes the filter panel; otherwise it
        // leaves the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            filterContainer.setVisibility(View.GONE);
            getSupportFragmentManager().popBackStack();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_courses);

        BottomMenuView bottomMenu = findViewById(R.id.bottom_menu);
        recyclerView = findViewById(R.id.courses_recycler);
        loadingBar = findViewById(R.id.course_loading);
        filterContainer = findViewById(R.id.filter_fragment_root);

        filterContainer.setVisibility(View.GONE);

        setupBottomMenu(bottomMenu);

        // setup toolbar
        toolbar = findViewById(R.id.category_courses_toolbar);
        toolbar.setOnBackClickListener(this);
        toolbar.setOnViewTypeChangeClickListener(this);
        toolbar.setOnFilterClickListener(this);
        toolbar.setOnSortByItemClickListener(this);

        this.categoryId = getIntentObject(Integer.class);

        // The filter fragment must exist before onFilterClick can reveal it, and the toolbar must
        // be set up before setupList reads its view type.
        showFilterFragment();
        setupList();

        // Without a category the filter panel opens at once, and nothing loads until a filter is
        // applied.
        if (categoryId == null) {
            onFilterClick();
        }
        else {
            // The first load passes no filter because none has been applied yet.
            loadCourses(toolbar.getOrderBy(), categoryId, null, 0, true);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent without a category keeps the current one; the filter is not cleared here,
        // and this reload reuses it.
        this.categoryId = getIntentObjectFrom(Integer.class, intent) == null ? this.categoryId : getIntentObjectFrom(Integer.class, intent);

        if (categoryId == null) {
            onFilterClick();
        }
        else {
            loadCourses(toolbar.getOrderBy(), categoryId, filter, 0, true);
        }
    }

}
