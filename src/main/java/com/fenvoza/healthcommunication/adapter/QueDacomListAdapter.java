/*
 * Lists comments for a resource. Each row shows the commenter's photo, name, message and time, and
 * for replies also the parent commenter's name. getView reuses rows through a ViewHolder tag,
 * fills them from the item at the given position, and sets visibility from the item's comCount and
 * parid strings. Two per-row buttons act on the item's id. The reply button checks the stored user
 * name and starts either LoginActivity or AddReplayActivity, and the dialog button starts
 * CheckDiaActivity with the comment id and the resType given to the constructor.
 */
package com.fenvoza.healthcommunication.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.squareup.picasso.Picasso;
import com.fenvoza.android.bean.QueDaComListItem;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.healthcommunication.AddReplayActivity;
import com.fenvoza.healthcommunication.CheckDiaActivity;
import com.fenvoza.healthcommunication.LoginActivity;

import io.vov.vitamio.utils.Log;

import java.util.ArrayList;

public class QueDacomListAdapter extends BaseAdapter{
	ArrayList<QueDaComListItem> myArraylist;
	/**
	 * Set once in the constructor and forwarded unchanged to every CheckDiaActivity started from
	 * this list.
	 */
	String resType;
	public QueDacomListAdapter(ArrayList<QueDaComListItem> myArraylist,String res){
		this.myArraylist=myArraylist;
		resType=res;
	}

	@Override
	public int getCount() {
		return myArraylist.size();
	}

	@Override
	public Object getItem(int position) {
		return myArraylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder=new ViewHolder();
		if(convertView==null){
			convertView=View.inflate(parent.getContext(), R.layout.quedacomlisitem, null);
			holder.userIv=(ImageView)convertView.findViewById(R.id.commenter);
			holder.userName=(TextView)convertView.findViewById(R.id.commentName);
			holder.userInfo=(TextView)convertView.findViewById(R.id.commentinfo);
			// This id comes from android.support.design.R rather than the app's R, so the row
			// layout has to declare its message view under that id.
			holder.message=(TextView)convertView.findViewById(android.support.design.R.id.message);
			holder.addTime=(TextView)convertView.findViewById(R.id.addTime);
			holder.replay=(TextView)convertView.findViewById(R.id.replay);
			holder.checkDia=(TextView)convertView.findViewById(R.id.checkDia);
			holder.repalyTv=(TextView)convertView.findViewById(R.id.repalyTv);
			holder.parName=(TextView)convertView.findViewById(R.id.parentName);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Drawable defaultHead=parent.getContext().getResources().getDrawable(R.drawable.errorphoto);
		// Picasso runs only for a non-empty head URL; an empty one skips loading and shows errorphoto.
		// Load errors show errorphoto, cropped to a circle.
		if(myArraylist.get(position).getHead().length()!=0){
			Picasso.with(parent.getContext()).load(myArraylist.get(position).getHead()).transform(new CircleTransform()).error(defaultHead).into(holder.userIv);
		}else{
			// Cancelling a pending load that was started for an earlier item on this recycled
			// ImageView stops it from later replacing the default photo.
			Picasso.with(parent.getContext()).cancelRequest(holder.userIv);
			holder.userIv.setImageDrawable(defaultHead);
		}
		
		holder.userName.setText(myArraylist.get(position).getMeName());
		holder.message.setText(myArraylist.get(position).getMessage());
		holder.addTime.setText(myArraylist.get(position).getAddTime()+"  ");
		// A comment count of exactly "0" hides the dialog button with GONE. Any other string, such
		// as "3", shows it.
		if(myArraylist.get(position).getComCount().equals("0")){
			holder.checkDia.setVisibility(View.GONE);
		}else{
			holder.checkDia.setVisibility(View.VISIBLE);
		}
		// A parid of "0" hides the parent name and its label with INVISIBLE, so they keep their
		// space. Any other value, such as "12", fills in the parent's name and shows both views.
		if(myArraylist.get(position).getParid().equals("0")){
			holder.parName.setVisibility(View.INVISIBLE);
			holder.repalyTv.setVisibility(View.INVISIBLE);
		}else{
			holder.parName.setText(myArraylist.get(position).getPaName());
			holder.parName.setVisibility(View.VISIBLE);
			holder.repalyTv.setVisibility(View.VISIBLE);
		}
		
		// Both listeners are set on every bind so that they capture this row's position. The user
		// name is read when the button is clicked, not when the row is bound.
		holder.replay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String userName=SharePreferencesUtils.getUserName(parent.getContext());
				Log.e("replay", "====userName:"+userName);
				// If the stored name equals "####", the login screen opens. Otherwise
				// AddReplayActivity receives this comment's id as parId.
				if("####".equals(userName)){
					Intent loginIntent=new Intent(parent.getContext(),LoginActivity.class);
					parent.getContext().startActivity(loginIntent);
				}else{
					Intent addReplayintent=new Intent(parent.getContext(),AddReplayActivity.class);
					String parId=myArraylist.get(position).getId();
					addReplayintent.putExtra("parId", parId);
					parent.getContext().startActivity(addReplayintent);
				}
				
			}
		});
		
		holder.checkDia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog screen receives this comment's id and the list-wide resType.
				String commentId=myArraylist.get(position).getId();
				Intent dialogIntent=new Intent(parent.getContext(),CheckDiaActivity.class);
				dialogIntent.putExtra("commentId", commentId);
				dialogIntent.putExtra("resType", resType);
				parent.getContext().startActivity(dialogIntent);
			}
		});
		
		return convertView;
	}
	 class ViewHolder{
		ImageView userIv;
		TextView userName,userInfo,message,addTime,replay,checkDia,repalyTv;
		TextView parName;
	}

}
