package net.melsafen.jhub.util;

import net.melsafen.jhub.CharkhoneSdkApp;

/**
 * Stand-in for the payment SDK's account helper (net.melsafen.jhub.util.AccountUtil): the billing
 * account's sign-in ticket, kept in the SDK's preferences (null: not signed in).
 */
public class AccountUtil {

    public static String getTicket() {
        return PrefsUtil.prefs(CharkhoneSdkApp.getContext()).getString("ticket", null);
    }

    public static void setTicket(String ticket) {
        PrefsUtil.prefs(CharkhoneSdkApp.getContext()).edit().putString("ticket", ticket).apply();
    }
}
