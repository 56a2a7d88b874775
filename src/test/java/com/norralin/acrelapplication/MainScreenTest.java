/*
 * Robolectric tests of the main screen after a real login through TestSupport.loggedIn. They cover
 * the tabs built from the root menu, the home badge fed by the Consts counters, where each home
 * grid cell leads, the report and watching screens, the energy platform login and its JavaScript
 * bridge, and the alarm tab reload when the network comes back. Consts.showWorkNum and
 * Consts.showOrderNum are static state that the app and the tests share, so each test sets them
 * before logging in and tearDown zeroes them. The helpers run the main looper before reading
 * views, because fragments and RecyclerView rows only exist after layout.
 */
package com.norralin.acrelapplication;

import static com.norralin.acrelapplication.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norralin.acrelapplication.activity.EnergySystemActivity;
import com.norralin.acrelapplication.activity.ViewPagerActivity;
import com.norralin.acrelapplication.activity.WatchingActivity;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.entity.EventBusCarrier;
import com.norralin.acrelapplication.entity.MenuItem;
import com.norralin.acrelapplication.fragment.AlarmFragment;
import com.norralin.acrelapplication.fragment.MineFragment;
import com.norralin.acrelapplication.fragment.NewHomeFragment;
import com.norralin.acrelapplication.fragment.RtspFragment;
import com.norralin.acrelapplication.fragment.VideoFragment;
import com.norralin.acrelapplication.fragment.WebviewFragment;
import com.norralin.acrelapplication.util.NetUtil;
import com.norralin.acrelapplication.hkvideo.HKVideoFragment;
import com.norralin.acrelapplication.lechange.LechangeFragment;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private AppServer server;

    @Before
    public void setUp() {
        server = AppServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
        // The counters are statics that outlive a test in the same JVM; zeroing them keeps one
        // test's badge numbers from leaking into the next.
        Consts.showWorkNum = 0;
        Consts.showOrderNum = 0;
    }

    /**
     * Selecting the page and then idling lets the pager attach that fragment and create its view
     * before callers read getView().
     */
    static Fragment page(MainActivity main, int i) {
        ViewPager pager = main.findViewById(R.id.main_pager);
        pager.setCurrentItem(i);
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
    }

    private static NewHomeFragment home(MainActivity main) {
        return (NewHomeFragment) page(main, 0);
    }

    /**
     * The looper must run first so the RecyclerView lays out. A position that is not bound gives a
     * null holder, and the call then throws NullPointerException.
     */
    private static View item(RecyclerView list, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static View cell(NewHomeFragment home, int i) {
        return item(home.getView().findViewById(R.id.newHome_rec), i);
    }

    static android.webkit.WebView web(View x5) {
        // The SDK WebView wraps a platform WebView; getView() returns it so Robolectric's WebView
        // shadow can report loaded URLs, reloads and JavaScript interfaces.
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) x5).getView();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Returns the pager's fragments by adapter position, in the same order as the tabs.
     */
    private static Fragment[] pages(ViewPagerActivity activity) {
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.contentViewPager)).getAdapter();
        Fragment[] pages = new Fragment[adapter.getCount()];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = adapter.getItem(i);
        }
        return pages;
    }

    private static void post(String type) {
        // Subscribers tell events apart by their event type, for example "homeNum" or "orderNum".
        EventBusCarrier event = new EventBusCarrier();
        event.setEventType(type);
        EventBus.getDefault().post(event);
    }

    @Test
    public void mainScreenHasOneTabPerRootMenuAndHomeBadgeFollowsCounts() {
        // The home badge is showWorkNum + showOrderNum, so 2 + 1 shows 3.
        Consts.showWorkNum = 2;
        Consts.showOrderNum = 1;
        MainActivity main = loggedIn(server);
        QMUITabSegment tabs = main.findViewById(R.id.main_tabs);
        // The three tabs come from the three root menu entries: the home page, the alarm tab (the
        // second) and the user page.
        assertEquals(3, tabs.getTabCount());
        assertEquals("告警", tabs.getTab(1).getText().toString());
        assertTrue(page(main, 1) instanceof AlarmFragment);
        assertTrue(page(main, 2) instanceof MineFragment);
        NewHomeFragment home = home(main);
        assertEquals(3, tabs.getSignCount(0));
        // Opening the to-do cell clears the work count: 3 - 2 leaves 1, and the cell hides its own
        // number.
        cell(home, 2).performClick();      // 347 待办
        assertEquals(1, tabs.getSignCount(0));
        assertEquals(View.GONE, cell(home, 2).findViewById(R.id.home_grid_num).getVisibility());
        // Opening the work order cell clears the order count, so the badge drops to 0.
        cell(home, 15).performClick();     // 360 运维工单
        assertEquals(0, tabs.getSignCount(0));
        Consts.showWorkNum = 4;
        // After the events the badge is recomputed from the counters: a work count of 4 shows 4,
        // then adding an order count of 1 shows 5.
        post("homeNum");
        assertEquals(4, tabs.getSignCount(0));
        Consts.showOrderNum = 1;
        post("orderNum");
        assertEquals(5, tabs.getSignCount(0));
    }

    @Test
    public void homeGridShowsBannerAndCellsAndRoutesEveryCode() {
        Consts.showOrderNum = 3;
        MainActivity main = loggedIn(server);
        NewHomeFragment home = home(main);
        ImageView banner = home.getView().findViewById(R.id.top_image);
        // 服务器上的横幅图片（纯色 #26A69A），不是布局里的默认图
        waitFor(() -> banner.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) banner.getDrawable()).getBitmap().getPixel(5, 5) == 0xff26a69a);
        // These are the home page menu nodes the grid was built from, in cell order, so node i
        // belongs to cell i.
        List<MenuItem> nodes = (List<MenuItem>) home.getArguments().getSerializable("homeMenus");
        // Each entry is "icon:screen" for the cell whose code is 345 + i. For example i = 11 gives
        // 356, the energy cell, whose "-" means it opens nothing. The same icon may appear on
        // several cells.
        String[] cells = ("watching:WatchingActivity meter_manage:MeterManageActivity todolist:ToDoListActivity"
                + " patrolrecord:PatrolRecordActivity defectrecord:DefectManagementActivity filemanage:FileManageActivity"
                + " user_report:UserReportActivity device_control:UserReportActivity alarm_clean_record:AlarmCleanRecordActivity"
                + " task_post:UserReportActivity repairrecord:RushRepairActivity energy_system:- rush_bill:RushBillActivity"
                + " user_location:RushBillActivity platformreport:ViewPagerActivity workorder:RushBillActivity graph:H5Activity"
                + " user_transformer:H5Activity pvoverview:PVStationActivity pvstation:PVStationActivity graph:H5RotateActivity"
                + " pvstation:Controller graph:H5RotateActivity dsbgl21:WatchingActivity dsbgl22:UserReportActivity"
                + " dsbgl23:H5PrepayActivity dsbgl25:UserReportActivity dsbgl24:UserReportActivity").split(" ");
        assertEquals(cells.length, ((RecyclerView) home.getView().findViewById(R.id.newHome_rec)).getAdapter().getItemCount());
        for (int i = 0; i < cells.length; i++) {
            // The code is only a label: it appears in assertion messages and selects the special
            // cases below.
            String code = String.valueOf(345 + i), icon = cells[i].split(":")[0], screen = cells[i].split(":")[1];
            MenuItem node = nodes.get(i);
            View cell = cell(home, i);
            assertEquals(node.getfMenuname(), text(cell, R.id.home_grid_name));
            // The icon is checked by resource id, found by looking up the icon name among the
            // mipmap resources, against the id the cell's drawable was made from.
            assertEquals(code, main.getResources().getIdentifier(icon, "mipmap", main.getPackageName()),
                    shadowOf(((ImageView) cell.findViewById(R.id.home_grid_icon)).getDrawable()).getCreatedFromResId());
            // Only cell 360, the work order cell, shows a number: it equals showOrderNum, which is
            // 3 here.
            assertEquals(code, code.equals("360") ? "3" : "", cell.findViewById(R.id.home_grid_num).getVisibility() == View.VISIBLE
                    ? text(cell, R.id.home_grid_num) : "");
            cell.performClick();
            // With no energyLogin stored, the energy cell shows a toast and starts nothing.
            if (code.equals("356")) {      // 未配置能源平台账号
                assertNull(nextIntent(main));
                assertEquals("无法访问，未配置该功能的用户登录信息", ShadowToast.getTextOfLatestToast());
                continue;
            }
            if (code.equals("359")) {
                // The platform report cell (359) starts its screen only after an HTTP reply, so
                // the test waits for it.
                waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            }
            Intent intent = nextIntent(main);
            // Everything up to the last dot is stripped from the class name, so "Controller"
            // matches without its package.
            assertEquals(code, screen, intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            // The extras differ by cell. 345 and 368 carry clickId as the menu id, 359 carries the
            // title in topbarGet, and 366 targets another package. All others carry actionUrl,
            // plus a menuId that is null only for the first five cells (i < 5).
            if (code.equals("345") || code.equals("368")) {
                assertEquals(node.getfMenuid(), intent.getStringExtra("clickId"));
            } else if (code.equals("359")) {
                assertEquals("平台报表", intent.getStringExtra("topbarGet"));
            } else if (code.equals("366")) {
                assertEquals("com.iot.aar", intent.getComponent().getPackageName());
            } else {
                assertEquals(code, node.getfActionurl(), intent.getStringExtra("actionUrl"));
                assertEquals(code, i < 5 ? null : node.getfMenuid(), intent.getStringExtra("menuId"));
            }
        }
        // the external controller's app not installed here: the tap opens nothing
        shadowOf(app()).checkActivities(true);
        cell(home, 21).performClick();
        assertNull(nextIntent(main));

        // a refetched root menu rebuilds the grid from its home page menus
        home.getArguments().putSerializable("homeMenus", new java.util.ArrayList<MenuItem>());
        home.initView();
        RecyclerView grid = home.getView().findViewById(R.id.newHome_rec);
        assertEquals(0, grid.getAdapter().getItemCount());
        home.updateRootMenu();
        waitFor(() -> grid.getAdapter().getItemCount() == cells.length);
    }

    @Test
    public void platformReportsOpenTheMenuChildrenAsTabs() {
        MainActivity main = loggedIn(server);
        // Cell 14 is code 359. Its reports screen starts after an HTTP reply, hence awaitNext
        // instead of next.
        cell(home(main), 14).performClick();
        ViewPagerActivity reports = awaitNext(main, ViewPagerActivity.class);
        com.qmuiteam.qmui.widget.QMUITabSegment tabs = reports.findViewById(R.id.tabSegment);
        assertEquals(3, tabs.getTabCount());
        assertEquals("月报表", tabs.getTab(1).getText().toString());
        Fragment[] pages = pages(reports);
        assertTrue(pages[1] instanceof WebviewFragment && pages[2] instanceof RtspFragment);
        assertEquals(0, ((ViewPager) reports.findViewById(R.id.contentViewPager)).getCurrentItem());
        // The first report page loads server.url() + "/fileVersion/v1/H5/" + its page name, here
        // dayReport.html.
        assertEquals(server.url() + "/fileVersion/v1/H5/dayReport.html",
                shadowOf(web(pages[0].getView().findViewById(R.id.webContainer))).getLastLoadedUrl());
    }

    @Test
    public void watchingListsMenuGroupsAndOpensTheGroupNodes() {
        MainActivity main = loggedIn(server);
        // Cell 0 is code 345, the watching screen; its list is filled only after a server reply,
        // so the test waits for an adapter.
        cell(home(main), 0).performClick();
        WatchingActivity watching = next(main, WatchingActivity.class);
        RecyclerView list = watching.findViewById(R.id.watching_rec);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        View group = item(list, 0);
        assertEquals("视频监控", text(group, R.id.list_tv));
        group.findViewById(R.id.list_title).performClick();
        // Tapping a group title opens that group with its menu (id 4001) and its four children as
        // extras.
        Intent title = nextIntent(watching);
        assertEquals("4001", ((MenuItem) title.getSerializableExtra("baseMenu")).getfMenuid());
        assertEquals(4, ((List<?>) title.getSerializableExtra("baseMenus")).size());
        GridView grid = group.findViewById(R.id.list_grid);
        assertEquals("海康视频", text(grid.getChildAt(2), R.id.grid_name));
        // Tapping the third child, at position 2, opens the pager on page 2. All four video pages
        // sit behind it, each of a different fragment type.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        ViewPagerActivity pager = next(watching, ViewPagerActivity.class);
        assertEquals(2, ((ViewPager) pager.findViewById(R.id.contentViewPager)).getCurrentItem());
        Fragment[] pages = pages(pager);
        assertTrue(pages[0] instanceof VideoFragment && pages[1] instanceof LechangeFragment
                && pages[2] instanceof HKVideoFragment && pages[3] instanceof RtspFragment);
        assertEquals(4, ((com.qmuiteam.qmui.widget.QMUITabSegment) pager.findViewById(R.id.tabSegment)).getTabCount());
    }

    @Test
    public void energySystemLogsInToTheEnergyPlatformAndGivesItsPageTheToken() {
        MainActivity main = loggedIn(server);
        // energyLogin holds the energy platform's address, account and password as JSON. With it
        // stored, cell 11 (code 356) opens EnergySystemActivity instead of the toast.
        sp("energyLogin", "{\"dns\":\"" + server.url() + "\",\"accountNum\":\"energy\",\"password\":\"energy123\"}");
        cell(home(main), 11).performClick();
        EnergySystemActivity energy = next(main, EnergySystemActivity.class);
        android.webkit.WebView page = web(energy.findViewById(R.id.webContainer));
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        // The page URL sits under the H5_3 directory of the fileVersion path, not under H5.
        assertEquals(server.url() + "/fileVersion/v1/H5_3/energySystem.html", shadowOf(page).getLastLoadedUrl());
        // The page's bridge is registered under the name "android". It gives the page the bearer
        // token from the energy login, the platform address and the menu id "1356".
        EnergySystemActivity.WebAppInterface bridge = (EnergySystemActivity.WebAppInterface) shadowOf(page).getJavascriptInterface("android");
        assertTrue(bridge.getToken(), bridge.getToken().matches("Bearer \\w+"));
        assertEquals(server.url(), bridge.getBaseUrl());
        assertEquals("1356", bridge.getMenuId());
        // 能源平台拒绝登录：提示其msg，不打开页面
        sp("energyLogin", "{\"dns\":\"" + server.url() + "\",\"accountNum\":\"energy\",\"password\":\"x\"}");
        // Building the activity directly repeats the login with the wrong password; the platform's
        // message becomes the toast and no URL is ever loaded.
        EnergySystemActivity refused = Robolectric.buildActivity(EnergySystemActivity.class).setup().get();
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(web(refused.findViewById(R.id.webContainer))).getLastLoadedUrl());
    }

    @Test
    public void alarmTabLoadsItsPageAndReloadsItOnRefreshAlarm() {
        MainActivity main = loggedIn(server);
        AlarmFragment alarm = (AlarmFragment) page(main, 1);
        android.webkit.WebView page = web(alarm.getView().findViewById(R.id.webContainer));
        // The alarm tab loads alarmList.html from the H5 directory as soon as it is shown.
        assertEquals(server.url() + "/fileVersion/v1/H5/alarmList.html", shadowOf(page).getLastLoadedUrl());
        main.onChangeListener(NetUtil.NETWORK_NONE);     // 断网
        // Losing the network leaves the page alone; only the change back to WiFi reloads it, once.
        assertEquals(0, shadowOf(page).getReloadInvocations());
        main.onChangeListener(NetUtil.NETWORK_WIFI);      // 网络恢复
        assertEquals(1, shadowOf(page).getReloadInvocations());
    }
}
