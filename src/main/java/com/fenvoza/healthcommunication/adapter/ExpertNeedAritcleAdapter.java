/*
 * Binds articles the user agreed to into rows showing an agreement count, subject, introduction,
 * optional tag and a percentage as text plus a progress bar. A row tap opens ReaddingTextActivity
 * with the article id under "data".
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
import com.fenvoza.android.bean.MyNeedArticleItem;
import com.fenvoza.healthcommunication.ReaddingTextActivity;

import java.util.ArrayList;

public class ExpertNeedAritcleAdapter extends BaseAdapter {
	Context myContext;
	/**
	 * This holds the caller's own list, and the click listener indexes into it when clicked.
	 */
	ArrayList<MyNeedArticleItem> needarticleItemList;

	public ExpertNeedAritcleAdapter(Context context, ArrayList<MyNeedArticleItem> alist) {
		this.myContext = context;
		this.needarticleItemList = alist;

	}

	@Override
	public int getCount() {
		return needarticleItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return needarticleItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = View.inflate(myContext, R.layout.myneedarticleitem, null);
			holder.sameCount = (TextView) convertView.findViewById(R.id.sameCount);
			holder.tagName = (TextView) convertView.findViewById(R.id.tagName);
			holder.articlecontent = (TextView) convertView.findViewById(R.id.articlecontent);
			holder.articltitle = (TextView) convertView.findViewById(R.id.articltitle);
			holder.myneedcourseprogresstv = (TextView) convertView.findViewById(R.id.myneedcourseprogresstv);
			holder.myneedcourseProgresspb = (ProgressBar) convertView.findViewById(R.id.myneedcourseProgresspb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The count comes from getAgrCount() and is wrapped in the shared "同约…人" label.
		holder.sameCount.setText("同约" + needarticleItemList.get(position).getAgrCount() + "人");
		holder.articlecontent.setText(needarticleItemList.get(position).getSubject());
		holder.articltitle.setText(needarticleItemList.get(position).getIntroduction());
		// getTagName() must not be null. An empty tag clears the label.
		if(needarticleItemList.get(position).getTagName().length()!=0){
			holder.tagName.setText("#"+ needarticleItemList.get(position).getTagName());
		} else {
			holder.tagName.setText("");
		}
		
		// getPercent() must be a non-null number followed by one trailing character, for example
		// "40%".
		String percentString = needarticleItemList.get(position).getPercent();
		holder.myneedcourseprogresstv.setText(percentString);
		// Cutting the last character turns "40%" into "40". An empty string, or text that is not
		// numeric after the cut, makes this or parseFloat throw.
		String percentString1 = (String) percentString.subSequence(0, percentString.length() - 1);
		// The value is truncated when cast, so "40.8" sets the bar to 40.
		int percent = (int) Float.parseFloat(percentString1);
		holder.myneedcourseProgresspb.setProgress(percent);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent wyArticleDeatil = new Intent(myContext, ReaddingTextActivity.class);
				// The article id travels under "data", the key the reading screen receives here.
				wyArticleDeatil.putExtra("data", needarticleItemList.get(position).getId());
				myContext.startActivity(wyArticleDeatil);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView sameCount, tagName, articltitle, articlecontent, myneedcourseprogresstv;
		ProgressBar myneedcourseProgresspb;
	}
}
