/*
 * Helps the user keep the app running in the background by turning off battery optimization and
 * enabling auto-start. onCreate binds the views, gets the PowerManager and calls initView.
 * initView sets the title bar, shows either the request button or the already-off text, and then
 * initInformation fills step texts and images chosen by device manufacturer. onResume re-checks
 * the battery state after the user returns from system settings. The two public handlers take a
 * View, the signature android:onClick requires.
 */
package com.norralin.acrelapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norralin.acrelapplication.BaseActivity;
import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.util.AutoUtil;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * TracePermissionActivity
 * 移动端系统相关设置界面
 */
public class TracePermissionActivity extends BaseActivity {

    // 标题栏
    @BindView(R.id.topbar)
    QMUITopBarLayout topBarLayout;

    // 电池优化按钮
    @BindView(R.id.openOp)
    Button openBtn;

    // 是否已关闭电池优化的文字
    @BindView(R.id.openedText)
    TextView openedText;

    // 文字说明
    @BindView(R.id.text1)
    TextView text1;
    @BindView(R.id.text2)
    TextView text2;
    @BindView(R.id.text3)
    TextView text3;
    @BindView(R.id.text4)
    TextView text4;
    @BindView(R.id.text5)
    TextView text5;

    // 图文说明
    @BindView(R.id.image1)
    ImageView image1;
    @BindView(R.id.image2)
    ImageView image2;
    @BindView(R.id.image3)
    ImageView image3;
    @BindView(R.id.image4)
    ImageView image4;
    @BindView(R.id.image5)
    ImageView image5;

    /**
     * Stays null until onCreate sets it. onResume always runs after onCreate, so it is set when
     * read there.
     */
    private PowerManager powerManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trace_permission);

        ButterKnife.bind(this);
        // Makes the status bar translucent so the layout can extend beneath it.
        QMUIStatusBarHelper.translucent(this);

        powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从设置页返回时，已忽略电池优化则隐藏按钮、显示已关闭
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
            openBtn.setVisibility(View.GONE);
            openedText.setVisibility(View.VISIBLE);
        }
    }

    /*
    初始化标题栏、电池优化状态和图文说明。
     */
    public void initView() {
        topBarLayout.setTitle(R.string.trace_promission); //设置标题文字
        topBarLayout.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {  //点击返回按钮
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){  //电池优化只在 API 23 及以上存在
            String packageName = getPackageName();  // 包名
            boolean isIgnoring = powerManager.isIgnoringBatteryOptimizations(packageName);
            // When not yet ignored, the button stays visible and the done text is hidden. Below
            // API 23 only the button is hidden, and openedText keeps its layout visibility.
            if (!isIgnoring) {
                openedText.setVisibility(View.GONE);
            } else {
                openBtn.setVisibility(View.GONE);
            }
        }else{
            openBtn.setVisibility(View.GONE);
        }
        initInformation();
    }

    /*
    设置文字说明和图片，主要是为了区分不同厂家不同机型图文不同。
     */
    public void initInformation(){
        // Upper-casing lets a manufacturer reported in mixed case match the upper-case labels. The
        // switch then compares the strings with equals.
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        switch (manufacturer) {    // 具体需要操作的设备
            case "XIAOMI":
                text1.setText("1、找到“手机管家/安全中心”并打开");
                image1.setImageResource(R.drawable.xiaomi1);
                text2.setText("2、点击“应用管理”");
                image2.setImageResource(R.drawable.xiaomi2);
                text3.setText("3、点击“权限”");
                image3.setImageResource(R.drawable.xiaomi3);
                text4.setText("4、点击“自启动管理”");
                image4.setImageResource(R.drawable.xiaomi4);
                text5.setText("5、找到“企业用电运维云平台”将开关打开");
                image5.setImageResource(R.drawable.xiaomi5);
                break;
            // This case and the one for the last manufacturer describe four steps, so the fifth
            // text and image are hidden.
            case "OPPO":
                text1.setText("1、找到“手机管家”并打开");
                image1.setImageResource(R.drawable.oppo1);
                text2.setText("2、点击“权限隐私”");
                image2.setImageResource(R.drawable.oppo2);
                text3.setText("3、找到“自启动管理”并点击");
                image3.setImageResource(R.drawable.oppo3);
                text4.setText("4、找到“企业用电运维云平台”并将开关打开");
                image4.setImageResource(R.drawable.xiaomi5);
                text5.setVisibility(View.GONE);
                image5.setVisibility(View.GONE);
                break;
            case "VIVO":
                text1.setText("1、找到“i管家”并打开");
                image1.setImageResource(R.drawable.vivo1);
                text2.setText("2、点击“应用管理”");
                image2.setImageResource(R.drawable.vivo2);
                text3.setText("3、在顶部图表中找到“权限管理”并点击");
                image3.setImageResource(R.drawable.vivo3);
                text4.setText("4、找到设备管理中的“自启动”并点击");
                image4.setImageResource(R.drawable.vivo4);
                text5.setText("5、找到“企业用电运维云平台”将开关打开");
                image5.setImageResource(R.drawable.xiaomi5);
                break;
            case "MEIZU":
                text1.setText("1、找到“手机管家”并打开");
                image1.setImageResource(R.drawable.meizu1);
                text2.setText("2、点击“权限管理”");
                image2.setImageResource(R.drawable.meizu2);
                text3.setText("3、点击“后台管理”");
                image3.setImageResource(R.drawable.meizu3);
                text4.setText("4、找到“企业用电运维云平台”并点击");
                image4.setImageResource(R.drawable.meizu4);
                text5.setText("5、点击“允许后台运行”");
                image5.setImageResource(R.drawable.meizu5);
                break;
            case "HUAWEI":
                text1.setText("1、找到“手机管家”并打开");
                image1.setImageResource(R.drawable.huawei1);
                text2.setText("2、点击“启动管理”");
                image2.setImageResource(R.drawable.huawei2);
                text3.setText("3、找到“企业用电运维云平台”并点击");
                image3.setImageResource(R.drawable.huawei3);
                text4.setText("4、进入手动管理，将“允许自启动”和“允许后台活动”开启");
                image4.setImageResource(R.drawable.huawei4);
                text5.setVisibility(View.GONE);
                image5.setVisibility(View.GONE);
                break;
            // Any manufacturer without its own case keeps only text1, which points the user to the
            // quick setting button, and hides all other steps.
            default:
                text1.setText("抱歉，当前机型没有图文教程，请尝试快速设置。");
                image1.setVisibility(View.GONE);
                text2.setVisibility(View.GONE);
                image2.setVisibility(View.GONE);
                text3.setVisibility(View.GONE);
                image3.setVisibility(View.GONE);
                text4.setVisibility(View.GONE);
                image4.setVisibility(View.GONE);
                text5.setVisibility(View.GONE);
                image5.setVisibility(View.GONE);
        }
    }

    /*
    自启动设置按钮
     */
    public void autoLaunchSetting(View view){
        // Hands off entirely to AutoUtil to open the manufacturer's auto-start screen.
        AutoUtil.startToAutoStartSetting(this);
    }

    public void OpenBatteryOptimization(View view) {
        // Asks the system to show its prompt to exempt this package from battery optimization. The
        // action exists from API 23, and initView hides the button below that level.
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        // If no activity handles the intent, startActivity throws. The exception is only printed,
        // so the screen stays as it was and onResume shows the unchanged state.
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
