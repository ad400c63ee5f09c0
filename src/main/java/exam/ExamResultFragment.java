/*
 * Shows the outcome of a finished exam. The rounded overall score is compared with the minimum
 * score to pick the pass or fail text, icon, colors and progress drawable, and a bar is widened in
 * proportion to the score. The ExamResult is kept both in a field and as Gson JSON in the
 * arguments, so onCreateView can restore it when only the arguments survive. The three buttons
 * report to an optional ResultListener, either to show the answers for this result or to exit.
 */
package exam;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.talsatra.dana.R;
import com.talsatra.dana.data.model.exam.ExamResult;
import ui.home.BaseFragment;

public class ExamResultFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_EXAM_RESULT = "examResult";

    private ExamResult examResult;
    private View progressView;
    private ResultListener resultListener;
    private AppCompatImageView resultIcon;
    private AppCompatTextView resultText;
    private AppCompatTextView messageText;
    private AppCompatTextView examNameText;
    private AppCompatTextView line1Text;
    private CardView progressRoot;

    public ExamResultFragment() {
    }

    // waits for the progress container to be measured before sizing the bar
    private void animateProgress(final View targetView, final ProgressCallback callback) {
        progressRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed on the first layout pass, so the callback runs once,
                // with the container's measured width at that moment.
                progressRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                callback.onProgress(targetView, progressRoot.getMeasuredWidth());
            }
        });
    }

    public static ExamResultFragment newInstance(ExamResult examResult) {
        ExamResultFragment examResultFragment = new ExamResultFragment();
        examResultFragment.setExamResult(examResult);
        Bundle args = new Bundle();
        // The result is serialized so it survives recreation through the arguments bundle. On
        // first creation, the field set just above is used directly.
        args.putString(ARG_EXAM_RESULT, new Gson().toJson(examResult));
        examResultFragment.setArguments(args);
        return examResultFragment;
    }

    private void setIconSize() {
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) resultIcon.getLayoutParams();
        // The icon is a square sized from the display width. On a 1080-pixel-wide screen, 1080 /
        // 2.7 gives 400 pixels a side.
        layoutParams.width = layoutParams.height = (int) (displayMetrics.widthPixels / 2.7);
        resultIcon.setLayoutParams(layoutParams);
    }

    private void setExamResult(ExamResult examResult) {
        this.examResult = examResult;
    }

    /**
     * A score equal to minScore counts as a pass, for every pass-or-fail choice below.
     */
    private void showResult(View progress, final int score, int minScore) {

        line1Text.setText(score >= minScore ? "شما حد نصاب قبولی در این آزمون را کسب کرده اید."
                : "متاسفانه شما حد نصاب قبولی در این آزمون را کسب نکرده اید.");
        resultIcon.setImageResource(score >= minScore ? R.drawable.success : R.drawable.lost);
        messageText.setText(score >= minScore ? "تبریک!" : "متاسفم!");
        resultText.setText(String.valueOf(score));
        resultText.setTextColor(ContextCompat.getColor(context,
                score >= minScore ? R.color.colorExamResultPass : R.color.colorExamResultFail));
        progressView.setBackgroundResource(
                score >= minScore ? R.drawable.exam_result_green_progress : R.drawable.exam_result_red_progress);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) progress.getLayoutParams();

        if (score == 100) {
            // A width of -1 means MATCH_PARENT, so a full score fills the container without
            // waiting for measurement.
            layoutParams.width = -1;
            progress.setLayoutParams(layoutParams);
        } else {
            animateProgress(progress, new ProgressCallback() {
                @Override
                public void onProgress(View targetView, int measuredWidth) {
                    // Multiplying before dividing keeps precision in integer math. With an
                    // 800-pixel container and a score of 65, 52000 / 100 gives 520 pixels.
                    layoutParams.width = measuredWidth * score / 100;
                    progress.setLayoutParams(layoutParams);
                }
            });
        }

        examNameText.setText(examResult.getName());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.show_answers_btn:
                if (resultListener != null)
                    resultListener.onShowAnswers(examResult);
                break;
            // The exit button and the close icon both lead to onExit.
            case R.id.exit_exam_btn:
                if (resultListener != null) {
                    resultListener.onExit();
                }
                break;
            case R.id.close_btn:
                if (resultListener != null)
                    resultListener.onExit();
                break;

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup,
                                             @Nullable Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_exam_result, viewGroup, false);

        progressView = rootView.findViewById(R.id.exam_result_progress);
        progressRoot = rootView.findViewById(R.id.progress_root);
        resultText = rootView.findViewById(R.id.exam_result_txt);
        examNameText = rootView.findViewById(R.id.exam_name);
        line1Text = rootView.findViewById(R.id.line1_text);
        messageText = rootView.findViewById(R.id.result_txt_message);
        resultIcon = rootView.findViewById(R.id.exam_result_icon);
        AppCompatImageView closeButton = rootView.findViewById(R.id.close_btn);
        AppCompatTextView exitButton = rootView.findViewById(R.id.exit_exam_btn);
        AppCompatTextView showAnswersButton = rootView.findViewById(R.id.show_answers_btn);

        closeButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        showAnswersButton.setOnClickListener(this);
        setIconSize();

        // A fragment the system made again has only its arguments.
        if (examResult == null && getArguments() != null) {
            setExamResult(new Gson().fromJson(getArguments().getString(ARG_EXAM_RESULT), ExamResult.class));
        }

        // Math.round turns the overall value into the whole-number score that is both shown and
        // compared with minScore.
        showResult(progressView, Math.round(examResult.getOverall()), examResult.getMinScore());

        return rootView;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * The host implements this. onShowAnswers receives the same result shown here.
     */
    public interface ResultListener {
        void onExit();

        void onShowAnswers(ExamResult examResult);
    }

    private interface ProgressCallback {
        void onProgress(View targetView, int measuredWidth);
    }
}
