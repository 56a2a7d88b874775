package com.norralin.acrelapplication.activity;

/**
 * 首页宫格：巡检记录，与RushBillActivity相同（extra actionUrl、menuId）
 */
public class PatrolRecordActivity extends RushBillActivity {
}
