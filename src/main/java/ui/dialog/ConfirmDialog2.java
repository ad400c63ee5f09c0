/*
 * Shows a dialog with approve, cancel and download buttons and records which one was pressed
 * instead of calling back. The caller reads getResult and isApproved once the dialog has closed.
 * The text setters and showDownload act on views that onCreate looks up, so calls made before the
 * dialog is created change nothing.
 */
package ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatTextView;

import com.talsatra.dana.R;

public class ConfirmDialog2 extends BaseDialog implements android.view.View.OnClickListener {

	public interface BooleanResultCallback<E> {
		void onResult(E result);
	}

	/**
	 * 0 for cancel or any other view, 1 for approve, 2 for download; stays 0 until a click.
	 */
	private int result;
	private boolean approved;
	private AppCompatTextView approveView;
	private AppCompatTextView cancelView;
	private AppCompatTextView downloadView;
	private AppCompatTextView messageView;

	public ConfirmDialog2(Context context) {
		super(context);
	}
	public int getResult() {
		return result;
	}

	public boolean isApproved() {
		return approved;
	}

	public void setCancelText(String approveText) {
		if (cancelView != null)
			cancelView.setText(approveText);
	}

	public void setMessage(String confirmMessage) {
		if (messageView != null)
			messageView.setText(confirmMessage);
	}

	public void setApproveText(String confirmMessage) {
		if (approveView != null)
			approveView.setText(confirmMessage);
	}
	public void showDownload() {
		if (downloadView != null)
			downloadView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Every click stores its outcome and then dismisses, so a single press decides the result.
		switch (v.getId()) {
			case R.id.btn_download:
				// the approved flag is left as it was
				result = 2;
				break;
			case R.id.btn_approve:
				result = 1;
				approved = true;
				break;
			default:
				result = 0;
				approved = false;
		}
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_tow_action_layout);
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

		// The layout needs all four ids, including btn_download while it is hidden, because each
		// view gets a listener unconditionally below.
		approveView = findViewById(R.id.btn_approve);
		cancelView = findViewById(R.id.btn_cancel);
		downloadView = findViewById(R.id.btn_download);
		messageView = findViewById(R.id.txt_message);

		approveView.setOnClickListener(this);
		downloadView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}
}
