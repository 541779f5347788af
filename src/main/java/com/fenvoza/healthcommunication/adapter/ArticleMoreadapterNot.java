/*
 * Shows a list of reading articles, each row with an author avatar and name, a tag, a participant
 * count, a title and a completion bar, and lets the user open or share each article. getView binds
 * each row through a ViewHolder kept in the view's tag. Tapping a row opens ReaddingTextActivity
 * for that article. Tapping the share area picks an image into the shared umImage field and calls
 * startSharethread, which runs GetShareTask to post a "Partook" request for the article id. If the
 * response status is OK, the task opens a share board whose callback reads shareText,
 * shareContenttext and umImage.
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
import android.widget.ProgressBar;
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
import com.fenvoza.android.bean.ReadingText;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.android.widget.CircleTransform;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.ReaddingTextActivity;

import io.vov.vitamio.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章列表适配器，支持分享
 *
 */
public class ArticleMoreadapterNot extends BaseAdapter {
	/**
	 * Fallback image Picasso shows when an avatar fails to load.
	 */
	Drawable personDefault;
	Context myContext;
	ArrayList<ReadingText> marrayList;
	private String shareText;
	int postionofList;
	private String shareContenttext;
	/**
	 * Image for the next share. It is replaced on every share tap and read later by the share
	 * board callback, so it always holds the image of the most recently tapped row.
	 */
	private UMImage umImage;
	/**
	 * The share request currently running, if any; startSharethread cancels it before starting
	 * another.
	 */
	GetShareTask shareTask;
	public ArticleMoreadapterNot(ArrayList<ReadingText> articleList,
                                 Context myContext) {
		this.marrayList = articleList;
		this.myContext = myContext;
		// The cast requires myContext to be an Activity; any other Context throws
		// ClassCastException here.
		umImage = new UMImage((Activity) myContext, R.drawable.icon);
		// 设置默认头像
		personDefault = myContext.getResources().getDrawable(
				com.example.healthcommunication.R.drawable.errorphoto);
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
       // This new holder is thrown away when convertView is reused, because the holder stored in
       // its tag takes its place.
       ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					com.example.healthcommunication.R.layout.articlemoreitemnot, null);
			holder.docotorIv = (ImageView) convertView
					.findViewById(com.example.healthcommunication.R.id.doctorIv);
			holder.docotorName = (TextView) convertView
					.findViewById(com.example.healthcommunication.R.id.doctorName);
			holder.count = (TextView) convertView.findViewById(com.example.healthcommunication.R.id.count);
			holder.tagName = (TextView) convertView.findViewById(com.example.healthcommunication.R.id.tagName);
			holder.subject = (TextView) convertView
					.findViewById(com.example.healthcommunication.R.id.articltitle);
			holder.myneedcourseprogresstv = (TextView) convertView
					.findViewById(com.example.healthcommunication.R.id.myneedcourseprogresstv);
			holder.myneedcourseProgresspb = (ProgressBar) convertView
					.findViewById(com.example.healthcommunication.R.id.myneedcourseProgresspb);
			holder.shareRl = (RelativeLayout) convertView
					.findViewById(com.example.healthcommunication.R.id.shareRl);

			// Keeping the holder as the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// Without a head URL no load is started.
		if (!(marrayList.get(position).getMemberHead() == null)) {
			Picasso.with(parent.getContext())
					.load(marrayList.get(position).getMemberHead())
					.error(personDefault).transform(new CircleTransform())
					.into(holder.docotorIv);
		}
		if (!marrayList.get(position).getMemberName().isEmpty()) {
			holder.docotorName.setText(marrayList.get(position).getMemberName()
					+ " 约文");

		}
		if (!marrayList.get(position).getTagName().isEmpty()) {
			holder.tagName.setText("#" + marrayList.get(position).getTagName());
		}
	
		// For example, an argCount of 12 shows "同约 12人".
		holder.count.setText("同约 "
				+ marrayList.get(position).getArgCount() + "人");

		holder.subject.setText(marrayList.get(position).getSubject());
		String percentString = marrayList.get(position).getPercent();
		holder.myneedcourseprogresstv.setText(new StringBuilder().append("已完成")
				.append(percentString).toString());
		// 去掉末尾的百分号后解析进度
		String percentStringString = (String) percentString.subSequence(0,
				percentString.length() - 1);
		// The text must end in one extra character, which is dropped before parsing. For example,
		// "45.5%" becomes "45.5", parses to 45.5f, and the cast truncates it to 45.
		int percent = (int) Float.parseFloat(percentStringString);
		holder.myneedcourseProgresspb.setProgress(percent);

