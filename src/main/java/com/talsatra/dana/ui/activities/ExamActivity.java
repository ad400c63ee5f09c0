/*
 * Drives an exam through three fragments that are swapped into one container: the exam is fetched,
 * the starter page is shown, and then either the question page or the result page follows. The
 * parsed intent fields and the last ExamResult received are the state shared between the network
 * callbacks and the fragment listeners. onStart relies on examResult having been set by a
 * successful fetch, and a submit replaces it with the server's graded answer before the result
 * page is built. A connection failure offers retry or close, a server error shows a message and
 * then closes, and an expired login logs the user out.
 */
package com.talsatra.dana.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.exam.ExamResult;
import com.talsatra.dana.data.model.exam.ExamResultBody;
import com.talsatra.dana.data.rest.ExamServices;

import app.network.rest.client.ApiCallback;
import exam.ExamFragment;
import exam.ExamResultFragment;
import exam.ExamStarterFragment;

import retrofit2.Response;

/**
 * Runs the exam of one course session. IntentKey is "enrollId@:isPassed@:courseId@:session@:contentId".
 * The exam of the session is fetched first and summed up on the start page; an exam not yet passed
 * is taken (mode 1) and submitted, a passed one shows the result of the last sitting (mode 2).
 * The result page can replay the questions with the right answers. The course screen reloads its
 * progress itself when it resumes.
 */
public class ExamActivity extends BaseActivity implements ExamStarterFragment.ExitListener, ExamStarterFragment.ExamStartListener,
        ExamFragment.ExamSubmitListener, ExamFragment.ExamFinishListener, ExamResultFragment.ResultListener {

    /**
     * Shown by ExamCallback's onStart and hidden by its onFinish, so it covers every fetch and
     * submit.
     */
    private RelativeLayout loadingLayout;
    /**
     * Set by a successful fetch and replaced by a successful submit; the starter, question and
     * result pages are all built from whichever came last.
     */
    private ExamResult examResult;
    private int courseId;
    private int session;
    private boolean isPassed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        loadingLayout = findViewById(R.id.exam_loading);

        // A null extra closes the screen before anything is fetched. Field 0 (enrollId) and field
        // 4 (contentId) are not read here.
        String data = getIntentObject(String.class);
        if (data == null) {
            finish();
            return;
        }
        // Example: "12@:false@:7@:3@:99" gives isPassed false, courseId 7 and session 3.
        String[] parts = data.split("@:");
        isPassed = Boolean.parseBoolean(parts[1]);
        courseId = Integer.parseInt(parts[2]);
        session = Integer.parseInt(parts[3]);
        loadExam();
    }

    /**
     * The session number is the page of the exam in the course; a count of 0 asks for all its
     * questions.
     */
    private void loadExam() {
        // The mode is chosen from the passed flag before the call and written onto the result, so
        // the request and the pages built from it agree: false gives 1 and true gives 2.
        final int mode = isPassed ? 2 : 1;
        new ExamServices().fetchExam(this, getToken(), courseId, false, 0, session, mode, new ExamCallback() {
            @Override
            public void onFailure() {
                // Retrying calls loadExam again, which recomputes the same mode from isPassed.
                // Declining closes the exam.
                showDismissDialog(retry -> {
                    if (retry) {
                        loadExam();
                    } else {
                        finish();
                    }
                });
            }

            @Override
            public void onSuccess(ExamResult result) {
                // A null body closes the screen instead of showing an empty starter page.
                if (result == null) {
                    finish();
                    return;
                }
                result.setMode(mode);
                examResult = result;
                // The starter page gets only summary values and the passed flag. The full result
                // stays in examResult for onStart.
                ExamStarterFragment starterFragment = ExamStarterFragment.newInstance(result.getName(),
                        result.getNumberOfQuestion(), result.getTimeLimit(), result.hasWrongAnswer(),
                        result.isTimeLimit(), isPassed);
                starterFragment.setExitListener(ExamActivity.this);
                starterFragment.setStartListener(ExamActivity.this);
                showFragment(starterFragment);
            }
        });
    }

    private void submitExam(final ExamResultBody examResultBody) {
        new ExamServices().submitExam(this, getToken(), examResultBody, new ExamCallback() {
            @Override
            public void onFailure() {
                // The retry resends the same body object this call captured, so the given answers
                // survive the failure.
                showDismissDialog(retry -> {
                    if (retry) {
                        submitExam(examResultBody);
                    } else {
                        finish();
                    }
                });
            }

            @Override
            public void onSuccess(ExamResult result) {
                if (result == null) {
                    finish();
                    return;
                }
                // The graded result replaces the fetched exam, so showResult renders the outcome
                // of this submission.
                examResult = result;
                showResult();
            }
        });
    }

    private void showResult() {
        ExamResultFragment resultFragment = ExamResultFragment.newInstance(examResult);
        resultFragment.setResultListener(this);
        showFragment(resultFragment);
    }

    private void showQuestions(ExamResult result) {
        ExamFragment examFragment = ExamFragment.newInstance(result);
        examFragment.setExamSubmitListener(this);
        examFragment.setExamFinishListener(this);
        showFragment(examFragment);
    }

    private void showFragment(Fragment fragment) {
        // commitAllowingStateLoss lets a callback that arrives after the activity has saved its
        // state still swap pages instead of throwing. Each call replaces whatever page was in the
        // container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.exam_fragment_root, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onStarterClosed() {
        finish();
    }

    @Override
    public void onStart(boolean showResult) {
        // The starter page decides: true shows examResult as a result page, false shows its
        // questions.
        if (showResult) {
            showResult();
        } else {
            showQuestions(examResult);
        }
    }

    /**
     * The exam timer can still run out after the screen was left; such a late answer is dropped.
     */
    @Override
    public void onExamSubmitted(ExamResultBody examResultBody) {
        if (isFinishing()) {
            return;
        }
        submitExam(examResultBody);
    }

    @Override
    public void onFinishRequested() {
        finish();
    }

    @Override
    public void onExit() {
        finish();
    }

    @Override
    public void onShowAnswers(ExamResult examResult) {
        // Setting mode 2 makes the question page open the graded result in the same mode a passed
        // exam uses.
        examResult.setMode(2);
        showQuestions(examResult);
    }

    /**
     * Shared hooks of the fetch and submit calls.
     */
    private abstract class ExamCallback implements ApiCallback<ExamResult> {
        @Override
        public void onStart() {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(Response<ExamResult> error) {
            // Unlike a connection failure, a server error offers no retry: the message dialog
            // closes the exam once it is dismissed.
            showMessageDialog(parseErrorMessage(error), () -> finish());
        }

        @Override
        public void onFinish() {
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onUnauthorized() {
            logoutAndRedirect();
        }
    }
}
