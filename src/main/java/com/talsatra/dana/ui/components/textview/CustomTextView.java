/*
 * Both constructors end by setting the asset font, so it is applied after the superclass has read
 * the XML attributes.
 */
package com.talsatra.dana.ui.components.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that always uses the bundled asset font, replacing any typeface from XML.
 */
public class CustomTextView extends AppCompatTextView
{
    public CustomTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setTextTypeface(context);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setTextTypeface(context);
    }

    private void setTextTypeface(Context context) {
        // A new Typeface is created from the asset for every instance, with no cache.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "font/iransfm.ttf");
        setTypeface(tf);
    }
}
