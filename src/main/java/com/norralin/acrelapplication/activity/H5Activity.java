package com.norralin.acrelapplication.activity;

/**
 * 首页宫格：H5页面，与RushBillActivity相同（extra actionUrl、menuId）
 */
public class H5Activity extends RushBillActivity {
}
