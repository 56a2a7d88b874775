/*
 * Binds EditInfoActivity's top bar and edit field from its window's view tree, and unbind clears
 * them again.
 */
package com.norralin.acrelapplication.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norralin.acrelapplication.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class EditInfoActivity_ViewBinding implements Unbinder {
  private EditInfoActivity target;

  public EditInfoActivity_ViewBinding(EditInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditInfoActivity_ViewBinding(EditInfoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, naming the
    // field in the message.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar_editinfo, "field 'mTopBar'", QMUITopBarLayout.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.info_edit, "field 'editText'", EditText.class);
  }

  @Override
  public void unbind() {
    EditInfoActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.editText = null;
  }
}
