/*
 * Drives the EZVIZ and RTSP camera screens end to end under Robolectric against a local AppServer
 * started for each test, with the okhttputils.hosts property sending the EZVIZ and Lechange
 * open-platform hosts to it. Screens are reached as the app reaches them: through the web page's
 * JavaScript bridge (ezvizScreen) or through the module screen built from menu intents (moduleTab,
 * moduleTabs). Each test then polls with waitFor until the server's replies land, and reads server
 * state back through call and ysToken. Taps on the same play button are spaced by sleeps past the
 * adapter's 500 ms guard. HikLechangeVideoTest reuses the small view helpers through a static
 * import.
 */
package com.norralin.acrelapplication;

import static com.norralin.acrelapplication.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ezvizuikit.open.EZUIKit;
import com.ezvizuikit.open.EZUIPlayer;
import com.norralin.acrelapplication.activity.*;
import com.norralin.acrelapplication.adapter.ListVideoAdapter;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.entity.ListVideoItem;
import com.norralin.acrelapplication.entity.MenuItem;
import com.norralin.acrelapplication.ezviz.realplay.EZRealPlayActivity;
import com.norralin.acrelapplication.ezviz.remoteplayback.EZPlayBackListActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.*;
import java.util.concurrent.CountDownLatch;

import okhttp3.*;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class EzvizVideoTest {
    /**
     * Started on a free port before each test and stopped after it; each test hands it to loggedIn
     * before opening any screen.
     */
    private AppServer server;

    @Before
    public void setUp() {
        com.blankj.utilcode.util.Utils.init(app());  // its screen checks read this test's application
        server = AppServer.start(0);
        // The value is comma-separated host=url pairs. Both hosts point at the same server, and
        // tearDown clears the property so no test inherits it.
        System.setProperty("okhttputils.hosts", "https://open.ys7.com=" + server.url() + ",https://openapi.lechange.cn=" + server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("okhttputils.hosts");
    }

    /**
     * Covers inline play and stop on a list row, token renewal when the player's token is gone,
     * and the UE002 toast for other failures. It also checks that rebinding a playing row and
     * pausing the screen both stop the player, and that a batch add is announced once.
     */
    @Test
    public void cameraListPlaysInlineAndRenewsTokenOnUE001() throws Exception {
        loggedIn(server);
        ActivityController<VideoActivity> screen = ezvizScreen("1");
        RecyclerView list = screen.get().findViewById(R.id.list_video);
        // The rows come from an asynchronous server reply, so the test waits until both are laid
        // out before reading them.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("主变室", ((TextView) list.getChildAt(0).findViewById(R.id.video_name)).getText());
        Button play = list.getChildAt(0).findViewById(R.id.play_btn);
        EZUIPlayer player = list.getChildAt(0).findViewById(R.id.player_ui);
        play.performClick();
        idleFor(10);
        // Checks both the label and the left compound drawable, because the adapter switches the
        // two together.
        assertPlayButton(play, true);
        Thread.sleep(510);  // the adapter drops taps on the same button id within 500 ms
        play.performClick();
        assertPlayButton(play, false);

        // a token the player no longer takes: no message, the token is renewed and stored on the server
        String stored = ysToken();
        // With no access token, the next play fails with the token error. The value read just
        // before is compared with the server's value until they differ, which shows the renewed
        // token was stored.
        EZUIKit.setAccessToken(null);
        Button play2 = list.getChildAt(1).findViewById(R.id.play_btn);
        Thread.sleep(510);
        play2.performClick();
        waitFor(() -> !stored.equals(ysToken()));
        // The row ends stopped after a renewal, and no toast is checked here.
        assertPlayButton(play2, false);
        // any other failure is told with its UE text
        EZUIKit.setAccessToken(stored);
        // An empty app key makes the next play fail for a reason other than the token.
        EZUIKit.initWithAppKey(app(), "");
        Thread.sleep(510);
        play2.performClick();
        idleFor(10);
        assertEquals(app().getString(R.string.UE002), ShadowToast.getTextOfLatestToast());

        // Restores the app key so that the next tap really plays, giving the rebind and pause
        // checks a STATUS_PLAY player to stop.
        EZUIKit.initWithAppKey(app(), "ys-appkey-0001");
        Thread.sleep(510);
        play.performClick();
        idleFor(10);
        assertEquals(EZUIPlayer.STATUS_PLAY, player.getStatus());
        // the playing row bound to another camera, as a scrolled list rebinds it: the old stream stops
        list.getAdapter().bindViewHolder(list.getChildViewHolder(list.getChildAt(0)), 1);
        // Binding the holder to position 1 must reset the player that was streaming position 0's
        // camera.
        assertEquals(EZUIPlayer.STATUS_INIT, player.getStatus());
        assertPlayButton(play, false);
        // Pausing the screen stops every player it started, and Consts.ezuiPlayers must be left
        // empty.
        screen.pause();
        assertEquals(EZUIPlayer.STATUS_INIT, player.getStatus());
        assertTrue(Consts.ezuiPlayers.isEmpty());

        // a page of cameras added at once is announced as one range
        List<Integer> inserted = new ArrayList<>();
        // Records each inserted range as a start followed by a count.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start);
                inserted.add(count);
            }
        });
        int count = list.getAdapter().getItemCount();
        ((ListVideoAdapter) list.getAdapter()).add(new ArrayList<>(Arrays.asList(new ListVideoItem(), new ListVideoItem())));
        // With count rows already present and two added, a single notice gives [count, 2]; one
        // notice per item would give [count, 1, count+1, 1].
        assertEquals(Arrays.asList(count, 2), inserted);
    }

    /**
     * Covers the two renewal windows: the list screen renews only within 30 minutes of expiry and
     * the module tab within 6 days. It also covers the empty list and the missing-account views.
     */
    @Test
    public void tokenIsRenewedWithinEachScreensWindowAndEmptyViewsShow() {
        loggedIn(server);
        long now = System.currentTimeMillis();
        // 3600000 ms puts expiry one hour out, which is outside the list screen's 30-minute window
        // but inside the tab's 6 days.
        call("updateYsToken", "fSubid", "1", "token", "at.hour", "expireTime", String.valueOf(now + 3600000));
        RecyclerView list = ezvizScreen("1").get().findViewById(R.id.list_video);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("at.hour", ysToken());  // the list screen renews within 30 minutes only
        RecyclerView tabList = moduleTab("videoPlay").findViewById(R.id.list_video);
        waitFor(() -> !"at.hour".equals(ysToken()) && tabList.getChildCount() == 2);  // the module tab within 6 days
        // 600000 ms is ten minutes, inside the list screen's window, so opening that screen again
        // must renew the token.
        call("updateYsToken", "fSubid", "1", "token", "at.soon", "expireTime", String.valueOf(now + 600000));
        ezvizScreen("1");
        waitFor(() -> !"at.soon".equals(ysToken()));

        // code 471: keys but no token yet -> a token is fetched and stored, then the (empty) list
        View empty = ezvizScreen("2").get().findViewById(R.id.rootContainer);
        waitFor(() -> texts(empty).contains(app().getString(R.string.no_play)));
        // The token fetched for substation 2 is now stored on the server under that substation.
        assertTrue(call("getVideoInfoList", "fSubid", "2").getJSONObject("data").getJSONObject("platformSetList").getString("ysToken").startsWith("at."));
        // no EZVIZ account for the substation
        View none = ezvizScreen("9").get().findViewById(R.id.rootContainer);
        waitFor(() -> texts(none).contains(app().getString(R.string.appkey_fail)));
    }

    /**
     * Covers the recordings list (play, download, cancel through the notification), live talk, and
     * a second camera on channel 2 with its own recordings and play URL.
     */
    @Test
    public void rowsOpenRecordingsWithDownloadAndLiveTalk() throws Exception {
        loggedIn(server);
        VideoActivity screen = ezvizScreen("1").get();
        RecyclerView list = screen.findViewById(R.id.list_video);
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.playback_btn).performClick();
        EZPlayBackListActivity records = awaitNext(screen, EZPlayBackListActivity.class);
        RecyclerView files = records.findViewById(R.id.list_video);
        waitFor(() -> files.getChildCount() == 2);
        files.getChildAt(0).performClick();
        idleFor(10);
        // Tapping a recording plays it, so the screen's play button shows the stop label.
        assertEquals("停止播放", label(records, R.id.play_btn));

        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        files.getChildAt(0).findViewById(R.id.download_btn).performClick();
        // The finished notification's big text is a fixed prefix followed by the saved file's
        // path. That path is cut out to open the file.
        waitFor(() -> text(latest(nm)).startsWith("下载完成"));
        File file = new File(text(latest(nm)).substring("下载完成：".length()));
        // The downloaded body names the camera and its device/channel pair, so the file matches
        // the tapped row.
        assertTrue(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8").contains("主变室 D10000001/1"));
        synchronized (server) {  // the server holds the reply, so the download is still running when tapped
            files.getChildAt(1).findViewById(R.id.download_btn).performClick();
            // While the server is held, the newest notification is the running one. Sending its
            // content intent cancels the download, and the count of shown notifications stays at
            // one.
            Notification running = latest(nm);
            assertEquals(app().getString(R.string.ez_downloading), text(running));
            running.contentIntent.send();
            idleFor(10);
            assertEquals("canceled to downloaded!", ShadowToast.getTextOfLatestToast());
            assertEquals(1, shadowOf(nm).size());
        }
        waitFor(() -> file.getParentFile().list().length == 1);  // the stopped download leaves no file
        assertEquals(1, shadowOf(nm).size());

        // Waits out the adapter's tap guard before the same row's talk button.
        Thread.sleep(510);
        list.getChildAt(0).findViewById(R.id.say_btn).performClick();
        EZRealPlayActivity live = awaitNext(screen, EZRealPlayActivity.class);
        idleFor(10);
        assertEquals("停止播放", label(live, R.id.play_btn));
        // Granting RECORD_AUDIO lets a press switch the button to the talking label; releasing it
        // restores hold-to-talk.
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Button talk = live.findViewById(R.id.say_btn);
        touch(talk, MotionEvent.ACTION_DOWN);
        assertEquals(app().getString(R.string.ez_talking), talk.getText());
        touch(talk, MotionEvent.ACTION_UP);
        assertEquals(app().getString(R.string.ez_hold_to_talk), talk.getText());

        // a camera on channel 2 of its device: its own recordings, download and talk
        list.scrollToPosition(2);
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        View row2 = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("电缆层", ((TextView) row2.findViewById(R.id.video_name)).getText());
        Thread.sleep(510);
        row2.findViewById(R.id.playback_btn).performClick();
        RecyclerView files2 = awaitNext(screen, EZPlayBackListActivity.class).findViewById(R.id.list_video);
        waitFor(() -> files2.getChildCount() == 1);
        files2.getChildAt(0).findViewById(R.id.download_btn).performClick();
        // The saved name carries the device serial and channel as "D10000002_2_", which tells this
        // download from the first one.
        waitFor(() -> text(latest(nm)).contains("D10000002_2_"));
        String saved = text(latest(nm)).substring("下载完成：".length());
        assertTrue(new String(java.nio.file.Files.readAllBytes(new File(saved).toPath()), "UTF-8").contains("电缆层 D10000002/2"));
        Thread.sleep(510);
        row2.findViewById(R.id.say_btn).performClick();
        // The live screen's play URL is built from the row's device serial and channel 2.
        assertEquals("ezopen://open.ys7.com/D10000002/2.live", ReflectionHelpers.getField(awaitNext(screen, EZRealPlayActivity.class), "mPlayUrl"));
    }

    /**
     * An RTSP row hands its URL to VideoPlayerActivity. The player's fullscreen and back-button
     * handling switch orientation, and leaving and returning restarts the stream in the same
     * layout.
     */
    @Test
    public void rtspRowOpensPlayerThatGoesFullscreenAndBack() {
        loggedIn(server);
        ViewPagerActivity tab = moduleTab("RtspVideo");
        RecyclerView list = tab.findViewById(R.id.list_video);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("配电室", ((TextView) list.getChildAt(1).findViewById(R.id.rtsp_name)).getText());
        list.getChildAt(1).findViewById(R.id.rtsp_play).performClick();
        Intent intent = nextIntent(tab);
        // The row passes the stream address in the videoUrl extra, which the player activity is
        // then built from.
        assertEquals("rtsp://127.0.0.1:8554/room", intent.getStringExtra("videoUrl"));
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        VideoPlayerActivity activity = player.get();
        View landBar = activity.findViewById(R.id.title_bar_landscape);
        assertTrue(texts(landBar).contains("配电室"));
        // The fullscreen button only requests landscape. rotate then applies the land qualifier
        // and a configuration change, so the landscape layout is actually laid out.
        tap(activity, R.id.fullscreen_button);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        rotate(player, "+land");
        assertEquals(View.GONE, visibility(activity, R.id.topbar_feedback));
        assertEquals(View.VISIBLE, landBar.getVisibility());
        // Back while in landscape returns to portrait instead of finishing the screen.
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
        rotate(player, "+port");
        assertEquals(View.VISIBLE, visibility(activity, R.id.topbar_feedback));
        // the user leaves (home) and comes back: the stream plays again in the screen's layout
        Object vlc = ReflectionHelpers.getField(activity, "mMediaPlayer");
        player.pause().stop();
        assertFalse((Boolean) ReflectionHelpers.getField(vlc, "mPlaying"));
        player.restart().resume();
        assertTrue((Boolean) ReflectionHelpers.getField(vlc, "mPlaying"));
        assertSame(activity.findViewById(R.id.video_layout), ReflectionHelpers.getField(vlc, "mVideoLayout"));
        // Back in portrait finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Checks that the row's token renewal, the list screen and the module tab each show the
     * call_fail toast when a reply breaks off.
     */
    @Test
    public void cameraScreensTellAReplyCutShort() throws Exception {
        loggedIn(server);
        RecyclerView list = ezvizScreen("1").get().findViewById(R.id.list_video);
        waitFor(() -> list.getChildCount() == 2);
        // the connection drops in the middle of each reply: the failure carries no message
        sp("baseUrl", "http://127.0.0.1:" + rawServer("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n", new CountDownLatch(0)));
        EZUIKit.setAccessToken(null);   // the row's token renewal
        assertCallFails(() -> list.getChildAt(0).findViewById(R.id.play_btn).performClick());
        assertCallFails(() -> ezvizScreen("1"));            // the list screen
        assertCallFails(() -> moduleTab("videoPlay"));      // the module tab
    }

    /**
     * Counts toasts before the action and waits for a new one, so an older call_fail toast cannot
     * satisfy the check.
     */
    private static void assertCallFails(Runnable action) {
        int toasts = ShadowToast.shownToastCount();
        action.run();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(app().getString(R.string.call_fail), ShadowToast.getTextOfLatestToast());
    }

    /**
     * For each direction (EZVIZ tab to RTSP tab and back), the held reply must still fill the view
     * that is made when the user returns.
     */
    @Test
    public void cameraTabsLeftBeforeTheirListArrivesShowItOnReturn() {
        loggedIn(server);
        // the EZVIZ tab, then the RTSP tab, left for a tab two pages away while the server still
        // holds its list: the view is gone when the list arrives, and the one made on return shows it
        for (int[] move : new int[][]{{0, 2}, {2, 0}}) {
            ViewPager pager;
            // Holding the server's lock keeps the list reply back until the pager has moved two
            // pages away and dropped the tab's view.
            synchronized (server) {
                pager = tabs(move[0]).findViewById(R.id.contentViewPager);
                pager.setCurrentItem(move[1], false);
            }
            // Waits 1.5 s of wall time after the lock is released so the reply arrives while the
            // tab is still away.
            long until = System.currentTimeMillis() + 1500;
            waitFor(() -> System.currentTimeMillis() > until);
            pager.setCurrentItem(move[0], false);
            waitFor(() -> texts(pager).contains(move[0] == 0 ? "主变室" : "配电室"));
        }
    }

    /** The EZVIZ, a web and the RTSP tab, opened at the given one. */
    private static ViewPagerActivity tabs(int current) {
        // The order of the codes fixes the indexes: 0 is EZVIZ, 1 is the web tab, 2 is RTSP.
        Intent intent = moduleTabs(current, "videoPlay", "dayReport", "RtspVideo");
        return Robolectric.buildActivity(ViewPagerActivity.class, intent).setup().get();
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static int visibility(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    static CharSequence label(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText();
    }

    /**
     * A single-pointer event at (1,1) with zero times; the view only needs its action.
     */
    static void touch(View v, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    /**
     * Sets the qualifiers first, then passes a copy of the resulting configuration, so the
     * activity sees the change as a real rotation.
     */
    static void rotate(ActivityController<?> controller, String qualifier) {
        RuntimeEnvironment.setQualifiers(qualifier);
        controller.configurationChange(new Configuration(app().getResources().getConfiguration()));
    }

    /**
     * Playing maps to the stop label with the video_stop drawable, and stopped maps to the play
     * label with video_play. Both are checked on the left compound drawable, index 0.
     */
    private static void assertPlayButton(Button play, boolean playing) {
        assertEquals(playing ? "停止播放" : "开始播放", play.getText());
        assertEquals(playing ? R.mipmap.video_stop : R.mipmap.video_play, shadowOf(play.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    /** The EZVIZ list as the web pages' bridge opens it. */
    private ActivityController<VideoActivity> ezvizScreen(String subId) {
        // Opens the web page, finds its WebView and calls videoWatch on the "android" interface as
        // the page script would. The VideoActivity is built from the intent that call started.
        RushBillActivity page = Robolectric.buildActivity(RushBillActivity.class, new Intent().putExtra("actionUrl", "rushBill.html")).setup().get();
        android.webkit.WebView web = find(page.getWindow().getDecorView(), android.webkit.WebView.class);
        ((RushBillActivity.WebAppInterface) shadowOf(web).getJavascriptInterface("android")).videoWatch(subId);
        return Robolectric.buildActivity(VideoActivity.class, nextIntent(page)).setup();
    }

    /** The module screen with one tab, as the home menus open it. */
    static ViewPagerActivity moduleTab(String code) {
        return Robolectric.buildActivity(ViewPagerActivity.class, moduleTabs(0, code)).setup().get();
    }

    /** The module screen's intent with a tab per code, opened at the current one. */
    public static Intent moduleTabs(int current, String... codes) {
        // Each code serves as the menu id, code and name, with code.html as its action URL.
        // current picks baseMenu from the list, and an index outside the codes throws.
        ArrayList<MenuItem> menus = new ArrayList<>();
        for (String code : codes) {
            MenuItem menu = new MenuItem();
            menu.setfMenuid(code);
            menu.setfCode(code);
            menu.setfMenuname(code);
            menu.setfActionurl(code + ".html");
            menus.add(menu);
        }
        return new Intent().putExtra("baseMenu", menus.get(current)).putExtra("baseMenus", menus);
    }

    /**
     * form holds name/value pairs in turn, so its length must be even.
     */
    private JSONObject call(String api, String... form) {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        // Posts to the stored baseUrl with the stored access token as Authorization, as the
        // logged-in app does.
        Request request = new Request.Builder().url(sp("baseUrl") + "/" + api).header("Authorization", sp("accessToken")).post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JSON.parseObject(response.body().string());
        } catch (java.io.IOException e) {
            // A failed call becomes an AssertionError, so the test fails instead of declaring
            // IOException.
            throw new AssertionError(e);
        }
    }

    private String ysToken() {
        // Reads data.platformSetList.ysToken from substation 1's video info.
        return call("getVideoInfoList", "fSubid", "1").getJSONObject("data").getJSONObject("platformSetList").getString("ysToken");
    }

    private static Notification latest(NotificationManager nm) {
        // The last posted notification; an empty list throws.
        List<Notification> all = shadowOf(nm).getAllNotifications();
        return all.get(all.size() - 1);
    }

    private static String text(Notification n) {
        // String.valueOf turns a missing big text into "null", so startsWith and contains checks
        // simply fail and waitFor keeps polling.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
    }

    static String texts(View v) {
        // Depth first, each TextView's text is followed by "|". A check for "name|" therefore
        // matches a whole label ending in that name.
        StringBuilder all = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return all.toString();
    }

    static <T extends View> T find(View v, Class<T> type) {
        // Depth first, and the view itself counts; null when nothing matches.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
