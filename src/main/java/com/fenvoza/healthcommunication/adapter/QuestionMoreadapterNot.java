/*
 * Binds a list of question items to list rows that show the asker's avatar, name, join count, tag,
 * description and a completion bar. Tapping a row opens the question screen for that item's id.
 * Tapping the row's share area starts a background request for share data and then opens a share
 * board. The context is captured in getView and later used by the share task and listener, so a
 * row must have been drawn before sharing can work. The share strings are filled from the server
 * reply before the board opens and are read when a platform is picked.
 */
package com.fenvoza.healthcommunication.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.fenvoza.android.bean.QuestionItem;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.QusetionActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提问的适配器
 *
 */
public class QuestionMoreadapterNot extends BaseAdapter {

	/**
	 * Every method indexes this list directly by position, and getItemId returns the position
	 * itself.
	 */
	ArrayList<QuestionItem> myArrayList;
	/**
	 * Set from the parent on each getView call rather than in the constructor. It is cast to
	 * Activity for toasts and share actions, so the list must be hosted in an Activity.
	 */
	private Context myContext;
	/**
	 * Holds the server's Subject, which is used as the share title (and as the text for two
	 * platforms); set in onPostExecute before the board opens.
	 */
	private String shareText;
	/**
	 * Rebuilt on every getView call and attached as the media for every platform branch.
	 */
	private UMImage umImage;
	/**
	 * Holds the server's Info, which is used as the share body for QQ, moments and the default
	 * branch.
	 */
	private String shareContenttext;

	//umeng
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

	public QuestionMoreadapterNot(ArrayList<QuestionItem> myArrayList) {
		this.myArrayList = myArrayList;
	}

