// Stand-in for the Lechange open SDK play window (not served here; no stream is pulled or drawn).
// play checks what it was given: a token set on Business, the channel online, and a device key when
// the channel is encrypted (encryptMode 1 without ability bit 0x1000); it answers the handler what 0
// on success, or what -1 with RetObject.mMsg.
package com.lechange.demo.business;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lechange.demo.business.entity.ChannelInfo;

public class PlayWindow extends FrameLayout {
    private boolean mPlaying;

    public PlayWindow(Context context) {
        super(context);
    }

    public PlayWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void play(ChannelInfo channel, Handler handler) {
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
