package com.norralin.acrelapplication.activity;

/**
 * 首页宫格：抢修记录，与RushBillActivity相同（extra actionUrl、menuId）
 */
public class RushRepairActivity extends RushBillActivity {
}
