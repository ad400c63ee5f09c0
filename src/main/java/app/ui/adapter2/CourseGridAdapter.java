/*
 * Lays out course cards (WeeklySpecialResult) for a grid on top of LoadMoreAdapter2, which
 * receives the list and RecyclerView and supplies items and setLoadingViewType. When isLarge is
 * set, getItemCount appends one trailing row for an even item count or two for an odd count.
 * getItemViewType marks one of those extra positions as type 1, which createItemViewHolder
 * inflates from view_holder. bindItemViewHolder skips or hides positions past the items. For real
 * items it sizes the card from the screen width, fills it through bindCourse and attaches a click
 * handler that reports the list and the bound position.
 */
package app.ui.adapter2;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.LoadMoreAdapter2;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.home.WeeklySpecialResult;
import com.talsatra.dana.ui.components.relativelayout.CostView;
import com.talsatra.dana.ui.components.relativelayout.ScoreTextView;
import com.joooonho.SelectableRoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CourseGridAdapter extends LoadMoreAdapter2<WeeklySpecialResult> {

    private Context context;
    /**
     * Selects large mode: extra trailing rows in getItemCount, and a card width of screen/2.1
     * instead of screen/2.0.
     */
    private boolean isLarge;
    private app.callback.ItemClickListener<WeeklySpecialResult> itemClickListener;

    public CourseGridAdapter(Context context, List<WeeklySpecialResult> courseResults, RecyclerView recyclerView, boolean isLarge) {
        super(courseResults, recyclerView);
        this.isLarge = isLarge;
        this.context = context;
    }


    // even
    private boolean isEvenCount() {
        // Counts only real items, not extra rows, and so decides between one and two extra rows; a
        // null list counts as zero, which is even.
        int itemCount = items == null ? 0 : items.size();
        return itemCount % 2 == 0;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 comes only from the marked extra position in large mode; every other position,
        // including the second extra row for an odd count, gets the course card layout.
        int layoutResId = viewType == 1 ? R.layout.view_holder : R.layout.adapter_course_grid;
        View itemView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        return new CourseGridViewHolder(itemView);
    }

    @Override
    public void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final CourseGridViewHolder courseGridViewHolder = (CourseGridViewHolder) holder;

        // In large mode with an even count, the single extra row is the last position and is left
        // unbound; for example, 4 items give 5 rows and position 4 returns here.
        if (isLarge && isEvenCount() && getItemCount() - 1 == position) {
            return;
        }

        if (isEvenCount() && !isEvenCount() && getItemCount() - 2 == position) {
            return;
        }

        // This will make sure course will be bind to related ui
        if (position > items.size() - 1) {
            // Positions past the items are kept as invisible cards so they still hold their grid
            // cells; for example, 3 items in large mode give 5 rows, and positions 3 and 4 both
            // end here.
            courseGridViewHolder.itemView.setVisibility(View.INVISIBLE);
            return;
        }
        // Restores visibility, since a recycled holder may have been made invisible while bound to
        // an extra position.
        courseGridViewHolder.itemView.setVisibility(View.VISIBLE);

        courseGridViewHolder.resizeContent();

        WeeklySpecialResult courseResult = items.get(position);
        bindCourse(courseGridViewHolder, courseResult);

        if (courseGridViewHolder.rootView != null) {
            // A new listener is set on every bind and captures this bind's position rather than
            // reading getAdapterPosition at click time.
            courseGridViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyItemClicked(position);
                }
            });
        }
    }

    /**
     * Does nothing while no listener is set.
     */
    private void notifyItemClicked(int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(items, position);
        }
    }

    private void bindCourse(CourseGridViewHolder courseGridViewHolder, WeeklySpecialResult courseResult) {
        // A null element returns before any view is touched, so the recycled holder keeps whatever
        // it showed before.
        if (courseResult == null) {
            return;
        }

        courseGridViewHolder.courseCountText.setText(String.valueOf(courseResult.getCourseCount()));
        // The count text is set even when hidden; a count of zero or less hides it.
        courseGridViewHolder.courseCountText.setVisibility(courseResult.getCourseCount() > 0 ? View.VISIBLE : View.GONE);
        courseGridViewHolder.categoryText.setText(courseResult.getGroupName());
        courseGridViewHolder.costView.setCostText(courseResult.getPrice());
        courseGridViewHolder.scoreView.setScoreText(courseResult.getScore());

        String imageUrl = courseResult.getImageUrl();
        // A null or empty URL cancels any pending Picasso load into this recycled view and clears
        // its image, so a previous course's picture does not stay.
        if (imageUrl != null && !imageUrl.equals("")) {
            Picasso.get().load(imageUrl).into(courseGridViewHolder.courseImage);
        } else {
            Picasso.get().cancelRequest(courseGridViewHolder.courseImage);
            courseGridViewHolder.courseImage.setImageDrawable(null);
        }

        courseGridViewHolder.titleText.setText(courseResult.getName());


        // Chosen from getLevel: levels 0 and 1 each have their own drawable, and every other
        // value, negatives included, uses the advanced drawable.
        int imageBackgroundResId;

        // Set image background color based on difficulty level
        if (courseResult.getLevel() == 0) {
            imageBackgroundResId = R.drawable.elementry_course_image_view_background_grid;
        } else if (courseResult.getLevel() == 1) {
            imageBackgroundResId = R.drawable.medium_courses_image_view_background_grid;
        } else {
            imageBackgroundResId = R.drawable.advanced_courses_image_view_background_grid;
        }

        courseGridViewHolder.imageBackground.setBackgroundResource(imageBackgroundResId);

        // Both fake_root views show only for packages and are hidden otherwise, so a recycled
        // holder is reset either way.
        courseGridViewHolder.fakeRootTwo.setVisibility(courseResult.isPackage() ? View.VISIBLE : View.GONE);
        courseGridViewHolder.fakeRootThree.setVisibility(courseResult.isPackage() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // Example: in large mode 4 items give 5 and 3 items also give 5; outside large mode the
        // count equals the item count.
        int itemCount = 0;
        if (items == null) {
            return itemCount;
        } else {
            if (isLarge && isEvenCount()) {
                // we add one to item count in case of full span item view
                itemCount = items.size() + 1;
            } else if (isLarge && !isEvenCount()) {
                // we add 2 just like what we did in first if but we need extra space for our view
                itemCount = items.size() + 2;
            } else {
                itemCount = items.size();
            }
        }
        return itemCount;

    }

    @Override
    public int getItemViewType(int position) {
        // Each call passes its result to setLoadingViewType, so that setter is called with the
        // type of every queried position in turn.
        int loadingViewType;

        // Example: 4 items (count 5) make position 4 type 1; 3 items (count 5) make position 3
        // type 1 while position 4 stays type 2.
        if (isLarge && isEvenCount() && position == getItemCount() - 1) {
            loadingViewType = 1;
            setLoadingViewType(loadingViewType);
        } else if (isLarge && !isEvenCount() && position == getItemCount() - 2) {
            loadingViewType = 1;
            setLoadingViewType(loadingViewType);
        } else {
            loadingViewType = 2;
            setLoadingViewType(loadingViewType);
        }
        return loadingViewType;
    }

    public void setItemClickListener(app.callback.ItemClickListener<WeeklySpecialResult> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Views that the inflated layout lacks, as in view_holder, are null; resizeContent checks its
     * own views, and bindCourse is reached only for real items, which use the card layout.
     */
    class CourseGridViewHolder extends RecyclerView.ViewHolder {

        SelectableRoundedImageView courseImage;
        AppCompatTextView courseCountText;
        AppCompatTextView categoryText;
        AppCompatTextView titleText;
        RelativeLayout rootView;
        ScoreTextView scoreView;
        CostView costView;
        View fakeRootTwo;
        View fakeRootThree;
        View itemRoot;
        View imageBackground;

        CourseGridViewHolder(View itemView) {
            super(itemView);

            courseImage = itemView.findViewById(R.id.best_other_item_img);
            courseCountText = itemView.findViewById(R.id.special_course_count);
            categoryText = itemView.findViewById(R.id.category_txt);
            rootView = itemView.findViewById(R.id.root_view_main);
            scoreView = itemView.findViewById(R.id.score_view);
            titleText = itemView.findViewById(R.id.category_title);
            AppCompatTextView countOfCourseText = itemView.findViewById(R.id.count_of_course);
            fakeRootTwo = itemView.findViewById(R.id.fake_root_2);
            fakeRootThree = itemView.findViewById(R.id.fake_root_3);
            itemRoot = itemView.findViewById(R.id.best_other_item_root);
            costView = itemView.findViewById(R.id.cost_view);
            imageBackground = itemView.findViewById(R.id.image_bottom_background);
        }

        /**
         * Shrinks the cost and score text, then sets the card width from the screen width; it
         * returns early and changes nothing if any of the three views is missing.
         */
        private void resizeContent() {

            if (costView == null) {
                return;
            }

            if (scoreView == null) {
                return;
            }

            if (itemRoot == null) {
                return;
            }

            // The single-argument setTextSize takes sp units.
            costView.getCostTextView().setTextSize(10);
            costView.getTomanLabelTextView().setTextSize(9);
            scoreView.getText().setTextSize(10);

            // Get screen width to set item width
            DisplayMetrics displayMetrics = getDisplayMetrics(context);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemRoot.getLayoutParams();
            double maxScreenWidth = displayMetrics.widthPixels;
            // Example: a 1080-pixel-wide screen gives 514 pixels in large mode (1080/2.1,
            // truncated) and 540 otherwise.
            double width = maxScreenWidth / (isLarge ? 2.1 : 2.0);
            params.width = (int) width;
            itemRoot.setLayoutParams(params);
        }

        private DisplayMetrics getDisplayMetrics(Context context) {
            DisplayMetrics displayMetrics = new DisplayMetrics();

            // Casts the context to Activity to reach its WindowManager, so the adapter must be
            // built with an Activity context.
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();

            display.getMetrics(displayMetrics);
            return displayMetrics;
        }

    }
}
