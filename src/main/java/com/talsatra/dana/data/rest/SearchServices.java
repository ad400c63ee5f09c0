/*
 * Builds keyword search and autocomplete requests from the misc API and hands each one to enqueue,
 * so results arrive only through the given callback and no Call is returned for cancelling.
 */
package com.talsatra.dana.data.rest;

import com.talsatra.dana.data.model.search.autocomplete.Item;
import com.talsatra.dana.data.model.search.result.SearchResult;

import app.network.rest.client.ApiCallback2;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SearchServices extends BaseRestServices {
    /**
     * search apis, first page of category 0
     *
     * @param query    search text
     * @param callback receives the SearchResult
     */
    public void search(final String query, final ApiCallback2<SearchResult> callback) {
        // The category filter is a list holding the single category 0, sent with offset 0 and
        // limit 6.
        final List<Integer> catType = new ArrayList<>();
        catType.add(0);
        final Call<SearchResult> call = getMiscApi().searchKeyword(query, catType, 0, 6);
        enqueue(call, callback);
    }

    // -------------------------------------- page
    public void searchPage(final String query, final int catType, final int offset, final int limit,
                           final ApiCallback2<SearchResult> callback) {
        // Wraps the one category in a list because searchKeyword takes a list of types; offset and
        // limit pass through unchanged, for example offset 12 and limit 6 for the third page of
        // six.
        final List<Integer> types = new ArrayList<>();
        types.add(catType);
        final Call<SearchResult> call = getMiscApi().searchKeyword(query, types, offset, limit);
        enqueue(call, callback);
    }

    public void autocomplete(final String query, final ApiCallback2<List<Item>> callback) {
        final Call<List<Item>> call = getMiscApi().searchAutoComplete(query);
        enqueue(call, callback);
    }
}
