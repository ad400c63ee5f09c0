/*
 * Shows one package course and its surrounding sections. onCreate reads a course id from the
 * intent and starts four requests: course details, package courses, comments and FAQs. Each
 * request has its own callback class in this package that writes back into the package-private
 * fields and methods here. bindCourse stores the loaded PackageCourse in course, and later actions
 * read it: like, share, enrol, purchase, and comment edit or delete. liked keeps the like state
 * between toggles. Retry dialogs call the load methods again.
 */
package com.talsatra.dana.ui.activities.coursepreview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.viewpager.widget.ViewPager;

import com.fuzzproductions.ratingbar.RatingBar;
import com.talsatra.dana.R;
import com.talsatra.dana.data.model.MainResultModel;
import com.talsatra.dana.data.model.course.Course;
import com.talsatra.dana.data.model.course.FAQ;
import com.talsatra.dana.data.model.course.PackageCourse;
import com.talsatra.dana.data.rest.PackageServices;
import com.talsatra.dana.ui.activities.BaseActivity;
import com.talsatra.dana.ui.activities.CourseSessionActivity;
import com.talsatra.dana.ui.activities.PurchaseActivity;
import com.talsatra.dana.ui.activities.UserCommentActivity;
import com.talsatra.dana.ui.components.fab.AnimatedFloatingActionButton;
import com.talsatra.dana.ui.components.recycler.faq.FAQRecycler;
import com.talsatra.dana.ui.components.relativelayout.BottomMenuView;
import com.talsatra.dana.ui.components.relativelayout.CommentBoxView;
import com.talsatra.dana.ui.components.relativelayout.CostView;
import com.talsatra.dana.ui.components.relativelayout.IntroductionVideoLayout;
import com.talsatra.dana.ui.components.textview.ExpandableRegular;
import com.talsatra.dana.ui.components.toolbar.HideableToolbar;
import com.talsatra.dana.utilities.FormatUtils;
import com.rd.PageIndicatorView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import app.callback.SelectionListener;
import app.ui.adapter.TabsPagerAdapter;
import app.network.rest.client.ApiCallback;
import ui.dialog.ConfirmDialog;
import ui.dialog.ConfirmDialog2.BooleanResultCallback;
import ui.home.SpecialCourseFragment;

import java.util.List;
import java.util.Locale;

import retrofit2.Response;

public class SpecialCoursePreviewActivity extends BaseActivity implements View.OnClickListener, HideableToolbar.OnHideableBackClickListener {

    private IntroductionVideoLayout introVideo;
    private CircleImageView avatarImage;
    private AppCompatTextView moreText;
    private AppCompatImageView moreImage;
    private ExpandableRegular description;
    private FAQRecycler faqRecycler;
    private HideableToolbar toolbar;
    private AppCompatTextView signUpButton;
    /**
     * Package-private so CommentsLoadCallback can fill or clear it and attach the show-all
     * listener.
     */
    CommentBoxView commentBox;
    private AppCompatTextView yourCommentText;
    private AppCompatImageView optionsButton;
    private RatingBar yourRating;
    private RelativeLayout myCommentRoot;
    private AppCompatTextView infoDescription;
    private CostView costView;
    private View infoBottomShape;
    private RelativeLayout rateRoot;
    private AppCompatTextView rateText;
    private AppCompatTextView levelText;
    private AppCompatTextView fileCountText;

