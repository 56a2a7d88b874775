/*
 * Wraps one AlertDialog per activity, showing a message's title and text with view and cancel
 * buttons. The dialog is built on the first show and reused afterwards, so later messages only
 * replace its title and text. Click callbacks are read at click time, so setViewClick and
 * setCancelClick may be called before or after showing. isShowing mirrors the dialog's state and
 * is reset by the dismiss listener.
 */
package com.norralin.acrelapplication.view;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.norralin.acrelapplication.R;

/**
 * 应用内消息推送弹框：标题、内容、查看和取消按钮
 */
public class MsgDialog {
    private Activity mActivity;
    private AlertDialog mDialog;
    /**
     * These stay null until set; with a null callback the button only closes the dialog.
     */
    private ClickListener viewClick;
    private ClickListener cancelClick;
    //弹框是否正在显示
    public boolean isShowing;

    public MsgDialog(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 显示消息弹框，已显示时更新标题和内容
     */
    public void showMsgDialog(String title, String content) {
        // Builder settings apply only when the dialog is created; later calls change the built
        // dialog through setTitle and setMessage.
        if (mDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(title);
            builder.setMessage(content);
            builder.setPositiveButton(R.string.msg_dialog_view, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (viewClick != null) {
                        viewClick.onClick();
                    }
                }
            });
            builder.setNegativeButton(R.string.msg_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (cancelClick != null) {
                        cancelClick.onClick();
                    }
                }
            });
            mDialog = builder.create();
            // The dismiss listener also covers closes that bypass dismissMsgDialog, such as a
            // button tap or the back key, so isShowing becomes false after them too.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isShowing = false;
                }
            });
        } else {
            mDialog.setTitle(title);
            mDialog.setMessage(content);
        }
        // Nothing is shown on a finishing activity, so isShowing stays false then. A call while
        // the dialog is already open only updates its text.
        if (!mDialog.isShowing() && !mActivity.isFinishing()) {
            mDialog.show();
        }
        isShowing = mDialog.isShowing();
    }

    public void dismissMsgDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Set to false even when no dialog was ever built.
        isShowing = false;
    }

    public void setViewClick(ClickListener listener) {
        this.viewClick = listener;
    }

    public void setCancelClick(ClickListener listener) {
        this.cancelClick = listener;
    }

    public interface ClickListener {
        void onClick();
    }
}
