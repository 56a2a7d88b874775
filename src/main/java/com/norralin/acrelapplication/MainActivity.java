/*
 * Builds the main screen from the menu list saved as rootMenu. Each known root code yields one
 * fragment and one bottom tab, added in step so tab and page positions match, and unknown codes
 * are skipped. The home tab's position is kept in homeIndex so updateHomeNum can badge it with the
 * sum of Consts.showWorkNum and Consts.showOrderNum. That sum is recomputed whenever a count event
 * arrives through EventBus.
 */
package com.norralin.acrelapplication;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.entity.EventBusCarrier;
import com.norralin.acrelapplication.entity.RootMenu;
import com.norralin.acrelapplication.fragment.AlarmFragment;
import com.norralin.acrelapplication.fragment.MineFragment;
import com.norralin.acrelapplication.fragment.NewHomeFragment;
import com.norralin.acrelapplication.util.MyPagerAdpter;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.alibaba.fastjson.JSON;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页：按保存的一级菜单（rootMenu）生成底部tab，首页tab显示待办和工单未读数量
 */
public class MainActivity extends BaseActivity {

    private QMUITopBarLayout topBar;
    private NoScrollViewPager pager;
    private QMUITabSegment mTabSegment;
    //首页tab的位置，没有首页时为-1
    private int homeIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        QMUIStatusBarHelper.translucent(this);  // 沉浸式状态栏
        topBar = findViewById(R.id.topbar_main);
        pager = findViewById(R.id.main_pager);
        mTabSegment = findViewById(R.id.main_tabs);
        topBar.setTitle(TextUtils.isEmpty(Consts.fSubname) ? getString(R.string.app_name) : Consts.fSubname);
        initTabs();

        //点击推送通知进入：打开通知对应的页面
        pushType = getIntent().getStringExtra("pushType");
        // getStringExtra returns null for both values when the intent carries no such extras.
        jumpViewId = getIntent().getStringExtra("jumpViewId");
        msgJump();
    }

    private void initTabs() {
        String rootMenu = (String) SharedPreferencesUtils.getParam(this, "rootMenu", "");
        // The null check below covers a saved value that parses to no list, leaving an empty pager
        // with no tabs.
        List<RootMenu> tabItems = JSON.parseArray(rootMenu, RootMenu.class);
        List<Fragment> fragments = new ArrayList<>();
        QMUITabBuilder builder = mTabSegment.tabBuilder();
        builder.setColor(getResources().getColor(R.color.app_color_black), getResources().getColor(R.color.app_color_blue));
        if (tabItems != null) {
            for (RootMenu menu : tabItems) {
                // Going through String.valueOf keeps a null code from reaching the String switch,
                // where it would throw; it lands in default instead.
                switch (String.valueOf(menu.getfCode())) {
                    case "homePage":
                        // Taking the size before adding gives this fragment's index, which equals
                        // its tab index because skipped menus add neither. Example: homePage, an
                        // unknown code, then userPage give homeIndex 0 and the user tab at index
                        // 1.
                        homeIndex = fragments.size();
                        fragments.add(NewHomeFragment.newInstance(menu.getNodes(), menu.getfIconurl()));
                        break;
                    case "alarmPage":
                        fragments.add(AlarmFragment.newInstance(menu.getfMenuid(), menu.getfMenuname(), menu.getfActionurl()));
                        break;
                    case "userPage":
                        fragments.add(MineFragment.newInstance(menu.getNodes(), menu.getfIconurl()));
                        break;
                    default:
                        //未知的一级菜单不显示
                        continue;
                }
                mTabSegment.addTab(builder.setText(menu.getfMenuname()).build(this));
            }
        }
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen reaches the resumed
        // state.
        pager.setAdapter(new MyPagerAdpter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragments));
        mTabSegment.setMode(QMUITabSegment.MODE_FIXED);
        // Passing false keeps the tab texts built above rather than taking titles from the
        // adapter.
        mTabSegment.setupWithViewPager(pager, false);
        // Runs after setup because the badge is placed on the tab at homeIndex, which must already
        // exist.
        updateHomeNum();
    }

    /**
     * 首页tab小红点：待办任务 + 运维工单未读数量
     */
    private void updateHomeNum() {
        if (homeIndex < 0) {
            return;
        }
        // Example: 2 unread tasks and 3 unread work orders put 5 on the home tab. At 0 the badge
        // is cleared so a stale count does not remain.
        int num = Consts.showWorkNum + Consts.showOrderNum;
        if (num > 0) {
            mTabSegment.showSignCountView(this, homeIndex, num);
        } else {
            mTabSegment.clearSignCountView(homeIndex);
        }
    }

    /**
     * Runs on the main thread because it changes tab views. Events of any other type, such as
     * refreshData or msgJump, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNumEvent(EventBusCarrier carrier) {
        String type = carrier.getEventType();
        if ("homeNum".equals(type) || "orderNum".equals(type) || "clearHomeNum".equals(type) || "clearOrderNum".equals(type)) {
            updateHomeNum();
        }
    }
}
