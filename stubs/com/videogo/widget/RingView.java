// Stand-in for the EZVIZ EZOpenSDK talk ring view (not served here): draws rings from the given
// inner radius outwards, spaced by the given distance.
package com.videogo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RingView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mMinRadius;
    private int mDistance;

    public RingView(Context context) {
        this(context, null);
    }

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(Color.argb(0x80, 0x1E, 0x90, 0xFF));
    }

    public void setMinRadiusAndDistance(float minRadius, int distance) {
        mMinRadius = minRadius;
        mDistance = distance;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDistance <= 0) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (float r = mMinRadius + mDistance; r <= maxRadius; r += mDistance) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, mPaint);
        }
    }
}
