/*
 * Shows the detail screen for one course. It fetches the course, its sessions, comments, follow-up
 * courses and FAQs through CourseServices and binds each result into its views. onCreate wires the
 * views, reads the course id from the intent and starts the five loads; onNewIntent and onResume
 * start them again, and the newIntentReceived flag keeps onResume from repeating a load that
 * onNewIntent just started. The bound Course sits in the course field, which the later click
 * handlers read (enroll, purchase, like, share, comment edit and delete). Failed calls show a
 * dialog whose confirm choice issues the same call again.
 */
package com.talsatra.dana.ui.activities.coursepreview;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fuzzproductions.ratingbar.RatingBar;
import com.talsatra.dana.R;
import com.talsatra.dana.data.model.MainResultModel;
import com.talsatra.dana.data.model.course.Course;
import com.talsatra.dana.data.model.course.FAQ;
import com.talsatra.dana.data.model.course.comment.Comment;
import com.talsatra.dana.data.model.course.comment.Comments;
import com.talsatra.dana.data.model.course.coursepreviewdetails.CourseSessionsDetails;
import com.talsatra.dana.data.model.home.WeeklySpecialResult;
import com.talsatra.dana.data.rest.CourseServices;
import com.talsatra.dana.ui.activities.BaseActivity;
import com.talsatra.dana.ui.activities.CommentActivity;
import com.talsatra.dana.ui.activities.CourseSessionActivity;
import com.talsatra.dana.ui.activities.InstituteOrTeacherActivity;
import com.talsatra.dana.ui.activities.PurchaseActivity;
import com.talsatra.dana.ui.activities.UserCommentActivity;
import com.talsatra.dana.ui.components.fab.AnimatedFloatingActionButton;
import com.talsatra.dana.ui.components.recycler.coursesessioninfo.CourseSessionRecyclerView;
import com.talsatra.dana.ui.components.recycler.faq.FAQRecycler;
import com.talsatra.dana.ui.components.relativelayout.BottomMenuView;
import com.talsatra.dana.ui.components.relativelayout.CommentBoxView;
import com.talsatra.dana.ui.components.relativelayout.CostView;
import com.talsatra.dana.ui.components.relativelayout.IntroductionVideoLayout;
import com.talsatra.dana.ui.components.relativelayout.ProfileBoxView;
import com.talsatra.dana.ui.components.textview.ExpandableRegular;
import com.talsatra.dana.ui.components.toolbar.HideableToolbar;
import com.talsatra.dana.utilities.FormatUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import app.network.rest.client.ApiCallback;
import app.network.rest.client.ApiCallback2;
import ui.dialog.ConfirmDialog;

import app.ui.adapter.CourseGridAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;

/**
 * Acts as its own click listener for the toolbar, sign-up, more, payment and comment-option views,
 * as the toolbar's back listener, and as the click listener for the follow-up course grid.
 */
public class CoursePreviewActivity extends BaseActivity implements View.OnClickListener, HideableToolbar.OnHideableBackClickListener, CourseGridAdapter.OnCourseClickListener {

