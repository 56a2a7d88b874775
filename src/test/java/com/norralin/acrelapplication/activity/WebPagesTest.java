/*
 * Robolectric tests for the app's WebView screens, each logged in against a fresh AppServer. A
 * test builds a screen, checks the URL it loaded from the stored ipAddress and a version key, then
 * calls the screen's JavaScript bridge object, registered as android, directly from Java. follow
 * feeds a page start to the screen's own WebViewClient without loading anything. The tests rely on
 * it to check that a bridge returns empty strings and drops writes while a page from another host
 * is shown, and works as before once an app page is back.
 */
package com.norralin.acrelapplication.activity;

import static com.norralin.acrelapplication.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.norralin.acrelapplication.LauncherActivity;
import com.norralin.acrelapplication.MainActivity;
import com.norralin.acrelapplication.EzvizVideoTest;
import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.entity.EventBusCarrier;
import com.norralin.acrelapplication.fragment.WebviewFragment;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private AppServer server;

    @Before
    public void setUp() {
        server = AppServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Joins the stored ipAddress, the stored value under versionKey and the page name with
     * slashes. For example, ipAddress A and a version value v2 turn rushBill.html into
     * A/v2/rushBill.html.
     */
    private static String page(String versionKey, String page) {
        return sp("ipAddress") + "/" + sp(versionKey) + "/" + page;
    }

    /**
     * Null until the WebView has loaded a URL, which the refused-login check relies on.
     */
    private static String url(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The system WebView inside a view tree (the X5 WebView falls back to it). */
    public static WebView web(View view) {
        // Searches depth first; the first WebView found wins, and null comes back when the tree
        // holds none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = web(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The URLs the WebView starts loading from now on (javascript: calls among them). */
    public static List<String> startedLoads(WebView web) {
        // Pending successful-load callbacks run first, while the screen's client is still set, so
        // the previous load finishes on it. Then the client is replaced, and the returned list
        // keeps growing with every URL that starts. After this call the screen's own client sees
        // no page starts on this WebView.
        List<String> run = new ArrayList<>();
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        web.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                run.add(url);
            }
        });
        return run;
    }

    private static Object bridge(View view) {
        return shadowOf(web(view)).getJavascriptInterface("android");
    }

    /** The page's web view starts showing url, as when the user follows a link in it. */
    private static void follow(View view, String url) {
        WebView web = web(view);
        // Only the client callback runs, so getLastLoadedUrl keeps the URL from the last real
        // load.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
    }

    /**
     * A URL on a host other than the local server, used as the page a link leads to.
     */
    private static final String OTHER_SITE = "https://www.example.com/news.html";

    /**
     * Builds the carrier from a type string and a payload and posts it on the default bus.
     */
    private static void post(String type, Object object) {
        EventBusCarrier carrier = new EventBusCarrier();
        carrier.setEventType(type);
        carrier.setObject(object);
        EventBus.getDefault().post(carrier);
    }

    private static void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    @Test
    public void workOrderPageAnswersItsBridge() {
        MainActivity main = loggedIn(server);
        Intent intent = new Intent(main, RushBillActivity.class).putExtra("actionUrl", "rushBill.html").putExtra("menuId", "1357");
        RushBillActivity bill = Robolectric.buildActivity(RushBillActivity.class, intent).setup().get();
        // The work-order screen resolves its actionUrl extra under the versionURL2 key.
        assertEquals(page("versionURL2", "rushBill.html"), url(bill.webView));
        RushBillActivity.WebAppInterface js = (RushBillActivity.WebAppInterface) bridge(bill.webView);
        assertEquals(sp("baseUrl"), js.getBaseUrl());
        assertEquals(sp("accessToken"), js.getToken());
        assertEquals("1", js.getUserid());
        assertEquals("1357", js.getMenuId());
        assertEquals("zh", js.postLanguage());
        js.setSpItem("draft", "a");
        assertEquals("a", js.getSpItem("draft"));
        // 页面里的链接打开其他网站：该页面拿不到、也写不了本地存储的值；回到本应用页面照常
        follow(bill.webView, OTHER_SITE);
        assertEquals("", js.getToken());
        assertEquals("", js.getSpItem("draft"));
        // This write happens while the other site is shown and is dropped, so the draft still
        // reads a after returning.
        js.setSpItem("draft", "b");
        follow(bill.webView, page("versionURL2", "rushBillDetail.html?id=3"));
        assertEquals(sp("accessToken"), js.getToken());
        assertEquals("a", js.getSpItem("draft"));

        // Bridge calls start activities: a dial intent with a tel URI, the video screen with the
        // sub-id, and the inner work-order screen, either plain or with a page path under
        // versionURL2.
        js.callPhone("13800000000");
        Intent dial = nextIntent(bill);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000000", dial.getDataString());
        js.videoWatch("1");
        assertEquals("1", nextIntent(bill).getStringExtra("videoSubId"));
        js.goToIn();
        assertEquals(RushBillActivityIn.class.getName(), nextIntent(bill).getComponent().getClassName());
        js.goToInHtml("rushBillDetail.html?id=3");
        RushBillActivityIn in = next(bill, RushBillActivityIn.class);
        assertEquals(page("versionURL2", "rushBillDetail.html?id=3"), url(in.webView));
        // The refreshRushBill event reloads the outer screen's WebView exactly once.
        post("refreshRushBill", null);
        assertEquals(1, shadowOf(bill.webView).getReloadInvocations());

        // 推送：工单通知与抢单任务都进入 RushBillActivityIn
        Intent push = new Intent(app(), MainActivity.class).putExtra("pushType", "workorder").putExtra("jumpViewId", "5");
        // A workorder push with jumpViewId 5 makes the main screen open the notification detail
        // page with jumpId 5.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        RushBillActivityIn notified = next(opened, RushBillActivityIn.class);
        assertEquals(page("versionURL2", "RobNotificDetail.html?jumpId=5"), url(notified.webView));
        // With in-app messages on, a msgJump event with isOrder 1 shows a dialog. Confirming it
        // opens the location page, with the event's fTaskid as jumpId.
        sp("showMsgInApp", "true");
        post("msgJump", "{\"pushType\":\"work\",\"isOrder\":1,\"fTaskid\":\"9\",\"title\":\"抢单\",\"content\":\"新任务\"}");
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(10);
        assertEquals(page("versionURL2", "RobBillLocation.html?jumpId=9"), url(next(notified, RushBillActivityIn.class).webView));
    }

    @Test
    public void locationAndGpsFromTheWorkOrderPage() throws Exception {
        MainActivity main = loggedIn(server);
        RushBillActivity bill = Robolectric.buildActivity(RushBillActivity.class,
                new Intent(main, RushBillActivity.class).putExtra("actionUrl", "userLocation.html")).setup().get();
        RushBillActivity.WebAppInterface js = (RushBillActivity.WebAppInterface) bridge(bill.webView);
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        // getLocation waits for a position, so it runs on a separate thread. The test waits for a
        // network listener to appear before simulating the fix, or the fix would reach no
        // listener.
        FutureTask<String> located = new FutureTask<>(js::getLocation);
        new Thread(located).start();
        waitFor(() -> !shadowOf(lm).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.5);
        fix.setLongitude(120.25);
        shadowOf(lm).simulateLocation(fix);
        waitFor(located::isDone);
        // The reply starts with latitude;longitude;, and the failure message shows the whole
        // string.
        assertTrue(located.get(), located.get().startsWith("31.5;120.25;"));

        // Without a new fix the call still completes and answers -1.
        FutureTask<String> none = new FutureTask<>(js::getLocation);
        new Thread(none).start();
        waitFor(none::isDone);
        assertEquals("-1", none.get());

        LocationManager gps = (LocationManager) bill.getSystemService(android.content.Context.LOCATION_SERVICE);
        // With GPS off, getGPSUse answers false and shows a dialog whose positive button opens the
        // location settings for a result.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertFalse(js.getGPSUse());
        idleFor(10);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(bill).getNextStartedActivityForResult().intent.getAction());
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(js.getGPSUse());
    }

    @Test
    public void toDoListAndTimelineTrace() {
        MainActivity main = loggedIn(server);
        ToDoListActivity list = Robolectric.buildActivity(ToDoListActivity.class,
                new Intent(main, ToDoListActivity.class).putExtra("actionUrl", "toDoList.html")).setup().get();
        assertEquals(page("versionURL2", "toDoList.html"), url(list.webView));
        // No trace is running yet, so the floating button is not attached to any parent.
        assertNull(list.floatBtn.getParent());
        ToDoListActivity.WebAppInterface listJs = (ToDoListActivity.WebAppInterface) bridge(list.webView);
        assertEquals(sp("accessToken"), listJs.getToken());
        follow(list.webView, OTHER_SITE);
        assertEquals("", listJs.getToken());
        assertEquals("", listJs.getUserid());
        assertEquals("", listJs.getIpAddress());
        // goToIn opens the inner to-do screen on missionTimeAxis.html under versionURL2.
        listJs.goToIn();
        ToDoListActivityIn in = next(list, ToDoListActivityIn.class);
        assertEquals(page("versionURL2", "missionTimeAxis.html"), url(in.webView));
        TimeAxisActivity.WebAppInterface js = (TimeAxisActivity.WebAppInterface) bridge(in.webView);

        // refresh on the inner screen reloads the outer list's WebView.
        js.refresh();
        assertEquals(1, shadowOf(list.webView).getReloadInvocations());
        js.setSPItem("mission", "7");
        assertEquals("7", js.getSPItem("mission"));
        js.removeSPItem("mission");
        assertEquals("", js.getSPItem("mission"));
        js.setSPItem("mission", "7");
        // While the other site is shown, reads are empty and both the set and the remove are
        // dropped, so 7 is back once the app page returns.
        follow(in.webView, OTHER_SITE);
        assertEquals("", js.getToken());
        assertEquals("", js.getSPItem("mission"));
        js.setSPItem("mission", "8");
        js.removeSPItem("mission");
        follow(in.webView, page("versionURL2", "missionTimeAxis.html"));
        assertEquals("7", js.getSPItem("mission"));

        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Starting a task trace stores the task number, sets the showBall flag and attaches the
        // floating button to both screens' layouts. The button opens the trace screen.
        js.startTrace("M1");
        idleFor(100);
        assertEquals("M1", sp("taskNum"));
        assertEquals(true, SharedPreferencesUtils.getParam(app(), "showBall", false));
        assertEquals("true", js.getTrackOpen());
        assertSame(list.mLinearLayout, list.floatBtn.getParent());
        assertSame(in.mLinearLayout, in.floatBtn.getParent());
        list.floatBtn.performClick();
        assertEquals(TrackActivity.class.getName(), nextIntent(list).getComponent().getClassName());

        // Stopping clears all of that and uploads the trace with the task number as fTaskid. The
        // test polls for the upload because it finishes in the background.
        js.stopTrace();
        idleFor(100);
        assertEquals("", sp("taskNum"));
        assertEquals(false, SharedPreferencesUtils.getParam(app(), "showBall", false));
        assertEquals("false", js.getTrackOpen());
        assertNull(list.floatBtn.getParent());
        assertNull(in.floatBtn.getParent());
        waitFor(() -> server.uploadedTraces().size() == 1);
        assertEquals("M1", server.uploadedTraces().get(0).get("fTaskid"));
        assertFalse(TrackTest.receiverRegistered());
        // a task trace started on the timeline and stopped on the track screen
        js.startTrace("M2");
        idleFor(100);
        // Stopping from a freshly built trace screen ends the task trace too, and uploads it with
        // task M2.
        Robolectric.buildActivity(TrackActivity.class).setup().get().findViewById(R.id.startOrStop).performClick();
        idleFor(100);
        assertFalse(TrackTest.receiverRegistered());
        waitFor(() -> server.uploadedTraces().size() == 2);
        assertEquals("M2", server.uploadedTraces().get(1).get("fTaskid"));
        // 尚未授予定位权限时开始任务：授权后轨迹开启
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        js.startTrace("M3");
        idleFor(100);
        assertEquals("false", js.getTrackOpen());
        assertEquals(21, shadowOf(in).getLastRequestedPermission().requestCode);
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        String[] asked = shadowOf(in).getLastRequestedPermission().requestedPermissions;
        // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported granted and the pending start completes.
        in.onRequestPermissionsResult(21, asked, new int[asked.length]);
        idleFor(100);
        assertEquals("true", js.getTrackOpen());
        assertEquals("M3", sp("taskNum"));

        // showThisTrace passes its end time in seconds straight through as the endTime extra.
        js.showThisTrace("1", 1700000000L, 1700003600L);
        Intent road = nextIntent(in);
        assertEquals(ShowRoadActivity.class.getName(), road.getComponent().getClassName());
        assertEquals(1700003600L, road.getLongExtra("endTime", 0));
        // goToMap offers a list of map choices whose first entry is the map_other string.
        js.goToMap("31.5", "120.25", "一号变电所");
        idleFor(10);
        AlertDialog maps = (AlertDialog) dialog();
        assertEquals(in.getString(R.string.map_other), maps.getListView().getAdapter().getItem(0));
    }

    @Test
    public void timelineFileInputTakesAStampedPhoto() throws Exception {
        MainActivity main = loggedIn(server);
        TimeAxisActivity timeline = Robolectric.buildActivity(TimeAxisActivity.class, new Intent(main, TimeAxisActivity.class)).setup().get();
        // 拒绝相机权限：文件选择得到空回复，之后的文件选择照常
        List<Uri[]> refused = new ArrayList<>();
        // The ValueCallback is the list's add method, so every answer from the chooser is
        // recorded, null included.
        shadowOf(timeline.webView).getWebChromeClient().onShowFileChooser(timeline.webView, refused::add, null);
        assertEquals(20, shadowOf(timeline).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(timeline).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Refusing the camera request (code 20) answers the pending chooser with null exactly
        // once, and the next chooser then works normally.
        timeline.onRequestPermissionsResult(20, asked, denied);
        assertEquals(1, refused.size());
        assertNull(refused.get(0));
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<Uri> answered = new ArrayList<>();
        shadowOf(timeline.webView).getWebChromeClient().onShowFileChooser(timeline.webView, uris -> answered.add(uris[0]), null);
        Intent camera = shadowOf(timeline).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera does not run, so the test writes a 3000 by 2000 JPEG into the picker
        // directory under the file name the capture intent asked for.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File dir = com.ypx.imagepicker.utils.PBitmapUtils.getPickerFileDirectory(app());
        try (OutputStream out = new FileOutputStream(new File(dir, photo.getLastPathSegment()))) {
            Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(timeline).receiveResult(camera, Activity.RESULT_OK, null);
        idleFor(10);
        assertEquals(1, answered.size());
        Uri uri = answered.get(0);
        // The app hands back a new file in place of the capture. The capture's own file is gone,
        // and the new image's width, read from bounds only, is 2656.
        assertNotEquals(photo, uri);
        assertFalse(new File(dir, photo.getLastPathSegment()).exists());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(dir, uri.getLastPathSegment()).getPath(), bounds);
        assertEquals(2656, bounds.outWidth);
    }

    @Test
    public void policyPageByProjectTypeAndAlarmPagesFromPushes() {
        Intent start = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, start).setup().get();
        AlertDialog policy = (AlertDialog) dialog();
        // The neutral button opens the policy page from assets, and projectType 4 picks the
        // variant page.
        policy.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        CommonWebviewActivity common = next(launcher, CommonWebviewActivity.class);
        assertEquals("file:///android_asset/devices/policyPersonal.html", url(web(common.getWindow().getDecorView())));
        Consts.projectType = 4;
        // projectType is static, so finally resets it even if the second click fails, which keeps
        // later tests on type 0.
        try {
            policy.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            common = next(launcher, CommonWebviewActivity.class);
        } finally {
            Consts.projectType = 0;
        }
        assertEquals("file:///android_asset/devices/policyPersonal4.html", url(web(common.getWindow().getDecorView())));
        assertTrue(policy.isShowing());

        loggedIn(server);
        // An alarm push opens AlarmWebViewActivityIn with the pushed jumpViewId. A communication
        // push opens AlarmWebViewActivity on a page whose jumpId is 2, not the pushed 78.
        Intent alarm = new Intent(app(), MainActivity.class).putExtra("pushType", "alarm").putExtra("jumpViewId", "77");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, alarm).setup().get();
        assertEquals(page("versionURL2", "alarmDetailView.html?jumpId=77"), url(next(main, AlarmWebViewActivityIn.class).webView));
        Intent comm = new Intent(app(), MainActivity.class).putExtra("pushType", "communication").putExtra("jumpViewId", "78");
        main = Robolectric.buildActivity(MainActivity.class, comm).setup().get();
        assertEquals(page("versionURL2", "alarmsDetailNew.html?jumpId=2"), url(next(main, AlarmWebViewActivity.class).webView));
    }

    @Test
    public void tabWebPagesRefreshAndOpenVideo() {
        MainActivity main = loggedIn(server);
        // Three tabs with index 1 selected. The fragments are scanned to find the water and smog
        // WebViews by the endings of their loaded URLs.
        Intent intent = EzvizVideoTest.moduleTabs(1, "dayReport", "TempWater", "TempSmog");
        ActivityController<ViewPagerActivity> screen = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup();
        ViewPagerActivity pages = screen.get();
        assertEquals(1, pages.pager.getCurrentItem());
        WebView water = null, smog = null;
        for (Fragment fragment : pages.getSupportFragmentManager().getFragments()) {
            WebView web = web(fragment.getView());
            if (url(web).endsWith("TempWater.html")) {
                water = web;
            } else if (url(web).endsWith("TempSmog.html")) {
                smog = web;
            }
        }
        assertEquals(page("versionURL", "TempWater.html"), url(water));

        // The first load is completed and the same URL loaded again before the bridge is queried
        // for the token.
        shadowOf(water).performSuccessfulPageLoadClientCallbacks();
        water.loadUrl(url(water));
        idleFor(10);
        assertEquals(sp("accessToken"), ((WebviewFragment.WebAppInterface) shadowOf(water).getJavascriptInterface("android")).getToken());
        List<String> run = startedLoads(water);
        // A refreshData event that carries a sensor name runs that sensor's refresh script in the
        // matching fragment's WebView. For the water page, the diagram refresh is the last call.
        post("refreshData", "水浸传感器");
        idleFor(10);
        assertTrue(run.toString(), run.contains("javascript:refreshWaterData()"));
        assertEquals("javascript:refreshDiagramData()", run.get(run.size() - 1));
        List<String> smogRun = startedLoads(smog);
        post("refreshData", "烟感探测器");
        idleFor(10);
        assertTrue(smogRun.toString(), smogRun.contains("javascript:refreshSmogData()"));

        ((WebviewFragment.WebAppInterface) shadowOf(water).getJavascriptInterface("android")).videoWatch("1");
        Intent video = nextIntent(pages);
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("1", video.getStringExtra("videoSubId"));
        // Tearing the screen down through pause, stop and destroy must destroy the tab's WebView.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(water).wasDestroyCalled());
    }

    @Test
    public void energyPagesLogInAndAnswerTheirBridges() throws IOException {
        MainActivity main = loggedIn(server);
        // energyLogin holds JSON with the login host, account and password. The screen logs in
        // there before loading its page, so the test waits until a URL has been loaded.
        sp("energyLogin", "{\"dns\":\"" + server.url() + "\",\"accountNum\":\"energy\",\"password\":\"energy123\"}");
        Intent intent = new Intent(main, EnergySystemActivity.class).putExtra("actionUrl", "energySystem.html").putExtra("menuId", "1356");
        EnergySystemActivity energy = Robolectric.buildActivity(EnergySystemActivity.class, intent).setup().get();
        waitFor(() -> url(web(energy.webView)) != null);
        assertEquals(page("versionURL3", "energySystem.html"), url(web(energy.webView)));
        EnergySystemActivity.WebAppInterface js = (EnergySystemActivity.WebAppInterface) bridge(energy.webView);
        assertEquals(server.url(), js.getBaseUrl());
        // The energy token carries a Bearer prefix, while the operate base URL and token are the
        // main app's stored values.
        assertTrue(js.getToken().startsWith("Bearer "));
        assertEquals(sp("baseUrl"), js.getOperateBaseUrl());
        assertEquals(sp("accessToken"), js.getOperateToken());
        assertEquals("1356", js.getMenuId());
        js.setSpItem("energyTab", "2");
        assertEquals("2", js.getSpItem("energyTab"));
        // Once the other site is shown, both tokens and every stored item read empty, energyLogin
        // included, and a write leaves energyTab at 2.
        follow(energy.webView, OTHER_SITE);
        assertEquals("", js.getToken());
        assertEquals("", js.getOperateToken());
        assertEquals("", js.getSpItem("energyLogin"));
        js.setSpItem("energyTab", "3");
        assertEquals("2", sp("energyTab"));
        // 登录返回前离开页面
        CountDownLatch reply = new CountDownLatch(1);
        String login = "{\"token\":\"t\"}";
        int slow = rawServer("HTTP/1.1 200 OK\r\nContent-Length: " + login.length() + "\r\n\r\n" + login, reply);
        sp("energyLogin", "{\"dns\":\"http://127.0.0.1:" + slow + "\",\"accountNum\":\"energy\",\"password\":\"energy123\"}");
        Robolectric.buildActivity(EnergySystemActivity.class, intent).setup().pause().stop().destroy();
        reply.countDown();
        waitFor(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        idleFor(10);

        // A wrong password makes the login fail with an error toast, and no page is ever loaded.
        sp("energyLogin", "{\"dns\":\"" + server.url() + "\",\"accountNum\":\"energy\",\"password\":\"wrong\"}");
        EnergySystemActivity refused = Robolectric.buildActivity(EnergySystemActivity.class, intent).setup().get();
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(url(web(refused.webView)));

        // The EMS screen loads a fixed fileVersion/v5/H5_5 path under ipAddress and answers its
        // operate token and menu id from the main app's values.
        EnergyForEMSActivity ems = Robolectric.buildActivity(EnergyForEMSActivity.class, intent).setup().get();
        assertEquals(sp("ipAddress") + "/fileVersion/v5/H5_5/energySystem.html", url(web(ems.webView)));
        EnergyForEMSActivity.WebAppInterface emsJs = (EnergyForEMSActivity.WebAppInterface) bridge(ems.webView);
        assertEquals(sp("baseUrl"), emsJs.getBaseUrl());
        assertEquals(sp("accessToken"), emsJs.getOperateToken());
        assertEquals("1356", emsJs.getMenuId());
        follow(ems.webView, OTHER_SITE);
        assertEquals("", emsJs.getOperateToken());
        assertEquals("", emsJs.getSpItem("energyTab"));
        emsJs.setSpItem("energyTab", "3");
        assertEquals("2", sp("energyTab"));
    }

    @Test
    public void versionHistoryBacksThroughItsPagesAndOpensDetails() {
        loggedIn(server);
        VersionHistoryActivity history = Robolectric.buildActivity(VersionHistoryActivity.class).setup().get();
        WebView web = web(history.webView);
        assertEquals("file:///android_asset/devices/versionIntroduce.html", url(web));
        // Two history entries are pushed so the WebView can go back. The first back key then goes
        // back in the page and keeps the screen open.
        shadowOf(web).pushEntryToHistory("file:///android_asset/devices/versionIntroduce.html");
        shadowOf(web).pushEntryToHistory("file:///android_asset/devices/versionIntroduce.html#2.1.0");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(history.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(history.isFinishing());

        ((VersionHistoryActivity.WebAppInterface) bridge(history.webView)).goToDetailView("http://127.0.0.1/demo.mp4", "1.新增视频巡视");
        // The intent started by the detail bridge call carries the video URL and the log as extras
        // for the player screen.
        Intent detail = nextIntent(history);
        assertEquals(VideoPlayActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://127.0.0.1/demo.mp4", detail.getStringExtra("videoUrl"));
        assertEquals("1.新增视频巡视", detail.getStringExtra("updateLog"));

        history.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(history.isFinishing());

        VersionHistoryActivity.WebAppInterface asset = (VersionHistoryActivity.WebAppInterface) bridge(history.webView);
        assertEquals(sp("ipAddress"), asset.getIpAddress());
        // 打开时给的地址是其他网站的页面：拿不到本地存储的值
        Intent other = new Intent(app(), VersionHistoryActivity.class).putExtra("actionUrl", OTHER_SITE);
        // The actionUrl extra is loaded as given, so a page from another host can be opened
        // directly. Its bridge then returns empty strings from the start.
        VersionHistoryActivity shown = Robolectric.buildActivity(VersionHistoryActivity.class, other).setup().get();
        assertEquals(OTHER_SITE, url(web(shown.webView)));
        VersionHistoryActivity.WebAppInterface js = (VersionHistoryActivity.WebAppInterface) bridge(shown.webView);
        assertEquals("", js.getToken());
        assertEquals("", js.getUserid());
        assertEquals("", js.getIpAddress());
    }
}
