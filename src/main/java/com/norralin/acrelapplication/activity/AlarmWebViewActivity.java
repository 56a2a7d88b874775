package com.norralin.acrelapplication.activity;

/**
 * 消息推送进入的通讯告警页，与TimeAxisActivity相同（Bundle loadUrl）
 */
public class AlarmWebViewActivity extends TimeAxisActivity {
}
