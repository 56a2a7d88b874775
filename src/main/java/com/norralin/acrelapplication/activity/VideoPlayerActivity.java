/*
 * Plays a stream from the "videoUrl" extra through LibVLC inside a layout that switches between a
 * portrait view with a top bar and a full-screen landscape view. onCreate binds views, sets titles
 * and click handlers, and creates the LibVLC instance and its MediaPlayer. It then calls initData,
 * which attaches the video layout and starts playback. Orientation changes that reach
 * onConfigurationChanged resize the video container and swap the two title bars. onStop stops and
 * detaches the player, onRestart attaches it and plays again, and onDestroy releases the player
 * before the LibVLC instance.
 */
package com.norralin.acrelapplication.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norralin.acrelapplication.BaseActivity;
import com.norralin.acrelapplication.R;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCVideoLayout;

public class VideoPlayerActivity extends BaseActivity {
    @BindView(R.id.topbar_feedback)
    QMUITopBarLayout topBar;

    @BindView(R.id.fullscreen_button)
    ImageButton fullBtn;

    @BindView(R.id.video_layout)
    VLCVideoLayout mVideoLayout;
    @BindView(R.id.rlLayout)
    RelativeLayout relativeLayout;

    @BindView(R.id.title_bar_landscape)
    TitleBar mLandscapeTitleBar;    //横屏的头

    /**
     * Created in onCreate and released in onDestroy after mMediaPlayer, which is built from it.
     */
    private LibVLC mLibVLC = null;
    private MediaPlayer mMediaPlayer = null;

    /**
     * Passed to attachViews in both initData and onRestart: no texture view, subtitles enabled.
     */
    private static final boolean USE_TEXTURE_VIEW = false;
    private static final boolean ENABLE_SUBTITLES = true;

    private String titleName;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayer);
        ButterKnife.bind(this);
        titleName = getIntent().getStringExtra("titleName");
        url = getIntent().getStringExtra("videoUrl");

        // Without a title extra the top bar keeps the title from the layout.
        if(titleName != null && titleName.length()>0)
        {
            topBar.setTitle(titleName);
        }
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //初始化横屏模式下titlebar
        mLandscapeTitleBar.setTitle(titleName);
        mLandscapeTitleBar.addLeftButton(getResources().getDrawable(R.drawable.common_title_back_selector)
                ,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                });
        //横屏时点击视频切换横屏标题栏的显示
        mVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In portrait a tap on the video does nothing; in landscape it toggles the
                // landscape title bar.
                if(!ScreenUtils.isPortrait()) {
                    if (mLandscapeTitleBar.getVisibility() == View.VISIBLE) {
                        mLandscapeTitleBar.setVisibility(View.GONE);
                    } else {
                        mLandscapeTitleBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        fullBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only requests landscape; the view changes happen in layoutViews when the
                // configuration change arrives.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });

        ArrayList<String> options = new ArrayList<>();
        // 500 ms caching for network and RTSP sources on the whole LibVLC instance; initData
        // repeats the network caching as a per-media option.
        options.add("--network-caching=500");
        options.add("--rtsp-caching=500");
        mLibVLC = new LibVLC(this, options);
        mMediaPlayer = new MediaPlayer(mLibVLC);
        initData();
    }

    private void initData() {
        // With no URL nothing is attached or played, and onRestart skips playback as well.
        if(url != null)
        {
            mMediaPlayer.attachViews(mVideoLayout, null, ENABLE_SUBTITLES, USE_TEXTURE_VIEW);
            Media media = new Media(mLibVLC, Uri.parse(url));
            media.addOption(":network-caching=500");
            // Asks VLC to carry the RTSP stream over TCP for this media.
            media.addOption(":rtsp-tcp");
            mMediaPlayer.setMedia(media);
            // Released right after setMedia, which keeps its own hold on the reference-counted
            // media, so onRestart can play it again.
            media.release();
            // Keeps the display awake while the video layout is on screen.
            mVideoLayout.setKeepScreenOn(true);
            mMediaPlayer.play();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        layoutViews();
    }

    //不同朝向不同视图变化
    private void layoutViews(){
        // The rlLayout container gets a fixed 300 dp height in portrait and the full screen height
        // in landscape; for example, at density 3, dp2px(300) gives 900 px.
        ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
        if(ScreenUtils.isPortrait()){
            //竖屏的时候
            showSystemUI();
            layoutParams.height = SizeUtils.dp2px(300);

            topBar.setVisibility(View.VISIBLE);
            mLandscapeTitleBar.setVisibility(View.GONE);
        }else if(ScreenUtils.isLandscape()){
            //横屏的时候
            hideSystemUI();
            layoutParams.height = ScreenUtils.getScreenHeight();

            topBar.setVisibility(View.GONE);
            mLandscapeTitleBar.setVisibility(View.VISIBLE);
        }
    }

    /**隐藏系统状态栏与导航栏*/
    private void hideSystemUI(){
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.hide();
        }
        View decorView = getWindow().getDecorView();
        int uiOptions = 0;
        // IMMERSIVE_STICKY needs API 19, so older versions only get FLAG_FULLSCREEN on the window.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**显示系统状态栏与导航栏*/
    private void showSystemUI(){
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.show();
        }
        View decorView = getWindow().getDecorView();
        int uiOptions;
        // Resets the decor view to visible system bars on API 16 and up; the fullscreen window
        // flag is cleared on every version.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
            decorView.setSystemUiVisibility(uiOptions);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Stopping and detaching frees the video surface while the screen is hidden; onRestart
        // reverses both steps.
        mMediaPlayer.stop();
        mMediaPlayer.detachViews();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back after onStop: views are attached again and the kept media plays again, as initData
        // did.
        if(url != null)
        {
            mMediaPlayer.attachViews(mVideoLayout, null, ENABLE_SUBTITLES, USE_TEXTURE_VIEW);
            mMediaPlayer.play();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MediaPlayer is released before the LibVLC instance it was created from.
        mMediaPlayer.release();
        mLibVLC.release();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only returns to portrait; a press in portrait closes the activity.
        if(ScreenUtils.isLandscape()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            super.onBackPressed();
        }
    }
}
