/*
 * Lists ProgramFocusedListitem entries, each row showing a logo image, a summary and a name. Glide
 * loads the logo resized to half the screen width, with the height derived from that width, and
 * shows a fixed drawable while loading and on error. Rows whose logo path is empty cancel any
 * earlier Glide request on the recycled ImageView and show the same drawable directly. Views are
 * reused through a ViewHolder stored in the tag.
 */
package com.fenvoza.healthcommunication.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.healthcommunication.R;
import com.fenvoza.android.bean.ProgramFocusedListitem;

import java.util.ArrayList;

public class ProgramFocusedListAdapter extends BaseAdapter {

	private ArrayList<ProgramFocusedListitem> ProgramFocusedList;

	Context myContext;

	public ProgramFocusedListAdapter(Context myContext, ArrayList<ProgramFocusedListitem> ProgramFocusedList) {

		this.ProgramFocusedList = ProgramFocusedList;
		this.myContext = myContext;
	}

	@Override
	public int getCount() {
		return ProgramFocusedList.size();
	}

	@Override
	public Object getItem(int position) {

		return ProgramFocusedList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflater comes from the parent's context, while image loading and screen size use
		// myContext.
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			// Inflated with a null root, so the list supplies the layout parameters.
			convertView = inflater.inflate(R.layout.layout_columnfragment, null);
			holder.blockThirdimage = (ImageView) convertView
			        .findViewById(R.id.blockThirdimage);
			holder.summary = (TextView) convertView
			        .findViewById(R.id.summary);
			holder.title = (TextView) convertView
			        .findViewById(android.support.v4.R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DisplayMetrics dm = myContext.getResources().getDisplayMetrics();
		// Example: a 1080-pixel-wide screen gives 540, and the height below is 540 / 9 * 5 = 300.
		// The integer division happens before the multiply, so any remainder is dropped first.
		int width = dm.widthPixels / 2;
		// getLogoPath must be non-null. An empty path skips loading and shows the default
		// drawable.
		if (ProgramFocusedList.get(position).getLogoPath() .length() != 0) {
			Glide.with(myContext).load(ProgramFocusedList.get(position).getLogoPath())

			        .placeholder(R.drawable.abouttext).error(R.drawable.abouttext).override(width, width / 9 * 5)
			        .into(holder.blockThirdimage);

		} else {
			// Clearing cancels a Glide load still pending on this recycled view, so it cannot
			// replace the default image set next.
			Glide.clear(holder.blockThirdimage);
			holder.blockThirdimage.setImageResource(R.drawable.abouttext);
		}
		holder.summary.setText(ProgramFocusedList.get(position)
		        .getSummary());
		holder.title.setText(ProgramFocusedList.get(position)
		        .getName());
	
		return convertView;
	}

	/**
	 * Holds the three row views found at inflation and is reused through the view's tag.
	 */
	class ViewHolder {
		// 图片显示
		ImageView blockThirdimage;
		// 简介
		TextView summary;
		// 标题
		TextView title;

	}

}