    private ExpandableRegular courseDescription;
    private CourseSessionRecyclerView sessionRecycler;
    private AppCompatImageView moreImage;
    private AppCompatTextView categoryText;
    private CommentBoxView userCommentBox;
    private AppCompatTextView moreText;
    private AppCompatImageView likeButton;
    private CircleImageView yourImage;
    private AppCompatTextView faqTitle;
    private AppCompatTextView signUpButton;
    private RelativeLayout rateRoot;
    private RatingBar yourRating;
    private FAQRecycler faqRecycler;
    private AppCompatTextView timeText;
    private AnimatedFloatingActionButton paymentButton;
    /**
     * Mirrors the course's wishlist state for the like icon. bindCourse sets it, and toggleLike
     * flips it only after the server reports success.
     */
    private boolean liked;
    private CostView costView;
    private AppCompatTextView certificateText;
    private AppCompatTextView yourCommentText;
    private RelativeLayout myCommentRoot;
    private View courseInfoBottomShape;
    private RelativeLayout loadingView;
    private IntroductionVideoLayout introVideo;
    private ProfileBoxView profileBox;
    private AppCompatImageView certificateImage;
    private AppCompatTextView levelText;
    private AppCompatTextView courseInfoDescription;
    private AppCompatTextView courseRate;
    private AppCompatTextView fileCount;
    private HideableToolbar toolbar;
    private AppCompatTextView nextCoursesTitle;
    private AppCompatImageView commentOptionButton;
    /**
     * Created in onCreate before any load starts, because loadNextCourses' success path writes
     * into it.
     */
    private CourseGridAdapter nextCoursesAdapter;
    /**
     * Set by onNewIntent and cleared by the next onResume, so a new intent triggers one round of
     * loads instead of two.
     */
    private boolean newIntentReceived;
    /**
     * Null until loadCourse's first success calls bindCourse. Enroll, purchase, comment and result
     * handlers dereference it, so they rely on a course having been bound.
     */
    private Course course;

    /**
     * Maps the level code to a label and a background for the course info shape. 0 and 1 get their
     * own pair, and every other value falls into the last branch. For example, level 2, level 7
     * and level -1 all get the advanced background.
     */
    private void bindLevel(int level) {
        String levelTxt;
        int resId;
        if (level == 0) {
            levelTxt = "مقدماتی";
            resId = R.drawable.elementry_course_image_view_background_top;
        } else if (level == 1) {
            levelTxt = "متوسط";
            resId = R.drawable.medium_courses_image_view_background_top;
        } else {
            levelTxt = "پیشرفته";
            resId = R.drawable.advanced_courses_image_view_background_top;
        }
        levelText.setText(levelTxt);
        courseInfoBottomShape.setBackgroundResource(resId);
    }

    /**
     * Hands the list straight to the FAQ recycler. The caller has already made sure it is non-null
     * and non-empty.
     */
    private void bindFaqs(List<FAQ> faqs) {
        faqRecycler.setData(faqs);
    }

