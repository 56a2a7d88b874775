/*
 * Process-wide setup that keeps itself and a main-thread Handler in statics for other code. It
 * restores the saved station into Consts and creates the shared trace client and Trace. The
 * crash-report SDK starts at once when consent was saved earlier, or later when a message with
 * what 2 reaches the handler.
 */
package com.norralin.acrelapplication;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.tencent.bugly.crashreport.CrashReport;

public class MyApplication extends Application {
    private static MyApplication myApplication;
    private static Handler handler;

    public String appId;
    //鹰眼轨迹服务id
    public long lbsServiceId;
    //轨迹服务客户端和轨迹服务，全局共用一份
    public LBSTraceClient mTraceClient;
    public Trace mTrace;
    //屏幕亮灭广播是否已注册
    public boolean isRegisterReceiver;
    //已注册的屏幕亮灭广播接收者，任一页面关闭服务时注销它
    public TrackReceiver trackReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so getMyApplication returns this instance to anything that asks for it
        // during the rest of onCreate.
        myApplication = this;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                //用户同意隐私政策后再初始化
                if (msg.what == 2) {
                    initSdk();
                }
            }
        };
        appId = BuildConfig.APPLICATION_ID;
        lbsServiceId = getResources().getInteger(R.integer.lbs_service_id);
        Consts.norralinIpAddress = getString(R.string.norralin_ip_address);
        // Restoring from preferences gives a restarted process the station saved at the last
        // login.
        Consts.fSubid = (String) SharedPreferencesUtils.getParam(this, "fSubid", "");
        Consts.fSubname = (String) SharedPreferencesUtils.getParam(this, "fSubname", "");
        mTraceClient = new LBSTraceClient(getApplicationContext());
        mTrace = new Trace();

        //已同意隐私政策
        String permission = (String) SharedPreferencesUtils.getParam(this, "permission", "");
        // Any non-empty stored permission value counts as consent; otherwise the SDK waits for the
        // handler message.
        if (!TextUtils.isEmpty(permission)) {
            initSdk();
        }
    }

    //需要用户同意隐私政策后才能初始化的sdk
    private void initSdk() {
        CrashReport.initCrashReport(getApplicationContext(), getString(R.string.bugly_app_id), false);
    }

    public static MyApplication getMyApplication() {
        return myApplication;
    }

    public static Handler getHandler() {
        return handler;
    }
}
