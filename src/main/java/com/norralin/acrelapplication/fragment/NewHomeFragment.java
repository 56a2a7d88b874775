/*
 * Shows a home screen of menu tiles in a four-column grid below a header image, built from menu
 * entries passed in the fragment's arguments. initView turns each entry whose code is one of "345"
 * to "372" into a HomeItem with a local icon. It then wires a click handler that maps the same
 * code to a screen and passes extras for the tile's action URL and menu id. updateRootMenu can
 * refetch the menu from the server, write new home entries back into the arguments and rerun
 * initView. EventBus events make the grid rebind, tapping the to-do or work-order tile zeroes
 * shared counters in Consts and posts events about it, and WebAppInterface exposes stored settings
 * to JavaScript.
 */
package com.norralin.acrelapplication.fragment;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norralin.acrelapplication.MyApplication;
import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.activity.AlarmCleanRecordActivity;
import com.norralin.acrelapplication.activity.DefectManagementActivity;
import com.norralin.acrelapplication.activity.EnergyForEMSActivity;
import com.norralin.acrelapplication.activity.EnergySystemActivity;
import com.norralin.acrelapplication.activity.FileManageActivity;
import com.norralin.acrelapplication.activity.H5Activity;
import com.norralin.acrelapplication.activity.H5PrepayActivity;
import com.norralin.acrelapplication.activity.H5RotateActivity;
import com.norralin.acrelapplication.activity.MeterManageActivity;
import com.norralin.acrelapplication.activity.PVStationActivity;
import com.norralin.acrelapplication.activity.PatrolRecordActivity;
import com.norralin.acrelapplication.activity.RushBillActivity;
import com.norralin.acrelapplication.activity.RushRepairActivity;
import com.norralin.acrelapplication.activity.ToDoListActivity;
import com.norralin.acrelapplication.activity.UserReportActivity;
import com.norralin.acrelapplication.activity.ViewPagerActivity;
import com.norralin.acrelapplication.activity.WatchingActivity;
import com.norralin.acrelapplication.adapter.HomeGridAdapter;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.entity.EventBusCarrier;
import com.norralin.acrelapplication.entity.HomeItem;
import com.norralin.acrelapplication.entity.MenuItem;
import com.norralin.acrelapplication.entity.RootMenu;
import com.norralin.acrelapplication.util.CodeUtil;
import com.norralin.acrelapplication.util.DialogStringCallback;
import com.norralin.acrelapplication.util.MultiLanguageUtil;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewHomeFragment extends Fragment {


    /**
     * Root menu entries parsed by updateRootMenu; the "homePage" entry feeds this fragment's
     * arguments and the alarm and user entries become tab fragments.
     */
    private List<RootMenu> tabItems;
    /**
     * Tab fragments built by updateRootMenu, in the order the server lists the alarm and user root
     * entries; replaced with a new list on every response.
     */
    private List<Fragment> mList;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, so the bound
     * views below are usable only between those two calls.
     */
    private Unbinder unbinder;


    /**
     * Recreated on every initView call together with its click listener, so handleEvent always
     * notifies the adapter currently set on the grid.
     */
    private HomeGridAdapter adapter;
    /**
     * Tiles in the order the menu entries arrived, minus any entry whose code initView does not
     * map; handed to the adapter, and handleEvent uses its size as the range to rebind.
     */
    private List<HomeItem> homeItems;

    @BindView(R.id.newHome_rec)
    RecyclerView newHome_rec;
    @BindView(R.id.top_image)
    ImageView topImage;


    /**
     * Binding has to happen before initView, which sets the header image and the adapter on bound
     * views. The EventBus registration here is paired with the unregister in onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // projectType 1 selects the second layout; every other value, including 0, uses the
        // default layout.
        if(Consts.projectType==1){
            view = inflater.inflate(R.layout.fragment_newhome2, container, false);
        }else{
            view = inflater.inflate(R.layout.fragment_newhome, container, false);
        }
        unbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);

        // Four tiles per row: for example, eleven tiles fill two full rows and leave three on a
        // third.
        GridLayoutManager layoutManager = new GridLayoutManager(MyApplication.getMyApplication(),4);
        newHome_rec.setLayoutManager(layoutManager);
        // With nested scrolling off, the grid does not dispatch nested scroll events to a
        // scrolling parent.
        newHome_rec.setNestedScrollingEnabled(false);
        initView();

        return view;
    }

    /**
     * Runs on the main thread because it touches the adapter. Only "homeNum" and "orderNum" cause
     * a rebind; the "clearHomeNum" and "clearOrderNum" events posted by the click handler never
     * reach this branch. The range covers every tile, so eight tiles rebind positions 0 to 7
     * without recreating their views. adapter and homeItems are set in onCreateView before any
     * event can arrive here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(EventBusCarrier carrier) {
        if (carrier.getEventType().equals("homeNum") || carrier.getEventType().equals("orderNum")) {
            adapter.notifyItemRangeChanged(0,homeItems.size());
        }

    }

    /**
     * Rebuilds homeItems and a new adapter from the current arguments; called from onCreateView
     * and again after updateRootMenu changes the arguments. With no arguments or no menus the grid
     * still gets an empty list, an adapter and a click listener.
     */
    public void initView(){
        homeItems = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Unchecked cast of what newInstance or updateRootMenu stored under "homeMenus"; it is
            // null when the key is missing, which the size check below handles.
            List<MenuItem> menus = (List<MenuItem>) bundle.getSerializable("homeMenus");
            String ipAddress = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(),"ipAddress","");
            String iconUrl = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(),"iconUrl","");
            String homeIcon = bundle.getString("homeIcon","");
            // Caps the header image at half the screen height, e.g. 960 px on a screen 1920 px
            // tall.
            topImage.setMaxHeight(QMUIDisplayHelper.getScreenHeight(MyApplication.getMyApplication()) / 2);

            // The header is loaded only when an icon name was passed; otherwise the image keeps
            // what the layout gives it. The URL joins three parts with slashes: ipAddress "A",
            // iconUrl "B" and homeIcon "c.png" give "A/B/c.png".
            if (!TextUtils.isEmpty(homeIcon)) {
                // The two branches differ only in the fallback drawable shown when loading fails,
                // matching the layout picked in onCreateView. A white placeholder shows while
                // loading, and Glide's automatic disk cache keeps the result.
                if(Consts.projectType==1){
                    Glide.with(this)
                            .load(ipAddress + "/" + iconUrl + "/" + homeIcon)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(R.drawable.white_placeholder)
                            .error(R.drawable.home_top2)
                            .into(topImage);
                }else{
                    Glide.with(this)
                            .load(ipAddress + "/" + iconUrl + "/" + homeIcon)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(R.drawable.white_placeholder)
                            .error(R.drawable.home_top)
                            .into(topImage);
                }
            }
            // Each tile keeps the entry's id, code, name, action URL, function field and remote
            // icon URL plus one local drawable. Grid order follows menu order, a repeated code
            // adds a second tile, and some codes share an icon: 361, 365 and 367 all use graph.
            if (menus != null && menus.size() > 0) {
                for (MenuItem menuItem : menus) {
                    // A switch on a String needs a non-null code; each entry must carry one.
                    switch (menuItem.getfCode()) {
                        case "345":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(),menuItem.getfCode(),
                                    menuItem.getfMenuname(), menuItem.getfActionurl(),menuItem.getfFunctionfield(),menuItem.getfIconurl(),R.mipmap.watching));
                            break;
                        case "346":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(),menuItem.getfCode(), menuItem.getfMenuname(),
                                    menuItem.getfActionurl(),menuItem.getfFunctionfield(),menuItem.getfIconurl(), R.mipmap.meter_manage));
                            break;
                        case "347":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(),menuItem.getfCode(),  menuItem.getfMenuname(),
                                    menuItem.getfActionurl(),menuItem.getfFunctionfield(),menuItem.getfIconurl(), R.mipmap.todolist));
                            break;
                        case "348":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(),menuItem.getfCode(),  menuItem.getfMenuname(),
                                    menuItem.getfActionurl(),menuItem.getfFunctionfield(),menuItem.getfIconurl(), R.mipmap.patrolrecord));
                            break;
                        case "349":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(),menuItem.getfCode(),  menuItem.getfMenuname(),
                                    menuItem.getfActionurl(),menuItem.getfFunctionfield(),menuItem.getfIconurl(), R.mipmap.defectrecord));
                            break;
                        case "350":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(),menuItem.getfCode(),  menuItem.getfMenuname(),
                                    menuItem.getfActionurl(),menuItem.getfFunctionfield(),menuItem.getfIconurl(), R.mipmap.filemanage));
                            break;
                        case "351":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(),menuItem.getfCode(),  menuItem.getfMenuname(),
                                    menuItem.getfActionurl(),menuItem.getfFunctionfield(),menuItem.getfIconurl(), R.mipmap.user_report));
                            break;
                        case "352":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(),menuItem.getfCode(),  menuItem.getfMenuname(),
                                    menuItem.getfActionurl(),menuItem.getfFunctionfield(),menuItem.getfIconurl(), R.mipmap.device_control));
                            break;
                        case "353":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(),menuItem.getfCode(),  menuItem.getfMenuname(),
                                    menuItem.getfActionurl(),menuItem.getfFunctionfield(),menuItem.getfIconurl(), R.mipmap.alarm_clean_record));
                            break;
                        case "354":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(),menuItem.getfCode(),  menuItem.getfMenuname(),
                                    menuItem.getfActionurl(),menuItem.getfFunctionfield(),menuItem.getfIconurl(), R.mipmap.task_post));
                            break;
                        case "355":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(),menuItem.getfCode(),  menuItem.getfMenuname(),
                                    menuItem.getfActionurl(),menuItem.getfFunctionfield(),menuItem.getfIconurl(), R.mipmap.repairrecord));
                            break;
                        case "356":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(),menuItem.getfCode(),  menuItem.getfMenuname(),
                                    menuItem.getfActionurl(),menuItem.getfFunctionfield(),menuItem.getfIconurl(), R.mipmap.energy_system));
                            break;
                        case "357":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(),menuItem.getfCode(),  menuItem.getfMenuname(),
                                    menuItem.getfActionurl(),menuItem.getfFunctionfield(),menuItem.getfIconurl(), R.mipmap.rush_bill));
                            break;
                        case "358":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(),menuItem.getfCode(),  menuItem.getfMenuname(),
                                    menuItem.getfActionurl(),menuItem.getfFunctionfield(),menuItem.getfIconurl(), R.mipmap.user_location));
                            break;
                        case "359":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(),menuItem.getfCode(),  menuItem.getfMenuname(),
                                    menuItem.getfActionurl(),menuItem.getfFunctionfield(),menuItem.getfIconurl(), R.mipmap.platformreport));
                            break;
                        case "360":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(),menuItem.getfCode(),  menuItem.getfMenuname(),
                                    menuItem.getfActionurl(),menuItem.getfFunctionfield(),menuItem.getfIconurl(), R.mipmap.workorder));
                            break;
                        case "361":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(),menuItem.getfCode(),  menuItem.getfMenuname(),
                                    menuItem.getfActionurl(),menuItem.getfFunctionfield(),menuItem.getfIconurl(), R.mipmap.graph));
                            break;
                        case "362":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(),menuItem.getfCode(),  menuItem.getfMenuname(),
                                    menuItem.getfActionurl(),menuItem.getfFunctionfield(),menuItem.getfIconurl(), R.mipmap.user_transformer));
                            break;
                        case "363":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(),menuItem.getfCode(),  menuItem.getfMenuname(),
                                    menuItem.getfActionurl(),menuItem.getfFunctionfield(),menuItem.getfIconurl(), R.mipmap.pvoverview));
                            break;
                        case "364":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(),menuItem.getfCode(),  menuItem.getfMenuname(),
                                    menuItem.getfActionurl(),menuItem.getfFunctionfield(),menuItem.getfIconurl(), R.mipmap.pvstation));
                            break;
                        case "365":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(),menuItem.getfCode(),  menuItem.getfMenuname(),
                                    menuItem.getfActionurl(),menuItem.getfFunctionfield(),menuItem.getfIconurl(), R.mipmap.graph));
                            break;
                        case "366":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(),menuItem.getfCode(),  menuItem.getfMenuname(),
                                    menuItem.getfActionurl(),menuItem.getfFunctionfield(),menuItem.getfIconurl(), R.mipmap.pvstation));
                            break;
                        case "367":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(),menuItem.getfCode(),  menuItem.getfMenuname(),
                                    menuItem.getfActionurl(),menuItem.getfFunctionfield(),menuItem.getfIconurl(), R.mipmap.graph));
                            break;
                        case "368":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(),menuItem.getfCode(),  menuItem.getfMenuname(),
                                    menuItem.getfActionurl(),menuItem.getfFunctionfield(),menuItem.getfIconurl(), R.mipmap.dsbgl21));
                            break;
                        case "369":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(),menuItem.getfCode(),  menuItem.getfMenuname(),
                                    menuItem.getfActionurl(),menuItem.getfFunctionfield(),menuItem.getfIconurl(), R.mipmap.dsbgl22));
                            break;
                        case "370":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(),menuItem.getfCode(),  menuItem.getfMenuname(),
                                    menuItem.getfActionurl(),menuItem.getfFunctionfield(),menuItem.getfIconurl(), R.mipmap.dsbgl23));
                            break;
                        case "371":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(),menuItem.getfCode(),  menuItem.getfMenuname(),
                                    menuItem.getfActionurl(),menuItem.getfFunctionfield(),menuItem.getfIconurl(), R.mipmap.dsbgl25));
                            break;
                        case "372":
                            homeItems.add(new HomeItem(menuItem.getfMenuid(),menuItem.getfCode(),  menuItem.getfMenuname(),
                                    menuItem.getfActionurl(),menuItem.getfFunctionfield(),menuItem.getfIconurl(), R.mipmap.dsbgl24));
                            break;

                        // Codes outside "345" to "372" are dropped, so the click switch below
                        // never receives them from this list.
                        default:
                            break;
                    }
                }
            }
        }

        adapter = new HomeGridAdapter(MyApplication.getMyApplication(),homeItems);
        adapter.setOnItemClickListener(new HomeGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HomeItem homeItem) {
                // Dispatches on the same codes as the switch above. Most cases start one screen
                // with the tile's "actionUrl" and its menu id as a String under "menuId". Several
                // codes reuse one screen: 351, 352, 354, 369, 371 and 372 all open
                // UserReportActivity, and 357, 358 and 360 open RushBillActivity.
                switch (homeItem.getfCode()) {
                    case "345":
                        // 345 and 368 pass the menu id as "clickId"; the codes that pass it under
                        // "menuId" pass String.valueOf of it.
                        Intent intent_watching = new Intent(getActivity(), WatchingActivity.class);
                        intent_watching.putExtra("clickId",homeItem.getMenuId());
                        startActivity(intent_watching);
                        break;
                    case "346":
                        Intent intent_meter = new Intent(getActivity(), MeterManageActivity.class);
                        // 346, like 347, 348 and 349, passes only the action URL and no menu id.
                        intent_meter.putExtra("actionUrl",homeItem.getUrl());
                        startActivity(intent_meter);
                        break;
                    case "347":
                        Intent intent_todo = new Intent(getActivity(), ToDoListActivity.class);
                        intent_todo.putExtra("actionUrl",homeItem.getUrl());
                        // The counter is cleared and the event posted before the screen opens, and
                        // only when the count is positive, so a tap with a zero count posts
                        // nothing. This fragment's own handleEvent does not react to
                        // "clearHomeNum".
                        if (Consts.showWorkNum > 0) {
                            /************将主页待办条目数量置零*****************/
                            Consts.showWorkNum = 0;
                            EventBusCarrier eventMessage = new EventBusCarrier();
                            eventMessage.setEventType("clearHomeNum");
                            EventBus.getDefault().post(eventMessage);
                        }
                        startActivity(intent_todo);
                        break;
                    case "348":
                        Intent intent_patrol = new Intent(getActivity(), PatrolRecordActivity.class);
                        intent_patrol.putExtra("actionUrl",homeItem.getUrl());
                        startActivity(intent_patrol);
                        break;
                    case "349":
                        Intent intent_defect = new Intent(getActivity(), DefectManagementActivity.class);
                        intent_defect.putExtra("actionUrl",homeItem.getUrl());
                        startActivity(intent_defect);
                        break;
                    case "350":
                        Intent intent_file = new Intent(getActivity(), FileManageActivity.class);
                        intent_file.putExtra("actionUrl",homeItem.getUrl());
                        intent_file.putExtra("menuId",String.valueOf(homeItem.getMenuId()));
                        startActivity(intent_file);
                        break;
                    case "351":
                        Intent intent_report = new Intent(getActivity(), UserReportActivity.class);
                        intent_report.putExtra("actionUrl",homeItem.getUrl());
                        intent_report.putExtra("menuId",String.valueOf(homeItem.getMenuId()));
                        startActivity(intent_report);
                        break;
                    case "352":
                        Intent intent_deviceControl = new Intent(getActivity(), UserReportActivity.class);
                        intent_deviceControl.putExtra("actionUrl",homeItem.getUrl());
                        intent_deviceControl.putExtra("menuId",String.valueOf(homeItem.getMenuId()));
                        startActivity(intent_deviceControl);
                        break;
                    case "353":
                        Intent intent_alarm = new Intent(getActivity(), AlarmCleanRecordActivity.class);
                        intent_alarm.putExtra("actionUrl",homeItem.getUrl());
                        intent_alarm.putExtra("menuId",String.valueOf(homeItem.getMenuId()));
                        startActivity(intent_alarm);
                        break;
                    case "354":
                        Intent intent_taskPost = new Intent(getActivity(), UserReportActivity.class);
                        intent_taskPost.putExtra("actionUrl",homeItem.getUrl());
                        intent_taskPost.putExtra("menuId",String.valueOf(homeItem.getMenuId()));
                        startActivity(intent_taskPost);
                        break;
                    case "355":
                        Intent intent_repair = new Intent(getActivity(), RushRepairActivity.class);
                        intent_repair.putExtra("actionUrl",homeItem.getUrl());
                        intent_repair.putExtra("menuId",String.valueOf(homeItem.getMenuId()));
                        startActivity(intent_repair);
                        break;
                    case "356":
                        // The package name picks the screen: in the app whose package name equals
                        // this fixed string, the tile opens EnergyForEMSActivity with no login
                        // check. In any other build it needs a stored "energyLogin" value first.
                        if (getActivity().getPackageName().equals("com.norralin.applicationforpvweb")) {
                            Intent intent_energy = new Intent(getActivity(), EnergyForEMSActivity.class);
                            intent_energy.putExtra("actionUrl",homeItem.getUrl());
                            intent_energy.putExtra("menuId",String.valueOf(homeItem.getMenuId()));
                            startActivity(intent_energy);
                            break;
                        }
                        else {
                            String energyLogin = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(),"energyLogin","");
                            // A missing or empty "energyLogin" shows a short toast and opens
                            // nothing.
                            if (TextUtils.isEmpty(energyLogin)) {
                                Toast.makeText(MyApplication.getMyApplication(),"无法访问，未配置该功能的用户登录信息",Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent_energy = new Intent(getActivity(), EnergySystemActivity.class);
                                intent_energy.putExtra("actionUrl",homeItem.getUrl());
                                intent_energy.putExtra("menuId",String.valueOf(homeItem.getMenuId()));
                                startActivity(intent_energy);
                            }
                        }
                        break;
                    case "357":
                        Intent intent_bill = new Intent(getActivity(), RushBillActivity.class);
                        intent_bill.putExtra("actionUrl",homeItem.getUrl());
                        intent_bill.putExtra("menuId",String.valueOf(homeItem.getMenuId()));
                        startActivity(intent_bill);
                        break;
                    case "358":
                        Intent intent_userLocation = new Intent(getActivity(), RushBillActivity.class);
                        intent_userLocation.putExtra("actionUrl",homeItem.getUrl());
                        intent_userLocation.putExtra("menuId",String.valueOf(homeItem.getMenuId()));
                        startActivity(intent_userLocation);
                        break;
                    case "359":/*平台报表*/
                        // Nothing opens until the server answers: a GET to baseUrl +
                        // "/getSelectMenuChildren" with the stored token as Authorization and the
                        // tile's menu id as "fMenuid". DialogStringCallback is given the activity,
                        // and the response is handled on its callbacks below.
                        String baseUrl = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(),"baseUrl","");
                        String accessToken = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(),"accessToken","");
                        OkHttpUtils
                                .get()
                                .url(baseUrl + "/getSelectMenuChildren")
                                .addHeader("Authorization", accessToken)
                                .addParams("fMenuid",String.valueOf(homeItem.getMenuId()))
                                .build()
                                .execute(new DialogStringCallback(getActivity()) {
                                    @Override
                                    public void onResponse(String response, int id) {
                                        try {
                                            com.alibaba.fastjson.JSONObject object = JSON.parseObject(response);
                                            String code = object.getString("code");
                                            // Code "200" opens ViewPagerActivity titled with the
                                            // tile's name; "5000" shows a tip with
                                            // data.stackTrace; any other code does nothing.
                                            if (code.equals("200")) {
                                                com.alibaba.fastjson.JSONObject dataObject = object.getJSONObject("data");

                                                // Built with the application context but started
                                                // through the fragment's host activity, so no
                                                // new-task flag is needed.
                                                Intent intent = new Intent(MyApplication.getMyApplication(), ViewPagerActivity.class);
                                                intent.putExtra("topbarGet",homeItem.getName());
                                                List<MenuItem> menuItems = new ArrayList<>();
                                                menuItems = JSON.parseArray(dataObject.getString("menus"),MenuItem.class);
                                                MenuItem menuItem = new MenuItem();
                                                // The first child menu becomes "baseMenu"; with an
                                                // empty list an empty MenuItem is sent instead, so
                                                // that extra is always present. The whole list goes
                                                // under "baseMenus".
                                                if (menuItems.size() > 0) {
                                                    menuItem = menuItems.get(0);
                                                    intent.putExtra("baseMenu",menuItem);
                                                } else {
                                                    intent.putExtra("baseMenu",menuItem);
                                                }
                                                intent.putExtra("baseMenus",(Serializable)menuItems);
                                                NewHomeFragment.this.startActivity(intent);
                                            } else if (code.equals("5000")) {
                                                com.alibaba.fastjson.JSONObject dataObject = object.getJSONObject("data");
                                                String stackTrace = dataObject.getString("stackTrace");
                                                CodeUtil.showCodeTip(MyApplication.getMyApplication(), code, stackTrace);
                                            }
                                        } catch (com.alibaba.fastjson.JSONException e) {
                                            CodeUtil.showCodeTip(MyApplication.getMyApplication(), "JSONException", "");
                                            e.printStackTrace();
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        // Any transport failure shows the generic call-failure
                                        // toast and opens nothing.
                                        Toast.makeText(MyApplication.getMyApplication(), R.string.call_fail, Toast.LENGTH_SHORT).show();
                                    }
                                });
                        break;
                    case "360":/*运维工单*/
                        // Mirrors 347 for the work-order counter: Consts.showOrderNum is cleared
                        // and "clearOrderNum" posted only when positive, then RushBillActivity
                        // opens.
                        Intent intent_order = new Intent(getActivity(), RushBillActivity.class);
                        intent_order.putExtra("actionUrl",homeItem.getUrl());
                        intent_order.putExtra("menuId",String.valueOf(homeItem.getMenuId()));
                        if (Consts.showOrderNum > 0) {
                            /************将主页工单条目数量置零*****************/
                            Consts.showOrderNum = 0;
                            EventBusCarrier eventMessage = new EventBusCarrier();
                            eventMessage.setEventType("clearOrderNum");
                            EventBus.getDefault().post(eventMessage);
                        }
                        startActivity(intent_order);
                        break;
                    case "361":
                        Intent intent_graph = new Intent(getActivity(), H5Activity.class);
                        intent_graph.putExtra("actionUrl",homeItem.getUrl());
                        intent_graph.putExtra("menuId",String.valueOf(homeItem.getMenuId()));
                        startActivity(intent_graph);
                        break;
                    case "362":
                        Intent intent_transformer = new Intent(getActivity(), H5Activity.class);
                        intent_transformer.putExtra("actionUrl",homeItem.getUrl());
                        intent_transformer.putExtra("menuId",String.valueOf(homeItem.getMenuId()));
                        startActivity(intent_transformer);
                        break;
                    case "363":
                        Intent intent_pvOverview = new Intent(getActivity(), PVStationActivity.class);
                        intent_pvOverview.putExtra("actionUrl",homeItem.getUrl());
                        intent_pvOverview.putExtra("menuId",String.valueOf(homeItem.getMenuId()));
                        startActivity(intent_pvOverview);
                        break;
                    case "364":
                        Intent intent_pvStation = new Intent(getActivity(), PVStationActivity.class);
                        intent_pvStation.putExtra("actionUrl",homeItem.getUrl());
                        intent_pvStation.putExtra("menuId",String.valueOf(homeItem.getMenuId()));
                        startActivity(intent_pvStation);
                        break;
                    case "365":
                        Intent intent_pvH5 = new Intent(getActivity(), H5RotateActivity.class);
                        intent_pvH5.putExtra("actionUrl",homeItem.getUrl());
                        intent_pvH5.putExtra("menuId",String.valueOf(homeItem.getMenuId()));
                        startActivity(intent_pvH5);
                        break;
                    // Uses an explicit component in a separate package instead of an in-app
                    // screen, so it only resolves on devices where that package is installed;
                    // elsewhere the tap does nothing.
                    case "366":/*外部控制器应用*/
                        // This intent carries neither the action URL nor the menu id; only the
                        // component is set.
                        Intent intent_hinalea = new Intent(Intent.ACTION_VIEW);
                        ComponentName cn = new ComponentName("com.iot.aar", "com.iot.aar.Controller");
                        intent_hinalea.setComponent(cn);
                        try {
                            startActivity(intent_hinalea);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "367":
                        Intent intent_pvRotate = new Intent(getActivity(), H5RotateActivity.class);
                        intent_pvRotate.putExtra("actionUrl",homeItem.getUrl());
                        intent_pvRotate.putExtra("menuId",String.valueOf(homeItem.getMenuId()));
                        startActivity(intent_pvRotate);
                        break;
                    case "368":
                        Intent intent_watching2 = new Intent(getActivity(), WatchingActivity.class);
                        intent_watching2.putExtra("clickId",homeItem.getMenuId());
                        startActivity(intent_watching2);
                        break;
                    case "369":
                        Intent intent_report2 = new Intent(getActivity(), UserReportActivity.class);
                        intent_report2.putExtra("actionUrl",homeItem.getUrl());
                        intent_report2.putExtra("menuId",String.valueOf(homeItem.getMenuId()));
                        startActivity(intent_report2);
                        break;
                    case "370":
                        // 370 is the only code that opens H5PrepayActivity.
                        Intent intent_prepay = new Intent(getActivity(), H5PrepayActivity.class);
                        intent_prepay.putExtra("actionUrl",homeItem.getUrl());
                        intent_prepay.putExtra("menuId",String.valueOf(homeItem.getMenuId()));
                        startActivity(intent_prepay);
                        break;
                    case "371":
                        Intent intent_purchase = new Intent(getActivity(), UserReportActivity.class);
                        intent_purchase.putExtra("actionUrl",homeItem.getUrl());
                        intent_purchase.putExtra("menuId",String.valueOf(homeItem.getMenuId()));
                        startActivity(intent_purchase);
                        break;
                    case "372":
                        Intent intent_control = new Intent(getActivity(), UserReportActivity.class);
                        intent_control.putExtra("actionUrl",homeItem.getUrl());
                        intent_control.putExtra("menuId",String.valueOf(homeItem.getMenuId()));
                        startActivity(intent_control);
                        break;
                    // Items built by initView always match a case above, so this is reached only
                    // if the two switches stop listing the same codes; the exception then
                    // propagates out of the click callback.
                    default:
                        throw new IllegalStateException("Unexpected value: " + homeItem.getfCode());
                }
            }
        });
        // Replaces any adapter set by an earlier initView call.
        newHome_rec.setAdapter(adapter);
    }

    /**
     * Copies src to dst in 1024-byte chunks. read returns -1 at end of file, which ends the loop,
     * and each write uses the returned length, so a 2348-byte file goes out as 1024, 1024 and 300
     * bytes with no padding. Any exception while opening or copying is printed and swallowed, so
     * the caller gets no signal of failure.
     */
    public static void copy(File src, File dst) {
        int BUFFER_SIZE = 1024;
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);

            byte[] buffer = new byte[BUFFER_SIZE];
            int length;
            while((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed whether or not copying failed; the null checks skip a stream
            // that never opened, e.g. out stays null when src cannot be opened.
            try {
                if(null != in) {
                    in.close();
                }
                if(null != out) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public class WebAppInterface {
        /**
         * Used for the preference reads and to reach the application object; getAppId and
         * getServiceId need its application context to be a MyApplication.
         */
        private Context mContext;
        public WebAppInterface(Context c) {
            mContext = c;
        }
        @JavascriptInterface
        public String getBaseUrl() {
            return (String) SharedPreferencesUtils.getParam(mContext, "baseUrl", "");
        }
        @JavascriptInterface
        public String getToken() {
            return (String) SharedPreferencesUtils.getParam(mContext, "accessToken", "");
        }
        @JavascriptInterface
        public String getAppId() {
            return ((MyApplication) mContext.getApplicationContext()).appId;
        }
        @JavascriptInterface
        public String getServiceId() {
            // String.valueOf turns lbsServiceId into text, so the page always receives a string.
            return String.valueOf(((MyApplication) mContext.getApplicationContext()).lbsServiceId);
        }
        @JavascriptInterface
        public String getIpAddress() {
            return (String) SharedPreferencesUtils.getParam(mContext, "ipAddress", "");
        }
        @JavascriptInterface
        public String getShowLastData() { /*显示昨日用能*/
            return (String) SharedPreferencesUtils.getParam(mContext, "showLastData", "");
        }
        @JavascriptInterface
        public String getUserid() { /*userid*/
            return (String) SharedPreferencesUtils.getParam(mContext, "userId", "");
        }
        @JavascriptInterface
        public String postLanguage() { /*判断语言*/
            // Returns "en" when the app language is English and "zh" for every other setting,
            // unlike updateRootMenu, which sends "1" or "0" for the same choice.
            String language = "zh";
            if (MultiLanguageUtil.getInstance().getLanguageType() == MultiLanguageUtil.LANGUAGE_ENGLISH) {
                language = "en";
            }
            return language;
        }
    }

    /**
     * Refetches the root menu for the current language and project type, stores the raw JSON and
     * rebuilds the tab fragment list. The home page's menus and icon go into this fragment's
     * arguments, from which the home grid is then rebuilt.
     */
    public void updateRootMenu() {
        // getActivity() is used directly, so this must run while the fragment is attached to an
        // activity.
        String token = (String) SharedPreferencesUtils.getParam(getActivity().getApplicationContext(),"accessToken","");
        String baseUrl = (String) SharedPreferencesUtils.getParam(getActivity().getApplicationContext(),"baseUrl","");
        // The "english" parameter is "1" for English and "0" for any other language.
        String language = "0";
        if (MultiLanguageUtil.getInstance().getLanguageType() == MultiLanguageUtil.LANGUAGE_ENGLISH) {
            language = "1";
        }
        OkHttpUtils
                .get()
                .url(baseUrl + "/getRootMenu")
                .addHeader("Authorization", token)
                .addParams("english",language)
                .addParams("projectType",String.valueOf(Consts.projectType))
                .build()
                .execute(new DialogStringCallback(getActivity()) {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // optJSONObject returns null when "data" is missing, and the next call
                            // then throws a NullPointerException, which is caught below and leaves
                            // the grid as it was.
                            org.json.JSONObject object = new org.json.JSONObject(response);
                            org.json.JSONObject dataObject = object.optJSONObject("data");
                            String rootMenu = dataObject.optString("rootMenu");
                            // The raw rootMenu JSON string is stored under "rootMenu" before it is
                            // parsed.
                            SharedPreferencesUtils.setParam(getActivity(),"rootMenu",rootMenu);
                            tabItems = JSON.parseArray(rootMenu, RootMenu.class);
                            mList = new ArrayList<>();
                            if (tabItems != null && tabItems.size() > 0) {
                                for (RootMenu menu : tabItems) {
                                    // Only these three root codes are used; any other is skipped.
                                    // "homePage" writes its child nodes and icon into the
                                    // arguments under the keys newInstance uses, which is what
                                    // lets initView below pick them up.
                                    switch(menu.getfCode()) {
                                        case "homePage":
                                            // Needs the arguments Bundle that newInstance sets;
                                            // without one this throws a NullPointerException,
                                            // which is caught below.
                                            Bundle bundle = getArguments();
                                            bundle.putSerializable("homeMenus",(Serializable) menu.getNodes());
                                            bundle.putString("homeIcon",menu.getfIconurl());
                                            break;
                                        case "alarmPage":
                                            mList.add(AlarmFragment.newInstance(menu.getfMenuid(),menu.getfMenuname(),menu.getfActionurl()));
                                            break;
                                        case "userPage":
                                            mList.add(MineFragment.newInstance(menu.getNodes(),menu.getfIconurl()));
                                            break;
                                    }
                                }
                            }
                            // Rebuilds the header and grid from the arguments even when no
                            // "homePage" entry came back, in which case the previous menus are
                            // shown again.
                            initView();
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Undoes the bind and register done in onCreateView. onCreateView runs again when the view is
     * recreated, and unregistering here keeps EventBus from getting a second register call for the
     * same subscriber, which it rejects.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stores the menus and icon name in the arguments Bundle, which Android keeps when it
     * recreates the fragment, so initView can rebuild the grid from it. The list has to be
     * Serializable at runtime for the cast to succeed; a null list gives an empty grid.
     */
    public static NewHomeFragment newInstance(List<MenuItem> menuItems,String iconUrl) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("homeMenus",(Serializable) menuItems);
        bundle.putString("homeIcon",iconUrl);
        NewHomeFragment fragment = new NewHomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
