/*
 * Binds a list of course video items to list rows that show a completion percentage with a
 * progress bar, a tag, a subject and a cover image. Tapping a row opens the course detail screen
 * with the course id and the item's agree flag. Tapping the row's share area stores a share image
 * in a field, then starts a background task that posts a "Partook" command for that course id. If
 * the reply has an OK status, the task opens a share board. The board's callback reads the image,
 * title, text and URL from instance fields, so the most recent share request wins. The context is
 * cast to Activity for sharing.
 */
package com.fenvoza.healthcommunication.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.fenvoza.android.bean.VideoItem;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.CourseNotDetailActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseMoreadapterNot extends BaseAdapter {
	/**
	 * Backing list held by reference and read by index in getView and in every click listener, so
	 * its contents at click time decide which course is used.
	 */
	ArrayList<VideoItem> videoList;
	Context myContext;
	String courseId;
	/**
	 * Holds at most one share request at a time; startSharethread cancels an unfinished one before
	 * starting the next.
	 */
	GetShareTask shareTask;
	String userName;
	private String shareText;
	private String shareContenttext;
	/**
	 * Set in the share click handler and read later by the share board callback; shared by all
	 * rows, so the last click's image is used.
	 */
	private UMImage umImage;
	/**
	 * Passed to the share board; only errors give the user feedback, through a toast naming the
	 * platform.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(myContext, platform + " 分享失败,请重新分享",
					Toast.LENGTH_SHORT).show();
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}
		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};

	public CourseMoreadapterNot(ArrayList<VideoItem> videoList,
			Context myContext) {
		this.videoList = videoList;
		this.myContext = myContext;
	}

	@Override
	public int getCount() {
		return videoList.size();
	}

	@Override
	public Object getItem(int position) {
		return videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		// When convertView is null the row is inflated and its views are cached in the tag, so
		// recycled rows skip the findViewById lookups.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.coursemoreitemnot, null);
			holder.percent = (TextView) convertView
					.findViewById(R.id.myneedcourseprogresstv);
			holder.cover = (ImageView) convertView
					.findViewById(R.id.expertImage);
			holder.pd = (ProgressBar) convertView
					.findViewById(R.id.myneedcourseProgresspb);
			holder.subject = (TextView) convertView.findViewById(R.id.subject);
			holder.tagName = (TextView) convertView.findViewById(R.id.tagName);
			holder.shareRl = (RelativeLayout) convertView.findViewById(R.id.shareRl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The percentage is shown as delivered, prefixed with "已完成", and is later parsed for the
		// progress bar.
		String percentString = videoList.get(position).getPercent();
		holder.percent.setText("已完成" + percentString);
		holder.tagName.setText("#" + videoList.get(position).getTagName());
		holder.subject.setText(videoList.get(position).getSubject());
		WindowManager wm = (WindowManager) parent.getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// The cover is resized to the display width with a height of width/9*5, for example 1080
		// gives 1080/9 = 120, then 120*5 = 600.
		int width = wm.getDefaultDisplay().getWidth();
		// An empty cover URL loads the default drawable directly; a failed load falls back to the
		// same drawable.
		if (videoList.get(position).getCover().length() != 0) {
			Picasso.with(parent.getContext())
					.load(videoList.get(position).getCover())
					.resize(width, width / 9 * 5)
					.error(R.drawable.abouttext).into(holder.cover);
		} else {
			Picasso.with(parent.getContext()).load(R.drawable.abouttext)
					.into(holder.cover);
		}
		// 去掉末尾的百分号后作为进度值
		String percentString1=(String) percentString.subSequence(0,
				percentString.length() - 1);
		// For example "75%" becomes "75", which sets a progress of 75.
		int percent=Integer .parseInt(percentString1);
		holder.pd.setProgress(percent);
		// Listeners are set again on every bind so they capture this position, replacing those
		// left by a recycled row.
		holder.shareRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The image is chosen before the request starts, because the board callback only
				// reads the umImage field.
				if(StringUtil.isNull(videoList.get(position).getCover())){
					umImage = new UMImage((Activity) parent.getContext(), io.vov.vitamio.R.drawable.icon);
				}else{
					umImage = new UMImage((Activity)((Activity) parent.getContext()), videoList.get(position).getCover());
				}

				startSharethread(videoList.get(position).getId());
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				courseId = videoList.get(position).getId();
				Intent courseDetail = new Intent(parent.getContext(),
						CourseNotDetailActivity.class);
				courseDetail.putExtra("CourseID", courseId);
				courseDetail.putExtra("isAgree", videoList.get(position)
						.getHasAgree());
				Log.i("hasagree", "hasagree"
						+ videoList.get(position).getHasAgree());
				parent.getContext().startActivity(courseDetail);
			}
		});
		return convertView;
	}

	/*
	 * 点击分享按钮后弹出分享界面
	 */
	private void startSharethread(String id) {
		// Cancels a share request that is still pending or running, so only the latest click can
		// open a board.
		if (shareTask != null && shareTask.getStatus() != AsyncTask.Status.FINISHED) {
			shareTask.cancel(true);
		}
		shareTask = new GetShareTask();

		shareTask.execute(id);
	}
	/*
	 * 异步加载分享界面的弹出请求
	 */
	private class GetShareTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			String id = params[0];
			// Stays null if building the JSON parameter fails, which onPostExecute reports as a
			// network error.
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {

				param.put("Type", "YCourse");
				param.put("PesID", id);
				map.put("Command", "Partook");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(myContext, "https://www.service.example//mobile",
						map);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				JSONObject myObject;
				try {
					myObject = new JSONObject(result);
					// Defaults to FAIL when the status key is missing or null, so only an explicit
					// "OK" opens the board; any other status does nothing.
					String status = "FAIL";
					if (!myObject.isNull("_FENVOZA_STATUS")) {
						status = myObject.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						final String url = myObject.getString("URL");
						shareText = myObject.getString("Subject");
						shareContenttext = myObject.getString("Info");

						// An empty Info is replaced by a single space before it is used as the
						// share text.
						if (shareContenttext.length() == 0) {
							shareContenttext=" ";
						}
						// Sharing happens in two steps: this board lists six platforms, and a
						// click builds a second ShareAction for the chosen platform from the
						// stored fields and the captured URL.
						new ShareAction((Activity) myContext)
						.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
								SHARE_MEDIA.WEIXIN,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN_CIRCLE,
								SHARE_MEDIA.WEIXIN_FAVORITE)
						.setShareboardclickCallback(new ShareBoardlistener() {
							
							@Override
							public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA platform) {
								new ShareAction((Activity) myContext)
								.setPlatform(platform)
								.withText(shareContenttext)
								.withTitle(shareText)
								.withTargetUrl(url)
								.withMedia(umImage)
								.share();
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

	// 列表项控件缓存
	class ViewHolder {
		TextView percent;
		ImageView cover;
		ProgressBar pd;
		TextView subject;
		TextView tagName;
		RelativeLayout shareRl;

	}

}
