package com.norralin.acrelapplication.fragment;

import android.os.Bundle;

import com.norralin.acrelapplication.MyApplication;
import com.norralin.acrelapplication.entity.EventBusCarrier;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 告警tab：与其他菜单页面一样用WebviewFragment显示服务器页面，网络重连后刷新
 */
public class AlarmFragment extends WebviewFragment {

    public static AlarmFragment newInstance(String menuId, String menuName, String actionUrl) {
        String ipAddress = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(), "ipAddress", "");
        String versionUrl = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(), "versionURL", "");
        Bundle args = new Bundle();
        args.putString("urlString", ipAddress + "/" + versionUrl + "/" + actionUrl);
        AlarmFragment fragment = new AlarmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //网络重连后刷新告警列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAlarm(EventBusCarrier carrier) {
        // Carriers with any other type are ignored. The null check skips events that arrive while
        // there is no web view.
        if ("refreshAlarm".equals(carrier.getEventType()) && webView != null) {
            webView.reload();
        }
    }
}
