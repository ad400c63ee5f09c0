/*
 * Displays course entries in a paged grid on top of LoadMoreAdapter, which owns the item list, the
 * null footer row and the scroll-driven page requests. For each data row, bindItem sizes the cell
 * from the screen width, loads the image with Picasso, and fills the text, price and score views.
 * It then picks a background drawable from the course level and shows the two package layers only
 * for package courses. Clicks hand the whole list and the bound position to an optional
 * OnCourseClickListener. The context must be an Activity, because sizing reads display metrics
 * through its window manager.
 */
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

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.home.WeeklySpecialResult;
import com.talsatra.dana.ui.components.relativelayout.CostView;
import com.talsatra.dana.ui.components.relativelayout.ScoreTextView;
import com.joooonho.SelectableRoundedImageView;

import java.util.List;

/**
 * Grid adapter for courses that supports pagination and background styling.
 */
public class CourseGridAdapter extends LoadMoreAdapter<WeeklySpecialResult> {
    // Optional click listener for course items
    private OnCourseClickListener listener;
    // Context used for layout inflation and display metrics
    private Context context;

    /**
     * The superclass stores courseList as the shared items list and attaches its scroll listener
     * to rv, so rv needs its layout manager set before this runs or no page requests are made.
     */
    public CourseGridAdapter(Context context, List<WeeklySpecialResult> courseList, RecyclerView rv) {
        super(courseList, rv);
        this.context = context;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, final int position) {
        // Only data rows reach here because the superclass binds footer rows itself, so this cast
        // holds for every call.
        CourseGridViewHolder itemHolder = (CourseGridViewHolder) viewHolder;

        // Sizing runs on every bind so that recycled cells also follow the current screen width.
        itemHolder.resizeViews();

        // position indexes items directly, since this adapter adds no header row.
        WeeklySpecialResult course = items.get(position);

        String url = course.getImageUrl();
        // A null or empty URL cancels any pending load and clears the recycled image.
        if (url != null && !url.equals("")) {
            com.squareup.picasso.Picasso.get().load(url).into(itemHolder.image);
        } else {
            com.squareup.picasso.Picasso.get().cancelRequest(itemHolder.image);
            itemHolder.image.setImageDrawable(null);
        }
        itemHolder.title.setText(course.getName());
        itemHolder.categoryText.setText(course.getGroupName());
        itemHolder.costView.setCostText(course.getPrice());
        itemHolder.scoreView.setScoreText(course.getScore());

        // The advanced drawable is the default: level 0 selects the elementary background, level 1
        // the medium one, and any other level, such as 2 or -1, keeps the advanced one.
        int imageBottom = R.drawable.advanced_courses_image_view_background_grid;
        if (course.getLevel() == 0) {
            imageBottom = R.drawable.elementry_course_image_view_background_grid;
        } else if (course.getLevel() == 1) {
            imageBottom = R.drawable.medium_courses_image_view_background_grid;
        }

        itemHolder.imageBottom.setBackgroundResource(imageBottom);

        // Both package layers are set on every bind, so a recycled holder that showed a package
        // course hides them again for a single course.
        itemHolder.fakeRoot2.setVisibility(course.isPackage() ? View.VISIBLE : View.GONE);
        itemHolder.fakeRoot3.setVisibility(course.isPackage() ? View.VISIBLE : View.GONE);

        // The listener field is read at click time, so a listener registered after binding still
        // gets the event; the position is the one captured at bind time.
        itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(items, position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_course_grid, parent, false);
        return new CourseGridViewHolder(v);
    }

    /**
     *
     * Registers a click listener for grid item interaction.
     */
    public void setClickListener(OnCourseClickListener listener) {
        this.listener = listener;
    }

    class CourseGridViewHolder extends RecyclerView.ViewHolder {
        // Course title view
        AppCompatTextView title;
        // Course category name view
        AppCompatTextView categoryText;
        // Course score view
        ScoreTextView scoreView;
        // Course cost view showing price
        CostView costView;
        // Course image background underlay
        View imageBottom;
        // Course image view
        SelectableRoundedImageView image;
        // Course item root container
        View itemRoot;
        // Fake root view for package layout
        View fakeRoot2;
        // Fake root view for package layout
        View fakeRoot3;
        // Outer root view for clicks
        RelativeLayout rootView;

        /**
         * Each view is looked up once and reused across binds; resizeViews expects image, itemRoot
         * and imageBottom to have RelativeLayout parents.
         */
        CourseGridViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.category_title);
            categoryText = itemView.findViewById(R.id.category_txt);
            scoreView = itemView.findViewById(R.id.score_view);
            costView = itemView.findViewById(R.id.cost_view);
            imageBottom = itemView.findViewById(R.id.image_bottom_background);
            image = itemView.findViewById(R.id.best_other_item_img);
            itemRoot = itemView.findViewById(R.id.best_other_item_root);
            fakeRoot2 = itemView.findViewById(R.id.fake_root_2);
            fakeRoot3 = itemView.findViewById(R.id.fake_root_3);
            rootView = itemView.findViewById(R.id.root_view_main);
        }

        // Apply size constraints and text sizing to fit grid layout
        private void resizeViews() {
            DisplayMetrics displayMetrics = getDisplayMetrics(context);

            // With a 1080-pixel-wide screen, the image is 291 tall (1080/3.7 truncated) and 360
            // wide. The item root is 432 tall and 540 wide, with a top margin of 98 (1080/11
            // truncated), and the image underlay is 240 wide.
            RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
            imgParams.height = (int) (displayMetrics.widthPixels / 3.7d);
            imgParams.width = displayMetrics.widthPixels / 3;

            RelativeLayout.LayoutParams itemRootParams = ((RelativeLayout.LayoutParams) itemRoot.getLayoutParams());
            itemRootParams.height = (int) (displayMetrics.widthPixels / 2.5d);
            itemRootParams.width = displayMetrics.widthPixels / 2;
            itemRootParams.setMargins(itemRootParams.leftMargin,
                    displayMetrics.widthPixels / 11,
                    itemRootParams.rightMargin,
                    itemRootParams.bottomMargin);

            RelativeLayout.LayoutParams imageBottomParams = ((RelativeLayout.LayoutParams) imageBottom.getLayoutParams());
            imageBottomParams.width = (int) (displayMetrics.widthPixels / 4.5d);
            imageBottom.setLayoutParams(imageBottomParams);

            // Text sizes are set again on each bind so the compact grid cell keeps its smaller
            // price and score text.
            costView.getCostTextView().setTextSize(10);
            costView.getTomanLabelTextView().setTextSize(9);
            scoreView.getText().setTextSize(10);
        }

        // Helper to read display metrics from an activity context
        private DisplayMetrics getDisplayMetrics(Context context) {
            // The cast requires an Activity context; an application or service context throws
            // ClassCastException here.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            return displayMetrics;
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the null footer entry while it is in the list, so the footer gets its
        // own position at the end.
        return items == null ? 0 : items.size();
    }

    /**
     *
     * Receives callbacks for grid course item clicks.
     */
    public interface OnCourseClickListener {

        /**
         *
         * Invoked when a grid course item is clicked.
         */
        void onItemClick(List<WeeklySpecialResult> item, int position);
    }
}
