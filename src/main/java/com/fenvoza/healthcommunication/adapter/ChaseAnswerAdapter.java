/*
 * Lists a thread of follow-up questions and answers. An item whose member id equals the addID
 * given to the constructor is shown as an answer, with its name and avatar on the answer side.
 * Every other item is shown as a follow-up question on the ask side. The unused side is set to
 * INVISIBLE, so it keeps its layout space, and recycled rows reuse a ViewHolder stored in the
 * view's tag.
 */
package com.fenvoza.healthcommunication.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.squareup.picasso.Picasso;
import com.fenvoza.android.bean.ChaseItem;
import com.fenvoza.android.widget.CircleTransform;

import java.util.ArrayList;

public class ChaseAnswerAdapter extends BaseAdapter{
     Context myContext;
     ArrayList<ChaseItem> chaseItemlist;
     /**
      * Member id that marks an item as an answer rather than a question.
      */
     private String addID;
    public ChaseAnswerAdapter(Context myContext,ArrayList<ChaseItem> chaseItemlist,String addId ) {
		this.myContext=myContext;
		this.chaseItemlist=chaseItemlist;
		this.addID=addId;
	}
	@Override
	public int getCount() {
		return chaseItemlist.size();
	}

	@Override
	public Object getItem(int position) {
		return chaseItemlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder chaseHolder=new ViewHolder();
		if(convertView==null){
			convertView=View.inflate(myContext,R.layout.item_chaseanswer, null);
			chaseHolder.askIv=(ImageView) convertView.findViewById(R.id.askIv);
			chaseHolder.askNameTv=(TextView) convertView.findViewById(R.id.askName);
			chaseHolder.answerIv=(ImageView) convertView.findViewById(R.id.answerIv);
			chaseHolder.answerNameTv=(TextView) convertView.findViewById(R.id.answerName);
			chaseHolder.contentTv=(TextView) convertView.findViewById(R.id.content);
			convertView.setTag(chaseHolder);
		}
		else{
			chaseHolder=(ViewHolder) convertView.getTag();
		}
		// getMemberId must not be null, because equals is called on it. For example, a name
		// "Doctor" on a matching item shows "Doctor  回答", with two spaces before the label.
		if(chaseItemlist.get(position).getMemberId().equals(addID)){
			chaseHolder.askNameTv.setVisibility(View.INVISIBLE);
			chaseHolder.answerNameTv.setVisibility(View.VISIBLE);
			chaseHolder.answerNameTv.setText(chaseItemlist.get(position).getName()+"  "+"回答");
		}
		else{
			chaseHolder.askNameTv.setVisibility(View.VISIBLE);
			chaseHolder.answerNameTv.setVisibility(View.INVISIBLE);
			chaseHolder.askNameTv.setText(chaseItemlist.get(position).getName()+"  "+"追问");
		}
		
		// getHead must not be null. An empty head hides both avatars and cancels any
		// pending load into them.
		if(chaseItemlist.get(position).getHead().length()>0){
			if(chaseItemlist.get(position).getMemberId().equals(addID)){
				chaseHolder.askIv.setVisibility(View.INVISIBLE);
				chaseHolder.answerIv.setVisibility(View.VISIBLE);
				// A failed load shows errorphoto, and each avatar is cropped to a circle.
				Picasso.with(myContext).load(chaseItemlist.get(position).getHead()).error(R.drawable.errorphoto).transform(new CircleTransform()).into(chaseHolder.answerIv);
			}
			else{
				chaseHolder.askIv.setVisibility(View.VISIBLE);
				Picasso.with(myContext).load(chaseItemlist.get(position).getHead()).error(R.drawable.errorphoto).transform(new CircleTransform()).into(chaseHolder.askIv);
			    chaseHolder.answerIv.setVisibility(View.INVISIBLE);
			}			
		}
		else{
			Picasso.with(myContext).cancelRequest(chaseHolder.askIv);
			Picasso.with(myContext).cancelRequest(chaseHolder.answerIv);
			chaseHolder.askIv.setVisibility(View.INVISIBLE);
			chaseHolder.answerIv.setVisibility(View.INVISIBLE);
		}
		// The message text is set on every path, so a recycled row never keeps the previous item's
		// content.
		chaseHolder.contentTv.setText(chaseItemlist.get(position).getMessage());
		return convertView;
	}
	
	/**
	 * Holds one row's avatar, name and content views for reuse.
	 */
	private class ViewHolder{
		ImageView askIv;
		TextView askNameTv;
		ImageView answerIv;
		TextView answerNameTv;
		TextView contentTv;
	}

}
