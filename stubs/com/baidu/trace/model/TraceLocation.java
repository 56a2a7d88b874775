// Stand-in for the Baidu Trace SDK (not served here): the real-time location LBSTraceClient answers
// (the last fix of the location stand-in).
package com.baidu.trace.model;

public class TraceLocation {
    private final double latitude;
    private final double longitude;
    private final double radius;
    private final float direction;
    private final long locTime;

    public TraceLocation(double latitude, double longitude, double radius, float direction, long locTime) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.direction = direction;
        this.locTime = locTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    /** Epoch seconds. */
    public long getLocTime() {
        return locTime;
    }
}
