package net.melsafen.jhub.util;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import net.melsafen.jhub.R;
import net.melsafen.jhub.json.SonContent;
import net.melsafen.jhub.json.SonSuccess;
import net.melsafen.jhub.service.ServiceClient;

import java.text.NumberFormat;
import java.util.Locale;

/** Stand-in for the payment SDK's common helpers (net.melsafen.jhub.util.CommonUtil). */
public class CommonUtil {

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The price in rials with grouped Persian digits, or "" when the content has none. */
    public static CharSequence getPriceText(Context context, SonContent content) {
        if (content.getPrice() == null)
            return "";
        return NumberFormatter.localize(NumberFormat.getIntegerInstance(Locale.US).format(content.getPrice()))
                + " " + context.getString(R.string.CH_SDK_rial);
    }

    /** The server's error detail, else a message for its error code. */
    public static String getErrorMessage(Context context, SonSuccess result) {
        if (result.getErrorDetail() != null && !result.getErrorDetail().isEmpty())
            return result.getErrorDetail();
        switch (result.getErrorCode()) {
            case ServiceClient.ERROR_INVALID_MOBILE:
                return context.getString(R.string.CH_SDK_invalid_mobile_no);
            case ServiceClient.ERROR_WRONG_CODE:
                return context.getString(R.string.CH_SDK_wrong_code);
            case ServiceClient.ERROR_BILLING_UNAVAILABLE:
                return context.getString(R.string.CH_SDK_billing_unavailable);
            case ServiceClient.ERROR_INVALID_SKU:
                return context.getString(R.string.CH_SDK_invalid_buy_id);
            default:
                return context.getString(R.string.CH_SDK_error);
        }
    }

    public static boolean isValidMobile(String tell) {
        return toNationalMobile(tell) != null;
    }

    /**
     * An Iranian mobile number (Latin, Persian or Arabic digits; 0, 98, +98 or 0098 in front, or
     * nothing) as 09xxxxxxxxx, or null if it is not one.
     */
    public static String toNationalMobile(String tell) {
        if (tell == null)
            return null;
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < tell.length(); i++) {
            char c = tell.charAt(i);
            if (c >= '\u06F0' && c <= '\u06F9')
                c = (char) ('0' + (c - '\u06F0'));
            else if (c >= '\u0660' && c <= '\u0669')
                c = (char) ('0' + (c - '\u0660'));
            if (c >= '0' && c <= '9')
                digits.append(c);
            else if (!(c == '+' && i == 0) && c != ' ' && c != '-')
                return null;
        }
        String number = digits.toString();
        if (!number.matches("9\\d{9}"))
            number = number.replaceFirst("^(0098|98|0)", "");
        return number.matches("9\\d{9}") ? "0" + number : null;
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
