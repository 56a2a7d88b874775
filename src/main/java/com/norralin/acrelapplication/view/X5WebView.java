/*
 * A Tencent X5 SDK WebView with the three standard view constructors, so layouts can inflate it by
 * class name. It adds no behaviour of its own.
 */
package com.norralin.acrelapplication.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 布局中使用的腾讯X5 WebView
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
