/*
 * Feeds a grid widget with submenu cells, each showing an icon loaded by Glide and the menu name.
 * getView reuses recycled cells through a ViewHolder kept in the view tag. On every bind it
 * rebuilds the icon address from two values in shared preferences plus the item's own icon path,
 * so a change to those preferences shows up on the next bind.
 */
package com.norralin.acrelapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.entity.MenuItem;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * 子菜单宫格：图标和菜单名称
 */
public class ListGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<MenuItem> mList;

    public ListGridAdapter(Context context, List<MenuItem> list) {
        this.mContext = context;
        // The list is kept by reference rather than copied, so the caller's changes show after the
        // grid is notified.
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid draws no cells.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index is also used as the id, so ids follow position rather than the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled cell is available, so one is inflated and its child
        // views are looked up once. Otherwise the holder saved in the tag is reused, which avoids
        // repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_grid, parent, false);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.grid_icon);
            holder.name = convertView.findViewById(R.id.grid_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MenuItem item = mList.get(position);
        //图标地址：ipAddress/iconUrl/fIconurl
        String ipAddress = (String) SharedPreferencesUtils.getParam(mContext, "ipAddress", "");
        String iconUrl = (String) SharedPreferencesUtils.getParam(mContext, "iconUrl", "");
        Glide.with(mContext).load(ipAddress + "/" + iconUrl + "/" + item.getfIconurl())
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(holder.icon);
        holder.name.setText(item.getfMenuname());
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
