/*
 * Hosts a WebView page that talks back to the app through a JavaScript bridge named android, and
 * combines it with device location, background track recording and camera capture for the page's
 * file inputs. The page comes from an intent extra or a default name, and is loaded either from
 * the stored server address or from bundled assets. Bridge calls run off the UI thread, so they
 * share state with UI callbacks through volatile fields (loadedUrl, locationReceived) and post
 * view changes to the UI thread. Track recording uses objects held by the application:
 * startService starts the trace, its callback starts gathering and registers a screen receiver,
 * and stopService reverses this, with the stop-gather callback uploading the track. Track settings
 * are read from preferences in onCreate, before the page loads and before the first onResume uses
 * them.
 */
package com.norralin.acrelapplication.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norralin.acrelapplication.BaseActivity;
import com.norralin.acrelapplication.MyApplication;
import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.TrackReceiver;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.entity.EventBusCarrier;
import com.norralin.acrelapplication.imagepickerdemo.WeChatPresenter;
import com.norralin.acrelapplication.util.AutoUtil;
import com.norralin.acrelapplication.util.FastClickUtil;
import com.norralin.acrelapplication.util.GoMapUtil;
import com.norralin.acrelapplication.util.MultiLanguageUtil;
import com.norralin.acrelapplication.util.PermissionUtils;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.norralin.acrelapplication.util.UploadTraceUtil;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.nanchen.compresshelper.CompressHelper;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.PickerError;
import com.ypx.imagepicker.data.OnImagePickCompleteListener2;
import com.ypx.imagepicker.utils.PBitmapUtils;
import com.ypx.imagepicker.utils.PickerFileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several values persist across launches in SharedPreferences and drive this screen: startTrace
 * marks a running trace, showBall keeps the floating button, taskNum holds the current mission id,
 * and trackOption holds the JSON track settings.
 */
public class TimeAxisActivity extends BaseActivity {


