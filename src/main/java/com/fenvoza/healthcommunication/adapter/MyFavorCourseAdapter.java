/*
 * Binds favorite course items into myfavorcourseitem rows that show a subject, an indented
 * introduction and a "#"-prefixed tag. Rows are reused through a ViewHolder kept as the view tag.
 * Tapping a row reads the item at that position and opens a course player screen for its source
 * id.
 */
package com.fenvoza.healthcommunication.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.android.bean.MyFavorItem;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.MovieActivity;
import com.fenvoza.healthcommunication.V2MovieActivity;

import java.util.ArrayList;

public class MyFavorCourseAdapter extends BaseAdapter {
	/**
	 * context
	 */

	Context thisContext;
	/**
	 * 收藏课程列表
	 */
	ArrayList<MyFavorItem> favorCourselist;

	String type;

	public MyFavorCourseAdapter(Context context,
			ArrayList<MyFavorItem> myCourselist, String type) {
		thisContext = context;
		favorCourselist = myCourselist;
		this.type = type;
	}

	@Override
	public int getCount() {

		return favorCourselist.size();
	}

	@Override
	public Object getItem(int position) {
		return favorCourselist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		// A new holder is kept only for an inflated row; a recycled row uses the one stored in its
		// tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = View.inflate(thisContext,
					R.layout.myfavorcourseitem, null);

			holder.courseSubject = (TextView) convertView
					.findViewById(R.id.courseSubject);

			holder.tagName = (TextView) convertView.findViewById(R.id.tagName);
			holder.courseInfo = (TextView) convertView
					.findViewById(R.id.courseInfo);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 显示课程标题
		holder.courseSubject.setText(favorCourselist.get(position).getSubject());
		// 显示课程简介
		holder.courseInfo.setText("        "
				+ favorCourselist.get(position).getMessage());
		// 显示标签名称
		if (favorCourselist.get(position).getTagName().length() != 0) {
			// An empty tag clears the text, so a recycled row does not show the previous course's
			// tag.
			holder.tagName.setText("#"
					+ favorCourselist.get(position).getTagName());

		} else {
			holder.tagName.setText("");
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent;
				String disposition = favorCourselist.get(position)
						.getDisposition();
				// Disposition "2" opens V2MovieActivity, and null or any other value opens
				// MovieActivity.
				if (StringUtil.isNotNull(disposition)
						&& "2".equals(disposition)) {
					intent = new Intent(parent.getContext(),
							V2MovieActivity.class);
				} else {
					intent = new Intent(parent.getContext(),
							MovieActivity.class);
				}
				String id = favorCourselist.get(position).getSourceId();
				// UserName is always passed as an empty string, and the course's source id goes
				// under "CourseID".
				intent.putExtra("UserName", "");
				intent.putExtra("CourseID", id);
				parent.getContext().startActivity(intent);

			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView courseSubject;
		TextView tagName;
		TextView courseInfo;
	}
}
