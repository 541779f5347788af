/*
 * Backs a list of course items: each row shows the expert, tag, duration, subject, comment and
 * collect counts, plus a head photo and a masked cover image loaded with Picasso. Clicks on a row
 * open the course player, open the comment list, or, for the collect and hidden share areas, start
 * an AsyncTask that posts a command to the mobile endpoint. A collect click hands its position and
 * row views to AddFavorTask through adapter fields read when the task is constructed. Context,
 * drawables and the share image are set only when getView inflates a new row, so getView must run
 * before any handler or task uses them.
 */
package com.fenvoza.healthcommunication.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.fenvoza.android.bean.VideoItem;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.CheckAllCommentActiviy;
import com.fenvoza.healthcommunication.LoginActivity;
import com.fenvoza.healthcommunication.V2MovieActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class V2CourseMoreadapter extends BaseAdapter{
	/**
	 * Held by reference, not copied, so edits made through setHasFavor and setFavcount change the
	 * caller's items too.
	 */
	ArrayList<VideoItem> marrayList = null;
	private Context myContext;
	/**
	 * Set once per newly inflated row from the parent's context and reused by the collect toggle
	 * to swap the row icon.
	 */
	private Drawable collectYes;
	private Drawable collectNo;
	private Drawable personDefault;
	/**
	 * Handed from a collect click to the next AddFavorTask, whose field initialisers copy them;
	 * the task writes them back here before updating the row.
	 */
	private TextView clickTv;
	private ImageView clickIv;
	private int currpos;
	/**
	 * Re-read from preferences on each comment or collect click so a login made after binding is
	 * seen.
	 */
	private String userName;
	/**
	 * Holds only the count of the row bound last; it is overwritten on every getView call.
	 */
	private int favNum = 0;
	private UMImage umImage ;
	private String shareText;
	private String shareContenttext;
	String courseId;
	/**
	 * The adapter cannot bind rows or handle clicks until getView has set myContext.
	 */
	public V2CourseMoreadapter(ArrayList<VideoItem> marrayList){
		this.marrayList = marrayList;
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
		// The id is the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// This instance is replaced by the stored holder when a recycled row is passed in.
		CourseViewHolder holder = new CourseViewHolder();
		if(convertView == null){
			convertView = View.inflate(parent.getContext(), 
					R.layout.coursemoreitem, null);
			// Later handlers and tasks use this context, and it is cast to Activity for the share
			// image, so the list must sit inside an Activity.
			myContext = parent.getContext();
			collectYes = myContext.getResources().getDrawable(R.drawable.collectyes);
			collectNo = myContext.getResources().getDrawable(R.drawable.collectno);
			personDefault = myContext.getResources().getDrawable(R.drawable.errorphoto);
			userName = SharePreferencesUtils.getUserName(myContext);
			
			umImage = new UMImage(((Activity) myContext), io.vov.vitamio.R.drawable.icon);
            holder.mResType_img = (ImageView) convertView.findViewById(R.id.palyButton);
			holder.docotName = (TextView) convertView.findViewById(R.id.blockFivename);
			holder.tagName = (TextView) convertView.findViewById(R.id.blockFivezhicheng);
			holder.videoTime = (TextView) convertView.findViewById(R.id.videoTime);
			holder.subject = (TextView) convertView.findViewById(R.id.block5title);
			holder.comCount = (TextView) convertView.findViewById(R.id.commentNumber);
			holder.favCount = (TextView) convertView.findViewById(R.id.collectNumber);
			holder.agrCount = (TextView) convertView.findViewById(R.id.shareNumber);
			holder.expertHead = (ImageView) convertView.findViewById(R.id.blockFivetouxiang);
			holder.cover  = (ImageView) convertView.findViewById(R.id.block5background);
			holder.shareRl = (RelativeLayout) convertView.findViewById(R.id.shareRl);
			holder.collectRl = (RelativeLayout) convertView.findViewById(R.id.collectRl);
			holder.collect = (ImageView) convertView.findViewById(R.id.collect);
			holder.comentRl  = (RelativeLayout) convertView.findViewById(R.id.commentRl);			
			convertView.setTag(holder);
		}else{
			// A recycled row reuses the holder stored in its tag, so findViewById runs only once
			// per inflated row.
			holder = (CourseViewHolder) convertView.getTag();
		}
		// Only the exact value "0" shows the not-collected icon; any other value shows the
		// collected one.
		if((marrayList.get(position).getHasFavor()).equals("0")){
			holder.collect.setBackground(collectNo);
		}else{
			holder.collect.setBackground(collectYes);
		}
		// The play icon is chosen when the resource type is a suffix of the string "Video", such
		// as "Video" itself; any other type gets the music icon.
		if("Video".endsWith(marrayList.get(position).getResType())){
			holder.mResType_img.setBackgroundResource(R.drawable.videoplay);
		}else{
			holder.mResType_img.setBackgroundResource(R.drawable.videomusic);
		}
		holder.docotName.setText(marrayList.get(position).getExpertName()+" 主讲");
		holder.videoTime.setText(marrayList.get(position).getVideoTime());
		// An empty tag name clears the text, so a recycled row does not keep the previous row's
		// tag.
		if((marrayList.get(position).getTagName()).length() != 0){
			holder.tagName.setText("#"+marrayList.get(position).getTagName());
		}else{
			holder.tagName.setText("");
		}
        holder.subject.setText(marrayList.get(position).getSubject());
		holder.comCount.setText(marrayList.get(position).getComCount());
		// Parsed from the item's string, e.g. "12" shows 12; a non-numeric count throws
		// NumberFormatException from getView.
		favNum = Integer.parseInt((marrayList.get(position).getFavcount()));
		holder.favCount.setText("" + favNum);
		// With an empty head URL no load is started for this row; a failed load shows the default
		// person image.
		if(((marrayList.get(position).getExpertHead())).length() != 0){
			Picasso.with(parent.getContext()).load(marrayList.get(position).getExpertHead()).
			error(personDefault).transform(new CircleTransform())
			.into(holder.expertHead);
		}
			
		// The cover is sized to the full display width.
		WindowManager wm = (WindowManager) myContext.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Height is width/9*5 in integer arithmetic, so the division happens first: width 1080
		// gives 120*5 = 600, and width 1079 gives 119*5 = 595.
		if((marrayList.get(position).getVideoCover()).length() != 0){
			Picasso.with(parent.getContext())
			.load(marrayList.get(position).getVideoCover())
			.resize(width, width/9*5)
			.error(R.drawable.abouttext)
			.into(holder.cover);
		}else{
			Picasso.with(parent.getContext())
			.load(R.drawable.abouttext)
			.into(holder.cover);
		}
		// Tints the cover with the masked background colour so the white row text stays readable
		// over it.
		holder.cover.setColorFilter(myContext.getResources().getColor(R.color.masked_bg));
		
		holder.comentRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A stored name of "####" sends the user to LoginActivity instead of the comment
				// list.
				userName = SharePreferencesUtils.getUserName(myContext);
				if(userName.equals("####")){
					Intent loginIntent = new Intent(myContext,LoginActivity.class);
					myContext.startActivity(loginIntent);
				}else{
					courseId = marrayList.get(position).getId();
			   		// The comment screen receives the course id as refId with refType "Course".
			   		Intent allCommetnintent = new Intent(myContext,CheckAllCommentActiviy.class);
			   		allCommetnintent.putExtra("refId",courseId);
			   		allCommetnintent.putExtra("refType","Course");
			   		myContext.startActivity(allCommetnintent);
				}
			
			}
		});
		holder.shareRl.setVisibility(View.GONE);//隐藏分享功能
		// The area is hidden just above, so this listener fires only if something makes the area
		// visible again.
		holder.shareRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			// These fields are overwritten again by GetShareTask from the server reply before any
			// share is sent.
			shareText = marrayList.get(position).getSubject();
			shareContenttext = marrayList.get(position).getIntroduction();
			startSharethread(marrayList.get(position).getId());
			
			}
		});
		holder.collectRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				userName = SharePreferencesUtils.getUserName(myContext);
				if(userName.equals("####")){
					Intent loginIntent = new Intent(myContext,LoginActivity.class);
					myContext.startActivity(loginIntent);
				}else{
					// Must be set before addFavorthread, because AddFavorTask copies currpos,
					// clickTv and clickIv when it is constructed.
					currpos = position;
					// arg0 is the clicked collect area, so these lookups find the count and icon
					// inside this row only.
					clickTv = (TextView) arg0.findViewById(R.id.collectNumber);
					clickIv = (ImageView) arg0.findViewById(R.id.collect);
					addFavorthread(marrayList.get(position).getId());
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A tap anywhere else on the row opens the player with the item id as CourseID.
				Intent courseDetail=new Intent(parent.getContext(),V2MovieActivity.class);
		   		courseId = marrayList.get(position).getId();
		   		courseDetail.putExtra("CourseID", courseId);
		   		parent.getContext().startActivity(courseDetail);
				
			}
		});
		return convertView;
	}
	/**
	 * Success is only logged; a failure shows a toast naming the platform; a cancel does nothing.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText((Activity) myContext, platform + " 分享失败,请重新分享", Toast.LENGTH_SHORT).show();
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {

		}
	};
	AddFavorTask addFavor;
	private void addFavorthread(String id){
		// Each request runs to completion and updates the row it was started for.
		addFavor = new AddFavorTask();
		addFavor.execute(id);
	}
	GetShareTask shareTask;
	private void startSharethread(String id){
		// Cancels an unfinished earlier share request with interrupt, so its onPostExecute is not
		// called and only the newest request opens a share board.
		if((shareTask)!=null && shareTask.getStatus()!=AsyncTask.Status.FINISHED){
			shareTask.cancel(true);
		}
		shareTask = new GetShareTask();
		shareTask.execute(id);
	}
	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	class CourseViewHolder{
		ImageView mResType_img;
		ImageView cover;
		TextView docotName;
		TextView tagName;
		TextView videoTime;
		TextView subject;
		TextView comCount;
		TextView favCount;
		TextView agrCount;
		ImageView expertHead;
		RelativeLayout shareRl;
		RelativeLayout collectRl;
		ImageView collect;
		RelativeLayout comentRl;
	}
	/**
	 * Sends a collect or uncollect request for the item at the position captured when the task is
	 * created. On success it flips the item's flag and the shown count.
	 */
	private class AddFavorTask extends AsyncTask<String, Void, String>{
		/**
		 * These initialisers run on the UI thread when the task is created, freezing the clicked
		 * row even if another click changes the adapter fields.
		 */
		private final int rowPos = currpos;
		private final TextView rowTv = clickTv;
		private final ImageView rowIv = clickIv;
		private boolean sentCollect;

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			String id = params[0];
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("Type", "Course"); 
				param.put("SourceId", id); 
				param.put("UserName", userName);
				// The direction is read from the item's current flag: "0" sends Collection,
				// anything else sends UnCollection, and the choice is kept for onPostExecute.
				sentCollect = (marrayList.get(rowPos).getHasFavor()).equals("0");
				if(sentCollect){
					param.put("OrCancel", "Collection");//收藏
				}else{
					param.put("OrCancel", "UnCollection");//取消收藏
				}
				map.put("Command", "AddFavorite");
			
				map.put("JSON", param.toString());
				// The request is the AddFavorite command with the parameters as a JSON string
				// under the key JSON.
				result = NetworkUtil.getContent(myContext,
						"https://www.courseportal.example//mobile" , map);
									
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty or null reply, including one left null after a JSONException, shows a
			// network error toast and changes nothing.
			if(StringUtil.isEmpty(result)){
				Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT).show();
			}else{
				try {
					JSONObject myObject = new JSONObject(result);
					String status = "FAIL";
					// A missing or null status counts as FAIL, so the row changes only when the
					// server returns exactly OK.
					if (!myObject.isNull("_FENVOZA_STATUS")) {
						status = myObject.getString("_FENVOZA_STATUS");
						}
					if ("OK".equals(status)) {
						// Restores this task's row into the shared fields, since a later click may
						// have overwritten them while the request ran.
						currpos = rowPos;
						clickTv = rowTv;
						clickIv = rowIv;
						// The count shown is adjusted by one from the TextView text, not from the
						// item's favcount. A flag that no longer matches the sent direction leaves the
						// row unchanged.
						if(sentCollect && (marrayList.get(currpos).getHasFavor()).equals("0")){									
							clickIv.setBackground(collectYes);
							marrayList.get(currpos).setHasFavor("1");
							// For example, with "12" shown a successful collect shows and stores
							// 13, and the flag becomes "1".
							int i = Integer.parseInt(clickTv.getText().toString())+ 1;
							marrayList.get(currpos).setFavcount(i+"");
							clickTv.setText(i+"");
							Toast.makeText(myContext,"收藏成功", Toast.LENGTH_SHORT).show();
						}else if(!sentCollect && (marrayList.get(currpos).getHasFavor()).equals("1")){									
							clickIv.setBackground(collectNo);
							marrayList.get(currpos).setHasFavor("0");
							int i = Integer.parseInt(clickTv.getText().toString())- 1;
							marrayList.get(currpos).setFavcount(i+"");
							clickTv.setText(i+"");
							Toast.makeText(myContext,"取消收藏", Toast.LENGTH_SHORT).show();
						}
					
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}     
			}
		}
	}
	/**
	 * Requests share details for a course and, on an OK reply, opens the share board.
	 */
	private class GetShareTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				// The request is the Partook command with type KC and the course id as PesID.
				param.put("Type", "KC"); 
				param.put("PesID", id); 
				map.put("Command", "Partook");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(myContext,
						"https://www.courseportal.example//mobile" , map);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(StringUtil.isEmpty(result)){
				Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT).show();
			}else{
				try {
					JSONObject myObject = new JSONObject(result);
					String status = "FAIL";
					if (!myObject.isNull("_FENVOZA_STATUS")) {
						status = myObject.getString("_FENVOZA_STATUS");
						}
					if ("OK".equals(status)) {
						
						// getString throws JSONException if URL, Cover, Subject or Info is
						// missing; it is caught below and no board opens.
						final String url = myObject.getString("URL");
						umImage = new UMImage((Activity)myContext,
								myObject.getString("Cover"));
						shareText = myObject.getString("Subject");
						shareContenttext = myObject.getString("Info");
						
						// The board offers six platforms; each pick builds a new ShareAction from
						// the fields set just above.
						new ShareAction((Activity) myContext)
						.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,SHARE_MEDIA.WEIXIN,
								SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN_FAVORITE)
		                   .setShareboardclickCallback(new ShareBoardlistener() {
						        @Override
						        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
						    			// QQ uses the introduction as text and the subject as
						    			// title.
						    			if(share_media== SHARE_MEDIA.QQ){
											new ShareAction( (Activity) myContext)
											.setPlatform(share_media).withText(shareContenttext)
						 					.withTitle(shareText).withTargetUrl(url)
						 					.withMedia(umImage)
						 					.share();
										}else if(share_media== SHARE_MEDIA.SINA){
											// Sina gets the subject as text and sets no title.
											new ShareAction((Activity) myContext).setPlatform(share_media)
						 					.withTargetUrl(url).withMedia(umImage).withText(shareText).share();
										}else if(share_media== SHARE_MEDIA.WEIXIN_FAVORITE){
											// WeChat favourites uses the subject for both text and
											// title.
											new ShareAction((Activity) myContext).setPlatform(share_media).withTargetUrl(url)
												.withMedia( umImage).withText(shareText).withTitle(shareText).share();
										}else if(share_media== SHARE_MEDIA.WEIXIN_CIRCLE){
											new ShareAction((Activity) myContext).setPlatform(share_media).withTargetUrl(url)
											.withMedia( umImage).withText(shareContenttext).withTitle(shareText).share();
										}else{
											// Qzone, WeChat and any other platform use the
											// introduction as text and the subject as title.
											new ShareAction((Activity) myContext).setPlatform(share_media).withTargetUrl(url)
											.withMedia( umImage).withText(shareContenttext).withTitle(shareText).share();
										}
						        }
						       })
						       .setCallback(umShareListener).open();
												
						}
						
					
				} catch (JSONException e) {
					e.printStackTrace();
				}     
			}
		}
	}

}