	@Override
	public int getCount() {
		return myArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return myArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// On a recycled view this fresh holder is replaced by the one stored in the view's tag, so
		// child lookups happen once per inflated row.
		ViewHolder holder = new ViewHolder();
		myContext = parent.getContext();

		umImage = new UMImage(((Activity) myContext), R.drawable.share_avatar_icon);

		if (convertView == null) {

			convertView = View.inflate(parent.getContext(), R.layout.questtionmoreitemnot, null);

			holder.docotorIv = (ImageView) convertView.findViewById(R.id.doctorIv);

			holder.doctorName = (TextView) convertView.findViewById(R.id.doctorName);

			holder.count = (TextView) convertView.findViewById(R.id.count);

			holder.tagName = (TextView) convertView.findViewById(R.id.tagName);

			holder.progressTv = (TextView) convertView.findViewById(R.id.myneedcourseprogresstv);

			holder.myProgress = (ProgressBar) convertView.findViewById(R.id.myneedcourseProgresspb);

			holder.Description = (TextView) convertView.findViewById(R.id.articltitle);


			holder.shareRl = (RelativeLayout) convertView.findViewById(R.id.shareRl);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// The avatar is fetched only when a head path is present; a load failure shows the error
		// drawable, cropped to a circle.
		if (myArrayList.get(position).getUserHeadpath().length() != 0) {

			Picasso.with(parent.getContext()).load(myArrayList.get(position).getUserHeadpath()).error(R.drawable.errorphoto).transform(new CircleTransform()).into(holder.docotorIv);
		}
		if (myArrayList.get(position).getAddUser().length() != 0) {

			holder.doctorName.setText(myArrayList.get(position).getAddUser() + " 提问");
		}

		holder.count.setText("同约  " + myArrayList.get(position).getCount() + "人");

		holder.Description.setText(myArrayList.get(position).getDescription());

		if (myArrayList.get(position).getTagName().length() != 0) {

			holder.tagName.setText(myArrayList.get(position).getTagName());

		}
		String percentString = myArrayList.get(position).getPercent();

		holder.progressTv.setText("已完成" + percentString);

		// 去掉末尾的百分号后解析进度
		String percentString1 = (String) percentString.subSequence(0, percentString.length() - 1);

		// For "45%" the trimmed string "45" parses to 45.0 and the bar gets 45. For "37.5%" the
		// int cast truncates the value to 37.
		float percent = Float.parseFloat(percentString1);

		holder.myProgress.setProgress((int) percent);


		// Sends the item's id to startSharethread.
		holder.shareRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				startSharethread(myArrayList.get(position).getId());

			}
		});


		// Opens QusetionActivity with the item's id under the "id" extra.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent quesActivy = new Intent(parent.getContext(), QusetionActivity.class);

				quesActivy.putExtra("id", myArrayList.get(position).getId());

				parent.getContext().startActivity(quesActivy);

			}
		});

		return convertView;
	}


	/**
	 * The most recent share request; only one is kept alive at a time.
	 */
	GetShareTask shareTask;

	// 启动分享的异步请求

	private void startSharethread(String id) {
		// A request still pending or running is cancelled with interruption before a new one
		// starts, so rapid taps act on the last item tapped.
		if (shareTask != null && shareTask.getStatus() != AsyncTask.Status.FINISHED) {
			shareTask.cancel(true);
		}
		shareTask = new GetShareTask();
		shareTask.execute(id);
	}

	/**
	 * Sends Command "Partook" with a JSON body of Type "YQuestion" and PesID set to the item id.
	 * It returns the raw response text, or null if building the JSON fails.
	 */
	private class GetShareTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			String result = null;
			Mapx<String, String> map = new Mapx<>();


			JSONObject param = new JSONObject();
			try {
				param.put("Type", "YQuestion");
				param.put("PesID", id);
				map.put("Command", "Partook");
				map.put("JSON", param.toString());

				result = NetworkUtil.getContent(myContext, "https://www.portal.example//mobile", map);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty reply shows the network-error toast and opens no share board.
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject myObject = new JSONObject(result);
					// The status defaults to FAIL when the key is absent or null. Only "OK" opens
					// the board; any other status ends silently.
					String status = "FAIL";
					if (!myObject.isNull("_FENVOZA_STATUS")) {
						status = myObject.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						// getString throws if URL, Subject or Info is missing. The catch below
						// then skips the board entirely.
						final String url = myObject.getString("URL");
						shareText = myObject.getString("Subject");
						shareContenttext = myObject.getString("Info");
						if (shareContenttext.length() == 0) {
							shareContenttext=" ";
						}

						// The board lists six platforms. Its click callback builds a second,
						// platform-specific ShareAction with the same URL and image, and
						// umShareListener receives the result.
						new com.umeng.socialize.ShareAction((Activity) myContext)
								.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
								.setShareboardclickCallback(new ShareBoardlistener() {
									@Override
									public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
										// QQ gets Info as text and Subject as title. Weibo gets
										// Subject as text with no title. WeChat favourites uses
										// Subject for both. Moments and the rest (WeChat, Qzone)
										// get Info as text and Subject as title.
										if (share_media == SHARE_MEDIA.QQ) {
											new com.umeng.socialize.ShareAction((Activity) myContext)
													.setPlatform(share_media)
													.withText(shareContenttext)
													.withTitle(shareText)
													.withTargetUrl(url)
													.withMedia(umImage)
													.share();
										} else if (share_media == SHARE_MEDIA.SINA) {

											new com.umeng.socialize.ShareAction((Activity) myContext)
													.setPlatform(share_media)
													.withTargetUrl(url)
													.withMedia(umImage)
													.withText(shareText)
													.share();
										} else if (share_media == SHARE_MEDIA.WEIXIN_FAVORITE) {

											new com.umeng.socialize.ShareAction((Activity) myContext)
													.setPlatform(share_media)
													.withTargetUrl(url)
													.withMedia(umImage)
													.withText(shareText)
													.withTitle(shareText)
													.share();
										} else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
											new ShareAction((Activity) myContext)
													.setPlatform(share_media)
													.withTargetUrl(url)
													.withMedia(umImage)
													.withText(shareContenttext)
													.withTitle(shareText)
													.share();
										} else {

											new com.umeng.socialize.ShareAction((Activity) myContext)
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
	 * Caches a row's child views in the view's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {

			ImageView docotorIv;
		TextView doctorName;
		TextView count;
		TextView tagName;
		TextView Description;
		TextView progressTv;
		ProgressBar myProgress;
		RelativeLayout shareRl;

	}
}
