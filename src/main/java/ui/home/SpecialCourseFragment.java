/*
 * Shows one course as a card within a numbered series. newInstance stores the course, its position
 * and the series size in fields. onCreateView binds the views, sizes them from the screen width
 * and fills them from the course: file total, hours, the position label, name, teacher, two
 * images, the level background and the lock icon. With no course it tells courseCallback and
 * leaves the card empty. A tap on the root layout sends the course id to SpecialCourseListener.
 */
package ui.home;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.course.Course;
import com.talsatra.dana.data.model.course.mycourses.ContentProgress;
import com.joooonho.SelectableRoundedImageView;
import com.squareup.picasso.Picasso;

import app.callback.SelectionListener;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Locale;

public class SpecialCourseFragment extends BaseFragment implements View.OnClickListener {

    private AppCompatTextView categoryTitle;
    /**
     * Only used to build the position label in setCourseCount.
     */
    private int total, index;
    private AppCompatTextView categoryText;
    private SelectableRoundedImageView bestOtherItemImage;
    private RelativeLayout bestOtherItemRoot;
    private AppCompatTextView courseCountText;
    private AppCompatTextView timeText;
    private AppCompatTextView fileText;
    private CircleImageView teacherImage;
    /**
     * Called only when there is no course, with null as its argument.
     */
    private SelectionListener<Course> courseCallback;

    public interface SpecialCourseListener {
        /**
         * onClick passes the course id here.
         */
        void onItemClick(int offerIndex);
    }

    private View imageBottomBackground;
    private RelativeLayout rootView;
    private AppCompatImageView lockIcon;
    private Course course;
    private SpecialCourseListener listener;

    private void setIndex(int index) {
        this.index = index;
    }

    /**
     * These values are only stored here and are read later, in onCreateView.
     */
    public static SpecialCourseFragment newInstance(Course course, int index, int total) {

        SpecialCourseFragment specialCourseFragment = new SpecialCourseFragment();
        specialCourseFragment.setCourse(course);
        specialCourseFragment.setIndex(index);
        specialCourseFragment.setTotal(total);
        return specialCourseFragment;
    }


    /**
     * GONE removes the icon from the layout instead of leaving an empty gap.
     */
    private void setLockVisible(boolean visible) {
        lockIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setCourse(Course course) {
        this.course = course;
    }

    private void setCourseCount(int total, int index) {
        // The index comes before the total: index 2 with total 5 prints 2/5 after the label.
        courseCountText.setText(String.format(Locale.US, "دوره %d/%d", index, total));
    }

    /**
     * Adds up getFileCount over all entries; two entries with 3 and 5 files show 8, and an empty
     * list shows 0.
     */
    private void setFileCount(List<ContentProgress> count) {
        int countFile = 0;
        for (ContentProgress c : count) {
            countFile += c.getFileCount();
        }

        fileText.setText(String.format(Locale.US, "%d فایل", countFile));
    }

    private void setDuration(int duration) {
        // The value from getCourseLength is printed as it is, with no unit conversion.
        timeText.setText(String.format(Locale.US, "%d ساعت", duration));
    }

    private void setCategoryTitle(String title) {
        categoryTitle.setText(title);
    }

    private void setCategoryText(String description) {
        categoryText.setText(description);
    }

    private void loadImage(String imageUrl) {
        // A null or empty URL leaves the image view as it is.
        if (imageUrl != null && !imageUrl.equals("")) {
            Picasso.get().load(imageUrl).into(bestOtherItemImage);
        }
    }

    private void loadTeacherImage(String imageUrl) {
        if (imageUrl != null && !imageUrl.equals("")) {
            Picasso.get().load(imageUrl).into(teacherImage);
        }
    }

    private void setLevelBackground(int level) {
        // Level 0 gives the elementary background, 1 the medium one, and any other value the
        // advanced one.
        int resId = level == 0 ? R.drawable.elementry_course_image_view_background_grid :
                (level == 1 ? R.drawable.medium_courses_image_view_background_grid : R.drawable.advanced_courses_image_view_background_grid);
        imageBottomBackground.setBackgroundResource(resId);
    }

    private void setTotal(int total) {
        this.total = total;
    }

    /**
     * For a width of 1080 px this gives an image of 720×385, a root of 830×830 with a 154 px top
     * margin, and a bottom strip 432 px wide. The image and root params are changed in place,
     * while the strip's params are set again through setLayoutParams.
     */
    private void adjustLayoutSizes() {
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) bestOtherItemImage.getLayoutParams();
        imageParams.height = (int) (displayMetrics.widthPixels / 2.8);
        imageParams.width = (int) (displayMetrics.widthPixels / 1.5);

        RelativeLayout.LayoutParams rootViewParams = (RelativeLayout.LayoutParams) bestOtherItemRoot.getLayoutParams();
        rootViewParams.height = (int) (displayMetrics.widthPixels / 1.3);
        rootViewParams.width = (int) (displayMetrics.widthPixels / 1.3);
        int topMargin = displayMetrics.widthPixels / 7;
        rootViewParams.setMargins(rootViewParams.leftMargin, topMargin, rootViewParams.rightMargin, rootViewParams.bottomMargin);

        RelativeLayout.LayoutParams imageBottomBackgroundParams = (RelativeLayout.LayoutParams) imageBottomBackground.getLayoutParams();
        imageBottomBackgroundParams.width = (int) (displayMetrics.widthPixels / 2.5);
        imageBottomBackground.setLayoutParams(imageBottomBackgroundParams);

    }

    /**
     * Every id must be present in fragment_special_course, or the later setters throw
     * NullPointerException.
     */
    private void bindViews(View v) {
        categoryTitle = v.findViewById(R.id.category_title);
        categoryText = v.findViewById(R.id.category_txt);
        imageBottomBackground = v.findViewById(R.id.image_bottom_background);
        bestOtherItemImage = v.findViewById(R.id.best_other_item_img);
        bestOtherItemRoot = v.findViewById(R.id.best_other_item_root);
        lockIcon = v.findViewById(R.id.lock_icon);
        rootView = v.findViewById(R.id.root_view_main);
        courseCountText = v.findViewById(R.id.course_count_txt);
        timeText = v.findViewById(R.id.time_txt);
        fileText = v.findViewById(R.id.file_txt);
        teacherImage = v.findViewById(R.id.teacher_img);
    }

    public void setListener(SpecialCourseListener listener) {
        this.listener = listener;
    }

    public void setCourseCallback(SelectionListener<Course> courseCallback) {
        this.courseCallback = courseCallback;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_special_course, container, false);

        bindViews(view);
        // Must come after bindViews, because it changes the bound views, and it needs the context
        // saved in onAttach.
        adjustLayoutSizes();

        // Without a course the view stays empty and not clickable; the callback is told about it
        if (course == null) {
            if (courseCallback != null)
                courseCallback.onItemSelected(course);
            return view;
        }

        setFileCount(course.getContentProgresses());
        setDuration(course.getCourseLength());
        setCourseCount(total, index);
        setCategoryTitle(course.getName());
        setCategoryText(course.getTeacherName());
        loadTeacherImage(course.getTeacherImageUrl());
        loadImage(course.getImageUrl());
        setLevelBackground(course.getLevel());
        // The lock shows for every userStatus except 2.
        setLockVisible(course.getUserStatus() != 2);


        // The listener is added only on the path where course is set, so onClick always has a
        // course.
        rootView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.root_view_main:
                if (listener != null) listener.onItemClick(course.getId());
                break;

        }
    }
}
