/*
 * Lists root menus, each row showing an icon, a title and a grid of the menu's child MenuItems.
 * Tapping the title opens ViewPagerActivity at the first child. Tapping a grid cell opens it at
 * that cell's child. Both paths pass the whole child list as baseMenus.
 */
package com.norralin.acrelapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.activity.ViewPagerActivity;
import com.norralin.acrelapplication.entity.MenuItem;
import com.norralin.acrelapplication.entity.RootMenu;
import com.norralin.acrelapplication.util.FastClickUtil;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.norralin.acrelapplication.view.MyGridView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.Serializable;
import java.util.List;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    private List<RootMenu> mList;

    public MyRecyclerViewAdapter(Context context, List<RootMenu> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public MyRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item, parent, false);
        return new MyRecyclerViewAdapter.ViewHolder(view);

    }
    @Override
    public void onBindViewHolder(MyRecyclerViewAdapter.ViewHolder holder, int position) {
        // The item comes from the holder's current adapter position rather than the position
        // argument.
        RootMenu item = mList.get(holder.getAdapterPosition());
        // The icon URL joins three parts with "/": with ipAddress "h", iconUrl "icons" and icon
        // "a.png" it becomes "h/icons/a.png". Missing preferences default to "".
        String ipAddress =(String) SharedPreferencesUtils.getParam(mContext,"ipAddress","");
        String iconUrl =(String) SharedPreferencesUtils.getParam(mContext,"iconUrl","");

        //新建Glide图片
        Glide.with(mContext).load(ipAddress+"/"+iconUrl+"/"+item.getfIconurl())    //需要显示的图像
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)    //配置自动缓冲
                .into(holder.logo);

        holder.tv_name.setText(item.getfMenuname());
        holder.list_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickUtil.isFastClick(view, 500)){
                    return;
                }
                Intent intent = new Intent(mContext, ViewPagerActivity.class);
                List<MenuItem> list = item.getNodes();
                MenuItem menu = new MenuItem();
                // A menu with no children passes a blank MenuItem, so baseMenu is never absent.
                // The list is cast to Serializable, so the runtime list must implement it.
                intent.putExtra("baseMenu",list.size()>0?item.getNodes().get(0):menu);
                intent.putExtra("baseMenus", (Serializable) list);
                mContext.startActivity(intent);
            }
        });
        // Each bind creates a new grid adapter for this menu's children.
        holder.myGridView.setAdapter(new ListGridAdapter(mContext,item.getNodes()));
        holder.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (FastClickUtil.isFastClick(view, 500)){
                    return;
                }
                // Only cells within the child list open a screen. A click at any higher position
                // is ignored.
                if (position<item.getNodes().size()){
                    Intent intent = new Intent(mContext, ViewPagerActivity.class);
                    List<MenuItem> list = item.getNodes();
                    intent.putExtra("baseMenu",item.getNodes().get(position));
                    intent.putExtra("baseMenus", (Serializable) list);
                    mContext.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Appends at the end and reports only the inserted range, starting at the old size.
     */
    public void add(List<RootMenu> addItems) {
        int position = mList.size();
        mList.addAll(position, addItems);
        notifyItemRangeInserted(position, addItems.size());
    }

    /**
     * removeAll(mList) clears the caller's list in place. Passing that same list as newItems
     * would leave the adapter empty.
     */
    public void refresh(List<RootMenu> newItems) {
        mList.removeAll(mList);
        mList.addAll(newItems);


        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView tv_name;
        LinearLayout list_title;
        MyGridView myGridView;

        public ViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.list_image);
            tv_name = itemView.findViewById(R.id.list_tv);
            list_title = itemView.findViewById(R.id.list_title);
            myGridView = itemView.findViewById(R.id.list_grid);
        }
    }

}
