/*
 * Signs the user in against the server saved by the address page. The button handler checks both
 * fields, login posts them, and a "200" reply is unpacked into SharedPreferences and Consts before
 * the task is restarted at LauncherActivity. Other reply codes and unparsable bodies are shown
 * through CodeUtil.showCodeTip. A failed request only shows a toast, so the page stays open for
 * another try.
 */
package com.norralin.acrelapplication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.util.CodeUtil;
import com.norralin.acrelapplication.util.DialogStringCallback;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：保存登录信息后重新进入LauncherActivity，由其获取应用配置并打开主页
 */
public class LoginNewActivity extends BaseActivity {

    private QMUITopBarLayout topBar;
    private EditText userEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        QMUIStatusBarHelper.translucent(this);  // 沉浸式状态栏
        topBar = findViewById(R.id.topbar_login);
        userEdit = findViewById(R.id.login_user);
        passwordEdit = findViewById(R.id.login_password);
        topBar.setTitle(R.string.login_topbar);

        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = userEdit.getText().toString().trim();
                // The password is not trimmed, so leading or trailing spaces are sent as typed;
                // only the user name loses them.
                String password = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                    Toast.makeText(LoginNewActivity.this, R.string.login_empty_tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                login(userName, password);
            }
        });
    }

    private void login(String userName, String password) {
        // ipAddress is the origin saved without a trailing slash; if nothing was saved it is ""
        // and the URL below is only the path. It is final because the callback also needs it to
        // build baseUrl.
        final String ipAddress = (String) SharedPreferencesUtils.getParam(this, "ipAddress", "");
        OkHttpUtils
                .post()
                .url(ipAddress + "/SubstationWEBV2/sys/login")
                .addParams("fLoginname", userName)
                .addParams("fPassword", password)
                .build()
                .execute(new DialogStringCallback(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(LoginNewActivity.this, R.string.call_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // optString gives "" when code is missing, which matches neither of
                            // the first two branches and falls to the last one.
                            String code = json.optString("code");
                            if (code.equals("200")) {
                                // getJSONObject throws JSONException when data is missing or not
                                // an object, which the catch below turns into a tip.
                                JSONObject data = json.getJSONObject("data");
                                SharedPreferencesUtils.setParam(LoginNewActivity.this, "accessToken", data.optString("accessToken"));
                                SharedPreferencesUtils.setParam(LoginNewActivity.this, "userId", data.optString("fUserid"));
                                SharedPreferencesUtils.setParam(LoginNewActivity.this, "userName", data.optString("fUsername"));
                                SharedPreferencesUtils.setParam(LoginNewActivity.this, "userPhone", data.optString("fUserphone"));
                                SharedPreferencesUtils.setParam(LoginNewActivity.this, "userEmail", data.optString("fUseremail"));
                                SharedPreferencesUtils.setParam(LoginNewActivity.this, "baseUrl", ipAddress + "/SubstationWEBV2/" + data.optString("fVersion"));
                                // The station is kept both in Consts, for pages opened in this
                                // process, and in preferences, which MyApplication reads back into
                                // Consts on the next start.
                                Consts.fSubid = data.optString("fSubid");
                                Consts.fSubname = data.optString("fSubname");
                                SharedPreferencesUtils.setParam(LoginNewActivity.this, "fSubid", Consts.fSubid);
                                SharedPreferencesUtils.setParam(LoginNewActivity.this, "fSubname", Consts.fSubname);
                                //重新进入启动页，获取应用配置后打开主页
                                Intent intent = new Intent(LoginNewActivity.this, LauncherActivity.class);
                                // NEW_TASK with CLEAR_TASK removes this page and any others
                                // beneath it, so LauncherActivity becomes the task root and Back
                                // cannot return to the login form.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            } else if (code.equals("5000")) {
                                // optJSONObject tolerates a missing data object here, giving an
                                // empty stack trace text instead of an exception.
                                JSONObject data = json.optJSONObject("data");
                                CodeUtil.showCodeTip(LoginNewActivity.this, code, data == null ? "" : data.optString("stackTrace"));
                            } else {
                                CodeUtil.showCodeTip(LoginNewActivity.this, code, json.optString("msg"));
                            }
                        } catch (JSONException e) {
                            CodeUtil.showCodeTip(LoginNewActivity.this, "JSONException", "");
                            e.printStackTrace();
                        }
                    }
                });
    }
}
