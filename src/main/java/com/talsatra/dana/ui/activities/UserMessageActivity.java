/*
 * Displays one inbox message taken from the intent and, when it is unseen, sends a single status
 * update to the server. A missing message closes the screen at once. The toolbar's back button is
 * routed through onBackButtonClick to the normal back handling.
 */
package com.talsatra.dana.ui.activities;

import android.os.Bundle;

import androidx.appcompat.widget.AppCompatTextView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.user.Notification;
import com.talsatra.dana.data.rest.UserServices;
import com.talsatra.dana.ui.components.toolbar.HideableToolbar;

import app.network.rest.client.ApiCallback;

import retrofit2.Response;

/**
 * Shows one inbox message (IntentKey = the Notification) and marks it read on the server when it
 * was unread. The outcome of marking is not shown.
 */
public class UserMessageActivity extends BaseActivity implements HideableToolbar.HideableBackListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_message);

        HideableToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setOnBackButtonClickListener(this);

        // This must run after setContentView and the toolbar setup but before any text view is
        // filled. A null notification ends the activity without touching the views.
        Notification notification = getIntentObject(Notification.class);
        if (notification == null) {
            finish();
            return;
        }
        AppCompatTextView titleText = findViewById(R.id.message_title);
        AppCompatTextView dateText = findViewById(R.id.message_date);
        AppCompatTextView bodyText = findViewById(R.id.message_body);
        titleText.setText(notification.getTitle());
        dateText.setText(notification.getDate());
        bodyText.setText(notification.getMessage());

        // Messages already seen skip the request, so reopening a read message sends nothing.
        if (!notification.isSeen()) {
            markAsRead(notification.getId());
        }
    }

    private void markAsRead(int messageId) {
        // The request carries the token from getToken() and the message id. isSeen() is read from
        // the intent's copy, which is never updated, so a recreated activity for an unread message
        // sends the update again.
        new UserServices().updateMessageStatus(this, getToken(), messageId, new ApiCallback<Boolean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(Response<Boolean> response) {

            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onUnauthorized() {

            }

            @Override
            public void onSuccess(Boolean response) {

            }
        });
    }

    @Override
    public void onBackButtonClick() {
        onBackPressed();
    }
}
