package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ItemClickListener;
import com.talsatra.dana.R;
import com.talsatra.dana.data.model.home.WeeklySpecialResult;
import com.talsatra.dana.ui.components.relativelayout.CostView;
import com.talsatra.dana.ui.components.relativelayout.ScoreTextView;
import com.joooonho.SelectableRoundedImageView;

import java.util.List;
import java.util.Locale;

/**
 * Adapter that renders weekly special course items with header and footer states.
 */
public class WeeklySpecialAdapter extends LoadMoreAdapter2<WeeklySpecialResult> {

    protected Context context;
    // Whether the list is rendered in grid layout (vs linear)
    private boolean gridLayout = true;
    // Optional click listener for course items
    private ItemClickListener<WeeklySpecialResult> clickListener;
    // Total result count (shown in header)
    private int resultCount;

    public WeeklySpecialAdapter(Context context, List<WeeklySpecialResult> dataList, RecyclerView recyclerView, int count) {
        super(dataList, recyclerView);
        this.context = context;
        this.resultCount = count;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        WeeklySpecialViewHolder weeklyHolder = (WeeklySpecialViewHolder) viewHolder;
        // Last row is the footer
        if (position == getItemCount() - 1) {
            return;
        }

        // Header row with total count
        if (position == 0) {
            // The header always shows resultCount as given, not the number of loaded items;
            // Locale.US keeps the digits ASCII.
            weeklyHolder.courseCountView.setText(String.format(Locale.US, "%d مورد یافت شد", this.resultCount));
            return;
        }

        // Header and footer layouts return before this, so they never need the cost or score
        // views.
        weeklyHolder.applyStyle();

        // Position 0 is the header, so data rows are shifted down by one.
        WeeklySpecialResult result = items.get(position - 1);

        bindCourseItem(weeklyHolder, result);

        if (weeklyHolder.rootView != null) {
            // A new listener is attached on every bind; it keeps the bound position, shifted the
            // same way as the lookup.
            weeklyHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchItemClick(position - 1);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Type 1 is the footer, 2 the header, and anything else a course row whose layout follows
        // gridLayout when the holder is created.
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.view_holder, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.adapter_course_count_txt, parent, false);
                break;
            default:
                if (gridLayout) {
                    view = LayoutInflater.from(context).inflate(R.layout.adapter_course_grid, parent, false);
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.adapter_course_linear, parent, false);
                }
                break;
        }
        return new WeeklySpecialViewHolder(view);
    }

    /**
     *
     * Passes an item click to the registered listener, if any.
     */
    void dispatchItemClick(int position) {
        if (clickListener != null) {
            clickListener.onItemClick(items, position);
        }
    }

    // Populate view holder fields with course data and derived UI state
    protected void bindCourseItem(WeeklySpecialViewHolder weeklyHolder, WeeklySpecialResult item) {
        // A null item leaves the recycled holder's old content in place.
        if (item == null) return;

        weeklyHolder.courseCount.setText(String.valueOf(item.getCourseCount()));
        // Zero or negative counts hide the badge.
        weeklyHolder.courseCount.setVisibility(item.getCourseCount() > 0 ? View.VISIBLE : View.GONE);

        weeklyHolder.categoryText.setText(item.getGroupName());

        weeklyHolder.costView.setCostText(item.getPrice());
        weeklyHolder.scoreView.setScoreText(item.getScore());

        String url = item.getImageUrl();
        // A null or empty URL cancels any pending load and clears the image.
        if (url != null && !url.equals("")) {
            com.squareup.picasso.Picasso.get().load(url).into(weeklyHolder.image);
        } else {
            com.squareup.picasso.Picasso.get().cancelRequest(weeklyHolder.image);
            weeklyHolder.image.setImageDrawable(null);
        }

        weeklyHolder.titleView.setText(item.getName());

        // Level 0 and 1 get their own drawables; any other level falls back to the advanced one.
        int itemBackground = R.drawable.advanced_courses_image_view_background_linear;
        if (item.getLevel() == 0) {
            itemBackground = R.drawable.elementry_course_image_view_background_linear;
        } else if (item.getLevel() == 1) {
            itemBackground = R.drawable.medium_courses_image_view_background_linear;
        }
        // Grid mode picks the grid variant of the same level-based background.
        if (gridLayout) {
            itemBackground = R.drawable.advanced_courses_image_view_background_grid;
            if (item.getLevel() == 0) {
                itemBackground = R.drawable.elementry_course_image_view_background_grid;
            } else if (item.getLevel() == 1) {
                itemBackground = R.drawable.medium_courses_image_view_background_grid;
            }
        }

        weeklyHolder.imageBackground.setBackgroundResource(itemBackground);

        weeklyHolder.fakeRoot2.setVisibility(item.isPackage() ? View.VISIBLE : View.GONE);
        weeklyHolder.fakeRoot3.setVisibility(item.isPackage() ? View.VISIBLE : View.GONE);
    }

    /**
     *
     * Toggles between grid and linear layout styling for list items.
     */
    public void setGridLayout(boolean gridLayout) {
        // Already created holders keep their inflated layout; the flag only affects new holders
        // and later binds.
        this.gridLayout = gridLayout;
    }

    /**
     *
     * Registers a click listener for list item interaction.
     */
    public void setClickListener(ItemClickListener<WeeklySpecialResult> clickListener) {
        this.clickListener = clickListener;
    }

    /**
     *
     * Updates the header count value shown at the top of the list.
     */
    public void setResultCount(int count) {
        this.resultCount = count;
    }

    @Override
    public int getItemCount() {
        // Two extra rows, one header and one footer, so an empty non-null list still shows both.
        return items == null ? 0 : items.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 3 is a normal course row; the last position is checked first, so a list of two rows
        // puts the footer at position 1.
        int itemViewType = 3;
        if (position == getItemCount() - 1) {
            itemViewType = 1;
        } else if (position == 0) {
            itemViewType = 2;
        }
        // Tells the base class which view type each position is, since this adapter sets its own
        // type values.
        setLoadingViewType(itemViewType);
        return itemViewType;
    }

    /**
     *
     * ViewHolder for weekly special items (grid or linear layout).
     */
    public class WeeklySpecialViewHolder extends RecyclerView.ViewHolder {

        // Course image view
        SelectableRoundedImageView image;
        // Course count badge
        AppCompatTextView courseCount;
        // Category name
        AppCompatTextView categoryText;
        // Root view
        RelativeLayout rootView;
        // Score view
        ScoreTextView scoreView;
        // Title view
        AppCompatTextView titleView;
        // Course count view (header)
        AppCompatTextView courseCountView;
        // Fake root view for package layout
        View fakeRoot2;
        // Fake root view for package layout
        View fakeRoot3;
        // Item root view
        View itemRoot;
        // Cost view showing price
        CostView costView;
        // Image background underlay
        View imageBackground;

        public WeeklySpecialViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.best_other_item_img);
            courseCount = itemView.findViewById(R.id.special_course_count);
            categoryText = itemView.findViewById(R.id.category_txt);
            rootView = itemView.findViewById(R.id.root_view_main);
            scoreView = itemView.findViewById(R.id.score_view);
            titleView = itemView.findViewById(R.id.category_title);
            courseCountView = itemView.findViewById(R.id.count_of_course);

            fakeRoot2 = itemView.findViewById(R.id.fake_root_2);
            fakeRoot3 = itemView.findViewById(R.id.fake_root_3);
            itemRoot = itemView.findViewById(R.id.best_other_item_root);
            costView = itemView.findViewById(R.id.cost_view);
            imageBackground = itemView.findViewById(R.id.image_bottom_background);
        }

        // Helper to read display metrics from an activity context
        private DisplayMetrics getDisplayMetrics(Context context) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            return displayMetrics;
        }

        // Apply text sizes and optional grid sizing based on layout mode
        void applyStyle() {
            // Sizes are in sp because setTextSize(float) uses scaled pixels.
            costView.getCostTextView().setTextSize(10);
            costView.getTomanLabelTextView().setTextSize(9);
            scoreView.getText().setTextSize(10);

            if (gridLayout) {
                // In grid mode each item is screen width / 2.1, so two fit across (1080px gives
                // 514px each).
                DisplayMetrics displayMetrics = getDisplayMetrics(context);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemRoot.getLayoutParams();
                params.width = (int) (displayMetrics.widthPixels / 2.1d);
                itemRoot.setLayoutParams(params);
            }
        }
    }
}
