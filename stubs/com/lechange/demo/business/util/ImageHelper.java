// Stand-in for the Lechange open SDK demo image helper (not served here): no cloud images are
// fetched; the handler gets a plain colour as the picture, tagged with the URL's hash.
package com.lechange.demo.business.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;

public class ImageHelper {
    public static void loadCacheImage(String url, String deviceCode, String key, Handler handler) {
        handler.obtainMessage(url.hashCode(), new ColorDrawable(Color.DKGRAY)).sendToTarget();
    }
}
