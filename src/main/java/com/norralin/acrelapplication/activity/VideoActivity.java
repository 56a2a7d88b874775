/*
 * Lists the video items for the id passed in the "videoSubId" extra, after making sure the video
 * platform token is fresh. onCreate calls checkYsToken, which asks the app server for the stored
 * token; when that token expires within 30 minutes, or the server answers "471" with key data,
 * getYsToken fetches a new token from the video platform and updateYsToken saves it on the server.
 * Each successful path ends in initData, which loads the list with the token and app key, and
 * initView then either starts the player SDK and fills the RecyclerView or shows an empty view.
 * Players kept in the shared Consts.ezuiPlayers list are released on pause, stop and destroy.
 */
package com.norralin.acrelapplication.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norralin.acrelapplication.BaseActivity;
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
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ezvizuikit.open.EZUIPlayer;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import ezviz.ezopensdk.demo.SdkInitParams;
import ezviz.ezopensdk.demo.SdkInitTool;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class VideoActivity extends BaseActivity{
    @BindView(R.id.list_video)
    RecyclerView list_video;
    @BindView(R.id.topbar)
    QMUITopBarLayout topBarLayout;



    private String subId;
    private String ezToken;
    private String appKey;
    /**
     * isCreated is set in onCreate and never cleared, so the pause and stop release always runs;
     * isFirstLoading lets onResume skip its rebuild on the first resume, while the first fetch is
     * still pending.
     */
    private boolean isCreated,isFirstLoading;
    /**
     * Created anew in each initData; used to post runnableUI so the list is built after the
     * response handler has returned.
     */
    private Handler handler;

    private ListVideoAdapter adapter;
    /**
     * Replaced by the parsed list; null or empty leads initView to the "no play" empty view.
     */
    private List<ListVideoItem> videoItems;

    @BindView(R.id.rootContainer)
    LinearLayout linearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ButterKnife.bind(this);
        QMUIStatusBarHelper.translucent(this);

        topBarLayout.setTitle(R.string.video_watch);

        //返回
        topBarLayout.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { finish(); }
        });
        //获取参数
        subId = getIntent().getStringExtra("videoSubId");
        isFirstLoading = true;
        isCreated = true;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        list_video.setLayoutManager(layoutManager);
        //设置间距
        list_video.addItemDecoration(new SpacesItemDecoration(25,15));

        // Starts the request chain; nothing is shown until it reaches initView.
        checkYsToken();
    }

    public void checkYsToken(){
        // Every app server request here sends the stored base address plus path and the stored
        // login token as the Authorization header.
        final String url = (String) SharedPreferencesUtils.getParam(this, "baseUrl","");
        String tk = (String) SharedPreferencesUtils.getParam(this, "accessToken","");
        OkHttpUtils
                .get()
                .url(url + "/getYsProperty")
                .addHeader("Authorization",tk)
                .addParams("fSubid", subId)
                .build()
                .execute(new DialogStringCallback(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // 连接中断等异常可能不带消息
                        String errMsg = String.valueOf(e.getMessage());
                        // String.valueOf turns a missing message into the text "null", so indexOf
                        // cannot throw; a message containing "404" or "361" still loads the list,
                        // any other failure only shows a toast.
                        if (errMsg.indexOf("404") != -1 || errMsg.indexOf("361") != -1){
                            initData();
                        }else{
                            Toast.makeText(MyApplication.getMyApplication(),R.string.call_fail, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id)  {
                        try {
                            JSONObject jsonObject = JSON.parseObject(response);
                            String code = jsonObject.getString("code");
                            // Non-200 codes: "471" refreshes the token with the returned key and
                            // secret, or loads the list as is when data is absent; "5000" shows
                            // the server's stack trace; any other code shows a tip and ends the
                            // chain.
                            if (!code.equals("200")){
                                if (code.equals("471")){
                                    JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                                    if (jsonObject2 != null) {
                                        String appKey = jsonObject2.getString("ysAppKey");
                                        String appSecret = jsonObject2.getString("ysAppSecret");
                                        //去获取萤石token
                                        getYsToken(appKey, appSecret);
                                    }else{
                                        initData();
                                    }
                                }else if (code.equals("5000")){
                                    JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                                    String stackTrace = jsonObject2.getString("stackTrace");
                                    CodeUtil.showCodeTip(VideoActivity.this,code,stackTrace);
                                }else{
                                    CodeUtil.showCodeTip(VideoActivity.this,code,"");
                                }
                            }else{
                                JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                                // Both values are milliseconds since the epoch. Expiry 20 minutes
                                // ahead gives 1,200,000 < 1,800,000 and refreshes; 2 hours ahead
                                // gives 7,200,000 and loads directly; an already expired token
                                // gives a negative difference and also refreshes.
                                double expireTime = jsonObject2.getDouble("expireTime");//过期时间
                                double curTime = System.currentTimeMillis();
                                System.out.println("时间判断");
                                if (expireTime - curTime < 1800000){
                                    //小于30分钟，去获取萤石token
                                    String appKey = jsonObject2.getString("ysAppKey");
                                    String appSecret = jsonObject2.getString("ysAppSecret");
                                    //去获取萤石token
                                    getYsToken(appKey, appSecret);
                                }else{
                                    initData();
                                }
                            }
                        } catch (JSONException e) {
                            CodeUtil.showCodeTip(VideoActivity.this,"JSONException","");
                            e.printStackTrace();
                        }catch (NullPointerException npe){
                            npe.printStackTrace();
                            // 缺少code或data时照常加载视频列表
                            initData();
                        }
                    }
                });
    }

    //获取视频列表
    //初始化数据
    public void initData(){
        // The list is reset before the request, so a failed or non-200 response leaves it empty.
        handler = new Handler();
        videoItems = new ArrayList<ListVideoItem>();
        final String url = (String) SharedPreferencesUtils.getParam(this, "baseUrl","");
        String tk = (String) SharedPreferencesUtils.getParam(this, "accessToken","");
        OkHttpUtils
                .get()
                .url(url + "/getVideoInfoList")
                .addHeader("Authorization",tk)
                .addParams("fSubid", subId)
                .build()
                .execute(new DialogStringCallback(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(VideoActivity.this,R.string.call_fail, Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(final String response, int id) {
                        try {
                            JSONObject jsonObject = JSON.parseObject(response);
                            String code = jsonObject.getString("code");
                            if (code.equals("200")){
                                JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                                videoItems = JSON.parseArray(jsonObject2.getString("VideoinfoList") ,ListVideoItem.class);//返回集合

                                // ezToken and appKey are set only here, from this response's
                                // "platformSetList", so the list always uses the token as the
                                // server stores it, including one just saved by updateYsToken.
                                JSONObject jsonObject3 = jsonObject2.getJSONObject("platformSetList");
                                ezToken = jsonObject3.getString("ysToken");
                                appKey = jsonObject3.getString("ysAppKey");
                                // Defers initView to the handler's looper.
                                handler.post(runnableUI);
                            }else if (code.equals("5000")){
                                JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                                String stackTrace = jsonObject2.getString("stackTrace");
                                CodeUtil.showCodeTip(VideoActivity.this,code,stackTrace);
                            }else {
                                CodeUtil.showCodeTip(VideoActivity.this,code,"");
                            }
                        } catch (JSONException e) {
                            CodeUtil.showCodeTip(VideoActivity.this,"JSONException","");
                            e.printStackTrace();
                        }catch (NullPointerException npe){
                            npe.printStackTrace();
                            // 缺少data或平台设置时显示空视图
                            initView();
                        }
                    }
                });
    }

    //获取萤石token
    public void getYsToken(final String ysAppKey,final String ysAppSecret){
        // POSTs the app key and secret as query parameters to the video platform's token endpoint.
        // On "200" the new token and expiry go to updateYsToken; on another code or a network
        // error the list is loaded with whatever token the server already holds.
        String ezviz = "https://open.ys7.com/api/lapp/token/get";
        String url = ezviz + "?appKey="+ysAppKey+"&appSecret="+ysAppSecret;
        OkHttpUtils
                .post()
                .url(url)
                .build()
                .execute(new DialogStringCallback(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(VideoActivity.this,R.string.call_fail, Toast.LENGTH_SHORT).show();
                        // 与非200时一样，仍加载视频列表
                        initData();
                    }
                    @Override
                    public void onResponse(final String response, int id) {
                        try {
                            JSONObject jsonObject = JSON.parseObject(response);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            if (code.equals("200")){
                                JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                                String accessToken = jsonObject2.getString("accessToken");
                                // Passed on as the text from the response, unchanged, for the
                                // server to store.
                                String expireTime = jsonObject2.getString("expireTime");
                                updateYsToken(accessToken,expireTime);
                            }else{
                                CodeUtil.showCodeTip(VideoActivity.this,code,msg);
                                initData();
                            }
                        } catch (JSONException e) {
                            CodeUtil.showCodeTip(VideoActivity.this,"JSONException","");
                            e.printStackTrace();
                        }catch (NullPointerException npe){
                            npe.printStackTrace();
                        }
                    }
                });
    }

    //更新萤石token
    public void updateYsToken(final String accessToken,final String expireTime){
        // Saves the new token and expiry on the app server for subId; the list is reloaded
        // whatever the result code, and a non-200 code also shows a tip after the reload starts.
        final String url = (String) SharedPreferencesUtils.getParam(this, "baseUrl","");
        String tk = (String) SharedPreferencesUtils.getParam(this, "accessToken","");
        OkHttpUtils
                .post()
                .url(url + "/updateYsToken")
                .addHeader("Authorization",tk)
                .addParams("fSubid", subId)
                .addParams("token", accessToken)
                .addParams("expireTime", expireTime)
                .build()
                .execute(new DialogStringCallback(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(VideoActivity.this,R.string.call_fail, Toast.LENGTH_SHORT).show();
                        // 与非200时一样，仍加载视频列表
                        initData();
                    }
                    @Override
                    public void onResponse(final String response, int id) {
                        try {
                            JSONObject jsonObject = JSON.parseObject(response);
                            String code = jsonObject.getString("code");
                            if (code.equals("200")){
                                initData();
                            }else{
                                initData();
                                CodeUtil.showCodeTip(VideoActivity.this,code,"");
                            }
                        } catch (JSONException e) {
                            CodeUtil.showCodeTip(VideoActivity.this,"JSONException","");
                            e.printStackTrace();
                        }catch (NullPointerException npe){
                            npe.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Posted by initData once the list, token and app key are stored.
     */
    Runnable runnableUI = new Runnable(){
        @Override
        public void run() {
            //更新界面
            initView();
        }
    };

    //初始化UI
    public void initView(){
        // Three outcomes: missing app key or token shows the "appkey_fail" empty view; a non-empty
        // list starts the SDK and fills the RecyclerView; otherwise the "no_play" empty view.
        // Empty views replace every child of the root container on the UI thread.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(ezToken) ){//如果没有appKey或者token在显示没有数据
            //创建emptyview
            final View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
            QMUIEmptyView qmuiEmptyView = emptyView.findViewById(R.id.emptyView);
            qmuiEmptyView.show(getResources().getString(R.string.appkey_fail),getResources().getString(R.string.appkey_failtip));

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    linearLayout.removeAllViews();
                    linearLayout.addView(emptyView);
                }
            });

        }else if (videoItems != null && videoItems.size() != 0){
            //初始化appkey,要写在setadapter前
            SdkInitParams params = new SdkInitParams();
            params.appKey = appKey;
            params.accessToken = ezToken;
            params.openApiServer = "https://open.ys7.com";
            params.openAuthApiServer = "https://openauth.ys7.com";
            // Runs on every rebuild, including each resume after the first, always with the
            // application context.
            SdkInitTool.initSdk(MyApplication.getMyApplication(), params);

            // The adapter also receives the app key and token for its own use.
            adapter = new ListVideoAdapter(this,videoItems,appKey,ezToken);
            //设置列表适配器
            list_video.setAdapter(adapter);
        }else {
            //创建emptyview
            final View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
            QMUIEmptyView qmuiEmptyView = emptyView.findViewById(R.id.emptyView);
            qmuiEmptyView.show(getResources().getString(R.string.no_play),getResources().getString(R.string.no_play_tip));

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    linearLayout.removeAllViews();
                    linearLayout.addView(emptyView);
                }
            });
        }
    }

    //销毁，回收好多播放控件
    public void onDestroy(){
        super.onDestroy();
        // Releases every player in the shared list and empties it; onPause and onStop have
        // normally done this already, so the list is usually empty here.
        for (EZUIPlayer play: Consts.ezuiPlayers){
            play.releasePlayer();
        }
        Consts.ezuiPlayers.clear();
    }

    @Override
    public void onStop(){
        super.onStop();
        if (isCreated){
            for (EZUIPlayer play: Consts.ezuiPlayers){
                play.releasePlayer();
            }
            Consts.ezuiPlayers.clear();
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        if (isCreated){
            for (EZUIPlayer play: Consts.ezuiPlayers){
                play.releasePlayer();
            }
            Consts.ezuiPlayers.clear();
        }

    }

    @Override
    public void onResume(){
        super.onResume();
        // The first resume after onCreate is skipped because the data is still being fetched;
        // later resumes rebuild the view from the data already held, with no new request.
        if (!isFirstLoading){
            initView();
        }
        isFirstLoading = false;
    }

}
