/*
 * Shows a two-column grid of course groups and lets the user drill into nested subgroups, and from
 * a leaf group into its course list. The groups come from JSON passed in the intent or, if that
 * list is empty, from the server. Each drill-down pushes the current list onto history and raises
 * depth, and Back pops a list while depth is positive. History and depth therefore move together,
 * and only at depth 0 does Back leave the screen.
 */
package com.talsatra.dana.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.home.GroupsResult;
import com.talsatra.dana.data.rest.GroupServices;
import com.talsatra.dana.data.ui.RtlGridLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.network.rest.client.ApiCallback2;
import app.ui.adapter.CategoryAdapter;

import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Stack;

public class CategoryActivity extends BaseActivity implements CategoryAdapter.CategoryClickListener, View.OnClickListener {

    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    /**
     * Lists shown at shallower levels, most recent on top; its size is meant to match depth.
     */
    private Stack<List<GroupsResult>> history;
    /**
     * Number of levels below the starting list; 0 means the top list is shown.
     */
    private int depth = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        progressBar = findViewById(R.id.loading);
        recyclerView = findViewById(R.id.category_recycler);

        setupBottomMenu(findViewById(R.id.bottom_menu));
        findViewById(R.id.back_icon_view).setOnClickListener(this);

        // The intent carries the group list as a JSON string; Gson returns null for a null or
        // empty string, which falls through to a fetch from the server.
        String jsonString = getIntentObject(String.class);
        Type groupType = new TypeToken<List<GroupsResult>>() {
        }.getType();
        List<GroupsResult> groups = new Gson().fromJson(jsonString, groupType);

        history = new Stack<>();

        if (groups != null && groups.size() > 0) {
            displayGroups(groups);
        } else {
            fetchGroups();
        }
    }

    private void displayGroups(final List<GroupsResult> groups) {
        // A new layout manager is built on every display so the span lookup below closes over the
        // list being shown.
        GridLayoutManager layoutManager = new RtlGridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        // the item after the last group spans the full row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 5 groups, positions 0–4 take one column each and so pair up into rows,
                // while position 5 takes both columns.
                if (position == groups.size()) {
                    return 2;
                }
                return 1;
            }
        });
        CategoryAdapter adapter = new CategoryAdapter(this, groups);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setCategoryClickListener(this);
    }

    private void fetchGroups() {
        new GroupServices().getGroups(new ApiCallback2<List<GroupsResult>>() {
            @Override
            public void onStart() {
                setLoading(true);
            }

            @Override
            public void onSuccess(List<GroupsResult> result) {
                // A null or empty result leaves the screen unchanged; the failure and error
                // callbacks do nothing, so only onFinish's setLoading(false) runs.
                if (result != null && result.size() > 0) {
                    displayGroups(result);
                }
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onError(Response<List<GroupsResult>> error) {

            }

            @Override
            public void onFinish() {
                setLoading(false);
            }
        });
    }

    /**
     * When isBack is true the list came from history and goBack has already lowered depth, so
     * depth must not rise again.
     */
    private void openGroupList(List<GroupsResult> subGroups, boolean isBack){
        displayGroups(subGroups);
        if (isBack) {
            return;
        }

        depth++;
    }

    private void goBack() {
        // Depth is lowered before the pop; callers reach this only when depth > 0, which means a
        // list has been pushed.
        depth--;

        List<GroupsResult> previousList = history.pop();
        openGroupList(previousList, true);
    }

    private void setLoading(boolean loading) {
        recyclerView.setVisibility(loading ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCategoryClick(List<GroupsResult> groups, int position) {
        // A group whose subgroups are null or empty is a leaf: its id opens the course list screen
        // instead of a deeper grid.
        if (groups.get(position).getSubGroups() == null || groups.get(position).getSubGroups().size() == 0) {
            startActivityWithObject(CategoryCoursesActivity.class, groups.get(position).getId());
        } else {
            // The list being left is pushed before it is replaced, so goBack can restore it.
            history.push(groups);
            openGroupList(groups.get(position).getSubGroups(), false);
        }
    }

    @Override
    public void onBackPressed() {
        // For example, after two drill-downs depth is 2: two Back presses restore the parent
        // lists, and the third one closes the activity.
        if (depth > 0) {
            goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_icon_view) {
            onBackPressed();
        }
    }
}
