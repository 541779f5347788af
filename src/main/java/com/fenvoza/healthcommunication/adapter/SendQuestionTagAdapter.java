/*
 * Shows a table of tags as chips, displaying at most the first three. setData appends each
 * incoming row with an isSelect flag of "false". Tapping a chip flips that row's flag and redraws.
 * Selected chips get the pressed background and a visible delete button. getData returns the whole
 * table with its flags, including rows beyond the three displayed.
 */
package com.fenvoza.healthcommunication.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;

import com.example.healthcommunication.R;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;

public class SendQuestionTagAdapter extends BaseAdapter {

    /**
     * Grows with every setData call because rows are appended and never cleared; isSelect is
     * stored as the string "true" or "false".
     */
    private DataTable mAllDt = new DataTable();
    private Button btn_tag;
    private ImageButton ibtn_del;
    private int currnetFlag;

    /**
     * 给传递进来的 DataTable 每行添加一列 isSelect 后加入 mAllDt，true 表示被选中，false 表示未选中（默认）
     */
    public void setData(DataTable dt) {
        for (DataRow dataRow : dt) {
            dataRow.insertColumn("isSelect", "false");
            mAllDt.insertRow(dataRow);
        }
    }

    public void setPositionAndNotify(int flag) {
        currnetFlag = flag;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // 返回最大只显示三个标签的数量
        return mAllDt.getRowCount() <= 3 ? mAllDt.getRowCount() : 3;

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
        DataRow row = mAllDt.get(position);
        // A new chip is inflated for every call, ignoring convertView, so no state carries over
        // from a recycled view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_popup_select_v2, null);
        btn_tag = (Button) view.findViewById(R.id.tag_button);
        // Chips read the "tagname" column.
        btn_tag.setText(row.getString("tagname"));
        ibtn_del = (ImageButton) view.findViewById(R.id.tagRemove_imgbutton);
        String isSelect = row.getString("isSelect");
        if (TextUtils.equals("true", isSelect)) {
            ibtn_del.setVisibility(View.VISIBLE);
            btn_tag.setBackgroundResource(R.drawable.shape_round_button_pressed);
        } else {
            btn_tag.setBackgroundResource(R.drawable.shape_round_button);
        }
        btn_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpandOrCollapse(position);
            }
        });
        return view;
    }

    /**
     * Flips one row's flag independently of the others, so any number of the shown chips can be
     * selected at once.
     */
    public void ExpandOrCollapse(final int position) {
        if (TextUtils.equals(mAllDt.get(position).getString("isSelect"), "true")) {  //如果该项被选中，则点击反选
            mAllDt.set(position, "isSelect", "false");

        } else {// 如果该项没被选中，则点击选中
            mAllDt.set(position, "isSelect", "true");

        }
        notifyDataSetChanged();
    }

    public DataTable getData() {
        return mAllDt;
    }

    /**
     * Marks every row in the table, including those past the three shown.
     */
    public void selectAll() {
        for (int i = 0; i < mAllDt.getRowCount(); i++) {
            mAllDt.set(i, "isSelect", "true");
            notifyDataSetChanged();
        }
    }
    public void delAll() {
        for (int i = 0; i < mAllDt.getRowCount(); i++) {
            mAllDt.set(i, "isSelect", "false");
            notifyDataSetChanged();
        }
    }

}
