package com.norralin.acrelapplication.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norralin.acrelapplication.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ToDoListActivityIn_ViewBinding implements Unbinder {
  private ToDoListActivityIn target;

  private View floatBtnView;

  @UiThread
  public ToDoListActivityIn_ViewBinding(ToDoListActivityIn target) {
    // Uses the window's decor view as the root, so the activity's content must already be set when
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ToDoListActivityIn_ViewBinding(final ToDoListActivityIn target, View source) {
    this.target = target;

    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.container, "field 'mLinearLayout'", RelativeLayout.class);
    // The WebView is looked up by R.id.webviewContainer. Each required lookup throws with the
    // quoted field name when the id is missing or the view has another type.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webviewContainer, "field 'webView'", WebView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.floatBtn, "field 'floatBtn' and method 'goTrack'");
    target.floatBtn = Utils.castView(view, R.id.floatBtn, "field 'floatBtn'", FloatingActionButton.class);
    // Kept so unbind can detach the click listener.
    floatBtnView = view;
    // DebouncingOnClickListener drops clicks that arrive right after one it has already passed on,
    // then forwards to goTrack.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goTrack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ToDoListActivityIn target = this.target;
    // Bindings are single use; a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinearLayout = null;
    target.webView = null;
    target.floatBtn = null;

    floatBtnView.setOnClickListener(null);
    floatBtnView = null;
  }
}
