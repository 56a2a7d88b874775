// Stand-in for the Hikvision open video player SDK (not served here; its native player and the
// cameras are not rebuilt). A stream "plays" when its URL is rtsp:// or http(s)://: SUCCESS is
// reported through the callback on the caller's thread, and a call that cannot start returns false
// with getLastError set (the caller reports FAILED). Playback keeps a position that runs with the
// clock from the begin time and reports FINISH on the main looper at the end time. Captures and
// recordings write small files; nothing is decoded or drawn.
package com.hikvision.open.hikvideoplayer;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.hikvision.open.app.CalendarUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

public class HikVideoPlayer {
    private static final int ERROR_BAD_URL = 0x1;
    private static final int ERROR_BAD_TIME = 0x2;
    private static final int ERROR_NOT_PLAYING = 0x3;
    private static final int ERROR_FILE = 0x4;

    // an ISO base media "ftyp" box, the head of the recording file
    private static final byte[] RECORD_HEAD = {0, 0, 0, 0x14, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm',
            0, 0, 2, 0, 'i', 's', 'o', 'm'};

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private int mLastError;
    private boolean mPlaying;
    private boolean mPlayback;
    private boolean mPaused;
    private boolean mTalking;
    private long mBegin;
    private long mEnd;
    private long mPosition;     // playback position at mPositionAt
    private long mPositionAt;   // SystemClock.elapsedRealtime()
    private HikVideoPlayerCallback mCallback;
    private OutputStream mRecord;

    private final Runnable mFinishTask = new Runnable() {
        @Override
        public void run() {
            HikVideoPlayerCallback callback;
            synchronized (HikVideoPlayer.this) {
                if (!mPlaying || !mPlayback || mPaused) {
                    return;
                }
                if (position() < mEnd) {
                    scheduleFinish();
                    return;
                }
                callback = mCallback;
                halt();
            }
            callback.onPlayerStatus(HikVideoPlayerCallback.Status.FINISH, 0);
        }
    };

    public void setHardDecodePlay(boolean hardDecode) {
        // nothing is decoded here
    }

    public void setSmartDetect(boolean smartDetect) {
        // nothing is decoded here
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // nothing is drawn here
    }

    public synchronized boolean startRealPlay(String url, HikVideoPlayerCallback callback) {
        if (!isStreamUrl(url)) {
            mLastError = ERROR_BAD_URL;
            return false;
        }
        halt();
        mPlaying = true;
        mCallback = callback;
        callback.onPlayerStatus(HikVideoPlayerCallback.Status.SUCCESS, 0);
        return true;
    }

    public synchronized boolean startPlayback(String url, String beginTime, String endTime, HikVideoPlayerCallback callback) {
        if (!isStreamUrl(url)) {
            mLastError = ERROR_BAD_URL;
            return false;
        }
        long begin = CalendarUtil.yyyy_MM_dd_T_HH_mm_SSSZToLong(beginTime);
        long end = CalendarUtil.yyyy_MM_dd_T_HH_mm_SSSZToLong(endTime);
        if (begin < 0 || end < begin) {
            mLastError = ERROR_BAD_TIME;
            return false;
        }
        halt();
        mPlaying = true;
        mPlayback = true;
        mBegin = begin;
        mEnd = end;
        mCallback = callback;
        moveTo(begin);
        callback.onPlayerStatus(HikVideoPlayerCallback.Status.SUCCESS, 0);
        return true;
    }

    public synchronized boolean seekAbsPlayback(String time, HikVideoPlayerCallback callback) {
        if (!mPlaying || !mPlayback) {
            mLastError = ERROR_NOT_PLAYING;
            return false;
        }
        long target = CalendarUtil.yyyy_MM_dd_T_HH_mm_SSSZToLong(time);
        if (target < mBegin || target > mEnd) {
            mLastError = ERROR_BAD_TIME;
            return false;
        }
        mCallback = callback;
        moveTo(target);
        callback.onPlayerStatus(HikVideoPlayerCallback.Status.SUCCESS, 0);
        return true;
    }

    public synchronized boolean stopPlay() {
        halt();
        return true;
    }

