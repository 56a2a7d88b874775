package com.norralin.acrelapplication;

/**
 * 登录页，与LoginNewActivity相同
 */
public class LoginActivity extends LoginNewActivity {
}
