/*
 * Binds MyNeedArticleItem entries to rows showing the agree count, an optional '#' tag, the
 * subject with its audit status in parentheses, the introduction and a completion percentage. The
 * percentage text is shown unchanged. The progress bar gets the same text with its last character
 * dropped, parsed as a float and truncated to an int. Rows are recycled through the ViewHolder
 * stored as the view's tag.
 */
package com.fenvoza.healthcommunication.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.android.bean.MyNeedArticleItem;

import java.util.ArrayList;

/**
 * 我的需求-文章的适配器
 * 
 */
public class MyNeedArticleAdapter extends BaseAdapter {

	Context myContext;

	ArrayList<MyNeedArticleItem> needarticleItemList;

	public MyNeedArticleAdapter(Context context, ArrayList<MyNeedArticleItem> needarticleItemList) {
		myContext = context;
		this.needarticleItemList = needarticleItemList;
	}

	@Override
	public int getCount() {
		return needarticleItemList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return needarticleItemList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		// The fresh holder is replaced by the recycled view's tag when convertView is reused.
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {
			convertView = View.inflate(myContext, R.layout.myneedarticleitem, null);

			holder.sameCount = (TextView) convertView.findViewById(R.id.sameCount);

			holder.tagName = (TextView) convertView.findViewById(R.id.tagName);

			holder.articlecontent = (TextView) convertView.findViewById(R.id.articlecontent);

			holder.articltitle = (TextView) convertView.findViewById(R.id.articltitle);
			holder.myneedcourseprogresstv = (TextView) convertView
					.findViewById(R.id.myneedcourseprogresstv);
			holder.myneedcourseProgresspb = (ProgressBar) convertView
					.findViewById(R.id.myneedcourseProgresspb);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// The count is shown between the fixed "同约" prefix and the "人" suffix.
		holder.sameCount.setText("同约" + needarticleItemList.get(position).getAgrCount() + "人");
		holder.articlecontent.setText(needarticleItemList.get(position).getIntroduction());
		holder.articltitle.setText(needarticleItemList.get(position).getSubject() + "("
				+ needarticleItemList.get(position).getAuditstatus() + ")");
		// getTagName must be non-null. An empty tag clears the text so that a recycled row does
		// not keep an earlier tag.
		if (needarticleItemList.get(position).getTagName().length() != 0) {
			holder.tagName.setText("#" + needarticleItemList.get(position).getTagName());
		} else {
			holder.tagName.setText("");
		}
		String percentString = needarticleItemList.get(position).getPercent();

		// 显示进度的文字
		holder.myneedcourseprogresstv.setText("已完成" + percentString);
		// 这个文字转成实际的数字

		// 这样读回来的是50.0直接转换成int会报一个异常解决办法先转换可浮点型再转成int泪奔
		String percentString1 = percentString.subSequence(0, percentString.length() - 1).toString();
		// Example: "50.0%" becomes "50.0", then 50.0f, then 50, and "66.7%" truncates to 66. An
		// empty percent string makes subSequence throw, and a remainder that is not a number makes
		// parseFloat throw.
		int percent = (int) Float.parseFloat(percentString1);
		holder.myneedcourseProgresspb.setProgress(percent);
		return convertView;
	}

	/**
	 * Created once per inflated row and kept in the view's tag so that later binds skip the
	 * findViewById lookups.
	 */
	class ViewHolder {
		TextView sameCount;// 同约人数
		TextView tagName;// 标签

		TextView articlecontent;// 课程内容简介---->文章内容简介

		TextView articltitle;// 课程主题

		TextView myneedcourseprogresstv;// 进度条左侧显示所占进度的百分比
		ProgressBar myneedcourseProgresspb;// 表示已经完成的进度条
	}
}
