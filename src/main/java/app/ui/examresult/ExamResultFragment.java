/*
 * Shows the result of a finished course exam: pass or fail text, an icon, the score and a progress
 * bar sized to the score. The result comes either from newInstance or, if that was null, from the
 * ResultProvider when the view is created. onCreateView binds the views, picks the main button
 * label, sizes the icon and then calls updateResult. updateResult waits for layout through
 * animateProgress before sizing a bar for a score below 100. Clicks go to the ResultListener set
 * through setListener, and are ignored while none is set.
 */
package app.ui.examresult;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.course.CourseFinishedResult;

import ui.home.BaseFragment;

public class ExamResultFragment extends BaseFragment implements View.OnClickListener {

    private CourseFinishedResult result;
    private CardView progressRoot;
    private ResultProvider resultProvider;
    private ResultListener listener;
    private View progressView;
    private AppCompatTextView examNameText;
    private AppCompatTextView scoreText;
    private AppCompatTextView line1Text;
    private AppCompatTextView messageText;
    private AppCompatImageView iconView;

    /**
     * The result and provider are kept only in fields; a null result is fine here, because
     * onCreateView then asks the provider.
     */
    public static ExamResultFragment newInstance(CourseFinishedResult result, ResultProvider provider) {
        ExamResultFragment fragment = new ExamResultFragment();
        fragment.setResultProvider(provider);
        fragment.setResult(result);
        return fragment;
    }


    private void setResult(CourseFinishedResult result) {
        this.result = result;
    }

    /**
     * Makes the icon a square whose side is the screen width divided by 2.7; on a 1080 px wide
     * screen that is 400 px. The cast only works while the icon's parent is a RelativeLayout.
     */
    private void adjustIconSize() {
        DisplayMetrics metrics = getDisplayMetrics(context);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        layoutParams.width = (int) (metrics.widthPixels / 2.7d);
        layoutParams.height = (int) (metrics.widthPixels / 2.7d);
        iconView.setLayoutParams(layoutParams);
    }

    /**
     * A score equal to minScore counts as a pass. For scores below 100 the bar width is score *
     * containerWidth / 100 in integer math, so 75 in an 800 px container gives 600 px.
     */
    private void updateResult(View progress, int score, int minScore, String userName) {
        line1Text.setText(score >= minScore
                ? userName + " " + "گرامی شما موفق به گذراندن این دوره شدید."
                : userName + " " + "گرامی شما موفق به گذراندن این دوره نشده اید.");
        iconView.setBackgroundResource(R.drawable.border_circle_white);
        iconView.setPadding(64, 64, 64, 64);
        iconView.setImageResource(score >= minScore ? R.drawable.ic_check : R.drawable.ic_close);
        messageText.setText(score >= minScore ? "تبریک!" : "متاسفم!");
        scoreText.setText(String.valueOf(score));
        scoreText.setTextColor(ContextCompat.getColor(context, score >= minScore ? R.color.colorExamResultPass : R.color.colorExamResultFail));
        progressView.setBackgroundResource(score >= minScore ? R.drawable.exam_result_green_progress : R.drawable.exam_result_red_progress);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) progress.getLayoutParams();
        // A full score fills the bar at once without waiting for layout; the early return also
        // skips setting the exam name again.
        if (score == 100) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            progress.setLayoutParams(layoutParams);
            return;
        } else
            animateProgress(progress, new ProgressCallback() {
                @Override
                public void onProgress(View view, int width) {
                    layoutParams.width = score * width / 100;
                    progress.setLayoutParams(layoutParams);
                }
            });
        // The exam name was already set in onCreateView, so this only sets it again for scores
        // below 100.
        examNameText.setText(result.getCourseName());
    }

    private void setResultProvider(ResultProvider provider) {
        resultProvider = provider;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_result, container, false);
        progressView = view.findViewById(R.id.exam_result_progress);
        progressRoot = view.findViewById(R.id.progress_root);
        scoreText = view.findViewById(R.id.exam_result_txt);
        examNameText = view.findViewById(R.id.exam_name);
        line1Text = view.findViewById(R.id.line1_text);
        messageText = view.findViewById(R.id.result_txt_message);
        iconView = view.findViewById(R.id.exam_result_icon);
        ImageView closeButton = view.findViewById(R.id.close_btn);
        // With no provider the layout is returned unbound, and none of its buttons get a click
        // listener.
        if (resultProvider == null) return view;
        // A result passed to newInstance takes precedence; the provider is asked only when it is
        // null.
        if (result == null) {
            result = resultProvider.getResult();
        }
        if (result == null) return view;
        examNameText.setText(result.getCourseName());
        closeButton.setOnClickListener(this);
        TextView exitExamBtn = view.findViewById(R.id.exit_exam_btn);
        // The first label is "show certificate", used for a passed course with a certificate; the
        // second is "take the survey", used when the user has not participated; the third is
        // "return". onClick tests the same conditions to choose between onExitExam and onClose.
        String btnTxt = result.hasCertificate() && result.getScore() >= result.getMinScore() ? "نمایش گواهینامه" :
                !result.isParticipate() ? "شرکت در نظرسنجی" : "بازگشت";
        exitExamBtn.setText(btnTxt);
        exitExamBtn.setOnClickListener(this);
        TextView showAnswersBtn = view.findViewById(R.id.show_answers_btn);
        showAnswersBtn.setOnClickListener(this);
        showAnswersBtn.setText("مشاهده محتوای دوره");
        // This runs after iconView is bound, since it reads and replaces the icon's layout params.
        adjustIconSize();
        updateResult(progressView, result.getScore(), result.getMinScore(), result.getUserName());
        return view;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    // waits for the progress container to be measured before reporting its width
    private void animateProgress(View view, final ProgressCallback callback) {
        // The listener removes itself on the first layout pass, so the callback runs once. It
        // reports the measured width of the container, not of the bar.
        progressRoot.getViewTreeObserver().addOnGlobalLayoutListener(new
                                                                             ViewTreeObserver.OnGlobalLayoutListener() {
                                                                                 @Override
                                                                                 public void onGlobalLayout() {
                                                                                     progressRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                                                     callback.onProgress(view, progressRoot.getMeasuredWidth());
                                                                                 }
                                                                             });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                if (listener == null) return;
                listener.onClose();
                break;
            case R.id.exit_exam_btn:
                if (listener == null) return;
                // This branch can reach a non-null result only, because this button gets its click
                // listener after the null check in onCreateView. Both the certificate case and the
                // survey case go to onExitExam; the "return" case closes.
                if (!result.isParticipate() || (result.hasCertificate() && result.getScore() >= result.getMinScore())) {
                    listener.onExitExam(result);
                } else {
                    listener.onClose();
                }
                break;
            case R.id.show_answers_btn:
                if (listener != null) {
                    listener.onShowAnswers();
                }
                break;
        }
    }


    /**
     * Supplies the result lazily when newInstance got none.
     */
    public interface ResultProvider {
        CourseFinishedResult getResult();
    }

    public interface ResultListener {
        void onShowAnswers();

        void onExitExam(CourseFinishedResult result);

        void onClose();
    }

    /**
     * Receives the bar view together with the container's measured width in pixels.
     */
    private interface ProgressCallback {
        void onProgress(View view, int width);
    }
}
