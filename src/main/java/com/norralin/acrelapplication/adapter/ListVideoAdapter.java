/*
 * Shows a list of camera rows in a RecyclerView. Each row has an embedded EZUIPlayer and buttons
 * for live play, recorded playback and talk. The constructor sets up EZUIKit with the app key and
 * access token. onBindViewHolder wires each row's play button to start or stop the embedded player
 * on the item's high- or normal-quality URL. When a play attempt fails with UE001, checkYsToken,
 * getYsToken and updateYsToken run as a chain. They fetch the key and secret from the app server,
 * request a new token from the open API and post that token back to the server. The playback and
 * talk buttons run GetDeviceInfoTask, which loads device info off the main thread and then opens
 * the matching screen. An empty list is drawn as one empty-state row.
 */
package com.norralin.acrelapplication.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norralin.acrelapplication.MyApplication;
import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.entity.ListVideoItem;
import com.norralin.acrelapplication.ezviz.EZUtils;
import com.norralin.acrelapplication.ezviz.realplay.EZRealPlayActivity;
import com.norralin.acrelapplication.ezviz.remoteplayback.EZPlayBackListActivity;
import com.norralin.acrelapplication.util.CodeUtil;
import com.norralin.acrelapplication.util.DialogStringCallback;
import com.norralin.acrelapplication.util.EZUIErrorCodeUtil;
import com.norralin.acrelapplication.util.FastClickUtil;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ezvizuikit.open.EZUIError;
import com.ezvizuikit.open.EZUIKit;
import com.ezvizuikit.open.EZUIPlayer;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DateTimeUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

