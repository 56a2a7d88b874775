/*
 * Plays one camera's live stream. It asks a backend for a one-time preview URL for the camera code
 * passed in the intent, using the base URL and token kept in shared preferences, then gives that
 * URL and the TextureView's SurfaceTexture to the player on a worker thread. Player and talk
 * callbacks may arrive off the UI thread and are posted back with runOnUiThread, where
 * mPlayerStatus moves between IDLE, LOADING, SUCCESS, FAILED, EXCEPTION and STOPPING. That status
 * gates capture, recording, sound and digital zoom, and the success and stop UI enable or disable
 * the action buttons. Orientation changes resize the play area and reopen or close the PTZ and
 * talk popups. Pausing or stopping the activity moves a live stream to STOPPING, and a surface
 * that is available again restarts it from that state.
 */
package com.norralin.acrelapplication.hkvideo;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norralin.acrelapplication.BaseActivity;
import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.util.CodeUtil;
import com.norralin.acrelapplication.util.DialogStringCallback;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hikvision.open.app.PlayerStatus;
import com.hikvision.open.hikvideoplayer.CustomRect;
import com.hikvision.open.hikvideoplayer.HikVideoPlayer;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerCallback;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerFactory;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.videogo.util.LogUtil;
import com.videogo.util.RotateViewUtil;
import com.videogo.util.Utils;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.RingView;
import com.videogo.widget.TitleBar;
import com.ypx.imagepicker.utils.PBitmapUtils;
import com.ypx.imagepicker.utils.PSingleMediaScanner;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.DecimalFormat;
import java.text.MessageFormat;

import okhttp3.Call;

/**
 * Serves as its own player-status callback, voice-talk callback, surface listener and touch
 * listener for the landscape title bar, so those framework and player callbacks all land in the
 * methods below.
 */
public class PreviewActivity extends BaseActivity implements View.OnClickListener, HikVideoPlayerCallback, TextureView.SurfaceTextureListener, HikVideoPlayerCallback.VoiceTalkCallback, View.OnTouchListener {

    private static final String TAG = "PreviewActivity";

    //播放地址
    private String mUri;

    private QMUITopBarLayout topBarLayout;
    /**
     * Container around the video that reports single taps and digital-zoom gestures.
     * onPlayerStatus allows zoom only on SUCCESS, and resetExecuteState disallows it again when
     * playback stops.
     */
    protected PlayWindowContainer frameLayout;
    private CheckTextButton mFullScreenTitleBarBackBtn;
    /**
     * 画面渲染载体
     */
    protected TextureView textureView;
    protected ProgressBar progressBar;
    protected TextView playHintText;
    protected TextView digitalScaleText;
    protected SwitchCompat decodeSwitch;
    protected SwitchCompat smartSwitch;
    /**
     * 播放器
     */
    private HikVideoPlayer mPlayer;
    /**
     * 是否打开声音
     */
    private boolean mSoundOpen = true;
    /**
     * 是否录制
     */
    private boolean mRecording = false;
    /**
     * 当前录像文件路径
     */
    private String mRecordFilePath = null;
    /**
     * 是否开启电子放大功能
     */
    private boolean mDigitalZooming = false;
    /**
     * 播放状态
     */
    private PlayerStatus mPlayerStatus = PlayerStatus.IDLE;
    private LinearLayout mRealPlayControlRl = null;
    private ImageButton mRealPlayBtn = null;
    private ImageButton mRealPlaySoundBtn = null;
    private Button mRealPlayQualityBtn = null;//清晰度选择
    private ImageButton mFullscreenButton = null;
    private TitleBar mLandscapeTitleBar = null;
    private HorizontalScrollView mRealPlayOperateBar = null;//横屏模式下的更多操作
    private LinearLayout mRealPlayPtzBtnLy = null;//横屏模式下的云台按钮
    private LinearLayout mRealPlayTalkBtnLy = null;//横屏模式下的对讲按钮
    private LinearLayout mRealPlayCaptureBtnLy = null;//横屏模式下的抓拍按钮
    private LinearLayout mRealPlayRecordContainerLy = null;//横屏模式下的录像和按钮
    private ImageButton mRealPlayPtzBtn = null;
    private ImageButton mRealPlayTalkBtn = null;
    private ImageButton mRealPlayCaptureBtn = null;
    private View mRealPlayRecordContainer = null;//竖屏模式下的录像
    private ImageButton mRealPlayRecordBtn = null;//横屏模式下分为录像和停止按钮
    private ImageButton mRealPlayRecordStartBtn = null;
    private ImageView mRealPlayPtzDirectionIv = null;
    private RotateViewUtil mRecordRotateViewUtil = null;
    private PopupWindow mQualityPopupWindow = null;//清晰度选择框
    private PopupWindow mPtzPopupWindow = null;//云台框
    private LinearLayout mPtzControlLy = null;//云台操作背景
    private PopupWindow mTalkPopupWindow = null;//对讲框
    private RingView mTalkRingView = null;//对讲录音动画
    private Button mTalkBackControlBtn = null;
    private RelativeLayout mRealPlayPlayRl = null;
    /**
     * Stream type sent to the backend, 0 for main and 1 for sub. It stays null until initData sets
     * it to 0, and setQualityMode compares against it, so initData has to run before any quality
     * change.
     */
    private Integer mStream = null;
    /**
     * True from the talk button press until handleVoiceTalkStoped clears it. While it is true,
     * orientation changes and a fetched talk URL open the talk popup in portrait and close it in
     * landscape.
     */
    private boolean mIsOnTalk = false;
    /**
     * onTalkStatus also reads this flag: a talk that finishes starting after the button was
     * released is stopped at that point.
     */
    private boolean mTalkPressed = false;//对讲按钮是否按住
    /**
     * Starts as portrait and changes only in onConfigurationChanged. Until the first configuration
     * change it reads portrait, even when the screen is landscape.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private int mForceOrientation = 0;
    /**
     * Set when the PTZ popup opens and cleared by closePtzPopupWindow. updatePtzUI uses it to
     * decide whether to reopen the popup after a rotation.
     */
    private boolean mIsOnPtz = false;
    private int mControlDisplaySec = 0;
    private RelativeLayout mRealPlayCaptureRl = null;
    /**
     * Layout params taken from the inflated layout and changed in place by updateCaptureUI in
     * portrait. In landscape the view gets fresh params instead, so this object keeps the portrait
     * settings.
     */
    private RelativeLayout.LayoutParams mRealPlayCaptureRlLp = null;
    private ImageView mRealPlayCaptureIv = null;
    private ImageView mRealPlayCaptureWatermarkIv = null;
    private int mCaptureDisplaySec = 0;
    private LinearLayout mRealPlayRecordLy = null;
    private ImageView mRealPlayRecordIv = null;//横屏模式下录像中的显示图标
    private TextView mRealPlayRecordTv = null;//横屏模式下录像时间
    private String mRecordTime = null;
    private int mRecordSecond = 0;

    /**
     * Read from the intent in initUI and sent with every backend request. onCreate calls initUI
     * before initData, so preview() already has it.
     */
    private String cameraIndexCode;
    private String cameraName;

