/*
 * Lays out a single-line text and an icon side by side, centred and styled from the QMUI top-bar
 * title attributes of the current theme. A tap anywhere on the layout goes to the listener set
 * through setOnItemClickListener.
 */
package com.norralin.acrelapplication.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;

/**
 * 标题栏中间的自定义标题：文字 + 图标，整体可点击
 */
public class MyTitleView extends LinearLayout {
    private TextView mTextView;
    private ImageView mImageView;
    private OnItemClickListener mListener;

    public MyTitleView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        mTextView = new TextView(context);
        // The colour and size come from theme attributes, so the context's theme must define
        // qmui_topbar_title_color and qmui_topbar_title_text_size.
        mTextView.setTextColor(QMUIResHelper.getAttrColor(context, com.qmuiteam.qmui.R.attr.qmui_topbar_title_color));
        // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
        // second time.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, QMUIResHelper.getAttrDimen(context, com.qmuiteam.qmui.R.attr.qmui_topbar_title_text_size));
        mTextView.setSingleLine(true);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mImageView = new ImageView(context);
        LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Leaves a 5 dp gap between the text and the icon, converted to pixels for this display.
        imageParams.leftMargin = QMUIDisplayHelper.dp2px(context, 5);
        addView(mImageView, imageParams);

        // The handler is on the whole layout, so the listener receives this layout as its view.
        // mListener is read at click time and may be set later.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v);
                }
            }
        });
    }

    public void setImageResource(int resId) {
        mImageView.setImageResource(resId);
    }

    public void setTextViewText(String text) {
        mTextView.setText(text);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }
}
