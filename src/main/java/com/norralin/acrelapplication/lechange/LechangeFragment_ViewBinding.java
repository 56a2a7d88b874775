/*
 * Connects LechangeFragment's two view fields to views found in its inflated layout and clears
 * them again; ButterKnife.bind in onCreateView creates it, and onDestroyView calls unbind.
 * findRequiredViewAsType throws when an id is missing or has the wrong type, and a second unbind
 * throws because the target was already cleared.
 */
package com.norralin.acrelapplication.lechange;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norralin.acrelapplication.R;

public class LechangeFragment_ViewBinding implements Unbinder {
    private LechangeFragment target;

    public LechangeFragment_ViewBinding(LechangeFragment target, View source) {
        this.target = target;

        target.list_video = Utils.findRequiredViewAsType(source, R.id.list_video, "field 'list_video'", RecyclerView.class);
        target.linearLayout = Utils.findRequiredViewAsType(source, R.id.rootContainer, "field 'linearLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        LechangeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list_video = null;
        target.linearLayout = null;
    }
}
