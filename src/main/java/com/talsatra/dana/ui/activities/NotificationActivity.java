/*
 * Loads the user's notifications through UserServices, lists them, and opens UserMessageActivity
 * with the whole tapped Notification object. onCreate binds the views and calls loadNotifications
 * once. The request callback toggles the loading view around the request and passes the result to
 * showNotifications. On failure or error it offers a retry-or-back dialog, and an unauthorized
 * reply logs the user out. showNotifications routes both the empty case and the filled case
 * through showEmptyState, so each result sets the list and the empty image to opposite visibility.
 */
package com.talsatra.dana.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.user.Notification;
import com.talsatra.dana.data.rest.UserServices;
import com.talsatra.dana.ui.components.relativelayout.BottomMenuView;
import com.talsatra.dana.ui.components.toolbar.HideableToolbar;

import app.network.rest.client.ApiCallback;
import app.ui.adapter.NotificationAdapter;
import ui.dialog.ConfirmDialog2;

import java.util.List;

import retrofit2.Response;

public class NotificationActivity extends BaseActivity implements NotificationAdapter.NotificationClickListener,HideableToolbar.HideableBackListener
{
    private RecyclerView notifRecycler;
    private RelativeLayout loadingView;
    private AppCompatImageView emptyImage;
    /**
     * A retry answer calls this method again, which issues a new request. Unlike the course
     * screen, there is no reload on onNewIntent here.
     */
    private void loadNotifications()
    {
        new UserServices().getNotifications(this, getToken(), new ApiCallback<List<Notification>>()
        {
            @Override
            public void onStart()
            {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure()
            {
                // A true answer retries the same request and anything else leaves the screen.
                // onError repeats this logic.
                showDismissDialog(new ConfirmDialog2.BooleanResultCallback<Boolean>()
                {
                    @Override
                    public void onResult(Boolean result)
                    {
                        if (result)
                            loadNotifications();
                        else
                            onBackPressed();
                    }
                });
            }

            @Override
            public void onError(Response response)
            {
                showDismissDialog(new ConfirmDialog2.BooleanResultCallback<Boolean>()
                {
                    @Override
                    public void onResult(Boolean result)
                    {
                        if (result)
                            loadNotifications();
                        else
                            onBackPressed();
                    }
                });
            }

            @Override
            public void onFinish()
            {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onUnauthorized()
            {
                logoutAndRedirect();
            }

            @Override
            public void onSuccess(List<Notification> data)
            {
                // Unlike the course screen, the data is passed on even when it is null, and
                // showNotifications treats null like an empty list.
                showNotifications(data);
            }

        });
    }


    /**
     * True hides the list and shows the empty image, and false does the reverse. It is only called
     * with true for a null or empty list.
     */
    private void showEmptyState(boolean empty){
        notifRecycler.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyImage.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * Both the adapter and the layout manager are replaced on every call, so a second successful
     * load replaces the rows rather than adding to them.
     */
    private void showNotifications(List<Notification> notifications)
    {
        if (notifications == null || notifications.size() == 0){
            showEmptyState(true);
            return;
        }

        showEmptyState(false);
        NotificationAdapter adapter = new NotificationAdapter(this, notifications);
        adapter.setClickListener(this);
        notifRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        notifRecycler.setAdapter(adapter);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // The toolbar's back button is wired to onBackButtonClick, which behaves like the system
        // back key.
        HideableToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setOnBackButtonClickListener(this);
        loadingView = findViewById(R.id.notif_loading);
        emptyImage = findViewById(R.id.empty_image);
        final BottomMenuView bottomMenu = findViewById(R.id.bottom_menu);
        setupBottomMenu(bottomMenu);
        notifRecycler = findViewById(R.id.notif_recycler);
        loadNotifications();
    }

    @Override
    public void onNotificationClick(List<Notification> notifications, int position)
    {
        // The whole Notification at the tapped index is passed, not an id.
        startActivityWithObject(UserMessageActivity.class, notifications.get(position));
    }

    @Override
    public void onBackButtonClick()
    {
        onBackPressed();
    }
}
