/*
 * Shared base for the app's screens: it forces an English locale at creation, remembers which
 * screen last paused, wires the bottom navigation menu, and offers helpers for launching screens,
 * dialogs, browsers, SMS, sharing and error text. Objects travel between screens as Gson JSON
 * under the "IntentKey" extra, which the receiving screen reads back with getIntentObject. Each
 * launch also carries the page number that updateSelectedTab stored on the last onPause. The
 * bottom menu uses animation resource ids as item ids, so getTransitionAnimation, the click switch
 * in setupBottomMenu and its instanceof overrides must agree on them. Session values, the auth
 * token and flags come from a PreferenceHelper reached through getSessionManager, and server calls
 * go through UserServices.
 */
package com.talsatra.dana.ui.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.talsatra.dana.R;
import com.talsatra.dana.data.model.error.LoginError;
import com.talsatra.dana.data.model.user.SubscriptionInfo;
import com.talsatra.dana.data.model.video.ContentResult;
import com.talsatra.dana.data.rest.UserServices;
import com.talsatra.dana.ui.activities.coursepreview.CoursePreviewActivity;
import com.talsatra.dana.ui.activities.coursepreview.SpecialCoursePreviewActivity;
import com.talsatra.dana.ui.components.relativelayout.BottomMenuView;
import com.talsatra.dana.utilities.PreferenceHelper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import app.network.rest.client.ApiCallback;
import ui.dialog.ConfirmDialog2;
import ui.dialog.MessageDialog;

