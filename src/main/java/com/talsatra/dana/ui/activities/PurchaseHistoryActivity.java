/*
 * Shows either the user's purchase history or their subscription history in one list, choosing the
 * mode from a Boolean passed with the intent; ProfileActivity passes true for the subscription
 * mode. Each mode has its own loader on PurchaseServices with the same callback pattern: the
 * loading view is shown on start and hidden on finish, a retry-or-back dialog appears on failure
 * and error, and an unauthorized reply logs the user out. Non-empty results go to
 * showPurchaseHistory or showSubscriptionHistory, and empty results clear the adapter instead. The
 * recycler itself stays visible in both cases.
 */
package com.talsatra.dana.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.model.purchase.PurchaseHistory;
import com.talsatra.dana.data.model.purchase.SubscriptionHistory;
import com.talsatra.dana.data.rest.PurchaseServices;
import com.talsatra.dana.ui.components.relativelayout.BottomMenuView;
import com.talsatra.dana.ui.components.toolbar.HideableToolbar;

import app.network.rest.client.ApiCallback;
import app.ui.adapter.PurchaseHistoryAdapter;
import app.ui.adapter.SubscriptionHistoryAdapter;
import ui.dialog.ConfirmDialog2;

import java.util.List;

import retrofit2.Response;

public class PurchaseHistoryActivity extends BaseActivity implements HideableToolbar.HideableBackListener
{

    private RecyclerView historyRecycler;
    /**
     * True selects subscription history. A missing or false intent Boolean selects purchase
     * history.
     */
    private boolean isSubscriptionView;
    private RelativeLayout loadingView;
    private AppCompatImageView emptyImage;


    /**
     * A retry calls this method again, so the screen stays in purchase mode.
     */
    private void loadPurchaseHistory()
    {
        new PurchaseServices().getPurchaseHistory(this, getToken(), new ApiCallback<List<PurchaseHistory>>()
        {
            @Override
            public void onStart()
            {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure()
            {
                // A true answer repeats the purchase request and anything else leaves the screen.
                // onError does the same.
                showDismissDialog(new ConfirmDialog2.BooleanResultCallback<Boolean>()
                {
                    @Override
                    public void onResult(Boolean result)
                    {
                        if (result)
                            loadPurchaseHistory();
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
                            loadPurchaseHistory();
                        else
                            onBackPressed();
                    }
                });
            }

            // onFinish hides the loading view that onStart showed, and both loaders share this one
            // view.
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
            public void onSuccess(List<PurchaseHistory> data)
            {
                // Null and empty results empty the list and show the empty image.
                if (data == null || data.size() <= 0)
                {
                    historyRecycler.setAdapter(null);
                    emptyImage.setVisibility(View.VISIBLE);
                }
                else
                    showPurchaseHistory(data);
            }
        });
    }


    /**
     * Mirrors loadPurchaseHistory but fetches subscriptions, and its retries call this method, so
     * a retry keeps the subscription mode.
     */
    private void loadSubscriptionHistory()
    {
        new PurchaseServices().getSubscriptionHistory(this, getToken(), new ApiCallback<List<SubscriptionHistory>>()
        {
            @Override
            public void onStart()
            {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure()
            {
                showDismissDialog(new ConfirmDialog2.BooleanResultCallback<Boolean>()
                {
                    @Override
                    public void onResult(Boolean result)
                    {
                        if (result)
                            loadSubscriptionHistory();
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
                            loadSubscriptionHistory();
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
            public void onSuccess(List<SubscriptionHistory> data)
            {
                // Setting a null adapter removes any rows left from an earlier load before the
                // empty image is shown.
                if (data == null || data.size() <= 0)
                {
                    historyRecycler.setAdapter(null);
                    emptyImage.setVisibility(View.VISIBLE);
                }
                else
                    showSubscriptionHistory(data);
            }

        });
    }

    /**
     * Called only with a non-empty list. A new layout manager and adapter replace any earlier
     * ones.
     */
    private void showPurchaseHistory(List<PurchaseHistory> purchaseHistories)
    {
        // This hides the empty image left by an earlier empty result, because the empty branch
        // only ever shows it.
        emptyImage.setVisibility(View.GONE);
        historyRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        PurchaseHistoryAdapter adapter = new PurchaseHistoryAdapter(this, purchaseHistories);
        historyRecycler.setAdapter(adapter);
    }

    /**
     * Follows the same steps as showPurchaseHistory, but with SubscriptionHistoryAdapter.
     */
    private void showSubscriptionHistory(List<SubscriptionHistory> subscriptionHistories)
    {
        emptyImage.setVisibility(View.GONE);
        historyRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        SubscriptionHistoryAdapter adapter = new SubscriptionHistoryAdapter(this, subscriptionHistories);
        historyRecycler.setAdapter(adapter);
    }


    @Override
    public void onBackButtonClick()
    {
        // The toolbar back button behaves like the system back key.
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_history);
        final BottomMenuView bottomMenu = findViewById(R.id.bottom_menu);
        setupBottomMenu(bottomMenu);
        historyRecycler = findViewById(R.id.history_recycler);
        loadingView = findViewById(R.id.purchase_history_loading);
        emptyImage = findViewById(R.id.empty_image);
        final HideableToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setOnBackButtonClickListener(this);

        // A missing Boolean counts as false, so an intent without one opens purchase history. The
        // null check keeps the unboxing from failing.
        isSubscriptionView = getIntentObject(Boolean.class) != null && getIntentObject(Boolean.class);
        // The title literal is chosen by the same flag that picks the loader below.
        toolbar.setTitle(isSubscriptionView ? "اشتراک های من" : "سوابق خرید");
        if (!isSubscriptionView)
            loadPurchaseHistory();
        else
            loadSubscriptionHistory();

    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // This re-reads the mode from the new intent but does not update the toolbar title set in
        // onCreate.
        isSubscriptionView = getIntentObjectFrom(Boolean.class, intent) != null && getIntentObjectFrom(Boolean.class, intent);
        // Only one of the two histories is fetched per intent, so a mode change here replaces the
        // list's content with the other kind.
        if (!isSubscriptionView)
            loadPurchaseHistory();
        else
            loadSubscriptionHistory();
    }

}
