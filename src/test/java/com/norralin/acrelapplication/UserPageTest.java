/*
 * Robolectric tests for the third tab of the main screen: editing the phone number, opening the
 * version history and logging out. Each test starts a fresh AppServer on port 0, so the system
 * picks a free port, and logs in against it through loggedIn. Under Robolectric a click on a row
 * only records the intent it starts, so the test reads that intent from the shadow activity and
 * builds the target activity from it. setUp saves the static Consts.norralinIpAddress and tearDown
 * restores it, because the version test points it at the local server.
 */
package com.norralin.acrelapplication;

import static com.norralin.acrelapplication.MainScreenTest.page;
import static com.norralin.acrelapplication.MainScreenTest.web;
import static com.norralin.acrelapplication.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norralin.acrelapplication.activity.EditInfoActivity;
import com.norralin.acrelapplication.activity.VersionHistoryActivity;
import com.norralin.acrelapplication.activity.VideoPlayActivity;
import com.norralin.acrelapplication.entity.Consts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class UserPageTest {
    private AppServer server;
    private String versionServer;

    @Before
    public void setUp() {
        server = AppServer.start(0);
        versionServer = Consts.norralinIpAddress;
    }

    @After
    public void tearDown() {
        server.stop();
        Consts.norralinIpAddress = versionServer;
    }

    /**
     * Index 2 of the main screen's pages is this tab, and its root view is what every lookup below
     * searches.
     */
    private View mine(MainActivity main) {
        return page(main, 2).getView();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the id is
     * not in the tree.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Searches depth first and returns the first TextView whose whole text equals the string, so a
     * control can be found by its label; returns null when nothing matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void userInfoIsEditedThroughEditInfoActivity() throws InterruptedException {
        MainActivity main = loggedIn(server);
        View mine = mine(main);
        assertEquals("管理员", text(mine, R.id.mine_username));
        assertEquals("13800000000", text(mine, R.id.mine_phone_value));
        mine.findViewById(R.id.mine_phone_row).performClick();
        // The same request intent is handed back to receiveResult below, so the main screen can
        // match the result to its request.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class, request).setup().get();
        EditText input = edit.findViewById(R.id.info_edit);
        assertEquals("13800000000", input.getText().toString());
        View save = withText(edit.getWindow().getDecorView(), edit.getString(R.string.save));
        String[][] refused = {{" ", edit.getString(R.string.no_input_tip)}, {"1,912345678", edit.getString(R.string.not_mobile)}};
        // Each refused input must show its tip toast and leave the screen open. The pause after
        // each click must outlast the interval, or the next click would be dropped and the toast
        // check would see the previous tip.
        for (String[] inputAndTip : refused) {
            input.setText(inputAndTip[0]);
            save.performClick();
            assertEquals(inputAndTip[1], ShadowToast.getTextOfLatestToast());
            Thread.sleep(510);     // 保存按钮的防重复点击间隔
        }
        assertFalse(edit.isFinishing());
        input.setText("13912345678");
        save.performClick();
        // The screen does not finish within the click itself, so the test polls until it does.
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        // Both the row text and the stored userPhone preference change only once the result
        // reaches the main screen.
        assertEquals("13912345678", text(mine, R.id.mine_phone_value));
        assertEquals("13912345678", sp("userPhone"));
    }

    @Test
    public void versionHistoryOpensTheUpdateVideoWithItsLog() {
        MainActivity main = loggedIn(server);
        mine(main).findViewById(R.id.mine_version_row).performClick();
        VersionHistoryActivity history = next(main, VersionHistoryActivity.class);
        android.webkit.WebView page = web(history.findViewById(R.id.webContainer));
        assertEquals("file:///android_asset/devices/versionIntroduce.html", shadowOf(page).getLastLoadedUrl());
        VersionHistoryActivity.WebAppInterface bridge = (VersionHistoryActivity.WebAppInterface) shadowOf(page).getJavascriptInterface("android");
        // The bridge is called directly with a video URL and log text, and both must reach the
        // player screen unchanged.
        bridge.goToDetailView(server.url() + "/video/V1.1.0.mp4", "1、新增视频监控模块");
        VideoPlayActivity play = next(history, VideoPlayActivity.class);
        assertEquals("1、新增视频监控模块", text(play.getWindow().getDecorView(), R.id.updateLog));
        assertEquals(server.url() + "/video/V1.1.0.mp4", ReflectionHelpers.getField(play.findViewById(R.id.player), "mUrl"));
        // 页面没给视频地址：从版本历史服务器取最新一条
        Consts.norralinIpAddress = server.url();
        bridge.goToDetailView(null, null);
        VideoPlayActivity fetched = next(history, VideoPlayActivity.class);
        // With no URL given, the player fills the log only after fetching from the server, so the
        // test waits for text to appear.
        waitFor(() -> ((TextView) fetched.findViewById(R.id.updateLog)).length() > 0);
        assertEquals("1.新增视频巡视\n2.修复已知问题", text(fetched.getWindow().getDecorView(), R.id.updateLog));
        assertEquals(server.url() + "/fileVersion/demo/demo_2.1.0.mp4", ReflectionHelpers.getField(fetched.findViewById(R.id.player), "mUrl"));
    }

    @Test
    public void logoutReturnsToLoginWithTheSessionCleared() {
        MainActivity main = loggedIn(server);
        mine(main).findViewById(R.id.mine_logout).performClick();
        Intent login = nextIntent(main);
        assertEquals(LoginNewActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Logout empties the token and the root menu but keeps ipAddress, so the server address
        // survives for the next login.
        assertEquals("", sp("accessToken"));
        assertEquals("", sp("rootMenu"));
        assertEquals(server.url(), sp("ipAddress"));
    }
}
