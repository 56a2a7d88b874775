/*
 * Provides three helpers around tracking and sessions. uploadTrace posts the details of a finished
 * trace, getLocationStr gives the newest last-known position from GPS or network, and logout
 * removes the stored login keys, opens the login screen in a fresh task and closes the collected
 * activities. All stored inputs come from SharedPreferencesUtils' file.
 */
package com.norralin.acrelapplication.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.norralin.acrelapplication.LoginNewActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;

/**
 * 轨迹上传、退出登录
 */
public class UploadTraceUtil {
    private static final String TAG = "UploadTraceUtil";

    /**
     * 停止采集后上传本次轨迹记录
     */
    public static void uploadTrace(Context context, String gatherInterval, String packInterval) {
        // Every value is read with an empty-string default, so a missing key sends an empty field
        // instead of failing. traceStartTime has to be saved when gathering starts.
        String baseUrl = (String) SharedPreferencesUtils.getParam(context, "baseUrl", "");
        String accessToken = (String) SharedPreferencesUtils.getParam(context, "accessToken", "");
        String userId = (String) SharedPreferencesUtils.getParam(context, "userId", "");
        String taskNum = (String) SharedPreferencesUtils.getParam(context, "taskNum", "");
        String startTime = (String) SharedPreferencesUtils.getParam(context, "traceStartTime", "");
        // The end time is the moment of this call, formatted as yyyy-MM-dd HH:mm:ss in the
        // device's default locale.
        String endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        //与轨迹页面相同的终端名称：服务器地址-用户id
        String ipAddress = (String) SharedPreferencesUtils.getParam(context, "ipAddress", "");
        if (ipAddress.contains("://")) {
            ipAddress = ipAddress.split("://")[1].replace(".", "-").replace(":", "_");
        }
        // With that address and userId "12", the entity name is "a-b_80-12".
        String entityName = ipAddress + "-" + userId;
        // The request runs asynchronously. Its failure or reply is only logged; nothing is retried
        // or reported back to the caller.
        OkHttpUtils
                .post()
                .url(baseUrl + "/uploadTrace")
                .addHeader("Authorization", accessToken)
                .addParams("fUserid", userId)
                .addParams("fTaskid", taskNum)
                .addParams("fStarttime", startTime)
                .addParams("fEndtime", endTime)
                .addParams("fEntityname", entityName)
                .addParams("fGatherinterval", gatherInterval)
                .addParams("fPackinterval", packInterval)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "uploadTrace error: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i(TAG, "uploadTrace: " + response);
                    }
                });
    }

    /**
     * 最近一次的位置 "纬度;经度"，没有位置或没有定位权限时返回空字符串
     */
    public static String getLocationStr(Context context, int type, String accessToken) {
        // Returns "" only when both fine and coarse location are denied; either permission alone
        // is enough to continue.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return "";
        }
        Location best = null;
        // Both providers are asked and the newer fix wins: GPS at time 1000 and network at time
        // 2000 picks the network fix. A provider that throws is logged and skipped.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // The result is the two doubles as text joined by ";", for example "31.2;121.4", or ""
        // when neither provider had a fix.
        return best == null ? "" : best.getLatitude() + ";" + best.getLongitude();
    }

    /**
     * 退出登录：清除登录信息，回到登录页
     */
    public static void logout(Context context) {
        // Only these keys are removed; other stored values, such as ipAddress and languageType,
        // survive logout.
        String[] keys = {"accessToken", "userId", "userName", "userPhone", "userEmail", "baseUrl", "rootMenu", "fSubid", "fSubname"};
        for (String key : keys) {
            SharedPreferencesUtils.remove(context, key);
        }
        Intent intent = new Intent(context, LoginNewActivity.class);
        // NEW_TASK lets a non-activity context start the screen, and CLEAR_TASK removes the
        // activities of the existing task below it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // Runs after startActivity, so the login screen is already launched when the collected
        // activities are finished.
        ActivityCollectorUtil.finishAll();
    }
}
