package com.norralin.acrelapplication.activity;

/**
 * 消息推送进入的任务详情页，与TimeAxisActivity相同（Bundle loadUrl）
 */
public class ToDoListActivityIn extends TimeAxisActivity {
}