    /**
     * Holds -1 when the launching intent carries no Integer.
     */
    private int courseId;
    private AnimatedFloatingActionButton paymentButton;
    /**
     * Shared overlay that the course, like, enrollment and comment-delete requests show in onStart
     * and hide in onFinish.
     */
    RelativeLayout loadingLayout;
    AppCompatImageView likeButton;
    AppCompatTextView faqTitle;
    private AppCompatTextView packageTitle;
    private ViewPager coursePager;
    private RelativeLayout packagesLoading;
    private AppCompatImageView certificateImage;
    private AppCompatTextView certificateText;
    private AppCompatTextView categoryText;
    private AppCompatTextView timeText;
    /**
     * Null until the first successful course load. Only bindCourse assigns it, and every user
     * action reads it.
     */
    PackageCourse course;
    /**
     * Set from isWishList in bindCourse and flipped only by LikeCallback after a successful
     * request. toggleLike sends its negation as the new like state.
     */
    boolean liked;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_course_preview);

        description = findViewById(R.id.course_description);

        ScrollView scrollView = findViewById(R.id.root_scroll_view);
        commentBox = findViewById(R.id.user_comment_box);
        moreImage = findViewById(R.id.more_img);
        moreText = findViewById(R.id.more_txt);
        avatarImage = findViewById(R.id.your_img);
        optionsButton = findViewById(R.id.comment_option_btn);
        introVideo = findViewById(R.id.intro_video_root);
        infoDescription = findViewById(R.id.course_info_description);
        costView = findViewById(R.id.course_cost_view);
        rateRoot = findViewById(R.id.rate_root);
        levelText = findViewById(R.id.level_txt);
        rateText = findViewById(R.id.course_rate);
        infoBottomShape = findViewById(R.id.course_info_bottom_shape);
        fileCountText = findViewById(R.id.file_count);
        faqRecycler = findViewById(R.id.faq_recycler);
        certificateImage = findViewById(R.id.certificate_img);
        certificateText = findViewById(R.id.certificate);
        categoryText = findViewById(R.id.category);
        timeText = findViewById(R.id.time);
        signUpButton = findViewById(R.id.sign_up_btn);
        yourRating = findViewById(R.id.your_rate);
        myCommentRoot = findViewById(R.id.my_comment_root);
        toolbar = findViewById(R.id.scrolled_toolbar);
        loadingLayout = findViewById(R.id.course_preview_loading);
        likeButton = findViewById(R.id.toolbar_like_btn);
        View likeBtntView = findViewById(R.id.toolbar_like_btn_view);
        faqTitle = findViewById(R.id.faq_title);
        packageTitle = findViewById(R.id.package_title);
        packagesLoading = findViewById(R.id.packages_loading);
        coursePager = findViewById(R.id.root_view_pager);
        View backButtonView = findViewById(R.id.toolbar_back_btn_view);
        backButtonView.setOnClickListener(this);
        yourCommentText = findViewById(R.id.your_comment_txt);
        View shareButtonView = findViewById(R.id.toolbar_share_btn_view);
        // The user's own rating is shown for display only and cannot be changed here.
        yourRating.setEnabled(false);
        View signUpRoot = findViewById(R.id.sign_up_btn_view);
        signUpRoot.setOnClickListener(this);

        toolbar.setOnBackButtonClickListener(this);
        likeBtntView.setOnClickListener(this);
        shareButtonView.setOnClickListener(this);

        BottomMenuView bottomMenuView = findViewById(R.id.bottom_menu);
        setupBottomMenu(bottomMenuView);
        LinearLayout moreRoot = findViewById(R.id.more_root);
        moreRoot.setOnClickListener(this);
        AppCompatTextView descriptionLabel = findViewById(R.id.course_description_label);
        toolbar.attachScrollView(scrollView, descriptionLabel);
        optionsButton.setOnClickListener(this);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        paymentButton = findViewById(R.id.payment_btn);
        paymentButton.setOnClickListener(this);
        paymentButton.attachScrollListener(scrollView, findViewById(R.id.course_info_root));
        // Starts in the registered state. bindCourse later sets it from the course's user status.
        paymentButton.setRegistered(true);


        // A missing Integer becomes -1. Both -1 and 0 close the screen and return before any
        // request is sent.
        courseId = getIntentObject(Integer.class) == null ? -1 : getIntentObject(Integer.class);
        if (courseId == -1 || courseId == 0) {
            onBackPressed();
            return;
        }

        // Each load method creates a fresh callback, so each section's result is applied
        // separately from the others.
        loadCourse(courseId);
        loadPackageCourses(courseId);
        loadComments(courseId);
        loadFaqs(courseId);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads all four sections for the id carried by the new intent. This path has no -1 or 0
        // check like the one in onCreate.
        courseId = getIntentObject(Integer.class) == null ? -1 : getIntentObjectFrom(Integer.class, intent);
        loadCourse(courseId);
        loadPackageCourses(courseId);
        loadComments(courseId);
        loadFaqs(courseId);

    }

    /**
     * Dispatches by view id. Like and share pass course, and both methods return early while
     * course is null.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.more_root: {
                toggleDescription();
                break;
            }
            case R.id.toolbar_back_btn_view: {
                onBackPressed();
                break;
            }
            case R.id.toolbar_like_btn_view: {
                toggleLike(course);
                break;
            }
            case R.id.toolbar_share_btn_view: {
                shareCourse(course);
                break;
            }
            case R.id.payment_btn: {
                openPurchase();
                break;
            }
            case R.id.comment_option_btn: {
                showOptionsMenu();
                break;
            }
            case R.id.sign_up_btn_view: {
                enterCourse();
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 13 with RESULT_OK sets the course's user status to 2 locally and switches
        // the button to registered. enterCourse then takes its status-2 branch and opens the
        // sessions screen.
        if (requestCode == 13 && resultCode == RESULT_OK) {
            course.setUserStatus(2);
            paymentButton.setRegistered(true);
            enterCourse();
        }
    }

    @Override
    public void onBackButtonClick() {
        onBackPressed();
    }

    /**
     * Requires course to be bound. The id is sent with the "@:true" suffix, in the same form as
     * the session and purchase screens receive it.
     */
    private void openEditComment() {
        int courseId = course.getId();
        startActivityWithObject(UserCommentActivity.class, courseId + "@:true");
    }

    private void toggleDescription() {
        description.toggle();
        // Rotation and label both follow the state after toggle(): collapsed shows the arrow at 0
        // degrees and the "more" text, expanded shows 180 and "less".
        moreImage.animate().rotationX(description.isCollapsed() ? 0 : 180).setDuration(300).start();
        moreText.setText(getString(description.isCollapsed() ? R.string.txt_description_more : R.string.txt_description_less));
    }

    /**
     * Called from CoursesLoadCallback.onStart. INVISIBLE keeps the title and pager space reserved
     * while only the spinner shows.
     */
    final void showPackagesLoading() {
        packageTitle.setVisibility(View.INVISIBLE);
        packagesLoading.setVisibility(View.VISIBLE);
        coursePager.setVisibility(View.INVISIBLE);
    }

    /**
     * Called from CoursesLoadCallback.onFinish. The spinner is always hidden, while the title and
     * pager are either shown or collapsed with GONE.
     */
    final void setPackagesVisible(boolean visible) {
        packageTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
        packagesLoading.setVisibility(View.GONE);
        coursePager.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    final void loadPackageCourses(int courseId) {
        new PackageServices().getPackageCourses(this, courseId, getToken(), new CoursesLoadCallback(this, courseId));
    }

    final void showCoursePager(List<Course> courses) {
        int courseCount = courses.size();
        SpecialCourseFragment[] courseFragments = new SpecialCourseFragment[courseCount];
        // pages hold the courses in reverse order; the pager starts on the last page
        for (int k = 0; k < courseCount; k++) {
            // For three courses, page 0 holds courses[2] marked 3 of 3 and page 2 holds courses[0]
            // marked 1 of 3. setCurrentItem(2) below therefore opens on courses[0].
            courseFragments[k] = SpecialCourseFragment.newInstance(courses.get(courseCount - 1 - k), courseCount - k, courseCount);
            courseFragments[k].setListener(new SpecialCourseFragment.SpecialCourseListener() {
                @Override
                public void onItemClick(int id) {
                    // Tapping a page opens CoursePreviewActivity with the id the fragment reports.
                    startActivityWithObject(CoursePreviewActivity.class, id);
                }
            });

            courseFragments[k].setCourseCallback(new SelectionListener<Course>() {
                @Override
                public void onItemSelected(Course item) {
                    // Any selection reloads the whole package list for this activity's courseId
                    // field. A new CoursesLoadCallback then rebuilds the pager with a new adapter.
                    loadPackageCourses(courseId);
                }
            });

        }

        PageIndicatorView pageIndicatorView = findViewById(R.id.pageIndicatorView);

        TabsPagerAdapter pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), courseFragments);
        coursePager.setAdapter(pagerAdapter);
        coursePager.setCurrentItem(courseCount - 1);
        pageIndicatorView.setViewPager(coursePager);
        coursePager.setClipToPadding(false);
        // setPageMargin takes pixels, so the gap between pages is 60 pixels on every screen
        // density.
        coursePager.setPageMargin(60);

        // Runs after the adapter is set, so the pager's final height follows the screen width.
        adjustPagerHeight(coursePager);
    }

    private void adjustPagerHeight(ViewPager pager) {
        // The cast requires the pager's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pager.getLayoutParams();
        // The height follows the screen width. For example, a 1080-pixel-wide display gives 1080 /
        // 1.3 ≈ 830.8, which the int cast truncates to 830.
        params.height = (int) (getDisplayMetrics().widthPixels / 1.3);
        pager.setLayoutParams(params);
    }

    final void loadCourse(int courseId) {
        new PackageServices().getPackageCourse(this, courseId, getToken(), new CourseLoadCallback(this, courseId));
    }

    /**
     * Called by CourseLoadCallback with a non-null course. It stores the course first so that
     * every later action sees the same object the views were filled from.
     */
    final void bindCourse(PackageCourse course) {
        this.course = course;
        introVideo.setHasVideo(false);
        String introImageUrl = course.getImageUrl();
        // A null or empty URL skips the image load, and the intro view keeps whatever image it
        // already had.
        if (introImageUrl != null && !introImageUrl.equals("")) {
            Picasso.get().load(introImageUrl).into(introVideo.getImage());
        }
        toolbar.setTitle(course.getName());
        infoDescription.setText(course.getName());
        costView.setCostText(course.getCourseFee());
        // A rating of zero or below hides the rating block with INVISIBLE, which keeps its space.
        // The text is still set below.
        rateRoot.setVisibility(course.getRating() <= 0 ? View.INVISIBLE : View.VISIBLE);
        rateText.setText(FormatUtils.formatFloatValue(course.getRating()));
        setLevel(course.getLevel());
        FormatUtils.setTextOnTarget(course.getDescription(), description);
        // Locale.US makes %d print ASCII digits before the fixed label, whatever the device
        // locale. The hours text below is built the same way.
        fileCountText.setText(String.format(Locale.US, "%d فایل", course.getFileCount()));

        certificateImage.setVisibility(course.hasCertificate() ? View.VISIBLE : View.GONE);
        certificateText.setVisibility(course.hasCertificate() ? View.VISIBLE : View.GONE);
        categoryText.setText(course.getCategoryName());
        timeText.setText(String.format(Locale.US, "%d ساعت", course.getCourseLength()));
        // User status 2 picks the first label and any other status picks the second. The same test
        // sets paymentButton further down.
        signUpButton.setText(course.getUserStatus() == 2 ? "ادامه یادگیری" : "شروع یادگیری");


        liked = course.isWishList();
        likeButton.setImageResource(liked ? R.drawable.ic_active_like : R.drawable.ic_like_empty);
        yourRating.setRating(course.getUserRate());
        // The user's own comment block appears only when their rating is non-zero. The comment
        // text is set even while the block is hidden.
        myCommentRoot.setVisibility(course.getUserRate() == 0 ? View.GONE : View.VISIBLE);
        yourCommentText.setText(course.getUserComment());
        commentBox.setCourseScore(course.getRating());
        commentBox.setCommentCount(course.getRatingCount());

        paymentButton.setRegistered(course.getUserStatus() == 2);
        // The avatar shown next to the user's own comment comes from the course's user image.
        loadAvatar(course.getUserImage());
    }

    private void setLevel(int level) {
        // 0 and 1 each get their own label and background. Every other value, negative ones
        // included, falls to the third choice.
        levelText.setText(level == 0 ? "مقدماتی" : level == 1 ? "متوسط" : "پیشرفته");
        int backgroundId = level == 0 ? R.drawable.elementry_course_image_view_background_top : level == 1 ? R.drawable.medium_courses_image_view_background_top : R.drawable.advanced_courses_image_view_background_top;
        infoBottomShape.setBackgroundResource(backgroundId);
    }

    private void showOptionsMenu() {
        // The theme wrapper applies the PopupMenu style to the popup. The menu is anchored to the
        // comment options button.
        Context wrapper = new ContextThemeWrapper(this, R.style.PopupMenu);
        PopupMenu popup = new PopupMenu(wrapper, optionsButton);
        popup.getMenuInflater().inflate(R.menu.edit_delete_option, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                final int id = item.getItemId();
                if (id == R.id.edit) {
                    openEditComment();
                } else if (id == R.id.delete) {
                    confirmDeleteComment();
                }
                // Returning true marks every click as handled, including ids that match neither
                // edit nor delete.
                return true;

            }
        });
        // Showing a window from a finishing activity can throw. The check skips the popup in that
        // case.
        if (!isFinishing()) {
            popup.show();
        }
    }

    private void confirmDeleteComment() {
        // The dialog's message is a fixed string rather than a resource. Deletion runs only
        // through onConfirm, and the listener is attached right after show().
        ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.txt_btn_approve), getString(R.string.txt_btn_cancel), "آیا از حذف نظر خود مطمئن هستید؟");
        if (!isFinishing()) {
            dialog.show();
        }
        dialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                deleteComment();
            }


        });
    }

    private void deleteComment() {
        // Requires course to be bound. Both failure paths offer a retry that calls this method
        // again, with a new callback and the same course id.
        new PackageServices().deletePackageComment(this, getToken(), course.getId(), new ApiCallback<MainResultModel>() {
            @Override
            public void onStart() {
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {
                showDismissDialog(new BooleanResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        if (result) {
                            deleteComment();
                        }
                    }
                });
            }

            @Override
            public void onError(Response<MainResultModel> error) {
                showDismissDialog(new BooleanResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        if (result) {
                            deleteComment();
                        }
                    }
                });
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
            public void onSuccess(MainResultModel result) {
                // A server reply that reports no success leaves the comment block visible and
                // shows the reply's message as a toast.
                if (result.isSuccessful()) {
                    myCommentRoot.setVisibility(View.GONE);
                } else {
                    showToast(result.getMessage());
                }
            }
        });
    }

    final void loadComments(int courseId) {
        // The token goes before the course id here, whereas the course and package requests take
        // the id first.
        new PackageServices().getPackageComments(this, getToken(), courseId, new CommentsLoadCallback(this, courseId));
    }

    final void loadFaqs(int courseId) {
        // Unlike the other requests on this screen, the FAQ request sends no token and no context.
        new PackageServices().getPackageFaqs(courseId, new FaqLoadCallback(this, courseId));
    }

    final void showFaqs(List<FAQ> faqs) {
        faqRecycler.setData(faqs);
    }

    private void shareCourse(PackageCourse course) {
        if (course == null) {
            return;
        }
        shareText(course.getShareLink());
    }

    /**
     * Returns early while course is null, for example before the first course load. The flag
     * itself changes only in LikeCallback on success.
     */
    final void toggleLike(PackageCourse course) {
        if (course == null) {
            return;
        }
        new PackageServices().setPackageLiked(this, getToken(), course.getId(), !liked, new LikeCallback(this, course));
    }

    /**
     * On success SessionEntryCallback opens the sessions screen, so this method needs course to be
     * bound.
     */
    final void registerFreeCourse(int courseId) {
        new PackageServices().enrollPackage(this, getToken(), courseId, new SessionEntryCallback(this, courseId));
    }

    private void enterCourse() {
        // Three branches. Status 2 opens the sessions directly. A fee of 0 enrols first, and that
        // request then opens the sessions. Any other case goes to purchase, which returns through
        // onActivityResult.
        if (course.getUserStatus() == 2) {
            int id = course.getId();
            startActivityWithObject(CourseSessionActivity.class, id + "@:true");
        } else if (course.getCourseFee() == 0) {
            registerFreeCourse(course.getId());
        } else {
            openPurchase();
        }
    }

    private void openPurchase() {
        int id = course.getId();
        // Started for a result so onActivityResult can mark the course as registered once the
        // purchase completes.
        startActivityForResultWithObject(PurchaseActivity.class, id + "@:true");
    }

    private void loadAvatar(String userAvatarUrl) {
        // With no URL, a placeholder and a bordered circle background are used. With a URL, the
        // background is cleared with resource 0 so it does not frame the loaded image.
        if (userAvatarUrl == null || userAvatarUrl.equals("")) {
            avatarImage.setImageResource(R.drawable.ic_avatar);
            avatarImage.setBackgroundResource(R.drawable.black_border_circle);
        } else {
            Picasso.get().load(userAvatarUrl).into(avatarImage);
            avatarImage.setBackgroundResource(0);
        }
    }

}
