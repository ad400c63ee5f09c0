/*
 * Receives full-search responses for SearchActivity and drives its layout. onStart and onFinish
 * switch the loading view, and onSuccess fills the four result sections. Failure or error sets
 * noResults and shows a dialog whose listener can rerun the search with the stored keyword; in
 * onFinish noResults decides whether the results view is shown.
 */
package com.talsatra.dana.ui.activities;

import com.talsatra.dana.data.model.search.result.SearchResult;

import app.network.rest.client.ApiCallback2;

import retrofit2.Response;

class SearchCallback
implements ApiCallback2<SearchResult> {
    /**
     * Starts false for each new callback; when it is true, onFinish keeps the results view hidden.
     */
    boolean noResults;
    final SearchActivity activity;
    final String keyword;

    SearchCallback(SearchActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void onStart() {
        this.activity.updateResultVisibility(true, true, false, this.noResults);
    }

    @Override
    public void onFailure() {
        this.noResults = true;
        this.activity.showDismissDialog(new RetryOnEmptyListener(this));
    }

    @Override
    public void onError(Response response) {
        this.noResults = true;
        this.activity.showDismissDialog(new RetryOnErrorListener(this));
    }

    @Override
    public void onFinish() {
        this.activity.updateResultVisibility(false, true, false, this.noResults);
    }

    @Override
    public void onSuccess(SearchResult searchResult) {
        this.noResults = false;
        this.activity.showCourses(searchResult.getSingleCourses(), false);
        this.activity.showCourses(searchResult.getSpecialCourses(), true);
        this.activity.showTeachers(searchResult.getTeachers());
        this.activity.showInstitutes(searchResult.getInstitutions());
    }
}
