/*
 * Shows a bundled page from assets/devices in a web view, titled by an optional string resource,
 * with a back button that closes the page.
 */
package com.norralin.acrelapplication.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.norralin.acrelapplication.BaseActivity;
import com.norralin.acrelapplication.R;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * 本地页面（隐私政策等）：Bundle loadUrl 为 assets/devices 下的页面，topbarInt 为标题
 */
public class CommonWebviewActivity extends BaseActivity {

    private QMUITopBarLayout topBar;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);
        QMUIStatusBarHelper.translucent(this);  // 沉浸式状态栏
        topBar = findViewById(R.id.topbar_webview);
        webView = findViewById(R.id.common_webview);

        Bundle bundle = getIntent().getExtras();
        // Missing extras fall back to "" and 0, so the view then loads the devices folder path
        // itself.
        String loadUrl = bundle == null ? "" : bundle.getString("loadUrl", "");
        int topbarInt = bundle == null ? 0 : bundle.getInt("topbarInt", 0);
        // 0 means no title resource was passed, so the layout's own title is left as it is.
        if (topbarInt != 0) {
            topBar.setTitle(topbarInt);
        }
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView.loadUrl("file:///android_asset/devices/" + loadUrl);
    }
}
