/*
 * Handles the response to one course page request for CategoryCoursesActivity and keeps every
 * request argument so the retry dialogs can repeat it. A reset load hides the list behind the
 * loading bar while it runs. Results go to the activity's showResults, and a failure or error
 * opens a dismiss dialog whose answer RetryOnSuccess or ReloadOnSuccess handles.
 */
package com.talsatra.dana.ui.activities;

import android.view.View;

import com.talsatra.dana.data.model.course.search.SearchResult;
import com.talsatra.dana.data.model.filter.SearchFilter;

import app.network.rest.client.ApiCallback2;

import retrofit2.Response;

class CourseLoadCallback implements ApiCallback2<SearchResult> {

    final CategoryCoursesActivity activity;
    final int orderBy;
    final Integer categoryId;
    final SearchFilter filter;
    final int page;
    final boolean reset;

    CourseLoadCallback(CategoryCoursesActivity activity,
                              boolean reset, int orderBy, Integer categoryId, SearchFilter filter, int page) {
        this.activity = activity;
        this.reset = reset;
        this.orderBy = orderBy;
        this.categoryId = categoryId;
        this.filter = filter;
        this.page = page;
    }

    @Override
    public void onStart() {
        // Only a reset hides the list; a page load keeps it visible with the adapter's own loading
        // row.
        if (reset) {
            activity.recyclerView.setVisibility(View.GONE);
            activity.loadingBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure() {
        activity.showDismissDialog(new RetryOnSuccess(this));
    }

    @Override
    public void onError(Response<SearchResult> error) {
        activity.showDismissDialog(new ReloadOnSuccess(this));
    }

    @Override
    public void onFinish() {
        // Shows the list again and hides the loading bar for every kind of load.
        activity.recyclerView.setVisibility(View.VISIBLE);
        activity.loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(SearchResult result) {
        // Any non-null item list, even an empty one, goes to showResults; the removeLoading branch
        // runs only when the result or its item list is null.
        if (result != null && result.getItems() != null) {
            activity.showResults(result, reset);
        } else if (result == null || result.getItems() == null || result.getItems().size() == 0) {
            activity.adapter.removeLoading();
        }
    }
}