    /**
     * Filled by getTalkUrl's response. openTalkPopupWindow returns early while it is null, and the
     * talk thread started on button press passes it to the player.
     */
    private String talkUri;
    /**
     * Created on the first zoom with the pattern "0.0", so a scale of 2.37 is shown as "2.4X".
     */
    private DecimalFormat decimalFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState
    ) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.setContentView(R.layout.activity_hkvideo_preview);
        // Views and switches are bound before the player exists. The switch listeners only call
        // the player on a change, and no change can happen before the player is assigned below.
        initView();
        initPlayWindowContainer();
        mPlayer = HikVideoPlayerFactory.provideHikVideoPlayer();
        // Copies the switches' initial states into the new player so it matches what the user
        // sees.
        mPlayer.setHardDecodePlay(decodeSwitch.isChecked());
        mPlayer.setSmartDetect(smartSwitch.isChecked());
        // Must come before initData: it reads cameraIndexCode from the intent, and preview() sends
        // that code.
        initUI();
        // Starts the URL request with the main stream. Playback begins from that response, not
        // from the surface listener.
        initData();
    }

    /**
     * 绑定视图
     */
    private void initView() {
        // Runs first because it binds mLandscapeTitleBar, which initUI uses later.
        initTopBar();
        textureView = findViewById(R.id.texture_view);
        progressBar = findViewById(R.id.progress_bar);
        playHintText = findViewById(R.id.result_hint_text);
        digitalScaleText = findViewById(R.id.digital_scale_text);

        mRealPlayPlayRl = this.findViewById(R.id.play_rl);
        mRealPlayControlRl = this.findViewById(R.id.realplay_control_rl);
        mRealPlayBtn = this.findViewById(R.id.realplay_play_btn);
        mRealPlaySoundBtn = this.findViewById(R.id.realplay_sound_btn);
        mRealPlayQualityBtn = this.findViewById(R.id.realplay_quality_btn);
        mFullscreenButton = this.findViewById(R.id.fullscreen_button);

        mRealPlayOperateBar = this.findViewById(R.id.ezopen_realplay_operate_bar);
        mRealPlayPtzBtnLy = this.findViewById(R.id.realplay_ptz_btn_ly);
        mRealPlayTalkBtnLy = this.findViewById(R.id.realplay_talk_btn_ly);
        mRealPlayCaptureBtnLy = this.findViewById(R.id.realplay_previously_btn_ly);
        mRealPlayRecordContainerLy = this.findViewById(R.id.realplay_video_container_ly);

        mRealPlayTalkBtn = this.findViewById(R.id.realplay_talk_btn);
        mRealPlayCaptureBtn = this.findViewById(R.id.realplay_previously_btn);
        mRealPlayRecordContainer = this.findViewById(R.id.realplay_video_container);
        mRealPlayRecordBtn = this.findViewById(R.id.realplay_video_btn);
        mRealPlayRecordStartBtn = this.findViewById(R.id.realplay_video_start_btn);
        mRealPlayPtzBtn = this.findViewById(R.id.realplay_ptz_btn);
        // The talk button starts disabled. setRealPlaySuccessUI and handlePlaySuccess enable it
        // once playback succeeds.
        mRealPlayTalkBtn.setEnabled(false);

        mRealPlayCaptureRl = this.findViewById(R.id.realplay_capture_rl);
        // The cast requires the capture container's parent to be a RelativeLayout. This same
        // params object is later edited by updateCaptureUI.
        mRealPlayCaptureRlLp = (RelativeLayout.LayoutParams) mRealPlayCaptureRl.getLayoutParams();
        mRealPlayCaptureIv = this.findViewById(R.id.realplay_capture_iv);
        mRealPlayCaptureWatermarkIv = this.findViewById(R.id.realplay_capture_watermark_iv);

        mRealPlayRecordLy = this.findViewById(R.id.realplay_record_ly);
        mRealPlayRecordIv = this.findViewById(R.id.realplay_record_iv);
        mRealPlayRecordTv = this.findViewById(R.id.realplay_record_tv);
        mRealPlayPtzDirectionIv = findViewById(R.id.realplay_ptz_direction_iv);

        decodeSwitch = this.findViewById(R.id.decode_switch);
        smartSwitch = this.findViewById(R.id.smart_switch);

        decodeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // A change is accepted only while nothing is loading or playing. Otherwise the
                // switch is set back. CompoundButton does not notify again while it is still
                // broadcasting, so the reset does not re-enter this listener.
                if (mPlayerStatus != PlayerStatus.LOADING && mPlayerStatus != PlayerStatus.SUCCESS) {
                    ToastUtils.showShort(isChecked ? "硬解码开" : "硬解码关");
                } else {
                    ToastUtils.showShort("此设置必须要在播放前设置");
                    decodeSwitch.setChecked(!isChecked);
                    return;
                }
                // Only an accepted change reaches the player. A rejected one returns before this
                // line.
                mPlayer.setHardDecodePlay(isChecked);
            }
        });

        // Same guard as the decode switch, applied to the smart-detect flag.
        smartSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (mPlayerStatus != PlayerStatus.LOADING && mPlayerStatus != PlayerStatus.SUCCESS) {
                    ToastUtils.showShort(isChecked ? "智能信息开" : "智能信息关");
                } else {
                    ToastUtils.showShort("此设置必须要在播放前设置");
                    smartSwitch.setChecked(!isChecked);
                    return;
                }
                mPlayer.setSmartDetect(isChecked);
            }
        });

        // This activity receives the surface callbacks. onSurfaceTextureAvailable starts play only
        // from STOPPING, so the first play still comes from preview()'s response.
        textureView.setSurfaceTextureListener(this);
        mRealPlayOperateBar.setVisibility(View.VISIBLE);

    }

    private void initUI() {
        cameraIndexCode = this.getIntent().getStringExtra("cameraIndexCode");
        cameraName = this.getIntent().getStringExtra("cameraName");
        // The title is shown on both bars so it is correct in either orientation.
        topBarLayout.setTitle(cameraName);
        mLandscapeTitleBar.setTitle(cameraName);
        // When called from onCreate, mOrientation is still portrait, so the landscape bar is
        // hidden. handlePlaySuccess calls this again, possibly after a rotation, and then the
        // landscape controls are refreshed.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateOperatorUI();
        } else {
            mLandscapeTitleBar.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the play icon back, stops keeping the screen on and disables the actions that need a
     * live stream.
     */
    private void setRealPlayStopUI() {
        textureView.setKeepScreenOn(false);
        mRealPlayBtn.setBackgroundResource(R.drawable.play_play_selector);
        mRealPlayCaptureBtn.setEnabled(false);
        mRealPlayRecordBtn.setEnabled(false);
        mRealPlayPtzBtn.setEnabled(false);
        mRealPlayTalkBtn.setEnabled(false);
    }

    /**
     * Leaves the controls in the same state as setRealPlayStopUI. Only the status and hint text
     * set in onPlayerStatus show that playback failed.
     */
    private void setRealPlayFailUI() {
        textureView.setKeepScreenOn(false);
        mRealPlayBtn.setBackgroundResource(R.drawable.play_play_selector);
        mRealPlayCaptureBtn.setEnabled(false);
        mRealPlayRecordBtn.setEnabled(false);
        mRealPlayPtzBtn.setEnabled(false);
        mRealPlayTalkBtn.setEnabled(false);
    }

    /**
     * Shows the stop icon and enables the stream actions. Keeping the screen on is handled
     * separately in handlePlaySuccess.
     */
    private void setRealPlaySuccessUI() {
        mRealPlayBtn.setBackgroundResource(R.drawable.play_stop_selector);
        mRealPlayCaptureBtn.setEnabled(true);
        mRealPlayRecordBtn.setEnabled(true);
        mRealPlayPtzBtn.setEnabled(true);
        mRealPlayTalkBtn.setEnabled(true);
    }

    private void initPlayWindowContainer() {
        frameLayout = findViewById(R.id.frame_layout);
        frameLayout.setOnClickListener(new PlayWindowContainer.OnClickListener() {
            @Override
            public void onSingleClick() {
                // In portrait a single tap does nothing, because toggleLandscapeTitleBar acts only
                // in landscape.
                toggleLandscapeTitleBar();
            }
        });

        frameLayout.setOnDigitalListener(new PlayWindowContainer.OnDigitalZoomListener() {
            @Override
            public void onDigitalZoomOpen() {
                // The container's zoom-open gesture goes to executeDigitalZoom, which refuses
                // unless status is SUCCESS.
                executeDigitalZoom();
            }
        });
    }

    public void initData() {
        // Main stream by default, with the quality label set to match before the request goes out.
        mStream = 0;
        mRealPlayQualityBtn.setText(R.string.video_quality_main);
        preview(mStream);//默认获取主码流
    }

    private void initTopBar() {
        topBarLayout = findViewById(R.id.topbar_playhk);
        topBarLayout.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is stopped only when the status is not IDLE. stopRealPlay itself acts
                // only from SUCCESS, so a LOADING or FAILED state goes straight to finish().
                if (mPlayerStatus != PlayerStatus.IDLE) {
                    stopRealPlay();
                    setRealPlayStopUI();
                }
                finish();
            }
        });//左侧返回按钮
        mLandscapeTitleBar = findViewById(R.id.title_bar_landscape);
        // White text with a semi-transparent dark background for the bar laid over the video.
        mLandscapeTitleBar.setStyle(Color.WHITE,
                getResources().getDrawable(R.color.dark_bg_70p), getResources().getDrawable(R.drawable.message_back_selector));
        // onTouch returns false for this bar's id, so its touches still reach its own buttons.
        mLandscapeTitleBar.setOnTouchListener(this);
        mLandscapeTitleBar.addLeftButton(getResources().getDrawable(R.drawable.common_title_back_selector), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In landscape this back button only rotates to portrait. Leaving the screen takes
                // the portrait back button or the back key.
                PreviewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
    }

    private void toggleLandscapeTitleBar() {

        // The landscape bar is flipped between visible and gone on each tap, but only while
        // mOrientation is landscape.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mLandscapeTitleBar.getVisibility() == View.VISIBLE) {
                mLandscapeTitleBar.setVisibility(View.GONE);
            } else {
                mLandscapeTitleBar.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 获取一次性的实时视频播放地址
     */
    public void preview(Integer stream) {
        // Base URL and token are read again on every call, so changes to the stored values apply
        // to the next request.
        String baseUrl = (String) SharedPreferencesUtils.getParam(this, "baseUrl", "");
        String accessToken = (String) SharedPreferencesUtils.getParam(this, "accessToken", "");
        OkHttpUtils.post()
                .url(baseUrl + "/callPostApiGetPreviewURLS")
                .addHeader("Authorization", accessToken)
                .addParams("cameraIndexCode", cameraIndexCode)
                .addParams("streamType", String.valueOf(stream))
                .build()
                .execute(new DialogStringCallback(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(PreviewActivity.this, R.string.call_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = JSON.parseObject(response);
                            String code = json.getString("code");
                            // The code is compared as a string. A missing code or data object
                            // throws NullPointerException, which the last catch only prints.
                            if (code.equals("200")) {
                                JSONObject jsonObject = json.getJSONObject("data");
                                mUri = jsonObject.getString("url");
                                // Play starts automatically only when nothing is already playing
                                // and a non-empty URL came back. It uses whatever SurfaceTexture
                                // the view holds at that moment.
                                if (mPlayerStatus != PlayerStatus.SUCCESS && !TextUtils.isEmpty(mUri)) {
                                    startRealPlay(textureView.getSurfaceTexture());
                                }
                            } else if (code.equals("5000")) {
                                // A 5000 code carries a stackTrace under data, and that text is
                                // handed to the tip dialog.
                                String stackTrace = json.getJSONObject("data").getString("stackTrace");
                                CodeUtil.showCodeTip(PreviewActivity.this, code, stackTrace);
                            } else {
                                CodeUtil.showCodeTip(PreviewActivity.this, code, "");
                            }
                        } catch (JSONException exception) {
                            CodeUtil.showCodeTip(PreviewActivity.this, "JSONException", "");
                            exception.printStackTrace();
                        } catch (NullPointerException exception) {
                            exception.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetches the talk URL for the same camera with the same headers as preview().
     */
    private void getTalkUrl() {
        String baseUrl = (String) SharedPreferencesUtils.getParam(this, "baseUrl", "");
        String accessToken = (String) SharedPreferencesUtils.getParam(this, "accessToken", "");
        OkHttpUtils.post()
                .url(baseUrl + "/callPostApiGetTalkURLS")
                .addHeader("Authorization", accessToken)
                .addParams("cameraIndexCode", cameraIndexCode)
                .build()
                .execute(new DialogStringCallback(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(PreviewActivity.this, R.string.call_fail, Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = JSON.parseObject(response);
                            String code = json.getString("code");
                            // Stores the talk URL, then updateTalkUI opens the talk popup in
                            // portrait if a talk is in progress.
                            if (code.equals("200")) {
                                JSONObject jsonObject = json.getJSONObject("data");
                                talkUri = jsonObject.getString("url");
                                updateTalkUI();
                            } else if (code.equals("5000")) {
                                String stackTrace = json.getJSONObject("data").getString("stackTrace");
                                CodeUtil.showCodeTip(PreviewActivity.this, code, stackTrace);
                            } else {
                                CodeUtil.showCodeTip(PreviewActivity.this, code, "");
                            }
                        } catch (JSONException exception) {
                            CodeUtil.showCodeTip(PreviewActivity.this, "JSONException", "");
                            exception.printStackTrace();
                        } catch (NullPointerException exception) {
                            exception.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 云台控制
     * @param action 0 开始，1 停止
     * @param command 方向指令
     */
    public void ptzControl(Integer action, String command) {
        // Sends one PTZ start or stop to the backend, for example action 0 with command "UP" when
        // a direction button is pressed. The speed is fixed at 50.
        String baseUrl = (String) SharedPreferencesUtils.getParam(this, "baseUrl", "");
        String accessToken = (String) SharedPreferencesUtils.getParam(this, "accessToken", "");
        OkHttpUtils.post()
                .url(baseUrl + "/callPostApiPtzsControl")
                .addHeader("Authorization", accessToken)
                .addParams("cameraIndexCode", cameraIndexCode)
                .addParams("action", String.valueOf(action))
                .addParams("command", command)
                .addParams("speed", "50")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                    }
                });
    }

    private void stopRealPlay() {
        LogUtil.d(TAG, "stopRealPlay");
        // Acts only on a playing stream. From LOADING, FAILED or EXCEPTION this method does
        // nothing.
        if (null != mPlayer && mPlayerStatus == PlayerStatus.SUCCESS) {
            // Must run before the status changes: executeDigitalZoom and executeRecordEvent refuse
            // unless status is SUCCESS, so they close zoom and finish the recording only while it
            // still holds.
            resetExecuteState();
            mPlayerStatus = PlayerStatus.IDLE;
            // The status is already IDLE when stopPlay is called, so the play button reads "not
            // playing" from here on.
            mPlayer.stopPlay();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.realplay_play_btn:
                // Tapping starts play whenever nothing is playing and a URL is known, including
                // after FAILED or EXCEPTION, and reuses the stored URL. Tapping while playing
                // stops.
                if (mPlayerStatus != PlayerStatus.SUCCESS && !TextUtils.isEmpty(mUri)) {
                    startRealPlay(textureView.getSurfaceTexture());
                } else {
                    if (mPlayerStatus == PlayerStatus.SUCCESS) {
                        stopRealPlay();
                        setRealPlayStopUI();
                    }
                }
                break;
            case R.id.realplay_sound_btn:
                executeSoundEvent();
                break;
            case R.id.realplay_quality_btn:
                openQualityPopupWindow(mRealPlayQualityBtn);
                break;
            case R.id.realplay_ptz_btn:
                // The PTZ popup is anchored under the play area.
                openPtzPopupWindow(mRealPlayPlayRl);
                break;
            case R.id.realplay_talk_btn:
                // Talk starts here. The popup opens only after getTalkUrl's response arrives.
                startVoiceTalk();
                break;
            case R.id.realplay_video_btn:
            case R.id.realplay_video_start_btn:
                // Both record buttons call the same toggle, which starts or stops depending on
                // mRecording.
                executeRecordEvent();
                break;
            case R.id.realplay_previously_btn:
                executeCaptureEvent();
                break;
            case R.id.fullscreen_button:
                // Only switches portrait to landscape. Going back uses onBackPressed or the
                // landscape title bar.
                if (ScreenUtils.isPortrait()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            // Touches on the operate bar id are consumed. All other views, including the landscape
            // title bar, get false so normal handling continues.
            case R.id.realplay_full_operate_bar:
                return true;
            default:
                return false;
        }
    }

    private void handleVoiceTalkStoped() {
        // Resets the talk flags and re-enables the talk button. The talk popup itself stays open;
        // only the ring animation is hidden.
        if (mIsOnTalk) {
            mIsOnTalk = false;
        }
        mTalkPressed = false;
        mRealPlayTalkBtn.setEnabled(true);
        if (null != mTalkRingView) {
            mTalkRingView.setVisibility(View.GONE);
        }
    }

    private void ptzOption(PTZStatus direction, PTZStatus operation) {
        Integer action = -1;
        // Maps the direction to a command string and the operation to 0 for start and 1 for stop.
        // For example Left with Start sends action 0 and "LEFT". Any other value sends "" or -1 as
        // it is.
        String command =
                direction.equals(PTZStatus.Top) ? "UP" :
                        direction.equals(PTZStatus.Bottom) ? "DOWN" :
                                direction.equals(PTZStatus.Left) ? "LEFT" :
                                        direction.equals(PTZStatus.Right) ? "RIGHT" : "";
        action = operation.equals(PTZStatus.Start) ? 0 :
                 operation.equals(PTZStatus.Stop) ? 1 : -1;
        ptzControl(action, command);
    }

    /**
     * 对讲框
     *
     * @param showAnim 是否显示入场动画
     */
    private void openTalkPopupWindow(boolean showAnim) {
        // The talk popup needs both a player and a fetched talk URL. Until getTalkUrl succeeds,
        // calls return here.
        if (mPlayer == null || talkUri == null) {
            return;
        }
        // Any earlier talk popup is closed without stopping the talk, so reopening it after a
        // rotation keeps the talk running.
        closeTalkPopupWindow(false, false);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup layout = (ViewGroup) layoutInflater.inflate(R.layout.realplay_talkback_wnd, null, true);

        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        layout.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Back closes the popup and stops the talk. Returning false lets the key event
                // continue.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    LogUtil.i(TAG, "KEYCODE_BACK DOWN");
                    closeTalkPopupWindow(true, false);
                }
                return false;
            }
        });
        ImageButton closeBtn = layout.findViewById(R.id.talkback_close_btn);
        closeBtn.setOnClickListener(mOnPopWndClickListener);

        mTalkRingView = layout.findViewById(R.id.talkback_rv);
        mTalkBackControlBtn = layout.findViewById(R.id.talkback_control_btn);
        // Press-and-hold on this button drives the talk through the shared mOnTouchListener.
        mTalkBackControlBtn.setOnTouchListener(mOnTouchListener);

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // The popup fills the space below the top bar and play area. For example a 1920-pixel
        // screen with a 150-pixel bar and a 750-pixel play area gives 1020.
        int popupHeight = outMetrics.heightPixels - topBarLayout.getHeight() - mRealPlayPlayRl.getHeight();
        mTalkPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight, true);
        if (showAnim) {
            mTalkPopupWindow.setAnimationStyle(R.style.popwindowUpAnim);
        }
        mTalkPopupWindow.setFocusable(false);
        mTalkPopupWindow.setOutsideTouchable(false);
        // Anchored under the play area so the video stays visible above the talk controls.
        mTalkPopupWindow.showAsDropDown(mRealPlayPlayRl);
        mTalkPopupWindow.update();

        // Posted so the button is laid out first. The ring's minimum radius is half the button's
        // height, and its distance is 22 dp.
        mTalkRingView.post(new Runnable() {

            @Override
            public void run() {
                if (null != mTalkRingView) {
                    mTalkRingView.setMinRadiusAndDistance(mTalkBackControlBtn.getHeight() / 2.0f, Utils.dip2px(PreviewActivity.this, 22));
                }
            }
        });
    }

    /**
     * stop=true also stops the player's talk and resets the talk flags. With stop=false only the
     * window is dismissed.
     */
    private void closeTalkPopupWindow(boolean stop, boolean releaseDecoder) {
        if (null != mTalkPopupWindow) {
            LogUtil.i(TAG, "closeTalkPopupWindow");
            dismissPopWindow(mTalkPopupWindow);
            mTalkPopupWindow = null;
        }

        // The ring reference is cleared even when no window was open, so the posted ring setup and
        // handleVoiceTalkStoped skip it.
        mTalkRingView = null;
        if (stop) {
            mPlayer.stopVoiceTalk();
            handleVoiceTalkStoped();
        }
    }

    /**
     * 云台框
     *
     * @param parent 父视图
     */
    private void openPtzPopupWindow(View parent) {

        // Closing first also clears mIsOnPtz, which is why the flag is set only after the close.
        closePtzPopupWindow();
        mIsOnPtz = true;
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup layout = (ViewGroup) layoutInflater.inflate(R.layout.realplay_ptz_wnd, null, true);
        mPtzControlLy = layout.findViewById(R.id.ptz_control_ly);

        ImageButton closeBtn = layout.findViewById(R.id.ptz_close_btn);
        closeBtn.setOnClickListener(mOnPopWndClickListener);

        ImageButton ptzTopBtn = layout.findViewById(R.id.ptz_top_btn);
        // The direction buttons use touch rather than click, so pressing starts the movement and
        // releasing stops it.
        ptzTopBtn.setOnTouchListener(mOnTouchListener);
        ImageButton ptzBottomBtn = layout.findViewById(R.id.ptz_bottom_btn);
        ptzBottomBtn.setOnTouchListener(mOnTouchListener);
        ImageButton ptzLeftBtn = layout.findViewById(R.id.ptz_left_btn);
        ptzLeftBtn.setOnTouchListener(mOnTouchListener);
        ImageButton ptzRightBtn = layout.findViewById(R.id.ptz_right_btn);
        ptzRightBtn.setOnTouchListener(mOnTouchListener);

        ImageButton ptzFlipBtn = layout.findViewById(R.id.ptz_flip_btn);
        ptzFlipBtn.setOnClickListener(mOnPopWndClickListener);

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int popupHeight = outMetrics.heightPixels - topBarLayout.getHeight() - mRealPlayPlayRl.getHeight();
        mPtzPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight, true);
        // With a background set and the window focusable and outside-touchable, a touch outside it
        // or the back key dismisses it.
        mPtzPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPtzPopupWindow.setAnimationStyle(R.style.popwindowUpAnim);
        mPtzPopupWindow.setFocusable(true);
        mPtzPopupWindow.setOutsideTouchable(true);
        mPtzPopupWindow.showAsDropDown(parent);
        mPtzPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LogUtil.i(TAG, "KEYCODE_BACK DOWN");
                // The fields are cleared before closePtzPopupWindow runs, so that call only resets
                // mIsOnPtz and does not dismiss a second time.
                mPtzPopupWindow = null;
                mPtzControlLy = null;
                closePtzPopupWindow();
            }
        });
        mPtzPopupWindow.update();
    }

    private void closePtzPopupWindow() {
        mIsOnPtz = false;
        if (null != mPtzPopupWindow) {
            dismissPopWindow(mPtzPopupWindow);
            mPtzPopupWindow = null;
            mPtzControlLy = null;
        }
    }

    private void openQualityPopupWindow(View parent) {
        // The quality popup is never built without a player.
        if (mPlayer == null) {
            return;
        }
        closeQualityPopupWindow();
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup layout = (ViewGroup) layoutInflater.inflate(R.layout.hk_quality_items, null, true);

        Button mainBtn = layout.findViewById(R.id.quality_main_btn);
        mainBtn.setOnClickListener(mOnPopWndClickListener);

        Button subBtn = layout.findViewById(R.id.quality_other_btn);
        subBtn.setOnClickListener(mOnPopWndClickListener);

        mQualityPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mQualityPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mQualityPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LogUtil.i(TAG, "KEYCODE_BACK DOWN");
                // Cleared first so the follow-up close does not dismiss the window again.
                mQualityPopupWindow = null;
                closeQualityPopupWindow();
            }
        });

        try {
            // The content is measured without limits to learn its height before it is shown.
            int specW = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int specH = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            mQualityPopupWindow.getContentView().measure(specW, specH);
            int xOffset = 0;
            // This offset lifts the popup above its anchor. For example a 40-pixel button and
            // 120-pixel content give -160, putting the popup's bottom at the button's top.
            int yOffset = -(parent.getHeight() + mQualityPopupWindow.getContentView().getMeasuredHeight());
            mQualityPopupWindow.showAsDropDown(parent, xOffset, yOffset);
        } catch (Exception e) {
            e.printStackTrace();
            // If showing fails, the half-built window is dismissed and cleared.
            closeQualityPopupWindow();
        }
    }

    private void closeQualityPopupWindow() {
        if (null != mQualityPopupWindow) {
            dismissPopWindow(mQualityPopupWindow);
            mQualityPopupWindow = null;
        }
    }

    /**
     * 切换码流并重新获取播放地址
     *
     * @param stream 0 主码流，1 子码流
     */
    private void setQualityMode(Integer stream) {
        // Choosing the stream already in use does nothing, not even closing the popup.
        if (!mStream.equals(stream)) {
            mStream = stream;
            // Stops only a stream that is playing, which clears recording and zoom through
            // resetExecuteState before the new URL is fetched.
            stopRealPlay();
            if (stream == 1) {
                mRealPlayQualityBtn.setText(R.string.video_quality_other);
            } else if (stream == 0) {
                mRealPlayQualityBtn.setText(R.string.video_quality_main);
            }
            // Blocks the calling thread for 500 ms before requesting the new URL.
            SystemClock.sleep(500);
            // Status is no longer SUCCESS, so the response to this request starts play on the new
            // stream.
            preview(mStream);
            closeQualityPopupWindow();
        }
    }

    private void dismissPopWindow(PopupWindow wnd) {
        // Nothing is dismissed once the activity is finishing, and exceptions from dismiss are
        // swallowed.
        if (null != wnd && !this.isFinishing()) {
            try {
                wnd.dismiss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The only place mOrientation is updated. Every orientation-dependent method below reads
        // the new value.
        mOrientation = newConfig.orientation;
        onOrientationChanged();
    }

    private void onOrientationChanged() {
        // The play area is resized first, then the controls, capture thumbnail and popups are
        // rearranged for the new orientation.
        setRealPlaySvLayout();
        updateOperatorUI();
        updateCaptureUI();
        updateTalkUI();
        updatePtzUI();
    }

    private void setRealPlaySvLayout() {
        ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
        // Uses the current screen rather than mOrientation. Portrait gives a 250 dp play area with
        // system bars; landscape gives the full screen height with bars hidden.
        if (ScreenUtils.isPortrait()) {
            showSystemUI();
            params.height = SizeUtils.dp2px(250);
            fullScreen(false);
        } else if (ScreenUtils.isLandscape()) {
            hideSystemUI();
            params.height = ScreenUtils.getScreenHeight();
            fullScreen(true);
        }
    }

    private void updatePtzUI() {
        // Nothing happens unless a PTZ popup was open. In landscape the close also clears
        // mIsOnPtz.
        if (!mIsOnPtz) return;
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            openPtzPopupWindow(mRealPlayPlayRl);
        } else {
            closePtzPopupWindow();
        }
    }

    private void updateOperatorUI() {

        // Portrait shows the top bar and bottom controls. The operate bar and record buttons are
        // only touched while no URL is known yet.
        if (ScreenUtils.isPortrait()) {
            topBarLayout.setVisibility(View.VISIBLE);
            mLandscapeTitleBar.setVisibility(View.GONE);
            mRealPlayControlRl.setVisibility(View.VISIBLE);
            if (mUri == null) {
                mRealPlayOperateBar.setVisibility(View.VISIBLE);
                if (mRecording) {
                    mRealPlayRecordBtn.setVisibility(View.GONE);
                    mRealPlayRecordStartBtn.setVisibility(View.VISIBLE);
                } else {
                    mRealPlayRecordBtn.setVisibility(View.VISIBLE);
                    mRealPlayRecordStartBtn.setVisibility(View.GONE);
                }
            }
        } else if (ScreenUtils.isLandscape()) {
            topBarLayout.setVisibility(View.GONE);
            mRealPlayControlRl.setVisibility(View.GONE);
            // While a talk or PTZ session is active, the landscape title bar is left as it is.
            if (mIsOnTalk || mIsOnPtz) {

            } else {
                mLandscapeTitleBar.setVisibility(View.VISIBLE);
            }
            if (mUri == null) {
                mRealPlayOperateBar.setVisibility(View.GONE);
            }
        }

        // The quality popup is anchored to a control that may have just been hidden, so it is
        // always closed here.
        closeQualityPopupWindow();
    }

    private void fullScreen(boolean enable) {
        // FLAG_FULLSCREEN is toggled through the window attributes, and FLAG_LAYOUT_NO_LIMITS lets
        // the content extend under the system bars in landscape.
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Shared by the four PTZ direction buttons and the talk button. Returning false leaves the
     * views to handle the touch as well.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    switch (view.getId()) {
                        case R.id.ptz_top_btn:
                            // The PTZ pad background shows the pressed direction until ACTION_UP
                            // sets it back to ptz_bg.
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_up_sel);
                            ptzOption(PTZStatus.Top, PTZStatus.Start);
                            break;
                        case R.id.ptz_bottom_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_bottom_sel);
                            ptzOption(PTZStatus.Bottom, PTZStatus.Start);
                            break;
                        case R.id.ptz_left_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_left_sel);
                            ptzOption(PTZStatus.Left, PTZStatus.Start);
                            break;
                        case R.id.ptz_right_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_right_sel);
                            ptzOption(PTZStatus.Right, PTZStatus.Start);
                            break;
                        case R.id.talkback_control_btn:
                            // Set before the thread starts so onTalkStatus can tell whether the
                            // button is still held when the start finishes.
                            mTalkPressed = true;
                            mTalkRingView.setVisibility(View.VISIBLE);
                            // startVoiceTalk runs on a new thread, and its result goes to
                            // onTalkStatus, which posts back to the UI thread.
                            new Thread(() -> {
                                if (mPlayer.startVoiceTalk(talkUri, PreviewActivity.this)) {
                                    onTalkStatus(Status.SUCCESS, -1);
                                } else {
                                    onTalkStatus(Status.FAILED, mPlayer.getLastError());
                                }
                            }).start();
                            break;
                        default:
                            break;
                    }
                }
                break;
                case MotionEvent.ACTION_UP: {
                    switch (view.getId()) {
                        case R.id.ptz_top_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg);
                            ptzOption(PTZStatus.Top, PTZStatus.Stop);
                            break;
                        case R.id.ptz_bottom_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg);
                            ptzOption(PTZStatus.Bottom, PTZStatus.Stop);
                            break;
                        case R.id.ptz_left_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg);
                            ptzOption(PTZStatus.Left, PTZStatus.Stop);
                            break;
                        case R.id.ptz_right_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg);
                            ptzOption(PTZStatus.Right, PTZStatus.Stop);
                            break;
                        case R.id.talkback_control_btn:
                            // Flags are reset before the player's talk is stopped. If the start
                            // has not returned yet, onTalkStatus stops the talk when it does.
                            handleVoiceTalkStoped();
                            mPlayer.stopVoiceTalk();
                            break;
                        default:
                            break;
                    }
                }
                break;
                default:
                    break;
            }

            return false;
        }
    };

    /**
     * One click listener for the buttons of all three popups.
     */
    private View.OnClickListener mOnPopWndClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.quality_main_btn://主码流
                    // Main and sub stream map to 0 and 1, matching the streamType sent by
                    // preview().
                    setQualityMode(0);
                    break;
                case R.id.quality_other_btn://子码流
                    setQualityMode(1);
                    break;
                case R.id.ptz_close_btn:
                    closePtzPopupWindow();
                    break;
                case R.id.talkback_close_btn:
                    closeTalkPopupWindow(true, false);
                    break;
                default:
                    break;
            }
        }
    };


    private void updateRealPlayUI() {
        if (mControlDisplaySec == 5) {
            mControlDisplaySec = 0;
            hideControlRlAndFullOperateBar(false);
        }
        updateCaptureUI();
        if (mRecording) {
            updateRecordTime();
        }
    }

    private void hideControlRlAndFullOperateBar(boolean showTitle) {
        closeQualityPopupWindow();
        if (showTitle && mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mIsOnTalk || mIsOnPtz) {

            } else {
                mLandscapeTitleBar.setVisibility(View.VISIBLE);
            }
        } else {
            mLandscapeTitleBar.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the capture thumbnail and clears its image and watermark tag.
     */
    private void initCaptureUI() {
        mCaptureDisplaySec = 0;
        mRealPlayCaptureRl.setVisibility(View.GONE);
        mRealPlayCaptureIv.setImageURI(null);
        mRealPlayCaptureWatermarkIv.setTag(null);
        mRealPlayCaptureWatermarkIv.setVisibility(View.GONE);
    }

    private void updateCaptureUI() {
        // Only a visible thumbnail is repositioned. In portrait it gets a 40 dp bottom margin
        // while the control bar shows; in landscape it gets a fixed 65 by 45 dp box at the bottom
        // left.
        if (mRealPlayCaptureRl.getVisibility() == View.VISIBLE) {
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                if (mRealPlayControlRl.getVisibility() == View.VISIBLE) {
                    mRealPlayCaptureRlLp.setMargins(0, 0, 0, Utils.dip2px(this, 40));
                } else {
                    mRealPlayCaptureRlLp.setMargins(0, 0, 0, 0);
                }
                mRealPlayCaptureRl.setLayoutParams(mRealPlayCaptureRlLp);
            } else {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Utils.dip2px(this, 65), Utils.dip2px(this, 45));
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                mRealPlayCaptureRl.setLayoutParams(lp);
            }

            // The watermark tag works as a one-shot flag: the watermark is shown once and the tag
            // is cleared.
            if (mRealPlayCaptureWatermarkIv.getTag() != null) {
                mRealPlayCaptureWatermarkIv.setVisibility(View.VISIBLE);
                mRealPlayCaptureWatermarkIv.setTag(null);
            }
        }

        // Once the counter reaches 4, the thumbnail is hidden and reset.
        if (mCaptureDisplaySec >= 4) {
            initCaptureUI();
        }
    }

    private void updateRecordTime() {
        if (mRealPlayRecordIv.getVisibility() == View.VISIBLE) {
            mRealPlayRecordIv.setVisibility(View.INVISIBLE);
        } else {
            mRealPlayRecordIv.setVisibility(View.VISIBLE);
        }
        int recordTime = mRecordSecond;
        int minute = (recordTime % 3600) / 60;
        int second = (recordTime % 3600) % 60;
        String timeText = String.format("%02d:%02d", minute, second);
        mRealPlayRecordTv.setText(timeText);
    }

    private void showOrHideControlArea(boolean show) {
        int visible = show ? View.VISIBLE : View.GONE;
        decodeSwitch.setVisibility(visible);
        smartSwitch.setVisibility(visible);
    }

    private void hideSystemUI() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        //隐藏虚拟按键，并且全屏
        View decorView = getWindow().getDecorView();
        // Sticky immersive mode, available from KitKat, hides the navigation and status bars until
        // the user swipes. FLAG_FULLSCREEN is added on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void showSystemUI() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        //恢复系统栏，退出全屏
        View decorView = getWindow().getDecorView();
        // Clears the immersive flags and FLAG_FULLSCREEN, undoing hideSystemUI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 执行抓拍事件
     */
    private void executeCaptureEvent() {
        if (mPlayerStatus != PlayerStatus.SUCCESS) {
            ToastUtils.showShort("没有视频在播放");
            return;
        }
        // The file is named after the current time in milliseconds and saved in the DCIM directory
        // as <millis>.jpg.
        String time = System.currentTimeMillis() + "";
        String filePath = PBitmapUtils.getDCIMDirectory().getAbsolutePath() + File.separator + time + ".jpg";
        if (mPlayer.capturePicture(filePath)) {
            // A media scan makes the picture visible to the gallery. When capturePicture returns
            // false, nothing is shown.
            PSingleMediaScanner.refresh(this, filePath, null);
            ToastUtils.showShort(getResources().getString(R.string.already_saved_to_volume));
        }
    }

    /**
     * 执行录像事件
     */
    private void executeRecordEvent() {
        if (mPlayerStatus != PlayerStatus.SUCCESS) {
            ToastUtils.showShort("没有视频在播放");
            return;
        }
        String time = System.currentTimeMillis() + "";
        // A new path is built on every call but is used only when starting. Stopping uses
        // mRecordFilePath, the path saved at start.
        String filePath = PBitmapUtils.getDCIMDirectory().getAbsolutePath() + File.separator + time + ".mp4";

        if (!mRecording) {
            // The flag, path and buttons change only when the player confirms the recording has
            // started.
            if (mPlayer.startRecord(filePath)) {
                ToastUtils.showShort("开始录像");
                this.mRecording = true;
                mRecordFilePath = filePath;
                mRealPlayRecordBtn.setVisibility(View.GONE);
                mRealPlayRecordStartBtn.setVisibility(View.VISIBLE);
            }
        } else {
            // The flag and buttons go back to "not recording" before stopRecord runs, whether or
            // not it succeeds.
            ToastUtils.showShort("关闭录像");
            this.mRecording = false;
            mRealPlayRecordBtn.setVisibility(View.VISIBLE);
            mRealPlayRecordStartBtn.setVisibility(View.GONE);
            if (mPlayer.stopRecord()) {
                // The result dialog appears only after the media scan of the saved file finishes.
                PSingleMediaScanner.refresh(this, mRecordFilePath, new PSingleMediaScanner.ScanListener() {
                    @Override
                    public void onScanFinish() {
                        dialog(getResources().getString(R.string.record_result),
                                getResources().getString(R.string.already_saved_to_volume));
                    }
                });
            }
        }

    }

    /**
     * 设置声音状态
     */
    private void setSound() {
        if (mPlayerStatus != PlayerStatus.SUCCESS) {
            ToastUtils.showShort("没有视频在播放");
            return;
        }
        // Applies the current choice to the player rather than toggling it, so a new stream keeps
        // the user's earlier sound setting. It is called from handlePlaySuccess.
        if (mSoundOpen) {
            if (mPlayer.enableSound(true)) {
                ToastUtils.showShort("声音开");
                this.mSoundOpen = true;
                mRealPlaySoundBtn.setBackgroundResource(R.drawable.ezopen_vertical_preview_sound_selector);
            }
        } else {
            if (mPlayer.enableSound(false)) {
                ToastUtils.showShort("声音关");
                this.mSoundOpen = false;
                mRealPlaySoundBtn.setBackgroundResource(R.drawable.ezopen_vertical_preview_sound_off_selector);
            }
        }
    }

    /**
     * 执行声音事件
     */
    private void executeSoundEvent() {
        if (mPlayerStatus != PlayerStatus.SUCCESS) {
            ToastUtils.showShort("没有视频在播放");
            return;
        }
        // Toggles sound. The flag and icon change only when enableSound returns true.
        if (mSoundOpen) {
            if (mPlayer.enableSound(false)) {
                ToastUtils.showShort("声音关");
                this.mSoundOpen = false;
                mRealPlaySoundBtn.setBackgroundResource(R.drawable.ezopen_vertical_preview_sound_off_selector);
            }
        } else {
            if (mPlayer.enableSound(true)) {
                ToastUtils.showShort("声音开");
                this.mSoundOpen = true;
                mRealPlaySoundBtn.setBackgroundResource(R.drawable.ezopen_vertical_preview_sound_selector);
            }
        }
    }

    /**
     * 执行电子放大事件
     */
    private void executeDigitalZoom() {
        if (mPlayerStatus != PlayerStatus.SUCCESS) {
            ToastUtils.showShort("没有视频在播放");
            return;
        }
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("0.0");
        }
        // Called from the zoom gesture, from the scale listener and from resetExecuteState, and
        // each call flips zoom on or off.
        if (!mDigitalZooming) {
            frameLayout.setOnScaleChangeListener(new PlayWindowContainer.OnDigitalScaleChangeListener() {
                @Override
                public void onDigitalScaleChange(float scale) {
                    Log.i(TAG, "onDigitalScaleChange scale = " + scale);
                    // Pinching below 1, for example to 0.8, turns zoom off through this same
                    // method.
                    if (scale < 1F && mDigitalZooming) {
                        executeDigitalZoom();
                    }
                    if (scale >= 1F) {
                        digitalScaleText.setText(MessageFormat.format("{0}X", decimalFormat.format(scale)));
                    }
                }

                @Override
                public void onDigitalRectChange(CustomRect srcRect, CustomRect dstRect) {
                    // The source and target rectangles from the gesture are passed straight to the
                    // player.
                    mPlayer.openDigitalZoom(srcRect, dstRect);
                }
            });
            ToastUtils.showShort("电子放大开启");
            this.mDigitalZooming = true;
            digitalScaleText.setVisibility(View.VISIBLE);
            // Zoom starts at 1.0, shown as "1.0X".
            digitalScaleText.setText(MessageFormat.format("{0}X", decimalFormat.format(1.0)));
        } else {
            ToastUtils.showShort("电子放大关闭");
            this.mDigitalZooming = false;
            digitalScaleText.setVisibility(View.GONE);
            // The listener is removed before the player closes zoom, so no later scale change
            // reopens it.
            frameLayout.setOnScaleChangeListener(null);
            mPlayer.closeDigitalZoom();
        }
    }

    /**
     * 重置执行事件状态
     */
    private void resetExecuteState() {
        // Both calls are toggles, so they turn zoom and recording off only when they are on, and
        // only while status is still SUCCESS.
        if (mDigitalZooming) {
            executeDigitalZoom();
        }
        if (mRecording) {
            executeRecordEvent();
        }
        // Blocks new zoom gestures until onPlayerStatus allows them on the next success.
        frameLayout.setAllowOpenDigitalZoom(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // mPlayer is assigned in onCreate, so this early return happens only when the player is
        // missing and no URL has been fetched.
        if (mPlayer == null && mUri == null) {
            return;
        }

        closePtzPopupWindow();
        // Closing the popups here also stops any running talk, so no talk survives the activity
        // leaving the screen.
        closeTalkPopupWindow(true, false);

        // After onPause has already moved a live stream to STOPPING, stopPlay is not called again
        // and only the spinner is hidden. From any other status, the status is forced to STOPPING
        // and the player is stopped, so onResume will restart it.
        if (mPlayerStatus != PlayerStatus.STOPPING) {
            mPlayerStatus = PlayerStatus.STOPPING;
            mPlayer.stopPlay();
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A surface kept across pause does not report itself as available again, so the listener
        // is called by hand to restart a stream left in STOPPING.
        if (textureView.isAvailable()) {
            Log.e(TAG, "onResume: onSurfaceTextureAvailable");
            onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Routes pausing through the destroyed callback so a live stream is stopped and marked
        // STOPPING. The returned value is ignored here.
        if (textureView.isAvailable()) {
            Log.e(TAG, "onPause: onSurfaceTextureDestroyed");
            onSurfaceTextureDestroyed(textureView.getSurfaceTexture());
        }
    }

    private void exit() {
        closePtzPopupWindow();
        // Popups are closed and the talk stopped before the stream, then the activity finishes.
        closeTalkPopupWindow(true, false);

        if (mPlayerStatus != PlayerStatus.IDLE) {
            stopRealPlay();
            setRealPlayStopUI();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only rotates to portrait. A second back then leaves through exit().
        if (getResources().getConfiguration().orientation !=
                Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        exit();
    }


    private void startRealPlay(SurfaceTexture surface) {
        // LOADING is set before the thread starts, so the play button and the switches see a start
        // in progress at once.
        mPlayerStatus = PlayerStatus.LOADING;
        progressBar.setVisibility(View.VISIBLE);
        playHintText.setVisibility(View.GONE);
        // The surface is handed over on the UI thread before the worker calls startRealPlay.
        mPlayer.setSurfaceTexture(surface);
        new Thread(() -> {
            // Only a false return is reported here. The player reports other status changes
            // through onPlayerStatus, because this activity is passed as the callback.
            if (!mPlayer.startRealPlay(mUri, this)) {
                onPlayerStatus(Status.FAILED, mPlayer.getLastError());
            }
        }).start();
    }

    @Override
    public void onPlayerStatus(Status status, int errorCode) {
        // Can be called from the worker thread in startRealPlay, so every view and status change
        // is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                // Digital zoom gestures are allowed only after a successful start.
                frameLayout.setAllowOpenDigitalZoom(status == Status.SUCCESS);
                switch (status) {
                    case SUCCESS:
                        handlePlaySuccess();
                        break;
                    case FAILED:
                        setRealPlayFailUI();
                        mPlayerStatus = PlayerStatus.FAILED;
                        playHintText.setVisibility(View.VISIBLE);
                        // The error code is shown in hex, so 4098 appears as "1002".
                        playHintText.setText(MessageFormat.format("预览失败，错误码：{0}", Integer.toHexString(errorCode)));
                        break;
                    case EXCEPTION:
                        setRealPlayFailUI();
                        mPlayerStatus = PlayerStatus.EXCEPTION;
                        // After an exception the player is stopped but the status stays EXCEPTION,
                        // so the play button can start again with the stored URL.
                        mPlayer.stopPlay();
                        playHintText.setVisibility(View.VISIBLE);
                        playHintText.setText(MessageFormat.format("取流发生异常，错误码：{0}", Integer.toHexString(errorCode)));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void handlePlaySuccess() {
        // SUCCESS is set first because setSound and the later UI updates check it.
        mPlayerStatus = PlayerStatus.SUCCESS;
        playHintText.setVisibility(View.GONE);
        // The screen is kept on only while playback succeeds; the stop and fail UI clear it.
        textureView.setKeepScreenOn(true);
        // Re-applies the saved sound choice to the new stream.
        setSound();
        // Runs the title and landscape-control setup again now that the orientation may have
        // changed since onCreate.
        initUI();
        setRealPlaySvLayout();
        setRealPlaySuccessUI();
        // Reopens the PTZ and talk popups in portrait if they were active.
        updatePtzUI();
        updateTalkUI();
        // 支持对讲
        if (null != mPlayer) {
            // The talk button is enabled whenever a player exists.
            mRealPlayTalkBtn.setEnabled(true);
        } else {
            mRealPlayTalkBtn.setEnabled(false);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Restarts only a stream that onPause or onStop moved to STOPPING. The first play comes
        // from preview()'s response.
        if (mPlayerStatus == PlayerStatus.STOPPING) {
            startRealPlay(textureView.getSurfaceTexture());
            Log.d(TAG, "onSurfaceTextureAvailable: startRealPlay");
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Only a live stream is stopped and marked STOPPING. Any other status is left as it is, so
        // resume will not start it.
        if (mPlayerStatus == PlayerStatus.SUCCESS) {
            mPlayerStatus = PlayerStatus.STOPPING;
            mPlayer.stopPlay();
            Log.d(TAG, "onSurfaceTextureDestroyed: stopPlay");
        }
        // TextureView calls this itself only when it detaches for good, and then releases the
        // SurfaceTexture because true is returned. The calls from onPause ignore the result, so the
        // texture stays for resume.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    private void startVoiceTalk() {
        // Turns on the speakerphone so the camera's audio plays aloud during the talk.
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (null != audioManager) {
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
            }
        }
        mIsOnTalk = true;
        // Marks the talk as active and disables the button until handleVoiceTalkStoped enables it
        // again.
        mRealPlayTalkBtn.setEnabled(false);
        // The permission request is asynchronous, and the talk URL is requested without waiting
        // for the answer.
        requestPermissions();
        getTalkUrl();
    }

    private void updateTalkUI() {
        // Nothing happens unless a talk is active. Portrait opens the popup without its entry
        // animation; landscape closes it without stopping the talk.
        if (!mIsOnTalk) return;
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            openTalkPopupWindow(false);
        } else {
            closeTalkPopupWindow(false, false);
        }
    }

    @Override
    public void onTalkStatus(Status status, int errorCode) {
        // Posted to the UI thread because the talk thread started on button press calls this.
        runOnUiThread(() -> {
            switch (status) {
                case SUCCESS:
                    // A talk let go (or closed) before its start completed was stopped too early,
                    // so it is stopped now.
                    if (!mTalkPressed) {
                        mPlayer.stopVoiceTalk();
                    }
                    break;
                case FAILED:
                    // A failed start only shows the hex error code. The flags were already set by
                    // the press and release handlers.
                    toast(MessageFormat.format("开启对讲失败，错误码：{0}", Integer.toHexString(errorCode)));
                    break;
                case EXCEPTION:
                    // After an exception the player's talk is stopped and the hex error is shown.
                    mPlayer.stopVoiceTalk();
                    toast(MessageFormat.format("对讲发生异常，错误码：{0}", Integer.toHexString(errorCode)));
                    break;
                default:
                    break;
            }
        });
    }

    //判断该有的权限，如麦权限
    private void requestPermissions() {
        // The request code 10 identifies this request in the permission result.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
            // The request is made only while RECORD_AUDIO is denied. If it is already granted,
            // nothing happens.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 10);
        }
    }
}
