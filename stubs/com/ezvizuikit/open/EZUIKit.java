// Stand-in for the EZVIZ EZUIKit SDK (not served here): keeps the app key and access token that
// EZUIPlayer checks before it plays. No cloud is contacted.
package com.ezvizuikit.open;

import android.app.Application;

public class EZUIKit {
    static String sAppKey;
    static String sAccessToken;

    public static void initWithAppKey(Application application, String appKey) {
        sAppKey = appKey;
    }

    public static void setAccessToken(String accessToken) {
        sAccessToken = accessToken;
    }
}
