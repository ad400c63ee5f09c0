/*
 * Shows a list of categories, each row holding a title, its own two-column grid and a loading
 * view. Binding a row does not wait for a tap: onBindViewHolder hands the category, together with
 * that row's grid and loading view, to the listener, which fills them in. The listener must be set
 * before rows are bound, or those rows get only their title.
 */
package com.talsatra.dana.ui.components.irancellcategories;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.talsatra.Category;
import com.talsatra.dana.data.ui.RtlGridLayoutManager;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private List<Category> categories;
    private Context context;
    private OnCategoryClickListener listener;

    CategoryAdapter(Context context, List<Category> categories) {
        this.categories = categories;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, int position) {
        Category category = categories.get(position);

        holder.setTitle(category.getName());
        // Runs on every bind, including when a recycled row is rebound, so the listener may be
        // asked more than once for the same category.
        holder.notifySelected(category);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.adapter_talsatra_category, parent, false);

        return new CategoryViewHolder(view);
    }

    void setListener(final OnCategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return (categories == null) ? 0 : categories.size();
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(Category category, RecyclerView recyclerView, RelativeLayout loadingView);
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private AppCompatTextView titleText;
        private RelativeLayout loadingView;

        CategoryViewHolder(final View itemView) {
            super(itemView);

            recyclerView = itemView.findViewById(R.id.category_recycler);
            // Each row's grid gets its layout manager once, here; the grid's adapter is left for
            // the listener to supply.
            recyclerView.setLayoutManager(new RtlGridLayoutManager(context, 2, RtlGridLayoutManager.VERTICAL, false));
            titleText = itemView.findViewById(R.id.category_title);
            loadingView = itemView.findViewById(R.id.category_loading);

        }

        private void notifySelected(Category category) {
            // Without a listener, nothing beyond the title is done for the row.
            if (listener != null) {
                listener.onCategoryClick(category, recyclerView, loadingView);
            }
        }

        private void setTitle(String title) {
            titleText.setText(title);
        }
    }
}
