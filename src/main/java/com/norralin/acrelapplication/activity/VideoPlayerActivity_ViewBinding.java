/*
 * Binds the five view fields of VideoPlayerActivity by id, from the window's decor view or a given
 * root view. unbind sets them to null so the activity no longer holds the views.
 */
package com.norralin.acrelapplication.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norralin.acrelapplication.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.videogo.widget.TitleBar;

import org.videolan.libvlc.util.VLCVideoLayout;

public class VideoPlayerActivity_ViewBinding implements Unbinder {
  private VideoPlayerActivity target;

  public VideoPlayerActivity_ViewBinding(VideoPlayerActivity target) {
    // Searches the whole window; the content view must be set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public VideoPlayerActivity_ViewBinding(VideoPlayerActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has another class, and the quoted field
    // name goes into that message.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar_feedback, "field 'topBar'", QMUITopBarLayout.class);
    target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'mVideoLayout'", VLCVideoLayout.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.rlLayout, "field 'relativeLayout'", RelativeLayout.class);
    target.mLandscapeTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar_landscape, "field 'mLandscapeTitleBar'", TitleBar.class);
    target.fullBtn = Utils.findRequiredViewAsType(source, R.id.fullscreen_button, "field 'fullBtn'", ImageButton.class);
  }

  @Override
  public void unbind() {
    VideoPlayerActivity target = this.target;
    // unbind works only once; after target is cleared, a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.mVideoLayout = null;
    target.relativeLayout = null;
    target.mLandscapeTitleBar = null;
    target.fullBtn = null;
  }
}
