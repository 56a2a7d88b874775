package com.norralin.acrelapplication.lechange;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norralin.acrelapplication.BaseActivity;
import com.norralin.acrelapplication.R;
import com.lechange.demo.business.Business;
import com.lechange.demo.business.PlayWindow;
import com.lechange.demo.business.entity.ChannelInfo;
import com.lechange.demo.business.entity.RecordInfo;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 乐橙本地录像：列出通道当天的设备录像，点击在本页播放
 */
public class RecordListActivity extends BaseActivity {
    private QMUITopBarLayout topBarLayout;
    private PlayWindow mPlayWindow;
    private Button mPlayBtn;
    private TextView mHintText;
    private ArrayAdapter<String> mAdapter;
    private ChannelInfo mChannelInfo;
    private final SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    //当前选中的录像
    private String mRecordName;

    //播放结果：what 0 成功，否则 mMsg 为失败原因
    private final Handler mPlayHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            setPlayButton(msg.what == 0);
            if (msg.what == 0) {
                mHintText.setText(getString(R.string.lc_now_playing, mRecordName));
            } else {
                toast(((Business.RetObject) msg.obj).mMsg);
            }
        }
    };

    //录像查询结果
    private final Handler mRecordHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Business.RetObject ret = (Business.RetObject) msg.obj;
            if (msg.what != 0) {
                mHintText.setText(R.string.UE108);
                toast(ret.mMsg);
                return;
            }
            List<String> names = new ArrayList<>();
            for (RecordInfo record : (List<RecordInfo>) ret.resp) {
                names.add(mFormat.format(new Date(record.getStartTime())) + " - " + mFormat.format(new Date(record.getEndTime())));
            }
            mAdapter.addAll(names);
            if (names.isEmpty()) {
                mHintText.setText(R.string.UE107);
            } else {
                mHintText.setText("");
                mRecordName = names.get(0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lc_record_list);
        QMUIStatusBarHelper.translucent(this);
        topBarLayout = findViewById(R.id.topbar);
        mPlayWindow = findViewById(R.id.play_window);
        mPlayBtn = findViewById(R.id.play_btn);
        mHintText = findViewById(R.id.result_hint_text);
        ListView listView = findViewById(R.id.video_list);

        topBarLayout.setTitle(getIntent().getIntExtra("MEDIA_TITLE", R.string.local_records_name));
        //返回
        topBarLayout.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        String uuid = getIntent().getStringExtra("UUID");
        mChannelInfo = Business.getInstance().getChannel(uuid);
        if (mChannelInfo == null) {
            showToast(R.string.lc_channel_not_found);
            finish();
            return;
        }

        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        //点击播放该段录像
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mRecordName = mAdapter.getItem(position);
                mPlayWindow.stop();
                mPlayWindow.play(mChannelInfo, mPlayHandler);
            }
        });

        //播放/停止
        mPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPlayWindow.isPlaying()) {
                    mPlayWindow.stop();
                    setPlayButton(false);
                } else if (mRecordName == null) {
                    showToast(R.string.UE107);
                } else {
                    mPlayWindow.play(mChannelInfo, mPlayHandler);
                }
            }
        });

        //当天00:00:00到23:59:59
        Calendar begin = Calendar.getInstance();
        begin.set(Calendar.HOUR_OF_DAY, 0);
        begin.set(Calendar.MINUTE, 0);
        begin.set(Calendar.SECOND, 0);
        begin.set(Calendar.MILLISECOND, 0);
        Business.getInstance().queryLocalRecordList(uuid, begin.getTimeInMillis(),
                begin.getTimeInMillis() + 24 * 60 * 60 * 1000L - 1000L, mRecordHandler);
    }

    private void setPlayButton(boolean playing) {
        mPlayBtn.setText(playing ? R.string.string_stop_play : R.string.string_start_play);
        mPlayBtn.setCompoundDrawablesWithIntrinsicBounds(playing ? R.mipmap.video_stop : R.mipmap.video_play, 0, 0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlayHandler.removeCallbacksAndMessages(null);
        mRecordHandler.removeCallbacksAndMessages(null);
        mPlayWindow.stop();
    }
}
