/*
 * Hosts a vertical list of categories inflated from a layout, and builds a fresh CategoryAdapter
 * on each setCategories call, passing the click listener through to it.
 */
package com.talsatra.dana.ui.components.irancellcategories;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.talsatra.Category;

import java.util.List;

public class TalsatraCategoryListView extends RelativeLayout {
    private RecyclerView recyclerView;

    public TalsatraCategoryListView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_talsatra_list, this,true);
        recyclerView = findViewById(R.id.category_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Nested scrolling is off, so the list does not dispatch nested scroll events to a parent.
        recyclerView.setNestedScrollingEnabled(false);
    }

    public void setCategories(List<Category> categories, CategoryAdapter.OnCategoryClickListener listener) {
        final CategoryAdapter adapter = new CategoryAdapter(getContext(), categories);
        // The listener is set before the adapter is attached, so the first bind of each row
        // already reaches it.
        adapter.setListener(listener);
        recyclerView.setAdapter(adapter);
    }
}
