/*
 * Fills RushBillActivity's webView and mLinearLayout from the given root view, which is the
 * window's decor view by default, and clears both on unbind.
 */
package com.norralin.acrelapplication.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norralin.acrelapplication.R;

public class RushBillActivity_ViewBinding implements Unbinder {
  private RushBillActivity target;

  public RushBillActivity_ViewBinding(RushBillActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RushBillActivity_ViewBinding(RushBillActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type, so a layout change
    // shows up at bind time.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webContainer, "field 'webView'", WebView.class);
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mLinearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RushBillActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated unbind fails at the check above instead of passing
    // silently.
    this.target = null;

    target.webView = null;
    target.mLinearLayout = null;
  }
}
