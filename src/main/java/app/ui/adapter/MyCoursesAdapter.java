/*
 * Backs a two-column RecyclerView grid of courses, showing one page chosen by the type of the
 * shared MyCoursesItems: in-progress, completed, favorite, downloaded, or the first three sections
 * in a row. getItemCount and getItemViewType add a trailing footer row, plus a spacer cell on grid
 * pages with an odd count. onBindViewHolder maps each adapter position back to an index inside the
 * right list. Each ViewHolder sizes itself from the screen width, fills whichever views its layout
 * has, and routes clicks and popup-menu picks to listeners set from outside.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.database.entity.MediaItem;
import com.talsatra.dana.data.model.course.mycourses.BaseCourses;
import com.talsatra.dana.data.model.course.mycourses.ContentProgress;
import com.talsatra.dana.data.model.course.mycourses.FavoriteCourses;
import com.talsatra.dana.data.model.course.mycourses.MyCoursesItems;
import com.talsatra.dana.ui.components.relativelayout.CostView;
import com.talsatra.dana.ui.components.relativelayout.ScoreTextView;
import com.joooonho.SelectableRoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

/**
 * The view type codes used throughout are 2 for in-progress, 3 for completed, 4 for favorite and 5
 * for downloaded items. The code -1 marks the footer and spacer rows, and -2 is a fallback for
 * positions no list covers.
 */
public class MyCoursesAdapter extends RecyclerView.Adapter<MyCoursesAdapter.ViewHolder> {

    /**
     * Receives the whole MyCoursesItems, the index inside the clicked item's own list (already
     * offset-corrected on the combined page) and the item's view type code from 2 to 5.
     */
    public interface CourseItemClickListener {
        void onItemClick(MyCoursesItems myCoursesItems, int position, int type);
    }

    /**
     * Receives the downloaded list and the raw adapter position, which equals the list index
     * because the downloaded page has no spacer before its items.
     */
    public interface DeleteListener {
        void onDelete(List<MediaItem> filesList, int position);
    }

    /**
     * Receives the in-progress list and the index inside it that was captured when the popup menu
     * opened.
     */
    public interface ExitCourseListener {
        void onExitCourse(List<BaseCourses> inProgressCoursesList, int position);
    }

    /**
     * The flag is true when the popup came from an in-progress item, so the listener can tell
     * which menu produced the pick.
     */
    public interface SeeCourseListener {
        void onSeeCourse(MyCoursesItems myCoursesItems, int position, boolean myCourseMenu);
    }

    /**
     * Fired only from updateEmptyState, with true when the current page's list has no real items;
     * footer and spacer rows are not counted.
     */
    public interface EmptyStateListener {
        void onEmptyStateChanged(boolean isEmpty);
    }

    /**
     * All listeners are optional; each call site checks for null, so an unset listener makes that
     * action a no-op.
     */
    private CourseItemClickListener itemClickListener;
    private DeleteListener deleteListener;
    private ExitCourseListener exitCourseListener;
    private SeeCourseListener seeCourseListener;
    private EmptyStateListener emptyStateListener;

    /**
     * Must be an Activity: adjustLayout and showPopupMenu cast it to read the window's display and
     * check isFinishing.
     */
    private Context context;
    /**
     * Shared by the adapter and every holder. Its type selects the page, so changing the type or
     * the lists needs a notify call before positions and view types agree again.
     */
    private MyCoursesItems courses;

    public MyCoursesAdapter(Context context, MyCoursesItems courses) {
        this.context = context;
        this.courses = courses;
    }

    @Override
    public MyCoursesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type not matched below, including 2 for in-progress items, falls through to
        // this default layout.
        int layout = R.layout.adapter_my_courses_in_rogress;

