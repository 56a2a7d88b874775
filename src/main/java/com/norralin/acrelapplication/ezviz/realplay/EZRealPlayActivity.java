/*
 * A live-view and two-way-audio screen for one camera, built on the EZUIPlayer widget, whose
 * callbacks keep the play button's label and icon up to date. onCreate wires the shared parts
 * (back button, player callback, play/stop toggle) and then calls the overridable getLayoutId and
 * initView hooks. A subclass can therefore swap the layout and the stream while reusing the toggle
 * and callbacks. mPlayUrl is the shared state: the toggle plays whatever address it holds. The
 * camera must come in the Intent, or the screen closes at once.
 */
package com.norralin.acrelapplication.ezviz.realplay;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norralin.acrelapplication.BaseActivity;
import com.norralin.acrelapplication.R;
import com.ezvizuikit.open.EZUIError;
import com.ezvizuikit.open.EZUIPlayer;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.videogo.openapi.bean.EZCameraInfo;

import java.util.Calendar;

/**
 * 萤石直播与对讲：播放/停止按钮，按住对讲按钮说话；录像回放页沿用其播放器部分
 */
public class EZRealPlayActivity extends BaseActivity implements EZUIPlayer.EZUIPlayerCallBack {
    protected QMUITopBarLayout topBarLayout;
    protected EZUIPlayer mEZUIPlayer;
    protected Button mPlayBtn;
    protected EZCameraInfo mCameraInfo;
    //当前播放地址
    protected String mPlayUrl;
    private Button mTalkBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        QMUIStatusBarHelper.translucent(this);
        topBarLayout = findViewById(R.id.topbar);
        mEZUIPlayer = findViewById(R.id.player_ui);
        mPlayBtn = findViewById(R.id.play_btn);
        //返回
        topBarLayout.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Without camera info no stream address can be built. The screen shows a notice and
        // returns before initView, which would otherwise dereference mCameraInfo.
        mCameraInfo = (EZCameraInfo) getIntent().getSerializableExtra("com.videogo.EXTRA_CAMERA_INFO");
        if (mCameraInfo == null) {
            showToast(R.string.no_deviceinfo);
            finish();
            return;
        }
        // The callback is registered before initView, so the first startPlay already reports
        // success or failure to this activity.
        mEZUIPlayer.setCallBack(this);

        //播放/停止
        mPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On stop, the button is reset right away. On start, the button changes only
                // later, when onPlaySuccess fires.
                if (mEZUIPlayer.getStatus() == EZUIPlayer.STATUS_PLAY) {
                    mEZUIPlayer.stopPlay();
                    setPlayButton(false);
                } else if (mPlayUrl == null) {
                    showToast(R.string.UE107);
                } else {
                    mEZUIPlayer.setUrl(mPlayUrl);
                    mEZUIPlayer.startPlay();
                }
            }
        });
        initView();
    }

    /**
     * A subclass that overrides this must still provide the topbar, player_ui and play_btn views
     * that onCreate looks up.
     */
    protected int getLayoutId() {
        return R.layout.ez_realplay;
    }

    /**
     * 直播：打开即播放，按住对讲按钮说话
     */
    protected void initView() {
        topBarLayout.setTitle(R.string.live_play_name);
        mTalkBtn = findViewById(R.id.say_btn);
        //直播地址
        mPlayUrl = "ezopen://open.ys7.com/" + mCameraInfo.getDeviceSerial() + "/" + mCameraInfo.getCameraNo() + ".live";
        mEZUIPlayer.setUrl(mPlayUrl);

        //按住对讲，松开结束
        mTalkBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A press starts talking. Both release and cancel end it, so the talk also stops
                // when a parent view takes over the gesture.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startVoiceTalk();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mEZUIPlayer.stopVoiceTalk();
                        mTalkBtn.setText(R.string.ez_hold_to_talk);
                        break;
                    default:
                        break;
                }
                // Consuming every event keeps the rest of the gesture, including the release,
                // coming to this listener.
                return true;
            }
        });

        mEZUIPlayer.startPlay();
    }

    private void startVoiceTalk() {
        // Without microphone permission this only asks for it and returns, so the press that
        // triggers the request does not start talking.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            return;
        }
        // The label changes only when the player reports that talking started; otherwise a notice
        // says a stream must be playing.
        if (mEZUIPlayer.startVoiceTalk()) {
            mTalkBtn.setText(R.string.ez_talking);
        } else {
            showToast(R.string.ez_talk_need_play);
        }
    }

    protected void setPlayButton(boolean playing) {
        mPlayBtn.setText(playing ? R.string.string_stop_play : R.string.string_start_play);
        mPlayBtn.setCompoundDrawablesWithIntrinsicBounds(playing ? R.mipmap.video_stop : R.mipmap.video_play, 0, 0, 0);
    }

    @Override
    public void onPlaySuccess() {
        setPlayButton(true);
    }

    @Override
    public void onPlayFail(EZUIError error) {
        setPlayButton(false);
        //错误码对应的提示，没有则显示未知错误
        int resId = getResources().getIdentifier(error.getErrorString(), "string", getPackageName());
        toast(getString(resId != 0 ? resId : R.string.OUE));
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onPlayTime(Calendar calendar) {
    }

    @Override
    public void onPlayFinish() {
        // When playback ends, the button is reset so the next press starts the stream again.
        setPlayButton(false);
    }

    @Override
    public void onVideoSizeChange(int width, int height) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs on every exit, including the early finish when no camera was passed, because
        // the player view is looked up before that check.
        mEZUIPlayer.releasePlayer();
    }
}
