/*
 * Runs a survey one question at a time. Each question's answers are inflated as radio buttons, and
 * buttonCover stays visible until one of them is checked. The next button saves the chosen answer
 * id into the current Question and moves QuestionCountView forward. After the last question it
 * passes the whole list to the submit listener. The toolbar close button, or a null or empty
 * question list, asks the cancel listener to leave.
 */
package app.survey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.exam.Count;
import com.talsatra.dana.data.model.survey.Answer;
import com.talsatra.dana.data.model.survey.Question;
import com.talsatra.dana.ui.components.linearlayout.QuestionCountView;
import com.talsatra.dana.ui.components.toolbar.ExamToolbar;

import java.util.ArrayList;
import java.util.List;

import ui.home.BaseFragment;

public class SurveyFragment extends BaseFragment implements View.OnClickListener, ExamToolbar.ToolbarCloseListener {

    public interface CancelListener {
        void onCancelRequested();
    }

    public interface SubmitListener {
        void submitSurveyAnswers(List<Question> questions);
    }

    private CancelListener exitListener;
    private SubmitListener completeListener;

    private QuestionCountView questionCountView;
    private AppCompatTextView questionText;
    private LinearLayout answerContainer;
    /**
     * Rebuilt for each question by bindAnswers; a button's index equals its answer's position in
     * the Answer list.
     */
    private AppCompatRadioButton[] answerButtons;
    private View buttonCover;

    private LayoutInflater inflater;

    // data
    private List<Question> questions;
    /**
     * Index of the checked answer, or -1 before any answer is checked; set by the check listener
     * and read by saveAnswer.
     */
    private int selectedIndex = -1;

    public SurveyFragment() {
    }

    /**
     * The questions are kept in a field, not in fragment arguments.
     */
    public static SurveyFragment newInstance(List<Question> questions) {
        SurveyFragment fragment = new SurveyFragment();
        fragment.setQuestions(questions);
        return fragment;
    }

    public void setCancelListener(CancelListener exitListener) {
        this.exitListener = exitListener;
    }

    public void setSubmitListener(SubmitListener listener) {
        this.completeListener = listener;
    }

    private void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    private void setQuestionText(String text) {
        questionText.setText(text);
    }

    /**
     * An answer counts only when its button is both checked and selected, which the check listener
     * sets together.
     */
    private boolean isAnyAnswerSelected() {
        for (RadioButton btn : answerButtons)
            if (btn.isChecked() && btn.isSelected())
                return true;

        return false;
    }

    private void setAnswersEnabled(boolean enabled) {
        for (AppCompatRadioButton btn : answerButtons)
            btn.setEnabled(enabled);
    }

    /**
     * Unchecking here calls each button's listener with false, and the listener ignores that.
     */
    private void clearSelection() {
        for (RadioButton btn : answerButtons) {
            btn.setSelected(false);
            btn.setChecked(false);
        }
    }

    /**
     * Matches by the ids made with generateViewId in bindAnswers; returns -1 when no button
     * matches.
     */
    private int indexOfButton(CompoundButton button) {
        for (int i = 0; i < answerButtons.length; i++)
            if (answerButtons[i].getId() == button.getId())
                return i;

        return -1;
    }

    /**
     * For example, selectedIndex 2 stores the id of the third answer, not the index.
     */
    private void saveAnswer(Question question) {
        // no selection is saved as choice 0
        question.setUserChoice(selectedIndex == -1 ? 0 : question.getAnswers().get(selectedIndex).getId());
    }

    private void submitSurvey() {
        if (completeListener != null)
            completeListener.submitSurveyAnswers(questions);
        // Answers stay disabled until bindAnswers enables them again.
        setAnswersEnabled(false); // disable actions to ensure it's complete
    }

    /**
     * The buttons aren't in a RadioGroup, so the check listener keeps a single choice itself: it
     * clears every button, then checks and selects the tapped one.
     */
    private void bindAnswers(List<Answer> answers) {
        answerContainer.removeAllViews();
        answerButtons = new AppCompatRadioButton[answers.size()];

        for (int i = 0; i < answers.size(); i++) {
            answerButtons[i] = (AppCompatRadioButton) inflater.inflate(R.layout.adapter_survey_answer, null);
            // Each button needs its own id because indexOfButton finds the selection by id.
            answerButtons[i].setId(View.generateViewId());
            answerContainer.addView(answerButtons[i]);

            answerButtons[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
                    if (isChecked) {
                        clearSelection();
                        btn.setSelected(true);
                        btn.setChecked(true);
                        buttonCover.setVisibility(isAnyAnswerSelected() ? View.GONE : View.VISIBLE);
                        selectedIndex = indexOfButton(btn);
                    }
                }
            });
        }

        setAnswersEnabled(true);
        for (int i = 0; i < answerButtons.length; i++)
            answerButtons[i].setText(answers.get(i).getAnswer());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exam_next_btn:
                // The position appears to be 1-based, so position minus one is the question shown;
                // on the last question its answer is saved and the survey is submitted.
                if (questionCountView.isLastCompleted()) {
                    int i = questionCountView.getCurrentPosition() - 1;

                    saveAnswer(questions.get(i));
                    submitSurvey();
                } else if (questionCountView.markNextAnswered()) {  // next question
                    // clearSelection resets only the buttons, so selectedIndex still holds the
                    // choice for the question just answered.
                    clearSelection();
                    // markNextAnswered has already moved on, so moving from position 1 to 2 gives
                    // i 1: questions[0] is saved and questions[1] is shown.
                    int i = questionCountView.getCurrentPosition() - 1;

                    saveAnswer(questions.get(i - 1));
                    setQuestionText(questions.get(i).getQuestion());
                    bindAnswers(questions.get(i).getAnswers());
                    buttonCover.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_survey, container, false);
        this.inflater = inflater;

        TextView nextBtn;
        ExamToolbar examToolbar;
        questionCountView = v.findViewById(R.id.questionCount);
        answerContainer = v.findViewById(R.id.list_root);
        buttonCover = v.findViewById(R.id.buttonCover);
        questionText = v.findViewById(R.id.question_text);
        examToolbar = v.findViewById(R.id.exam_toolbar);

        examToolbar.setOnToolbarCloseButtonClickListener(this);
        examToolbar.setToolbarTitleText("نظرسنجی");
        nextBtn = v.findViewById(R.id.exam_next_btn);

        // A null or empty list shows a toast and asks to cancel; the next button is left without a
        // listener.
        if (questions == null || questions.size() == 0) {
            Toast.makeText(context, "نظرسنجی با خطا مواجه شد.", Toast.LENGTH_SHORT).show();
            if(exitListener != null)
                exitListener.onCancelRequested();
            return v;
        }

        nextBtn.setOnClickListener(this);

        // count adapter
        List<Count> counts = new ArrayList<>();
        // One Count per question, so the count view tracks progress through the whole list.
        for (int i = 0; i < questions.size(); i++)
            counts.add(new Count());

        questionCountView.setCounts(counts, false);

        // initialize 1st answers
        bindAnswers(questions.get(0).getAnswers());

        // initialize 1st question
        setQuestionText(questions.get(0).getQuestion());

        return v;
    }

    @Override
    public void onToolbarCloseClick() {
        if (exitListener != null)
            exitListener.onCancelRequested();
    }
}
