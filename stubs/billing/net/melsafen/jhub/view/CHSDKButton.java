package net.melsafen.jhub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** Stand-in for the payment SDK's button (net.melsafen.jhub.view.CHSDKButton): a plain Button. */
public class CHSDKButton extends Button {

    public CHSDKButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
