package com.norralin.acrelapplication.activity;

/**
 * 首页宫格：告警清除记录，与RushBillActivity相同（extra actionUrl、menuId）
 */
public class AlarmCleanRecordActivity extends RushBillActivity {
}