    /**
     * Writes every course field into its view and stores the course for the click handlers. It
     * runs on each successful course load, so a reload overwrites the earlier state, the local
     * liked flag included.
     */
    private void bindCourse(final Course course) {
        this.course = course;
        // The lambda captures this call's course, so the video opened is the one from the most
        // recent bind.
        introVideo.setOnVideoClickListener(() -> startVideoActivity(course.getMovieUrl(), course.getName(), course.getUserCourseContentId()));
        String image = course.getImageUrl();
        // A null or empty URL skips Picasso, and the intro image keeps whatever it showed before.
        if (image != null && !image.equals("")) {
            Picasso.get()
                    .load(image)
                    .into(introVideo.getImage());
        }
        toolbar.setTitle(course.getName());
        courseInfoDescription.setText(course.getName());
        costView.setCostText(course.getCourseFee());
        courseRate.setText(FormatUtils.formatFloatValue(course.getRating()));
        // INVISIBLE rather than GONE keeps the rating area's space in the layout when the rating
        // is zero or negative.
        rateRoot.setVisibility(course.getRating() <= 0 ? View.INVISIBLE : View.VISIBLE);
        bindLevel(course.getLevel());
        FormatUtils.setTextOnTarget(course.getDescription(), courseDescription);
        // Locale.US keeps the %d digits in ASCII whatever the device locale is; the Persian word
        // after them is fixed text.
        fileCount.setText(String.format(Locale.US, "%d فایل", course.getFileCount()));
        certificateImage.setVisibility(course.hasCertificate() ? View.VISIBLE : View.GONE);
        certificateText.setVisibility(course.hasCertificate() ? View.VISIBLE : View.GONE);
        categoryText.setText(course.getCategoryName());
        timeText.setText(String.format(Locale.US, "%d ساعت", course.getCourseLength()));
        // Picks the first label when the user status is 2, the fee is 0, or the course has a
        // subscription; otherwise it picks the second. For example, fee 0 with status 1 still gets
        // the first label.
        String singUpButtonTxt = course.getUserStatus() == 2
                || course.getCourseFee() == 0
                || course.hasSubscribe() ? "ادامه یادگیری" : "شروع یادگیری";
        signUpButton.setText(singUpButtonTxt);
        liked = course.isWishList();
        likeButton.setImageResource(liked ? R.drawable.ic_active_like : R.drawable.ic_like_empty);
        profileBox.setStudentCount(course.getTeacherStudentCount());
        String teacherImage = course.getTeacherImageUrl();
        if (teacherImage != null && !teacherImage.equals("")) {
            Picasso.get()
                    .load(teacherImage)
                    .into(profileBox.getTeacherImg());
        }
        profileBox.setTeacherName(course.getTeacherName());
        profileBox.setOnShowProfileBtnClickListener(() -> {
            int id = course.getTeacherID();
            // Passes the teacher id joined to a fixed suffix string as the intent object for the
            // teacher profile screen.
            startActivityWithObject(InstituteOrTeacherActivity.class, id + "@:true");
        });
        profileBox.setCourseCount(course.getTeacherCoursesCount());
        profileBox.setTeacherDescription(course.getTeacherTitle());
        profileBox.setTeacherScore(course.getTeacherRating());
        yourRating.setRating(course.getUserRate());
        // The user's own comment row appears only when the user has a nonzero rate for the course.
        myCommentRoot.setVisibility(course.getUserRate() != 0 ? View.VISIBLE : View.GONE);
        yourCommentText.setText(course.getUserComment());
        userCommentBox.setCourseScore(course.getRating());
        userCommentBox.setCommentCount(course.getRatingCount());
        // Uses the same three conditions as the sign-up label plus isPaidCourse, so a course that
        // passes only isPaidCourse shows as registered on this button while keeping the second
        // sign-up label.
        paymentButton.setRegistered(course.getUserStatus() == 2
                || course.hasSubscribe()
                || course.getCourseFee() == 0
                || isPaidCourse(course));
        // Sets the avatar beside the user's own comment, falling back to a placeholder when there
        // is no URL.
        loadImage(course.getUserImageUrl());
    }

    /**
     * Fetches the session list for the id. In the failure dialog, confirming calls this again with
     * the same id and declining leaves the screen through onBackPressed.
     */
    private void loadCourseSessions(final int courseId) {
        new CourseServices().getCourseSessions(
                courseId,
                new ApiCallback2<List<CourseSessionsDetails>>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure() {
                        showDismissDialog(success -> {
                            if (success) {
                                loadCourseSessions(courseId);
                            } else {
                                onBackPressed();
                            }
                        });
                    }

                    @Override
                    public void onError(Response<List<CourseSessionsDetails>> error) {
                        showDismissDialog(success -> {
                            if (success) {
                                loadCourseSessions(courseId);
                            } else {
                                onBackPressed();
                            }
                        });
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(List<CourseSessionsDetails> data) {
                        // A null or empty list hides the session recycler; a non-empty list
                        // replaces its data.
                        if (data != null && data.size() > 0) {
                            sessionRecycler.setRecyclerData(data);
                        } else {
                            sessionRecycler.setVisibility(View.GONE);
                        }
                    }
                }
        );
    }

    /**
     * With a URL, Picasso loads it and background 0 removes the border resource. Without one, the
     * view shows the default avatar inside a bordered circle.
     */
    private void loadImage(String image) {
        if (image != null && !image.equals("")) {
            Picasso.get()
                    .load(image)
                    .into(yourImage);
            yourImage.setBackgroundResource(0);
        } else {
            yourImage.setImageResource(R.drawable.ic_avatar);
            yourImage.setBackgroundResource(R.drawable.black_border_circle);
        }
    }

