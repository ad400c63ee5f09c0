/*
 * Hosts a course's question-and-answer screens: a question list fragment placed at start, with
 * answer-list, add-answer and add-question fragments swapped over it on a back stack. Each
 * fragment reports user actions through the listener methods here. These build a request body and
 * call QuestionAndAnswerServices with the session token and the isCourse flag. The reply goes to a
 * callback class that toggles the fragment's loading or submitting state and hands results back to
 * it. courseId and isCourse are parsed once in onCreate from the launching intent and shared by
 * every request. On failure a dialog appears, and a positive answer repeats the same request with
 * the same arguments.
 */
package com.talsatra.dana.ui.activities;

import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.MainResultModel;
import com.talsatra.dana.data.model.course.qa.AddAnswerBody;
import com.talsatra.dana.data.model.course.qa.AddQuestionBody;
import com.talsatra.dana.data.model.course.qa.GetListBody;
import com.talsatra.dana.data.model.course.qa.LikeBody;
import com.talsatra.dana.data.model.course.qa.QAndAResult;
import com.talsatra.dana.data.model.course.qa.QuestionOrAnswer;
import com.talsatra.dana.data.rest.QuestionAndAnswerServices;

import app.network.rest.client.ApiCallback;
import ui.dialog.ConfirmDialog2.BooleanResultCallback;
import ui.dialog.MessageDialog;

import retrofit2.Response;

import qa.ui.fragments.AddAnswerFragment;
import qa.ui.fragments.AddQuestionFragment;
import qa.ui.fragments.AnswersListFragment;
import qa.ui.fragments.QuestionsListFragment;

import java.util.List;

/**
 * Acts as the single listener for all four fragments; each fragment field holds the instance most
 * recently shown, and callbacks reach a fragment only through these fields.
 */
