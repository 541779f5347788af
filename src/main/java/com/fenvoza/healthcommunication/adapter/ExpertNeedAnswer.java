/*
 * Binds questions waiting for answers into rows showing an agreement count, tag, answer and
 * description text, and a percentage shown both as text and as a progress bar. A row tap opens
 * QusetionActivity with the item's id under "id".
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
import com.fenvoza.android.bean.MyNeedAnswerItem;
import com.fenvoza.healthcommunication.QusetionActivity;

import java.util.ArrayList;

/**
 * Rows are inflated with the context passed to the constructor, not the parent's context.
 */
public class ExpertNeedAnswer extends BaseAdapter {
	Context myContext;
	ArrayList<MyNeedAnswerItem> neddItemlist;

	public ExpertNeedAnswer(Context context, ArrayList<MyNeedAnswerItem> scoreItemList) {
		this.myContext = context;
		this.neddItemlist = scoreItemList;

	}

	@Override
	public int getCount() {
		return neddItemlist.size();
	}

	@Override
	public Object getItem(int position) {
		return neddItemlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		viewHolder holder = new viewHolder();
		if (convertView == null) {
			convertView =View.inflate(myContext, R.layout.myneedansweritem, null);
			holder.sameCount=(TextView) convertView.findViewById(R.id.sameCount);
			holder.tagName=(TextView) convertView.findViewById(R.id.tagName);
			holder.articlecontent=(TextView) convertView.findViewById(R.id.articlecontent);
			holder.articltitle=(TextView) convertView.findViewById(R.id.articltitle);
			holder.myneedcourseprogresstv=(TextView)convertView.findViewById(R.id.myneedcourseprogresstv); 
			holder.myneedcourseProgresspb=(ProgressBar)convertView.findViewById(R.id.myneedcourseProgresspb);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		// The count is wrapped in the same "同约…人" label used by the article and course adapters.
		holder.sameCount.setText("同约"+neddItemlist.get(position).getCount()+"人");
		if(neddItemlist.get(position).getTagName()!=null){
			holder.tagName.setText("#"+neddItemlist.get(position).getTagName());
		}
		holder.articlecontent.setText(neddItemlist.get(position).getAnswer());
		holder.articltitle.setText(neddItemlist.get(position).getDescription());
		// getPercent() must be a non-null number followed by one trailing character, since the
		// last character is dropped before parsing.
		String percentString = neddItemlist.get(position).getPercent();
		holder.myneedcourseprogresstv.setText(percentString); 
		// Dropping the last character turns "62.5%" into "62.5". A string that is empty or not
		// numeric after the cut makes subSequence or parseFloat throw.
		String percentString1 = (String) percentString.subSequence(0, percentString.length() - 1);
		// The cast truncates toward zero, so "62.5" gives 62 and "99.9" gives 99 on the bar.
		int percent = (int) Float.parseFloat(percentString1);
		holder.myneedcourseProgresspb.setProgress(percent);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The parent's context starts the activity, which is why parent is declared final
				// for this listener.
				Intent quesActivy = new Intent(parent.getContext(),QusetionActivity.class);
				quesActivy.putExtra("id",neddItemlist.get(position).getId());
				parent.getContext().startActivity(quesActivy);
				
			}
		});
		return convertView;
	}

	class viewHolder {
		TextView sameCount,tagName,articltitle,articlecontent,myneedcourseprogresstv;
		ProgressBar myneedcourseProgresspb;
		
	}
}
