// Stand-in for the Baidu Map SDK (not served here): draws nothing; keeps the overlays, map status and
// my-location data it is given so the screen's logic runs and can be inspected.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private static final float MIN_ZOOM = 4f;
    private static final float MAX_ZOOM = 21f;

    private final View view;
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus mapStatus = new MapStatus(null, 12f);
    private boolean myLocationEnabled;
    private MyLocationData locationData;

    BaiduMap(View view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null)
            return null;
        Overlay overlay = options.newOverlay(this);
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    public void clear() {
        overlays.clear();
    }

    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    /** No animation here: the status is set at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    private void apply(MapStatusUpdate update) {
        if (update == null)
            return;
        if (update.status != null) {
            mapStatus = update.status;
        } else if (update.zoom != null) {
            mapStatus = new MapStatus(mapStatus.target, clamp(update.zoom));
        } else if (update.bounds != null) {
            LatLngBounds b = update.bounds;
            LatLng centre = new LatLng((b.northeast.latitude + b.southwest.latitude) / 2,
                    (b.northeast.longitude + b.southwest.longitude) / 2);
            float zoom = mapStatus.zoom;
            if (view.getWidth() > 0 && view.getHeight() > 0) {
                double dx = Projection.x(b.northeast.longitude) - Projection.x(b.southwest.longitude);
                double dy = Projection.y(b.southwest.latitude) - Projection.y(b.northeast.latitude);
                double fit = Math.min(view.getWidth() / (256 * Math.max(dx, 1e-12)), view.getHeight() / (256 * Math.max(dy, 1e-12)));
                zoom = clamp((float) (Math.log(fit) / Math.log(2)));
            }
            mapStatus = new MapStatus(centre, zoom);
        }
    }

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /**
     * Only the flag is kept and nothing is drawn, whereas the Baidu SDK shows the data from
     * setMyLocationData on its location layer only while this is enabled.
     */
    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        this.locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    /** Null until a map status with a centre has been set. */
    public Projection getProjection() {
        if (mapStatus.target == null)
            return null;
        return new Projection(mapStatus, view.getWidth(), view.getHeight());
    }
}
