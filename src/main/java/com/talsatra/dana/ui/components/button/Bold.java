/*
 * Button that loads a bold font file from the app's assets when built from layout attributes and
 * uses it as its typeface.
 */
package com.talsatra.dana.ui.components.button;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class Bold extends AppCompatButton
{
    public Bold(Context context , AttributeSet attrs)
    {
        super(context, attrs);
        setTextTypeface(context);
    }

    private void setTextTypeface(Context context) {
        // The asset is read again for every button created; the path is relative to the assets
        // folder.
        Typeface tf = Typeface.createFromAsset(context.getAssets() , "font/iransfb.ttf");
        setTypeface(tf);
    }
}
