/*
 * Reuses the live-play screen to list one channel's device recordings for the current day and play
 * the chosen one. initView sets up an empty list and queries the day's time range. mRecordHandler
 * fills mRecords and the adapter in the same order, so a list position indexes both, and it
 * preselects the first recording. startPlay is overridden to play the selected recording's time
 * span instead of live video, and onPlaySuccess shows that recording's label. Nothing plays
 * automatically, because this initView never calls startPlay.
 */
package com.norralin.acrelapplication.lechange;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norralin.acrelapplication.R;
import com.lechange.demo.business.Business;
import com.lechange.demo.business.entity.RecordInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 乐橙本地录像：列出通道当天的设备录像，点击在本页播放
 */
public class RecordListActivity extends MediaPlayActivity {
    private ArrayAdapter<String> mAdapter;
    /**
     * Formats the start and end of each recording as local times of day.
     */
    private final SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    //录像列表，与mAdapter的显示顺序一致
    private final List<RecordInfo> mRecords = new ArrayList<>();
    //当前选中的录像
    private String mRecordName;
    /**
     * Stays null until the query returns at least one recording or a row is tapped.
     */
    private RecordInfo mRecord;

    //录像查询结果
    private final Handler mRecordHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Business.RetObject ret = (Business.RetObject) msg.obj;
            // On failure the list is left as it was, the UE108 hint is shown and the message is
            // toasted.
            if (msg.what != 0) {
                mHintText.setText(R.string.UE108);
                toast(ret.mMsg);
                return;
            }
            List<String> names = new ArrayList<>();
            for (RecordInfo record : (List<RecordInfo>) ret.resp) {
                mRecords.add(record);
                // Each label reads "start - end", for example "09:00:00 - 09:30:00", with the
                // record times used as epoch milliseconds.
                names.add(mFormat.format(new Date(record.getStartTime())) + " - " + mFormat.format(new Date(record.getEndTime())));
            }
            mAdapter.addAll(names);
            // With no recordings the UE107 hint is shown and mRecord stays null, so startPlay
            // toasts instead of playing.
            if (names.isEmpty()) {
                mHintText.setText(R.string.UE107);
            } else {
                mHintText.setText("");
                // The first recording is preselected so the play button works without tapping a
                // row.
                mRecordName = names.get(0);
                mRecord = mRecords.get(0);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.lc_record_list;
    }

    @Override
    protected void initView() {
        ListView listView = findViewById(R.id.video_list);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        //点击播放该段录像
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mRecordName = mAdapter.getItem(position);
                mRecord = mRecords.get(position);
                // The current playback is stopped before the chosen segment starts.
                mPlayWindow.stop();
                startPlay();
            }
        });

        //当天00:00:00到23:59:59
        Calendar begin = Calendar.getInstance();
        // Calendar.getInstance uses the default time zone, so the range covers the device's local
        // day.
        begin.set(Calendar.HOUR_OF_DAY, 0);
        begin.set(Calendar.MINUTE, 0);
        begin.set(Calendar.SECOND, 0);
        begin.set(Calendar.MILLISECOND, 0);
        // The end is begin + 86,400,000 − 1,000 ms, which is 23:59:59 of the same day.
        Business.getInstance().queryLocalRecordList(getIntent().getStringExtra("UUID"), begin.getTimeInMillis(),
                begin.getTimeInMillis() + 24 * 60 * 60 * 1000L - 1000L, mRecordHandler);
    }

    @Override
    protected void startPlay() {
        // Also covers play presses made before the query result arrives.
        if (mRecord == null) {
            showToast(R.string.UE107);
        } else {
            mPlayWindow.playRecord(mChannelInfo, mRecord.getStartTime(), mRecord.getEndTime(), mPlayHandler);
        }
    }

    @Override
    protected void onPlaySuccess() {
        // Inserts the selected label into the lc_now_playing string.
        mHintText.setText(getString(R.string.lc_now_playing, mRecordName));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending query result so the handler cannot fill the list after destruction.
        mRecordHandler.removeCallbacksAndMessages(null);
    }
}
