/*
 * Hosts a web page in the fragment and links it with the app both ways. newInstance stores the
 * address, and onViewCreated configures the WebView, loads that address and exposes
 * WebAppInterface to page scripts under the name "android". "refreshData" events from the event
 * bus arrive on the main thread and call refresh functions in the page's JavaScript. The
 * WebViewClient callbacks keep pageUrl current, and getToken checks it against the loaded address
 * and the stored base URL before returning the stored access token. onDestroyView tears the
 * WebView down and undoes the event bus registration made in onCreateView.
 */
package com.norralin.acrelapplication.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norralin.acrelapplication.MyApplication;
import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.activity.VideoActivity;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.entity.EventBusCarrier;
import com.norralin.acrelapplication.util.MultiLanguageUtil;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import me.jingbin.progress.WebProgress;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebviewFragment extends Fragment {

    /**
     * Page address read from the "urlString" argument in initWebview, or an empty string when the
     * fragment has no arguments. handleEvent and isAppPage both read it, so initWebview must run
     * before either.
     */
    private String url;
    /**
     * Written by the WebViewClient's page callbacks and read by the JavaScript bridge methods, which
     * may run off the main thread; volatile makes the latest page URL visible to them.
     */
    private volatile String pageUrl;
    /**
     * Comes from ButterKnife.bind in onCreateView; unbinding it in onDestroyView sets the three
     * bound view fields to null.
     */
    private Unbinder unbinder;

    @BindView(R.id.container)
    LinearLayout mLinearLayout;
    @BindView(R.id.webContainer)
    WebView webView;
    @BindView(R.id.progress)
    WebProgress mProgress;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Pairs with the unregister at the end of onDestroyView, so events are only delivered
        // while this view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initWebview uses the bound views, so it must come after onCreateView has bound them.
        initWebview();
    }

    /**
     * Only "refreshData" events act. The first matching branch wins, so a name containing both
     * "water" and "door" only refreshes water. The Chinese keywords for water, smog, door and noise
     * count only when the loaded url has the named page; "灯" (light) counts on any page. refreshDiagramData runs on every such event, even with a null object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) //UI更新
    public void handleEvent(EventBusCarrier eventBusCarrier) {
        // Any other event type is ignored.
        if (eventBusCarrier.getEventType().equals("refreshData")) {
            if (eventBusCarrier.getObject() != null) {
                // String.valueOf accepts any object type; only the resulting text is matched
                // against the keywords below.
                String deviceName = String.valueOf(eventBusCarrier.getObject());
                if (deviceName.contains("water") || deviceName.contains("Water")
                        || (deviceName.contains("水") && url.contains("TempWater"))) {
                    webView.loadUrl("javascript:refreshWaterData()");
                } else if (deviceName.contains("Smog") || deviceName.contains("smog")
                        || (deviceName.contains("烟") && url.contains("TempSmog"))) {
                    webView.loadUrl("javascript:refreshSmogData()");
                } else if (deviceName.contains("Door") || deviceName.contains("door")
                        || (deviceName.contains("门") && url.contains("TempDoor"))) {
                    webView.loadUrl("javascript:refreshDoorData()");
                } else if (deviceName.contains("Noise") || deviceName.contains("noise")
                        || (deviceName.contains("噪") && url.contains("TempNoise"))) {
                    webView.loadUrl("javascript:refreshNoiseData()");
                } else if (deviceName.contains("Light") || deviceName.contains("light") || deviceName.contains("灯")) {
                    webView.loadUrl("javascript:refreshLightData()");
                }
            }
            // Runs after any device-specific call above, so the page receives the two calls in
            // that order.
            webView.loadUrl("javascript:refreshDiagramData()");
        }
    }

    public void initWebview() {
        Bundle args = getArguments();
        // Must be set before the loadUrl below and before any event arrives, since handleEvent and
        // the origin check both read this field.
        url = args == null ? "" : args.getString("urlString");

        // Keeps navigation inside this WebView and keeps pageUrl in step with the page that is
        // shown.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                /**
                 * 使用WebView加载显示url,返回true
                 * 使用系统浏览器加载显示url,返回false
                 */
                view.loadUrl(url);
                // Because the link is loaded here and true is returned, every link, including ones
                // to other hosts, opens in this WebView. The parameter url hides the field of the
                // same name.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The page before this one still runs until the new one commits, so in between no
                // page gets the token.
                pageUrl = null;
                try {
                    // After the fragment is detached getResources throws, and after unbind
                    // mProgress is null; the catch stops a late page callback from crashing the
                    // app.
                    mProgress.setColor(getResources().getColor(R.color.app_color_blue));
                    mProgress.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Recorded when a page commits (before its scripts run), so getToken checks the page
            // shown now, including links followed and redirects inside the WebView.
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                pageUrl = url;
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                // Set here and in doUpdateVisitedHistory; either callback alone makes the new page
                // eligible for the token.
                pageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // Same guard as in onPageStarted: this callback can arrive after the views
                    // have been unbound.
                    mProgress.hide();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onPageFinished(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                try {
                    // mProgress becomes null once unbind has run, but progress callbacks can still
                    // arrive.
                    if (mProgress != null) {
                        mProgress.setWebProgress(newProgress);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        WebSettings settings = webView.getSettings();
        // Required both for the bridge methods and for the "javascript:" refresh calls in
        // handleEvent.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);                  //将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true);             // 缩放至屏幕的大小
        // At 100 percent the page text keeps its own size instead of following the system font
        // scale.
        settings.setTextZoom(100);                          //WebView中文字的显示大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        settings.setDomStorageEnabled(true);                //DOM Storage
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);   //不使用缓存

        //加载需要显示的网页
        webView.loadUrl(url);
        //添加JS交互接口类，并起别名
        webView.addJavascriptInterface(new WebAppInterface(MyApplication.getMyApplication()), "android");
    }

    /**
     * Stores the address under "urlString", the key initWebview reads back. The plain constructor
     * leaves no arguments, so url becomes an empty string.
     */
    public static WebviewFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("urlString", url);
        WebviewFragment fragment = new WebviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            // Swapping in an empty document and clearing history before the view is removed and
            // destroyed stops the old page from running any further.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            mLinearLayout.removeView(webView);
            webView.destroy();
            // After this the null check above skips the teardown; onPause and onResume assume the
            // view is still there.
            webView = null;
        }
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarding the pause and resume lets the page suspend and restart together with the
        // fragment.
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Clears all web storage, including the DOM storage enabled in initWebview, each time the
        // fragment is destroyed.
        WebStorage.getInstance().deleteAllData();
        super.onDestroy();
    }

    /**
     * JS 交互接口类
     */
    public class WebAppInterface {
        /**
         * The application object handed in by initWebview; it is used for preference lookups and
         * cast to MyApplication below.
         */
        private Context mContext;

        public WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public String getBaseUrl() {
            // Returns "" when no base URL has been stored.
            return (String) SharedPreferencesUtils.getParam(mContext, "baseUrl", "");
        }

        @JavascriptInterface
        public String getToken() {
            // The page gets "" unless its origin matches the loaded address or the stored base
            // URL.
            if (!isAppPage(pageUrl)) {
                return "";
            }
            return (String) SharedPreferencesUtils.getParam(mContext, "accessToken", "");
        }

        private boolean isAppPage(String current) {
            // Before any page has committed, pageUrl is null, so no page counts as an app page.
            if (current == null || current.isEmpty()) {
                return false;
            }
            Uri page = Uri.parse(current);
            return sameOrigin(page, url) || sameOrigin(page, getBaseUrl());
        }

        private boolean sameOrigin(Uri page, String other) {
            // An empty address never matches, so with no stored base URL only the loaded address
            // can qualify.
            if (other == null || other.isEmpty()) {
                return false;
            }
            Uri o = Uri.parse(other);
            String host = page.getHost();
            // Scheme and host compare ignoring case, and path, query and user info are ignored.
            // Both hosts null counts as a match, but a page with no scheme never matches.
            return page.getScheme() != null && page.getScheme().equalsIgnoreCase(o.getScheme())
                    && (host == null ? o.getHost() == null : host.equalsIgnoreCase(o.getHost()))
                    && page.getPort() == o.getPort();
        }

        @JavascriptInterface
        public String getAppId() {
            // Casts the application context, so the context given to the constructor must belong
            // to MyApplication.
            return ((MyApplication) mContext.getApplicationContext()).appId;
        }

        @JavascriptInterface
        public String getServiceId() {
            // String.valueOf turns the field into text whatever its type is.
            return String.valueOf(((MyApplication) mContext.getApplicationContext()).lbsServiceId);
        }

        @JavascriptInterface
        public String getfSubid() {
            return Consts.fSubid;
        }

        @JavascriptInterface
        public void videoWatch(String videoSubId) {
            Intent intent = new Intent(mContext, VideoActivity.class);
            intent.putExtra("videoSubId", videoSubId);
            // Uses the fragment's startActivity, since WebAppInterface is an inner class; the
            // fragment must still be attached.
            startActivity(intent);
        }

        @JavascriptInterface
        public String postLanguage() {
            // Any language type other than English reports "zh".
            if (MultiLanguageUtil.getInstance().getLanguageType() == MultiLanguageUtil.LANGUAGE_ENGLISH) {
                return "en";
            } else {
                return "zh";
            }
        }
    }
}
