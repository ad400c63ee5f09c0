/*
 * Builds a fixed seven-row settings list and dispatches row clicks by position. Each row is a
 * DisplayState whose offset fields carry the icon and the control type, and whose selected flag
 * carries a switch's state, seeded from the session manager. A click either opens another screen,
 * updates a stored preference, or confirms and logs out.
 */
package com.talsatra.dana.ui.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talsatra.dana.R;
import com.talsatra.dana.data.ui.DisplayState;
import com.talsatra.dana.ui.components.relativelayout.BottomMenuView;
import com.talsatra.dana.ui.components.toolbar.HideableToolbar;

import app.callback.ItemClickListener;
import app.ui.adapter.SettingsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings list: entries to the password, contact, help and purchase history screens, the
 * notification and Wi-Fi-only download switches (rows 2 and 3, which SettingsAdapter treats as
 * switch-only) and log out.
 */
public class SettingsActivity extends BaseActivity implements ItemClickListener<DisplayState>, HideableToolbar.HideableBackListener {

    /**
     * These constants must match the order in which rows are added in onCreate, because
     * onItemClick dispatches on list position. Inserting a row means renumbering them.
     */
    private static final int CHANGE_PASSWORD = 0;
    private static final int CONTACT_US = 1;
    private static final int NOTIFICATIONS = 2;
    private static final int WIFI_DOWNLOAD = 3;
    private static final int HELP = 4;
    private static final int PURCHASE_HISTORY = 5;
    private static final int LOGOUT = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        HideableToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("تنظیمات");
        toolbar.setOnBackButtonClickListener(this);
        BottomMenuView bottomMenu = findViewById(R.id.bottom_menu);
        setupBottomMenu(bottomMenu);

        List<DisplayState> settings = new ArrayList<>();
        settings.add(buildSetting("تغییر رمز عبور", android.R.drawable.ic_lock_lock, 2, false));
        settings.add(buildSetting("تماس با ما", android.R.drawable.ic_dialog_email, 2, false));
        // Switch rows start from the stored preference, so the list shows the saved state when it
        // opens.
        settings.add(buildSetting("دریافت اعلان ها", android.R.drawable.ic_popup_reminder, 1, getSessionManager().isGetNotif()));
        settings.add(buildSetting("دانلود فقط با Wifi", android.R.drawable.stat_sys_download, 1, getSessionManager().isWifiWarningEnabled()));
        settings.add(buildSetting("راهنما", android.R.drawable.ic_menu_help, 2, false));
        settings.add(buildSetting("سوابق خرید", android.R.drawable.ic_menu_recent_history, 2, false));
        // Control 0 means the log out row has neither a switch nor a chevron.
        settings.add(buildSetting("خروج از حساب کاربری", android.R.drawable.ic_lock_power_off, 0, false));

        SettingsAdapter adapter = new SettingsAdapter(this, settings);
        adapter.setListener(this);
        RecyclerView recyclerView = findViewById(R.id.settings_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * offsetX carries the icon and offsetY the control: 0 none, 1 switch, 2 chevron.
     */
    private DisplayState buildSetting(String title, int icon, int control, boolean selected) {
        DisplayState setting = new DisplayState();
        setting.setTitle(title);
        setting.setOffsetX(icon);
        setting.setOffsetY(control);
        setting.setSelected(selected);
        return setting;
    }

    /**
     * The adapter also reports switch states it sets while binding, so a switch acts only when its
     * state differs from the stored one.
     */
    @Override
    public void onItemClick(List<DisplayState> items, int position) {
        // For switch rows this is the new state set by the adapter. Other rows were built with
        // false and do not read it.
        boolean selected = items.get(position).isSelected();
        switch (position) {
            case CHANGE_PASSWORD:
                startActivityOf(ChangePasswordActivity.class);
                break;
            case CONTACT_US:
                startActivityOf(ContactUsActivity.class);
                break;
            case NOTIFICATIONS:
                // Example: the stored value is true and the adapter binds and reports true, so the
                // values are equal and nothing happens. When the user flips the switch to false,
                // the values differ, so the preference is saved and the topic subscription is
                // updated.
                if (selected != getSessionManager().isGetNotif()) {
                    getSessionManager().setGetNotif(selected);
                    updateTopicSubscription(selected);
                }
                break;
            case WIFI_DOWNLOAD:
                // Same guard as for notifications, comparing with the stored value before writing.
                // Only the stored preference changes here.
                if (selected != getSessionManager().isWifiWarningEnabled()) {
                    getSessionManager().setDownloadWithWifi(selected);
                }
                break;
            case HELP:
                startActivityOf(HelpActivity.class);
                break;
            case PURCHASE_HISTORY:
                startActivityOf(PurchaseHistoryActivity.class);
                break;
            case LOGOUT:
                // Logout runs only after the user confirms. Cancelling leaves the session as it
                // is.
                showConfirmDialogWithTitle("آیا می خواهید از حساب کاربری خود خارج شوید؟", "خروج", confirmed -> {
                    if (confirmed) {
                        logoutAndRedirect();
                    }
                });
                break;
        }
    }

    @Override
    public void onBackButtonClick() {
        onBackPressed();
    }
}
