/*
 * Shows home grid cells from a list of HomeItem, each with a local icon, a name and an unread
 * badge read live from Consts. Clicks go to one optional listener. After a click the cell is
 * rebound, so its badge reflects whatever counts the listener left in Consts.
 */
package com.norralin.acrelapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.entity.HomeItem;

import java.util.List;

/**
 * 首页宫格：本地图标、名称，待办任务和运维工单显示未读数量小红点
 */
public class HomeGridAdapter extends RecyclerView.Adapter<HomeGridAdapter.ViewHolder> {

    private Context mContext;
    private List<HomeItem> mList;
    private OnItemClickListener onItemClickListener;

    public HomeGridAdapter(Context context, List<HomeItem> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_grid, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder's adapter position is used for the lookup, the same value the click handler
        // later passes to notifyItemChanged.
        final HomeItem item = mList.get(holder.getAdapterPosition());
        holder.icon.setImageResource(item.getLocalIcon());
        holder.name.setText(item.getName());

        //小红点数量：347待办任务，360运维工单
        int num = 0;
        if ("347".equals(item.getfCode())) {
            num = Consts.showWorkNum;
        } else if ("360".equals(item.getfCode())) {
            num = Consts.showOrderNum;
        }
        // GONE must be set for zero counts too, since holders are reused and a recycled view would
        // otherwise keep an earlier badge. Any code other than the two above always gets 0.
        if (num > 0) {
            holder.num.setText(String.valueOf(num));
            holder.num.setVisibility(View.VISIBLE);
        } else {
            holder.num.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener a click does nothing, not even a rebind.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item);
                    //点击待办、工单后数量已清零，刷新小红点
                    notifyItemChanged(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty grid.
        return mList == null ? 0 : mList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(HomeItem homeItem);
    }

    /**
     * Looks the three views up once per holder, so binding does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView num;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.home_grid_icon);
            name = itemView.findViewById(R.id.home_grid_name);
            num = itemView.findViewById(R.id.home_grid_num);
        }
    }
}
