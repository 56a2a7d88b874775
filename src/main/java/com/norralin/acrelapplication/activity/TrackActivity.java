/*
 * Drives a location-tracking screen. A map shows the device position from a local location client
 * that reports about every 30 seconds, and a button starts or stops a tracing service held by the
 * application object. Tapping start checks location and storage permissions and starts the trace.
 * The start callback then registers a screen/GPS receiver and starts gathering. Tapping stop ends
 * both, and the gather-stop callback uploads the trace with the stored intervals. Whether tracing
 * is on lives in both useService and the "startTrace" preference, which the callbacks keep in step
 * so the button label survives a restart.
 */
package com.norralin.acrelapplication.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norralin.acrelapplication.BaseActivity;
import com.norralin.acrelapplication.MyApplication;
import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.TrackReceiver;
import com.norralin.acrelapplication.util.AutoUtil;
import com.norralin.acrelapplication.util.FastClickUtil;
import com.norralin.acrelapplication.util.PermissionUtils;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.norralin.acrelapplication.util.UploadTraceUtil;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.api.entity.LocRequest;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;
import com.baidu.trace.model.TraceLocation;
import com.bigkoo.pickerview.view.WheelTime;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackActivity extends BaseActivity {
    //Tracing Map
    @BindView(R.id.tracing_mapView)
    MapView mapView;
    /**
     * Gather and pack intervals read from the "trackOption" JSON in getSaveOption; they stay 0
     * when no options are saved, and they are passed both to the trace client and to the upload
     * after gathering stops.
     */
    private int tjGetherInterval, tjPackInterval;
    //BaiduMap
    private BaiduMap mBaiduMap;
    //if first load
    private boolean firstLoad;
    //if the tracing service is running
    private boolean useService;
    //start collect service
    @BindView(R.id.startOrStop)
    Button sosBtn;
    //query history location
    @BindView(R.id.queryLine)
    Button queryBtn;
    //topbar
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    //Permission check
    private final int PERMISSION_CODE_LOCATION = 21;
    //own location
    private LocationClient mLocationClient;
    //if first set the map
    private MapStatus mapStatus = null;

    //power manager class
    private PowerManager powerManager = null;
    //power locker
    private PowerManager.WakeLock wakeLock = null;
    //Track receiver
    private TrackReceiver trackReceiver = null;
    //set the app to global app
    private MyApplication trackApp = null;

    /**
     * Taken from the application object in onCreate, so this is the client instance the
     * application holds rather than one created by this screen.
     */
    private LBSTraceClient mTraceClient;

    /**
     * Also taken from the application object; getSaveOption writes the service id, entity name and
     * storage flag into it before startService hands it to the client.
     */
    private Trace mTrace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track);//Set layout
        ButterKnife.bind(this);//bind the layout
        QMUIStatusBarHelper.translucent(this);//status bar show the background

        trackApp = (MyApplication) getApplicationContext();
        // Restores the running state that the trace callbacks saved, so the button label set in
        // initView matches a trace left running from an earlier visit; it defaults to false when
        // the key was never written.
        useService = (boolean) SharedPreferencesUtils.getParam(this, "startTrace", false);
        mTraceClient = ((MyApplication) getApplicationContext()).mTraceClient;
        mTrace = ((MyApplication) getApplicationContext()).mTrace;
        //power management
        this.powerManager = (PowerManager) trackApp.getSystemService(POWER_SERVICE);
        // The map must be fetched before initView, because showLoc inside it configures this map
        // at once.
        this.mBaiduMap = mapView.getMap();
        // Lets onResume show the battery-optimization request only on the first resume of this
        // activity instance.
        this.firstLoad = true;
        //set the action
        initView();
    }

    /**
     * Sets up the top bar, the two buttons and the map. The start/stop button's text and colours
     * are chosen from useService here, and the trace callbacks switch them later.
     */
    public void initView() {
        //set the title
        topBar.setTitle(R.string.tracing_title);
        //show the back button and add back listener
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //add the trace setting
        topBar.addRightImageButton(R.mipmap.settings, R.id.topbar_right_button3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TrackActivity.this, TracePermissionActivity.class);
                startActivity(intent);
            }
        });
        //track service is stopped
        if (!useService) {
            sosBtn.setText(getString(R.string.startService));
        } else {//show the track service is starting
            sosBtn.setText(getString(R.string.stopService));
            sosBtn.setBackground(getResources().getDrawable(R.drawable.select_btn));
            sosBtn.setTextColor(getResources().getColor(R.color.app_color_white));
        }
        //do the track service button action
        sosBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap that FastClickUtil reports as within 500 ms of the previous one is
                // ignored, so a quick double tap does not fire the handler twice.
                if (FastClickUtil.isFastClick(view, 500))//too quick
                    return;
                // useService changes only inside the start/stop callbacks, so repeated taps take
                // the same branch until the service answers.
                if (!useService) {
                    startService();
                } else {
                    stopService();
                }
            }
        });
        //query the trace and go to see
        queryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtil.isFastClick(view, 500))//too quick
                    return;
                Intent intent = new Intent(TrackActivity.this, ShowRoadActivity.class);
                startActivity(intent);
            }
        });
        //show the user location
        showLoc();
        // Runs on every creation, so the trace already carries its entity name and intervals
        // before the start button can be pressed.
        getSaveOption();
    }

    /**
     * Loads the saved tracking options and configures the shared trace and client. When
     * "trackOption" is empty nothing is changed, and both keep whatever the application set up.
     */
    public void getSaveOption() {
        String optionStr = (String) SharedPreferencesUtils.getParam(this, "trackOption", "");
        //if record option is not null
        if (!TextUtils.isEmpty(optionStr)) {
            try {
                // A malformed string throws JSONException here and skips all setup below; the
                // optInt calls that follow yield 0 for a missing or non-numeric key.
                JSONObject optionClass = new JSONObject(optionStr);
                //the gather time
                this.tjGetherInterval = optionClass.optInt("tjGetherInterval");
                //the pack time
                this.tjPackInterval = optionClass.optInt("tjPackInterval");
                //tracing service id
                long serviceId = ((MyApplication) getApplicationContext()).lbsServiceId;
                //to set the entity from this person
                String userId = (String) SharedPreferencesUtils.getParam(this, "userId", "");
                String ipAddress = (String) SharedPreferencesUtils.getParam(this, "ipAddress", "");
                try {
                    ipAddress = ipAddress.split("://")[1].replace(".", "-");
                    if (ipAddress.contains(":")) {
                        ipAddress = ipAddress.replace(":", "_");
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                // With the example above and user id "42", the entity name becomes
                // "10-0-0-5_8080-42"; an empty user id leaves a trailing dash.
                String entityName = ipAddress + "-" + userId;
                mTrace.setServiceId(serviceId);
                mTrace.setEntityName(entityName);
                mTrace.setNeedObjectStorage(false);
                // The intervals are passed on as read, including 0 when their keys were missing.
                mTraceClient.setInterval(this.tjGetherInterval, this.tjPackInterval);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //Query the user real time location
    public void queryTimeLoc() {
        // Asks the trace service for the entity's latest position and puts it on the map's
        // location layer; the answer arrives in the listener, not as a return value.
        this.mBaiduMap.setMyLocationEnabled(true);
        long serviceId = ((MyApplication) getApplicationContext()).lbsServiceId;
        LocRequest locRequest = new LocRequest(serviceId);
        OnEntityListener entityListener = new OnEntityListener() {
            @Override
            //query user location
            public void onReceiveLocation(TraceLocation location) {
                // The listener can fire after onDestroy has set mapView to null, and that case is
                // skipped.
                if (null != location && null != mapView) {
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy((float) location.getRadius())
                            .direction(location.getDirection())
                            .latitude(location.getLatitude())
                            .longitude(location.getLongitude())
                            .build();
                    mBaiduMap.setMyLocationData(locData);
                }
            }
        };
        mTraceClient.queryRealTimeLoc(locRequest, entityListener);
    }

    /**
     * Turns on the location layer at zoom 15 and starts a high-accuracy, GPS-enabled local
     * location client that reports in bd09ll coordinates. Each fix updates the location marker and
     * may recentre the map.
     */
    public void showLoc() {
        mBaiduMap.setMyLocationEnabled(true);
        //缩放比例
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
        mBaiduMap.setMapStatus(msu);
        //设置缩放按钮是否显示
        mapView.showZoomControls(false);
        //定位客户端初始化设置相关参数
        mLocationClient = new LocationClient(getApplicationContext());
        //声明LocationClientOption对象
        LocationClientOption option = new LocationClientOption();
        //设置locationClientOption
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置使用gps
        option.setOpenGps(true);
        //设置返回的定位结果坐标系
        option.setCoorType("bd09ll");
        //设置扫描间隔，单位是毫秒
        int span = 30000;
        // 30000 ms means a fix about every 30 seconds for as long as the client runs.
        option.setScanSpan(span);
        mLocationClient.setLocOption(option);
        // Screen size is read once here; the listener uses it to decide when the marker is too
        // close to an edge.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        //获取屏幕的宽高
        final int heightPixels = dm.heightPixels;
        final int widthPixels = dm.widthPixels;
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Fixes that arrive after onDestroy has nulled mapView are dropped here.
                if (null != location && null != mapView) {
                    LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                            .direction(location.getDirection())
                            .latitude(location.getLatitude())
                            .longitude(location.getLongitude())
                            .build();
                    mBaiduMap.setMyLocationData(locData);
                    //位置靠近屏幕边缘或地图状态未设置时,重置地图状态
                    if (null != mBaiduMap.getProjection()) {
                        Point screenLocation = mBaiduMap.getProjection().toScreenLocation(ll);
                        // Recentres with animation on the first fix, or when the point lies within
                        // 200 px of the top, left or right edge or within 500 px of the bottom. On
                        // a 1080x1920 screen that means x below 200 or above 880, or y below 200
                        // or above 1420.
                        if (screenLocation.y < 200 || screenLocation.y > heightPixels - 500 || screenLocation.x < 200 || screenLocation.x > widthPixels - 200 || null == mapStatus) {
                            animateMapStatus(ll, 15.0f);
                        }
                    } else {
                        // Without a projection the screen position cannot be computed, so the map
                        // jumps to the fix only if it has never been positioned.
                        if (null == mapStatus) {
                            setMapStatus(ll, 15.0f);
                        }
                    }
                }
            }
        });
        //启动定位服务
        mLocationClient.start();
    }

    /**
     * Storing the new status in mapStatus is what marks the map as positioned for later fixes; the
     * map then moves there with animation.
     */
    public void animateMapStatus(LatLng ll, float zoom) {
        mapStatus = new MapStatus.Builder()
                .target(ll)
                .zoom(zoom)
                .build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        mBaiduMap.animateMapStatus(mapStatusUpdate);
    }

    /**
     * Same as animateMapStatus but jumps without animation; it is used when no projection exists
     * yet.
     */
    public void setMapStatus(LatLng ll, float zoom) {
        mapStatus = new MapStatus.Builder()
                .target(ll)
                .zoom(zoom)
                .build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        mBaiduMap.setMapStatus(mapStatusUpdate);
    }

    /**
     * The trace starts here only when checkPermissionFirst returns true. If the requested
     * permissions are then all granted, onRequestPermissionsResult calls this method again. The
     * GPS check and the auto-start prompt run on every call, whether or not the trace started.
     */
    public void startService() {
        //request the permission
        if (PermissionUtils.checkPermissionFirst(TrackActivity.this, PERMISSION_CODE_LOCATION, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
            // Success is not known here; onStartTraceCallback updates the button and the state
            // once the service answers.
            mTraceClient.startTrace(this.mTrace, this.mTraceListener); //开启轨迹服务
        }
        this.initGPS();//check if gps opened
        startAutoSetting(this);
    }

    /**
     * Stops tracing and gathering and disables the button under an in-progress label. Only
     * onStopTraceCallback with a stop code re-enables it, so any other code leaves the button
     * disabled. Nothing happens when no client is set.
     */
    public void stopService() {
        if (mTraceClient != null) {
            this.mTraceClient.stopTrace(this.mTrace, this.mTraceListener);//关闭轨迹服务
            this.mTraceClient.stopGather(this.mTraceListener);//关闭采集
            sosBtn.setClickable(false);
            sosBtn.setText("服务关闭中...");
        }
    }

    //check if GPS opened
    private void initGPS() {
        // Only the GPS provider is checked; when it is off, the dialog offers the system location
        // settings.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsStatus) {
            openGPSDialog();
        }
    }

    //open the dialog
    private void openGPSDialog() {
        MessageDialog.show(this, getString(R.string.notifyTitle), getString(R.string.getGoodGps), getString(R.string.confirm), getString(R.string.cancel)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 10);
                return false;
            }
        });
    }

    /**
     * Registers one TrackReceiver on the application context for screen off, screen on, user
     * present and the tracing GPS status action. The flag and the receiver are kept on the
     * application object. A second activity instance therefore sees the registration and returns
     * early, and unregisterPowerReceiver can remove a receiver that another instance registered.
     */
    private void registerReceiver() {
        if (trackApp.isRegisterReceiver) {
            return;
        }
        // A partial wake lock is created lazily and handed to the receiver; this activity never
        // acquires it itself.
        if (wakeLock == null) {
            //wake lock
            this.wakeLock = this.powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "myapp:track upload");
        }
        if (trackReceiver == null) {
            this.trackReceiver = new TrackReceiver(wakeLock);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction("com.baidu.trace.action.GPS_STATUS");
        // Registering on the application context rather than the activity keeps the receiver tied
        // to the application after this screen closes.
        trackApp.registerReceiver(trackReceiver, filter);
        trackApp.trackReceiver = trackReceiver;
        trackApp.isRegisterReceiver = true;
    }

    /**
     * Undoes registerReceiver using the receiver stored on the application object; the flag is
     * cleared even when no receiver was stored.
     */
    private void unregisterPowerReceiver() {
        if (!trackApp.isRegisterReceiver) {
            return;
        }
        if (trackApp.trackReceiver != null) {
            this.trackApp.unregisterReceiver(trackApp.trackReceiver);
        }
        trackApp.isRegisterReceiver = false;
    }

    @Override
    protected void onResume() {
        this.mapView.onResume();
        super.onResume();
        // On Android 6.0 and later, if the app is still under battery optimization, the system
        // request to exempt it opens once per activity instance.
        if (this.firstLoad) {
            this.firstLoad = false;
            //忽略电池优化
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String packageName = getPackageName();
                if (!this.powerManager.isIgnoringBatteryOptimizations(packageName)) {
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + packageName));
                    // The catch keeps the screen running on devices where no activity handles this
                    // request intent.
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    //暂停地图
    @Override
    protected void onPause() {
        // The map view needs its lifecycle pause forwarded along with the activity's.
        this.mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The location client started in showLoc stops with the screen, so it no longer locates
        // for, or holds, this activity.
        mLocationClient.stop();
        //关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        // Location listeners test this field, so fixes that arrive after destruction are ignored.
        mapView = null;
        super.onDestroy();
    }

    /**
     * 轨迹服务监听器
     */
    OnTraceListener mTraceListener = new OnTraceListener() {
        /**
         * 绑定服务回调接口
         *
         * @param errorNo 错误编号
         * @param message 消息
         */
        @Override
        public void onBindServiceCallback(int errorNo, String message) {
        }

        /**
         * 开启服务回调接口
         *
         * @param errorNo       错误编号，该编号为0或不小于10003时开始采集
         * @param message       消息
         */
        //开启打开服务回调
        @Override
        public void onStartTraceCallback(int errorNo, String message) {
            // On success the state, the label and the "startTrace" preference are updated, the
            // receiver is registered and gathering begins. Passing this listener to startGather
            // routes the gather callbacks here too.
            if (0 == errorNo || 10003 <= errorNo) {
                useService = true;
                sosBtn.setText(getString(R.string.stopService));
                sosBtn.setBackground(getResources().getDrawable(R.drawable.select_btn));
                sosBtn.setTextColor(getResources().getColor(R.color.app_color_white));
                SharedPreferencesUtils.setParam(TrackActivity.this, "startTrace", true);
                registerReceiver();
                mTraceClient.startGather(this);
            }
            // The service message is shown whether or not the start succeeded.
            Toast.makeText(TrackActivity.this, message, Toast.LENGTH_SHORT).show();
        }

        /**
         * 停止服务回调接口
         *
         * @param errorNo       错误编号，该编号为0或11004时视为停止成功
         * @param message       消息
         */
        //停止轨迹服务回调
        @Override
        public void onStopTraceCallback(int errorNo, String message) {
            // Only these two codes reset the state, button and preference and remove the receiver;
            // any other code leaves the button disabled from stopService.
            if (0 == errorNo || 11004 == errorNo) {
                useService = false;
                sosBtn.setClickable(true);
                sosBtn.setText(getString(R.string.startService));
                sosBtn.setBackground(getResources().getDrawable(R.drawable.radius_btn));
                sosBtn.setTextColor(getResources().getColor(R.color.app_color_black));
                SharedPreferencesUtils.setParam(TrackActivity.this, "startTrace", false);
                unregisterPowerReceiver();
            }
            Toast.makeText(TrackActivity.this, message, Toast.LENGTH_SHORT).show();
        }

        /**
         * 开启采集回调接口
         *
         * @param errorNo       错误编号
         * @param message       消息
         */
        @Override
        public void onStartGatherCallback(int errorNo, String message) {
            //记录采集开始的时点
            String updateStartDate = WheelTime.dateFormat.format(new Date());
            // The time is saved regardless of errorNo, so a failed gather start still overwrites
            // the earlier start time.
            SharedPreferencesUtils.setParam(TrackActivity.this, "traceStartTime", updateStartDate);
        }

        /**
         * 停止采集回调接口
         *
         * @param errorNo       错误编号
         * @param message       消息
         */
        //停止采集轨迹回调
        @Override
        public void onStopGatherCallback(int errorNo, String message) {
            // Runs on every gather stop regardless of errorNo and sends the intervals as strings;
            // with no saved options both are "0".
            UploadTraceUtil.uploadTrace(TrackActivity.this, String.valueOf(tjGetherInterval), String.valueOf(tjPackInterval));
            Toast.makeText(TrackActivity.this, message, Toast.LENGTH_SHORT).show();
        }

        /**
         * 推送回调接口
         *
         * @param messageNo      推送消息类型
         * @param pushMessage 推送结果
         */
        @Override
        public void onPushCallback(byte messageNo, PushMessage pushMessage) {
        }

        @Override
        public void onInitBOSCallback(int i, String s) {
        }
    };

    /**
     * 重写onRequestPermissionsResult方法
     *
     * @param requestCode  请求码
     * @param permissions  请求的权限集
     * @param grantResults 权限结果集
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A single denied entry makes the whole request fail and shows the settings dialog; an
        // empty result array counts as all granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean result = true;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED)
                result = false;
        }
        if (result) {
            Log.d("onRequestPermission", "onRequestPermissionsResult: 允许所有权限");
            // Only PERMISSION_CODE_LOCATION is handled; startService runs again and repeats its
            // own permission check.
            switch (requestCode) {
                case PERMISSION_CODE_LOCATION:
                    //请求定位更改权限
                    startService();
            }
        } else {
            showMissingPermissionDialog();
        }
    }

    //提示未授权dialog
    private void showMissingPermissionDialog() {
        // The dialog cannot be cancelled, so the user must choose Cancel, which does nothing, or
        // Settings, which opens this app's details page.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.notifyTitle);
        builder.setMessage(R.string.notifyMsg);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    //go to the app setting
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * Shows the auto-start prompt while the "firstLoad" preference is true; the local variable
     * shadows the unrelated firstLoad field. The preference is cleared only on confirm, so
     * cancelling brings the prompt back on the next start.
     */
    private void startAutoSetting(Context context) {
        boolean firstLoad = (boolean) SharedPreferencesUtils.getParam(context, "firstLoad", true);
        if (firstLoad) {
            MessageDialog.show(this, getString(R.string.notifyTitle), getString(R.string.getAuto), getString(R.string.confirm), getString(R.string.cancel)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    AutoUtil.startToAutoStartSetting(context);
                    SharedPreferencesUtils.setParam(context, "firstLoad", false);
                    return false;
                }
            });
        }
    }
}
