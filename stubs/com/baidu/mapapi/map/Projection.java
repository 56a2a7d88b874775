// Stand-in for the Baidu Map SDK (not served here): converts positions to view pixels with a plain
// Web Mercator of 256 * 2^zoom pixels round the world, centred on the map status target.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public Point toScreenLocation(LatLng position) {
        double scale = 256 * Math.pow(2, status.zoom);
        int px = (int) Math.round(width / 2.0 + (x(position.longitude) - x(status.target.longitude)) * scale);
        int py = (int) Math.round(height / 2.0 + (y(position.latitude) - y(status.target.latitude)) * scale);
        return new Point(px, py);
    }
}
