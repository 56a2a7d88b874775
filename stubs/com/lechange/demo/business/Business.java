// Stand-in for the Lechange open SDK demo business layer (not served here; the Lechange cloud is not
// rebuilt): POST https://<host from init>/openapi/<method> with JSON {"appId","token",...} through
// the okhttputils client (so "okhttputils.hosts" can point it at this machine). deviceChannelList,
// sharedDeviceList, beAuthDeviceList -> {"result":{"code":"0","data":{"channels":[{"deviceCode","index",
// "name","uuid","online":bool,"encryptMode","ability","backgroudImgURL"}]}}}; queryLocalRecords (also
// "deviceId","channelId","beginTime","endTime" ms) -> {"result":{"code":"0","data":{"records":[{"beginTime",
// "endTime"}]}}}. Handlers get what 0 and RetObject.resp (List), or what -1 and mMsg (no token, HTTP
// failure, code other than "0" with its "msg"). getChannel looks in the last channel lists.
package com.lechange.demo.business;

import android.os.Handler;
import android.text.TextUtils;

import com.lechange.demo.business.entity.ChannelInfo;
import com.lechange.demo.business.entity.RecordInfo;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Business {
    private static final Business INSTANCE = new Business();
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");

    private String mAppId;
    private String mAppSecret;
    private String mHost;
    private String mToken;
    private final Map<String, List<ChannelInfo>> mChannelLists = new HashMap<>();

    public static class RetObject {
        public Object resp;
        public String mMsg;
    }

    private interface DataParser {
        Object parse(JSONObject data) throws JSONException;
    }

    public static Business getInstance() {
        return INSTANCE;
    }

    public void init(String appId, String appSecret, String host) {
        mAppId = appId;
        mAppSecret = appSecret;
        mHost = host;
    }

    public void setToken(String token) {
        mToken = token;
    }

    String getToken() {
        return mToken;
    }

    public void getChannelList(Handler handler) {
        queryChannels("deviceChannelList", handler);
    }

    public void getSharedDeviceList(Handler handler) {
        queryChannels("sharedDeviceList", handler);
    }

    public void getBeAuthDeviceList(Handler handler) {
        queryChannels("beAuthDeviceList", handler);
    }

    /** The channel of that uuid in the last channel lists, or null. */
    public synchronized ChannelInfo getChannel(String uuid) {
        for (List<ChannelInfo> channels : mChannelLists.values()) {
            for (ChannelInfo channel : channels) {
                if (channel.getUuid().equals(uuid)) {
                    return channel;
                }
            }
        }
        return null;
    }

    /** Recordings kept on the device of that channel between the two times (ms). */
    public void queryLocalRecordList(String uuid, long beginTime, long endTime, Handler handler) {
        ChannelInfo channel = getChannel(uuid);
        if (channel == null) {
            answer(handler, -1, null, "通道不存在");
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("deviceId", channel.getDeviceCode());
            params.put("channelId", String.valueOf(channel.getIndex()));
            params.put("beginTime", beginTime);
            params.put("endTime", endTime);
        } catch (JSONException e) {
            answer(handler, -1, null, e.getMessage());
            return;
        }
        request("queryLocalRecords", params, handler, new DataParser() {
            @Override
            public Object parse(JSONObject data) throws JSONException {
                List<RecordInfo> records = new ArrayList<>();
                JSONArray array = data.optJSONArray("records");
                for (int i = 0; array != null && i < array.length(); i++) {
                    records.add(new RecordInfo(array.getJSONObject(i)));
                }
                return records;
            }
        });
    }

    private void queryChannels(final String method, Handler handler) {
        request(method, new JSONObject(), handler, new DataParser() {
            @Override
            public Object parse(JSONObject data) throws JSONException {
                List<ChannelInfo> channels = new ArrayList<>();
                JSONArray array = data.optJSONArray("channels");
                for (int i = 0; array != null && i < array.length(); i++) {
                    channels.add(new ChannelInfo(array.getJSONObject(i)));
                }
                synchronized (Business.this) {
                    mChannelLists.put(method, channels);
                }
                return channels;
            }
        });
    }

    private void request(String method, JSONObject params, final Handler handler, final DataParser parser) {
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mAppSecret) || TextUtils.isEmpty(mToken)) {
            answer(handler, -1, null, "乐橙SDK未初始化或token为空");
            return;
        }
        try {
            params.put("appId", mAppId);
            params.put("token", mToken);
        } catch (JSONException e) {
            answer(handler, -1, null, e.getMessage());
            return;
        }
        Request request;
        try {
            request = new Request.Builder().url("https://" + mHost + "/openapi/" + method)
                    .post(RequestBody.create(JSON_TYPE, params.toString())).build();
        } catch (IllegalArgumentException e) {
            answer(handler, -1, null, e.getMessage());
            return;
        }
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(handler, -1, null, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        answer(handler, -1, null, "request failed, response code is: " + response.code());
                        return;
                    }
                    JSONObject result = new JSONObject(response.body().string()).getJSONObject("result");
                    String code = result.optString("code");
                    if (!"0".equals(code)) {
                        answer(handler, -1, null, result.optString("msg", code));
                        return;
                    }
                    answer(handler, 0, parser.parse(result.optJSONObject("data") == null
                            ? new JSONObject() : result.getJSONObject("data")), null);
                } catch (IOException | JSONException e) {
                    answer(handler, -1, null, e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void answer(Handler handler, int what, Object resp, String msg) {
        RetObject ret = new RetObject();
        ret.resp = resp;
        ret.mMsg = msg;
        handler.obtainMessage(what, ret).sendToTarget();
    }
}
