package com.norralin.acrelapplication;

import static com.norralin.acrelapplication.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norralin.acrelapplication.activity.AlarmWebViewActivity;
import com.norralin.acrelapplication.activity.AlarmWebViewActivityIn;
import com.norralin.acrelapplication.activity.RushBillActivityIn;
import com.norralin.acrelapplication.activity.ToDoListActivityIn;
import com.norralin.acrelapplication.activity.ViewPagerActivity;
import com.norralin.acrelapplication.activity.WebPagesTest;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.entity.EventBusCarrier;
import com.norralin.acrelapplication.util.ActivityCollectorUtil;
import com.norralin.acrelapplication.util.CodeUtil;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    private AppServer server;
    /**
     * Becomes true once any "refreshAlarm" event arrives. JUnit creates a new instance for every
     * test, so the flag starts false each time.
     */
    private boolean refreshed;

    @Before
    public void setUp() {
        server = AppServer.start(0);
        // activities of earlier tests are never destroyed: take them off the bus and the stack
        for (Activity activity : ActivityCollectorUtil.mActivityList) {
            // Without unregistering, the leftover activities would still receive posted events and
            // react alongside the new screens.
            EventBus.getDefault().unregister(activity);
        }
        ActivityCollectorUtil.mActivityList.clear();
        // These statics survive between tests in the same JVM; resetting them keeps dialog state
        // and badge counts from leaking into the next test.
        Consts.msgDialog = null;
        Consts.netDisConnect = false;
        Consts.showWorkNum = 0;
        Consts.showOrderNum = 0;
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onEvent(EventBusCarrier event) {
        // |= keeps the flag true once set, so later unrelated events cannot clear it.
        refreshed |= "refreshAlarm".equals(event.getEventType());
    }

    private static String message(AlertDialog dialog) {
        // Reads the dialog's standard message view and throws NullPointerException if the dialog
        // has none.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void expiredSessionShowsOneDialogAndConfirmingLogsOut() {
        addressSet(server);
        sp("accessToken", "expired");
        sp("userId", "1");
        sp("userName", "admin");
        sp("baseUrl", server.url() + "/SubstationWEBV2/v1");
        sp("rootMenu", "[]");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        idleFor(2100);
        waitFor(() -> dialog() != null);
        AlertDialog tip = (AlertDialog) dialog();
        assertEquals(launcher.getString(R.string.login_outtime), message(tip));
        // A second "600" code while the tip is open must not stack another dialog: one dialog
        // stays shown and no screen has been started yet.
        CodeUtil.showCodeTip(launcher, "600", "");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertNull(nextIntent(launcher));
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming removes the login keys, which sp then reads as "", opens LoginNewActivity and
        // finishes the launcher.
        assertEquals("", sp("accessToken"));
        assertEquals("", sp("rootMenu"));
        assertEquals(LoginNewActivity.class.getName(), nextIntent(launcher).getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void netLossShowsDialogAndReconnectionPostsRefresh() {
        IpAddressActivity screen = Robolectric.buildActivity(IpAddressActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // Clearing the active network and broadcasting the connectivity action simulates a loss;
        // restoring the saved NetworkInfo later simulates reconnection.
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(10);
        AlertDialog net = (AlertDialog) dialog();
        assertTrue(net.isShowing());
        assertEquals(screen.getString(R.string.net_error_tip), message(net));
        // A loss posts no refresh; only reconnection both hides the dialog and posts
        // "refreshAlarm".
        assertFalse(refreshed);
        shadowOf(cm).setActiveNetworkInfo(connected);
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(10);
        assertFalse(net.isShowing());
        assertTrue(refreshed);
    }

    /** Posts a push message as the push service does and taps "view" in the message dialog. */
    private Intent view(Activity top, String pushType, String idKey, String isOrder) {
        // The id field's name depends on the type: ("alarm", "fAlarmeventlogid", "0") gives
        // {"pushType":"alarm","fAlarmeventlogid":"7","isOrder":0,…}. The content equals the type,
        // so the dialog text shows which message is open.
        EventBusCarrier event = new EventBusCarrier();
        event.setEventType("msgJump");
        event.setObject("{\"pushType\":\"" + pushType + "\",\"" + idKey + "\":\"7\",\"isOrder\":" + isOrder
                + ",\"title\":\"新消息\",\"content\":\"" + pushType + "\"}");
        EventBus.getDefault().post(event);
        AlertDialog msg = (AlertDialog) dialog();
        assertTrue(msg.isShowing());
        assertEquals(pushType, message(msg));
        assertEquals("新消息", ((TextView) msg.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        msg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling for 1 ms after the tap lets the activity start from the click be recorded before
        // nextIntent reads it.
        idleFor(1);
        Intent started = nextIntent(top);
        assertNotNull(pushType, started);
        return started;
    }

    private static void assertPage(Class<?> screen, String key, String page, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(page, started.getStringExtra(key));
    }

    @Test
    public void inAppMessageShowsDialogAndViewOpensItsScreen() {
        // Starting both counters at 1 gives the home tab a badge of 2 before any message.
        Consts.showOrderNum = 1;
        Consts.showWorkNum = 1;
        MainActivity main = loggedIn(server);
        sp("showMsgInApp", "true");
        QMUITabSegment tabs = main.findViewById(R.id.main_tabs);
        assertEquals(2, tabs.getSignCount(0));
        assertPage(AlarmWebViewActivityIn.class, "loadUrl", "alarmDetailView.html?jumpId=7", view(main, "alarm", "fAlarmeventlogid", "0"));
        // The communication type opens jumpId=2 even though the message carries id 7.
        assertPage(AlarmWebViewActivity.class, "loadUrl", "alarmsDetailNew.html?jumpId=2", view(main, "communication", "fAlarmeventlogid", "0"));
        assertPage(RushBillActivityIn.class, "actionUrl", "RobNotificDetail.html?jumpId=7", view(main, "workorder", "fWorkOrderId", "0"));
        // Viewing the workorder message lowers the badge from 2 to 1, and the grab-order work
        // message (isOrder 1) leaves it at 1.
        assertEquals(1, tabs.getSignCount(0));
        assertPage(RushBillActivityIn.class, "actionUrl", "RobBillLocation.html?jumpId=7", view(main, "work", "fTaskid", "1"));
        assertEquals(1, tabs.getSignCount(0));
        assertPage(ToDoListActivityIn.class, "loadUrl", "missionDetail.html?jumpId=7", view(main, "work", "fTaskid", "0"));
        // Viewing the ordinary work message clears the rest, so both counters end at 0.
        assertEquals(0, Consts.showWorkNum + Consts.showOrderNum);
        assertEquals(0, tabs.getSignCount(0));
    }

    @Test
    public void pushedWorkMessagesRaiseBadgeAndViewOpensTask() {
        MainActivity main = loggedIn(server);
        sp("showMsgInApp", "true");
        QMUITabSegment tabs = main.findViewById(R.id.main_tabs);
        // A work message with isOrder 1 does not raise the badge, while the workorder message and
        // the isOrder 0 work message each add one.
        push("{\"pushType\":\"work\",\"isOrder\":1,\"fTaskid\":\"30\",\"title\":\"抢单\",\"content\":\"抢单任务\"}");
        assertEquals(0, tabs.getSignCount(0));
        push("{\"pushType\":\"workorder\",\"fWorkOrderId\":\"8\",\"title\":\"工单\",\"content\":\"新工单\"}");
        assertEquals(1, tabs.getSignCount(0));
        push("{\"pushType\":\"work\",\"isOrder\":0,\"fTaskid\":\"31\",\"title\":\"巡检任务\",\"content\":\"1号配电房巡检\"}");
        assertEquals(2, tabs.getSignCount(0));
        // The dialog shows the latest message, so viewing it opens task 31 and lowers the badge
        // from 2 to 1.
        AlertDialog msg = (AlertDialog) dialog();
        assertTrue(msg.isShowing());
        assertEquals("1号配电房巡检", message(msg));
        msg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(1);
        assertPage(ToDoListActivityIn.class, "loadUrl", "missionDetail.html?jumpId=31", nextIntent(main));
        assertEquals(1, tabs.getSignCount(0));
    }

    @Test
    public void pushedAlarmRefreshesOpenTabPage() {
        // Opens a module tab page and records the URLs its web view loads; the alarm push must
        // make that page run refreshWaterData.
        ViewPagerActivity pages = EzvizVideoTest.moduleTab("TempWater");
        List<String> run = WebPagesTest.startedLoads(WebPagesTest.web(pages.getWindow().getDecorView()));
        push("{\"pushType\":\"alarm\",\"fAlarmeventlogid\":\"5\",\"title\":\"水浸告警\",\"content\":\"1号配电房水浸\"}");
        assertTrue(run.toString(), run.contains("javascript:refreshWaterData()"));
    }
}
