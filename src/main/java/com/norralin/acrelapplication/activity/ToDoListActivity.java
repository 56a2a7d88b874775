/*
 * Shows a to-do web page in a WebView and gives that page a JavaScript bridge named "android".
 * onCreate binds the views and then calls initWebview, which sets up the clients and settings,
 * builds the page URL from stored preferences plus the "actionUrl" intent extra, loads it and
 * registers the bridge. The UI thread writes loadedUrl when the load starts and on every page
 * start. The bridge methods, which WebView calls on a background thread, read it to decide whether
 * to return stored values. EventBus events reload the page or add and remove the floating track
 * button. onDestroy tears the WebView down and wipes web storage.
 */
package com.norralin.acrelapplication.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norralin.acrelapplication.BaseActivity;
import com.norralin.acrelapplication.MyApplication;
import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.entity.EventBusCarrier;
import com.norralin.acrelapplication.util.FastClickUtil;
import com.norralin.acrelapplication.util.MultiLanguageUtil;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ToDoListActivity
 * 待办事项界面
 */
public class ToDoListActivity extends BaseActivity {
    // 待办事项网页
    @BindView(R.id.webContainer)
    WebView webView;

    // 移动端追踪按钮
    @BindView(R.id.floatBtn)
    FloatingActionButton floatBtn;

    // 整个窗口容器
    @BindView(R.id.container)
    RelativeLayout mLinearLayout;

    Context mContext;

    /**
     * Relative page path taken from the intent. If the extra is missing it is null, and string
     * concatenation then writes the text "null" into the URL.
     */
    private String actionUrl;

