/*
 * Shows one user's recorded track on a Baidu map for a chosen time span. The span comes either
 * from intent extras, which start the query at once, or from two minute-level time pickers whose
 * text onFinish parses and checks. getSaveOption builds a paged history-track request from stored
 * settings and the stored server address. Its listener collects the points of every page into
 * latLngs and then calls showLine. drawHistoryTrack replaces whatever was on the map with a red
 * polyline, start and end markers, and centres the view on the start point.
 */
package com.norralin.acrelapplication.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norralin.acrelapplication.BaseActivity;
import com.norralin.acrelapplication.MyApplication;
import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.util.FastClickUtil;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.SupplementMode;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.SortType;
import com.baidu.trace.model.TransportMode;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowRoadActivity extends BaseActivity {

    @BindView(R.id.bmapView)
    MapView mMapView;

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @BindView(R.id.start_time)
    Button startTime;

    @BindView(R.id.end_time)
    Button endTime;

    @BindView(R.id.selectTimeBar)
    LinearLayout selectTimeBar;

    /**
     * Replaced by a new list on the first page of each successful query, so points from an earlier
     * query are never mixed in.
     */
    private List<LatLng> latLngs = new ArrayList<LatLng>();
    /**
     * Holds the status built by the most recent animateMapStatus(LatLng, float) call; each call
     * replaces it.
     */
    private MapStatus mapStatus = null;
    private Marker mMoveMarker = null;
    /**
     * This one pattern is used for the button text, the picker defaults and the parsing in
     * onFinish, so changing it affects all three; at minute precision, seconds never reach the
     * query.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private BaiduMap baiduMap;
    private LBSTraceClient mTraceClient;
    /**
     * Decides which end of the point list gets the start marker; asc puts the start on the list's
     * first point.
     */
    private SortType sortType = SortType.asc;
    /**
     * Keeps the polyline from the last draw so that an empty result can remove it and drop the
     * reference.
     */
    public Overlay polylineOverlay = null;
    private String userId;
    private TimePickerView startPickerView;
    private TimePickerView endPickerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showroad);
        ButterKnife.bind(this);
        QMUIStatusBarHelper.translucent(this);
        topBar.setTitle(R.string.querytracing_title);
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        baiduMap = mMapView.getMap();
        // The trace client, and the service id read in getSaveOption, are taken from the
        // application object rather than created here.
        mTraceClient = ((MyApplication) getApplicationContext()).mTraceClient;
        // The stored userId, empty if none was saved, is used unless the intent carries a
        // non-empty getUserId, which replaces it.
        userId = (String) SharedPreferencesUtils.getParam(this, "userId", "");
        String extraUserId = getIntent().getStringExtra("getUserId");
        long startTime = getIntent().getLongExtra("startTime", 0);
        long endTime = getIntent().getLongExtra("endTime", 0);
        if (!TextUtils.isEmpty(extraUserId))
            userId = extraUserId;
        // Both extras must be non-zero to query at once; if either is missing, the selection bar
        // is made visible and the query waits for the user.
        if (startTime != 0 && endTime != 0)
            getSaveOption(startTime, endTime);
        else {
            selectTimeBar.setVisibility(View.VISIBLE);
            init();
        }
    }

    /**
     * The click listeners read startPickerView and endPickerView only when a button is tapped, so
     * building the pickers further down in this method is early enough.
     */
    public void init() {
        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (FastClickUtil.isFastClick(view, 500)) {
                    return;
                }
                startPickerView.show(view, false);
            }
        });

        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (FastClickUtil.isFastClick(view, 500)) {
                    return;
                }
                endPickerView.show(view, false);
            }
        });

        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();


        // Calendar months are zero-based, so 0 and 11 pick the first and last month of the
        // picker's year range.
        startCalendar.set(2010, 0, 1);
        endCalendar.set(2030, 11, 31);


        // Formatting the current time and parsing it back drops the seconds, so the picker opens
        // at the current minute; the chosen time is written as button text, which onFinish parses
        // later.
        startPickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        startTime.setText(dateFormat.format(date));
                    }
                }
        )
                .setType(new boolean[]{true, true, true, true, true, false})
                .setDate(strToCal(dateFormat.format(new Date()), dateFormat))
                .setRangDate(startCalendar, endCalendar)
                .build();


        endPickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        endTime.setText(dateFormat.format(date));
                    }
                }
        )
                .setType(new boolean[]{true, true, true, true, true, false})
                .setDate(strToCal(dateFormat.format(new Date()), dateFormat))
                .setRangDate(startCalendar, endCalendar)
                .build();
    }

    /**
     * Parses the text with the given pattern into a Calendar; a ParseException is printed and not
     * rethrown.
     */
    public Calendar strToCal(String date, SimpleDateFormat simpleDateFormat) {
        Calendar calendar = Calendar.getInstance();
        Date targetDay = null;
        try {
            targetDay = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(targetDay);
        return calendar;
    }

    /**
     * Both button texts are turned into epoch seconds (milliseconds / 1000) and a query is sent
     * only for a span of at most 86400 seconds, one day; a 25-hour span gives 90000 and shows only
     * the time_tip toast. Text that does not match dateFormat ends in a caught ParseException, so
     * nothing is sent.
     */
    public void onFinish(View view) {
        if (FastClickUtil.isFastClick(view, 500)) {
            return;
        }

        try {
            long checkStart = dateFormat.parse(startTime.getText().toString()).getTime() / 1000;
            long checkEnd = dateFormat.parse(endTime.getText().toString()).getTime() / 1000;
            if (checkEnd - checkStart > 86400) {
                Toast.makeText(this, R.string.time_tip, Toast.LENGTH_SHORT).show();
            } else {
                getSaveOption(checkStart, checkEnd);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and sends a history-track query for userId. Nothing is sent when no "trackOption"
     * JSON is stored. startTime and endTime go to the request unchanged.
     */
    public void getSaveOption(long startTime, long endTime) {
        String trackOption = (String) SharedPreferencesUtils.getParam(ShowRoadActivity.this, "trackOption", "");
        if (!TextUtils.isEmpty(trackOption)) {
            try {
                JSONObject trackOptionJson = new JSONObject(trackOption);
                // optInt gives 0 for an absent key, so a missing flag stays off, and a missing
                // tjMileageCompensation selects no_supplement rather than the default branch.
                int tjMileageCompensation = trackOptionJson.optInt("tjMileageCompensation");
                int tjActivityType = trackOptionJson.optInt("tjActivityType");
                int tjIsBindTrack = trackOptionJson.optInt("tjIsBindTrack");
                int tjIsRemoveRedundant = trackOptionJson.optInt("tjIsRemoveRedundant");
                int tjIsRemoveObvious = trackOptionJson.optInt("tjIsRemoveObvious");
                long mServiceId = ((MyApplication) getApplicationContext()).lbsServiceId;
                String strAddress = (String) SharedPreferencesUtils.getParam(ShowRoadActivity.this, "ipAddress", "");
                strAddress = strAddress.split("://")[1];
                strAddress = strAddress.replace(".", "-");
                if (strAddress.contains(":"))
                    strAddress = strAddress.replace(":", "_");
                String mEntityName = strAddress + "-" + userId;
                HistoryTrackRequest historyTrackRequest = new HistoryTrackRequest(1, mServiceId, mEntityName);
                historyTrackRequest.setStartTime(startTime);
                historyTrackRequest.setEndTime(endTime);
                // Asks for processed points, shaped by the ProcessOption configured below.
                historyTrackRequest.setProcessed(true);
                // The service answers one page of points at a time (100 by default); the listener
                // asks for the next page until all total points are in.
                historyTrackRequest.setPageIndex(1);
                historyTrackRequest.setPageSize(100);
                ProcessOption processOption = new ProcessOption();
                // A stored flag turns on its step only when it equals 1; any other value leaves
                // the ProcessOption default in place.
                if (tjIsRemoveObvious == 1)
                    processOption.setNeedDenoise(true);
                if (tjIsRemoveRedundant == 1)
                    processOption.setNeedVacuate(true);
                if (tjIsBindTrack == 1)
                    processOption.setNeedMapMatch(true);
                processOption.setRadiusThreshold(0);
                // tjActivityType 1 selects driving; any other value, including a missing key read
                // as 0, selects auto.
                if (tjActivityType != 1)
                    processOption.setTransportMode(TransportMode.auto);
                else
                    processOption.setTransportMode(TransportMode.driving);
                historyTrackRequest.setProcessOption(processOption);
                // The values 0 to 4 map to the five modes in order; any other number falls back to
                // straight.
                switch (tjMileageCompensation) {
                    case 0:
                        historyTrackRequest.setSupplementMode(SupplementMode.no_supplement);
                        break;
                    case 1:
                        historyTrackRequest.setSupplementMode(SupplementMode.straight);
                        break;
                    case 2:
                        historyTrackRequest.setSupplementMode(SupplementMode.walking);
                        break;
                    case 3:
                        historyTrackRequest.setSupplementMode(SupplementMode.riding);
                        break;
                    case 4:
                        historyTrackRequest.setSupplementMode(SupplementMode.driving);
                        break;
                    default:
                        historyTrackRequest.setSupplementMode(SupplementMode.straight);
                        break;
                }
                // The same listener is passed again for every later page, so paging state lives in
                // historyTrackRequest, whose page index the listener advances.
                OnTrackListener mTrackListener = new OnTrackListener() {
                    @Override
                    public void onHistoryTrackCallback(HistoryTrackResponse response) {
                        int total = response.getTotal();
                        // Status 3003 shows the same no-line toast as a successful query with zero
                        // points, and any other non-zero status shows the service's message. In
                        // neither case is anything drawn, so the earlier track stays on the map.
                        if (response.getStatus() == 3003) {
                            Toast.makeText(ShowRoadActivity.this, R.string.query_no_line, Toast.LENGTH_SHORT).show();
                        } else if (response.getStatus() != 0)
                            Toast.makeText(ShowRoadActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                        else {
                            if (total == 0)
                                Toast.makeText(ShowRoadActivity.this, R.string.query_no_line, Toast.LENGTH_SHORT).show();
                            else {
                                List<TrackPoint> trackPoints = response.getTrackPoints();
                                // The first page starts the list, later pages add to it.
                                if (historyTrackRequest.getPageIndex() == 1)
                                    latLngs = new ArrayList<LatLng>();
                                for (TrackPoint trackPoint : trackPoints) {
                                    latLngs.add(new LatLng(trackPoint.getLocation().getLatitude(), trackPoint.getLocation().getLongitude()));
                                }
                                // Asks for the next page while the pages fetched so far cannot
                                // hold total: with total 250 and page size 100, pages 1 (250 >
                                // 100) and 2 (250 > 200) request more, and page 3 (250 > 300 is
                                // false) draws the line.
                                if (total > historyTrackRequest.getPageSize() * historyTrackRequest.getPageIndex()) {
                                    historyTrackRequest.setPageIndex(historyTrackRequest.getPageIndex() + 1);
                                    mTraceClient.queryHistoryTrack(historyTrackRequest, this);
                                } else
                                    showLine();
                            }
                        }
                    }
                };
                mTraceClient.queryHistoryTrack(historyTrackRequest, mTrackListener);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws the points gathered across all pages, ordered by the sortType field.
     */
    public void showLine() {
        drawHistoryTrack(latLngs, sortType);
    }

    public void drawHistoryTrack(final List<LatLng> points, final SortType sortType) {
        // Clearing first removes the markers and line of any earlier draw, so only one track is
        // shown at a time.
        baiduMap.clear();
        if (points == null || points.size() == 0) {
            if (polylineOverlay != null) {
                polylineOverlay.remove();
                polylineOverlay = null;
            }
            return;
        }
        // A single point gets only a start marker, because a line needs two points, and the map
        // centres on it.
        if (points.size() == 1) {
            MarkerOptions markerOptions = new MarkerOptions().position(points.get(0)).
                    icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_start)).zIndex(9).draggable(true);
            baiduMap.addOverlay(markerOptions);
            animateMapStatus(points.get(0), 18);
            return;
        }
        LatLng startPoint;
        LatLng endPoint;
        // With asc order the list's first point is the start and its last point the end; with any
        // other order the two are swapped.
        if (sortType == SortType.asc) {
            startPoint = points.get(0);
            endPoint = points.get(points.size() - 1);
        } else {
            startPoint = points.get(points.size() - 1);
            endPoint = points.get(0);
        }
        OverlayOptions startOptions = new MarkerOptions()
                .position(startPoint).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_start))
                .zIndex(9).draggable(true);
        OverlayOptions endOptions = new MarkerOptions()
                .position(endPoint).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_end))
                .zIndex(9).draggable(true);

        final PolylineOptions polylineOptions = new PolylineOptions().
                width(10).
                color(Color.RED).
                points(points);

        baiduMap.addOverlay(startOptions);
        baiduMap.addOverlay(endOptions);
        polylineOverlay = baiduMap.addOverlay(polylineOptions);
        // The view centres on the start point at zoom 18 instead of fitting the whole track.
        animateMapStatus(startPoint, 18);
    }

    /**
     * Fits the view to the bounding box of all given points; a null or empty list leaves the map
     * unchanged.
     */
    public void animateMapStatus(List<LatLng> latLngList) {
        if (latLngList == null || latLngList.isEmpty())
            return;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : latLngList)
            builder.include(latLng);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build());
        baiduMap.animateMapStatus(mapStatusUpdate);
    }

    public void animateMapStatus(LatLng ll, float zoom) {
        mapStatus = new MapStatus.Builder().target(ll).zoom(zoom).build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        baiduMap.animateMapStatus(mapStatusUpdate);
    }

    /**
     * Turns the direction between two points into degrees, with longitude as x and latitude as y.
     * Equal longitudes give 0 when moving to a higher latitude and 180 otherwise, which includes
     * identical points. In any other case the result is atan(slope) in degrees, plus 180 when the
     * latitude change and the slope differ in sign, minus 90. From (0,0) to (1,1) the slope is 1,
     * giving 45 − 90 = −45; to latitude 1, longitude −1 the slope is −1, giving −45 + 180 − 90 =
     * 45.
     */
    public static double getAngle(LatLng fromPoint, LatLng toPoint) {
        double slope;
        double temp = 0.0f;
        slope = getSlope(fromPoint, toPoint);
        if (slope == Double.MAX_VALUE) {
            if (toPoint.latitude > fromPoint.latitude)
                temp = 0;
            else
                temp = 180;
        } else {
            float deltAngle = 0.0f;
            if ((toPoint.latitude - fromPoint.latitude) * slope < 0)
                deltAngle = 180;
            double radio = Math.atan(slope);
            temp = 180.0 * (radio / Math.PI) + deltAngle - 90;
        }
        return temp;
    }

    /**
     * Returns the change in latitude over the change in longitude. Double.MAX_VALUE marks equal
     * longitudes so there is no division by zero, and getAngle checks for exactly that value.
     */
    public static double getSlope(LatLng fromPoint, LatLng toPoint) {
        if (toPoint.longitude == fromPoint.longitude)
            return Double.MAX_VALUE;
        return ((toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view follows the activity's lifecycle here and in onPause and onDestroy, so it
        // pauses, resumes and is released together with the activity.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
