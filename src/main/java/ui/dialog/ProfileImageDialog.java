/*
 * Lets the user pick where a new profile image comes from; the listener given at construction
 * receives true for the camera option and false for choosing an existing image. The cancel view
 * triggers no callback and only closes the dialog.
 */
package ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;


import com.talsatra.dana.R;

public class ProfileImageDialog extends BaseDialog implements View.OnClickListener {

	public interface ProfileImagePickListener {

		void onSourceSelected(boolean isCamera);
	}

	private ProfileImagePickListener listener;

	public ProfileImageDialog(Context context, ProfileImagePickListener listener) {
		super(context, R.style.Theme_Dialog);
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.take_image: {
				listener.onSourceSelected(true);
				break;
			}
			case R.id.choose_image: {
				listener.onSourceSelected(false);
				break;
			}
		}
		// Runs after either callback as well as for cancel, so every click closes the dialog.
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_change_user_image);
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

		TextView takeImg = findViewById(R.id.take_image);
		TextView chooseImg = findViewById(R.id.choose_image);
		TextView cancel = findViewById(R.id.cancel);

		takeImg.setOnClickListener(this);
		chooseImg.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
}
