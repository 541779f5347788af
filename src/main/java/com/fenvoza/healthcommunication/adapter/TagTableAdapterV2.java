/*
 * Lists tag groups as chips and allows at most one to be selected through taps. setData appends
 * each row with isSelect set to "false". A tap clears every flag, then selects the tapped row
 * unless it was already selected. The tapped group's "children" value is then handed to
 * AppContext.tagHandler with what 3, and the list is redrawn. getSelected copies the flagged rows
 * into a new table.
 */
package com.fenvoza.healthcommunication.adapter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.example.healthcommunication.R;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.healthcommunication.app.AppContext;

public class TagTableAdapterV2 extends BaseAdapter {

    private DataTable mAllDt = new DataTable();
    private Button btn_tag;
    private Context myContext;

    public TagTableAdapterV2(Context mContext) {
        myContext=mContext;
    }

    /**
     * 给传递进来的 DataTable 每行添加一列 isSelect 后加入 mAllDt，true 表示被选中，false 表示未选中（默认）
     */
    public void setData(DataTable dt) {
        for (DataRow dataRow : dt) {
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
        DataRow row = mAllDt.get(position);
        // A fresh chip is inflated for every call, ignoring convertView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_popup_select_v2, null);
        btn_tag = (Button) view.findViewById(R.id.tag_button);
        // Group chips read the "groupname" column, unlike the tag adapter's "tagname".
        btn_tag.setText(row.getString("groupname"));
        String isSelect = row.getString("isSelect");
        if (TextUtils.equals("true", isSelect)) {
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
     * With rows A, B and C where B is selected: tapping B leaves all three false, and tapping C
     * leaves only C true.
     */
    public void ExpandOrCollapse(final int position) {
        DataRow row=mAllDt.get(position);
        if (TextUtils.equals(row.getString("isSelect"), "true")) {  // 如果该项被选中，则点击反选
            for (DataRow row1:mAllDt){
                row1.set("isSelect", "false");
            }
            mAllDt.set(position, "isSelect", "false");
        } else {// 如果该项没被选中，则点击选中
            for (DataRow row1:mAllDt){
                row1.set("isSelect", "false");
            }
            mAllDt.set(position, "isSelect", "true");
        }
        // Read from the tapped row whether it was just selected or deselected, so a deselect still
        // sends that group's children.
        String children=row.getString("children");
        Message msg=new Message();
        msg.what=3;
        msg.obj=children;
        // Calling handleMessage directly runs the handler's logic synchronously on this thread
        // instead of queuing the message, and it happens before the redraw.
        AppContext. tagHandler.handleMessage(msg);
        notifyDataSetChanged();
    }

    /**
     * Click-driven selection yields at most one row here. After selectAll it returns every row.
     */
    public DataTable getSelected() {
        DataTable selectedTags = new DataTable();
        for (int i = 0; i < mAllDt.getRowCount(); i++) {

            if(mAllDt.getString(i,"isSelect").equals("true")){
                DataRow selectedRow=mAllDt.getDataRow(i);
                selectedTags.insertRow(selectedRow);

            }

        }

        return selectedTags;
    }
    public DataTable getData() {
        return mAllDt;

    }


    /**
     * Sets every row to selected, which breaks the single-selection rule kept by taps until the
     * next tap clears all flags.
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
