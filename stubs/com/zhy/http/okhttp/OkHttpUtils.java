// Stand-in for okhttputils (com.zhy:okhttputils), not served here: entry point of the request
// builders; one shared OkHttpClient (OkHttp 3) and callbacks delivered on the main looper.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static OkHttpClient sClient;
    private static Handler sHandler;

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (sClient == null) {
            // Unlike the library's default client, every request here is passed through redirect
            // before it is sent.
            sClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    return chain.proceed(redirect(chain.request()));
                }
            }).build();
        }
        return sClient;
    }

    /**
     * Setting "okhttputils.hosts" (a system property: "https://open.ys7.com=http://127.0.0.1:8080,...")
     * points the cloud addresses that the code names at a server on this machine.
     */
    static Request redirect(Request request) {
        String url = request.url().toString();
        for (String pair : System.getProperty("okhttputils.hosts", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && url.startsWith(pair.substring(0, eq))) {
                // The matched prefix is exactly eq characters long, so url.substring(eq) keeps
                // everything after it: with the pair A=B, the url A/api/x becomes B/api/x.
                return request.newBuilder().url(pair.substring(eq + 1) + url.substring(eq)).build();
            }
        }
        return request;
    }

    /** Handler of the main looper, on which all callbacks are delivered. */
    public static synchronized Handler getDelivery() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }
}
