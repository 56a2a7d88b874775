// Stand-in for the EZVIZ EZOpenSDK title bar view (not served here): a row of left buttons and a
// centred title.
package com.videogo.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBar extends LinearLayout {
    private final TextView mTitleView;
    private Drawable mBackDrawable;
    private int mLeftButtonCount;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine(true);
        addView(mTitleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setStyle(int textColor, Drawable background, Drawable backSelector) {
        mTitleView.setTextColor(textColor);
        setBackground(background);
        mBackDrawable = backSelector;
    }

    public ImageButton addLeftButton(Drawable drawable, OnClickListener listener) {
        ImageButton button = new ImageButton(getContext());
        button.setImageDrawable(drawable);
        button.setBackground(null);
        button.setOnClickListener(listener);
        addView(button, mLeftButtonCount++, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    // Uses the back drawable given to setStyle, or a platform arrow when none was given.
    public ImageButton addBackButton(OnClickListener listener) {
        Drawable back = mBackDrawable != null ? mBackDrawable
                : getContext().getResources().getDrawable(android.R.drawable.ic_menu_revert);
        return addLeftButton(back, listener);
    }
}
