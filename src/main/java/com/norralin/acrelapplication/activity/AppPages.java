/*
 * Decides whether a page URL belongs to the app. Bundled asset pages always do, and any other page
 * must share scheme, host and port with the stored ipAddress or baseUrl.
 */
package com.norralin.acrelapplication.activity;

import android.content.Context;
import android.net.Uri;

import com.norralin.acrelapplication.util.SharedPreferencesUtils;

/**
 * The pages that the activities' JavaScript bridges hand stored values to, or let store them: the
 * app's server pages (the origin of the stored ipAddress or baseUrl) and the app's asset pages.
 * Any other page a web view reaches gets "" and stores nothing.
 */
final class AppPages {
    private AppPages() {
    }

    static boolean isAppPage(Context context, String page) {
        // Before any page is loaded there is no page, so nothing counts as an app page.
        if (page == null || page.isEmpty()) {
            return false;
        }
        if (page.startsWith("file:///android_asset/")) {
            return true;
        }
        Uri uri = Uri.parse(page);
        return sameOrigin(uri, (String) SharedPreferencesUtils.getParam(context, "ipAddress", ""))
                || sameOrigin(uri, (String) SharedPreferencesUtils.getParam(context, "baseUrl", ""));
    }

    private static boolean sameOrigin(Uri page, String other) {
        if (other == null || other.isEmpty()) {
            return false;
        }
        Uri o = Uri.parse(other);
        String host = page.getHost();
        // Scheme and host are compared without regard to case. getPort is -1 when no port is
        // written, so a port must be written in both URLs or in neither.
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(o.getScheme())
                && host != null && host.equalsIgnoreCase(o.getHost())
                && page.getPort() == o.getPort();
    }
}
