/*
 * Passes each connectivity-change broadcast to the single listener held in BaseActivity.listener,
 * with the network type NetUtil.getNetWorkState computes. For other actions, or when no listener
 * is set, nothing happens.
 */
package com.norralin.acrelapplication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.norralin.acrelapplication.util.NetUtil;

/**
 * 网络状态变化广播
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            if (BaseActivity.listener != null) {
                BaseActivity.listener.onChangeListener(NetUtil.getNetWorkState(context));
            }
        }
    }

    //网络状态变化回调
    public interface NetChangeListener {
        void onChangeListener(int netType);
    }
}
