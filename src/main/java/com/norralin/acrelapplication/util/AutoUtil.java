/*
 * Opens a manufacturer's auto-start settings screen when Build.MANUFACTURER matches one of the
 * listed names. Otherwise, or if that screen cannot be opened, it opens this app's details page in
 * system settings. FLAG_ACTIVITY_NEW_TASK is added to both intents so the method works from a
 * non-activity context.
 */
package com.norralin.acrelapplication.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 跳转到各厂商的自启动管理页面，防止后台定位被杀
 */
public class AutoUtil {

    public static void startToAutoStartSetting(Context context) {
        ComponentName componentName = null;
        // A null manufacturer becomes "", because switching on a null String throws. Lowercasing
        // lets a capitalised value still match.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        switch (manufacturer) {
            case "xiaomi":
                componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
                break;
            case "huawei":
            case "honor":
                componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
                break;
            case "oppo":
                componentName = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
                break;
            case "vivo":
                componentName = new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
                break;
            case "meizu":
                componentName = new ComponentName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity");
                break;
            default:
                break;
        }
        if (componentName != null) {
            // Starting a component that is missing or not exported throws. The exception is caught
            // so control falls through to the details page.
            try {
                Intent intent = new Intent();
                intent.setComponent(componentName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // Returns only after a successful start. Every other path ends on the details
                // page.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //打不开时跳转到应用详情页
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Points the details page at this app through a "package" scheme URI.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
