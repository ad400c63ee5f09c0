/*
 * Shows a screen with one text box for a new question; it takes no arguments and has no target.
 * The toolbar's back and action buttons are routed to the QuestionListener that the host sets, and
 * the action passes on the trimmed text. Each edit enables or disables the action button according
 * to whether the box is empty. The host shows or hides the toolbar's loading indicator through
 * setSubmitting while the question is sent.
 */
package qa.ui.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;

import com.talsatra.dana.R;
import com.talsatra.dana.ui.components.toolbar.ActionToolbar;

import ui.home.BaseFragment;

public class AddQuestionFragment extends BaseFragment implements ActionToolbar.OnBackButtonClickListener,
        ActionToolbar.OnActionButtonClickListener, TextWatcher {
    private QuestionListener listener;
    private ActionToolbar toolbar;
    private AppCompatEditText questionEdit;

    public AddQuestionFragment() {
        // Required empty public constructor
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
            // The text is trimmed here while the enable check uses the raw text, so text of only
            // spaces arrives as an empty string.
            listener.submitQuestion(questionEdit.getText().toString().trim());
        }
    }

    public void setListener(QuestionListener listener) {
        this.listener = listener;
    }

    /**
     * toolbar is bound in onCreateView, so this must not be called before the view exists.
     */
    public void setSubmitting(boolean showLoading) {
        toolbar.showLoading(showLoading);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_add_question, container,
                false);
        questionEdit = root.findViewById(R.id.question_edt);
        toolbar = root.findViewById(R.id.toolbar);
        toolbar.setOnBackButtonClickListener(this);
        toolbar.setOnActionButtonClickListener(this);
        questionEdit.addTextChangedListener(this);
        return root;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        toolbar.setActionButtonEnable(!questionEdit.getText().toString().equals(""));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public interface QuestionListener {
        void onBackClicked();

        void submitQuestion(String question);
    }
}
