/*
 * Looks up the container layout and the WebView of VersionHistoryActivity by id under a root view,
 * the window's decor view by default, and stores them in the activity's fields. A missing or
 * mistyped view makes the lookup fail with the quoted field name. unbind clears both fields once.
 */
package com.norralin.acrelapplication.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norralin.acrelapplication.R;
import com.tencent.smtt.sdk.WebView;

public class VersionHistoryActivity_ViewBinding implements Unbinder {
  private VersionHistoryActivity target;

  public VersionHistoryActivity_ViewBinding(VersionHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VersionHistoryActivity_ViewBinding(VersionHistoryActivity target, View source) {
    this.target = target;

    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mLinearLayout'", LinearLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webContainer, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    VersionHistoryActivity target = this.target;
    // Clearing target first makes the binding single-use: a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinearLayout = null;
    target.webView = null;
  }
}
