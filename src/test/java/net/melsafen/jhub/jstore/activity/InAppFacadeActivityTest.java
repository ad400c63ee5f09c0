/*
 * Starts the payment facade with the extras a caller sends and walks its purchase flow against the
 * in-memory ServiceClient, which never marks content paid and refuses every charge. startFacade
 * builds the facade and waits for the unpaid content form. One test goes through number entry, the
 * broadcast verify code and sign-in, then the failed charge and the cancelled result. The other
 * enters a number that is too short and expects the error straight away. visible and text read the
 * screen state, and messageDialog finds an alert by its message.
 */
package net.melsafen.jhub.jstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talsatra.dana.Await;

import net.melsafen.jhub.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The payment facade started as a caller would, through its flow to its result, against the
 * billing stand-in (which takes no money).
 */
@RunWith(RobolectricTestRunner.class)
public class InAppFacadeActivityTest {

    private Application app;
    private InAppFacadeActivity activity;

    @Before
    public void startFacade() {
        app = RuntimeEnvironment.getApplication();
        // The facade reads sku, type, packageName and developerPayload. ServiceClient uses the sku
        // as the content title and keeps the type, since InApp is one of its product types.
        Intent intent = new Intent(app, InAppFacadeActivity.class)
                .putExtra("sku", "course_42")
                .putExtra("type", "InApp")
                .putExtra("packageName", app.getPackageName())
                .putExtra("developerPayload", "order-7");
        activity = Robolectric.buildActivity(InAppFacadeActivity.class, intent).setup().get();
        // content loaded, unpaid: the phone number is asked for
        Await.until(() -> visible(R.id.linearTell) && visible(R.id.linearButton));
        // The title equals the sku because ServiceClient sets the content title to it.
        assertEquals("course_42", text(R.id.contentTitle));
    }

    @Test
    public void unpaidPurchaseEndsCancelledWithCode1() {
        ((EditText) activity.findViewById(R.id.tellEditText)).setText("09121234567");
        activity.findViewById(R.id.buttonMTN).performClick();
        // The verify section shows only once the number step has gone through.
        Await.until(() -> visible(R.id.linearVerify));

        // the code "SMS", as the SDK hands it to the app
        Intent sms = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(InAppFacadeActivity.getSmsAction(), sms.getAction());
        ((EditText) activity.findViewById(R.id.verifyEditText)).setText(sms.getStringExtra("verifyCode"));
        activity.findViewById(R.id.buttonOk).performClick();

        // signed in, factor made, the operator charge fails: its message (here beside Play
        // services' own "not available" dialog), then the result
        String failed = activity.getString(R.string.CH_SDK_billing_unavailable);
        // Dialogs are searched by message among all those shown, since another alert can be up at
        // the same time.
        Await.until(() -> messageDialog(failed) != null);
        messageDialog(failed).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the message closes the facade, and the closing is awaited before the result
        // is read.
        Await.until(activity::isFinishing);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The caller gets code 1 and no purchase data, so nothing counts as bought.
        assertEquals(1, result.getIntExtra("RESPONSE_CODE", -1));
        assertFalse(result.hasExtra("INAPP_PURCHASE_DATA"));
    }

    @Test
    public void invalidPhoneNumberIsRefused() {
        ((EditText) activity.findViewById(R.id.tellEditText)).setText("0912123");
        activity.findViewById(R.id.buttonIPG).performClick();

        // These are asserted with no wait, so the refusal happens within the click: the error text
        // shows, the number form stays up and the verify step is never reached.
        assertTrue(visible(R.id.textError));
        assertEquals(activity.getString(R.string.CH_SDK_invalid_mobile_no), text(R.id.textError));
        assertTrue(visible(R.id.linearTell));
        assertFalse(visible(R.id.linearVerify));
        assertFalse(activity.isFinishing());
    }

    private AlertDialog messageDialog(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage())))
                return (AlertDialog) dialog;
        }
        return null;
    }

    private boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
