// Stand-in for the EZVIZ EZOpenSDK check button view (not served here), used as a field type only.
package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class CheckTextButton extends CheckBox {
    public CheckTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
