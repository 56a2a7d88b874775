// Stand-in for the EZVIZ EZOpenSDK (not served here): dp to px from the display density.
package com.videogo.util;

import android.content.Context;

public class Utils {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
