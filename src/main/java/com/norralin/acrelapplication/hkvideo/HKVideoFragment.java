/*
 * Lists the HK cameras for Consts.fSubid and opens live or playback screens for one of them. Once
 * the activity exists, it sets up the RecyclerView with ChannelAdapter and requests the camera
 * list using the stored base URL and access token. A code "200" reply fills hkCameraInfos, which
 * the adapter reads for both its count and its rows. An empty list instead replaces the root
 * layout's content with an empty-state message. Other codes and parse failures go to
 * CodeUtil.showCodeTip. Each row has two buttons that start PreviewActivity or PlaybackActivity
 * with the camera's index code and name.
 */
package com.norralin.acrelapplication.hkvideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;

public class HKVideoFragment extends Fragment {

    private Activity mActivity;
    private Unbinder unbinder;
    /**
     * Null until a successful reply arrives, and getItemCount treats null as empty. Each reply
     * replaces the whole list instead of adding to it.
     */
    private List<HKCameraInfo> hkCameraInfos;
    private ChannelAdapter mChnlAdapter;

    @BindView(R.id.rootContainer)
    LinearLayout linearLayout;
    @BindView(R.id.list_video)
    RecyclerView list_video;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hkvideolist, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData and the row click handlers use this activity. onActivityCreated runs after
        // onCreateView, so list_video is already bound here.
        mActivity = getActivity();
        mChnlAdapter = new ChannelAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(MyApplication.getMyApplication(), LinearLayoutManager.VERTICAL, false);
        list_video.setLayoutManager(layoutManager);
        list_video.setNestedScrollingEnabled(false);
        list_video.addItemDecoration(new SpacesItemDecoration(25, 15));
        list_video.setAdapter(mChnlAdapter);

        // Runs after the adapter is attached, so notifyDataSetChanged in the reply reaches the
        // list.
        initData();
    }

    private void initData() {
        String serverUrl = (String) SharedPreferencesUtils.getParam(mActivity, "baseUrl", "");
        final String accessToken = (String) SharedPreferencesUtils.getParam(mActivity, "accessToken", "");
        OkHttpUtils.get().url(serverUrl + "/getHKCameraList")
                .addHeader("Authorization", accessToken)
                .addParams("fSubid", Consts.fSubid)
                .build()
                .execute(new DialogStringCallback(mActivity) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any failed request only shows a short toast, and the list stays empty.
                        Toast.makeText(mActivity, R.string.call_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = JSON.parseObject(response);
                            // If the code field is missing, code is null and equals throws
                            // NullPointerException, which the last catch only logs.
                            String code = object.getString("code");
                            if (code.equals("200")) {
                                hkCameraInfos = JSON.parseArray(object.getString("data"), HKCameraInfo.class);
                                if (hkCameraInfos.size() > 0) {
                                    // The adapter reads the new hkCameraInfos from the field, so a
                                    // notify is all it needs.
                                    mChnlAdapter.notifyDataSetChanged();
                                } else {
                                    @SuppressLint("InflateParams")
                                    View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.empty_view, null);
                                    QMUIEmptyView qmuiEmptyView = emptyView.findViewById(R.id.emptyView);
                                    qmuiEmptyView.show(mActivity.getResources().getString(R.string.no_play), "");
                                    // linearLayout is null after onDestroyView has unbound it, so
                                    // a reply that arrives late skips the swap.
                                    if (linearLayout != null) {
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Removing every child, the camera list included,
                                                // leaves only the empty-state message.
                                                linearLayout.removeAllViews();
                                                linearLayout.addView(emptyView);
                                            }
                                        });
                                    }
                                }
                            } else if (code.equals("5000")) {
                                // Only code "5000" carries a stackTrace inside data, and that text
                                // is shown with the tip.
                                String stackTrace = object.getJSONObject("data").getString("stackTrace");
                                CodeUtil.showCodeTip(mActivity, code, stackTrace);
                            } else {
                                CodeUtil.showCodeTip(mActivity, code, "");
                            }
                        } catch (JSONException e) {
                            CodeUtil.showCodeTip(mActivity, "JSONException", "");
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets list_video and linearLayout to null, which is why the reply code checks
        // linearLayout first.
        unbinder.unbind();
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

    public static HKVideoFragment newInstance() {
        return new HKVideoFragment();
    }

    /**
     * mInfo keeps the camera bound to this row, so the click handlers read the row's current item
     * and not one captured earlier.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mChannelName;
        View mBgDevice;
        Button mLiveVideo;
        Button mLocalVideo;
        HKCameraInfo mInfo;

        public ViewHolder(View view) {
            super(view);
            mChannelName = view.findViewById(R.id.list_channel_name);
            mBgDevice = view.findViewById(R.id.list_bg_device);
            mLiveVideo = view.findViewById(R.id.list_device_livevideo);
            mLocalVideo = view.findViewById(R.id.list_device_localvideo);
        }
    }


    private class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the root layout parameters in hk_videoitem are not
            // applied.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hk_videoitem, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
            if (baseHolder instanceof ViewHolder) {
                final ViewHolder holder = (ViewHolder) baseHolder;
                // Replaced on every bind; the listeners read holder.mInfo at click time, so a
                // recycled row opens the camera it currently shows.
                holder.mInfo = hkCameraInfos.get(position);
                holder.mChannelName.setText(holder.mInfo.getfCameraname());
                holder.mLiveVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity, PreviewActivity.class);
                        intent.putExtra("cameraIndexCode", holder.mInfo.getfCameraindexcode());
                        intent.putExtra("cameraName", holder.mInfo.getfCameraname());
                        startActivity(intent);
                    }
                });
                holder.mLocalVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity, PlaybackActivity.class);
                        intent.putExtra("cameraIndexCode", holder.mInfo.getfCameraindexcode());
                        intent.putExtra("cameraName", holder.mInfo.getfCameraname());
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Zero until the first "200" reply sets the list.
            return hkCameraInfos != null ? hkCameraInfos.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the row position.
            return position;
        }
    }

}
