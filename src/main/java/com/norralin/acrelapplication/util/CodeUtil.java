/*
 * Turns a server result code into a user notice. Session-related codes post an EventBusCarrier
 * carrying the code as its event type, and every other code shows a toast.
 */
package com.norralin.acrelapplication.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.entity.EventBusCarrier;

import org.greenrobot.eventbus.EventBus;

/**
 * 根据服务器返回码提示
 */
public class CodeUtil {

    public static void showCodeTip(Context context, String code, String msg) {
        // code must not be null, because switching on a null String throws NullPointerException.
        switch (code) {
            //登录超时、应用过期、账号异常：通知BaseActivity弹框重新登录
            case "401":
            case "600":
            case "4001":
                EventBusCarrier carrier = new EventBusCarrier();
                carrier.setEventType(code);
                EventBus.getDefault().post(carrier);
                break;
            //服务器异常，显示异常信息第一行
            case "5000":
                // Shows only the first line, so "Error\nstack" becomes "Error". A null or empty
                // msg shows as "".
                String firstLine = TextUtils.isEmpty(msg) ? "" : msg.split("\n")[0];
                Toast.makeText(context, context.getString(R.string.code_server_error, firstLine), Toast.LENGTH_SHORT).show();
                break;
            //数据解析异常
            case "JSONException":
                Toast.makeText(context, R.string.code_data_error, Toast.LENGTH_SHORT).show();
                break;
            default:
                // Unknown codes show the server's message when present, otherwise a generic
                // failure text containing the code.
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getString(R.string.code_request_fail, code), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
