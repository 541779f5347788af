/*
 * Shows first-level tag groups as buttons, labelled by groupname, and allows at most one to be
 * selected through each row's "isSelect" column ("true" or "false"). A click clears every flag and
 * then selects the clicked group unless it was already selected. Either way, the group's
 * "children" value is passed to AppContext.tagHandler with what 4, so another list can show that
 * group's second-level tags. getSelected returns flagged rows; selectAll and delAll set every flag
 * at once.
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

/** 标签选择列表， */
public class PublicArticleTagAdapterV2 extends
		BaseAdapter {
	private Context myContext;
	private DataTable mAllDt;
	private Button btn_tag;

	public PublicArticleTagAdapterV2(Context mContext) {

		mAllDt = new DataTable();
		myContext = mContext;

	}

	/**
	 * Appends to the existing table and adds the isSelect column to the caller's rows; it does not
	 * refresh the list.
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
		return (long) position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		DataRow row = mAllDt.get(position);
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.tag_popup_select_v2, null);
		btn_tag = (Button) view.findViewById(R.id.tag_button);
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
	 * 当条目被点击时，相应的显示或者隐藏 isSelect是是否被选中
	 */

	public void ExpandOrCollapse(int position) {

		DataRow row = mAllDt.get(position);
		boolean isSelect = TextUtils.equals(row.getString("isSelect"), "true");
		// Both branches clear all flags first. Example with groups A and B: A selected and B
		// clicked leaves only B selected; clicking B again leaves none.
		if (isSelect == true) {

			for (DataRow row1 : mAllDt) {

				row1.set("isSelect", "false");
			}
			mAllDt.set(position, "isSelect", "false");
		} else {
			for (DataRow row1 : mAllDt) {

				row1.set("isSelect", "false");
			}

			mAllDt.set(position, "isSelect", "true");
		}
		// 点击一级标签时需要显示对应的二级标签
		String children = row.getString("children");
		Message msg = new Message();
		msg.what = 4;
		msg.obj = children;
		// handleMessage is called directly, so it runs at once on the clicking thread instead of
		// being queued; tagHandler must be set before any click.
		AppContext.tagHandler.handleMessage(msg);

		notifyDataSetChanged();
	}

	public DataTable getSelected() {

		DataTable selectedTags = new DataTable();

		for (int i = 0; i < mAllDt.getRowCount(); i++) {

			if (mAllDt.getString(i, "isSelect").equals("true")) {

				DataRow selectedRow = mAllDt.getDataRow(i);
				selectedTags.insertRow(selectedRow);
			}

		}
		return selectedTags;

	}

	public DataTable getData() {

		return mAllDt;

	}

	/**
	 * Marks every row, outside the single-selection rule kept by ExpandOrCollapse, and notifies
	 * once per row.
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
