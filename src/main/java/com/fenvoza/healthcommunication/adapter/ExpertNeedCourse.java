/*
 * Binds courses the user agreed to into rows showing an agreement count, optional tag, subject and
 * a percentage as text plus a progress bar. A row tap opens CourseNotDetailActivity with the
 * course id and a flag marking the course as agreed.
 */
package com.fenvoza.healthcommunication.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.android.bean.MyVideoItem;
import com.fenvoza.healthcommunication.CourseNotDetailActivity;

import java.util.ArrayList;

public class ExpertNeedCourse extends BaseAdapter {
	Context myContext;
	/**
	 * This holds the caller's own list, and the click listener reads it when clicked.
	 */
	ArrayList<MyVideoItem> needCourselist;

	public ExpertNeedCourse(Context context, ArrayList<MyVideoItem> alist) {
		this.myContext = context;
		this.needCourselist = alist;

	}

	@Override
	public int getCount() {
		return needCourselist.size();
	}

	@Override
	public Object getItem(int position) {
		return needCourselist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = View.inflate(myContext, R.layout.myneedcourseitem, null);
			holder.faveAgreenumbertv = (TextView) convertView.findViewById(R.id.faveAgreenumbertv);
			holder.tagNametv = (TextView) convertView.findViewById(R.id.tagNametv);
			holder.courseSubject = (TextView) convertView.findViewById(R.id.courseSubject);
			holder.myProgressbar = (ProgressBar) convertView.findViewById(R.id.myProgressbar);
			holder.myprogressTv = (TextView) convertView.findViewById(R.id.myprogressTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The count comes from getFavCount() and is wrapped in the shared "同约…人" label.
		holder.faveAgreenumbertv.setText("同约" + needCourselist.get(position).getFavCount() + "人");
		// getTagName() must not be null. An empty tag clears the label.
		if(needCourselist.get(position).getTagName().length()!=0){
			holder.tagNametv.setText("#" + needCourselist.get(position).getTagName());
		} else {
			holder.tagNametv.setText("");
		}
		holder.courseSubject.setText(needCourselist.get(position).getSubject());
		// getPercent() must be a non-null number followed by one trailing character, such as
		// "75%".
		String percentString = needCourselist.get(position).getPercent();
		holder.myprogressTv.setText(percentString);
		// Cutting the last character turns "75%" into "75". An empty string, or text that is not
		// numeric after the cut, makes this or parseFloat throw.
		String percentString1 = (String) percentString.subSequence(0, percentString.length() - 1);
		// The cast truncates, so "75.9" sets the bar to 75.
		int percent = (int) Float.parseFloat(percentString1);
		holder.myProgressbar.setProgress(percent);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent courseDetail = new Intent(myContext, CourseNotDetailActivity.class);
				// The course id is passed as "CourseID". The flag on the next line is always "1"
				// from this list.
				courseDetail.putExtra("CourseID", needCourselist.get(position).getId());
				courseDetail.putExtra("isAgree","1");//1表示我约了
				myContext.startActivity(courseDetail);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView  faveAgreenumbertv, tagNametv, courseSubject, myprogressTv;
		ProgressBar myProgressbar;
	}
}
