/*
 * Base string callback for HTTP requests that shows a loading dialog in onBefore and dismisses it
 * in onAfter, but only when the context is a live Activity. Subclasses supply onResponse. onError
 * here only logs, so user feedback on failure is left to overrides. The dialog exists only between
 * those two calls.
 */
package com.norralin.acrelapplication.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.norralin.acrelapplication.R;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 请求期间显示加载框的回调
 */
public abstract class DialogStringCallback extends StringCallback {
    private static final String TAG = "DialogStringCallback";
    private Context mContext;
    private QMUITipDialog tipDialog;

    public DialogStringCallback(Context context) {
        this.mContext = context;
    }

    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);
        // A non-activity context or a closing activity gets no dialog, and tipDialog stays null,
        // so onAfter skips the dismiss.
        if (isLiveActivity()) {
            tipDialog = new QMUITipDialog.Builder(mContext)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(mContext.getString(R.string.dialog_loading))
                    .create();
            tipDialog.show();
        }
    }

    @Override
    public void onAfter(int id) {
        super.onAfter(id);
        // The cast is reached only when tipDialog is non-null, which onBefore sets only for an
        // Activity context. Dismissal is skipped once that activity is destroyed.
        if (tipDialog != null && !((Activity) mContext).isDestroyed()) {
            tipDialog.dismiss();
        }
        // Cleared in every case so the callback holds no dialog after the request.
        tipDialog = null;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // Only logs. Subclasses override this to inform the user.
        Log.e(TAG, "request error: " + e.getMessage());
    }

    private boolean isLiveActivity() {
        if (!(mContext instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) mContext;
        return !activity.isFinishing() && !activity.isDestroyed();
    }
}
