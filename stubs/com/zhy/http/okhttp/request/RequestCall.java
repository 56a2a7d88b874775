// Stand-in for okhttputils (com.zhy:okhttputils), not served here: runs a built request
// asynchronously on the shared OkHttpClient and reports to the Callback on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final OkHttpRequestBuilder<?> builder;
    /**
     * Always 0 in this stub, which has no id(int) on its builders, so every callback gets id 0;
     * the library's builders let the caller set the id.
     */
    private final int id = 0;

    public RequestCall(OkHttpRequestBuilder<?> builder) {
        this.builder = builder;
    }

    public <T> void execute(final Callback<T> callback) {
        final Request request;
        try {
            request = builder.buildRequest();
        } catch (Exception e) {
            // e.g. a malformed url
            sendFail(null, e, callback);
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onBefore(request, id);
        } else {
            OkHttpUtils.getDelivery().post(new Runnable() {
                @Override
                public void run() {
                    callback.onBefore(request, id);
                }
            });
        }
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFail(call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendFail(call, new IOException("request failed, response code is: " + response.code()), callback);
                        return;
                    }
                    T result = callback.parseNetworkResponse(response, id);
                    sendSuccess(result, callback);
                } catch (Exception e) {
                    sendFail(call, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private <T> void sendFail(final Call call, final Exception e, final Callback<T> callback) {
        OkHttpUtils.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        });
    }

    private <T> void sendSuccess(final T result, final Callback<T> callback) {
        OkHttpUtils.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result, id);
                callback.onAfter(id);
            }
        });
    }
}
