/*
 * Shows experts as rows with a circular head photo, info and name, and highlights at most one
 * selected row. changeSelected stores a position, and getView compares each row's position with it
 * to choose the selection color or white as the background. The new highlight appears only when
 * rows are bound again. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.fenvoza.healthcommunication.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.squareup.picasso.Picasso;
import com.fenvoza.android.bean.PublicArticleExpertItem;
import com.fenvoza.android.widget.CircleTransform;

import java.util.ArrayList;

public class PublicArticleExpertItemAdapter extends BaseAdapter {
	private ArrayList<PublicArticleExpertItem> expertList;
	private int selectColor,noSelectColor;
	/**
	 * -1 matches no position, so no row is highlighted until changeSelected is called.
	 */
	private int mSelect = -1;   //record which item is select（记录选中条目的序号）
	public PublicArticleExpertItemAdapter(ArrayList<PublicArticleExpertItem> expertList){
		this.expertList=expertList;
	}
	
	public void changeSelected(int positon){
	        mSelect = positon;
	}
	
	@Override
	public int getCount() {
		return expertList.size();
	}

	@Override
	public Object getItem(int position) {
		return expertList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder=new ViewHolder();
		// Both colors are read from the parent's context resources on each bind, before the row is
		// filled.
		selectColor=parent.getContext().getResources().getColor(R.color.selectbutton_color);
		noSelectColor=parent.getContext().getResources().getColor(com.netease.nim.uikit.R.color.white);
		if(convertView==null){
			convertView=View.inflate(parent.getContext(), R.layout.publisharticleexpertitem, null);
			holder.expertInfo=(TextView)convertView.findViewById(R.id.expertInfo);
			holder.expertName=(TextView)convertView.findViewById(R.id.expertName);
			holder.expertIv=(ImageView)convertView.findViewById(R.id.expertHeader);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Picasso loads the head URL into the possibly recycled ImageView. It keeps the image
		// already shown as a placeholder, shows errorphoto on failure, and crops the result to a
		// circle with CircleTransform.
		Picasso.with(parent.getContext()).load(expertList.get(position).getHead()).placeholder(holder.expertIv.getDrawable()).error(R.drawable.errorphoto).transform(new CircleTransform()).into(holder.expertIv);
		holder.expertInfo.setText(expertList.get(position).getInfo());
		holder.expertName.setText(expertList.get(position).getName());
		
		// Both branches set a background, so a recycled row that was selected loses its highlight
		// when it binds another position.
		if(mSelect == position){
		              // set choosing item background color(对选中背景作修改)
		            convertView.setBackgroundColor(selectColor);
		        }else{
		              // set normal item background color（设置未选中条目的背景）
		            convertView.setBackgroundColor(noSelectColor);
		        }

		return convertView;
	}
	
	class ViewHolder{
		ImageView expertIv;
		TextView expertInfo,expertName;
		View convertView;
	}
}
