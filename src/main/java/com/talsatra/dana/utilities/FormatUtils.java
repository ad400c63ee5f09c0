/*
 * Formats values for display: integer absolute values, floats with at most one decimal, zero-based
 * Persian ordinal words, numbers with thousands separators, and null-tolerant HTML text set on a
 * TextTarget. formatOrdinal uses persianOrdinalUnit for the unit word that follows a tens word.
 */
package com.talsatra.dana.utilities;

import ui.html.TextTarget;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class FormatUtils {
    public static int abs(int value) {
        // For Integer.MIN_VALUE the negation overflows and the input comes back unchanged, still
        // negative.
        return value < 0 ? -value : value;
    }

    private static String formatFloat(float value) {
        // Whole values drop the decimal part, e.g. 3.0f gives "3"; others round to one decimal
        // with a dot, e.g. 2.46f gives "2.5".
        if (value == Math.round(value)) {
            return String.valueOf((int) value);
        }
        return String.format(Locale.US, "%.1f", value);
    }

    public static String formatOrdinal(String prefix, int number, String suffix) {
        // number is zero-based: 0 maps to the first ordinal word and 19 to the twentieth.
        switch (number) {
            case 0:
                return prefix + "اول" + suffix;
            case 1:
                return prefix + "دوم" + suffix;
            case 2:
                return prefix + "سوم" + suffix;
            case 3:
                return prefix + "چهارم" + suffix;
            case 4:
                return prefix + "پنجم" + suffix;
            case 5:
                return prefix + "ششم" + suffix;
            case 6:
                return prefix + "هفتم" + suffix;
            case 7:
                return prefix + "هشتم" + suffix;
            case 8:
                return prefix + "نهم" + suffix;
            case 9:
                return prefix + "دهم" + suffix;
            case 10:
                return prefix + "یازدهم" + suffix;
            case 11:
                return prefix + "دوازدهم" + suffix;
            case 12:
                return prefix + "سیزدهم" + suffix;
            case 13:
                return prefix + "چهاردهم" + suffix;
            case 14:
                return prefix + "پانزدهم" + suffix;
            case 15:
                return prefix + "شانزدهم" + suffix;
            case 16:
                return prefix + "هفدهم" + suffix;
            case 17:
                return prefix + "هجدهم" + suffix;
            case 18:
                return prefix + "نوزدهم" + suffix;
            case 19:
                return prefix + "بیستم" + suffix;
            default:
                // Indices 0 to 19 are handled by the cases, so this branch is reached only for
                // negative numbers, which come out as digits, e.g. -3 gives prefix + "-3" +
                // suffix.
                if (number < 10) {
                    return prefix + persianOrdinalUnit(number, false) + suffix;
                } else if (number < 29) {
                    // For 20 to 28 the unit comes from number % 10 in compound form, e.g. 23 gives
                    // the tens word plus the unit word for index 3; 20 uses the compound form of
                    // the first-ordinal word.
                    return prefix + "بیست و " + persianOrdinalUnit(number % 10, true) + suffix;
                } else if (number == 29) {
                    return prefix + "سی ام" + suffix;
                } else if (number < 39) {
                    return prefix + "سی و " + persianOrdinalUnit(number % 10, true) + suffix;
                } else if (number == 39) {
                    return prefix + "چهلم" + suffix;
                } else if (number < 49) {
                    return prefix + "چهل و " + persianOrdinalUnit(number % 10, true) + suffix;
                } else if (number == 49) {
                    return prefix + "پنجاهم" + suffix;
                } else if (number < 59) {
                    return prefix + "پنجاه و " + persianOrdinalUnit(number % 10, true) + suffix;
                } else if (number == 59) {
                    return prefix + "شصتم" + suffix;
                } else if (number < 69) {
                    return prefix + "شصت و " + persianOrdinalUnit(number % 10, true) + suffix;
                } else if (number == 69) {
                    return prefix + "هفتادم" + suffix;
                } else {
                    // From 70 upward the number itself is written in digits, e.g. 75 gives prefix
                    // + "75" + suffix.
                    return prefix + number + suffix;
                }
        }
    }

    public static String formatFloatValue(float value) {
        return formatFloat(value);
    }

    private static String persianOrdinalUnit(int unit, boolean compound) {
        // compound only changes the word for 0; any value outside 0–9 is returned as digits.
        switch (unit) {
            case 0:
                return (!compound) ? "اول" : "یکم";
            case 1:
                return "دوم";
            case 2:
                return "سوم";
            case 3:
                return "چهارم";
            case 4:
                return "پنجم";
            case 5:
                return "ششم";
            case 6:
                return "هفتم";
            case 7:
                return "هشتم";
            case 8:
                return "نهم";
            case 9:
                return "دهم";
            default:
                return String.valueOf(unit);
        }
    }

    public static void setTextOnTarget(String text, TextTarget target) {
        String textData = text;
        // Null text becomes empty; a null target makes the call a no-op.
        if (textData == null) {
            textData = "";
        }
        if (target == null) {
            return;
        }
        target.setHtmlText(textData, false);
    }

    public static String formatThousands(double value) {
        DecimalFormat fmt = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        // Groups digits by three with commas and prints no fraction digits, e.g. 1234567.89 gives
        // "1,234,568".
        fmt.applyPattern("#,###,###,###");
        return fmt.format(value);
    }
}
