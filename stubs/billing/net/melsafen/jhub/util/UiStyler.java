package net.melsafen.jhub.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import net.melsafen.jhub.view.CHSDKButton;

import java.util.List;

/**
 * Stand-in for the payment SDK's look (net.melsafen.jhub.util.UiStyler): a right-to-left (Persian)
 * screen, bold titles, dark values, grey details, button colours as asked.
 */
public class UiStyler {

    public static void styleRoot(View root) {
        root.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    public static void styleTitles(TextView... titles) {
        for (TextView title : titles)
            title.setTypeface(title.getTypeface(), Typeface.BOLD);
    }

    public static void styleValues(TextView... values) {
        for (TextView value : values)
            value.setTextColor(Color.BLACK);
    }

    public static void styleDetails(TextView... details) {
        for (TextView detail : details)
            detail.setTextColor(Color.DKGRAY);
    }

    public static void setButtonColor(List<CHSDKButton> buttons, int color) {
        for (CHSDKButton button : buttons)
            button.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    public static void setButtonTextColors(List<CHSDKButton> buttons, int enabled, int disabled) {
        ColorStateList colors = new ColorStateList(
                new int[][]{{android.R.attr.state_enabled}, {}}, new int[]{enabled, disabled});
        for (CHSDKButton button : buttons)
            button.setTextColor(colors);
    }
}
