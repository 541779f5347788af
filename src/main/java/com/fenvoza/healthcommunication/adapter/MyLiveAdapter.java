/*
 * Shows live-session rows from a DataTable, each with a title, content and a status label. setData
 * swaps in a table without refreshing the list. addData appends the rows of another table to the
 * current one and then refreshes.
 */
package com.fenvoza.healthcommunication.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;

public class MyLiveAdapter extends BaseAdapter {

	private DataTable mDt;

	public void setData(DataTable dt) {
		mDt = dt;
	}

	/**
	 * setData must have been given a non-null table first, because the rows are inserted into mDt.
	 */
	public void addData(DataTable dt) {
		for (int i = 0; i < dt.getRowCount(); i++) {
			mDt.insertRow(dt.get(i));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Until a table is set, the list reports zero rows, so getView and getItem are not
		// reached.
		return mDt == null ? 0 : mDt.getRowCount();
	}

	@Override
	public DataRow getItem(int position) {
		return mDt.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataRow row = mDt.get(position);
		Resources resources = parent.getResources();
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_mylive, null);
			holder.mTitle = (TextView) convertView
					.findViewById(R.id.mylive_title);
			holder.mContent = (TextView) convertView
					.findViewById(R.id.mylive_content);
			holder.mStatus = (TextView) convertView
					.findViewById(R.id.mylive_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mTitle.setText(row.getString("title"));
		holder.mContent.setText(row.getString("content"));

		// Only "0", "1" and "2" map to labels. Any other status leaves the text the recycled row
		// last showed.
		String status = row.getString("status");
		if ("0".equals(status)) {
			holder.mStatus.setText("未开始");
		} else if ("1".equals(status)) {
			holder.mStatus.setText("直播中");
		} else if ("2".equals(status)) {
			holder.mStatus.setText("已结束");
		}

		holder.mStatus.setBackgroundResource(R.drawable.articlebg);

		return convertView;
	}

	private class ViewHolder {
		TextView mTitle;
		TextView mContent;
		TextView mStatus;
	}

}
