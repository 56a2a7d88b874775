package com.norralin.acrelapplication.activity;

/**
 * 首页宫格：缺陷管理，与RushBillActivity相同（extra actionUrl、menuId）
 */
public class DefectManagementActivity extends RushBillActivity {
}
