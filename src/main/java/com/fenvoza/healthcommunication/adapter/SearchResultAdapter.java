/*
 * Shows search results as rows with a tinted cover image, a round avatar, the author's name, a
 * tag, a subject and an introduction. Tapping a row opens ReadedtextActivity with the item's id.
 * The context passed to the constructor is used only to launch that screen, while image loading
 * uses the parent's context.
 */
package com.fenvoza.healthcommunication.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.squareup.picasso.Picasso;
import com.fenvoza.android.bean.SearchItem;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.healthcommunication.ReadedtextActivity;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter{
	ArrayList<SearchItem> marrayList;

	/**
	 * Used only to start ReadedtextActivity from row clicks.
	 */
	Context myContext;

	public SearchResultAdapter(ArrayList<SearchItem> marrayList,Context myContext) {
		this.marrayList = marrayList;
		this.myContext=myContext;
	}

	@Override
	public int getCount() {
		return marrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return marrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = new ViewHolder();
		// Inflates and caches child views only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {

			convertView = View.inflate(parent.getContext(), R.layout.searchresultitem, null);

			holder.cover = (ImageView) convertView.findViewById(R.id.block5background);

			holder.head = (ImageView) convertView.findViewById(R.id.blockFivetouxiang);

			holder.docotName = (TextView) convertView.findViewById(R.id.blockFivename);

			holder.tagName = (TextView) convertView.findViewById(R.id.tagName);

			holder.subject = (TextView) convertView.findViewById(R.id.readTextsubject);
			holder.introduction = (TextView) convertView.findViewById(R.id.block5title);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The cover is loaded and given the masked tint only when a thumbnail path exists.
		// Otherwise the image and filter are cleared so a recycled view shows nothing stale.
		if (marrayList.get(position).getCoverThumb().length()!=0){
			Picasso.with(parent.getContext()).load(marrayList.get(position).getCoverThumb()).centerCrop().into(holder.cover);
			holder.cover.setColorFilter(convertView.getResources().getColor(R.color.masked_bg));

		} else {
			Picasso.with(parent.getContext()).cancelRequest(holder.cover);
			holder.cover.setImageDrawable(null);
			holder.cover.clearColorFilter();
		}
		// The avatar is loaded only for a non-empty head path, circle-cropped, with the error
		// drawable shown if the fetch fails.
		if (marrayList.get(position).getHead().length()!=0){

			Picasso.with(parent.getContext()).load(marrayList.get(position).getHead()).error(R.drawable.errorphoto).transform(new CircleTransform()).into(holder.head);
		}

		// Tags are shown with a leading "#", so "diet" displays as "#diet". An empty tag clears
		// the text view.
		if (marrayList.get(position).getTags().length()!=0){

			holder.tagName.setText("#"+ marrayList.get(position).getTags());

		} else {
			holder.tagName.setText("");
		}

		// The author name, subject and introduction are set on every bind, so recycled rows always
		// show the current item's text.
		holder.docotName.setText(marrayList.get(position).getAuthorRealname());

		holder.subject.setText(marrayList.get(position).getSubject());

		holder.introduction.setText(marrayList.get(position).getIntroduction());

		// Passes the item's id under the "data" extra; the listener is replaced on each bind, so
		// it always refers to the current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent readedtext = new Intent(myContext, ReadedtextActivity.class);

				readedtext.putExtra("data",marrayList.get(position).getId());

				myContext.startActivity(readedtext);
			}
		});

		return convertView;
	}


	class ViewHolder{

		ImageView cover;//封面
		ImageView head;//头像
		TextView docotName;//个人名字
		TextView tagName;//标签名字
		TextView subject;//标题
		TextView introduction;//简介

	}
}
