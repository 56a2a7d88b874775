/*
 * Checks a set of runtime permissions and requests only the ones not yet granted, telling the
 * caller whether all of them were already granted.
 */
package com.norralin.acrelapplication.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限
 */
public class PermissionUtils {

    /**
     * 检查权限，全部已授权返回true；否则申请未授权的权限（结果在onRequestPermissionsResult中按requestCode返回），返回false
     */
    public static boolean checkPermissionFirst(Context context, int requestCode, String[] permissions) {
        List<String> needList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                needList.add(permission);
            }
        }
        if (needList.isEmpty()) {
            return true;
        }
        // The context must be an Activity, or this cast throws ClassCastException. Only the
        // missing permissions are requested: asking for camera and location with camera already
        // granted requests location alone.
        ActivityCompat.requestPermissions((Activity) context, needList.toArray(new String[0]), requestCode);
        return false;
    }
}
