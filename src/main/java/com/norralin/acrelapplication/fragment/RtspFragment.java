/*
 * Shows a vertical list of stream entries that the server returns for the current Consts.fSubid.
 * onCreateView binds the views, sets up the list and calls initData. initData posts to the
 * server's /getHKVideoList with the saved base URL and access token. A reply with code 200 is
 * parsed into videoItems, and runnableUI then calls initView. initView either fills the
 * RecyclerView with a ListRtspAdapter or replaces the root container's children with an
 * empty-state view. Because of isFirstLoading, later onResume calls rebuild the list from the
 * cached items without sending a new request.
 */
package com.norralin.acrelapplication.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norralin.acrelapplication.MyApplication;
import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.adapter.ListRtspAdapter;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.entity.RtspItem;
import com.norralin.acrelapplication.entity.SpacesItemDecoration;
import com.norralin.acrelapplication.util.CodeUtil;
import com.norralin.acrelapplication.util.DialogStringCallback;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RtspFragment extends Fragment {
    @BindView(R.id.list_video)
    RecyclerView list_video;
    @BindView(R.id.rootContainer)
    LinearLayout linearLayout;
    /**
     * Set to true on every new view and cleared by the first onResume, so that resume does not
     * build the list before the request has answered.
     */
    private boolean isFirstLoading;
    /**
     * Replaced as a whole by initData: it is emptied before the request and swapped for the parsed
     * list on code 200; initView treats null and empty the same way.
     */
    private List<RtspItem> videoItems;
    /**
     * Created in initData on the thread that calls it, so runnableUI runs on that thread's looper.
     */
    private Handler handler;
    private ListRtspAdapter adapter;
    private Unbinder unbinder;
    /**
     * Posted only after a successful list reply, so the view is built from the newly parsed
     * videoItems.
     */
    Runnable runnableUI = new Runnable() {
        @Override
        public void run() {
            // The list reply can arrive after the view is gone; the view made next asks again.
            if (getView() != null) {
                initView();
            }
        }
    };

    public RtspFragment() {

    }

    public static RtspFragment newInstance() {
        return new RtspFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rtsp, container, false);
        // Fills list_video and linearLayout from the inflated layout; the Unbinder is kept so
        // onDestroyView can clear them.
        this.unbinder = ButterKnife.bind(this, view);
        this.isFirstLoading = true;
        LinearLayoutManager layoutManager = new LinearLayoutManager(MyApplication.getMyApplication(), RecyclerView.VERTICAL, false);
        list_video.setLayoutManager(layoutManager);
        list_video.setNestedScrollingEnabled(false);
        // Each created view has its own RecyclerView, so this decoration is added once per view.
        list_video.addItemDecoration(new SpacesItemDecoration(25, 15));
        // The request starts before the view is returned, so its reply can arrive after the view
        // is attached or after it is destroyed.
        initData();
        return view;
    }

    public void initData() {
        handler = new Handler();
        // Emptied before the request, so an onResume that comes before the reply sees an empty
        // list and shows the empty view.
        videoItems = new ArrayList<>();
        // Base URL and token are read from saved preferences on every call, so values saved in
        // between take effect on the next request.
        String baseUrl = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(), "baseUrl", "");
        String token = (String) SharedPreferencesUtils.getParam(MyApplication.getMyApplication(), "accessToken", "");
        OkHttpUtils
                .post()
                .url(baseUrl + "/getHKVideoList")
                .addHeader("Authorization", token)
                .addParams("fSubid", Consts.fSubid)
                .build()
                .execute(new DialogStringCallback(getActivity()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only shows a toast; the list stays empty until a later
                        // resume runs initView.
                        Toast.makeText(MyApplication.getMyApplication(), R.string.call_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = JSON.parseObject(response);
                            String code = object.getString("code");
                            // The server sends codes as strings. If the code is missing, code is
                            // null and equals throws a NullPointerException, which the catch below
                            // only prints.
                            if (code.equals("200")) {
                                videoItems = JSON.parseArray(object.getString("data"), RtspItem.class);
                                handler.post(runnableUI);
                            } else if (code.equals("5000")) {
                                // Code 5000 carries the server's stack trace in data.stackTrace,
                                // which is passed to CodeUtil for display.
                                JSONObject dataObject = object.getJSONObject("data");
                                String stackTrace = dataObject.getString("stackTrace");
                                CodeUtil.showCodeTip(MyApplication.getMyApplication(), code, stackTrace);
                            } else {
                                CodeUtil.showCodeTip(MyApplication.getMyApplication(), code, "");
                            }
                        } catch (com.alibaba.fastjson.JSONException e) {
                            CodeUtil.showCodeTip(MyApplication.getMyApplication(), "JSONException", "");
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            // A missing code, or a 5000 reply without data, ends here; nothing is
                            // shown to the user.
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void initView() {
        // Null and empty lists both get the empty-state view. It replaces every child of the root
        // container, including list_video.
        if (videoItems == null || videoItems.size() == 0) {
            // Inflated with no parent because it is added to the container by hand below.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, null);
            QMUIEmptyView emptyView = view.findViewById(R.id.emptyView);
            emptyView.show(getResources().getString(R.string.no_play), getResources().getString(R.string.no_play_tip));
            // With no activity the method falls through, and the second activity check also skips
            // the adapter, so nothing changes.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        linearLayout.removeAllViews();
                        linearLayout.addView(view);
                    }
                });
                return;
            }
        }
        if (getActivity() != null) {
            // A new adapter is built on every call, so each later resume rebuilds the list from
            // the current videoItems.
            adapter = new ListRtspAdapter(getActivity(), videoItems);
            list_video.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroyView() {
        // Nulls the bound views; a reply that arrives later is stopped by the getView check in
        // runnableUI.
        unbinder.unbind();
        super.onDestroyView();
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
        // Only resumes after the first one rebuild the list; the first is covered by the reply to
        // initData.
        if (!isFirstLoading) {
            initView();
        }
        isFirstLoading = false;
    }
}