public class QuestionAndAnswerActivity extends BaseActivity implements QuestionsListFragment.QuestionsListener,
        AddQuestionFragment.QuestionListener, AnswersListFragment.AnswersListener, AddAnswerFragment.AnswerListener {

    /**
     * Sent as the list id for questions and as the course id of a new question; 0 until onCreate
     * parses the intent extra.
     */
    private int courseId;
    private RelativeLayout rootLayout;
    /**
     * Passed unchanged to every service call made by this activity.
     */
    private boolean isCourse;

    /**
     * Set in onCreate and not cleared anywhere in this class.
     */
    QuestionsListFragment questionListFragment;
    /**
     * Replaced each time an answer list is opened; like and reply callbacks update whichever
     * instance is stored here when the reply arrives.
     */
    AnswersListFragment answerListFragment;
    AddQuestionFragment addQuestionFragment;
    /**
     * Holds the AddAnswerFragment despite its name; SubmitAnswerCallback toggles its submitting
     * state.
     */
    AddAnswerFragment answerDetailFragment;

    @Override
    public void onAddCommentClicked(QuestionOrAnswer question) {
        showAnswerDetail(question);
    }

    @Override
    public void onAddQuestionClicked() {
        showAddQuestion();
    }

    @Override
    public void onSortChanged() {
        // reset true is handed through to showQuestions, and if this load fails, declining the
        // retry also leaves the screen.
        loadQuestions(courseId, 0, true);
    }

    @Override
    public void onResumeRefresh() {
        loadQuestions(courseId, 0, true);
    }

    @Override
    public void onQuestionClicked(int page) {
        // Loads the given page with reset false, which passes false to showQuestions and keeps the
        // screen open if the user declines a retry.
        loadQuestions(courseId, page, false);
    }

    @Override
    public void onSortChanged(QuestionOrAnswer question) {
        loadReplies(question, 0, true);
    }

    @Override
    public void onLikeAnswer(QuestionOrAnswer question) {
        // The like flag and count are flipped on the model before sending, so the body built in
        // sendLike carries the new state; e.g. isLike false with count 5 becomes true with 6, and
        // true with 6 goes back to false with 5.
        question.setLike(!question.isLike());
        question.setLikeCount(
                question.isLike()
                        ? question.getLikeCount() + 1
                        : question.getLikeCount() - 1);
        // isAnswer false puts the id into LikeBody.setId; only an unauthorized or a successful
        // reply has any effect, the other callbacks are empty.
        sendLike(question, false, new ApiCallback<MainResultModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onError(Response response) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onUnauthorized() {
                logoutAndRedirect();
            }

            @Override
            public void onSuccess(MainResultModel response) {
                // updateQuestionLike receives the flag that was already set before the request was
                // sent.
                if (response.isSuccessful()) {
                    if (answerListFragment != null) {
                        answerListFragment.updateQuestionLike(question.isLike());
                    }
                }
            }
        });
    }

    @Override
    public void onAnswerSelected(List<QuestionOrAnswer> answers, int position) {
        // Same local toggle as onLikeAnswer but on the list element at position; position must be
        // a valid index or get throws IndexOutOfBoundsException.
        answers.get(position).setLike(!answers.get(position).isLike());
        answers.get(position).setLikeCount(
                answers.get(position).isLike()
                        ? answers.get(position).getLikeCount() + 1
                        : answers.get(position).getLikeCount() - 1);
        // Sent with isAnswer true, so the id goes into setAnswerId and the service is told this is
        // an answer like.
        sendLike(answers.get(position), true, new ApiCallback<MainResultModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onError(Response response) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onUnauthorized() {
                logoutAndRedirect();
            }

            @Override
            public void onSuccess(MainResultModel response) {
                if (response.isSuccessful()) {
                    if (answerListFragment != null) {
                        answerListFragment.notifyAnswersChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onItemClicked(List<QuestionOrAnswer> questions, int position) {
        // A tap here likes or unlikes the question; opening its answers is done by a long press
        // instead.
        questions.get(position).setLike(!questions.get(position).isLike());
        questions.get(position).setLikeCount(
                questions.get(position).isLike()
                        ? questions.get(position).getLikeCount() + 1
                        : questions.get(position).getLikeCount() - 1);
        // isAnswer false: the question id goes into LikeBody.setId.
        sendLike(questions.get(position), false, new ApiCallback<MainResultModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onError(Response response) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onUnauthorized() {
                logoutAndRedirect();
            }

            @Override
            public void onSuccess(MainResultModel response) {
                if (response.isSuccessful()) {
                    if (questionListFragment != null) {
                        questionListFragment.notifyQuestionsChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onItemLongPressed(List<QuestionOrAnswer> questions, int position) {
        // Builds a new AnswersListFragment for the long-pressed question and shows it over the
        // list.
        showAnswerList(questions.get(position));
    }

    @Override
    public void submitQuestion(String question) {
        sendQuestion(question);
    }

    @Override
    public void submitAnswer(String answerText, QuestionOrAnswer question) {
        // Bridges the fragment's argument order (text, question) to submitAnswer(question, text);
        // the overload is picked by parameter types.
        submitAnswer(question, answerText);
    }

    @Override
    public void onAnswerResumed(QuestionOrAnswer answer) {
        // Reloads from page 0 with reset; loadReplies also fires the voteQuestion request for the
        // same id each time.
        loadReplies(answer, 0, true);
    }

    @Override
    public void onAnswerItemClicked(QuestionOrAnswer answer, int answerId) {
        // The second argument is passed to loadReplies as the page number.
        loadReplies(answer, answerId, false);
    }

    @Override
    public void onBackClicked() {
        onBackPressed();
    }

    /**
     * Keeps the original request arguments so a retry from the failure dialog repeats exactly the
     * same page and reset mode.
     */
    private class QuestionsCallback implements ApiCallback<QAndAResult> {

        final QuestionAndAnswerActivity activity;
        final int id;
        final int page;
        final boolean reset;

        QuestionsCallback(QuestionAndAnswerActivity activity, int id, int page, boolean reset) {
            this.activity = activity;
            this.id = id;
            this.page = page;
            this.reset = reset;
        }

        @Override
        public void onStart() {
            // Loading is switched on here and off in onFinish; a null fragment just skips the
            // indicator.
            if (activity.questionListFragment != null) {
                activity.questionListFragment.setLoading(true);
            }
        }

        @Override
        public void onFailure() {
            // A positive answer retries with the same id, page and reset; a negative one leaves
            // the screen only for a reset load, so a failed later page keeps the list already
            // shown.
            activity.showDismissDialog(new BooleanResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    if (result) {
                        activity.loadQuestions(id, page, reset);
                    } else {
                        if (reset) {
                            activity.onBackPressed();
                        }
                    }
                }
            });
        }

        @Override
        public void onError(Response error) {
            // HTTP error replies get the same retry-or-leave choice as network failures.
            activity.showDismissDialog(new BooleanResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    if (result) {
                        activity.loadQuestions(id, page, reset);
                    } else {
                        if (reset) {
                            activity.onBackPressed();
                        }
                    }
                }
            });
        }

        @Override
        public void onFinish() {
            if (activity.questionListFragment != null) {
                activity.questionListFragment.setLoading(false);
            }
        }

        @Override
        public void onUnauthorized() {
            activity.logoutAndRedirect();
        }

        @Override
        public void onSuccess(QAndAResult response) {
            // response.getList() goes straight to the fragment with the reset flag captured at
            // request time.
            if (activity.questionListFragment != null) {
                activity.questionListFragment.showQuestions(response.getList(), reset);
            }
        }
    }

    /**
     * Keeps the question text so a retry resends it unchanged.
     */
    private class SubmitQuestionCallback implements ApiCallback<MainResultModel> {

        final QuestionAndAnswerActivity activity;
        final String questionText;

        SubmitQuestionCallback(QuestionAndAnswerActivity activity, String questionText) {
            this.activity = activity;
            this.questionText = questionText;
        }

        @Override
        public void onStart() {
            if (activity.addQuestionFragment != null) {
                activity.addQuestionFragment.setSubmitting(true);
            }
        }

        @Override
        public void onFailure() {
            activity.showDismissDialog(new BooleanResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    if (result) {
                        // A retry resends through sendQuestion with a new SubmitQuestionCallback;
                        // declining pops the add-question screen, or falls to default back
                        // handling if the stack is empty.
                        activity.sendQuestion(questionText);
                    } else {
                        activity.onBackPressed();
                    }
                }
            });
        }

        @Override
        public void onError(Response error) {
            activity.showDismissDialog(new BooleanResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    if (result) {
                        activity.sendQuestion(questionText);
                    } else {
                        activity.onBackPressed();
                    }
                }
            });
        }

        @Override
        public void onFinish() {
            if (activity.addQuestionFragment != null) {
                activity.addQuestionFragment.setSubmitting(false);
            }
        }

        @Override
        public void onUnauthorized() {
            activity.logoutAndRedirect();
        }

        @Override
        public void onSuccess(MainResultModel response) {
            // The call can complete yet report failure in the body; isSuccessful decides which
            // dialog is shown.
            if (response.isSuccessful()) {
                // Shows a fixed message and button label; dismissing it goes back one step,
                // normally to the screen under the add-question form.
                activity.showMessageDialogWithTitle(
                        "\u0633\u0648\u0627\u0644 \u0634\u0645\u0627 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u062b\u0628\u062a \u0634\u062f \u0648 \u067e\u0633 \u0627\u0632 \u062a\u0627\u06cc\u06cc\u062f \u0646\u0645\u0627\u06cc\u0634 \u062f\u0627\u062f\u0647 \u062e\u0648\u0627\u0647\u062f \u0634\u062f.",
                        "\u0645\u062a\u0648\u062c\u0647 \u0634\u062f\u0645",
                        new MessageDialog.DialogDismissCallback() {
                            @Override
                            public void onDismiss() {
                                activity.onBackPressed();
                            }
                        });
            } else {
                // The server's own message is shown; a positive answer resends the same text and a
                // negative one goes back.
                activity.showOkDialog(response.getMessage(), new BooleanResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        if(result){

                            activity.sendQuestion(questionText);

                        }
                        else {
                            activity.onBackPressed();
                        }
                    }
                });
            }
        }
    }

    /**
     * The reply type is Integer; onSuccess neither reads nor checks its value.
     */
    private class SubmitAnswerCallback implements ApiCallback<Integer> {

        final QuestionAndAnswerActivity activity;
        final QuestionOrAnswer answer;
        final String answerText;

        SubmitAnswerCallback(QuestionAndAnswerActivity activity, QuestionOrAnswer answer, String answerText) {
            this.activity = activity;
            this.answer = answer;
            this.answerText = answerText;
        }

        @Override
        public void onStart() {
            if (activity.answerDetailFragment != null) {
                activity.answerDetailFragment.setSubmitting(true);
            }
        }

        @Override
        public void onFailure() {
            // Declining the retry does nothing here, so the answer form stays open with its text.
            activity.showDismissDialog(new BooleanResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    if (result) {
                        activity.submitAnswer(answer, answerText);
                    }
                }
            });
        }

        @Override
        public void onError(Response error) {
            activity.showDismissDialog(new BooleanResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    if (result) {
                        activity.submitAnswer(answer, answerText);
                    }
                }
            });
        }

        @Override
        public void onFinish() {
            if (activity.answerDetailFragment != null) {
                activity.answerDetailFragment.setSubmitting(false);
            }
        }

        @Override
        public void onUnauthorized() {
            activity.logoutAndRedirect();
        }

        @Override
        public void onSuccess(Integer response) {
            // Every successful call shows this confirmation whatever number came back; dismissing
            // it goes back one step.
            activity.showMessageDialogWithTitle(
                    "\u067e\u0627\u0633\u062e \u0634\u0645\u0627 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u062b\u0628\u062a \u0634\u062f \u0648 \u067e\u0633 \u0627\u0632 \u062a\u0627\u06cc\u06cc\u062f \u0646\u0645\u0627\u06cc\u0634 \u062f\u0627\u062f\u0647 \u062e\u0648\u0627\u0647\u062f \u0634\u062f.",
                    "\u0645\u062a\u0648\u062c\u0647 \u0634\u062f\u0645",
                    new MessageDialog.DialogDismissCallback() {
                        @Override
                        public void onDismiss() {
                            activity.onBackPressed();
                        }
                    });
        }
    }

    /**
     * Carries the question whose replies are loaded plus page and reset, so a retry repeats the
     * same request.
     */
    private class RepliesCallback implements ApiCallback<QAndAResult> {

        final QuestionAndAnswerActivity activity;
        final QuestionOrAnswer answer;
        final int page;
        final boolean reset;

        RepliesCallback(QuestionAndAnswerActivity activity, QuestionOrAnswer answer,
                        int page, boolean reset) {
            this.activity = activity;
            this.answer = answer;
            this.page = page;
            this.reset = reset;
        }

        @Override
        public void onStart() {
            if (activity.answerListFragment != null) {
                activity.answerListFragment.setLoading(true);
            }
        }

        @Override
        public void onFailure() {
            // Declining a retry keeps the answer list open in every case, unlike the question
            // list.
            activity.showDismissDialog(new BooleanResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    if (result) {
                        activity.loadReplies(answer, page, reset);
                    }
                }
            });
        }

        @Override
        public void onError(Response error) {
            activity.showDismissDialog(new BooleanResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    if (result) {
                        activity.loadReplies(answer, page, reset);
                    }
                }
            });
        }

        @Override
        public void onFinish() {
            if (activity.answerListFragment != null) {
                activity.answerListFragment.setLoading(false);
            }
        }

        @Override
        public void onUnauthorized() {
            activity.logoutAndRedirect();
        }

        @Override
        public void onSuccess(final QAndAResult response) {
            // showAnswers runs in a Runnable posted to the activity's handler, so it happens after
            // this callback returns and reads answerListFragment at that later time.
            activity.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (activity.answerListFragment != null) {
                        activity.answerListFragment.showAnswers(response.getList(), reset);
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set and rootLayout found before showQuestionList, which uses
        // rootLayout's id as the container.
        setContentView(R.layout.activity_question_and_answer);
        rootLayout = findViewById(R.id.question_and_answer_root);

        // commit() only schedules the transaction, so the fragment is attached after onCreate
        // returns, by which time courseId and isCourse below are set.
        showQuestionList();
        // Asks getIntentObject for a String; a null result leaves the defaults.
        String courseDetail = getIntentObject(String.class);

        // Without the extra the activity keeps courseId 0 and isCourse false, and every request
        // below is sent with those values.
        courseId = 0;
        // extra has the form "<courseId>@:<isPackage>"; isCourse is true for a single course
        if (courseDetail != null) {
            // The extra must hold "@:"; without it ss has one element and ss[1] throws
            // ArrayIndexOutOfBoundsException, and a non-numeric first part makes parseInt throw
            // NumberFormatException. Boolean.parseBoolean yields true only for "true" in any case,
            // so any other text counts as a single course.
            String[] ss = courseDetail.split("@:");
            courseId = Integer.parseInt(ss[0]);
            isCourse = !Boolean.parseBoolean(ss[1]);
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // The question list is added without addToBackStack, so entries exist only for screens
        // opened over it; with none left, back falls to the default Activity handling.
        if (fm.getBackStackEntryCount() > 0) {
            // Pops the top screen, which plays the pop animations given when it was added.
            popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    private void popBackStack() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * id is normally courseId; page and reset travel into QuestionsCallback for display and retry.
     */
    final void loadQuestions(int id, int page, boolean reset) {
        GetListBody getListBody = new GetListBody();
        // Page size is fixed at 12 items per request; first and refreshed loads use page 0.
        getListBody.setCount(12);
        getListBody.setId(id);
        // onSortChanged only reloads, so the new order takes effect because it is read from the
        // session here on every load.
        getListBody.setOrderBy(
                getStoredOrderBy(true));
        getListBody.setPage(page);

        // A new service object is created per request; everything it needs is passed in the call.
        QuestionAndAnswerServices service = new QuestionAndAnswerServices();
        service.getQuestions(
                this,
                getToken(),
                getListBody,
                isCourse,
                new QuestionsCallback(this, id, page, reset));
    }

    /**
     * Returns the stored sort order, the question one or the answer one.
     */
    private int getStoredOrderBy(boolean forQuestions) {
        // true selects the question order, false the answer order; both come from the session
        // manager.
        if (forQuestions) {
            return getSessionManager().getQuestionsOrderBy();
        } else {
            return getSessionManager().getAnswersOrderBy();
        }
    }

    final void loadReplies(QuestionOrAnswer answer, int page, boolean reset) {
        GetListBody getListBody = new GetListBody();
        getListBody.setCount(12);
        // answer.getId() is sent as the question id, so the answers of that item are listed.
        getListBody.setQuestionId(answer.getId());
        getListBody.setPage(page);
        getListBody.setOrderBy(
                getStoredOrderBy(false));

        // Sent before the answer request on every load, including retries and later pages; its
        // result is not used.
        loadQuestionDetail(answer.getId());

        QuestionAndAnswerServices service = new QuestionAndAnswerServices();
        service.getAnswers(
                this,
                getToken(),
                getListBody,
                isCourse,
                new RepliesCallback(this, answer, page, reset));
    }

    final void sendQuestion(String question) {
        AddQuestionBody body = new AddQuestionBody();
        body.setCourseId(courseId);
        body.setQuestionText(question);

        QuestionAndAnswerServices service = new QuestionAndAnswerServices();
        service.submitQuestion(
                this,
                getToken(),
                body,
                isCourse,
                new SubmitQuestionCallback(this, question));
    }

    /**
     * answer.isLike() must already hold the wanted state, and each caller here flips it first; the
     * callback is passed in so each caller updates its own fragment.
     */
    public void sendLike(QuestionOrAnswer answer, boolean isAnswer, ApiCallback<MainResultModel> callback) {
        LikeBody body = new LikeBody();
        int answerId = answer.getId();
        // The id goes into a different body field for answers and for questions, and isAnswer is
        // also passed to the service.
        if (isAnswer) {
            body.setAnswerId(answerId);
        } else {
            body.setId(answerId);
        }
        body.setLike(answer.isLike());

        QuestionAndAnswerServices service = new QuestionAndAnswerServices();
        service.submitLike(
                this,
                getToken(),
                body,
                isAnswer,
                isCourse,
                callback);
    }

    /**
     * Calls voteQuestion with the question id; every callback except onUnauthorized is empty, so a
     * failure is silent.
     */
    private void loadQuestionDetail(int questionId) {
        QuestionAndAnswerServices service = new QuestionAndAnswerServices();
        service.voteQuestion(
                this,
                getToken(),
                questionId,
                isCourse,
                new ApiCallback<MainResultModel>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onError(Response error) {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onUnauthorized() {
                        logoutAndRedirect();
                    }

                    @Override
                    public void onSuccess(MainResultModel response) {

                    }
                });
    }

    /**
     * Also called from SubmitAnswerCallback on retry with the same question and text.
     */
    public void submitAnswer(QuestionOrAnswer answer, String answerText) {
        AddAnswerBody body = new AddAnswerBody();
        body.setAnswer(answerText);
        // The reply is attached to answer.getId().
        body.setQuestionId(answer.getId());

        QuestionAndAnswerServices service = new QuestionAndAnswerServices();
        service.submitAnswer(
                this,
                getToken(),
                body,
                isCourse,
                new SubmitAnswerCallback(this, answer, answerText));
    }

    private void showAnswerDetail(QuestionOrAnswer answer) {
        // Each call builds and stores a new AddAnswerFragment, so submit callbacks drive the
        // newest one.
        answerDetailFragment = AddAnswerFragment.newInstance(answer);
        answerDetailFragment.setListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        // replace swaps out the current screen in rootLayout; with addToBackStack the back key
        // restores it with the reverse animations given above.
        transaction.replace(rootLayout.getId(), answerDetailFragment);
        transaction.addToBackStack(AddAnswerFragment.class.getName());
        transaction.commit();
    }

    private void showAddQuestion() {
        addQuestionFragment = new AddQuestionFragment();
        addQuestionFragment.setListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        transaction.replace(rootLayout.getId(), addQuestionFragment);
        transaction.addToBackStack(AddQuestionFragment.class.getName());
        transaction.commit();
    }

    private void showAnswerList(QuestionOrAnswer questionOrAnswer) {
        // Same transaction pattern as the other screens; the new instance replaces
        // answerListFragment for all later reply and like callbacks.
        answerListFragment = AnswersListFragment.newInstance(questionOrAnswer);
        answerListFragment.setListener(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        transaction.replace(rootLayout.getId(), answerListFragment);
        transaction.addToBackStack(AnswersListFragment.class.getName());
        transaction.commit();
    }

    private void showQuestionList() {
        // The base screen is added, not replaced, and kept off the back stack so back from it
        // leaves the activity.
        questionListFragment = new QuestionsListFragment();
        questionListFragment.setListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // R.anim.none as the enter animation, so the first screen is not slid in.
        transaction.setCustomAnimations(R.anim.none, R.anim.slide_out_to_left,
                R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        transaction.add(rootLayout.getId(), questionListFragment);
        transaction.commit();
    }
}
