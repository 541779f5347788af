/*
 * Shows tag buttons from a list of TagItem, coloring each one by its status. The flag passed to
 * the constructor decides whether selected tags show a delete icon. Rows reuse a viewHolder stored
 * in the view's tag.
 */
package com.fenvoza.healthcommunication.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.fenvoza.android.bean.TagItem;

import java.util.ArrayList;

/**
 * 标签按钮适配器
 */
public class ButtonItemAdapter extends BaseAdapter {
	ArrayList<TagItem> tagList;
	int orgred;
	int buttonGray;
	boolean flag;
     public ButtonItemAdapter(ArrayList<TagItem> tagList,boolean flage) {
		this.tagList = tagList;
		this.flag=flage;
	}

	@Override
	public int getCount() {
		return tagList.size();
	}

	@Override
	public Object getItem(int position) {
		return tagList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder= new viewHolder();
		// Both colors are read from the parent's resources on every getView call.
		orgred=parent.getResources().getColor(R.color.orgred);
		buttonGray=parent.getResources().getColor(R.color.buttongray);
		if(convertView==null){
			convertView=View.inflate(parent.getContext(),R.layout.buttonitem, null);
			holder.tagTv=(TextView) convertView.findViewById(R.id.itemText);
			holder.deleteIv=(ImageView) convertView.findViewById(R.id.deleteIv);
			convertView.setTag(holder);
		}
		else{
			holder=(viewHolder) convertView.getTag();
		}
		
		holder.tagTv.setText(tagList.get(position).getText());
		// Status "1" gets the orgred background and shows the delete icon only when flag is true;
		// status must not be null, or equals throws.
		if(tagList.get(position).getStatus().equals("1")){
			convertView.setBackgroundColor(orgred);	
			if(flag){
				holder.deleteIv.setVisibility(View.VISIBLE);
			}
		}
		else{
			// Any other status gets the buttongray background, and the delete icon is hidden but
			// keeps its layout space.
			convertView.setBackgroundColor(buttonGray);
			holder.deleteIv.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	private class viewHolder{
		TextView tagTv;
		 ImageView deleteIv;
	}

}
