/*
 * Binds favorite column items into columnmoreitem rows, each with a name, an introduction, a
 * favorite count, a tag, a banner image and favorite and share buttons. Each getView call reloads
 * the context, stored user name, share image and both favorite drawables from the parent, and the
 * click listeners and background tasks then read those fields. Tapping the favorite area flips the
 * icon and starts an AddFavorTask that posts an AddFavorite command. Tapping share stores the
 * item's image and subject, then a GetShareTask fetches a share URL and opens a share board.
 * Tapping the row opens ProgramFocuseActivity with the source id.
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

import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.fenvoza.android.bean.MyFavorItem;
import com.fenvoza.android.utils.SharePreferencesUtils;
import com.fenvoza.android.utilty.NetworkUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.healthcommunication.LoginActivity;
import com.fenvoza.healthcommunication.ProgramFocuseActivity;

import io.vov.vitamio.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFavorColumnAdapter extends BaseAdapter {
	/**
	 * The list is kept as passed in, so removals after a successful favorite reply change the
	 * caller's list too.
	 */
	ArrayList<MyFavorItem> mcoulmnList;
	private Context myContext;

	private String userName;
	private UMImage umImage;
	private String umsharepic;
	/**
	 * umsharepic and umshareText are set by the share click and read later by the share board
	 * callback, so they hold the item whose share area was tapped last.
	 */
	private String umshareText = " ";

	private Drawable collectYes;
	private Drawable collectNo;

	public MyFavorColumnAdapter(ArrayList<MyFavorItem> myArraylist) {

		mcoulmnList = myArraylist;
	}

	@Override
	public int getCount() {
		return mcoulmnList.size();
	}

	@Override
	public Object getItem(int position) {
		return mcoulmnList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder holder = new ViewHolder();

		// The context comes from the parent because the constructor receives none. The later casts
		// to Activity require the list to sit inside an Activity.
		myContext = parent.getContext();
		// The user name is read again on every bind, so the favorite click checks the name
		// currently stored.
		userName = SharePreferencesUtils.getUserName(myContext);
		umImage = new UMImage((Activity) myContext, R.drawable.icon);

		collectYes = myContext.getResources().getDrawable(
				com.example.healthcommunication.R.drawable.collectyes);
		collectNo = myContext.getResources().getDrawable(
				com.example.healthcommunication.R.drawable.collectno);

		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					com.example.healthcommunication.R.layout.columnmoreitem, null);
			holder.name = (TextView) convertView
					.findViewById(com.example.healthcommunication.R.id.name);
			holder.introduce = (TextView) convertView
					.findViewById(com.example.healthcommunication.R.id.introduce);
			holder.conmentNumber = (TextView) convertView
					.findViewById(com.example.healthcommunication.R.id.commentNumber);
			holder.collectNumber = (TextView) convertView
					.findViewById(com.example.healthcommunication.R.id.collectNumber);
			holder.logo = (ImageView) convertView
					.findViewById(com.example.healthcommunication.R.id.blockThirdimage);
			holder.tagName = (TextView) convertView
					.findViewById(com.example.healthcommunication.R.id.tagName);
			holder.collect = (ImageView) convertView
					.findViewById(com.example.healthcommunication.R.id.collect);
			holder.collectRl = (RelativeLayout) convertView
					.findViewById(com.example.healthcommunication.R.id.collectRl);
			holder.shareRl = (RelativeLayout) convertView
					.findViewById(com.example.healthcommunication.R.id.shareRl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置收藏图片
		if (mcoulmnList.get(position).getHasFavor().equals("0")) {
			holder.collect.setBackground(collectNo);
		} else {
			holder.collect.setBackground(collectYes);
		}

		holder.name.setText(mcoulmnList.get(position).getSubject());
		holder.introduce.setText(mcoulmnList.get(position).getMessage());
		String favor = mcoulmnList.get(position).getFavorites();
		// A missing count shows as 0. A count that is not an integer makes parseInt throw
		// NumberFormatException.
		if (StringUtil.isNull(favor)) {
			favor = "0";
		}
		favNum = Integer.parseInt(favor);

		holder.collectNumber.setText(favNum + "");

		if (mcoulmnList.get(position).getTagName() != null
				&& mcoulmnList.get(position).getTagName().length() > 0) {
			holder.tagName.setText("#"
					+ mcoulmnList.get(position).getTagName());
		} else {
			holder.tagName.setText("");
		}
		// The banner is resized to full screen width and 5/9 of it, using integer division: a
		// width of 1080 gives 1080 / 9 = 120, then 120 * 5 = 600.
		if (mcoulmnList.get(position).getHead().length() != 0) {
			WindowManager wm = (WindowManager) myContext
					.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			Picasso.with(parent.getContext())
					.load(mcoulmnList.get(position).getHead())
					.resize(width, width / 9 * 5).into(holder.logo);
		}
		// The tag stores the position, but the listener below reads the captured position
		// directly.
		holder.collectRl.setTag(position);
		holder.collectRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A stored user name of "####" opens LoginActivity instead of changing the
				// favorite.
				if (userName.equals("####")) {
					Intent loginIntent = new Intent(myContext,
							LoginActivity.class);
					myContext.startActivity(loginIntent);
				} else {
					// `currpos` is one field for the whole adapter. Each AddFavorTask keeps the
					// item it was created with, and uses it for the row that is sent and removed.
					currpos = position;
					clickIv = (ImageView) v
							.findViewById(com.example.healthcommunication.R.id.collect);
					// The icon flips at once, before any reply. If the item is not removed, the
					// rebind in the task restores the icon from the item's unchanged hasFavor.
					if (mcoulmnList.get(position).getHasFavor().equals("0")) {
						clickIv.setBackground(collectYes);

					} else {
						clickIv.setBackground(collectNo);
					}
					// currpos must already hold this position, because the task's item field is
					// read from it when the task is constructed.
					addFavorthread(mcoulmnList.get(position).getSourceId());
				}
			}
		});

		holder.shareRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				umsharepic = mcoulmnList.get(position).getHead();

				umshareText = mcoulmnList.get(position).getSubject();

				startSharethread(mcoulmnList.get(position).getSourceId());
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent programFocus = new Intent(myContext,
						ProgramFocuseActivity.class);
				String id = mcoulmnList.get(position).getSourceId();
				programFocus.putExtra("data", id);
				myContext.startActivity(programFocus);

			}
		});

		return convertView;
	}

	private ImageView clickIv;
	private int currpos;
	AddFavorTask addFavor;

	/**
	 * Earlier unfinished tasks are left to finish, so every result is handled for its own row.
	 */
	private void addFavorthread(String sourceid) {
		// The task is built on the UI thread, so its item initializer reads currpos as set by the
		// click that called this method.
		addFavor = new AddFavorTask();
		addFavor.execute(sourceid);
	}

	private class AddFavorTask extends AsyncTask<String, Void, String> {
		// Row item of the click that started this task; an earlier removal cannot shift it.
		private final MyFavorItem item = mcoulmnList.get(currpos);

		@Override
		protected String doInBackground(String... sid) {
			String sourceid = sid[0];

			String content = null;
			Mapx<String, String> params = new Mapx<String, String>();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Type", "Program");
				jsonObject.put("SourceId", sourceid);
				jsonObject.put("UserName", userName);
				// The direction comes from the item's stored flag: "0" sends Collection and
				// anything else sends UnCollection. The task never changes the flag itself.
				if (item.getHasFavor().equals("0")) {
					jsonObject.put("OrCancel", "Collection");

				} else {
					jsonObject.put("OrCancel", "UnCollection");
				}

				params.put("Command", "AddFavorite");
				params.put("JSON", jsonObject.toString());

				// A JSONException skips this call and leaves content null, which onPostExecute
				// then reports as a network error.
				content = NetworkUtil.getContent(myContext,
						"https://www.service.example//mobile", params);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return content;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (StringUtil.isEmpty(result)) {
				// A null or empty reply counts as a network error.
				Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT).show();
				notifyDataSetChanged();
			} else {
				try {
					JSONObject myObject = new JSONObject(result);
					// A missing or null status field counts as "FAIL".
					String status = "FAIL";
					if (!myObject.isNull("_FENVOZA_STATUS")) {
						status = myObject.getString("_FENVOZA_STATUS");
					}
					if ("OK".equals(status)) {
						// Any "OK" removes this task's row, whichever direction was sent.
						mcoulmnList.remove(item);
						notifyDataSetChanged();
						Toast.makeText(myContext, "取消收藏", Toast.LENGTH_SHORT).show();
					} else {
						// A non-OK status only rebinds the rows, which reverts the icon flipped on
						// click.
						notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(myContext, "网络异常", Toast.LENGTH_SHORT).show();
					notifyDataSetChanged();
				}
			}
		}
	}

	GetShareTask shareTask;

	private void startSharethread(String sourceid) {
		// A running share task is cancelled, so only the latest share click can open a share
		// board. A cancelled AsyncTask does not run onPostExecute.
		if (shareTask != null && shareTask.getStatus() != AsyncTask.Status.FINISHED) {
			shareTask.cancel(true);
		}
		shareTask = new GetShareTask();
		shareTask.execute(sourceid);
	}

	private class GetShareTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... sid) {
			String sourceid = sid[0];

			String content = null;
			Mapx<String, String> params = new Mapx<String, String>();
			JSONObject jsonObject = new JSONObject();

			try {
				// The share request sends Type "LM" and the source id as PesID under the Partook
				// command.
				jsonObject.put("Type", "LM");
				jsonObject.put("PesID", sourceid);
				params.put("Command", "Partook");
				params.put("JSON", jsonObject.toString());

				content = NetworkUtil.getContent(myContext,
						"https://www.service.example//mobile", params);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return content;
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
						// getString throws if the reply has no URL. The catch below then only logs
						// it, and no share board opens.
						final String url = myObject.getString("URL");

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

												// QQ gets the text, image and URL but no title.
												// Every other platform uses the subject as both
												// title and text.
												if (share_media != SHARE_MEDIA.QQ) {

													new ShareAction(
															(Activity) myContext)
															.setPlatform(
																	share_media)
															.withTargetUrl(url)
															.withMedia(
																	new UMImage(
																			(Activity) myContext,
																			umsharepic))
															.withText(
																	umshareText)
															.withTitle(
																	umshareText)
															.share();
												} else {
													new ShareAction(
															(Activity) myContext)
															.setPlatform(
																	share_media)
															.withText(
																	umshareText)
															.withMedia(
																	new UMImage(
																			(Activity) myContext,
																			umsharepic))
															.withTargetUrl(url)
															.share();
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
	 * favNum is written and read only while binding a single row, so it holds no state between
	 * rows.
	 */
	private int favNum;

	class ViewHolder {
		TextView name;
		TextView introduce;
		TextView summary;
		TextView conmentNumber;
		TextView collectNumber;
		ImageView logo;
		TextView tagName;
		ImageView collect;
		RelativeLayout collectRl;
		RelativeLayout shareRl;

	}

	// 分享动作
	private UMShareListener umShareListener = new UMShareListener() {

		// Results are only logged, errors show a toast naming the platform, and a cancel does
		// nothing.
		@Override
		public void onResult(SHARE_MEDIA platform) {

			Log.d("plat", "platform" + platform);

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText((Activity) myContext,
					platform + " 分享失败,请重新分享", Toast.LENGTH_SHORT).show();
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {

		}
	};

}
