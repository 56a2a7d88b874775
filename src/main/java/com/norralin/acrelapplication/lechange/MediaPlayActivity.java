/*
 * Plays a live channel looked up by the "UUID" extra, with one button that toggles between play
 * and stop. PlayWindow reports each play attempt through mPlayHandler on the main looper: what 0
 * switches the button to stop and calls onPlaySuccess, and anything else resets the button and
 * toasts the message. Subclasses replace the layout, initView, startPlay and onPlaySuccess to
 * reuse the same toggle and result handling. onCreate calls initView last, only after the channel
 * was found.
 */
package com.norralin.acrelapplication.lechange;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norralin.acrelapplication.BaseActivity;
import com.norralin.acrelapplication.R;
import com.lechange.demo.business.Business;
import com.lechange.demo.business.PlayWindow;
import com.lechange.demo.business.entity.ChannelInfo;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * 乐橙直播：按通道uuid找到通道，播放/停止
 */
public class MediaPlayActivity extends BaseActivity {
    protected QMUITopBarLayout topBarLayout;
    protected PlayWindow mPlayWindow;
    protected Button mPlayBtn;
    protected TextView mHintText;
    protected ChannelInfo mChannelInfo;

    //播放结果：what 0 成功，否则 mMsg 为失败原因
    protected final Handler mPlayHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The button follows the reported result, so a failed start returns it to the play
            // label.
            setPlayButton(msg.what == 0);
            if (msg.what == 0) {
                onPlaySuccess();
            } else {
                toast(((Business.RetObject) msg.obj).mMsg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        QMUIStatusBarHelper.translucent(this);
        topBarLayout = findViewById(R.id.topbar);
        mPlayWindow = findViewById(R.id.play_window);
        mPlayBtn = findViewById(R.id.play_btn);
        mHintText = findViewById(R.id.result_hint_text);

        // The title is a string resource id, defaulting to the live play name when the extra is
        // absent.
        topBarLayout.setTitle(getIntent().getIntExtra("MEDIA_TITLE", R.string.live_play_name));
        //返回
        topBarLayout.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mChannelInfo = Business.getInstance().getChannel(getIntent().getStringExtra("UUID"));
        // Without a channel nothing can play. Returning here skips the listener and initView, both
        // of which use mChannelInfo.
        if (mChannelInfo == null) {
            showToast(R.string.lc_channel_not_found);
            finish();
            return;
        }

        //播放/停止
        mPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping sets the button directly, while starting leaves the button to the
                // handler's result.
                if (mPlayWindow.isPlaying()) {
                    mPlayWindow.stop();
                    setPlayButton(false);
                } else {
                    startPlay();
                }
            }
        });
        initView();
    }

    protected int getLayoutId() {
        return R.layout.lc_media_play;
    }

    /**
     * 直播：显示通道名称和设备密钥是否已设置，打开即播放
     */
    protected void initView() {
        TextView nameText = findViewById(R.id.video_name);
        nameText.setText(mChannelInfo.getName());
        // The hint reflects only whether the channel's encrypt key is non-null.
        mHintText.setText(mChannelInfo.getEncryptKey() != null ? R.string.lc_key_set : R.string.lc_key_unset);
        startPlay();
    }

    protected void startPlay() {
        mPlayWindow.play(mChannelInfo, mPlayHandler);
    }

    /**
     * Empty hook that subclasses override to react to a successful start.
     */
    protected void onPlaySuccess() {
    }

    protected void setPlayButton(boolean playing) {
        mPlayBtn.setText(playing ? R.string.string_stop_play : R.string.string_start_play);
        mPlayBtn.setCompoundDrawablesWithIntrinsicBounds(playing ? R.mipmap.video_stop : R.mipmap.video_play, 0, 0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending results are dropped so handleMessage cannot update this destroyed activity's
        // views.
        mPlayHandler.removeCallbacksAndMessages(null);
        mPlayWindow.stop();
    }
}
