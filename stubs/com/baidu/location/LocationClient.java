// Stand-in for the Baidu Location SDK (not served here): hands on to android.location.LocationManager
// (GPS when setOpenGps(true), and network), delivering fixes on the main looper, once or at most
// every scanSpan ms; address from Geocoder; coordinates passed through without conversion.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs in the app's own process on the platform LocationManager, whereas the Baidu SDK binds to
 * its own location service, so options tied to that service have no effect here.
 */
public class LocationClient {
    private static volatile BDLocation lastFix;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private LocationManager manager;
    private LocationListener platformListener;
    private long lastDelivery = -1;

    public LocationClient(Context context) {
        this.context = context;
    }

    /** Last fix delivered by any client of this process, or null (read by the trace stand-in). */
    public static BDLocation getLastFix() {
        return lastFix;
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null)
            this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public synchronized void start() {
        if (platformListener != null)
            return;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        platformListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                onFix(this, location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        lastDelivery = -1;
        long minTime = isOnce() ? 0 : option.scanSpan;
        boolean requested = false;
        boolean refused = false;
        String[] providers = option.openGps
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            try {
                if (manager != null && manager.getAllProviders().contains(provider) && manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, minTime, 0, platformListener, Looper.getMainLooper());
                    requested = true;
                }
            } catch (SecurityException e) {
                refused = true;
            }
        }
        // Unlike the Baidu SDK, which can also locate through its own service, this stub reports a
        // failure whenever no platform provider could be requested: 167 if one threw
        // SecurityException, else 62.
        if (!requested) {
            platformListener = null;
            final BDLocation error = new BDLocation();
            error.locType = refused ? 167 : 62;
            error.timeMillis = System.currentTimeMillis();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(error);
                }
            });
        }
    }

    public synchronized void stop() {
        if (platformListener != null && manager != null)
            manager.removeUpdates(platformListener);
        platformListener = null;
    }

    private boolean isOnce() {
        return option.onceLocation || option.scanSpan < 1000;
    }

    private void onFix(LocationListener from, Location location) {
        synchronized (this) {
            if (from != platformListener)
                return;
            long now = SystemClock.elapsedRealtime();
            if (lastDelivery >= 0 && now - lastDelivery < option.scanSpan)
                return;
            lastDelivery = now;
            if (isOnce())
                stop();
        }
        BDLocation fix = new BDLocation();
        fix.latitude = location.getLatitude();
        fix.longitude = location.getLongitude();
        fix.radius = location.getAccuracy();
        fix.direction = location.getBearing();
        fix.locType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 61 : 161;
        fix.timeMillis = location.getTime() > 0 ? location.getTime() : System.currentTimeMillis();
        if (option.isNeedAddress)
            fix.addrStr = address(fix.latitude, fix.longitude);
        lastFix = fix;
        deliver(fix);
    }

    private String address(double latitude, double longitude) {
        if (!Geocoder.isPresent())
            return null;
        try {
            List<Address> found = new Geocoder(context).getFromLocation(latitude, longitude, 1);
            if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0)
                return found.get(0).getAddressLine(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void deliver(BDLocation location) {
        for (BDAbstractLocationListener listener : listeners)
            listener.onReceiveLocation(location);
    }
}