    public synchronized int getLastError() {
        return mLastError;
    }

    /** Playback position in epoch ms; the current time for a live stream; -1 when nothing plays. */
    public synchronized long getOSDTime() {
        if (!mPlaying) {
            return -1;
        }
        return mPlayback ? position() : System.currentTimeMillis();
    }

    public synchronized boolean pause() {
        if (!checkPlaying()) {
            return false;
        }
        if (!mPaused) {
            mPosition = position();
            mPaused = true;
            mMainHandler.removeCallbacks(mFinishTask);
        }
        return true;
    }

    public synchronized boolean resume() {
        if (!checkPlaying()) {
            return false;
        }
        if (mPaused) {
            mPaused = false;
            moveTo(mPosition);
        }
        return true;
    }

    /**
     * Only checks that a stream plays; the flag is ignored and no sound is switched, unlike the
     * Hikvision player.
     */
    public synchronized boolean enableSound(boolean enable) {
        return checkPlaying();
    }

    /**
     * Only checks that a stream plays; both rectangles are ignored and no region is enlarged,
     * unlike the Hikvision player.
     */
    public synchronized boolean openDigitalZoom(CustomRect original, CustomRect current) {
        return checkPlaying();
    }

    public synchronized boolean closeDigitalZoom() {
        return checkPlaying();
    }

    /** Writes a 2x2 JPEG at the path. */
    public synchronized boolean capturePicture(String path) {
        if (!checkPlaying()) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        try (OutputStream out = openFile(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            mLastError = ERROR_FILE;
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    /** Opens the file at the path with a short head; stopRecord closes it. */
    public synchronized boolean startRecord(String path) {
        if (!checkPlaying()) {
            return false;
        }
        if (mRecord != null) {
            return true;
        }
        try {
            mRecord = openFile(path);
            mRecord.write(RECORD_HEAD);
            return true;
        } catch (IOException e) {
            closeRecord();
            mLastError = ERROR_FILE;
            return false;
        }
    }

    public synchronized boolean stopRecord() {
        if (mRecord == null) {
            mLastError = ERROR_NOT_PLAYING;
            return false;
        }
        return closeRecord();
    }

    /**
     * Only rejects an empty URL; the callback is never used and no talk session is opened, unlike
     * the Hikvision player.
     */
    public synchronized boolean startVoiceTalk(String url, HikVideoPlayerCallback.VoiceTalkCallback callback) {
        if (TextUtils.isEmpty(url)) {
            mLastError = ERROR_BAD_URL;
            return false;
        }
        mTalking = true;
        return true;
    }

    public synchronized boolean stopVoiceTalk() {
        boolean wasTalking = mTalking;
        mTalking = false;
        return wasTalking;
    }

    private boolean checkPlaying() {
        if (!mPlaying) {
            mLastError = ERROR_NOT_PLAYING;
        }
        return mPlaying;
    }

    private long position() {
        if (mPaused) {
            return mPosition;
        }
        return Math.min(mEnd, mPosition + SystemClock.elapsedRealtime() - mPositionAt);
    }

    private void moveTo(long position) {
        mPosition = position;
        mPositionAt = SystemClock.elapsedRealtime();
        if (mPlayback && !mPaused) {
            scheduleFinish();
        }
    }

    private void scheduleFinish() {
        mMainHandler.removeCallbacks(mFinishTask);
        mMainHandler.postDelayed(mFinishTask, Math.max(0, mEnd - position()));
    }

    private void halt() {
        mMainHandler.removeCallbacks(mFinishTask);
        closeRecord();
        mPlaying = false;
        mPlayback = false;
        mPaused = false;
    }

    private boolean closeRecord() {
        if (mRecord == null) {
            return false;
        }
        try {
            mRecord.close();
            return true;
        } catch (IOException e) {
            mLastError = ERROR_FILE;
            return false;
        } finally {
            mRecord = null;
        }
    }

    private static OutputStream openFile(String path) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return new FileOutputStream(file);
    }

    private static boolean isStreamUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase(Locale.ROOT);
        return lower.matches("(rtsp|https?)://.+");
    }
}