    /**
     * Cached copy of the persisted startTrace flag; the bridge's startTrace and stopTrace re-read
     * the preference before deciding, so this value is only as fresh as the last read.
     */
    private boolean useService;
    @BindView(R.id.container)
    RelativeLayout mLinearLayout;
    private LocationClient mLocationClient;//百度定位。
    @BindView(R.id.webviewContainer)
    WebView webView;
    @BindView(R.id.floatBtn)
    FloatingActionButton floatBtn;
    /**
     * A single listener instance, registered in onCreate and unregistered in onDestroy; the same
     * object must be passed to both calls.
     */
    private MyLocationListener myListener = new MyLocationListener();
    // 定位监听在主线程置位，getLocation 在 JS 接口线程轮询，故为 volatile
    private volatile boolean locationReceived = false;
    /**
     * Latest fix from the listener, written on the main thread before locationReceived is set;
     * because that flag is volatile, a bridge thread that sees it true also sees these strings.
     */
    private String lat;
    private String lon;
    private String addr;
    Context mContext;
    /**
     * Request codes routed in onRequestPermissionsResult; getLocation and startService both use
     * the location code.
     */
    private final int PERMISSION_CODE_CAMERA = 20;
    private final int PERMISSION_CODE_LOCATION = 21;
    private Notification notification = null; // 通知
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    private TrackReceiver trackReceiver = null;
    private LBSTraceClient mTraceClient;
    private Trace mTrace;
    /**
     * Application object that owns the trace client, the receiver and the isRegisterReceiver flag,
     * so that state outlives any single instance of this screen.
     */
    private MyApplication trackApp = null;
    /**
     * Used only to stamp the gather start time in the trace listener.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private QMUITipDialog tipDialog;
    //从本地配置读取的鹰眼服务参数
    private int tjGetherInterval;
    /**
     * Track settings parsed from the stored trackOption JSON in getSaveOption; all three stay 0
     * when no option is stored, and only tjIsUsing == 1 enables the battery prompt and makes
     * getTrackUse report 1.
     */
    private int tjPackInterval;
    private int tjIsUsing;
    // 当前加载或显示的页面：本页加载时及每次页面开始时记录，供在其他线程运行的 JS 接口检查
    private volatile String loadedUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todolistin);
        ButterKnife.bind(this);
        mContext = this;
        // The client must exist before initLocation applies options to it, and the listener is
        // attached before any bridge call can start it.
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        // Created once and reused; getLocation shows it on the UI thread while waiting for a fix.
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(getResources().getString(R.string.getLocation))
                .create();
        trackApp = (MyApplication)getApplicationContext();
        useService = (boolean)SharedPreferencesUtils.getParam(this,"startTrace",false);
        // The trace client and trace object are shared fields of MyApplication, so this screen
        // configures and starts the same instances other screens see.
        mTraceClient = ((MyApplication)getApplicationContext()).mTraceClient;
        mTrace = ((MyApplication)getApplicationContext()).mTrace;
        powerManager = (PowerManager) trackApp.getSystemService(Context.POWER_SERVICE);
        // 初始化定位
        initLocation();
        // Runs before initWebview so mTrace and the intervals are configured before any page
        // script can call startTrace.
        getSaveOption();
        initWebview();
        // Set last; onResume always follows onCreate, so the first resume of this instance sees it
        // true.
        firstLoad = true;
    }
    /**
     * Reads the stored trackOption JSON and configures the shared trace: service id from the
     * application, an entity name built from the stored server address and user id, no object
     * storage, and the gather and pack intervals. An empty option string leaves mTrace untouched
     * and the tj fields at 0; optInt gives 0 for absent keys.
     */
    public void getSaveOption(){
        String option = (String) SharedPreferencesUtils.getParam(this, "trackOption","");
        if(!TextUtils.isEmpty(option)){
            try {
                JSONObject jsonObject = new JSONObject(option);
                tjGetherInterval = jsonObject.optInt("tjGetherInterval");
                tjPackInterval = jsonObject.optInt("tjPackInterval");
                tjIsUsing = jsonObject.optInt("tjIsUsing");
                long serviceId = ((MyApplication)getApplicationContext()).lbsServiceId;
                String userId = (String) SharedPreferencesUtils.getParam(this,"userId","");
                String ip = (String)SharedPreferencesUtils.getParam(this,"ipAddress","");
                String entityName = "";
                try{

                    // Keeps the part after :// and turns dots into dashes and the port colon into
                    // an underscore: a stored value whose part after :// is a.b:80 becomes a-b_80,
                    // and with user id 7 the entity name is a-b_80-7. A value without :// makes
                    // index 1 out of range, which the outer catch absorbs, leaving the trace
                    // unconfigured.
                    ip = ip.split("://")[1].replace(".","-");
                    if(ip.contains(":")){
                        ip = ip.replace(":","_");
                    }
                }
                catch (NullPointerException e){
                    e.printStackTrace();
                }
                entityName = ip+"-"+userId;
                mTrace.setServiceId(serviceId);
                mTrace.setEntityName(entityName);
                mTrace.setNeedObjectStorage(false);
                mTraceClient.setInterval(tjGetherInterval, tjPackInterval);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Starts the trace only when checkPermissionFirst reports location and storage as granted;
     * otherwise onRequestPermissionsResult starts it after a grant if showBall is set. The GPS
     * check and the background-run prompt run either way, and success is reported later through
     * mTraceListener.
     */
    public void startService(){
        if (PermissionUtils.checkPermissionFirst(this, PERMISSION_CODE_LOCATION,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                }))
        {
            mTraceClient.startTrace(mTrace, mTraceListener);
        }
        initGPS();
        //防止后台定位被杀，弹出设置白名单
        startAutoSetting(this);
    }
    /**
     * Stops the trace, then gathering; the stop-trace callback clears startTrace and unregisters
     * the receiver, and the stop-gather callback uploads the track and drops taskNum. Does nothing
     * when the client is null.
     */
    public void stopService(){
        if (null != mTraceClient) {
            mTraceClient.stopTrace(mTrace, mTraceListener);
            mTraceClient.stopGather(mTraceListener);
        }
    }
    private void initGPS(){
        LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so network location being on does not suppress the
        // dialog.
        boolean isOpen = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if(!isOpen){
            openGPSDialog();
        }
    }

    private void openGPSDialog() {
        // The OK button opens the system location settings screen; cancel has no handler and just
        // closes the dialog.
        MessageDialog messageDialog = MessageDialog.show(this,getString(R.string.notifyTitle),getString(R.string.getGoodGps),getString(R.string.confirm),getString(R.string.cancel));
        messageDialog.setOnOkButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent,10);
                return false;
            }
        });

    }

    /**
     * Registers the screen-state and GPS-status receiver on the application context at most once
     * per process, guarded by trackApp.isRegisterReceiver, so a start from another instance of
     * this screen does not register twice. The partial wake lock is created lazily and handed to
     * the receiver; receiver and flag are stored on the application so unregisterPowerReceiver can
     * find them from any instance.
     */
    private void registerReceiver() {
        if (trackApp.isRegisterReceiver) {
            return;
        }
        if (null == wakeLock) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "myapp:track upload");
        }
        if (null == trackReceiver) {
            trackReceiver = new TrackReceiver(wakeLock);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction("com.baidu.trace.action.GPS_STATUS");
        trackApp.registerReceiver(trackReceiver, filter);
        trackApp.trackReceiver = trackReceiver;
        trackApp.isRegisterReceiver = true;
    }
    /**
     * Unregisters the receiver stored on the application, which an earlier instance of this screen
     * may have registered, then clears the flag so a later start registers again.
     */
    private void unregisterPowerReceiver() {
        if (!trackApp.isRegisterReceiver) {
            return;
        }
        if (null != trackApp.trackReceiver) {
            trackApp.unregisterReceiver(trackApp.trackReceiver);
        }
        trackApp.isRegisterReceiver = false;
    }


    /**
     * Callbacks from the trace client drive the rest of the start and stop sequence: gathering
     * starts only after a start-trace callback with an accepted status.
     */
    public OnTraceListener mTraceListener = new OnTraceListener() {
        /**
         * 开启服务回调
         */
        @Override
        public void onStartTraceCallback(int status, String message) {
            // Status 0, or any status at or above 10003, is treated as started: the persisted flag
            // is set, the receiver registered and gathering begun. Any other status leaves all of
            // that off, and only the toast shows the message.
            if (status == 0 || 10003 <= status) {
                //标记已开启轨迹追踪
                SharedPreferencesUtils.setParam(TimeAxisActivity.this,"startTrace",true);
                registerReceiver();
                mTraceClient.startGather(mTraceListener);
            }
            Toast.makeText(TimeAxisActivity.this, message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStopTraceCallback(int status, String message) {
            // Only status 0 or 11004 clears the flag and unregisters; other statuses leave
            // startTrace true.
            if (status == 0 || 11004 == status) {
                SharedPreferencesUtils.setParam(TimeAxisActivity.this,"startTrace",false);
                unregisterPowerReceiver();
            }
        }

        /**
         * 开启采集回调
         */
        @Override
        public void onStartGatherCallback(int status, String message) {
            // Stored as text in yyyy-MM-dd HH:mm:ss form regardless of status.
            String startTime = dateFormat.format(new Date());
            SharedPreferencesUtils.setParam(TimeAxisActivity.this,"traceStartTime",startTime);
        }

        /**
         * 停止采集回调
         */
        @Override
        public void onStopGatherCallback(int status, String message) {
            // Runs regardless of status: uploads with the intervals as strings, so 5 and 30 become
            // "5" and "30", then removes taskNum so the finished mission is no longer current.
            UploadTraceUtil.uploadTrace(TimeAxisActivity.this,tjGetherInterval+"",tjPackInterval+"");
            SharedPreferencesUtils.remove(TimeAxisActivity.this,"taskNum");
        }

        @Override
        public void onBindServiceCallback(int i, String s) {
        }

        @Override
        public void onInitBOSCallback(int i, String s) {
        }

        @Override
        public void onPushCallback(byte b, PushMessage pushMessage) {
        }
    };
    @OnClick(R.id.floatBtn)
    public void goTrack(View v){
        // Clicks that FastClickUtil judges to be within 500 ms of the previous one are ignored, so
        // a double tap does not open two track screens.
        if(FastClickUtil.isFastClick(v, 500))return;
        startActivity(new Intent(this,TrackActivity.class));
    }


    /**
     * Picks the page, configures the WebView, loads the page and attaches the bridge. A loadUrl
     * extra that fails isPageInsideBase is dropped, and the default missionTimeAxis.html is used
     * instead, exactly as when no extra is given.
     */
    public void initWebview() {
        String loadPage = "";
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            loadPage = bundle.getString("loadUrl");
        }
        if(!TextUtils.isEmpty(loadPage) && !isPageInsideBase(loadPage)){
            loadPage = "";
        }
        // The floating button is in the layout by default, so it is removed unless an earlier
        // startTrace left showBall set.
        boolean showBall = (boolean)SharedPreferencesUtils.getParam(this,"showBall",false);
        if(!showBall){
            mLinearLayout.removeView(floatBtn);
        }
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // 链接跳转到的页面也记录，JS 接口按当前页面判断
                loadedUrl = url;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On M and later the request-based overload below reports errors, so this older
                // overload returns to avoid loading the error page twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                webView.loadUrl("file:///android_asset/devices/"+"showError.html");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error){
                super.onReceivedError(view, request, error);
                // Only failures of the main page swap in the bundled error page; a failed image or
                // script leaves the page as it is.
                if(request.isForMainFrame()){
                    webView.loadUrl("file:///android_asset/devices/"+"showError.html");
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Called on every progress step, so each newly loaded page gets crash-report
                // JavaScript monitoring enabled again.
                CrashReport.setJavascriptMonitor(view, true);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants geolocation to any origin that asks without retaining the grant, so each
                // request reaches this method and is granted again.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // 标题可在这里获取。
            }
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Keeps the callback until the camera result or a permission denial answers it;
                // returning true tells the WebView to wait for that answer rather than handle the
                // input itself.
                uploadMessageAboveL = filePathCallback;
                capture();
                return true;
            }

            // Not an override: older WebView versions look this method up by name for file inputs;
            // it stores the single-Uri callback and follows the same camera path.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                capture();
            }

        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);  //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setTextZoom(100);//使字体保持原先的大小乘以一百分比
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // DOM storage gives the page its own localStorage, separate from the SharedPreferences the
        // bridge exposes.
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        // Consts.isDebug selects the source: 0 loads from the stored server address and version
        // path, so address S and version V give S/V/missionTimeAxis.html; any other value loads
        // the same page name from bundled assets.
        if(Consts.isDebug == 0){
            String ipAddress = (String)SharedPreferencesUtils.getParam(this,"ipAddress","");
            String versionURL2 = (String) SharedPreferencesUtils.getParam(this,"versionURL2","");
            String pageUrl = "";
            if(TextUtils.isEmpty(loadPage)){
                pageUrl = "missionTimeAxis.html";
            }
            else {
                pageUrl = loadPage;
            }
            // Set before loading so bridge calls made while the first page starts already see it;
            // in the asset branch onPageStarted sets it instead.
            loadedUrl = ipAddress+"/"+versionURL2+"/"+pageUrl;
            webView.loadUrl(loadedUrl);
        }
        else {
            String pageUrl = "";
            if(TextUtils.isEmpty(loadPage)){
                pageUrl = "missionTimeAxis.html";
                webView.loadUrl("file:///android_asset/devices/"+pageUrl);
            }
            else {
                pageUrl = loadPage;
                webView.loadUrl("file:///android_asset/devices/"+pageUrl);
            }
        }
        // Exposed to page scripts as window.android; every page this WebView shows can reach it,
        // and the storage methods consult loadedUrl to tell pages apart.
        webView.addJavascriptInterface(new WebAppInterface(TimeAxisActivity.this), "android");
    }
    /**
     * Rejects a page path that climbs out of its base directory. The path is cut at the first ? or
     * #, tabs and line breaks are removed, percent escapes are decoded and backslashes become
     * slashes before splitting, so a/../b.html?x=1, %2e%2e/b.html, a\..\b.html and .<tab>./b.html
     * all yield a .. segment and return false, while a/b.html?p=.. returns true because the query
     * is ignored.
     */
    private static boolean isPageInsideBase(String page) {
        int end = page.length();
        int query = page.indexOf('?');
        if (query >= 0) end = query;
        int hash = page.indexOf('#');
        // A # before the ? wins: for a#x?y the query sets end to 3, then the hash at index 1
        // lowers it to 1.
        if (hash >= 0 && hash < end) end = hash;
        String path = Uri.decode(page.substring(0, end).replaceAll("[\\t\\n\\r]", "")).replace('\\', '/');
        for (String segment : path.split("/")) {
            if ("..".equals(segment)) {
                return false;
            }
        }
        return true;
    }
    /**
     * True from onCreate until the first onResume, so the battery-optimization request is made at
     * most once per instance of this screen.
     */
    private boolean firstLoad;
    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        if(firstLoad){
            firstLoad = false;
            //处理后台不能定位问题：请求忽略电池优化
            if(tjIsUsing == 1){
                // The exemption request exists from M on, and is made only when tracking is
                // enabled in the stored options and the package is not already exempt.
                // startActivity throws when no activity handles the intent; the catch lets resume
                // continue.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String packageName = getPackageName();
                    boolean isIgnoring = powerManager.isIgnoringBatteryOptimizations(packageName);
                    if (!isIgnoring) {
                        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.setData(Uri.parse("package:" + packageName));
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        super.onResume();
    }


    @Override
    public void onDestroy() {
        if (webView != null) {
            // The page is replaced with an empty document and history cleared before the view is
            // detached and destroyed; the field is nulled so nothing reaches the destroyed view
            // afterwards.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            mLinearLayout.removeView(webView);
            webView.destroy();
            webView = null;
        }
        // Location callbacks stop reaching this instance; the trace client and receiver live on
        // the application and are not stopped here, so tracking continues after this screen
        // closes.
        mLocationClient.unRegisterLocationListener(myListener);
        super.onDestroy();

    }


    /**
     * Bridge methods run on a WebView background thread, not the UI thread, which is why view
     * changes go through runOnUiThread and the shared fields are volatile. mContext is the
     * activity passed in initWebview.
     */
    public class WebAppInterface {
        private Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        public WebAppInterface(Context c) {
            mContext = c;
        }
        // 本地存储的值只交给本应用的页面（AppPages），其他页面得到 ""
        //配置用
        @JavascriptInterface
        public String getBaseUrl() {
            // The check uses loadedUrl as it is at the moment of the call; when AppPages.isAppPage
            // rejects it the caller gets an empty string, the same as an unset value.
            if (!AppPages.isAppPage(mContext, loadedUrl)) return "";
            return (String)SharedPreferencesUtils.getParam(mContext,"baseUrl","");
        }
        //配置用
        @JavascriptInterface
        public String getToken() {
            if (!AppPages.isAppPage(mContext, loadedUrl)) return "";
            return (String)SharedPreferencesUtils.getParam(mContext,"accessToken","");
        }
        @JavascriptInterface
        public String getAppId() {
            return ((MyApplication)getApplicationContext()).appId;
        }
        @JavascriptInterface
        public String getServiceId() {
            return String.valueOf(((MyApplication)getApplicationContext()).lbsServiceId);
        }

        @JavascriptInterface
        public String getIpAddress() {
            if (!AppPages.isAppPage(mContext, loadedUrl)) return "";
            return (String) SharedPreferencesUtils.getParam(mContext,"ipAddress","");
        }

        @JavascriptInterface
        public String getUserid() {
            if (!AppPages.isAppPage(mContext, loadedUrl)) return "";
            return (String) SharedPreferencesUtils.getParam(mContext,"userId","");
        }
        @JavascriptInterface
        public void setSPItem(String key,String value) {
            // 只有本应用的页面可以写入或删除
            if (!AppPages.isAppPage(mContext, loadedUrl)) return;
            // Stores the value as a String, and getSPItem casts back to String, so a key written
            // here reads back unchanged.
            SharedPreferencesUtils.setParam(mContext,key,value);
        }
        @JavascriptInterface
        public String getSPItem(String key) {
            if (!AppPages.isAppPage(mContext, loadedUrl)) return "";
            // An absent key returns the empty default.
            return (String)SharedPreferencesUtils.getParam(mContext,key,"");
        }
        @JavascriptInterface
        public void removeSPItem(String key) {
            if (!AppPages.isAppPage(mContext, loadedUrl)) return;
            // Can remove any key, including taskNum or showBall used by the tracking flow.
            SharedPreferencesUtils.remove(mContext,key);
        }
        //轨迹回放跳转
        @JavascriptInterface
        public void showThisTrace(String userId,long startTime,long endTime) {
            // Opens track playback for the given user and time window; both longs are passed
            // unchanged as startTime and endTime extras.
            Intent intent = new Intent(TimeAxisActivity.this,ShowRoadActivity.class);
            intent.putExtra("getUserId",userId);
            intent.putExtra("startTime",startTime);
            intent.putExtra("endTime",endTime);
            startActivity(intent);
        }
        @JavascriptInterface
        public void goBack(){
            // Closes this screen directly, unlike the back key, which first walks WebView history.
            finish();
        }
        @JavascriptInterface
        public String postLanguage(){
            // Any language type other than English reports zh.
            if(MultiLanguageUtil.getInstance().getLanguageType() == MultiLanguageUtil.LANGUAGE_ENGLISH){
                return "en";
            }
            else {
                return "zh";
            }
        }
        @JavascriptInterface
        public void refresh(){
            // Posts refreshToDoList on the default EventBus for subscribers elsewhere; nothing in
            // this class handles it.
            EventBusCarrier carrier = new EventBusCarrier();
            carrier.setEventType("refreshToDoList");
            EventBus.getDefault().post(carrier);
        }
        /**
         * Blocks the calling bridge thread until the listener reports a usable fix or about six
         * seconds pass, polling every 500 ms. Returns lat;lon;addr on success, -1 on timeout, and
         * an empty string when checkPermissionFirst does not report permission. The flag is
         * cleared first so a fix from an earlier call cannot satisfy this one.
         */
        @JavascriptInterface
        public String getLocation(){
            locationReceived = false;
            int i = 0;
            //判断是否有定位权限
            if (PermissionUtils.checkPermissionFirst(mContext, PERMISSION_CODE_LOCATION,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}
            ))
            {
                mLocationClient.start();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!isFinishing()){
                            // Shown from the UI thread, and only while the activity is not
                            // finishing.
                            tipDialog.show();
                        }
                    }
                });
                // 最多等待6秒定位结果
                while (true){
                    if(locationReceived){
                        tipDialog.dismiss();
                        mLocationClient.stop();
                        // addr comes from getAddrStr and may be null, which concatenates as the
                        // text null.
                        return lat+";"+lon+";"+addr ;
                    }
                    try {
                        // i counts waited milliseconds: after twelve 500 ms sleeps it reaches 6000
                        // and the next pass returns -1. An interrupted sleep skips the increment,
                        // so that round does not count toward the limit.
                        if(i < 6000){
                            Thread.sleep(500);
                            i+= 500;
                        }
                        else
                        {
                            tipDialog.dismiss();
                            mLocationClient.stop();

                            return "-1";
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            else {
                tipDialog.dismiss();
                mLocationClient.stop();
                return "";
            }
        }

        /**
         * Reports the tjIsUsing value loaded in getSaveOption as "1" or "0".
         */
        @JavascriptInterface
        public String getTrackUse(){
            //是否启用轨迹追踪
            if(tjIsUsing == 1){
                return "1";
            }
            else {
                return "0";
            }
        }

        @JavascriptInterface
        public String getTrackOpen(){
            //查看轨迹追踪是否已打开
            boolean isOpen = (boolean)SharedPreferencesUtils.getParam(TimeAxisActivity.this,"startTrace",false);
            // Reflects the persisted flag, not the trace client itself, as the text true or false.
            return isOpen+"";
        }
        @JavascriptInterface
        public void startTrace(String missionId){
            //开启轨迹追踪或监控
            useService = (boolean)SharedPreferencesUtils.getParam(TimeAxisActivity.this,"startTrace",false);
            // The mission id stays stored as taskNum until stopTrace or the stop-gather callback
            // removes it.
            SharedPreferencesUtils.setParam(TimeAxisActivity.this,"taskNum",missionId);
            EventBusCarrier carrier = new EventBusCarrier();
            carrier.setEventType("addFloatBtn");
            // addFloatBtn tells other subscribers to show their floating button; this screen
            // updates its own button directly below.
            EventBus.getDefault().post(carrier);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Removed first because addView throws when the view already has a parent,
                    // which it does when showBall was already set.
                    mLinearLayout.removeView(floatBtn);
                    mLinearLayout.addView(floatBtn);

                }
            });
            // Persisting showBall keeps the button on the next open and lets
            // onRequestPermissionsResult start the trace once location is granted.
            SharedPreferencesUtils.setParam(TimeAxisActivity.this,"showBall",true);
            // When a trace is already marked as running, only the mission and the button change,
            // and the running trace is kept.
            if(!useService){
                //尚未开启时开启追踪
                startService();
            }
        }

        @JavascriptInterface
        public void stopTrace(){
            //结束任务
            useService = (boolean)SharedPreferencesUtils.getParam(TimeAxisActivity.this,"startTrace",false);

            EventBusCarrier carrier = new EventBusCarrier();
            carrier.setEventType("removeFloatBtn");
            EventBus.getDefault().post(carrier);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLinearLayout.removeView(floatBtn);
                }
            });

            SharedPreferencesUtils.remove(TimeAxisActivity.this,"showBall");
            if(useService){
                //结束该设备轨迹追踪或监控，上传轨迹后清除任务号
                stopService();
            }else{
                // Without a running trace no gather callback follows, so taskNum is dropped here
                // directly.
                SharedPreferencesUtils.remove(TimeAxisActivity.this,"taskNum");
            }
        }
        @JavascriptInterface
        public void videoWatch(String rtspAddr){
            Intent toIntent = new Intent(TimeAxisActivity.this,VideoActivity.class);
            // The address is passed unchanged under the videoSubId extra.
            toIntent.putExtra("videoSubId",rtspAddr);
            startActivity(toIntent);

        }
        @JavascriptInterface
        public void goToMap(String lat,String lon,String address){
            // Coordinates and address are passed through as strings to the map chooser.
            GoMapUtil.showMapGoOption(TimeAxisActivity.this,lat,lon,address);
        }
        @JavascriptInterface
        public void callPhone(String phone){
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call,
            // so no call permission is needed.
            Intent myIntentDial = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + phone));
            startActivity(myIntentDial);
        }
    }




    /**
     * Runs on the main thread for each location result while the client is started; getLocation
     * reads what it stores.
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location){

            // Coordinates and address are overwritten on every callback, including failed ones;
            // only the codes checked below set the flag that getLocation waits for.
            lat = String.valueOf(location.getLatitude());
            lon = String.valueOf(location.getLongitude());
            addr = location.getAddrStr();

            int code = location.getLocType();
            /**
             *161: wifi或定网络
             *61： gps
             *66：离线定位
             *62：无法获取有效定位依据，定位失败，请检查运营商网络或者wifi网络是否正常开启，尝试重新请求定位
             *63：网络异常，没有成功向服务器发起请求，请确认当前测试手机网络是否通畅，尝试重新请求定位
             *167：服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位。
             *
             */
            if(code == 161 || code == 61 || code == 66){
                locationReceived = true;
            }
        }
    }
    /**
     * Returns a new ARGB_8888 copy of src with content drawn in red 14sp text, 10dp from the left
     * edge with its baseline 10dp above the bottom; src itself is not changed. At density 3, 10dp
     * is 30 px, so on a 2000 px tall image the baseline sits at y = 1970.
     */
    private Bitmap addTimeFlag(Bitmap src, String content) {
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(src, 0, 0, null);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setTextSize(QMUIDisplayHelper.sp2px(this, 14));
        Rect bounds = new Rect();
        paint.getTextBounds(content, 0, content.length(), bounds);
        canvas.drawText(content, QMUIDisplayHelper.dp2px(mContext, 10), height - QMUIDisplayHelper.dp2px(mContext, 10), paint);
        canvas.save();
        canvas.restore();
        return bmp;
    }

    /**
     * Opens the camera only when checkPermissionFirst reports storage and camera access; otherwise
     * onRequestPermissionsResult opens it after a grant, or answers the pending file callback with
     * null after a denial.
     */
    private void capture() {
        if (PermissionUtils.checkPermissionFirst(this, PERMISSION_CODE_CAMERA,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA})) {
            openCamera();
        }
    }

    /**
     *
     * 打开相机
     */
    private void openCamera(){
        // Takes one photo, compresses it into the picker directory, stamps the current time on it,
        // saves the stamped JPEG and hands its content Uri to whichever file callback the WebView
        // left pending. Each callback is nulled after answering so the next file input can
        // register a new one.
        ImagePicker.takePhoto(this, null, false, new OnImagePickCompleteListener2() {
            @Override
            public void onPickFailed(PickerError error) {
                // Cancellation or failure answers with null, which releases the page's file input.
                if (uploadMessage == null && uploadMessageAboveL == null) return;
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
            }
            @Override
            public void onImagePickComplete(ArrayList<ImageItem> items) {
                Uri uri = null;
                try {
                    if(items.size() > 0) {
                        String captureFilePath = items.get(0).getPath();
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        File originalFile = new File(captureFilePath);
                        File resultFile = new CompressHelper.Builder(TimeAxisActivity.this)
                                .setMaxHeight(1992F)
                                .setMaxWidth(2656F)
                                .setDestinationDirectoryPath(PBitmapUtils.getPickerFileDirectory(TimeAxisActivity.this).getPath())
                                .setQuality(80)
                                .build().compressToFile(originalFile);
                        Bitmap bitmap = BitmapFactory.decodeFile(resultFile.getPath());//对象传入前面压缩功能最后一步生成的相片
                        String dateTime = sDateFormat.format(new Date(System.currentTimeMillis())); // 当前时间
                        Bitmap markedBitmap = addTimeFlag(bitmap, dateTime);//给bitmap添加水印文字
                        String fileName = "Img_" + System.currentTimeMillis();//生成一个文件名来保存
                        String path = PBitmapUtils.saveBitmapToFile(TimeAxisActivity.this,markedBitmap, fileName, Bitmap.CompressFormat.JPEG);
                        File file = new File(path);
                        uri = PickerFileProvider.getUriForFile(TimeAxisActivity.this,file);
                        //删除二次处理的文件
                        try{
                            // Both intermediate files are removed through the full-path deleteFile
                            // override below; only the stamped copy remains.
                            deleteFile(originalFile.getPath());
                            deleteFile(resultFile.getPath());

                        }
                        catch (Exception e){
                        }
                    }
                }catch (Exception e){
                    // If compressing, stamping or saving throws, the original photo's Uri is sent
                    // instead, without a time stamp.
                    if(items.size() > 0){
                        uri = items.get(0).getUri();
                        Toast.makeText(TimeAxisActivity.this, "压缩/添加水印时出现异常", Toast.LENGTH_SHORT).show();
                    }
                }
                finally {
                    // Runs on every path; with no picked items uri stays null.
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(uri);
                        uploadMessage = null;
                    }
                    if (uploadMessageAboveL != null) {
                        uploadMessageAboveL.onReceiveValue(new Uri[]{uri});
                        uploadMessageAboveL = null;
                    }
                }

            }
        });

    }

    @Override
    public boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if(file.isFile() && file.exists()){
            return file.delete();
        }
        return false;
    }

    /**
     * Pending WebView file callbacks: uploadMessage for the older openFileChooser path,
     * uploadMessageAboveL for onShowFileChooser; each is cleared once answered.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     *
     * 打开图库
     */
    private void openPhotoList(){
        ImagePicker
                .withMulti(new WeChatPresenter())//指定presenter
                //设置最大选中数量
                .setMaxCount(9)
                //设置列数
                .setColumnCount(4)
                .setSelectMode(0)
                .pick(this, new OnImagePickCompleteListener2() {
                    @Override
                    public void onPickFailed(PickerError error) {
                        if (uploadMessage == null && uploadMessageAboveL == null) return;
                        if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }
                        if (uploadMessageAboveL != null) {
                            uploadMessageAboveL.onReceiveValue(null);
                            uploadMessageAboveL = null;
                        }
                    }
                    @Override
                    public void onImagePickComplete(ArrayList<ImageItem> items) {
                        try{
                            if(items.size() > 0) {
                                String captureFilePath = items.get(0).getPath();
                                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                File originalFile = new File(captureFilePath);
                                File resultFile = new CompressHelper.Builder(TimeAxisActivity.this)
                                        .setMaxHeight(1992F)
                                        .setMaxWidth(2656F)
                                        .setDestinationDirectoryPath(PBitmapUtils.getPickerFileDirectory(TimeAxisActivity.this).getPath())
                                        .setQuality(80)
                                        .build().compressToFile(originalFile);
                                Bitmap bitmap = BitmapFactory.decodeFile(resultFile.toString());//对象传入前面压缩功能最后一步生成的相片
                                String dateTime = sDateFormat.format(new Date(System.currentTimeMillis())); // 当前时间
                                Bitmap markedBitmap = addTimeFlag(bitmap, dateTime);//给bitmap添加水印文字
                                String fileName = "Img_" + System.currentTimeMillis();//生成一个文件名来保存
                                String path = PBitmapUtils.saveBitmapToFile(TimeAxisActivity.this,markedBitmap, fileName, Bitmap.CompressFormat.JPEG);
                                File file = new File(path);
                                Uri uri = PickerFileProvider.getUriForFile(TimeAxisActivity.this,file);
                                deleteFile(originalFile.getPath());
                                deleteFile(resultFile.getPath());
                                if (uploadMessage != null) {
                                    uploadMessage.onReceiveValue(uri);
                                    uploadMessage = null;
                                }
                                if (uploadMessageAboveL != null) {
                                    uploadMessageAboveL.onReceiveValue(new Uri[]{uri});
                                    uploadMessageAboveL = null;
                                }
                            }
                        }catch (Exception e){
                            if (uploadMessage != null) {
                                uploadMessage.onReceiveValue(null);
                                uploadMessage = null;
                            }
                            if (uploadMessageAboveL != null) {
                                uploadMessageAboveL.onReceiveValue(null);
                                uploadMessageAboveL = null;
                            }
                            Toast.makeText(TimeAxisActivity.this, "出现异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied entry counts as a denial of the whole request; an empty result array, as
        // delivered when a request is interrupted, counts as all granted.
        boolean hasAllPermissions = true;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                hasAllPermissions = false;
            }
        }

        if (hasAllPermissions) {
            Log.d("onRequestPermission", "onRequestPermissionsResult: 允许所有权限");
            switch (requestCode){
                case PERMISSION_CODE_LOCATION:
                    // startService 因缺权限未开启的任务轨迹（页面已 startTrace），授权后开启；getLocation 也用此请求码
                    if ((boolean) SharedPreferencesUtils.getParam(this, "showBall", false)) {
                        // Starts the trace directly instead of through startService, because the
                        // GPS dialog and background prompt already ran when startService first
                        // asked.
                        mTraceClient.startTrace(mTrace, mTraceListener);
                    }
                    break;
                case PERMISSION_CODE_CAMERA:
                    // Resumes the camera step that capture could not run before the grant.
                    openCamera();
                    break;
            }

        } else {
            if (requestCode == PERMISSION_CODE_CAMERA) {
                // 拍不了照：回复网页等待中的文件选择，否则之后的文件选择不再响应
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
            }
            // Shown after any denied request, including a location request made by getLocation.
            showMissingPermissionDialog();
        }
    }
    /**
     * Not cancelable, so the user must choose cancel or settings; settings opens this app's
     * details page where permissions can be granted by hand.
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.notifyTitle);
        builder.setMessage(R.string.notifyMsg);

        // 取消，不做处理
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        builder.setPositiveButton(R.string.setting,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                });

        builder.setCancelable(false);

        builder.show();
    }
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }


    /**
     * 返回键：网页可后退时后退，否则关闭页面
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks WebView history first; on the first page the activity finishes and the event
        // still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回true表示该事件已处理
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                this.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Applied once from onCreate; the options stay on the client, and getLocation starts and stops
     * it per call, so each call waits for one fresh single-shot fix.
     */
    public void initLocation() {
        LocationClientOption option = new LocationClientOption();
        /**
         * 可选，设置定位模式，默认高精度 LocationMode.Hight_Accuracy：高精度；
         * LocationMode. Battery_Saving：低功耗；
         * LocationMode. Device_Sensors：仅使用设备；
         */
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");

        /**
         * 可选，设置发起定位请求的间隔，int类型，单位ms 如果设置为0，则代表单次定位，
         * 即仅定位一次，默认为0
         * 如果设置非0，需设置1000ms以上才有效
         */

        option.setScanSpan(0);
        /**
         * 可选，设置是否使用gps，默认false 使用高精度和仅用设备两种定位模式的
         * 时候，若未开启 gps，开发者可以设置使用 gps 定位
         */
        option.setOpenGps(true);
        /**
         * 可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
         */
        option.setLocationNotify(true);
        /**
         * 可选，定位SDK内部是一个service，并放到了独立进程。
         * 设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
         */
        option.setIgnoreKillProcess(true);
        /**
         * 可选，是否收集Crash信息，默认收集，即参数为false
         */
        option.SetIgnoreCacheException(false);
        /**
         * 可选，如果设置了该接口，首次启动定位时，
         * 会先判断当前WiFi是否超出有效期，
         * 若超出有效期，会先重新扫描WiFi，然后定位
         */
        option.setWifiCacheTimeOut(300 * 1000);
        /**
         * 可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false
         */
        option.setEnableSimulateGps(false);
        option.setIsNeedAddress(true); //反地址解析信息 IsNeedAddress = true
        // Must be set before mLocationClient.start, which only getLocation calls.
        mLocationClient.setLocOption(option);
    }
    /**
     * Shown on every startService until the user confirms: the stored firstLoad preference,
     * separate from the field of the same name, turns false only in the OK handler, so cancelling
     * brings the dialog back next time.
     */
    private void startAutoSetting(Context context){
        boolean firstLoad = (boolean) SharedPreferencesUtils.getParam(context,"firstLoad",true);
        if(firstLoad){
            MessageDialog messageDialog = MessageDialog.show(this,getString(R.string.notifyTitle),getString(R.string.getAuto),getString(R.string.confirm),getString(R.string.cancel));
            messageDialog.setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    AutoUtil.startToAutoStartSetting(context);
                    SharedPreferencesUtils.setParam(context,"firstLoad",false);
                    return false;
                }
            });

        }
    }

}
