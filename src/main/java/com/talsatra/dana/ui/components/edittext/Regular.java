/*
 * Edit text that loads a font file from the app's assets when built from layout attributes and
 * uses it as its typeface.
 */
package com.talsatra.dana.ui.components.edittext;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class Regular extends AppCompatEditText
{
    public Regular(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setTextTypeface(context);
    }

    private void setTextTypeface(Context context) {
        // The asset is read again for each field created; the path is relative to the assets
        // folder.
        Typeface tf = Typeface.createFromAsset(context.getAssets() , "font/iransfm.ttf");
        setTypeface(tf);
    }
}
