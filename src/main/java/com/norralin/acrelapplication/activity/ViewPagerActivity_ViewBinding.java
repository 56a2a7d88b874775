/*
 * Binds the top bar, tab segment and NoScrollViewPager of ViewPagerActivity by id. unbind sets
 * them back to null so the activity no longer refers to those views.
 */
package com.norralin.acrelapplication.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norralin.acrelapplication.NoScrollViewPager;
import com.norralin.acrelapplication.R;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ViewPagerActivity_ViewBinding implements Unbinder {
  private ViewPagerActivity target;

  /**
   * The one-argument constructor searches the whole window, starting from its decor view.
   */
  public ViewPagerActivity_ViewBinding(ViewPagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ViewPagerActivity_ViewBinding(ViewPagerActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar_menu, "field 'topBar'", QMUITopBarLayout.class);
    target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tabSegment, "field 'mTabSegment'", QMUITabSegment.class);
    // The pager is cast to NoScrollViewPager, so the layout must use that class for
    // contentViewPager or the lookup throws.
    target.pager = Utils.findRequiredViewAsType(source, R.id.contentViewPager, "field 'pager'", NoScrollViewPager.class);
  }

  @Override
  public void unbind() {
    ViewPagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.mTabSegment = null;
    target.pager = null;
  }
}
