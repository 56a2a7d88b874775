/*
 * Robolectric tests for the trace screen, the history route screen and the trace-permission guide,
 * each run against a fresh AppServer. Positions reach the app through the shadow LocationManager
 * in fix, which then advances the main looper by six seconds so that work queued by the app runs.
 * track() resets FastClickUtil's static click memory before building the screen, then checks the
 * battery-optimisation request the screen starts. Persisted flags are read from the share_data
 * preferences. WebPagesTest also uses receiverRegistered to tell whether a TrackReceiver is still
 * registered.
 */
package com.norralin.acrelapplication.activity;

import static android.Manifest.permission.*;
import static com.norralin.acrelapplication.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.TrackReceiver;
import com.norralin.acrelapplication.util.FastClickUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    private AppServer server;
    /**
     * Shadow of the application's LocationManager, shared by fix and the tests to enable providers
     * and inspect listeners.
     */
    private ShadowLocationManager location;

    @Before
    public void setUp() {
        server = AppServer.start(0);
        location = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private TrackActivity track() {
        // The field is static, so a value left by an earlier click would make the first click here
        // count as a repeat and be ignored.
        ReflectionHelpers.setStaticField(FastClickUtil.class, "lastViewId", 0);   // 新打开的页面，没有刚点过的按钮
        TrackActivity track = Robolectric.buildActivity(TrackActivity.class, new Intent(app(), TrackActivity.class)).setup().get();
        // Whether a battery request is expected depends on the power manager's current answer.
        // When the app is already exempt, nextIntent must return null, and the comparison is then
        // null against null.
        boolean ignoring = ((PowerManager) app().getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(app().getPackageName());
        Intent battery = nextIntent(track);   // 首次显示时请求忽略电池优化
        assertEquals(ignoring ? null : Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery == null ? null : battery.getAction());
        return track;
    }

    private void fix(String provider, double lat, double lon, long time) {
        Location fix = new Location(provider);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(time);
        // The fix is stamped with the current elapsed-realtime clock, so it is as new as the
        // simulated time.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.simulateLocation(fix);
        // Six seconds of looper time let work scheduled after the fix run before the caller
        // asserts.
        idleFor(6000);
    }

    private static void click(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Scans every receiver registered on the application and returns true at the first
     * TrackReceiver, or false when none is registered.
     */
    static boolean receiverRegistered() {
        for (ShadowApplication.Wrapper w : shadowOf(app()).getRegisteredReceivers())
            if (w.broadcastReceiver instanceof TrackReceiver) return true;
        return false;
    }

    @Test
    public void trackScreenShowsPositionStartsAndStopsTraceAndUploadsIt() {
        loggedIn(server);
        shadowOf(app()).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Robolectric.buildActivity(TrackActivity.class).setup().destroy();   // 打开后离开：不再定位
        assertTrue(location.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
        TrackActivity track = track();
        // GPS is off on this screen's LocationManager, so starting the trace later leaves a GPS
        // prompt among the shown dialogs.
        shadowOf((LocationManager) track.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        BaiduMap map = ((MapView) track.findViewById(R.id.tracing_mapView)).getMap();
        fix(LocationManager.NETWORK_PROVIDER, 31.2, 121.4, System.currentTimeMillis());
        // A single network fix both sets the map's location data and moves its camera target to
        // that position.
        assertEquals(31.2, map.getLocationData().latitude, 1e-9);
        assertEquals(121.4, map.getMapStatus().target.longitude, 1e-9);

        Button button = track.findViewById(R.id.startOrStop);
        // Storage permissions are not granted yet, so the first click only asks for them with
        // request code 21 and registers no receiver.
        button.performClick();
        assertEquals(21, shadowOf(track).getLastRequestedPermission().requestCode);
        idleFor(100);
        assertFalse(receiverRegistered());
        shadowOf(app()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        // Robolectric does not call back by itself after a permission request, so the grant is
        // delivered to the activity by hand.
        track.onRequestPermissionsResult(21, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        idleFor(100);
        assertEquals(track.getString(R.string.stopService), button.getText().toString());
        assertFlag("startTrace", true);
        assertEquals(1, app().mTrace.getServiceId());
        // The entity name is the server host with dots turned into dashes, then an underscore, the
        // port, a dash and the user id. For example, port 8080 and user 1 give 127-0-0-1_8080-1.
        String entity = "127-0-0-1_" + server.getPort() + "-" + sp("userId");
        assertEquals(entity, app().mTrace.getEntityName());
        // Dialogs are picked from the end of the shown list: the last is the auto-start prompt and
        // the one before it is the GPS prompt.
        List<android.app.Dialog> dialogs = ShadowDialog.getShownDialogs();
        click((AlertDialog) dialogs.get(dialogs.size() - 1));   // 自启动提示
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextIntent(track).getAction());
        assertFlag("firstLoad", false);
        click((AlertDialog) dialogs.get(dialogs.size() - 2));   // GPS提示
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextIntent(track).getAction());

        assertTrue(receiverRegistered());
        // A screen-off broadcast reaches the registered receiver, which must leave a wake lock
        // held.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idleFor(100);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        track.finish();   // 离开后再从悬浮球进入并关闭服务
        // A newly built screen must read the running state back and show the stop label.
        button = track().findViewById(R.id.startOrStop);
        assertEquals(track.getString(R.string.stopService), button.getText().toString());
        button.performClick();
        idleFor(100);
        assertEquals(track.getString(R.string.startService), button.getText().toString());
        assertFlag("startTrace", false);
        assertFalse(receiverRegistered());
        // Stopping uploads the trace in the background, so the test polls the server's record of
        // uploads.
        waitFor(() -> server.uploadedTraces().size() == 1);
        Map<String, String> upload = server.uploadedTraces().get(0);
        assertEquals(entity, upload.get("fEntityname"));
        assertEquals(sp("traceStartTime"), upload.get("fStarttime"));
        // The gather and pack intervals are sent as the strings 5 and 30.
        assertEquals("5", upload.get("fGatherinterval"));
        assertEquals("30", upload.get("fPackinterval"));
    }

    /**
     * Clearing the calendar zeroes the seconds and milliseconds, and the default time zone
     * applies, so may(2, 8, 10) is exactly 08:10 local time on day 2 of the fixed month.
     */
    private static long may(int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, Calendar.MAY, day, hour, minute);
        return c.getTimeInMillis();
    }

    /**
     * The date dialog's positive button opens the time dialog, so each dialog is taken as the
     * latest one shown after its own click. Minutes are always 0.
     */
    private static void pick(ShowRoadActivity road, int button, int day, int hour) {
        road.findViewById(button).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2024, Calendar.MAY, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
    }

    /**
     * The third child of the time bar is the query control, and clicking it must end with the
     * given toast.
     */
    private static void query(ShowRoadActivity road, String toast) {
        ((ViewGroup) road.findViewById(R.id.selectTimeBar)).getChildAt(2).performClick();
        idleFor(100);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyQueriesGatheredPointsFromPickersAndFromTimeline() {
        loggedIn(server);
        shadowOf(app()).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        TrackActivity track = track();
        track.findViewById(R.id.startOrStop).performClick();
        idleFor(100);
        // Three GPS fixes ten minutes apart on day 2, from 08:10 to 08:30.
        fix(LocationManager.GPS_PROVIDER, 31.20, 121.40, may(2, 8, 10));
        fix(LocationManager.GPS_PROVIDER, 31.21, 121.41, may(2, 8, 20));
        fix(LocationManager.GPS_PROVIDER, 31.22, 121.42, may(2, 8, 30));

        track.findViewById(R.id.queryLine).performClick();
        ShowRoadActivity road = next(track, ShowRoadActivity.class);
        assertEquals(View.VISIBLE, road.findViewById(R.id.selectTimeBar).getVisibility());
        // A range on day 1 holds no points, so the query ends with the no-line tip. Widening the
        // end to day 2 gives a different tip and still draws nothing.
        pick(road, R.id.start_time, 1, 8);
        pick(road, R.id.end_time, 1, 9);
        query(road, road.getString(R.string.query_no_line));
        pick(road, R.id.end_time, 2, 9);
        query(road, road.getString(R.string.time_tip));
        assertTrue(((MapView) road.findViewById(R.id.bmapView)).getMap().getOverlays().isEmpty());

        // After the timeline is built, every intent it started on creation is drained, so next
        // below sees only the route screen.
        TimeAxisActivity timeline = Robolectric.buildActivity(TimeAxisActivity.class, new Intent(app(), TimeAxisActivity.class)).setup().get();
        while (nextIntent(timeline) != null) ;
        TimeAxisActivity.WebAppInterface bridge = (TimeAxisActivity.WebAppInterface) shadowOf(WebPagesTest.web(timeline.getWindow().getDecorView())).getJavascriptInterface("android");
        // The bridge takes times in seconds, so the millisecond values are divided by 1000.
        bridge.showThisTrace(sp("userId"), may(2, 8, 0) / 1000, may(2, 9, 0) / 1000);
        road = next(timeline, ShowRoadActivity.class);
        idleFor(100);
        // Opened from the timeline, the route screen hides its picker bar and draws at once.
        assertEquals(View.GONE, road.findViewById(R.id.selectTimeBar).getVisibility());
        List<?> overlays = ((MapView) road.findViewById(R.id.bmapView)).getMap().getOverlays();
        // The overlays come in the order start marker, end marker, polyline: the first fix is at
        // 31.20, the last is at 31.22, and all three points are in the line.
        assertEquals(3, overlays.size());
        assertEquals(31.20, ((Marker) overlays.get(0)).getPosition().latitude, 1e-9);
        assertEquals(31.22, ((Marker) overlays.get(1)).getPosition().latitude, 1e-9);
        assertEquals(3, ((Polyline) overlays.get(2)).getPoints().size());

        // 多于服务每页条数（100）的轨迹点全部画出
        for (int i = 0; i < 101; i++)
            fix(LocationManager.GPS_PROVIDER, 31.30 + i * 0.001, 121.40, may(3, 8, 0) + i * 10000L);
        bridge.showThisTrace(sp("userId"), may(3, 8, 0) / 1000, may(3, 9, 0) / 1000);
        road = next(timeline, ShowRoadActivity.class);
        idleFor(100);
        overlays = ((MapView) road.findViewById(R.id.bmapView)).getMap().getOverlays();
        // The fixes above step latitude by 0.001 and time by ten seconds. So the 101st point is at
        // 31.30 + 100 × 0.001 = 31.40, 1000 seconds after 08:00 and inside the queried hour.
        assertEquals(101, ((Polyline) overlays.get(2)).getPoints().size());
        assertEquals(31.40, ((Marker) overlays.get(1)).getPosition().latitude, 1e-9);
    }

    private TracePermissionActivity guide(String manufacturer) {
        // Build.MANUFACTURER is overwritten by reflection, so the guide takes its
        // manufacturer-specific branch from this string.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        TrackActivity track = track();
        // The guide is reached through the trace screen's third top-bar button.
        track.findViewById(R.id.topbar_right_button3).performClick();
        return next(track, TracePermissionActivity.class);
    }

    @Test
    public void traceSettingsGuideFollowsBatteryStateAndManufacturer() {
        ShadowPowerManager power = shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE));
        TracePermissionActivity guide = guide("Xiaomi");
        // With battery optimisation still on, the opened text is hidden and the open control sends
        // a request that names this package.
        assertEquals(View.GONE, guide.findViewById(R.id.openedText).getVisibility());
        guide.findViewById(R.id.openOp).performClick();
        Intent battery = nextIntent(guide);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        assertEquals("package:" + app().getPackageName(), battery.getDataString());
        assertEquals("1、找到“手机管家/安全中心”并打开", ((TextView) guide.findViewById(R.id.text1)).getText().toString());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.image5).getVisibility());
        ((ViewGroup) guide.findViewById(R.id.openOp).getParent()).getChildAt(2).performClick();
        // The third child of the open control's parent opened the manufacturer's own settings app,
        // identified by its package.
        assertEquals("com.miui.securitycenter", nextIntent(guide).getComponent().getPackageName());

        // Once the package is exempt, the open control is replaced by the opened text and some
        // guide steps are hidden. For the other manufacturer, the same child opens the app details
        // settings.
        power.setIgnoringBatteryOptimizations(app().getPackageName(), true);
        guide = guide("Samsung");
        assertEquals(View.GONE, guide.findViewById(R.id.openOp).getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.openedText).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.image1).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.text2).getVisibility());
        ((ViewGroup) guide.findViewById(R.id.openOp).getParent()).getChildAt(2).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextIntent(guide).getAction());
    }

    private static void assertFlag(String key, boolean expected) {
        // The default is the opposite of the expected value, so the assertion fails when the key
        // was never written.
        assertEquals(expected, app().getSharedPreferences("share_data", Context.MODE_PRIVATE).getBoolean(key, !expected));
    }
}
