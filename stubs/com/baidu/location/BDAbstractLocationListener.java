// Stand-in for the Baidu Location SDK (not served here): receives the results of LocationClient.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
