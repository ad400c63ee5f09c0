/*
 * Shows an institute or teacher profile and a paged grid of its courses. onCreate reads an id and
 * a flag from the intent payload and starts two independent requests: loadTeacher, whose
 * TeacherCallback fills the header through bindTeacher, and loadCourses, whose CourseCallback
 * feeds pages of 12 into courseAdapter through showCourses. The package-private fields
 * courseAdapter, courseLoadingProgress and teacherLoading are used by those callbacks, so they are
 * set before the first request. The course-type filter lives in the session manager: the popup
 * menu writes a numeric type and a title there, and every load reads them back. onNewIntent reuses
 * the activity for another payload and repeats both requests.
 */
package com.talsatra.dana.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.course.search.SearchParameter;
import com.talsatra.dana.data.model.home.WeeklySpecialResult;
import com.talsatra.dana.data.model.institute.InstituteOrTeacher;
import com.talsatra.dana.data.rest.InstituteOrTeacherServices;
import com.talsatra.dana.data.ui.RtlGridLayoutManager;
import com.talsatra.dana.ui.activities.coursepreview.CoursePreviewActivity;
import com.talsatra.dana.ui.activities.coursepreview.SpecialCoursePreviewActivity;
import com.talsatra.dana.ui.components.relativelayout.BottomMenuView;
import com.talsatra.dana.ui.components.textview.ExpandableRegular;
import com.talsatra.dana.utilities.FormatUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import app.ui.adapter.CourseGridAdapter;
import app.ui.adapter.EmptyAwareAdapter;
import app.ui.adapter.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class InstituteOrTeacherActivity extends BaseActivity implements View.OnClickListener, CourseGridAdapter.OnCourseClickListener {

    /**
     * Current id used by reloads and load-more; onNewIntent replaces it.
     */
    private int instituteId;
    private ExpandableRegular description;
    private AppCompatTextView infoTitle;
    private AppCompatTextView scoreView, coursesTitle;
    private AppCompatTextView instituteName, courseCount, studentCount, instituteDescription;
    private CircleImageView instituteImage;
    private RecyclerView courseRecycler;
    private AppCompatImageView moreImage, optionImage, emptyImage;
    private AppCompatTextView moreText, optionText;
    /**
     * Title chosen in the popup menu; written to the option label and the session only when the
     * menu is dismissed.
     */
    private String selectedType;
    private LinearLayout courseOptionRoot;
    /**
     * From the payload's flag; it is sent with the profile request and every course search, and
     * picks the heading word in bindTeacher.
     */
    private boolean isMale;
    /**
     * Package-private so CourseCallback can hide its loading footer.
     */
    CourseGridAdapter courseAdapter;
    /**
     * The first is toggled by CourseCallback, the second by TeacherCallback and also hidden by
     * CourseCallback when a page comes back empty.
     */
    RelativeLayout courseLoadingProgress, teacherLoading;

    /**
     * Makes the avatar a square of screen width / 3.7 and sets its top margin to minus half its
     * height; on a 1080-pixel-wide screen, width = height = 291 and the top margin is 145 - 290 =
     * -145.
     */
    private void resizeImage() {
        DisplayMetrics dm = getDisplayMetrics();

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) instituteImage.getLayoutParams();
        lp.width = (int) (dm.widthPixels / 3.7);
        lp.height = lp.width;
        // Shift the image up by half of its height
        lp.setMargins(lp.leftMargin, lp.height / 2 - (lp.height / 2) * 2, lp.rightMargin, lp.bottomMargin);
        instituteImage.setLayoutParams(lp);
    }

    /**
     * Each call creates a fresh TeacherCallback holding id and isMale, so a retry from its dialog
     * repeats this exact request.
     */
    final void loadTeacher(int id, boolean isMale) {
        new InstituteOrTeacherServices().getInstituteOrTeacher(id, isMale, new TeacherCallback(this, id, isMale));
    }

    /**
     * Maps the saved title to its popup position 0–2 for styleMenuTitles; an unknown title falls
     * back to 1.
     */
    private int getCourseTypeIndex() {
        switch (getSessionManager().getSelectedCourseTypeTitle()) {
            case "همه دوره ها":
                return 0;
            case "تک دوره ها":
                return 1;
            case "دوره های تخصصی":
                return 2;
        }

        return 1;
    }

    /**
     * Maps the numeric type saved by the menu to a search filter: 1 gives BOTH, 2 gives
     * SINGLE_COURSE, and 3 or any other value, including the 0 stored for an unmatched menu item,
     * gives CATEGORY.
     */
    private List<Integer> getCourseTypes() {
        if (getSessionManager().getSelectedCourseType() == 1) {
            return SearchParameter.CourseType.BOTH;
        } else if (getSessionManager().getSelectedCourseType() == 2) {
            return SearchParameter.CourseType.SINGLE_COURSE;
        }

        return SearchParameter.CourseType.CATEGORY;
    }

    /**
     * Requests 12 items starting at page * 12, so page 0 covers offsets 0–11 and page 2 starts at
     * 24; the callback keeps every argument so that a retry can repeat the call.
     */
    final void loadCourses(int id, int page, List<Integer> courseTypes, boolean showLoading) {
        new InstituteOrTeacherServices().searchInstitutes(id, isMale, page * 12, 12, courseTypes, new CourseCallback(this, showLoading, id, page, courseTypes));
    }

    final void showCourses(List<WeeklySpecialResult> courses, boolean showLoading) {
        courseAdapter.onDataLoaded(courses, showLoading);
    }

    /**
     * Called by TeacherCallback only with a non-null result; the image is loaded only for a
     * non-empty URL, so otherwise the view keeps its current image.
     */
    final void bindTeacher(InstituteOrTeacher instituteOrTeacher) {
        String imageUrl = instituteOrTeacher.getImageUrl();
        if (imageUrl != null && !imageUrl.equals("")) {
            Picasso.get().load(imageUrl).into(instituteImage);
        }

        // An empty family name shows the name alone; otherwise name and family are joined with one
        // space.
        instituteName.setText(instituteOrTeacher.getFamily().equals("") ? instituteOrTeacher.getName() : String.format(Locale.US, "%s %s", instituteOrTeacher.getName(), instituteOrTeacher.getFamily()));
        instituteDescription.setText(instituteOrTeacher.getTitle());
        courseCount.setText(String.valueOf(instituteOrTeacher.getCourseCount()));
        scoreView.setText(FormatUtils.formatFloatValue(instituteOrTeacher.getRate()));
        studentCount.setText(String.valueOf(instituteOrTeacher.getUserCount()));
        // isMale selects which of the two words fills both the about heading and the courses
        // heading.
        final String inTeacherTitleStr = isMale ? "من" : "موسسه";
        infoTitle.setText(String.format(Locale.US, "درباره %s", inTeacherTitleStr));

        FormatUtils.setTextOnTarget(instituteOrTeacher.getDescription(), description);
        coursesTitle.setText(String.format(Locale.US, "دوره های ارائه شده توسط %s", inTeacherTitleStr));
    }

    /**
     * Colours all three items as unselected with fixed titles, then recolours the item at
     * checkedItemIndex with the primary colour, using the saved title as its text; the menu is
     * expected to hold at least three items.
     */
    private void styleMenuTitles(Menu menu, int checkedItemIndex) {
        String[] items = {"همه دوره ها", "تک دوره ها", "دوره های تخصصی"};
        for (int i = 0; i < 3; i++) {
            MenuItem item = menu.getItem(i);
            SpannableString mNewTitle = new SpannableString(items[i]);
            mNewTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorMenuItemUnSelected)), 0, mNewTitle.length(), 0);
            item.setTitle(mNewTitle);
        }

        MenuItem item = menu.getItem(checkedItemIndex);
        SpannableString mNewTitle = new SpannableString(getSessionManager().getSelectedCourseTypeTitle());
        mNewTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)), 0, mNewTitle.length(), 0);
        item.setTitle(mNewTitle);
    }

    /**
     * Opens the course-type popup anchored to the option row: a click saves the numeric type and
     * reloads at once, while the title is saved only in the dismiss listener, which also turns the
     * arrow back.
     */
    private void showCourseMenu() {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(this, R.style.PopupMenu);
        PopupMenu menu = new PopupMenu(wrapper, courseOptionRoot);
        menu.getMenuInflater().inflate(R.menu.course_menu, menu.getMenu());

        // Seeded from the session, so dismissing without a pick writes back the same title.
        selectedType = getSessionManager().getSelectedCourseTypeTitle();

        menu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                rotateOptionArrow(false);
                optionText.setText(selectedType);
                getSessionManager().setSelectedCourseTypeTitle(selectedType);
            }
        });

        styleMenuTitles(menu.getMenu(), getCourseTypeIndex());

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Item ids map to stored types 1–3, one more than their menu position; an
                // unmatched id leaves 0.
                int selectedTypeIndex = 0;
                switch (menuItem.getItemId()) {
                    case R.id.all_courses:
                        selectedType = "همه دوره ها";
                        selectedTypeIndex = 1;
                        break;
                    case R.id.single_courses:
                        selectedType = "تک دوره ها";
                        selectedTypeIndex = 2;
                        break;
                    case R.id.special_courses:
                        selectedType = "دوره های تخصصی";
                        selectedTypeIndex = 3;
                        break;
                }

                getSessionManager().setSelectedCourseType(selectedTypeIndex);
                // getCourseTypes inside reloadCourses reads the type saved just above, so the save
                // has to come first.
                reloadCourses();

                return true;
            }
        });

        // Nothing is shown for a finishing activity, and the arrow rotates only when the menu
        // actually opens.
        if (!InstituteOrTeacherActivity.this.isFinishing()) {
            menu.show();
            rotateOptionArrow(true);
        }

    }

    private void toggleDescription() {
        description.toggle();

        // The arrow rotation and the label both follow the state after toggle(): collapsed shows
        // the arrow at 0 degrees and "more", expanded shows 180 and "less".
        final float angle = description.isCollapsed() ? 0f : 180f;

        moreImage.animate().rotationX(angle).setDuration(300).start();
        moreText.setText(getString(description.isCollapsed() ? R.string.txt_description_more : R.string.txt_description_less));
    }

    /**
     * Turns the option arrow to 180 degrees when the menu opens and back to 0 when it closes, over
     * 300 ms.
     */
    private void rotateOptionArrow(boolean isOpened) {
        final float angle = !isOpened ? 0f : 180f;
        optionImage.animate().rotationX(angle).setDuration(300).start();
    }

    /**
     * Always restarts from page 0 with the overlay shown.
     */
    private void reloadCourses() {
        loadCourses(instituteId, 0, getCourseTypes(), true);
    }

    @Override
    public void onItemClick(List<WeeklySpecialResult> courses, int position) {
        WeeklySpecialResult item = courses.get(position);
        startActivityWithObject(item.isPackage() ? SpecialCoursePreviewActivity.class : CoursePreviewActivity.class, item.getId());
    }

    @Override
    public void onClick(View v) {
        // Handles the back button, the description expander and the course-type row, the three
        // views registered with this listener.
        switch (v.getId()) {
            case R.id.toolbar_back_btn_view:
                onBackPressed();
                break;

            case R.id.more_root:
                toggleDescription();
                break;

            case R.id.course_option_root:
                showCourseMenu();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institute);

        BottomMenuView bottomMenuView = findViewById(R.id.bottom_menu);

        RelativeLayout toolbar = findViewById(R.id.institute_toolbar);
        toolbar.findViewById(R.id.toolbar_back_btn_view).setOnClickListener(this);

        instituteImage = findViewById(R.id.institute_img);
        emptyImage = findViewById(R.id.empty_image);
        courseOptionRoot = findViewById(R.id.course_option_root);

        description = findViewById(R.id.institute_info_description);
        courseCount = findViewById(R.id.course_count);

        moreText = findViewById(R.id.more_txt);
        instituteDescription = findViewById(R.id.institute_description);
        instituteName = findViewById(R.id.institute_name);
        coursesTitle = findViewById(R.id.institute_courses);
        infoTitle = findViewById(R.id.institute_info_title);
        studentCount = findViewById(R.id.student_count);
        courseLoadingProgress = findViewById(R.id.course_loading_progress);
        scoreView = findViewById(R.id.score_score_view);
        LinearLayout moreRoot = findViewById(R.id.more_root);
        teacherLoading = findViewById(R.id.teacher_loading);

        optionText = findViewById(R.id.option_str);
        moreImage = findViewById(R.id.more_img);
        optionImage = findViewById(R.id.option_img);

        moreRoot.setOnClickListener(this);

        description.setInterpolator(new OvershootInterpolator());

        optionText.setText(getSessionManager().getSelectedCourseTypeTitle());

        setupBottomMenu(bottomMenuView);

        // Runs after instituteImage is bound, because it reads that view's layout params.
        resizeImage();
        courseOptionRoot.setOnClickListener(this);

        ScrollView rootScroll = findViewById(R.id.scrollable_root);
        rootScroll.setFocusable(false);

        courseRecycler = findViewById(R.id.course_recycler);
        // The grid sits inside the outer ScrollView, so nested scrolling is turned off and the
        // grid scrolls with the page.
        courseRecycler.setNestedScrollingEnabled(false);
        courseRecycler.setFocusable(false);

        int initialInstituteId = 0;

        // Intent payload has the form "<id>@:<flag>"
        String instituteOrTeacher = getIntentObject(String.class);
        if (instituteOrTeacher != null) {
            String[] objects = instituteOrTeacher.split("@:");
            // For "15@:true", the id is 15 and isMale is true; without a payload both keep their
            // defaults, 0 and false, and a payload lacking "@:" or with a non-numeric id throws
            // here.
            initialInstituteId = Integer.parseInt(objects[0]);
            isMale = Boolean.parseBoolean(objects[1]);
        }

        instituteId = initialInstituteId;

        // Two columns, vertical.
        courseRecycler.setLayoutManager(new RtlGridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));

        // The adapter has to exist before loadCourses, because CourseCallback uses courseAdapter
        // when the page arrives.
        courseAdapter = new CourseGridAdapter(this, new ArrayList<WeeklySpecialResult>(), courseRecycler);
        courseAdapter.setClickListener(this);
        courseRecycler.setAdapter(courseAdapter);

        loadCourses(instituteId, 0, getCourseTypes(), true);

        // Pages after the first show the adapter's footer instead of the overlay, hence
        // showLoading is false below.
        courseAdapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                courseAdapter.showLoadingFooter();

                // Load-more uses the current instituteId field, which onNewIntent updates.
                loadCourses(instituteId, page, getCourseTypes(), false);

                logDebug("page is: " + page);
            }
        });

        // Swaps the grid for the empty image whenever the adapter reports a change in emptiness.
        courseAdapter.setEmptyListener(new EmptyAwareAdapter.EmptyStateListener() {
            @Override
            public void onEmptyChanged(boolean isEmpty) {
                emptyImage.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                courseRecycler.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            }
        });

        // The profile request runs independently of the course request above, and either may
        // finish first.
        loadTeacher(instituteId, isMale);
    }

    /**
     * Reloads for the new payload and updates the instituteId field, which reloadCourses
     * reads.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Reset so a missing payload loads id 0 instead of the previous id; isMale, by contrast,
        // keeps its previous value.
        instituteId = 0;
        String instituteOrTeacher = getIntentObjectFrom(String.class, intent);
        if (instituteOrTeacher != null) {
            String[] objects = instituteOrTeacher.split("@:");
            instituteId = Integer.parseInt(objects[0]);
            isMale = Boolean.parseBoolean(objects[1]);
        }

        loadTeacher(instituteId, isMale);
        // Page 0 with showLoading true, the same first load onCreate makes.
        loadCourses(instituteId, 0, getCourseTypes(), true);
    }
}
