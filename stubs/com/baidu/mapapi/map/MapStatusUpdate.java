// Stand-in for the Baidu Map SDK (not served here): a change of map status, applied by BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    final MapStatus status; // a whole new status, or
    final Float zoom;       // a new zoom level around the current centre, or
    final LatLngBounds bounds; // a box to fit in the view

    MapStatusUpdate(MapStatus status, Float zoom, LatLngBounds bounds) {
        this.status = status;
        this.zoom = zoom;
        this.bounds = bounds;
    }
}
