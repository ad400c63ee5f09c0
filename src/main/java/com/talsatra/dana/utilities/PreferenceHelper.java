/*
 * Wraps a private SharedPreferences file, named after the package, holding login state, tokens,
 * user profile fields, purchase flags, list sort options and UI selections. Reads pass their own
 * default for a missing key, and each setter writes one key through apply(). Several getter and
 * setter pairs differ in name but share a key, so both sides must change together when a key
 * changes. clearSession wipes this file and the default preferences.
 */
package com.talsatra.dana.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {
    /**
     * Kept so clearSession can reach the default preferences of the same context.
     */
    private Context context;
    private SharedPreferences preferences;

    public PreferenceHelper(Context context) {
        this.context = context;
        // The file name is the application package name, so every instance in the app reads the
        // same data.
        this.preferences = context.getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
    }

    public int getCurrentPage() {
        // -1 when no page has been stored.
        return preferences.getInt("CurrentPage", -1);
    }

    public void setCurrentPage(int page) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after this sees the new value.
        preferences.edit().putInt("CurrentPage", page).apply();
    }

    public String getDiscountCode() {
        return preferences.getString("DiscountCode", "");
    }

    public void setDiscountCode(String discountCode) {
        preferences.edit().putString("DiscountCode", discountCode).apply();
    }

    public int getPackageId() {
        // Stored under the key "Id"; 0 when unset.
        return preferences.getInt("Id", 0);
    }

    public void setPackageId(int id) {
        preferences.edit().putInt("Id", id).apply();
    }

    public int getSelectedCourseType() {
        // Defaults to 1 when no course type was chosen; the matching title has its own key and
        // default.
        return preferences.getInt("InstituteOptionMode", 1);
    }

    public void setSelectedCourseType(int option) {
        preferences.edit().putInt("InstituteOptionMode", option).apply();
    }

    public String getSelectedCourseTypeTitle() {
        return preferences.getString("InstituteOptionText", "همه دوره ها");
    }

    public void setSelectedCourseTypeTitle(String option) {
        preferences.edit().putString("InstituteOptionText", option).apply();
    }

    public void setSubscriptionSent(boolean state) {
        preferences.edit().putBoolean("IsInfoSend", state).apply();
    }

    public boolean isSubscriptionSent() {
        return preferences.getBoolean("IsInfoSend", false);
    }

    public boolean isWifiWarningEnabled() {
        // Shares the key "IsDownloadWithWifi" with setDownloadWithWifi; false until that is called
        // with true.
        return preferences.getBoolean("IsDownloadWithWifi", false);
    }

    public void setDownloadWithWifi(boolean state) {
        preferences.edit().putBoolean("IsDownloadWithWifi", state).apply();
    }

    public boolean isFirstLaunch() {
        return preferences.getBoolean("IsFirstLaunch", true);
    }

    public void setFirstLaunchDone() {
        preferences.edit().putBoolean("IsFirstLaunch", false).apply();
    }

    public boolean isDeviceRegistrationNeeded() {
        // "IsFirstTime" is a separate key from the first-launch flag; true until
        // setDeviceRegistered is called.
        return preferences.getBoolean("IsFirstTime", true);
    }

    public void setDeviceRegistered() {
        preferences.edit().putBoolean("IsFirstTime", false).apply();
    }

    public boolean isGetNotif() {
        return preferences.getBoolean("IsGetNotif", true);
    }

    public void setGetNotif(boolean result) {
        preferences.edit().putBoolean("IsGetNotif", result).apply();
    }

    public void setTalsatraUser(boolean result) {
        preferences.edit().putBoolean("IsTalsatra", result).apply();
    }

    public boolean isTalsatraUser() {
        return preferences.getBoolean("IsTalsatra", false);
    }

    public boolean isLoggedIn() {
        return preferences.getBoolean("IsLogged", false);
    }

    /**
     * Can only set true; clearSession is the only way this flag is reset.
     */
    public void markLoggedIn() {
        preferences.edit().putBoolean("IsLogged", true).apply();
    }

    public boolean isMtnUser() {
        return preferences.getBoolean("IsMtnUser", false);
    }

    public void setMtnUser(boolean result) {
        preferences.edit().putBoolean("IsMtnUser", result).apply();
    }

    public boolean isPackagePurchase() {
        return preferences.getBoolean("IsPackage", false);
    }

    public void setPackagePurchase(boolean result) {
        preferences.edit().putBoolean("IsPackage", result).apply();
    }

    public String getSubscriptionData() {
        // Empty string when no purchase token is stored.
        return preferences.getString("PurchaseToken", "");
    }

    public String getRefreshToken() {
        return preferences.getString("RefreshToken", "");
    }

    public void setRefreshToken(String token) {
        preferences.edit().putString("RefreshToken", token).apply();
    }

    public void setFirstName(String name) {
        preferences.edit().putString("Name", name).apply();
    }

    public void setWebToken(String token) {
        preferences.edit().putString("PayLoad", token).apply();
    }

    public void setMobile(String number) {
        preferences.edit().putString("PhoneNumber", number).apply();
    }

    /**
     * The signed-in user's numeric id; the local tables are keyed by it.
     */
    public String getStoredNumber() {
        return getUserId();
    }

    public void setLastName(String lastName) {
        preferences.edit().putString("LastName", lastName).apply();
    }

    public void setEmail(String email) {
        preferences.edit().putString("Email", email).apply();
    }

    public String getAnswerSortOrder() {
        // Answer and question sort titles are kept under separate keys with the same default text.
        return preferences.getString("SortByOptionAnswerText", "جدید ترین");
    }

    public void setAnswerSortOrder(String option) {
        preferences.edit().putString("SortByOptionAnswerText", option).apply();
    }

    public int getQuestionsOrderBy() {
        // Shares "SortByOptionMode" with setQuestionSortIndex; the answer list uses
        // "SortByOptionAnswerMode" through getAnswersOrderBy and setAnswerSortIndex.
        return preferences.getInt("SortByOptionMode", 0);
    }

    public void setQuestionSortIndex(int option) {
        preferences.edit().putInt("SortByOptionMode", option).apply();
    }

    public String getQuestionSortOrder() {
        return preferences.getString("SortByOptionText", "جدید ترین");
    }

    public void setQuestionSortOrder(String option) {
        preferences.edit().putString("SortByOptionText", option).apply();
    }

    public int getAnswersOrderBy() {
        return preferences.getInt("SortByOptionAnswerMode", 0);
    }

    public void setAnswerSortIndex(int option) {
        preferences.edit().putInt("SortByOptionAnswerMode", option).apply();
    }

    public String getSubtitleLang() {
        return preferences.getString("SubtitleLang", "");
    }

    public void setSubtitleLang(String subtitleLang) {
        preferences.edit().putString("SubtitleLang", subtitleLang).apply();
    }

    public String getAuthorizationHeader() {
        // The prefix is always added, so with no stored token the result is "bearer " alone; token
        // abc gives "bearer abc".
        return "bearer " + preferences.getString("AccessToken", "");
    }

    /**
     * The value sent as the Authorization header, the same as getAuthorizationHeader.
     */
    public String getToken() {
        return getAuthorizationHeader();
    }

    public void setToken(String accessToken) {
        preferences.edit().putString("AccessToken", accessToken).apply();
    }

    public String getUserId() {
        // Empty string when no user id is stored.
        return preferences.getString("UserId", "");
    }

    public void setUserId(String userId) {
        preferences.edit().putString("UserId", userId).apply();
    }

    public void setUsername(String name) {
        preferences.edit().putString("UserName", name).apply();
    }

    /**
     * Clears both this file and the default preferences but keeps the first-launch flag, so a
     * cleared user does not see first-launch flow again. isDeviceRegistrationNeeded is not kept.
     */
    public void clearSession() {
        // Read before clearing, because the clear erases the flag.
        boolean isFirstRun = isFirstLaunch();
        preferences.edit().clear().apply();

        SharedPreferences defaultSP = PreferenceManager.getDefaultSharedPreferences(this.context);
        defaultSP.edit().clear().apply();

        // Edits to this file apply in call order, so this write lands after the clear and survives
        // it; if the flag was still true, the cleared default of true already matches.
        if(!isFirstRun) {
            setFirstLaunchDone();
        }
    }

    public void saveSelectedIndex(int currentCourse) {
        // The course index is stored under "CurrentCourse", separate from "CurrentPage".
        preferences.edit().putInt("CurrentCourse", currentCourse).apply();
    }
}
