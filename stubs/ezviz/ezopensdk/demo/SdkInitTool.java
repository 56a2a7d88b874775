// Stand-in for the EZVIZ open SDK demo helper (not served here): hands the app key and access token
// on to EZUIKit. The server addresses are not used, as no cloud is contacted.
package ezviz.ezopensdk.demo;

import android.app.Application;

import com.ezvizuikit.open.EZUIKit;

public class SdkInitTool {
    public static void initSdk(Application application, SdkInitParams params) {
        EZUIKit.initWithAppKey(application, params.appKey);
        EZUIKit.setAccessToken(params.accessToken);
    }
}
