/*
 * Finds the three views WebviewFragment needs by id in its inflated layout, and clears those
 * fields again. The constructor runs when ButterKnife.bind is called in onCreateView. unbind sets
 * the fields to null, and calling it a second time throws.
 */
package com.norralin.acrelapplication.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norralin.acrelapplication.R;
import com.tencent.smtt.sdk.WebView;

import me.jingbin.progress.WebProgress;

public class WebviewFragment_ViewBinding implements Unbinder {

    private WebviewFragment target;

    @UiThread
    public WebviewFragment_ViewBinding(WebviewFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted field name appears in the message.
        target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mLinearLayout'", LinearLayout.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webContainer, "field 'webView'", WebView.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", WebProgress.class);
    }

    @Override
    public void unbind() {
        WebviewFragment target = this.target;
        // A second unbind fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLinearLayout = null;
        target.webView = null;
        target.mProgress = null;
    }
}
