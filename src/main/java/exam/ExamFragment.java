/*
 * Runs a multiple-choice exam in one of two modes, taken from the ExamResult it is given. In mode
 * 1 the user picks answers question by question, optionally under a countdown. In mode 2 the
 * stored choices are replayed with right and wrong answers colored. onCreateView builds the
 * per-question status list for QuestionCountView, shows question 0 and prepares the
 * ExamResultBody. The next button then moves on through QuestionCountView and saves the choice of
 * the question being left onto its Question object, with answerButtons and selectedIndex as shared
 * state. Finishing by the next button or the timer sends the body to ExamSubmitListener, while
 * other exits go to ExamFinishListener.
 */
package exam;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.exam.Answer;
import com.talsatra.dana.data.model.exam.Count;
import com.talsatra.dana.data.model.exam.ExamResult;
import com.talsatra.dana.data.model.exam.ExamResultBody;
import com.talsatra.dana.data.model.exam.Question;
import com.talsatra.dana.ui.components.linearlayout.QuestionCountView;
import com.talsatra.dana.ui.components.toolbar.ExamToolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import ui.home.BaseFragment;

public class ExamFragment extends BaseFragment implements View.OnClickListener, ExamToolbar.ToolbarCloseListener {
    /**
     * Holds the position in answerButtons of the checked button for the question on screen, or -1
     * while none is checked. saveAnswer turns it into an answer id.
     */
    private int selectedIndex = -1;
    // 1: taking the exam, 2: reviewing the answers
    private int examType;
    private AppCompatTextView questionText;
    private AppCompatTextView timerText;
    private ExamSubmitListener examSubmitListener;
    private CountDownTimer countDownTimer;
    private QuestionCountView questionCountView;
    private ExamResultBody resultBody;
    private ExamResult examResult;
    private LinearLayout resultLayout;
    private ExamFinishListener examFinishListener;
    private LayoutInflater layoutInflater;
    /**
     * Rebuilt for each question by showQuestionAnswers or showResultAnswers. Index i matches
     * answer i of the current question.
     */
    private AppCompatRadioButton[] answerButtons;

    public ExamFragment() {
    }

    public static ExamFragment newInstance(ExamResult examResult) {
        ExamFragment examFragment = new ExamFragment();
        examFragment.setExamResult(examResult);
        return examFragment;
    }

    /**
     * Resets every button to unchecked with the default text and tint colors, so highlightAnswer
     * starts from a neutral state before it colors anything.
     */
    private void clearAnswers() {
        for (AppCompatRadioButton button : answerButtons) {
            button.setChecked(false);
            button.setSelected(false);
            button.setTextColor(ContextCompat.getColor(context, R.color.exam_default_color));
            button.setSupportButtonTintList(ContextCompat.getColorStateList(context, R.color.exam_color));
        }
    }

    /**
     * Answers are enabled when a mode-1 question is shown. They are disabled on finish and in
     * review, so the choices cannot change.
     */
    private void setAnswersEnabled(boolean status) {
        for (AppCompatRadioButton button : answerButtons) {
            button.setEnabled(status);
        }
    }

    /**
     * Unlike clearAnswers, this leaves colors alone. The buttons sit in a plain LinearLayout
     * rather than a radio group, so a single choice is kept by hand.
     */
    private void uncheckAllButtons() {
        for (RadioButton radioButton : answerButtons) {
            radioButton.setSelected(false);
            radioButton.setChecked(false);
        }
    }

    // selectedAnswer is 1-based, correctAnswer is a 0-based position or -1
    private void highlightAnswer(int selectedAnswer, int correctAnswer) {
        selectedAnswer -= 1;

        clearAnswers();

        // Example: the user picked answer 2 (1-based) and the correct position is 1. After the
        // decrement both are 1, so only that button is checked and colored right. Had the user
        // picked 3, button 2 would be colored wrong and button 1 right, both checked. With no
        // choice, 0 becomes -1 and only the correct button is marked.
        if (selectedAnswer == correctAnswer) {
            answerButtons[correctAnswer].setTextColor(ContextCompat.getColor(context, R.color.colorAnswerRight));
            answerButtons[correctAnswer].setSupportButtonTintList(ContextCompat.getColorStateList(context, R.color.exam_right_color));
            answerButtons[correctAnswer].setChecked(true);
        } else {
            if (selectedAnswer >= 0) {
                answerButtons[selectedAnswer].setChecked(true);
                answerButtons[selectedAnswer].setTextColor(ContextCompat.getColor(context, R.color.colorAnswerWrong));
                answerButtons[selectedAnswer].setSupportButtonTintList(ContextCompat.getColorStateList(context, R.color.exam_wrong_color));
            }
            // No answer is flagged true, so there is nothing to mark right and only the user's
            // pick stays marked.
            if (correctAnswer == -1) {
                return;
            }
            answerButtons[correctAnswer].setChecked(true);
            answerButtons[correctAnswer].setTextColor(ContextCompat.getColor(context, R.color.colorAnswerRight));
            answerButtons[correctAnswer].setSupportButtonTintList(ContextCompat.getColorStateList(context, R.color.exam_right_color));
        }
    }

