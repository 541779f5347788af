/*
 * Binds a list of followed entries (AttendItem) to ListView rows, each with a round avatar, a
 * name, an introduction and a follow button. getView reuses a recycled row through the ViewHolder
 * stored in its tag and fills it from the item at that position. The item's type string decides
 * whether the follow button shows and which icon it has. Button clicks are not acted on here; they
 * go to the Callback given to the constructor, along with the item, its position and the icon
 * view, so the caller can do the work and change the icon.
 */
package com.fenvoza.healthcommunication.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.fenvoza.android.bean.AttendItem;
import com.fenvoza.android.widget.CircleTransform;

import java.util.ArrayList;

/**
 * 我关注的医生或者大师
 * 
 *
 */
public class MyAttenAdapter extends BaseAdapter
{
	/**
	 * Must be non-null, since every follow-button click calls it without a check.
	 */
	private Callback mCallback;
	
	/**
	 * Holds the type of the row bound most recently; it is only read inside the same getView call
	 * that sets it.
	 */
	private String type;
	
	private ArrayList<AttendItem> attentItemlist;
	
	public MyAttenAdapter(ArrayList<AttendItem> attentItemlist,Callback mCallback)
	{
		this.attentItemlist=attentItemlist;
		this.mCallback=mCallback;
	}
	
	@Override
	public int getCount()
	{
		return attentItemlist.size();
	}

	@Override
	public Object getItem(int position)
	{
		return attentItemlist.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder=new ViewHolder();
		// Both drawables are loaded on every getView call, even though a row uses one of them or
		// neither.
		Drawable addCollectdr=parent.getContext().getResources().getDrawable(R.drawable.attention);
		Drawable cancleCollect=parent.getContext().getResources().getDrawable(R.drawable.cancelattention);
		if (convertView==null)
		{
			
			convertView=View.inflate(parent.getContext(), R.layout.attenditem, null);
			holder.userIv=(ImageView)convertView.findViewById(R.id.userIv);
			holder.userName=(TextView)convertView.findViewById(R.id.userName);
			holder.introduce=(TextView)convertView.findViewById(R.id.introduce);
			holder.expertCollect=(RelativeLayout)convertView.findViewById(R.id.expertCollect);
			holder.collectIv=(ImageView)convertView.findViewById(R.id.collectIv);
			convertView.setTag(holder);
		}
		// Read back from the tag so that a recycled row gets the views found when it was first
		// inflated; for such a row the new holder above stays empty.
		ViewHolder holder1=(ViewHolder)convertView.getTag();
		
		// For an empty head URL, the row's pending request is cancelled so a late image for the
		// previous item cannot land on this recycled row, and the error photo is shown instead. A
		// null head would throw at length().
		if (attentItemlist.get(position).getMemeberHead().length()!=0)
		{
			Picasso.with(parent.getContext()).load(attentItemlist.get(position).getMemeberHead()).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.errorphoto).transform(new CircleTransform()).into(holder1.userIv);
		}
		else
		{
			Picasso.with(parent.getContext()).cancelRequest(holder1.userIv);
			holder1.userIv.setImageResource(R.drawable.errorphoto);
		}
		holder1.userName.setText(attentItemlist.get(position).getName());
		holder1.introduce.setText(attentItemlist.get(position).getInfo());
		type=attentItemlist.get(position).getType();
		// Type "2" hides the button and any other value shows it. Only "1" and "0" set the icon,
		// so for any other type the icon keeps whatever the recycled row last showed.
		if (type.equals("2"))
		{
			holder1.expertCollect.setVisibility(View.GONE);
		}
		else
		{
			holder1.expertCollect.setVisibility(View.VISIBLE);
		}
		if(type.equals("1"))
		{
			holder1.collectIv.setBackgroundDrawable(cancleCollect);
		}
		if (type.equals("0"))
		{
			holder1.collectIv.setBackgroundDrawable(addCollectdr);
		}
		
		// Looked up again and made final so the listener can pass this row's icon to the callback.
		final RelativeLayout expertCollect=(RelativeLayout)convertView.findViewById(R.id.expertCollect);
		final ImageView collectIv=(ImageView)convertView.findViewById(R.id.collectIv);
		expertCollect.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View view)
			{
				// position is fixed when the row is bound, and the list is read at click time, so
				// the item passed is whatever sits at that index when the click happens.
				mCallback.myClick(view,attentItemlist.get(position),position,collectIv);
			}
		});
		
		return convertView;
	}
	
	/**
	 * 自定义回调接口
	 * 
	 *
	 */
	public interface Callback
	{
		/**
		 * view is the clicked button layout and collectIv is its icon, so the implementation can
		 * change the icon after it acts.
		 */
		public void myClick(View view,AttendItem attendItem, int position,View collectIv);
	}
	
	class ViewHolder
	{
		ImageView collectIv;
		TextView introduce;
		TextView userName;
		RelativeLayout expertCollect;
		ImageView userIv;
	}
}
