/*
 * Search screen: typing in the toolbar fetches autocomplete suggestions into searchRecycler, and
 * an empty query shows the stored search history in that same list. Confirming a query, picking a
 * suggestion or picking a history entry saves it to history and runs a full search, whose sections
 * (single courses, special courses, teachers, institutes) fill four horizontal lists. The int
 * autoCompleteRequest ties these paths together: autocomplete requests capture a new value and
 * drop their callbacks once it has moved on, and full searches and cleared text move it.
 * Visibility of the loading view, suggestion list, empty view and results scroll view is set by
 * updateResultVisibility and setLoading from the network callbacks. Show-all buttons and result
 * clicks open other screens, passing ids or the keyword in "value@:value" strings.
 */
package com.talsatra.dana.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.database.AppDatabase;
import com.talsatra.dana.data.database.callback.Callback;
import com.talsatra.dana.data.database.entity.ApiResponse;
import com.talsatra.dana.data.database.entity.SearchHistory;
import com.talsatra.dana.data.database.repository.SearchHistoryTasks;
import com.talsatra.dana.data.model.home.InstitutionsResult;
import com.talsatra.dana.data.model.home.TeacherProfileResult;
import com.talsatra.dana.data.model.home.WeeklySpecialResult;
import com.talsatra.dana.data.model.search.autocomplete.AutoCompleteSearch;
import com.talsatra.dana.data.model.search.autocomplete.Item;
import com.talsatra.dana.data.rest.SearchServices;
import com.talsatra.dana.ui.activities.coursepreview.CoursePreviewActivity;
import com.talsatra.dana.ui.activities.coursepreview.SpecialCoursePreviewActivity;
import com.talsatra.dana.ui.components.relativelayout.BottomMenuView;
import com.talsatra.dana.ui.components.toolbar.SearchToolbar;

import app.callback.ItemClickListener;
import app.ui.adapter2.CourseGridAdapter;
import app.ui.adapter2.InstituteAdapter;
import app.ui.adapter2.SearchHistoryAdapter;
import app.ui.adapter2.TeacherAdapter;

import app.network.rest.client.ApiCallback2;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself for toolbar text, keyboard and OK events, autocomplete item taps, history
 * deletes, teacher and institute clicks and show-all clicks, so each event arrives as one of the
 * overridden methods below.
 */
