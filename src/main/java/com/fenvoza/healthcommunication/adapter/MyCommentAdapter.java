/*
 * Shows the user's comments as ListView rows, each with a round avatar, a name, the comment type,
 * a time, a subject and the message. getView inflates a row once and keeps its views in a
 * ViewHolder attached as the tag. When a row is reused, it reads the holder back before filling it
 * from the item at that position. The Context passed to the constructor is stored, but inflation
 * and Picasso use the parent's context.
 */
package com.fenvoza.healthcommunication.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.fenvoza.android.bean.MyCommentItem;
import com.fenvoza.android.widget.CircleTransform;

import java.util.ArrayList;

/**
 * 玩爱心菜单中我的评论页面
 * 
 *
 */
public class MyCommentAdapter extends BaseAdapter
{
	Context thisContext;
	ArrayList<MyCommentItem> commentItemlist;
	
	public MyCommentAdapter(Context thisContext,ArrayList<MyCommentItem> commentItemlist)
	{
		this.thisContext=thisContext;
		this.commentItemlist=commentItemlist;
	}

	@Override
	public int getCount()
	{
		return commentItemlist.size();
	}

	@Override
	public Object getItem(int position)
	{
		return commentItemlist.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Only used when a new row is inflated; for a recycled row it is replaced by the holder
		// from the tag.
		ViewHolder holder=new ViewHolder();
		if (convertView==null)
		{
			convertView=View.inflate(parent.getContext(), R.layout.mycommentitem, null);
			holder.userIv=(ImageView)convertView.findViewById(R.id.userIv);
			holder.userName=(TextView)convertView.findViewById(R.id.userName);
			holder.comemntType=(TextView)convertView.findViewById(R.id.comemntType);
			holder.commentTime=(TextView)convertView.findViewById(R.id.commentTime);
			holder.commentSubject=(TextView)convertView.findViewById(R.id.commentSubject);
			holder.commentContent=(TextView)convertView.findViewById(R.id.commentContent);
			convertView.setTag(holder);
		}else
		{
			holder=(ViewHolder)convertView.getTag();
		}
		
		holder.userName.setText(commentItemlist.get(position).getName());
		// The item's type text is appended to a fixed prefix, so the row reads as the prefix
		// followed by that text.
		holder.comemntType.setText("评论了"+commentItemlist.get(position).getIdType());
		holder.commentTime.setText(commentItemlist.get(position).getAddTime());
		holder.commentSubject.setText(commentItemlist.get(position).getSubject());
		holder.commentContent.setText(commentItemlist.get(position).getMeessage());
		// For an empty head URL, the pending load for this view is cancelled and the avatar is
		// cleared, so a recycled row neither keeps nor later receives the previous user's picture.
		// A null head would throw at length().
		if (commentItemlist.get(position).getHead().length()!=0)
		{
			// Both caches are bypassed, so each bind downloads the avatar again. CircleTransform
			// rounds it before it is shown, and a failed load shows the error photo.
			Picasso.with(parent.getContext()).load(commentItemlist.get(position).getHead()).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.errorphoto).transform(new CircleTransform()).into(holder.userIv);
		}else
		{
			Picasso.with(parent.getContext()).cancelRequest(holder.userIv);
			holder.userIv.setImageDrawable(null);
		}
		return convertView;
	}
	
	class ViewHolder
	{
		TextView comemntType;
		TextView commentSubject;
		TextView commentContent;
		ImageView userIv;
		TextView userName;
		TextView commentTime;
	}

}
