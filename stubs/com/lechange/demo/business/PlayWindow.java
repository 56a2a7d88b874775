// Stand-in for the Lechange open SDK play window (not served here; no stream is pulled or drawn).
// play (live) and playRecord (a recording's range) check what they were given: a token set on
// Business, the channel online, a device key when the channel is encrypted (encryptMode 1 without
// ability bit 0x1000); the range played is kept. They answer the handler what 0 on success, or what
// -1 with RetObject.mMsg.
package com.lechange.demo.business;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lechange.demo.business.entity.ChannelInfo;

public class PlayWindow extends FrameLayout {
    private boolean mPlaying;
    //回放中的录像时段（ms），直播时为0
    private long mBeginTime;
    private long mEndTime;

    public PlayWindow(Context context) {
        super(context);
    }

    public PlayWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void play(ChannelInfo channel, Handler handler) {
        playRecord(channel, 0, 0, handler);
    }

    /** Plays back the channel's recording kept on the device from beginTime to endTime (ms); 0, 0 is live. */
    public void playRecord(ChannelInfo channel, long beginTime, long endTime, Handler handler) {
        String error = null;
        if (TextUtils.isEmpty(Business.getInstance().getToken())) {
            error = "token为空";
        } else if (channel.getState() != ChannelInfo.ChannelState.Online) {
            error = "设备不在线";
        } else if (channel.getEncryptMode() == 1 && (channel.getAbility() & 0x1000) == 0
                && TextUtils.isEmpty(channel.getEncryptKey())) {
            error = "设备已加密，请输入密钥";
        }
        mPlaying = error == null;
        mBeginTime = mPlaying ? beginTime : 0;
        mEndTime = mPlaying ? endTime : 0;
        Business.RetObject ret = new Business.RetObject();
        ret.mMsg = error;
        handler.obtainMessage(mPlaying ? 0 : -1, ret).sendToTarget();
    }

    public void stop() {
        mPlaying = false;
    }

    public boolean isPlaying() {
        return mPlaying;
    }
}
