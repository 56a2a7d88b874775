/*
 * Looks up a localized description for a few of the player's internal error codes through the
 * application context. Any other code yields an empty string, which callers can test for.
 */
package com.norralin.acrelapplication.util;

import com.norralin.acrelapplication.MyApplication;
import com.norralin.acrelapplication.R;

/**
 * 萤石播放内部错误码说明，未知错误码返回空字符串
 */
public class EZUIErrorCodeUtil {

    public static String getCodeStr(String internalErrorCode) {
        int resId;
        // internalErrorCode must not be null, because switching on a null String throws.
        switch (internalErrorCode) {
            case "395404":
                resId = R.string.ez_395404;
                break;
            case "395410":
                resId = R.string.ez_395410;
                break;
            case "395451":
                resId = R.string.ez_395451;
                break;
            case "395544":
                resId = R.string.ez_395544;
                break;
            case "395546":
                resId = R.string.ez_395546;
                break;
            default:
                return "";
        }
        return MyApplication.getMyApplication().getString(resId);
    }
}
