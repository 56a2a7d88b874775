// Stand-in for the EZVIZ EZUIKit SDK player view (not served here; the camera cloud is not rebuilt).
// startPlay checks what it was given: an access token (else UE001), an app key (else UE002) and an
// ezopen:// URL with device and channel (else UE007), then reports through the callback on the
// main looper. No video is drawn. Voice talk (startVoiceTalk/stopVoiceTalk) is granted only while
// a stream plays; no audio is sent.
package com.ezvizuikit.open;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Calendar;

public class EZUIPlayer extends RelativeLayout {
    public static final int STATUS_INIT = 0;
    private static final int STATUS_LOADING = 1;
    public static final int STATUS_STOP = 2;
    public static final int STATUS_PLAY = 3;

    public interface EZUIPlayerCallBack {
        void onPlaySuccess();

        void onPlayFail(EZUIError error);

        void onPrepared();

        void onPlayTime(Calendar calendar);

        void onPlayFinish();

        void onVideoSizeChange(int width, int height);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private EZUIPlayerCallBack mCallBack;
    private String mUrl;
    private View mLoadingView;
    private int mStatus = STATUS_INIT;

    public EZUIPlayer(Context context) {
        super(context);
    }

    public EZUIPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EZUIPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoadingView(View view) {
        if (mLoadingView != null) {
            removeView(mLoadingView);
        }
        mLoadingView = view;
        if (view != null) {
            addView(view);
            setStatus(mStatus);
        }
    }

    public void setCallBack(EZUIPlayerCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Only stores the URL: this stub never calls onPrepared, onPlayTime, onPlayFinish or
     * onVideoSizeChange, which EZUIKit reports as a stream gets ready, plays and ends.
     */
    public void setUrl(String url) {
        mUrl = url;
    }

    public int getStatus() {
        return mStatus;
    }

    public void startPlay() {
        if (mStatus == STATUS_LOADING || mStatus == STATUS_PLAY) {
            return;
        }
        final EZUIError error;
        if (TextUtils.isEmpty(EZUIKit.sAccessToken)) {
            error = new EZUIError("UE001", 0);
        } else if (TextUtils.isEmpty(EZUIKit.sAppKey)) {
            error = new EZUIError("UE002", 0);
        } else if (!isEzopenUrl(mUrl)) {
            error = new EZUIError("UE007", 0);
        } else {
            error = null;
        }
        setStatus(STATUS_LOADING);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStatus != STATUS_LOADING) {
                    return;
                }
                setStatus(error == null ? STATUS_PLAY : STATUS_STOP);
                if (mCallBack == null) {
                    return;
                }
                if (error == null) {
                    mCallBack.onPlaySuccess();
                } else {
                    mCallBack.onPlayFail(error);
                }
            }
        });
    }

    public void stopPlay() {
        if (mStatus == STATUS_LOADING || mStatus == STATUS_PLAY) {
            setStatus(STATUS_STOP);
        }
    }

    public boolean startVoiceTalk() {
        return mStatus == STATUS_PLAY;
    }

    public void stopVoiceTalk() {
    }

    public void releasePlayer() {
        mHandler.removeCallbacksAndMessages(null);
        setStatus(STATUS_INIT);
    }

    private void setStatus(int status) {
        mStatus = status;
        if (mLoadingView != null) {
            mLoadingView.setVisibility(status == STATUS_LOADING ? VISIBLE : GONE);
        }
    }

    // ezopen://host/<device serial>/<channel>.<...>
    private static boolean isEzopenUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "ezopen".equals(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost())
                && uri.getPathSegments().size() >= 2;
    }
}
