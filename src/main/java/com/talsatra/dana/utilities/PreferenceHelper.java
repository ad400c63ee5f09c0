package com.talsatra.dana.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Values live in a private SharedPreferences file named after the package; every setter uses
 * apply(), so writes are asynchronous.
 */
public class PreferenceHelper {
    private Context context;
    private SharedPreferences preferences;

    public PreferenceHelper(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
    }

    public int getCurrentPage() {
        // -1 means no page has been stored.
        return preferences.getInt("CurrentPage", -1);
    }

    public void setCurrentPage(int page) {
        preferences.edit().putInt("CurrentPage", page).apply();
    }

    public String getDiscountCode() {
        return preferences.getString("DiscountCode", "");
    }

    public void setDiscountCode(String discountCode) {
        preferences.edit().putString("DiscountCode", discountCode).apply();
    }

    public int getId() {
        return preferences.getInt("Id", 0);
    }

    public void setId(int id) {
        preferences.edit().putInt("Id", id).apply();
    }

    public int getInstituteOptionMode() {
        // Defaults to mode 1 when nothing is stored.
        return preferences.getInt("InstituteOptionMode", 1);
    }

    public void setInstituteOptionMode(int option) {
        preferences.edit().putInt("InstituteOptionMode", option).apply();
    }

    public String getInstituteOptionText() {
        return preferences.getString("InstituteOptionText", "همه دوره ها");
    }

    public void setInstituteOptionText(String option) {
        preferences.edit().putString("InstituteOptionText", option).apply();
    }

    public void setInfoSent(boolean state) {
        preferences.edit().putBoolean("IsInfoSend", state).apply();
    }

    public boolean isInfoSent() {
        return preferences.getBoolean("IsInfoSend", false);
    }

    public boolean isDownloadWithWifi() {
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

    public boolean isFirstTime() {
        return preferences.getBoolean("IsFirstTime", true);
    }

    public void setFirstTimeDone() {
        preferences.edit().putBoolean("IsFirstTime", false).apply();
    }

    /**
     * Notifications default to enabled until explicitly turned off.
     */
    public boolean isGetNotif() {
        return preferences.getBoolean("IsGetNotif", true);
    }

    public void setGetNotif(boolean result) {
        preferences.edit().putBoolean("IsGetNotif", result).apply();
    }

    /**
     * Write only; there is no matching getter in this class.
     */
    public void setTalsatra(boolean result) {
        preferences.edit().putBoolean("IsTalsatra", result).apply();
    }

    public boolean isLogged() {
        return preferences.getBoolean("IsLogged", false);
    }

    /**
     * Can only set true; clearAll is the only way this flag is reset.
     */
    public void setLogged() {
        preferences.edit().putBoolean("IsLogged", true).apply();
    }

    public boolean isMtnUser() {
        return preferences.getBoolean("IsMtnUser", false);
    }

    public void setMtnUser(boolean result) {
        preferences.edit().putBoolean("IsMtnUser", result).apply();
    }

    public boolean isPackage() {
        return preferences.getBoolean("IsPackage", false);
    }

    public void setPackage(boolean result) {
        preferences.edit().putBoolean("IsPackage", result).apply();
    }

    public String getPurchaseToken() {
        return preferences.getString("PurchaseToken", "");
    }

    public String getRefreshToken() {
        return preferences.getString("RefreshToken", "");
    }

    public void setRefreshToken(String token) {
        preferences.edit().putString("RefreshToken", token).apply();
    }

    public void setName(String name) {
        preferences.edit().putString("Name", name).apply();
    }

    public void setPayLoad(String token) {
        preferences.edit().putString("PayLoad", token).apply();
    }

    public void setPhoneNumber(String number) {
        preferences.edit().putString("PhoneNumber", number).apply();
    }

    public String getSortByOptionAnswerText() {
        return preferences.getString("SortByOptionAnswerText", "جدید ترین");
    }

    public void setSortByOptionAnswerText(String option) {
        preferences.edit().putString("SortByOptionAnswerText", option).apply();
    }

    public int getSortByOptionMode() {
        return preferences.getInt("SortByOptionMode", 0);
    }

    public void setSortByOptionMode(int option) {
        preferences.edit().putInt("SortByOptionMode", option).apply();
    }

    public String getSortByOptionText() {
        return preferences.getString("SortByOptionText", "جدید ترین");
    }

    public void setSortByOptionText(String option) {
        preferences.edit().putString("SortByOptionText", option).apply();
    }

    public int getSortByOptionAnswerMode() {
        return preferences.getInt("SortByOptionAnswerMode", 0);
    }

    public void setSortByOptionAnswerMode(int option) {
        preferences.edit().putInt("SortByOptionAnswerMode", option).apply();
    }

    public String getSubtitleLang() {
        return preferences.getString("SubtitleLang", "");
    }

    public void setSubtitleLang(String subtitleLang) {
        preferences.edit().putString("SubtitleLang", subtitleLang).apply();
    }

    /**
     * With no stored token the result is just "bearer " followed by nothing.
     */
    public String getAuthorizationHeader() {
        return "bearer " + preferences.getString("AccessToken", "");
    }

    public void setAccessToken(String accessToken) {
        preferences.edit().putString("AccessToken", accessToken).apply();
    }

    public String getUserId() {
        return preferences.getString("UserId", "");
    }

    public void setUserId(String userId) {
        preferences.edit().putString("UserId", userId).apply();
    }

    public void setUserName(String name) {
        preferences.edit().putString("UserName", name).apply();
    }

    /**
     * Clears both this file and the default preferences but keeps the first-launch flag, so a
     * cleared user does not see first-launch flow again. isFirstTime is not kept.
     */
    public void clearAll() {
        // Must be read before clear(), which would otherwise reset it to the default of true.
        boolean isFirstRun = isFirstLaunch();
        preferences.edit().clear().apply();

        SharedPreferences defaultSP = PreferenceManager.getDefaultSharedPreferences(this.context);
        defaultSP.edit().clear().apply();

        if(!isFirstRun) {
            setFirstLaunchDone();
        }
    }

    public void setCurrentCourse(int currentCourse) {
        preferences.edit().putInt("CurrentCourse", currentCourse).apply();
    }
}
