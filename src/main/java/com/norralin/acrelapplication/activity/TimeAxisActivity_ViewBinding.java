/*
 * Binds TimeAxisActivity's container, web view and floating button by resource id, and routes taps
 * on the button to goTrack through a debouncing listener. unbind clears the fields and removes
 * that listener.
 */
package com.norralin.acrelapplication.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norralin.acrelapplication.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class TimeAxisActivity_ViewBinding implements Unbinder {
  private TimeAxisActivity target;

  /**
   * Kept apart from target.floatBtn so unbind can still detach the click listener after the
   * activity's field is cleared.
   */
  private View floatBtnView;

  public TimeAxisActivity_ViewBinding(TimeAxisActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TimeAxisActivity_ViewBinding(final TimeAxisActivity target, View source) {
    this.target = target;

    View view;
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mLinearLayout'", RelativeLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webviewContainer, "field 'webView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.floatBtn, "field 'floatBtn' and method 'goTrack'");
    target.floatBtn = Utils.castView(view, R.id.floatBtn, "field 'floatBtn'", FloatingActionButton.class);
    floatBtnView = view;
    // DebouncingOnClickListener passes a click on to doClick, and so to goTrack, only when it is
    // not debounced.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goTrack(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    TimeAxisActivity target = this.target;
    // A second unbind throws, because target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinearLayout = null;
    target.webView = null;
    target.floatBtn = null;

    // Removing the listener stops later taps from calling goTrack on an unbound activity.
    floatBtnView.setOnClickListener(null);
    floatBtnView = null;
  }
}
