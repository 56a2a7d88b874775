/*
 * Lists RTSP cameras in a RecyclerView, with one row per item showing the camera name and a play
 * button. Pressing the button opens VideoPlayerActivity. It passes the camera name under
 * "titleName" and the RTSP address under "videoUrl", and the player must read the same keys.
 */
package com.norralin.acrelapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.activity.VideoPlayerActivity;
import com.norralin.acrelapplication.entity.RtspItem;

import java.util.List;

/**
 * RTSP摄像头列表：名称和播放按钮，点击播放进入VideoPlayerActivity
 */
public class ListRtspAdapter extends RecyclerView.Adapter<ListRtspAdapter.ViewHolder> {

    private Context mContext;
    private List<RtspItem> mList;

    public ListRtspAdapter(Context context, List<RtspItem> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rtsp, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The item is taken at the holder's current adapter position. The click listener captures
        // that item, so each rebind installs a new listener for the row's new camera.
        final RtspItem item = mList.get(holder.getAdapterPosition());
        holder.name.setText(item.getfCameraname());
        holder.playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                intent.putExtra("titleName", item.getfCameraname());
                intent.putExtra("videoUrl", item.getfRtspurl());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        Button playBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.rtsp_name);
            playBtn = itemView.findViewById(R.id.rtsp_play);
        }
    }
}
