/*
 * Shows the camera stream list for Consts.fSubid and prepares the player SDK it needs.
 * onCreateView starts a chain with checkYsToken, which fetches the player-platform token data
 * stored on the server. If that token expires within the threshold, or the server answers 471,
 * getYsToken requests a new token with the app key and secret, and updateYsToken saves it back on
 * the server. Success and most failures end in initData, which loads the video list with the app
 * key and token; initView then initialises the SDK and fills the list. Players listed in
 * Consts.ezuiPlayers are released on pause, stop and view destruction.
 */
package com.norralin.acrelapplication.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norralin.acrelapplication.MyApplication;
import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.adapter.ListVideoAdapter;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.entity.ListVideoItem;
import com.norralin.acrelapplication.entity.SpacesItemDecoration;
import com.norralin.acrelapplication.util.CodeUtil;
import com.norralin.acrelapplication.util.DialogStringCallback;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ezvizuikit.open.EZUIPlayer;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.zhy.http.okhttp.OkHttpUtils;

import ezviz.ezopensdk.demo.SdkInitParams;
import ezviz.ezopensdk.demo.SdkInitTool;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class VideoFragment extends Fragment {
    @BindView(R.id.list_video)
    RecyclerView list_video;
    @BindView(R.id.rootContainer)
    LinearLayout linearLayout;
    /**
     * Set to true on every new view and cleared by the first onResume, so that resume leaves the
     * view to the request chain.
     */
    private boolean isFirstLoading;
    /**
     * Set in onCreateView and never cleared here, so onPause releases players once any view has
     * been made.
     */
    private boolean isCreated;
    private List<ListVideoItem> videoItems;
    private Handler handler;
    /**
     * Filled from platformSetList in the list reply and not reset by initData, so a later failed
     * reply keeps the earlier value.
     */
    private String ezToken;
    private String appKey;
    private ListVideoAdapter adapter;
    private Unbinder unbinder;
    /**
     * Posted from initData's success branch and from its NullPointerException branch, so initView
     * also runs when the reply lacks data.
     */
    Runnable runnableUI = new Runnable() {
        @Override
        public void run() {
            // The list reply can arrive after the view is gone; the view made next asks again.
            if (getView() != null) {
                initView();
            }
        }
    };

    public VideoFragment() {

    }

    public static VideoFragment newInstance() {
        return new VideoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        this.unbinder = ButterKnife.bind(this, view);
        this.isFirstLoading = true;
        this.isCreated = true;
        LinearLayoutManager layoutManager = new LinearLayoutManager(MyApplication.getMyApplication(), RecyclerView.VERTICAL, false);
        list_video.setLayoutManager(layoutManager);
        list_video.setNestedScrollingEnabled(false);
        list_video.addItemDecoration(new SpacesItemDecoration(25, 15));
        // Only the token chain starts here; the list itself is requested at the end of that chain.
        checkYsToken();
        return view;
    }

    public void checkYsToken() {
        String baseUrl = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(), "baseUrl", "");
        String token = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(), "accessToken", "");
        OkHttpUtils
                .get()
                .url(baseUrl + "/getYsProperty")
                .addHeader("Authorization", token)
                .addParams("fSubid", Consts.fSubid)
                .build()
                .execute(new DialogStringCallback(getActivity()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // An error whose message contains 404 skips the token check and loads the
                        // list directly; any other error only shows a toast and does not call
                        // initData.
                        if (String.valueOf(e.getMessage()).indexOf("404") != -1) {
                            initData();
                        } else {
                            Toast.makeText(MyApplication.getMyApplication(), R.string.call_fail, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = JSON.parseObject(response);
                            String code = object.getString("code");
                            if (code.equals("200")) {
                                JSONObject dataObject = object.getJSONObject("data");
                                // expireTime is compared with System.currentTimeMillis(), so it is
                                // treated as epoch milliseconds. If the value is missing, unboxing
                                // null throws, and the outer catch still calls initData.
                                double expireTime = dataObject.getDouble("expireTime");
                                long now = System.currentTimeMillis();
                                try {
                                    double difference = expireTime - now;
                                    System.out.println("时间差值为：" + difference);
                                    /** 6天的毫秒数 **/
                                    double sixDaysMillis = 5.184E08;
                                    // Example: an expiry three days ahead gives 259,200,000, which
                                    // is below the threshold, so a new token is requested. Eight
                                    // days ahead gives 691,200,000, so the list loads with the
                                    // stored token. An expiry already passed gives a negative
                                    // difference, so the token is also renewed.
                                    if (difference < sixDaysMillis) {
                                        String ysAppKey = dataObject.getString("ysAppKey");
                                        String ysAppSecret = dataObject.getString("ysAppSecret");
                                        getYsToken(ysAppKey, ysAppSecret);
                                    } else {
                                        initData();
                                    }
                                } catch (com.alibaba.fastjson.JSONException e) {
                                    CodeUtil.showCodeTip(MyApplication.getMyApplication(), "JSONException", "");
                                    e.printStackTrace();
                                    initData();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                    initData();
                                }
                            } else if (code.equals("471")) {
                                JSONObject dataObject = object.getJSONObject("data");
                                if (dataObject != null) {
                                    String ysAppKey = dataObject.getString("ysAppKey");
                                    String ysAppSecret = dataObject.getString("ysAppSecret");
                                    getYsToken(ysAppKey, ysAppSecret);
                                } else {
                                    initData();
                                }
                            } else if (code.equals("5000")) {
                                JSONObject dataObject = object.getJSONObject("data");
                                String stackTrace = dataObject.getString("stackTrace");
                                CodeUtil.showCodeTip(MyApplication.getMyApplication(), code, stackTrace);
                            } else {
                                CodeUtil.showCodeTip(MyApplication.getMyApplication(), code, "");
                            }
                        } catch (com.alibaba.fastjson.JSONException e) {
                            CodeUtil.showCodeTip(MyApplication.getMyApplication(), "JSONException", "");
                            e.printStackTrace();
                            // A reply that cannot be parsed still moves on to loading the list.
                            initData();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            initData();
                        }
                    }
                });
    }

    /**
     * Prints the trace into a PrintWriter over a StringWriter and returns the text. If printing
     * throws, the fixed fallback text is returned instead; both writers are closed either way.
     */
    public static String getStackTraceInfo(Exception e) {//用来获取异常的StackTrace的具体信息。
        StringWriter writer = null;
        PrintWriter printWriter = null;
        String info = "发生错误";
        try {
            writer = new StringWriter();
            printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            // Flushed before toString so that any buffered trace text reaches the StringWriter.
            printWriter.flush();
            writer.flush();
            info = writer.toString();
        } catch (Exception e2) {
        } finally {
            try {
                if (writer != null)
                    writer.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            if (printWriter != null)
                printWriter.close();
        }
        return info;
    }

    /**
     * Asks the platform's token endpoint for a fresh access token, with key and secret as query
     * parameters on a POST that has no body parameters. Success continues to updateYsToken; every
     * other outcome goes to initData, so the list still loads.
     */
    public void getYsToken(String appKey, String appSecret) {
        OkHttpUtils
                .post()
                .url("https://open.ys7.com/api/lapp/token/get?appKey=" + appKey + "&appSecret=" + appSecret)
                .build()
                .execute(new DialogStringCallback(getActivity()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(MyApplication.getMyApplication(), R.string.call_fail, Toast.LENGTH_SHORT).show();
                        // Even when the request fails, the list is loaded with whatever token the
                        // server already holds.
                        initData();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = JSON.parseObject(response);
                            String code = object.getString("code");
                            // msg is shown as the detail when the platform returns a code other
                            // than 200.
                            String msg = object.getString("msg");
                            if (code.equals("200")) {
                                JSONObject dataObject = object.getJSONObject("data");
                                String ysToken = dataObject.getString("accessToken");
                                // The expiry is read as a string and forwarded unchanged to the
                                // server.
                                String expireTime = dataObject.getString("expireTime");
                                updateYsToken(ysToken, expireTime);
                            } else {
                                CodeUtil.showCodeTip(MyApplication.getMyApplication(), code, msg);
                                initData();
                            }
                        } catch (com.alibaba.fastjson.JSONException e) {
                            CodeUtil.showCodeTip(MyApplication.getMyApplication(), "JSONException", "");
                            e.printStackTrace();
                            initData();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            initData();
                        }
                    }
                });
    }

    /**
     * Saves the new token and its expiry on the server under this fSubid. After any parsed reply
     * it calls initData, so the list request sees the server's updated platform settings.
     */
    public void updateYsToken(String ysToken, String expireTime) {
        String baseUrl = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(), "baseUrl", "");
        String token = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(), "accessToken", "");
        OkHttpUtils
                .post()
                .url(baseUrl + "/updateYsToken")
                .addHeader("Authorization", token)
                .addParams("fSubid", Consts.fSubid)
                .addParams("token", ysToken)
                .addParams("expireTime", expireTime)
                .build()
                .execute(new DialogStringCallback(getActivity()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The same 404 rule as in checkYsToken: a missing endpoint does not block
                        // loading the list.
                        if (String.valueOf(e.getMessage()).indexOf("404") != -1) {
                            initData();
                        } else {
                            Toast.makeText(MyApplication.getMyApplication(), R.string.call_fail, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = JSON.parseObject(response);
                            String code = object.getString("code");
                            if (code.equals("200")) {
                                initData();
                            } else {
                                // The list is requested before the tip is shown, so a failed save
                                // still leads to a list load.
                                initData();
                                CodeUtil.showCodeTip(MyApplication.getMyApplication(), code, "");
                            }
                        } catch (com.alibaba.fastjson.JSONException e) {
                            CodeUtil.showCodeTip(MyApplication.getMyApplication(), "JSONException", "");
                            e.printStackTrace();
                            initData();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            initData();
                        }
                    }
                });
    }

    public void initData() {
        // A new Handler is made on each call, bound to the looper of the thread that calls
        // initData.
        handler = new Handler();
        // Emptied before the request, so a resume before the reply shows the no-play view if a key
        // and token are already set.
        videoItems = new ArrayList<>();
        String baseUrl = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(), "baseUrl", "");
        String token = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(), "accessToken", "");
        OkHttpUtils
                .get()
                .url(baseUrl + "/getVideoInfoList")
                .addHeader("Authorization", token)
                .addParams("fSubid", Consts.fSubid)
                .build()
                .execute(new DialogStringCallback(getActivity()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(MyApplication.getMyApplication(), R.string.call_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = JSON.parseObject(response);
                            String code = object.getString("code");
                            if (code.equals("200")) {
                                JSONObject dataObject = object.getJSONObject("data");
                                // data.VideoinfoList holds the array; platformSetList supplies the
                                // token and app key that the adapter and SDK need.
                                videoItems = JSON.parseArray(dataObject.getString("VideoinfoList"), ListVideoItem.class);
                                JSONObject jsonObject = dataObject.getJSONObject("platformSetList");
                                ezToken = jsonObject.getString("ysToken");
                                appKey = jsonObject.getString("ysAppKey");
                                handler.post(runnableUI);
                            } else if (code.equals("5000")) {
                                JSONObject dataObject = object.getJSONObject("data");
                                String stackTrace = dataObject.getString("stackTrace");
                                CodeUtil.showCodeTip(MyApplication.getMyApplication(), code, stackTrace);
                            } else {
                                CodeUtil.showCodeTip(MyApplication.getMyApplication(), code, "");
                            }
                        } catch (com.alibaba.fastjson.JSONException e) {
                            CodeUtil.showCodeTip(MyApplication.getMyApplication(), "JSONException", "");
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            // no list or no platform settings: the empty view tells it
                            e.printStackTrace();
                            handler.post(runnableUI);
                        }
                    }
                });
    }

    /**
     * Chooses one of three states in order. A missing app key or token shows the app-key empty
     * view. An empty list shows the no-play view. Otherwise the SDK is initialised and the adapter
     * built. The key check comes first because both the SDK and the adapter need these values.
     */
    public void initView() {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(ezToken)) {
            // Inflated with no parent and added by hand; it replaces every child of the root
            // container, including list_video.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, null);
            QMUIEmptyView emptyView = view.findViewById(R.id.emptyView);
            emptyView.show(getResources().getString(R.string.appkey_fail), getResources().getString(R.string.appkey_failtip));
            // Without an activity nothing is shown, but the method still returns without touching
            // the SDK.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        linearLayout.removeAllViews();
                        linearLayout.addView(view);
                    }
                });
            }
            return;
        }
        if (videoItems == null || videoItems.size() == 0) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, null);
            QMUIEmptyView emptyView = view.findViewById(R.id.emptyView);
            emptyView.show(getResources().getString(R.string.no_play), getResources().getString(R.string.no_play_tip));
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        linearLayout.removeAllViews();
                        linearLayout.addView(view);
                    }
                });
            }
            return;
        }
        // Every initView that gets this far, including each resume that has data, initialises the
        // SDK again with the current key and token.
        SdkInitParams params = new SdkInitParams();
        // 设置应用的AppKey
        params.appKey = appKey;
        // 设置认证的accessToken
        params.accessToken = ezToken;
        // 设置接口请求服务器域名
        params.openApiServer = "https://open.ys7.com";
        // 设置认证服务器域名
        params.openAuthApiServer = "https://openauth.ys7.com";
        // 开始加载SDK
        SdkInitTool.initSdk(MyApplication.getMyApplication(), params);// 参数为Application的Context
        if (getActivity() != null) {
            // The adapter gets the key and token along with the items.
            adapter = new ListVideoAdapter(getActivity(), videoItems, appKey, ezToken);
            list_video.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroyView() {
        // Every player in the shared Consts.ezuiPlayers list is released and the list cleared
        // before the bindings are removed.
        for (EZUIPlayer uiPlayer : Consts.ezuiPlayers) {
            uiPlayer.releasePlayer();
        }
        Consts.ezuiPlayers.clear();
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the players when the fragment stops, as onPause and onDestroyView do.
        for (EZUIPlayer uiPlayer : Consts.ezuiPlayers) {
            uiPlayer.releasePlayer();
        }
        Consts.ezuiPlayers.clear();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Players are released only after a view has been created.
        if (isCreated) {
            for (EZUIPlayer uiPlayer : Consts.ezuiPlayers) {
                uiPlayer.releasePlayer();
            }
            Consts.ezuiPlayers.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes rebuild from cached data, and since initView runs the SDK setup, that
        // setup is repeated on each resume.
        if (!isFirstLoading) {
            initView();
        }
        isFirstLoading = false;
    }
}
