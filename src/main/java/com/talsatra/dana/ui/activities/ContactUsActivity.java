/*
 * Lets the user send a contact message made of a name, an email and a description. Two text
 * watchers enable the toolbar's action button only while both the name and the description hold
 * text. Pressing the button calls submitContactUs, which sends the trimmed fields through
 * UserServices and reacts through an ApiCallback2. A loading overlay covers the form from onStart
 * to onFinish, success closes the screen, and a failure or an error asks the user whether to try
 * again. The email is sent but never checked.
 */
package com.talsatra.dana.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.user.ContactUs;
import com.talsatra.dana.data.rest.UserServices;
import com.talsatra.dana.ui.components.edittext.Regular;
import com.talsatra.dana.ui.components.toolbar.ActionToolbar;

import app.network.rest.client.ApiCallback2;
import ui.dialog.ConfirmDialog2;

import retrofit2.Response;

public class ContactUsActivity extends BaseActivity implements ActionToolbar.OnActionButtonClickListener, ActionToolbar.OnBackButtonClickListener
{
    private ActionToolbar toolbar;

    private Regular nameField;
    private Regular descriptionField;
    private Regular emailField;

    private RelativeLayout loadingLayout;

    /**
     * Reads the fields on every call, so a retry sends whatever the user has typed since, trimmed
     * of surrounding spaces. A name made only of spaces therefore enables the button but is sent
     * as empty.
     */
    private void submitContactUs()
    {
        ContactUs contactUs = new ContactUs();
        contactUs.setEmail(emailField.getText().toString().trim());
        contactUs.setUserName(nameField.getText().toString().trim());
        contactUs.setMessage(descriptionField.getText().toString().trim());

        new UserServices().sendContactUs(contactUs, new ApiCallback2<Integer>()
        {
            @Override
            public void onStart()
            {
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure()
            {
                showDismissDialog(new ConfirmDialog2.BooleanResultCallback<Boolean>()
                {
                    @Override
                    public void onResult(Boolean result)
                    {
                        // A true result calls this method again and starts a fresh request. Any
                        // other result leaves the form as it is for editing.
                        if (result)
                        {
                            submitContactUs();
                        }
                    }
                });
            }

            @Override
            public void onError(Response<Integer> error)
            {
                // Error responses get the same retry prompt as failures; the response itself is
                // not inspected.
                showDismissDialog(new ConfirmDialog2.BooleanResultCallback<Boolean>()
                {
                    @Override
                    public void onResult(Boolean result)
                    {
                        if (result)
                        {
                            submitContactUs();
                        }
                    }
                });
            }

            @Override
            public void onFinish()
            {
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Integer o)
            {
                // Success closes the screen through the normal back path, with no message shown.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackButtonClick()
    {
        onBackPressed();
    }

    @Override
    public void onActionButtonClick()
    {
        submitContactUs();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setOnBackButtonClickListener(this);

        loadingLayout    = findViewById(R.id.contact_us_loading);

        nameField        = findViewById(R.id.user_name);
        descriptionField = findViewById(R.id.description);
        emailField       = findViewById(R.id.email);

        toolbar.setOnActionButtonClickListener(this);

        nameField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Tests the untrimmed text of this field together with the description, and both
                // must be non-empty. For example, typing "a" as the name while the description is
                // empty keeps the button disabled.
                toolbar.setActionButtonEnable(!s.toString().equals("") && !descriptionField.getText().toString().equals(""));
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        descriptionField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Mirrors the name watcher, so a change in either field re-tests both.
                toolbar.setActionButtonEnable(!s.toString().equals("") && !nameField.getText().toString().equals(""));
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

    }
}
