/*
 * Binds a list of program resource items to rows that show a subject and a type tag, and makes
 * each row open a screen chosen by the item's resource type. getView inflates proreslistitem only
 * when no recycled view is passed in, keeps the two TextViews in a ViewHolder stored as the view's
 * tag, and then fills them from the item at the given position. The type string picks one of three
 * labels and backgrounds, and any other value clears both. On click, the same string picks
 * ExpertForOtherActivity, ReadedtextActivity or MovieActivity, started from the parent's context
 * with the item's res value as an extra.
 */
package com.fenvoza.healthcommunication.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.android.bean.ProgramResourceItem;
import com.fenvoza.healthcommunication.ExpertForOtherActivity;
import com.fenvoza.healthcommunication.MovieActivity;
import com.fenvoza.healthcommunication.ReadedtextActivity;

import java.util.ArrayList;

public class ProgramResAdapter extends BaseAdapter{
	/**
	 * The adapter keeps this list by reference, so count, item, binding and click lookups all read
	 * its contents at the time they run.
	 */
	ArrayList<ProgramResourceItem> myArray;
	
	public ProgramResAdapter(ArrayList<ProgramResourceItem>  myArray){
		this.myArray=myArray;
	}

	@Override
	public int getCount() {
		return myArray.size();
	}

	@Override
	public Object getItem(int position) {
		return myArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so the id carries no identity of its own for the item.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		LayoutInflater inflater=LayoutInflater.from(parent.getContext());
		ViewHolder holder=new ViewHolder();
		// Only a new view is inflated and has its children looked up. A recycled view returns its
		// holder through the tag, which is why setTag has to follow the lookups.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.proreslistitem, null);
			holder.subject=(TextView)convertView.findViewById(R.id.subject);
			holder.subject_type_tv=(TextView)convertView.findViewById(R.id.subject_type_tv);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		holder.subject.setText(myArray.get(position).getSubject());
		String resType=myArray.get(position).getResType();
		// "Expert".equals(resType) lets a null type fall through to the else branch instead of
		// throwing.
		if("Expert".equals(resType)){
			holder.subject_type_tv.setText("专家");
			holder.subject_type_tv.setBackgroundResource(R.drawable.expertbg_detail);
		}
		else if("Blog".equals(resType)){
			holder.subject_type_tv.setText("文章");
			holder.subject_type_tv.setBackgroundResource(R.drawable.articlebg_detail);
		}else if("Curriculum".equals(resType)){
			holder.subject_type_tv.setText("课程");
			holder.subject_type_tv.setBackgroundResource(R.drawable.coursebg_detail);
		}else{
			// Clearing the text and passing 0 as the background resource keep a recycled row from
			// showing an earlier item's tag.
			holder.subject_type_tv.setText("");
			holder.subject_type_tv.setBackgroundResource(0);
		}
		// The listener is replaced on every bind so that it captures this call's position;
		// otherwise a recycled row would open the item it showed before. A type matching none of
		// the three strings starts nothing.
		convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String restype = myArray.get(position).getResType();
				if(restype.equals("Expert")){
					String id=myArray.get(position).getRes();
					Intent expertActivityintent=new Intent(parent.getContext(), ExpertForOtherActivity.class);
					expertActivityintent.putExtra("id",id);
					expertActivityintent.putExtra("name",id);
					expertActivityintent.putExtra("hasAttend","0");
					expertActivityintent.putExtra("expertType","ZJ");
					parent.getContext().startActivity(expertActivityintent);
				}
				if(restype.equals("Blog")){
					String id = myArray.get(position).getRes();
					Intent Readedntent=new Intent(parent.getContext(), ReadedtextActivity.class);
					Readedntent.putExtra("data", id);
					parent.getContext().startActivity(Readedntent);
				}
				if(restype.equals("Curriculum")){
					String id = myArray.get(position).getRes();
					Intent courseIntent=new Intent(parent.getContext(),MovieActivity.class);
					courseIntent.putExtra("UserName", "");
					courseIntent.putExtra("CourseID", id);
					parent.getContext().startActivity(courseIntent);
				}
			}
			
		});
		return convertView;
	}
	 class ViewHolder{
		TextView subject,subject_type_tv;
	}

}