import java.io.File;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
    /**
     * Preferences-backed session created in onCreate; it stays null when a RegistrationActivity
     * finishes early there, which is why all reads go through getSessionManager.
     */
    private PreferenceHelper session;
    /**
     * Menu handed to setupBottomMenu, kept so onResume and onNewIntent can rebuild its selection
     * and click handling; null until a subclass supplies one.
     */
    private BottomMenuView bottomMenu;
    /**
     * Handler created in onCreate; it stays null on the early-finish path, so getHandler can
     * return null.
     */
    private Handler handler;


    /**
     * A RegistrationActivity launched with the DATA extra set to true finishes at once, without
     * setting up session or handler; navigateToRegistrationWithData sends exactly that extra.
     * Otherwise the locale is forced to English and a Handler is bound to this thread's looper, or
     * to the main looper when this thread has none.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ((this instanceof RegistrationActivity) && getIntent().getBooleanExtra("DATA", false)) {
            finish();
        } else {
            session = new PreferenceHelper(this);
            applyEnglishLocale();
            handler = Looper.myLooper() == null ? new Handler(Looper.getMainLooper()) : new Handler();
        }
    }

    /**
     * Returns the bottom-menu item id to highlight for this screen; the ids are animation resource
     * ids that the click switch in setupBottomMenu also uses. Branches are tested in order and the
     * first instanceof match wins, so a subclass must come before its parent. Example: a
     * SearchActivity gets abc_grow_fade_in_from_bottom, the Search item's id; an unlisted screen
     * keeps -1 and falls back to abc_shrink_fade_out_from_bottom.
     */
    private int getTransitionAnimation() {
        int transitionAnimation = -1;
        if (this instanceof MyScoreActivity) {
            transitionAnimation = R.anim.abc_popup_enter;
        } else if (this instanceof CategoryCoursesActivity) {
            transitionAnimation = R.anim.abc_fade_out;
        } else if (this instanceof CoursePreviewActivity) {
            transitionAnimation = R.anim.abc_shrink_fade_out_from_bottom;
        } else if (this instanceof TalsatraUsersActivity) {
            transitionAnimation = R.anim.abc_shrink_fade_out_from_bottom;
        } else if (this instanceof SpecialCoursePreviewActivity) {
            transitionAnimation = R.anim.abc_shrink_fade_out_from_bottom;
        } else if (this instanceof InstituteOrTeacherActivity) {
            transitionAnimation = R.anim.abc_shrink_fade_out_from_bottom;
        } else if (this instanceof CommentActivity) {
            transitionAnimation = R.anim.abc_shrink_fade_out_from_bottom;
        } else if (this instanceof ProfileActivity) {
            transitionAnimation = R.anim.abc_popup_enter;
        } else if (this instanceof MyCertificateActivity) {
            transitionAnimation = R.anim.abc_popup_enter;
        } else if (this instanceof SettingsActivity) {
            transitionAnimation = R.anim.abc_popup_enter;
        } else if (this instanceof PurchaseHistoryActivity) {
            transitionAnimation = R.anim.abc_popup_enter;
        } else if (this instanceof SearchActivity) {
            transitionAnimation = R.anim.abc_grow_fade_in_from_bottom;
        } else if (this instanceof SeeAllSearchActivity) {
            transitionAnimation = R.anim.abc_grow_fade_in_from_bottom;
        }
        if (transitionAnimation == -1) {
            transitionAnimation = R.anim.abc_shrink_fade_out_from_bottom;
        }
        return transitionAnimation;
    }

    /**
     * True when every listed permission is granted. Below API 23, with a null context or null
     * array, or with an empty array, no check runs and the answer is true.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
            for (String permission : permissions) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sets both the JVM default locale and this activity's resources to English; the fresh
     * Configuration carries only the locale, and the current display metrics are passed along with
     * it.
     */
    private void applyEnglishLocale() {
        Locale local = new Locale("en");
        Locale.setDefault(local);
        Configuration config = new Configuration();
        config.locale = local;
        getBaseContext().getResources().updateConfiguration(config, getDisplayMetrics());
    }

    /**
     * Stores a fixed number for the concrete screen class in preferences; it runs from onPause,
     * and getActivityNumber reads it back into the IntentActivityNumberKey extra of later
     * launches. The first matching branch wins and unmatched classes store -1. Example: when a
     * HomeActivity pauses it stores 14, and every launch made by any BaseActivity carries 14 until
     * another one pauses.
     */
    private void updateSelectedTab() {
        int tab = -1;
        if (this instanceof RegistrationActivity) {
            tab = 0;
        } else if (this instanceof CoursePreviewActivity) {
            tab = 1;
        } else if (this instanceof SpecialCoursePreviewActivity) {
            tab = 2;
        } else if (this instanceof CategoryActivity) {
            tab = 3;
        } else if (this instanceof CategoryCoursesActivity) {
            tab = 4;
        } else if (this instanceof ChangePasswordActivity) {
            tab = 5;
        } else if (this instanceof CommentActivity) {
            tab = 6;
        } else if (this instanceof ContactUsActivity) {
            tab = 7;
        } else if (this instanceof CourseSessionActivity) {
            tab = 8;
        } else if (this instanceof CropperActivity) {
            tab = 9;
        } else if (this instanceof DownloadedActivity) {
            tab = 10;
        } else if (this instanceof EditUserInfoActivity) {
            tab = 11;
        } else if (this instanceof ExamActivity) {
            tab = 12;
        } else if (this instanceof HelpActivity) {
            tab = 13;
        } else if (this instanceof HomeActivity) {
            tab = 14;
        } else if (this instanceof InstituteOrTeacherActivity) {
            tab = 15;
        } else if (this instanceof TalsatraUsersActivity) {
            tab = 16;
        } else if (this instanceof MyCertificateActivity) {
            tab = 17;
        } else if (this instanceof MyScoreActivity) {
            tab = 19;
        } else if (this instanceof MyCoursesActivity) {
            tab = 18;
        } else if (this instanceof NotificationActivity) {
            tab = 20;
        } else if (this instanceof ProfileActivity) {
            tab = 21;
        } else if (this instanceof PurchaseActivity) {
            tab = 22;
        } else if (this instanceof PurchaseHistoryActivity) {
            tab = 23;
        } else if (this instanceof QuestionAndAnswerActivity) {
            tab = 24;
        } else if (this instanceof SearchActivity) {
            tab = 25;
        }else if (this instanceof SeeAllSearchActivity) {
            tab = 26;
        }else if (this instanceof SettingsActivity) {
            tab = 27;
        }else if (this instanceof TextContentActivity) {
            tab = 28;
        }else if (this instanceof UserCommentActivity) {
            tab = 29;
        }else if (this instanceof UserMessageActivity) {
            tab = 30;
        }else if (this instanceof VideoActivity) {
            tab = 31;
        }
        getSessionManager().setCurrentPage(tab);
    }

    /**
     * Shows a full-width confirm dialog with the given message and button texts, and reports the
     * user's choice through the callback when the dialog is dismissed. The dialog is shown only
     * while the activity is not finishing, since a finishing activity has no live window to attach
     * it to.
     */
    protected void showConfirmDialogWithResult(String message, String resultText, String cancelText, ConfirmDialog2.BooleanResultCallback<Boolean> booleanResultCallback) {
        ConfirmDialog2 confirmDialog = new ConfirmDialog2(this);
        confirmDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        if (!isFinishing()) {
            confirmDialog.show();
        }
        // isApproved is read at dismissal, whichever way the dialog closes, so it holds the final
        // choice at that moment.
        confirmDialog.setOnDismissListener(dialog -> booleanResultCallback.onResult(((ConfirmDialog2) dialog).isApproved()));
        confirmDialog.setMessage(message);
        confirmDialog.setApproveText(resultText);
        confirmDialog.setCancelText(cancelText);
    }

    /**
     * Same confirm dialog with no message or button texts set here; the dismiss listener forwards
     * isApproved.
     */
    public void showDismissDialog(ConfirmDialog2.BooleanResultCallback<Boolean> booleanResultCallback) {
        ConfirmDialog2 confirmDialog2 = new ConfirmDialog2(this);
        confirmDialog2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        if (!isFinishing()) {
            confirmDialog2.show();
        }
        confirmDialog2.setOnDismissListener(dialog -> booleanResultCallback.onResult(((ConfirmDialog2) dialog).isApproved()));
    }

    /**
     * Puts the dialog into its download mode through showDownload and, on dismiss, forwards the
     * integer from getResult instead of a boolean.
     */
    protected void showIntegerDialog(ConfirmDialog2.BooleanResultCallback<Integer> booleanResultCallback) {
        ConfirmDialog2 confirmDialog = new ConfirmDialog2(this);
        confirmDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        if (!isFinishing()) {
            confirmDialog.show();
        }
        confirmDialog.setOnDismissListener(dialog -> booleanResultCallback.onResult(((ConfirmDialog2) dialog).getResult()));
        confirmDialog.showDownload();
    }

    /**
     * Shows the fixed prompt through the single approve-button dialog and forwards the approval
     * flag; this method does not inspect the connection type itself.
     */
    protected void showWifiWarning(ConfirmDialog2.BooleanResultCallback<Boolean> booleanResultCallback) {
        showOkDialog("اتصال اینترنت شما از نوع Wifi نمی باشد، دانلود شود؟", booleanResultCallback);
    }

    /**
     * Toasts whichever of the three network messages getNetworkErrorMessage picks for the current
     * connection state.
     */
    protected void showConnectionError() {
        showToast(getNetworkErrorMessage());
    }

    /**
     * Wraps one ContentResult for the title and url, with both boolean flags true, in a list,
     * turns it into a JSON string with its list type, and hands that string to
     * startActivityWithObjectAndIndex; VideoActivity gets it under IntentKey and contentId under
     * ExtraIntentKey.
     */
    protected void startVideoActivity(String url, String title, int contentId) {
        List<ContentResult> list = new ArrayList<>();
        list.add(new ContentResult(title, url, true, true));
        startActivityWithObjectAndIndex(VideoActivity.class, new Gson().toJson(list, new TypeToken<List<ContentResult>>() {
        }.getType()), contentId);
    }

    /**
     * The state travels under the "State" extra; setupBottomMenu passes the clicked menu id here
     * as the state.
     */
    protected void startActivityWithState(int state, Class<?> activity) {
        Intent intent = new Intent(this, activity);
        intent.putExtra("State", state);
        startActivity(intent);
    }

    protected void startActivityOf(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    /**
     * Serializes res with Gson under "IntentKey" and adds the stored page number under
     * "IntentActivityNumberKey"; the target screen reads the object back with getIntentObject.
     */
    public <E> void startActivityWithObject(Class<?> activityClass, E res) {
        Intent intent = new Intent(this, activityClass);
        intent.putExtra("IntentKey", new Gson().toJson(res, new TypeToken<E>() {
        }.getType()));
        intent.putExtra("IntentActivityNumberKey", getActivityNumber());
        startActivity(intent);
    }

    /**
     * Same extras as startActivityWithObject, plus an int under "ExtraIntentKey".
     */
    protected <E> void startActivityWithObjectAndIndex(Class<?> activityClass, E res, int index) {
        Intent intent = new Intent(this, activityClass);
        intent.putExtra("IntentKey", new Gson().toJson(res, new TypeToken<E>() {
        }.getType()));
        intent.putExtra("ExtraIntentKey", index);
        intent.putExtra("IntentActivityNumberKey", getActivityNumber());
        startActivity(intent);
    }

    /**
     * Adds a boolean under "BooleanIntentKey" on top of the object, index and page number extras.
     */
    protected <E> void startActivityWithObjectIndexAndFlag(Class<?> activityClass, E res, int index, boolean extra) {
        Intent intent = new Intent(this, activityClass);
        intent.putExtra("IntentKey", new Gson().toJson(res, new TypeToken<E>() {
        }.getType()));
        intent.putExtra("ExtraIntentKey", index);
        intent.putExtra("BooleanIntentKey", extra);
        intent.putExtra("IntentActivityNumberKey", getActivityNumber());
        startActivity(intent);
    }

    /**
     * Uses request code 13, so the reply reaches onActivityResult with that code; the extras match
     * startActivityWithObject.
     */
    protected <E> void startActivityForResultWithObject(Class<?> activityClass, E res) {
        Intent intent = new Intent(this, activityClass);
        intent.putExtra("IntentKey", new Gson().toJson(res, new TypeToken<E>() {
        }.getType()));
        intent.putExtra("IntentActivityNumberKey", getActivityNumber());
        startActivityForResult(intent, 13);
    }

    /**
     * Null URLs are ignored. It first targets the stock browser component directly; if that launch
     * throws, for example ActivityNotFoundException when that package is absent, an implicit
     * ACTION_VIEW intent with the same flags lets the system pick a handler. NO_HISTORY keeps the
     * opened page out of the back stack once the user leaves it.
     */
    protected void openUrlInBrowser(String url) {
        if (url == null) return;
        try {
            Intent browserIntent = new Intent();
            browserIntent.setComponent(new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"));
            browserIntent.setAction(Intent.ACTION_VIEW);
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            browserIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
            browserIntent.setData(Uri.parse(url));
            startActivity(browserIntent);
        } catch (Exception e) {
            Intent fallbackIntent = new Intent();
            fallbackIntent.setAction(Intent.ACTION_VIEW);
            fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            fallbackIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
            fallbackIntent.setData(Uri.parse(url));
            startActivity(fallbackIntent);
        }
    }

    /**
     * Opens the messaging app prefilled with the number and the body "1". From API 19 the intent
     * is typed with the SMS MIME type; older versions use an sms: data URI instead. When no app
     * can take it, a message dialog that embeds phoneNum is shown, and its dismiss callback does
     * nothing.
     */
    protected void sendSms(String phoneNum) {
        Intent smsIntent;
        try {
            if (Build.VERSION.SDK_INT >= 19) {
                smsIntent = new Intent(Intent.ACTION_VIEW);
                smsIntent.putExtra("address", phoneNum);
                smsIntent.putExtra("sms_body", "1");
                smsIntent.setType("vnd.android-dir/mms-sms");
                startActivity(smsIntent);
            } else {
                smsIntent = new Intent(Intent.ACTION_VIEW);
                smsIntent.setData(Uri.parse("sms:"));
                smsIntent.putExtra("address", phoneNum);
                smsIntent.putExtra("sms_body", "1");
                startActivity(smsIntent);
            }
        } catch (ActivityNotFoundException ex) {
            showMessageDialog("دستگاه مورد استفاده شما امکان ارسال پیام کوتاه را ندارد.\nلطفا کد 1 را به " + phoneNum + " ارسال کنید. توجه داشته باشید که از شماره ای که با آن ثبت نام کرده اید استفاده کنید.", () -> {
            });
        }
    }

    /**
     * subscribe/unsubscribe to topic on FCM.
     *
     * @param subscribe value = true or false.
     */
    protected void updateTopicSubscription(boolean subscribe) {
        // The base topic named after app_name_en is subscribed on every call, whichever way
        // subscribe goes; only the second topic, app_name_en and the installed string joined by an
        // underscore, is toggled.
        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.app_name_en));
        String TOPIC = getString(R.string.app_name_en) + "_" + getString(R.string.installed);
        if (subscribe) {
            FirebaseMessaging.getInstance().subscribeToTopic(TOPIC);
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(TOPIC);
        }
    }

    protected void showToast(String messages) {
        Toast.makeText(this, messages, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true when nothing needs requesting: below API 23, or when all permissions are
     * already granted. Otherwise it starts the system request with code 113 and returns false; the
     * answer arrives later in onRequestPermissionsResult, so callers must continue their work
     * there and not right after this call.
     */
    protected boolean requestPermissionsIfNeeded(String[] permissions) {
        // 6.0+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermissions(this, permissions)) {
                ActivityCompat.requestPermissions(this,
                        permissions, 113);
                return false;
            }
        }
        return true;
    }

    public void logoutAndRedirect() {
        // Sends a device-token update with a null device token under the current auth token and
        // ignores every outcome; the local logout below goes ahead whatever the server answers.
        new UserServices().updateDeviceToken(this, getToken(), null, new ApiCallback<Integer>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(Response<Integer> response) {

            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onUnauthorized() {

            }

            @Override
            public void onSuccess(Integer response) {

            }
        });
        // getToken() for the request above has already been read, so wiping the session here does
        // not affect that call.
        getSessionManager().clearSession();
        Intent intent = new Intent(this, RegistrationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The "LOGOUT" extra makes RegistrationActivity show the welcome pages, so the user can
        // sign in again.
        intent.putExtra("LOGOUT", true);
        startActivity(intent);
        // Closes this screen too; CLEAR_TASK already drops the rest of the task.
        finish();
    }

    /**
     * Keeps the menu, makes its background transparent for logged-in users, highlights this
     * screen's item and installs the click handler; it runs again on every resume and new intent.
     * A null menu is ignored.
     */
    protected void setupBottomMenu(BottomMenuView bottomMenuView) {
        if (bottomMenuView == null) {
            return;
        }
        this.bottomMenu = bottomMenuView;
        if (getSessionManager().isLoggedIn()) {
            bottomMenuView.setBackgroundTransparent(this);
        }
        bottomMenuView.setItemSelected(getTransitionAnimation());
        // Maps the clicked id to a destination. Home, Category and My Courses start with the id as
        // the "State" extra; Profile does so only when logged in, otherwise the user is logged out
        // to registration; Search starts with no state extra. Unknown ids do nothing.
        bottomMenuView.setOnBottomMenuItemCLickListener((view, id) -> {
            Class<?> cls = null;
            switch (id) {
                case R.anim.abc_fade_in:
                    cls = HomeActivity.class;
                    break;
                case R.anim.abc_fade_out:
                    cls = CategoryActivity.class;
                    break;
                case R.anim.abc_popup_enter:
                    if (getSessionManager().isLoggedIn()) {
                        cls = ProfileActivity.class;
                    } else {
                        logoutAndRedirect();
                        return;
                    }
                    break;
                case R.anim.abc_popup_exit:
                    cls = MyCoursesActivity.class;
                    break;
                case R.anim.abc_grow_fade_in_from_bottom:
                    startActivityOf(SearchActivity.class);
                    break;
            }

            if (cls != null) {
                startActivityWithState(id, cls);
            }
        });
        // These four screens override the highlight picked by getTransitionAnimation; for example
        // a CategoryActivity, which would fall back to the default id there, shows the Category
        // item, abc_fade_out.
        if (this instanceof CategoryActivity) {
            bottomMenuView.setItemSelected(R.anim.abc_fade_out);
        } else if (this instanceof HomeActivity) {
            bottomMenuView.setItemSelected(R.anim.abc_fade_in);
        } else if (this instanceof MyCoursesActivity) {
            bottomMenuView.setItemSelected(R.anim.abc_popup_exit);
        } else if (this instanceof SearchActivity) {
            bottomMenuView.setItemSelected(R.anim.abc_grow_fade_in_from_bottom);
        }
    }

    /**
     * Rebuilds the menu when an existing instance receives a new intent; setupBottomMenu ignores a
     * null bottomMenu.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setupBottomMenu(bottomMenu);
    }

    /**
     * Stores this screen's page number as it leaves the foreground, for the next launch's
     * IntentActivityNumberKey.
     */
    @Override
    protected void onPause() {
        super.onPause();
        updateSelectedTab();
    }

    /**
     * Reapplies the login-dependent background and the selection each time the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (bottomMenu != null) {
            setupBottomMenu(bottomMenu);
        }
    }

    /**
     * Fetches the Firebase instance id and, only in its success listener, uploads the new device
     * token with the current auth token; if the fetch fails, nothing is sent.
     */
    protected void sendFcmToken() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(instanceIdResult -> {

            String deviceToken = instanceIdResult.getToken();
            new UserServices().updateDeviceToken(BaseActivity.this,
                    getToken(), deviceToken, new CourseCompletionCallback(this));
        });
    }

    /**
     * Same two-step browser launch as openUrlInBrowser, but the whole URL is lowercased first with
     * the default locale, which applyEnglishLocale sets to English; path and query are lowercased
     * too, so a segment "Docs" becomes "docs". A null url throws NullPointerException at
     * toLowerCase.
     */
    protected void openLowerCaseUrl(String url) {
        String newUrl = url.toLowerCase();
        try {
            Intent browserIntent = new Intent();
            browserIntent.setComponent(new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"));
            browserIntent.setAction(Intent.ACTION_VIEW);
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            browserIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
            browserIntent.setData(Uri.parse(newUrl));
            startActivity(browserIntent);
        } catch (Exception e) {
            Intent fallbackIntent = new Intent();
            fallbackIntent.setAction(Intent.ACTION_VIEW);
            fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            fallbackIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
            fallbackIntent.setData(Uri.parse(newUrl));
            startActivity(fallbackIntent);
        }
    }

    /**
     * Restarts the app in a fresh task at RegistrationActivity with DATA set to true, which makes
     * BaseActivity.onCreate finish that RegistrationActivity at once.
     */
    protected void navigateToRegistrationWithData() {
        Intent intent = new Intent(this, RegistrationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("DATA", true);
        startActivity(intent);
        finish();
    }

    /**
     * Reads the metrics of the default display through the window manager; onCreate passes them
     * when reapplying the locale.
     */
    protected DisplayMetrics getDisplayMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * Picks one of three fixed messages: one when no active network is connected, one when a tun0
     * interface is up, and a generic failure text otherwise. Connectivity is checked first, so
     * with no network the VPN check never runs.
     */
    protected String getNetworkErrorMessage() {
        String result;
        if (!isNetworkConnected()) {
            result = "ارتباط با اینترنت برقرار نمیباشد.";
        } else if (isVpnUsing()) {
            result = "پس از خاموش کردن فیلترشکن مجددا سعی نمایید";
        } else {
            result = "عملیات با خطا مواجه شد. درصورت تکرار با پشتیبانی تماس بگیرید";
        }
        return result;
    }

    /**
     * Turns a failed Retrofit response into text for the user. A null error body gives "", and an
     * empty body gives a short fixed error word. Otherwise the JSON is parsed into Error and its
     * first message is used, falling back to the second message when the first is empty; two known
     * English server messages are swapped for fixed local texts in either field. Malformed JSON
     * returns the network error message, and an IOException while reading leaves the result as "".
     */
    protected String parseErrorMessage(Response<?> response) {
        String result = "";
        try {
            if (response.errorBody() == null) {
                return result;
            }

            // string() consumes the error body, so it can be read only once; a later read by the
            // caller gets nothing.
            String responseString = response.errorBody().string();
            if (responseString != null && !responseString.equals("")) {
                com.talsatra.dana.data.model.error.Error parsedError = new Gson().fromJson(responseString, com.talsatra.dana.data.model.error.Error.class);
                result = parsedError.getMessage();
                // Example: a message of "user not found" becomes its fixed local text, and because
                // that text is not empty, the getMessage2 fallback is skipped.
                if (result.equals("user not found")) {
                    result = "کاربری با این مشخصات یافت نشد";
                }
                if (result.equals("phone number not exists!")) {
                    result = "شماره وارد شده اشتباه است";
                }
                if (result.equals("")) {
                    result = parsedError.getMessage2();
                    if (result.equals("user not found")) {
                        result = "کاربری با این مشخصات یافت نشد";
                    }
                    if (result.equals("phone number not exists!")) {
                        result = "شماره وارد شده اشتباه است";
                    }
                }
            } else {
                return "خطا";
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return getNetworkErrorMessage();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    protected Handler getHandler() {
        return handler;
    }

    /**
     * Returns the number updateSelectedTab last stored from any BaseActivity's onPause, or
     * whatever getCurrentPage yields before the first pause.
     */
    protected int getActivityNumber() {
        return getSessionManager().getCurrentPage();
    }

    /**
     * Starts from a fixed authentication-failure text and returns it when there is no error body.
     * Otherwise the body's LoginError description is returned, with the standard wrong-credentials
     * sentence swapped for a fixed local text. Any exception while reading or parsing is printed,
     * and the value message holds at that point is returned.
     */
    protected String parseLoginError(Response<?> response) {
        String message = "خطا در احراز هویت";

        try {
            if (response.errorBody() == null)
                return message;

            String json = response.errorBody().string();
            LoginError error = new Gson().fromJson(json, LoginError.class);
            message = error.getDescription();

            if (message.equals("The user name or password is incorrect."))
                message = "نام کاربری یا کلمه عبور اشتباه است.";

            return message;
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        return message;
    }

    /**
     * Turns the stored number preference into an int: null or empty gives 0, and a non-numeric
     * value throws NumberFormatException to the caller.
     */
    protected int getStoredNumber() {
        String number = getSessionManager().getStoredNumber();
        if (number == null || number.equals("")) {
            return 0;
        } else {
            return Integer.parseInt(number);
        }
    }

    /**
     * Reads back the JSON written under "IntentKey" by the launch helpers; a missing or empty
     * extra gives null, and Gson parses the text into the class passed here.
     */
    protected <E> E getIntentObject(Class<E> type) {
        String data = getIntent().getStringExtra("IntentKey");
        if (data == null || data.equals("")) {
            return null;
        }

        return new Gson().fromJson(data, type);
    }

    /**
     * Same as getIntentObject, but for an intent passed in, such as one delivered to onNewIntent
     * or onActivityResult.
     */
    protected <E> E getIntentObjectFrom(Class<E> type, Intent intent) {
        String data = intent.getStringExtra("IntentKey");

        if (data == null || data.equals("")) {
            return null;
        }

        return new Gson().fromJson(data, type);
    }

    /**
     * Falls back to a new PreferenceHelper that is not kept when session is null, as before
     * onCreate or on its early-finish path.
     */
    protected PreferenceHelper getSessionManager() {
        return session == null ? new PreferenceHelper(this) : session;
    }

    protected String getToken() {
        return getSessionManager().getToken();
    }

    /**
     * True only when an active network exists and reports itself connected; a missing
     * ConnectivityManager counts as offline.
     */
    protected boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Collects the names of network interfaces that are up and reports a VPN only when one is
     * named tun0; other tunnel names are not detected. If the enumeration throws, the error is
     * logged and the names gathered so far are checked, so a failure before any name is collected
     * gives false.
     */
    protected boolean isVpnUsing() {
        List<String> networkList = new ArrayList<>();

        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp())
                    networkList.add(networkInterface.getName());
            }
        } catch (Exception e) {
            Log.d("TAG", "isVpnUsing Network List didn't received");
        }

        return networkList.contains("tun0");
    }

    protected void logDebug(String message) {
        Log.d("DEBUG_TEST", message);
    }

    protected void openFile(File file) {
        Intent shareIntent = new Intent(Intent.ACTION_VIEW);

        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(this, getPackageName() + ".provider", file)
                : Uri.fromFile(file);

        shareIntent.setDataAndType(uri, "image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "باز کردن با"));
    }

    /**
     * Sends the stored subscription data at most once successfully: the sent flag is set only in
     * onSuccess, so any other outcome leaves it false and the next call tries again.
     */
    protected void syncSubscription() {
        if (getSessionManager().isSubscriptionSent()) return;
        SubscriptionInfo info = new SubscriptionInfo();
        info.setSubscriptionData(getSessionManager().getSubscriptionData());
        new UserServices().sendSubscriptionInfo(this, getToken(), info, new ApiCallback<Void>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(Response<Void> response) {

            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onUnauthorized() {

            }

            @Override
            public void onSuccess(Void response) {
                getSessionManager().setSubscriptionSent(true);
            }
        });
    }

    /**
     * Highlights the Category item, the same id that setupBottomMenu highlights for a
     * CategoryActivity.
     */
    protected void selectCategoryItem(BottomMenuView bottomMenuView) {
        bottomMenuView.setItemSelected(R.anim.abc_fade_out);
    }

    /**
     * Hands plain text to the system chooser through ACTION_SEND, so the user picks the receiving
     * app.
     */
    protected void shareText(String shareText) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, "اشتراک گذاری با"));
    }

    /**
     * Shows a full-width single-button message dialog; the dismiss callback is attached before
     * showing, and nothing is shown while the activity is finishing.
     */
    protected void showMessageDialog(String message, MessageDialog.DialogDismissCallback dismissCallback) {
        MessageDialog messageDialog = new MessageDialog(this, "متوجه شدم", message);
        messageDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        messageDialog.setDismissCallback(dismissCallback);
        if (!isFinishing()) {
            messageDialog.show();
        }
    }

    /**
     * Single approve-button confirm dialog with the fixed approve text; showWifiWarning goes
     * through here.
     */
    protected void showOkDialog(String message, ConfirmDialog2.BooleanResultCallback<Boolean> booleanResultCallback) {
        showConfirmDialogWithTitle(message, "تایید", booleanResultCallback);
    }

    protected void showMessageDialogWithTitle(String title, String message, MessageDialog.DialogDismissCallback dismissCallback) {
        MessageDialog messageDialog = new MessageDialog(this, message, title);
        messageDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        messageDialog.setDismissCallback(dismissCallback);
        if (!isFinishing()) {
            messageDialog.show();
        }
    }

    /**
     * Like showConfirmDialogWithResult, but leaves the cancel text unset here and sets only the
     * message and the approve text.
     */
    protected void showConfirmDialogWithTitle(String message, String approveText, ConfirmDialog2.BooleanResultCallback<Boolean> booleanResultCallback) {
        ConfirmDialog2 confirmDialog = new ConfirmDialog2(this);
        confirmDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        if (!isFinishing()) {
            confirmDialog.show();
        }
        confirmDialog.setOnDismissListener(dialog -> booleanResultCallback.onResult(((ConfirmDialog2) dialog).isApproved()));
        confirmDialog.setMessage(message);
        confirmDialog.setApproveText(approveText);
    }
}
