/*
 * Works as the app's start screen: it decides which screen opens first and refreshes server
 * settings on the way. On first run it shows a policy dialog and waits for agreement. After that,
 * it waits two seconds and clears the cache, then uses stored preferences to open the address
 * screen or the login screen, or to request the app's basic config. getSuccessResponse stores the
 * config and opens the main or login screen. A network failure falls back first to a root-menu
 * request and then to an https retry of the config request. The jumpHandled flag is shared by
 * these handlers so that the main screen is opened at most once, and only when no other branch has
 * already chosen or ruled out a destination.
 */
package com.norralin.acrelapplication;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.norralin.acrelapplication.activity.CommonWebviewActivity;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.util.CodeUtil;
import com.norralin.acrelapplication.util.DataCleanUtil;
import com.norralin.acrelapplication.util.MultiLanguageUtil;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each route that picks a destination starts the next activity and then calls finish, so the
 * launcher does not stay behind it on the back stack; only the policy dialog keeps it open.
 */
public class LauncherActivity extends BaseActivity {

    /**
     * Set only in onCreate from a notification's extraPopMap and read later, when showLauncher
     * builds the main intent. Both stay null when there is no notification data, and jumpViewId
     * also stays null when pushType matches none of the handled types.
     */
    private String pushType, jumpViewId;
    /**
     * Every branch of the config and menu response handlers that opens a screen or deliberately
     * stays put sets this, and their finally blocks open the main screen only while it is false.
     * It is never reset, so one instance opens the main screen at most once through those blocks.
     */
    private boolean jumpHandled = false; // 标识是否已完成跳转处理

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty value means the policy dialog was never accepted; the agree button writes "yes"
        // under this key and starts the launcher itself, so this check gates only the first run.
        String permission = (String) SharedPreferencesUtils.getParam(LauncherActivity.this, "permission", "");
        if (TextUtils.isEmpty(permission)) {
            // On this path the notification extras below are never parsed, so pushType and
            // jumpViewId stay null for the main screen started after agreement.
            showLongMessageDialog();
        } else {
            Intent innerIntent = getIntent();
            String popMap = innerIntent.getStringExtra("extraPopMap");

            String msgText = innerIntent.getStringExtra("extraMap"); // 消息推送
            // An extraMap extra closes the launcher at once, before any routing or notification
            // parsing; nothing else is started from here.
            if (!TextUtils.isEmpty(msgText)) {
                finish();
                return; // 结束首次进入界面
            }
            // For example, {"pushType":"alarm","fAlarmeventlogid":"17"} sets pushType to "alarm"
            // and jumpViewId to "17"; "communication" reads the same id field, while "work" reads
            // fTaskid and "workorder" reads fWorkOrderId.
            if (!TextUtils.isEmpty(popMap)) { // 点击推送通知进来
                JSONObject json;
                try {
                    json = new JSONObject(popMap);
                    pushType = json.optString("pushType"); // 推送类型
                    // optString returns an empty string for a missing key, so pushType is not null
                    // here and a missing or unknown type simply leaves jumpViewId unset.
                    if (pushType.equals("work")) {
                        jumpViewId = json.optString("fTaskid");
                    } else if (pushType.equals("alarm") || pushType.equals("communication")) {
                        jumpViewId = json.optString("fAlarmeventlogid");
                    } else if (pushType.equals("workorder")) {
                        jumpViewId = json.optString("fWorkOrderId");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            showLauncher(); // 显示应用程序首屏
        }

    }

    private void showLauncher() {
        // The Handler is created on the calling thread, which is the main thread whether
        // showLauncher comes from onCreate or from the dialog's agree button. Routing runs after
        // 2000 ms, and every preference below is read when the Runnable runs, not when it is
        // posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                final String accessToken = (String) SharedPreferencesUtils.getParam(LauncherActivity.this, "accessToken", "");
                final String userId = (String) SharedPreferencesUtils.getParam(LauncherActivity.this, "userId", "");
                final String url = (String) SharedPreferencesUtils.getParam(LauncherActivity.this, "baseUrl", "");
                final String ipAddress = (String) SharedPreferencesUtils.getParam(LauncherActivity.this, "ipAddress", "");
                final String userName = (String) SharedPreferencesUtils.getParam(LauncherActivity.this, "userName", "");
                // The menu cached by an earlier launch; when fresh config cannot be loaded, it
                // alone decides whether the main screen or the login screen opens.
                final String rootMenuStr = (String) SharedPreferencesUtils.getParam(LauncherActivity.this, "rootMenu", ""); // menuJson

                // A failure while clearing the cache is only logged and does not stop routing.
                try {
                    DataCleanUtil.clearAllCache(LauncherActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The server address is checked before the login fields, so a device with no
                // stored address always goes to address entry first, even if a token is stored.
                if (TextUtils.isEmpty(ipAddress)) {
                    Intent intent = new Intent(LauncherActivity.this, IpAddressActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // All four values must be non-empty to try the config request; any single
                    // empty one sends the user to log in.
                    if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(url) || TextUtils.isEmpty(userName)) {
                        Intent intent = new Intent(LauncherActivity.this, LoginNewActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent mainIntent = new Intent(LauncherActivity.this, MainActivity.class);
                        // NEW_TASK with CLEAR_TOP starts the main screen in a task and clears any
                        // activities above an existing main screen instance; the push fields ride
                        // along as extras and may be null.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mainIntent.putExtra("pushType", pushType);
                        mainIntent.putExtra("jumpViewId", jumpViewId);
                        // The server gets "1" when the app language is English and "0" for any
                        // other language.
                        String isEnglish = MultiLanguageUtil.getInstance().getLanguageType() == MultiLanguageUtil.LANGUAGE_ENGLISH ? "1" : "0";
                        // The first request; its success path is handled entirely by
                        // getSuccessResponse, which also opens the next screen.
                        OkHttpUtils.get()
                                .url(url + "/getAppBasicConfig")
                                .addHeader("Authorization", accessToken)
                                .addParams("english", isEnglish)
                                .addParams("projectType", String.valueOf(Consts.projectType))
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        // Only an IOException reported by OkHttp starts the
                                        // fallback chain. Any other error shows call_fail and
                                        // opens the main screen at once with the settings already
                                        // stored.
                                        if (e instanceof IOException) {
                                            // The fallback asks the same base url for the root
                                            // menu only, so on success just the menu and icon are
                                            // refreshed and the other config keys keep their
                                            // stored values.
                                            OkHttpUtils.get()
                                                    .url(url + "/getRootMenu")
                                                    .addHeader("Authorization", accessToken)
                                                    .addParams("english", isEnglish)
                                                    .addParams("projectType", String.valueOf(Consts.projectType))
                                                    .build()
                                                    .execute(new StringCallback() {
                                                        @Override
                                                        public void onError(Call call, Exception e, int id) {
                                                            // Swaps the scheme for https by keeping the text
                                                            // after the first "://", so a url of the form "http"
                                                            // + "://" + rest becomes "https" + "://" + rest.
                                                            String httpsUrl = "https://" + url.split("://")[1];
                                                            // If the stored url already uses https there is
                                                            // nothing left to retry, so the cached menu decides:
                                                            // none means login with noMenuSetting, otherwise
                                                            // main screen with call_fail.
                                                            if (url.equals(httpsUrl)) {
                                                                if (TextUtils.isEmpty(rootMenuStr)) {
                                                                    Toast.makeText(LauncherActivity.this, R.string.noMenuSetting, Toast.LENGTH_SHORT).show();
                                                                    Intent intent = new Intent(LauncherActivity.this, LoginNewActivity.class);
                                                                    startActivity(intent);
                                                                    finish();
                                                                } else {
                                                                    Toast.makeText(LauncherActivity.this, R.string.call_fail, Toast.LENGTH_SHORT).show();
                                                                    startActivity(mainIntent);
                                                                    finish();
                                                                }
                                                            } else {
                                                                // Retries the full config request over https after
                                                                // the root-menu request also failed on the original
                                                                // scheme.
                                                                OkHttpUtils.get()
                                                                        .url(httpsUrl + "/getAppBasicConfig")
                                                                        .addHeader("Authorization", accessToken)
                                                                        .addParams("english", isEnglish)
                                                                        .addParams("projectType", String.valueOf(Consts.projectType))
                                                                        .build()
                                                                        .execute(new StringCallback() {
                                                                            @Override
                                                                            public void onError(Call call, Exception e, int id) {
                                                                                // The same choice as the non-https fallback: without
                                                                                // a cached menu the user is sent to log in,
                                                                                // otherwise the main screen opens on cached
                                                                                // settings.
                                                                                if (TextUtils.isEmpty(rootMenuStr)) {
                                                                                    Toast.makeText(LauncherActivity.this, R.string.noMenuSetting, Toast.LENGTH_SHORT).show();
                                                                                    Intent intent = new Intent(LauncherActivity.this, LoginNewActivity.class);
                                                                                    startActivity(intent);
                                                                                    finish();
                                                                                } else {
                                                                                    Toast.makeText(LauncherActivity.this, R.string.call_fail, Toast.LENGTH_SHORT).show();
                                                                                    startActivity(mainIntent);
                                                                                    finish();
                                                                                }
                                                                            }

                                                                            @Override
                                                                            public void onResponse(String response, int id) {
                                                                                // Stores the https baseUrl and ipAddress before
                                                                                // parsing. The order matters, because
                                                                                // getSuccessResponse rebuilds baseUrl from the
                                                                                // stored ipAddress, so the rebuilt value also uses
                                                                                // https; without data in the response, the https
                                                                                // baseUrl written here stays.
                                                                                SharedPreferencesUtils.setParam(LauncherActivity.this, "baseUrl", httpsUrl);
                                                                                SharedPreferencesUtils.setParam(LauncherActivity.this, "ipAddress", "https://" + ipAddress.split("://")[1]);
                                                                                getSuccessResponse(response, rootMenuStr, mainIntent);
                                                                            }
                                                                        });
                                                            }
                                                        }

                                                        @Override
                                                        public void onResponse(String response, int id) {
                                                            // Mirrors getSuccessResponse's code handling but
                                                            // reads only the menu and icon; the finally block
                                                            // below opens the main screen unless a branch set
                                                            // jumpHandled.
                                                            try {
                                                                JSONObject json = new JSONObject(response);
                                                                String code = json.optString("code");
                                                                if (code.equals("200")) {
                                                                    JSONObject data = json.optJSONObject("data");
                                                                    String rootMenu = data.optString("rootMenu");
                                                                    // An empty string, the literal text "null" or an
                                                                    // empty array "[]" all count as having no menu,
                                                                    // which sends the user to the login screen.
                                                                    if (TextUtils.isEmpty(rootMenu) || rootMenu.equals("null") || rootMenu.equals("[]")) {
                                                                        Toast.makeText(LauncherActivity.this, R.string.noMenuSetting, Toast.LENGTH_SHORT).show();
                                                                        Intent intent = new Intent(LauncherActivity.this, LoginNewActivity.class);
                                                                        startActivity(intent);
                                                                        finish();
                                                                        jumpHandled = true;
                                                                    } else {
                                                                        // Here the iconUrl is stored even when it is empty,
                                                                        // overwriting any earlier icon, unlike in
                                                                        // getSuccessResponse.
                                                                        SharedPreferencesUtils.setParam(LauncherActivity.this, "rootMenu", rootMenu);
                                                                        // 图标
                                                                        String iconUrl = data.optString("iconUrl");
                                                                        SharedPreferencesUtils.setParam(LauncherActivity.this, "iconUrl", iconUrl);
                                                                    }
                                                                } else if (code.equals("5000")) {
                                                                    String stackTrace = json.optJSONObject("data").optString("stackTrace");
                                                                    CodeUtil.showCodeTip(LauncherActivity.this, code, stackTrace);
                                                                    if (TextUtils.isEmpty(rootMenuStr)) {
                                                                        Intent intent = new Intent(LauncherActivity.this, LoginNewActivity.class);
                                                                        startActivity(intent);
                                                                        finish();
                                                                        jumpHandled = true;
                                                                    }
                                                                } else {
                                                                    // Every other code is passed to
                                                                    // CodeUtil.showCodeTip. Codes 401, 600 and 4001 mark
                                                                    // the jump as handled so the main screen is not
                                                                    // opened, while any other code falls through to the
                                                                    // main screen.
                                                                    CodeUtil.showCodeTip(LauncherActivity.this, code, "");
                                                                    if (code.equals("401")) {
                                                                        jumpHandled = true;
                                                                    } else if (code.equals("600")) {
                                                                        jumpHandled = true;
                                                                    } else if (code.equals("4001")) {
                                                                        jumpHandled = true;
                                                                    }
                                                                }
                                                            } catch (JSONException e) {
                                                                // A response that is not valid JSON shows a
                                                                // JSONException tip and then reaches the main screen
                                                                // through the finally block.
                                                                CodeUtil.showCodeTip(LauncherActivity.this, "JSONException", "");
                                                                e.printStackTrace();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            } finally {
                                                                // Runs after every branch above, including a caught
                                                                // exception, and opens the main screen only if
                                                                // nothing has chosen another path.
                                                                if (!jumpHandled) {
                                                                    startActivity(mainIntent);
                                                                    finish();
                                                                    jumpHandled = true;
                                                                }
                                                            }
                                                        }
                                                    });
                                        } else {
                                            // A non-IO failure skips every fallback and opens the
                                            // main screen with the settings already stored.
                                            Toast.makeText(LauncherActivity.this, R.string.call_fail, Toast.LENGTH_SHORT).show();
                                            startActivity(mainIntent);
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        // The cached menu and prepared main intent are passed on
                                        // so the shared handler can fall back to them.
                                        getSuccessResponse(response, rootMenuStr, mainIntent);
                                    }
                                });
                    }
                }

            }
        }, 2000);
    }

