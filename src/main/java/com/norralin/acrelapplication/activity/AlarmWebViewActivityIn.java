package com.norralin.acrelapplication.activity;

/**
 * 消息推送进入的告警详情页，与TimeAxisActivity相同（Bundle loadUrl）
 */
public class AlarmWebViewActivityIn extends TimeAxisActivity {
}
