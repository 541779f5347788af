/*
 * Feeds a list of favorite posts from a DataTable into rows that show the tag as "#tag", the
 * subject and the message, and reuses inflated rows through a ViewHolder kept as the view's tag.
 * setData replaces the table, while addData appends rows to it and refreshes the list. Two
 * background tasks post JSON commands to the mobile endpoint through NetworkUtil. One toggles the
 * favorite state of the row at currentPostion and mirrors the change in that row's isfav and
 * favcount columns and in the count and icon views. The other fetches share text and a link and
 * opens a share board. Each task launcher cancels an unfinished task of its own kind before
 * starting a new one.
 */
package com.fenvoza.healthcommunication.adapter.v3;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

/** 我的收藏列表的适配器 */
public class MyFavoriteListAdapter extends BaseAdapter {
	private Context thisContext;
	private DataTable mDt;
	private String userName;
	/**
	 * Count and icon views that AddFavorTask rewrites after a successful toggle; the count view's
	 * text must parse as an integer.
	 */
	private TextView mCollect_tv;
	private ImageView mCollect_iv;
	/**
	 * Row index that AddFavorTask reads isfav from, both when building the request and when
	 * applying the result, so it has to point at the same row for the whole round trip.
	 */
	private int currentPostion;
	AddFavorTask addFavor;
	GetShareTask shareTask;
	/**
	 * Both icons are loaded once in the constructor and swapped in as the favorite state flips.
	 */
	private Drawable collectYes;
	private Drawable collectNo;
	private String shareText;
	private String shareContenttext;
	private UMImage umImage;
	/**
	 * A successful share is only logged, a failure shows a toast and logs the throwable's message,
	 * and a cancel does nothing.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(thisContext, platform + " 分享失败,请重新分享",
					Toast.LENGTH_SHORT).show();
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};

	public MyFavoriteListAdapter(final Context context) {
		thisContext = context;
		collectYes = thisContext.getResources().getDrawable(
				R.drawable.collectyes);// 已收藏
		collectNo = thisContext.getResources()
				.getDrawable(R.drawable.collectno);// 未收藏
		// Image attached to every share built in GetShareTask.
		umImage = new UMImage(thisContext, io.vov.vitamio.R.drawable.icon);

	}

	public void setData(DataTable dt) {
		mDt = dt;
	}

	/**
	 * Appends into the table given to setData, so setData must come first; rows keep their order
	 * and the list is refreshed once at the end.
	 */
	public void addData(DataTable dt) {
		for (int i = 0; i < dt.getRowCount(); i++) {
			mDt.insertRow(dt.get(i));
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Reports an empty list until setData supplies a table.
		return mDt == null ? 0 : mDt.getRowCount();
	}

	@Override
	public DataRow getItem(int position) {
		return mDt.get(position);
	}

	@Override
	public long getItemId(int position) {
		return (long) position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DataRow row = mDt.get(position);
		parent.getResources();
		ViewHolder holder;
		// A new row layout is inflated only when there is no recycled view; otherwise the holder
		// stored as its tag gives the three text views without another lookup.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_increment_favorite, null);
			holder.mTagTv = (TextView) convertView
					.findViewById(R.id.increment_favorite_tagname_tv);
			holder.mTitleTv = (TextView) convertView
					.findViewById(R.id.increment_favorite_title_tv);
			holder.mInfoTv = (TextView) convertView
					.findViewById(R.id.increment_favorite_info_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String tag = row.getString("tagname");
		String title = row.getString("subject");
        String info=row.getString("message");
		// A blank tag is set explicitly, so a recycled row cannot keep the previous row's "#tag",
		// and an empty tag never shows a lone "#".
		if (StringUtil.isNull(tag)) {
			holder.mTagTv.setText("");
		} else {
			holder.mTagTv.setText("#" + tag);
		}
		holder.mTitleTv.setText(title);
		holder.mInfoTv.setText(info);
		return convertView;

	}

	private void addFavorthread(String id, String type) {
		// AsyncTask does not run onPostExecute for a cancelled task, so only the newest toggle
		// request updates the views.
		if (addFavor != null
				&& addFavor.getStatus() != AsyncTask.Status.FINISHED) {
			addFavor.cancel(true);
		}
		addFavor = new AddFavorTask();
		addFavor.execute(id, type);
	}

	/** 收藏或取消收藏当前条目 **/
	private class AddFavorTask extends
			AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Callers pass the source id first and the type second.
			String id = params[0];
			String type = params[1];
			String result = null;
			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("Type", type);
				param.put("SourceId", id);
			
				param.put("UserName", userName);

				// isfav "0" asks the server to add the favorite; any other value, including a
				// missing one, asks it to remove it.
				if ("0".equals(mDt.get(currentPostion).getString("isfav"))) {
					param.put("OrCancel", "Collection");
				} else {
					param.put("OrCancel", "UnCollection");
				}
				map.put("Command", "AddFavorite");
				map.put("JSON", param.toString());

				// If building the JSON fails, this call is skipped and null is returned, which
				// onPostExecute reports as a network error.
				result = NetworkUtil.getContent(thisContext,
						"https://www.healthapp.example//mobile", map);
				Log.e("AddFavorite", "=====AddFavorite json:" + param.toString());
				Log.d("AddFavorite", "=====AddFavorite result:" + result);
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
			} else {
				try {
					JSONObject myObject = new JSONObject(result);
					// A missing status counts as FAIL, and only "OK" changes any state; other
					// statuses are dropped without a message.
					String status = "FAIL";
					if (!myObject.isNull("_FENVOZA_STATUS")) {
						status = myObject.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						// isfav still holds its value from before the request, so this picks the
						// same branch the request was built from. Example: isfav "0" and count
						// text "12" give the filled icon, favcount "13", isfav "1" and the text
						// "13".
						if ("0".equals(mDt.get(currentPostion).getString(
								"isfav"))) {
							mCollect_iv.setBackground(collectYes);

							String currNum = mCollect_tv.getText().toString();

							// Integer.parseInt throws NumberFormatException if the count text is
							// not a plain integer.
							int i = Integer.parseInt(currNum);
							mDt.get(currentPostion).set("favcount",
									"" + (i + 1));
							mDt.get(currentPostion).set("isfav", "1");
							Log.i("AddFavorite", "当前的评论数目" + i);
							i++;

							mCollect_tv.setText("" + i);
							Toast.makeText(thisContext, "收藏成功",
									Toast.LENGTH_SHORT).show();

						} else if ("1".equals(mDt.get(currentPostion)
								.getString("isfav"))) {

							// Reverse case: isfav "1" and count text "13" give the empty icon,
							// isfav "0", and "12" in both the text and favcount. An isfav value
							// other than "0" or "1" changes nothing.
							mCollect_iv.setBackground(collectNo);

							mDt.get(currentPostion).set("isfav", "0");

							String currNum = mCollect_tv.getText().toString();
							int i = Integer.parseInt(currNum);
							i--;

							Toast.makeText(thisContext, "取消收藏",
									Toast.LENGTH_SHORT).show();
							mCollect_tv.setText("" + i);
							mDt.get(currentPostion).set("favcount",
									"" + i);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	private void startSharethread(String id, String type) {
		// Same rule as the favorite task: a still-running share request is cancelled, so only the
		// latest one opens a share board.
		if (shareTask != null
				&& shareTask.getStatus() != AsyncTask.Status.FINISHED) {
			shareTask.cancel(true);
		}

		shareTask = new GetShareTask();

		shareTask.execute(id, type);
	}

	private class GetShareTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			String id = params[0];

			String type = params[1];
			String result = null;

			Mapx<String, String> map = new Mapx<String, String>();
			JSONObject param = new JSONObject();
			try {
				param.put("Type", type);
				param.put("PesID", id);
				map.put("Command", "Partook");
				map.put("JSON", param.toString());

				result = NetworkUtil.getContent(thisContext,
						"https://www.healthapp.example//mobile", map);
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
			} else {
				try {
					JSONObject myObject = new JSONObject(result);
					String status = "FAIL";
					if (!myObject.isNull("_FENVOZA_STATUS")) {
						status = myObject.getString("_FENVOZA_STATUS");
					}

					if ("OK".equals(status)) {

						// URL, Subject and Info must all be present; a missing one throws
						// JSONException, which is caught below, and no share board opens.
						final String url = myObject.getString("URL");

						shareText = myObject.getString("Subject");

						shareContenttext = myObject.getString("Info");

						// An empty Info is replaced with one space, so the shared text is never
						// empty.
						if (shareContenttext.length() == 0) {

							shareContenttext = " ";
						}

						// The cast requires the adapter's context to be an Activity. The board
						// lists six platforms, and its callback reports through umShareListener.
						new ShareAction((Activity) thisContext)
								.setDisplayList(SHARE_MEDIA.SINA,
										SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN,
										SHARE_MEDIA.QZONE,
										SHARE_MEDIA.WEIXIN_CIRCLE,
										SHARE_MEDIA.WEIXIN_FAVORITE)
								.setShareboardclickCallback(
										new ShareBoardlistener() {
											// Each platform pick starts a separate share carrying
											// the fetched title, text and link plus the icon
											// image.
											@Override
											public void onclick(
													SnsPlatform snsPlatform,
													SHARE_MEDIA share_media) {
												new ShareAction(
														(Activity) thisContext)
														.setPlatform(
																share_media)
														.withText(
																shareContenttext)
														.withTitle(shareText)
														.withTargetUrl(url)
														.withMedia(umImage)
														.share();

											}
										}).setCallback(umShareListener).open();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	}

	private class ViewHolder {
		TextView mTagTv, mTitleTv,mInfoTv;

	}

}
