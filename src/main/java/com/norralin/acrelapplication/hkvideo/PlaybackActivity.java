/*
 * Plays back recorded video from one camera through the Hikvision open player onto a TextureView.
 * On creation and whenever a date is picked, it posts that whole day's time range to a
 * playback-URL endpoint. The reply supplies the stream URI, kept in mUri, and a list of recorded
 * segments shown in a three-column grid; the first segment starts playing at once. Playback starts
 * on a worker thread, the player's status callbacks are moved to the UI thread, and mPlayerStatus,
 * which every control checks, is updated there. A repeating 400 ms task maps the player's OSD time
 * onto a 0–1000 seek bar, and dragging that bar seeks within the current segment.
 */
package com.norralin.acrelapplication.hkvideo;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norralin.acrelapplication.BaseActivity;
import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.entity.HKVideoItem;
import com.norralin.acrelapplication.util.CodeUtil;
import com.norralin.acrelapplication.util.DialogStringCallback;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.norralin.acrelapplication.view.MyTitleView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hikvision.open.app.CalendarUtil;
import com.hikvision.open.app.PlayerStatus;
import com.hikvision.open.hikvideoplayer.CustomRect;
import com.hikvision.open.hikvideoplayer.HikVideoPlayer;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerCallback;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerFactory;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.videogo.util.LogUtil;
import com.videogo.widget.TitleBar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

/**
 * Acts as its own click handler, as the status callback passed to startPlayback and
 * seekAbsPlayback, and as the TextureView's surface listener, so every playback transition passes
 * through methods of this one class.
 */
public class PlaybackActivity extends BaseActivity implements View.OnClickListener, HikVideoPlayerCallback , TextureView.SurfaceTextureListener {
    private static final String TAG = "PlaybackActivity";

    protected PlayWindowContainer frameLayout;           /**背景窗口*/
    protected TextureView textureView;                  /**播放窗口*/
    private HikVideoPlayer mPlayer;                     /**播放器*/
    protected ProgressBar progressBar;                  /**加载进度条*/
    private boolean mSoundOpen = true;                  /**默认为开启*/
    private boolean mPausing = false;                   /**默认为未暂停*/
    private boolean mDigitalZooming = false;            /**默认为未开启电子放大*/
    protected ImageButton soundButton, pauseButton;     /**声音，暂停按钮*/

    protected TextView playHintText;                    /**提示文字*/
    protected TextView digitalScaleText;                /**电子放大倍数文字*/
    private DecimalFormat decimalFormat;                /**倍数格式化*/
    protected SwitchCompat decodeSwitch;                /**硬解码开关*/
    protected SwitchCompat smartSwitch;                 /**智能信息开关*/
    private SeekBar progressSeekbar;                    /**进度条*/
    private ImageButton mFullscreenButton;               /**全屏*/

    private TextView beginTimeTV = null;                /**开始时间*/
    private TextView endTimeTV = null;                  /**结束时间*/
    /**
     * Holds the playback state that the sound, pause, zoom, decode and play controls check before
     * acting. STOPPING marks a stream that was halted because the surface went away, and
     * onSurfaceTextureAvailable takes it as the cue to restart the same segment.
     */
    private PlayerStatus mPlayerStatus = PlayerStatus.IDLE;  /**播放状态*/

    private QMUIAlphaImageButton backBtn;               /**返回入口button*/
    private QMUITopBarLayout topBarLayout;               /**实时播放顶部TopBar*/
    private MyTitleView titleView;                       /**自定义title*/
    private RelativeLayout flowLayout;                      /**流量*/

    private RecyclerView recyclerView;                  /**录像列表*/
    private HKGridAdapter gridAdapter;                  /**录像列表适配器*/

    /**
     * Only the year, month and day are used, through dayFormat and titleDateFormat, so the time of
     * day carried over from Calendar.getInstance has no effect on the query.
     */
    private Date queryDate = null;                      /**查询日期*/
    private boolean isDateSelected = false;

    private TitleBar mLandscapeTitleBar = null;         /**横屏时的头部*/
    /**
     * Changed only in onConfigurationChanged; because it starts as portrait, the landscape
     * title-bar toggle does nothing until a rotation has been reported.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private String cameraIndexCode;                     /**设备唯一标识*/
    private String cameraName;                          /**设备名*/
    /**
     * Filled from data.url in the list reply and passed to the player for every segment; the play
     * button will not start while it is empty.
     */
    private String mUri;                                /**取流地址*/
    private ImageButton mRealPlayBtn = null;            /**播放按钮*/

