/*
 * Binds MyVideoItem entries to course rows showing the recent sign-up count, an optional '#' tag,
 * the subject and a completion percentage. The percentage text is displayed unchanged. The
 * progress bar value comes from dropping the text's last character, parsing the rest as a float
 * and truncating it to an int. Rows are recycled by storing a ViewHolder in each inflated view's
 * tag.
 */
package com.fenvoza.healthcommunication.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.android.bean.MyVideoItem;

import java.util.ArrayList;

	/**
	 * 我的需求-课程adapter
	 * 
	 * 
	 */
	public class MyneedCourseAdapter extends BaseAdapter {

		Context myContext;
		ArrayList<MyVideoItem> needCourselist;
	
		public MyneedCourseAdapter(Context context, ArrayList<MyVideoItem> needCourselist) {
			myContext = context;
			this.needCourselist = needCourselist;
		}
	
		@Override
		public int getCount() {
			return needCourselist.size();
		}
	
		@Override
		public Object getItem(int paramInt) {
			return needCourselist.get(paramInt);
		}
	
		@Override
		public long getItemId(int position) {
	
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// This holder is used only when a new row is inflated; otherwise the recycled view's
			// tag replaces it.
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
	
			// The count is placed between "最近报名" and "人".
			holder.faveAgreenumbertv.setText("最近报名" + needCourselist.get(position).getAgrCount() + "人");
			// getTagName must be non-null. An empty tag sets empty text so that reused rows lose
			// any old tag.
			if (needCourselist.get(position).getTagName().length() != 0) {
				holder.tagNametv.setText("#" + needCourselist.get(position).getTagName());
			} else {
				holder.tagNametv.setText("");
			}
			holder.courseSubject.setText(needCourselist.get(position).getSubject());
			// 这个百分比文字
			String percentString = needCourselist.get(position).getPercent();
	
			// 显示进度的文字
			holder.myprogressTv.setText("已完成" + percentString);
			// 这个文字转成实际的数字
	
			// 这样读回来的是50.0直接转换成int会报一个异常解决办法先转换可浮点型再转成int泪奔
			String percentString1 = percentString.subSequence(0, percentString.length() - 1).toString();
			// Example: "20.0%" yields "20.0", then 20.0f, then 20. An empty percent string fails
			// in subSequence, and non-numeric text fails in parseFloat.
			int percent = (int) Float.parseFloat(percentString1);
			holder.myProgressbar.setProgress(percent);
	
			return convertView;
		}
	
		/**
		 * Caches the five row views so rebinding a recycled row avoids repeated lookups.
		 */
		class ViewHolder {
			TextView faveAgreenumbertv;// 报名人数
			TextView tagNametv;// 标签名称
			TextView courseSubject;// 课程主题
			TextView myprogressTv;// 所占进度百分比
			ProgressBar myProgressbar;// 进度条
		}
	
	}
