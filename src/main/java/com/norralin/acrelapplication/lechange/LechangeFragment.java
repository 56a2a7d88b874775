/*
 * Shows the cameras a user may watch on the cloud video platform and opens live play or stored
 * recordings for them. onActivityCreated sets up the RecyclerView and adapter, then initData
 * fetches the platform credentials and the site's configured channels from the app's own server
 * and initializes the Business singleton with them. loadChannelList then issues three device-list
 * requests whose handlers all append into the shared mChannelInfoList that the adapter reads. When
 * credentials are missing or no channel matches, an empty view replaces the root container's
 * children, and a later non-empty result puts the RecyclerView back. A row's buttons open the
 * player or the record list, first asking for a device key when the channel needs one.
 */
package com.norralin.acrelapplication.lechange;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norralin.acrelapplication.MyApplication;
import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.entity.SpacesItemDecoration;
import com.norralin.acrelapplication.util.CodeUtil;
import com.norralin.acrelapplication.util.DialogStringCallback;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lechange.demo.business.Business;
import com.lechange.demo.business.entity.ChannelInfo;
import com.lechange.demo.business.util.ImageHelper;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class LechangeFragment extends Fragment {

    @BindView(R.id.list_video)
    RecyclerView list_video;
    @BindView(R.id.rootContainer)
    LinearLayout linearLayout;
    private Activity mActivity;
    /**
     * Shared result list: created fresh by loadChannelList, appended to by all three handlers in
     * whatever order they answer, and read by the adapter. It is null before the first load, which
     * getItemCount treats as zero rows.
     */
    private List<ChannelInfo> mChannelInfoList;
    private ChannelAdapter mChnlAdapter;
    /**
     * Channels configured on the server for this site. When non-null it narrows the first two
     * platform lists to matching device code and channel number; it is set in initData before
     * loadChannelList runs.
     */
    private JSONArray videoinfoList;
    private Unbinder unbinder;
    /**
     * Host passed to Business.init together with the app id and secret.
     */
    private String hostAddress = "openapi.lechange.cn:443";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_lcvideolist, container, false);
        // onDestroyView's unbind nulls list_video and linearLayout, which is why the asynchronous
        // callbacks check linearLayout for null before touching it.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        mChnlAdapter = new ChannelAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(MyApplication.getMyApplication(), LinearLayoutManager.VERTICAL, false);
        list_video.setLayoutManager(layoutManager);
        list_video.setNestedScrollingEnabled(false);
        list_video.addItemDecoration(new SpacesItemDecoration(25, 15));
        list_video.setAdapter(mChnlAdapter);
        // Runs after the adapter is attached, so any handler can refresh the rows as soon as its
        // result arrives.
        initData();
    }

    private void initData() {
        // Both values default to the empty string, so without stored values the request goes to
        // the bare path with an empty Authorization header.
        String requestUrl = (String) SharedPreferencesUtils.getParam(mActivity, "baseUrl", "");
        String accessToken = (String) SharedPreferencesUtils.getParam(mActivity, "accessToken", "");
        String method = "/getLcVideoConfig";

        // GET request to the base URL plus /getLcVideoConfig, authorized with the stored token and
        // scoped by the site id fSubid.
        OkHttpUtils.get()
                .url(requestUrl + method)
                .addHeader("Authorization", accessToken)
                .addParams("fSubid", Consts.fSubid)
                .build()
                .execute(new DialogStringCallback(mActivity) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // A network failure only shows a toast; neither the list nor the empty
                        // view is changed.
                        Toast.makeText(mActivity, R.string.call_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        try {
                            // Accepted shapes: code "200" with data.platformSetList holding the
                            // platform token, app id and secret plus data.VideoinfoList; code
                            // "5000" with data.stackTrace text handed to CodeUtil; any other code
                            // shown with empty text. A missing code or data object throws
                            // NullPointerException, which the last catch only logs.
                            JSONObject jsonObject = JSON.parseObject(s);
                            String code = jsonObject.getString("code");
                            if (code.equals("200")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONObject devConfig = data.getJSONObject("platformSetList");
                                // This local token comes from the server response and shadows the
                                // preference token; it is the one Business.setToken receives.
                                String accessToken = devConfig.getString("accessToken");
                                String lcAppID = devConfig.getString("lcAppID");
                                String lcAppSecret = devConfig.getString("lcAppSecret");
                                videoinfoList = data.getJSONArray("VideoinfoList");
                                // init and setToken must come before loadChannelList, because its
                                // three requests all go through the same Business singleton.
                                if (!TextUtils.isEmpty(lcAppID) && !TextUtils.isEmpty(lcAppSecret)) {
                                    Business.getInstance().init(lcAppID, lcAppSecret, hostAddress);
                                    Business.getInstance().setToken(accessToken);
                                    loadChannelList();
                                } else {
                                    //lcappid和lcappsecret为空
                                    LayoutInflater inflater = LayoutInflater.from(mActivity);
                                    View emptyView = inflater.inflate(R.layout.empty_view, null);
                                    QMUIEmptyView qmuiEmptyView = emptyView.findViewById(R.id.emptyView);
                                    qmuiEmptyView.show(mActivity.getResources().getString(R.string.lcappkey_fail), mActivity.getResources().getString(R.string.lcappkey_failtip));
                                    // If the fragment's views are gone (the user left), the swap is
                                    // skipped.
                                    if (linearLayout != null) {
                                        // The swap is posted to the UI thread because it replaces
                                        // the container's children, including the RecyclerView.
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                linearLayout.removeAllViews();
                                                linearLayout.addView(emptyView);
                                            }
                                        });
                                    }
                                }

                            } else if (code.equals("5000")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                String msg = data.getString("stackTrace");
                                CodeUtil.showCodeTip(mActivity, code, msg);

                            } else {
                                CodeUtil.showCodeTip(mActivity, code, "");

                            }
                        } catch (JSONException e) {
                            CodeUtil.showCodeTip(mActivity, "JSONException", "");
                            e.printStackTrace();
                        } catch (NullPointerException exception) {
                            exception.printStackTrace();
                        }
                    }
                });
    }

    private void loadChannelList() {
        // A new list is made before any request so all three handlers append into the same object.
        mChannelInfoList = new ArrayList<ChannelInfo>();
        //获取我绑定的摄像机列表
        Business.getInstance().getChannelList(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Business.RetObject ret = (Business.RetObject) msg.obj;
                // what 0 marks success with the channel list in ret.resp; unlike the other two
                // handlers, this one does not check resp for null.
                if (msg.what == 0) {
                    List<ChannelInfo> lst = new ArrayList<>();
                    List<ChannelInfo> respList = (List<ChannelInfo>) ret.resp;//自己添加的设备列表

                    if (videoinfoList != null) {
                        // Filter example: an entry with fLcvideokey "D1" and fLcchannelno 0 keeps
                        // only the first ChannelInfo in respList with device code "D1" and index
                        // 0. Entries without a match add nothing, and the kept channels follow the
                        // server list's order rather than the platform's.
                        for (int i = 0; i < videoinfoList.size(); i++) {
                            JSONObject object = videoinfoList.getJSONObject(i);
                            String deviceId = (String) object.get("fLcvideokey");
                            Integer channelId = (Integer) object.get("fLcchannelno");
                            for (ChannelInfo info : respList) {
                                if (info.getDeviceCode().equals(deviceId) && channelId == info.getIndex()) {
                                    lst.add(info);
                                    break;
                                }
                            }
                        }
                    } else {
                        // Without a server list every platform channel is kept.
                        lst = respList;
                    }
                    mChannelInfoList.addAll(lst);

                    // Only this handler shows the empty view. The other two handlers refresh only
                    // when the list is non-empty, and put the list back if the empty view replaced
                    // it.
                    if (null != mChannelInfoList && mChannelInfoList.size() > 0) {
                        mChnlAdapter.notifyDataSetChanged();

                    } else {
                        //空视图--添加--暂无摄像机
                        LayoutInflater inflater = LayoutInflater.from(mActivity);
                        View emptyView = inflater.inflate(R.layout.empty_view, null);
                        QMUIEmptyView qmuiEmptyView = emptyView.findViewById(R.id.emptyView);
                        qmuiEmptyView.show(mActivity.getResources().getString(R.string.no_play), "");
                        if (linearLayout != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    linearLayout.removeAllViews();
                                    linearLayout.addView(emptyView);
                                }
                            });
                        }


                    }
                } else {
                    // Any failure code shows the platform's message as a long toast and leaves the
                    // list as it is.
                    Toast.makeText(mActivity, ret.mMsg, Toast.LENGTH_LONG).show();
                }
            }
        });

        Business.getInstance();
        //获取我分享的设备
        Business.getInstance().getSharedDeviceList(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Business.RetObject ret = (Business.RetObject) msg.obj;
                // Channels this account shares with others pass through the same server-side
                // filter as the bound list above.
                if (msg.what == 0 && ret.resp != null) {
                    List<ChannelInfo> lst = new ArrayList<>();
                    List<ChannelInfo> respList = (List<ChannelInfo>) ret.resp;

                    if (videoinfoList != null) {
                        for (int i = 0; i < videoinfoList.size(); i++) {
                            JSONObject object = videoinfoList.getJSONObject(i);
                            String deviceId = (String) object.get("fLcvideokey");
                            Integer channelId = (Integer) object.get("fLcchannelno");
                            for (ChannelInfo info : respList) {
                                if (info.getDeviceCode().equals(deviceId) && channelId == info.getIndex()) {
                                    lst.add(info);
                                    break;
                                }
                            }
                        }
                    } else {
                        lst = respList;
                    }
                    mChannelInfoList.addAll(lst);
                    if (null != mChannelInfoList && mChannelInfoList.size() > 0) {
                        mChnlAdapter.notifyDataSetChanged();
                        // A null parent means the empty view's removeAllViews detached the
                        // RecyclerView, and re-adding it restores the list. This handler changes
                        // the container directly, without runOnUiThread.
                        if (linearLayout != null && list_video.getParent() == null) {
                            linearLayout.removeAllViews();
                            linearLayout.addView(list_video);
                        }
                    }
                } else {
                    // A failure or a null resp shows ret.mMsg as a short toast.
                    Toast.makeText(mActivity, ret.mMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });

        System.out.println("devices");
        //获取分享给我的设备
        Business.getInstance().getBeAuthDeviceList(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Business.RetObject ret = (Business.RetObject) msg.obj;
                if (msg.what == 0 && ret.resp != null) {
                    // Channels shared to this account are added without the server-side filter, so
                    // they appear even when videoinfoList is set.
                    mChannelInfoList.addAll((List<ChannelInfo>) ret.resp);
                    if (null != mChannelInfoList && mChannelInfoList.size() > 0) {
                        mChnlAdapter.notifyDataSetChanged();
                        if (linearLayout != null && list_video.getParent() == null) {
                            linearLayout.removeAllViews();
                            linearLayout.addView(list_video);
                        }
                    }
                } else {
                    Toast.makeText(mActivity, ret.mMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * mInfo is set on every bind, and the click listeners read it only when tapped, so they act on
     * the row's current channel.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View mBgDevice;//背景图片
        Button mLiveVideo;//直播
        TextView mChannelName;//摄像机名字
        ChannelInfo mInfo;
        Button mLocalVideo;
        LinearLayout mListShade;

        /**
         * Looks up the row's views once per holder so binding does no lookups.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mChannelName = itemView.findViewById(R.id.list_channel_name);
            mBgDevice = itemView.findViewById(R.id.list_bg_device);
            mLiveVideo = itemView.findViewById(R.id.list_device_livevideo);
            mLocalVideo = itemView.findViewById(R.id.list_device_localvideo);
            mListShade = itemView.findViewById(R.id.list_shade);

        }
    }

    /**
     * Takes no arguments; all data is loaded after the activity is created.
     */
    public static LechangeFragment newInstance() {
        return new LechangeFragment();
    }


    private class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lechange_videoitem, null);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
            if (!(holder1 instanceof ViewHolder)) return;
            final ViewHolder holder = (ViewHolder) holder1;
            // The listeners are installed before mInfo is set for this position, but since they
            // read holder.mInfo only on click, they see the channel bound below.
            holder.mLiveVideo.setOnClickListener(
                    new View.OnClickListener() {
                        //直播
                        @Override
                        public void onClick(View v) {
                            final EditText et = new EditText(mActivity);
                            // The key prompt appears when bit 0x1000 of the ability is clear,
                            // encrypt mode is 1 and no key is stored yet. The entered key is
                            // stored on the ChannelInfo itself, so later taps skip the dialog and
                            // rebinds show the buttons at full alpha; cancelling leaves the key
                            // null.
                            if (((holder.mInfo.getAbility() & 0x1000) == 0)
                                    && holder.mInfo.getEncryptMode() == 1
                                    && holder.mInfo.getEncryptKey() == null) {
                                new AlertDialog.Builder(mActivity)
                                        .setTitle(R.string.alarm_message_keyinput_dialog_title)
                                        .setIcon(android.R.drawable.ic_dialog_info)
                                        .setView(et)
                                        .setPositiveButton(R.string.dialog_positive, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                holder.mInfo.setEncryptKey(et.getText().toString());
                                                // UUID names the channel, TYPE 1 selects live play,
                                                // and MEDIA_TITLE carries a string resource id as an
                                                // int rather than text. The activity starts it for
                                                // result with request code 0.
                                                Intent intent = new Intent(mActivity, MediaPlayActivity.class);
                                                intent.putExtra("UUID", holder.mInfo.getUuid());
                                                intent.putExtra("TYPE", 1);
                                                intent.putExtra("MEDIA_TITLE", R.string.live_play_name);

                                                mActivity.startActivityForResult(intent, 0);
                                            }
                                        })
                                        .setNegativeButton(R.string.dialog_nagative, null)
                                        .show();
                            } else {
                                Intent intent = new Intent(mActivity, MediaPlayActivity.class);
                                intent.putExtra("UUID", holder.mInfo.getUuid());
                                intent.putExtra("TYPE", 1);
                                intent.putExtra("MEDIA_TITLE", R.string.live_play_name);

                                mActivity.startActivityForResult(intent, 0);
                            }
                        }
                    }
            );

            //本地录像
            holder.mLocalVideo.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final EditText et = new EditText(mActivity);
                            // Same key prompt as the live button, with the same effect on the
                            // stored key.
                            if (((holder.mInfo.getAbility() & 0x1000) == 0)
                                    && holder.mInfo.getEncryptMode() == 1
                                    && holder.mInfo.getEncryptKey() == null) {
                                new AlertDialog.Builder(mActivity)
                                        .setTitle(R.string.alarm_message_keyinput_dialog_title)
                                        .setIcon(android.R.drawable.ic_dialog_info)
                                        .setView(et)
                                        .setPositiveButton(R.string.dialog_positive, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                holder.mInfo.setEncryptKey(et.getText().toString());
                                                // Same extras with TYPE 2 and the record list,
                                                // started without waiting for a result.
                                                Intent intent = new Intent(mActivity, RecordListActivity.class);
                                                intent.putExtra("UUID", holder.mInfo.getUuid());
                                                intent.putExtra("TYPE", 2);
                                                intent.putExtra("MEDIA_TITLE", R.string.local_records_name);

                                                mActivity.startActivity(intent);
                                            }
                                        })
                                        .setNegativeButton(R.string.dialog_nagative, null)
                                        .show();
                            } else {
                                Intent intent = new Intent(mActivity, RecordListActivity.class);
                                intent.putExtra("UUID", holder.mInfo.getUuid());
                                intent.putExtra("TYPE", 2);
                                intent.putExtra("MEDIA_TITLE", R.string.local_records_name);

                                mActivity.startActivity(intent);
                            }
                        }
                    }
            );
            // From here on the row shows this channel, and the listeners above act on it.
            holder.mInfo = mChannelInfoList.get(position);
            //设置摄像机的名字
            if (holder.mInfo.getEncryptMode() == 1 && ((holder.mInfo.getAbility() & 0x1000) == 0)) {
                holder.mChannelName.setText(holder.mInfo.getName() + " - " + "Encrypt");
            } else {
                holder.mChannelName.setText(holder.mInfo.getName());
            }
            // The default background is set first so a recycled holder does not show the previous
            // channel's image while the new one loads.
            holder.mBgDevice.setBackgroundResource(R.drawable.list_bg_device);
            if (holder.mInfo.getBackgroudImgURL() != null && holder.mInfo.getBackgroudImgURL().length() > 0) {
                //下载背景图片
                ImageHelper.loadCacheImage(holder.mInfo.getBackgroudImgURL(), holder.mInfo.getDeviceCode(), holder.mInfo.getDeviceCode(), new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // msg.what carries the URL hash. If the holder has been rebound to another
                        // channel, its URL is absent or its hash differs, and the late image is
                        // ignored.
                        if (holder.mInfo.getBackgroudImgURL() != null && holder.mInfo.getBackgroudImgURL().hashCode() == msg.what && msg.obj != null) {
                            Drawable drawable = (Drawable) msg.obj;
                            holder.mBgDevice.setBackgroundDrawable(drawable);
                        }
                    }
                });
            }

            // Any state other than Online shows the shade over the row.
            if (holder.mInfo.getState() == ChannelInfo.ChannelState.Online) {
                //在线
                holder.mListShade.setVisibility(View.GONE);
            } else {
                holder.mListShade.setVisibility(View.VISIBLE);
            }

            // Dimmed buttons follow the same three conditions as the key prompt: 0x80/255f is
            // about 0.50, half transparent, and 0xFF/255f is 1.0, fully opaque. Both branches set
            // alpha, so a recycled holder never keeps the previous channel's dimming.
            if (holder.mInfo.getEncryptMode() == 1
                    && holder.mInfo.getEncryptKey() == null
                    && ((holder.mInfo.getAbility() & 0x1000) == 0)) {
                //需要密码
                holder.mLiveVideo.setAlpha(0x80 / 255f);
                holder.mLocalVideo.setAlpha(0x80 / 255f);
            } else {
                holder.mLiveVideo.setAlpha(0xFF / 255f);
                holder.mLocalVideo.setAlpha(0xFF / 255f);
            }
        }

        @Override
        public int getItemCount() {
            // Zero rows until loadChannelList has created the list.
            return mChannelInfoList != null ? mChannelInfoList.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position, so ids follow positions rather than channels.
            return position;
        }
    }


}
