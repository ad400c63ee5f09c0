/*
 * Builds the home screen. onCreate looks up every view once into fields, scales several layouts
 * from the screen width, wires the bottom menu and the category button, then calls eight
 * independent loaders. Each loader follows one pattern: onStart shows a section's loading view and
 * hides its content, onSuccess checks the payload and hands it to a matching bind method, and
 * onFinish swaps the two views back. Bind methods fill views or attach adapters and click
 * listeners, and clicks route to a preview, category or profile activity through
 * startActivityWithObject. Pull-to-refresh and onNewIntent rerun the same eight loaders, and back
 * first scrolls to the top.
 */
package com.talsatra.dana.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.home.BestOrNewestGroupResult;
import com.talsatra.dana.data.model.home.GroupsResult;
import com.talsatra.dana.data.model.home.InstitutionsResult;
import com.talsatra.dana.data.model.home.PackageResult;
import com.talsatra.dana.data.model.home.SpecialOfferResult;
import com.talsatra.dana.data.model.home.TeacherProfileResult;
import com.talsatra.dana.data.model.home.WeeklySpecialResult;
import com.talsatra.dana.data.rest.HomePageServices;
import com.talsatra.dana.ui.activities.coursepreview.CoursePreviewActivity;
import com.talsatra.dana.ui.activities.coursepreview.SpecialCoursePreviewActivity;
import com.talsatra.dana.ui.components.recycler.staticfirstitem.RecyclerWithFirstStaticItem;
import com.talsatra.dana.ui.components.relativelayout.BottomMenuView;
import com.talsatra.dana.ui.components.relativelayout.CostView;
import com.talsatra.dana.ui.components.relativelayout.ScoreTextView;
import com.joooonho.SelectableRoundedImageView;
import com.rd.PageIndicatorView;
import com.squareup.picasso.Picasso;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.network.rest.client.ApiCallback2;
import app.ui.adapter.InstitutesAdapter;
import app.ui.adapter.TeachersAdapter;
import app.ui.adapter.PackageListAdapter;
import app.ui.adapter.TabsPagerAdapter;
import ui.home.TopViewFragment;
import app.core.common.ui.transformer.OffersPageTransformer;

import java.util.List;

import retrofit2.Response;

