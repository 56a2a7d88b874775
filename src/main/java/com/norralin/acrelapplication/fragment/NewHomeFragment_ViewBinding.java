/*
 * Binds the fragment's RecyclerView and top ImageView from the inflated source view into its
 * fields when constructed. unbind clears those fields and the target reference so the fragment
 * stops holding the views. unbind is meant to run exactly once per binding.
 */
package com.norralin.acrelapplication.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norralin.acrelapplication.R;

public class NewHomeFragment_ViewBinding implements Unbinder {
  private NewHomeFragment target;

  public NewHomeFragment_ViewBinding(NewHomeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type, so the
    // layout must contain both ids.
    target.newHome_rec = Utils.findRequiredViewAsType(source, R.id.newHome_rec, "field 'newHome_rec'", RecyclerView.class);
    target.topImage = Utils.findRequiredViewAsType(source, R.id.top_image, "field 'topImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    NewHomeFragment target = this.target;
    // A second call throws because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newHome_rec = null;
    target.topImage = null;
  }
}
