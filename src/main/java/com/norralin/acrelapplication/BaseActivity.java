/*
 * Base class for the app's screens. In onCreate each instance joins the activity collector list,
 * registers with EventBus and becomes the static network listener. On Android 7 and later it also
 * registers a connectivity receiver. onDestroy undoes all of these. Two EventBus flows run on the
 * main thread. Session-expiry codes show one logout dialog. A "msgJump" push shows the shared
 * Consts.msgDialog, and tapping it routes through msgJump to a detail screen based on pushType,
 * isOrder and jumpViewId. Network changes update netType, show a dialog when offline and post
 * "refreshAlarm" after reconnecting. The download-task list, TaskManager and notification ids are
 * static and shared by all subclasses.
 */
package com.norralin.acrelapplication;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.norralin.acrelapplication.activity.AlarmWebViewActivity;
import com.norralin.acrelapplication.activity.AlarmWebViewActivityIn;
import com.norralin.acrelapplication.activity.RushBillActivityIn;
import com.norralin.acrelapplication.activity.ToDoListActivityIn;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.entity.EventBusCarrier;
import com.norralin.acrelapplication.util.ActivityCollectorUtil;
import com.norralin.acrelapplication.util.MultiLanguageUtil;
import com.norralin.acrelapplication.util.NetUtil;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.norralin.acrelapplication.util.UploadTraceUtil;
import com.norralin.acrelapplication.view.MsgDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.videogo.TaskManager;
import com.videogo.download.DownLoadTaskRecordAbstract;
import com.videogo.util.LogUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity implements NetBroadcastReceiver.NetChangeListener {
    public static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Holds the most recently created instance. onDestroy clears it only if it still points to
     * itself, so a newer screen's registration survives an older screen's destruction.
     */
    public static NetBroadcastReceiver.NetChangeListener listener;
    protected Context mContext;
    //下载服务管理类
    protected static ArrayList<DownLoadTaskRecordAbstract> mDownloadTaskRecordListAbstract = new ArrayList<DownLoadTaskRecordAbstract>();
    //任务管理类
    private static TaskManager mTaskManager = null;
    /**
     * Source for getUniqueNotificationId. It starts at 1 and is shared by every activity in the
     * process.
     */
    private static int mNotificationId = 1;

    /**
     * 是否显示tost提示信息
     */
    private boolean mIsTip = true;

    /**
     * toast提示信息
     */
    private Toast mToast = null;

    private MessageDialog messageDialog;

    //系统消息处理需要的变量
    private boolean firstLoad;
    /**
     * pushType, isOrder and jumpViewId are written by the msgJump branch of goLogin and read later
     * by msgJump(). They keep their values between messages.
     */
    protected String pushType;
    protected boolean isOrder;
    protected String jumpViewId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollectorUtil.addActivity(this);
        //注册EventBus
        EventBus.getDefault().register(this);
        listener = this;
        mContext = this;
        //7.0及以上动态注册网络监听
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered only on API 24 and later. The same version check guards
            // unregisterReceiver in onDestroy, so the two calls always pair up.
            netBroadcastReceiver = new NetBroadcastReceiver();
            registerReceiver(netBroadcastReceiver, mFilter);
        }
        // Runs once at creation. If there is no connection, the offline dialog appears
        // immediately.
        checkNet();
        firstLoad = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goLogin(EventBusCarrier messageEvent) {
        // -1 survives only for other event types. The following condition filters those out, so
        // getString never receives -1.
        int tipResId = -1;
        if (messageEvent.getEventType().equals("401")) {
            tipResId = R.string.login_outtime;
        } else if (messageEvent.getEventType().equals("600")) {
            tipResId = R.string.app_outtime;
        } else if (messageEvent.getEventType().equals("4001")) {
            tipResId = R.string.code_4001;
        }

        if (messageEvent.getEventType().equals("401") || messageEvent.getEventType().equals("600") || messageEvent.getEventType().equals("4001")) {
            final int finalTipResId = tipResId;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // messageDialog is created once and never reset. Repeated 401, 600 or 4001
                    // events therefore show at most one logout dialog per activity.
                    if (messageDialog == null) {
                        messageDialog = MessageDialog.show(BaseActivity.this, getResources().getString(R.string.notifyTitle), getResources().getString(finalTipResId),
                                getResources().getString(R.string.confirm)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                // On confirm, reads the stored token (empty string if absent),
                                // passes it to getLocationStr with 2, then calls logout.
                                String accessToken = (String) SharedPreferencesUtils.getParam(BaseActivity.this, "accessToken", "");
                                UploadTraceUtil.getLocationStr(BaseActivity.this, 2, accessToken);
                                UploadTraceUtil.logout(BaseActivity.this);
                                return false;
                            }
                        }).setCancelable(false);
                    }
                }
            });
        }

        //消息通知跳转
        if (messageEvent.getEventType().equals("msgJump")) {
            // Every live BaseActivity is subscribed and receives this event. Only the top of the
            // collector list handles it, so just one message dialog appears.
            Activity activity = getForwardActivity();
            if (this != activity) {
                return;
            }

            // Launcher and login screens never show push dialogs.
            if (activity instanceof LauncherActivity || activity instanceof LoginActivity || activity instanceof LoginNewActivity) {
                return;
            }

            //是否允许应用内显示消息
            String showMsgInApp = (String) SharedPreferencesUtils.getParam(this, "showMsgInApp", "");
            // The stored value defaults to "", which fails the check and suppresses the dialog.
            // Only "true" lets the message through, or a stored null, which skips the check.
            if (showMsgInApp != null && !showMsgInApp.equals("true")) {
                return;
            }

            // A dialog that is still showing is reused and its content replaced. One that is not
            // showing is dismissed and rebuilt for the current top activity.
            if (Consts.msgDialog == null) {
                Consts.msgDialog = new MsgDialog(activity);
            } else {
                if (!Consts.msgDialog.isShowing) {
                    Consts.msgDialog.dismissMsgDialog();
                    Consts.msgDialog = null;
                    Consts.msgDialog = new MsgDialog(activity);
                }
            }

            // A parse failure is caught and only printed. The click listeners below are still
            // attached to whatever dialog exists.
            String msgText = (String) messageEvent.getObject();
            try {
                JSONObject msgObject = JSON.parseObject(msgText);
                pushType = msgObject.getString("pushType");
                // getIntValue yields 0 when the key is missing, so a missing isOrder counts as not
                // an order.
                int orderTag = msgObject.getIntValue("isOrder");
                isOrder = orderTag == 1 ? true : false;
                String msgTitle = msgObject.getString("title");
                String msgContent = msgObject.getString("content");

                // jumpViewId is assigned only for these four types. Any other type leaves the
                // previous value in place.
                if ("work".equals(pushType)) {
                    jumpViewId = msgObject.getString("fTaskid");
                } else if ("workorder".equals(pushType)) {
                    jumpViewId = msgObject.getString("fWorkOrderId");
                } else if ("alarm".equals(pushType) || "communication".equals(pushType)) {
                    jumpViewId = msgObject.getString("fAlarmeventlogid");
                }

                // The dialog is displayed only when both title and content are non-empty.
                if (!TextUtils.isEmpty(msgTitle) && !TextUtils.isEmpty(msgContent)) {
                    Consts.msgDialog.showMsgDialog(msgTitle, msgContent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Consts.msgDialog.setViewClick(new MsgDialog.ClickListener() {
                @Override
                public void onClick() {
                    // Navigation runs before dismissal. Clearing the shared reference makes the
                    // next push build a fresh dialog.
                    msgJump();
                    Consts.msgDialog.dismissMsgDialog();
                    Consts.msgDialog = null;
                }
            });

            Consts.msgDialog.setCancelClick(new MsgDialog.ClickListener() {
                @Override
                public void onClick() {
                    Consts.msgDialog.dismissMsgDialog();
                    Consts.msgDialog = null;
                }
            });
        }
    }

    /**
     * 获取最上层的Activity
     * @return
     */
    public Activity getForwardActivity() {
        Activity mForwardActivity = null;
        // The last element is the most recently added activity. The method returns null when the
        // list is empty.
        if (ActivityCollectorUtil.mActivityList.size() > 0) {
            mForwardActivity = ActivityCollectorUtil.mActivityList.get(ActivityCollectorUtil.mActivityList.size() - 1);
        }
        return mForwardActivity;
    }


    protected void msgJump() {
        // Every branch also requires a non-empty jumpViewId. Unknown push types do nothing.
        if (TextUtils.isEmpty(pushType)) {
            return;
        }
        if (pushType.equals("alarm")) {
            if (!TextUtils.isEmpty(jumpViewId)) {
                Intent mIntent = new Intent(BaseActivity.this, AlarmWebViewActivityIn.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("loadUrl", "alarmDetailView.html?jumpId=" + jumpViewId);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        } else if (pushType.equals("communication")) {
            if (!TextUtils.isEmpty(jumpViewId)) {
                Intent mIntent = new Intent(BaseActivity.this, AlarmWebViewActivity.class);
                Bundle mBundle = new Bundle();
                // This URL uses the fixed jumpId=2 rather than jumpViewId, though jumpViewId must
                // still be non-empty.
                mBundle.putString("loadUrl", "alarmsDetailNew.html?jumpId=2");
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        } else if (pushType.equals("workorder")) {
            if (!TextUtils.isEmpty(jumpViewId)) {
                Intent mIntent = new Intent(BaseActivity.this, RushBillActivityIn.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("actionUrl", "RobNotificDetail.html?jumpId=" +  jumpViewId);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
                // The counter is decremented only while positive, so it never goes below zero. The
                // "orderNum" event asks the home screen to redraw its badge.
                if (Consts.showOrderNum > 0) {
                    Consts.showOrderNum--;
                    //通知首页更新小红点数量
                    EventBusCarrier event = new EventBusCarrier();
                    event.setEventType("orderNum");
                    EventBus.getDefault().post(event);
                }
            }
        } else if (pushType.equals("work")) {
            if (!TextUtils.isEmpty(jumpViewId)) {
                if (isOrder) { //isOrder（0-不是抢单，1-抢单）
                    Intent mIntent = new Intent(BaseActivity.this, RushBillActivityIn.class);
                    mIntent.putExtra("actionUrl", "RobBillLocation.html?jumpId=" + jumpViewId);
                    startActivity(mIntent);
                } else {
                    Intent mIntent = new Intent(BaseActivity.this, ToDoListActivityIn.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("loadUrl", "missionDetail.html?jumpId=" + jumpViewId);
                    mIntent.putExtras(mBundle);
                    startActivity(mIntent);
                    if (Consts.showWorkNum > 0) {
                        Consts.showWorkNum--;
                        //通知首页更新小红点数量
                        EventBusCarrier event = new EventBusCarrier();
                        event.setEventType("homeNum");
                        EventBus.getDefault().post(event);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstLoad) {
            firstLoad = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The shared dialog is dropped when this screen leaves the foreground, so a later push
        // builds a new one on the new top activity.
        if (Consts.msgDialog != null) {
            if (Consts.msgDialog.isShowing) {
                Consts.msgDialog.dismissMsgDialog();
            }
            Consts.msgDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters first so no event handler runs during the teardown below.
        EventBus.getDefault().unregister(this);
        if (netDialog != null) {
            netDialog.dismiss();
            netDialog = null;
        }

        if (Consts.msgDialog != null) {
            if (Consts.msgDialog.isShowing) {
                Consts.msgDialog.dismissMsgDialog();
            }
            Consts.msgDialog = null;
        }
        // Removal must happen before the next getForwardActivity call, or a destroyed screen could
        // still be treated as the top.
        ActivityCollectorUtil.removeActivity(this);
        if (listener == this) {
            listener = null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            unregisterReceiver(netBroadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(MultiLanguageUtil.attachBaseContext(newBase));
    }

    /**
     * 退出应用
     */
    protected void exitApp() {
        // Stops downloads, finishes every collected activity that is not already finishing, then
        // System.exit(0) ends the whole process.
        stopAllDownloadTasks();
        for (Activity mActivity : ActivityCollectorUtil.mActivityList) {
            if (!mActivity.isFinishing()) {
                mActivity.finish();
            }
        }
        System.exit(0);
    }

    public boolean checkNet() {
        // Refreshes netType from NetUtil. isNetConnect then reads that value twice.
        netType = NetUtil.getNetWorkState(BaseActivity.this);
        if (!isNetConnect()) {
            showNetDialog();
        }
        return isNetConnect();
    }

    private int netType;


    //网络状态变化回调
    @Override
    public void onChangeListener(int netType) {
        // Called by NetBroadcastReceiver through the static listener. It updates only this
        // instance's netType.
        this.netType = netType;
        Log.i("netType", "netType:" + netType);
        if (!isNetConnect()) {
            showNetDialog();
            Consts.netDisConnect = true;
        } else {
            // The flag is set only by offline states seen in this callback, not by checkNet.
            // "refreshAlarm" is posted only when a recorded disconnect ends.
            if (Consts.netDisConnect) {
                //网络重连后刷新告警列表
                EventBusCarrier event = new EventBusCarrier();
                event.setEventType("refreshAlarm");
                EventBus.getDefault().post(event);
                if (netDialog != null && netDialog.isShowing()) {
                    netDialog.dismiss();
                }
                Consts.netDisConnect = false;
            }
        }
    }

    private NetBroadcastReceiver netBroadcastReceiver;
    private AlertDialog netDialog;

    /**
     * 断网自动弹框提示
     */
    private void showNetDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built on the top activity, not necessarily this one. Only this
                // instance's previous netDialog is dismissed.
                Activity activity = getForwardActivity();
                if (netDialog != null && netDialog.isShowing()) {
                    netDialog.dismiss();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.notifyTitle);
                builder.setMessage(R.string.net_error_tip);
                // The empty listener still lets the button close the dialog, because AlertDialog
                // dismisses on any button click.
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转到系统设置界面
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }
                });
                // Skipping a finishing activity prevents showing a window on a screen that is
                // being torn down.
                if (!activity.isFinishing()) {
                    netDialog = builder.show();
                }
            }
        });
    }

    /**
     * 当前是否有网
     *
     * @return
     */
    public boolean isNetConnect() {
        // Only the WIFI and MOBILE states count as connected. Every other value reported by
        // NetUtil counts as offline.
        return (netType == NetUtil.NETWORK_WIFI) || (netType == NetUtil.NETWORK_MOBILE);
    }

    protected void toast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示提示信息
     *
     * @param text Toast的内容,int 类型
     */
    protected void showToast(int text) {
        // mIsTip is initialised to true and is not changed in this class.
        if (!mIsTip)
            return;

        if (isFinishing()) {
            return;
        }
        String tip = getString(text);

        if (tip == null || tip.equals(""))
            return;

        // One Toast per activity is reused, so rapid calls replace its text instead of queueing
        // several toasts.
        if (mToast == null) {
            mToast = Toast.makeText(this, tip, Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast.setText(tip);
        }
        mToast.show();
    }

    /**
     * 根据错误码获取对应字符串资源id
     *
     * @param errorCode 错误码
     * @return
     */
    protected int getErrorId(int errorCode) {
        // Looks up a string named by the code, so 400 gives "error_code_400". getIdentifier
        // returns 0 when there is no such resource.
        return getResources().getIdentifier("error_code_" + errorCode, "string",
                getPackageName());
    }

    /**
     * 根据错误码获取错误信息
     *
     * @param errorTip
     * @param errorCode
     * @return
     */
    protected String getErrorTip(int errorTip, int errorCode) {
        StringBuffer sb = new StringBuffer();
        // With code 123 and no matching resource, the result is the errorTip text followed by "
        // (123)". A code of 0 always yields just the errorTip text.
        if (errorCode != 0) {
            int id = getErrorId(errorCode);
            if (id != 0) {
                sb.append(getString(id));
            } else {
                sb.append(getString(errorTip));
                sb.append(" (");
                sb.append(errorCode);
                sb.append(")");
            }
        } else {
            sb.append(getString(errorTip));
        }
        return sb.toString();

    }

    /**
     * 新对话框
     */
    private AlertDialog mLastDialog = null;

    protected void dialog(final String title, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the most recent dialog from this method is tracked, so a new one replaces
                // an open one.
                if (null != mLastDialog && mLastDialog.isShowing()) {
                    mLastDialog.dismiss();
                }
                AlertDialog.Builder ad = new AlertDialog.Builder(BaseActivity.this);
                ad.setTitle(title);
                LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                // Inflated with a null parent because the AlertDialog supplies the container
                // through setView.
                ViewGroup root = (ViewGroup) inflater.inflate(R.layout.layout_dialog_tip, null);
                TextView mTipTextView = root.findViewById(R.id.tv_tip);
                if (null != mTipTextView) {
                    mTipTextView.setText(message);
                }
                ad.setView(root);
                ad.setPositiveButton(getApplicationContext().getString(R.string.btn_ensure), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                ad.setCancelable(false);
                // The non-cancelable dialog closes only through its button.
                if (!isFinishing()) {
                    mLastDialog = ad.show();
                }
            }
        });
    }

    /**
     * 停止所有下载任务
     */
    private static void stopAllDownloadTasks() {
        // The list is static, so this stops downloads started from any activity.
        for (DownLoadTaskRecordAbstract mDownLoadTask : mDownloadTaskRecordListAbstract) {
            mDownLoadTask.stopDownloader();
        }
    }

    /**
     * 预览管理对象
     *
     * @return
     */
    protected static synchronized TaskManager getTaskManager() {
        // Lazily creates one shared TaskManager. synchronized keeps concurrent callers from
        // creating two.
        if (null == mTaskManager) {
            mTaskManager = new TaskManager();
        }
        return mTaskManager;
    }

    /**
     * 获取唯一的 notificationId
     */
    protected static int getUniqueNotificationId() {
        // Post-increment returns the current value, so the first call gives 1 and the next gives
        // 2.
        return mNotificationId++;
    }

    /**
     * show a simple notification for download
     *
     * @param notificationId
     * @param title
     * @param text
     * @param tappable
     */
    protected void showSimpleNotification(int notificationId, String title, String text, boolean tappable) {
        LogUtil.d(TAG, "show notification " + notificationId);
        // notificationId is both the extra and the PendingIntent request code, so each
        // notification gets its own broadcast. A non-tappable notification has no content intent.
        Intent intent = new Intent(mContext, NotificationReceiver.class).putExtra("notification_id", notificationId);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext).setContentTitle(title).setStyle(new NotificationCompat.BigTextStyle().bigText(text)).setWhen(System.currentTimeMillis()).setSmallIcon(R.mipmap.videogo_icon).setLargeIcon(
                BitmapFactory.decodeResource(this.getResources(), R.mipmap.videogo_icon)).setPriority(Notification.PRIORITY_MAX).setContentIntent(tappable ? PendingIntent.getBroadcast(mContext, notificationId, intent, 0) : null);
        // Show the notification
        NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != manager) {
            manager.notify(notificationId, builder.build());
        }
    }

    /**
     * broadcast receiver for notification clicks.
     */
    public static class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is the fallback when the extra is missing, and matches only a task whose id is
            // -1.
            int notificationId = intent.getIntExtra("notification_id", -1);
            LogUtil.d(TAG, "onClick, notificationId is " + notificationId);
            DownLoadTaskRecordAbstract downLoadTaskRecordAbstract = null;
            // Every matching task is stopped, but only the last match is removed. Removal waits
            // until after the loop because changing the list while iterating would throw.
            for (DownLoadTaskRecordAbstract mDownLoadTask : mDownloadTaskRecordListAbstract) {
                if (mDownLoadTask.getNotificationId() == notificationId) {
                    LogUtil.d(TAG, "stopped download task which related to notificationId " + notificationId);
                    mDownLoadTask.stopDownloader();
                    downLoadTaskRecordAbstract = mDownLoadTask;
                }
            }
            if (null != downLoadTaskRecordAbstract) {
                mDownloadTaskRecordListAbstract.remove(downLoadTaskRecordAbstract);
            }
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (null != manager) {
                manager.cancel(notificationId);
                Toast.makeText(context, "canceled to downloaded!", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
