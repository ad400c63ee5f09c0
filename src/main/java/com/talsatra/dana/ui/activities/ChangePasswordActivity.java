/*
 * Lets a signed-in user change the password through three fields: old, new and repeated new
 * password. The toolbar action stays disabled until all three fields have text, and an eye icon on
 * each field shows or hides its text. On action, the new and repeated values must match before the
 * request is sent. A server rejection shows its message on the old-password field, a network
 * failure or error response offers a retry dialog, and an unauthorized reply logs the user out.
 */
package com.talsatra.dana.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.RelativeLayout;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.MainResultModel;
import com.talsatra.dana.data.rest.UserServices;
import com.talsatra.dana.ui.components.edittext.MaterialRegular;
import com.talsatra.dana.ui.components.toolbar.ActionToolbar;

import app.network.rest.client.ApiCallback;
import ui.dialog.ConfirmDialog2;

import retrofit2.Response;

public class ChangePasswordActivity extends BaseActivity implements ActionToolbar.OnActionButtonClickListener, ActionToolbar.OnBackButtonClickListener {


    private ActionToolbar toolbar;
    private MaterialRegular oldPassField, newPassField, repeatPassField;
    /**
     * One visibility flag per field, kept in step by togglePasswordVisibility; false means the
     * text is masked.
     */
    private boolean oldPassVisible = false;
    private boolean newPassVisible = false;
    private boolean repeatPassVisible = false;
    private RelativeLayout loadingLayout;

    private void submitPasswordChange() {
        UserServices userServices = new UserServices();
        // Sends the current token with the old and new values; the repeat field is only checked
        // locally, before this call.
        userServices.changePassword(this, getToken(), oldPassField.getText(),
                newPassField.getText(), new ApiCallback<MainResultModel>() {
                    @Override
                    public void onStart() {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(MainResultModel result) {
                        // A successful change closes the screen; otherwise the server's message
                        // becomes the old-password field's error.
                        if (result.isSuccessful()) {
                            ChangePasswordActivity.this.onBackPressed();
                        } else {
                            oldPassField.setError(result.getMessage());
                        }

                    }

                    @Override
                    public void onFailure() {
                        // A positive answer calls submitPasswordChange again, which reads the
                        // fields afresh, so any edits made meanwhile are sent.
                        showDismissDialog(new ConfirmDialog2.BooleanResultCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean result) {
                                if (result) {
                                    submitPasswordChange();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Response<MainResultModel> error) {
                        // Error responses get the same retry dialog as transport failures.
                        showDismissDialog(new ConfirmDialog2.BooleanResultCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean result) {
                                if (result) {
                                    submitPasswordChange();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        // Hides the overlay that onStart showed for the request.
                        loadingLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onUnauthorized() {
                        logoutAndRedirect();
                    }
                });
    }

    private boolean passwordsMatch() {
        // This is an exact string comparison in which case and spaces count, so "abc " and "abc"
        // do not match.
        return newPassField.getText().equals(repeatPassField.getText());
    }

    private void togglePasswordVisibility(MaterialRegular materialRegular, boolean state) {
        // A state of true means visible: the icon switches to ic_invisible and the text is shown
        // plain.
        materialRegular.setIconSource(state ? R.drawable.ic_invisible : R.drawable.ic_eye);

        // Identity checks pick which flag to store, so the next icon click on that field inverts
        // the right one.
        if (materialRegular == newPassField)
            newPassVisible = state;

        if (materialRegular == oldPassField)
            oldPassVisible = state;

        if (materialRegular == repeatPassField)
            repeatPassVisible = state;

        materialRegular.setTransformationMethod(state ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        // Changing the transformation method can move the cursor, so it is put back at the end of
        // the text.
        materialRegular.setSelection(materialRegular.getText().length());
    }

    @Override
    public void onBackButtonClick() {
        onBackPressed();
    }

    @Override
    public void onActionButtonClick() {
        // Only a matching pair is sent; on a mismatch the repeat field shows a fixed error message
        // and nothing is sent.
        if (passwordsMatch()) {
            submitPasswordChange();
        } else {
            repeatPassField.setError("\u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u062c\u062f\u06cc\u062f \u0628\u0627 \u062a\u06a9\u0631\u0627\u0631 \u0622\u0646 \u0645\u0637\u0627\u0628\u0642\u062a \u0646\u062f\u0627\u0631\u062f!");
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        toolbar = findViewById(R.id.toolbar);
        oldPassField = findViewById(R.id.old_pass_edt);
        newPassField = findViewById(R.id.new_pass_edt);
        loadingLayout = findViewById(R.id.change_pass_loading);


        repeatPassField = findViewById(R.id.repeat_new_pass_edt);

        // Each listener tests the changed text it receives and reads the other two fields
        // directly, so clearing any one field disables the action again.
        toolbar.setActionButtonEnable(false);
        newPassField.setOnTextChangedListener(new MaterialRegular.TextChangedListener() {
            @Override
            public void onTextChanged2(CharSequence s, int start, int before, int count) {

                toolbar.setActionButtonEnable(!s.toString().equals("") && !oldPassField.getText().equals("") && !repeatPassField.getText().equals(""));
            }
        });

        oldPassField.setOnTextChangedListener(new MaterialRegular.TextChangedListener() {
            @Override
            public void onTextChanged2(CharSequence s, int start, int before, int count) {

                toolbar.setActionButtonEnable(!s.toString().equals("") && !newPassField.getText().equals("") && !repeatPassField.getText().equals(""));
            }
        });

        repeatPassField.setOnTextChangedListener(new MaterialRegular.TextChangedListener() {
            @Override
            public void onTextChanged2(CharSequence s, int start, int before, int count) {

                toolbar.setActionButtonEnable(!s.toString().equals("") && !oldPassField.getText().equals("") && !newPassField.getText().equals(""));
            }
        });


        toolbar.setOnBackButtonClickListener(this);
        toolbar.setOnActionButtonClickListener(this);

        newPassField.setOnIconClickListener(new MaterialRegular.IconClickListener() {
            @Override
            public void onIconClick() {
                togglePasswordVisibility(newPassField, !newPassVisible);
            }
        });

        oldPassField.setOnIconClickListener(new MaterialRegular.IconClickListener() {
            @Override
            public void onIconClick() {
                togglePasswordVisibility(oldPassField, !oldPassVisible);
            }
        });

        repeatPassField.setOnIconClickListener(new MaterialRegular.IconClickListener() {
            @Override
            public void onIconClick() {
                togglePasswordVisibility(repeatPassField, !repeatPassVisible);
            }
        });

        // Applies the starting masked state and eye icon to all three fields, since every flag
        // starts as false.
        togglePasswordVisibility(newPassField, newPassVisible);
        togglePasswordVisibility(repeatPassField, repeatPassVisible);
        togglePasswordVisibility(oldPassField, oldPassVisible);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
