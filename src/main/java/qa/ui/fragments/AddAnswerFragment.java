/*
 * Shows a screen where the user writes a reply to one QuestionOrAnswer, whose name is shown in a
 * label above the text box. newInstance keeps the target in a field and as JSON in the arguments,
 * and onCreateView reads it back from that JSON when the field is empty. Each edit turns the
 * toolbar's action button on or off. Pressing it hands the trimmed text and the target to the
 * AnswerListener, and the host then shows or hides the toolbar's loading state through
 * setSubmitting.
 */
package qa.ui.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.gson.Gson;
import com.talsatra.dana.R;
import com.talsatra.dana.data.model.course.qa.QuestionOrAnswer;
import com.talsatra.dana.ui.components.toolbar.ActionToolbar;

import java.util.Locale;

import ui.home.BaseFragment;

public class AddAnswerFragment extends BaseFragment implements ActionToolbar.OnBackButtonClickListener,
        ActionToolbar.OnActionButtonClickListener, TextWatcher {
    private static final String ARG_ANSWER = "answer";

    private ActionToolbar toolbar;
    private AppCompatEditText answerEdit;
    private AnswerListener listener;
    /**
     * Reply target. After the system makes the fragment again it is null until onCreateView reads
     * it back from the arguments.
     */
    private QuestionOrAnswer answer;

    public AddAnswerFragment() {
        // Required empty public constructor
    }

    /**
     * The target is kept in the arguments as well, for a fragment that the system makes again.
     */
    public static AddAnswerFragment newInstance(QuestionOrAnswer answer) {
        AddAnswerFragment fragment = new AddAnswerFragment();
        fragment.setAnswer(answer);
        Bundle args = new Bundle();
        args.putString(ARG_ANSWER, new Gson().toJson(answer));
        fragment.setArguments(args);
        return fragment;
    }

    private void setAnswer(QuestionOrAnswer answer) {
        this.answer = answer;
    }

    @Override
    public void onBackButtonClick() {
        if (listener != null) {
            listener.onBackClicked();
        }
    }

    @Override
    public void onActionButtonClick() {
        if (listener != null) {
            // The text is trimmed only here, so text of only spaces turns the button on but
            // reaches submitAnswer as an empty string.
            listener.submitAnswer(answerEdit.getText().toString().trim(), answer);
        }
    }

    public void setListener(AnswerListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_add_answer, container, false);
        answerEdit = root.findViewById(R.id.answer_edt);
        toolbar = root.findViewById(R.id.toolbar);
        AppCompatTextView userLabel = root.findViewById(R.id.user_name_label);
        // A target set by newInstance is used in preference to the arguments. The label below
        // needs a non-null target from one of the two sources.
        if (answer == null && getArguments() != null) {
            setAnswer(new Gson().fromJson(getArguments().getString(ARG_ANSWER), QuestionOrAnswer.class));
        }
        userLabel.setText(String.format(Locale.US, "پاسخ به %s", answer.getName()));
        toolbar.setOnBackButtonClickListener(this);
        toolbar.setOnActionButtonClickListener(this);
        answerEdit.addTextChangedListener(this);
        return root;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Checked on every edit against the untrimmed text, so any character at all, a space
        // included, enables the action.
        toolbar.setActionButtonEnable(!answerEdit.getText().toString().equals(""));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Uses the toolbar bound in onCreateView, so call this only once the view exists.
     */
    public void setSubmitting(boolean isSubmitting) {
        toolbar.showLoading(isSubmitting);
    }

    public interface AnswerListener {
        void onBackClicked();

        void submitAnswer(String answer, QuestionOrAnswer target);
    }
}
