/*
 * Shows a message with a single button whose label and text come from the constructor. Pressing
 * the button calls the optional DialogDismissCallback and then closes the dialog.
 */
package ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;


import com.talsatra.dana.R;

public class MessageDialog extends BaseDialog implements View.OnClickListener {

    private String buttonText;
    private String messageText;

    public interface DialogDismissCallback {
        void onDismiss();
    }

    private DialogDismissCallback listener;

    public MessageDialog(Context context, String approveText, String message) {
        super(context);
        this.buttonText = approveText;
        this.messageText = message;
    }

    public void setDismissCallback(DialogDismissCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // onDismiss fires only from btn_approve. Closing the dialog by back or outside tap does not
        // reach onClick and skips the callback.
        if (v.getId() == R.id.btn_approve) {
            if (listener != null)
                listener.onDismiss();
        }
        // Runs after the callback, so the callback executes while the dialog has not yet been
        // dismissed.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; the transparent decor background then lets the layout's
        // own background define the dialog's visible shape.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_one_action);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        TextView approve = findViewById(R.id.btn_approve);
        TextView message = findViewById(R.id.txt_message);

        approve.setText(buttonText);
        message.setText(messageText);

        approve.setOnClickListener(this);
    }
}
