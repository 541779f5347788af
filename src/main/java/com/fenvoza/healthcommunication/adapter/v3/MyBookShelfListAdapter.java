/*
 * Shows each row of a DataTable as one list item whose only content is the row's name column, set
 * as the item title. Rows come from setData, which does not refresh the list, or from addData,
 * which inserts rows and refreshes. Item views are recycled through a ViewHolder kept in each
 * view's tag.
 */
package com.fenvoza.healthcommunication.adapter.v3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;

/**
 * 我的书架列表适配器
 *
 */
public class MyBookShelfListAdapter extends BaseAdapter{
	private Context thisContext;
	private ImageView mLive_type_iv;
	private TextView mLive_type_tv;
	private String uid;
	private int currentPos;
	private LinearLayout mLive_type_ll;
	private DataTable mDt;

	public MyBookShelfListAdapter(Context context){
		thisContext = context;
	}
	public void setData(DataTable dt){
		mDt = dt;
	}
	/**
	 * Requires setData first, since mDt starts null; only getCount tolerates a null table.
	 */
	public void addData(DataTable dt){
		for(int i=0;i<dt.getRowCount();i++){
			mDt.insertRow(dt.get(i));
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		DataRow row = mDt.get(position);
		ViewHolder holder;

		// Inflates only when no recycled view is given, and keeps the title view in the tag for
		// reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.v3_item_mybookshelf_list, null);
			holder.mMyBookShelfTitleTv=(TextView) convertView.findViewById(R.id.v3_mybookshelf_title_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String title=row.getString("name");

		holder.mMyBookShelfTitleTv.setText(title);


		return convertView;
	}

	private class ViewHolder {
		TextView mMyBookShelfTitleTv;
	}

}