    /**
     * Applies a successful config response and then chooses the next screen. Unless a branch sets
     * jumpHandled, the finally block opens mainIntent, even after a parse error.
     */
    public void getSuccessResponse(String response, String rootMenuStr, Intent mainIntent) {
        try {
            JSONObject json = new JSONObject(response);
            String code = json.optString("code"); // 返回值
            // Settings are written only for code 200 with a data object; code 200 without data
            // writes nothing and still ends on the main screen via the finally block.
            if (code.equals("200")) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    // 推送配置
                    JSONObject messPushConfig = data.getJSONObject("messPushConfig");
                    String trajectoryConfig = data.optString("trajectoryConfig"); // 轨迹采集是否开启
                    String versionURL = data.optString("versionURL");
                    String versionURL2 = data.optString("versionURL2");
                    String versionURL3 = data.optString("versionURL3");
                    String versionURL4 = data.optString("versionURL4");
                    String newToken = data.optString("newToken"); // token

                    // Unlike the optString reads, getJSONObject here and for messPushConfig throws
                    // JSONException when the object is missing. That skips every write below and
                    // ends with the JSONException tip and the main screen.
                    JSONObject webAPIInfo = data.getJSONObject("webAPIInfo");
                    String H5_version = webAPIInfo.optString("fVersion"); // 版本号
                    String baseIp = (String) SharedPreferencesUtils.getParam(LauncherActivity.this, "ipAddress", ""); // IP地址
                    // The stored baseUrl is replaced by the ip address plus "/SubstationWEBV2/"
                    // plus the web version; with an fVersion of "2.1" it becomes ipAddress +
                    // "/SubstationWEBV2/2.1". A missing fVersion leaves an empty last segment.
                    String baseUrl = baseIp + "/SubstationWEBV2/" + H5_version; // 配置接口地址
                    SharedPreferencesUtils.setParam(LauncherActivity.this, "baseUrl", baseUrl);
                    SharedPreferencesUtils.setParam(LauncherActivity.this, "H5_version", H5_version);

                    // Missing keys in messPushConfig are stored as empty strings, replacing any
                    // earlier key and secret.
                    String appKey = messPushConfig.optString("messageAndroidKey");
                    String appSecret = messPushConfig.optString("messageAndroidSecret");
                    SharedPreferencesUtils.setParam(LauncherActivity.this, "appKey", appKey);
                    SharedPreferencesUtils.setParam(LauncherActivity.this, "appSecret", appSecret);

                    // 是否开启轨迹
                    SharedPreferencesUtils.setParam(LauncherActivity.this, "trackOption", trajectoryConfig);

                    // 版本地址
                    SharedPreferencesUtils.setParam(LauncherActivity.this, "versionURL", versionURL);
                    SharedPreferencesUtils.setParam(LauncherActivity.this, "versionURL2", versionURL2);
                    SharedPreferencesUtils.setParam(LauncherActivity.this, "versionURL3", versionURL3);
                    SharedPreferencesUtils.setParam(LauncherActivity.this, "versionURL4", versionURL4);
                    // A new token replaces the stored accessToken only when the server sends a
                    // non-empty one; otherwise the current token is kept.
                    if (!TextUtils.isEmpty(newToken)) {
                        SharedPreferencesUtils.setParam(LauncherActivity.this, "accessToken", newToken);
                    }

                    String rootMenu = data.optString("rootMenu");
                    // 图标
                    String iconUrl = data.optString("iconUrl");
                    // An empty iconUrl leaves the previously stored icon untouched.
                    if (!TextUtils.isEmpty(iconUrl)) {
                        SharedPreferencesUtils.setParam(LauncherActivity.this, "iconUrl", iconUrl);
                    }
                    // Every setting above is already stored before the menu is checked, so an
                    // empty menu still keeps the new config but sends the user to log in. The
                    // return still runs the finally block, which then does nothing because
                    // jumpHandled is set.
                    if (TextUtils.isEmpty(rootMenu) || rootMenu.equals("null") || rootMenu.equals("[]")) {
                        Toast.makeText(LauncherActivity.this, R.string.noMenuSetting, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(LauncherActivity.this, LoginNewActivity.class);
                        startActivity(intent);
                        finish();
                        jumpHandled = true;
                        return;
                    } else {
                        SharedPreferencesUtils.setParam(LauncherActivity.this, "rootMenu", rootMenu);
                    }
                }
            } else if (code.equals("5000")) {
                // The tip is shown only when a data object is present; with a cached menu this
                // branch ends on the main screen through the finally block.
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    String stackTrace = data.optString("stackTrace");
                    CodeUtil.showCodeTip(LauncherActivity.this, code, stackTrace);
                }
                if (TextUtils.isEmpty(rootMenuStr)) {
                    Intent intent = new Intent(LauncherActivity.this, LoginNewActivity.class);
                    startActivity(intent);
                    finish();
                    jumpHandled = true;
                    return;
                }
            } else {
                CodeUtil.showCodeTip(LauncherActivity.this, code, "");
                // The tip is shown for every other code. Only 401, 600 and 4001 suppress the main
                // screen, so for these the launcher itself opens no other screen here.
                if (code.equals("401")) {
                    jumpHandled = true;
                } else if (code.equals("600")) {
                    jumpHandled = true;
                } else if (code.equals("4001")) {
                    jumpHandled = true;
                }
            }
        } catch (JSONException e) {
            // Any malformed response or missing required object shows the JSONException tip and
            // then reaches the main screen below.
            CodeUtil.showCodeTip(LauncherActivity.this, "JSONException", "");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This is the only place getSuccessResponse opens the main screen; it runs after a
            // successful parse, after caught exceptions, and after the returns above.
            if (!jumpHandled) {
                startActivity(mainIntent);
                finish();
                jumpHandled = true;
            }
        }
    }

    private void showLongMessageDialog() {
        // The dialog body is a fixed literal written as Unicode escapes and passed to the dialog
        // as it is, without a string resource.
        String message = "\u793a\u4f8b\u79d1\u6280" +
                "\u6709\u9650\u516c\u53f8" +
                "(\u4ee5\u4e0b\u7b80\u79f0\uff1a\u793a\u4f8b\u79d1\u6280)" +
                "\u7814\u53d1\u7684\u672c\u8f6f\u4ef6\u5c0a\u91cd\u5e76\u4fdd\u62a4\u6240\u6709\u4f7f\u7528\u670d\u52a1\u7528\u6237\u7684\u4e2a\u4eba\u9690\u79c1\u6743\u3002\u4e3a\u4e86\u7ed9\u60a8\u63d0\u4f9b\u66f4\u51c6\u786e\u3001\u66f4\u6709\u4e2a\u6027\u5316\u7684\u670d\u52a1\uff0c\u672c\u8f6f\u4ef6\u4f1a\u6309\u7167\u672c\u9690\u79c1\u6743\u653f\u7b56\u7684\u89c4\u5b9a\u4f7f\u7528\u548c\u62ab\u9732\u60a8\u7684\u4e2a\u4eba\u4fe1\u606f\u3002\u4f46\u672c\u8f6f\u4ef6\u5c06\u4ee5\u9ad8\u5ea6\u7684\u52e4\u52c9\u3001\u5ba1\u614e\u4e49\u52a1\u5bf9\u5f85\u8fd9\u4e9b\u4fe1\u606f\u3002\u9664\u672c\u9690\u79c1\u6743\u653f\u7b56\u53e6\u6709\u89c4\u5b9a\u5916\uff0c\u5728\u672a\u5f81\u5f97\u60a8\u4e8b\u5148\u8bb8\u53ef\u7684\u60c5\u51b5\u4e0b\uff0c\u672c\u8f6f\u4ef6\u4e0d\u4f1a\u5c06\u8fd9\u4e9b\u4fe1\u606f\u5bf9\u5916\u62ab\u9732\u6216\u5411\u7b2c\u4e09\u65b9\u63d0\u4f9b\u3002\u672c\u8f6f\u4ef6\u4f1a\u4e0d\u65f6\u66f4\u65b0\u672c\u9690\u79c1\u6743\u653f\u7b56\u3002\u60a8\u5728\u540c\u610f\u672c\u8f6f\u4ef6\u670d\u52a1\u4f7f\u7528\u534f\u8bae\u4e4b\u65f6\uff0c\u5373\u89c6\u4e3a\u60a8\u5df2\u7ecf\u540c\u610f\u672c\u9690\u79c1\u6743\u653f\u7b56\u5168\u90e8\u5185\u5bb9\u3002\u672c\u9690\u79c1\u6743\u653f\u7b56\u5c5e\u4e8e\u672c\u8f6f\u4ef6\u670d\u52a1\u4f7f\u7528\u534f\u8bae\u4e0d\u53ef\u5206\u5272\u7684\u4e00\u90e8\u5206\u3002\n" +
                "\n" +
                "1.\u9002\u7528\u8303\u56f4\n" +
                "a)\u5728\u60a8\u4f7f\u7528\u672c\u8f6f\u4ef6\u7f51\u7edc\u670d\u52a1\uff0c\u672c\u8f6f\u4ef6\u81ea\u52a8\u63a5\u6536\u5e76\u8bb0\u5f55\u7684\u60a8\u7684\u624b\u673a\u4e0a\u7684\u4fe1\u606f\uff0c\u5305\u62ec\u4f46\u4e0d\u9650\u4e8e\u60a8\u7684\u4f7f\u7528\u7684\u8bed\u8a00\u3001\u8bbf\u95ee\u65e5\u671f\u548c\u65f6\u95f4\u3001\u8f6f\u786c\u4ef6\u7279\u5f81\u4fe1\u606f\u53ca\u60a8\u9700\u6c42\u7684\u7f51\u9875\u8bb0\u5f55\u7b49\u6570\u636e\uff1b\n" +
                "\n" +
                "2.\u4fe1\u606f\u62ab\u9732\n" +
                "a)\u793a\u4f8b\u79d1\u6280\u4e0d\u4f1a\u5c06\u60a8\u7684\u4fe1\u606f\u62ab\u9732\u7ed9\u4e0d\u53d7\u4fe1\u4efb\u7684\u7b2c\u4e09\u65b9\u3002\n" +
                "b)\u6839\u636e\u6cd5\u5f8b\u7684\u6709\u5173\u89c4\u5b9a\uff0c\u6216\u8005\u884c\u653f\u6216\u53f8\u6cd5\u673a\u6784\u7684\u8981\u6c42\uff0c\u5411\u7b2c\u4e09\u65b9\u6216\u8005\u884c\u653f\u3001\u53f8\u6cd5\u673a\u6784\u62ab\u9732\uff1b\n" +
                "c)\u5982\u60a8\u51fa\u73b0\u8fdd\u53cd\u4e2d\u56fd\u6709\u5173\u6cd5\u5f8b\u3001\u6cd5\u89c4\u6216\u8005\u76f8\u5173\u89c4\u5219\u7684\u60c5\u51b5\uff0c\u9700\u8981\u5411\u7b2c\u4e09\u65b9\u62ab\u9732\uff1b\n" +
                "\n" +
                "3.\u4fe1\u606f\u5b58\u50a8\u548c\u4ea4\u6362\n" +
                "a)\u793a\u4f8b\u79d1\u6280\u6536\u96c6\u7684\u6709\u5173\u60a8\u7684\u4fe1\u606f\u548c\u8d44\u6599\u5c06\u4fdd\u5b58\u5728\u672c\u8f6f\u4ef6\u53ca\uff08\u6216\uff09\u5176\u5173\u8054\u516c\u53f8\u7684\u670d\u52a1\u5668\u4e0a\uff0c\u8fd9\u4e9b\u4fe1\u606f\u548c\u8d44\u6599\u53ef\u80fd\u4f20\u9001\u81f3\u60a8\u6240\u5728\u56fd\u5bb6\u3001\u5730\u533a\u6216\u672c\u8f6f\u4ef6\u6536\u96c6\u4fe1\u606f\u548c\u8d44\u6599\u6240\u5728\u5730\u7684\u5883\u5916\u5e76\u5728\u5883\u5916\u88ab\u8bbf\u95ee\u3001\u5b58\u50a8\u548c\u5c55\u793a\u3002\n" +
                "\n" +
                "4.\u4fe1\u606f\u5b89\u5168\n" +
                "a)\u8bf7\u60a8\u59a5\u5584\u4fdd\u62a4\u81ea\u5df1\u7684\u4e2a\u4eba\u4fe1\u606f\uff0c\u4ec5\u5728\u5fc5\u8981\u7684\u60c5\u5f62\u4e0b\u5411\u4ed6\u4eba\u63d0\u4f9b\u3002\u5982\u60a8\u53d1\u73b0\u81ea\u5df1\u7684\u4e2a\u4eba\u4fe1\u606f\u6cc4\u5bc6\uff0c\u8bf7\u60a8\u7acb\u5373\u8054\u7edc\u793a\u4f8b\u79d1\u6280\u5ba2\u670d\uff0c\u4ee5\u4fbf\u672c\u8f6f\u4ef6\u91c7\u53d6\u76f8\u5e94\u63aa\u65bd\u3002";

        // Three buttons: agree (ok), cancel, and the "other" button that opens the full policy
        // page. The chained setCancelable(false) stops the dialog from being dismissed without
        // pressing one of them.
        MessageDialog.show(this, getString(R.string.user_policy), message, getString(R.string.agree), getString(R.string.cancel), getString(R.string.policyperson_topbar))
                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        // Stored first so that later launches skip this dialog in onCreate.
                        SharedPreferencesUtils.setParam(LauncherActivity.this, "permission", "yes");

                        // Notifies the application-wide handler with what = 2 before the launcher
                        // flow starts.
                        Message msg = new Message();
                        msg.what = 2;
                        MyApplication.getHandler().sendMessage(msg);
                        // onCreate skipped showLauncher on the first-run path, so agreement starts
                        // the delayed routing here.
                        showLauncher();
                        return false;
                    }
                })
                .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        // Cancel only shows a reminder; permission is not stored, so nothing
                        // proceeds until the user agrees.
                        Toast.makeText(LauncherActivity.this, getString(R.string.please_agree), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                })
                .setOnOtherButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        Intent intent = new Intent(LauncherActivity.this, CommonWebviewActivity.class);
                        Bundle mBundle = new Bundle();
                        // projectType picks the policy page: 1 opens policyPersonal2.html, 4 and 5
                        // open their numbered pages, and any other value opens
                        // policyPersonal.html.
                        if (Consts.projectType == 1) {
                            mBundle.putString("loadUrl", "policyPersonal2.html");
                        } else if (Consts.projectType == 4) {
                            mBundle.putString("loadUrl", "policyPersonal4.html");
                        } else if (Consts.projectType == 5) {
                            mBundle.putString("loadUrl", "policyPersonal5.html");
                        } else {
                            mBundle.putString("loadUrl", "policyPersonal.html");
                        }
                        // The web view receives the string resource id for its top bar title, not
                        // the text itself.
                        mBundle.putInt("topbarInt", R.string.policyperson_topbar);
                        intent.putExtras(mBundle);
                        startActivity(intent);
                        return true;
                    }
                })
                .setCancelable(false);
    }

}