        // Footer and spacer rows (-1) and the fallback type (-2) share one layout. Like every
        // layout here, it must contain my_course_item_root, because the ViewHolder constructor
        // attaches a click listener to that view without a null check.
        if (viewType == -2 || viewType == -1) {
            layout = R.layout.view_holder;
        } else if (viewType == 5) {
            layout = R.layout.adapter_my_courses_downloaded;
        } else if (viewType == 3) {
            layout = R.layout.adapter_my_courses_completed;
        } else if (viewType == 4) {
            layout = R.layout.adapter_my_courses_favorite;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = inflater.inflate(layout,
                parent,
                false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyCoursesAdapter.ViewHolder holder, int position) {
        // Runs before the footer check so that spacer and footer rows also get the grid margins
        // and widths.
        holder.adjustLayout(position);

        // Footer and spacer rows carry no data, so there is nothing to bind.
        if (holder.getItemViewType() == -1 || holder.getItemViewType() == -2) return;

        // On the combined page one position is matched against each section in turn. With 2
        // in-progress, 3 completed and 1 favorite, position 4 fails the first check, becomes 2 and
        // binds completed index 2, then becomes -1 and skips the favorite block.
        if (courses.getType() == MyCoursesItems.CurrentPage.ALL_COURSES) {
            // in-progress courses come first, then completed, then favorites
            if (position < courses.getInProgressCourses().size()) {
                holder.setCountsVisible(courses.getInProgressCourses().get(position).isPackage());
                holder.setTitle(courses.getInProgressCourses().get(position).getTitle());
                holder.setSpecialCount(courses.getInProgressCourses().get(position).getCourseCount());
                holder.setProgressValues(courses.getInProgressCourses().get(position).getContentProgress());
                holder.setProgress(courses.getInProgressCourses().get(position).getProgress(), courses.getInProgressCourses().get(position).getScore());
                holder.loadImage(courses.getInProgressCourses().get(position).getImageUrl());
                holder.setSuspendedVisible(courses.getInProgressCourses().get(position).getStatus() == 5);
            }

            // After this subtraction an in-progress position turns negative, so the later range
            // checks cannot bind it a second time.
            position -= courses.getInProgressCourses().size();

            if (position >= 0 && position < courses.getCompletedCourses().size()) {
                holder.setCountsVisible(courses.getCompletedCourses().get(position).isPackage());
                holder.setTitle(courses.getCompletedCourses().get(position).getTitle());
                holder.setSpecialCount(courses.getCompletedCourses().get(position).getCourseCount());
                holder.setProgressValues(courses.getCompletedCourses().get(position).getContentProgress());
                holder.setProgress(courses.getCompletedCourses().get(position).getProgress(), courses.getCompletedCourses().get(position).getScore());
                holder.loadImage(courses.getCompletedCourses().get(position).getImageUrl());
                holder.setSuspendedVisible(courses.getCompletedCourses().get(position).getStatus() == 5);
            }

            position -= courses.getCompletedCourses().size();

            // Favorite items bind category, cost, score and a level background in place of
            // progress counters, matching the favorite layout chosen for view type 4.
            if (position >= 0 && position < courses.getFavoriteCourses().size()) {
                holder.setCountsVisible(courses.getFavoriteCourses().get(position).isPackage());
                holder.setSpecialCount(courses.getFavoriteCourses().get(position).getCourseCount());
                holder.loadImage(courses.getFavoriteCourses().get(position).getImageUrl());
                holder.setImageBackground(courses.getFavoriteCourses().get(position).getLevel());
                holder.setTitle(courses.getFavoriteCourses().get(position).getTitle());
                holder.setCategory(courses.getFavoriteCourses().get(position).getCategory());
                holder.setCost(courses.getFavoriteCourses().get(position).getCost());
                holder.setScore(courses.getFavoriteCourses().get(position).getScore());
            }
        } else if (courses.getType() == MyCoursesItems.CurrentPage.IN_PROGRESS_COURSES) {
            holder.setCountsVisible(courses.getInProgressCourses().get(position).isPackage());
            holder.setTitle(courses.getInProgressCourses().get(position).getTitle());
            holder.setSpecialCount(courses.getInProgressCourses().get(position).getCourseCount());
            holder.setProgressValues(courses.getInProgressCourses().get(position).getContentProgress());
            holder.setProgress(courses.getInProgressCourses().get(position).getProgress(), courses.getInProgressCourses().get(position).getScore());
            holder.loadImage(courses.getInProgressCourses().get(position).getImageUrl());
            holder.setSuspendedVisible(courses.getInProgressCourses().get(position).getStatus() == 5);
        } else if (courses.getType() == MyCoursesItems.CurrentPage.COMPLETED_COURSES) {
            holder.setCountsVisible(courses.getCompletedCourses().get(position).isPackage());
            holder.setTitle(courses.getCompletedCourses().get(position).getTitle());
            holder.setSpecialCount(courses.getCompletedCourses().get(position).getCourseCount());
            holder.setProgressValues(courses.getCompletedCourses().get(position).getContentProgress());
            holder.setProgress(courses.getCompletedCourses().get(position).getProgress(), courses.getCompletedCourses().get(position).getScore());
            holder.loadImage(courses.getCompletedCourses().get(position).getImageUrl());
            holder.setSuspendedVisible(courses.getCompletedCourses().get(position).getStatus() == 5);
        } else if (courses.getType() == MyCoursesItems.CurrentPage.FAVORITE_COURSES) {
            holder.setCountsVisible(courses.getFavoriteCourses().get(position).isPackage());
            holder.setSpecialCount(courses.getFavoriteCourses().get(position).getCourseCount());
            holder.loadImage(courses.getFavoriteCourses().get(position).getImageUrl());
            holder.setImageBackground(courses.getFavoriteCourses().get(position).getLevel());
            holder.setTitle(courses.getFavoriteCourses().get(position).getTitle());
            holder.setCategory(courses.getFavoriteCourses().get(position).getCategory());
            holder.setCost(courses.getFavoriteCourses().get(position).getCost());
            holder.setScore(courses.getFavoriteCourses().get(position).getScore());
        } else if (courses.getType() == MyCoursesItems.CurrentPage.DOWNLOADED_COURSES) {
            // The MediaItem fields are passed as they stand: the path serves as the image source,
            // getLastModified feeds the size text and getFlags feeds the downloaded count.
            holder.loadImage(courses.getDownloadedCourses().get(position).getPath());
            holder.setTitle(courses.getDownloadedCourses().get(position).getTitle());
            holder.setFileSize(courses.getDownloadedCourses().get(position).getLastModified());
            holder.setDownloadedCount(courses.getDownloadedCourses().get(position).getFlags());
        }
    }

    /**
     * Null-safe section sizes for types 2, 3 and 4; any other type counts as 0. getPositionInType
     * uses these to compute section offsets on the combined page.
     */
    private int getCountForType(int type) {
        switch (type) {
            case 2:
                return courses.getInProgressCourses() != null ? courses.getInProgressCourses().size() : 0;
            case 3:
                return courses.getCompletedCourses() != null ? courses.getCompletedCourses().size() : 0;
            case 4:
                return courses.getFavoriteCourses() != null ? courses.getFavoriteCourses().size() : 0;
            default:
                return 0;
        }
    }

    /**
     * Counts only real items on the current page, with no footer or spacer. An unknown page type
     * gives 0.
     */
    private int getTotalCount() {
        int itemCount = 0;
        switch (courses.getType()) {
            case MyCoursesItems.CurrentPage.ALL_COURSES:
                itemCount = courses.getCompletedCourses().size() + courses.getFavoriteCourses().size()
                        + courses.getInProgressCourses().size();
                break;
            case MyCoursesItems.CurrentPage.IN_PROGRESS_COURSES:
                itemCount = courses.getInProgressCourses().size();
                break;
            case MyCoursesItems.CurrentPage.COMPLETED_COURSES:
                itemCount = courses.getCompletedCourses().size();
                break;
            case MyCoursesItems.CurrentPage.FAVORITE_COURSES:
                itemCount = courses.getFavoriteCourses().size();
                break;
            case MyCoursesItems.CurrentPage.DOWNLOADED_COURSES:
                itemCount = courses.getDownloadedCourses().size();
                break;
        }

        return itemCount;
    }

    // grid lists get a trailing footer row, plus a spacer cell when the last grid row is incomplete
    @Override
    public int getItemCount() {
        int totalSize = 0;

        switch (courses.getType()) {
            case MyCoursesItems.CurrentPage.ALL_COURSES:
                totalSize = courses.getCompletedCourses().size() + courses.getFavoriteCourses().size()
                        + courses.getInProgressCourses().size();
                // Even counts fill every grid row, so only the footer is added. For an odd count a
                // spacer also pads the last row: 3 items give 5 rows, with items at positions 0 to
                // 2, the spacer at 3 and the footer at 4. An empty list yields just the footer.
                return totalSize % 2 == 0 ?
                        totalSize + 1 : totalSize + 2;
            case MyCoursesItems.CurrentPage.IN_PROGRESS_COURSES:
                totalSize = courses.getInProgressCourses().size();
                return totalSize % 2 == 0 ?
                        totalSize + 1 : totalSize + 2;
            case MyCoursesItems.CurrentPage.COMPLETED_COURSES:
                totalSize = courses.getCompletedCourses().size();
                return totalSize % 2 == 0 ?
                        totalSize + 1 : totalSize + 2;
            case MyCoursesItems.CurrentPage.FAVORITE_COURSES:
                totalSize = courses.getFavoriteCourses().size();
                return totalSize % 2 == 0 ?
                        totalSize + 1 : totalSize + 2;
            case MyCoursesItems.CurrentPage.DOWNLOADED_COURSES:
                totalSize = courses.getDownloadedCourses().size();
                // The downloaded page needs no spacer, so it only adds the footer.
                return totalSize + 1;
        }

        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The last row is always the footer, on every page.
        if (position == getItemCount() - 1) return -1;
        // Checked before the spacer test, so the downloaded page never gets a spacer cell, in line
        // with getItemCount adding only one row there.
        if (courses.getType() == MyCoursesItems.CurrentPage.DOWNLOADED_COURSES)
            return 5;
        // With an odd real count the second-to-last row is the spacer. With 3 items and 5 rows,
        // position 3 returns -1.
        if (getTotalCount() % 2 != 0 && position == getItemCount() - 2)
            return -1;
        if (courses.getType() == MyCoursesItems.CurrentPage.ALL_COURSES) {
            // Section ranges follow the bind order: in-progress, then completed, then favorite.
            if (position < courses.getInProgressCourses().size()) return 2;
            if (position < courses.getInProgressCourses().size() + courses.getCompletedCourses().size()) return 3;
            if (position < courses.getInProgressCourses().size() + courses.getCompletedCourses().size() + courses.getFavoriteCourses().size())
                return 4;
        } else if (courses.getType() == MyCoursesItems.CurrentPage.IN_PROGRESS_COURSES) return 2;
        else if (courses.getType() == MyCoursesItems.CurrentPage.COMPLETED_COURSES) return 3;
        else if (courses.getType() == MyCoursesItems.CurrentPage.FAVORITE_COURSES) return 4;

        // Reached only for positions past every section, or for an unknown page type.
        return -2;
    }

    public void setDeleteListener(DeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setExitCourseListener(ExitCourseListener listener) {
        this.exitCourseListener = listener;
    }

    public void setCourseItemClickListener(CourseItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setEmptyStateListener(EmptyStateListener listener) {
        this.emptyStateListener = listener;
    }

    public void setSeeCourseListener(SeeCourseListener listener) {
        this.seeCourseListener = listener;
    }

    /**
     * Repeats the per-page count from getTotalCount, then reports whether it is zero. It does not
     * run by itself, so callers must invoke it after the lists change. It notifies on every call,
     * even when the state has not changed.
     */
    public void updateEmptyState() {
        int totalCount = 0;
        switch (courses.getType()) {
            case MyCoursesItems.CurrentPage.ALL_COURSES:
                totalCount = courses.getCompletedCourses().size() + courses.getFavoriteCourses().size()
                        + courses.getInProgressCourses().size();
                break;
            case MyCoursesItems.CurrentPage.IN_PROGRESS_COURSES:
                totalCount = courses.getInProgressCourses().size();
                break;
            case MyCoursesItems.CurrentPage.COMPLETED_COURSES:
                totalCount = courses.getCompletedCourses().size();
                break;
            case MyCoursesItems.CurrentPage.FAVORITE_COURSES:
                totalCount = courses.getFavoriteCourses().size();
                break;
            case MyCoursesItems.CurrentPage.DOWNLOADED_COURSES:
                totalCount = courses.getDownloadedCourses().size();
                break;
        }

        if (emptyStateListener != null)
            emptyStateListener.onEmptyStateChanged(totalCount == 0);
    }


    /**
     * Serves every view type. Each layout holds only some of the views below, so every setter
     * checks its views for null and quietly skips those that are missing.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout itemRoot;
        View courseRoot;
        AppCompatTextView specialCourseCount;
        /**
         * Holds the two extra course_root views that setCountsVisible shows or hides together with
         * the special count.
         */
        View[] courseRootViews = new View[2];

        SelectableRoundedImageView courseImage;
        View courseImageBackground;
        AppCompatImageView deleteIcon;
        AppCompatTextView titleText;
        AppCompatTextView categoryText;
        AppCompatTextView progressText;
        ProgressBar progressBar;
        AppCompatImageView moreButton;
        AppCompatTextView videoCountCurrent;
        AppCompatTextView videoCountMax;
        AppCompatTextView fileCountCurrent;
        AppCompatTextView fileCountMax;
        AppCompatTextView examCountCurrent;
        AppCompatTextView examCountMax;
        RelativeLayout suspendedResult;
        AppCompatTextView completeProgressText;
        AppCompatTextView scoreText;
        AppCompatTextView fileSizeText;
        ScoreTextView scoreView;
        AppCompatTextView downloadedCountText;
        CostView costView;

        /**
         * Lookups for ids that the inflated layout lacks return null; the setters rely on that to
         * skip missing views.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            itemRoot = itemView.findViewById(R.id.my_course_item_root);
            specialCourseCount = itemView.findViewById(R.id.special_course_count);
            titleText = itemView.findViewById(R.id.course_title);
            moreButton = itemView.findViewById(R.id.course_more_btn);
            progressText = itemView.findViewById(R.id.course_progress_txt);
            fileCountCurrent = itemView.findViewById(R.id.file_info_count_current);
            suspendedResult = itemView.findViewById(R.id.course_suspended_result);
            fileCountMax = itemView.findViewById(R.id.file_info_count_max);
            videoCountCurrent = itemView.findViewById(R.id.video_info_count_current);
            videoCountMax = itemView.findViewById(R.id.video_info_count_max);
            examCountCurrent = itemView.findViewById(R.id.exam_info_count_current);
            examCountMax = itemView.findViewById(R.id.exam_info_count_max);
            courseImage = itemView.findViewById(R.id.course_image);
            progressBar = itemView.findViewById(R.id.course_progress);
            courseRoot = itemView.findViewById(R.id.course_root);
            courseRootViews[0] = itemView.findViewById(R.id.course_root_2);
            courseRootViews[1] = itemView.findViewById(R.id.course_root_3);
            courseImageBackground = itemView.findViewById(R.id.course_image_background);
            categoryText = itemView.findViewById(R.id.category_txt);
            scoreView = itemView.findViewById(R.id.score_view);
            costView = itemView.findViewById(R.id.cost_view);
            completeProgressText = itemView.findViewById(R.id.complete_course_progress_txt);
            scoreText = itemView.findViewById(R.id.course_score_txt);
            fileSizeText = itemView.findViewById(R.id.course_file_size);
            downloadedCountText = itemView.findViewById(R.id.course_file_downloaded_count);

            deleteIcon = itemView.findViewById(R.id.delete_icon);

            // The delete icon and the more button exist only in some layouts, so their listeners
            // are attached conditionally.
            if (deleteIcon != null)
                deleteIcon.setOnClickListener(this);
            itemRoot.setOnClickListener(this);
            if (moreButton != null)
                moreButton.setOnClickListener(this);
        }

        /**
         * On the downloaded page only the image width changes: a 1080-pixel screen gives 1080 /
         * 2.8 = 385.7, which truncates to 385. On grid pages, a density of 3 gives a margin of 6,
         * and the column width is (1080 - 18) / 2 = 531.
         */
        private void adjustLayout(int position) {
            DisplayMetrics displayMetrics = getDisplayMetrics(context);

            if (courses.getType() == MyCoursesItems.CurrentPage.DOWNLOADED_COURSES) {
                // Returns early so the grid sizing below never touches downloaded rows.
                if (courseImage == null) return;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                        courseImage.getLayoutParams();

                // Applied on every bind, because RecyclerView reuses holders and their layout
                // params.
                layoutParams.width = (int) (displayMetrics.widthPixels / 2.8);

                courseImage.setLayoutParams(layoutParams);
                return;
            }

            int width = displayMetrics.widthPixels;

            // The margin is 2dp converted to whole pixels, truncating any fraction.
            int margin = ((int) (2 * displayMetrics.density));
            width -= margin * 3; // margin on left,middle,right

            width /= 2;

            if (courseRoot != null) {

                // The cast assumes course_root sits directly inside a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                        courseRoot.getLayoutParams();

                layoutParams.width = width;
                courseRoot.setLayoutParams(layoutParams);
            }

            if (itemRoot != null) {

                // The cast needs the item root to be the RecyclerView child, laid out by a
                // GridLayoutManager.
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) itemRoot.getLayoutParams();

                // Position parity decides the right margin: even positions (left column) get 0 and
                // odd ones get the margin. This spreads the three margins across the row without
                // doubling the middle one. Footer and spacer positions also count toward parity.
                layoutParams.setMargins(margin,
                        margin,
                        position % 2 == 0 ? 0 : margin,
                        0);

                itemRoot.setLayoutParams(layoutParams);
            }

            if (courseImage != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                        courseImage.getLayoutParams();

                // Gives the image a 2:1 width-to-height ratio; the 531-pixel example gives a
                // height of 265.
                layoutParams.height = width / 2;

                courseImage.setLayoutParams(layoutParams);
            }
        }

        private DisplayMetrics getDisplayMetrics(Context context) {
            // Reads the default display's metrics, so widths are based on the whole display.
            DisplayMetrics mymetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(mymetrics);

            return mymetrics;

        }

        @Override
        public void onClick(View view) {
            // The delete, more and root clicks are all routed through this one handler by view id.
            switch (view.getId()) {
                case R.id.delete_icon:
                    if (deleteListener != null)
                        deleteListener.onDelete(courses.getDownloadedCourses(),
                                getAdapterPosition());
                    return;
                case R.id.course_more_btn:
                    // The && binds tighter than the ||, so the in-progress menu is chosen when the
                    // item is an in-progress entry on the combined page, or on any row of the
                    // in-progress page.
                    showPopupMenu(getPositionInType(),
                            courses.getType() == MyCoursesItems.CurrentPage.ALL_COURSES
                                    && getItemTypeAt(getAdapterPosition()) == 2 ||
                                    courses.getType() == MyCoursesItems.CurrentPage.IN_PROGRESS_COURSES);
                    return;
                case R.id.my_course_item_root:
                    notifyItemClick();
            }
        }

        private void showPopupMenu(final int position,
                                   final boolean myCourseMenu) {
            // Wraps the context in the PopupMenu style, so the menu is themed without changing the
            // Activity's theme.
            final ContextThemeWrapper wrapper =
                    new ContextThemeWrapper(context, R.style.PopupMenu);

            // Anchored to the more button, which only layouts with that button supply; this method
            // is reached only from a click on it.
            final PopupMenu popup =
                    new PopupMenu(wrapper, moreButton);

            popup.getMenuInflater()
                    .inflate(myCourseMenu ?
                                    R.menu.my_course_menu :
                                    R.menu.finish_course_menu,
                            popup.getMenu());

            // The position and the menu flag are captured when the menu opens, so if the list
            // changes while it is open the listeners get the old index.
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.exit_course:
                            if (exitCourseListener != null)
                                exitCourseListener.onExitCourse(courses.getInProgressCourses(), position);
                            break;

                        case R.id.see_course:
                            if (seeCourseListener != null)
                                seeCourseListener.onSeeCourse(courses, position, myCourseMenu);
                            break;

                    }

                    // Returning true consumes the pick for every menu item, handled or not.
                    return true;
                }
            });
            // Skips showing when the host Activity is already finishing, since its window may be
            // gone.
            if (!((Activity) context).isFinishing())
                popup.show();
        }

        // position inside the holder's own list; in the combined list the sections are offset
        private int getPositionInType() {
            // On single-list pages, a position at or beyond the item count is the spacer or
            // footer, and -1 is returned. RecyclerView.NO_POSITION is also -1, so it passes
            // through unchanged.
            if (courses.getType() != MyCoursesItems.CurrentPage.ALL_COURSES)
                return getAdapterPosition() < getTotalCount() ? getAdapterPosition() : -1;
            else
                if (getAdapterPosition() <
                    getCountForType(2)) return getAdapterPosition();

            // With counts 2, 3 and 1, adapter position 5 fails the in-progress and completed
            // ranges and maps to 5 - 2 - 3 = 0, the first favorite.
            if (getAdapterPosition() <
                    getCountForType(2) + getCountForType(3))
                return getAdapterPosition() - getCountForType(2);
            else if (getAdapterPosition() <
                    getCountForType(2) + getCountForType(3) + getCountForType(4))
                return getAdapterPosition() - getCountForType(2) - getCountForType(3);

            // Any position past the three sections, such as the spacer or footer, yields -1.
            return -1;
        }

        /**
         * Maps positions to section types in the same way as getItemViewType, but without the
         * footer and spacer checks. A footer position on the combined page therefore falls through
         * to -2.
         */
        private int getItemTypeAt(int position) {
            if (courses.getType() == MyCoursesItems.CurrentPage.DOWNLOADED_COURSES) return 5;

            if (courses.getType() == MyCoursesItems.CurrentPage.ALL_COURSES) {
                if (position < courses.getInProgressCourses().size()) return 2;
                if (position < courses.getInProgressCourses().size() + courses.getCompletedCourses().size()) return 3;
                if (position < courses.getInProgressCourses().size() + courses.getCompletedCourses().size()
                        + courses.getFavoriteCourses().size()) return 4;
            } else if (courses.getType() == MyCoursesItems.CurrentPage.IN_PROGRESS_COURSES) return 2;
            else if (courses.getType() == MyCoursesItems.CurrentPage.COMPLETED_COURSES) return 3;
            else if (courses.getType() == MyCoursesItems.CurrentPage.FAVORITE_COURSES) return 4;

            return -2;
        }

        /**
         * Ignores clicks on spacer and footer rows, which have no list index, so the listener only
         * ever sees real items.
         */
        private void notifyItemClick() {
            if (itemClickListener == null) return;

            int position = getPositionInType();
            if (position == -1) return;
            itemClickListener.onItemClick(courses,
                    position,
                    getItemTypeAt(getAdapterPosition()));
        }

        private void setTitle(String title) {
            if (titleText != null) titleText.setText(title);
        }

        /**
         * The bar gets the value truncated and the texts get it rounded: a progress of 49.6 sets
         * the bar to 49, shows "50%" in the completed text and "50" in the plain text. Locale.US
         * keeps the digits ASCII.
         */
        private void setProgress(float progress, float score) {
            if (progressBar != null) progressBar.setProgress(((int) progress));
            if (scoreText != null)
                scoreText.setText(String.format(Locale.US, "%d%%", Math.round(score)));
            if (completeProgressText != null)
                completeProgressText.setText(String.format(Locale.US, "%d%%", Math.round(progress)));
            if (progressText != null) progressText.setText(String.valueOf(Math.round(progress)));
        }

        private void setCategory(String category) {
            if (categoryText != null) categoryText.setText(category);
        }

        private void setScore(float score) {
            if (scoreView != null) scoreView.setScoreText(score);
        }

        private void setCost(int cost) {
            if (costView != null) costView.setCostText(cost);
        }

        /**
         * Formats the count with Locale.US, so its digits stay ASCII, and appends a fixed text
         * label.
         */
        private void setDownloadedCount(long downloadedCount) {
            if (downloadedCountText != null)
                downloadedCountText.setText(String.format(Locale.US,
                        "%d \u0641\u0627\u06cc\u0644 \u062f\u0627\u0646\u0644\u0648\u062f \u0634\u062f\u0647",
                        downloadedCount));
        }

        /**
         * Null or empty sources, or a layout without an image view, skip loading. In that case a
         * reused holder keeps the image it last showed.
         */
        private void loadImage(String src) {
            if (src != null && !src.equals("") && courseImage != null) {
                Picasso.get()
                        .load(src)
                        .into(courseImage);
            }
        }

        private void setSpecialCount(int count) {
            if (specialCourseCount != null)
                specialCourseCount.setText(String.valueOf(count));
        }

        /**
         * A level of 0 keeps the elementary background, 1 selects the medium one, and any other
         * value, negative ones included, selects the advanced one.
         */
        private void setImageBackground(int level) {
            if (courseImageBackground == null) return;

            int drawableRes = R.drawable.elementry_course_image_view_background_grid;

            if (level == 1)
                drawableRes = R.drawable.medium_courses_image_view_background_grid;
            else if (level != 0)
                drawableRes = R.drawable.advanced_courses_image_view_background_grid;

            courseImageBackground.setBackgroundResource(drawableRes);
        }

        /**
         * Splits the size by 1024-based thresholds, each with its own fixed unit suffix. From
         * 1048576 up it shows the whole multiples of 1048576 and, when nonzero, the remainder
         * after a comma. From 1024 up, 1536 becomes "1,512" plus the suffix and 2048 becomes just
         * "2". Below 1024 the raw number is formatted.
         */
        private void setFileSize(long size) {
            if (fileSizeText == null) return;

            String fileSize = "";

            if (size >= (1024 * 1024)) {
                // Boxed Long values are used so that toString can build the text.
                Long megabytes = size / (1024 * 1024);
                Long kilobytes = size - (megabytes * (1024 * 1024));

                fileSize = megabytes.toString() +
                        ((kilobytes.longValue() == 0) ?
                                ("") :
                                ("," + kilobytes.toString()))
                        + " \u06af\u06cc\u06af\u0627\u0628\u0627\u06cc\u062a";
            } else if (size >= 1024) {
                Long kilobytes = size / 1024;
                Long bytes = size - (kilobytes * (1024));

                fileSize = kilobytes.toString() +
                        ((bytes.longValue() == 0) ?
                                ("") :
                                ("," + bytes.toString()))
                        + " \u0645\u06af\u0627\u0628\u0627\u06cc\u062a";
            } else {
                fileSize = String.format(Locale.US,
                        "%d \u06a9\u06cc\u0644\u0648\u0628\u0627\u06cc\u062a",
                        size);
            }

            fileSizeText.setText(fileSize);
        }

        /**
         * Shown only for package courses. The special count and both extra root views toggle
         * together, so a reused holder never mixes states.
         */
        private void setCountsVisible(boolean visible) {
            if (specialCourseCount != null)
                specialCourseCount.setVisibility(visible ? View.VISIBLE : View.GONE);

            for (int i = 0; i < 2; i++)
                if (courseRootViews[i] != null)
                    courseRootViews[i].setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * Type 1 fills the video counters, 2 the exam counters and 3 the file counters, and other
         * types are ignored. A later entry of the same type overwrites an earlier one. Counters
         * for types absent from the list keep whatever text the view already held.
         */
        private void setProgressValues(List<ContentProgress> progressList) {
            int contentType;
            int current;
            int max;
            for (int i = 0; i < progressList.size(); i++) {
                contentType = progressList.get(i).getType();
                current = progressList.get(i).getCurrentCount();
                max = progressList.get(i).getTotalCount();

                switch (contentType) {
                    case 1:
                        setVideoCounts(current, max);
                        break;
                    case 2:
                        setExamCounts(current, max);
                        break;
                    case 3:
                        setFileCounts(current, max);
                        break;
                }
            }
        }

        /**
         * Needs both views in the layout; if either is missing, neither is written.
         */
        private void setFileCounts(int current, int max) {
            if (fileCountCurrent == null || fileCountMax == null) return;

            fileCountCurrent.setText(String.valueOf(current));
            fileCountMax.setText(String.valueOf(max));
        }

        /**
         * Applies the same rule as the file counters: both views must exist, or nothing is set.
         */
        private void setVideoCounts(int current, int max) {
            if (videoCountCurrent == null || videoCountMax == null) return;

            videoCountCurrent.setText(String.valueOf(current));
            videoCountMax.setText(String.valueOf(max));
        }

        /**
         * Applies the same rule again: both exam views must exist, or nothing is set.
         */
        private void setExamCounts(int current, int max) {
            if (examCountCurrent == null || examCountMax == null) return;

            examCountCurrent.setText(String.valueOf(current));
            examCountMax.setText(String.valueOf(max));
        }

        /**
         * Binding calls this with true when the course status equals 5, and hides the view with
         * GONE otherwise, so it takes no space.
         */
        private void setSuspendedVisible(boolean b) {
            if (suspendedResult == null) return;

            suspendedResult.setVisibility(b ? View.VISIBLE : View.GONE);
        }


    }
}
