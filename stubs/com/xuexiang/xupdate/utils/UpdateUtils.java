// Stand-in for XUpdate (com.github.xuexiangjys:XUpdate), not served here: only the version name
// helper is used, read from the PackageManager.
package com.xuexiang.xupdate.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class UpdateUtils {

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (Exception e) {
            return "";
        }
    }
}
