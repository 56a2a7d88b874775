package com.norralin.acrelapplication.activity;

/**
 * 首页宫格：抄表管理，与RushBillActivity相同（extra actionUrl、menuId）
 */
public class MeterManageActivity extends RushBillActivity {
}