    /**
     * Loads the course with the user token. The loading overlay is shown in onStart and hidden in
     * onFinish, and an unauthorized response logs the user out. Like the session and comment
     * loads, declining the retry dialog closes the screen.
     */
    private void loadCourse(final int courseId) {
        new CourseServices().getCourses(
                CoursePreviewActivity.this,
                courseId,
                getToken(),
                new ApiCallback<List<Course>>() {
                    @Override
                    public void onStart() {
                        loadingView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure() {
                        showDismissDialog(success -> {
                            if (success) {
                                loadCourse(courseId);
                            } else {
                                onBackPressed();
                            }
                        });
                    }

                    @Override
                    public void onError(Response<List<Course>> error) {
                        showDismissDialog(success -> {
                            if (success) {
                                loadCourse(courseId);
                            } else {
                                onBackPressed();
                            }
                        });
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
                    public void onSuccess(List<Course> data) {
                        // Only the first element is bound. An empty or null list leaves the views
                        // and the course field as they were.
                        if (data != null && data.size() > 0) {
                            bindCourse(data.get(0));
                        }
                    }
                });
    }

    /**
     * Fetches the FAQs. Unlike the course, session and comment loads, declining the retry dialog
     * here does nothing and the screen stays open.
     */
    private void loadFaqs(int courseId) {
        new CourseServices().getFaqs(courseId, new ApiCallback2<List<FAQ>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure() {
                showDismissDialog(success -> {
                    if (success) {
                        loadFaqs(courseId);
                    }
                });
            }

            @Override
            public void onError(Response<List<FAQ>> error) {
                showDismissDialog(success -> {
                    if (success) {
                        loadFaqs(courseId);
                    }
                });
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(List<FAQ> faqs) {
                // The FAQ title is shown only alongside non-empty data, so an empty answer hides
                // the whole section header.
                if (faqs != null && faqs.size() > 0) {
                    bindFaqs(faqs);
                    faqTitle.setVisibility(View.VISIBLE);
                } else {
                    faqTitle.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * True only when both checks hold. For example, isFree true with access category 3 gives true,
     * and isFree true with category 0 gives false.
     */
    private boolean isPaidCourse(Course course) {
        return course.isFree()
                && course.getCourseAccessCategory() != 0;
    }

    /**
     * Enrolls the user with the token. On success it opens the session screen using the course
     * field's id, not the courseId argument. Declining the retry dialog just drops the request.
     */
    private void enrollCourse(final int courseId) {
        new CourseServices().enrollCourse(this,
                getToken(),
                courseId,
                new ApiCallback<Integer>() {
                    @Override
                    public void onStart() {
                        loadingView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure() {
                        showDismissDialog(success -> {
                            if (success) {
                                enrollCourse(courseId);
                            }
                        });
                    }

                    @Override
                    public void onError(Response<Integer> error) {
                        showDismissDialog(success -> {
                            if (success) {
                                enrollCourse(courseId);
                            }
                        });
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
                    public void onSuccess(Integer data) {
                        int id = course.getId();
                        startActivityWithObject(CourseSessionActivity.class, id + "@:false");
                    }
                });
    }

    /**
     * Does nothing when no course has been bound yet; otherwise it shares the course's share link.
     */
    private void shareCourse(Course course) {
        if (course == null) {
            return;
        }
        String link = course.getShareLink();
        shareText(link);
    }

    /**
     * Toggles first and then reads isCollapsed, so the arrow rotation and the label both show the
     * new state: 0 degrees and the more text when collapsed, 180 degrees and the less text when
     * expanded.
     */
    private void toggleDescription() {
        courseDescription.toggle();
        moreImage.animate()
                .rotationX(courseDescription.isCollapsed() ? 0 : 180)
                .setDuration(300)
                .start();
        moreText.setText(getString(courseDescription.isCollapsed() ? R.string.txt_description_more :
                R.string.txt_description_less));
    }

    /**
     * Started for a result. An OK result with request code 13 is handled in onActivityResult,
     * which continues the enroll flow.
     */
    private void openPurchase() {
        int courseId = course.getId();
        startActivityForResultWithObject(
                PurchaseActivity.class,
                courseId + "@:false"
        );
    }

    /**
     * Opens the comment editor for the bound course, passing its id joined to a fixed suffix
     * string.
     */
    private void openEditComment() {
        int courseId = course.getId();
        startActivityWithObject(UserCommentActivity.class, courseId + "@:false");
    }

    /**
     * Wraps the context in the PopupMenu style so the edit/delete menu takes that theme. Returning
     * true marks every item click as handled, including ids outside the two cases.
     */
    private void showOptionsMenu() {
        ContextThemeWrapper themedContext = new ContextThemeWrapper(this, R.style.PopupMenu);
        PopupMenu popupMenu = new PopupMenu(themedContext, commentOptionButton);
        popupMenu.getMenuInflater().inflate(R.menu.edit_delete_option, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.edit:
                    openEditComment();
                    break;
                case R.id.delete:
                    confirmDeleteComment();
                    break;
            }
            return true;
        });
        // The menu is not shown once the activity is finishing.
        if (!isFinishing()) {
            popupMenu.show();
        }
    }

    /**
     * Asks for confirmation before removing the user's comment; the dialog is skipped when the
     * activity is finishing.
     */
    private void confirmDeleteComment() {
        ConfirmDialog dialog = new ConfirmDialog(
                this,
                getString(R.string.txt_btn_approve),
                getString(R.string.txt_btn_cancel),
                "آیا از حذف نظر خود مطمئن هستید؟");
        if (!isFinishing()) {
            dialog.show();
        }
        // The listener is attached after show(). Confirming runs deleteMyComment, which asks the
        // server to remove the comment.
        dialog.setOnConfirmListener(this::deleteMyComment);
    }

    /**
     * Removes the user's comment for the bound course. A successful result only hides the
     * own-comment row; the comment list and counts are not reloaded here.
     */
    private void deleteMyComment() {
        new CourseServices().deleteComment(
                this,
                getToken(),
                course.getId(),
                new ApiCallback<MainResultModel>() {

                    @Override
                    public void onStart() {
                        loadingView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure() {
                        showDismissDialog(success -> {
                            if (success) {
                                deleteMyComment();
                            }
                        });
                    }

                    @Override
                    public void onError(Response<MainResultModel> error) {
                        showDismissDialog(success -> {
                            if (success) {
                                deleteMyComment();
                            }
                        });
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
                    public void onSuccess(MainResultModel result) {
                        // The server can answer with a failed result. Its message is then shown as
                        // a toast and the row stays visible.
                        if (result.isSuccessful()) {
                            myCommentRoot.setVisibility(View.GONE);
                        } else {
                            showToast(result.getMessage());
                        }
                    }

                }
        );
    }

    /**
     * Sends the opposite of the current liked flag as the requested state. The flag does not
     * change until success, so a retry from the failure dialog requests the same state again.
     */
    private void toggleLike(final Course course) {
        if (course == null) {
            return;
        }
        new CourseServices().setCourseLiked(
                this,
                getToken(),
                course.getId(),
                !liked,
                new ApiCallback<MainResultModel>() {
                    @Override
                    public void onStart() {
                        loadingView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure() {
                        showDismissDialog(success -> {
                            if (success) {
                                toggleLike(course);
                            }
                        });
                    }

                    @Override
                    public void onError(Response<MainResultModel> error) {
                        showDismissDialog(success -> {
                            if (success) {
                                toggleLike(course);
                            }
                        });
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
                    public void onSuccess(MainResultModel result) {
                        if (result.isSuccessful()) {
                            // The icon is chosen from !liked before the flip, so it shows the new
                            // state. For example, liked false requests true, sets the active icon,
                            // and then liked becomes true.
                            likeButton.setImageResource(
                                    !liked ? R.drawable.ic_active_like : R.drawable.ic_like_empty);
                            liked = !liked;
                        }
                    }
                });
    }

    /**
     * Hands the loaded follow-up courses to the grid adapter.
     */
    private void showNextCourses(List<WeeklySpecialResult> courses) {
        nextCoursesAdapter.onDataLoaded(courses, true);
    }

    /**
     * Loads the course's comments with the token. Declining the retry dialog closes the screen,
     * and an unauthorized response logs the user out.
     */
    private void loadComments(final int courseId) {
        new CourseServices().getComments(
                this,
                getToken(),
                courseId,
                new ApiCallback<List<Comment>>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure() {
                        showDismissDialog(success -> {
                            if (success) {
                                loadComments(courseId);
                            } else {
                                onBackPressed();
                            }
                        });
                    }

                    @Override
                    public void onError(Response<List<Comment>> error) {
                        showDismissDialog(success -> {
                            if (success) {
                                loadComments(courseId);
                            } else {
                                onBackPressed();
                            }
                        });
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onUnauthorized() {
                        logoutAndRedirect();
                    }

                    @Override
                    public void onSuccess(List<Comment> comments) {
                        if (comments != null && comments.size() > 0) {
                            userCommentBox.setComments(comments);
                            // The show-all listener builds its Comments model when tapped. It
                            // reads the course field at that moment, so it takes the user's own
                            // comment data from whichever course is bound then.
                            userCommentBox.setOnSHowAllBtnClickListener(() -> {
                                Comments model = new Comments();
                                model.setComments(comments);
                                model.setUserCommentDate(course.getUserCommentDate());
                                model.setUsername(course.getUserName());
                                model.setTime(course.getUserCommentTime());
                                model.setCourseRate(course.getRating());
                                model.setCommentCount(course.getRatingCount());
                                model.setUserImageUrl(course.getUserImageUrl());
                                model.setUserComment(course.getUserComment());
                                model.setUserRate(course.getUserRate());
                                startActivityWithObject(CommentActivity.class, model);
                            });
                        } else {
                            // Null or empty results clear any comments shown from an earlier load.
                            userCommentBox.clearComments();
                        }
                    }
                });
    }

    /**
     * Requests the follow-up course list for this id with the fixed arguments 12 and 0. Declining
     * the retry dialog leaves the section as it is.
     */
    private void loadNextCourses(final int courseId) {
        new CourseServices().getWeeklySpecials(
                courseId,
                12,
                0,
                new ApiCallback2<List<WeeklySpecialResult>>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure() {
                        showDismissDialog(success -> {
                            if (success) {
                                loadNextCourses(courseId);
                            }
                        });
                    }

                    @Override
                    public void onError(Response<List<WeeklySpecialResult>> error) {
                        showDismissDialog(success -> {
                            if (success) {
                                loadNextCourses(courseId);
                            }
                        });
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(List<WeeklySpecialResult> data) {
                        // Non-empty data fills the grid and shows its title. Otherwise the
                        // adapter's loading footer is hidden, and the title keeps its previous
                        // visibility.
                        if (data != null && data.size() > 0) {
                            showNextCourses(data);
                            nextCoursesTitle.setVisibility(View.VISIBLE);
                        } else {
                            if (data == null || data.size() == 0) {
                                nextCoursesAdapter.hideLoadingFooter();
                            } else {
                                nextCoursesTitle.setVisibility(View.GONE);
                            }
                        }
                    }

                });
    }

    /**
     * Chooses the enroll action in order. Status 2 opens the session screen; otherwise a zero fee
     * or a subscription enrolls directly; otherwise isPaidCourse first shows the access notice;
     * everything else opens purchase. For example, status 1, fee 5000, no subscription and
     * isPaidCourse false leads to purchase.
     */
    private void onEnrollClick() {
        if (course.getUserStatus() == 2) {
            int id = course.getId();
            startActivityWithObject(
                    CourseSessionActivity.class,
                    id + "@:false"
            );
        } else {
            if (course.getCourseFee() == 0) {
                enrollCourse(course.getId());
            } else {
                if (course.hasSubscribe()) {
                    enrollCourse(course.getId());
                } else {
                    if (isPaidCourse(course)) {
                        showCourseNotice(course);
                    } else {
                        openPurchase();
                    }
                }
            }
        }
    }

    /**
     * Fetches an access notice for the course as HTML. Html.fromHtml(...).toString() turns it into
     * plain text for a confirm dialog, and confirming enrolls in the course.
     */
    private void showCourseNotice(final Course course) {
        new CourseServices().getAccessNotice(this, getToken(),
                course.getId(),
                course.getName(),
                new ApiCallback<String>() {
                    @Override
                    public void onStart() {
                        loadingView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure() {
                        showDismissDialog(success -> {
                            if (success) {
                                showCourseNotice(course);
                            }
                        });
                    }

                    @Override
                    public void onError(Response<String> error) {
                        showDismissDialog(success -> {
                            if (success) {
                                showCourseNotice(course);
                            }
                        });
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
                    public void onSuccess(String data) {
                        showConfirmDialogWithTitle(Html.fromHtml(data).toString(),
                                "متوجه شدم",
                                success -> {
                                    if (success) {
                                        enrollCourse(course.getId());
                                    }
                                });
                    }

                });
    }

    /**
     * Package items open SpecialCoursePreviewActivity and other items open this activity again,
     * with the item id as the intent object.
     */
    @Override
    public void onItemClick(List<WeeklySpecialResult> result, int position) {
        WeeklySpecialResult item = result.get(position);
        startActivityWithObject(item.isPackage() ? SpecialCoursePreviewActivity.class :
                        CoursePreviewActivity.class,
                item.getId());
    }

    /**
     * The hideable toolbar's back action behaves like the system back button.
     */
    @Override
    public void onBackButtonClick() {
        onBackPressed();
    }

    /**
     * A result with request code 13 and RESULT_OK marks the course locally as status 2 before
     * calling onEnrollClick. That status makes onEnrollClick take its first branch and open the
     * session screen without asking the server again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 13 && resultCode == RESULT_OK) {
            course.setUserStatus(2);
            paymentButton.setRegistered(true);
            onEnrollClick();
        }
    }

    /**
     * Routes clicks by view id. Ids not listed fall through and are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_share_btn_view:
                shareCourse(course);
                break;
            case R.id.toolbar_like_btn_view:
                toggleLike(course);
                break;
            case R.id.sign_up_btn_view:
                onEnrollClick();
                break;
            case R.id.more_root:
                toggleDescription();
                break;
            case R.id.payment_btn:
                openPurchase();
                break;
            case R.id.toolbar_back_btn_view:
                onBackPressed();
                break;
            case R.id.comment_option_btn:
                showOptionsMenu();
                break;
        }
    }

    /**
     * Views must be looked up after setContentView. The course id check comes after the listeners
     * are set, and the adapter and loads come after the check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_preview);
        courseDescription = findViewById(R.id.course_description);
        ScrollView scrollView = findViewById(R.id.root_scroll_view);
        moreImage = findViewById(R.id.more_img);
        userCommentBox = findViewById(R.id.user_comment_box);
        moreText = findViewById(R.id.more_txt);
        yourImage = findViewById(R.id.your_img);
        rateRoot = findViewById(R.id.rate_root);
        faqRecycler = findViewById(R.id.faq_recycler);
        commentOptionButton = findViewById(R.id.comment_option_btn);
        introVideo = findViewById(R.id.intro_video_root);
        courseInfoDescription = findViewById(R.id.course_info_description);
        costView = findViewById(R.id.course_cost_view);
        levelText = findViewById(R.id.level_txt);
        courseRate = findViewById(R.id.course_rate);
        courseInfoBottomShape = findViewById(R.id.course_info_bottom_shape);
        fileCount = findViewById(R.id.file_count);
        certificateImage = findViewById(R.id.certificate_img);
        certificateText = findViewById(R.id.certificate);
        categoryText = findViewById(R.id.category);
        timeText = findViewById(R.id.time);
        signUpButton = findViewById(R.id.sign_up_btn);
        profileBox = findViewById(R.id.profile_box);
        yourRating = findViewById(R.id.your_rate);
        myCommentRoot = findViewById(R.id.my_comment_root);
        toolbar = findViewById(R.id.scrolled_toolbar);
        loadingView = findViewById(R.id.course_preview_loading);
        likeButton = findViewById(R.id.toolbar_like_btn);
        View likeBtnView = findViewById(R.id.toolbar_like_btn_view);
        likeBtnView.setOnClickListener(this);
        faqTitle = findViewById(R.id.faq_title);
        View backBtnView = findViewById(R.id.toolbar_back_btn_view);
        backBtnView.setOnClickListener(this);
        nextCoursesTitle = findViewById(R.id.next_courses_title);
        yourCommentText = findViewById(R.id.your_comment_txt);
        View shareBtn = findViewById(R.id.toolbar_share_btn_view);
        yourRating.setEnabled(false);
        toolbar.setOnBackButtonClickListener(this);
        shareBtn.setOnClickListener(this);
        View enrollBtn = findViewById(R.id.sign_up_btn_view);
        enrollBtn.setOnClickListener(this);
        BottomMenuView bottomMenu = findViewById(R.id.bottom_menu);
        setupBottomMenu(bottomMenu);
        LinearLayout moreRoot = findViewById(R.id.more_root);
        moreRoot.setOnClickListener(this);
        sessionRecycler = findViewById(R.id.course_session_recycler);
        AppCompatTextView contentText = findViewById(R.id.course_description_label);
        toolbar.attachScrollView(scrollView, contentText);
        commentOptionButton.setOnClickListener(this);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        RecyclerView courseRecycler = findViewById(R.id.course_recycler);
        paymentButton = findViewById(R.id.payment_btn);
        paymentButton.setOnClickListener(this);
        paymentButton.attachScrollListener(scrollView, findViewById(R.id.course_info_root));
        // Starts as registered; bindCourse replaces this with the real state once the course
        // loads.
        paymentButton.setRegistered(true);
        // A missing Integer intent object becomes -1 so it fails the check below.
        int courseId = getIntentObject(Integer.class) == null ? -1 : getIntentObject(Integer.class);
        // -1 or 0 means no valid course id was passed
        if (courseId == -1 || courseId == 0) {
            // Returning here skips the adapter setup and all loads for an invalid id.
            onBackPressed();
            return;
        }
        // The third argument, reverseLayout true, lays the horizontal items out from the end.
        courseRecycler.setLayoutManager(new LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                true));
        // The adapter is created before loadNextCourses starts, because that call's success path
        // uses nextCoursesAdapter.
        courseRecycler.setAdapter(nextCoursesAdapter = new CourseGridAdapter(this,
                new ArrayList<>(),
                courseRecycler));
        nextCoursesAdapter.setClickListener(this);
        loadCourse(courseId);
        loadCourseSessions(courseId);
        loadComments(courseId);
        loadNextCourses(courseId);
        loadFaqs(courseId);
    }

    /**
     * setIntent comes first so getIntentObject below reads the new intent. The flag then makes the
     * following onResume skip its own reload.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        newIntentReceived = true;
        // The null check goes through getIntentObject, which now sees the new intent, and the
        // value is read from that intent directly.
        int courseId = getIntentObject(Integer.class) == null ? -1 : getIntentObjectFrom(Integer.class, intent);
        loadCourse(courseId);
        loadCourseSessions(courseId);
        loadComments(courseId);
        loadNextCourses(courseId);
        loadFaqs(courseId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // data was already reloaded in onNewIntent
        if (newIntentReceived) {
            // Cleared here so that later resumes, such as returning from another screen, reload as
            // usual.
            newIntentReceived = false;
            return;
        }
        // Reloads all five sections on every other resume, so returns from the purchase or comment
        // screens show fresh data.
        int courseId = getIntentObject(Integer.class) == null ? -1 : getIntentObject(Integer.class);
        loadCourse(courseId);
        loadCourseSessions(courseId);
        loadComments(courseId);
        loadNextCourses(courseId);
        loadFaqs(courseId);
    }

}
