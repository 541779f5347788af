/*
 * Backs a grid or list of selectable tag buttons. Each tag row carries an "isSelect" column
 * holding the string "true" or "false". setData loads the rows, and getView draws each tag's
 * button. A click calls ExpandOrCollapse, which flips the flag, caps the number selected at
 * AppContext.maxTagCount and refreshes. getSelected and delAll read and clear the flags the same
 * way.
 */
package com.fenvoza.healthcommunication.adapter.v3;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.healthcommunication.app.AppContext;

import java.util.ArrayList;

public class DraftTagAdapter extends BaseAdapter {

    private Context myContext;
    private Button btn_tag;
    /**
     * Rebuilt from scratch each time a tag is about to be selected. It holds the ids of the tags
     * already selected at that moment.
     */
    private ArrayList<String> chooseIdlist = new ArrayList<>();//已选标签list
    /**
     * Starts empty and is never null, so getCount's null check never applies.
     */
    private DataTable mAllDt = new DataTable();

    public DraftTagAdapter(Context mContext) {
        this.myContext = mContext;
    }

    /**
     * Appends rather than replaces, so calling it twice gives duplicate rows. Each incoming row
     * gets "isSelect" set to "false" before it is stored.
     */
    public void setData(DataTable mDataTable) {
        for (DataRow dataRow : mDataTable) {
            dataRow.insertColumn("isSelect", "false");
            mAllDt.insertRow(dataRow);
        }
    }

    @Override
    public int getCount() {
        return mAllDt == null ? 0 : mAllDt.getRowCount();
    }

    @Override
    public Object getItem(int position) {
        return mAllDt.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DataRow dataRow = mAllDt.get(position);
        // Inflates a fresh view on every call without using convertView. The button field
        // therefore points at the most recently drawn tag.
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_popup_select_v2, null);
        btn_tag = (Button) convertView.findViewById(R.id.tag_button);
        btn_tag.setText(dataRow.getString("tagname"));
        String isSelect = dataRow.getString("isSelect");
        if (TextUtils.equals("true", isSelect)) {
            btn_tag.setBackgroundResource(R.drawable.shape_round_button_pressed);
        } else {
            btn_tag.setBackgroundResource(R.drawable.shape_round_button);
        }
        btn_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured as final, so each button toggles the row it was drawn
                // for.
                ExpandOrCollapse(position);//切换选中状态
            }
        });
        return convertView;
    }

    /**
     * A selected tag is simply deselected. An unselected tag is selected only while fewer than
     * AppContext.maxTagCount tags are already selected.
     */
    public void ExpandOrCollapse(int position) {
        DataRow dataRow = mAllDt.get(position);
        String isSelect = dataRow.getString("isSelect");
        if (TextUtils.equals(isSelect, "true")) {
            mAllDt.set(position, "isSelect", "false");
        } else {
            //点击标签 判断是否已达到最大数量
            chooseIdlist = new ArrayList<>();
            // Counts the current selection by scanning every row's flag.
            for (int i = 0; i < mAllDt.getRowCount(); i++) {
                String select = mAllDt.get(i).getString("isSelect");
                if (TextUtils.equals(select, "true")) {
                    chooseIdlist.add(mAllDt.get(i).getString("id"));
                }
            }
            // The non-empty check means the first selection is always allowed. With maxTagCount 3
            // and three tags selected, a fourth click shows the toast and returns without changing
            // or refreshing anything.
            if (chooseIdlist.size() != 0) {
                if (chooseIdlist.size() >= AppContext.maxTagCount) {
                    Toast.makeText(myContext, "最多选择" + AppContext.maxTagCount + "个标签", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            mAllDt.set(position, "isSelect", "true");
        }
        // Redraws the buttons so that their backgrounds match the new flags.
        notifyDataSetChanged();//更新UI;
    }

    public DataTable getData() {
        return mAllDt;
    }

    /**
     * Collects the rows whose flag is "true", in table order. It relies on setData having given
     * every row an "isSelect" value, because a null would throw here.
     */
    public DataTable getSelected() {
        DataTable ids = new DataTable();//存储已选标签
        for (int i = 0; i < mAllDt.getRowCount(); i++) {
            String select = mAllDt.getString(i, "isSelect");
            if (select.equals("true")) {
                DataRow dr = mAllDt.getDataRow(i);
                ids.insertRow(dr);
            }
        }
        return ids;
    }

    /**
     * Sets every row's flag to "false", refreshing the list after each row.
     */
    public void delAll() {
        for (int i = 0; i < mAllDt.getRowCount(); i++) {
            mAllDt.set(i, "isSelect", "false");
            notifyDataSetChanged();
        }
    }

}
