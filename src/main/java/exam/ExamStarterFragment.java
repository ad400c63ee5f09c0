/*
 * Shows an exam's summary before it starts: its name, question count, time limit, and whether it
 * has negative answers. The start button's label depends on showResult. newInstance only stores
 * these values in fields, and onCreateView reads them once through the bind methods, so they must
 * be set before the view is created. The close and start buttons report to optional listeners. The
 * start listener receives showResult so the host can choose what follows.
 */
package exam;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.talsatra.dana.R;
import ui.home.BaseFragment;

import java.util.Locale;

public class ExamStarterFragment extends BaseFragment implements View.OnClickListener {
    private AppCompatTextView examTimeText;
    private ExitListener exitListener;
    private ExamStartListener startListener;
    private boolean hasTimeLimit;
    /**
     * The duration is shown only when hasTimeLimit is true.
     */
    private long examDurationMinutes;
    private String examName;
    private AppCompatImageView examIconView;
    private AppCompatTextView examNameText;
    private AppCompatTextView negativeAnswerText;
    private AppCompatTextView questionCountText;
    private int questionCount;
    private boolean hasNegativeAnswer;
private boolean showResult;

    public ExamStarterFragment() {
    }

    private void bindQuestionCount() {
        // Locale.US keeps the count in ASCII digits whatever the device language is.
        questionCountText.setText(String.format(Locale.US,"%d سوال",questionCount));
    }

    private void setExamDuration(long examDurationMinutes) {
        this.examDurationMinutes = examDurationMinutes;
    }

    public static ExamStarterFragment newInstance(String examName, int questionCount, 
                                                  long examDurationMinutes, boolean hasNegativeAnswer, 
                                                  boolean hasTimeLimit, boolean showResult) {
        ExamStarterFragment examStarterFragment = new ExamStarterFragment();
        examStarterFragment.setQuestionCount(questionCount);
        examStarterFragment.setShowResult(showResult);
        examStarterFragment.setExamName(examName);
        examStarterFragment.setHasTimeLimit(hasTimeLimit);
        examStarterFragment.setHasNegativeAnswer(hasNegativeAnswer);
        examStarterFragment.setExamDuration(examDurationMinutes);
        return examStarterFragment;
    }

    private void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    private void setIconSize() {
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) examIconView.getLayoutParams();
        // The icon is a square 1/2.7 of the display width, for example 400 pixels on a 1080-pixel
        // screen.
        layoutParams.width = layoutParams.height = (int) (displayMetrics.widthPixels / 2.7);
        examIconView.setLayoutParams(layoutParams);
    }

    private void bindExamName() {
        examNameText.setText(examName);
    }

    private void setExamName(String examName) {
        this.examName = examName;
    }

    private void bindExamTime() {
        // Without a time limit, a fixed text replaces the duration, so examDurationMinutes is
        // ignored in that case.
        examTimeText.setText(hasTimeLimit ? String.format(Locale.US, "%d دقیقه", examDurationMinutes) : "ندارد");
    }

    private void setHasNegativeAnswer(boolean hasNegativeAnswer) {
        this.hasNegativeAnswer = hasNegativeAnswer;
    }

    private void setHasTimeLimit(boolean hasTimeLimit) {
        this.hasTimeLimit = hasTimeLimit;
    }

    private void setShowResult(boolean showResult) {
        this.showResult = showResult;
    }
    private void bindNegativeAnswer() {
        // Shows one of two fixed texts depending on hasNegativeAnswer.
        negativeAnswerText.setText(hasNegativeAnswer ? "دارد" : "ندارد");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_btn:
                if (exitListener != null)
                    exitListener.onStarterClosed();
                break;
            case R.id.start_exam_btn:
                // Passes showResult through, so the listener decides what the button starts.
                if (startListener != null)
                    startListener.onStart(showResult);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_exam_starter, viewGroup, false);
        questionCountText = rootView.findViewById(R.id.question_count);
        examTimeText = rootView.findViewById(R.id.exam_time);
        negativeAnswerText = rootView.findViewById(R.id.negative_answer);
        examNameText = rootView.findViewById(R.id.exam_name);
        examIconView = rootView.findViewById(R.id.exam_icon);
        AppCompatTextView startButton = rootView.findViewById(R.id.start_exam_btn);
        // The label is chosen by showResult, the same flag later passed to onStart.
        startButton.setText(showResult? "مشاهده نتایج" : "شروع آزمون");
        startButton.setOnClickListener(this);

        ImageView closeButton = rootView.findViewById(R.id.close_btn);

        // These run after every view is found, because each bind writes into one of those views.
        bindExamName();
        bindExamTime();
        bindNegativeAnswer();
        bindQuestionCount();
        setIconSize();

        closeButton.setOnClickListener(this);

        return rootView;
    }

    public void setExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
    }

    public void setStartListener(ExamStartListener startListener) {
        this.startListener = startListener;
    }

    public interface ExitListener {
        void onStarterClosed();
    }


    /**
     * onStart gets the showResult value that was given to newInstance.
     */
    public interface ExamStartListener {
        void onStart(boolean showResult);
    }

}
