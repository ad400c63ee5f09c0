/*
 * Staff home screen assembled from two independent requests started together in onCreate. The
 * organisation profile fills the header and the intro video button. The category list is handed to
 * a list view that calls back once per row to fetch that row's courses. Only the profile request
 * drives the screen-wide loading layout; each category row shows its own loading view. Tapping a
 * course opens the package preview or the single-course preview by the item's id.
 */
package com.talsatra.dana.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.talsatra.dana.R;
import com.talsatra.dana.data.model.course.search.SearchResult;
import com.talsatra.dana.data.model.home.WeeklySpecialResult;
import com.talsatra.dana.data.model.talsatra.Category;
import com.talsatra.dana.data.model.user.organizationstaff.OrgStaff;
import com.talsatra.dana.data.rest.CourseServices;
import com.talsatra.dana.data.rest.UserServices;
import com.talsatra.dana.ui.activities.coursepreview.CoursePreviewActivity;
import com.talsatra.dana.ui.activities.coursepreview.SpecialCoursePreviewActivity;
import com.talsatra.dana.ui.components.irancellcategories.CategoryAdapter;
import com.talsatra.dana.ui.components.irancellcategories.TalsatraCategoryListView;
import com.talsatra.dana.ui.components.relativelayout.BottomMenuView;
import com.talsatra.dana.ui.components.toolbar.HideableToolbar;

import app.callback.ItemClickListener;
import app.network.rest.client.ApiCallback;
import app.ui.adapter.WeeklySpecialAdapter2;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Home of organisation staff: the organisation's introduction (title, text, picture and intro
 * video) and, per access category of the organisation, the courses open to its staff. IntentKey
 * (true after login) is not read.
 */
public class TalsatraUsersActivity extends BaseActivity implements HideableToolbar.HideableBackListener,
        CategoryAdapter.OnCategoryClickListener, ItemClickListener<WeeklySpecialResult> {

    /**
     * Courses shown in each category.
     */
    private static final int COURSE_COUNT = 20;

    /**
     * Kept as a field because its title is set later from the profile.
     */
    private HideableToolbar toolbar;
    private RelativeLayout loadingLayout;
    private AppCompatTextView titleText;
    private AppCompatTextView descriptionText;
    private AppCompatImageView introImage;
    private View introPlayButton;
    private TalsatraCategoryListView categoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talsatra_users);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setOnBackButtonClickListener(this);
        loadingLayout = findViewById(R.id.talsatra_loading);
        titleText = findViewById(R.id.staff_title);
        descriptionText = findViewById(R.id.staff_description);
        introImage = findViewById(R.id.intro_image);
        introPlayButton = findViewById(R.id.intro_play_btn);
        categoryList = findViewById(R.id.category_list);
        BottomMenuView bottomMenu = findViewById(R.id.bottom_menu);
        setupBottomMenu(bottomMenu);

        // The two loads run in parallel with no order between them, and either may finish first.
        loadOrgStaff();
        loadCategories();
    }

    private void loadOrgStaff() {
        new UserServices().getOrgStaff(this, getToken(), new ApiCallback<OrgStaff>() {
            @Override
            public void onStart() {
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {
                // Declining the retry leaves the screen open with an empty header rather than
                // closing it.
                showDismissDialog(retry -> {
                    if (retry) {
                        loadOrgStaff();
                    }
                });
            }

            @Override
            public void onError(Response<OrgStaff> error) {
                // A server error only shows a toast, so the rest of the screen stays usable.
                showToast(parseErrorMessage(error));
            }

            @Override
            public void onFinish() {
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onUnauthorized() {
                logoutAndRedirect();
            }

            @Override
            public void onSuccess(OrgStaff result) {
                // A null profile leaves the header views at their layout defaults.
                if (result != null) {
                    bindOrgStaff(result);
                }
            }
        });
    }

    private void bindOrgStaff(final OrgStaff orgStaff) {
        toolbar.setTitle(orgStaff.getTitle());
        titleText.setText(orgStaff.getTitle());
        descriptionText.setText(orgStaff.getDescription());
        // A null or empty image address skips Picasso and keeps whatever the layout shows.
        if (orgStaff.getImage() != null && !orgStaff.getImage().equals("")) {
            Picasso.get().load(orgStaff.getImage()).into(introImage);
        }
        boolean hasVideo = orgStaff.getIntroVideo() != null && !orgStaff.getIntroVideo().equals("");
        // The click listener is set even when the button is hidden, but a gone view receives no
        // taps, so only a profile with a video can start playback.
        introPlayButton.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
        // The profile's content id is passed along with the video address and title.
        introPlayButton.setOnClickListener(v -> startVideoActivity(orgStaff.getIntroVideo(), orgStaff.getTitle(),
                orgStaff.getUserCourseContentId()));
    }

    private void loadCategories() {
        new CourseServices().getCategories(this, getToken(), new ApiCallback<List<Category>>() {
            // This request has no loading indicator of its own; per-row indicators appear in
            // onCategoryClick.
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure() {
                showDismissDialog(retry -> {
                    if (retry) {
                        loadCategories();
                    }
                });
            }

            @Override
            public void onError(Response<List<Category>> error) {
                showToast(parseErrorMessage(error));
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onUnauthorized() {
                logoutAndRedirect();
            }

            @Override
            public void onSuccess(List<Category> result) {
                // Passing this activity as the listener is what makes each bound row call
                // onCategoryClick.
                categoryList.setCategories(result, TalsatraUsersActivity.this);
            }
        });
    }

    /**
     * Called as each category row is bound: fills the row's own grid with the courses of that
     * access category.
     */
    @Override
    public void onCategoryClick(Category category, final RecyclerView recyclerView, final RelativeLayout loadingView) {
        // Requests up to COURSE_COUNT courses starting from 0, filtered by the category's own
        // value.
        new CourseServices().searchCoursesPage(this, getToken(), COURSE_COUNT, 0, category.getCategory(), new ApiCallback<SearchResult>() {
            @Override
            public void onStart() {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {
                // A failed row gets the generic connection error and no retry, and the row stays
                // empty.
                showConnectionError();
            }

            @Override
            public void onError(Response<SearchResult> error) {
                showToast(parseErrorMessage(error));
            }

            @Override
            public void onFinish() {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onUnauthorized() {
                logoutAndRedirect();
            }

            @Override
            public void onSuccess(SearchResult result) {
                // A null result or item list becomes an empty list, so an adapter is always
                // installed and never receives null. For example, a category with no courses gets
                // an empty grid.
                List<WeeklySpecialResult> courses = result == null || result.getItems() == null
                        ? new ArrayList<>() : result.getItems();
                // The adapter is bound to this row's RecyclerView and given the full item count.
                WeeklySpecialAdapter2 adapter = new WeeklySpecialAdapter2(TalsatraUsersActivity.this, courses,
                        recyclerView, courses.size());
                adapter.setClickListener(TalsatraUsersActivity.this);
                recyclerView.setAdapter(adapter);
            }
        });
    }

    @Override
    public void onItemClick(List<WeeklySpecialResult> items, int position) {
        // Package items open the package preview and other items the course preview. Both receive
        // only the item id.
        if (items.get(position).isPackage()) {
            startActivityWithObject(SpecialCoursePreviewActivity.class, items.get(position).getId());
        } else {
            startActivityWithObject(CoursePreviewActivity.class, items.get(position).getId());
        }
    }

    @Override
    public void onBackButtonClick() {
        onBackPressed();
    }
}
