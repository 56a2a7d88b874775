/*
 * Adds the same fixed margins on all four sides of every RecyclerView item, whatever its position.
 * Because both neighbours get padding, the gap between two items is twice the value. For example,
 * with verticalSpace 8 two rows end up 16 apart, while the first and last rows get only 8 at the
 * list edge.
 */
package com.norralin.acrelapplication.entity;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项间距
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpace; //左右间距
    private int verticalSpace;   //上下间距

    public SpacesItemDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = horizontalSpace;
        outRect.right = horizontalSpace;
        outRect.top = verticalSpace;
        outRect.bottom = verticalSpace;
    }
}
