/*
 * Builds a chooser of installed map apps plus a generic geo: option, then opens the chosen one
 * with a driving route or a location for lat/lon and an address label. names and uris are filled
 * in parallel, so the dialog's item index selects the matching uri. All of this work is posted to
 * the main looper.
 */
package com.norralin.acrelapplication.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.norralin.acrelapplication.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择已安装的地图应用导航到指定位置
 */
public class GoMapUtil {
    private static final String BAIDU_MAP = "com.baidu.BaiduMap";
    private static final String GAODE_MAP = "com.autonavi.minimap";
    private static final String TENCENT_MAP = "com.tencent.map";

    public static void showMapGoOption(final Context context, final String lat, final String lon, final String address) {
        //可能从网页js线程调用，弹框放到主线程
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final List<String> names = new ArrayList<>();
                final List<Uri> uris = new ArrayList<>();
                // A null address becomes "". Uri.encode keeps spaces and symbols from breaking
                // each query.
                String name = address == null ? "" : address;
                if (isInstalled(context, BAIDU_MAP)) {
                    names.add(context.getString(R.string.map_baidu));
                    // lat and lon are inserted as given. This URI declares the bd09ll coordinate
                    // type, so the values are read in that system.
                    uris.add(Uri.parse("baidumap://map/direction?destination=latlng:" + lat + "," + lon + "|name:" + Uri.encode(name)
                            + "&coord_type=bd09ll&mode=driving&src=" + context.getPackageName()));
                }
                if (isInstalled(context, GAODE_MAP)) {
                    names.add(context.getString(R.string.map_gaode));
                    uris.add(Uri.parse("amapuri://route/plan/?dlat=" + lat + "&dlon=" + lon + "&dname=" + Uri.encode(name)
                            + "&dev=0&t=0&sourceApplication=" + context.getPackageName()));
                }
                if (isInstalled(context, TENCENT_MAP)) {
                    names.add(context.getString(R.string.map_tencent));
                    uris.add(Uri.parse("qqmap://map/routeplan?type=drive&to=" + Uri.encode(name) + "&tocoord=" + lat + "," + lon
                            + "&referer=" + context.getPackageName()));
                }
                // The generic entry is always added last, so the list is never empty.
                names.add(context.getString(R.string.map_other));
                uris.add(Uri.parse("geo:" + lat + "," + lon + "?q=" + Uri.encode(name)));

                // AlertDialog needs a context that can show a window, normally an Activity.
                new AlertDialog.Builder(context)
                        .setTitle(R.string.map_choose)
                        .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, uris.get(which));
                                // Checks for a handler first so a missing app shows a toast
                                // instead of throwing ActivityNotFoundException.
                                if (intent.resolveActivity(context.getPackageManager()) != null) {
                                    context.startActivity(intent);
                                } else {
                                    Toast.makeText(context, R.string.map_none, Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
        });
    }

    //是否安装了该应用
    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Looking the package up throws NameNotFoundException when it is absent, which maps to
            // false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
