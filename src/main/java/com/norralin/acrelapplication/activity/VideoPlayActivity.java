/*
 * Shows an update video and its change log under a top bar. onCreate sets the title from the
 * "titleName" extra or a fallback string, wires the back button, then calls initData. initData
 * takes the video URL and log straight from the intent extras when a "videoUrl" extra is given.
 * Otherwise it asks the server for the version history of the app's id and builds the URL from the
 * first entry. The lifecycle overrides pause, resume and release the player, and the back key goes
 * to the player first.
 */
package com.norralin.acrelapplication.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norralin.acrelapplication.BaseActivity;
import com.norralin.acrelapplication.MyApplication;
import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.util.DialogStringCallback;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;

public class VideoPlayActivity  extends BaseActivity {
    @BindView(R.id.topbar_feedback)
    QMUITopBarLayout topBar;
    @BindView(R.id.player) VideoView player;
    @BindView(R.id.updateLog) TextView textView;
    /**
     * Video address, taken from the "videoUrl" extra or later built from the server's fileURL and
     * fDemofile; stays null until one of those paths sets it.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplay);
        ButterKnife.bind(this);
        QMUIStatusBarHelper.translucent(this);  // 沉浸式状态栏
        String titleName = getIntent().getStringExtra("titleName");
        // An absent or empty title falls back to the update_title string resource.
        if(titleName != null && titleName.length()>0)
        {
            topBar.setTitle(titleName);
        }
        else
        {
            topBar.setTitle(R.string.update_title);
        }
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initData();
    }

    private void initData() {
        url = getIntent().getStringExtra("videoUrl");
        // A non-null extra means the caller supplied the URL and log itself, so no request is
        // made.
        if(url != null)
        {
            String updateLog =  getIntent().getStringExtra("updateLog");
            textView.setText(updateLog);
            // A URL containing the text "undefined" hides the player instead of loading it; the
            // log text is still shown.
            if(url.contains("undefined"))
            {
                player.setVisibility(View.GONE);
            }
            else
            {
                player.setUrl(url);
                // The controller is created after setUrl and given to the player so it shows the
                // standard controls titled with the update_video string.
                StandardVideoController controller = new StandardVideoController(this);
                controller.addDefaultControlComponent(getString(R.string.update_video), false);
                player.setVideoController(controller);
            }
        }
        else
        {
            // Without a URL extra, the version history for the application's appId is fetched, and
            // the reply arrives on the DialogStringCallback methods below.
            OkHttpUtils.get().url(Consts.norralinIpAddress + "/SubstationWEBV2/sys/getVersionHistory")
                    .addParams("fId", ((MyApplication)getApplicationContext()).appId)
                    .build().execute(new DialogStringCallback(this) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // The parent onError runs first, then a short toast reports the failed call;
                    // the player keeps no URL.
                    super.onError(call,e,id);
                    Toast.makeText(VideoPlayActivity.this,R.string.call_fail,Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onResponse(String response, int id) {
                    if(response != null)
                    {
                        try {
                            JSONObject jsonObject = JSON.parseObject(response);
                            String code = jsonObject.getString("code");
                            // Only code "200" is handled; any other code leaves the screen as it
                            // is.
                            if(code.equals("200"))
                            {
                                JSONObject jsonData = jsonObject.getJSONObject("data");
                                // list is read as a string and parsed again below, so a missing or
                                // empty list ends the handling with nothing changed.
                                String list = jsonData.getString("list");
                                String fileURL = jsonData.getString("fileURL");
                                if(!TextUtils.isEmpty(list))
                                {
                                    JSONArray jsonArray = JSON.parseArray(list);
                                    //这里需要注意一下，只有list.size不为空的时候才执行，请注意
                                    if(jsonArray.size() > 0)
                                    {
                                        // Only the first history entry is used, for both the log
                                        // text and the demo video.
                                        JSONObject jsonObject1 = (JSONObject)jsonArray.get(0);
                                        String fDemofile = jsonObject1.getString("fDemofile");
                                        String fUpdatelog = jsonObject1.getString("fUpdatelog");
                                        textView.setText(fUpdatelog);
                                        // A null or empty fDemofile hides the player, while the
                                        // log set just above stays visible.
                                        if(fDemofile != null && fDemofile.length() > 0)
                                        {
                                            // Example: fileURL "files" and fDemofile "a.mp4" give
                                            // norralinIpAddress + "/files/a.mp4".
                                            url = Consts.norralinIpAddress + "/" + fileURL + "/" + fDemofile;
                                            player.setUrl(url);
                                            StandardVideoController controller = new StandardVideoController(VideoPlayActivity.this);
                                            controller.addDefaultControlComponent(getString(R.string.update_video), false);
                                            player.setVideoController(controller);
                                        }
                                        else
                                        {
                                            player.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only printed; the screen keeps its initial
                            // state.
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses with the screen and continues in onResume.
        player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released when the activity is destroyed and is not used after this.
        player.release();
    }

    @Override
    public void onBackPressed() {
        // The player gets the back key first; only when it returns false does the activity handle
        // it and close.
        if (!player.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
