/*
 * Tests SettingsActivity, opened the way Profile's settings button opens it, with a user signed
 * in. Rows are reached by adapter position: 0 change password, 1 contact us, 2 and 3 the
 * notification and Wi-Fi-only switches, 4 help and 5 purchase history. Switch clicks are checked
 * through PreferenceHelper, and entry clicks through the intents Settings starts.
 */
package com.talsatra.dana.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.AppHost;
import com.talsatra.dana.R;
import com.talsatra.dana.utilities.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.DanaServer;

/** Settings: the two switches, and the entries to change password, contact us, help and purchase history. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private DanaServer server;
    /**
     * Built in openSettings from the intent Profile started, and shared by the tests and helpers.
     */
    private SettingsActivity settings;
    private RecyclerView rows;

    @Before
    public void openSettings() throws Exception {
        server = AppHost.start();
        AppHost.signIn("09120000000", "secret1");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.setting_button_view).performClick();
        // Settings is built from the intent Profile actually started, so it receives whatever
        // Profile put in it.
        settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        rows = settings.findViewById(R.id.settings_recycler);
    }

    @After
    public void stopServer() {
        AppHost.stop(server);
    }

    @Test
    public void theSwitchesTurnNotificationsOffAndDownloadsToWifiOnly() {
        PreferenceHelper prefs = new PreferenceHelper(RuntimeEnvironment.getApplication());
        // The defaults: notifications on, and no Wi-Fi-only warning.
        assertTrue(prefs.isGetNotif());
        assertFalse(prefs.isWifiWarningEnabled());

        // The switch view itself is clicked, not the row.
        row(2).findViewById(R.id.setting_switch).performClick();
        row(3).findViewById(R.id.setting_switch).performClick();

        assertFalse(prefs.isGetNotif());
        assertTrue(prefs.isWifiWarningEnabled());
    }

    @Test
    public void theEntriesOpenChangePasswordContactUsHelpAndPurchaseHistory() {
        assertEquals("تغییر رمز عبور", ((TextView) row(0).findViewById(R.id.setting_text)).getText().toString());
        row(0).performClick();
        // next() takes each intent off the queue, so every assertion sees only the intent started
        // by the row just clicked.
        assertEquals(ChangePasswordActivity.class.getName(), next().getComponent().getClassName());
        row(1).performClick();
        assertEquals(ContactUsActivity.class.getName(), next().getComponent().getClassName());
        row(4).performClick();
        Intent help = next();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        row(5).performClick();
        Intent history = next();
        assertEquals(PurchaseHistoryActivity.class.getName(), history.getComponent().getClassName());
        // Opened from Settings, purchase history carries no IntentKey.
        assertFalse(history.hasExtra("IntentKey"));

        HelpActivity helpScreen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        assertEquals("راهنما", ((Toolbar) helpScreen.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(((TextView) helpScreen.findViewById(R.id.help_txt)).getText().toString().startsWith("جستجو و انتخاب دوره"));
    }

    private View row(int position) {
        // Returns a bound row only. An unbound position gives a null holder and the access throws,
        // so all six rows must be laid out.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent next() {
        return shadowOf(settings).getNextStartedActivity();
    }
}
