/*
 * Turns one pushed message into EventBus events. Task and work-order pushes bump the unread
 * counters in Consts, and alarm pushes ask for a data refresh with the title. Every message,
 * whatever its type, is also posted as msgJump with its raw JSON.
 */
package com.norralin.acrelapplication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.entity.EventBusCarrier;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用内消息推送广播：推送SDK收到消息后以ACTION广播，消息JSON放在extraMap中
 * （pushType、isOrder、title、content、fTaskid / fWorkOrderId / fAlarmeventlogid）
 */
public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.norralin.acrelapplication.PUSH_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String msgText = intent.getStringExtra("extraMap");
        // A missing or empty extra ends here, so no counter changes and no event is posted.
        if (TextUtils.isEmpty(msgText)) {
            return;
        }
        JSONObject msgObject = JSON.parseObject(msgText);
        String pushType = msgObject.getString("pushType");
        // getIntValue yields 0 when isOrder is absent, so a work push without it is counted; only
        // isOrder 1 is left out.
        if ("work".equals(pushType) && msgObject.getIntValue("isOrder") != 1) {
            //待办任务未读数量加一，通知首页更新小红点
            Consts.showWorkNum++;
            post("homeNum", null);
        } else if ("workorder".equals(pushType)) {
            Consts.showOrderNum++;
            post("orderNum", null);
        } else if ("alarm".equals(pushType)) {
            //告警消息刷新环境监测页面，按标题中的设备名匹配
            post("refreshData", msgObject.getString("title"));
        }
        //应用内消息弹框
        post("msgJump", msgText);
    }

    private static void post(String eventType, Object object) {
        EventBusCarrier event = new EventBusCarrier();
        event.setEventType(eventType);
        event.setObject(object);
        EventBus.getDefault().post(event);
    }
}
