package net.melsafen.jhub.util;

/** Stand-in for the payment SDK's digit formatter (net.melsafen.jhub.util.NumberFormatter). */
public class NumberFormatter {

    /** The text with its Latin digits written as Persian ones (null gives ""). */
    public static String localize(String text) {
        if (text == null)
            return "";
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            sb.append(c >= '0' && c <= '9' ? (char) ('\u06F0' + (c - '0')) : c);
        }
        return sb.toString();
    }
}
