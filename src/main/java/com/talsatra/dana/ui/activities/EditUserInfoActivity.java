/*
 * onCreate binds the form, disables the save button and calls loadUserInfo. A successful load
 * stores the server's UserInfo, copies it into the fields and enables saving. Saving copies the
 * fields back into that same object and sends it. If the mobile field then differs from the loaded
 * phone, requestMobileChange reveals the code entry and checkCode confirms the code. The three
 * form requests share FormCallback's toolbar progress, error toast and logout on a 401, and each
 * overrides only failure and success.
 */
package com.talsatra.dana.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.user.UserInfo;
import com.talsatra.dana.data.rest.UserServices;
import com.talsatra.dana.ui.components.edittext.Regular;
import com.talsatra.dana.ui.components.toolbar.ActionToolbar;

import app.network.rest.client.ApiCallback;

import retrofit2.Response;

/**
 * Edits the user's personal information. The form is filled from the server and saved as a whole;
 * a changed mobile number is not saved with the form but goes through its own request, and takes
 * effect once the code sent to the new number is confirmed.
 */
public class EditUserInfoActivity extends BaseActivity implements ActionToolbar.OnActionButtonClickListener,
        ActionToolbar.OnBackButtonClickListener, View.OnClickListener {

    private ActionToolbar toolbar;
    private Regular firstNameField, lastNameField, firstNameEnField, lastNameEnField;
    private Regular emailField, nationalCodeField, cityField, addressField, mobileField, codeField;
    private RadioGroup genderGroup;
    private LinearLayout codeLayout;
    private RelativeLayout loadingLayout;
    /**
     * Null until loadUserInfo succeeds. saveUserInfo depends on it being set, and the save button
     * stays disabled until then.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setOnBackButtonClickListener(this);
        toolbar.setOnActionButtonClickListener(this);
        // Saving is possible only once the current information has been loaded into the form.
        toolbar.setActionButtonEnable(false);

        loadingLayout = findViewById(R.id.edit_info_loading);
        firstNameField = findViewById(R.id.first_name_edt);
        lastNameField = findViewById(R.id.last_name_edt);
        firstNameEnField = findViewById(R.id.first_name_en_edt);
        lastNameEnField = findViewById(R.id.last_name_en_edt);
        emailField = findViewById(R.id.email_edt);
        nationalCodeField = findViewById(R.id.national_code_edt);
        cityField = findViewById(R.id.city_edt);
        addressField = findViewById(R.id.address_edt);
        mobileField = findViewById(R.id.mobile_edt);
        codeField = findViewById(R.id.code_edt);
        codeLayout = findViewById(R.id.code_layout);
        genderGroup = findViewById(R.id.gender_group);
        AppCompatRadioButton manRadio = findViewById(R.id.man_radio);
        AppCompatRadioButton womanRadio = findViewById(R.id.woman_radio);
        manRadio.setText(UserInfo.Gender.MAN);
        womanRadio.setText(UserInfo.Gender.WOMAN);
        // The check button is the only view given to onClick, which still filters by id.
        findViewById(R.id.check_code_btn).setOnClickListener(this);

        loadUserInfo();
    }

    private void loadUserInfo() {
        new UserServices().getUserInfo(this, getToken(), new ApiCallback<UserInfo>() {
            @Override
            public void onStart() {
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {
                // The dialog reports whether to retry: true starts the load again, and false
                // closes the screen, since there is nothing to edit without the data.
                showDismissDialog(retry -> {
                    if (retry) {
                        loadUserInfo();
                    } else {
                        finish();
                    }
                });
            }

            @Override
            public void onError(Response<UserInfo> error) {
                // A server error closes the screen through the callback given to the message
                // dialog, with no retry offered.
                showMessageDialog(parseErrorMessage(error), () -> finish());
            }

            @Override
            public void onFinish() {
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onUnauthorized() {
                logoutAndRedirect();
            }

            @Override
            public void onSuccess(UserInfo result) {
                // A success with no body also closes the screen, leaving userInfo null and saving
                // disabled.
                if (result == null) {
                    finish();
                    return;
                }
                userInfo = result;
                bindUserInfo();
                toolbar.setActionButtonEnable(true);
            }
        });
    }

    private void bindUserInfo() {
        firstNameField.setText(userInfo.getFirstName());
        lastNameField.setText(userInfo.getLastName());
        firstNameEnField.setText(userInfo.getFirstNameEn());
        lastNameEnField.setText(userInfo.getLastNameEn());
        emailField.setText(userInfo.getEmail());
        nationalCodeField.setText(userInfo.getNationalCode());
        cityField.setText(userInfo.getCity());
        addressField.setText(userInfo.getAddress());
        mobileField.setText(userInfo.getPhone());
        if (userInfo.getGender() == UserInfo.Gender.MAN_INT) {
            genderGroup.check(R.id.man_radio);
        } else if (userInfo.getGender() == UserInfo.Gender.WOMAN_INT) {
            genderGroup.check(R.id.woman_radio);
        }
    }

    /**
     * The phone keeps the loaded number; a new one is sent by requestMobileChange.
     */
    private void saveUserInfo() {
        // Each field is read through textOf, so every stored value is trimmed and never null; a
        // field the user emptied is saved as an empty string.
        userInfo.setFirstName(textOf(firstNameField));
        userInfo.setLastName(textOf(lastNameField));
        userInfo.setFirstNameEn(textOf(firstNameEnField));
        userInfo.setLastNameEn(textOf(lastNameEnField));
        userInfo.setEmail(textOf(emailField));
        userInfo.setNationalCode(textOf(nationalCodeField));
        userInfo.setCity(textOf(cityField));
        userInfo.setAddress(textOf(addressField));
        // With no radio checked the id is -1 and matches neither branch, so the loaded gender is
        // sent back unchanged. This happens when bindUserInfo found a value equal to neither
        // constant.
        int checkedGender = genderGroup.getCheckedRadioButtonId();
        if (checkedGender == R.id.man_radio) {
            userInfo.setGender(UserInfo.Gender.MAN_INT);
        } else if (checkedGender == R.id.woman_radio) {
            userInfo.setGender(UserInfo.Gender.WOMAN_INT);
        }

        // userInfo has already been changed when the request goes out; a retry after a failure
        // rebuilds it from the fields as they stand at that moment.
        new UserServices().updateUserInfo(this, getToken(), userInfo, new FormCallback<Integer>() {
            @Override
            public void onFailure() {
                // Declining the retry leaves the form open with the edits in place.
                showDismissDialog(retry -> {
                    if (retry) {
                        saveUserInfo();
                    }
                });
            }

            @Override
            public void onSuccess(Integer result) {
                // The field is compared with the phone loaded from the server. An empty field or
                // the same number finishes the screen; a different number keeps it open and
                // requests the change.
                String mobile = textOf(mobileField);
                if (!mobile.equals("") && !mobile.equals(userInfo.getPhone())) {
                    requestMobileChange(mobile);
                } else {
                    showToast("اطلاعات شما ذخیره شد");
                    finish();
                }
            }
        });
    }

    /**
     * A positive answer means a code was sent to the new number.
     */
    private void requestMobileChange(final String mobile) {
        new UserServices().updateMobile(this, getToken(), mobile, new FormCallback<Integer>() {
            @Override
            public void onFailure() {
                showDismissDialog(retry -> {
                    if (retry) {
                        requestMobileChange(mobile);
                    }
                });
            }

            @Override
            public void onSuccess(Integer result) {
                // Only a positive Integer counts as a code sent. Null, zero or a negative value
                // puts an error on the mobile field and leaves the code entry hidden.
                if (result != null && result > 0) {
                    codeLayout.setVisibility(View.VISIBLE);
                    codeField.requestFocus();
                    showToast("کد تایید به شماره " + mobile + " ارسال شد");
                } else {
                    mobileField.setError("این شماره قابل ثبت نیست");
                }
            }
        });
    }

    private void checkCode() {
        final int code;
        try {
            // The trimmed text must parse as an int. An empty field, letters or a value over
            // 2147483647 all throw, and the error is set on the field instead of sending anything.
            code = Integer.parseInt(textOf(codeField));
        } catch (NumberFormatException e) {
            codeField.setError("کد تایید را وارد کنید");
            return;
        }
        new UserServices().checkCode(this, getToken(), code, new FormCallback<Boolean>() {
            @Override
            public void onFailure() {
                showDismissDialog(retry -> {
                    if (retry) {
                        checkCode();
                    }
                });
            }

            @Override
            public void onSuccess(Boolean result) {
                // The Boolean may be null. Only an explicit true closes the screen; anything else
                // marks the code as wrong so it can be entered again.
                if (result != null && result) {
                    showToast("شماره موبایل شما تغییر کرد");
                    finish();
                } else {
                    codeField.setError("کد تایید صحیح نیست");
                }
            }
        });
    }

    private String textOf(Regular field) {
        // getText can be null, so the fallback gives every caller a non-null trimmed string; for
        // example " abc " becomes "abc".
        return field.getText() == null ? "" : field.getText().toString().trim();
    }

    @Override
    public void onActionButtonClick() {
        saveUserInfo();
    }

    @Override
    public void onBackButtonClick() {
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // The id test means only the check button starts checkCode.
        if (view.getId() == R.id.check_code_btn) {
            checkCode();
        }
    }

    /**
     * Shared hooks of the form requests; the toolbar shows the progress while one is sent.
     */
    private abstract class FormCallback<E> implements ApiCallback<E> {
        @Override
        public void onStart() {
            // Progress shows in the toolbar rather than in the full loading layout, so the form
            // stays visible while a request runs.
            toolbar.showLoading(true);
        }

        @Override
        public void onError(Response<E> error) {
            // A server error shows as a toast and leaves the screen open, unlike loadUserInfo,
            // which closes it.
            showToast(parseErrorMessage(error));
        }

        @Override
        public void onFinish() {
            toolbar.showLoading(false);
        }

        @Override
        public void onUnauthorized() {
            // A 401 on any form request logs the user out, just as it does during the load.
            logoutAndRedirect();
        }
    }
}
