/*
 * Shows one course, or a package of courses, with its sessions and contents, and handles opening,
 * downloading and playing each content. onCreate reads an "id@:isPackage" string from the intent.
 * A package load fills the course strip and then loads its first incomplete course, while a plain
 * id loads that course directly. When a course arrives, loadCourse stores it in sessionResult,
 * fills the header, expands the first unpassed session and builds the session's video playlist in
 * contentResults and currentContent for the start button. Downloads go through Ion into app files
 * and are recorded as MediaItem rows, videos only after their .srt subtitles are fetched and
 * saved. The finish flow moves from ExamResultFragment to a survey and then to a certificate
 * fragment, all hosted in finishedRoot and mostly closed through onBackPressed.
 */
package com.talsatra.dana.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.network.rest.client.ApiCallback;
import com.base.app.callback.ValueCallback;
import app.callback.ConditionProvider;
import app.callback.FragmentCallback;
import app.callback.ItemWithExtraClickListener;
import ui.dialog.MessageDialog;
import app.ui.examresult.ExamResultFragment;
import certificate.CertificateFragment;
import app.survey.SurveyFragment;
import com.talsatra.dana.R;
import com.talsatra.dana.data.database.AppDatabase;
import com.talsatra.dana.data.database.entity.MediaItem;
import com.talsatra.dana.data.database.entity.SubtitleEntity;
import com.talsatra.dana.data.database.repository.ContentTasks;
import com.talsatra.dana.data.database.repository.SubtitleTask;
import com.talsatra.dana.data.model.MainResultModel;
import com.talsatra.dana.data.model.course.Course;
import com.talsatra.dana.data.model.course.CourseFinishedResult;
import com.talsatra.dana.data.model.course.coursepackage.Courses;
import com.talsatra.dana.data.model.course.sessionandcontent.Content;
import com.talsatra.dana.data.model.course.sessionandcontent.CourseContentAndSessionResult;
import com.talsatra.dana.data.model.course.sessionandcontent.Session;
import com.talsatra.dana.data.model.subtitle.Subtitle;
import com.talsatra.dana.data.model.survey.Question;
import com.talsatra.dana.data.model.video.ContentResult;
import com.talsatra.dana.data.rest.CourseServices;
import com.talsatra.dana.data.rest.PackageServices;
import com.talsatra.dana.data.rest.UserServices;
import com.talsatra.dana.ui.components.recycler.coursepackage.CoursePackageRecycler;
import com.talsatra.dana.ui.components.recycler.coursesessionandcontentlist.CourseSessionAndContentListView;
import com.talsatra.dana.ui.components.view.CustomCircularProgressBar;
import com.talsatra.dana.utilities.AppUtils;
import com.talsatra.dana.utilities.FileUtils;
import com.talsatra.dana.utilities.FormatUtils;
import com.joooonho.SelectableRoundedImageView;
import com.squareup.picasso.Picasso;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

