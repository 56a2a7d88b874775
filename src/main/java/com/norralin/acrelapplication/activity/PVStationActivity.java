package com.norralin.acrelapplication.activity;

/**
 * 首页宫格：光伏电站，与RushBillActivity相同（extra actionUrl、menuId）
 */
public class PVStationActivity extends RushBillActivity {
}
