/*
 * Reacts to screen and GPS-status broadcasts. It holds the wake lock passed in while the screen is
 * off and lets it go on screen-on or unlock; GPS status extras are only logged.
 */
package com.norralin.acrelapplication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

/**
 * 锁屏后保持轨迹采集：灭屏时持有唤醒锁，亮屏/解锁时释放
 */
public class TrackReceiver extends BroadcastReceiver {
    private static final String TAG = "TrackReceiver";
    private PowerManager.WakeLock wakeLock;

    public TrackReceiver(PowerManager.WakeLock wakeLock) {
        this.wakeLock = wakeLock;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // The isHeld checks pair each acquire with one release, so repeated screen-off
            // broadcasts do not stack holds and release is never called on a lock that is not
            // held.
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } else if ("com.baidu.trace.action.GPS_STATUS".equals(action)) {
            Log.i(TAG, "GPS status: " + intent.getExtras());
        }
    }
}
