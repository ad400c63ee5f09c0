/*
 * Pairs a search keyword with a list of Item suggestions. Both are plain fields set and read
 * through accessors, with no checks and no Gson key names.
 */
package com.talsatra.dana.data.model.search.autocomplete;

import java.util.List;

public class AutoCompleteSearch {
    private String keyword;
    private List<Item> results;

    public String getKeyword() {
        return keyword;
    }

    public List<Item> getResults() {
        return results;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setResults(List<Item> results) {
        this.results = results;
    }
}
