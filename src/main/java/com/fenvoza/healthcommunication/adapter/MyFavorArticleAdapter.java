/*
 * Binds favorite items into rows of the myneedansweritem layout, showing a count, a tag, a title,
 * an indented message and, for type "0" items, a percentage text with a matching progress bar.
 * getView reuses rows through the holder stored as the view tag. It then attaches a click listener
 * that reads the item at that position when the row is tapped. The constructor's value ("article"
 * or "question") picks the group of detail screens, and the item's disposition or type picks the
 * screen within it.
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
import com.fenvoza.android.bean.MyFavorItem;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.QuestionDaActivity;
import com.fenvoza.healthcommunication.QusetionActivity;
import com.fenvoza.healthcommunication.ReadedtextActivity;
import com.fenvoza.healthcommunication.activity.V2ReadedtextActivity;

import java.util.ArrayList;

public class MyFavorArticleAdapter extends BaseAdapter {
	/**
	 * 上下文
	 */
	Context myContext;
	/**
	 * 收藏列表
	 */
	ArrayList<MyFavorItem> favorItemlist;
	/**
	 * id and type are written both while binding and on click, so they hold whichever row was
	 * bound or tapped last, not a value per row.
	 */
	String id;
	String type;
	String value;

	public MyFavorArticleAdapter(Context context,
			ArrayList<MyFavorItem> myplanList, String value) {
		myContext = context;
		favorItemlist = myplanList;
		// value selects the click routing; a value other than "article" or "question" leaves rows
		// doing nothing on click.
		this.value = value;
	}

	@Override
	public int getCount() {

		return favorItemlist.size();
	}

	@Override
	public Object getItem(int position) {
		return favorItemlist.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		// A fresh holder is kept only when a row is inflated; for a recycled row it is replaced by
		// the one stored in the tag.
		viewHolder holder = new viewHolder();
		if (convertView == null) {
			convertView = View.inflate(myContext, R.layout.myneedansweritem,
					null);

			holder.sameCount = (TextView) convertView
					.findViewById(R.id.sameCount);
			holder.tagName = (TextView) convertView.findViewById(R.id.tagName);

			holder.articlecontent = (TextView) convertView
					.findViewById(R.id.articlecontent);

			holder.articltitle = (TextView) convertView
					.findViewById(R.id.articltitle);

			holder.myneedcourseprogresstv = (TextView) convertView
					.findViewById(R.id.myneedcourseprogresstv);
			holder.myneedcourseProgresspb = (ProgressBar) convertView
					.findViewById(R.id.myneedcourseProgresspb);

			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}

		// 显示同约数量
		if (favorItemlist.get(position).getNumber() == null
				|| favorItemlist.get(position).getNumber().length() == 0) {
			holder.sameCount.setVisibility(View.INVISIBLE);

		} else {
			holder.sameCount.setVisibility(View.VISIBLE);
			holder.sameCount.setText("同约"
					+ favorItemlist.get(position).getNumber() + "人");
		}
		// An empty tag clears the text, so a recycled row does not keep the previous item's tag.
		if (favorItemlist.get(position).getTagName().length() != 0) {
			holder.tagName.setText("#"
					+ favorItemlist.get(position).getTagName());

		} else {
			holder.tagName.setText("");
		}
		holder.articlecontent.setText("        "
				+ favorItemlist.get(position).getMessage());
		holder.articltitle.setText(favorItemlist.get(position).getSubject());
		// When the type is null, the progress views keep whatever visibility the recycled row last
		// had.
		if (favorItemlist.get(position).getType() != null) {
			type = favorItemlist.get(position).getType();
			if (type.equals("0")) {
				holder.myneedcourseProgresspb.setVisibility(View.VISIBLE);
				holder.myneedcourseprogresstv.setVisibility(View.VISIBLE);
				String percentString = favorItemlist.get(position).getNum();

				holder.myneedcourseprogresstv.setText(percentString);
				// 去掉末尾的百分号后转换为进度值
				String percent1String = (String) percentString.subSequence(0,
						percentString.length() - 1);
				int percent = (int) Float.parseFloat(percent1String);
				holder.myneedcourseProgresspb.setProgress(percent);
			} else {

				holder.myneedcourseProgresspb.setVisibility(View.GONE);
				holder.myneedcourseprogresstv.setVisibility(View.GONE);
			}
		}

		// 点击跳转到详情页面
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both values are read when the row is tapped, so they reflect the item at that
				// position at that moment.
				id = favorItemlist.get(position).getSourceId();
				type = favorItemlist.get(position).getType();
				if (value.equals("article")) {

					// 资讯跳转
					Intent intent;
					String disposition = favorItemlist.get(position)
							.getDisposition();
					// Disposition "2" opens V2ReadedtextActivity, and null or any other value
					// opens ReadedtextActivity. Both receive the source id under "data".
					if (StringUtil.isNotNull(disposition)
							&& "2".equals(disposition)) {
						intent = new Intent(parent.getContext(),
								V2ReadedtextActivity.class);

					} else {
						intent = new Intent(parent.getContext(),
								ReadedtextActivity.class);
					}
					intent.putExtra("data", id);
					parent.getContext().startActivity(intent);

				} else if (value.equals("question")) {
					// 问答跳转

					if (type.equals("0")) {
						// Type "0" questions open QusetionActivity with the id under "id". Every
						// other type opens QuestionDaActivity with it under "data".
						Intent intent = new Intent(parent.getContext(),
								QusetionActivity.class);
						intent.putExtra("id", id);
						parent.getContext().startActivity(intent);
					}
					if (!type.equals("0")) {
						Intent qintent = new Intent(parent.getContext(),
								QuestionDaActivity.class);
						qintent.putExtra("data", id);
						parent.getContext().startActivity(qintent);
					}

				}
			}
		});
		return convertView;
	}

	class viewHolder {
		TextView sameCount;
		TextView tagName;
		TextView articlecontent;
		TextView articltitle;
		TextView myneedcourseprogresstv;
		ProgressBar myneedcourseProgresspb;
	}

}
