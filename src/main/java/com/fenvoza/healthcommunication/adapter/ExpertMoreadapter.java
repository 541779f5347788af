/*
 * Fills list rows with expert entries showing name, counts, title and a round avatar, and wires
 * each row's follow, message, share and row taps. The follow and message taps re-read the stored
 * user name at click time and open LoginActivity when it equals the marker string "####".
 * Otherwise a follow tap goes to the owner's Callback, and a message tap starts
 * SendMessageActivity. A row tap opens ExpertForOtherActivity with the follow state read from the
 * button label. A share tap starts a GetShareTask that posts the expert id and, on an OK reply,
 * opens a share board filled from the reply.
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
import android.widget.Button;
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
import com.fenvoza.android.bean.ExpertItem;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.ExpertForOtherActivity;
import com.fenvoza.healthcommunication.LoginActivity;
import com.fenvoza.healthcommunication.SendMessageActivity;

import io.vov.vitamio.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Context given to this adapter must be an Activity, because the constructor and the share
 * code both cast it.
 */
public class ExpertMoreadapter extends BaseAdapter {
	/**
	 * This holds the caller's own list, not a copy, and click listeners index into it when
	 * clicked, not when bound.
	 */
	private ArrayList<ExpertItem> expertList;
	private Context thisContext;
	private Callback mCallback;
	int myPosition = 0;
	/**
	 * One flag is shared by all rows, so it holds the value of whichever row was last bound or
	 * clicked.
	 */
	String hasAttend = "0";
	/**
	 * Starts as the bundled icon and is replaced by the cover image from each OK share reply.
	 */
	private UMImage umImage;
	/**
	 * Subject from the share reply, used as the title and, for some platforms, as the text.
	 */
	private String shareText;
	/**
	 * Info from the share reply, used as the body text on most platforms.
	 */
	private String shareContenttext;
	/**
	 * The latest share request; startSharethread cancels it if it is still running before starting
	 * another.
	 */
	GetShareTask shareTask;
	private String userName;//登录用户名字

	public ExpertMoreadapter(Context context,
			ArrayList<ExpertItem> marrayList,Callback mCallback) {
		// 拿到上下文对象
		this.thisContext = context;
		// 拿到集合
		expertList = marrayList;
		this.mCallback=mCallback;
		// This cast is what requires an Activity context. The icon stays the share picture until a
		// reply supplies a cover.
		umImage = new UMImage((Activity) thisContext,
				R.drawable.icon);
           // Read once here, but each click re-reads it, so a login made after the list was built
           // is still seen.
           userName = SharePreferencesUtils.getUserName(thisContext);

	}

	@Override
	public int getCount() {
		return expertList.size();
	}

