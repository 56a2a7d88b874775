package com.norralin.acrelapplication.activity;

/**
 * 首页宫格：预付费，与RushBillActivity相同（extra actionUrl、menuId）
 */
public class H5PrepayActivity extends RushBillActivity {
}
