/*
 * Lists the child menus of one menu, chosen by the clickId extra. onCreate sets up the bar and a
 * vertical list, then initData fetches the children from the versioned API root saved at login and
 * hands them to MyRecyclerViewAdapter. Reply codes other than "200" are shown through
 * CodeUtil.showCodeTip, and a failed request only shows a toast.
 */
package com.norralin.acrelapplication.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norralin.acrelapplication.BaseActivity;
import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.adapter.MyRecyclerViewAdapter;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.entity.RootMenu;
import com.norralin.acrelapplication.util.CodeUtil;
import com.norralin.acrelapplication.util.DialogStringCallback;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 监控菜单：按首页菜单id获取子菜单，每组菜单一行，点击进入ViewPagerActivity
 */
public class WatchingActivity extends BaseActivity {

    private QMUITopBarLayout topBar;
    private RecyclerView recyclerView;
    private String clickId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watching);
        QMUIStatusBarHelper.translucent(this);  // 沉浸式状态栏
        topBar = findViewById(R.id.topbar_watching);
        recyclerView = findViewById(R.id.watching_rec);
        // clickId is null when the extra is absent; it is sent as fMenuid as it stands.
        clickId = getIntent().getStringExtra("clickId");

        topBar.setTitle(TextUtils.isEmpty(Consts.fSubname) ? getString(R.string.app_name) : Consts.fSubname);
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        initData();
    }

    /**
     * 获取子菜单
     */
    private void initData() {
        String baseUrl = (String) SharedPreferencesUtils.getParam(this, "baseUrl", "");
        // The token goes into the Authorization header exactly as stored, with no prefix added.
        String accessToken = (String) SharedPreferencesUtils.getParam(this, "accessToken", "");
        OkHttpUtils
                .get()
                .url(baseUrl + "/getSelectMenuChildren")
                .addHeader("Authorization", accessToken)
                .addParams("fMenuid", clickId)
                .build()
                .execute(new DialogStringCallback(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(WatchingActivity.this, R.string.call_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = JSON.parseObject(response);
                            String code = object.getString("code");
                            // code.equals throws NullPointerException when the reply has no code,
                            // and so does a missing data object below. The last catch takes these,
                            // printing the trace without showing a tip.
                            if (code.equals("200")) {
                                String menus = object.getJSONObject("data").getString("menus");
                                List<RootMenu> list = JSON.parseArray(menus, RootMenu.class);
                                // A menus value that parses to null is replaced by an empty list,
                                // so the adapter always gets a list and the screen shows no rows.
                                recyclerView.setAdapter(new MyRecyclerViewAdapter(WatchingActivity.this,
                                        list == null ? new ArrayList<RootMenu>() : list));
                            } else if (code.equals("5000")) {
                                String stackTrace = object.getJSONObject("data").getString("stackTrace");
                                CodeUtil.showCodeTip(WatchingActivity.this, code, stackTrace);
                            } else {
                                // Other codes pass an empty text, so only the code reaches the
                                // tip.
                                CodeUtil.showCodeTip(WatchingActivity.this, code, "");
                            }
                        } catch (com.alibaba.fastjson.JSONException e) {
                            CodeUtil.showCodeTip(WatchingActivity.this, "JSONException", "");
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
