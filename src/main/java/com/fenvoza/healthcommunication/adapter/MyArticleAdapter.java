/*
 * Shows the user's own articles as list rows, and lets each row open comments, toggle a favorite
 * or share the article. getView fills rows through a cached ViewHolder and styles each row by
 * whether it has a cover. It also attaches the three click listeners. A favorite tap records the
 * position and the tapped views in fields, then AddFavorTask sends the request and, on an OK
 * status, flips the item's flag and adjusts the count in both the item and the row. A share tap
 * stores the image and texts in fields; GetShareTask fetches a share URL and opens a share board
 * whose callback reads those fields.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.fenvoza.android.bean.MyArticleItem;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.CheckAllCommentActiviy;
import com.fenvoza.healthcommunication.LoginActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyArticleAdapter extends BaseAdapter {

	private Context thisContext;
	private ArrayList<MyArticleItem> articleItemList;
	/**
	 * Favorite icons, reloaded on each getView call; AddFavorTask reuses them when it updates the
	 * tapped row after the request returns.
	 */
	private Drawable collectYes,collectNo;
	/**
	 * startSharethread cancels an unfinished share task before starting a new one, so this field
	 * holds the latest share task.
	 */
	GetShareTask shareTask;
	AddFavorTask addFavor;
	/**
	 * Read from preferences only when a new row is inflated; both the collect listener and
	 * AddFavorTask read it.
	 */
	private String userName;
	/**
	 * Position and views of the last favorite tap, set by the collect listener just before
	 * addFavorthread and read in AddFavorTask.onPostExecute.
	 */
	private int currpos;
	private ImageView clickIv;
	private TextView clicktv;
	/**
	 * Share content captured when the share button is tapped; the share board callback reads it
	 * later, so a newer tap replaces what an open board would send.
	 */
	private String shareText;
	private String shareContenttext;
	private UMImage umImage;


	public MyArticleAdapter(Context ctx, ArrayList<MyArticleItem> list) {
		thisContext = ctx;
		articleItemList = list;
		
	}

	@Override
	public int getCount() {
		return articleItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return articleItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		 collectYes = thisContext.getResources().getDrawable(R.drawable.collectyes);
		 collectNo = thisContext.getResources().getDrawable(R.drawable.collectno);
		WindowManager wm = (WindowManager) thisContext.getSystemService(Context.WINDOW_SERVICE);
		 int width = wm.getDefaultDisplay().getWidth();
		 // The cover keeps a 9:5 ratio to the screen width, e.g. width 1080 gives 1080 / 9 = 120
		 // and 120 * 5 = 600; the division runs first, so it drops the remainder of width / 9
		 // before scaling.
		 int height = width / 9 * 5;

		// Views are looked up only for newly inflated rows; recycled rows take the holder stored
		// in their tag.
		if (null == convertView) {
			convertView = View.inflate(thisContext, R.layout.myarticleitem,
					null);
			holder.cover = (ImageView) convertView.findViewById(R.id.article_cover_bg_iv);
			holder.subject = (TextView) convertView
					.findViewById(R.id.readTextsubject);
			holder.tagName = (TextView) convertView.findViewById(R.id.tagName);
			holder.userName = (TextView) convertView
					.findViewById(R.id.blockFivename);
			holder.introduction = (TextView) convertView
					.findViewById(R.id.block5title);
			holder.collect = (ImageView) convertView
					.findViewById(R.id.collect);
			holder.comentRl = (RelativeLayout) convertView
					.findViewById(R.id.comentRl);
			holder.collectRl = (RelativeLayout) convertView
					.findViewById(R.id.collectRl);
			holder.shareRl = (RelativeLayout) convertView
					.findViewById(R.id.shareRl);
			holder.collectNum = (TextView) convertView
					.findViewById(R.id.collectNumber);
			holder.comentNum = (TextView) convertView
					.findViewById(R.id.commentNumber);
			holder.userPhoto = (ImageView)convertView.findViewById(R.id.blockFivetouxiang);
			holder.mArticleBgLl = (LinearLayout) convertView.findViewById(R.id.article_bg_ll);
			userName = SharePreferencesUtils.getUserName(thisContext);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// getMemberHead() must be non-null. An empty value shows the default avatar.
		if(articleItemList.get(position).getMemberHead().length()!=0){
			// Both Picasso caches are skipped, so the avatar is downloaded again on each bind;
			// errorphoto is shown if loading fails and CircleTransform crops the image round.
			Picasso.with(parent.getContext()).load(articleItemList.get(position).getMemberHead()).memoryPolicy(MemoryPolicy.NO_CACHE )
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .error(R.drawable.errorphoto)
                    .transform(new CircleTransform()).into(holder.userPhoto);;
		}else{
			// Cancelling any pending load for this view keeps an earlier avatar request on a
			// recycled row from replacing the default image.
			Picasso.with(parent.getContext()).cancelRequest(holder.userPhoto);
			holder.userPhoto.setImageResource(R.drawable.defaultperson);
		}
		
		// With a cover, the image is resized to width x height, tinted with masked_bg, and the
		// texts turn white; without one, the cover is hidden and darker text colors apply.
		if(StringUtil.isNotNull(articleItemList.get(position).getCover())){
			holder.cover.setVisibility(View.VISIBLE);
			Picasso.with(parent.getContext()).load(articleItemList.get(position).getCover()).resize(width, height).error(R.drawable.abouttext).into(holder.cover);
			//调整透明度
			holder.cover.setColorFilter(thisContext.getResources().getColor(R.color.masked_bg));
			holder.subject.setTextColor(thisContext.getResources().getColor(com.netease.nim.uikit.R.color.white));
			holder.userName.setTextColor(thisContext.getResources().getColor(com.netease.nim.uikit.R.color.white));
			holder.tagName.setTextColor(thisContext.getResources().getColor(com.netease.nim.uikit.R.color.white));
			holder.mArticleBgLl.setBackground(thisContext.getResources().getDrawable(com.netease.nim.uikit.R.color.white));
		}else{
			holder.cover.setVisibility(View.GONE);
			holder.subject.setTextColor(thisContext.getResources().getColor(R.color.expertforothernotsel));
			holder.userName.setTextColor(thisContext.getResources().getColor(R.color.name_black));
			holder.tagName.setTextColor(thisContext.getResources().getColor(R.color.tag_gray));
			holder.mArticleBgLl.setBackground(thisContext.getResources().getDrawable(R.color.article_bg));
		}
		
		String status = articleItemList.get(position).getAuditStatus();
		// The audit status is appended in parentheses, so subject S with status T shows as "S(T)".
		holder.subject.setText(articleItemList.get(position).getSubject()+"("+status+")");
		// Only an article whose status equals this approval literal gets the share button; any
		// other or null status hides it.
		if(status!=null && "审核通过".equals(status)){
			holder.shareRl.setVisibility(View.VISIBLE);
		}else{
			holder.shareRl.setVisibility(View.GONE);
		}
		// getTagName() must be non-null. An empty tag clears the text of a recycled row.
		if (articleItemList.get(position).getTagName().length() != 0) {
			holder.tagName.setText("#" + articleItemList.get(position).getTagName());
		} else {
			holder.tagName.setText("");
		}
		holder.userName.setText(articleItemList.get(position).getMemberRealName());
		if (StringUtil.isNull(articleItemList.get(position).getintroduction())) {
			holder.introduction.setVisibility(View.GONE);
		} else {
			holder.introduction.setVisibility(View.VISIBLE);
			holder.introduction.setText(articleItemList.get(position)
					.getintroduction());
		}
		// The counts are stored as strings; AddFavorTask parses the shown text and writes new
		// strings back.
		holder.collectNum.setText(articleItemList.get(position).getFavcount());
		holder.comentNum.setText(articleItemList.get(position).getComCount());
		
		
		// Opens the comment list for this article, passing its id and the fixed type "Article".
		holder.comentRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent checkAllcomment=new Intent(thisContext,CheckAllCommentActiviy.class);
				checkAllcomment.putExtra("refId",articleItemList.get(position).getId());
				checkAllcomment.putExtra("refType","Article");
				thisContext.startActivity(checkAllcomment);
			}
		});
		
		holder.collectRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A stored user name equal to "####" opens the login screen instead of sending a
				// favorite request.
				if(userName.equals("####")){
					Intent loginIntent=new Intent(thisContext,LoginActivity.class);
					thisContext.startActivity(loginIntent);
				}else{
					// The tapped position and the row's views are kept in fields so AddFavorTask
					// can update them after the request. A tap while a request is unfinished is ignored.
					if(addFavor!= null && addFavor.getStatus() != AddFavorTask.Status.FINISHED){
						return;
					}
					currpos = position;	
					clicktv=(TextView)v.findViewById(R.id.collectNumber);
					clickIv =(ImageView)v.findViewById(R.id.collect);
					addFavorthread(articleItemList.get(position).getId());
				}
			}
		});
		
		holder.shareRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast requires thisContext to be an Activity; these fields are read only
				// after GetShareTask returns and the user picks a platform.
				umImage = new UMImage((Activity) thisContext, articleItemList.get(position).getCover());
				shareText = articleItemList.get(position).getSubject();
				shareContenttext = articleItemList.get(position).getintroduction();
				startSharethread(articleItemList.get(position).getId());
			}
		});

		// Only the value "1" shows the filled icon; any other value shows collectNo.
		if (articleItemList.get(position).getHasfav().equals("1")) {
			holder.collect.setBackground(collectYes);
		} else {
			holder.collect.setBackground(collectNo);
		}


		return convertView;
	}
	
	
	/**
	 * cancel(true) stops an unfinished earlier task, and AsyncTask then skips its onPostExecute,
	 * so only the latest tap can open a share board.
	 */
	private void startSharethread(String id) {
		if (shareTask != null && shareTask.getStatus() != GetShareTask.Status.FINISHED) {
			shareTask.cancel(true);
		}
		shareTask = new GetShareTask();
		shareTask.execute(id);
	}
	
	/**
	 * The collect listener already returns while a favorite task is unfinished, so here a new task
	 * normally starts after the previous one has finished.
	 */
	private void addFavorthread(String id){
		if(addFavor!= null && addFavor.getStatus() != AddFavorTask.Status.FINISHED){
			addFavor.cancel(true);
		}
		addFavor= new AddFavorTask();
		addFavor.execute(id);
	}
	
	
	/**
	 * Sends the favorite toggle for the article at currpos and, on success, updates the model and
	 * the row views that were recorded at tap time.
	 */
	private class AddFavorTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("Type","Article");
				param.put("SourceId", id);
				param.put("UserName", userName);
				// The action follows the item's current flag: "0" requests Collection, and any
				// other value requests UnCollection.
				if(articleItemList.get(currpos).getHasfav().equals("0")){
					param.put("OrCancel", "Collection");
				}else{
					param.put("OrCancel", "UnCollection");
				}
				map.put("Command", "AddFavorite");
				map.put("JSON", param.toString());
				// If building the JSON throws, result stays null; onPostExecute then treats it as
				// a network failure.
				result = NetworkUtil.getContent(thisContext, "https://www.portal.example//mobile", map);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty response shows a network-error toast and leaves the item and the row
			// unchanged.
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
				return;
			}

			try {
				JSONObject myObject = new JSONObject(result);
				// A missing or null status field counts as FAIL, so only an explicit "OK" changes
				// the row.
				String status = "FAIL";
				if (!myObject.isNull("_FENVOZA_STATUS")) {
					status = myObject.getString("_FENVOZA_STATUS");
				}
				if ("OK".equals(status)) {
					
					// The count is parsed from the tapped TextView, not from the model: a shown
					// "12" becomes 13 after collecting and 11 after uncollecting. The item and the
					// view both receive the new value.
					if(articleItemList.get(currpos).getHasfav().equals("0")){
						clickIv.setBackground(collectYes);
						String currNum = clicktv.getText().toString();
						int i = Integer.parseInt(currNum);
						articleItemList.get(currpos).setHasfav("1");
						i++;
						articleItemList.get(currpos).setFavcount(i+"");
						clicktv.setText(i+"");
						Toast.makeText(thisContext, "收藏成功", Toast.LENGTH_SHORT).show();
					}else if (articleItemList.get(currpos).getHasfav().equals("1")){
						clickIv.setBackground(collectNo);
						articleItemList.get(currpos).setHasfav("0");
						String currNum = clicktv.getText().toString();
						int i = Integer.parseInt(currNum);
						i--;
						articleItemList.get(currpos).setFavcount(i+"");
						Toast.makeText(thisContext, "取消收藏", Toast.LENGTH_SHORT).show();
						clicktv.setText(i+"");		
					}
					
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Share outcomes are only logged or reported with a toast; a cancel does nothing.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
			
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			// The toast names the platform and asks the user to share again.
			Toast.makeText((Activity) thisContext, platform + " 分享失败,请重新分享", Toast.LENGTH_SHORT).show();
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};
	
	/**
	 * Asks the server for a share URL for the article id, then opens a share board; the platform
	 * the user picks decides which captured texts are sent.
	 */
	private class GetShareTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				// This request sends type "WZ" and puts the id under PesID, unlike the favorite
				// request.
				param.put("Type","WZ");
				param.put("PesID", id);
				map.put("Command", "Partook");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext,"https://www.portal.example//mobile", map);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
				return;
			}

			try {
				JSONObject myObject = new JSONObject(result);
				String status = "FAIL";
				if (!myObject.isNull("_FENVOZA_STATUS")) {
					status = myObject.getString("_FENVOZA_STATUS");
				}
				if ("OK".equals(status)) {
					
					// If URL is absent, getString throws, the catch below prints the error, and no
					// board opens.
					final String url = myObject.getString("URL");
					
					new ShareAction((Activity) thisContext).setDisplayList(SHARE_MEDIA.SINA,SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, 
							SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN_FAVORITE)
					.setShareboardclickCallback(new ShareBoardlistener() {
		                 @Override
		                 public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media)
		                 {
		                	 // QQ gets the introduction as text and the subject as title; Sina
		                	 // sends only the subject as text; WeChat favorites uses the subject
		                	 // for both; WeChat circle and every other platform use the
		                	 // introduction as text and the subject as title.
		                	 if (share_media==SHARE_MEDIA.QQ){
			                    	new ShareAction((Activity)thisContext).setPlatform(share_media).withText(shareContenttext).withTitle(shareText).withTargetUrl(url).withMedia(umImage).share();
			                    }else if(share_media==SHARE_MEDIA.SINA){
				                    new ShareAction((Activity)thisContext).setPlatform(share_media).withTargetUrl(url).withMedia(umImage).withText(shareText).share();
			                    	
			                    }else if(share_media==SHARE_MEDIA.WEIXIN_FAVORITE){
			                    	new ShareAction((Activity)thisContext).setPlatform(share_media).withTargetUrl(url).withMedia(umImage).withText(shareText).withTitle(shareText).share();
			                    	
			                    }else if(share_media==SHARE_MEDIA.WEIXIN_CIRCLE){
			                    	new ShareAction((Activity)thisContext).setPlatform(share_media).withTargetUrl(url).withMedia(umImage).withText(shareContenttext).withTitle(shareText).share();
			                    	
			                    }else{
			                    	new ShareAction((Activity)thisContext).setPlatform(share_media).withTargetUrl(url).withMedia(umImage).withText(shareContenttext).withTitle(shareText).share();
			                    }
		                 }
					}).setCallback(umShareListener).open();
					
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Views looked up once for each inflated row and kept in its tag, so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {

		TextView subject;
		TextView tagName;
		TextView userName;
		TextView introduction;
		ImageView collect;
		RelativeLayout comentRl;
		RelativeLayout collectRl;
		RelativeLayout shareRl;
		TextView collectNum;
		TextView comentNum;
		ImageView cover;
		ImageView userPhoto;
		LinearLayout mArticleBgLl;
	}
}
