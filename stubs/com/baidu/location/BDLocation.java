// Stand-in for the Baidu Location SDK (not served here): one location result, filled by LocationClient.
package com.baidu.location;

public class BDLocation {
    double latitude;
    double longitude;
    float radius;
    float direction;
    String addrStr;
    int locType;
    long timeMillis;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    public String getAddrStr() {
        return addrStr;
    }

    /** 61 GPS fix, 161 network fix, 62 no usable provider, 167 location permission refused. */
    public int getLocType() {
        return locType;
    }

    /** Time of the fix in epoch milliseconds (read by the trace stand-in). */
    public long getTimeMillis() {
        return timeMillis;
    }
}
