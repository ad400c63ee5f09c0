/*
 * Shows a two-button confirmation dialog whose message and button labels are fixed at construction
 * and applied once onCreate builds the views. Either button closes the dialog, but only the
 * approve button calls the optional ConfirmListener, so cancelling needs no listener.
 */
package ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;


import com.talsatra.dana.R;

public class ConfirmDialog extends BaseDialog implements android.view.View.OnClickListener {

	private String approveText;
	private String cancelText;
	private String messageText;

	public interface ConfirmListener {
		void onConfirm();
	}

	private ConfirmListener listener;

	public ConfirmDialog(Context context, String approveText, String cancelText, String messageText) {
		super(context);
		this.approveText = approveText;
		this.cancelText = cancelText;
		this.messageText = messageText;
	}

	public void setOnConfirmListener(ConfirmListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Both buttons route here; only btn_approve reaches the listener, and a null listener is
		// allowed.
		if (v.getId() == R.id.btn_approve) {
			if (listener != null)
				listener.onConfirm();
		}
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removing the title must happen before setContentView, which is why it precedes inflating
		// the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_delete_layout);
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

		TextView approve = findViewById(R.id.btn_approve);
		TextView cancel = findViewById(R.id.btn_cancel);
		TextView message = findViewById(R.id.txt_message);

		approve.setText(approveText);
		cancel.setText(cancelText);
		message.setText(messageText);

		approve.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
}
