/*
 * Finds the RecyclerView and root LinearLayout that HKVideoFragment uses by id in its inflated
 * layout. The constructor runs when ButterKnife.bind is called in onCreateView. unbind sets both
 * fields to null and forgets the target, so a second call throws.
 */
package com.norralin.acrelapplication.hkvideo;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norralin.acrelapplication.R;

public class HKVideoFragment_ViewBinding implements Unbinder {

    private HKVideoFragment target;

    @UiThread
    public HKVideoFragment_ViewBinding(HKVideoFragment target, View source) {
        this.target = target;
        target.list_video = Utils.findRequiredViewAsType(source, R.id.list_video, "field 'list_video'", RecyclerView.class);
        target.linearLayout = Utils.findRequiredViewAsType(source, R.id.rootContainer, "field 'linearLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        HKVideoFragment target = this.target;
        // Guards against unbinding twice; the target is cleared before the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.list_video = null;
        target.linearLayout = null;
    }
}
