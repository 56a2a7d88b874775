// Stand-in for the QMUI 1.x com.qmuiteam.qmui.widget.QMUITabSegment, which QMUI 2.0.1 no longer
// has: keeps the 1.x calls (Tab(CharSequence), addTab, setHasIndicator, setDefault*Color) and hands
// the work on to 2.x's com.qmuiteam.qmui.widget.tab.QMUITabSegment.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;

import java.util.ArrayList;
import java.util.List;

public class QMUITabSegment extends com.qmuiteam.qmui.widget.tab.QMUITabSegment {
    private final List<Tab> mTabs = new ArrayList<>();
    private Integer mNormalColor;
    private Integer mSelectedColor;

    public QMUITabSegment(Context context) {
        super(context);
    }

    public QMUITabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QMUITabSegment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QMUITabSegment addTab(Tab tab) {
        mTabs.add(tab);
        rebuildTabs();
        return this;
    }

    public void setHasIndicator(boolean hasIndicator) {
        setIndicator(hasIndicator ? new QMUITabIndicator(QMUIDisplayHelper.dp2px(getContext(), 2), false, true) : null);
    }

    public void setDefaultNormalColor(int color) {
        mNormalColor = color;
        rebuildTabs();
    }

    public void setDefaultSelectedColor(int color) {
        mSelectedColor = color;
        rebuildTabs();
    }

    // 2.x tabs carry their colours, so the tabs are built again from the 1.x ones on each change
    private void rebuildTabs() {
        int selected = getSelectedIndex();
        reset();
        for (Tab tab : mTabs) {
            QMUITabBuilder builder = tabBuilder().setText(tab.text);
            if (mNormalColor != null) {
                builder.setNormalColor(mNormalColor);
            }
            if (mSelectedColor != null) {
                builder.setSelectColor(mSelectedColor);
            }
            super.addTab(builder.build(getContext()));
        }
        notifyDataChanged();
        if (selected >= 0 && selected < mTabs.size()) {
            selectTab(selected);
        }
    }

    public static class Tab {
        private final CharSequence text;

        public Tab(CharSequence text) {
            this.text = text;
        }
    }
}
