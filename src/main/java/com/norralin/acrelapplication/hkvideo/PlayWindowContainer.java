/*
 * Turns touches on a playback window into a single-click callback and into digital-zoom state.
 * Every touch goes to a scale detector and then to a gesture detector. While no scale listener is
 * set, a spreading pinch only asks the zoom listener to open digital zoom, at most once per
 * gesture and only when allowed. Once the caller sets a scale listener, pinches change mScale
 * between 1 and 8 around the finger focus, and drags pan mVisibleRect. Each change is reported as
 * a source rectangle for the whole window and a destination rectangle for the visible part.
 */
package com.norralin.acrelapplication.hkvideo;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.hikvision.open.hikvideoplayer.CustomRect;

/**
 * 播放窗口容器：单击回调，双指放大开启电子放大，电子放大时双指缩放和拖动改变显示区域
 */
public class PlayWindowContainer extends FrameLayout {
    private static final float MIN_SCALE = 1F;
    /**
     * Upper scale bound. The lower bound of 1 means the whole window is visible.
     */
    private static final float MAX_SCALE = 8F;

    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;
    private OnClickListener mOnClickListener;
    private OnDigitalZoomListener mOnDigitalZoomListener;
    private OnDigitalScaleChangeListener mOnScaleChangeListener;
    //是否允许开启电子放大
    private boolean mAllowOpenDigitalZoom = false;
    //本次手势是否已通知开启电子放大
    private boolean mZoomOpenNotified = false;
    //当前放大倍数
    private float mScale = MIN_SCALE;
    //当前显示的区域（以整个窗口为坐标）
    private final RectF mVisibleRect = new RectF();

    public PlayWindowContainer(Context context) {
        this(context, null);
    }