public class ListVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<ListVideoItem> mList;


    /**
     * Copies of the constructor arguments. The constructor itself works from its parameters, not
     * these fields.
     */
    private String appKey;
    private String ezToken;

    /**
     * VIEW_TYPE_EMPTY marks the single placeholder row shown while mList is empty. VIEW_TYPE_ITEM
     * marks every real row. Both types get the same layout and holder.
     */
    public static final int VIEW_TYPE_ITEM = 1;
    public static final int VIEW_TYPE_EMPTY = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the row's root layout attributes are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_video, null);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row so the placeholder can be drawn. Size 0 gives a
        // count of 1, and size 3 gives 3. The size call runs before the null check, so mList must
        // not be null here.
        if(mList.size()==0){
            return 1;
        }
        return mList == null ? 0 : mList.size();
    }
    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, never on position.
        if(mList.size()==0){
            return VIEW_TYPE_EMPTY;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // the empty-state row has no item to bind
        if (holder instanceof MyViewHolder && getItemViewType(position) == VIEW_TYPE_ITEM) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            // The position indexes mList directly, because the placeholder row exists only when
            // there are no items.
            ListVideoItem item = mList.get(position);
            myViewHolder.name.setText(item.getfVideoname());

            // Each bind creates a new ProgressBar and gives it to the player as its loading view.
            myViewHolder.ezuiPlayer.setLoadingView(initProgressBar());

            Drawable play_on = mContext.getResources().getDrawable(R.mipmap.video_play);
            Drawable play_off = mContext.getResources().getDrawable(R.mipmap.video_stop);
            // setCompoundDrawables draws only within a drawable's bounds, unlike the
            // WithIntrinsicBounds variant. So the bounds are set from the minimum size first.
            play_on.setBounds(0, 0, play_on.getMinimumWidth(), play_on.getMinimumHeight());
            play_off.setBounds(0, 0, play_off.getMinimumWidth(), play_off.getMinimumHeight());
            // A recycled row may still play the item it showed before: release that stream and
            // offer start again.
            myViewHolder.ezuiPlayer.releasePlayer();
            myViewHolder.playBtn.setText(R.string.string_start_play);
            myViewHolder.playBtn.setCompoundDrawables(play_on, null, null, null);

            // The listener captures this bind's item and holder. A later bind of the row replaces
            // it, so a click always acts on the item shown now.
            myViewHolder.playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click that FastClickUtil rejects within 500 ms is dropped, so a double tap
                    // cannot start and then stop the player at once.
                    if (FastClickUtil.isFastClick(view, 500)){
                        return;
                    }

                    // The high-quality URL wins and the normal URL is the fallback. With high ""
                    // and normal "u", playUrl is "u". With both empty it is "", and the toast
                    // below ends the click.
                    String playUrl = !TextUtils.isEmpty(item.getfHighurl()) ? item.getfHighurl() : !TextUtils.isEmpty(item.getfNormalurl()) ?item.getfNormalurl():"";
                    if (TextUtils.isEmpty(playUrl)){
                        Toast.makeText(mContext, R.string.no_playurl,Toast.LENGTH_SHORT).show();
                        return;
                    }


                    // The player's status picks the action. STATUS_PLAY stops playback and resets
                    // the button. STATUS_STOP restarts without setting the URL or callback again.
                    // STATUS_INIT is the first start on this player. Any other status makes the
                    // click do nothing. The button switches to "stop" only in onPlaySuccess, not
                    // here.
                    if (myViewHolder.ezuiPlayer.getStatus() == EZUIPlayer.STATUS_PLAY){
                        //停止播放
                        myViewHolder.playBtn.setText(R.string.string_start_play);
                        myViewHolder.playBtn.setCompoundDrawables(play_on, null, null, null);
                        myViewHolder.ezuiPlayer.stopPlay();

                    } else if(myViewHolder.ezuiPlayer.getStatus() == EZUIPlayer.STATUS_STOP){
                        //重新开始播放
                        myViewHolder.ezuiPlayer.startPlay();
                    }else  if(myViewHolder.ezuiPlayer.getStatus() == EZUIPlayer.STATUS_INIT) {
                        //开始播放
                        myViewHolder.ezuiPlayer.setCallBack(new EZUIPlayer.EZUIPlayerCallBack() {
                            @Override
                            public void onPlaySuccess() {
                                myViewHolder.playBtn.setText(R.string.string_stop_play);
                                myViewHolder.playBtn.setCompoundDrawables(play_off, null, null, null);
                            }
                            @Override
                            public void onPlayFail(EZUIError ezuiError) {
                                // The SDK's error string picks the reaction. UE001 starts a token
                                // refresh and shows no toast. Most other listed codes map to the
                                // string resource of the same name.
                                switch (ezuiError.getErrorString()){
                                    case "UE001":
                                        checkYsToken();
                                        break;
                                    case "UE002":
                                        Toast.makeText(mContext,R.string.UE002,Toast.LENGTH_SHORT).show();
                                        break;
                                    case "UE004":
                                        Toast.makeText(mContext,R.string.UE004,Toast.LENGTH_SHORT).show();
                                        break;
                                    case "UE005":
                                        Toast.makeText(mContext,R.string.UE005,Toast.LENGTH_SHORT).show();
                                        break;
                                    case "UE006":
                                        Toast.makeText(mContext,R.string.UE006,Toast.LENGTH_SHORT).show();
                                        break;
                                    case "UE007":
                                        Toast.makeText(mContext,R.string.UE007,Toast.LENGTH_SHORT).show();
                                        break;
                                    case "UE101":
                                        Toast.makeText(mContext,R.string.UE101,Toast.LENGTH_SHORT).show();
                                        break;
                                    case "UE102":
                                        Toast.makeText(mContext,R.string.UE102,Toast.LENGTH_SHORT).show();
                                        break;
                                    case "UE103":
                                        Toast.makeText(mContext,R.string.UE103,Toast.LENGTH_SHORT).show();
                                        break;
                                    case "UE104":
                                        Toast.makeText(mContext,R.string.UE104,Toast.LENGTH_SHORT).show();
                                        break;
                                    case "UE105":
                                        // The internal code is looked up as text first, and any
                                        // non-empty text is shown as is. If the lookup gives
                                        // nothing, 395547 gets its own resource and every other
                                        // code gets the generic UE105 text.
                                        String ecode = String.valueOf(ezuiError.getInternalErrorCode());
                                        String e = EZUIErrorCodeUtil.getCodeStr(ecode);
                                        if (TextUtils.isEmpty(e)){
                                            if (ezuiError.getInternalErrorCode() == 395547){
                                                Toast.makeText(mContext,R.string.UE_395547,Toast.LENGTH_SHORT).show();
                                            }else{
                                                Toast.makeText(mContext,R.string.UE105,Toast.LENGTH_SHORT).show();
                                            }
                                            break;
                                        }
                                        Toast.makeText(mContext,e,Toast.LENGTH_SHORT).show();
                                        break;
                                    case "UE106":
                                        Toast.makeText(mContext,R.string.UE106,Toast.LENGTH_SHORT).show();
                                        break;
                                    case "UE107":
                                        Toast.makeText(mContext,R.string.UE107,Toast.LENGTH_SHORT).show();
                                        break;
                                    case "UE108":
                                        Toast.makeText(mContext,R.string.UE108,Toast.LENGTH_SHORT).show();
                                        break;
                                    case "UE109":
                                        Toast.makeText(mContext,R.string.UE109,Toast.LENGTH_SHORT).show();
                                        break;
                                    case "UE110":
                                        Toast.makeText(mContext,R.string.UE110,Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        // Same lookup as UE105, but the final fallback is the OUE
                                        // string.
                                        String ecode1 = String.valueOf(ezuiError.getInternalErrorCode());
                                        String e1 = EZUIErrorCodeUtil.getCodeStr(ecode1);
                                        if (TextUtils.isEmpty(e1)){
                                            if (ezuiError.getInternalErrorCode() == 395547){
                                                Toast.makeText(mContext,R.string.UE_395547,Toast.LENGTH_SHORT).show();
                                            }else{
                                                Toast.makeText(mContext,R.string.OUE,Toast.LENGTH_SHORT).show();
                                            }
                                            break;
                                        }
                                        Toast.makeText(mContext,e1,Toast.LENGTH_SHORT).show();
                                        break;

                                }
                            }
                            @Override
                            public void onPrepared() {

                            }
                            @Override
                            public void onPlayTime(Calendar calendar) {

                            }
                            @Override
                            public void onPlayFinish() {

                            }
                            @Override
                            public void onVideoSizeChange(int width, int height) {

                            }


                        });
                        //设置视频地址
                        try {
                            // A NullPointerException from setUrl or startPlay becomes the
                            // URL-error toast. The player joins the shared Consts.ezuiPlayers list
                            // only if both calls return normally.
                            myViewHolder.ezuiPlayer.setUrl(playUrl);
                            //开始播放
                            myViewHolder.ezuiPlayer.startPlay();
                            Consts.ezuiPlayers.add(myViewHolder.ezuiPlayer);
                        } catch (NullPointerException e) {
                            Toast.makeText(mContext, mContext.getString(R.string.string_url_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            });
            myViewHolder.playBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FastClickUtil.isFastClick(view, 500)){
                        return;
                    }
                    // Flag 1 makes GetDeviceInfoTask open the playback list. The item's channel
                    // number chooses which camera of the device is used.
                    new GetDeviceInfoTask(mContext, item.getfVideokey(),item.getfChannelno(), 1).execute();
                }
            });
            myViewHolder.sayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FastClickUtil.isFastClick(view, 500)){
                        return;
                    }
                    // Flag 2 makes the task open the real-play screen for the same device and
                    // channel.
                    new GetDeviceInfoTask(mContext, item.getfVideokey(),item.getfChannelno(), 2).execute();
                }
            });

        }
    }

    /**
     * Runs after a UE001 failure. It reads the base URL and login token from SharedPreferences,
     * where a missing value defaults to "". It then GETs /getYsProperty for Consts.fSubid. On code
     * "200" it passes the response's ysAppKey and ysAppSecret to getYsToken. Code "5000" shows
     * data.stackTrace, and any other code shows a tip with an empty message.
     */
    public void checkYsToken(){
        String url =(String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(),"baseUrl","");
        String token =(String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(),"accessToken","");
        OkHttpUtils.get().url(url + "/getYsProperty").addHeader("Authorization", token)
                .addParams("fSubid", Consts.fSubid)
                .build()
                .execute(new DialogStringCallback(mContext) {
                             @Override
                             public void onError(Call call, Exception e, int id) {
                                 // Failures whose message contains "404" are dropped without a
                                 // toast. A failure may carry no message at all.
                                 if (String.valueOf(e.getMessage()).indexOf("404") != -1 ){
                                     return;
                                 }
                                 Toast.makeText(MyApplication.getMyApplication(), R.string.call_fail,Toast.LENGTH_SHORT).show();
                             }

                             @Override
                             public void onResponse(String response, int id) {
                                 try{
                                     JSONObject object = JSON.parseObject(response);
                                     String code = object.getString("code");
                                     // A response with no "code" field makes code null. The
                                     // NullPointerException this throws is caught below and only
                                     // printed.
                                     if (!code.equals("200")){
                                         if (code.equals("5000")){
                                             String msg = object.getJSONObject("data").getString("stackTrace");
                                             CodeUtil.showCodeTip(MyApplication.getMyApplication(),code,msg);
                                             return ;
                                         }
                                         CodeUtil.showCodeTip(MyApplication.getMyApplication(),code,"");
                                         return;
                                        }
                                     JSONObject dataObj = object.getJSONObject("data");
                                     // expireTime and now only feed the printed difference. The
                                     // new token is requested however much time remains.
                                     double expireTime = dataObj.getDouble("expireTime");
                                     double now = System.currentTimeMillis();
                                     try {
                                         System.out.println("时间差值为：" + (expireTime - now));
                                         String ysAppKey = dataObj.getString("ysAppKey");
                                         String ysAppSecret = dataObj.getString("ysAppSecret");
                                         getYsToken(ysAppKey, ysAppSecret);
                                     } catch (NullPointerException e) {
                                         e.printStackTrace();
                                     }
                                 } catch (JSONException e) {
                                     CodeUtil.showCodeTip(MyApplication.getMyApplication(),"JSONException","");
                                     e.printStackTrace();
                                 } catch (NullPointerException e) {
                                     e.printStackTrace();
                                 }
                             }
                         }
                );
    }

    /**
     * Posts the key and secret as query parameters to the open platform's token endpoint. On code
     * "200" it passes data.accessToken and data.expireTime, the latter read as a string, to
     * updateYsToken. Any other code is shown together with the response's msg.
     */
    public void getYsToken(String appKey,String appSecret){
        String url = "https://open.ys7.com/api/lapp/token/get?appKey=" + appKey + "&appSecret=" + appSecret;
        OkHttpUtils.post().url(url).build().execute(new DialogStringCallback(mContext) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(MyApplication.getMyApplication(), R.string.call_fail, Toast.LENGTH_SHORT).show();

            }
            @Override
            public void onResponse(String response, int id) {
                String code ,msg;
                try {
                    JSONObject object = JSON.parseObject(response);
                    code = object.getString("code");
                    msg = object.getString("msg");
                    // Only "200" counts as success. A parse failure shows a "JSONException" tip,
                    // and a missing field is printed without a tip.
                    if (code.equals("200")){
                        JSONObject dataObj = object.getJSONObject("data");
                        String ysToken = dataObj.getString("accessToken");
                        String expireTime = dataObj.getString("expireTime");
                        updateYsToken(ysToken,expireTime);
                    }else{
                        CodeUtil.showCodeTip(MyApplication.getMyApplication(),code,msg);
                    }
                } catch (JSONException e) {
                    CodeUtil.showCodeTip(MyApplication.getMyApplication(),"JSONException","");
                    e.printStackTrace();
                }catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Posts the new token and its expiry to /updateYsToken on the app server. It uses the same
     * Authorization header and fSubid as checkYsToken. Success is silent, and only non-200 codes
     * are shown.
     */
    public void updateYsToken(String token,String expireTime){
        String url =(String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(),"baseUrl","");
        String authorization =(String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(),"accessToken","");
        OkHttpUtils.post().url(url + "/updateYsToken")
                .addHeader("Authorization",authorization)
                .addParams("fSubid", Consts.fSubid)
                .addParams("token", token)
                .addParams("expireTime", expireTime)
                .build().execute(new DialogStringCallback(mContext) {
                 @Override
                 public void onError(Call call, Exception e, int id) {
                     Toast.makeText(MyApplication.getMyApplication(), R.string.call_fail, Toast.LENGTH_SHORT).show();
                 }
                @Override
                public void onResponse(String response, int id) {
                    String code ;
                    try {
                        JSONObject object = JSON.parseObject(response);
                        code = object.getString("code");
                        if (!code.equals("200")){
                            CodeUtil.showCodeTip(MyApplication.getMyApplication(),code,"");
                        }
                    } catch (JSONException e) {
                        CodeUtil.showCodeTip(MyApplication.getMyApplication(),"JSONException","");
                        e.printStackTrace();
                    }catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                 }
        });
    }



    /**
     * The list is kept by reference, so add and refresh change the caller's list. EZUIKit is set
     * up only for a non-empty app key, and the token is set only when non-empty. An empty value
     * skips that call.
     */
    public ListVideoAdapter(Context context, List<ListVideoItem> list,String appKey,String ezToken) {
        this.mContext = context;
        this.mList = list;
        this.ezToken = ezToken;
        this.appKey = appKey;
        if (!TextUtils.isEmpty(appKey)){
            EZUIKit.initWithAppKey(MyApplication.getMyApplication(),appKey);
        }
        if (!TextUtils.isEmpty(ezToken)){
            EZUIKit.setAccessToken(ezToken);
        }
    }

    /**
     * Holds the views of one list_video row. The empty-state row uses the same holder but is never
     * bound.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        Button playBtn;
        Button playBackBtn;

        EZUIPlayer ezuiPlayer;
        Button sayBtn;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.video_name);
            playBtn = itemView.findViewById(R.id.play_btn);
            playBackBtn = itemView.findViewById(R.id.playback_btn);
            ezuiPlayer = itemView.findViewById(R.id.player_ui);
            sayBtn = itemView.findViewById(R.id.say_btn);
        }
    }


    /**
     * Builds an indeterminate spinner with the app's progress drawable. CENTER_IN_PARENT centres
     * it when the player lays it out in a RelativeLayout.
     */
    private ProgressBar initProgressBar(){
        ProgressBar progressBar = new ProgressBar(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setIndeterminateDrawable(mContext.getResources().getDrawable(R.drawable.progress));
        progressBar.setLayoutParams(layoutParams);
        return progressBar;
    }

    /**
     * Appends at the end and reports only the inserted range. With 3 items and 2 added, positions
     * 3 to 4 are announced.
     */
    public void add(List<ListVideoItem> addItems) {
        int position = mList.size();
        mList.addAll(position, addItems);
        notifyItemRangeInserted(position, addItems.size());
    }

    /**
     * removeAll(mList) empties the list in place, so the list the caller passed to the constructor
     * is cleared too. newItems must not be that same list, or it is emptied before addAll
     * copies from it.
     */
    public void refresh(List<ListVideoItem> newItems) {
        mList.removeAll(mList);
        mList.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Static, so it holds no reference to the adapter, and the context is kept only weakly while
     * the request runs. doInBackground returns null when the activity is gone, the network is down
     * or the SDK throws. onPostExecute shows a toast on null and otherwise opens a screen.
     */
    private static class GetDeviceInfoTask extends AsyncTask<Void, Void, EZDeviceInfo> {

        private final WeakReference<Context> weakContext;
        String deviceSerial;
        int channelno;

        /**
         * 1 opens the playback list and 2 opens real play, as chosen in onPostExecute.
         */
        int flag;

        private GetDeviceInfoTask(Context context, String deviceSerial,int channelno, int flag) {
            this.weakContext = new WeakReference<>(context);
            this.deviceSerial = deviceSerial;
            this.flag = flag;
            this.channelno = channelno;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(EZDeviceInfo result) {
            super.onPostExecute(result);
            // The stored context is cast to Activity, so the adapter must be built with an
            // Activity context or this cast fails.
            Activity activity = (Activity) weakContext.get();
            // The activity is checked again after the background call, because it may have
            // finished while the request ran.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (result != null) {
                Intent intent = null;
                EZCameraInfo cameraInfo = null;
                // Channel 0 takes the first camera directly. Any other number is matched against
                // camera numbers. For cameras numbered 1, 2 and 3, channel 2 gives index 1.
                if (channelno!=0){
                    // falls back to the first camera when no channel matches
                    int cameraIndex = 0;
                    List<EZCameraInfo> cameraInfos = result.getCameraInfoList();
                    for (int i = 0; i < cameraInfos.size(); i++) {
                        if (cameraInfos.get(i).getCameraNo() == channelno) {
                            cameraIndex = i;
                            break;
                        }
                    }
                    cameraInfo = EZUtils.getCameraInfoFromDevice(result, cameraIndex);
                }else{
                    cameraInfo = EZUtils.getCameraInfoFromDevice(result, 0);
                }

                // The playback list also gets today's date as queryDate. Both screens receive the
                // same camera and device extras.
                if (flag == 1){
                    intent = new Intent(activity, EZPlayBackListActivity.class);
                    intent.putExtra("queryDate", DateTimeUtil.getNow());
                    intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
                    intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", result);
                } else if(flag ==2) {
                    intent = new Intent(activity, EZRealPlayActivity.class);
                    intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
                    intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", result);
                }
                activity.startActivity(intent);
            } else {
                Toast.makeText(activity, R.string.no_deviceinfo,Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected EZDeviceInfo doInBackground(Void... params) {
            Activity activity = (Activity) weakContext.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
            // No network returns null, which onPostExecute reports with the no-device-info toast.
            if (!ConnectionDetector.isNetworkAvailable(activity)) {
                return null;
            }
            EZDeviceInfo result = null;
            try {
                // A BaseException from the SDK is printed and leaves result null.
                result = EZOpenSDK.getInstance().getDeviceInfo(this.deviceSerial);
            } catch (BaseException e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
