// Stand-in for the EZVIZ open SDK demo helper (not served here): hands the app key and access token
// on to EZUIKit, and the access token and API server address on to EZOpenSDK.
package ezviz.ezopensdk.demo;

import android.app.Application;

import com.ezvizuikit.open.EZUIKit;
import com.videogo.openapi.EZOpenSDK;

public class SdkInitTool {
    public static void initSdk(Application application, SdkInitParams params) {
        EZUIKit.initWithAppKey(application, params.appKey);
        EZUIKit.setAccessToken(params.accessToken);
        EZOpenSDK.getInstance().setServerUrl(params.openApiServer, params.openAuthApiServer);
        EZOpenSDK.getInstance().setAccessToken(params.accessToken);
    }
}