    /**
     * The same list instance is handed to HKGridAdapter, so the query replaces its contents in
     * place with clear and addAll and then notifies the adapter, instead of assigning a new list.
     */
    private List<HKVideoItem> videoList;                /**录像列表*/
    /**
     * Set before every startPlayback call. The OSD task and the surface restart read it without a
     * null check; the seek handler checks it first.
     */
    private HKVideoItem currentClickItemFile;           /**当前点击的录像项*/

    /** 显示年月日时分秒 */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /** 显示年月日 */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /** 显示月日 */
    private SimpleDateFormat titleDateFormat = new SimpleDateFormat("M月d日", Locale.getDefault());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initView already sends the first list query, and initTimeBarView needs the seek bar that
        // initView found. The player is created afterwards; the query answers later through its
        // callback, which is when playback reads mPlayer.
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_hkvideo_playback);

        initView();
        initPlayWindowContainer();
        initTimeBarView();

        //init mPlayer and set
        mPlayer= HikVideoPlayerFactory.provideHikVideoPlayer();
        // Seeds the player with the switches' initial states, because their change listeners only
        // fire on later toggles.
        mPlayer.setHardDecodePlay(decodeSwitch.isChecked());
        mPlayer.setSmartDetect(smartSwitch.isChecked());
    }

    /**
     * Finds and wires all views, reads the camera code and name from the launching intent, sets
     * the query date to today and sends the first list query; cameraIndexCode has to be read
     * before that query is built.
     */
    private void initView(){
        textureView = findViewById(R.id.texture_view);
        progressBar = findViewById(R.id.progress_bar);
        playHintText = findViewById(R.id.result_hint_text);
        digitalScaleText = findViewById(R.id.digital_scale_text);

        //播放按钮初始化
        soundButton = findViewById(R.id.remote_playback_sound_btn);
        soundButton.setOnClickListener(this);
        pauseButton = findViewById(R.id.remote_playback_pause_btn);
        pauseButton.setOnClickListener(this);

        //播放按钮
        mRealPlayBtn = findViewById(R.id.realplay_play_btn);
        mRealPlayBtn.setOnClickListener(this);     //初始化播放按钮

        beginTimeTV = findViewById(R.id.begin_time_tv);
        endTimeTV = findViewById(R.id.end_time_tv);

        // Surface events go to this activity; onSurfaceTextureAvailable is what restarts a stream
        // marked STOPPING once a surface exists again.
        textureView.setSurfaceTextureListener(this);

        //硬解码选项初始化
        decodeSwitch = findViewById(R.id.decode_switch);
        smartSwitch = findViewById(R.id.smart_switch);

        //设置seekBar的最大值。进度条
        progressSeekbar = findViewById(R.id.progress_seekbar);
        // Progress is per mille of the current segment: 0 is its begin time and 1000 its end time.
        // Both the OSD task and the seek handler depend on this scale.
        progressSeekbar.setMax(1000);

        //全屏按钮
        mFullscreenButton=findViewById(R.id.fullscreen_button);
        mFullscreenButton.setOnClickListener(this);

        topBarLayout=findViewById(R.id.topbar_playhk);
        mLandscapeTitleBar=findViewById(R.id.pb_title_bar_landscape);

        flowLayout=findViewById(R.id.flow_area);
        titleView=new MyTitleView(this);
        recyclerView=findViewById(R.id.video_list);
        // Shows the day's recorded segments three to a row.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(this,3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        videoList=new ArrayList<>();
        gridAdapter=new HKGridAdapter(this,videoList);
        gridAdapter.setOnItemClickListener(new HKGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HKVideoItem item) {
                // The item is stored before playback starts, so that stopPlay, the OSD task and a
                // surface restart all use this segment's begin and end times.
                currentClickItemFile=item;
                startPlayback(textureView.getSurfaceTexture(),item.getBeginTime(),item.getEndTime());
            }
        });
        recyclerView.setAdapter(gridAdapter);

        //监听硬解码开关
        decodeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Decode mode may only change while nothing is loading or playing; in those states
                // the switch is set back to its previous value and the player is not touched.
                if (mPlayerStatus == PlayerStatus.LOADING || mPlayerStatus == PlayerStatus.SUCCESS) {
                    ToastUtils.showShort("此设置必须要在播放前设置");
                    decodeSwitch.setChecked(!isChecked);
                } else {
                    ToastUtils.showShort(isChecked ? "硬解码开" : "硬解码关");
                    mPlayer.setHardDecodePlay(isChecked);
                }
            }
        });

        //监听智能信息开关
        smartSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Same rule as the decode switch: smart detection can only be changed before
                // playback starts.
                if (mPlayerStatus == PlayerStatus.LOADING || mPlayerStatus == PlayerStatus.SUCCESS) {
                    ToastUtils.showShort("此设置必须要在播放前设置");
                    smartSwitch.setChecked(!isChecked);
                } else {
                    ToastUtils.showShort(isChecked ? "智能信息开" : "智能信息关");
                    mPlayer.setSmartDetect(isChecked);
                }
            }
        });

        // The calendar icon in the top bar's centre title opens the date picker through
        // goToCalendar.
        titleView.setImageResource(R.drawable.remote_cal_selector);
        titleView.setOnItemClickListener(new MyTitleView.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                goToCalendar();
            }
        });
        topBarLayout.setCenterView(titleView);
        backBtn = topBarLayout.addLeftBackImageButton();
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // cameraIndexCode identifies the camera in every list query, while cameraName is used only
        // for the landscape title bar.
        cameraIndexCode=getIntent().getStringExtra("cameraIndexCode");
        cameraName=getIntent().getStringExtra("cameraName");
        mLandscapeTitleBar.setTitle(cameraName);
        mLandscapeTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In landscape, the back button returns to portrait instead of finishing;
                // onConfigurationChanged then restores the portrait layout.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
        // queryDate starts as the current moment, and only its date part is used below.
        queryDate = calendar.getTime();

        String date=titleDateFormat.format(queryDate);
        titleView.setTextViewText(date);
        String day=dayFormat.format(queryDate);
        // The query spans the whole selected day, from day plus " 00:00:00" through day plus "
        // 23:59:59".
        startQueryDeviceRecordFiles(day+" 00:00:00",day+" 23:59:59");
    }

    private void goToCalendar(){
        // Opens the picker unless the device clock reads earlier than the fixed minimum date from
        // getMinDate, in which case a settings error is shown instead. If that date could not be
        // parsed, minDate is null and the picker opens.
        Date minDate = getMinDate();
        if (minDate != null && new Date().before(minDate)) {
            showToast(R.string.calendar_setting_error);
        } else {
            showDatePicker();
        }
    }

    /**
     * Parses a constant date string on each call. The ParseException branch only logs and returns
     * null, which goToCalendar treats as having no lower bound.
     */
    private Date getMinDate() {
        Date minDate = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            minDate = dateFormat.parse("2012-01-01");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return minDate;
    }

    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on the current query date. Calendar.MONTH is zero-based, which is the
        // month form DatePickerDialog expects.
        calendar.setTime(queryDate);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // No OnDateSetListener is passed, so the date is read only when the positive button is
        // pressed; moving the picker and then cancelling leaves the query unchanged.
        DatePickerDialog dialog = new DatePickerDialog(this, null, year, month, day);
        dialog.setCancelable(true);
        dialog.setTitle(R.string.select_date);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getString(R.string.certain), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The dialog's DatePicker is found by reflection on a declared field named
                // "mDatePicker". If no such field exists, datePicker stays null and the query
                // date is left unchanged.
                Field[] fields = dialogInterface.getClass().getDeclaredFields();
                DatePicker datePicker = null;
                for (Field f : fields) {
                    f.setAccessible(true);
                    if (f.getName().equals("mDatePicker")) {
                        try {
                            datePicker = (DatePicker) f.get(dialogInterface);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (datePicker != null) {
                    // clearFocus commits a value still being edited in the picker's fields before
                    // the year, month and day are read.
                    datePicker.clearFocus();
                    // Only year, month and day are replaced. The time of day from
                    // Calendar.getInstance remains, but the formats in onDateChanged drop it.
                    Calendar calendarTemp = Calendar.getInstance();
                    calendarTemp.set(Calendar.YEAR, datePicker.getYear());
                    calendarTemp.set(Calendar.MONTH, datePicker.getMonth());
                    calendarTemp.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                    isDateSelected = true;
                    queryDate = calendarTemp.getTime();
                    onDateChanged();
                }
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtil.d("Picker", "Cancel!");
                // dismiss is skipped once the activity is finishing.
                if (!PlaybackActivity.this.isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Shows the new date in month-day form in the title and queries the full day again. When the
     * reply has recordings, this replaces the grid and plays its first segment.
     */
    private void onDateChanged() {
        if (queryDate!= null) {
            String date=titleDateFormat.format(queryDate);
            titleView.setTextViewText(date);
            String day=dayFormat.format(queryDate);
            startQueryDeviceRecordFiles(day+" 00:00:00",day+" 23:59:59");
        }
    }

    /**查询录像回放列表*/
    private void startQueryDeviceRecordFiles(String begin,String end){
        // baseUrl and accessToken come from shared preferences with empty defaults, and the token
        // is sent as the Authorization header exactly as stored.
        final String baseUrl = (String) SharedPreferencesUtils.getParam(this, "baseUrl", "");
        String accessToken = (String) SharedPreferencesUtils.getParam(this, "accessToken", "");

        // Each query sends the camera code, the begin and end strings built by the caller, and a
        // fixed recordLocation of "1".
        OkHttpUtils.post().url(baseUrl+"/callPostApiGetPlaybackURLS")
                .addHeader("Authorization",accessToken)
                .addParams("cameraIndexCode",cameraIndexCode)
                .addParams("beginTime",begin)
                .addParams("endTime",end)
                .addParams("recordLocation", "1")
                .build().execute(new DialogStringCallback(this) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a transport error only a toast is shown; mUri, the list and the current
                // segment keep their previous values.
                Toast.makeText(PlaybackActivity.this, R.string.call_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // The reply is read as a JSON object whose code is a string; on "200", data
                    // holds url and a list of segments.
                    JSONObject jsonObject =JSON.parseObject(response);
                    String code=jsonObject.getString("code");

                    // A reply without a code makes code null, so equals throws a
                    // NullPointerException, which is caught below and only logged.
                    if (code .equals("200")){
                        JSONObject dataObject=jsonObject.getJSONObject("data");
                        // One URI serves every segment in the list; each item contributes only its
                        // begin and end times to startPlayback.
                        mUri=dataObject.getString("url");
                        videoList.clear();
                        videoList.addAll(JSON.parseArray(dataObject.getString("list"),HKVideoItem.class));
                        // When there is at least one recording, the first one is selected and
                        // played at once. An empty list leaves currentClickItemFile as it was and
                        // starts nothing.
                        if (videoList.size()>0){

                            currentClickItemFile=videoList.get(0);
                            //直接调用播放
                            startPlayback(textureView.getSurfaceTexture(),videoList.get(0).getBeginTime(),videoList.get(0).getEndTime());
                        }
                        gridAdapter.notifyDataSetChanged();
                    }else if (code .equals("5000")){
                        JSONObject dataObject=jsonObject.getJSONObject("data");
                        String msg=dataObject.getString("stackTrace");
                        CodeUtil.showCodeTip(PlaybackActivity.this, code, msg);
                    }else {
                        CodeUtil.showCodeTip(PlaybackActivity.this, code, "");
                    }
                }catch (JSONException e){
                    CodeUtil.showCodeTip(PlaybackActivity.this, "JSONException", "");
                    e.printStackTrace();
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A single tap on the play window toggles the landscape title bar, and the container's zoom
     * gesture toggles digital zoom. onPlayerStatus allows that gesture only for SUCCESS, and
     * resetExecuteState turns it off again.
     */
    private void initPlayWindowContainer() {
        frameLayout=findViewById(R.id.frame_layout);
        frameLayout.setOnClickListener(new PlayWindowContainer.OnClickListener() {
            @Override
            public void onSingleClick() {
                toggleLandscapeTitleBar();
            }
        });
        frameLayout.setOnDigitalListener(new PlayWindowContainer.OnDigitalZoomListener() {
            @Override
            public void onDigitalZoomOpen() {
                executeDigitalZoom();
            }
        });
    }

    /**横屏时切换标题栏是否可见*/
    private void toggleLandscapeTitleBar() {
        // In portrait a tap does nothing, because the portrait top bar is always shown.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mLandscapeTitleBar.getVisibility() == View.VISIBLE) {
                mLandscapeTitleBar.setVisibility(View.GONE);
            } else {
                mLandscapeTitleBar.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    public void onClick(View view) {
        // The play button is a toggle. In any state other than SUCCESS it replays the selected
        // segment, provided a URI and a segment exist, and otherwise does nothing; during SUCCESS
        // it stops playback.
        if (view.getId()==R.id.realplay_play_btn){
            if (mPlayerStatus != PlayerStatus.SUCCESS&&!TextUtils.isEmpty(mUri)&&currentClickItemFile != null) { //处于停止的时候播放，则播放
                startPlayback(textureView.getSurfaceTexture(),currentClickItemFile.getBeginTime(),currentClickItemFile.getEndTime());
            } else if (mPlayerStatus == PlayerStatus.SUCCESS) {            //处于播放的时候停止，则停止
                stopPlay();
            }
        }else if (view.getId() == R.id.remote_playback_sound_btn) {
            executeSoundEvent();
        } else if (view.getId() == R.id.remote_playback_pause_btn) {
            executePauseEvent();
        }else if (view.getId() == R.id.fullscreen_button){
            // The fullscreen button only switches to landscape. The way back to portrait is the
            // back button on the landscape title bar.
            if (ScreenUtils.isPortrait()){
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    /** 每隔一段时间获取一次当前的播放时间进行更新显示 */
    private void startUpdateTime() {
        // Posts the OSD task 400 ms ahead on the hint text's handler. The task posts itself again,
        // so one call starts a loop that repeats every 400 ms until cancelUpdateTime removes it.
        playHintText.getHandler().postDelayed(mGetOSDTimeTask, 400);
    }

    private final Runnable mGetOSDTimeTask = new Runnable() {

        @Override
        public void run() {
            // A value below zero means no OSD time is available yet; the labels are left alone,
            // but the loop still continues.
            long time = mPlayer.getOSDTime();
            if (time > -1) {
                long beginTime = CalendarUtil.yyyy_MM_dd_T_HH_mm_SSSZToLong(currentClickItemFile.getBeginTime());
                long endTime = CalendarUtil.yyyy_MM_dd_T_HH_mm_SSSZToLong(currentClickItemFile.getEndTime());
                // Position in per mille of the segment. For a 600000 ms segment and an OSD time
                // 150000 ms after its start, 150000*1000/600000 = 250, a quarter of the bar.
                double progress = (double) ((time - beginTime) * 1000L) / (endTime - beginTime);
                // Characters 11 to 19 of a "yyyy-MM-dd HH:mm:ss" string are HH:mm:ss, so only the
                // clock time is shown.
                beginTimeTV.setText(dateTimeFormat.format(new Date(time)).substring(11, 19));
                progressSeekbar.setProgress((int) progress);
            }
            // The task is scheduled again on every run, whether or not a time was read.
            startUpdateTime();
        }
    };

    /** 取消获取时间 */
    private void cancelUpdateTime() {
        // removeCallbacks drops every queued run of the task, which stops the loop.
        playHintText.getHandler().removeCallbacks(mGetOSDTimeTask);
    }

    /**开始结束时间初始化*/
    private void timeBucketUIInit(String begin, String end) {
        // Takes the clock time from fixed positions 11 to 19 of the segment's time strings. A
        // string shorter than 19 characters throws StringIndexOutOfBoundsException.
        beginTimeTV.setText(begin.substring(11,19));
        endTimeTV.setText(end.substring(11,19));
    }

    /** 停止播放 */
    private void stopPlay() {
        // Acts only during SUCCESS. It resets the labels to the segment bounds and the bar to 0,
        // ends the OSD loop, clears pause and zoom, sets IDLE and stops the player last.
        if (mPlayerStatus == PlayerStatus.SUCCESS) {
            progressBar.setVisibility(View.GONE);
            playHintText.setVisibility(View.VISIBLE);
            playHintText.setText("");
            timeBucketUIInit(currentClickItemFile.getBeginTime(),currentClickItemFile.getEndTime());
            progressSeekbar.setProgress(0);
            cancelUpdateTime();
            // Runs while mPlayerStatus is still SUCCESS. Otherwise executeDigitalZoom would return
            // early with a toast and leave zoom switched on.
            resetExecuteState();
            mPlayerStatus = PlayerStatus.IDLE;
            mRealPlayBtn.setBackgroundResource(R.drawable.play_play_selector);
            textureView.setKeepScreenOn(false);
            mPlayer.stopPlay();
        }
    }

    /** 设置进度条监听*/
    private void initTimeBarView() {
        // Only the release of a drag acts; moving the bar or starting a drag does nothing.
        progressSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Releasing the bar at the very end, 1000, stops playback instead of seeking to
                // the segment's end time.
                if (progress == 1000) {
                    stopPlay();
                } else {
                    if (currentClickItemFile != null) {
                        long startTime = CalendarUtil.yyyy_MM_dd_T_HH_mm_SSSZToLong(currentClickItemFile.getBeginTime());
                        long stopTime = CalendarUtil.yyyy_MM_dd_T_HH_mm_SSSZToLong(currentClickItemFile.getEndTime());
                        // avg is the segment length per step, truncated to whole milliseconds. A
                        // 600000 ms segment gives 600 ms per step, so progress 250 seeks to the
                        // begin time plus 150000 ms.
                        long avg = (stopTime - startTime) / 1000;
                        long move = avg * progress;
                        long seekTime = startTime + move;
                        Calendar calendarTemp = Calendar.getInstance();
                        calendarTemp.setTime(new Date(seekTime));
                        // The seek target goes back into the player's time-string form, built from
                        // a Calendar set to seekTime.
                        final String beginTime = CalendarUtil.calendarToyyyy_MM_dd_T_HH_mm_SSSZ(calendarTemp);
                        progressBar.setVisibility(View.VISIBLE);
                        LogUtil.i(TAG, "onSeekBarStopTracking, begin time:" + startTime + " endtime:" + stopTime + " avg:" + avg + " MAX:1000 tracktime:" + seekTime);
                        //在子线程中定位回放，失败则回调失败状态
                        new Thread(() -> {
                            // The OSD loop is removed before seeking so old positions do not
                            // overwrite the bar. The SUCCESS branch of onPlayerStatus is where it
                            // is started again.
                            cancelUpdateTime();
                            // A rejected seek is reported through onPlayerStatus as FAILED with
                            // the player's last error, so the UI change still happens on the UI
                            // thread.
                            if (!mPlayer.seekAbsPlayback(beginTime, PlaybackActivity.this)) {
                                onPlayerStatus(Status.FAILED, mPlayer.getLastError());
                            }
                        }).start();
                    }
                }
            }
        });
    }

    /**音量开启与关闭*/
    private void executeSoundEvent() {
        // Switches sound on or off. The flag and the icon change only when the player accepts the
        // call, so a refused call leaves both as they were.
        if (mPlayerStatus != PlayerStatus.SUCCESS) {
            ToastUtils.showShort("没有视频在播放");
            return;
        }
        if (!mSoundOpen) {
            if (mPlayer.enableSound(true)) {
                ToastUtils.showShort("声音开");
                mSoundOpen = true;
                soundButton.setBackgroundResource(R.drawable.remote_list_soundon_btn_selector);
            }
        } else {
            if (mPlayer.enableSound(false)) {
                ToastUtils.showShort("声音关");
                mSoundOpen = false;
                soundButton.setBackgroundResource(R.drawable.remote_list_soundoff_btn_selector);
            }
        }
    }

    /**设置播放音量*/
    private void setSound(){
        // Applies the remembered sound choice to a stream that has just started, and is called
        // from the SUCCESS branch after mPlayerStatus is set. Unlike executeSoundEvent, it never
        // flips mSoundOpen.
        if (mPlayerStatus != PlayerStatus.SUCCESS) {
            ToastUtils.showShort("没有视频在播放");
            return;
        }
        if (mSoundOpen) {
            if (mPlayer.enableSound(true)) {
                mSoundOpen = true;
                soundButton.setBackgroundResource(R.drawable.remote_list_soundon_btn_selector);
            }
        } else {
            if (mPlayer.enableSound(false)) {
                mSoundOpen = false;
                soundButton.setBackgroundResource(R.drawable.remote_list_soundoff_btn_selector);
            }
        }
    }

    /**暂停与恢复按钮*/
    private void executePauseEvent() {
        if (mPlayerStatus != PlayerStatus.SUCCESS) {
            ToastUtils.showShort("没有视频在播放");
            return;
        }
        // Pause and resume alternate, and mPausing and the icon change only when the player call
        // returns true.
        if (!mPausing) {
            if (mPlayer.pause()) {
                ToastUtils.showShort("暂停播放");
                mPausing = true;
                pauseButton.setBackgroundResource(R.drawable.remote_list_play_btn_selector);
            }
        } else {
            if (mPlayer.resume()) {
                ToastUtils.showShort("恢复播放");
                mPausing = false;
                pauseButton.setBackgroundResource(R.drawable.ez_remote_list_pause_btn_selector);
            }
        }
    }

    /**开启与关闭电子放大*/
    private void executeDigitalZoom() {
        // Switching zoom on installs a scale listener that passes every rectangle change to the
        // player and updates the multiplier label. Switching it off removes the listener and
        // closes zoom in the player, without checking the result.
        if (mPlayerStatus != PlayerStatus.SUCCESS) {
            ToastUtils.showShort("没有视频在播放");
            return;
        }
        // Created on first use and shared by every multiplier label update, with one decimal
        // place.
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("0.0");
        }
        if (!mDigitalZooming) {
            frameLayout.setOnScaleChangeListener(new PlayWindowContainer.OnDigitalScaleChangeListener() {
                @Override
                public void onDigitalScaleChange(float scale) {
                    Log.i(TAG, "onDigitalScaleChange scale = " + scale);
                    // Pinching below 1.0 while zoom is on, for example to 0.8, calls this method
                    // again, which takes the closing branch.
                    if (scale < 1.0f && mDigitalZooming) {
                        executeDigitalZoom();
                    }
                    if (scale >= 1.0f) {
                        // A scale of 1.5 is shown as "1.5X".
                        digitalScaleText.setText(MessageFormat.format("{0}X", decimalFormat.format(scale)));
                    }
                }

                @Override
                public void onDigitalRectChange(CustomRect srcRect, CustomRect dstRect) {
                    mPlayer.openDigitalZoom(srcRect, dstRect);
                }
            });
            ToastUtils.showShort("电子放大开启");
            mDigitalZooming = true;
            digitalScaleText.setVisibility(View.VISIBLE);
            digitalScaleText.setText(MessageFormat.format("{0}X", decimalFormat.format(1.0)));
        } else {
            ToastUtils.showShort("电子放大关闭");
            mDigitalZooming = false;
            digitalScaleText.setVisibility(View.GONE);
            frameLayout.setOnScaleChangeListener(null);
            mPlayer.closeDigitalZoom();
        }
    }

    /**
     * Clears the pause flag and icon without calling resume, turns zoom off through its normal
     * toggle, and forbids opening zoom until a new SUCCESS.
     */
    private void resetExecuteState(){
        if(mPausing){
            mPausing = false;
            pauseButton.setBackgroundResource(R.drawable.ez_remote_list_pause_btn_selector);
        }
        if (mDigitalZooming) {
            executeDigitalZoom();
        }
        frameLayout.setAllowOpenDigitalZoom(false);
    }

    //改变屏幕状态重新绘制
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Records the new orientation for toggleLandscapeTitleBar before the layout is changed.
        mOrientation = newConfig.orientation;
        layoutViews();
    }

    /**
     * Portrait uses a 250 dp play window with the top bar and controls visible. Landscape hides
     * the system UI and the controls, shows the landscape bar, and sets the window to the screen
     * height minus 20 dp.
     */
    private void layoutViews(){
        ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
        if (ScreenUtils.isPortrait()){
            showSystemUI();

            //设置高
            params.height= SizeUtils.dp2px(250);
            topBarLayout.setVisibility(View.VISIBLE);
            mLandscapeTitleBar.setVisibility(View.GONE);
            showOrHideControlArea(true);
        }else if(ScreenUtils.isLandscape()){
            hideSystemUI();

            topBarLayout.setVisibility(View.GONE);
            mLandscapeTitleBar.setVisibility(View.VISIBLE);
            showOrHideControlArea(false);
            params.height=ScreenUtils.getScreenHeight()-SizeUtils.dp2px(20);
        }
    }

    /**
     * In landscape every control, the flow area and the recording list are hidden, so only the
     * video and its title bar remain.
     */
    private void showOrHideControlArea(boolean isPortrait){
        int flag;
        if (isPortrait){
            flag=View.VISIBLE;
        }else {
            flag=View.GONE;
        }
        soundButton.setVisibility(flag);
        pauseButton.setVisibility(flag);
        mRealPlayBtn.setVisibility(flag);
        decodeSwitch.setVisibility(flag);
        smartSwitch.setVisibility(flag);
        mFullscreenButton.setVisibility(flag);
        flowLayout.setVisibility(flag);
        recyclerView.setVisibility(flag);

    }

    /** 隐藏系统UI */
    private void hideSystemUI() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        View decorView = getWindow().getDecorView();
        // IMMERSIVE_STICKY needs KITKAT, so on older devices only the window fullscreen flag below
        // takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 隐藏虚拟按键
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        // 隐藏系统状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** 显示系统UI */
    private void showSystemUI() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }

        View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Restores the default system bars on JELLY_BEAN and later, undoing the flags set by
            // hideSystemUI.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        // 显示系统状态栏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the surface survived the pause, TextureView does not report it again, so this call is
        // what restarts a stream that onPause marked STOPPING.
        if (textureView.isAvailable()) {
            Log.e(TAG, "onResume: onSurfaceTextureAvailable");
            onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs the same stop path used when the surface is destroyed, so a playing stream is
        // stopped and marked STOPPING for onResume.
        if (textureView.isAvailable()) {
            Log.e(TAG, "onPause: onSurfaceTextureDestroyed");
            onSurfaceTextureDestroyed(textureView.getSurfaceTexture());
        }
    }

    /** 开始播放 */
    private void startPlayback(SurfaceTexture surfaceTexture,String begin, String end) {
        // The UI is set up first: spinner shown, segment times shown, bar at 0, hint hidden. The
        // surface is handed over on the UI thread, then the blocking start runs on a new thread
        // and its result arrives through onPlayerStatus.
        progressBar.setVisibility(View.VISIBLE);
        timeBucketUIInit(begin,end);
        progressSeekbar.setProgress(0);

        playHintText.setVisibility(View.GONE);//隐藏提示文字
        mPlayer.setSurfaceTexture(surfaceTexture);
        new Thread(() -> {
            // mUri is shared by all segments; begin and end select the part to play. A false
            // return becomes a FAILED status with the player's last error.
            if (!mPlayer.startPlayback(mUri, begin,end, this)) {
                onPlayerStatus(HikVideoPlayerCallback.Status.FAILED, mPlayer.getLastError());
            }
        }).start();
    }

    @Override
    public void onPlayerStatus(Status status, int errorCode) {
        Log.d(TAG, "onPlayerStatus: 画面回调回来了");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                frameLayout.setAllowOpenDigitalZoom(status == Status.SUCCESS);
                // The screen stays on only while a stream plays.
                textureView.setKeepScreenOn(status == Status.SUCCESS);
                switch (status) {
                    case SUCCESS:
                        mPlayerStatus = PlayerStatus.SUCCESS;
                        playHintText.setVisibility(View.GONE); //隐藏提示文字

                        startUpdateTime();//Seekbar 更新进度
                        setSound();
                        mRealPlayBtn.setBackgroundResource(R.drawable.play_stop_selector);
                        textureView.setKeepScreenOn(true);//播放时屏幕不会因为不活动而变暗
                        break;
                    case FAILED: //播放失败
                        mPlayerStatus = PlayerStatus.FAILED;
                        mRealPlayBtn.setBackgroundResource(R.drawable.play_play_selector);
                        playHintText.setVisibility(View.VISIBLE);
                        // The error code is shown in hex, so 255 appears as "ff".
                        playHintText.setText(MessageFormat.format("回放失败，错误码：{0}", Integer.toHexString(errorCode)));
                        break;
                    case EXCEPTION://取流异常，停止播放
                        mPlayerStatus = PlayerStatus.EXCEPTION;
                        Log.d(TAG, "onPlayerStatus: 取流出现异常了");
                        mRealPlayBtn.setBackgroundResource(R.drawable.play_play_selector);
                        // The stream is stopped here directly, and the EXCEPTION status counts as
                        // not playing for the play button.
                        mPlayer.stopPlay();
                        playHintText.setVisibility(View.VISIBLE);
                        playHintText.setText(MessageFormat.format("取流发生异常，错误码：{0}", Integer.toHexString(errorCode)));
                        break;
                    case FINISH://回放结束
                        mPlayerStatus = PlayerStatus.FINISH;
                        mRealPlayBtn.setBackgroundResource(R.drawable.play_play_selector);
                        // The OSD loop ends and the bar stays at its last position; the play
                        // button can start the segment again.
                        cancelUpdateTime();
                        ToastUtils.showShort("没有录像片段了");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Only a stream marked STOPPING is restarted, and it restarts from the begin time of the
        // stored segment.
        if (mPlayerStatus == PlayerStatus.STOPPING) {
            startPlayback(textureView.getSurfaceTexture(),currentClickItemFile.getBeginTime(),currentClickItemFile.getEndTime());
            Log.d(TAG, "onSurfaceTextureAvailable: startPlayback");
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Only a playing stream is stopped and marked STOPPING. A stream in any other state keeps
        // its status and is not restarted later.
        if (mPlayerStatus == PlayerStatus.SUCCESS) {
            mPlayerStatus = PlayerStatus.STOPPING;
            mPlayer.stopPlay();
            cancelUpdateTime();
            Log.d(TAG, "onSurfaceTextureDestroyed: stopPlay");
        }
        // TextureView calls this itself only when it detaches for good, and then releases the
        // SurfaceTexture because true is returned. The call from onPause ignores the result.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
