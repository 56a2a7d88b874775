/*
 * Rejects a repeated click on the same view within a given interval, using static state shared by
 * every caller.
 */
package com.norralin.acrelapplication.util;

import android.view.View;

/**
 * 防止重复点击：同一控件在间隔时间内的再次点击返回true
 */
public class FastClickUtil {
    private static long lastClickTime;
    private static int lastViewId;

    public static boolean isFastClick(View view, long intervalTime) {
        long time = System.currentTimeMillis();
        int viewId = view.getId();
        // Only the last view is remembered, so taps on A, then B, then A within the interval all
        // pass.
        if (viewId == lastViewId && time - lastClickTime < intervalTime) {
            return true;
        }
        // Updated only for accepted clicks. With a 500 ms interval, taps at 0, 300 and 600 ms give
        // accept, reject, accept.
        lastClickTime = time;
        lastViewId = viewId;
        return false;
    }
}