    public PlayWindowContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayWindowContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true here lets the detector go on to deliver taps and scrolls for the
                // rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mOnClickListener != null) {
                    mOnClickListener.onSingleClick();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning applies only while digital zoom is on and above 1x. It is skipped during
                // a pinch so the pinch alone moves the rectangle.
                if (mOnScaleChangeListener == null || mScale <= MIN_SCALE || mScaleGestureDetector.isInProgress()) {
                    return false;
                }
                // Distances are divided by the scale because the rectangle is in window pixels. At
                // 4x, a 40-pixel drag moves it 10 pixels, so the content tracks the finger.
                moveVisibleRect(distanceX / mScale, distanceY / mScale);
                notifyRectChange();
                return true;
            }
        });
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Cleared at the start of each pinch so every new gesture may request zoom once.
                mZoomOpenNotified = false;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                if (mOnScaleChangeListener == null) {
                    //未开启电子放大时，双指放大开启电子放大
                    if (mAllowOpenDigitalZoom && !mZoomOpenNotified && factor > 1F && mOnDigitalZoomListener != null) {
                        // Set before the callback so later scale events of the same pinch do not
                        // fire it again.
                        mZoomOpenNotified = true;
                        mOnDigitalZoomListener.onDigitalZoomOpen();
                    }
                    return true;
                }
                // The detector's factor is relative to the previous event, so it compounds. For
                // example, 2 × 1.1 gives 2.2.
                float newScale = mScale * factor;
                if (newScale < MIN_SCALE) {
                    //缩小到1倍以下，通知调用方（由调用方决定关闭电子放大），本次手势不再重新开启
                    mZoomOpenNotified = true;
                    // Resets to 1x and the full window, then reports the sub-1 value rather than
                    // mScale, leaving the decision to close zoom to the caller.
                    resetZoom();
                    mOnScaleChangeListener.onDigitalScaleChange(newScale);
                    return true;
                }
                // For example, 7.5 × 1.2 = 9 is clamped to 8 before the rectangle is recomputed.
                newScale = Math.min(newScale, MAX_SCALE);
                zoomVisibleRect(newScale, detector.getFocusX(), detector.getFocusY());
                mOnScaleChangeListener.onDigitalScaleChange(mScale);
                notifyRectChange();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector runs first, so onScroll's isInProgress check already sees the state
        // after this event.
        mScaleGestureDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Always consumes the event so the remaining moves of the gesture keep arriving here.
        return true;
    }

    /**
     * Takes the container's own OnClickListener type, not View.OnClickListener, so View's click
     * handling is left untouched.
     */
    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setOnDigitalListener(OnDigitalZoomListener listener) {
        mOnDigitalZoomListener = listener;
    }

    /**
     * 设置电子放大缩放监听，设置或清除时都从1倍、整个窗口开始
     */
    public void setOnScaleChangeListener(OnDigitalScaleChangeListener listener) {
        mOnScaleChangeListener = listener;
        // Both setting and clearing go back to 1x. Before layout the sizes are 0, and
        // zoomVisibleRect refills that empty rectangle on the first pinch.
        resetZoom();
    }

    public void setAllowOpenDigitalZoom(boolean allow) {
        mAllowOpenDigitalZoom = allow;
    }

    private void resetZoom() {
        mScale = MIN_SCALE;
        mVisibleRect.set(0, 0, getWidth(), getHeight());
    }

    /**
     * 以手指焦点为中心缩放显示区域，焦点下的画面位置保持不变
     */
    private void zoomVisibleRect(float newScale, float focusX, float focusY) {
        int width = getWidth();
        int height = getHeight();
        // An empty rectangle, for example one reset before layout, is replaced with the full
        // window.
        if (mVisibleRect.isEmpty()) {
            mVisibleRect.set(0, 0, width, height);
        }
        // contentX is the window-space point under the finger at the old scale, and the new left
        // keeps that same point under the finger. For a 1000-wide window going from 1x to 2x with
        // focus at 500: contentX = 500, newWidth = 500, left = 250, giving 250 to 750.
        float contentX = mVisibleRect.left + focusX / mScale;
        float contentY = mVisibleRect.top + focusY / mScale;
        float newWidth = width / newScale;
        float newHeight = height / newScale;
        float left = contentX - focusX / newScale;
        float top = contentY - focusY / newScale;
        mVisibleRect.set(left, top, left + newWidth, top + newHeight);
        mScale = newScale;
        // A zero move only clamps, pulling the rectangle back inside when the focus was near an
        // edge.
        moveVisibleRect(0, 0);
    }

    /**
     * 平移显示区域，并限制在窗口范围内
     */
    private void moveVisibleRect(float dx, float dy) {
        float width = mVisibleRect.width();
        float height = mVisibleRect.height();
        // left is kept within 0 to window width minus rectangle width. At 2x in a 1000-wide window
        // that range is 0 to 500, so the view never shows beyond the picture.
        float left = Math.max(0, Math.min(mVisibleRect.left + dx, getWidth() - width));
        float top = Math.max(0, Math.min(mVisibleRect.top + dy, getHeight() - height));
        mVisibleRect.set(left, top, left + width, top + height);
    }

    private void notifyRectChange() {
        if (mOnScaleChangeListener == null) {
            return;
        }
        // src is the whole window and dst is the visible part, both in window pixels.
        CustomRect src = new CustomRect();
        src.setValue(0, 0, getWidth(), getHeight());
        CustomRect dst = new CustomRect();
        dst.setValue(mVisibleRect.left, mVisibleRect.top, mVisibleRect.right, mVisibleRect.bottom);
        mOnScaleChangeListener.onDigitalRectChange(src, dst);
    }

    public interface OnClickListener {
        void onSingleClick();
    }

    public interface OnDigitalZoomListener {
        void onDigitalZoomOpen();
    }

    public interface OnDigitalScaleChangeListener {
        void onDigitalScaleChange(float scale);

        void onDigitalRectChange(CustomRect src, CustomRect dst);
    }
}