	@Override
	public Object getItem(int position) {
		return expertList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids are stable only while the list order is unchanged.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();

		// 首次进来View对象为空,
		if (convertView == null) {

			convertView = View.inflate(parent.getContext(),
					com.example.healthcommunication.R.layout.expertmoreitem, null);

			holder.docotName = (TextView) convertView
					.findViewById(com.example.healthcommunication.R.id.docotorName);
			holder.friendNumber = (TextView) convertView
					.findViewById(com.example.healthcommunication.R.id.fansNumber);

			holder.courseNumber = (TextView) convertView
					.findViewById(com.example.healthcommunication.R.id.courseNumber);
			holder.answerContent = (TextView) convertView
					.findViewById(com.example.healthcommunication.R.id.questionNumber);
			holder.blogNumber = (TextView) convertView
					.findViewById(com.example.healthcommunication.R.id.articleNumber);
			holder.doctoriv = (ImageView) convertView
					.findViewById(com.example.healthcommunication.R.id.doctoriv);
			holder.proftypes = (TextView) convertView.findViewById(com.example.healthcommunication.R.id.zhiwei);
			holder.focusButton = (Button) convertView
					.findViewById(com.example.healthcommunication.R.id.focusButton);
			//4.分享评论
			holder.shareRl = (RelativeLayout) convertView.findViewById(com.example.healthcommunication.R.id.block7Shre);
			holder.sendMessagerl=(RelativeLayout)convertView.findViewById(com.example.healthcommunication.R.id.block7Message);
			// 把对象绑给View
			convertView.setTag(holder);
		} else {
			// View有被使用该过的历史，重复利用内存对象，节约内存空间
			holder = (ViewHolder) convertView.getTag();
		}

		// 为控件设置
		holder.docotName.setText(expertList.get(position).getName());
		holder.answerContent.setText(expertList.get(position).getAnswerNunmber());
		holder.blogNumber.setText(expertList.get(position).getBlogNumber());
		holder.courseNumber.setText(expertList.get(position).getCourseNumber());
		
		// The same photo is used as Picasso's error image and as the avatar when the URL is empty.
		Drawable defaultPhoto = parent.getContext().getResources()
				.getDrawable(com.example.healthcommunication.R.drawable.errorphoto);

		// 转换成圆形头像需要的代码
		if (expertList.get(position).getHeadUrl().length() != 0) {
			// A non-empty URL is loaded asynchronously, cropped to a circle by CircleTransform,
			// into the holder's ImageView.
			Picasso.with(thisContext)
					.load(expertList
							.get(position).getHeadUrl())
					.error(defaultPhoto)
					.transform(new CircleTransform())
					.into(holder.doctoriv);
			// Drops Picasso's cached copy for this URL, so later binds fetch the avatar again
			// rather than reuse the cache.
			Picasso.with(thisContext).invalidate(
					expertList.get(position)
							.getHeadUrl());
		} else {
			// Cancelling first stops a pending load from this recycled ImageView's previous row
			// from landing late over the default photo.
			Picasso.with(thisContext).cancelRequest(holder.doctoriv);
			holder.doctoriv.setImageDrawable(defaultPhoto);
		}
		// This is looked up from the row view itself and captured by the follow and row listeners
		// below.
		final Button focusButton = (Button) convertView
				.findViewById(com.example.healthcommunication.R.id.focusButton);

		holder.proftypes.setText(expertList.get(position).getProftypes());
		holder.friendNumber.setText(expertList.get(position).getFriendNumber());
		// gethasattend() must not be null. Only "1" and "0" change the label, so any other value
		// keeps the text from the view's earlier use.
		if (expertList.get(position).gethasattend().equals("1")) {
			focusButton.setText("已关注");
			hasAttend = "1";
		} else if (expertList.get(position).gethasattend().equals("0")) {
			focusButton.setText("+关注");
			hasAttend = "0";
		}
		//给分享按钮添加监听
		holder.shareRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareLocation=position;
				// The share request is keyed by the expert's id, not by the list position.
				startSharethread(expertList.get(position).getId());
				
			}
		});
		//给私信添加按钮
		holder.sendMessagerl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 userName = SharePreferencesUtils.getUserName(thisContext);
				// When the stored name equals the marker, the login screen opens and no message
				// screen is started.
				if(userName.equals("####")){
					//没有登录就提示登录
					Intent logInintent=new Intent(thisContext,LoginActivity.class);
					thisContext.startActivity(logInintent);
				}else {
					Intent sendMessageintent=new Intent(thisContext,SendMessageActivity.class);
					// The expert's id travels under "data", and the display name travels under
					// "expertName".
					sendMessageintent.putExtra("data", expertList.get(position).getId());
					sendMessageintent.putExtra("expertName", expertList.get(position).getName());
					thisContext.startActivity(sendMessageintent);
				}
				
			}
		});
		focusButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 userName = SharePreferencesUtils.getUserName(thisContext);
				if(userName.equals("####")){
					//没有登录就提示登录
					Intent logInintent=new Intent(thisContext,LoginActivity.class);
					thisContext.startActivity(logInintent);
				}else {
					// The owner's callback performs the follow action. It receives the button so
					// it can relabel it.
					mCallback.myClick(focusButton, expertList.get(position));
				}
				
			
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The user name goes in as "expertname" and the id as "id". The display name is
				// read but not passed on.
				String name = expertList.get(position).getuserName();
				String id = expertList.get(position).getId();
				String expertName = expertList.get(position).getName();

				Intent expertForother = new Intent(thisContext,
						ExpertForOtherActivity.class);
				expertForother.putExtra("expertname", name);
				expertForother.putExtra("id", id);
				expertForother.putExtra("expertType","ZJ");

				// The state comes from the button label, not the item, so a label changed by the
				// follow callback after binding is what gets passed.
				if (focusButton.getText().toString().equals("+关注")) {
					hasAttend = "0";
				} else {
					hasAttend = "1";
				}
				expertForother.putExtra("hasAttend", hasAttend);
				expertForother.putExtra("expertType", "ZJ");
				thisContext.startActivity(expertForother);
			}
		});

		return convertView;
	}

	/**
	 * Stored in each row's tag, so recycled rows reuse their child views without calling
	 * findViewById again.
	 */
	class ViewHolder {
		TextView docotName, friendNumber, isHot, courseNumber, answerContent,
				blogNumber, proftypes;
		ImageView doctoriv;
		Button focusButton;
		RelativeLayout shareRl,sendMessagerl;
	}

	 /**
	  * Implemented by the list owner to act on a follow tap. It receives the tapped button and
	  * that row's item.
	  */
	 public interface Callback {
	        void myClick(View v, ExpertItem expertItem);

	    }
	 private int shareLocation =0;
		//分享按钮监听
		private void startSharethread(String paraartId) {
			// Cancelling an unfinished request means AsyncTask skips its onPostExecute, so only
			// the most recent tap can open the share board.
			if(shareTask!=null && shareTask.getStatus() != AsyncTask.Status.FINISHED){
				shareTask.cancel(true);
			}
			// An AsyncTask can execute only once, so each tap needs a fresh instance.
			shareTask=new GetShareTask();
			shareTask.execute(paraartId);
		}
		/**
		 * Fetches share details on a background thread, then builds the share board on the UI
		 * thread in onPostExecute.
		 */
		private class GetShareTask extends AsyncTask<String, Void, String>{

			@Override
			protected String doInBackground(String... params) {
				String id=params[0];
				String result=null;
				// The request is the command "Partook", with a JSON body carrying type "ZJ" and
				// the expert id as "PesID".
				Mapx<String, String> map = new Mapx<String, String>();
				JSONObject param = new JSONObject();
				try {
					param.put("Type", "ZJ");
					param.put("PesID", id);
					map.put("Command", "Partook");
					map.put("JSON", param.toString());
					// A network result passes through unchanged to onPostExecute.
					result = NetworkUtil.getContent(thisContext,
					"https://www.service.example//mobile", map);
				} catch (JSONException e1) {
					// Only building the JSON can throw here. The result then stays null and
					// onPostExecute shows the network error toast.
					e1.printStackTrace();
				}
				
			return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// When StringUtil.isEmpty reports the reply empty, a network error toast is shown
				// and no board opens.
				if(StringUtil.isEmpty(result)){
					Toast.makeText(thisContext, "网络异常", Toast.LENGTH_SHORT).show();
				}else {
					JSONObject myObject;
					String url;
					try {
						// A reply that is not valid JSON ends in the catch below, and nothing is
						// shown.
						myObject = new JSONObject(result);
						// A missing or null _FENVOZA_STATUS counts as FAIL. Only "OK" opens the
						// board, and any other status shows nothing.
						String status = "FAIL";
						if (!myObject.isNull("_FENVOZA_STATUS")) {
							status = myObject.getString("_FENVOZA_STATUS");
						}
						if ("OK".equals(status)) {
							// getString throws on a missing key, so URL, Cover, Subject and Info
							// must all be present or no board opens. The values go into fields
							// that the platform click reads later.
							url=myObject.getString("URL");
							umImage = new UMImage((Activity) thisContext,
									myObject.getString("Cover"));
							shareText=myObject.getString("Subject");
							shareContenttext=myObject.getString("Info");
							// The board lists six platforms. Tapping one builds a second
							// ShareAction just for that platform, and umShareListener receives its
							// outcome.
							new ShareAction((Activity) thisContext)
									.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN_FAVORITE)
									.setShareboardclickCallback(new ShareBoardlistener() {
										
										@Override
										public void onclick(SnsPlatform snsPlatform,
												SHARE_MEDIA share_media) {
											// The platforms differ only in text. QQ uses Info as
											// text and Subject as title, Sina uses Subject as text
											// with no title, WeChat favorite uses Subject for
											// both, and the rest use Info as text and Subject as
											// title.
											if(share_media==SHARE_MEDIA.QQ){
												new ShareAction((Activity) thisContext)
												.setPlatform(share_media)
												.withText(shareContenttext)
												.withTitle(shareText)
												.withTargetUrl(url)
												.withMedia(umImage)
												.share();;
											}else if(share_media==SHARE_MEDIA.SINA){
												// Sina also shows a long toast with the platform
												// name before sharing.
												Toast.makeText(thisContext,
														"新浪微博",Toast.LENGTH_LONG).show();
												new ShareAction((Activity) thisContext)
												.setPlatform(share_media)
												.withTargetUrl(url)
												.withMedia(umImage)
												.withText((shareText))
												.share();
											}else if(share_media==SHARE_MEDIA.WEIXIN_FAVORITE){
												new ShareAction((Activity) thisContext)
												.setPlatform(share_media)
												.withTargetUrl(url)
												.withMedia(umImage)
												.withText(shareText)
												.withTitle(shareText)
												.share();
											}else if(share_media==SHARE_MEDIA.WEIXIN_CIRCLE){
												new ShareAction((Activity) thisContext)
												.setPlatform(share_media)
												.withTargetUrl(url)
												.withMedia(umImage)
												.withText(shareContenttext)
												.withTitle(shareText)
												.share();
											}else {
												new ShareAction((Activity) thisContext)
												.setPlatform(share_media)
												.withTargetUrl(url)
												.withMedia(umImage)
												.withText(shareContenttext)
												.withTitle(shareText)
												.share();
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
		/**
		 * Success is only logged, an error shows a toast naming the platform, and a cancel does
		 * nothing.
		 */
		private UMShareListener umShareListener = new UMShareListener() {
			@Override
			public void onResult(SHARE_MEDIA platform) {

				Log.d("plat", "platform" + platform);

			}
			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
				Toast.makeText(thisContext,
						platform + " 分享失败,请重新分享", Toast.LENGTH_SHORT)
						.show();
				// The throwable can be null, so the message is logged only when one was given.
				if (t != null) {
					Log.d("throw", "throw:" + t.getMessage());
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {

			}
		};
}
