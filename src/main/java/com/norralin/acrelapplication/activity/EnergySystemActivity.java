/*
 * Logs into a separate energy platform, then shows an H5 page in an X5WebView with a JavaScript
 * bridge named "android". initData reads the stored "energyLogin" JSON (dns, accountNum, password)
 * and posts a login to dns + "/api/login". On a returned token it stores "Bearer " + token and
 * calls initWebview, so the page and the bridge exist only after a successful login. initWebview
 * loads ipAddress/versionURL3/actionUrl when "versionURL3" is stored, otherwise a local asset. The
 * bridge gives app pages the energy platform address and token through getBaseUrl/getToken, and
 * the app's own server through the Operate methods, after checking loadedUrl with
 * AppPages.isAppPage.
 */
package com.norralin.acrelapplication.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norralin.acrelapplication.BaseActivity;
import com.norralin.acrelapplication.MyApplication;
import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.util.CodeUtil;
import com.norralin.acrelapplication.util.DialogStringCallback;
import com.norralin.acrelapplication.util.MultiLanguageUtil;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.norralin.acrelapplication.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class EnergySystemActivity extends BaseActivity {
    @BindView(R.id.container)
    LinearLayout mLinearLayout;
    @BindView(R.id.webContainer)
    X5WebView webView;
    /**
     * Energy platform address from the "dns" field, set in initData and returned by getBaseUrl.
     */
    private String energyUrl;
    /**
     * Set only after a successful login. The bridge is registered only in initWebview, which runs
     * after this is assigned, so JavaScript never reads it unset.
     */
    private String energyToken;
    private String actionUrl;
    private String menuId;
    // 当前加载或显示的页面：本页加载时及每次页面开始时记录，供在其他线程运行的 JS 接口检查
    private volatile String loadedUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_energysystem);
        ButterKnife.bind(this);
        initData();
    }

    private void initData()   {
        // When nothing is stored, a toast is shown and no page is ever loaded, so the screen stays
        // empty.
        String energyLogin = (String) SharedPreferencesUtils.getParam(EnergySystemActivity.this, "energyLogin", "");
        if (TextUtils.isEmpty(energyLogin)) {
            Toast.makeText(this, "无法访问，未配置该功能的用户登录信息", Toast.LENGTH_SHORT).show();
        }
        else {
            try {
                // Malformed JSON is caught at the outer catch and only logged, which also leaves
                // the page empty.
                JSONObject jsonObject1 = new JSONObject(energyLogin);
                energyUrl = jsonObject1.optString("dns");
                String name = jsonObject1.optString("accountNum");
                String password = jsonObject1.optString("password");
                // The login body has the form {"name":…, "password":…, "Device":"app"}.
                JSONObject object = new JSONObject();
                object.put("name", name);
                object.put("password", password);
                object.put("Device", "app");

                // If any of the three values is empty, no request is made and no message is shown.
                if (!TextUtils.isEmpty(energyUrl) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {

                    OkHttpUtils
                            .postString()
                            .url(energyUrl + "/api/login")
                            .content(object.toString())
                            .mediaType(MediaType.parse("application/json;charset=utf-8"))
                            .build().execute(new DialogStringCallback(this) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(EnergySystemActivity.this, R.string.call_fail, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String s, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String token = jsonObject.optString("token");
                                String msg = jsonObject.optString("msg");

                                // An empty token means the login failed, and the server's "msg" is
                                // shown instead.
                                if (!TextUtils.isEmpty(token)) {
                                    // Example: token "abc" becomes "Bearer abc", ready to use as
                                    // an HTTP Authorization value.
                                    energyToken = "Bearer " + token;

                                    // 登录返回前已离开页面时，onDestroy 已释放 webView
                                    if (webView != null) {
                                        initWebview();
                                    }
                                }
                                else {
                                    Toast.makeText(EnergySystemActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }

                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                                // A reply that is not JSON goes to CodeUtil.showCodeTip with
                                // "JSONException".
                                CodeUtil.showCodeTip(EnergySystemActivity.this, "JSONException", "");
                            }
                        }
                    });
                }

            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    public void initWebview() {
        // Sets the shared static flag, so the page comes from the server whenever "versionURL3" is
        // non-empty.
        Consts.isDebug = 0;
        actionUrl = getIntent().getStringExtra("actionUrl");
        menuId = getIntent().getStringExtra("menuId");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // 链接跳转到的页面也记录，JS 接口按当前页面判断
                loadedUrl = url;
            }

            /**
             * 加载webview错误时调用
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On Android 6.0 and later this overload does nothing extra, because the
                // WebResourceRequest overload below handles the error.
                super.onReceivedError(view, errorCode, description, failingUrl);
                //Android 6.0及以上由带WebResourceRequest的回调处理，6.0以下在此加载本地错误页面
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                }
                else {
                    EnergySystemActivity.this.webView.loadUrl("file:///android_asset/devices/showError.html");
                }

            }

            /**
             * 主页面加载出错时加载本地错误页面
             */
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failed top-level document swaps in the error page; failures of
                // sub-resources leave the page as is.
                if (request.isForMainFrame()) {
                    webView.loadUrl("file:///android_asset/devices/showError.html");
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        //设置WEB视图字体（设置文本缩放百分比）
        ws.setTextZoom(100);
        // 支持通过JS打开新窗口
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        // 开启DOM storage API功能
        ws.setDomStorageEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 允许webview对文件的操作
        ws.setAllowFileAccess(true);
        ws.setAllowFileAccessFromFileURLs(true);
        ws.setAllowUniversalAccessFromFileURLs(true);

        // An empty stored value selects the local asset branch. There loadedUrl stays null until
        // onPageStarted sets it.
        String versionURL = (String) SharedPreferencesUtils.getParam(EnergySystemActivity.this, "versionURL3", "");
        if (Consts.isDebug == 0 && !TextUtils.isEmpty(versionURL)) {
            String ipAddress = (String) SharedPreferencesUtils.getParam(EnergySystemActivity.this, "ipAddress", "");
            // Example: ipAddress "A", versionURL3 "v" and actionUrl "x.html" give "A/v/x.html".
            loadedUrl = ipAddress + "/" + versionURL + "/" + actionUrl;
            webView.loadUrl(loadedUrl);
        }
        else {
            webView.loadUrl("file:///android_asset/energy/" + actionUrl);
        }

        // "android" is the global name JavaScript uses to reach the bridge.
        webView.addJavascriptInterface(new WebAppInterface(this), "android");

    }


    @Override
    public void onPause() {
        // The WebView is paused before the activity's own pause and resumed before super.onResume.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Setting the field to null here is what the login callback checks before calling
        // initWebview.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            mLinearLayout.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through web history first; the activity closes only when there is no
            // earlier page.
            if (webView.canGoBack()) {
                webView.goBack(); // goBack()表示返回WebView的上一页面
                return true;
            }
            else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 供JS调用的android方法；本地存储的值与能源平台的地址、token 只交给本应用的页面（AppPages），其他页面得到 ""
     */
    public class WebAppInterface {
        /**
         * Activity context used for the preference access and the AppPages check.
         */
        private Context mContext;

        public WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public String getBaseUrl() {
            if (!AppPages.isAppPage(mContext, loadedUrl)) {
                return "";
            }
            // The energy platform address exactly as read from "dns", with no trailing slash
            // added.
            return energyUrl;
        }

        @JavascriptInterface
        public String getToken() {
            if (!AppPages.isAppPage(mContext, loadedUrl)) {
                return "";
            }
            // Already carries the "Bearer " prefix.
            return energyToken;
        }

        /**
         * Not gated by AppPages, so any loaded page gets the application id and service id.
         */
        @JavascriptInterface
        public String getAppId() {
            return ((MyApplication)getApplicationContext()).appId;
        }

        @JavascriptInterface
        public String getServiceId() {
            return String.valueOf(((MyApplication)getApplicationContext()).lbsServiceId);
        }

        @JavascriptInterface
        public String getOperateBaseUrl() {
            if (!AppPages.isAppPage(mContext, loadedUrl)) {
                return "";
            }
            // The app's own stored "baseUrl", unlike getBaseUrl, which returns the energy platform
            // address.
            return (String) SharedPreferencesUtils.getParam(mContext, "baseUrl", "");
        }

        @JavascriptInterface
        public String getOperateToken() {
            if (!AppPages.isAppPage(mContext, loadedUrl)) {
                return "";
            }
            // The app's own token, stored without a "Bearer " prefix.
            return (String) SharedPreferencesUtils.getParam(mContext, "accessToken", "");
        }

        @JavascriptInterface
        public String getIpAddress() {
            if (!AppPages.isAppPage(mContext, loadedUrl)) {
                return "";
            }
            return (String) SharedPreferencesUtils.getParam(mContext, "ipAddress", "");
        }

        @JavascriptInterface
        public String getUserid() {
            if (!AppPages.isAppPage(mContext, loadedUrl)) {
                return "";
            }
            return (String) SharedPreferencesUtils.getParam(mContext, "userId", "");
        }

        @JavascriptInterface
        public String getMenuId() {
            // Not gated; returns the raw extra, which is null if none was passed.
            return menuId;
        }

        /**
         * Writes any key the page names into the shared preferences.
         */
        @JavascriptInterface
        public void setSpItem(String key, String item) {
            // 只有本应用的页面可以写入
            if (!AppPages.isAppPage(mContext, loadedUrl)) {
                return;
            }
            SharedPreferencesUtils.setParam(mContext, key, item);
        }

        @JavascriptInterface
        public String getSpItem(String key) {
            if (!AppPages.isAppPage(mContext, loadedUrl)) {
                return "";
            }
            return (String) SharedPreferencesUtils.getParam(mContext, key, "");
        }

        @JavascriptInterface
        public void goBack() {
            // Closes the activity instead of stepping back in web history.
            finish();
        }

        @JavascriptInterface
        public String postLanguage() {
            // Only English maps to "en"; every other language setting reports "zh".
            if (MultiLanguageUtil.getInstance().getLanguageType() == MultiLanguageUtil.LANGUAGE_ENGLISH) {
                return "en";
            }
            else {
                return "zh";
            }
        }

    }


}
