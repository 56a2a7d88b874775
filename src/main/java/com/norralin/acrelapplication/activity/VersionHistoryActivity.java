/*
 * Shows a web page in an embedded WebView, either the address passed in the "actionUrl" extra or a
 * bundled asset page, and gives that page a small JavaScript bridge named "android". initWebview
 * sets up the client and settings, loads the page and records its address in loadedUrl, and
 * onPageStarted keeps that field current as the user follows links. The bridge methods read
 * loadedUrl to decide whether to hand over stored preference values. The back key steps through
 * WebView history before closing, and onDestroy blanks and detaches the WebView before destroying
 * it.
 */
package com.norralin.acrelapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norralin.acrelapplication.BaseActivity;
import com.norralin.acrelapplication.MyApplication;
import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.util.MultiLanguageUtil;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class VersionHistoryActivity extends BaseActivity {

    @BindView(R.id.container)
    LinearLayout mLinearLayout;
    @BindView(R.id.webContainer)
    WebView webView;
    private String url;
    // 当前加载或显示的页面：本页加载时及每次页面开始时记录，供在其他线程运行的 JS 接口检查
    private volatile String loadedUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_versionhistory);
        ButterKnife.bind(this);
        // Null when the extra is absent; initWebview then falls back to the bundled page.
        url = getIntent().getStringExtra("actionUrl");
        initWebview();
    }
    /**
     * 更新日志
     */
    public void initWebview() {
        // Records every page start for the bridge check and replaces a failed main page with the
        // bundled error page.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // 链接跳转到的页面也记录，JS 接口按当前页面判断
                loadedUrl = url;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On API 23 and later this legacy overload adds nothing to the default, so errors
                // there are handled only by the request-based overload below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                }else{
                    //6.0以下执行
                        webView.loadUrl("file:///android_asset/devices/showError.html");
                }
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failure of the main document swaps in the error page; a failed image or
                // script leaves the current page showing.
                if (request.isForMainFrame()) {
                        webView.loadUrl("file:///android_asset/devices/showError.html");
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {});
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setTextZoom(100);

        //自适应屏幕
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        // No cache, so every visit fetches the page afresh instead of showing a stored copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Null or "" both take the bundled page; loadedUrl is set before loadUrl so a bridge call
        // made while loading already sees the right address.
        if (TextUtils.isEmpty(url)){
            loadedUrl = "file:///android_asset/devices/versionIntroduce.html";
            webView.loadUrl(loadedUrl);
        }else{
            loadedUrl = url;
            webView.loadUrl(loadedUrl);
        }
        //将js中的函数和android中的绑定
        webView.addJavascriptInterface(new WebAppInterface(this), "android");
    }

    public void onPause() {
        webView.onPause();
        super.onPause();
    }

    public void onResume() {
        webView.onResume();
        super.onResume();
    }
    public void onDestroy() {
        if (webView != null) {
            // Blanks the page and clears history, then detaches the view from its parent before
            // destroy(); nulling the field makes the check above skip this block on any later
            // pass.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            mLinearLayout.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果按下的是返回键，且浏览历史里面有网页
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With history the event is consumed here; without it the activity finishes and the
            // event still goes on to super.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }else{
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Bridge object exposed to page scripts; its methods run on a WebView thread, not the UI
     * thread, which is why loadedUrl is volatile. The four preference getters return "" unless
     * AppPages accepts the current page, while app id, service id and language are returned to any
     * page.
     */
    public class WebAppInterface {
        private Context mContext;
        public WebAppInterface(Context c) {
            this.mContext = c;
        }

        // 本地存储的值只交给本应用的页面（AppPages），其他页面（如 actionUrl 指向的外部页面）得到 ""
        //获取本地存储的baseUrl
        @JavascriptInterface
        public String getBaseUrl() {
            if (!AppPages.isAppPage(mContext, loadedUrl)) return "";
            return (String) SharedPreferencesUtils.getParam(mContext, "baseUrl","");
        }

        //获取本地存储的token
        @JavascriptInterface
        public String getToken() {
            if (!AppPages.isAppPage(mContext, loadedUrl)) return "";
            return (String) SharedPreferencesUtils.getParam(mContext, "accessToken","");
        }

        //获取appid
        @JavascriptInterface
        public String getAppId() {
            // Read from the application object, with no page check.
            return ((MyApplication) getApplicationContext()).appId;
        }

        //获取serviceid
        @JavascriptInterface
        public String getServiceId() {
            return String.valueOf(((MyApplication) getApplicationContext()).lbsServiceId);
        }

        //获取IP
        @JavascriptInterface
        public String getIpAddress() {
            if (!AppPages.isAppPage(mContext, loadedUrl)) return "";
            return (String)SharedPreferencesUtils.getParam(mContext, "ipAddress","");
        }

        //获取用户id
        @JavascriptInterface
        public String getUserid() {
            if (!AppPages.isAppPage(mContext, loadedUrl)) return "";
            return (String)SharedPreferencesUtils.getParam(mContext, "userId","");
        }

        //返回按钮关闭页面
        @JavascriptInterface
        public void goBack(){
            // Closes the whole activity rather than stepping back in WebView history as the back
            // key does.
            finish();
        }

        //打开视频详情
        @JavascriptInterface
        public void goToDetailView(String url,String log){
            // Opens VideoPlayActivity with the clip address and its update log as the "videoUrl"
            // and "updateLog" extras.
            Intent intent = new Intent(VersionHistoryActivity.this,VideoPlayActivity.class);
            intent.putExtra("videoUrl",url);
            intent.putExtra("updateLog",log);
            startActivity(intent);
        }

        //获取语言
        @JavascriptInterface
        public String postLanguage(){
           // Only English gives "en"; every other language setting gives "zh".
           if (MultiLanguageUtil.getInstance().getLanguageType() == MultiLanguageUtil.LANGUAGE_ENGLISH){
                return "en";
            }else {
                return "zh";
            }
        }

    }
}
