/*
 * Lets the user enter the server origin and checks it against a scheme-host-port pattern. It then
 * stores the value under ipAddress and opens the login page, finishing itself so Back does not
 * return here.
 */
package com.norralin.acrelapplication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * 服务器地址设置：只接受 http(s)://主机[:端口]，保存为 ipAddress 后进入登录页
 */
public class IpAddressActivity extends BaseActivity {

    private QMUITopBarLayout topBar;
    private EditText ipEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipaddress);
        QMUIStatusBarHelper.translucent(this);  // 沉浸式状态栏
        topBar = findViewById(R.id.topbar_ipaddress);
        ipEdit = findViewById(R.id.ip_edit);
        topBar.setTitle(R.string.ip_address_topbar);

        findViewById(R.id.ip_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = ipEdit.getText().toString().trim();
                //协议://主机[:端口]，不带路径
                if (!input.matches("^https?://[A-Za-z0-9.\\-]+(:\\d{1,5})?/?$")) {
                    Toast.makeText(IpAddressActivity.this, R.string.ip_address_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (input.endsWith("/")) {
                    input = input.substring(0, input.length() - 1);
                }
                SharedPreferencesUtils.setParam(IpAddressActivity.this, "ipAddress", input);
                startActivity(new Intent(IpAddressActivity.this, LoginNewActivity.class));
                finish();
            }
        });
    }
}
