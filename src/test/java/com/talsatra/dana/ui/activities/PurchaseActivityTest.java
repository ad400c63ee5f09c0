/*
 * Exercises PurchaseActivity under Robolectric with a signed-in user and a local server. Tests
 * open the screen through open(), which sends the "<id>@:<isPackage>" info as a JSON string in
 * IntentKey and waits until quoted() finds a price and no loading indicator; prices are then read
 * through cost(), which looks inside a CostView for its text. Discount codes go through
 * enterDiscountCode, and the server's answer is read as the message of the latest shown dialog.
 * The unpaid-purchase test follows the server's pay page and comes back in through the app's link.
 */
package com.talsatra.dana.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talsatra.dana.AppHost;
import com.talsatra.dana.Await;
import com.talsatra.dana.R;
import com.talsatra.dana.ui.components.edittext.MaterialRegular;
import com.talsatra.dana.ui.components.relativelayout.CostView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.DanaServer;

/** Buying a course or a package (PurchaseActivity) on the stand-in server, which takes no money. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    private static final String PHONE = "09120000000";
    private DanaServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.start();
        AppHost.signIn(PHONE, "secret1");
        // Clears the application's queue of started activities, so nothing left over from sign-in
        // is read as a launch by the purchase screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @After
    public void stopServer() {
        AppHost.stop(server);
    }

    /** The screen as the previews start it: IntentKey "<id>@:<isPackage>", for result 13. */
    private PurchaseActivity open(String info) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseActivity.class)
                .putExtra("IntentKey", new Gson().toJson(info));
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
        Await.until(() -> quoted(activity));
        return activity;
    }

    /** A price quote is shown (the course's name beside its price) and nothing is loading. */
    private static boolean quoted(Activity activity) {
        // Both conditions are needed: the name may already be shown while a price request is still
        // loading.
        return text(activity, R.id.buy_single_course_radio).length() > 0
                && activity.findViewById(R.id.purchase_loading).getVisibility() != View.VISIBLE;
    }

    private static String cost(Activity activity, int id) {
        // A CostView keeps its number in the child cost_txt, written with thousands separators,
        // e.g. "1,200,000".
        return ((TextView) ((CostView) activity.findViewById(id)).findViewById(R.id.cost_txt)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when no dialog exists or the latest one is closed, so the waits call equals
        // on the constant to stay safe from null.
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(R.id.txt_message)).getText().toString();
    }

    private void enterDiscountCode(PurchaseActivity activity, String code) {
        // The single-course option is selected first, since the daily offer may be the one chosen
        // when the screen opens.
        activity.findViewById(R.id.buy_single_course_radio).performClick();
        activity.findViewById(R.id.has_discount_txt).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((MaterialRegular) input.findViewById(R.id.discount_code_input)).setText(code);
        // Sends the code; the server's answer comes later, as a dialog.
        input.findViewById(R.id.action_btn).performClick();
    }

    @Test
    public void courseQuoteWithADiscountCode() {
        PurchaseActivity activity = open("1002@:false");
        assertEquals("جاوای پیشرفته", text(activity, R.id.buy_single_course_radio));
        assertEquals("1,200,000", cost(activity, R.id.course_cost));
        // this course has the daily subscription offer, chosen at first
        assertEquals(View.VISIBLE, activity.findViewById(R.id.daily_cost_btn).getVisibility());
        assertEquals("5,000", cost(activity, R.id.daily_subscribe_cost));

        enterDiscountCode(activity, "JAVA50");
        Await.until(() -> "کد تخفیف با موفقیت اعمال شد.".equals(dialogMessage()));
        // Half of 1,200,000 is 600,000, which is both the discounted price and the total.
        assertEquals("600,000", cost(activity, R.id.discount_cost_view));
        assertEquals("600,000", cost(activity, R.id.total_cost_view));
    }

    @Test
    public void aCourseWithoutDailyOfferIsBoughtWholeAndTakesAFullDiscount() {
        PurchaseActivity activity = open("1007@:false");
        // the course's name and price side by side on one row, chosen, as the total
        View radio = activity.findViewById(R.id.buy_single_course_radio), price = activity.findViewById(R.id.course_cost);
        // The radio must be laid out (non-zero width), and the price must lie wholly to its left
        // or wholly to its right.
        assertTrue(radio.getWidth() > 0 && (price.getRight() <= radio.getLeft() || radio.getRight() <= price.getLeft()));
        // This course has no daily offer, so that option is hidden and the whole course is
        // selected.
        assertEquals(View.GONE, activity.findViewById(R.id.daily_cost_btn).getVisibility());
        assertTrue(((RadioButton) radio).isChecked());
        assertEquals("700,000", cost(activity, R.id.total_cost_view));
        activity.findViewById(R.id.buy_btn).performClick();
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Buying opens a URL under the server's base URL followed by "pay/".
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith(server.baseUrl() + "pay/"));

        enterDiscountCode(activity, "FREE100");
        Await.until(() -> "کد تخفیف با موفقیت اعمال شد.".equals(dialogMessage()));
        // A full discount turns the total into the free label rather than a number.
        assertEquals("رایگان", cost(activity, R.id.total_cost_view));
    }

    @Test
    public void aFingerDrawnUpOverTheTotalOpensItsDetailsAndDrawnDownClosesThem() {
        PurchaseActivity activity = open("1002@:false");
        View total = activity.findViewById(R.id.cost_sum_root), details = activity.findViewById(R.id.total_cost_root2);
        // from the sheet's top edge, beside its arrow
        drag(total, 10, -150);
        assertEquals(View.VISIBLE, details.getVisibility());
        // Drags 190 px downward.
        drag(total, 10, 200);
        assertEquals(View.GONE, details.getVisibility());
    }

    private static void drag(View view, float fromY, float toY) {
        // Both events share one down time; the up event is stamped 100 ms after it.
        long t = SystemClock.uptimeMillis();
        // Only the y value changes between the two events; x stays at 50.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void invalidDiscountCodeIsRefused() {
        PurchaseActivity activity = open("1002@:false");
        enterDiscountCode(activity, "NOSUCHCODE");
        Await.until(() -> "کد تخفیف اشتباه است.".equals(dialogMessage()));
        // A refused code leaves the total at the full price.
        assertEquals("1,200,000", cost(activity, R.id.total_cost_view));
    }

    @Test
    public void packageQuoteFollowsTheChosenCourses() {
        PurchaseActivity activity = open("2001@:true");
        // The package total covers both of its courses.
        assertEquals("2,100,000", cost(activity, R.id.total_cost_view));

        // leave out the second course of the package
        ViewGroup rows = activity.findViewById(R.id.course_purchase_recycler_root);
        // The package lists exactly two courses.
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(1).findViewById(R.id.course_purchase_item_root).performClick();
        // Without the second course the total drops to 1,200,000, so that course accounted for
        // 900,000.
        Await.until(() -> "1,200,000".equals(cost(activity, R.id.total_cost_view)));
    }

    @Test
    public void dailySubscriptionTextsTheOperator() {
        PurchaseActivity activity = open("1002@:false");
        // The daily offer is the chosen option at first, so buying starts an SMS intent rather
        // than the bank page.
        activity.findViewById(R.id.buy_btn).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("3000123", sms.getStringExtra("address"));
        assertEquals("1", sms.getStringExtra("sms_body"));
    }

    @Test
    public void aBuyEndsUnpaidAndTheCourseStaysLocked() throws Exception {
        PurchaseActivity activity = open("1003@:false");
        // The whole-course option is selected so that buying goes to the bank page.
        activity.findViewById(R.id.buy_single_course_radio).performClick();
        activity.findViewById(R.id.buy_btn).performClick();
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());

        // the bank page, as the browser shows it, sends the user back through the app's link
        String page;
        // Fetches the pay page over HTTP from the local server, as the browser would.
        try (InputStream in = new URL(browser.getDataString()).openStream()) {
            // The "\\A" delimiter makes Scanner return the whole stream as one token; an empty
            // page would throw NoSuchElementException.
            page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        // The first href on the page is taken as the link back into the app.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(link.find());
        // Adds CATEGORY_BROWSABLE, as a browser does when following a link, so that resolution
        // goes through the manifest's intent filters.
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(link.group(1))).addCategory(Intent.CATEGORY_BROWSABLE);
        // resolveActivity returns null if no filter matches, and reading activityInfo would then
        // throw.
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(back, 0).activityInfo;
        assertEquals(PurchaseActivity.class.getName(), target.name);
        // Makes the intent explicit so Robolectric can build the activity it resolved to.
        back.setClassName(target.packageName, target.name);
        PurchaseActivity result = Robolectric.buildActivity(PurchaseActivity.class, back).setup().get();

        Await.until(() -> "پرداخت شما با خطا مواجه شد.".equals(dialogMessage()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_approve).performClick();
        // An unpaid purchase sets RESULT_CANCELED and leaves the screen open.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(result).getResultCode());
        assertFalse(result.isFinishing());
        // the price is asked again: still to be bought
        Await.until(() -> quoted(result));
        assertEquals("خرید دوره", text(result, R.id.buy_btn));
        // The course still costs its full 900,000.
        assertEquals("900,000", cost(result, R.id.course_cost));
        assertEquals("900,000", cost(result, R.id.total_cost_view));
    }

    @Test
    public void aPaymentMarkedDoneOpensTheCourse() {
        // Marked as bought before opening, so the quote shows the enter label instead of the buy
        // label.
        server.markBought(PHONE, 1003);
        PurchaseActivity activity = open("1003@:false");
        assertEquals("ورود به دوره", text(activity, R.id.buy_btn));

        activity.findViewById(R.id.buy_single_course_radio).performClick();
        activity.findViewById(R.id.buy_btn).performClick();
        Await.until(activity::isFinishing);
        // Entering the course returns RESULT_OK for the request.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
