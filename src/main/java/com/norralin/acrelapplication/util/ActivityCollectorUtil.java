/*
 * Keeps a static list of activities in the order they were added, skipping duplicates. It removes
 * them on request and can finish all that are not already finishing.
 */
package com.norralin.acrelapplication.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 管理，按打开顺序保存
 */
public class ActivityCollectorUtil {
    public static List<Activity> mActivityList = new ArrayList<>();

    public static void addActivity(Activity activity) {
        if (!mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        mActivityList.remove(activity);
    }

    //结束所有Activity
    public static void finishAll() {
        // Iterates a copy so the loop is not disturbed if the list changes while the activities
        // finish.
        for (Activity activity : new ArrayList<>(mActivityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