public class CourseSessionActivity extends BaseActivity implements View.OnClickListener,
        CourseSessionAndContentListView.OnContentClickListener,
        ItemWithExtraClickListener<Courses, Boolean>,
        ExamResultFragment.ResultListener, CourseSessionAndContentListView.OnSessionOpenListener,
        SurveyFragment.SubmitListener, SurveyFragment.CancelListener,
        ConditionProvider, CertificateFragment.DownloadListener, FragmentCallback {
    /**
     * Last course result from loadCourse, and it is replaced on every reload. Most methods read
     * getUserCourses().get(0) with no size check, so those paths need at least one user course.
     */
    private CourseContentAndSessionResult sessionResult;
    private CourseSessionAndContentListView sessionAndContentList;
    private CustomCircularProgressBar progressBar;
    private AppCompatTextView yourScoreText;
    private AppCompatTextView minScoreText;
    private AppCompatTextView titleText;
    private AppCompatTextView teacherNameText;
    private AppCompatTextView packageCourseNameText;
    private AppCompatButton startSessionsButton;
    private RelativeLayout loadingLayout;
    private ScrollView rootScrollView;
    private FrameLayout finishedRoot;
    /**
     * Id parsed from the intent. For a package it is the package id, and it is passed unchanged to
     * Q&A, comments and survey submission.
     */
    private int courseId;
    /**
     * Video playlist for one session, rebuilt by loadContentList. It stays null until a course
     * with contents has loaded, and startSessionPlayback checks for that null.
     */
    private List<ContentResult> contentResults;
    /**
     * Content the start button acts on: the playlist's first video, or the content at the start
     * index when the session has no video.
     */
    private Content currentContent;
    private CoursePackageRecycler packageRecycler;
    private SelectableRoundedImageView topImage;
    private boolean isPackage;
    /**
     * Course most recently requested through loadCourse. For a package, onResume reloads this
     * course, and 0 means no course has been picked yet.
     */
    private int selectedCourseId;
    /**
     * Kept so that a granted storage permission can retry downloadCertificate with the same link.
     */
    private String certificateUrl;
    /**
     * Computed once, on the first non-package load. checkEligibility reads it for four of its
     * activity numbers.
     */
    private boolean allSessionsFinished;
    /**
     * Cleared by updateSessionsFinished so that later reloads do not recompute
     * allSessionsFinished.
     */
    private boolean isFirstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_session);
        topImage = findViewById(R.id.top_image);
        sessionAndContentList = findViewById(R.id.session_and_content_recycler);
        progressBar = findViewById(R.id.course_progress);
        yourScoreText = findViewById(R.id.your_score);
        minScoreText = findViewById(R.id.min_score);
        titleText = findViewById(R.id.course_title);
        teacherNameText = findViewById(R.id.teacher_name);
        packageCourseNameText = findViewById(R.id.package_course_name_txt);
        loadingLayout = findViewById(R.id.session_loading);
        // The session list calls back here when its current session box opens, and the scroll view
        // then moves to that box.
        sessionAndContentList.setOnCurrentSessionOpenListener(this);
        rootScrollView = findViewById(R.id.root_scroll_view);
        finishedRoot = findViewById(R.id.course_finished_root);
        startSessionsButton = findViewById(R.id.start_sessions_button);
        startSessionsButton.setOnClickListener(this);
        CardView qAIcon = findViewById(R.id.q_a_icon_root);
        qAIcon.setOnClickListener(this);
        CardView commentIcon = findViewById(R.id.comment_icon_root);
        commentIcon.setOnClickListener(this);
        findViewById(R.id.toolbar_back_btn_view).setOnClickListener(this);
        // Must run after topImage is found, because it rewrites that view's layout params.
        adjustTopImageHeight();
        packageRecycler = findViewById(R.id.package_recycler);
        // The intent string has the form "courseId@:isPackage". For example, "42@:true" gives
        // courseId 42 and isPackage true. With no string, courseId stays 0 and isPackage stays
        // false, so course 0 is requested.
        String id = getIntentObject(String.class);
        courseId = 0;
        if (id != null) {
            String[] splitted = id.split("@:");
            courseId = Integer.parseInt(splitted[0]);
            isPackage = Boolean.parseBoolean(splitted[1]);
        }
        // onResume also runs after onCreate. A plain course is therefore requested twice on start,
        // while a package is not, because selectedCourseId is still 0 at that point.
        if (isPackage)
            loadPackage(courseId);
        else
            loadCourse(courseId);
    }

    @Override
    public void onCurrentSessionOpen(View sessionBox) {
        // The move is deferred through scrollToView, so the box's position is read after layout.
        scrollToView(sessionBox);
    }

    private void openQuestionAndAnswer() {
        // Sends the same "id@:isPackage" form that onCreate parses, so the Q&A screen gets the
        // package id when this is a package.
        startActivityWithObject(QuestionAndAnswerActivity.class, courseId + "@:" + isPackage);
    }

    /**
     * Runs from the start button and acts on the playlist and currentContent left by the most
     * recent loadContentList. It returns without action before any content list has loaded.
     */
    private void startSessionPlayback() {
        if (contentResults == null || currentContent == null)
            return;
        // An empty playlist means the chosen session has no video, so the type of currentContent
        // decides the action.
        if (contentResults.size() == 0) {
            switch (currentContent.getContentType()) {
                case Content.ContentType.EXAM:
                    // The exam string joins five values with "@:", for example
                    // "enroll@:false@:courseId@:session@:contentId". Its first value is the
                    // enrollment id of the first user course, not courseId.
                    int mainCourseId = sessionResult.getUserCourses().get(0).getEnrollID();
                    boolean isPassed = currentContent.isPassed();
                    int courseId = currentContent.getCourseId();
                    int session = currentContent.getSession();
                    int contentId = currentContent.getContentId();
                    startActivityWithObject(ExamActivity.class, mainCourseId + "@:" + isPassed +
                            "@:" + courseId + "@:" + session + "@:" + contentId);
                    break;
                case Content.ContentType.POINT:
                    // A one-item list with score 100 and the content's own type. It is serialized
                    // to JSON in the same form that the video player receives.
                    List<ContentResult> contentResults = new ArrayList<>();
                    ContentResult contentResult = new ContentResult(currentContent.getName(),
                            currentContent.getUrl(), false, currentContent.isPassed(), currentContent.getEnrollId(),
                            100, currentContent.getSession(),
                            currentContent.getContentId(), currentContent.getContentType(), false);
                    contentResult.setCourseId(currentContent.getCourseId());
                    contentResults.add(contentResult);
                    String json = new Gson().toJson(contentResults, new TypeToken<List<ContentResult>>() {
                    }.getType());
                    startActivityWithObject(TextContentActivity.class, json);
                    break;
                default:
                    showToast("ابتدا می بایست فایل " + currentContent.getName() + " را دانلود کنید.");
                    break;
            }
            return;
        }
        // The whole session playlist goes to VideoActivity.
        String json = new Gson().toJson(contentResults, new TypeToken<List<ContentResult>>() {
        }.getType());
        // The player gets the user-content id of currentContent, the playlist's first item, for
        // its subtitles.
        startActivityWithObjectAndIndex(VideoActivity.class, json, currentContent.getUserContentId());
    }

    /**
     * Does nothing at all when external storage is not writable. A missing file clears the
     * in-memory downloaded flag, so the list stops showing the content as downloaded.
     */
    private void openDownloadedContent(String filePath, Content content) {
        if (FileUtils.isExternalStorageWritable()) {
            if (!FileUtils.existsInAppFiles(filePath, this)) {
                showToast(getString(R.string.removed_file));
                content.setDownloaded(false);
            } else {
                if (!content.isDownloaded())
                    content.setDownloaded(true);
                // A downloaded video plays as a one-item playlist from its local path. It uses the
                // type value 1 that loadContentList gives streamed videos, its last flag is true
                // where streamed items get false, and it starts the player through the variant
                // with an extra flag.
                if (content.getContentType() == Content.ContentType.VIDEO) {
                    List<ContentResult> contentResults = new ArrayList<>();
                    ContentResult contentResult = new ContentResult(content.getName(), FileUtils.getAppFilePath(filePath, this),
                            false, content.isPassed(), content.getEnrollId(), 100, content.getSession(),
                            content.getContentId(), 1, true);
                    contentResults.add(contentResult);
                    String json = new Gson().toJson(contentResults, new TypeToken<List<ContentResult>>() {
                    }.getType());
                    startActivityWithObjectIndexAndFlag(VideoActivity.class, json,
                            content.getUserContentId(), true);
                    return;
                }
                // Only articles and exercises are handed to an external viewer. Other content
                // types that reach this point open nothing.
                if (content.getContentType() == Content.ContentType.ARTICLE || content.getContentType() == Content.ContentType.EXERCISE) {
                    // The extension, including the dot, is taken from the remote URL and added to
                    // the local path only to work out the MIME type. For example, "…/doc.pdf" adds
                    // ".pdf". A URL without a dot adds nothing.
                    int dotIndex = content.getUrl().lastIndexOf(".");
                    String extension = dotIndex < 0 ? "" : content.getUrl().substring(dotIndex);
                    String mime = FileUtils.getMimeType(filePath + extension);
                    Intent fileIntent = FileUtils.createOpenFileIntent(filePath, mime, this);
                    // The open intent can come back null, and in that case nothing starts.
                    if (fileIntent != null) {
                        startActivity(fileIntent);
                    }
                }
            }
        }
    }

    /**
     * Always reports true. An empty list reports at once without a database task, and otherwise
     * the report comes after SubtitleTask has saved the rows under the content's user-content id.
     */
    private void saveSubtitles(Content content, List<SubtitleEntity> subtitleEntities, ValueCallback<Boolean> callback) {
        if (subtitleEntities.size() == 0) {
            callback.onResult(true);
            return;
        }
        SubtitleTask.Builder builder = new SubtitleTask.Builder(this);
        builder.withSubtitles(subtitleEntities);
        builder.withCourseContentId(content.getUserContentId());
        builder.withDoneCallback((s) -> callback.onResult(true));
        builder.build().save();
    }

    private void scrollToView(View view) {
        // post defers the read until after the pending layout pass, so getBottom reflects a box
        // that has just expanded. The value is relative to the box's parent.
        rootScrollView.post(() -> {
            int bottom = view.getBottom();
            rootScrollView.smoothScrollTo(0, bottom);
        });
    }

    private void setCourseProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * Fills the header only when there is at least one user course, and every header value comes
     * from index 0.
     */
    private void populateCourse(CourseContentAndSessionResult sessionResult) {
        if (sessionResult.getUserCourses().size() > 0) {
            setTitle(sessionResult.getUserCourses().get(0).getName());
            loadTopImage(sessionResult.getUserCourses().get(0).getImageUrl());
            setTeacherName(sessionResult.getUserCourses().get(0).getTeacherName());
            minScoreText.setText(FormatUtils.formatFloatValue(sessionResult.getUserCourses().get(0).getMinScore()));
            yourScoreText.setText(FormatUtils.formatFloatValue(sessionResult.getUserCourses().get(0).getUserScore()));
            // In a package, the label shows the ordinal of the selected course in the strip, built
            // from the prefix and packageRecycler's selected index.
            if (isPackage)
                packageCourseNameText.setText(FormatUtils.formatOrdinal("دوره ", packageRecycler.getSelectedItemIndex(), ""));
            setTeacherName(sessionResult.getUserCourses().get(0).getTeacherName());
            // The progress value is rounded, for example 66.6 becomes 67. The button reads "start"
            // only when the progress is exactly 0 and "continue" otherwise.
            setCourseProgress(Math.round(sessionResult.getUserCourses().get(0).getProgress()));
            setStartButtonText(sessionResult.getUserCourses().get(0).getProgress() == 0);
        }
        updateViewVisibility();
        // Opens the first unpassed session before the list receives the sessions, so it is drawn
        // expanded.
        sessionResult.getSessionsWithContents()
                .get(sessionResult.findFirstUnpassedSessionIndex())
                .setExpanded(true);
        sessionAndContentList.setSessions(sessionResult.getSessionsWithContents());
        sessionAndContentList.setOnContentClickListener(this);

        // Builds the start button's playlist from the first unpassed content. playContent rebuilds
        // the same shared playlist from a clicked video later.
        loadContentList(sessionResult, sessionResult.findFirstUnpassedContentIndex());
    }

    private void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Reports a single content as passed with score 100. It is skipped while the activity is
     * finishing.
     */
    private void submitContentProgress(Content content, int courseId, int enrollId, int session, int type) {
        if (isFinishing()) return;
        ContentResult result = new ContentResult();
        result.setPassed(true);
        result.setContentId(content.getContentId());
        result.setCourseId(courseId);
        result.setEnrollId(enrollId);
        result.setSession(session);
        result.setType(type);
        result.setScore(100);
        List<ContentResult> list = new ArrayList<>();
        list.add(result);
        // The outcome is only logged, with no retry and no change to the UI, except that an
        // unauthorized reply logs the user out.
        new CourseServices().submitContents(this, getToken(), list, new ApiCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure() {
                Log.d("TAG", "onFail");
            }

            @Override
            public void onError(Response<String> errorMessage) {
                Log.d("TAG", "responseFailed");
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onUnauthorized() {
                logoutAndRedirect();
            }

            @Override
            public void onSuccess(String result) {
                Log.d("TAG", "success");
            }
        });
    }

    /**
     * The strip gets its click listener and courses, and then the first incomplete course is
     * loaded. That also sets selectedCourseId, which onResume needs.
     */
    private void showPackageCourses(List<Course> courses) {
        updateViewVisibility();
        packageRecycler.setOnItemClickListener(this);
        packageRecycler.setCourses(courses);
        loadCourse(courses.get(packageRecycler.findFirstIncompleteIndex(courses)).getId());
    }

    private void setStartButtonText(boolean start) {
        // true gives the start text and false the continue text.
        startSessionsButton.setText(getString(start ? R.string.btn_txt_start : R.string.btn_txt_continue));
    }

    private void setTeacherName(String name) {
        teacherNameText.setText(name);
    }

    private void loadTopImage(String imageUrl) {
        // A null or empty URL keeps whatever image is already shown.
        if (imageUrl != null && !imageUrl.equals("")) {
            Picasso.get().load(imageUrl).into(topImage);
        }
    }

    /**
     * This builds the playlist of type-1 items for one session only. It starts at startIndex and
     * stops at the first item from another session. currentContent is the playlist's first item,
     * or the item at startIndex when the playlist is empty.
     */
    private void loadContentList(CourseContentAndSessionResult sessionResult, int startIndex) {
        // With no contents, this returns and leaves the previous contentResults and currentContent
        // in place.
        if (sessionResult.getUserContents() == null || sessionResult.getUserContents().size() == 0)
            return;
        contentResults = new ArrayList<>();
        int session = sessionResult.getUserContents().get(startIndex).getSession();
        currentContent = sessionResult.getUserContents().get(startIndex);
        // Example: sessions [1, 1, 2] with types [point, video, video] and startIndex 0. The loop
        // skips the point, adds index 1 and makes it currentContent, then stops at index 2 because
        // its session differs. The result is a one-item playlist.
        for (int i = startIndex; (i < sessionResult.getUserContents().size()
                && session == sessionResult.getUserContents().get(i).getSession()); i++) {
            if (sessionResult.getUserContents().get(i).getContentType() == Content.ContentType.VIDEO) {
                // Streamed items carry type 1 and a false last flag, along with the content's
                // stored score and the session of the start item.
                ContentResult result = new ContentResult(sessionResult.getUserContents().get(i).getName(),
                        sessionResult.getUserContents().get(i).getUrl(), false, sessionResult.getUserContents().get(i).isPassed(),
                        sessionResult.getUserContents().get(i).getEnrollId(), sessionResult.getUserContents().get(i).getScore(), session,
                        sessionResult.getUserContents().get(i).getContentId(), 1, false);
                if (contentResults.isEmpty())
                    currentContent = sessionResult.getUserContents().get(i);
                contentResults.add(result);
            }
        }

    }

    /**
     * Asks for the enrollment's completion result and treats a non-null success value as the
     * certificate URL. A null value is ignored.
     */
    private void loadCourseCompletion(int enrollId) {
        new UserServices().requestCode(this, getToken(), enrollId, new ApiCallback<String>() {
            @Override
            public void onStart() {
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {
                // Confirming retries with the same enrollment id. Declining leaves the screen as
                // it is.
                showDismissDialog((isConfirmed) -> {
                    if (isConfirmed) {
                        loadCourseCompletion(enrollId);
                    }
                });
            }

            @Override
            public void onError(Response<String> errorMessage) {
                showDismissDialog((isConfirmed -> {
                    if (isConfirmed) {
                        loadCourseCompletion(enrollId);
                    }
                }));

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
            public void onSuccess(String result) {
                if (result == null) {
                    return;
                }
                showCertificateFragment(result);
            }
        });
    }

    /**
     * Copies the first user course into a CourseFinishedResult, rounding both scores, and hosts
     * ExamResultFragment in finishedRoot.
     */
    private void showCourseFinishedFragment() {
        finishedRoot.setVisibility(View.VISIBLE);
        CourseFinishedResult result = new CourseFinishedResult();
        result.setId(sessionResult.getUserCourses().get(0).getId());
        result.setMinScore(Math.round(sessionResult.getUserCourses().get(0).getMinScore()));
        result.setParticipate(sessionResult.getUserCourses().get(0).isParticipated());
        result.setHasCertificate(sessionResult.getUserCourses().get(0).hasCertificate());
        result.setScore(Math.round(sessionResult.getUserCourses().get(0).getUserScore()));
        result.setUserName(sessionResult.getUserCourses().get(0).getUserName());
        result.setCourseName(sessionResult.getUserCourses().get(0).getName());
        ExamResultFragment examResult = ExamResultFragment.newInstance(result, new CourseFinishedSupplier(result));
        examResult.setListener(this);
        // Runs pending transactions first, so an ExamResultFragment committed earlier can be found
        // by its tag and removed. Without this step two result fragments could stack.
        getSupportFragmentManager().executePendingTransactions();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment previous = getSupportFragmentManager().findFragmentByTag(ExamResultFragment.class.getName());
        if (previous != null)
            transaction.remove(previous);
        // This fragment is not put on the back stack. finishedRoot is hidden by onShowAnswers, or
        // by the listener below when a back stack that later fragments added empties again.
        transaction.add(finishedRoot.getId(), examResult, ExamResultFragment.class.getName());
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                finishedRoot.setVisibility(View.GONE);
            }
        });
        // Allows state loss because this runs from a network callback, possibly after the
        // activity's state has been saved.
        transaction.commitAllowingStateLoss();
    }

    private void updateViewVisibility() {
        // Both the ordinal label and the course strip are shown only for a package.
        packageCourseNameText.setVisibility(isPackage ? View.VISIBLE : View.GONE);
        packageRecycler.setVisibility(isPackage ? View.VISIBLE : View.GONE);
    }

    /**
     * Writes one MediaItem for a downloaded content and reports true once it is stored. Readers
     * must use the same mapping: the content id goes in type, the content type in courseId, the
     * course id in duration, the size in KB in timestamp, the session id in size, and the
     * user-content id in category.
     */
    private void saveContentToDatabase(Content content, Session session, long size, ValueCallback<Boolean> callback) {
        if (content.getContentType() == Content.ContentType.VIDEO) {
            // Videos first fetch and save their subtitles. The row is written whether that step
            // reports true or false, but an unauthorized reply never calls back, so in that case
            // no row is written.
            prepareSubtitlesAndSave(content, (state) -> {
                MediaItem item = new MediaItem();
                item.setType(content.getContentId());
                item.setIndex(content.getLength());
                item.setName(content.getName());
                item.setCourseId(content.getContentType());
                item.setDuration(sessionResult.getUserCourses().get(0).getId());
                item.setPath(sessionResult.getUserCourses().get(0).getImageUrl());
                item.setTitle(sessionResult.getUserCourses().get(0).getName());
                item.setTimestamp(size);
                item.setSize(session.getSessionId());
                item.setUrl(session.getName());
                item.setProgress(content.getSession());
                item.setPosition(getStoredNumber());
                item.setStatus(content.getEnrollId());
                item.setMimeType(content.getUrl());
                item.setCategory(content.getUserContentId());
                new ContentTasks().saveContent(AppDatabase.getInstance(this), item, (s) -> callback.onResult(true));
            });
        } else {
            MediaItem item = new MediaItem();
            item.setType(content.getContentId());
            item.setIndex(content.getLength());
            item.setName(content.getName());
            item.setCourseId(content.getContentType());
            item.setDuration(sessionResult.getUserCourses().get(0).getId());
            item.setPath(sessionResult.getUserCourses().get(0).getImageUrl());
            item.setTitle(sessionResult.getUserCourses().get(0).getName());
            item.setTimestamp(size);
            item.setSize(session.getSessionId());
            item.setUrl(session.getName());
            item.setProgress(content.getSession());
            item.setPosition(getStoredNumber());
            item.setStatus(content.getEnrollId());
            item.setMimeType(content.getUrl());
            item.setCategory(content.getUserContentId());
            new ContentTasks().saveContent(AppDatabase.getInstance(this), item, (s) -> callback.onResult(true));
        }
    }

    private void showSurveyResultDialog() {
        // For a single course, the certificate option needs a score at or above the minimum and a
        // course that has a certificate. For a package, it depends only on every package course
        // being complete.
        boolean canShowCertificateOption = sessionResult.getUserCourses().get(0).getUserScore() >= sessionResult.getUserCourses().get(0).getMinScore() && sessionResult.getUserCourses().get(0).hasCertificate();
        if (isPackage) {
            canShowCertificateOption = packageRecycler.isAllCompleted();
        }
        // A final copy for the dismiss lambda. Tapping loads the completion result only when the
        // certificate button was offered.
        final boolean isChecked = canShowCertificateOption;
        showMessageDialogWithTitle("با تشکر از شرکت شما در این نظرسنجی",
                canShowCertificateOption ? "مشاهده گواهینامه" : "بستن",
                () -> {
                    if (isChecked) {
                        loadCourseCompletion(sessionResult.getUserCourses().get(0).getEnrollID());
                    }
                });
    }

    /**
     * A package that is complete and eligible finishes at once, and an incomplete package never
     * finishes. Otherwise every session must have all contents passed and checkEligibility must
     * hold, so a complete but ineligible package also ends false. A null sessionResult gives
     * false.
     */
    private boolean canFinishCourse() {
        if (isPackage && packageRecycler.isAllCompleted() && checkEligibility())
            return true;
        if (isPackage && !packageRecycler.isAllCompleted()) {
            return false;
        }
        if (sessionResult != null) {
            for (Session session : sessionResult.getSessionsWithContents()) {
                if (!session.isAllContentsPassed()) {
                    return false;
                }
            }
            return checkEligibility();
        }
        return false;
    }

    /**
     * Adds the survey to finishedRoot on the back stack, so back or cancel pops it. The listener
     * hides finishedRoot once the back stack is empty.
     */
    private void showSurvey(List<Question> questionList) {
        SurveyFragment surveyFragment = SurveyFragment.newInstance(questionList);
        surveyFragment.setSubmitListener(this);
        surveyFragment.setCancelListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        transaction.add(finishedRoot.getId(), surveyFragment);
        transaction.addToBackStack(SurveyFragment.class.getName());
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                finishedRoot.setVisibility(View.GONE);
            }
        });
        transaction.commitAllowingStateLoss();
    }

    private void adjustTopImageHeight() {
        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) topImage.getLayoutParams());
        // The image height is the screen width divided by 1.5, truncated. For example, 1080 px
        // gives 720.
        int topImageHeight = (int) (getDisplayMetrics().widthPixels / 1.5);
        params.height = topImageHeight;

        topImage.setLayoutParams(params);
    }

    /**
     * Shows the certificate over finishedRoot on the back stack. Its close and download events
     * come back to onClose and downloadCertificate.
     */
    private void showCertificateFragment(String url) {
        finishedRoot.setVisibility(View.VISIBLE);
        CertificateFragment certificateFragment = CertificateFragment.newInstance(url, sessionResult.getUserCourses().get(0).getName());
        certificateFragment.setCloseListener(this);
        certificateFragment.setDownloadListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.scale_in, R.anim.slide_out_to_left,
                R.anim.scale_in, R.anim.slide_out_to_right);
        transaction.add(finishedRoot.getId(), certificateFragment);
        transaction.addToBackStack(CertificateFragment.class.getName());
        transaction.commitAllowingStateLoss();
    }

    /**
     * Starts one Ion download into location and tracks it in two tables under the same file-name
     * key. onContentClick and onDownloadRequest rebuild that key to cancel through the future in
     * tasksList.
     */
    private void downloadContent(Content content,
                                 CourseSessionAndContentListView.ContentActionCallback callback,
                                 Hashtable<String, Future<File>> tasksList,
                                 Hashtable<String, Builders.Any.B> tasks,
                                 String file, File location, Session session) {
        content.setDownloading(true);
        callback.onStart();
        LoadBuilder<Builders.Any.B> request = Ion.with(CourseSessionActivity.this);
        request.load(content.getUrl());
        ((Builders.Any.B) request).progress((soFar, total) -> {
            // Progress is the whole percent, truncated before rounding. For example, 512 of 2048
            // bytes reports 25.
            int percent = Math.round(soFar * 100L / total);
            callback.onProgress(percent);
        });
        tasks.put(file, (Builders.Any.B) request);
        tasksList.put(file, ((Builders.Any.B) request).write(location).setCallback((error, file1) -> {
            // On a failed download, any partial file is deleted and the downloaded flag is
            // cleared. Every tracked task is then dropped, not only this one.
            if (error != null) {
                callback.onCancel();
                showToast(getString(R.string.download_stop));
                FileUtils.deleteContentFile(this, content);
                content.setDownloaded(false);
                tasksList.clear();
                tasks.clear();
            } else {
                // Articles and exercises count as passed once downloaded. The list is redrawn and
                // the pass is reported to the server before the row is saved.
                if (content.getContentType() == Content.ContentType.ARTICLE || content.getContentType() == Content.ContentType.EXERCISE) {
                    content.setPassed(true);
                    sessionAndContentList.refresh();
                    submitContentProgress(content, content.getCourseId(), content.getEnrollId(),
                            session.getSessionId(), content.getContentType());
                }
                // Size is passed in whole KB. For example, 1,536,000 bytes gives 1500. The tables
                // entries are removed, and completion is announced, only after the database save
                // calls back.
                saveContentToDatabase(content, session, file1.length() / 1024,
                        (s) -> {
                            tasksList.remove(file1.getName());
                            tasks.remove(file1.getName());
                            showToast(getString(R.string.download_success));
                            callback.onComplete();
                        });
            }
        }));
    }

    /**
     * Plays a video from disk when its file exists, and otherwise streams it.
     */
    private void playContent(Content content) {
        String fileName = AppUtils.buildContentFileName(content.getContentId(),
                content.getContentType(), content.getCourseId(), content.getSession());
        String directory = AppUtils.getContentDirectory();
        FileUtils.createAppDirectory(directory, this);
        String file = directory + fileName;
        File location = new File(FileUtils.getAppFilePath(file, this));
        if (!location.exists()) {
            // Rebuilds the shared playlist from this video's index in its session, so earlier
            // videos of that session are left out. The start button later uses the same rebuilt
            // list.
            loadContentList(sessionResult,
                    sessionResult.findContentIndexByUserContentId(content.getUserContentId()));
            String json = new Gson().toJson(contentResults, new TypeToken<List<ContentResult>>() {
            }.getType());
            startActivityWithObjectAndIndex(VideoActivity.class, json, content.getUserContentId());
        } else {
            openDownloadedContent(file, content);
        }
    }

    /**
     * Downloads a missing file, or opens it when it already exists.
     */
    private void handleContentDownload(Content content,
                                       CourseSessionAndContentListView.ContentActionCallback callback,
                                       Hashtable<String, Future<File>> tasksList,
                                       Hashtable<String, Builders.Any.B> tasks,
                                       Session session) {
        String fileName = AppUtils.buildContentFileName(content.getContentId(),
                content.getContentType(), content.getCourseId(), content.getSession());
        String directory = AppUtils.getContentDirectory();
        FileUtils.createAppDirectory(directory, this);
        String file = directory + fileName;
        File location = new File(FileUtils.getAppFilePath(file, this));
        if (!location.exists()) {
            // When the Wi-Fi warning setting is on and Wi-Fi is off, the download waits for the
            // user's confirmation. Declining starts nothing.
            if (getSessionManager().isWifiWarningEnabled() && !AppUtils.isWifiConnected(this)) {
                showWifiWarning((isConfirmed -> {
                    if (isConfirmed) {
                        // The bare file name is passed as the task key, while location holds the
                        // full app path.
                        downloadContent(content, callback, tasksList, tasks, fileName, location, session);
                    }
                }));
                return;
            }
            downloadContent(content, callback, tasksList, tasks, fileName, location, session);
        } else {
            openDownloadedContent(file, content);
        }
    }

    /**
     * Reports false on a failure or error reply and true when no .srt subtitle exists. Otherwise
     * the result comes from downloadSubtitles. An unauthorized reply calls back with nothing.
     */
    private void prepareSubtitlesAndSave(Content content, ValueCallback<Boolean> callback) {
        requestSubtitles(content.getUserContentId(), new ApiCallback<List<Subtitle>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure() {
                callback.onResult(false);
            }

            @Override
            public void onError(Response<List<Subtitle>> errorMessage) {
                callback.onResult(false);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onUnauthorized() {

            }

            @Override
            public void onSuccess(List<Subtitle> result) {

                List<Subtitle> filteredList = filterSrtSubtitles(result);
                if (filteredList.size() > 0) {
                    downloadSubtitles(filteredList, content, callback);
                } else {
                    callback.onResult(true);
                }
            }
        });
    }

    // Downloads every subtitle file and saves the entries once all downloads have ended.
    private void downloadSubtitles(List<Subtitle> subtitles, Content content, ValueCallback<Boolean> callback) {
        // Holds one flag per subtitle, set when that download ends, whether it failed or
        // succeeded. Each callback checks whether every flag is set before saving.
        boolean[] checkList = new boolean[subtitles.size()];
        List<SubtitleEntity> entities = new ArrayList<>();
        int index = 0;
        for (Subtitle s : subtitles) {
            String fileName = AppUtils.buildContentFileName(content.getContentId(), content.getContentType(),
                    content.getCourseId(), content.getSession());
            String directory = AppUtils.getContentDirectory();
            // Files are named after the content with a 1-based suffix, for example name + "1.srt"
            // and name + "2.srt".
            String subtitlePath = FileUtils.getAppFilePath(directory + fileName + (index + 1) + ".srt", this);
            int finalIndex = index;
            LoadBuilder<Builders.Any.B> task = Ion.with(CourseSessionActivity.this);
            task.load(s.getEscapedUrl());
            ((Builders.Any.B) task).write(new File(subtitlePath))
                    .setCallback((error, file1) -> {
                        checkList[finalIndex] = true;
                        // A failed subtitle is left out of entities. For example, three subtitles
                        // with one failure save two entries, and if all fail the empty list
                        // reports true.
                        if (error != null) {
                            error.printStackTrace();
                            if (allTrue(checkList)) {
                                saveSubtitles(content, entities, callback);
                            }
                            return;
                        }
                        SubtitleEntity subtitleEntity = new SubtitleEntity();
                        subtitleEntity.setCourseContentId(content.getUserContentId());
                        subtitleEntity.setLang(s.getLang());
                        subtitleEntity.setName(s.getName());
                        subtitleEntity.setPath(file1.getAbsolutePath());
                        entities.add(subtitleEntity);
                        if (allTrue(checkList)) {
                            saveSubtitles(content, entities, callback);
                        }
                    });
            index++;
        }
    }

    /**
     * Stores the id before the request, so onResume and the package strip both reload the course
     * now shown.
     */
    private void loadCourse(int id) {
        selectedCourseId = id;
        new CourseServices().getCourseContent(this, getToken(), id, new ApiCallback<CourseContentAndSessionResult>() {
            boolean noLoadingError = true;

            @Override
            public void onStart() {
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {
                showDismissDialog((isConfirmed) -> {
                    if (isConfirmed) {
                        loadCourse(id);
                    } else {
                        // Declining a retry leaves the screen through the back action.
                        onBackPressed();
                    }
                });
            }

            @Override
            public void onError(Response<CourseContentAndSessionResult> errorMessage) {
                showDismissDialog((isConfirmed) -> {
                    if (isConfirmed) {
                        loadCourse(id);
                    } else {
                        onBackPressed();
                    }
                });
            }

            @Override
            public void onFinish() {
                if (noLoadingError)
                    loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onUnauthorized() {
                logoutAndRedirect();
            }

            @Override
            public void onSuccess(CourseContentAndSessionResult result) {
                // The result is stored even when it is null.
                sessionResult = result;
                if (result != null) {
                    // Only a plain course updates allSessionsFinished, so for a package it keeps
                    // its default of false.
                    if (!isPackage) {
                        noLoadingError = true;
                        populateCourse(result);
                        updateSessionsFinished();
                    }
                }
                if (result != null) {
                    if (isPackage) {
                        noLoadingError = true;
                        populateCourse(result);
                    }
                }
                noLoadingError = true;
                // The finished view is shown or hidden after every load, so returning from an exam
                // or player with all contents passed brings it up.
                if (canFinishCourse())
                    showCourseFinishedFragment();
                else
                    finishedRoot.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches the package's courses. The loading view is hidden here on errors because onFinish
     * does nothing; after success, the course load manages it.
     */
    private void loadPackage(int courseId) {
        new PackageServices().getPackageCourses(this, courseId, getToken(), new ApiCallback<List<Course>>() {
            @Override
            public void onStart() {
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {
                showDismissDialog((isConfirmed -> {
                    if (isConfirmed) {
                        loadPackage(courseId);
                    }
                }));
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Response<List<Course>> errorMessage) {
                showDismissDialog((isConfirmed -> {
                    if (isConfirmed) {
                        loadPackage(courseId);
                    }
                }));
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onUnauthorized() {
                logoutAndRedirect();
            }

            @Override
            public void onSuccess(List<Course> result) {
                if (result != null) {
                    showPackageCourses(result);
                } else {
                    // A null list shows a toast and leaves the screen.
                    showToast("دریافت اطلاعات با خطا مواجه شد، با واحد پشتیبانی تماس بگیرید");
                    onBackPressed();
                }
            }
        });
    }

    private List<Subtitle> filterSrtSubtitles(List<Subtitle> subtitles) {
        List<Subtitle> data = new ArrayList<>();
        for (Subtitle subtitle : subtitles) {
            // The suffix check ignores case. For example, "a.SRT" is kept and "a.vtt" is dropped.
            if (subtitle.getEscapedUrl().toLowerCase().endsWith(".srt")) {
                data.add(subtitle);
            }
        }
        return data;
    }

    /**
     * The id passed is the user-content id, and the callback receives the server's full subtitle
     * list before filtering.
     */
    private void requestSubtitles(long contentId, ApiCallback<List<Subtitle>> callback) {
        new CourseServices().getSubtitles(this, getToken(), contentId,
                callback);
    }

    private void loadSurvey(int id) {
        // One callback serves both the course and the package survey endpoints. A null or empty
        // question list shows a message whose dismissal does nothing.
        ApiCallback<List<Question>> callback = new ApiCallback<List<Question>>() {
            @Override
            public void onStart() {
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {
                showDismissDialog((isConfirmed) -> {
                    if (isConfirmed) {
                        loadSurvey(id);
                    } else {
                        onBackPressed();
                    }
                });
            }

            @Override
            public void onError(Response<List<Question>> errorMessage) {
                showDismissDialog(isConfirmed -> {
                    if (isConfirmed) {
                        loadSurvey(id);
                    } else {
                        onBackPressed();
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
            public void onSuccess(List<Question> result) {
                if (result != null && result.size() > 0) {
                    showSurvey(result);
                } else {
                    showMessageDialogWithTitle("اطلاعات نظرسنجی در دسترس نمی باشد.", "باشه",
                            new MessageDialog.DialogDismissCallback() {

                                @Override
                                public void onDismiss() {

                                }
                            });
                }
            }
        };
        // The id is the one the exam result carried, not necessarily courseId.
        if (!isPackage) {
            new CourseServices().getSurveyQuestions(this, getToken(), id, callback);
        } else {
            new PackageServices().getPackageSurveyQuestions(this, getToken(), id, callback);
        }
    }

    // Records, on the first load only, whether every session had already been finished.
    private void updateSessionsFinished() {
        // Later reloads keep the first value. For example, a first load with one unfinished
        // session gives false, and it stays false after that session is passed in this visit.
        if (!isFirstLoad)
            return;
        allSessionsFinished = true;
        for (int i = 0; i < sessionResult.getSessionsWithContents().size(); i++) {
            if (!sessionResult.getSessionsWithContents().get(i).isAllContentsPassed()) {
                allSessionsFinished = false;
                break;
            }
        }
        isFirstLoad = false;

    }

    private boolean checkEligibility() {
        // True for three activity numbers outright and for four others only while
        // allSessionsFinished is false. Any other number gives false.
        return getActivityNumber() == 18 || getActivityNumber() == 1 || getActivityNumber() == 2 || (getActivityNumber() == 31 && !allSessionsFinished) || (getActivityNumber() == 12 && !allSessionsFinished) || (getActivityNumber() == 28 && !allSessionsFinished) || (getActivityNumber() == 8 && !allSessionsFinished);
    }

    /**
     * An empty array counts as all true.
     */
    private boolean allTrue(boolean[] list) {
        for (boolean b : list) {
            if (!b)
                return false;
        }
        return true;
    }

    private boolean isPassed(CourseFinishedResult courseFinishedResult) {
        // Equal scores pass. The scores are rounded before this check, so 49.5 becomes 50 and
        // passes a minimum of 50.
        return courseFinishedResult.getScore() >= courseFinishedResult.getMinScore();
    }


    /**
     * Routes a tapped content by its type. Exams open with the same five-part string as the start
     * button, and point contents open as one-item text lists.
     */
    @Override
    public void onContentClick(Session session, List<Content> allContents, int position, CourseSessionAndContentListView.ContentActionCallback callback,
                               Hashtable<String, Future<File>> tasksList, Hashtable<String, Builders.Any.B> tasks) {
        Content content = allContents.get(position);
        switch (content.getContentType()) {
            case Content.ContentType.EXAM:
                int mainCourseId = sessionResult.getUserCourses().get(0).getEnrollID();
                boolean isPassed = content.isPassed();
                int courseId = content.getCourseId();
                int sessionNumber = content.getSession();
                int contentId = content.getContentId();
                startActivityWithObject(ExamActivity.class, mainCourseId + "@:" + isPassed +
                        "@:" + courseId + "@:" + sessionNumber + "@:" + contentId);
                break;
            case Content.ContentType.EXERCISE:
            case Content.ContentType.ARTICLE:
                // A tap on an article or exercise that is downloading cancels it by its file-name
                // key. Otherwise the tap downloads the file or opens it.
                if (content.isDownloading()) {
                    content.setDownloading(false);
                    callback.onCancel();
                    Future<File> task = tasksList.get(AppUtils.buildContentFileName(content.getContentId(),
                            content.getContentType(), content.getCourseId(), content.getSession()));
                    if (task != null) task.cancel();
                    return;
                }
                handleContentDownload(content, callback, tasksList, tasks, session);
                break;
            case Content.ContentType.VIDEO:
                playContent(content);
                break;
            case Content.ContentType.POINT:
                List<ContentResult> contentResults = new ArrayList<>();
                ContentResult contentResult = new ContentResult(content.getName(),
                        content.getUrl(), false, content.isPassed(), content.getEnrollId(),
                        100, content.getSession(),
                        content.getContentId(), content.getContentType(), false);
                contentResult.setCourseId(content.getCourseId());
                contentResults.add(contentResult);
                String json = new Gson().toJson(contentResults, new TypeToken<List<ContentResult>>() {
                }.getType());
                startActivityWithObject(TextContentActivity.class, json);
                break;
            default:
                break;
        }
    }


    @Override
    public void downloadCertificate(String link) {
        // The link is stored before anything else, so a permission grant can retry with it.
        certificateUrl = link;
        String dirName = getString(R.string.app_name_en) + "/my_certificates";
        // The name keeps its leading slash. For example, "…/cert.pdf" gives "/cert.pdf", so
        // dirName + fileName forms a full relative path.
        String fileName = link.substring(link.lastIndexOf("/"));
        try {
            File location = FileUtils.createExternalFile(dirName, fileName, this);
            // A null file from createExternalFile does nothing, and the loading view is left as it
            // was.
            if (location != null) {
                loadingLayout.setVisibility(View.VISIBLE);
                LoadBuilder<Builders.Any.B> request = Ion.with(this);
                request.load(link);
                ((Builders.Any.B) request).write(location)
                        .setCallback((error, file) -> {
                            if (error != null) {
                                loadingLayout.setVisibility(View.GONE);
                                showToast(getString(R.string.download_stop));
                                return;
                            }
                            // Html.fromHtml turns the message with its line break into plain text
                            // for the dialog.
                            String downloadMessage = String.valueOf(Html.fromHtml(getString(R.string.download_success_with_path) + "<br />" + dirName + fileName));
                            showConfirmDialogWithTitle(downloadMessage,
                                    "باز کردن",
                                    (isConfirmed -> {
                                        if (isConfirmed) {
                                            openFile(file);
                                        }
                                    }));
                            loadingLayout.setVisibility(View.GONE);
                        });

            }

        } catch (IOException e) {
            loadingLayout.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    @Override
    public void onShowAnswers() {
        // Hides the finished area so the session list shows again.
        finishedRoot.setVisibility(View.GONE);
    }

    @Override
    public void onItemClickWithExtra(List<Courses> model, int position, Boolean extra) {
        // Locked package courses only show a message. Other courses load, which also updates
        // selectedCourseId. The extra flag is not used.
        if (model.get(position).isLock()) {
            showMessageDialog("شما این دوره را خریداری نکرده اید!", () -> {
            });
            return;
        }
        loadCourse(model.get(position).getId());
    }

    @Override
    public void submitSurveyAnswers(List<Question> list) {
        // Sends one choice id per question, in question order.
        List<Integer> ids = new ArrayList<>();
        for (Question question : list) {
            ids.add(question.getUserChoice());
        }
        ApiCallback<MainResultModel> callback = new ApiCallback<MainResultModel>() {
            @Override
            public void onStart() {
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {
                showDismissDialog((isConfirmed) -> {
                    if (isConfirmed) {
                        submitSurveyAnswers(list);
                    }
                });
            }

            @Override
            public void onError(Response<MainResultModel> errorMessage) {
                showDismissDialog(isConfirmed ->
                {
                    if (isConfirmed)
                        submitSurveyAnswers(list);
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
                if (result.isSuccessful()) {
                    // The back action pops the survey first, and then the thank-you dialog decides
                    // whether a certificate can be opened.
                    onBackPressed();
                    showSurveyResultDialog();
                } else {
                    showToast(result.getMessage());
                }
            }
        };
        if (!isPackage) {
            // Submits under the intent id, which is the package id for a package.
            new CourseServices().submitSurvey(this, getToken(), courseId, ids, callback);
        } else {
            new PackageServices().submitPackageSurvey(this, getToken(), courseId, ids, callback);
        }
    }

    @Override
    public void onExitExam(CourseFinishedResult model) {
        // Passed without a survey: the survey is offered, with a confirmation first when a
        // certificate exists. Passed with a survey: the certificate is fetched. Failed without a
        // survey but with a certificate: the survey is loaded directly. A failed user who has
        // already taken the survey gets nothing.
        if (isPassed(model) && !model.isParticipate()) {

            if (model.hasCertificate())
                showConfirmDialogWithTitle("برای دریافت گگواهینامه در نظرسنجی این دوره آموزشی شرکت نمایید.\nشما با شرکت در این نظرسنجی ما را از تجربه مطالعه آنلاین خود آگاه می نمایید.", "شروع نظرسنجی", isConfirmed -> {
                    if (isConfirmed) {
                        loadSurvey(model.getId());
                    }
                });
            else
                loadSurvey(model.getId());
        } else if (isPassed(model) && model.isParticipate()) {
            loadCourseCompletion(sessionResult.getUserCourses().get(0).getEnrollID());
        } else if (!model.isParticipate() && model.hasCertificate()) {
            loadSurvey(model.getId());
        }
    }

    @Override
    public void onFragmentAttached(Fragment fragment) {
        // Any fragment reporting itself attached triggers the back action.
        onBackPressed();
    }


    @Override
    public void onClose() {
        // Closing the certificate pops it through the back action.
        onBackPressed();
    }

    @Override
    public void onCancelRequested() {
        // Cancelling the survey pops it through the back action.
        onBackPressed();
    }

    @Override
    public void onDownloadRequest(Session session, List<Content> allContents, int position,
                                  CourseSessionAndContentListView.ContentActionCallback callback, Hashtable<String, Future<File>> tasksList, Hashtable<String, Builders.Any.B> tasks) {
        // Acts like the article branch of onContentClick but for any content type, videos
        // included. A second request while downloading cancels, and otherwise the file is
        // downloaded or opened.
        Content content = allContents.get(position);
        if (content.isDownloading()) {
            content.setDownloading(false);
            callback.onCancel();
            Future<File> task = tasksList.get(AppUtils.buildContentFileName(content.getContentId(),
                    content.getContentType(), content.getCourseId(), content.getSession()));
            if (task != null) task.cancel();
            return;
        }
        handleContentDownload(content, callback, tasksList, tasks, session);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_btn_view:
                onBackPressed();
                break;
            case R.id.start_sessions_button:
                startSessionPlayback();
                break;
            case R.id.q_a_icon_root:
                openQuestionAndAnswer();
                break;
            case R.id.comment_icon_root:
                // Comments open with the same "id@:isPackage" string as Q&A.
                startActivityWithObject(UserCommentActivity.class, courseId + "@:" + isPackage);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 113 is handled. A grant retries the stored certificate link, and a
        // denial explains why and asks again through canHandle.
        if (requestCode == 113) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadCertificate(certificateUrl);
            } else {
                showOkDialog("برای دانلود گواهینامه نیاز به دسترسی مورد نظر می باشد.", isConfirmed -> {
                    if (isConfirmed)
                        canHandle();
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so progress changed in the exam, text and video activities is
        // fetched again. A package with no course picked yet waits for loadPackage.
        if (isPackage) {
            if (selectedCourseId == 0)
                return;
            loadCourse(selectedCourseId);
        } else {
            loadCourse(courseId);
        }
    }

    @Override
    public boolean canHandle() {
        // Returns true only when requestPermissionsIfNeeded returns false for the two storage
        // permissions.
        return !requestPermissionsIfNeeded(new String[]
                {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                });
    }
}