    private void showQuestionAnswers(List<Answer> answers) {
        resultLayout.removeAllViews();
        answerButtons = new AppCompatRadioButton[answers.size()];

        for (int i = 0; i < answers.size(); i++) {
            // The button is inflated with a null parent, so once added it uses the container's
            // default layout params instead of ones from the layout root.
            answerButtons[i] = (AppCompatRadioButton) layoutInflater.inflate(R.layout.adapter_survey_answer, null);
            // Buttons inflated from one layout would otherwise share an id, and indexOfButton
            // matches by id, so each button gets a fresh id.
            answerButtons[i].setId(View.generateViewId());
            resultLayout.addView(answerButtons[i], i);

            answerButtons[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean status) {
                    // Only the newly-checked event matters. The button clears all the others,
                    // checks itself again and records its position as selectedIndex.
                    if (status) {
                        uncheckAllButtons();
                        compoundButton.setSelected(true);
                        compoundButton.setChecked(true);
                        selectedIndex = indexOfButton(compoundButton);
                    }
                }
            });
        }

        setAnswersEnabled(true);

        for (int i = 0; i < answerButtons.length; i++) {
            answerButtons[i].setText(answers.get(i).getAnswer());
        }
    }

    private void setExamResult(ExamResult examResult) {
        this.examResult = examResult;
        this.examType = examResult.getMode();
    }

    private void setQuestionText(String questionText) {
        this.questionText.setText(questionText);
    }

    /**
     * The body carries the exam and user-exam ids, the pass mark and the question list. It is
     * built once in onCreateView and sent by finishExam.
     */
    private void fillResultBody() {
        resultBody = new ExamResultBody();
        resultBody.setMinScore(examResult.getMinScore());
        resultBody.setExamId(examResult.getExamId());
        resultBody.setUserExamId(examResult.getUserExamId());
        resultBody.setQuestions(examResult.getExamQuestions());
    }

    /**
     * This is the review-mode version of showQuestionAnswers. It sets no ids or listeners,
     * highlights the choice stored for question 0, and disables the buttons.
     */
    private void showResultAnswers(List<Answer> answers) {
        resultLayout.removeAllViews();
        answerButtons = new AppCompatRadioButton[answers.size()];
        for (int i = 0; i < answers.size(); i++) {
            answerButtons[i] = (AppCompatRadioButton) layoutInflater.inflate(R.layout.adapter_survey_answer, null);
            resultLayout.addView(answerButtons[i], i);
            answerButtons[i].setText(answers.get(i).getAnswer());
        }
        highlightAnswer(
                examResult.getExamQuestions().get(0).getSelectedAnswerPosition(examResult.getExamQuestions().get(0).getAnswers())
                , getCorrectAnswerPosition(0));

        setAnswersEnabled(false);
    }

    private void saveAnswer(Question question) {
        // The chosen answer's id is stored, not its position, or 0 when nothing was picked.
        // Example: selectedIndex 2 with answer ids 11, 12, 13 stores 13.
        int userChoice = selectedIndex == -1 ? 0 : question.getAnswers().get(selectedIndex).getId();
        question.setUserChoice(userChoice);
    }

    private void startTimer() {
        timerText.setVisibility(View.VISIBLE);
        // The limit is in minutes, so a limit of 20 gives 1,200,000 ms. A tick is requested every
        // millisecond.
        countDownTimer = new CountDownTimer(examResult.getTimeLimit() * (60 * 1000), 1) {
            public void onTick(long millisUntilFinished) {
                // This is the seconds left within the current minute. At 90,000 ms left it is 90
                // minus 60, which is 30, so with minute 1 the text reads 01:30.
                long second = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
                // Whole minutes remaining, so limits of an hour or more show the full count, e.g.
                // 61 minutes shows 61.
                long minute = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                timerText.setText(formatTime(minute, second));
            }

            public void onFinish() {
                timerText.setText(formatTime(0, 0));
                // The question on screen is saved before submitting, because the next button never
                // saved it.
                saveAnswer(examResult.getExamQuestions().get(questionCountView.getCurrentPosition() - 1));
                finishExam();
            }

        };

        countDownTimer.start();
    }

    /**
     * The countdown is cancelled first so a later onFinish cannot submit again. When this is
     * called from onFinish, the cancel has no further effect.
     */
    private void finishExam() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (examSubmitListener != null)
            examSubmitListener.onExamSubmitted(resultBody);
        setAnswersEnabled(false);
    }

    // 1: correct, 2: wrong, 3: unanswered
    private int getQuestionResultStatus(int questionNumber) {
        // saveAnswer stores 0 when no answer was picked, so 0 here means unanswered.
        if (examResult.getExamQuestions().get(questionNumber).getUserChoice() == 0) {
            return Count.Status.UNSET;
        }
        // This compares answer ids, not positions, against the first answer flagged true.
        if (examResult.getExamQuestions().get(questionNumber).getUserChoice() == getCorrectAnswerId(questionNumber)) {
            return Count.Status.CORRECT;
        }
        return Count.Status.WRONG;
    }

    /**
     * Returns the id of the first answer flagged true, or -1 when no answer is flagged.
     */
    private int getCorrectAnswerId(int questionNumber) {
        for (int i = 0; i < examResult.getExamQuestions().get(questionNumber).getAnswers().size(); i++) {
            if (examResult.getExamQuestions().get(questionNumber).getAnswers().get(i).isTrue())
                return examResult.getExamQuestions().get(questionNumber).getAnswers().get(i).getId();
        }

        return -1;
    }

    /**
     * Does the same search as getCorrectAnswerId but returns the list position, which is what
     * highlightAnswer expects.
     */
    private int getCorrectAnswerPosition(int questionNumber) {
        for (int i = 0; i < examResult.getExamQuestions().get(questionNumber).getAnswers().size(); i++) {
            if (examResult.getExamQuestions().get(questionNumber).getAnswers().get(i).isTrue())
                return i;
        }

        return -1;
    }

    /**
     * Matches by view id, which relies on the ids assigned in showQuestionAnswers. Returns -1 if
     * the button is not among the current ones.
     */
    private int indexOfButton(CompoundButton button) {
        for (int i = 0; i < answerButtons.length; i++) {
            if (answerButtons[i].getId() == button.getId()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Each part below 10 is zero-padded to two digits. For example, 5 and 42 give 05:42, and 12
     * and 3 give 12:03. Minutes above 99 print in full.
     */
    private String formatTime(long minute, long second) {
        if (minute > 9 && second > 9) {
            return String.format(Locale.US, "%d:%d", minute, second);
        } else if (minute > 9) {
            return String.format(Locale.US, "%d:0%d", minute, second);
        } else if (second > 9) {
            return String.format(Locale.US, "0%d:%d", minute, second);
        }

        return String.format(Locale.US, "0%d:0%d", minute, second);

    }

    public void setExamFinishListener(ExamFinishListener examFinishListener) {
        this.examFinishListener = examFinishListener;
    }

    public void setExamSubmitListener(ExamSubmitListener examSubmitListener) {
        this.examSubmitListener = examSubmitListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.exam_next_btn:
                // On the last question the next button finishes instead of moving on. Mode 1 saves
                // the current answer and submits, and mode 2 only asks the host to close.
                if (questionCountView.isLastCompleted()) {
                    if (examType == 1) {
                        // getCurrentPosition is treated as 1-based here, so subtracting 1 gives
                        // the list index.
                        int currentPosition = questionCountView.getCurrentPosition() - 1;
                        saveAnswer(examResult.getExamQuestions().get(currentPosition));
                        finishExam();
                    } else if (examType == 2) {
                        if (examFinishListener != null) {
                            examFinishListener.onFinishRequested();
                        }
                    }
                } else {
                    // Once QuestionCountView moves on, the position points at the new question. So
                    // currentPosition - 1 is the question just left, and its choice is saved
                    // before the new question is drawn.
                    if (questionCountView.markNextAnswered()) {
                        if (examType == 1) {
                            uncheckAllButtons();
                            int currentPosition = questionCountView.getCurrentPosition() - 1;
                            saveAnswer(examResult.getExamQuestions().get(currentPosition - 1));
                            setQuestionText(examResult.getExamQuestions().get(currentPosition).getQuestion());
                            showQuestionAnswers(examResult.getExamQuestions().get(currentPosition).getAnswers());
                            // selectedIndex is reset only after saving, so the next question
                            // starts unanswered. Keeping the old index would save a choice the
                            // user never made.
                            selectedIndex = -1;
                        } else if (examType == 2) {
                            int currentPosition = questionCountView.getCurrentPosition() - 1;
                            // A position of 0 from QuestionCountView gives -1, and then nothing is
                            // shown.
                            if (currentPosition == -1) {
                                return;
                            }
                            setQuestionText(examResult.getExamQuestions().get(currentPosition).getQuestion());
                            showResultAnswers(examResult.getExamQuestions().get(currentPosition).getAnswers());
                            // The highlight is applied again for this question, because
                            // showResultAnswers colors the choice stored for question 0.
                            highlightAnswer(
                                    examResult.getExamQuestions().get(currentPosition).getSelectedAnswerPosition(examResult.getExamQuestions().get(currentPosition).getAnswers())
                                    , getCorrectAnswerPosition(currentPosition));
                        }
                    }
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_exam, viewGroup, false);

        // The inflater is kept so answer buttons can be built later, when the next button is
        // pressed.
        this.layoutInflater = layoutInflater;

        questionCountView = rootView.findViewById(R.id.questionCount);
        questionText = rootView.findViewById(R.id.question_text);

        timerText = rootView.findViewById(R.id.time_txt);

        ExamToolbar examToolbar = rootView.findViewById(R.id.exam_toolbar);
        examToolbar.setOnToolbarCloseButtonClickListener(this);
        AppCompatTextView nextButton = rootView.findViewById(R.id.exam_next_btn);

        // With no questions, the user sees an error toast and the host is asked to close. The next
        // button then gets no listener and resultLayout stays unset.
        if (examResult == null || examResult.getExamQuestions() == null) {
            Toast.makeText(context, "آزمون با خطا مواجه شد. با واحد پشتیبانی تماس بگیرید.", Toast.LENGTH_SHORT).show();
            if (examFinishListener != null) {
                examFinishListener.onFinishRequested();
            }

            return rootView;
        }

        examToolbar.setToolbarTitleText(examResult.getName());
        nextButton.setOnClickListener(this);
        resultLayout = rootView.findViewById(R.id.result_layout);

        List<Count> questionResults = new ArrayList<>();

        // One status is built per question, read from the choices already stored on the questions.
        // The view takes a review flag that is true only in mode 2.
        for (int i = 0; i < examResult.getNumberOfQuestion(); i++) {
            Count count = new Count();
            count.setStatus(getQuestionResultStatus(i));
            questionResults.add(count);
        }

        questionCountView.setCounts(questionResults, examType == 2);

        if (examType == 1)
            showQuestionAnswers(examResult.getExamQuestions().get(0).getAnswers());
        else if (examType == 2)
            showResultAnswers(examResult.getExamQuestions().get(0).getAnswers());

        // The body is built after question 0 is shown and before any click or timer can call
        // finishExam.
        fillResultBody();
        setQuestionText(examResult.getExamQuestions().get(0).getQuestion());

        // Only mode 1 counts down. In mode 2 the timer view keeps whatever visibility the layout
        // gives it.
        if (examType == 1) {
            if (examResult.isTimeLimit()) {
                startTimer();
            } else {
                timerText.setVisibility(View.GONE);
            }
        }

        return rootView;
    }

    /**
     * The countdown ends with the screen, so a screen destroyed mid-exam (e.g. recreated) sends
     * nothing when the time runs out.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onToolbarCloseClick() {
        // The countdown is stopped so it cannot submit after the user leaves. Nothing is submitted
        // on this path.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (examFinishListener != null) {
            examFinishListener.onFinishRequested();
        }
    }

    /**
     * Receives the result body each time finishExam runs.
     */
    public interface ExamSubmitListener {
        void onExamSubmitted(ExamResultBody examResultBody);
    }

    /**
     * Asked to close the exam screen on load failure, on toolbar close, or on the last question in
     * review mode.
     */
    public interface ExamFinishListener {
        void onFinishRequested();
    }
}
