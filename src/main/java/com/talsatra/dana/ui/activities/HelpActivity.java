/*
 * Static help screen: it inflates its layout, titles the hideable toolbar and sends the toolbar's
 * back button to the normal back handling.
 */
package com.talsatra.dana.ui.activities;

import android.os.Bundle;

import com.talsatra.dana.R;
import com.talsatra.dana.ui.components.toolbar.HideableToolbar;

/**
 * Shows the help text on using the app; reached from the settings list.
 */
public class HelpActivity extends BaseActivity implements HideableToolbar.HideableBackListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        HideableToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("راهنما");
        toolbar.setOnBackButtonClickListener(this);
    }

    /**
     * Delegating to onBackPressed makes the toolbar's back button and the system back behave the
     * same way.
     */
    @Override
    public void onBackButtonClick() {
        onBackPressed();
    }
}
