/*
 * Shows a user's courses in a RecyclerView. Each course gets a score card layout, and blank filler
 * rows pad the list so that a non-empty list always has an odd count. getItemCount and
 * getItemViewType decide which positions are real courses. onBindViewHolder skips filler rows and
 * otherwise pushes the course's name, per-type progress counts, image, score and package flag into
 * the holder. The holder's overflow button opens a popup menu whose see_course item forwards the
 * whole course list and the clicked position to the registered CourseClickListener.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.course.mycourses.BaseCourses;
import com.talsatra.dana.data.model.course.mycourses.ContentProgress;
import com.joooonho.SelectableRoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;
import java.util.Locale;

public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseViewHolder> {
    private Context context;

    private List<BaseCourses> courses;

    /**
     * Optional and may stay null; item clicks from the popup menu are then dropped.
     */
    private CourseClickListener clickListener;

    public void setClickListener(CourseClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public CourseAdapter(Context context, List<BaseCourses> courses) {
        this.context = context;
        this.courses = courses;
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Type 2 (real course) gets adapter_my_score and type 1 (filler) gets view_holder. The
        // holder looks up the same ids in either layout, so any view a layout lacks stays null,
        // which is why moreButton and the score texts are null-checked.
        return new CourseViewHolder(LayoutInflater.from(context)
                .inflate((viewType == 2) ? R.layout.adapter_my_score : R.layout.view_holder, viewGroup, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the real courses are filler items
        return position >= courseCount() ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(CourseViewHolder viewHolder, int i) {
        // Filler rows carry no data; without this return, courses.get(i) would throw
        // IndexOutOfBoundsException for positions at or past the list size.
        if (getItemViewType(i) == 1) return;

        BaseCourses course = courses.get(i);

        viewHolder.bindTitle(course.getName());
        viewHolder.bindProgress(course.getContentProgresses());
        viewHolder.bindImage(course.getImageUrl());
        viewHolder.bindScores(course.getProgress(), course.getScore());
        viewHolder.bindRootVisibility(course.isPackage());
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows nothing, not even filler. An even count gets one filler row
        // and an odd count two, so the total is odd: 4 courses give 5 rows (filler at 4), and 3
        // courses give 5 rows (filler at 3 and 4).
        if (courses == null || courses.size() == 0)
            return 0;
        else
            return (courses.size() % 2 == 0) ? courses.size() + 1 : courses.size() + 2;
    }

    private int courseCount() {
        return (courses == null) ? 0 : courses.size();
    }

    public interface CourseClickListener {
        void onCourseClick(List<BaseCourses> courses, int position);
    }

    class CourseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView moreButton;
        AppCompatTextView videoCurrentText;
        AppCompatTextView videoMaxText;
        AppCompatTextView fileCurrentText;
        AppCompatTextView fileMaxText;
        AppCompatTextView examCurrentText;
        AppCompatTextView examMaxText;
        AppCompatTextView titleText;
        AppCompatTextView scoreText;
        AppCompatTextView progressText;
        SelectableRoundedImageView courseImage;

        View rootOne;
        View rootTwo;

        CourseViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.course_title);
            courseImage = itemView.findViewById(R.id.course_image);
            scoreText = itemView.findViewById(R.id.course_score_txt);
            progressText = itemView.findViewById(R.id.complete_course_progress_txt);

            moreButton = itemView.findViewById(R.id.course_more_btn);

            fileCurrentText = itemView.findViewById(R.id.file_info_count_current);
            fileMaxText = itemView.findViewById(R.id.file_info_count_max);

            videoCurrentText = itemView.findViewById(R.id.video_info_count_current);
            videoMaxText = itemView.findViewById(R.id.video_info_count_max);

            examCurrentText = itemView.findViewById(R.id.exam_info_count_current);
            examMaxText = itemView.findViewById(R.id.exam_info_count_max);

            rootOne = itemView.findViewById(R.id.course_root_2);
            rootTwo = itemView.findViewById(R.id.course_root_3);

            if (moreButton != null)
                moreButton.setOnClickListener(this);
        }

        /**
         * INVISIBLE rather than GONE keeps both sections' space in the layout even when they are
         * hidden.
         */
        private void bindRootVisibility(boolean packageStat) {
            rootOne.setVisibility(packageStat ? View.VISIBLE : View.INVISIBLE);
            rootTwo.setVisibility(packageStat ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * Entries of type 1, 2 and 3 fill the video, exam and file counters, and any other type is
         * ignored. A later entry of the same type overwrites an earlier one, and the list must not
         * be null.
         */
        private void bindProgress(List<ContentProgress> progresses) {
            for (int i = 0; i < progresses.size(); i++) {
                int type = progresses.get(i).getType();
                int current = progresses.get(i).getPassedCount();
                int max = progresses.get(i).getTotalCount();

                switch (type) {
                    case 1: {
                        bindVideoCounts(current, max);
                        break;
                    }
                    case 2: {
                        bindExamCounts(current, max);
                        break;
                    }
                    case 3: {
                        bindFileCounts(current, max);
                        break;
                    }
                }
            }
        }

        private void bindTitle(String title) {
            titleText.setText(title);
        }

        private void bindExamCounts(int current, int max) {
            examCurrentText.setText(String.valueOf(current));
            examMaxText.setText(String.valueOf(max));
        }

        private void bindFileCounts(int current, int max) {
            fileCurrentText.setText(String.valueOf(current));
            fileMaxText.setText(String.valueOf(max));
        }

        /**
         * A null or empty URL cancels any pending load and shows no_image, so a recycled view
         * drops the previous course's image.
         */
        private void bindImage(String imageUrl) {
            if (imageUrl != null && !imageUrl.equals("")) {
                RequestCreator creator = Picasso.get().load(imageUrl);
                // The no_image drawable shows while the load is pending and again if it fails.
                creator.placeholder(R.drawable.no_image);
                creator.error(R.drawable.no_image);
                creator.into(courseImage);
            } else {
                Picasso.get().cancelRequest(courseImage);
                courseImage.setImageResource(R.drawable.no_image);
            }
        }

        private void showPopupMenu() {
            // Wraps the adapter context in the PopupMenu style so the menu picks up that theme.
            ContextThemeWrapper context = new ContextThemeWrapper(CourseAdapter.this.context, R.style.PopupMenu);
            final PopupMenu popupMenu = new PopupMenu(context, moreButton);
            popupMenu.getMenuInflater().inflate(R.menu.finish_course_menu, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // Only the see_course item reaches the listener. The adapter position is read
                    // at click time, so it reflects moves since binding. Returning true marks
                    // every item click as handled.
                    if (menuItem.getItemId() == R.id.see_course) {
                        if (clickListener != null)
                            clickListener.onCourseClick(courses, getAdapterPosition());
                    }
                    return true;
                }
            });

            // Requires the adapter's context to be an Activity, or the cast throws
            // ClassCastException. The popup is not shown while that Activity is finishing.
            if (!((Activity) CourseAdapter.this.context).isFinishing()) popupMenu.show();
        }

        /**
         * The score is rounded to a whole number, so 87.5 becomes "88%". Progress is printed as
         * the float's own string, so 42.0 becomes "42.0%". Locale.US keeps ASCII digits.
         */
        private void bindScores(float progress, float score) {
            if (scoreText != null)
                scoreText.setText(String.format(Locale.US, "%d%%", Math.round(score)));

            if (progressText != null)
                progressText.setText(String.format(Locale.US, "%s%%", progress));
        }

        private void bindVideoCounts(int current, int max) {
            videoCurrentText.setText(String.valueOf(current));
            videoMaxText.setText(String.valueOf(max));
        }

        @Override
        public void onClick(View v) {
            // Only the overflow button is registered with this holder, so its id is the sole case
            // handled.
            switch (v.getId()) {
                case R.id.course_more_btn: {
                    showPopupMenu();
                    break;
                }
            }
        }
    }
}
