package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.home.GroupsResult;
import com.joooonho.SelectableRoundedImageView;

import java.util.List;

/**
 * Adapter for category items with a trailing footer row.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    // Context used for layout inflation and display metrics
    private Context context;

    // Category data source
    private List<GroupsResult> categories;

    // Click listener callback
    private CategoryClickListener categoryListener;

    /**
     * Receives the adapter's whole list and the adapter position of the tapped row.
     */
    public interface CategoryClickListener {
        void onCategoryClick(List<GroupsResult> categories, int position);
    }

    public CategoryAdapter(Context context, List<GroupsResult> categories) {
        this.context = context;
        this.categories = categories;
    }

    // Sets title text for the category.
    private void setTitle(CategoryViewHolder holder, String title) {
        holder.title.setText(title);
    }

    /**
     *
     * Binds course count text for the category.
     */
    private void bindCourseCount(CategoryViewHolder holder, int count) {
        holder.courseCount.setText(String.valueOf(count));
    }

    /**
     * Loads the category icon using Picasso.
     */
    private void loadIcon(CategoryViewHolder holder, String url) {
        // A null or empty URL cancels any pending load and clears the icon, so a recycled holder
        // shows nothing.
        if (url != null && !url.equals("")) {
            com.squareup.picasso.Picasso.get()
            .load(url)
            .into(holder.icon);
        } else {
            com.squareup.picasso.Picasso.get().cancelRequest(holder.icon);
            holder.icon.setImageDrawable(null);
        }
    }

    /**
     * Loads the category image using Picasso.
     */
    private void loadImage(CategoryViewHolder holder, String url) {
        // Same rule as the icon: a null or empty URL cancels any pending load and clears the image.
        if (url != null && !url.equals("")) {
            com.squareup.picasso.Picasso.get()
            .load(url)
            .into(holder.image);
        } else {
            com.squareup.picasso.Picasso.get().cancelRequest(holder.image);
            holder.image.setImageDrawable(null);
        }
    }

    // ViewHolder for each category item
    class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // Category icon view
        AppCompatImageView icon;
        // Category image view
        SelectableRoundedImageView image;
        // Category course count view
        AppCompatTextView courseCount;
        // Category title view
        AppCompatTextView title;
        // Root container for click handling
        View rootView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.category_icon);
            image = itemView.findViewById(R.id.category_img);
            courseCount = itemView.findViewById(R.id.category_course_count);
            title = itemView.findViewById(R.id.category_title);
            rootView = itemView.findViewById(R.id.root_view);
            // The footer layout may have no root_view; only rows that have one get the click
            // handler.
            if (rootView != null) {
                rootView.setOnClickListener(this);
            }
        }

        // Resize the category image relative to the screen width
        private void resizeImage() {
            // Width is screen/2.1 and height screen/3.5; on a 1080px screen that gives 514 by 308
            // pixels.
            DisplayMetrics displayMetrics = getDisplayMetrics(context);
            // The cast needs the image's parent to be a RelativeLayout, or this throws.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
            layoutParams.width = (int) (displayMetrics.widthPixels / 2.1d);
            layoutParams.height = (int) (displayMetrics.widthPixels / 3.5d);
            image.setLayoutParams(layoutParams);
        }

        // Helper to read display metrics from an activity context
        private DisplayMetrics getDisplayMetrics(Context context) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            return displayMetrics;
        }

        private void notifyCategoryClick(int position) {
            categoryListener.onCategoryClick(categories, position);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.root_view) {
                if (categoryListener != null) {
                    // The listener is optional; a click before it is set is ignored.
                    notifyCategoryClick(getAdapterPosition());
                }
            }
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        // View type 1 is the trailing footer row set by getItemViewType.
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.view_holder, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_category, parent, false);
        }
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // The footer row has no category behind it, so binding stops here before the list lookup
        // would go past the end.
        if (holder.getItemViewType() == 1) {
            return;
        }

        // Runs only for category rows, since the footer layout may not hold the image view.
        holder.resizeImage();

        GroupsResult result = categories.get(position);
        setTitle(holder, result.getName());
        bindCourseCount(holder, result.getCourseCount());
        loadImage(holder, result.getImageUrl());
        loadIcon(holder, result.getIcon());
    }

    // Register category click callback
    public void setCategoryClickListener(CategoryClickListener listener) {
        this.categoryListener = listener;
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so an empty but non-null list still shows one row; a null
        // list shows none.
        return categories == null ? 0 : categories.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer; every data position maps straight to
        // categories.get(position).
        if (position == getItemCount() - 1) {
            return 1;
        }
        return 0;
    }
}
