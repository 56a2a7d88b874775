// Stand-in for the Baidu Trace SDK (not served here): the trace service replaced in-process.
// Gathering records the fixes of the location stand-in, per service id + entity name, in memory;
// queries answer from that record (history a page at a time). Every answer arrives on the main looper.
// Status codes: 0 success, 10002 trace lacks service id or entity name, 11002 trace not started,
// 12002 gather not started, 3003 no track points in the time range.
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.trace.api.entity.LocRequest;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.LatLng;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.TraceLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LBSTraceClient {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // recorded points, keyed by serviceId + "/" + entityName; touched on the main looper only
    private final Map<String, List<TrackPoint>> tracks = new HashMap<>();
    private int gatherInterval = 5;
    private int packInterval = 30;
    private String traceKey; // key of the started trace, null when not started
    private LocationClient gatherClient; // null when not gathering

    public LBSTraceClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static String key(long serviceId, String entityName) {
        return serviceId + "/" + entityName;
    }

    /** Gather interval in seconds (one fix recorded at most that often); pack interval is kept only. */
    public void setInterval(int gatherInterval, int packInterval) {
        this.gatherInterval = gatherInterval;
        this.packInterval = packInterval;
    }

    /**
     * onBindServiceCallback is never called in this stub, while the Baidu Trace SDK reports
     * binding its trace service through it before the start of a trace is answered.
     */
    public void startTrace(final Trace trace, final OnTraceListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (trace == null || trace.getServiceId() <= 0 || trace.getEntityName() == null || trace.getEntityName().isEmpty()) {
                    if (listener != null)
                        listener.onStartTraceCallback(10002, "参数错误：缺少serviceId或entityName");
                    return;
                }
                traceKey = key(trace.getServiceId(), trace.getEntityName());
                if (listener != null)
                    listener.onStartTraceCallback(0, "开启服务成功");
            }
        });
    }

    public void stopTrace(Trace trace, final OnTraceListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (traceKey == null) {
                    if (listener != null)
                        listener.onStopTraceCallback(11002, "服务未开启");
                    return;
                }
                traceKey = null;
                if (listener != null)
                    listener.onStopTraceCallback(0, "停止服务成功");
            }
        });
    }

    public void startGather(final OnTraceListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (traceKey == null) {
                    if (listener != null)
                        listener.onStartGatherCallback(11002, "服务未开启");
                    return;
                }
                if (gatherClient == null) {
                    LocationClientOption option = new LocationClientOption();
                    option.setOpenGps(true);
                    option.setScanSpan(Math.max(1000, gatherInterval * 1000));
                    gatherClient = new LocationClient(context);
                    gatherClient.setLocOption(option);
                    gatherClient.registerLocationListener(new BDAbstractLocationListener() {
                        @Override
                        public void onReceiveLocation(BDLocation location) {
                            record(location);
                        }
                    });
                    gatherClient.start();
                }
                if (listener != null)
                    listener.onStartGatherCallback(0, "开启采集成功");
            }
        });
    }

    public void stopGather(final OnTraceListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gatherClient == null) {
                    if (listener != null)
                        listener.onStopGatherCallback(12002, "采集未开启");
                    return;
                }
                gatherClient.stop();
                gatherClient = null;
                if (listener != null)
                    listener.onStopGatherCallback(0, "停止采集成功");
            }
        });
    }

    private void record(BDLocation location) {
        if (traceKey == null || gatherClient == null || (location.getLocType() != 61 && location.getLocType() != 161))
            return;
        List<TrackPoint> points = tracks.get(traceKey);
        if (points == null) {
            points = new ArrayList<>();
            tracks.put(traceKey, points);
        }
        points.add(new TrackPoint(new LatLng(location.getLatitude(), location.getLongitude()), location.getTimeMillis() / 1000));
    }

    public void queryHistoryTrack(final HistoryTrackRequest request, final OnTrackListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<TrackPoint> found = new ArrayList<>();
                List<TrackPoint> points = tracks.get(key(request.getServiceId(), request.getEntityName()));
                if (points != null) {
                    for (TrackPoint point : points) {
                        if (point.getLocTime() >= request.getStartTime() && point.getLocTime() <= request.getEndTime())
                            found.add(point);
                    }
                }
                Collections.sort(found, new Comparator<TrackPoint>() {
                    @Override
                    public int compare(TrackPoint a, TrackPoint b) {
                        return Long.compare(a.getLocTime(), b.getLocTime());
                    }
                });
                if (listener == null)
                    return;
                if (found.isEmpty()) {
                    listener.onHistoryTrackCallback(new HistoryTrackResponse(3003, "未查询到轨迹点", 0, found));
                    return;
                }
                // one page of the points, as the service answers
                int from = Math.min(found.size(), Math.max(0, (request.getPageIndex() - 1) * request.getPageSize()));
                int to = Math.min(found.size(), from + Math.max(0, request.getPageSize()));
                listener.onHistoryTrackCallback(new HistoryTrackResponse(0, "成功", found.size(), new ArrayList<>(found.subList(from, to))));
            }
        });
    }

    /** Answers the last fix of the location stand-in, or null when there has been none. */
    public void queryRealTimeLoc(LocRequest request, final OnEntityListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BDLocation fix = LocationClient.getLastFix();
                if (listener != null)
                    listener.onReceiveLocation(fix == null ? null : new TraceLocation(fix.getLatitude(), fix.getLongitude(),
                            fix.getRadius(), fix.getDirection(), fix.getTimeMillis() / 1000));
            }
        });
    }
}
