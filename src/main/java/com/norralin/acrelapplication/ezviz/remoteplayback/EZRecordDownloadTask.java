/*
 * Downloads one recording over HTTP into a given file using the shared OkHttp client, running
 * wherever the task manager executes it. run streams the body in 8192-byte chunks and stops early
 * when stopDownloader sets the volatile flag and cancels the call. It deletes the file unless the
 * whole body was written, then posts the outcome to the listener on the main thread. The
 * notification id is fixed at construction, so the owner can update a single notification from
 * start to finish.
 */
package com.norralin.acrelapplication.ezviz.remoteplayback;

import android.os.Handler;
import android.os.Looper;

import com.videogo.download.DownLoadTaskRecordAbstract;
import com.videogo.util.LogUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 录像下载任务：在工作线程把录像地址的内容写入文件，可由通知栏点击停止
 */
public class EZRecordDownloadTask extends DownLoadTaskRecordAbstract implements Runnable {
    private static final String TAG = "EZRecordDownloadTask";

    /**
     * 下载结束回调（主线程）
     */
    public interface OnDownloadFinishListener {
        void onDownloadFinish(EZRecordDownloadTask task, boolean success);
    }

    private final int mNotificationId;
    private final String mUrl;
    private final File mFile;
    private final OnDownloadFinishListener mListener;
    /**
     * The flag is written by stopDownloader from another thread and read in the copy loop, so it
     * is volatile.
     */
    private volatile boolean mStopped;
    /**
     * The call is published before it runs, so stopDownloader can cancel a request already blocked
     * in execute or read.
     */
    private volatile Call mCall;

    public EZRecordDownloadTask(int notificationId, String url, File file, OnDownloadFinishListener listener) {
        mNotificationId = notificationId;
        mUrl = url;
        mFile = file;
        mListener = listener;
    }

    public File getFile() {
        return mFile;
    }

    @Override
    public void run() {
        boolean success = false;
        mCall = OkHttpUtils.getOkHttpClient().newCall(new Request.Builder().url(mUrl).build());
        // A stop that arrives before this point skips the request entirely and ends as a failure.
        if (!mStopped) {
            // try-with-resources closes the response on every path, including errors.
            try (Response response = mCall.execute()) {
                if (response.isSuccessful()) {
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(mFile)) {
                        byte[] buffer = new byte[8192];
                        int length;
                        while (!mStopped && (length = in.read(buffer)) != -1) {
                            out.write(buffer, 0, length);
                        }
                    }
                    // The loop can exit because of a stop as well as at end of stream, so success
                    // needs the flag still clear.
                    success = !mStopped;
                } else {
                    LogUtil.d(TAG, "download failed, response code is: " + response.code());
                }
            } catch (IOException e) {
                LogUtil.d(TAG, "download failed: " + e.getMessage());
            }
        }
        // A file is kept only when the body was read to the end without a stop or IOException. A
        // cancel, an error status or a read failure deletes it.
        if (!success) {
            //未完成的文件删除
            mFile.delete();
        }
        final boolean result = success;
        // The result is posted to the main looper so the listener can touch views and
        // notifications directly, and it is posted once per run.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onDownloadFinish(EZRecordDownloadTask.this, result);
            }
        });
    }

    @Override
    public void stopDownloader() {
        mStopped = true;
        Call call = mCall;
        if (call != null) {
            // Cancelling makes a blocked execute or read throw IOException, which ends run as a
            // failure.
            call.cancel();
        }
    }

    @Override
    public int getNotificationId() {
        return mNotificationId;
    }
}