/**
 * Acts as its own listener for the category button, the teacher and institute rows, and
 * pull-to-refresh. The fields below are filled in onCreate and read later by the loader callbacks
 * and bind methods, so onCreate must assign them before any loader starts.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, InstitutesAdapter.InstituteClickListener,
        TeachersAdapter.TeacherClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Per-section loading views. Each loader shows its own view in onStart and hides it in
     * onFinish, so sections load and reveal independently of one another.
     */
    private RelativeLayout
            newLoading,
            teacherLoading,
            packagesLoading,
            institutionsLoading,
            groupLoading,
            specialLoading,
            bestLoading;

    /**
     * Second and third weekly-special cards. onCreate resolves their child views through lookups
     * scoped to each card, because both cards reuse the same child ids.
     */
    private RelativeLayout selectedSecondLayout;
    private RelativeLayout selectedThirdLayout;
    private SelectableRoundedImageView thirdSelectedImage;
    /**
     * Lists whose first item is static. bindBestList and bindNewest feed them a whole
     * BestOrNewestGroupResult rather than a plain list.
     */
    private RecyclerWithFirstStaticItem newRecycler, bestRecycler;
    private RecyclerView teacherRecycler, expertRecycler, instituteRecycler;
    private SwipeRefreshLayout refreshLayout;
    private AppCompatTextView bestInstituteLabel;
    private NestedScrollView scrollView;
    private BottomMenuView bottomMenu2;
    /**
     * Left and right side views, whose height resizeSideViews sets to widthPixels / 1.5.
     */
    private View[] sideViews;
    /**
     * Four category slots filled by bindCategoryViews. Index i of each of the three arrays belongs
     * to the same slot, and bindGroups writes group i into slot i.
     */
    private SelectableRoundedImageView[] categoryImages;
    private AppCompatTextView[] categoryTexts;
    private AppCompatImageView[] categoryIcons;
    private RelativeLayout weeklySpecialBig;
    private AppCompatTextView weeklyCourseName;
    private AppCompatTextView weeklyCategoryText;
    /**
     * Score, cost, background, image and cover views for the three weekly cards. The weekly,
     * second and third prefixes match data indexes 0, 1 and 2 in bindWeeklySpecials.
     */
    private ScoreTextView weeklyScoreView, secondScoreView, thirdScoreView;
    private CostView weeklyCostView, secondCostView, thirdCostView;
    private View weeklyImageBackground, secondImageBackground, thirdImageBackground;
    private SelectableRoundedImageView weeklyImage, secondImage;
    private AppCompatTextView secondCourseName, secondCategoryText;
    private AppCompatTextView thirdCourseName, thirdCategoryText;
    /**
     * Cover pairs that are shown only when the bound item isPackage, and hidden with GONE
     * otherwise.
     */
    private View weeklyCover1, weeklyCover2;
    private View secondCover1, secondCover2;
    private View thirdCover1, thirdCover2;
    private ViewPager rootViewPager;
    private PageIndicatorView pageIndicator;
    private LinearLayout weeklySpecialRoot;
    private RelativeLayout groupsLayout;
    /**
     * Loading view for the offers pager. loadSpecialOffers toggles only this view and leaves the
     * pager itself visible.
     */
    private RelativeLayout topLoading;

    /**
     * Loads the category groups into the four fixed slots. The groups layout is made INVISIBLE
     * rather than GONE while loading, so it keeps its space in the scroll view.
     */
    private void loadGroups() {
        new HomePageServices().getHomeGroups(new ApiCallback2<List<GroupsResult>>() {
            @Override
            public void onStart() {
                groupLoading.setVisibility(View.VISIBLE);
                groupsLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(List<GroupsResult> data) {
                // Binds only when exactly four groups arrive, matching the four slot arrays. A
                // list of 3 or 5 leaves the previous slot contents untouched, though onFinish
                // still reveals the layout.
                if (data != null && data.size() == 4)
                    bindGroups(data);
            }

            @Override
            public void onError(Response<List<GroupsResult>> error) {
            }

            @Override
            public void onFinish() {
                groupLoading.setVisibility(View.GONE);
                groupsLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Loads institutions into the horizontal institute list and shows or hides the section label
     * according to the result.
     */
    private void loadInstitutions() {
        new HomePageServices().getInstitutions(new ApiCallback2<List<InstitutionsResult>>() {
            @Override
            public void onStart() {
                institutionsLoading.setVisibility(View.VISIBLE);
                instituteRecycler.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(List<InstitutionsResult> data) {
                // The label shows only for a non-empty list. Null or empty hides it with GONE,
                // while onFinish still makes the recycler visible with whatever adapter it already
                // had.
                if (data != null && data.size() > 0) {
                    bindInstitutions(data);
                    bestInstituteLabel.setVisibility(View.VISIBLE);
                } else {
                    bestInstituteLabel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Response<List<InstitutionsResult>> error) {

            }

            @Override
            public void onFinish() {
                institutionsLoading.setVisibility(View.INVISIBLE);
                instituteRecycler.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Loads the newest group. Any non-null result is bound without a size check, because the list
     * receives the whole result object.
     */
    private void loadNewest() {
        new HomePageServices().getNewestGroup(new ApiCallback2<BestOrNewestGroupResult>() {
            @Override
            public void onStart() {
                newLoading.setVisibility(View.VISIBLE);
                newRecycler.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(BestOrNewestGroupResult data) {
                if (data != null) {
                    bindNewest(data);
                }
            }

            @Override
            public void onError(Response<BestOrNewestGroupResult> error) {

            }

            @Override
            public void onFinish() {
                newLoading.setVisibility(View.INVISIBLE);
                newRecycler.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Loads packages into expertRecycler. A null or empty list leaves the previous adapter in
     * place.
     */
    private void loadPackages() {
        new HomePageServices().getPackages(new ApiCallback2<List<PackageResult>>() {
            @Override
            public void onStart() {
                packagesLoading.setVisibility(View.VISIBLE);
                expertRecycler.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(List<PackageResult> data) {
                if (data != null && data.size() > 0) {
                    bindPackages(data);
                }
            }

            @Override
            public void onError(Response<List<PackageResult>> error) {
            }

            @Override
            public void onFinish() {
                packagesLoading.setVisibility(View.INVISIBLE);
                expertRecycler.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Loads special offers into the top pager. Only topLoading is toggled, so an empty result
     * leaves the pager showing its previous pages.
     */
    private void loadSpecialOffers() {
        new HomePageServices().getSpecialOffers(new ApiCallback2<List<SpecialOfferResult>>() {
            @Override
            public void onStart() {
                topLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(List<SpecialOfferResult> data) {
                // Returns on null or empty, so bindSpecialOffers never builds a pager adapter with
                // zero pages.
                if (data == null || data.size() <= 0)
                    return;
                bindSpecialOffers(data);
            }

            @Override
            public void onError(Response<List<SpecialOfferResult>> error) {

            }

            @Override
            public void onFinish() {
                topLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Loads weekly specials into the one large card and the two smaller cards.
     */
    private void loadWeeklySpecials() {
        new HomePageServices().getHomeWeeklySpecials(new ApiCallback2<List<WeeklySpecialResult>>() {
            @Override
            public void onStart() {
                weeklySpecialRoot.setVisibility(View.INVISIBLE);
                specialLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(List<WeeklySpecialResult> data) {

                // bindWeeklySpecials reads indexes 0, 1 and 2 unconditionally, so fewer than three
                // items return early. A list of five binds only its first three.
                if (data == null || data.size() < 3)
                    return;
                bindWeeklySpecials(data);
            }

            @Override
            public void onError(Response<List<WeeklySpecialResult>> error) {

            }

            @Override
            public void onFinish() {
                specialLoading.setVisibility(View.GONE);
                weeklySpecialRoot.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Chooses the next screen by whether the group has children. A leaf group, with null or empty
     * subGroups, passes its id to CategoryCoursesActivity. Otherwise the child list is serialized
     * to a JSON string and passed to CategoryActivity.
     */
    private void openGroup(GroupsResult group) {
        Object object = null;
        Class targetActivityClass = null;

        if (group.getSubGroups() == null || group.getSubGroups().size() == 0) {
            object = group.getId();
            targetActivityClass = CategoryCoursesActivity.class;
        } else {
            // The TypeToken supplies the full List<GroupsResult> type, since a bare List class
            // would lose its element type to erasure.
            Gson gson = new Gson();
            object = gson.toJson(group.getSubGroups(), new TypeToken<List<GroupsResult>>() {
            }.getType());
            targetActivityClass = CategoryActivity.class;
        }

        startActivityWithObject(targetActivityClass, object);
    }

    /**
     * Used by back handling. A scroll offset of 0 means the page is already at its top.
     */
    private boolean isAtTop() {
        return scrollView.getScrollY() == 0;
    }

    private void scrollToTop() {
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Binds the best list and routes item clicks. The position indexes data.getItems(). An item
     * flagged isPackage opens SpecialCoursePreviewActivity, and any other item opens
     * CoursePreviewActivity, both given the item id.
     */
    private void bindBestList(BestOrNewestGroupResult bestOrNewestGroupResult) {
        // Passes true here, whereas bindNewest passes false for the same result type.
        bestRecycler.updateData(true, bestOrNewestGroupResult);
        bestRecycler.setOnRecyclerViewItemClickListener(new RecyclerWithFirstStaticItem.OnItemClickListener() {
            @Override
            public void onItemClick(int position, BestOrNewestGroupResult data) {
                if (data.getItems().get(position).isPackage()) {
                    startActivityWithObject(SpecialCoursePreviewActivity.class, data.getItems().get(position).getId());
                } else {
                    startActivityWithObject(CoursePreviewActivity.class, data.getItems().get(position).getId());
                }
            }
        });

    }

    /**
     * Builds a fresh adapter on each load and registers this activity as the click receiver, so
     * taps arrive in onTeacherClick.
     */
    private void bindTeachers(List<TeacherProfileResult> data) {
        TeachersAdapter teachersAdapter = new TeachersAdapter(this, data);
        // The third LinearLayoutManager argument is reverseLayout, so item 0 is placed at the end
        // of the horizontal row rather than at its start. The institute and package lists use the
        // same setting.
        teacherRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        teacherRecycler.setAdapter(teachersAdapter);

        teachersAdapter.setTeacherClickListener(this);
    }

    /**
     * Writes group i into slot i for its name, image, icon and click target. The loop runs to
     * data.size() over arrays of four, which matches the exactly-four check in loadGroups.
     */
    private void bindGroups(List<GroupsResult> data) {
        for (int i = 0; i < data.size(); i++) {
            categoryTexts[i].setText(data.get(i).getName());
            String imageUrl = data.get(i).getImageUrl();
            // Null or empty URLs skip Picasso, so the slot keeps whatever image it already shows.
            // The icon below follows the same rule.
            if (imageUrl != null && !imageUrl.equals("")) {
                Picasso.get().load(imageUrl).into(categoryImages[i]);
            }

            String iconUrl = data.get(i).getIcon();
            if (iconUrl != null && !iconUrl.equals("")) {
                Picasso.get().load(iconUrl).into(categoryIcons[i]);
            }

            // A final local per iteration lets each anonymous listener capture its own group. The
            // loop variable i cannot be captured because it changes.
            final GroupsResult group = data.get(i);
            categoryImages[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGroup(group);
                }
            });

        }
    }

    /**
     * Sets a new adapter on each load and registers this activity as the receiver, so taps arrive
     * in onInstituteClick.
     */
    private void bindInstitutions(List<InstitutionsResult> data) {
        InstitutesAdapter institutes = new InstitutesAdapter(this, data);
        instituteRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        institutes.setInstituteClickListener(this);
        instituteRecycler.setAdapter(institutes);
    }

    private void bindNewest(BestOrNewestGroupResult newestGroupResult) {
        newRecycler.updateData(false, newestGroupResult);
        newRecycler.setOnRecyclerViewItemClickListener(new RecyclerWithFirstStaticItem.OnItemClickListener() {
            @Override
            public void onItemClick(int position, BestOrNewestGroupResult data) {
                if (data.getItems().get(position).isPackage()) {
                    startActivityWithObject(SpecialCoursePreviewActivity.class, data.getItems().get(position).getId());
                } else {
                    startActivityWithObject(CoursePreviewActivity.class, data.getItems().get(position).getId());
                }
            }
        });
    }

    private void bindPackages(List<PackageResult> data) {
        PackageListAdapter packageListAdapter = new PackageListAdapter(HomeActivity.this, data);
        // Every package tap opens SpecialCoursePreviewActivity with the tapped package id. Unlike
        // the best and newest lists, no isPackage check is made here.
        packageListAdapter.setOnItemClickListener(new PackageListAdapter.OnPackageClickListener() {
            @Override
            public void onItemClick(List<PackageResult> result, int position) {
                startActivityWithObject(SpecialCoursePreviewActivity.class, result.get(position).getId());
            }
        });
        expertRecycler.setLayoutManager(new LinearLayoutManager(HomeActivity.this, LinearLayoutManager.HORIZONTAL, true));
        expertRecycler.setAdapter(packageListAdapter);
    }

    /**
     * Creates one TopViewFragment per offer, each reporting clicks back here. It then installs
     * them in a fresh pager adapter with the offers transformer and the page indicator.
     */
    private void bindSpecialOffers(List<SpecialOfferResult> data) {
        int count = data.size();
        TopViewFragment[] topViewFragments = new TopViewFragment[count];
        for (int i = 0; i < count; i++) {
            topViewFragments[i] = TopViewFragment.newInstance(data.get(i));
            topViewFragments[i].setListener(new TopViewFragment.TopViewListener() {
                @Override
                public void onOfferClick(SpecialOfferResult result) {
                    // Offers flagged isPackage open the special preview, and others open the
                    // normal course preview, both given the offer id.
                    if (result.isPackage()) {
                        startActivityWithObject(SpecialCoursePreviewActivity.class, result.getId());
                    } else {
                        startActivityWithObject(CoursePreviewActivity.class, result.getId());
                    }
                }
            });
        }
        // A new adapter replaces the old one on every reload, so the page count follows the latest
        // list.
        TabsPagerAdapter mTabsPagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), topViewFragments);
        rootViewPager.setAdapter(mTabsPagerAdapter);
        // The true argument asks the pager to draw its child pages in reverse order while the
        // transformer runs.
        rootViewPager.setPageTransformer(true, new OffersPageTransformer());
        // The indicator is attached after the adapter is set, so it is linked to the pager that
        // holds the new pages.
        pageIndicator.setViewPager(rootViewPager);
        // Opens on page index 2, the third offer. ViewPager clamps the index to the last page, so
        // with two offers it shows index 1.
        rootViewPager.setCurrentItem(2);
    }

    /**
     * Fills the three cards from items 0, 1 and 2 with the same steps each: score, group name,
     * course name, price, cover visibility, level background, image and click target.
     */
    private void bindWeeklySpecials(List<WeeklySpecialResult> data) {
        weeklyScoreView.setScoreText(data.get(0).getScore());
        weeklyCategoryText.setText(data.get(0).getGroupName());
        weeklyCourseName.setText(data.get(0).getName());
        weeklyCostView.setCostText(data.get(0).getPrice());
        weeklyCover1.setVisibility(data.get(0).isPackage() ? View.VISIBLE : View.GONE);
        weeklyCover2.setVisibility(data.get(0).isPackage() ? View.VISIBLE : View.GONE);
        // The level picks the background. 0 gives the elementary drawable, 1 gives the medium one,
        // and any other value, such as 2 or -1, gives the advanced one.
        int bgResource = data.get(0).getLevel() == 0 ? R.drawable.elementry_course_image_view_background_grid : data.get(0).getLevel() == 1 ? R.drawable.medium_courses_image_view_background_grid : R.drawable.advanced_courses_image_view_background_grid;
        weeklyImageBackground.setBackgroundResource(bgResource);

        String imageUrl = data.get(0).getImageUrl();
        if (imageUrl != null && !imageUrl.equals("")) {
            Picasso.get().load(imageUrl).into(weeklyImage);
        }

        // The three card listeners capture this list, and each reads its own fixed index when
        // tapped.
        final List<WeeklySpecialResult> finalData = data;
        weeklySpecialBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalData.get(0).isPackage()) {
                    startActivityWithObject(SpecialCoursePreviewActivity.class, finalData.get(0).getId());
                } else {
                    startActivityWithObject(CoursePreviewActivity.class, finalData.get(0).getId());
                }
            }
        });

        // The second card uses item 1 with the same rules as the first.
        secondScoreView.setScoreText(data.get(1).getScore());
        secondCategoryText.setText(data.get(1).getGroupName());
        secondCourseName.setText(data.get(1).getName());
        secondCostView.setCostText(data.get(1).getPrice());
        secondCover1.setVisibility(data.get(1).isPackage() ? View.VISIBLE : View.GONE);
        secondCover2.setVisibility(data.get(1).isPackage() ? View.VISIBLE : View.GONE);
        int bgResource1 = data.get(1).getLevel() == 0 ? R.drawable.elementry_course_image_view_background_grid : data.get(1).getLevel() == 1 ? R.drawable.medium_courses_image_view_background_grid : R.drawable.advanced_courses_image_view_background_grid;
        secondImageBackground.setBackgroundResource(bgResource1);

        imageUrl = data.get(1).getImageUrl();
        if (imageUrl != null && !imageUrl.equals("")) {
            Picasso.get().load(imageUrl).into(secondImage);
        }

        selectedSecondLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalData.get(1).isPackage()) {
                    startActivityWithObject(SpecialCoursePreviewActivity.class, finalData.get(1).getId());
                } else {
                    startActivityWithObject(CoursePreviewActivity.class, finalData.get(1).getId());
                }
            }
        });

        // The third card uses item 2, and its image goes into thirdSelectedImage.
        thirdScoreView.setScoreText(data.get(2).getScore());
        thirdCategoryText.setText(data.get(2).getGroupName());
        thirdCourseName.setText(data.get(2).getName());
        thirdCostView.setCostText(data.get(2).getPrice());
        thirdCover1.setVisibility(data.get(2).isPackage() ? View.VISIBLE : View.GONE);
        thirdCover2.setVisibility(data.get(2).isPackage() ? View.VISIBLE : View.GONE);
        int bgResource2 = data.get(2).getLevel() == 0 ? R.drawable.elementry_course_image_view_background_grid : data.get(2).getLevel() == 1 ? R.drawable.medium_courses_image_view_background_grid : R.drawable.advanced_courses_image_view_background_grid;
        thirdImageBackground.setBackgroundResource(bgResource2);

        imageUrl = data.get(2).getImageUrl();
        if (imageUrl != null && !imageUrl.equals("")) {
            Picasso.get().load(imageUrl).into(thirdSelectedImage);
        }

        selectedThirdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalData.get(2).isPackage()) {
                    startActivityWithObject(SpecialCoursePreviewActivity.class, finalData.get(2).getId());
                } else {
                    startActivityWithObject(CoursePreviewActivity.class, finalData.get(2).getId());
                }
            }
        });
    }

    /**
     * Collects the four category slots in order one to four. The index order here fixes which
     * group from bindGroups lands in which slot.
     */
    private void bindCategoryViews() {
        categoryImages = new SelectableRoundedImageView[4];
        categoryImages[0] = findViewById(R.id.category_one_img);
        categoryImages[1] = findViewById(R.id.category_tow_img);
        categoryImages[2] = findViewById(R.id.category_three_img);
        categoryImages[3] = findViewById(R.id.category_four_img);

        categoryTexts = new AppCompatTextView[4];
        categoryTexts[0] = findViewById(R.id.category_one_text);
        categoryTexts[1] = findViewById(R.id.category_tow_text);
        categoryTexts[2] = findViewById(R.id.category_three_text);
        categoryTexts[3] = findViewById(R.id.category_four_text);

        categoryIcons = new AppCompatImageView[4];
        categoryIcons[0] = findViewById(R.id.category_icon);
        categoryIcons[1] = findViewById(R.id.category_tow_icon);
        categoryIcons[2] = findViewById(R.id.category_three_icon);
        categoryIcons[3] = findViewById(R.id.category_four_icon);
    }

    private void bindSideViews() {
        sideViews = new View[2];
        sideViews[0] = findViewById(R.id.view_left);
        sideViews[1] = findViewById(R.id.view_right);
    }

    /**
     * Sizes every category image from the screen width: width widthPixels / 2.3 and height
     * widthPixels / 4. On a 1080 px wide screen that is 469 by 270 px, with the width truncated
     * from 469.56.
     */
    private void resizeCategoryImages(SelectableRoundedImageView[] images) {
        DisplayMetrics displayMetrics = getDisplayMetrics();
        for (ImageView imageView : images) {
            // The cast to RelativeLayout params requires each image to sit directly inside a
            // RelativeLayout. The same holds for every resize method below.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            params.width = (int) (displayMetrics.widthPixels / 2.3);
            params.height = displayMetrics.widthPixels / 4;
            imageView.setLayoutParams(params);
        }

    }

    /**
     * Scales the first expert item and the four pattern views inside it from one base size. With
     * widthPixels of 1080, the item becomes 450 by 720 px.
     */
    private void resizeExpertItem(ViewGroup viewGroup) {
        DisplayMetrics displayMetrics = getDisplayMetrics();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewGroup.getLayoutParams();

        params.width = (int) (displayMetrics.widthPixels / 2.4);
        params.height = (int) (displayMetrics.widthPixels / 1.5);
        viewGroup.setLayoutParams(params);

        View view[] = new View[4];
        view[0] = viewGroup.findViewById(R.id.pattern_1);
        view[1] = viewGroup.findViewById(R.id.pattern_2);
        view[2] = viewGroup.findViewById(R.id.pattern_3);
        view[3] = viewGroup.findViewById(R.id.pattern_4);

        RelativeLayout centerIcon = viewGroup.findViewById(R.id.expert_first_item_icon);

        RelativeLayout.LayoutParams layoutParams[] = new RelativeLayout.LayoutParams[4];
        for (int i = 0; i < 4; i++) {
            layoutParams[i] = (RelativeLayout.LayoutParams) view[i].getLayoutParams();
        }

        // Every pattern size and margin derives from singleItemSize. For the 450 px item, 450 /
        // 2.3f gives 195, then verticalMargin -97, horizontalMargin -13, horizontalTwoMargin 162,
        // verticalSecondMargin 78 and horizontalThreeMargin -130.
        int singleItemSize = (int) (params.width / 2.3f);
        int verticalMargin = -(singleItemSize / 2);
        int horizontalMargin = -(singleItemSize / 14);
        int horizontalTwoMargin = (int) (singleItemSize / 1.2);
        int verticalSecondMargin = (int) (singleItemSize / 2.5);
        int horizontalThreeMargin = -(int) (singleItemSize / 1.5);

        // size and offset the four pattern views
        layoutParams[0].width = singleItemSize;
        layoutParams[0].height = singleItemSize;
        // Negative margins let a pattern spill past the item's edges. Pattern 1 is 195 px square
        // with a left margin of -13 and a top margin of -97.
        layoutParams[0].setMargins(horizontalMargin, verticalMargin, 0, 0);

        // Pattern 2 is 1.8 items wide, 351 px for a size of 195, with a top margin of -97 and a
        // right margin of -78.
        layoutParams[1].width = (int) (singleItemSize * 1.8);
        layoutParams[1].height = singleItemSize;
        layoutParams[1].setMargins(0, verticalMargin, -verticalSecondMargin, 0);

        layoutParams[2].width = singleItemSize;
        layoutParams[2].height = singleItemSize;
        // Pattern 3 has a right margin of -162 and a bottom margin of +78 for a size of 195.
        layoutParams[2].setMargins(0, 0, -horizontalTwoMargin, verticalSecondMargin);

        // Pattern 4 is two items wide, 390 px, with a left margin of -78 and a bottom margin of
        // -130.
        layoutParams[3].width = singleItemSize * 2;
        layoutParams[3].height = singleItemSize;
        layoutParams[3].setMargins(-verticalSecondMargin, 0, 0, horizontalThreeMargin);

        for (int i = 0; i < 4; i++) {
            view[i].setLayoutParams(layoutParams[i]);
        }

        RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) centerIcon.getLayoutParams();
        // The center icon is a square half the item's width, 225 px for a 450 px item.
        iconParams.width = iconParams.height = params.width / 2;
        centerIcon.setLayoutParams(iconParams);

    }

    /**
     * Sets each side view's height to widthPixels / 1.5. That is 720 px on a 1080 px screen, the
     * same height resizeExpertItem gives the expert item.
     */
    private void resizeSideViews(View[] views) {
        DisplayMetrics displayMetrics = getDisplayMetrics();
        for (View view : views) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.height = (int) (displayMetrics.widthPixels / 1.5);
            view.setLayoutParams(params);
        }

    }

    /**
     * Scales the second weekly card for its smaller slot, with lookups scoped to selected_2. For
     * 1080 px the results are: image height 270, teacher root 540 by 400 with a top margin of 98,
     * and bottom background width 240. Score and price text drop to 10 sp and the currency label
     * to 9 sp.
     */
    private void resizeSelectedSecond() {
        DisplayMetrics displayMetrics = getDisplayMetrics();
        RelativeLayout selected2 = findViewById(R.id.selected_2);
        SelectableRoundedImageView headImage = selected2.findViewById(R.id.selected_offer_img);
        RelativeLayout bestTeacherRoot = selected2.findViewById(R.id.best_teacher_root);

        RelativeLayout.LayoutParams paramsImage = (RelativeLayout.LayoutParams) headImage.getLayoutParams();
        paramsImage.height = displayMetrics.widthPixels / 4;

        RelativeLayout.LayoutParams paramsTeacher = (RelativeLayout.LayoutParams) bestTeacherRoot.getLayoutParams();
        paramsTeacher.height = (int) (displayMetrics.widthPixels / 2.7);
        paramsTeacher.width = displayMetrics.widthPixels / 2;
        paramsTeacher.setMargins(paramsTeacher.leftMargin, displayMetrics.widthPixels / 11, paramsTeacher.rightMargin, paramsTeacher.bottomMargin);

        View bottomBgView = selected2.findViewById(R.id.image_bottom_background);

        RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) bottomBgView.getLayoutParams();
        bgParams.width = (int) (displayMetrics.widthPixels / 4.5);

        bottomBgView.setLayoutParams(bgParams);

        CostView costView = selected2.findViewById(R.id.cost_view);
        costView.getCostTextView().setTextSize(10);
        costView.getTomanLabelTextView().setTextSize(9);

        ScoreTextView scoreTextView = selected2.findViewById(R.id.score_view);
        scoreTextView.getText().setTextSize(10);
    }

    /**
     * Applies the same sizes as resizeSelectedSecond, scoped to selected_3 instead.
     */
    private void resizeSelectedThird() {

        DisplayMetrics displayMetrics = getDisplayMetrics();
        RelativeLayout selected2 = findViewById(R.id.selected_3);
        SelectableRoundedImageView headImage = selected2.findViewById(R.id.selected_offer_img);
        RelativeLayout bestTeacherRoot = selected2.findViewById(R.id.best_teacher_root);

        RelativeLayout.LayoutParams paramsImage = (RelativeLayout.LayoutParams) headImage.getLayoutParams();
        paramsImage.height = displayMetrics.widthPixels / 4;

        RelativeLayout.LayoutParams paramsTeacher = (RelativeLayout.LayoutParams) bestTeacherRoot.getLayoutParams();
        paramsTeacher.height = (int) (displayMetrics.widthPixels / 2.7);
        paramsTeacher.width = displayMetrics.widthPixels / 2;
        paramsTeacher.setMargins(paramsTeacher.leftMargin, displayMetrics.widthPixels / 11, paramsTeacher.rightMargin, paramsTeacher.bottomMargin);

        View bottomBgView = selected2.findViewById(R.id.image_bottom_background);

        RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) bottomBgView.getLayoutParams();
        bgParams.width = (int) (displayMetrics.widthPixels / 4.5);

        bottomBgView.setLayoutParams(bgParams);

        CostView costView = selected2.findViewById(R.id.cost_view);
        costView.getCostTextView().setTextSize(10);
        costView.getTomanLabelTextView().setTextSize(9);

        ScoreTextView scoreTextView = selected2.findViewById(R.id.score_view);
        scoreTextView.getText().setTextSize(10);

    }

    /**
     * Scales the large card, then the two smaller ones. For 1080 px the results are: image height
     * 432, teacher root height 600 with a top margin of 154, and bottom background width 432.
     */
    private void resizeSelectedHeader(SelectableRoundedImageView headImage, final RelativeLayout bestTeacherRoot) {
        DisplayMetrics displayMetrics = getDisplayMetrics();
        RelativeLayout.LayoutParams bestParams = (RelativeLayout.LayoutParams) headImage.getLayoutParams();
        bestParams.height = (int) (displayMetrics.widthPixels / 2.5);

        RelativeLayout.LayoutParams teacherRootParams = (RelativeLayout.LayoutParams) bestTeacherRoot.getLayoutParams();
        teacherRootParams.height = (int) (displayMetrics.widthPixels / 1.8);
        teacherRootParams.setMargins(teacherRootParams.leftMargin, displayMetrics.widthPixels / 7, teacherRootParams.rightMargin, teacherRootParams.bottomMargin);

        // Unlike the scoped lookups in the two helpers, this searches the whole layout and takes
        // the first view found with this id.
        View bottomBgView = findViewById(R.id.image_bottom_background);
        RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) bottomBgView.getLayoutParams();
        bgParams.width = (int) (displayMetrics.widthPixels / 2.5);

        bottomBgView.setLayoutParams(bgParams);

        // The two smaller cards are sized here, so onCreate needs only this one call to size all
        // three cards.
        resizeSelectedSecond();
        resizeSelectedThird();
    }

    /**
     * Loads the best group. As with the newest list, any non-null result is bound.
     */
    private void loadBest() {
        new HomePageServices().getBestGroup(new ApiCallback2<BestOrNewestGroupResult>() {
            @Override
            public void onStart() {
                bestRecycler.setVisibility(View.INVISIBLE);
                bestLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(BestOrNewestGroupResult data) {
                if (data != null) {
                    bindBestList(data);
                }
            }

            @Override
            public void onError(Response<BestOrNewestGroupResult> error) {

            }

            @Override
            public void onFinish() {
                bestLoading.setVisibility(View.INVISIBLE);
                bestRecycler.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Loads teacher profiles. A null or empty list keeps the previous adapter.
     */
    private void loadTeachers() {
        new HomePageServices().getTeachers(new ApiCallback2<List<TeacherProfileResult>>() {
            @Override
            public void onStart() {
                teacherLoading.setVisibility(View.VISIBLE);
                teacherRecycler.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(List<TeacherProfileResult> data) {
                if (data != null && data.size() > 0) {
                    bindTeachers(data);
                }
            }

            @Override
            public void onError(Response<List<TeacherProfileResult>> error) {

            }

            @Override
            public void onFinish() {
                teacherLoading.setVisibility(View.INVISIBLE);
                teacherRecycler.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Reruns all eight loaders, then clears the pull spinner right after they are called. Each
     * section's own loading view reports its progress through onStart and onFinish.
     */
    @Override
    public void onRefresh() {
        loadSpecialOffers();
        loadGroups();
        loadWeeklySpecials();
        loadBest();
        loadTeachers();
        loadNewest();
        loadPackages();
        loadInstitutions();
        refreshLayout.setRefreshing(false);
    }

    /*-----------------------------------------------------------------------------------------------
     * Teacher and institute Click events
     *---------------------------------------------------------------------------------------------*/
    @Override
    public void onTeacherClick(List<TeacherProfileResult> itemList, int position) {
        // The same activity serves teachers and institutes. The id is sent as a string with a
        // suffix: @:true for a teacher here, and @:false for an institute below.
        int id = itemList.get(position).getTeacherId();
        startActivityWithObject(InstituteOrTeacherActivity.class, id + "@:true");
    }


    @Override
    public void onInstituteClick(List<InstitutionsResult> data, int position) {
        // Institutes use getId, whereas teachers use getTeacherId.
        int id = data.get(position).getId();
        startActivityWithObject(InstituteOrTeacherActivity.class, id + "@:false");
    }

    /*-----------------------------------------------------------------------------------------------
     * override Methods
     *---------------------------------------------------------------------------------------------*/
    @Override
    public void onBackPressed() {
        // Back works in three steps. A scrolled page returns to the top first, an active refresh
        // spinner is cleared next, and only then does the activity close. Closing from mid-page
        // therefore takes two presses.
        if (!isAtTop()) {
            scrollToTop();
        } else if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the show-all-categories view is registered with this listener. It marks the
        // categories entry in the bottom menu before opening CategoryActivity.
        if (v.getId() == R.id.show_all_categories_view) {
            selectCategoryItem(bottomMenu2);
            startActivityOf(CategoryActivity.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // All view lookups and sizing run before the loaders at the end, because the loader
        // callbacks touch these fields right away in onStart.
        scrollView = findViewById(R.id.scroll_view);
        topLoading = findViewById(R.id.top_view_loading);
        groupLoading = findViewById(R.id.group_loading);
        specialLoading = findViewById(R.id.special_loading);
        bestLoading = findViewById(R.id.best_loading);
        newLoading = findViewById(R.id.new_loading);
        teacherLoading = findViewById(R.id.teacher_loading);
        packagesLoading = findViewById(R.id.packages_loading);
        institutionsLoading = findViewById(R.id.institutions_loading);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimaryDark), ContextCompat.getColor(this, R.color.colorPrimary));
        bestInstituteLabel = findViewById(R.id.best_institute_label);
        rootViewPager = findViewById(R.id.root_view_pager);
        pageIndicator = findViewById(R.id.pageIndicatorView);
        weeklySpecialBig = findViewById(R.id.weekly_special_big);


        // The large card's children are found inside weeklySpecialBig, since the second and third
        // cards reuse the same ids.
        weeklyCourseName = weeklySpecialBig.findViewById(R.id.course_name_txt);
        weeklyCategoryText = weeklySpecialBig.findViewById(R.id.category_txt);
        weeklyScoreView = weeklySpecialBig.findViewById(R.id.score_view);
        weeklyCostView = weeklySpecialBig.findViewById(R.id.cost_view);
        weeklyImageBackground = weeklySpecialBig.findViewById(R.id.image_bottom_background);
        weeklyImage = weeklySpecialBig.findViewById(R.id.selected_offer_img);
        weeklyCover1 = weeklySpecialBig.findViewById(R.id.cover1);
        weeklyCover2 = weeklySpecialBig.findViewById(R.id.cover2);


        selectedSecondLayout = findViewById(R.id.selected_2);
        selectedThirdLayout = findViewById(R.id.selected_3);

        secondCourseName = selectedSecondLayout.findViewById(R.id.course_name_txt);
        secondCategoryText = selectedSecondLayout.findViewById(R.id.category_txt);
        secondScoreView = selectedSecondLayout.findViewById(R.id.score_view);
        secondCostView = selectedSecondLayout.findViewById(R.id.cost_view);
        secondImageBackground = selectedSecondLayout.findViewById(R.id.image_bottom_background);
        secondImage = selectedSecondLayout.findViewById(R.id.selected_offer_img);
        secondCover1 = selectedSecondLayout.findViewById(R.id.cover1);
        secondCover2 = selectedSecondLayout.findViewById(R.id.cover2);

        thirdCourseName = selectedThirdLayout.findViewById(R.id.course_name_txt);
        thirdCategoryText = selectedThirdLayout.findViewById(R.id.category_txt);
        thirdScoreView = selectedThirdLayout.findViewById(R.id.score_view);
        thirdCostView = selectedThirdLayout.findViewById(R.id.cost_view);
        thirdImageBackground = selectedThirdLayout.findViewById(R.id.image_bottom_background);
        thirdSelectedImage = selectedThirdLayout.findViewById(R.id.selected_offer_img);
        thirdCover1 = selectedThirdLayout.findViewById(R.id.cover1);
        thirdCover2 = selectedThirdLayout.findViewById(R.id.cover2);

        weeklySpecialRoot = findViewById(R.id.weekly_special_root);
        groupsLayout = findViewById(R.id.groups_layout);
        // Must run before resizeCategoryImages, which reads the categoryImages array that this
        // call fills.
        bindCategoryViews();
        RelativeLayout bestTeacherRoot = findViewById(R.id.best_teacher_root);

        teacherRecycler = findViewById(R.id.teacher_recycler);
        RelativeLayout expertItem = findViewById(R.id.expert_item);
        expertRecycler = findViewById(R.id.expert_recycler);

        instituteRecycler = findViewById(R.id.institute_recycler);

        newRecycler = findViewById(R.id.new_recycler);
        bestRecycler = findViewById(R.id.bestRecycler);

        // headImage and bestTeacherRoot come from whole-layout lookups of ids that the three cards
        // share, and both are passed to resizeSelectedHeader.
        SelectableRoundedImageView headImage = findViewById(R.id.selected_offer_img);

        bottomMenu2 = findViewById(R.id.bottom_menu);

        // Lookups finish before the resize calls that follow, which read these arrays and views.
        bindSideViews();
        resizeCategoryImages(categoryImages);
        resizeSideViews(sideViews);
        resizeSelectedHeader(headImage, bestTeacherRoot);
        setupBottomMenu(bottomMenu2);
        // expertItem is a local needed only for this one-time sizing.
        resizeExpertItem(expertItem);

        findViewById(R.id.show_all_categories_view).setOnClickListener(this);

        // Sections load independently, so this order affects only the order in which the calls
        // start. onRefresh and onNewIntent run the same eight loaders with newest and teachers
        // swapped.
        loadSpecialOffers();
        loadGroups();
        loadWeeklySpecials();
        loadBest();
        loadNewest();
        loadTeachers();
        loadPackages();
        loadInstitutions();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Runs when a new intent reaches this existing instance. It reloads every section but does
        // not look up or resize views again, which onCreate already did.
        super.onNewIntent(intent);
        loadSpecialOffers();
        loadGroups();
        loadWeeklySpecials();
        loadBest();
        loadTeachers();
        loadNewest();
        loadPackages();
        loadInstitutions();
    }
}
