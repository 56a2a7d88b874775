/*
 * Shows a list of menu entries as tabs over a pager, one page per entry, and opens on the tab of
 * the menu that was chosen. onCreate reads the chosen menu, the full menu list and an optional
 * title from the intent. initTopbar then sets the title and back button, and initPages builds one
 * fragment per entry according to its code. Entries with a known video code get their own fragment
 * type, and any other entry becomes a web page whose address comes from stored settings and the
 * entry's action URL. The tab strip is then linked to the pager.
 */
package com.norralin.acrelapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norralin.acrelapplication.BaseActivity;
import com.norralin.acrelapplication.NoScrollViewPager;
import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.entity.MenuItem;
import com.norralin.acrelapplication.fragment.RtspFragment;
import com.norralin.acrelapplication.fragment.VideoFragment;
import com.norralin.acrelapplication.fragment.WebviewFragment;
import com.norralin.acrelapplication.hkvideo.HKVideoFragment;
import com.norralin.acrelapplication.lechange.LechangeFragment;
import com.norralin.acrelapplication.util.MyPagerAdpter;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;

/***
 * 整合Viewpager使用
 */
public class ViewPagerActivity extends BaseActivity {
    @BindView(R.id.topbar_menu)
    QMUITopBarLayout topBar;
    @BindView(R.id.tabSegment)
    QMUITabSegment mTabSegment;
    @BindView(R.id.contentViewPager)
    NoScrollViewPager pager;
    /**
     * One fragment per entry in baseMenus, in the same order as the tabs.
     */
    private List<Fragment> fragments;
    private String topbarTitle;
    private MenuItem baseMenu;
    private List<MenuItem> baseMenus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fitviewpager_layout);
        ButterKnife.bind(this);
        QMUIStatusBarHelper.translucent(this);  // 沉浸式状态栏
        Intent intent = getIntent();
        // initPages needs both extras: it loops over baseMenus and compares each entry's id with
        // baseMenu's id.
        baseMenu = (MenuItem) intent.getSerializableExtra("baseMenu");
        baseMenus = (List<MenuItem>)intent.getSerializableExtra("baseMenus");
        topbarTitle = intent.getStringExtra("topbarGet");
        initTopbar();
        initPages();
    }

    private void initTopbar() {
        // Starts with the name in Consts.fSubname and replaces it only when the topbarGet extra is
        // not empty.
        topBar.setTitle(Consts.fSubname);
        if(!TextUtils.isEmpty(topbarTitle))
        {
            topBar.setTitle(topbarTitle);
        }
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initPages() {
        // Sets the shared debug flag to 0, so the web branch below takes the stored server address
        // and not the bundled asset path.
        Consts.isDebug = 0;

        fragments = new ArrayList<>();
        int selectedIndex = 0;
        // index starts at -1 and is increased at the top of each pass, so it equals the entry's
        // position in baseMenus.
        int index = -1;
        String ipAddress = (String) SharedPreferencesUtils.getParam(this,"ipAddress",
                "");

        for (MenuItem menu:baseMenus) {
            index += 1;
            // fCode decides the page type and is matched exactly, case included.
            if(menu.getfCode().equals("videoPlay")) {
                fragments.add(VideoFragment.newInstance());
            }
            else if(menu.getfCode().equals("lcVideo"))
            {
                fragments.add(LechangeFragment.newInstance());
            }
            else if(menu.getfCode().equals("HikVideo"))
            {
                fragments.add(HKVideoFragment.newInstance());
            }
            else if(menu.getfCode().equals("RtspVideo"))
            {
                fragments.add(RtspFragment.newInstance());
            }
            else
            {
                String versionUrl = (String) SharedPreferencesUtils.getParam(this,"versionURL","");
                String norralinUrlSingle;
                if(Consts.isDebug == 0)
                {
                    // Example: ipAddress "A", versionURL "v2" and action URL "page.html" give
                    // "A/v2/page.html".
                    norralinUrlSingle = ipAddress + "/" + versionUrl + "/" + menu.getfActionurl();
                }
                else
                {
                    norralinUrlSingle = "file:///android_asset/assets/" + menu.getfActionurl();
                }
                fragments.add(WebviewFragment.newInstance(norralinUrlSingle));
            }
            mTabSegment.addTab(new QMUITabSegment.Tab(menu.getfMenuname()));
            // If several entries share the chosen id, the last one wins; if none matches,
            // selectedIndex stays 0 and the first tab opens.
            if(baseMenu.getfMenuid().equals(menu.getfMenuid()))
                selectedIndex = index;
        }

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed
        // state, so pages that are off screen are not resumed.
        pager.setAdapter(new MyPagerAdpter(getSupportFragmentManager(),FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,fragments));
        //根据菜单进来的分配对应的index到viewpager页面去，进入到不同的功能模块
        pager.setCurrentItem(selectedIndex, false);

        // 20 dp converted to pixels serves both as the gap between tabs and as the strip's side
        // padding.
        int space = QMUIDisplayHelper.dp2px(this, 20);
        mTabSegment.setHasIndicator(true);
        mTabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        mTabSegment.setItemSpaceInScrollMode(space);
        mTabSegment.setDefaultNormalColor(getResources().getColor(R.color.app_color_black));
        mTabSegment.setDefaultSelectedColor(getResources().getColor(R.color.app_color_blue));
        // Links tab taps to page changes and page changes to the selected tab; the tabs themselves
        // are the ones added in the loop above.
        mTabSegment.setupWithViewPager(pager, false);
        mTabSegment.setPadding(space, 0, space, 0);
    }
}
