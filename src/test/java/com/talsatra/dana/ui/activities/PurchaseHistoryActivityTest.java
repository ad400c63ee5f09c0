/*
 * Checks PurchaseHistoryActivity's two modes with data seeded on the server before the screen
 * opens. firstRow builds the screen with or without the IntentKey extra, waits until the list has
 * laid out rows and returns the first one for text to read. Without the extra the list shows
 * purchases, and with "true" it shows subscriptions.
 */
package com.talsatra.dana.ui.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.AppHost;
import com.talsatra.dana.Await;
import com.talsatra.dana.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.DanaServer;

/** The user's purchases and subscriptions (PurchaseHistoryActivity) from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseHistoryActivityTest {

    private static final String PHONE = "09120000000";
    private DanaServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.start();
        AppHost.signIn(PHONE, "secret1");
    }

    @After
    public void stopServer() {
        AppHost.stop(server);
    }

    /** The screen with IntentKey as the profile sends it (true: subscriptions; none: purchases); its first row. */
    private View firstRow(String intentKey) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseHistoryActivity.class);
        // For purchases the extra is left out entirely, not set to an empty string.
        if (intentKey != null) intent.putExtra("IntentKey", intentKey);
        PurchaseHistoryActivity activity = Robolectric.buildActivity(PurchaseHistoryActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.history_recycler);
        // Waits until at least two children are laid out, then hands back child 0.
        Await.until(() -> list.getChildCount() > 1);
        return list.getChildAt(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void purchaseHistoryShowsTheUsersPurchases() {
        server.markBought(PHONE, 1003);
        View row = firstRow(null);
        assertEquals("ساخت اولین برنامه اندروید", text(row, R.id.name));
        assertEquals("درگاه بانکی", text(row, R.id.title));
        // Purchase prices come grouped with commas and a currency word, while subscription prices
        // below show the bare number 5000.
        assertEquals("قیمت: 900,000 تومان", text(row, R.id.price));
    }

    @Test
    public void subscriptionHistoryShowsTheUsersSubscriptions() {
        server.markSubscribed(PHONE, 5);
        View row = firstRow("true");
        assertEquals("اشتراک روزانه جاوا", text(row, R.id.title));
        assertEquals("قیمت: 5000", text(row, R.id.price));
    }
}