    // 当前加载或显示的页面：本页加载时及每次页面开始时记录，供在其他线程运行的 JS 接口检查
    private volatile String loadedUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_todolist);

        // Must come after setContentView, because binding looks the views up in the content that
        // has just been set. initWebview then relies on those bound fields.
        ButterKnife.bind(this);

        mContext = this;

        initWebview();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(EventBusCarrier carrier) {
        // The three checks are independent, and the event type strings differ, so at most one
        // branch runs. getEventType() must not return null, since equals is called on it.
        if (carrier.getEventType().equals("refreshToDoList")) {
            // 刷新待办事项
            webView.reload();
        }

        if (carrier.getEventType().equals("addFloatBtn")) {
            // 显示悬浮球
            mLinearLayout.removeView(floatBtn);
            // addView throws if the button already has a parent. Removing it first makes a
            // repeated "addFloatBtn" event harmless, and removeView does nothing when the button
            // is not a child.
            mLinearLayout.addView(floatBtn);
        }

        if (carrier.getEventType().equals("removeFloatBtn")) {
            // 隐藏悬浮球
            mLinearLayout.removeView(floatBtn);
        }
    }

    // 悬浮球
    @OnClick(R.id.floatBtn)
    public void goTrack(View view) {
        // Drops a tap that FastClickUtil flags for the 500L interval, so a quick double tap does
        // not open TrackActivity twice.
        if (FastClickUtil.isFastClick(view, 500L)) {
            return;
        }
        Intent intent = new Intent(this, TrackActivity.class);
        startActivity(intent);
    }

    /**
     * WebView 初始化
     */
    @SuppressLint("JavascriptInterface")
    public void initWebview() {
        // 假如不需要展示悬浮球，隐去
        boolean showBall = (boolean) SharedPreferencesUtils.getParam(this, "showBall", false);
        // getParam returns an Object that is cast to boolean. With the default false, the button
        // is removed unless the "showBall" preference was stored as true.
        if (!showBall) {
            mLinearLayout.removeView(floatBtn);
        }
        actionUrl = getIntent().getStringExtra("actionUrl");
        Consts.isDebug = 0;  // 此处0为不是debug模式，1为debug模式

        // Sends any failure of the main page to the bundled error page. The two onReceivedError
        // overloads are split by API level, so each failure is handled once.
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // 链接跳转到的页面也记录，JS 接口按当前页面判断
                loadedUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    return;  // API 23 及以上由 onReceivedError(WebView, WebResourceRequest, WebResourceError) 处理
                }

                // This older callback reports only main-document failures. Loading the asset page
                // fires onPageStarted, so loadedUrl becomes the error page's file URL and the
                // bridge then checks that URL.
                webView.loadUrl("file:///android_asset/devices/showError.html");
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // Without this test, a failed image or script inside the page would replace the
                // whole page with the error page.
                if (request.isForMainFrame()) {
                    webView.loadUrl("file:///android_asset/devices/showError.html");
                }
            }
        };

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Runs on every progress update, so the crash reporter's JavaScript monitor is
                // attached again many times during each load.
                CrashReport.setJavascriptMonitor(view, true);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants location to whatever origin asks. retain is false, so the grant is not
                // remembered and the next request prompts this callback again.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        };

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The wide viewport together with overview mode lays the page out at its declared width
        // and zooms out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A fixed 100 percent keeps the system font size setting from scaling the page text.
        settings.setTextZoom(100);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // DOM storage enables the page's localStorage and sessionStorage. onDestroy wipes that
        // data again.
        settings.setDomStorageEnabled(true);

        // LOAD_DEFAULT uses cached responses according to their HTTP cache headers and otherwise
        // goes to the network.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 开启 file协议
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);

        if (Consts.isDebug == 0) {
            // 非调试
            String ipStr = (String) SharedPreferencesUtils.getParam(this, "ipAddress", "");
            String version = (String) SharedPreferencesUtils.getParam(this, "versionURL2", "");
            loadedUrl = ipStr + "/" + version + "/" + actionUrl;
            webView.loadUrl(loadedUrl);

        } else {
            // 本地HTML文件调试
            webView.loadUrl("file:///android_asset/devices/todoItems.html");
        }

        // 注册名为 android 的 JS 接口
        webView.addJavascriptInterface(new WebAppInterface(this), "android");
    }

    // 提供给网页调用的 JS 接口；本地存储的值只交给本应用的页面（AppPages），其他页面得到 ""
    public class WebAppInterface {
        /**
         * The activity passed in at registration. It is used to read preferences and to build the
         * Intent in goToIn.
         */
        private Context mContext;

        public WebAppInterface(Context context) {
            this.mContext = context;
        }

        @JavascriptInterface
        public String getBaseUrl() {
            // Reads loadedUrl at call time on the bridge thread; the field is volatile so the
            // latest page start is seen. A missing preference also yields "", through the getParam
            // default.
            if (!AppPages.isAppPage(mContext, loadedUrl)) {
                return "";
            }
            return (String) SharedPreferencesUtils.getParam(mContext, "baseUrl", "");
        }

        @JavascriptInterface
        public String getToken() {
            if (!AppPages.isAppPage(mContext, loadedUrl)) {
                return "";
            }
            return (String) SharedPreferencesUtils.getParam(mContext, "accessToken", "");
        }

        @JavascriptInterface
        public String getAppId() {
            // Reads the appId field of the application object. The cast throws ClassCastException
            // if the application is not a MyApplication.
            return ((MyApplication) ToDoListActivity.this.getApplicationContext()).appId;
        }

        @JavascriptInterface
        public String getServiceId() {
            // String.valueOf turns the lbsServiceId field into text whatever its type.
            return String.valueOf(((MyApplication) ToDoListActivity.this.getApplicationContext()).lbsServiceId);
        }

        @JavascriptInterface
        public String getIpAddress() {
            if (!AppPages.isAppPage(mContext, loadedUrl)) {
                return "";
            }
            return (String) SharedPreferencesUtils.getParam(mContext, "ipAddress", "");
        }

        @JavascriptInterface
        public String getShowLastData() {
            if (!AppPages.isAppPage(mContext, loadedUrl)) {
                return "";
            }
            return (String) SharedPreferencesUtils.getParam(mContext, "showLastData", "");
        }

        @JavascriptInterface
        public String getUserid() {
            if (!AppPages.isAppPage(mContext, loadedUrl)) {
                return "";
            }
            return (String) SharedPreferencesUtils.getParam(mContext, "userId", "");
        }

        @JavascriptInterface
        public void goToIn() {
            Intent intent = new Intent(mContext, ToDoListActivityIn.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public String postLanguage() {
            int language = MultiLanguageUtil.getInstance().getLanguageType();
            // Only the English type maps to "en". Every other value returned by getLanguageType,
            // whatever it is, falls through to "zh".
            if (language == MultiLanguageUtil.LANGUAGE_ENGLISH) {
                return "en";
            }
            return "zh";
        }

        @JavascriptInterface
        public void goBack() {
            // Closing the activity leads to onDestroy, which destroys this WebView and with it the
            // bridge.
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the page's extra processing while hidden. The pause comes after super here, and
        // in onResume the WebView resumes before super.
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Replacing the content with an empty document stops the current page's scripts and
            // network work before the WebView is destroyed.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            // The WebView is detached from its parent first, because destroy is meant to run only
            // after it has left the view hierarchy.
            mLinearLayout.removeView(webView);
            webView.destroy();
            // Clearing the field makes the null check skip teardown on any later call.
            webView = null;
        }

        // 清除网页的本地存储数据
        WebStorage.getInstance().deleteAllData();
        // Runs last, after the WebView is destroyed and after WebStorage's data for every origin
        // used by the app's WebViews has been deleted.
        super.onDestroy();
    }
}
