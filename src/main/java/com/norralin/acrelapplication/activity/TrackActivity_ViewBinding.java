/*
 * Binds TrackActivity's four view fields by id from a given root view, by default the window's
 * decor view, and clears them again in unbind.
 */
package com.norralin.acrelapplication.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norralin.acrelapplication.R;
import com.baidu.mapapi.map.MapView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class TrackActivity_ViewBinding implements Unbinder {
  private TrackActivity target;

  public TrackActivity_ViewBinding(TrackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup requires a view of the given type under that id; the quoted field name labels the
   * failure.
   */
  public TrackActivity_ViewBinding(TrackActivity target, View source) {
    this.target = target;

    target.sosBtn = Utils.findRequiredViewAsType(source, R.id.startOrStop, "field 'sosBtn'", Button.class);
    target.queryBtn = Utils.findRequiredViewAsType(source, R.id.queryLine, "field 'queryBtn'", Button.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.tracing_mapView, "field 'mapView'", MapView.class);
  }

  @Override
  public void unbind() {
    TrackActivity target = this.target;
    // A second unbind throws, because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sosBtn = null;
    target.queryBtn = null;
    target.topBar = null;
    target.mapView = null;
  }
}
