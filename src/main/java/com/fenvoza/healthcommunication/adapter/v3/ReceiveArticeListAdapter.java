/*
 * Shows a list of entries from a DataTable, each with a subject, tag, member name, count,
 * introduction and completion percentage, and lets the user share any of them through a social
 * share board. getView binds a row into a recycled item view, and a tap on the share area starts
 * GetShareTask with the row's "id". The task fetches share details off the main thread. On an "OK"
 * reply it stores the subject and info in fields and opens a six-platform board, whose tap handler
 * builds each share from those fields. The Context must be an Activity because it is cast to one
 * for the image, shares and toasts.
 */
package com.fenvoza.healthcommunication.adapter.v3;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcommunication.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.utility.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveArticeListAdapter extends BaseAdapter {
	/**
	 * setData stores this reference and addData inserts into the same table, so setData must run
	 * before addData.
	 */
	private DataTable mDt;
    private Context thisContext;
    private LinearLayout mLive_type_ll;
    private TextView mLive_type_tv;
    private ImageView mLive_type_iv;
    private int currentPos ;
    /**
     * Rebuilt on every getView call and read later by the board's tap handler, so shares use
     * whichever instance was built last.
     */
    private UMImage umImage;
    /**
     * shareText and shareContenttext are written in GetShareTask.onPostExecute and read when a
     * platform is tapped on the board it opened; a newer reply overwrites them.
     */
    private String shareText;
    private String shareContenttext;
    private String uid;
    GetShareTask shareTask ;
    public ReceiveArticeListAdapter(Context context) {
    	thisContext = context; 
    }
    
    
    /**
     * Replaces the table reference but does not refresh the list itself.
     */
    public void setData(DataTable dt){
    	mDt = dt;
    }
    
	/**
	 * Appends each row of dt in order, then refreshes the list once.
	 */
	public void addData(DataTable dt) {
		for (int i = 0; i < dt.getRowCount(); i++) {
			mDt.insertRow(dt.get(i));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDt==null?0:mDt.getRowCount();
	}

	@Override
	public DataRow getItem(int position) {
		
		return mDt.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// final so the share click listener below can capture this row.
		final DataRow row = mDt.get(position);
		
		umImage = new UMImage((Activity) thisContext, R.drawable.share_avatar_icon);

		ViewHolder holder;
		// A new item view has its child views looked up once and stored in its tag, and a recycled
		// view gets them back from the tag, so every field below must be rebound on each call.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ac_receive_article,null);
    		
			holder.mAvatarIv=(ImageView) convertView.findViewById(R.id.receive_article_avatar_iv);
			holder.mNameTv=(TextView) convertView.findViewById(R.id.receive_article_name_tv);
			
			holder.mCountTv=(TextView) convertView.findViewById(R.id.receive_article_count_tv);
			holder.mTagTv=(TextView) convertView.findViewById(R.id.receive_article_tags_tv);
			holder.mTitleTv=(TextView) convertView.findViewById(R.id.receive_article_title_tv);
			
			holder.mContentTv=(TextView) convertView.findViewById(R.id.receive_article_content_tv);
			holder.mProgressTv=(TextView) convertView.findViewById(R.id.receive_article_progress_tv);
			holder.mNameTv=(TextView) convertView.findViewById(R.id.receive_article_name_tv);
			
			holder.mShareRl = (RelativeLayout) convertView.findViewById(R.id.receive_article_share_rl);
			holder.mProgressPb = (ProgressBar) convertView.findViewById(R.id.receive_article_progress_pb);
			
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		String title =row.getString("subject");
		String tag =row.getString("tagname");
		String name =row.getString("membername");
		String count =row.getString("agrcount");
		String content =row.getString("introduction");
		// Completion comes from "percentage" first, then "percent", and is "0" when both are null.
		String percent ;
		if(!row.isNull("percentage")){
		    percent = row.getString("percentage");
		}else if(!row.isNull("percent")){
			percent = row.getString("percent");
		}else{
			percent = "0";
		}
		
		holder.mProgressTv.setText("已完成"+percent);
		holder.mNameTv.setText(name);
		holder.mTitleTv.setText(title);
		holder.mContentTv.setText(content);
		holder.mTagTv.setText("#"+tag);
		holder.mCountTv.setText("同约"+count+"人");
		
		// Any '%' is removed before parsing and the cast truncates toward zero, e.g. "45.8%"
		// becomes 45.8f and progress 45; text that is still not a number makes parseFloat throw
		// NumberFormatException.
		float percentNum  = Float.parseFloat(percent.replace("%", ""));
		holder.mProgressPb.setProgress((int) percentNum);
		
		
		
		//分享按钮点击事件
		holder.mShareRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener is set again on every bind so that a recycled view shares the row
				// it now shows rather than its previous one.
				startSharethread(row.getString("id"));
			}
		});
		return convertView;
	}
	
	private class ViewHolder {
		ImageView  mAvatarIv;
		TextView   mNameTv;
		TextView   mCountTv;
		TextView   mTagTv;
		TextView   mTitleTv;
		TextView   mContentTv;
		TextView   mProgressTv;
		RelativeLayout mShareRl;
		ProgressBar mProgressPb;
	}
	
	/**
	 * An unfinished earlier request is cancelled, and a cancelled AsyncTask calls onCancelled
	 * instead of onPostExecute, so only the newest tap can open a share board.
	 */
	private void startSharethread(String id){
		if (shareTask != null && shareTask.getStatus() != AsyncTask.Status.FINISHED)
			shareTask.cancel(true);

		shareTask = new GetShareTask();
		shareTask.execute(id);
	}
	
	private class GetShareTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Sends a form map with Command "Partook" and JSON carrying Type "YQuestion" and PesID
			// set to the row id; result stays null if the JSON cannot be built.
			String id = params[0];
			Mapx<String,String> map = new Mapx<String,String>();
			JSONObject param = new JSONObject();
			String result = null;

			try {
				param.put("Type", "YQuestion");
				param.put("PesID", id);
				map.put("Command", "Partook");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(thisContext,
						"https://www.portal.example//mobile", map);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty reply shows a network-error toast and nothing else happens.
			if(StringUtil.isEmpty(result)){
				Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
			}else{
				try {
					JSONObject myObject = new JSONObject(result);
					// A reply without "_FENVOZA_STATUS" counts as "FAIL", and any status other
					// than "OK" is ignored without a message.
					String status = "FAIL";
					if (!myObject.isNull("_FENVOZA_STATUS")) {
						status = myObject.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						// getString throws JSONException if URL, Subject or Info is missing, which
						// skips the board; url stays effectively final so the board callback can
						// capture it.
						String url = myObject.getString("URL");
						shareText = myObject.getString("Subject");
						shareContenttext = myObject.getString("Info");
						// An empty Info becomes a single space, so the text passed to the share
						// calls is never empty.
						if(shareContenttext.length() ==0){
							shareContenttext = " ";
						}
						// umShareListener is attached only to this board action; the per-platform
						// ShareActions built in the callback set no callback of their own.
						new ShareAction((Activity) thisContext).setDisplayList(
								SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
								SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE,
								SHARE_MEDIA.WEIXIN_FAVORITE).setShareboardclickCallback(new ShareBoardlistener() {
							@Override
							public void onclick(SnsPlatform snsPlatform,SHARE_MEDIA share_media) {
								// Every platform gets the link and image. SINA gets the subject as
								// text with no title. WEIXIN_FAVORITE uses the subject as both
								// text and title. Every other platform, QQ included, gets the info
								// as text and the subject as title.
								if (share_media != SHARE_MEDIA.QQ) {
									if (share_media == SHARE_MEDIA.SINA) {
										new ShareAction(
												(Activity) thisContext)
												.setPlatform(share_media)
												.withTargetUrl(url)
												.withMedia(umImage)
												.withText(shareText)
												.share();
									} else if (share_media == SHARE_MEDIA.WEIXIN_FAVORITE) {
										new ShareAction(
												(Activity) thisContext)
												.setPlatform(share_media)
												.withTargetUrl(url)
												.withMedia(umImage)
												.withText(shareText)
												.withTitle(shareText)
												.share();
									} else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
										new ShareAction(
												(Activity) thisContext)
												.setPlatform(share_media)
												.withTargetUrl(url)
												.withMedia(umImage)
												.withText(shareContenttext)
												.withTitle(shareText)
												.share();
									}else {
										new ShareAction(
												(Activity) thisContext)
												.setPlatform(share_media)
												.withTargetUrl(url)
												.withMedia(umImage)
												.withText(shareContenttext)
												.withTitle(shareText)
												.share();
									}
								} else {
									new ShareAction((Activity) thisContext)
											.setPlatform(share_media)
											.withText(shareContenttext).withTitle(shareText)
											.withTargetUrl(url)
											.withMedia(umImage).share();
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
	
  //分享结果回调
  	private UMShareListener umShareListener = new UMShareListener() {
  		@Override
  		public void onResult(SHARE_MEDIA platform) {
  			// A finished share is only logged with the platform name.
  			Log.d("plat", "platform" + platform);

  		}

  		@Override
  		public void onError(SHARE_MEDIA platform, Throwable t) {
  			// A failure shows a toast naming the platform and logs the throwable's message when
  			// one is given; cancellation does nothing.
  			Toast.makeText((Activity) thisContext, platform + " 分享失败,请重新分享", Toast.LENGTH_SHORT).show();
  			if (t != null) {
  				Log.d("throw", "throw:" + t.getMessage());
  			}
  		}

  		@Override
  		public void onCancel(SHARE_MEDIA platform) {
  		}
  	};
}
