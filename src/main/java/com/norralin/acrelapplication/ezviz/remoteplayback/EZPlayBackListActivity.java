/*
 * A recording playback screen for one camera. It reuses the parent's player, play/stop toggle and
 * callbacks, swaps in its own layout, and replaces initView so nothing plays until a recording is
 * chosen or the toggle is pressed. It searches one calendar day of recordings on a background
 * thread, lists them, and points mPlayUrl at the first one. Tapping a row plays that recording.
 * Its download button starts an EZRecordDownloadTask that is tracked in the inherited task list,
 * which lets the finish callback tell finished downloads from ones cancelled in the notification.
 */
package com.norralin.acrelapplication.ezviz.remoteplayback;

import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.ezviz.realplay.EZRealPlayActivity;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.LogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 萤石录像回放：列出当天录像，点击播放，每条录像可下载到本地
 */
public class EZPlayBackListActivity extends EZRealPlayActivity implements EZRecordDownloadTask.OnDownloadFinishListener {
    private TextView mHintText;
    /**
     * The list is filled once, when the search result arrives. The adapter reads it directly, so
     * any change must be followed by a notify call.
     */
    private final List<EZDeviceRecordFile> mRecordFiles = new ArrayList<>();
    private RecordAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.ez_playback_list;
    }

    @Override
    protected void initView() {
        mHintText = findViewById(R.id.result_hint_text);
        RecyclerView recyclerView = findViewById(R.id.list_video);
        // If the "queryDate" extra is missing, the current time is used, which means today's
        // recordings.
        Date queryDate = (Date) getIntent().getSerializableExtra("queryDate");
        if (queryDate == null) {
            queryDate = DateTimeUtil.getNow();
        }
        topBarLayout.setTitle(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(queryDate));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new RecordAdapter();
        recyclerView.setAdapter(mAdapter);
        // This is called last because the result handler fills the adapter created just above.
        queryRecordFiles(queryDate);
    }

    /**
     * 工作线程查询当天00:00:00到23:59:59的录像
     */
    private void queryRecordFiles(Date queryDate) {
        final Calendar startTime = Calendar.getInstance();
        startTime.setTime(queryDate);
        // Zeroing the hour, minute, second and millisecond moves any time on the query day to
        // 00:00:00.000 of that day.
        startTime.set(Calendar.HOUR_OF_DAY, 0);
        startTime.set(Calendar.MINUTE, 0);
        startTime.set(Calendar.SECOND, 0);
        startTime.set(Calendar.MILLISECOND, 0);
        final Calendar endTime = (Calendar) startTime.clone();
        // The end is one day later minus one second, so a start of 00:00:00.000 gives an end of
        // 23:59:59.000 on the same day, and Calendar rolls over month and year ends.
        endTime.add(Calendar.DAY_OF_MONTH, 1);
        endTime.add(Calendar.SECOND, -1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<EZDeviceRecordFile> files = null;
                try {
                    // The search runs on a worker thread, so the UI thread is not held while it
                    // waits.
                    files = EZOpenSDK.getInstance().searchRecordFile(mCameraInfo.getDeviceSerial(),
                            mCameraInfo.getCameraNo(), startTime, endTime);
                } catch (BaseException e) {
                    // On failure files stays null, which the UI step shows with a different
                    // message from an empty result.
                    LogUtil.d(TAG, "searchRecordFile failed: " + e.getMessage());
                }
                final List<EZDeviceRecordFile> result = files;
                // The result is handed back to the UI thread, because views and the adapter may
                // only be changed there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showRecordFiles(result);
                    }
                });
            }
        }).start();
    }

    private void showRecordFiles(List<EZDeviceRecordFile> files) {
        // The search can finish after the screen is closing, and the result is then dropped.
        if (isFinishing()) {
            return;
        }
        if (files == null) {
            mHintText.setText(R.string.UE108);
        } else if (files.isEmpty()) {
            mHintText.setText(R.string.UE107);
        } else {
            mHintText.setVisibility(View.GONE);
            mRecordFiles.addAll(files);
            mAdapter.notifyDataSetChanged();
            // The first recording becomes the toggle's target, so pressing play without choosing a
            // row plays it.
            mPlayUrl = getPlayUrl(files.get(0));
        }
    }

    private String getPlayUrl(EZDeviceRecordFile file) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        // begin and end are 14-digit local timestamps, year through second, taken from the
        // recording's start and stop times and appended to the ".rec" address of this camera.
        return "ezopen://open.ys7.com/" + mCameraInfo.getDeviceSerial() + "/" + mCameraInfo.getCameraNo()
                + ".rec?begin=" + format.format(file.getStartTime().getTime())
                + "&end=" + format.format(file.getStopTime().getTime());
    }

    private void playRecord(EZDeviceRecordFile file) {
        mPlayUrl = getPlayUrl(file);
        // The current stream is stopped and the button reset first, so the label stays correct
        // until onPlaySuccess for the new address.
        mEZUIPlayer.stopPlay();
        setPlayButton(false);
        mEZUIPlayer.setUrl(mPlayUrl);
        mEZUIPlayer.startPlay();
    }

    /**
     * 下载录像到 Movies 目录，通知栏可点击取消
     */
    private void downloadRecord(EZDeviceRecordFile file) {
        // getExternalFilesDir returns null when external app storage is unavailable, so internal
        // storage is used instead.
        File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = getFilesDir();
        }
        // The name is made of serial, camera number and start time, so downloading the same
        // recording twice writes to the same file.
        String name = mCameraInfo.getDeviceSerial() + "_" + mCameraInfo.getCameraNo() + "_"
                + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(file.getStartTime().getTime()) + ".mp4";
        EZRecordDownloadTask task = new EZRecordDownloadTask(getUniqueNotificationId(), file.getDownloadPath(),
                new File(dir, name), this);
        // The task is listed before it is submitted, which is what lets onDownloadFinish tell a
        // normal finish from a cancelled one.
        mDownloadTaskRecordListAbstract.add(task);
        getTaskManager().submit(task);
        // The notification shares the task's id, so the result message later replaces this
        // "downloading" one.
        showSimpleNotification(task.getNotificationId(), name, getString(R.string.ez_downloading), true);
    }

    @Override
    public void onDownloadFinish(EZRecordDownloadTask task, boolean success) {
        //已从通知栏取消的任务不再提示
        if (!mDownloadTaskRecordListAbstract.remove(task)) {
            return;
        }
        String text = success ? getString(R.string.ez_download_success, task.getFile().getAbsolutePath())
                : getString(R.string.ez_download_fail);
        showSimpleNotification(task.getNotificationId(), task.getFile().getName(), text, false);
    }

    private static class RecordHolder extends RecyclerView.ViewHolder {
        TextView mTimeText;
        Button mDownloadBtn;

        RecordHolder(View itemView) {
            super(itemView);
            mTimeText = itemView.findViewById(R.id.video_text);
            mDownloadBtn = itemView.findViewById(R.id.download_btn);
        }
    }

    private class RecordAdapter extends RecyclerView.Adapter<RecordHolder> {
        /**
         * One formatter per adapter is used only from onBindViewHolder on the UI thread, and it
         * shows each row as "HH:mm:ss - HH:mm:ss".
         */
        private final SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

        @Override
        public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecordHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ez_playback_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecordHolder holder, int position) {
            // Both listeners capture this file, so every rebind installs listeners for the row's
            // current recording.
            final EZDeviceRecordFile file = mRecordFiles.get(position);
            holder.mTimeText.setText(mFormat.format(file.getStartTime().getTime()) + " - "
                    + mFormat.format(file.getStopTime().getTime()));
            //点击播放
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playRecord(file);
                }
            });
            //下载
            holder.mDownloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadRecord(file);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mRecordFiles.size();
        }
    }
}
