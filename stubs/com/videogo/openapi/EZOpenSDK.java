// Stand-in for the EZVIZ EZOpenSDK (not served here; the camera cloud is not rebuilt). Device info
// and recordings are asked for over HTTP (the shared okhttputils client, so "okhttputils.hosts" can
// point the cloud address at this machine): POST {openApiServer}/api/lapp/device/camera/list, form
// accessToken, deviceSerial -> {"code":"200","data":[{"channelNo":n}]};
// POST {openApiServer}/api/lapp/video/by/time, form accessToken,
// deviceSerial, channelNo, startTime, endTime (ms) -> {"code":"200","data":[{"startTime":ms,
// "endTime":ms}]}; each recording's bytes are at GET {openApiServer}/api/lapp/video/download with
// the same fields as query parameters.
package com.videogo.openapi;

import android.text.TextUtils;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class EZOpenSDK {
    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    private String mApiServer = "https://open.ys7.com";
    private String mAccessToken;

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public void setServerUrl(String apiServer, String authServer) {
        if (!TextUtils.isEmpty(apiServer)) {
            mApiServer = apiServer;
        }
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    /** Blocking: the device's cameras, as the cloud lists them. */
    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        if (TextUtils.isEmpty(deviceSerial)) {
            throw new BaseException("device serial is empty");
        }
        JSONArray data = call("/api/lapp/device/camera/list", new FormBody.Builder().add("deviceSerial", deviceSerial));
        List<EZCameraInfo> cameras = new ArrayList<>();
        try {
            for (int i = 0; data != null && i < data.length(); i++) {
                cameras.add(new EZCameraInfo(deviceSerial, data.getJSONObject(i).getInt("channelNo")));
            }
        } catch (JSONException e) {
            throw new BaseException(String.valueOf(e.getMessage()));
        }
        return new EZDeviceInfo(deviceSerial, cameras);
    }

    /** Blocking: the recordings of one camera between the two times. */
    public List<EZDeviceRecordFile> searchRecordFile(String deviceSerial, int cameraNo, Calendar startTime,
                                                     Calendar endTime) throws BaseException {
        JSONArray data = call("/api/lapp/video/by/time", new FormBody.Builder()
                .add("deviceSerial", deviceSerial)
                .add("channelNo", String.valueOf(cameraNo))
                .add("startTime", String.valueOf(startTime.getTimeInMillis()))
                .add("endTime", String.valueOf(endTime.getTimeInMillis())));
        try {
            List<EZDeviceRecordFile> files = new ArrayList<>();
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                long start = item.getLong("startTime");
                long end = item.getLong("endTime");
                String downloadPath = HttpUrl.get(mApiServer + "/api/lapp/video/download").newBuilder()
                        .addQueryParameter("accessToken", mAccessToken)
                        .addQueryParameter("deviceSerial", deviceSerial)
                        .addQueryParameter("channelNo", String.valueOf(cameraNo))
                        .addQueryParameter("startTime", String.valueOf(start))
                        .addQueryParameter("endTime", String.valueOf(end))
                        .build().toString();
                files.add(new EZDeviceRecordFile(toCalendar(start), toCalendar(end), downloadPath));
            }
            return files;
        } catch (JSONException e) {
            throw new BaseException(String.valueOf(e.getMessage()));
        }
    }

    /** Blocking: POSTs the form with the access token to the cloud and answers the reply's data. */
    private JSONArray call(String api, FormBody.Builder form) throws BaseException {
        if (TextUtils.isEmpty(mAccessToken)) {
            throw new BaseException("access token is empty");
        }
        Request request = new Request.Builder().url(mApiServer + api).post(form.add("accessToken", mAccessToken).build()).build();
        try (Response response = OkHttpUtils.getOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new BaseException("request failed, response code is: " + response.code());
            }
            JSONObject object = new JSONObject(response.body().string());
            String code = object.optString("code");
            if (!"200".equals(code)) {
                throw new BaseException(object.optString("msg", code));
            }
            return object.optJSONArray("data");
        } catch (IOException | JSONException e) {
            throw new BaseException(String.valueOf(e.getMessage()));
        }
    }

    private static Calendar toCalendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }
}
