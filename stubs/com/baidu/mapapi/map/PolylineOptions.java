// Stand-in for the Baidu Map SDK (not served here): describes a Polyline.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    int width = 5;
    int color;
    List<LatLng> points;

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    /**
     * Takes null or fewer than two points, where the Baidu SDK throws.
     */
    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    @Override
    Overlay newOverlay(BaiduMap map) {
        return new Polyline(map, points == null ? new ArrayList<LatLng>() : new ArrayList<>(points), width, color);
    }
}
