/*
 * Binds a list of question items to list rows that show the expert avatar, title, optional
 * content, counts and a favorite icon, and wires four tap targets per row: the row opens the
 * detail screen, the comment area opens the comment list, the favorite area sends a collect or
 * uncollect request through AddFavorTask, and the share area fetches share data through
 * GetShareTask and then opens a share board. getView must run before either task, since it sets
 * the context, favorite drawables, user name and default share image that the tasks read. The
 * favorite request and its result are tied to one row through the shared fields currpos, clickTv
 * and clickIv, which are set just before the task starts and read when it finishes.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.fenvoza.android.bean.QuestionItem;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.CheckAllCommentActiviy;
import com.fenvoza.healthcommunication.LoginActivity;
import com.fenvoza.healthcommunication.QuestionDaActivity;

import io.vov.vitamio.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionMoreadapter extends BaseAdapter {
	/**
	 * Reassigned on every getView call and used only inside it, so it holds the holder of the row
	 * bound most recently.
	 */
	private ViewHolder holder;
	private Context myContext;
	private String userName;
	private Drawable collectYes;
	private Drawable collectNo;
	/**
	 * clickTv, clickIv and currpos name the row whose favorite request is pending; onPostExecute
	 * reads them to update that row's count, icon and item.
	 */
	private  TextView clickTv;
	private  ImageView clickIv;
	private int currpos;
	private Context thisContext;
	private String shareText;
	private String shareContenttext;
	/**
	 * Starts as the app icon and is replaced by the expert head URL on a share tap; every share
	 * callback reads this single field, so the last assignment wins.
	 */
	private UMImage umImage;
	ArrayList<QuestionItem> marrayList;
	AddFavorTask addFavor;
	GetShareTask shareTask;

	/**
	 * Keeps the given list itself, and AddFavorTask later changes the favorite flag and count on
	 * its items in place.
	 */
	public QuestionMoreadapter(ArrayList<QuestionItem> arrayList) {
		super();
		marrayList = arrayList;
	}

	public int getCount() {
		return marrayList.size();
	}

	public Object getItem(int position) {
		return marrayList.get(position);
	}

	/**
	 * The id is the position, so ids change when the list is reordered.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every call resets the contexts, the favorite drawables, the user name and umImage, and
	 * reattaches all listeners so they capture this call's position even when the row view is
	 * recycled.
	 */
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		thisContext=parent.getContext();
		// A fresh holder is made on each call but is replaced by the tagged one when convertView
		// is recycled.
		holder = new ViewHolder();
		myContext = parent.getContext();
		 umImage = new UMImage((Activity)myContext, R.drawable.icon);//资源文件
        collectYes=myContext.getResources().getDrawable(com.example.healthcommunication.R.drawable.collectyes);
        collectNo=myContext.getResources().getDrawable(com.example.healthcommunication.R.drawable.collectno);
		// This value is what AddFavorTask sends as UserName unless the favorite tap reads it again
		// first.
		userName = SharePreferencesUtils.getUserName(myContext);

		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), com.example.healthcommunication.R.layout.questionmoreitem, null);
			holder.docotorIv = (ImageView) convertView.findViewById(com.example.healthcommunication.R.id.doctorIv);
			holder.doctorName = (TextView) convertView.findViewById(com.example.healthcommunication.R.id.doctorName);
			holder.count = (TextView) convertView.findViewById(com.example.healthcommunication.R.id.count);
			holder.tagName = (TextView) convertView.findViewById(com.example.healthcommunication.R.id.tagName);
			holder.content = (TextView) convertView.findViewById(com.example.healthcommunication.R.id.articlecontent);
			holder.Description = (TextView) convertView.findViewById(com.example.healthcommunication.R.id.articltitle);
			holder.commentNum = (TextView) convertView.findViewById(com.example.healthcommunication.R.id.commentNumber);
			holder.collectNumber = (TextView) convertView.findViewById(com.example.healthcommunication.R.id.collectNumber);
			holder.favorNum = (TextView) convertView.findViewById(com.example.healthcommunication.R.id.collectNumber);
			holder.collectRl = (RelativeLayout) convertView.findViewById(com.example.healthcommunication.R.id.collectRl);
			holder.collect=(ImageView)convertView.findViewById(com.example.healthcommunication.R.id.collect);
			holder.comentRl = (RelativeLayout) convertView.findViewById(com.example.healthcommunication.R.id.commentRl);
			holder.shareRl = (RelativeLayout) convertView.findViewById(com.example.healthcommunication.R.id.shareRl);
			holder.shareNum=(TextView)convertView.findViewById(com.example.healthcommunication.R.id.shareNumber);

			// 将holder与View对象相关联
			convertView.setTag(holder);
		} else {
			// 直接获取holder
			holder = (ViewHolder) convertView.getTag();
		}
		// The avatar is loaded only when the user head path is non-null; Picasso then loads the
		// expert head, crops it to a circle and shows the error image if loading fails.
		if(marrayList.get(position).getUserHeadpath()!=null){
			Picasso.with(parent.getContext())
					.load(marrayList.get(position).getExpertHead())
					.error(com.example.healthcommunication.R.drawable.errorphoto)
					.transform(new CircleTransform())
					.into(holder.docotorIv);
		}
		// A flag of "0" shows the not-collected icon; any other value, for example "1", shows the
		// collected icon.
		if (marrayList.get(position).getHasfavor().equals("0")){
			holder.collect.setBackground(collectNo);
		}else
		{
			holder.collect.setBackground(collectYes);}
			holder.collectNumber.setText(marrayList.get(position).getFavoritNum());
		holder.doctorName.setText(marrayList.get(position).getExpertname() + " 回答");
		holder.count.setText("同约" + marrayList.get(position).getCount() + "人");
		holder.Description.setText(marrayList.get(position).getDescription());
		String content = marrayList.get(position).getcontent();
		
		// An empty or null content hides the text view entirely, so the row collapses instead of
		// leaving a blank line.
		if(StringUtil.isNull(content))
		{
			holder.content.setVisibility(View.GONE);
		}
		else
		{
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(content);
		}
		holder.commentNum.setText(marrayList.get(position).getCommentNum());
		holder.tagName.setText(marrayList.get(position).getTagName());
		
		holder.comentRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The comment screen receives the item id together with the fixed type "ASK".
				Intent checkAllcomment = new Intent(myContext, CheckAllCommentActiviy.class);
				checkAllcomment.putExtra("refId", marrayList.get(position).getId());
				checkAllcomment.putExtra("refType", "ASK");
				myContext.startActivity(checkAllcomment);
			}
		});
		holder.shareRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A non-empty expert head replaces the share image; otherwise the icon set in
				// getView is kept.
				if(marrayList.get(position).getExpertHead().length()!=0) {
					umImage = new UMImage((Activity) myContext, marrayList.get(position).getExpertHead());
				}
					startSharethread(marrayList.get(position).getId());
			}
		});


		holder.collectRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userName = SharePreferencesUtils.getUserName(myContext);
				// When the stored user name is "####", the login screen opens and no request is
				// sent.
				if (userName.equals("####")) {
					Intent loginIntent = new Intent(myContext, LoginActivity.class);
					myContext.startActivity(loginIntent);
				} else {
					// currpos, clickTv and clickIv are shared by the whole adapter, so a tap while a
					// favorite request is unfinished is ignored and cannot retarget its result.
					if (addFavor != null && addFavor.getStatus() != AsyncTask.Status.FINISHED) return;
					currpos=position;
					// v is the tapped favorite area, so these lookups find the count text and icon
					// inside this row only.
					clickTv=(TextView)v.findViewById(com.example.healthcommunication.R.id.collectNumber);
					clickIv=(ImageView)v.findViewById(com.example.healthcommunication.R.id.collect);
					addFavorthread(marrayList.get(position).getId());
				}
			}
		});

		// The whole row opens the detail screen and passes the item id and its current favorite
		// flag.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = marrayList.get(position).getId();
				String hasFavor = marrayList.get(position).getHasfavor();
				Intent quedaActivity = new Intent(parent.getContext(), QuestionDaActivity.class);
				quedaActivity.putExtra("data", id);
				quedaActivity.putExtra("hasFavor", hasFavor);
				parent.getContext().startActivity(quedaActivity);
			}
		});
		return convertView;
	}
	/**
	 * While an earlier request is unfinished a new tap is ignored, so every sent request
	 * reaches onPostExecute and updates the row.
	 */
	private void addFavorthread(String id) {
		if (addFavor != null)
			if (addFavor.getStatus() != AsyncTask.Status.FINISHED)
				return;
		addFavor = new AddFavorTask();
		addFavor.execute(id);
	}
	/**
	 * Runs one favorite toggle: the background step posts an AddFavorite command with the item's
	 * id, and the main-thread step updates the list item and the tapped row views when the server
	 * answers OK.
	 */
	private class AddFavorTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Stays null when building the JSON fails, which onPostExecute treats as a network
			// error.
			String result = null;
			String id = params[0];
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("Type", "ASK");
				param.put("SourceId", id);
				param.put("UserName", userName);
				// The action follows the item's current flag: "0" sends Collection, and any other
				// value sends UnCollection.
				if(marrayList.get(currpos).getHasfavor().equals("0")){
					param.put("OrCancel", "Collection");
					Log.i("wang", "我是收藏");
				}else {
					param.put("OrCancel", "UnCollection");
				}
				map.put("Command", "AddFavorite");
				map.put("JSON", param.toString());

				result = NetworkUtil.getContent(myContext, "https://www.app-server.example//mobile", map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject myObject = new JSONObject(result);
					// Defaults to FAIL, so a reply without the status field, or with a null one,
					// changes nothing.
					String status = "FAIL";
					if (!myObject.isNull("_FENVOZA_STATUS")) {
						status = myObject.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						// Example: flag "0" and count text "12" become flag "1", count "13" and
						// the collected icon; the "1" branch does the reverse. The count text must
						// be a plain integer for parseInt.
						if (marrayList.get(currpos).getHasfavor().equals("0")){
							clickIv.setBackground(collectYes);
								marrayList.get(currpos).setHasfavor("1");
								int i=Integer.parseInt(clickTv.getText().toString());
								i++;
								marrayList.get(currpos).setFavoritNum(""+i);
								clickTv.setText(""+i);
							Toast.makeText(myContext,"收藏成功", Toast.LENGTH_SHORT).show();
						}else if(marrayList.get(currpos).getHasfavor().equals("1")){
							clickIv.setBackground(collectNo);
							marrayList.get(currpos).setHasfavor("0");
								int i=Integer.parseInt(clickTv.getText().toString());
								i--;
								marrayList.get(currpos).setFavoritNum(""+i);
								clickTv.setText(""+i);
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
	 * An unfinished share request is cancelled, so only the latest
	 * click opens a share board.
	 */
	private void startSharethread(String id) {
		if (shareTask != null)
			if (shareTask.getStatus() != AsyncTask.Status.FINISHED)
				shareTask.cancel(true);
		shareTask = new GetShareTask();
		shareTask.execute(id);
	}
	/**
	 * Asks the server for share data with a Partook command of type "A" and the item id, then
	 * opens a share board built from the reply.
	 */
	private class GetShareTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			String id = params[0];
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("Type", "A");
				param.put("PesID", id);
				map.put("Command", "Partook");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(myContext, "https://www.app-server.example//mobile", map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject myObject = new JSONObject(result);
					String status = "FAIL";
					if (!myObject.isNull("_FENVOZA_STATUS")) {
						status = myObject.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						// getString throws JSONException when URL, Subject or Info is missing,
						// which is caught below, so no board opens in that case.
						final String url = myObject.getString("URL");
						shareText =myObject.getString("Subject");
						shareContenttext =myObject.getString("Info");
						// An empty Info is replaced by one space so the text handed to the share
						// actions is never empty.
						if (shareContenttext.length()==0) {
							shareContenttext = " ";
						}

						// The board lists six platforms, and each pick builds a new ShareAction
						// for that platform with the URL and the current umImage.
						new ShareAction((Activity)myContext).setDisplayList( SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN_CIRCLE,
								SHARE_MEDIA.WEIXIN_FAVORITE)

								.setShareboardclickCallback(new ShareBoardlistener() {
									@Override
									public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
										// QQ gets the Info text with the Subject as title, Sina
										// gets only the Subject as text, the favorites target uses
										// the Subject as both text and title, and the rest get the
										// Info text with the Subject as title.
										if (share_media==SHARE_MEDIA.QQ){
											new ShareAction((Activity)thisContext).setPlatform(share_media).withText(shareContenttext).withTitle(shareText).withTargetUrl(url)
													.withMedia(umImage)
													.share();
										}else if (share_media==SHARE_MEDIA.SINA){
											new ShareAction((Activity)myContext).setPlatform(share_media).withTargetUrl(url)
													.withMedia(umImage)
													.withText(shareText).share();
										}else if (share_media==SHARE_MEDIA.WEIXIN_FAVORITE){

											new ShareAction((Activity)myContext).setPlatform(share_media).withTargetUrl(url)
													.withMedia(umImage)
													.withText(shareText)
													.withTitle(shareText).share();
										}else if (share_media==SHARE_MEDIA.WEIXIN_CIRCLE){
											new ShareAction((Activity)myContext).setPlatform(share_media).withTargetUrl(url)
													.withMedia(umImage).withText(shareContenttext).withTitle(shareText).share();
										}else {
											new ShareAction((Activity)myContext).setPlatform(share_media).withTargetUrl(url)
													.withMedia(umImage)
													.withText(shareContenttext).withTitle(shareText).share();
										}
									}
								}).setCallback(umShareListener).open();

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}
	}
	/**
	 * Shared by every share action: success only logs the platform, an error shows a toast naming
	 * the platform and logs the message when present, and cancel does nothing.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			//分享成功的回调
			Log.d("plat","platform"+platform);

		}
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {//分享失败的回调
			Toast.makeText((Activity)myContext, platform + " 分享失败,请重新分享", Toast.LENGTH_SHORT).show();
			if(t!=null){
				Log.d("throw","throw:"+t.getMessage());
			}

		}
		@Override
		public void onCancel(SHARE_MEDIA platform) {//分享取消的回调

		}
	};

	/**
	 * Caches the row's view lookups; collectNumber and favorNum are found by the same id, so both
	 * point to one view.
	 */
	class ViewHolder {
		ImageView docotorIv;
		TextView doctorName;
		TextView tagName;
		TextView commentNum;
		TextView collectNumber;
		TextView count;
		TextView content;
		TextView Description;
		TextView favorNum;
		RelativeLayout collectRl;
		RelativeLayout  comentRl;
		RelativeLayout  shareRl;
		TextView shareNum;
		ImageView collect;

	}
}
