// Stand-in for the Lechange open SDK demo business layer (not served here; the Lechange cloud is not
// rebuilt). It keeps the app id, secret and token it is given. With no cloud there are no bound,
// shared or authorised devices, so once initialised and given a token each list request answers
// success (what 0) with an empty channel list; without them it answers what -1 with a message.
package com.lechange.demo.business;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lechange.demo.business.entity.ChannelInfo;

import java.util.ArrayList;

public class Business {
    private static final Business INSTANCE = new Business();

    private String mAppId;
    private String mAppSecret;
    private String mToken;

    public static class RetObject {
        public Object resp;
        public String mMsg;
    }

    public static Business getInstance() {
        return INSTANCE;
    }

    public void init(String appId, String appSecret, String host) {
        mAppId = appId;
        mAppSecret = appSecret;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public void getChannelList(Handler handler) {
        answerChannels(handler);
    }

    public void getSharedDeviceList(Handler handler) {
        answerChannels(handler);
    }

    public void getBeAuthDeviceList(Handler handler) {
        answerChannels(handler);
    }

    private void answerChannels(Handler handler) {
        RetObject ret = new RetObject();
        Message msg = handler.obtainMessage();
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mAppSecret) || TextUtils.isEmpty(mToken)) {
            msg.what = -1;
            ret.mMsg = "乐橙SDK未初始化或token为空";
        } else {
            msg.what = 0;
            ret.resp = new ArrayList<ChannelInfo>();
        }
        msg.obj = ret;
        msg.sendToTarget();
    }
}
