/*
 * Lets the user edit one profile field (name, phone or email, picked by the int extra "editCode")
 * and saves the trimmed text to the server. onCreate reads the extras and calls initView, which
 * sets the title, pre-fills the field and wires the back and save buttons. Save checks the input,
 * then posts the user id and the one edited field through Retrofit with the stored access token.
 * On server code "200" it sets Consts.isChanged, hands the caller the new text as "newValue" with
 * RESULT_OK and finishes; any other code is shown through CodeUtil.showCodeTip.
 */
package com.norralin.acrelapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norralin.acrelapplication.APIService;
import com.norralin.acrelapplication.BaseActivity;
import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.util.CodeUtil;
import com.norralin.acrelapplication.util.FastClickUtil;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class EditInfoActivity extends BaseActivity {

    @BindView(R.id.topbar_editinfo)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.info_edit)
    EditText editText;

    /**
     * Text shown in the field on open, taken from the "editValue" extra.
     */
    private String editValue;
    //1、用户名称
    //2、手机号码
    //3、邮箱
    private int codeValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editinfo);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        editValue = intent.getStringExtra("editValue");
        // Defaults to 0 when the caller passes no "editCode"; initView and the save handler branch
        // only on 1, 2 and 3.
        codeValue = intent.getIntExtra("editCode", 0);
        QMUIStatusBarHelper.translucent(this);
        initView();
    }

    public void initView() {

        // The top bar title follows codeValue; any other value leaves the title unset.
        if (codeValue == 1) {
            mTopBar.setTitle(R.string.nickname_topbar);
        }
        else if (codeValue == 2) {
            mTopBar.setTitle(R.string.tel_topbar);
        }
        else if (codeValue == 3) {
            mTopBar.setTitle(R.string.email_topbar);
        }

        editText.setText(editValue);

        // Finishing without setResult returns RESULT_CANCELED to the caller, so it keeps its old
        // value.
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopBar.addRightTextButton(R.string.save, QMUIViewHelper.generateViewId()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when FastClickUtil.isFastClick reports true for this view with
                // 500, so quick repeated taps don't queue several save requests.
                if (FastClickUtil.isFastClick(v, 500)) {
                    return;
                }
                // Trimmed, so input that is only whitespace counts as empty and goes to the
                // no_input_tip branch; the trimmed text is both what is sent and what is returned.
                final String input = editText.getText().toString().trim();
                if (!TextUtils.isEmpty(input)) {
                    String fieldKey = "";
                    //姓名
                    if (codeValue == 1) {
                        fieldKey = "fUsername";
                    }
                    //手机
                    else if (codeValue == 2) {
                        // Only the phone field is validated before sending. For example
                        // "13812345678" passes and "12812345678" is rejected, because the second
                        // digit must be 3, 4, 5, 7 or 8.
                        if (isMobile(input)) {
                            fieldKey = "fUserphone";
                        }
                        else {
                            Toast.makeText(EditInfoActivity.this, R.string.not_mobile, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    //邮箱
                    else if (codeValue == 3) {
                        fieldKey = "fUseremail";
                    }

                    // A "/" is appended because Retrofit's baseUrl must end with a slash.
                    String baseUrl = (String) SharedPreferencesUtils.getParam(EditInfoActivity.this, "baseUrl", "") + "/";
                    String userId = (String) SharedPreferencesUtils.getParam(EditInfoActivity.this, "userId", "");
                    String accessToken = (String) SharedPreferencesUtils.getParam(EditInfoActivity.this, "accessToken", "");

                    // The request body holds exactly two entries: the user id and the single field
                    // being edited.
                    Map<String, String> map = new HashMap<>();
                    map.put("fUserid", userId);
                    map.put(fieldKey, input);

                    // No converter factory is added, so the call yields a raw ResponseBody that is
                    // parsed by hand below.
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(baseUrl)
                            .build();

                    APIService service = retrofit.create(APIService.class);
                    Call<ResponseBody> call = service.editUserInfo(accessToken, map);

                    // Runs asynchronously. Retrofit on Android delivers these callbacks on the
                    // main thread, so the Toasts and finish() run on the UI thread.
                    call.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // body() is null for a non-2xx response; body.string() then throws a
                            // NullPointerException, which is caught below and shown as save_fail.
                            ResponseBody body = response.body();
                            try {
                                JSONObject jsonObject = new JSONObject(body.string());
                                String code = jsonObject.optString("code");
                                // optString yields "" when "code" is absent, so such a reply falls
                                // through to the last branch with an empty code.
                                if (code.equals("200")) {
                                    Consts.isChanged = true;
                                    Intent intent = new Intent();
                                    intent.putExtra("newValue", input);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                                else if (code.equals("5000")){
                                    // If "data" is absent, optJSONObject returns null and this
                                    // line throws a NullPointerException, which is handled by the
                                    // save_fail catch.
                                    String stackTrace = jsonObject.optJSONObject("data").optString("stackTrace");
                                    CodeUtil.showCodeTip(EditInfoActivity.this, code,stackTrace);
                                }
                                else {
                                    CodeUtil.showCodeTip(EditInfoActivity.this, code,"");
                                }
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                                CodeUtil.showCodeTip(EditInfoActivity.this,"JSONException","");
                            }
                            catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(EditInfoActivity.this, R.string.save_fail, Toast.LENGTH_SHORT).show();
                            }
                            catch (NullPointerException e){
                                e.printStackTrace();
                                Toast.makeText(EditInfoActivity.this, R.string.save_fail, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // Reached when the request cannot be sent or no response arrives, as
                            // opposed to a reply carrying an error code.
                            Toast.makeText(EditInfoActivity.this, R.string.call_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                else {
                    Toast.makeText(EditInfoActivity.this, R.string.no_input_tip, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Compiles the pattern on each call. It accepts exactly 11 digits that start with 1 followed
     * by one of 3, 4, 5, 7 or 8.
     */
    public static boolean isMobile(String str) {
        Pattern p = Pattern.compile("^[1][34578][0-9]{9}$"); // 验证手机号
        Matcher m = p.matcher(str);
        return m.matches();
    }
}
