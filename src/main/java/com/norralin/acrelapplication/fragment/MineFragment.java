/*
 * Shows the signed-in user's profile, a menu grid, a version-history row and a logout button, with
 * profile values read from shared preferences. newInstance stores the menu list under "mineMenus".
 * onCreateView reads that list back for the grid, and passes the whole list on when a cell is
 * tapped. Each profile row starts EditInfoActivity for a result, using its edit code as the
 * request code. onActivityResult uses the same code to index INFO_KEYS and infoValues, save the
 * new value and refresh the text. Indices 1 to 3 must therefore stay aligned across INFO_KEYS,
 * infoValues, the setEditClick calls and the range check.
 */
package com.norralin.acrelapplication.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norralin.acrelapplication.R;
import com.norralin.acrelapplication.activity.EditInfoActivity;
import com.norralin.acrelapplication.activity.VersionHistoryActivity;
import com.norralin.acrelapplication.activity.ViewPagerActivity;
import com.norralin.acrelapplication.adapter.ListGridAdapter;
import com.norralin.acrelapplication.entity.Consts;
import com.norralin.acrelapplication.entity.MenuItem;
import com.norralin.acrelapplication.util.SharedPreferencesUtils;
import com.norralin.acrelapplication.util.UploadTraceUtil;
import com.norralin.acrelapplication.view.MyGridView;

import java.io.Serializable;
import java.util.List;

/**
 * 我的：用户信息（可修改姓名、手机、邮箱）、版本历史、菜单宫格、退出登录
 */
public class MineFragment extends Fragment {

    //与EditInfoActivity的editCode对应：1姓名，2手机，3邮箱；对应保存的key
    private static final String[] INFO_KEYS = {"", "userName", "userPhone", "userEmail"};

    private TextView userNameText;
    /**
     * Sized 4 so that an index equals its edit code (1 to 3). Slot 0 is never assigned.
     */
    private TextView[] infoValues = new TextView[4];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        userNameText = view.findViewById(R.id.mine_username);
        TextView subNameText = view.findViewById(R.id.mine_subname);
        infoValues[1] = view.findViewById(R.id.mine_name_value);
        infoValues[2] = view.findViewById(R.id.mine_phone_value);
        infoValues[3] = view.findViewById(R.id.mine_email_value);

        // The header reads the same "userName" key as the name row, so both start out equal.
        // onActivityResult keeps them in step after an edit.
        userNameText.setText((String) SharedPreferencesUtils.getParam(getActivity(), "userName", ""));
        subNameText.setText(Consts.fSubname);
        // Starts at 1 because slot 0 has no view. For example, i = 2 reads the "userPhone" key
        // into the phone value view.
        for (int i = 1; i < infoValues.length; i++) {
            infoValues[i].setText((String) SharedPreferencesUtils.getParam(getActivity(), INFO_KEYS[i], ""));
        }
        setEditClick(view.findViewById(R.id.mine_name_row), 1);
        setEditClick(view.findViewById(R.id.mine_phone_row), 2);
        setEditClick(view.findViewById(R.id.mine_email_row), 3);

        view.findViewById(R.id.mine_version_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), VersionHistoryActivity.class));
            }
        });

        //菜单宫格，点击进入对应菜单页
        final List<MenuItem> nodes = getArguments() == null ? null : (List<MenuItem>) getArguments().getSerializable("mineMenus");
        MyGridView gridView = view.findViewById(R.id.mine_grid);
        // nodes is null when the fragment was built without arguments, and that value goes to the
        // adapter unchanged.
        gridView.setAdapter(new ListGridAdapter(getActivity(), nodes));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long l) {
                // Both the tapped item and the whole list are passed, so ViewPagerActivity
                // receives the chosen menu together with its siblings.
                Intent intent = new Intent(getActivity(), ViewPagerActivity.class);
                intent.putExtra("baseMenu", nodes.get(position));
                intent.putExtra("baseMenus", (Serializable) nodes);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.mine_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadTraceUtil.logout(getActivity());
            }
        });
        return view;
    }

    private void setEditClick(View row, final int editCode) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditInfoActivity.class);
                // The current text is passed as the starting value. Because the edit code doubles
                // as the request code, onActivityResult can tell which field came back.
                intent.putExtra("editValue", infoValues[editCode].getText().toString());
                intent.putExtra("editCode", editCode);
                startActivityForResult(intent, editCode);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Drops cancelled or empty results and any request code outside 1 to 3. Code 0 would hit
        // the unused slot, and 4 or more would run past the four-element arrays.
        if (resultCode != Activity.RESULT_OK || data == null || requestCode < 1 || requestCode > 3) {
            return;
        }
        String newValue = data.getStringExtra("newValue");
        // The value is saved before any view is touched, so it persists even when the views are
        // gone. The null checks below cover that case.
        SharedPreferencesUtils.setParam(getActivity(), INFO_KEYS[requestCode], newValue);
        if (infoValues[requestCode] != null) {
            infoValues[requestCode].setText(newValue);
        }
        // Code 1 is the name, which the header also shows, so both texts are updated.
        if (requestCode == 1 && userNameText != null) {
            userNameText.setText(newValue);
        }
    }

    public static MineFragment newInstance(List<MenuItem> nodes, String iconUrl) {
        Bundle bundle = new Bundle();
        // The cast throws ClassCastException unless the caller's List implementation is
        // Serializable.
        bundle.putSerializable("mineMenus", (Serializable) nodes);
        MineFragment fragment = new MineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
