package com.norralin.acrelapplication.activity;

/**
 * 首页宫格：文件管理，与RushBillActivity相同（extra actionUrl、menuId）
 */
public class FileManageActivity extends RushBillActivity {
}
