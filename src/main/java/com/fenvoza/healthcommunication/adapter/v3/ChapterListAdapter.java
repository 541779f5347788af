package com.fenvoza.healthcommunication.adapter.v3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;

/**
 * 章节列表适配器: one row per chapter, showing its "name" column. Row clicks are handled by the
 * list that holds the adapter.
 */
public class ChapterListAdapter extends BaseAdapter {
	private Context thisContext;
	private DataTable mDt;

	public ChapterListAdapter(Context context) {
		thisContext = context;
	}

	/**
	 * Keeps a reference to the given table and does not notify the list.
	 */
	public void setData(DataTable dt) {
		mDt = dt;
	}

	@Override
	public int getCount() {
		// Zero rows until setData supplies a table.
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
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(thisContext).inflate(R.layout.v3_item_chapter_list, parent, false);
			holder.mChapterNameTv = (TextView) convertView.findViewById(R.id.v3_item_chapter_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mChapterNameTv.setText(row.getString("name"));
		return convertView;
	}

	private class ViewHolder {
		TextView mChapterNameTv;
	}
}
