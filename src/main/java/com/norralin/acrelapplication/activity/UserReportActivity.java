package com.norralin.acrelapplication.activity;

/**
 * 首页宫格：用户报告，与RushBillActivity相同（extra actionUrl、menuId）
 */
public class UserReportActivity extends RushBillActivity {
}
