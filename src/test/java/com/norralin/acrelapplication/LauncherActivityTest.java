/*
 * Robolectric tests of how the app starts: the policy dialog on first run, routing by stored
 * preferences to address setup, login or the main screen, fallbacks when config requests fail,
 * address and login checks, and launches from a push notification. Each test gets a fresh
 * AppServer in setUp and loses it in tearDown. Most tests create the launcher through launch(),
 * then let the splash delay pass and read the intent it starts through routed(). Routing depends
 * only on the preferences each test writes through sp() before launching.
 */
package com.norralin.acrelapplication;

import static com.norralin.acrelapplication.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.norralin.acrelapplication.activity.AlarmWebViewActivityIn;
import com.norralin.acrelapplication.activity.CommonWebviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private AppServer server;

    @Before
    public void setUp() {
        // Port 0 lets the server take a free port, so tests always build addresses from
        // server.url() and never from a fixed port.
        server = AppServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears the host rerouting set in configFailureFallsBackToRootMenuThenHttps, so a later
        // test in the same JVM does not keep sending requests to the wrong address.
        System.clearProperty("okhttputils.hosts");
    }

    /**
     * Extras come as key/value pairs in order, for example ("extraMap", "{}", "extraPopMap",
     * alarm) puts two extras; an odd count throws ArrayIndexOutOfBoundsException at extras[i + 1].
     */
    private LauncherActivity launch(String... extras) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup() runs create, start and resume, so the policy dialog or the splash timer is
        // already scheduled when this returns.
        return Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
    }

    /** Runs the splash delay and waits for the screen the launcher opens. */
    private Intent routed(LauncherActivity launcher) {
        idleFor(2100);
        // A one-element array lets the lambda keep the intent it read, since a captured local must
        // be effectively final; waitFor fails after ten seconds if nothing is started.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextIntent(launcher)) != null);
        return started[0];
    }

    private static void assertOpens(Class<?> expected, Intent intent) {
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void firstLaunchShowsPolicyAndAgreeingOpensAddressSetup() throws Exception {
        LauncherActivity launcher = launch();
        AlertDialog policy = (AlertDialog) dialog();
        assertTrue(policy.isShowing());
        // Declining keeps the dialog open, shows please_agree and stores nothing, because sp()
        // reads an absent key as "".
        policy.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(policy.isShowing());
        assertEquals(launcher.getString(R.string.please_agree), ShadowToast.getTextOfLatestToast());
        assertEquals("", sp("permission"));
        policy.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertTrue(policy.isShowing());
        // The neutral button opens the policy page in CommonWebviewActivity while the dialog stays
        // open.
        CommonWebviewActivity page = next(launcher, CommonWebviewActivity.class);
        WebView web = page.findViewById(R.id.common_webview);
        assertEquals("file:///android_asset/devices/policyPersonal.html", shadowOf(web).getLastLoadedUrl());
        // The asset is read directly because the shadowed WebView only records the URL and does
        // not render the page.
        try (java.io.InputStream in = page.getAssets().open("devices/policyPersonal.html")) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<title>隐私政策</title>"));
        }
        policy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(policy.isShowing());
        assertEquals("yes", sp("permission"));
        // Agreeing stores "yes", but routing still waits for the splash delay; with no stored
        // address it goes to IpAddressActivity.
        idleFor(2100);
        next(launcher, IpAddressActivity.class);
    }

    @Test
    public void routesByStoredAddressAndSession() {
        // With the policy accepted the dialog is skipped. Without ipAddress the launcher opens
        // address setup; with an address but no session it opens login.
        sp("permission", "yes");
        assertOpens(IpAddressActivity.class, routed(launch()));
        sp("ipAddress", server.url());
        assertOpens(LoginNewActivity.class, routed(launch()));
        loggedIn(server);
        // baseUrl is ipAddress + "/SubstationWEBV2/" + the H5 version, here "v1".
        assertEquals(server.url() + "/SubstationWEBV2/v1", sp("baseUrl"));
        assertEquals("v1", sp("H5_version"));
        assertFalse(sp("accessToken").isEmpty());
        assertEquals("fileVersion/v1/H5_4", sp("versionURL4"));
        assertTrue(sp("trackOption").contains("tjIsUsing"));
        assertTrue(sp("rootMenu").contains("homePage"));

        // A reply whose code is 401, 600 or 4001 starts no screen; getSuccessResponse is fed a
        // hand-made reply instead of a server call.
        for (String code : new String[]{"401", "600", "4001"}) {
            LauncherActivity launcher = launch();
            launcher.getSuccessResponse("{\"code\":\"" + code + "\"}", "[]", new Intent(launcher, MainActivity.class));
            assertNull(code, nextIntent(launcher));
        }
        // A code 200 reply with an empty rootMenu does not open the given MainActivity intent; it
        // sends the user to login with the noMenuSetting toast.
        LauncherActivity launcher = launch();
        launcher.getSuccessResponse("{\"code\":\"200\",\"data\":{\"messPushConfig\":{},\"webAPIInfo\":{\"fVersion\":\"v1\"},\"rootMenu\":[]}}",
                "", new Intent(launcher, MainActivity.class));
        assertOpens(LoginNewActivity.class, nextIntent(launcher));
        assertEquals(launcher.getString(R.string.noMenuSetting), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void configFailureFallsBackToRootMenuThenHttps() {
        // Logging in first stores a session and a menu. Clearing rootMenu and H5_version then
        // makes the launcher fetch them again.
        loggedIn(server);
        String gone = server.url() + "/gone";
        String https = server.url().replace("http:", "https:");
        // getAppBasicConfig unreachable: the menu comes from getRootMenu
        sp("rootMenu", "");
        sp("H5_version", "");
        // The property maps one address to another as "from=to". Here only the getAppBasicConfig
        // URL goes to /gone, so only that request fails. The menu is rebuilt from getRootMenu and
        // H5_version stays empty.
        System.setProperty("okhttputils.hosts", sp("baseUrl") + "/getAppBasicConfig=" + gone);
        assertOpens(MainActivity.class, routed(launch()));
        assertTrue(sp("rootMenu").contains("homePage"));
        assertEquals("", sp("H5_version"));
        // the http address unreachable: the https one answers and is kept
        System.setProperty("okhttputils.hosts", server.url() + "=" + gone + "," + https + "=" + server.url());
        assertOpens(MainActivity.class, routed(launch()));
        assertEquals(https, sp("ipAddress"));
        assertEquals(https + "/SubstationWEBV2/v1", sp("baseUrl"));
        // nothing reachable: the stored menu still leads to the main screen
        System.setProperty("okhttputils.hosts", https + "=" + gone);
        LauncherActivity launcher = launch();
        assertOpens(MainActivity.class, routed(launcher));
        assertEquals(launcher.getString(R.string.call_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addressSetupRefusesBadAddressAndStoresGoodOne() {
        IpAddressActivity setup = Robolectric.buildActivity(IpAddressActivity.class).setup().get();
        EditText edit = setup.findViewById(R.id.ip_edit);
        // An address without an http scheme is refused with ip_address_error, and no screen opens.
        edit.setText("127.0.0.1:8080");
        setup.findViewById(R.id.ip_confirm).performClick();
        assertEquals(setup.getString(R.string.ip_address_error), ShadowToast.getTextOfLatestToast());
        assertNull(nextIntent(setup));
        // The trailing slash is dropped before storing, since the stored ipAddress equals
        // server.url() without it.
        edit.setText(server.url() + "/");
        setup.findViewById(R.id.ip_confirm).performClick();
        assertEquals(server.url(), sp("ipAddress"));
        assertOpens(LoginNewActivity.class, nextIntent(setup));
    }

    @Test
    public void loginRefusesWrongPasswordAndStoresSession() {
        addressSet(server);
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_user)).setText("admin");
        ((EditText) login.findViewById(R.id.login_password)).setText("wrong");
        login.findViewById(R.id.login_btn).performClick();
        // The error toast appears only after the HTTP reply, so the test keeps the looper running
        // until it shows.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextIntent(login));
        // A failed login leaves accessToken at its "" default.
        assertEquals("", sp("accessToken"));
        // The correct password through loggedIn stores the user id, the user name and a non-empty
        // token.
        loggedIn(server);
        assertEquals("1", sp("userId"));
        assertEquals("管理员", sp("userName"));
        assertFalse(sp("accessToken").isEmpty());
    }

    @Test
    public void pushNotificationLaunchOpensTheScreenItNames() {
        loggedIn(server);
        String alarm = "{\"pushType\":\"alarm\",\"fAlarmeventlogid\":\"77\"}";
        // A launch with only extraPopMap goes through the splash delay to MainActivity.
        // MainActivity then opens the alarm page, whose loadUrl is built from fAlarmeventlogid 77
        // as "alarmDetailView.html?jumpId=77".
        LauncherActivity launcher = launch("extraPopMap", alarm);
        idleFor(2100);
        MainActivity main = awaitNext(launcher, MainActivity.class);
        Intent page = nextIntent(main);
        assertOpens(AlarmWebViewActivityIn.class, page);
        assertEquals("alarmDetailView.html?jumpId=77", page.getStringExtra("loadUrl"));

        // When extraMap is present as well, the launcher finishes at once and starts nothing, even
        // after the splash delay.
        Activity ended = launch("extraMap", "{}", "extraPopMap", alarm);
        assertTrue(ended.isFinishing());
        idleFor(2100);
        assertNull(nextIntent(ended));
    }
}
