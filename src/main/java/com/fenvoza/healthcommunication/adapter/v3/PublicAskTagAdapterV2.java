/*
 * Shows one tag button per row of a DataTable and lets taps keep at most one tag selected at a
 * time. setData gives each incoming row an "isSelect" column set to "false". getView paints each
 * button pressed or normal from that column. A tap runs ExpandOrCollapse, which rewrites the
 * column, passes the row's "children" value to AppContext.tagHandler and redraws. getSelected,
 * selectAll and delAll read or overwrite the same column, so all selection state lives in the rows
 * of mAllDt.
 */
package com.fenvoza.healthcommunication.adapter.v3;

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

public class PublicAskTagAdapterV2 extends BaseAdapter {

    /**
     * Holds every tag row with its "isSelect" flag stored as the text "true" or "false"; selection
     * is kept here rather than in the views.
     */
    private DataTable mAllDt = new DataTable();
    private Context myContext;
    /**
     * Overwritten on each getView call, so it only ever refers to the button of the most recently
     * built view.
     */
    private Button btn_tag;

    public PublicAskTagAdapterV2(Context mContext) {
        this.myContext = mContext;

    }

    /**
     * Adds rows to mAllDt without clearing it, so a second call keeps the earlier tags, and every
     * added row starts unselected; the list is not refreshed here.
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


        final DataRow row = mAllDt.get(position);
        // A new view is inflated for every position and convertView is ignored, so nothing carries
        // over from a recycled row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_popup_select_v2, null);//标签

        btn_tag = (Button) view.findViewById(R.id.tag_button);
        btn_tag.setText(row.getString("groupname"));
        String isSelect = row.getString("isSelect");

        if (TextUtils.equals("true", isSelect)) {
            btn_tag.setBackgroundResource(R.drawable.shape_round_button_pressed);
        } else {
            btn_tag.setBackgroundResource(R.drawable.shape_round_button);
        }


        // position is captured per view, so each button toggles its own row.
        btn_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpandOrCollapse(position);
            }
        });
        return view;
    }


    /**
     * Toggles the tapped row as a single choice: every row is cleared first, then the tapped row
     * becomes "true" only if it was not already selected. Example: with row 2 selected, tapping
     * row 4 leaves only row 4 selected, and tapping row 2 again leaves none selected.
     */
    public void ExpandOrCollapse(int position) {

        DataRow row = mAllDt.get(position);

        String isSelect = row.getString("isSelect");

        if (TextUtils.equals("true", isSelect)) {

            for (DataRow row2 : mAllDt) {
                row2.set("isSelect", "false");
            }

            mAllDt.set(position, "isSelect", "false");

        } else {

            for (DataRow row2 : mAllDt) {
                row2.set("isSelect", "false");
            }

            mAllDt.set(position, "isSelect", "true");


        }

        //点击标签，把children的值发给tagHandler
        String children = row.getString("children");
        // handleMessage is called directly, so the handler runs synchronously on this thread
        // before the redraw; what is 5 and obj is the "children" string, sent whether the tap
        // selected or cleared the tag.
        Message msg = new Message();
        msg.what = 5;
        msg.obj = children;
        AppContext.tagHandler.handleMessage(msg);

        notifyDataSetChanged();

    }

    /**
     * Copies the rows whose flag is "true" into a new table in list order; an empty result means
     * nothing is selected.
     */
    public DataTable getSelected() {

        DataTable selectedTags = new DataTable();

        for (int i = 0; i < mAllDt.getRowCount(); i++) {
            String isSelect = mAllDt.getString(i, "isSelect");
            if (isSelect.equals("true")) {
                DataRow selectedRow = mAllDt.getDataRow(i);
                selectedTags.insertRow(selectedRow);
            }
        }

        return selectedTags;

    }

    public DataTable getData(){

        return  mAllDt;
    }






    //全选
    public void selectAll() {

        for (int i = 0; i < mAllDt.getRowCount(); i++) {
            mAllDt.set(i, "isSelect", "true");
            notifyDataSetChanged();
        }
    }

    //不选
    public void delAll() {

        for (int i = 0; i < mAllDt.getRowCount(); i++) {
            mAllDt.set(i, "isSelect", "false");
            notifyDataSetChanged();
        }
    }


}
