/*
 * Drives profile editing end to end against a DanaServer that is started and signed into before
 * each test and stopped after it. The edit screen is built from the exact intent the profile's
 * edit button starts, filled from the server, changed and saved. A second instance built from the
 * same intent must then load the changed values, which shows they were stored on the server rather
 * than kept in the first screen.
 */
package com.talsatra.dana.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.talsatra.dana.AppHost;
import com.talsatra.dana.Await;
import com.talsatra.dana.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.DanaServer;

/** Personal information: edited, saved on the server and shown back. */
@RunWith(RobolectricTestRunner.class)
public class EditUserInfoActivityTest {

    /**
     * Set in signIn and handed to AppHost.stop afterwards, so each test works with its own server.
     */
    private DanaServer server;

    @Before
    public void signIn() throws Exception {
        server = AppHost.start();
        AppHost.signIn("09120000000", "secret1");
    }

    @After
    public void stopServer() {
        AppHost.stop(server);
    }

    @Test
    public void editedInformationIsSavedOnTheServerAndShownBack() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.edit_profile_button_view).performClick();
        // Kept and reused for both edit screens below, so both read the same signed-in user's
        // data.
        Intent open = shadowOf(profile).getNextStartedActivity();

        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class, open).setup().get();
        EditText firstName = edit.findViewById(R.id.first_name_edt);
        // The fields fill only after the server answers, so the first name is awaited before any
        // field is read or changed; an edit made earlier could be overwritten by the late load.
        Await.until(() -> firstName.getText().length() > 0);
        assertEquals("سارا", firstName.getText().toString());
        assertEquals("09120000000", ((EditText) edit.findViewById(R.id.mobile_edt)).getText().toString());
        ((EditText) edit.findViewById(R.id.city_edt)).setText("تبریز");
        ((EditText) edit.findViewById(R.id.first_name_en_edt)).setText("Sara");
        ((RadioGroup) edit.findViewById(R.id.gender_group)).check(R.id.woman_radio);
        edit.findViewById(R.id.action_btn_view).performClick();
        // The screen finishing is the sign that the save went through, and it must happen before
        // the second screen reads the data back.
        Await.until(edit::isFinishing);

        EditUserInfoActivity again = Robolectric.buildActivity(EditUserInfoActivity.class, open).setup().get();
        EditText city = again.findViewById(R.id.city_edt);
        // The fresh screen loads asynchronously as well, so the city is awaited before anything is
        // compared.
        Await.until(() -> city.getText().length() > 0);
        assertEquals("تبریز", city.getText().toString());
        assertEquals("Sara", ((EditText) again.findViewById(R.id.first_name_en_edt)).getText().toString());
        assertTrue(((RadioGroup) again.findViewById(R.id.gender_group)).getCheckedRadioButtonId() == R.id.woman_radio);
    }
}
