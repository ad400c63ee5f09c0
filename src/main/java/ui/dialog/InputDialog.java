/*
 * Asks the user for one line of text in a dialog with a message, a hinted input field and a single
 * action button. Pressing the button with an empty field shows an error on the field and keeps the
 * dialog open. Otherwise the text goes to the optional OnSubmitListener and the dialog closes. The
 * constructor stores message, hint and button label, and onCreate applies them.
 */
package ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatTextView;

import com.talsatra.dana.R;
import com.talsatra.dana.ui.components.edittext.MaterialRegular;

public class InputDialog extends BaseDialog implements View.OnClickListener {

    public interface OnSubmitListener {
        void onSubmit(String input);
    }

    private String actionText;
    private String hint;
    private String message;
    private OnSubmitListener listener;
    private MaterialRegular inputField;

    public InputDialog(Context context, String message, String btnText, String hint) {
        super(context);
        this.message = message;
        this.actionText = btnText;
        this.hint = hint;
    }

    public void setOnSubmitListener(OnSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_btn) {
            // The early return skips both the listener and dismiss, so the user can correct the
            // entry in place.
            if (inputField.getText().equals("")) {
                inputField.setError("کد تخفیف نمی تواند خالی باشد");
                return;
            }
            if (listener != null)
                listener.onSubmit(inputField.getText());
            dismiss();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_and_action);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        inputField = findViewById(R.id.discount_code_input);
        AppCompatTextView message = findViewById(R.id.txt_message);
        message.setText(this.message);
        AppCompatTextView actionBtn = findViewById(R.id.action_btn);
        // Only the action button is wired to this listener, and the layout lookups show no cancel
        // button.
        actionBtn.setOnClickListener(this);
        inputField.setHint(hint);
        actionBtn.setText(actionText);
    }
}
