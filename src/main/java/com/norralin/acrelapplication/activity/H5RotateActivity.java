package com.norralin.acrelapplication.activity;

/**
 * 首页宫格：横屏H5页面，与RushBillActivity相同（extra actionUrl、menuId）
 */
public class H5RotateActivity extends RushBillActivity {
}
