/*
 * Shows the user's article drafts as list rows built from the articlemoreitem layout, caching the
 * row views in a ViewHolder. Each bind hides block5last and styles the row by whether the draft
 * has a cover. It then fills the tag, avatar, editor name, subject, introduction and counts from
 * the item. The adapter only displays data; it has no click handlers or network tasks.
 */
package com.fenvoza.healthcommunication.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.healthcommunication.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.fenvoza.android.bean.MyArticelDraftitem;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.framework.utility.StringUtil;

import java.util.ArrayList;

public class MyArticleDraftAdapter extends BaseAdapter {
	private ArrayList<MyArticelDraftitem> marrayList;
	private int myPosition;
	private Context thisContext;
	private ImageView draftCover;
	private Drawable errorPhoto;


	/**
	 * 添加数据源
	 */
	public MyArticleDraftAdapter(Context context, ArrayList<MyArticelDraftitem> marrayList) {
		this.marrayList = marrayList;
		this.thisContext = context;

	}

	@Override
	public int getCount() {
		// 返回元素的总数
		return marrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// 指定的元素索引
		return marrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// 指定条目索引
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 条目显示效果
		ViewHolder holder = new ViewHolder();
		//判断convertView是否为空
		if (convertView == null) {
			//也就是说,convertView为空,我们才需要重新加载布局
			convertView = View.inflate(parent.getContext(), R.layout.articlemoreitem, null);
			// These lookups run only for newly inflated rows; later binds read the holder back
			// from the tag.
			holder.tagName = (TextView) convertView.findViewById(R.id.tagName);
			holder.cover = (ImageView) convertView.findViewById(R.id.block5background);
			holder.head = (ImageView) convertView.findViewById(R.id.blockFivetouxiang);
			holder.docotName = (TextView) convertView.findViewById(R.id.blockFivename);
			holder.readTextsubject = (TextView) convertView.findViewById(R.id.readTextsubject);
			holder.introduction = (TextView) convertView.findViewById(R.id.block5title);
			holder.commentNumber = (TextView) convertView.findViewById(R.id.commentNumber);
			holder.collectNumber = (TextView) convertView.findViewById(R.id.collectNumber);
			holder.shareNumber = (TextView) convertView.findViewById(R.id.shareNumber);
			holder.block5last = (RelativeLayout) convertView.findViewById(R.id.block5last);
			holder.mArticleBgLl = (LinearLayout) convertView.findViewById(R.id.article_bg_ll);
			convertView.setTag(holder);
		} else {
			//如果convertView不为空为空,那么我就无需重新加载布局
			holder = (ViewHolder) convertView.getTag();
		}
		// block5last is hidden on every bind, so neither new nor recycled draft rows show it.
		holder.block5last.setVisibility(View.GONE);
		
		// With a cover, Picasso fits the image inside the view's bounds, it is tinted with
		// masked_bg, and the texts turn white; without one, the cover is hidden and dark text
		// colors apply.
		if(StringUtil.isNotNull(marrayList.get(position).getCover())){
			holder.cover.setVisibility(View.VISIBLE);
			Picasso.with(parent.getContext()).load(marrayList.get(position).getCover()).fit().centerInside().error(R.drawable.abouttext).into(holder.cover);
			holder.readTextsubject.setTextColor(thisContext.getResources().getColor(com.netease.nim.uikit.R.color.white));
			holder.docotName.setTextColor(thisContext.getResources().getColor(com.netease.nim.uikit.R.color.white));
			holder.tagName.setTextColor(thisContext.getResources().getColor(com.netease.nim.uikit.R.color.white));
			holder.mArticleBgLl.setBackground(thisContext.getResources().getDrawable(com.netease.nim.uikit.R.color.white));
			//调整透明度
			holder.cover.setColorFilter(thisContext.getResources().getColor(R.color.masked_bg));
		}else{
			holder.cover.setVisibility(View.GONE);
			holder.readTextsubject.setTextColor(thisContext.getResources().getColor(R.color.expertforothernotsel));
			holder.docotName.setTextColor(thisContext.getResources().getColor(R.color.name_black));
			holder.tagName.setTextColor(thisContext.getResources().getColor(R.color.name_black));
			holder.mArticleBgLl.setBackground(thisContext.getResources().getDrawable(R.color.article_bg));
		}
		
		// getTags() must be non-null. An empty tag clears the text.
		if(marrayList.get(position).getTags().length()!=0){
			// The tags are prefixed with "#", so tags T show as "#T".
			holder.tagName.setText("#"+marrayList.get(position).getTags());
		}else{
			holder.tagName.setText("");
		}
		
		 // Loaded on each bind and used both as Picasso's error image and as the image shown when
		 // the head value is empty.
		 Drawable errorPhoto = parent.getContext().getResources().getDrawable(R.drawable.errorphoto);
		// getMemberHead() must be non-null. Both Picasso caches are bypassed, so the avatar is
		// downloaded on every bind. errorphoto is shown if loading fails or the value is empty.
		if(marrayList.get(position).getMemberHead().length()!=0){
			Picasso.with(parent.getContext()).load(marrayList.get(position).getMemberHead())
					.memoryPolicy(MemoryPolicy.NO_CACHE )
					.networkPolicy(NetworkPolicy.NO_CACHE)
					.error(errorPhoto)
					.transform(new CircleTransform()).into(holder.head);
		}else{
			Picasso.with(parent.getContext()).cancelRequest(holder.head);
			holder.head.setImageDrawable(errorPhoto);
		}
		
		// A non-empty member name N is shown as "N 编辑".
		if (!marrayList.get(position).getMemberName().isEmpty()) {
			holder.docotName.setText(marrayList.get(position).getMemberName()+" 编辑");
		}
		holder.readTextsubject.setText(marrayList.get(position).getSubject());
		holder.introduction.setText(marrayList.get(position).getIntroduction()
		);
		// The comment and favorite counts are passed to setText as stored on the draft.
		holder.commentNumber.setText(marrayList.get(position).getComCount());
		holder.collectNumber.setText(marrayList.get(position).getFavCount());
		

		return convertView;
	}
	
	
	/**
	 * Holds the views of one row; shareNumber is looked up with the others when the row is
	 * inflated.
	 */
	class ViewHolder {
		TextView readTextsubject, introduction, commentNumber,
				collectNumber, shareNumber;
		ImageView cover, head;
		TextView docotName;
		RelativeLayout block5last;
		TextView tagName;
		LinearLayout mArticleBgLl;
	}

}
