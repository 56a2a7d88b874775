/*
 * Fills TracePermissionActivity's title bar, button, status text and five text and image pairs
 * from a root view, and nulls them all in unbind. No click handlers are set here.
 */
package com.norralin.acrelapplication.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norralin.acrelapplication.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class TracePermissionActivity_ViewBinding implements Unbinder {
  private TracePermissionActivity target;

  @UiThread
  public TracePermissionActivity_ViewBinding(TracePermissionActivity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TracePermissionActivity_ViewBinding(TracePermissionActivity target, View source) {
    this.target = target;

    // Each lookup throws when its id is missing or the view has another type, and the message
    // names the field. The first failure stops binding, and the fields after it stay unset.
    target.topBarLayout = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBarLayout'", QMUITopBarLayout.class);
    target.openBtn = Utils.findRequiredViewAsType(source, R.id.openOp, "field 'openBtn'", Button.class);
    target.openedText = Utils.findRequiredViewAsType(source, R.id.openedText, "field 'openedText'", TextView.class);
    target.text1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
    target.text2 = Utils.findRequiredViewAsType(source, R.id.text2, "field 'text2'", TextView.class);
    target.text3 = Utils.findRequiredViewAsType(source, R.id.text3, "field 'text3'", TextView.class);
    target.text4 = Utils.findRequiredViewAsType(source, R.id.text4, "field 'text4'", TextView.class);
    target.text5 = Utils.findRequiredViewAsType(source, R.id.text5, "field 'text5'", TextView.class);
    target.image1 = Utils.findRequiredViewAsType(source, R.id.image1, "field 'image1'", ImageView.class);
    target.image2 = Utils.findRequiredViewAsType(source, R.id.image2, "field 'image2'", ImageView.class);
    target.image3 = Utils.findRequiredViewAsType(source, R.id.image3, "field 'image3'", ImageView.class);
    target.image4 = Utils.findRequiredViewAsType(source, R.id.image4, "field 'image4'", ImageView.class);
    // The image views are bound the same way. initInformation later sets their drawables or hides
    // them per manufacturer.
    target.image5 = Utils.findRequiredViewAsType(source, R.id.image5, "field 'image5'", ImageView.class);
  }

  @Override
  public void unbind() {
    TracePermissionActivity target = this.target;
    // A binding can be cleared only once; a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to its views, so any use after unbind
    // fails with a NullPointerException.
    target.topBarLayout = null;
    target.openBtn = null;
    target.openedText = null;
    target.text1 = null;
    target.text2 = null;
    target.text3 = null;
    target.text4 = null;
    target.text5 = null;
    target.image1 = null;
    target.image2 = null;
    target.image3 = null;
    target.image4 = null;
    target.image5 = null;
  }
}
