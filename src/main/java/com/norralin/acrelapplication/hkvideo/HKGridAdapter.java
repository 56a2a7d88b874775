/*
 * Shows HKVideoItem entries in a RecyclerView, with each row labelled by the clock part of the
 * item's begin time. setList swaps in a new list and redraws every row. A tap sends the row's item
 * to the listener set with setOnItemClickListener.
 */
package com.norralin.acrelapplication.hkvideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.entity.HKVideoItem;
import com.norralin.acrelapplication.util.FastClickUtil;

import java.util.List;

public class HKGridAdapter extends RecyclerView.Adapter<HKGridAdapter.ViewHolder> {

    private List<HKVideoItem> mList;
    private Context mContext;

    public HKGridAdapter(Context context, List<HKVideoItem> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public HKGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root layout parameters set in the item layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hkvideo_list_item, null);
        return new HKGridAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final HKGridAdapter.ViewHolder holder, int position) {
        final HKVideoItem item = mList.get(position);
        // Takes characters 11 to 18. For an item time such as "2024-01-02T14:00:00.000+08:00" that gives "14:00:00". A
        // shorter string throws StringIndexOutOfBoundsException.
        holder.tv_name.setText(item.getBeginTime().substring(11, 19));
        // The listener is read at bind time, so it must be set before rows bind; rows bound
        // earlier get no click handler.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns early when FastClickUtil.isFastClick reports a fast click on this
                    // view for the value 500.
                    if (FastClickUtil.isFastClick(v,500)) return;
                    onItemClickListener.onItemClick(item);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView tv_name;

        public ViewHolder(View view) {
            super(view);
            logo = view.findViewById(R.id.video_image);
            tv_name = view.findViewById(R.id.video_text);
        }
    }

    /**
     * The list is kept without copying, so later changes to it need another notify. This call
     * rebinds every row.
     */
    public void setList(List<HKVideoItem> list) {
        mList = list;
        notifyDataSetChanged();
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(HKVideoItem item);
    }
}