public class SearchActivity extends BaseActivity implements
        SearchToolbar.OnTextChangeListener,
        SearchToolbar.OnSoftKeyboardListener,
        ItemClickListener<Item>,
        SearchHistoryAdapter.SearchHistoryDeleteListener,
        TeacherAdapter.TeacherClickListener,
        InstituteAdapter.InstituteClickListener,
        View.OnClickListener, SearchToolbar.OnOkClickListener {

    /**
     * Passed to the toolbar for autocomplete, and also given the history adapter in
     * showSearchHistory, so it shows whichever was set last.
     */
    private RecyclerView searchRecycler;
    private SearchToolbar searchToolbar;
    private BottomMenuView bottomMenu;
    /**
     * Scroll view wrapping the four result sections; it is shown once a full search finishes.
     */
    private ScrollView resultMainRoot;

    private RecyclerView singleCourseRecycler;
    private RecyclerView specialCourseRecycler;
    private RecyclerView teachersRecycler;
    private RecyclerView instituteRecycler;
    /**
     * Loading indicator, visible only while updateResultVisibility is called with loading true.
     */
    private RelativeLayout scoreLoading;

    private RelativeLayout singleCourseRoot;
    private RelativeLayout specialCourseRoot;
    private RelativeLayout teachersRoot;
    private RelativeLayout instituteRoot;
    /**
     * Shown when autocomplete has no suggestions.
     */
    private RelativeLayout emptyRoot;

    // Bumped by every new autocomplete, full search or history request; older callbacks are ignored.
    private int autoCompleteRequest;

    /**
     * Uses the focused view's window token to close the soft keyboard; with nothing focused there
     * is no token, so nothing happens.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Package-private so the retry listeners can call it. Bumping the counter first makes any
     * autocomplete callback still pending return early, so it cannot overwrite the results layout.
     */
    final void performSearch(String keyword) {
        autoCompleteRequest++;
        // Shows the results view and hides the suggestion list before the request;
        // SearchCallback.onStart then switches to the loading view.
        setLoading(true);
        SearchServices services = new SearchServices();
        // A new SearchCallback per search keeps the keyword for a retry and starts with noResults
        // false.
        services.search(keyword, new SearchCallback(this, keyword));
    }

    /**
     * Hands the keyword and suggestions to the toolbar together with searchRecycler and this
     * activity as click listener. Null or empty data hides the list and shows the empty view; an
     * empty keyword (the failure path passes "") then falls back to loadHistory, which hides the
     * empty view again and shows the list.
     */
    private void showAutoComplete(String keyword, List<Item> data) {
        AutoCompleteSearch searchModel = new AutoCompleteSearch();
        searchModel.setKeyword(keyword);
        searchModel.setResults(data);
        searchToolbar.setupAutoComplete(this, searchRecycler, searchModel, SearchActivity.this);
        searchRecycler.setVisibility((data == null || data.size() == 0) ? View.GONE : View.VISIBLE);
        emptyRoot.setVisibility((data == null || data.size() == 0) ? View.VISIBLE : View.GONE);
        if (keyword == null || keyword.equals("")) {
            loadHistory();
        }
    }

    /**
     * Fills one of the two course rows: special picks the special-course recycler and root,
     * otherwise the single-course ones. SearchCallback calls it twice per result, once for each.
     */
    final void showCourses(List<WeeklySpecialResult> data, boolean special) {

        CourseGridAdapter adapter = new CourseGridAdapter(this, data, special ? specialCourseRecycler : singleCourseRecycler, false);
        // Package items open the special preview screen, others the normal preview; both receive
        // the item id.
        adapter.setItemClickListener(new ItemClickListener<WeeklySpecialResult>() {
            @Override
            public void onItemClick(List<WeeklySpecialResult> data, int pos) {

                startActivityWithObject(data.get(pos).isPackage() ?
                                SpecialCoursePreviewActivity.class :
                                CoursePreviewActivity.class,
                        data.get(pos).getId());
            }
        });

        // Both recyclers get a new horizontal layout manager on every call, not only the one being
        // filled; reverseLayout true lays the items out from the end side.
        specialCourseRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        singleCourseRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        if (special) {
            specialCourseRecycler.setAdapter(adapter);
        } else {
            singleCourseRecycler.setAdapter(adapter);
        }

        // A null or empty list hides that section's root view; otherwise it is shown.
        if (special) {
            if (data == null || data.size() == 0) {
                specialCourseRoot.setVisibility(View.GONE);
            } else {
                specialCourseRoot.setVisibility(View.VISIBLE);
            }
        } else {
            if (data == null || data.size() == 0) {
                singleCourseRoot.setVisibility(View.GONE);
            } else {
                singleCourseRoot.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces searchRecycler's adapter with a vertical history list; delete taps go to
     * onItemDelete and item taps go to onHistoryItemClick.
     */
    private void showSearchHistory(List<SearchHistory> data) {
        SearchHistoryAdapter adapter = new SearchHistoryAdapter(this, data);
        searchRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        searchRecycler.setAdapter(adapter);
        adapter.setDeleteListener(this);
        adapter.setItemClickListener(new ItemClickListener<SearchHistory>() {
            @Override
            public void onItemClick(List<SearchHistory> list, int pos) {
                onHistoryItemClick(list, pos);
            }
        });
    }

    /**
     * Non-empty data shows the institute section with a new horizontal reversed list. Null or
     * empty data hides the section and sets no new adapter, so the previous one stays attached.
     */
    final void showInstitutes(List<InstitutionsResult> data) {
        if (data != null && data.size() != 0) {
            instituteRoot.setVisibility(View.VISIBLE);
            InstituteAdapter adapter = new InstituteAdapter(this, data, instituteRecycler, false);
            instituteRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
            adapter.setListener(this);
            instituteRecycler.setAdapter(adapter);
        } else {
            instituteRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the tapped entry again with an empty result callback, writes its text into the toolbar
     * and runs a full search for it.
     */
    private void onHistoryItemClick(List<SearchHistory> data, int pos) {

        SearchHistoryTasks tasks = new SearchHistoryTasks();
        tasks.saveSearch(AppDatabase.getInstance(this), data.get(pos),
                new Callback<SearchHistory>() {
                    @Override
                    public void onResult(ApiResponse<SearchHistory> response) {

                    }
                });

        searchToolbar.setKeyword(data.get(pos).getSearchStr(), true);
        performSearch(data.get(pos).getSearchStr());
    }

    /**
     * setLoading(false) hides the results view and shows searchRecycler, and the empty view is
     * hidden before the stored entries are requested. On success the list is replaced; on failure
     * the message is shown as a toast.
     */
    private void loadHistory() {
        setLoading(false);
        emptyRoot.setVisibility(View.GONE);
        SearchHistoryTasks tasks = new SearchHistoryTasks();
        // getStoredNumber() is the same value saved as the user id in new history entries, so this
        // asks for that user's entries.
        tasks.loadSearchHistory(AppDatabase.getInstance(this), getStoredNumber(), new Callback<List<SearchHistory>>() {
            @Override
            public void onResult(ApiResponse<List<SearchHistory>> response) {
                if (response.getSuccess()) {
                    showSearchHistory(response.getData());
                } else {
                    showToast(response.getMessage());
                }
            }
        });
    }

    /**
     * Same pattern as showInstitutes: non-empty data gets a new horizontal reversed teacher list,
     * while null or empty data only hides the section.
     */
    final void showTeachers(List<TeacherProfileResult> data) {
        if (data != null && data.size() != 0) {
            teachersRoot.setVisibility(View.VISIBLE);
            TeacherAdapter adapter = new TeacherAdapter(this, data, teachersRecycler, false);
            teachersRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
            teachersRecycler.setAdapter(adapter);
            adapter.setListener(this);
        } else {
            teachersRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Routes keyboard visibility, text changes and OK presses from the toolbar to this activity.
     */
    private void setupToolbar() {
        searchToolbar.setOnSoftKeyboardListener(this, SearchActivity.this);
        searchToolbar.setOnTextChangeListener(this);
        searchToolbar.setOnOkClickListener(this);
    }

    // The keyword and the result type are passed as one string joined by "@:"
    private void openSeeAll(String keyword, int type) {
        // Keyword "math" with type 3 becomes "math@:3", which SeeAllSearchActivity splits back on
        // "@:"; a keyword that itself contains "@:" yields more than two parts there, and that
        // screen then closes.
        startActivityWithObject(SeeAllSearchActivity.class, keyword + "@:" + type);
    }

    /**
     * While loading, only the loading view is visible. Afterwards the list is hidden when error is
     * true, the empty view follows empty, and the results view is shown only when error is true
     * and noResult is false. SearchCallback always passes error true and empty false, so a
     * finished search shows results unless it failed. The autocomplete callback passes error
     * false, giving the list, plus the empty view when there were no suggestions.
     */
    final void updateResultVisibility(boolean loading, boolean error, boolean empty, boolean noResult) {

        if (loading) {
            scoreLoading.setVisibility(View.VISIBLE);
            searchRecycler.setVisibility(View.GONE);
            resultMainRoot.setVisibility(View.GONE);
            emptyRoot.setVisibility(View.GONE);
        } else {
            scoreLoading.setVisibility(View.GONE);
            searchRecycler.setVisibility(error ? View.GONE : View.VISIBLE);
            emptyRoot.setVisibility(empty ? View.VISIBLE : View.GONE);
            resultMainRoot.setVisibility((error && !noResult) ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Switches only the results view and suggestion list, always opposite to each other: true
     * shows results and hides the list, false does the reverse. The loading and empty views are
     * left unchanged.
     */
    private void setLoading(boolean loading) {
        resultMainRoot.setVisibility(loading ? View.VISIBLE : View.GONE);
        searchRecycler.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    // Events

    @Override
    public void onItemDelete(List<SearchHistory> data, int pos) {

        // Deletes the entry by its id for the stored user, then reloads history so the list
        // reflects the deletion; a failure only shows the message.
        SearchHistoryTasks tasks = new SearchHistoryTasks();
        tasks.deleteSearch(AppDatabase.getInstance(this), getStoredNumber(), data.get(pos).getId(),
                new Callback<Void>() {
                    @Override
                    public void onResult(ApiResponse<Void> response) {
                        if (response.getSuccess()) {
                            loadHistory();
                        } else {
                            showToast(response.getMessage());
                        }
                    }
                });
    }

    /**
     * Tapping an autocomplete suggestion saves its text as a new history entry for the stored
     * user, ignoring the save result, then puts the text in the toolbar and runs a full search.
     */
    @Override
    public void onItemClick(List<Item> data, int pos) {

        SearchHistory history = new SearchHistory();
        history.setUserId(getStoredNumber());
        history.setSearchStr(data.get(pos).getResult());
        SearchHistoryTasks tasks = new SearchHistoryTasks();
        tasks.saveSearch(AppDatabase.getInstance(this), history,
                new Callback<SearchHistory>() {
                    @Override
                    public void onResult(ApiResponse<SearchHistory> response) {

                    }
                });

        searchToolbar.setKeyword(data.get(pos).getResult(), false);
        performSearch(data.get(pos).getResult());
    }

    /**
     * Opens the teacher or institute screen with "id@:true"; for example, teacher 42 gives
     * "42@:true".
     */
    @Override
    public void onTeacherClick(List<TeacherProfileResult> data, int pos) {
        int teacherId = data.get(pos).getTeacherId();
        startActivityWithObject(InstituteOrTeacherActivity.class, teacherId + "@:" + true);
    }

    @Override
    public void onInstituteClick(List<InstitutionsResult> data, int pos) {
        // Same format as for teachers but with false, so institute 7 gives "7@:false".
        int instituteId = data.get(pos).getId();
        startActivityWithObject(InstituteOrTeacherActivity.class, instituteId + "@:" + false);
    }

    /**
     * Each show-all button opens SeeAllSearchActivity for the toolbar's current keyword with a
     * type code: 1 single courses, 2 special courses, 3 teachers, 4 institutes, matching the cases
     * in SeeAllSearchActivity.showResult. Other view ids do nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.show_all_single_course_btn:
                openSeeAll(searchToolbar.getKeyword(), 1);
                break;
            case R.id.show_all_special_course_btn:
                openSeeAll(searchToolbar.getKeyword(), 2);
                break;
            case R.id.show_all_teachers_btn:
                openSeeAll(searchToolbar.getKeyword(), 3);
                break;
            case R.id.show_all_institute_btn:
                openSeeAll(searchToolbar.getKeyword(), 4);
                break;
        }
    }

    /**
     * All views are looked up before setupToolbar and loadHistory, since both use these fields;
     * the screen opens showing the stored search history.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        bottomMenu = findViewById(R.id.bottom_menu);
        setupBottomMenu(bottomMenu);
        scoreLoading = findViewById(R.id.my_score_loading);
        specialCourseRecycler = findViewById(R.id.special_course_result_recycler);
        singleCourseRecycler = findViewById(R.id.single_course_result_recycler);
        teachersRecycler = findViewById(R.id.teachers_result_recycler);
        instituteRecycler = findViewById(R.id.institute_result_recycler);
        singleCourseRoot = findViewById(R.id.single_course_root);
        emptyRoot = findViewById(R.id.empty_root);
        specialCourseRoot = findViewById(R.id.special_course_root);
        teachersRoot = findViewById(R.id.teachers_root);
        instituteRoot = findViewById(R.id.institute_root);
        searchRecycler = findViewById(R.id.search_recycler);
        searchToolbar = findViewById(R.id.search_toolbar);
        resultMainRoot = findViewById(R.id.search_result_main_root);

        AppCompatTextView singleCourseShowAllBtn = findViewById(R.id.show_all_single_course_btn);
        AppCompatTextView specialCourseShowAllBtn = findViewById(R.id.show_all_special_course_btn);
        AppCompatTextView teacherShowAllBtn = findViewById(R.id.show_all_teachers_btn);
        AppCompatTextView instituteShowAllBtn = findViewById(R.id.show_all_institute_btn);

        singleCourseShowAllBtn.setOnClickListener(this);
        specialCourseShowAllBtn.setOnClickListener(this);
        teacherShowAllBtn.setOnClickListener(this);
        instituteShowAllBtn.setOnClickListener(this);

        setupToolbar();
        loadHistory();
    }

    /**
     * Hides the bottom menu while the keyboard is up and shows it again when the keyboard closes.
     */
    @Override
    public void onSoftKeyboardChanged(boolean isVisible) {
        bottomMenu.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    /**
     * Non-empty text starts an autocomplete request tagged with a new counter value, and each
     * callback returns early unless that value is still the latest, so typing "ab" then "abc"
     * drops the "ab" responses. Null or empty text bumps the counter to drop pending suggestions
     * and shows history instead.
     */
    @Override
    public void onKeywordChanged(final String keyword) {

        if (keyword != null && !keyword.equals("")) {
            final int request = ++autoCompleteRequest;
            SearchServices services = new SearchServices();
            services.autocomplete(keyword, new ApiCallback2<List<Item>>() {

                // Per-request flag that stays false until onSuccess receives null or empty data;
                // onStart and onFinish pass it as the empty argument.
                boolean noResults;

                @Override
                public void onStart() {
                    if (request != autoCompleteRequest) return;
                    updateResultVisibility(true, false, noResults, false);
                }

                // On failure or error, an empty suggestion list with keyword "" is shown, which
                // sends the screen back to history.
                @Override
                public void onFailure() {
                    if (request != autoCompleteRequest) return;
                    showAutoComplete("", new ArrayList<Item>());
                }

                @Override
                public void onError(Response response) {
                    if (request != autoCompleteRequest) return;
                    showAutoComplete("", new ArrayList<Item>());
                }

                @Override
                public void onFinish() {
                    if (request != autoCompleteRequest) return;
                    updateResultVisibility(false, false, noResults, false);
                }

                @Override
                public void onSuccess(List<Item> data) {
                    if (request != autoCompleteRequest) return;
                    showAutoComplete(keyword, data);
                    // Set after showAutoComplete so that onFinish, if it runs later, can show the
                    // empty view for this request.
                    noResults = data == null || data.size() == 0;
                }
            });
        } else {
            autoCompleteRequest++;
            loadHistory();
        }
    }

    /**
     * Empty text is ignored. Otherwise the query is saved to history with the save result ignored,
     * the keyboard is hidden and the full search starts.
     */
    @Override
    public void onOkClick(String keyword) {
        if (keyword.equals("")) {
            return;
        }

        SearchHistory history = new SearchHistory();
        history.setUserId(getStoredNumber());
        history.setSearchStr(keyword);
        SearchHistoryTasks tasks = new SearchHistoryTasks();
        tasks.saveSearch(AppDatabase.getInstance(this), history,
                new Callback<SearchHistory>() {
                    @Override
                    public void onResult(ApiResponse<SearchHistory> response) {

                    }
                });

        hideKeyboard();
        performSearch(keyword);
    }
}
