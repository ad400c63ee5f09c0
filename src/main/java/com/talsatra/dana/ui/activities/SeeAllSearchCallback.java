/*
 * Handles one page response for SeeAllSearchActivity. onStart and onFinish show and hide the
 * activity's loading view, and onSuccess passes the result, type and firstPage flag to showResult.
 * Failure or error shows a dialog whose retry listener reads the stored keyword, type, page and
 * firstPage to repeat the same request.
 */
package com.talsatra.dana.ui.activities;

import android.view.View;

import com.talsatra.dana.data.model.search.result.SearchResult;

import app.network.rest.client.ApiCallback2;

import retrofit2.Response;

class SeeAllSearchCallback
implements ApiCallback2<SearchResult> {
    final SeeAllSearchActivity activity;
    final String keyword;
    final int type;
    final int page;
    /**
     * True for the page-0 load from onCreate or onNewIntent; it also decides whether declining a
     * retry leaves the screen.
     */
    final boolean firstPage;

    SeeAllSearchCallback(SeeAllSearchActivity seeAllSearchActivity, String keyword, int type, int page, boolean firstPage) {
        this.activity = seeAllSearchActivity;
        this.keyword = keyword;
        this.type = type;
        this.page = page;
        this.firstPage = firstPage;
    }

    @Override
    public void onStart() {
        this.activity.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure() {
        this.activity.showDismissDialog(new SeeAllRetryOnEmptyListener(this));
    }

    @Override
    public void onError(Response response) {
        this.activity.showDismissDialog(new SeeAllRetryOnErrorListener(this));
    }

    @Override
    public void onFinish() {
        this.activity.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(SearchResult searchResult) {
        this.activity.logDebug("response test");
        this.activity.showResult(searchResult, this.type, this.firstPage);
    }
}
