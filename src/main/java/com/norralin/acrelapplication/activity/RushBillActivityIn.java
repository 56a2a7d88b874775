package com.norralin.acrelapplication.activity;

/**
 * 抢单/工单详情页，与RushBillActivity相同（extra actionUrl）
 */
public class RushBillActivityIn extends RushBillActivity {
}
