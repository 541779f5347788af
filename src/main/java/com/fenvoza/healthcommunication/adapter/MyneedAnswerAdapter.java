/*
 * Binds MyNeedAnswerItem entries to rows showing the count, an optional '#' tag, the answer text,
 * the question with its verify-flag name in parentheses, and a completion percentage. The
 * percentage string is displayed as-is. It also drives the progress bar after its last character
 * is stripped and the rest is parsed as a float and truncated. Row views are reused through the
 * viewHolder kept in each view's tag.
 */
package com.fenvoza.healthcommunication.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.android.bean.MyNeedAnswerItem;

import java.util.ArrayList;

/**
 * 我的需求-问答适配器
 * 
 */
public class MyneedAnswerAdapter extends BaseAdapter {

	Context myContext;
	ArrayList<MyNeedAnswerItem> neddItemlist;

	public MyneedAnswerAdapter(Context context, ArrayList<MyNeedAnswerItem> neddItemlist) {
		myContext = context;
		this.neddItemlist = neddItemlist;
	}

	@Override
	public int getCount() {
		return neddItemlist.size();
	}

	@Override
	public Object getItem(int paramInt) {
		return neddItemlist.get(paramInt);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// When convertView is reused, its stored holder replaces this new one.
		viewHolder holder = new viewHolder();
		if (convertView == null) {
			convertView = View.inflate(myContext, R.layout.myneedansweritem, null);
		

			holder.sameCount = (TextView) convertView.findViewById(R.id.sameCount);

			holder.tagName = (TextView) convertView.findViewById(R.id.tagName);

			holder.articlecontent = (TextView) convertView.findViewById(R.id.articlecontent);

			holder.articltitle = (TextView) convertView.findViewById(R.id.articltitle);

			holder.myneedcourseprogresstv = (TextView) convertView
			        .findViewById(R.id.myneedcourseprogresstv);// 进度条提示(完成百分比)
			holder.myneedcourseProgresspb = (ProgressBar) convertView
			        .findViewById(R.id.myneedcourseProgresspb);// 进度条
			convertView.setTag(holder);
		} else {

			holder = (viewHolder) convertView.getTag();
		}

		// getCount on the item is the count shown between "同约" and "人", not the adapter's own
		// getCount.
		holder.sameCount.setText("同约" + neddItemlist.get(position).getCount() + "人");

		// The tag is written only when non-null and never cleared, so a recycled row whose item
		// has a null tag keeps the tag text it showed before.
		if (neddItemlist.get(position).getTagName() != null) {
			holder.tagName.setText("#" + neddItemlist.get(position).getTagName());

		}

		holder.articlecontent.setText(neddItemlist.get(position).getAnswer());
		// The title concatenates the description and verify-flag name, so a null value appears as
		// the text "null".
		holder.articltitle.setText(neddItemlist.get(position).getDescription() + "("
		        + neddItemlist.get(position).getVerifyflagname() + ")");
		// 百分比
		String percentString = neddItemlist.get(position).getPercent();
		// 显示进度的文字
		holder.myneedcourseprogresstv.setText("已完成" + percentString);
		// 这个文字转成实际的数字

		// 这样读回来的是50.0直接转换成int会报一个异常解决办法先转换可浮点型再转成int泪奔
		String percentString1 = percentString.subSequence(0, percentString.length() - 1).toString();
		// Example: "75.0%" is cut to "75.0", parsed to 75.0f and cast to 75. Truncation drops the
		// fraction, so "33.9%" gives 33. An empty string or a non-numeric remainder throws.
		int percent = (int) Float.parseFloat(percentString1);
		holder.myneedcourseProgresspb.setProgress(percent);

		return convertView;
	}

	/**
	 * Holds the six row views found once at inflation.
	 */
	class viewHolder {
		TextView sameCount;// 同约人数
		TextView tagName;// 标签

		TextView articlecontent;// 课程内容简介---->解答正文

		TextView articltitle;// 课程主题--->提问的问题

		TextView myneedcourseprogresstv;// 进度条左侧显示所占进度的百分比
		ProgressBar myneedcourseProgresspb;// 表示已经完成的进度条
	}
}
