/*
 * Fills EnergySystemActivity's container and web view fields by looking them up by id under a root
 * view. The lookup throws when a required view is missing or has the wrong type. unbind nulls both
 * fields and rejects a second call.
 */
package com.norralin.acrelapplication.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.view.X5WebView;

public class EnergySystemActivity_ViewBinding implements Unbinder {
  private EnergySystemActivity target;

  public EnergySystemActivity_ViewBinding(EnergySystemActivity target) {
    // With no source view given, the window's decor view is the search root.
    this(target, target.getWindow().getDecorView());
  }

  public EnergySystemActivity_ViewBinding(EnergySystemActivity target, View source) {
    this.target = target;

    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mLinearLayout'", LinearLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webContainer, "field 'webView'", X5WebView.class);
  }

  @Override
  public void unbind() {
    EnergySystemActivity target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinearLayout = null;
    target.webView = null;
  }
}