		// position is final, so each listener keeps the row it was bound to; rebinding a recycled
		// view replaces both listeners.
		holder.shareRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String Coverthumb = marrayList.get(position).getCoverthumb();
				// A null or empty cover thumbnail falls back to the app icon.
				if (StringUtil.isNull(Coverthumb)) {
					umImage = new UMImage((Activity) myContext,
							R.drawable.icon);
				} else {
					umImage = new UMImage((Activity) myContext, marrayList
							.get(position).getCoverthumb());
				}
				// Sharing continues in the background; the umImage chosen above is read only when
				// the user picks a platform.
				startSharethread(marrayList.get(position).getId());
			}
		});
		// The extras carry the article id as "data", plus the author id and author name.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				{
					Intent wyArticleDeatil = new Intent(myContext,
							ReaddingTextActivity.class);
					wyArticleDeatil.putExtra("data", marrayList.get(position)
							.getId());
					wyArticleDeatil.putExtra("expertId", marrayList.get(position)
							.getMemberid());
					wyArticleDeatil.putExtra("expertName", marrayList.get(position)
							.getMembername());
					
					myContext.startActivity(wyArticleDeatil);
				}
			}
		});

		return convertView;
	}
	
	private void startSharethread(String ID) {

		// cancel(true) means the older task gets onCancelled instead of onPostExecute, so an
		// earlier response cannot open a share board after a newer tap.
		if (shareTask != null
				&& shareTask.getStatus() != android.os.AsyncTask.Status.FINISHED) {
			shareTask.cancel(true);
		}
		shareTask = new GetShareTask();
		shareTask.execute(ID);
	}
	
	/**
	 * Takes one article id, posts it off the main thread, and returns the raw response, or null if
	 * building the request JSON fails.
	 */
	private class GetShareTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... arg0) {
			String id = arg0[0];
			String result = null;
			// The form has two fields: Command is "Partook", and JSON holds Type "YArticle" and
			// PesID set to the article id.
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();

			try {
				param.put("Type", "YArticle");
				param.put("PesID", id);
				map.put("Command", "Partook");
				map.put("JSON", param.toString());
				result = NetworkUtil.getContent(myContext,
						"https://www.healthapp.example//mobile", map);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty response is reported as a network error, and no board opens.
			if (StringUtil.isEmpty(result)) {
				Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				// The status starts as FAIL, so a missing or null status field skips sharing
				// without any message.
				String state = "FAIL";
				try {

					JSONObject myObject = new JSONObject(result);
					if (!myObject.isNull("_FENVOZA_STATUS")) {
						state = myObject.getString("_FENVOZA_STATUS");
					}
					
					if ("OK".equals(state)) {
						// getString throws JSONException if URL, Subject or Info is missing; the
						// catch below then only logs the error, and no board opens.
						final String url = myObject.getString("URL");
						shareText = myObject.getString("Subject");
						shareContenttext = myObject.getString("Info");
						// An empty description is replaced by one space, so the shared text is
						// never empty.
						if (shareContenttext.length() == 0) {
							shareContenttext = " ";
						}
						// The board offers six platforms. Picking one builds a second ShareAction
						// for that platform with the title, text, target URL and image; url is
						// final so the inner listener can capture it.
						new ShareAction((Activity) myContext)
								.setDisplayList(SHARE_MEDIA.SINA,
										SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN,
										SHARE_MEDIA.QZONE,
										SHARE_MEDIA.WEIXIN_CIRCLE,
										SHARE_MEDIA.WEIXIN_FAVORITE)
								.setShareboardclickCallback(
										new ShareBoardlistener() {
											@Override
											public void onclick(
													SnsPlatform snsPlatform,
													SHARE_MEDIA share_media) {
												new ShareAction((Activity) myContext)
														.setPlatform(share_media)
														.withText(
																shareContenttext)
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
	
	/**
	 * Logs a finished share, shows a failure toast that names the platform, and ignores a cancel.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(((Activity) myContext), platform + " 分享失败,请重新分享",
					Toast.LENGTH_SHORT).show();
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};

	/**
	 * Caches one row's child views so recycled rows can be rebound without new lookups.
	 */
	class ViewHolder {
		ImageView docotorIv;
		TextView docotorName;
		TextView count;
		TextView tagName;
		TextView subject;
		TextView myneedcourseprogresstv;
		ProgressBar myneedcourseProgresspb;
		RelativeLayout shareRl;
	}
}
